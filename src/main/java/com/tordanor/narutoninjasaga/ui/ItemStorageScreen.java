/*
 * Shows a 16-slot storage grid in rows of 4, together with four info lines and an agree button, on
 * tab 0. A tap on a grid cell (5001) opens an item menu for that slot. The agree button (5002)
 * sends a message listing the inventory indices of the filled slots. On each update the grid's
 * scroll is animated on tab 0, or cardSlots is rebuilt from the inventory on other tabs. During
 * certain GameManager frameCounter and mode pairs, update also places the tutorial arrow. onClose
 * puts each held item back into the player's inventory at its stored index and empties slots.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;

import java.util.Vector;

public final class ItemStorageScreen extends InventoryPanel {


    private GridScrollableList slotGrid;
    private Button saveButton;
    /**
     * Items held in the grid; each keeps its inventory position in index, which the agree message
     * sends and onClose uses to restore it.
     */
    public Item[] slots;


    public ItemStorageScreen(GameClient client) {
        super(client, GameText.storageTitle);
        this.slots = new Item[16];
        this.saveButton = this.createButton(width / 2 - 35, height - 33, GameText.agreeLabel, this, 5002, -8);
        this.addControl(this.saveButton, 0);
        // The grid gets ceilDiv(16, 4) = 4 rows of 4; paint reads slot row * capacity + column, so
        // slot 5 is row 1, column 1.
        this.slotGrid = new GridScrollableList((byte) 1, 7, this.getTitleHeight() + 3, 128, 128, 32, Log.ceilDiv(this.slots.length, 4), 4);
    }

    @Override
    public final void releaseActive() {
        // cardSlots is resized to the whole inventory, and matching items are packed from position
        // 0 in inventory order; the remaining positions stay null.
        this.cardSlots = new Item[PlayerData.getInstance().inventory.length];
        int count = 0;

        // Collect the inventory items whose id is one of the listed ids.
        for (int index = 0; index < PlayerData.getInstance().inventory.length; ++index) {
            Item item;
            if ((item = PlayerData.getInstance().inventory[index]) != null && (
                    item.id == 171 || item.id == 172 || item.id == 173
                            || item.id == 355 || item.id == 356 || item.id == 357
                            || item.id == 358 || item.id == 359 || item.id == 360
                            || item.id == 361 || item.id == 362 || item.id == 363
            )) {
                this.cardSlots[count] = PlayerData.getInstance().inventory[index];
                ++count;
            }
        }
    }

    @Override
    public final void handleEvent(ActionEvent event, int touchX, int touchY) {

        if (this.pager.currentTab == this.getPages() && event.id == 0) {
            this.onClose();
        }

        super.handleEvent(event, touchX, touchY);

        if (this.pager.currentTab == 0) {
            Packet packet;
            switch (event.id) {
                case 5001:
                    // 5001 is the grid touch area added in getButtons, so event.source.hoverIndex is a
                    // position in slots.
                    this.popup = this.openItemMenu(event, this, this.slots[event.source.hoverIndex]);
                    break;
                case 5002:
                    try {
                        // The message holds a byte count of filled slots followed by one short per
                        // filled slot in slot order, so the count needs its own pass first; for
                        // example, items in slots 0 and 5 write 2 and then their two inventory
                        // indices.
                        packet = Packet.createByteMessage123((byte) -53);

                        int index;
                        int count = 0;
                        for (index = 0; index < this.slots.length; ++index) {
                            if (this.slots[index] != null) {
                                ++count;
                            }
                        }

                        packet.writeByte(count);

                        for (index = 0; index < this.slots.length; ++index) {
                            if (this.slots[index] != null) {
                                packet.writeShort(this.slots[index].index);
                            }
                        }

                        packet.sendIfConnected();
                        break;
                    } catch (Exception e) {
                        Log.error(e);
                    }
                default:
            }
        }
    }

    @Override
    public final void onTick(int tick) {

    }

    @Override
    public final void paint(Graphics graphics) {
        super.paint(graphics);

        if (this.pager.currentTab == 0) {
            TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.storageInfoLine1, 144, this.getTitleHeight() + 20, 0, -1, -16777216);
            TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.storageInfoLine2, 144, this.getTitleHeight() + 36, 0, -1, -16777216);
            TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.storageInfoLine3, 144, this.getTitleHeight() + 52, 0, -1, -16777216);
            TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.storageInfoLine4, 144, this.getTitleHeight() + 68, 0, -1, -16777216);

            this.drawFrame(graphics, this.slotGrid);

            // Rows outside the visible range are skipped, and the cell whose position equals
            // hoverIndex is drawn highlighted.
            for (int row = 0; row < this.slotGrid.cellCount; ++row) {
                for (int column = 0; column < this.slotGrid.capacity; ++column) {
                    if (this.slotGrid.isIndexVisible(row)) {
                        this.drawSlot(graphics, column * this.slotGrid.cellSize, row * this.slotGrid.cellSize, this.slots[row * this.slotGrid.capacity + column], row * this.slotGrid.capacity + column == this.slotGrid.hoverIndex);
                    }
                }
            }

            this.drawOverlay(graphics);
            this.drawBackground(graphics, this.x + 4, this.y + this.getTitleHeight());
        }

    }

    @Override
    public final void update() {
        super.update();

        // On tabs other than 0, the card list is rebuilt from the inventory on every update.
        if (this.pager.currentTab == 0) {
            this.slotGrid.animateScroll();
        } else {
            this.releaseActive();
        }

        // Points the hint arrow at the relevant item or button for the current step.
        if (GameManager.getInstance().frameCounter <= 12 && this.screenHelper.screenStack.lastElement().equals(this)) {
            // Steps 1, 2, 3, 6 and 10 each pair with a fixed mode and hand an item id to showHint;
            // steps 7 and 11 place the arrow inline.
            if (GameManager.getInstance().frameCounter == 1 && GameManager.getInstance().mode == 1) {
                this.showHint(378);
            } else if (GameManager.getInstance().frameCounter == 2 && GameManager.getInstance().mode == 1) {
                this.showHint(194);
            } else if (GameManager.getInstance().frameCounter == 3 && GameManager.getInstance().mode == 4) {
                this.showHint(379);
            } else if (GameManager.getInstance().frameCounter == 6 && GameManager.getInstance().mode == 3) {
                this.showHint(201);
            } else if (GameManager.getInstance().frameCounter == 7 && GameManager.getInstance().mode == 3) {
                // For step 7 off tab 0, and only with no popup open, the arrow targets item 207 in
                // the inventory, then 208, then a fixed point near the top; the return skips the
                // tab-0 branch below.
                if (this.pager.currentTab != 0) {
                    if (this.popup == null) {
                        if (PlayerData.getInstance().countItemsById(207) > 0) {
                            int[] position;
                            if ((position = PlayerData.getInstance().findItemPosition(207)) != null) {
                                int arrowX = this.x + position[0] + 15;
                                GameData.getInstance().tutorialArrow.setPosition(arrowX, this.y + 25 + position[1] + 15);
                            }
                        } else if (PlayerData.getInstance().countItemsById(208) > 0) {
                            int[] position;
                            if ((position = PlayerData.getInstance().findItemPosition(208)) != null) {
                                int arrowX = this.x + position[0] + 15;
                                GameData.getInstance().tutorialArrow.setPosition(arrowX, this.y + 25 + position[1] + 15);
                            }
                        } else {
                            int arrowX = this.x + 70;
                            GameData.getInstance().tutorialArrow.setPosition(arrowX, this.y + 10);
                        }

                        GameData.getInstance().tutorialArrow.visible = true;
                    }

                    return;
                }

                // On tab 0 the arrow targets the bottom centre once 207 is stored, otherwise a
                // point 160 pixels in near the top.
                if (this.countItems(207) > 0) {
                    int arrowX = this.x + this.width / 2;
                    int bottom = this.y + this.height;
                    GameData.getInstance().tutorialArrow.setPosition(arrowX, bottom - 20);
                } else {
                    int arrowX = this.x + 160;
                    GameData.getInstance().tutorialArrow.setPosition(arrowX, this.y + 10);
                }

                GameData.getInstance().tutorialArrow.visible = true;
            } else if (GameManager.getInstance().frameCounter == 10 && GameManager.getInstance().mode == 5) {
                this.showHint(381);
            } else if (GameManager.getInstance().frameCounter == 11 && GameManager.getInstance().mode == 5) {
                // For step 11 on tab 0, the arrow targets x + 40 near the bottom while 382 is not
                // stored, and the bottom centre once it is; other tabs get a fixed point near the
                // top.
                if (this.pager.currentTab == 0) {
                    if (this.countItems(382) == 0) {
                        int arrowX = this.x + 40;
                        int bottom = this.y + this.height;
                        GameData.getInstance().tutorialArrow.setPosition(arrowX, bottom - 35);
                    } else {
                        int arrowX = this.x + this.width / 2;
                        int bottom = this.y + this.height;
                        GameData.getInstance().tutorialArrow.setPosition(arrowX, bottom - 20);
                    }

                    GameData.getInstance().tutorialArrow.visible = true;
                } else {
                    int arrowX = this.x + 70;
                    GameData.getInstance().tutorialArrow.setPosition(arrowX, this.y + 10);
                    GameData.getInstance().tutorialArrow.visible = true;
                }
            }

        }
    }

    /**
     * On tab 0 the arrow goes near the agree button once the item is stored, otherwise 160 pixels
     * in near the top. On other tabs, and only with no popup open, it goes to the item's inventory
     * position offset by 15, plus 25 vertically, or 70 pixels in. When findItemPosition returns
     * null the old position is kept, but the arrow is still made visible.
     */
    private void showHint(int itemId) {

        if (this.pager.currentTab == 0) {
            if (this.countItems(itemId) > 0) {
                int arrowX = this.x + this.width / 2;
                int bottom = this.y + this.height;
                GameData.getInstance().tutorialArrow.setPosition(arrowX, bottom - 20);
            } else {
                int arrowX = this.x + 160;
                GameData.getInstance().tutorialArrow.setPosition(arrowX, this.y + 10);
            }

            GameData.getInstance().tutorialArrow.visible = true;
        } else if (this.popup == null) {
            if (PlayerData.getInstance().countItemsById(itemId) > 0) {
                int[] position;
                if ((position = PlayerData.getInstance().findItemPosition(itemId)) != null) {
                    int arrowX = this.x + position[0] + 15;
                    GameData.getInstance().tutorialArrow.setPosition(arrowX, this.y + 25 + position[1] + 15);
                }
            } else {
                int arrowX = this.x + 70;
                GameData.getInstance().tutorialArrow.setPosition(arrowX, this.y + 10);
            }

            GameData.getInstance().tutorialArrow.visible = true;
        }

    }

    /**
     * Sums getAmount over the stored items with this id, so two stacks of 3 give 6; the result is
     * 0 when none are stored.
     */
    private int countItems(int itemId) {

        int total = 0;
        for (int index = 0; index < this.slots.length; ++index) {
            if (this.slots[index] != null && this.slots[index].id == itemId) {
                total += this.slots[index].getAmount();
            }
        }

        return total;
    }

    @Override
    public final Vector getButtons() {

        Vector buttons = super.getButtons();
        if (this.pager.currentTab == 0) {
            // The grid's touch area (5001) exists only on tab 0, which matches the tab check in
            // handleEvent.
            buttons.addElement(this.slotGrid.newTouchArea(5001, this));
        }

        return buttons;
    }

    @Override
    public final void onClose() {

        super.onClose();

        // super.onClose runs first, then each held item is written back at its own inventory index
        // and its slot is cleared, so a second close restores nothing twice.
        for (int index = 0; index < this.slots.length; ++index) {
            if (this.slots[index] != null) {
                int slot = this.slots[index].index;
                PlayerData.getInstance().inventory[slot] = this.slots[index];
                this.slots[index] = null;
            }
        }

    }
}
