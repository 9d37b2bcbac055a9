package com.tordanor.narutoninjasaga.game;

import com.tordanor.narutoninjasaga.engine.Assets;
import com.tordanor.narutoninjasaga.ui.Graphics;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Draws images by id and keeps them cached. Every id names a picture in the image pack; the
 * pictures are stored at the current scale, so one logical unit is `scale` pixels. UI images go
 * to primaryCache, world sprite parts to secondaryCache and map-object sheets to spriteCache
 * (all keyed by Short id). An id with no data draws nothing.
 */
public final class Renderer
{
    public static Hashtable primaryCache = new Hashtable();

    public static Hashtable secondaryCache = new Hashtable();

    public static Hashtable spriteCache = new Hashtable();

    /** Images of the icon set that the game screen loads in the background (see IconRenderer.load). */
    public static Hashtable imageCache = new Hashtable();

    /** Ids that the cache trimming in GameManager never drops. */
    public static HashSet primaryKeep = new HashSet();

    public static HashSet secondaryKeep = new HashSet();

    private static OffscreenBuffer blank;

    private Renderer()
    {
    }

    private static int scale()
    {
        int s = GameData.getInstance().scale;
        // A scale of 0 or below counts as 1, so textureWidth never divides by zero.
        return s > 0 ? s : 1;
    }

    /** Reads and decodes picture id from the image pack; null when it has none. */
    private static OffscreenBuffer read( int id )
    {
        return OffscreenBuffer.decode( Assets.getImage( id ) );
    }

    private static OffscreenBuffer cached( Hashtable cache, int id )
    {
        // The key is the id cut to a short: 32768 becomes -32768, and 65537 shares the entry of 1.
        Short key = Short.valueOf( ( short ) id );
        OffscreenBuffer img = ( OffscreenBuffer ) cache.get( key );
        if ( img == null )
        {
            img = read( id );
            // Failed reads are not cached, so a missing picture is looked up in the pack again on
            // every call.
            if ( img != null )
                cache.put( key, img );
        }
        return img;
    }

    /** A 1x1 transparent stand-in for pictures that are missing. */
    private static OffscreenBuffer blank()
    {
        // One blank image is shared by every miss and never made again, so disposing it would
        // break later misses.
        if ( blank == null )
            blank = OffscreenBuffer.create( 1, 1 );
        return blank;
    }

    /** The UI picture id (never null: a blank 1x1 image when the pack has none). */
    public static OffscreenBuffer regionOf( int id )
    {
        OffscreenBuffer img = cached( primaryCache, id );
        return img != null ? img : blank();
    }

    /** A private copy of picture id, which the caller disposes. */
    public static OffscreenBuffer regionOfItem( int id )
    {
        OffscreenBuffer img = read( id );
        // Unlike regionOf, the result is neither cached nor shared, so disposing it affects
        // nothing else.
        return img != null ? img : OffscreenBuffer.create( 1, 1 );
    }

    /** Width of an image in logical units. */
    public static int textureWidth( OffscreenBuffer img )
    {
        // Integer division: a 25-pixel image at scale 2 is 12 units wide.
        return img == null ? 0 : img.width / scale();
    }

    public static int textureHeight( OffscreenBuffer img )
    {
        return img == null ? 0 : img.height / scale();
    }

    /** UI picture id at (x, y) by anchor, turned by transform (see Graphics). */
    public static void drawImage( Graphics g, int id, int transform, int x, int y, int anchor )
    {
        OffscreenBuffer img = cached( primaryCache, id );
        // A missing picture draws nothing here, whereas regionOf would return the blank.
        if ( img != null )
            g.drawRegion( img, 0, 0, img.width, img.height, transform, x, y, anchor );
    }

    /** World sprite part id at (x, y) by anchor, turned by transform. */
    public static void drawSprite( Graphics g, int id, int transform, int x, int y, int anchor )
    {
        OffscreenBuffer img = cached( secondaryCache, id );
        if ( img != null )
            g.drawRegion( img, 0, 0, img.width, img.height, transform, x, y, anchor );
    }

