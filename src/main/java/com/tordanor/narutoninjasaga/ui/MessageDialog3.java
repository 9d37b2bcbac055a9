/*
 * Shows a text message in a fixed 230x150 window with a reminder title and one confirm button. The
 * message is wrapped once, at construction, into 200px lines, which paint centres vertically in
 * the inset. handleEvent reacts only to event id 100, which calls goBack; ticks and messages are
 * ignored.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.game.GameClient;

public final class MessageDialog3 extends MidDialog {
    public MessageDialog3(String message, GameClient screenHelper) {
        this.depth = 1;
        this.resize(230, 150);
        this.screenHelper = screenHelper;
        // Wrapping happens only here, so showing different text needs a new dialog.
        this.lines = TextRenderer.wrapToArray(TextRenderer.slot0, message, 200);
        this.createLeftButton(GameText.confirmLabel, -7);
    }

    @Override
    public final void onMessage(int type, Object data, Sprite sprite) {
    }

    @Override
    public final void handleEvent(ActionEvent event, int pointerX, int pointerY) {
        switch (event.id) {
            case 100:
                this.goBack();
        }

    }

    @Override
    public final void onTick(int size) {
    }

    @Override
    public final void paint(Graphics g) {
        this.drawWindow(g, this.x, this.y, this.width, this.height, GameText.reminderLabel2, (byte)2, false);
        this.drawInset(g, 6, 33, this.width - 12, this.height - 48, -11, 55, 56);

        // Lines are centred vertically inside the inset
        for(int i = 0; i < this.lines.length; ++i) {
            // The line block is centred around (height - 33) / 2 + 20: at height 150 with 3 lines
            // that is 58 + 20 = 78, and the lines fall at 60, 72 and 84.
            TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, this.lines[i], 14, (this.height - 33) / 2 + 20 + i * 12 - this.lines.length * 6, 0, -1, -16777216);
        }

    }

    @Override
    public final void update() {
    }

    private String[] lines;
}
