package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;

/**
 * Centred panel showing a title and a few lines of text, with the dialog close button. The
 * plain form of the panels that the server or a menu opens to show a text.
 */
public class TextPanel extends MidDialog {
    protected String title;
    /**
     * Never null: setLines replaces null with an empty array.
     */
    protected String[] lines = new String[0];

    public TextPanel(GameClient client, String title, String[] lines) {
        this.client = client;
        this.title = title;
        this.setLines(lines);
        // resize also adds the close button (-7, top right).
        this.resize(220, 150);
    }

    /** A null list shows no lines. */
    public final void setLines(String[] lines) {
        // The caller's array is kept rather than copied, so later changes to it show on screen.
        this.lines = lines == null ? new String[0] : lines;
    }

    @Override
    public void update() {
    }

    @Override
    public void paint(Graphics g) {
        this.drawPanel(g, this.x, this.y, this.width, this.height, this.title, (byte) 2, false);
        // 13 px per line, starting under the title bar; drawPanel leaves g at the panel's origin.
        for (int i = 0; i < this.lines.length; i++) {
            TextRenderer.drawTextCentered(TextRenderer.slot0, g, this.lines[i], this.width / 2, this.getTitleHeight() + 10 + i * 13, 2, -1, -16777216);
        }
    }

    @Override
    public void onTick(int id) {
    }

    @Override
    public void onMessage(int id, Object data, Sprite source) {
    }
}
