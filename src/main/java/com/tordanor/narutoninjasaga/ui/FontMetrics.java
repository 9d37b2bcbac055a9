package com.tordanor.narutoninjasaga.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.Renderer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Measures and draws the rich text of one TextRenderer slot: plain text in the slot's BitmapFont,
 * emoticons and icons (TextToken with an image) as pictures, colour switches changing the colour
 * of the text after them. Widths and height are in pixels; positions are logical.
 */
public final class FontMetrics
{
    public int fontId;

    /** Line height in pixels, set by isReady(). */
    public int height;

    /** Pixel widths of measured plain strings. */
    public Hashtable widthCache = new Hashtable();

    /**
     * Glyph page image, loaded once on first use and shared by every instance. glyphsToPixmap
     * reads glyph coverage from it.
     */
    private static Pixmap page;

    public FontMetrics( int fontId )
    {
        this.fontId = fontId;
    }

    /**
     * A scale of zero or below counts as 1, so the divisions by scale never divide by zero.
     */
    private static int scale()
    {
        int s = GameData.getInstance().scale;
        return s > 0 ? s : 1;
    }

    private BitmapFont font()
    {
        return Graphics.getFont( ( byte ) fontId );
    }

    /** True once the slot's font exists; also updates height for the current scale. */
    public boolean isReady()
    {
        BitmapFont f = font();
        if ( f == null )
            return false;
        // Rounded up, so a line height of 17.2 becomes 18.
        height = ( int ) Math.ceil( f.getLineHeight() );
        return true;
    }

    // ------------------------------------------------------------------ tokens

    /** The token whose code text starts with (case ignored), or null. */
    public static TextToken findToken( String text )
    {
        String low = text.toLowerCase();
        // Prefixes of length 2 to 8 are tried shortest first, so a shorter code wins over a longer
        // one with the same start. Text under 2 characters never matches.
        for ( int j = 2; j <= 8 && j <= low.length(); j++ )
        {
            TextToken t = ( TextToken ) TextToken.byCode.get( low.substring( 0, j ) );
            if ( t != null )
                return t;
        }
        return null;
    }

    /** {index in TextToken.tokens, position} of the last colour switch in text, or null. */
    public static int[] findTokenIndex( String text )
    {
        String low = text.toLowerCase();
        int[] found = null;
        for ( int i = 0; i < TextToken.tokens.length; i++ )
        {
            TextToken t = TextToken.tokens[i];
            // Image tokens are skipped; only colour switches count.
            if ( t.imageId > 0 )
                continue;
            int pos = low.lastIndexOf( t.code );
            // The latest position wins. On a tie, the earlier entry in the token table is kept.
            if ( pos >= 0 && ( found == null || pos > found[1] ) )
                found = new int[] { i, pos };
        }
        return found;
    }

    /** The command token (code starting ":-") that text starts with, or null. */
    public static TextToken findCommand( String text )
    {
        TextToken t = findToken( text );
        // A command needs both the ":-" prefix and an image.
        return t != null && t.code.startsWith( ":-" ) && t.imageId > 0 ? t : null;
    }

    /** The link colour token when line holds one, or null. */
    public static TextToken findLink( String line )
    {
        return line != null && line.toLowerCase().indexOf( TextToken.link.code ) >= 0 ? TextToken.link : null;
    }

    // ------------------------------------------------------------------ measuring

    private int plainWidth( String s )
    {
        if ( s.length() == 0 )
            return 0;
        Integer w = ( Integer ) widthCache.get( s );
        if ( w == null )
        {
            // Past 500 entries the cache is emptied wholesale to bound its size. Later widths are
            // simply measured again.
            if ( widthCache.size() > 500 )
                widthCache.clear();
            w = Integer.valueOf( Graphics.measureText( fontId, s ) );
            widthCache.put( s, w );
        }
        return w.intValue();
    }

    /** Width of rich text in pixels: tokens count their own width, colour switches nothing. */
    public int getWidth( String text )
    {
        int width = 0;
        int start = 0;
        for ( int i = 0; i < text.length(); )
        {
            // Tokens are never matched starting at a space.
            TextToken t = text.charAt( i ) == ' ' ? null : findToken( text.substring( i ) );
            if ( t == null )
            {
                i++;
                continue;
            }
            // Plain widths are already in pixels, but token widths are logical and are scaled
            // here. A 12 unit token at scale 2 adds 24 px.
            width += plainWidth( text.substring( start, i ) ) + t.width * scale();
            i += t.code.length();
            start = i;
        }
        return width + plainWidth( text.substring( start ) );
    }

