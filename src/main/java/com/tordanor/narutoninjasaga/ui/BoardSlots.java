/*
 * Runs the gem-removal tab of an equipment screen. The player puts an item in the source slot.
 * Each update in tab 0 rebuilds a preview from it: a copy in the result slot with the chosen gems
 * taken off, the removed gems in a 16-cell grid, and the power they give back in totalPower. The
 * choice list offers "all" or one gem of the item, and layoutGrids must run after the source item
 * changes so choiceIds matches the list rows. Touch ids 1001 to 1003 pick a slot. Id 0 asks for
 * confirmation, and its answer 2001 sends packet -47.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class BoardSlots
extends EquipmentScreen {
    /**
     * Animation drawn over the centre of the result slot; update drops it once it reports
     * finished.
     */
    public SkillEffect popup;
    /**
     * While set, update leaves the preview and the grid as they are, and sendConfirm refuses with
     * a wait message; the next onTick clears it.
     */
    public boolean pending;
    private Button closeButton;
    /**
     * 1 after the source slot is tapped, 0 after the result slot or a grid cell is tapped.
     */
    public int selectMode;
    /**
     * Index 0 is the item placed by the player, index 1 the preview copy with the chosen gems
     * removed.
     */
    public Item[] equipped = new Item[2];
    /**
     * Gems that the current choice would take off, in option order, one per cell of the 4 by 4
     * grid.
     */
    public Item[] inventory = new Item[16];
    /**
     * Source slot, result slot and gem grid, in the order of touch ids 1001, 1002 and 1003.
     */
    private GridScrollableList[] slots = new GridScrollableList[3];
    /**
     * Sum of the power of the removed gems, raised by 30% for a single gem and capped at 600.
     */
    private int totalPower;
    private ItemPicker choiceList;
    /**
     * Option id for each row of choiceList, so row 0 maps to -1 and row i to the i-th gem of the
     * item.
     */
    private Vector choiceIds = new Vector<>();
    private String caption = "";

    public BoardSlots(GameClient client) {
        super(client, new String[]{GameText.screenTitles[6], GameText.itemLabel});
        // The two single-cell slots sit side by side and the grid sits to their left, all 20 units
        // under the title.
        this.slots[0] = new GridScrollableList((byte) 1, 162, this.getTitleHeight() + 20, 30, 30, 30, 1, 1);
        this.slots[1] = new GridScrollableList((byte) 1, 242, this.getTitleHeight() + 20, 30, 30, 30, 1, 1);
        this.slots[2] = new GridScrollableList((byte) 1, 14, this.getTitleHeight() + 20, 128, 128, 32, 4, 4);
        this.closeButton = this.addText(this.width - 70, this.height - 33, GameText.closeLabel, this, 0, -8);
        this.addUnitAt(this.closeButton, 0);
        // Until an item is placed, the list holds a single empty row at index 0.
        ItemData options = new ItemData(1004, new String[]{""});
        (this.choiceList = this.addFrame(149, this.getTitleHeight() + 125, 100, options.descriptions.length, options, this, 1)).setPressed(true);
        this.choiceList.setSelectedIndex(0);
        this.addUnitAt(this.choiceList, 0);
    }

    /** The items of the bag this screen can take, packed at the front; cardSlots holds the same array. */
    private Item[] ownedItems;

    @Override
    public final void releaseActive() {
        // The array is as long as allItems, so entries after the last matching item stay null.
        this.ownedItems = new Item[GameData.getInstance().allItems.length];
        int n = 0;
        for (int i = 0; i < GameData.getInstance().allItems.length; ++i) {
            if (GameData.getInstance().allItems[i] != null && GameData.getInstance().allItems[i].fitsBoardSlots()) {
                this.ownedItems[n] = GameData.getInstance().allItems[i];
                ++n;
            }
        }
        // The bag tab shows this list (InventoryPanel draws and touches cardSlots).
        this.cardSlots = this.ownedItems;
    }

    @Override
    public final void onTick(int n) {
        super.onTick(n);
        // Clearing pending here lets the next update rebuild the preview again.
        if (this.pending) {
            this.pending = false;
            this.inventory[1] = null;
        }
    }

    @Override
    public final void update() {
        super.update();
        if (this.state.mode == 0) {
            // The preview is rebuilt on every update from equipped[0], so changing the source slot
            // or the choice updates it at once.
            if (!this.pending) {
                for (int i = 0; i < this.inventory.length; ++i) {
                    this.inventory[i] = null;
                }
                this.totalPower = 0;
                if (this.equipped[0] == null) {
                    this.equipped[1] = null;
                } else {
                    // Works on a copy, so the options of the placed item stay untouched.
                    this.equipped[1] = this.equipped[0].copy();
                    ItemData2[] options;
                    if ((options = this.equipped[1].getSubItems()) != null) {
                        int gemCount = 0;
                        ItemData2 countOption = null;
                        Vector keptOptions = new Vector();
                        Vector removedGems = new Vector();
                        // Split the selected gems off; the other options stay on the result item
                        for (int j = 0; j < options.length; ++j) {
                            // The option whose first value is 298 holds a gem count; after the
                            // loop it is set to the number of gems left on the result.
                            if (options[j].values[0] == 298) {
                                countOption = options[j];
                            }
                            int optionId;
                            // An option stays when its raw id is negative, or when one gem is
                            // chosen (row above 0) and this option is not that gem. With row 0
                            // chosen, every option with a non-negative id is split off.
                            if ((optionId = options[j].toRawId()) < 0 || this.choiceList.data.level != 0 && (Integer)this.choiceIds.get(this.choiceList.data.level) != optionId) {
                                if (options[j].getTemplate().category == 8) {
                                    ++gemCount;
                                }
                                keptOptions.add(options[j]);
                                continue;
                            }
                            // Power adds powerPerLevel from level 0 up to the gem level, so a
                            // level-2 gem gives powerPerLevel[0] + [1] + [2].
                            int level = options[j].values[3];
                            int power = 0;
                            for (int k = 0; k <= level; ++k) {
                                power += com.tordanor.narutoninjasaga.game.GameData.getInstance().powerPerLevel[k];
                            }
                            removedGems.add(new Item(optionId, power));
                        }
                        if (countOption != null) {
                            countOption.setAmount(gemCount);
                        }
                        this.equipped[1].options = Item.fromList(keptOptions);
                        for (int j = 0; j < removedGems.size(); ++j) {
                            // Power is added before the grid bound check, so gems beyond the 16
                            // cells still count toward totalPower.
                            this.totalPower += ((Item)removedGems.get(j)).getValue();
                            if (j >= this.inventory.length) break;
                            this.inventory[j] = (Item)removedGems.elementAt(j);
                        }
                    }
                    if (this.choiceList.data.level != 0) {
                        // Taking off a single chosen gem pays 30% more: a total of 200 becomes
                        // 260. The cap below is applied after this raise, so a total of 500
                        // becomes 650 and then 600.
                        this.totalPower = (int)((double)this.totalPower * 1.3);
                    }
                    if (this.totalPower > 600) {
                        this.totalPower = 600;
                    }
                }
            }
            for (int i = 0; i < this.slots.length; ++i) {
                this.slots[i].animateScroll();
            }
        }
        if (this.popup != null) {
            this.popup.update();
            if (this.popup.isFinished()) {
                this.popup = null;
            }
        }
    }

    @Override
    public final void paint(Graphics graphics) {
        // Tab 0 draws its own panel; the other tabs keep the parent's drawing.
        if (this.getLastTabIndex() <= 0) {
            this.drawPanel(graphics, this.posX, this.posY, this.width, this.height, GameText.panelTitle, (byte)2, false);
        } else {
            super.paint(graphics);
        }
        if (this.state.mode == 0) {
            TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.gemRemoveTitle, 14, this.getTitleHeight() + 9, 0, -10831436, -16777216);
            this.drawItemSlot(graphics, this.slots[0].posX, this.slots[0].posY, this.equipped[0], this.slots[0].hoverIndex >= 0, GameText.itemLabel);
            this.drawItemSlot(graphics, this.slots[1].posX, this.slots[1].posY, this.equipped[1], this.slots[1].hoverIndex >= 0, GameText.resultLabel);
            // Subtracting frameCount / 3 % 3 steps the arrow 0 to 2 units left, one step every 3
            // frames.
            Renderer.drawAnimation(graphics, 95, 0, 210 - com.tordanor.narutoninjasaga.game.GameData.getInstance().frameCount / 3 % 3, this.getTitleHeight() + 25, 20);
            if (this.equipped[0] != null) {
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.powerPrefix + this.totalPower + GameText.powerSuffix, 149, this.getTitleHeight() + 108, 0, -30976, -16777216);
            }
            this.drawFrame(graphics, this.slots[2]);
            for (int i = 0; i < this.slots[2].cellCount; ++i) {
                for (int j = 0; j < this.slots[2].capacity; ++j) {
                    // Cells fill row by row, so inventory index row * capacity + column matches
                    // the order gems were split off.
                    this.drawCell(graphics, j * this.slots[2].cellSize, i * this.slots[2].cellSize, this.inventory[i * this.slots[2].capacity + j], i * this.slots[2].cellCount + j == this.slots[2].hoverIndex, "");
                }
            }
            this.drawSelf(graphics);
            if (this.popup != null) {
                this.popup.paintAt(graphics, this.slots[1].posX + this.slots[1].cellSize / 2, this.slots[1].posY + this.slots[1].cellSize / 2);
            }
        } else {
            // On the other tabs the bag list is rebuilt on every paint, so it follows changes to
            // allItems.
            this.releaseActive();
        }
    }

    @Override
    public final Vector getButtons() {
        int i;
        Vector buttons = super.getButtons();
        if (this.state.mode == 0) {
            for (i = 0; i < this.slots.length; ++i) {
                // Ids 1001 + i follow the order of slots, which is the order handleEvent's cases
                // expect.
                buttons.addElement(this.slots[i].newTouchArea(1001 + i, this));
            }
        }
        return buttons;
    }

    @Override
    public final void handleEvent(ActionEvent actionEvent, int n, int n2) {
        // On the last tab, id 0 closes the screen before the parent handles the event.
        if (this.state.mode == this.getLastTabIndex() && actionEvent.actionId == 0) {
            this.onClose();
        }
        super.handleEvent(actionEvent, n, n2);
        if (this.state.mode == 0) {
            switch (actionEvent.actionId) {
                // 2001 is the answer to the confirm dialog opened by sendConfirm(true), so only
                // this path sends the request.
                case 2001: {
                    this.sendConfirm(false);
                    break;
                }
                case 1001: {
                    this.selectMode = 1;
                    this.selectCell(actionEvent.source, actionEvent.source.hoverIndex);
                    this.selected = this.beginSelect(actionEvent, this, this.equipped[0]);
                    if (this.equipped[0] != null) break;
                    // An empty source slot switches to tab 2 and asks the player to place an item
                    // there.
                    this.selectTab(2);
                    com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.placeToRemoveGemText, -1);
                    break;
                }
                case 1002: {
                    this.selectMode = 0;
                    this.selectCell(actionEvent.source, actionEvent.source.hoverIndex);
                    this.selected = this.beginSelect(actionEvent, this, this.equipped[1]);
                    break;
                }
                case 1003: {
                    this.selectMode = 0;
                    this.selectCell(actionEvent.source, actionEvent.source.hoverIndex);
                    // hoverIndex picks the grid cell, so the gem under the touch is the one
                    // selected.
                    this.selected = this.beginSelect(actionEvent, this, this.inventory[actionEvent.source.hoverIndex]);
                    break;
                }
                case 0: {
                    this.sendConfirm(true);
                }
            }
        }
    }

    private void selectCell(ScrollableList list, int n) {
        // Clears the highlight of all three slots, so only the touched one stays marked.
        for (int i = 0; i < this.slots.length; ++i) {
            this.slots[i].hoverIndex = -1;
        }
        list.hoverIndex = n;
    }

    @Override
    public final void onClose() {
        super.onClose();
        if (this.equipped[0] != null) {
            // Puts the placed item back in its own bag cell (bagType, index) so it shows in the
            // bag again after closing.
            GameData.getInstance().getBag(this.equipped[0].bagType)[this.equipped[0].index] = this.equipped[0];
            this.equipped[0] = null;
        }
    }

    public final void layoutGrids() {
        int maxVisible;
        if (this.equipped[0] == null) {
            // With no item there are no gems to list, so the list is left in its pressed state and
            // the choices are not rebuilt.
            this.choiceList.setPressed(true);
            return;
        }
        this.choiceIds.clear();
        // -1 stands for the first choice, which keeps every gem selected
        this.choiceIds.add(Integer.valueOf(-1));
        ItemData2[] options = this.equipped[0].getSubItems();
        Vector names = new Vector();
        for (int i = 0; i < options.length; ++i) {
            // Only options of category 8 are gems and become rows; other options are skipped.
            if (options[i].getTemplate().category != 8) continue;
            this.choiceIds.add(Integer.valueOf(options[i].toRawId()));
            names.add(com.tordanor.narutoninjasaga.game.GameData.getInstance().itemTemplates[options[i].toRawId()].name);
        }
        String[] labels = new String[names.size() + 1];
        labels[0] = GameText.allOptionLabel;
        for (int i = 0; i < names.size(); ++i) {
            labels[i + 1] = (String)names.get(i);
        }
        int visibleCount = labels.length;
        // The list shows at most 5 rows at a time, even when the item holds more gems.
        if (visibleCount > (maxVisible = 5)) {
            visibleCount = maxVisible;
        }
        ItemData data = new ItemData(1004, labels);
        this.choiceList.setData(data, visibleCount);
        // Each new item starts at row 0, the "all" choice.
        this.choiceList.setSelectedIndex(0);
        this.choiceList.setPressed(false);
    }

    private void sendConfirm(boolean bl) {
        try {
            if (this.pending) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.waitMomentText, -1);
                return;
            }
            // -65536 is opaque red, used for this error text.
            if (this.equipped[0] == null) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.chooseItemToRemoveGemText, -65536);
                return;
            }
            if (bl) {
                // The dialog shows totalPower and returns event 2001 to this screen, which calls
                // back with bl false.
                com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showConfirm(Log.format(GameText.gemRemovalConfirm, this.totalPower + ""), 2001, this);
                return;
            }
            Packet packet;
            (packet = new Packet((byte)-47)).writeByte(this.equipped[0].bagType);
            packet.writeShort(this.equipped[0].index);
            packet.writeShort(((Integer)this.choiceIds.get(this.choiceList.data.level)).intValue());
            packet.sendIfConnected();
            return;
        }
        catch (Exception e) {
            Log.logError(e);
            return;
        }
    }
}
