/*
 * Holds one bubble message's text, font and color, with a timer that starts at 50, tied to its
 * owning SoundManager.
 */
package com.tordanor.narutoninjasaga.ui;

final class BubbleEntry {
    public String text;
    public TextRenderer font;
    public int color;
    public int timer;
    private SoundManager owner;

    public BubbleEntry(SoundManager owner, String text, TextRenderer font, int color) {
        this.owner = owner;
        this.font = font;
        this.text = text;
        this.color = color;
        this.timer = 50;
    }
}
