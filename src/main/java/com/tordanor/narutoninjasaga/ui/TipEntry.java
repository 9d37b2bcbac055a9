/*
 * Holds one tip's text, font, color and display duration.
 */
package com.tordanor.narutoninjasaga.ui;

final class TipEntry {
    public String text;
    public TextRenderer font;
    public int color;
    public int duration;
}