    /** Splits text at spaces and line breaks into lines at most limit logical units wide. */
    public Vector wrap( String text, int limit )
    {
        Vector lines = new Vector();
        int max = limit * scale();
        // Literal backslash-n counts as a line break. The -1 limit keeps empty paragraphs, so "a",
        // "", "b" come out of a double break.
        String[] paragraphs = text.replace( "\\n", "\n" ).split( "\n", -1 );
        for ( int p = 0; p < paragraphs.length; p++ )
        {
            String[] words = paragraphs[p].split( " ", -1 ); // -1: a trailing space (just typed) stays
            String line = "";
            for ( int i = 0; i < words.length; i++ )
            {
                String next = line.length() == 0 ? words[i] : line + " " + words[i];
                // The width test needs a non-empty line, so a single word wider than max gets its
                // own line unbroken.
                if ( line.length() > 0 && getWidth( next ) > max )
                {
                    lines.addElement( line );
                    line = words[i];
                }
                else
                    line = next;
            }
            // Every paragraph adds at least one line, even an empty one.
            lines.addElement( line );
        }
        return lines;
    }

    // ------------------------------------------------------------------ drawing

    /**
     * Draws rich text centred on the line y (see Graphics.drawText); align 0 puts x at the left,
     * 1 at the right, 2 in the middle. outline (ARGB, 0 for none) is drawn one pixel around the letters. Returns the
     * width in logical units.
     */
    public int drawMeasured( TextRenderer renderer, BitmapFont font, int color, int outline, Graphics g, String text, int x, int y,
            int align )
    {
        if ( font == null )
            font = font();
        if ( font == null || text == null )
            return 0;
        int s = scale();
        // Pixel width rounded up to logical units: 25 px at scale 2 gives 13.
        int width = ( getWidth( text ) + s - 1 ) / s;
        if ( align == 1 )
            x -= width;
        else if ( align == 2 )
            x -= width / 2;
        int px = x * s;
        int start = 0;
        // The loop runs to i == length so the last plain run gets drawn.
        for ( int i = 0; i <= text.length(); )
        {
            TextToken t = i == text.length() || text.charAt( i ) == ' ' ? null : findToken( text.substring( i ) );
            if ( t == null && i < text.length() )
            {
                i++;
                continue;
            }
            String run = text.substring( start, i );
            if ( run.length() > 0 )
            {
                drawRun( font, g, run, px, y, color, outline );
                px += plainWidth( run );
            }
            if ( t == null )
                break;
            if ( t.imageId > 0 )
            {
                // The image is centred in its logical slot, at px / s plus half the token width.
                Renderer.drawImage( g, t.imageId, 0, px / s + t.width / 2, y, Graphics.HCENTER | Graphics.VCENTER );
                px += t.width * s;
            }
            else
                color = t.color;
            i += t.code.length();
            start = i;
        }
        return width;
    }

    /** Plain text at the pixel x (relative to the translation) and logical y. */
    private void drawRun( BitmapFont font, Graphics g, String run, int px, int y, int color, int outline )
    {
        int s = scale();
        int lx = px / s;
        // The outline is drawn only when its alpha byte is non-zero. Four one-pixel offsets go
        // down first, then the letters on top.
        if ( ( outline >>> 24 ) != 0 )
        {
            g.drawText( fontId, font, run, lx - 1, y, 0, outline, 0F );
            g.drawText( fontId, font, run, lx + 1, y, 0, outline, 0F );
            g.drawText( fontId, font, run, lx, y - 1, 0, outline, 0F );
            g.drawText( fontId, font, run, lx, y + 1, 0, outline, 0F );
        }
        g.drawText( fontId, font, run, lx, y, 0, color, 0F );
    }

    public void draw( BitmapFont font, int color, int outline, Graphics g, String text, int x, int y, int align )
    {
        drawMeasured( null, font, color, outline, g, text, x, y, align );
    }

    /** Draws in the slot's own font (used when no BitmapFont was handed over). */
    public void drawWithoutFont( int color, int outline, Graphics g, String text, int x, int y, int align )
    {
        drawMeasured( null, font(), color, outline, g, text, x, y, align );
    }

