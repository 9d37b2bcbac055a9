package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

/**
 * Item screen in the form of CraftMenu: on the first tab a main slot and a result slot beside a
 * grid of slots, on the last tab the bag. The item context menu puts items in (the main item in
 * mainSlots[0], the others in slots) and takes them out again; the game screen clears the slots
 * when the server answers and shows the new item in mainSlots[1] (or result) with effect, timer
 * and pending set. Closing gives the items back to their bags. A screen given a confirm button
 * (addConfirm) sends its items as CraftMenu sends its own: -123/-17 {i8 bag, s16 main item, i8 n,
 * s16 slot x n}, the main item being mainSlots[0] or, without main slots, the first filled slot;
 * the answer (GameManager.onSkillUpdate) is the main item changed and the slots used up.
 */
public abstract class SlotScreen extends EquipmentScreen {
    /** [0] = main item, [1] = result. */
    public Item[] mainSlots = new Item[2];
    public Item[] slots;
    /** Cell last picked: 1 main slot, 2 slot grid, 3 result slot; without main slots the grid is 1. */
    public int mode;
    /** The id the screen was opened for, when the server opens several kinds of it. */
    public int kind;
    public SkillEffect effect;
    /** Frames left of the result display, counted down each frame. */
    public int timer;
    /** Set while the result of a request is shown. */
    public boolean pending;
    public Item result;
    private final boolean hasMainSlots;
    private boolean confirms;
    private GridScrollableList[] grids = new GridScrollableList[3];

    /**
     * slotCount cells are laid out in rows of columns; without main slots the grid alone is shown.
     */
    protected SlotScreen(GameClient client, String[] tabNames, int slotCount, int columns, boolean hasMainSlots) {
        super(client, tabNames);
        this.slots = new Item[slotCount];
        this.hasMainSlots = hasMainSlots;
        // Rows are rounded up: six slots in two columns make three rows, and five slots also make
        // three.
        int rows = (slotCount + columns - 1) / columns;
        int top = this.getTitleHeight() + 20;
        // The grid starts at x 14 with 32-pixel cells. With two columns the main slot sits at 32 *
        // 2 + 44 = 108 and the result slot at 188.
        this.grids[1] = new GridScrollableList((byte) 1, 14, top, 32 * columns, 32 * rows, 32, rows, columns);
        if (hasMainSlots) {
            // grids[0] and grids[2] exist only with main slots, so every loop over grids checks
            // for null.
            this.grids[0] = new GridScrollableList((byte) 1, 32 * columns + 44, top, 30, 30, 30, 1, 1);
            this.grids[2] = new GridScrollableList((byte) 1, 32 * columns + 124, top, 30, 30, 30, 1, 1);
        }
    }

    /** A button on the slots' page that sends the items (action id 0). */
    protected void addConfirm(String label) {
        this.addControl(this.createButton(this.width - 70, this.height - 33, label, this, 0, -8), 0);
        this.confirms = true;
    }

    /** Tab names of a screen with one page of slots and the worn gear's page before the bag tab. */
    protected static String[] tabs(String title) {
        return new String[]{title, GameText.equipmentLabel};
    }

    @Override
    public void update() {
        super.update();
        if (this.getCurrentTab() == 0) {
            // Scroll animation runs only while the slots' tab is shown.
            for (int i = 0; i < this.grids.length; i++) {
                if (this.grids[i] != null) {
                    this.grids[i].animateScroll();
                }
            }
        }
        if (this.effect != null) {
            this.effect.update();
            if (this.effect.isFinished()) {
                this.effect = null;
            }
        }
        // pending clears on the frame the timer reaches 0; a timer of 0 or less is left alone.
        if (this.timer > 0 && --this.timer == 0) {
            this.pending = false;
        }
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // Other tabs are drawn by the superclass alone.
        if (this.getCurrentTab() != 0) {
            return;
        }
        GridScrollableList grid = this.grids[1];
        for (int i = 0; i < this.slots.length; i++) {
            // Cells are placed row by row: with capacity 2 and cellSize 32, slot 3 lands at column
            // 1, row 1, which is 32, 32 from the grid's corner.
            int col = i % grid.capacity;
            int row = i / grid.capacity;
            this.drawItemCell(g, grid.x + col * grid.cellSize, grid.y + row * grid.cellSize, grid.cellSize, this.slots[i], i == grid.hoverIndex);
        }
        if (this.hasMainSlots) {
            this.drawItemCell(g, this.grids[0].x, this.grids[0].y, 30, this.mainSlots[0], this.grids[0].hoverIndex >= 0);
            // A new item in mainSlots[1] is shown in place of result.
            Item shown = this.mainSlots[1] != null ? this.mainSlots[1] : this.result;
            this.drawItemCell(g, this.grids[2].x, this.grids[2].y, 30, shown, this.grids[2].hoverIndex >= 0);
            if (this.effect != null) {
                this.effect.paintAt(g, this.grids[2].x + 15, this.grids[2].y + 15);
            }
        }
    }

