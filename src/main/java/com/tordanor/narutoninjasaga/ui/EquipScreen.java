/*
 * Lets the player place one item and previews, as locked cells in a grid, a copy of that item plus
 * the item templates matched by name to its category-14 sub-items. The tabs after the first show
 * the bag list that releaseActive builds from every equippable item. Touching the placed-item slot
 * starts a selection, and action 0 opens a confirm dialog whose answer, 2001, sends request -51
 * with the item's bag type and index. While pending is set the grid is left alone and a blinking
 * wait text shows, and the next onTick clears the placed item. onClose puts the placed item back
 * into its bag.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class EquipScreen extends EquipmentScreen {
    /**
     * Effect drawn centred on slot 0; update advances it each frame and drops it once isFinished
     * is true.
     */
    public SkillEffect popup;
    /**
     * While true, update skips rebuilding the preview and paint shows the wait text; onTick clears
     * both this flag and the placed item.
     */
    public boolean pending;
    private Button closeButton;
    /**
     * When set and an item is placed, copied as-is into the preview cells instead of being
     * rebuilt; it must have no nulls and no more than 20 entries.
     */
    public Item[] savedItems;
    /**
     * 1 after the placed-item slot is touched, 0 after the grid is touched.
     */
    public int selectMode;
    /**
     * The single placed item, or null; its index and bagType say where onClose writes it back.
     */
    public Item[] equipped = new Item[1];
    /**
     * The 20 preview cells, cleared and refilled on every update in mode 0.
     */
    public Item[] inventory = new Item[20];
    /**
     * Slot 0 holds the placed item, slot 1 is a second single cell, and slot 2 is the 128 by 160
     * preview grid of 32-pixel cells.
     */
    private GridScrollableList[] slots = new GridScrollableList[3];

    public EquipScreen(GameClient client) {
        super(client, new String[]{GameText.screenTitles[8], GameText.itemLabel});
        this.slots[0] = new GridScrollableList((byte) 1, 202, this.getTitleHeight() + 20, 30, 30, 30, 1, 1);
        this.slots[1] = new GridScrollableList((byte) 1, 242, this.getTitleHeight() + 20, 30, 30, 30, 1, 1);
        this.slots[2] = new GridScrollableList((byte) 0, 14, this.getTitleHeight() + 20, 128, 160, 32, 5, 4);
        this.closeButton = this.addText(this.width - 70, this.height - 33, GameText.closeLabel, this, 0, -8);
        // Registered as unit 0 so it is handled with the screen's other units.
        this.addUnitAt(this.closeButton, 0);
    }

    /** The items of the bag this screen can take, packed at the front; cardSlots holds the same array. */
    private Item[] ownedItems;

    @Override
    public final void releaseActive() {
        // Sized to the whole item list so packing can never overflow; entries past the last
        // equippable one stay null.
        this.ownedItems = new Item[GameData.getInstance().allItems.length];
        int n = 0;
        for (int i = 0; i < GameData.getInstance().allItems.length; ++i) {
            if (GameData.getInstance().allItems[i] != null && GameData.getInstance().allItems[i].isEquippable()) {
                this.ownedItems[n] = GameData.getInstance().allItems[i];
                ++n;
            }
        }
        // The bag tab shows this list (InventoryPanel draws and touches cardSlots).
        this.cardSlots = this.ownedItems;
    }

    /**
     * The tick after pending was set empties the placed slot, so the next update finds no item and
     * drops savedItems.
     */
    @Override
    public final void onTick(int n) {
        super.onTick(n);
        if (this.pending) {
            this.equipped[0] = null;
        }
        this.pending = false;
    }

    @Override
    public final void update() {
        super.update();
        if (this.state.mode == 0) {
            // Clearing first keeps cells from a previously placed item from lingering.
            for (int i = 0; i < this.inventory.length; ++i) {
                this.inventory[i] = null;
            }
            if (!this.pending) {
                if (this.equipped[0] == null) {
                    this.savedItems = null;
                } else if (this.savedItems != null) {
                    for (int i = 0; i < this.savedItems.length; ++i) {
                        this.inventory[i] = this.savedItems[i];
                        this.inventory[i].locked = true;
                    }
                } else {
                    // Cell 0 always shows a fresh Item of the placed item's id; its sub-items fill
                    // the following free cells.
                    this.inventory[0] = new Item(this.equipped[0].id);
                    ItemData2[] options;
                    if ((options = this.equipped[0].getSubItems()) != null) {
                        for (int i = 0; i < options.length; ++i) {
                            if (options[i].getTemplate().category == 14) {
                                // Put the template with the same name into the first free cell
                                for (int j = 0; j < this.inventory.length; ++j) {
                                    if (this.inventory[j] == null) {
                                        for (int k = 0; k < com.tordanor.narutoninjasaga.game.GameData.getInstance().itemTemplates.length; ++k) {
                                            if (com.tordanor.narutoninjasaga.game.GameData.getInstance().itemTemplates[k].name.trim().toLowerCase().equals(options[i].getTemplate().name.trim().toLowerCase())) {
                                                this.inventory[j] = new Item(com.tordanor.narutoninjasaga.game.GameData.getInstance().itemTemplates[k].id);
                                                this.inventory[j].locked = true;
                                                break;
                                            }
                                        }
                                        // Stops after the first free cell whether or not a name
                                        // matched, so an unmatched sub-item leaves that cell empty
                                        // for the next sub-item.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            for (int i = 0; i < this.slots.length; ++i) {
                this.slots[i].animateScroll();
            }
        } else {
            // On any other tab the bag list is rebuilt every frame, so it follows changes to the
            // item list.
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
        // With no tab past the first, a bare panel is drawn instead of the tabbed frame.
        if (this.getLastTabIndex() <= 0) {
            this.drawPanel(graphics, this.posX, this.posY, this.width, this.height, GameText.panelTitle, (byte)2, false);
        } else {
            super.paint(graphics);
        }
        if (this.state.mode == 0) {
            TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.composeTitle, 14, this.getTitleHeight() + 9, 0, -10831436, -16777216);
            // frameCount / 3 % 3 steps the x offset through 0, 1, 2, so the animation sways one
            // pixel at a time over a 9-frame cycle.
            Renderer.drawAnimation(graphics, 95, -360, this.slots[0].posX - 40 - com.tordanor.narutoninjasaga.game.GameData.getInstance().frameCount / 3 % 3, this.getTitleHeight() + 25, 20);
            if (this.pending) {
                // Visible for remainders 13 to 19, that is 7 of every 20 frames, which makes the
                // text blink.
                if (com.tordanor.narutoninjasaga.game.GameData.getInstance().frameCount % 20 > 12) {
                    TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.composeWaitText, 149, this.getTitleHeight() + 108, 0, -2560, -16777216);
                }
            } else {
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.composeGuideText, 149, this.getTitleHeight() + 68, 0, -30976, -16777216);
            }
            this.drawItemSlot(graphics, this.slots[0].posX, this.slots[0].posY, this.equipped[0], this.slots[0].hoverIndex >= 0, GameText.slotLabels[0]);
            this.drawFrame(graphics, this.slots[2]);
            for (int i = 0; i < this.slots[2].cellCount; ++i) {
                for (int j = 0; j < this.slots[2].capacity; ++j) {
                    this.drawCell(graphics, j * this.slots[2].cellSize, i * this.slots[2].cellSize, this.inventory[i * this.slots[2].capacity + j], i * this.slots[2].cellCount + j == this.slots[2].hoverIndex, "");
                }
            }
            this.drawSelf(graphics);
            if (this.popup != null) {
                this.popup.paintAt(graphics, this.slots[0].posX + this.slots[0].cellSize / 2, this.slots[0].posY + this.slots[0].cellSize / 2);
            }
        }
    }

    @Override
    public final Vector getButtons() {
        int i;
        Vector buttons = super.getButtons();
        if (this.state.mode == 0) {
            for (i = 0; i < this.slots.length; ++i) {
                // Only slots 0 and 2 get touch areas, with ids 1001 and 1003.
                if (i == 1) {
                    continue;
                }
                buttons.addElement(this.slots[i].newTouchArea(1001 + i, this));
            }
        }
        return buttons;
    }

    @Override
    public final void handleEvent(ActionEvent actionEvent, int n, int n2) {
        // Action 0 closes the screen only when the current mode equals getLastTabIndex(), before the
        // parent handles the touch.
        if (this.state.mode == this.getLastTabIndex() && actionEvent.actionId == 0) {
            this.onClose();
        }
        super.handleEvent(actionEvent, n, n2);
        if (this.state.mode == 0) {
            switch (actionEvent.actionId) {
                case 2001: {
                    // 2001 is the answer id that sendConfirm(true) gives the confirm dialog, so
                    // confirming sends the request.
                    this.sendConfirm(false);
                    break;
                }
                case 1001: {
                    if (this.equipped[0] == null) {
                        // With nothing placed, the screen moves to tab 2 so the player can pick an
                        // item, and says why.
                        this.selectTab(2);
                        com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.chooseCostumeToSplitText, -1);
                        return;
                    }
                    this.selectMode = 1;
                    this.selectCell(actionEvent.source, actionEvent.source.hoverIndex);
                    this.selected = this.beginSelect(actionEvent, this, this.equipped[0]);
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
                    // hoverIndex is split by 5 into row and column, then indexed with 4 per row;
                    // for example, hover 7 gives row 1, column 2, and so inventory[6].
                    int n3 = actionEvent.source.hoverIndex / 5;
                    int n4 = actionEvent.source.hoverIndex % 5;
                    this.selected = this.beginSelectSlot(actionEvent, this, this.inventory[(n3 << 2) + n4]);
                    break;
                }
                case 0: {
                    this.sendConfirm(true);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Clears the hover of all three lists first, so only the touched cell stays highlighted.
     */
    private void selectCell(ScrollableList list, int n) {
        for (int i = 0; i < this.slots.length; ++i) {
            this.slots[i].hoverIndex = -1;
        }
        list.hoverIndex = n;
    }

    @Override
    public final void onClose() {
        super.onClose();
        // Put the items back into their bags
        for (int i = 0; i < this.equipped.length; ++i) {
            // Items whose index is negative have no bag cell and stay in equipped.
            if (this.equipped[i] == null || this.equipped[i].index < 0) continue;
            GameData.getInstance().getBag(this.equipped[i].bagType)[this.equipped[i].index] = this.equipped[i];
            this.equipped[i] = null;
        }
    }

    /**
     * With bl true this only asks for confirmation; the request goes out only when the answer
     * returns as action 2001. An empty slot or zero quantity shows a red message instead, and any
     * exception is logged rather than thrown.
     */
    private void sendConfirm(boolean bl) {
        try {
            if (this.equipped[0] != null && this.equipped[0].quantity > 0) {
                if (bl) {
                    com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showConfirm(GameText.costumeSplitConfirm, 2001, this);
                    return;
                }
                Packet packet;
                (packet = new Packet((byte)-51)).writeByte(this.equipped[0].bagType);
                packet.writeShort(this.equipped[0].index);
                packet.sendIfConnected();
                return;
            }
            com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.putCostumeToSplitText, -65536);
            return;
        }
        catch (Exception e) {
            Log.logError(e);
            return;
        }
    }
}