    /** Draws character index of text again, one unit higher and in white, over text drawn at (x, y). */
    public void drawHighlightedChar( int index, Graphics g, String text, int x, int y, int align )
    {
        // An index outside the text draws nothing.
        if ( index < 0 || index >= text.length() )
            return;
        int s = scale();
        int width = ( getWidth( text ) + s - 1 ) / s;
        if ( align == 1 )
            x -= width;
        else if ( align == 2 )
            x -= width / 2;
        // The highlighted character's offset is the plain width of the text before it, rounded up
        // to logical units.
        int before = ( plainWidth( text.substring( 0, index ) ) + s - 1 ) / s;
        // Colour -1 is opaque white.
        g.drawText( fontId, font(), text.substring( index, index + 1 ), x + before, y - 1, 0, -1, 0F );
    }

    /**
     * Draws plain text into a pixmap: x and y are logical (the pixmap is at the current scale), y
     * the middle of the line, align as in drawMeasured; with outlined set the outline colour goes
     * one pixel around.
     */
    public void drawToPixmap( int color, int outline, Pixmap pixmap, String text, int x, int y, int align, boolean outlined )
    {
        BitmapFont font = font();
        if ( pixmap == null || font == null || text == null )
            return;
        if ( page == null )
            page = new Pixmap( Gdx.files.classpath( "com/badlogic/gdx/utils/lsans-15.png" ) );
        BitmapFont.BitmapFontData data = font.getData();
        int s = scale();
        // Only plain width is measured; tokens are not handled when drawing into a pixmap.
        int width = plainWidth( text );
        int px = x * s;
        // Scaled y less half the cap height, so y marks the middle of the letters.
        int py = y * s - ( int ) ( font.getCapHeight() / 2 );
        if ( align == 1 )
            px -= width;
        else if ( align == 2 )
            px -= width / 2;
        if ( outlined )
        {
            glyphsToPixmap( data, pixmap, text, px - 1, py, outline );
            glyphsToPixmap( data, pixmap, text, px + 1, py, outline );
            glyphsToPixmap( data, pixmap, text, px, py - 1, outline );
            glyphsToPixmap( data, pixmap, text, px, py + 1, outline );
        }
        glyphsToPixmap( data, pixmap, text, px, py, color );
    }

    private static void glyphsToPixmap( BitmapFont.BitmapFontData data, Pixmap pixmap, String text, int px, int py, int argb )
    {
        Color c = new Color();
        Color.argb8888ToColor( c, argb );
        float pen = px;
        for ( int i = 0; i < text.length(); i++ )
        {
            BitmapFont.Glyph glyph = data.getGlyph( text.charAt( i ) );
            if ( glyph == null )
                continue;
            if ( glyph.width > 0 && glyph.height > 0 )
            {
                // the glyph is tinted into its own pixmap, then scaled onto the target
                Pixmap one = new Pixmap( glyph.width, glyph.height, Pixmap.Format.RGBA8888 );
                for ( int gy = 0; gy < glyph.height; gy++ )
                    for ( int gx = 0; gx < glyph.width; gx++ )
                    {
                        // getPixel returns RGBA8888, so the low byte is the page's coverage
                        // (alpha) for this glyph pixel.
                        int a = page.getPixel( glyph.srcX + gx, glyph.srcY + gy ) & 0xFF;
                        // Coverage scales the tint's alpha: an opaque colour over coverage 128
                        // gives about 0.5.
                        one.drawPixel( gx, gy, Color.rgba8888( c.r, c.g, c.b, c.a * a / 255F ) );
                    }
                int dx = ( int ) ( pen + glyph.xoffset * data.scaleX );
                int dy = ( int ) ( py + ( glyph.yoffset + data.ascent ) * data.scaleY );
                // SourceOver blends glyph edges onto what the pixmap already holds.
                pixmap.setBlending( Pixmap.Blending.SourceOver );
                pixmap.drawPixmap( one, 0, 0, glyph.width, glyph.height, dx, dy, Math.round( glyph.width * data.scaleX ),
                        Math.round( glyph.height * data.scaleY ) );
                // Each glyph pixmap holds native memory, so it is freed right after use.
                one.dispose();
            }
            // Glyphs with no size, such as spaces, still advance the pen. Glyphs missing from the
            // font add nothing.
            pen += glyph.xadvance * data.scaleX;
        }
    }
}
