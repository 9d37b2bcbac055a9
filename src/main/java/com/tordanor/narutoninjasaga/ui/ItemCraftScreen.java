/*
 * Runs a screen that takes one enhanced bag item, previews it at enhancement level 0 and works out
 * what resetting it gives back: a third of the fees as a cost figure and a third of the stone
 * value as stones. update() rebuilds the preview and the stone grid each frame on tab 0, and
 * refills the bag list from the inventory on other tabs. Touches on the three grids and the action
 * button reach handleEvent. The action button first opens a confirm dialog, and that dialog's
 * action 2001 sends the reset request. The pending flag blocks both recomputation and new requests
 * until onTick clears it.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class ItemCraftScreen extends EquipmentScreen {
    /**
     * Slot 0 holds the chosen item and slot 1 its level-0 preview, which update() rebuilds from
     * slot 0.
     */
    public Item[] inputSlots;
    /**
     * Sixteen cells, one per cell of the 4 by 4 grid in buttons[2], filled with the stones the
     * reset returns.
     */
    public Item[] candidateSlots;
    /**
     * Index 0 is the input slot, 1 the preview slot and 2 the 4 by 4 stone grid; getButtons turns
     * them into touch ids 1001, 1002 and 1003.
     */
    private GridScrollableList[] buttons;
    private Button backButton;
    /**
     * A third of the summed enhancement fees, shown under the slots while an item is chosen.
     */
    private int cost;
    /**
     * Set to 1 when the input slot is touched and to 0 for the preview or grid.
     */
    public int mode;
    /**
     * While true, update() keeps the current preview and grid, and requestCraft only shows a wait
     * message.
     */
    public boolean pending;
    /**
     * Effect drawn over the centre of the preview slot, dropped once it reports finished.
     */
    public SkillEffect popup;

    public ItemCraftScreen(GameClient client) {
        super(client, new String[]{GameText.menuTitles[3], GameText.equipmentLabel});
        this.inputSlots = new Item[2];
        this.candidateSlots = new Item[16];
        this.buttons = new GridScrollableList[3];
        this.buttons[0] = new GridScrollableList((byte) 1, 162, this.getTitleHeight() + 20, 30, 30, 30, 1, 1);
        this.buttons[1] = new GridScrollableList((byte) 1, 242, this.getTitleHeight() + 20, 30, 30, 30, 1, 1);
        this.buttons[2] = new GridScrollableList((byte) 1, 14, this.getTitleHeight() + 20, 128, 128, 32, 4, 4);
        // Registered with action id 0, which handleEvent treats as a close on the last tab and as
        // the split request on tab 0.
        this.backButton = createButton(this.width - 70, this.height - 33, GameText.splitLabel, this, 0, -8);
        this.addButton(this.backButton, 0);
    }

    /** The items of the bag this screen can take, packed at the front; cardSlots holds the same array. */
    private Item[] listedItems;

    @Override
    public final void releaseActive() {
        // Sizes the list to the whole inventory and packs the items that pass canSplit() at the
        // front, leaving null cells after them.
        this.listedItems = new Item[PlayerData.getInstance().inventory.length];
        int count = 0;

        for (int index = 0; index < PlayerData.getInstance().inventory.length; ++index) {
            if (PlayerData.getInstance().inventory[index] != null && PlayerData.getInstance().inventory[index].canSplit()) {
                this.listedItems[count] = PlayerData.getInstance().inventory[index];
                ++count;
            }
        }

        // The bag tab shows this list (InventoryPanel draws and touches cardSlots).
        this.cardSlots = this.listedItems;
    }

    @Override
    public final void onTick(int index) {
        super.onTick(index);
        // Clearing pending here lets the next update() rebuild the preview and grid again.
        if (this.pending) {
            this.pending = false;
            this.candidateSlots[1] = null;
        }

    }

    @Override
    public final void update() {
        super.update();
        // The preview and refund are worked out only on tab 0; any other tab rebuilds the bag list
        // on every frame instead.
        if (this.state.level == 0) {
            if (!this.pending) {
                // Every cell is emptied first so stones from an earlier item never remain.
                for (int index = 0; index < this.candidateSlots.length; ++index) {
                    this.candidateSlots[index] = null;
                }

                if (this.inputSlots[0] != null) {
                    // A copy is changed to level 0 so the chosen item itself keeps its level.
                    this.inputSlots[1] = this.inputSlots[0].copy();
                    this.inputSlots[1].setLevel(0);
                    long stoneTotal = 0L;
                    int fee = 0;
                    if (this.inputSlots[0].isWeapon()) {
                        // Sums table entries from upgradeLevel down to 1, so level 3 adds entries
                        // 3, 2 and 1, and level 0 adds nothing. Entry 0 is never read.
                        for (int level = this.inputSlots[0].upgradeLevel; level > 0; --level) {
                            fee += GameData.getInstance().weaponUpgradeFees[level];
                            stoneTotal += GameData.getInstance().weaponUpgradeStones[level];
                        }
                    } else if (this.inputSlots[0].isArmor()) {
                        for (int level = this.inputSlots[0].upgradeLevel; level > 0; --level) {
                            fee += GameData.getInstance().armorUpgradeFees[level];
                            stoneTotal += GameData.getInstance().armorUpgradeStones[level];
                        }
                    } else if (this.inputSlots[0].isAccessory()) {
                        for (int level = this.inputSlots[0].upgradeLevel; level > 0; --level) {
                            fee += GameData.getInstance().accessoryUpgradeFees[level];
                            stoneTotal += GameData.getInstance().accessoryUpgradeStones[level];
                        }
                    }

                    // A third of the stone value comes back, split greedily into the largest stones first
                    long remaining = stoneTotal / 3L;
                    Vector stones = new Vector();

                    // Walks from the last stone value downwards and takes the first one that still
                    // fits. For example, if stoneValues were {1, 10, 50} and remaining were 63, it
                    // would give stones of 50, 10, 1, 1 and 1.
                    for (int stoneId = GameData.getInstance().stoneValues.length - 1; stoneId >= 0 && remaining > 0L; --stoneId) {
                        if (remaining >= GameData.getInstance().stoneValues[stoneId]) {
                            remaining -= GameData.getInstance().stoneValues[stoneId];
                            Item stone = new Item();
                            stone.id = stoneId;
                            stone.expireTime = -1L;
                            stone.locked = true;
                            stones.add(stone);
                            // Setting stoneId to the length makes the loop's decrement restart the
                            // scan at the last value after each stone.
                            stoneId = GameData.getInstance().stoneValues.length;
                            // No more than 16 stones are made, matching the grid cells, so any
                            // remainder beyond that is dropped.
                            if (stones.size() >= 16) {
                                break;
                            }
                        }
                    }

                    for (int index = 0; index < stones.size() && index < this.candidateSlots.length; ++index) {
                        this.candidateSlots[index] = (Item) stones.elementAt(index);
                    }

                    // Integer division, so a fee total of 100 shows 33.
                    this.cost = fee / 3;
                } else {
                    this.inputSlots[1] = null;
                }
            }

            for (int index = 0; index < this.buttons.length; ++index) {
                this.buttons[index].animateScroll();
            }
        } else {
            // Refills the bag list from the inventory on every frame while another tab is open.
            this.releaseActive();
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
        // When getLastTabIndex() is 0 or less, only a bag frame is drawn instead of the parent's
        // painting.
        if (getLastTabIndex() <= 0) {
            drawFrame(graphics, x, y, width, height, GameText.bagLabel, (byte) 2, false);
        } else {
            super.paint(graphics);
        }

        if (this.state.level == 0) {
            TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.splitEquipText, 14, this.getTitleHeight() + 9, 0, -10831436, -16777216);
            this.drawItemSlot(graphics, this.buttons[0].x, this.buttons[0].y, this.inputSlots[0], this.buttons[0].hoverIndex >= 0, GameText.equipmentLabel);
            this.drawItemSlot(graphics, this.buttons[1].x, this.buttons[1].y, this.inputSlots[1], this.buttons[1].hoverIndex >= 0, GameText.previewLabel);
            // The x position steps back through 210, 209 and 208 as frameCount rises, so the
            // sprite moves slowly.
            Renderer.drawSprite(graphics, 95, 0, 210 - GameData.getInstance().frameCount / 3 % 3, this.getTitleHeight() + 25, 20);
            if (this.inputSlots[0] != null) {
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.lockedBronzeObtainedLabel + " " + Log.formatNumber(this.cost), 149, this.getTitleHeight() + 108, 0, -30976, -16777216);
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.splitEnhanceNote[0], 149, this.getTitleHeight() + 124, 0, -10831436, -16777216);
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.splitEnhanceNote[1], 149, this.getTitleHeight() + 140, 0, -10831436, -16777216);
            }

            this.beginGrid(graphics, this.buttons[2]);
            // Cell (row, column) shows candidateSlots[row * capacity + column].
            for (int row = 0; row < this.buttons[2].cellCount; ++row) {
                for (int column = 0; column < this.buttons[2].capacity; ++column) {
                    drawGridItem(graphics, column * this.buttons[2].cellSize, row * this.buttons[2].cellSize, this.candidateSlots[row * this.buttons[2].capacity + column], row * this.buttons[2].cellCount + column == this.buttons[2].hoverIndex, "");
                }
            }

            this.endGrid(graphics);
            if (this.popup != null) {
                this.popup.paintAt(graphics, this.buttons[1].x + this.buttons[1].cellSize / 2, this.buttons[1].y + this.buttons[1].cellSize / 2);
            }
        }

    }

    @Override
    public final Vector getButtons() {
        Vector areas = super.getButtons();
        if (this.state.level == 0) {
            for (int index = 0; index < this.buttons.length; ++index) {
                // Ids 1001 to 1003 follow the order of buttons, which handleEvent relies on.
                areas.addElement(this.buttons[index].newTouchArea(index + 1001, this));
            }
        }

        return areas;
    }

    @Override
    public final void handleEvent(ActionEvent event, int x, int y) {
        // Runs before the parent's handling, so a close on the last tab happens first.
        if (this.state.level == this.getLastTabIndex() && event.actionId == 0) {
            this.onClose();
        }

        super.handleEvent(event, x, y);
        if (this.state.level == 0) {
            switch (event.actionId) {
                case 0:
                    // Action 0 only opens the confirm dialog; the request goes out when the dialog
                    // answers with 2001.
                    this.requestCraft(true);
                    break;
                case 1001:
                    this.mode = 1;
                    this.selectCell(event.source, event.source.hoverIndex);
                    this.itemInfo = this.createItemInfo(event, this, this.inputSlots[0]);
                    // An empty input slot sends the player to tab 2 with a hint to put an enhanced
                    // item there.
                    if (this.inputSlots[0] == null) {
                        this.selectTab(2);
                        GameData.getInstance().messageBox.showMessage(GameText.putEnhancedEquipText, -1);
                    }
                    break;
                case 1002:
                    this.mode = 0;
                    this.selectCell(event.source, event.source.hoverIndex);
                    this.itemInfo = this.createItemInfo(event, this, this.inputSlots[1]);
                    break;
                case 1003:
                    this.mode = 0;
                    this.selectCell(event.source, event.source.hoverIndex);
                    // hoverIndex was just set by selectCell and indexes the 16 candidate cells.
                    this.itemInfo = this.createItemInfo(event, this, this.candidateSlots[event.source.hoverIndex]);
                    break;
                case 2001:
                    this.requestCraft(false);
            }
        }

    }

    /**
     * Clears the highlight on all three grids so that only one cell is ever highlighted.
     */
    private void selectCell(ScrollableList list, int index) {
        for (int i = 0; i < this.buttons.length; ++i) {
            this.buttons[i].hoverIndex = -1;
        }

        list.hoverIndex = index;
    }

    @Override
    public final void onClose() {
        super.onClose();
        if (this.inputSlots[0] != null) {
            // Puts the chosen item back into the cell of the array for its bagType that its index
            // names, then empties the slot.
            com.tordanor.narutoninjasaga.ui.GameData.getInstance().getItemArray(this.inputSlots[0].bagType)[this.inputSlots[0].index] = this.inputSlots[0];
            this.inputSlots[0] = null;
        }

    }

    /**
     * Checks run in a set order: first pending, then whether an item is chosen, then whether to
     * ask for confirmation. Only after all three is the packet built, and any exception is logged
     * instead of thrown.
     */
    private void requestCraft(boolean confirm) {
        try {
            if (this.pending) {
                GameData.getInstance().messageBox.showMessage(GameText.waitMomentText, -1);
                return;
            }

            if (this.inputSlots[0] == null) {
                GameData.getInstance().messageBox.showMessage(GameText.chooseItemToSplitEnhanceText, -65536);
                return;
            }

            if (confirm) {
                GameData.getInstance().messageBox.showConfirm(GameText.enhanceResetConfirm, 2001, this);
                return;
            }

            // Packet 105 carries the item's bag type as a byte and its index as a short.
            Packet packet = new Packet((byte) 105);
            packet.writeByte(this.inputSlots[0].bagType);
            packet.writeShort(this.inputSlots[0].index);
            packet.send();
        } catch (Exception e) {
            Log.error(e);
        }

    }
}
