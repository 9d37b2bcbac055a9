/*
 * Builds a scrollable message dialog with a close button and, in shop mode, two action buttons
 * that report to the GameController and then close the dialog. The constructor wraps the text to a
 * fixed 200 pixels and sizes the dialog with room for the button row. When not in shop mode it
 * drops that row and its 26 pixels again. getButtons turns the remaining buttons and the list into
 * touch areas, and handleEvent maps their ids to the matching controller call.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.text.GameText;

import java.util.Vector;

public final class ConfirmDialog2 extends BaseWidgetPanel {

    private String[] lines;
    private ScrollableList listView;
    private Button[] buttons;
    private ScrollableList[] itemViews;

    public ConfirmDialog2(int x, int y, int width, Stage parent, String line,
                          boolean b1, boolean b2, boolean isShop) {
        this.buttons = new Button[3];
        this.parent = parent;
        this.setPosition(x, y);
        // The width argument is not used for wrapping or sizing; the dialog is always 220 pixels
        // wide.
        this.lines = TextRenderer.wrapToArray(TextRenderer.slot0, line, 200);
        int visibleCount = (this.lines.length > 10) ? 10 : this.lines.length;

        // The extra 26 pixels hold the button row. For example, 5 lines give 65 + 36 = 101, and 2
        // lines give 62, which is raised to 100.
        int height = visibleCount * 13 + 10 + 26;
        if (height < 100) {
            height = 100;
        }
        this.setSize(220, height);
        this.buttons[0] = new Button(203, 3, "", parent, 2001, 52);
        // These rows are placed from this.height, so they must come after setSize, which has
        // already set the final shop-mode height.
        this.buttons[1] = new Button(175, this.height - 26, GameText.addLabel, parent, 3001, 7);
        this.buttons[1].setSize(40, 20);
        this.buttons[2] = new Button(130, this.height - 26, GameText.chooseLabel, parent, 3000, 7);
        this.buttons[2].setSize(40, 20);
        // The add button follows b2 and the choose button follows b1, so the flags cross over.
        this.buttons[1].setEnabled(b2);
        this.buttons[2].setEnabled(b1);
        this.itemViews = this.createWidgetAreas(this.buttons);
        // The list covers the visible lines; the dialog height has 26 extra pixels for the button row.
        this.listView = new ScrollableList((byte) 1, 0, 5, 220, visibleCount * 13, 13, this.lines.length);

        // Outside shop mode the two action slots become null and the height shrinks by 26, with no
        // floor applied again: 100 becomes 74. Every later loop over buttons has to skip these
        // nulls.
        if (!isShop) {
            this.buttons[1] = null;
            this.buttons[2] = null;
            this.setSize(220, this.height - 26);
        }
    }

    @Override
    public void paint(Graphics g) {
        this.drawBackground(g, 0, 0, this.width, this.height, -11, 55, 56);
        int ox = g.originX, oy = g.originY;

        this.drawFrame(g, this.listView);
        for (int i = 0; i < this.lines.length; i++) {
            TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, this.lines[i], 8, i * this.listView.cellSize + 5, 0, -1, -16777216);
        }
        this.drawSelf(g);
        this.shiftCanvas(g, ox, oy);
        this.listView.drawScrollBarAt(g, -21, 0);
        this.drawButtons(g, this.buttons, ox, oy);
    }

    @Override
    public void update() {
        this.listView.animateScroll();
        this.refreshWidgetStates(this.buttons, this.itemViews);
    }

    @Override
    public Vector getButtons() {
        Vector max = new Vector();
        for (int i = 0; i < this.buttons.length; i++) {
            // A touch area is made only for a button that exists, is not pressed and whose enabled
            // flag is false.
            if (this.buttons[i] != null && !this.buttons[i].pressed && !this.buttons[i].enabled) {
                max.addElement(this.itemViews[i].newTouchArea(this.buttons[i].id, this));
            }
        }
        max.add(this.listView.newTouchArea(2000, this));
        // Area 1011 spans the whole dialog and has no case in handleEvent.
        max.addElement(new ActionEvent(1011, 0, 0, this.width, this.height, this.listView, this));
        return max;
    }

    @Override
    public void handleEvent(ActionEvent ate, int x, int y) {
        switch (ate.id) {
            case 3001:
                // The action runs only while the button's enabled flag is false, which matches the
                // test in getButtons.
                if (!this.buttons[1].enabled) {
                    GameController.getInstance().onConfirmA();
                    this.parent.removeUnit(this);
                }
                break;
            case 3000:
                if (!this.buttons[2].enabled) {
                    GameController.getInstance().onConfirmB();
                    this.parent.removeUnit(this);
                }
                break;
            case 2001:// close button
                this.parent.removeUnit(this);
                break;
            case 2000:
                break;
        }

    }
}
