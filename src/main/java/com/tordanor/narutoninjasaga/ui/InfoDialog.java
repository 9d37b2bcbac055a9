/*
 * Dialog that shows a wrapped info text, with one int from the server packet formatted into its
 * first line, and a button that sends a claim request. The constructor reads the int, wraps the
 * text to the dialog width and sizes a scroll list to the line count. paint draws only the visible
 * rows, and the button event 1000 sends message -83.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class InfoDialog extends MidDialog {

    private String[] lines;
    private ScrollableList scrollList;
    /**
     * Read once in the constructor and passed through Log.formatTime each paint.
     */
    private int value = 0;

    public InfoDialog(GameClient client, Packet packet) {
        try {
            this.depth = 2;
            this.screenHelper = client;
            this.resize(280, 160);
            this.createLeftButton(GameText.claimRewardLabel, 1000);
            // The packet carries exactly one int for this dialog.
            this.value = packet.reader.stream.readInt();
            this.lines = TextRenderer.wrapToArray(TextRenderer.slot0, GameText.infoText, this.width - 35);
            // Rows are 14 px in a 112 px high list, so eight lines show at once; the row count
            // equals the wrapped line count.
            this.scrollList = new ScrollableList((byte) 1, 15, 14, this.width - 35, 112, 14, this.lines.length);
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public final void onMessage(int i, Object o, Sprite sender) {
    }

    @Override
    public final void onTick(int i) {
    }

    @Override
    public final void paint(Graphics g) {
        this.drawPanelBackground(g, 0, 0, this.width, this.height, 80, 55, 56);
        this.drawFrame(g, this.scrollList);
        for (int i = 0; i < this.lines.length; i++) {
            if ((this.scrollList.isIndexVisible(i))) {
                // The first line carries the received value
                if ((i == 0)) {
                    // Only the first line gets the formatted value, where its "#" stands.
                    TextRenderer.drawTextAligned(TextRenderer.slot0, g, Log.combine(this.lines[i], Log.formatTime(this.value)), 0, 5 + i * 14, 0, -1);
                } else {
                    // Row y is 5 + i*14, matching the list's 14 px cells.
                    TextRenderer.drawTextAligned(TextRenderer.slot0, g, this.lines[i], 0, 5 + i * 14, 0, -1);
                }
            }
        }
        this.drawSelf(g);
    }

    @Override
    public final void update() {
        this.scrollList.animateScroll();
    }

    @Override
    public final void handleEvent(ActionEvent target, int tx, int ty) {
        super.handleEvent(target, tx, ty);
        switch (target.id) {
            case 1000: {
                try {
                    // The claim message has no payload, and the dialog stays open after sending.
                    Packet.createMessage((byte) -83).sendIfConnected();
                } catch (Exception e) {
                    Log.logError(e);
                }
                break;
            }
        }
    }

    @Override
    public final Vector getButtons() {
        Vector vector;
        (vector = new Vector()).addElement(this.scrollList.newTouchArea(1010, this));
        return vector;
    }
}
