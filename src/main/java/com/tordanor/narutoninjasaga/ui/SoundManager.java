package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameData;
import java.util.Vector;

/**
 * Queue of short notices shown one at a time in a bubble above the bottom of the screen (alerts,
 * wrong-key hints). Each stays for its timer in frames. While paused nothing is shown; a new
 * notice resumes the queue.
 */
public final class SoundManager extends Widget2 {
    private static SoundManager instance;
    public boolean paused;
    private final Vector entries = new Vector();

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public final void showNotice(String text, TextRenderer font, int color) {
        if (text == null || text.length() == 0) {
            return;
        }
        if (font == null) {
            font = TextRenderer.slot0;
        }
        // The same text already waiting is not queued twice.
        for (int i = 0; i < this.entries.size(); i++) {
            // Every waiting entry is compared, including the one on screen.
            if (((BubbleEntry) this.entries.elementAt(i)).text.equals(text)) {
                return;
            }
        }
        // With more than ten waiting, the oldest is dropped, even the one on screen, so at most
        // eleven remain after the add.
        if (this.entries.size() > 10) {
            this.entries.removeElementAt(0);
        }
        BubbleEntry entry = new BubbleEntry(this, text, font, color);
        // A 20-character notice stays 60 + 40 = 100 frames.
        entry.timer = 60 + 2 * text.length();
        this.entries.addElement(entry);
        this.paused = false;
    }

    public final void update() {
        if (this.paused || this.entries.size() == 0) {
            return;
        }
        BubbleEntry head = (BubbleEntry) this.entries.firstElement();
        // Only the notice on screen counts down; the ones behind it keep their full timers.
        if (--head.timer <= 0) {
            this.entries.removeElementAt(0);
        }
    }

    public final void paint(Graphics g) {
        if (this.paused || this.entries.size() == 0) {
            return;
        }
        BubbleEntry head = (BubbleEntry) this.entries.firstElement();
        int screenWidth = GameData.getInstance().screenWidth;
        int textWidth = TextRenderer.measureWidth(head.font, head.text);
        // The bubble is never wider than the screen minus 20, which leaves at least 10 px on each
        // side.
        int w = Math.min(textWidth + 16, screenWidth - 20);
        int h = TextRenderer.getHeight(head.font) + 8;
        setSize(w, h);
        // The bubble's bottom sits 80 px above the screen's bottom edge.
        setPosition((screenWidth - w) / 2, GameData.getInstance().screenHeight - 80 - h);
        int oldX = g.translateX;
        int oldY = g.translateY;
        translateTo(g, this.x, this.y);
        // The bubble fades out over its last ten frames.
        float alpha = g.alpha;
        if (head.timer < 10) {
            // Timer 9 gives opacity 90, down to 10 at timer 1.
            g.setOpacity(head.timer * 10);
        }
        g.setColor(0xFF000000);
        g.fillRect(0, 0, w, h);
        g.setColor(0xFFC8A060);
        g.drawRect(0, 0, w - 1, h - 1);
        TextRenderer.drawTextCentered(head.font, g, head.text, w / 2, h / 2, 2, head.color, -16777216);
        // Alpha and translation are restored so drawing after the bubble is neither faded nor
        // shifted.
        g.alpha = alpha;
        translateTo(g, oldX, oldY);
    }
}
