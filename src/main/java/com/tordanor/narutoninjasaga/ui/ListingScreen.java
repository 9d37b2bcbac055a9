/*
 * Shows the player's sale listings as a scrollable list in a 240x200 dialog, one 20-pixel row per
 * item. The constructor uses the given vector if there is one, otherwise an empty vector. update
 * advances the list's scroll animation. paint draws each item's template name in its row, in a
 * different colour for the hovered row. getButtons adds a touch area with id 1001, and handleEvent
 * turns that touch into a detail popup for the hovered item.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

/**
 * The player's own sale listings: one row per listed item. In mode 5 the item menu offers to
 * remove a listing (action 140 sends -90 with the item's index in items).
 */
public final class ListingScreen extends MidDialog {
    public int mode = 5;
    public Vector items = new Vector();
    private ScrollableList list;

    public ListingScreen(GameClient client, Vector listed) {
        this.client = client;
        if (listed != null) {
            this.items = listed;
        }
        this.resize(240, 200);
        // The row count comes from items as it is here, so the dialog has to be sized by resize
        // before its width and height are read.
        this.list = new ScrollableList((byte) 1, 6, this.getTitleHeight() + 4, this.width - 12, this.height - this.getTitleHeight() - 12, 20, this.items.size());
    }

    @Override
    public final void update() {
        this.list.animateScroll();
    }

    @Override
    public final void paint(Graphics g) {
        this.drawPanel(g, this.x, this.y, this.width, this.height, GameText.sellLabel, (byte) 2, false);
        // Rows are drawn inside the list, clipped to it and moved by its scroll.
        this.beginScroll(g, this.list);
        for (int i = 0; i < this.items.size(); i++) {
            Item item = (Item) this.items.elementAt(i);
            int rowY = i * this.list.cellSize;
            // The hovered row is drawn with colour -2560 and every other row with -1.
            TextRenderer.drawText(TextRenderer.slot0, g, item.getTemplate().name, 4, rowY + 4, 0, i == this.list.hoverIndex ? -2560 : -1, 0);
        }
        this.endScroll(g);
    }

    @Override
    public final Vector getButtons() {
        Vector areas = super.getButtons();
        areas.addElement(this.list.newTouchArea(1001, this));
        return areas;
    }

    @Override
    public final void handleEvent(ActionEvent event, int x, int y) {
        if (event.id == 1001) {
            int index = event.source.hoverIndex;
            // A touch can report a hover index outside the rows. In that case nothing opens, but
            // the event is still consumed by the return below.
            if (index >= 0 && index < this.items.size()) {
                this.selected = ItemDetailPopup.show(this, x, y, 32, (Item) this.items.elementAt(index));
            }
            return;
        }
        super.handleEvent(event, x, y);
    }

    @Override
    public final void onTick(int id) {
    }

    @Override
    public final void onMessage(int id, Object data, Sprite source) {
    }
}
