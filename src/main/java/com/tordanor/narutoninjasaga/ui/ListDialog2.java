/*
 * Pops up a list of strings below a given point, centred 60 pixels to its left, with one close
 * button. Tapping an entry copies it into the parent's recipientField and removes the popup, and
 * the close button removes it without copying. Because of that cast, the parent must be a
 * BaseWindow.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.text.GameText;

import java.util.Vector;

public final class ListDialog2 extends BaseWidgetPanel {

    private ScrollableList[] buttonGroups;
    private Button[] buttons;
    private ScrollableList list;
    private Vector entries;

    public ListDialog2(int px, int py, int width, Stage parent, Vector entries) {
        this.buttons = new Button[1];
        this.parent = parent;
        this.entries = entries;
        int itemHeight = entries.size();
        this.set(px - 60, py);
        // Height grows 15 pixels per entry plus 25, e.g. four entries give 85.
        this.setSize(120, itemHeight * 15 + 25);
        this.buttons[0] = new Button(103, 3, "", parent, 2001, 52);
        this.buttonGroups = this.createWidgetAreas(this.buttons);
        // The list starts 20 pixels down and uses 15-pixel rows, matching the height above.
        this.list = new ScrollableList((byte) 1, 5, 20, 120 - 10, itemHeight * 15, 15, entries.size());
    }

    @Override
    public final void paint(Graphics g) {
        this.drawPanel(g, 0, 0, this.width, this.height, -14, 84, 5, 1, 1);
        TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.recentRecipientsLabel, 5, 10, 0, -6488, -10275328);
        int oldXg = g.originX;
        int oldYg = g.originY;
        this.drawFrame(g, this.list);

        for (int i = 0; i < this.entries.size(); ++i) {
            // Entries are drawn one list row pitch apart, in the order of the Vector.
            TextRenderer.drawTextCentered(TextRenderer.slot0, g, (String) this.entries.get(i), 3, 6 + i * this.list.cellSize
                    , 0, -1, -16777216);
        }

        this.drawSelf(g);
        this.drawButtons(g, this.buttons, oldXg, oldYg);
        setOrigin(g, oldXg, oldYg);
        this.list.drawScrollBarAt(g, -21, -5);
    }

    @Override
    public final void update() {
        this.list.animateScroll();
        this.refreshWidgetStates(this.buttons, this.buttonGroups);
    }

    @Override
    public final Vector getButtons() {
        Vector vec = new Vector();
        // Touch area ids are 2001 for the close button and 2000 for the list; handleEvent switches
        // on these ids.
        vec.addElement(this.buttonGroups[0].newTouchArea(buttons[0].id, this));
        vec.add(this.list.newTouchArea(2000, this));

        return vec;
    }

    @Override
    public final void handleEvent(ActionEvent evt, int x, int y) {
        int id = evt.id;

        switch(id) {
            // Picking an entry fills the input field and then closes the list like the close button.
            case 2000: {
                ((BaseWindow) this.parent).recipientField.setText((String) this.entries.get(this.list.hoverIndex));
            }

            case 2001: {
                // Removing the popup from its parent stage ends both the pick and the close path.
                this.parent.removeUnit(this);
                break;
            }

            default:
                break;
        }

    }
}
