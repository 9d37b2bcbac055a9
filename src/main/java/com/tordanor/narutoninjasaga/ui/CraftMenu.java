/*
 * Runs the two-tab crafting screen: the first tab holds a source item, a result slot and six
 * material slots, and the last tab lists the inventory items that pass isCraftable. Each frame,
 * update animates the three slot grids on the craft tab, or rebuilds the inventory list on any
 * other tab. It also advances the progress effect and counts the cooldown down. Tapping a grid
 * opens an item picker for that slot, and the action button sends the source and materials to the
 * server. Closing the screen puts every held item back into its inventory array.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class CraftMenu extends EquipmentScreen {

    private static final byte SELECT_SCROLL = 1;

    /**
     * Index 0 is the source item that the cost text and the send step depend on; index 1 is drawn
     * under the result label and is emptied by update whenever index 0 is empty and resetPending
     * is false.
     */
    public Item[] inputSlots = new Item[2];

    /**
     * Filled in the row-major order of buttons[1]; gaps are allowed, because the send step and
     * onClose skip null entries.
     */
    public Item[] materialSlots = new Item[6];

    /**
     * Entry i produces touch events with id i + 1001, which handleEvent maps to the source,
     * material and result slots.
     */
    private GridScrollableList[] buttons = new GridScrollableList[3];

    private Button actionButton;

    public int pickMode;

    /**
     * Decremented once per update; while it is above zero, paint blinks a warning line.
     */
    public int cooldown = 0;

    public SkillEffect progress;

    /**
     * While set, a result in inputSlots[1] survives an empty source slot; selectTab clears it.
     */
    public boolean resetPending;

    public CraftMenu(GameClient gameClient) {
        super(gameClient, new String[]{GameText.craftLabel, GameText.inventoryTab});

        this.buttons[0] = new GridScrollableList(SELECT_SCROLL, 124, getTitleHeight() + 20, 30, 30, 30, 1, 1);
        // The paint loop reads materialSlots[row * capacity + column] over cellCount rows, so
        // cellCount times capacity must not exceed the six material slots.
        this.buttons[1] = new GridScrollableList(SELECT_SCROLL, 14, getTitleHeight() + 20, 64, 96, 32, 3, 2);
        this.buttons[2] = new GridScrollableList(SELECT_SCROLL, 204, getTitleHeight() + 20, 30, 30, 30, 1, 1);
        this.actionButton = addText(this.width - 70, this.height - 33, GameText.craftButton, this, 0, -8);
        attach(this.actionButton, 0);
    }

    @Override
    public final void releaseActive() {
        // Sized to the whole inventory and packed from index 0, so craftable items come first and
        // the tail stays null; with nothing craftable the array is all null.
        this.cardSlots = new Item[(GameData.getInstance()).items.length];
        int count = 0;
        for (int i = 0; i < (GameData.getInstance()).items.length; i++) {
            if ((GameData.getInstance()).items[i] != null && (GameData.getInstance()).items[i].isCraftable()) {
                this.cardSlots[count] = (GameData.getInstance()).items[i];
                count++;
            }
        }
    }

    @Override
    public final void update() {
        super.update();
        if (this.tabs.tabContents == 0) {
            if (!this.resetPending && this.inputSlots[0] == null) {
                this.inputSlots[1] = null;
            }

            for (int i = 0; i < this.buttons.length; i++) {
                this.buttons[i].animateScroll();
            }
        } else {
            // Off the craft tab the list is rebuilt every frame, so it follows inventory changes
            // without a separate refresh call.
            releaseActive();
        }
        // Once the effect reports finished it is dropped, so paint stops drawing it on the next
        // frame.
        if (this.progress != null) {
            this.progress.update();
            if (this.progress.isFinished()) {
                this.progress = null;
            }
        }
        if (this.cooldown > 0) {
            this.cooldown--;
        }
    }

    @Override
    public final void selectTab(int prevTab) {
        super.selectTab(prevTab);

        // Any nonzero argument clears the pending flag, so the next update may clear the result
        // slot again.
        if (prevTab != 0 && this.resetPending) {
            this.resetPending = false;
        }
    }

    @Override
    public final void paint(Graphics graphics) {
        if (getLastTabIndex() <= 0) {
            drawPanel(graphics, this.x, this.y, this.width, this.height, GameText.panelTitle, (byte) 2, false);
        } else {
            super.paint(graphics);
        }
        if (this.tabs.tabContents == 0) {
            TextRenderer.drawTextCentered(TextRenderer.defaultFont, graphics, GameText.craftHint, 14, getTitleHeight() + 9, 0, -10831436, -16777216);
            TextRenderer.drawTextCentered(TextRenderer.defaultFont, graphics, GameText.craftCostTitle, 89, getTitleHeight() + 65, 0, -10831436, -16777216);
            if (this.inputSlots[0] != null) {
                // Integer division groups levels by tens: at level 25, 25 / 10 = 2, so price = 350
                // and money = 2 * 10000000 + 15000000 = 35000000.
                int price = this.inputSlots[0].template().level / 10 * 100 + 150;
                int money = this.inputSlots[0].template().level / 10 * 10000000 + 15000000;
                TextRenderer.drawTextCentered(TextRenderer.defaultFont, graphics, Log.format(GameText.priceFormat, Log.formatNumber(price)) + GameText.priceSuffix, 89, getTitleHeight() + 80, 0, -10831436, -16777216);
                TextRenderer.drawTextCentered(TextRenderer.defaultFont, graphics, Log.format(GameText.moneyFormat, Log.formatNumber(money)), 89, getTitleHeight() + 95, 0, -10831436, -16777216);
            }
            drawSlot(graphics, this.buttons[0].x, this.buttons[0].y, this.inputSlots[0], (this.buttons[0].hoverIndex >= 0), GameText.inventoryTab);
            drawSlot(graphics, this.buttons[2].x, this.buttons[0].y, this.inputSlots[1], (this.buttons[2].hoverIndex >= 0), GameText.resultLabel);
            // The frame steps through 170, 169 and 168, changing every three ticks.
            Renderer.drawSprite(graphics, 95, 0, 170 - (com.tordanor.narutoninjasaga.game.GameData.getInstance()).tick / 3 % 3, getTitleHeight() + 25, 20);
            // Shown while cooldown % 14 is 3 to 13, which gives 11 visible frames out of every 14
            // as a blink.
            if (this.cooldown > 0 && this.cooldown % 14 > 2) {
                TextRenderer.drawTextCentered(TextRenderer.defaultFont, graphics, GameText.itemWarningPrefix + (com.tordanor.narutoninjasaga.game.GameData.getInstance()).itemTemplates[165].name, 14, getTitleHeight() + 125, 0, -2560, -16777216);
            }
            drawFrame(graphics, this.buttons[1]);
            int cell = 0;
            // The counter cell climbs in the same row-major order as the slot index, so it matches
            // the grid's hoverIndex.
            for (int row = 0; row < this.buttons[1].cellCount; row++) {
                for (int column = 0; column < this.buttons[1].capacity; column++) {
                    drawCell(graphics, column * this.buttons[1].cellSize, row * this.buttons[1].cellSize, this.materialSlots[row * this.buttons[1].capacity + column], (cell == this.buttons[1].hoverIndex), "");
                    cell++;
                }
            }
            drawOverlay(graphics);

            if (this.progress != null) {
                this.progress.paintAt(graphics, this.buttons[2].x + this.buttons[2].cellSize / 2, this.buttons[2].y + this.buttons[2].cellSize / 2);
            }
        }
    }

    @Override
    public final Vector getButtons() {
        Vector areas = super.getButtons();
        if (this.tabs.tabContents == 0) {
            for (int i = 0; i < this.buttons.length; i++) {
                // Only the craft tab registers grid touch areas, so ids 1001 to 1003 arrive only
                // while it is showing.
                areas.addElement(this.buttons[i].newTouchArea(i + 1001, this));
            }
        }
        return areas;
    }

    @Override
    public final void handleEvent(ActionEvent event, int touchX, int touchY) {
        // On the inventory tab the action id closes the screen first, returning held items before
        // the base class handles the event.
        if (this.tabs.tabContents == getLastTabIndex() && event.id == 0) {
            onClose();
        }
        super.handleEvent(event, touchX, touchY);
        if (this.tabs.tabContents == 0) {
            switch (event.id) {
                case 0:
                    try {
                        int count = 0;
                        for (int i = 0; i < this.materialSlots.length; i++) {
                            if (this.materialSlots[i] != null) {
                                count++;
                            }
                        }
                        // Crafting needs a source and at least one material; otherwise the hint is
                        // shown again in red and nothing is sent.
                        if (this.inputSlots[0] == null || count == 0) {
                            (com.tordanor.narutoninjasaga.game.GameData.getInstance()).messageBox.showMessage(GameText.craftHint, -65536);
                            return;
                        }
                        // Layout: source bag type as a byte, source index as a short, material
                        // count as a byte, then one short index per non-null material in slot
                        // order. The count matches the number of indices written.
                        Packet packet = Packet.createMessage((byte) -17);
                        packet.writeByte(this.inputSlots[0].bagType);
                        packet.writeShort(this.inputSlots[0].index);
                        packet.writeByte(count);
                        for (int i = 0; i < this.materialSlots.length; i++) {
                            if (this.materialSlots[i] != null) {
                                packet.writeShort(this.materialSlots[i].index);
                            }
                        }
                        packet.sendIfConnected();
                    } catch (Exception exception) {
                        Log.error(exception);
                    }
                    return;
                case 1001:
                    // pickMode records which slot the picker fills: 1 is the source, 2 a material,
                    // 3 the result.
                    this.pickMode = 1;
                    selectCell(event.source, event.source.hoverIndex);
                    this.selected = openItemPicker(event, this, this.inputSlots[0]);
                    return;
                case 1002:
                    this.pickMode = 2;
                    selectCell(event.source, event.source.hoverIndex);
                    this.selected = openItemPicker(event, this, this.materialSlots[event.source.hoverIndex]);
                    return;
                case 1003:
                    this.pickMode = 3;
                    selectCell(event.source, event.source.hoverIndex);
                    this.selected = openItemPicker(event, this, this.inputSlots[1]);
                    return;
            }

        }
    }

    private void selectCell(ScrollableList list, int index) {
        // Clears the highlight on every grid first, so only the tapped cell stays highlighted.
        for (int i = 0; i < this.buttons.length; i++) {
            this.buttons[i].hoverIndex = -1;
        }
        list.hoverIndex = index;
    }

    @Override
    public final void onClose() {
        super.onClose();

        // The source goes back to the bag named by its bagType at its own index, and the slot is
        // emptied so a second close does nothing.
        if (this.inputSlots[0] != null) {
            (GameData.getInstance()).getBag(this.inputSlots[0].bagType)[this.inputSlots[0].index] = this.inputSlots[0];
            this.inputSlots[0] = null;
        }
        // Materials are written back into the main items array at their stored index, not looked
        // up by bag type.
        for (int i = 0; i < this.materialSlots.length; i++) {
            if (this.materialSlots[i] != null) {
                int slot = this.materialSlots[i].index;
                (GameData.getInstance()).items[slot] = this.materialSlots[i];
                this.materialSlots[i] = null;
            }
        }
    }
}
