/*
 * Holds one queued notice's text, font and color, with a timer that NoticeQueue.layoutLines
 * overwrites from the wrapped line count.
 */
package com.tordanor.narutoninjasaga.ui;

final class NoticeEntry {
    public String text;
    public TextRenderer font;
    public int color;
    public int timer;
    private NoticeQueue owner;

    public NoticeEntry(NoticeQueue owner, String text, TextRenderer font, int color) {
        this.owner = owner;
        this.font = font;
        this.text = text;
        this.color = color;
        this.timer = 50;
    }
}
