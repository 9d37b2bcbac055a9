/*
 * Bag screen with 16 item slots laid out as a grid of 4 per row. In mode 0 the grid is drawn and
 * can be touched: a slot tap (event 5001) opens an item popup, and the confirm button (5002) sends
 * message -48 naming the first filled slot's bag type and index. In other modes, paint rebuilds
 * visibleItems from the inventory every frame and hands it to cardSlots. onClose writes every held
 * item back into its source array and empties the slots.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

/** Item bag view. */
public final class ItemBagScreen extends EquipmentScreen {
    private GridScrollableList grid;
    private Button closeButton;
    public Item[] slots;
    /** The same array as slots, under the name the item menu uses. */
    public Item[] slots7;

    public ItemBagScreen(GameClient host) {
        super(host, GameText.title);
        this.slots = new Item[16];
        // An alias, not a copy: clearing slots in onClose also clears slots7.
        this.slots7 = this.slots;
        this.closeButton = this.addText(this.width / 2 - 35, this.height - 33, GameText.confirm, this, 5002, -8);
        this.addWidget(this.closeButton, 0);
        // The row count is ceilDiv(16, 4) = 4, with 4 cells per row.
        this.grid = new GridScrollableList((byte)1, 7, this.getTitleHeight() + 3, 128, 128, 32, Log.ceilDiv(this.slots.length, 4), 4);
    }

    /** The items of the bag this screen can take, packed at the front; cardSlots holds the same array. */
    private Item[] visibleItems;

    @Override
    public void releaseActive() {
        // Sized to the whole inventory. Matching items fill from index 0 and the tail stays null,
        // e.g. matches at 2 and 5 land at 0 and 1.
        this.visibleItems = new Item[PlayerData.getInstance().inventory.length];
        int count = 0;
        for (int i = 0; i < PlayerData.getInstance().inventory.length; ++i) {
            if (GameData.getInstance().inventory[i] != null && GameData.getInstance().inventory[i].fitsBagScreen()) {
                this.visibleItems[count] = PlayerData.getInstance().inventory[i];
                ++count;
            }
        }
        // The bag tab shows this list (InventoryPanel draws and touches cardSlots).
        this.cardSlots = this.visibleItems;
    }

    @Override
    public void handleEvent(ActionEvent ev, int px, int py) {
        // Event 0 on the active tab closes the screen first, so items are returned before the
        // superclass handles the event.
        if (this.screenState.mode == this.getActiveTab() && ev.id == 0) {
            this.onClose();
        }
        super.handleEvent(ev, px, py);
        if (this.screenState.mode == 0) {
            switch (ev.id) {
                case 5001: {
                    // Id 5001 comes from the grid entry that getButtons adds in mode 0;
                    // ev.source.hoverIndex selects the slot.
                    this.popup = this.openItemPopup(ev, this, this.slots[ev.source.hoverIndex]);
                    return;
                }
                case 5002: {
                    try {
                        final Packet msg = Packet.createMessage((byte) -48);
                        // Only the first filled slot is written and sent; the loop breaks after
                        // it, so at most one message goes out.
                        for (int i = 0; i < this.slots.length; ++i) {
                            if (this.slots[i] != null) {
                                msg.writeByte(this.slots[i].bagType);
                                msg.writeShort(this.slots[i].index);
                                msg.sendIfConnected();
                                break;
                            }
                        }
                    } catch (Exception e) {
                        Log.logError(e);
                    }
                }
            }
        }
    }

    @Override
    public void update() {
        super.update();
        if (this.screenState.mode == 0) {
            this.grid.refresh();
        }
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (this.screenState.mode != 0) {
            // Outside mode 0 the list is rebuilt on every frame, so it follows inventory changes.
            this.releaseActive();
            return;
        }
        this.drawGrid(g, this.grid);
        // The slot index is row * capacity + col, e.g. row 2, col 1 gives 9; the slot is
        // highlighted when that index equals selectedIndex.
        for (int r = 0; r < this.grid.rows; ++r) {
            for (int col = 0; col < this.grid.capacity; ++col) {
                if (this.grid.isRowVisible(r)) {
                    this.drawSlot(g, col * this.grid.cellSize, r * this.grid.cellSize, this.slots[r * this.grid.capacity + col], r * this.grid.capacity + col == this.grid.selectedIndex);
                }
            }
        }
        this.drawFooter(g);
        this.drawHeader(g, this.x + 4, this.y + this.getTitleHeight());
        TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.bagTitle, this.grid.width + 10, 25, 0, -1, -16777216);
        // The fee hint shows 1000000 formatted as a number.
        TextRenderer.drawTextCentered(TextRenderer.slot0, g, Log.format(GameText.silverFeeHint, Log.formatNumber(1000000)), this.grid.width + 10, 40, 0, -1, -16777216);
        TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.bagHint, this.grid.width + 10, 55, 0, -2560, -16777216);
    }

    @Override
    public Vector getButtons() {
        final Vector v = super.getButtons();
        if (this.screenState.mode == 0) {
            v.addElement(this.grid.createEntry(5001, this));
        }
        return v;
    }

    @Override
    public void onTick(int tick) {
    }

    @Override
    public void onClose() {
        super.onClose();
        for (int i = 0; i < this.slots.length; ++i) {
            if (this.slots[i] != null) {
                // bagType picks the source array and index picks the position, so each item goes
                // back where it came from.
                final Item[] items = GameData.getInstance().getItemArray(this.slots[i].bagType);
                items[this.slots[i].index] = this.slots[i];
                this.slots[i] = null;
            }
        }
    }
}
