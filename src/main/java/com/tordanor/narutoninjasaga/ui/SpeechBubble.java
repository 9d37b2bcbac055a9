/*
 * Builds a chat bubble sized to its wrapped text and draws it centred above a point, with a tail
 * sprite. The constructor first limits how many token matches the text may hold. It then wraps the
 * text and sets the width and height within set bounds. Each frame, placeAndExpire places the
 * bubble and says whether it is old enough to drop, and paint draws the frame, tail and lines.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Renderer;

import java.util.Vector;

public final class SpeechBubble extends Widget2 {

    public SpeechBubble(String text) {
        setSize(80, 20);

        // When more than 4 tokens are found, drop one from the text and scan again.
        boolean recheck = true;
        while (recheck) {
            try {
                recheck = false;
                String temp = text.toLowerCase();
                int rCount = 0;
                for (int i = 0; i < TextToken.tokens.length; i++) {
                    int pos = temp.indexOf(TextToken.tokens[i].text);
                    if (pos >= 0) {
                        rCount++;
                        if (rCount > 4) {
                            int textPos = text.toLowerCase().indexOf(TextToken.tokens[i].text);
                            text = text.substring(0, textPos) + text.substring(textPos + TextToken.tokens[i].text.length(), text.length());
                            recheck = true;
                            break;
                        }
                        temp = temp.substring(0, pos) + temp.substring(pos + TextToken.tokens[i].text.length(), temp.length());
                        i = -1;
                    }
                }
            } catch (Exception e) {
                break;
            }
        }
        // Field initializers run before this body, so extras exists here. Nothing in this class
        // adds to it, so this is 0.
        int extraLines = (this.extras.size() * 20);
        this.createdTime = Log.now();
        // Wraps to 70 pixels, the starting width of 80 less 10 for padding.
        this.lines = TextRenderer.wrapToArray(TextRenderer.slot5, text, this.width - 10);

        int maxLineWidth = TextRenderer.getMaxWidth(TextRenderer.slot5, this.lines) + 10;
        if (maxLineWidth < this.width) {
            this.width = (short) maxLineWidth;
        }
        if (this.width < extraLines) {
            this.width = (short) extraLines;
        }
        // The height is one line height per line plus one more. One line gives 16, raised to 20
        // below, and three lines give 32.
        this.height = (short) (lineHeight + this.lines.length * lineHeight);
        if (this.lines.length * lineHeight + lineHeight > 20) {
            this.height = (short) (this.lines.length * lineHeight + lineHeight);
        }
        if (this.extras.size() > 0) {
            this.height += 16;
        }
        // The width is shrunk to the widest line plus 10, but never below 40.
        if (this.width < 40) {
            this.width = 40;
        }
        if (this.height < 20) {
            this.height = 20;
        }
    }

    public boolean placeAndExpire(int px, int py) {
        this.x = ((short) (px - this.width / 2));
        // The bottom edge sits 7 pixels above py, leaving room for the tail sprite drawn below the
        // box.
        this.y = ((short) (py - this.height - 7));
        // Returns true once more than 10000 of Log.now's units have passed since the bubble was
        // made.
        return Log.now() - this.createdTime > 10000L;
    }

    public void paint(Graphics g) {
        g.setColor(-7056866);
        drawBackground(g, this.x, this.y, this.width, this.height, -12, 380, -12);
        Renderer.drawSprite(g, 381, 0, this.x + this.width / 2 + 3, this.y + this.height + 7, 33);
        g.restore();
        for (int i = 0; i < this.lines.length; i++) {
            // Lines are centred on the bubble, with line i at y + (i + 1) * 8.
            TextRenderer.drawTextGetWidth(TextRenderer.slot5, g, this.lines[i], this.x + this.width / 2, this.y + lineHeight + i * lineHeight, 2, -1, 0);
        }
    }

    private String[] lines;
    private long createdTime;
    private int lineHeight = 8;
    private Vector extras = new Vector();

}