    /**
     * Frame `frame` of the map-object sheet id, whose frames of w by h logical units are stacked
     * top to bottom; drawn with its bottom centre at (x, y).
     */
    public static void drawSprite( Graphics g, int id, int frame, int x, int y, int w, int h )
    {
        OffscreenBuffer img = cached( spriteCache, id );
        if ( img == null || w <= 0 || h <= 0 )
            return;
        int s = scale();
        // Counts the whole frames that fit: a sheet 192 pixels tall with h 32 at scale 2 holds 3.
        // It is at least 1, so a short sheet still draws its top.
        int frames = Math.max( 1, img.height / ( h * s ) );
        // Wraps any frame, negatives included, into 0..frames-1: frame -1 of 3 is 2, and frame 4
        // is 1.
        int f = ( ( frame % frames ) + frames ) % frames;
        // The source width is clamped so a w wider than the sheet reads no further than its edge.
        g.drawRegion( img, 0, f * h * s, Math.min( w * s, img.width ), h * s, 0, x, y, Graphics.HCENTER | Graphics.BOTTOM );
    }

    /**
     * Sprite part id placed at (x, y) by anchor and turned by transform, or by any angle in
     * degrees while g.rotateEnabled is set; returns its logical width and height.
     */
    public static short[] drawRotated( Graphics g, int id, int transform, int x, int y, int anchor )
    {
        OffscreenBuffer img = cached( secondaryCache, id );
        if ( img == null )
            return new short[] { 0, 0 };
        g.drawRegion( img, 0, 0, img.width, img.height, transform, x, y, anchor );
        // The size is in logical units, cut to short.
        return new short[] { ( short ) textureWidth( img ), ( short ) textureHeight( img ) };
    }

    /** Like drawRotated, centred on (x, y), with the turned picture mirrored. */
    public static short[] drawFlipped( Graphics g, int id, int transform, int x, int y )
    {
        // flipped is toggled, not set, so a part drawn while already mirrored comes out
        // unmirrored. The old value is restored afterwards.
        boolean old = g.flipped;
        g.flipped = !old;
        short[] size = drawRotated( g, id, transform, x, y, Graphics.HCENTER | Graphics.VCENTER );
        g.flipped = old;
        return size;
    }

    /**
     * A w by h box from two pictures: capId at the left, fillId stretched over the middle and
     * capId mirrored at the right.
     */
    public static void drawBox( Graphics g, int capId, int fillId, int x, int y, int w, int h )
    {
        OffscreenBuffer cap = cached( primaryCache, capId );
        OffscreenBuffer fill = cached( primaryCache, fillId );
        int s = scale();
        // Each cap is at most half the box, so the two never overlap: w 10 with an 8-unit cap
        // gives capW 5.
        int capW = cap == null ? 0 : Math.min( textureWidth( cap ), w / 2 );
        // The middle is drawn first so the caps cover its ends. It is skipped when the caps
        // already fill the width.
        if ( fill != null && w - 2 * capW > 0 )
            g.drawRegion( fill, 0, 0, fill.width, fill.height, 0, x + capW, y, ( w - 2 * capW ) * s, h * s, Graphics.TOP | Graphics.LEFT );
        if ( cap != null && capW > 0 )
        {
            g.drawRegion( cap, 0, 0, capW * s, cap.height, 0, x, y, capW * s, h * s, Graphics.TOP | Graphics.LEFT );
            // Transform -360 mirrors the left cap to make the right one.
            g.drawRegion( cap, 0, 0, capW * s, cap.height, -360, x + w - capW, y, capW * s, h * s, Graphics.TOP | Graphics.LEFT );
        }
    }

