package com.tordanor.narutoninjasaga.ui;

import java.util.Hashtable;

/**
 * A code that rich text may contain: an emoticon or command icon (imageId above 0, drawn width
 * logical units wide) or a colour switch (imageId 0, width 0, color for the text after it).
 * Codes are lower case and 2 to 8 characters long; text is matched against them in lower case.
 */
public final class TextToken
{
    /** First picture id of the emoticon sheet in the image pack; emoticon i is FIRST_EMOTICON + i. */
    private static final int FIRST_EMOTICON = 1200;

    /** Picture id of the chat command icon. */
    private static final int CHAT_ICON = 1235;

    /** Picture id of the world loudspeaker icon, next to the chat icon. */
    private static final int LOA_ICON = 1236;

    /** Named colour switches: white, yellow, cyan, orange, green, blue and the five elements (metal, wood, water, fire, earth). */
    private static final String[] COLOR_NAMES = { "white", "yellow", "cyan", "orange", "green", "blue", "kim", "moc", "thuy", "hoa",
            "tho" };

    /**
     * Same order and length as COLOR_NAMES: index i is the colour of name i.
     */
    private static final int[] NAMED_COLORS = { -1, -2560, -16711681, -32768, -16711936, -13395457, -4144960, -13382605, -13395457,
            -52429, -3375053 };

    /** Codes of the 35 emoticons; none is the start of another, so the shortest match is the right one. */
    private static final String[] EMOTICONS = { ":)", ":(", ":d", ":p", ";)", ":o", ":x", ":'(", ":@", ":s",
            ":$", ":|", ":*", ":-3", ";(", ";d", ";p", ":-?", ":-v", ":-w", ":-z", ":-&", ":-y", ":-x", ":-s",
            ":-p", ":-d", ":-*", ":-bye", ":-ok", ":-no", ":-hi", ":-lol", ":-cry", ":-ko" };

    /**
     * Order: emoticons 0 to 34, chat 35, loudspeaker 36, [c0] to [c10] 37 to 47, [link] 48, then
     * the eleven c# names 49 to 59.
     */
    public static TextToken[] tokens;

    /**
     * Maps each code to its token; a later token with the same code would replace the earlier one.
     */
    public static Hashtable byCode = new Hashtable();

    /** Token of the colour used for links in notices (FontMetrics.findLink). */
    public static TextToken link;

    public String code;

    /** code again, under the names some callers read. */
    public String text;

    public String word;

    public String action;

    public int imageId;

    public int width;

    public int color;

    public TextToken( String code, int imageId, int width, int color )
    {
        // One code fills all four names, so they always match.
        this.code = this.text = this.word = this.action = code;
        this.imageId = imageId;
        this.width = width;
        this.color = color;
    }

    static
    {
        int[] colors = { -1, -16777216, -65536, -2560, -16711936, -16711681, -16776961, -32768, -65281, -6488, -5592406 };
        // Size is the sum of the groups (35 + 2 + 11 + 1 + 11 = 60); a new token needs a matching
        // term here or the array overflows.
        TextToken[] all = new TextToken[EMOTICONS.length + 2 + colors.length + 1 + COLOR_NAMES.length];
        int n = 0;
        // the emoticons come first: the emoticon grid shows tokens 0..34
        for ( int i = 0; i < EMOTICONS.length; i++ )
            all[n++] = new TextToken( EMOTICONS[i], FIRST_EMOTICON + i, 14, 0 );
        all[n++] = new TextToken( ":-chat", CHAT_ICON, 12, 0 );
        // the world chat line starts with the loudspeaker (GameManager.handleLogMessage)
        all[n++] = new TextToken( ":-loa", LOA_ICON, 12, 0 );
        // colour switches [c0]..[c10]; TextStyle uses [c3] for headings and [c0] for body text
        for ( int i = 0; i < colors.length; i++ )
            all[n++] = new TextToken( "[c" + i + "]", 0, 0, colors[i] );
        // Links use the same cyan as [c5].
        link = new TextToken( "[link]", 0, 0, -16711681 );
        all[n++] = link;
        // colour switches c#<name> that item, stat, task and chat lines put in front of their runs
        for ( int i = 0; i < COLOR_NAMES.length; i++ )
            all[n++] = new TextToken( "c#" + COLOR_NAMES[i], 0, 0, NAMED_COLORS[i] );
        tokens = all;
        for ( int i = 0; i < tokens.length; i++ )
            byCode.put( tokens[i].code, tokens[i] );
    }
}