    /** One cell of the given size drawn as every item cell is (Item.drawCell). */
    private void drawItemCell(Graphics g, int cellX, int cellY, int size, Item item, boolean hover) {
        Item.drawCell(g, cellX, cellY, size, item, hover, null, 0);
    }

    @Override
    public Vector getButtons() {
        Vector areas = super.getButtons();
        if (this.getCurrentTab() == 0) {
            for (int i = 0; i < this.grids.length; i++) {
                if (this.grids[i] != null) {
                    // Touch ids 1001 + i match the ids that handleEvent maps to main, grid and
                    // result.
                    areas.addElement(this.grids[i].newTouchArea(1001 + i, this));
                }
            }
        }
        return areas;
    }

    /** A touched cell opens the item menu for its item (1001 main, 1002 grid, 1003 result). */
    @Override
    public void handleEvent(ActionEvent event, int x, int y) {
        super.handleEvent(event, x, y);
        // Sending comes before the cell check; id 0 falls outside 1001 to 1003, so the method
        // returns right after.
        if (this.confirms && this.getCurrentTab() == 0 && event.id == 0) {
            this.sendItems();
        }
        if (this.getCurrentTab() != 0 || event.id < 1001 || event.id > 1003) {
            return;
        }
        Item item;
        if (event.id == 1001) {
            item = this.mainSlots[0];
        } else if (event.id == 1003) {
            item = this.mainSlots[1];
        } else {
            int index = event.source.hoverIndex;
            // A hover index outside the grid gives a null item, and the menu still opens for the
            // empty cell.
            item = index >= 0 && index < this.slots.length ? this.slots[index] : null;
        }
        // With main slots, mode is 1, 2 or 3 from the event id; without them it is always 1.
        this.mode = this.hasMainSlots ? event.id - 1000 : 1;
        this.selected = openItemMenu(event, this, item);
    }

    private void sendItems() {
        try {
            Item main = this.hasMainSlots ? this.mainSlots[0] : null;
            Vector others = new Vector();
            for (int i = 0; i < this.slots.length; i++) {
                // Without main slots, the first filled slot becomes the main item and the rest
                // follow it. With main slots, every filled slot goes in the list.
                if (this.slots[i] != null && main == null && !this.hasMainSlots) {
                    main = this.slots[i];
                } else if (this.slots[i] != null) {
                    others.addElement(this.slots[i]);
                }
            }
            // With no main item, the hint is shown and nothing is sent.
            if (main == null) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.craftHint, -65536);
                return;
            }
            Packet packet = Packet.createMessage((byte) -17);
            packet.writeByte(main.bagType);
            packet.writeShort(main.index);
            // The count of the others is written before their indices.
            packet.writeByte(others.size());
            for (int i = 0; i < others.size(); i++) {
                packet.writeShort(((Item) others.elementAt(i)).index);
            }
            packet.sendIfConnected();
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /** Every item still in a slot goes back into its bag at its index. */
    @Override
    public void onClose() {
        super.onClose();
        // A count of 1 gives back only the main item; the result held in mainSlots[1] is left as
        // it is.
        this.giveBack(this.mainSlots, 1);
        this.giveBack(this.slots, this.slots.length);
    }

    private void giveBack(Item[] held, int count) {
        for (int i = 0; i < count; i++) {
            if (held[i] != null) {
                // The item goes back to its own index in bagOf's array, replacing that cell. The
                // slot is then emptied, so a second close gives nothing back twice.
                this.bagOf(held[i])[held[i].index] = held[i];
                held[i] = null;
            }
        }
    }
}
