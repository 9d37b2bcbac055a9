package com.tordanor.narutoninjasaga.ui;

/**
 * Colour switches put in front of rich text (see TextToken).
 */
public final class TextStyle
{
    private TextStyle()
    {
    }

    /** Yellow, for headings. */
    public static String headingColor()
    {
        // These codes must stay registered as colour switches in TextToken.
        return "[c3]";
    }

    /** White, for the text under a heading. */
    public static String bodyColor()
    {
        return "[c0]";
    }
}