    /** Picture id repeated from (x, y) to the right over length logical units. */
    public static void drawBar( Graphics g, int id, int x, int y, int length )
    {
        OffscreenBuffer img = cached( primaryCache, id );
        if ( img == null )
            return;
        // The step is at least 1, so a picture under one unit wide cannot loop forever.
        int step = Math.max( 1, textureWidth( img ) );
        for ( int dx = 0; dx < length; dx += step )
        {
            // The last copy is cut to what remains: length 25 with step 10 draws 10, 10 and 5.
            int part = Math.min( step, length - dx );
            g.drawRegion( img, 0, 0, part * scale(), img.height, 0, x + dx, y, Graphics.TOP | Graphics.LEFT );
        }
    }

    /**
     * The part (sx, sy, sw, sh), in logical units, of picture id stretched to w by h pixels and
     * placed at (x, y) by anchor.
     */
    public static void drawPanel( Graphics g, int id, int transform, int x, int y, int w, int h, int sx, int sy, int sw, int sh,
            int anchor )
    {
        OffscreenBuffer img = cached( primaryCache, id );
        if ( img == null )
            return;
        int s = scale();
        // The start stays on the picture and the size stays within what is left, so an oversized
        // part is cut at the edge.
        int srcX = Math.min( sx * s, img.width - 1 );
        int srcY = Math.min( sy * s, img.height - 1 );
        int srcW = Math.min( sw * s, img.width - srcX );
        int srcH = Math.min( sh * s, img.height - srcY );
        g.drawRegion( img, srcX, srcY, srcW, srcH, transform, x, y, w, h, anchor );
    }

    // ------------------------------------------------------------------ names used in some files

    public static OffscreenBuffer getSprite( int id )
    {
        return regionOf( id );
    }

    public static void drawIcon( Graphics g, int id, int transform, int x, int y, int anchor )
    {
        drawSprite( g, id, transform, x, y, anchor );
    }

    public static void drawOverlay( Graphics g, int id, int transform, int x, int y, int anchor )
    {
        drawSprite( g, id, transform, x, y, anchor );
    }

    public static void drawAnimation( Graphics g, int id, int transform, int x, int y, int anchor )
    {
        drawSprite( g, id, transform, x, y, anchor );
    }

    public static void drawEffect( Graphics g, int id, int transform, int x, int y, int anchor )
    {
        drawSprite( g, id, transform, x, y, anchor );
    }

    public static void drawFrame( Graphics g, int id, int transform, int x, int y, int anchor )
    {
        drawSprite( g, id, transform, x, y, anchor );
    }

    public static void draw( Graphics g, int id, int transform, int x, int y, int anchor )
    {
        drawSprite( g, id, transform, x, y, anchor );
    }

    public static void drawBar( Graphics g, int id, int transform, int x, int y, int anchor )
    {
        drawImage( g, id, transform, x, y, anchor );
    }

    public static void drawRegion( Graphics g, int capId, int fillId, int x, int y, int w, int h )
    {
        drawBox( g, capId, fillId, x, y, w, h );
    }

    public static void drawCooldownBar( Graphics g, int id, int transform, int x, int y, int w, int h, int sx, int sy, int sw,
            int sh, int anchor )
    {
        drawPanel( g, id, transform, x, y, w, h, sx, sy, sw, sh, anchor );
    }

    /** Disposes the map-object sheets not drawn in the last 10 seconds. */
    public static void clearUnused()
    {
        long now = System.currentTimeMillis();
        // Keys are gathered first and removed afterwards, so the key set is never changed while it
        // is iterated.
        Vector old = new Vector();
        for ( Iterator it = spriteCache.keySet().iterator(); it.hasNext(); )
        {
            Object key = it.next();
            OffscreenBuffer img = ( OffscreenBuffer ) spriteCache.get( key );
            // Null entries are dropped too. lastUsed is set when a sheet is drawn, and 10000 ms is
            // the 10 s limit.
            if ( img == null || now - img.lastUsed > 10000 )
                old.addElement( key );
        }
        for ( int i = 0; i < old.size(); i++ )
        {
            OffscreenBuffer img = ( OffscreenBuffer ) spriteCache.remove( old.elementAt( i ) );
            // The image is disposed only after it has left the cache, so the cache never holds a
            // disposed image.
            if ( img != null )
                img.dispose();
        }
    }
}
