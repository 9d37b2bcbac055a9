/*
 * Shows a 240 by 155 popup of titled text lines over an owner stage. The constructor splits the
 * text into rows and builds a scrolling area for them and a touch area for the close button.
 * update advances both areas and enables the button while it is pressed, and a 1001 event removes
 * the popup from its parent.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.Log;
import java.util.Vector;

public final class ListDialog extends BaseWidgetPanel {

    private String title;
    private Vector lines;
    private ScrollableList listArea;
    private Button closeButton;
    private ScrollableList closeArea;

    public ListDialog(Stage owner, String text, String title) {
        this.title = title;
        this.setSize(240, 155);
        // The position is relative to the owner, so the owner's x and y are subtracted to centre
        // the popup on the screen.
        this.setPosition(GameData.getInstance().screenWidth / 2 - this.width / 2 - owner.x, GameData.getInstance().screenHeight / 2 - this.height / 2 - owner.y);
        this.parent = owner;
        this.closeButton = new Button(this.width - 19, 5, "", owner, 1001, 52);
        this.lines = new Vector();
        // Made with zero rows here; parseLines replaces it once the row count is known.
        this.listArea = new ScrollableList((byte) 1, 5, 30, this.width - 10, 120, 12, this.lines.size());
        this.closeArea = new ScrollableList((byte) 1, this.closeButton.x, this.closeButton.y, this.closeButton.width, this.closeButton.height, this.closeButton.height, 1);
        this.parseLines(text);
    }

    private void parseLines(String text) {
        try {
            // Only CRLF splits rows; text with a bare LF stays one row.
            String[] parts = text.split("\r\n");
            this.lines.clear();

            for (int i = 0; i < parts.length; ++i) {
                this.lines.addElement(parts[i]);
            }

            this.listArea = new ScrollableList((byte) 1, 5, 30, this.width - 10, 120, 12, this.lines.size());
            this.closeArea = new ScrollableList((byte) 1, this.closeButton.x, this.closeButton.y, this.closeButton.width, this.closeButton.height, this.closeButton.height, 1);
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    @Override
    public final Vector getButtons() {
        Vector areas;
        (areas = new Vector()).addElement(new ActionEvent(1000, this.listArea.x, this.listArea.y, this.listArea.x + this.listArea.width, this.listArea.y + this.listArea.height, this.listArea, this));
        areas.addElement(new ActionEvent(1001, this.closeArea.x, this.closeArea.y, this.closeArea.x + this.closeArea.width, this.closeArea.y + this.closeArea.height, this.closeArea, this));
        // A third area spans the whole popup with id 1000, which handleEvent ignores.
        areas.addElement(new ActionEvent(1000, 0, 0, this.width, this.height, null, this));
        return areas;
    }

    @Override
    public final void paint(Graphics g) {
        // The offset is saved so applyOffset can reset it before and after the close button's
        // translate.
        int offsetX = g.offsetX;
        int offsetY = g.offsetY;
        this.drawPanel(g, 0, 0, this.width, this.height, -11, 55, 56);
        g.setColor(16577687);
        g.fillRect(3, 25, this.width - 3, 1);
        TextRenderer.drawTextCentered(TextRenderer.slot2, g, this.title, this.width / 2, 13, 2, -2560, -16777216);
        this.drawFrame(g, this.listArea);

        for (int i = 0; i < this.lines.size(); ++i) {
            if (this.listArea.isIndexVisible(i)) {
                // Each visible row i is drawn at y = 6 + 12 * i, so row 3 sits at 42.
                TextRenderer.drawTextAligned(TextRenderer.slot0, g, this.lines.elementAt(i).toString(), 5, 6 + i * 12, 0, -1);
            }
        }

        this.drawSelf(g);
        this.applyOffset(g, offsetX, offsetY);
        g.translate(this.closeButton.x, this.closeButton.y);
        this.closeButton.paint(g);
        this.applyOffset(g, offsetX, offsetY);
    }

    @Override
    public final void update() {
        this.listArea.animateScroll();
        this.closeArea.animateScroll();
        // A pending index of -1 means no press, so the button shows pressed only while its area
        // holds one.
        if (this.closeArea.pendingIndex != -1) {
            this.closeButton.enabled = true;
        } else {
            this.closeButton.enabled = false;
        }

    }

    @Override
    public final void handleEvent(ActionEvent eventData, int x, int y) {
        switch (eventData.id) {
            case 1000:
            default:
                break;
            case 1001:
                // Only this popup leaves the owner; the owner stays open.
                this.parent.removeUnit(this);
        }

    }
}
