package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

/**
 * Panel the game screen opens from its hit area 9001, placed at the given top edge under the
 * status panel and made the screen's selected panel. It shows its title with a close button,
 * which takes it off the screen.
 */
public final class ButtonDialog extends BaseWidgetPanel {
    private Button closeButton;
    private ScrollableList closeArea;

    public ButtonDialog(int top, GameClient client) {
        this.parent = client;
        this.setSize(160, 60);
        this.setPosition(client.width / 2 - this.width / 2, top);
        // Style 52 is 14x14, so the close button sits in the top right corner, 5 px from the top.
        this.closeButton = new Button(this.width - 19, 5, "", client, 1001, 52);
        // A one-row list over the close button serves as its touch area. update reads its
        // pendingIndex to show the button held down while touched.
        this.closeArea = new ScrollableList((byte) 1, this.closeButton.x, this.closeButton.y, this.closeButton.width, this.closeButton.height, this.closeButton.height, 1);
    }

    @Override
    public final void paint(Graphics g) {
        // The translation is saved so the close button's offset does not carry over to later
        // drawing.
        int ox = g.translateX;
        int oy = g.translateY;
        this.drawFrame(g, 0, 0, this.width, this.height, -12, 380, -12);
        TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.noticeLabel, this.width / 2, 14, 2, -2560, -16777216);
        g.translate(this.closeButton.x, this.closeButton.y);
        this.closeButton.paint(g);
        this.translateTo(g, ox, oy);
    }

    @Override
    public final void update() {
        this.closeButton.highlighted = this.closeArea.pendingIndex >= 0;
    }

    @Override
    public final Vector getButtons() {
        Vector areas = new Vector();
        areas.addElement(this.closeArea.newTouchArea(1001, this));
        return areas;
    }

    @Override
    public final void handleEvent(ActionEvent event, int x, int y) {
        if (event.id == 1001) {
            // 1001 arrives here through closeArea's touch area, not through the button.
            this.parent.removeUnit(this);
        }
    }
}
