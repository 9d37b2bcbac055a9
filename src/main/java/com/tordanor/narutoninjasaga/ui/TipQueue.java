/*
 * Shows tips one at a time in a panel centred near the bottom of the screen, taken in order from
 * tips. update, called each tick, lays out the head TipEntry, counts elapsed ticks and removes the
 * entry once its duration is reached. paint draws the panel and the wrapped lines of current.
 * There is no opening animation and no merging of tips.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Log;
import java.util.Vector;

public final class TipQueue extends Widget2 {

    public Vector tips = new Vector();
    public TipEntry current;
    private String[] lines;
    private int elapsed;
    private static TipQueue instance;

    public static TipQueue getInstance() {
        if (instance == null) {
            instance = new TipQueue();
            // A new queue starts at y 10; layoutLines moves each tip to the bottom.
            instance.setPosition(instance.x, 10);
        }
        return instance;
    }

    public final void paint(Graphics g) {
        try {
            int oldX = g.translateX;
            int oldY = g.translateY;
            setTranslation(g, x, y);
            if (current != null) {
                // Two panels of different styles cover the same box, which extends 10 pixels
                // beyond the text horizontally and 8 vertically on each side.
                drawPanel(g, -10, -8, width + 10 * 2, height + 8 * 2,
                        -10, 55, 56);
                drawPanel(g, -10, -8, width + 10 * 2, height + 8 * 2,
                        24, 55, 56);
                for (int i = 0; i < lines.length; i++) {
                    TextRenderer.drawTextAligned(current.font, g, lines[i], width / 2,
                            -1 + height / 2 + TextRenderer.getHeight(current.font) / 2 + i * TextRenderer.getHeight(current.font) - lines.length * TextRenderer.getHeight(current.font) / 2,
                            2, current.color);
                }
            }
            setTranslation(g, oldX, oldY);
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    private void layoutLines() {
        elapsed = 0;
        current = (TipEntry) tips.firstElement();
        // The panel is as wide as the text, at most the screen width less 200.
        width = (short) TextRenderer.getTextWidth(current.font, current.text);
        if (width > com.tordanor.narutoninjasaga.game.GameData.getInstance().screenWidth - 200) {
            width = (short) (com.tordanor.narutoninjasaga.game.GameData.getInstance().screenWidth - 200);
        }
        lines = TextRenderer.wrapToArray(current.font, current.text, width);
        // 50 ticks per line with an 80-tick floor, so a one-line tip stays 80 ticks and a
        // three-line tip 150.
        current.duration = lines.length * 50;
        if (current.duration < 80) {
            current.duration = 80;
        }
        height = (short) (lines.length * TextRenderer.getHeight(current.font));
        // The bottom of the panel sits 24 pixels above the bottom of the screen.
        setPosition(com.tordanor.narutoninjasaga.game.GameData.getInstance().screenWidth / 2 - width / 2,
                com.tordanor.narutoninjasaga.game.GameData.getInstance().screenHeight - height - 24);
    }

    public final void update() {
        try {
            if (current == null && tips.size() > 0) {
                layoutLines();
            }
            if (current != null) {
                elapsed++;
                // The entry is dropped when its duration is reached, and the next update lays out
                // the following one.
                if (elapsed == current.duration) {
                    current = null;
                    tips.removeElementAt(0);
                }
            }
        } catch (Exception ex) {
        }
    }
}
