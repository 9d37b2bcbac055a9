/*
 * A pop-up option list built from an ItemData: each description becomes a label, and any further
 * comma-separated parts are kept as its sub-menu. A tap on a row with sub-options replaces the
 * labels with them and records the row in option.slot; any other tap writes the chosen value into
 * the event and passes it to the stage's onOptionSelected. The box then removes itself from the
 * stage a few updates later through closeTimer.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Log;
import java.util.Vector;

public final class MessageBox extends BaseWidgetPanel {

    /**
     * Supplies descriptions, values, typeCode and slot; slot is also written here, -1 meaning the
     * top level is shown, otherwise the expanded row and finally the chosen sub-option.
     */
    private ItemData option;

    // Label strings
    private String[] labels;

    // Sub-option arrays for nested menus
    private String[][] subLabels;

    private ScrollableList list;

    // Frames left before the box closes itself
    private int closeTimer;

    /**
     * Set only by enableSelection.
     */
    private boolean expanded;

    public MessageBox(int canvasW, int canvasH, Stage stage, ItemData option) {
        this.stage = stage;
        this.parent = stage;
        this.option = option;
        setPosition(canvasW, canvasH);

        this.labels = new String[option.descriptions.length];
        this.subLabels = new String[option.descriptions.length][];

        // Each description is a comma-separated label followed by its sub-options
        for (int i = 0; i < option.descriptions.length; i++) {
            // A description with no comma yields one token and leaves subLabels[i] null, which
            // handleEvent treats as a plain entry. E.g. "Trade,Buy,Sell" gives the label Trade
            // with sub-options Buy and Sell.
            String[] tokens = Log.split(option.descriptions[i], ",");
            this.labels[i] = tokens[0];
            if (tokens.length > 1) {
                this.subLabels[i] = new String[tokens.length - 1];
                for (int j = 1; j < tokens.length; j++) {
                    this.subLabels[i][j-1] = tokens[j];
                }
            }
        }

        layoutItems();
    }

    /**
     * Starts at width 70 and keeps the current height, widens to the longest label plus 20, but
     * its list stays 60 pixels wide, showing at most seven 18-pixel rows.
     */
    public final void enableSelection() {
        // Recalculate width based on visible items
        int visibleRows = labels.length;
        if (visibleRows > 7) visibleRows = 7;
        setSize(70, this.height);
        for (int i = 0; i < labels.length; i++) {
            int w = TextRenderer.getTextWidth(TextRenderer.slot0, labels[i]) + 20;
            if (w > this.width) this.width = (short)w;
        }
        this.list = new ScrollableList((byte)1, 5, 5, 60, visibleRows * 18, 18, labels.length);
        this.expanded = true;
    }

    /** Other name of enableSelection. */
    public final void show() {
        enableSelection();
    }

    /**
     * Shows at most seven 18-pixel rows with 5 pixels of margin; with ten labels the box is at
     * least 110 by 136 and the list scrolls over all ten. Called again after a sub-menu opens,
     * replacing the list for the new labels.
     */
    private void layoutItems() {
        int rows = labels.length;
        if (rows > 7) rows = 7;

        setSize(110, 10 + rows * 18);
        for (int i = 0; i < labels.length; i++) {
            int w = TextRenderer.getTextWidth(TextRenderer.slot0, labels[i]) + 20;
            if (w > this.width) this.width = (short)w;
        }
        this.list = new ScrollableList((byte)1, 5, 5, width - 10, rows * 18, 18, labels.length);
    }

    @Override
    public final void paint(Graphics g) {
        int savedX = g.translateX;
        int savedY = g.translateY;

        drawBorderedFrame(g, 0, 0, this.width, this.height, -14, 84, 5, 1, 1);

        clipToList(g, list);
        for (int i=0; i<this.list.cellCount; ++i) {
            // The hovered row gets a filled highlight and a pending row is shifted one pixel right
            // and down; every row is drawn and the clip hides those scrolled out.
            if (list.hoverIndex == i) {
                g.setColor(8798745);
                g.fillRect(0, -1 + i*list.cellSize, list.width, list.cellSize);
                if (this.expanded) {
                    TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, labels[i], 4 +1, 7 + i*this.list.cellSize, 0, -1, -16777216);
                } else {
                    TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, labels[i], 4 +1, 7 + i*this.list.cellSize, 0, -1, -16777216);
                }
            } else {
                if (list.pendingIndex == i) {
                    TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, labels[i], 4 +2, 7 +1 + i*this.list.cellSize, 0, -1, -16777216);
                } else {
                    TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, labels[i], 4 +1, 7 + i*this.list.cellSize, 0, -1, -16777216);
                }
            }
        }

        resetClip(g);

        restoreTranslate(g, savedX, savedY);
    }

    @Override
    public final void update() {
        this.list.animateScroll();

        // Delayed close
        if (this.closeTimer > 0) {
            // handleEvent sets 4; updates take it to 3, 2 and 1, and the fourth update after the
            // choice removes the box.
            if (this.closeTimer == 1) {
                this.stage.removeDialog(this);
                return;
            }
            this.closeTimer--;
        }
    }

    @Override
    public final Vector getButtons() {
        Vector vector = new Vector();
        // The list's touch area carries option.typeCode and names the stage, not this box, as its
        // target.
        vector.addElement(this.list.newTouchArea(this.option.typeCode, this.stage));
        return vector;
    }

    @Override
    public final void handleEvent(ActionEvent ev, int code, int id) {
        // A tap that is not on a row does nothing.
        if (ev.source.hoverIndex < 0) {
            return;
        }

        // Only at the top level (slot -1) can a row open its sub-options; clearing hoverIndex on
        // the tapped list keeps the old hover from pointing into the new labels.
        if (this.option.slot == -1 && this.subLabels[ev.source.hoverIndex] != null && this.subLabels[ev.source.hoverIndex].length > 0) {
            // Sub-menu expansion
            this.option.slot = ev.source.hoverIndex;
            this.labels = this.subLabels[ev.source.hoverIndex];
            ev.source.hoverIndex = -1;
            layoutItems();
        } else {
            if (this.option.slot == -1) {
                // E.g. with values {10, 20} and descriptions "A,x,y" and "B": tapping B sends 20
                // with slot -1; tapping A opens x and y, then tapping y sends 10 with slot 1.
                ev.id = this.option.values[ev.source.hoverIndex];
            } else {
                // The expanded top-level entry picks the value, the sub-option index goes into slot
                ev.id = this.option.values[this.option.slot];
                this.option.slot = ev.source.hoverIndex;
            }
            // The stage receives the value and the option; closing waits for closeTimer rather
            // than happening here.
            this.stage.onOptionSelected(ev.id, this.option, this.stage);
            this.closeTimer = 4; // delayed close
        }
    }
}
