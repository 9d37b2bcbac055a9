package com.tordanor.narutoninjasaga.ui;

/**
 * One message waiting in or shown by the MessageLog; the log sets duration when it reaches the
 * front.
 */
final class MessageLine {
    public String text;
    public TextRenderer font;
    public int color;
    public int duration;
    private MessageLog owner;

    public MessageLine(MessageLog owner, String text, TextRenderer font, int color) {
        this.owner = owner;
        this.font = font;
        this.text = text;
        this.color = color;
        // Placeholder lifetime, replaced once the message reaches the front.
        this.duration = 50;
    }
}
