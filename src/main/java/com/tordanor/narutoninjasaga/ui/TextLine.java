package com.tordanor.narutoninjasaga.ui;

/**
 * One line of an item info panel: its text, colour and outline colour (ARGB).
 */
public final class TextLine {
    public String text;
    public int color;
    public int outlineColor;

    /**
     * color and outlineColor are ARGB values; text is kept as given.
     */
    public TextLine(String text, int color, int outlineColor) {
        this.text = text;
        this.color = color;
        this.outlineColor = outlineColor;
    }
}
