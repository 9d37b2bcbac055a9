package com.tordanor.narutoninjasaga.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Pixmap;
import com.tordanor.narutoninjasaga.game.FlagManager;
import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.OffscreenBuffer;
import com.tordanor.narutoninjasaga.game.Renderer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Second set of static image helpers: pictures stretched into boxes or scaled by percent,
 * plain colour boxes for negative ids, pixmap composition, icon sets, and the text input that
 * text fields open.
 */
public final class IconRenderer
{
    /**
     * Colours (ARGB) of the boxes drawn for negative ids: -1 is PALETTE[1], -23 is PALETTE[23].
     * Panels, list areas, selected rows, bar backgrounds and empty slots use them.
     */
    private static final int[] PALETTE = { 0x00000000, 0xFF000000, 0xC0101830, 0xB0203048, 0xFF2A3A58, 0xFF3A2A18,
            0xD0182438, 0x80F0C040, 0xFF1E2C44, 0xFF301010, 0xFF4A5A78, 0xC0101018, 0xFF5A4020, 0xFFD04020, 0xFF203850,
            0xFF284060, 0xB0081020, 0x60FFFFFF, 0xFF606060, 0xFF102040, 0xFF806030, 0xFF405080, 0xFF2C2C2C, 0x90304050 };

    /** The text input popup that is open, or null. */
    public static Popup current;

    private IconRenderer()
    {
    }

    private static int scale()
    {
        int s = GameData.getInstance().scale;
        return s > 0 ? s : 1;
    }

    // ------------------------------------------------------------------ drawing on a Graphics

    /**
     * Picture id (turned by transform) stretched into the w by h box at (x, y); a negative id
     * fills the box with the colour PALETTE[-id] instead.
     */
    public static void drawIcon( Graphics g, int id, int transform, int x, int y, int w, int h )
    {
        if ( w <= 0 || h <= 0 )
            return;
        if ( id < 0 )
        {
            // The palette wraps. Example: -24 is index 0 (fully transparent) and -25 is index 1.
            int c = PALETTE[-id % PALETTE.length];
            float oldAlpha = g.alpha;
            // fillRect ignores a colour's alpha byte, so it is folded into the opacity. Example:
            // 0xC0 scales the opacity by 192/255, about 0.75.
            g.alpha = oldAlpha * ( ( c >>> 24 ) / 255F );
            g.setColor( c );
            g.fillRect( x, y, w, h );
            g.alpha = oldAlpha;
            return;
        }
        OffscreenBuffer img = Renderer.regionOf( id );
        // A region of at most 1 by 1 pixel is not drawn.
        if ( img.width <= 1 && img.height <= 1 )
            return;
        // drawRegion takes an explicit size in pixels, so the logical box is scaled. Example: a
        // 20-unit box at scale 2 becomes 40 px.
        g.drawRegion( img, 0, 0, img.width, img.height, transform, x, y, w * scale(), h * scale(), Graphics.TOP | Graphics.LEFT );
    }

    /** Picture id at percent of its size, top-left at (x, y). */
    public static void drawIcon( Graphics g, int id, int transform, int x, int y, int percent )
    {
        drawIcon( g, id, transform, x, y, percent, ( byte ) ( Graphics.TOP | Graphics.LEFT ) );
    }

    /** Picture id at percent of its size, placed at (x, y) by anchor. */
    public static void drawIcon( Graphics g, int id, int transform, int x, int y, int percent, byte anchor )
    {
        OffscreenBuffer img = Renderer.regionOf( id );
        if ( percent <= 0 || ( img.width <= 1 && img.height <= 1 ) )
            return;
        // Quarter turns, mirrored ones included, swap the box. Example: 100 by 60 at 50% and
        // transform 90 is drawn 30 wide and 50 high.
        boolean turned = Math.abs( transform ) % 360 == 90 || Math.abs( transform ) % 360 == 270;
        // The percent applies to the pixel size and is not multiplied by the scale.
        int w = img.width * percent / 100;
        int h = img.height * percent / 100;
        g.drawRegion( img, 0, 0, img.width, img.height, transform, x, y, turned ? h : w, turned ? w : h, anchor );
    }

    /**
     * The part (sx, sy, sw, sh) of img, in logical units, stretched to w by h pixels and placed at
     * (x, y) by anchor.
     */
    public static void drawImage( Graphics g, OffscreenBuffer img, int sx, int sy, int sw, int sh, int transform, int x, int y,
            int w, int h, int anchor )
    {
        if ( img == null )
            return;
        int s = scale();
        // The source is given in logical units and is cut at the image edge. Example: sx 10, sw 40
        // at scale 2 on a 70-pixel-wide image gives sx 20, width min(80, 50) = 50.
        g.drawRegion( img, sx * s, sy * s, Math.min( sw * s, img.width - sx * s ), Math.min( sh * s, img.height - sy * s ), transform,
                x, y, w, h, anchor );
    }

    // ------------------------------------------------------------------ composing pixmaps

    /** Copies src onto dst with its top-left at the pixel (x, y). */
    public static void drawPixmap( Pixmap dst, Pixmap src, int x, int y, Pixmap.Blending blending )
    {
        if ( dst == null || src == null )
            return;
        dst.setBlending( blending );
        dst.drawPixmap( src, x, y );
        // Blending is always set back to SourceOver afterwards.
        dst.setBlending( Pixmap.Blending.SourceOver );
    }

    /** Copies the srcW by srcH top-left part of src onto dst, stretched to the w by h box at (x, y). */
    public static void drawPixmapScaled( Pixmap dst, Pixmap src, int srcW, int srcH, int x, int y, int w, int h,
            Pixmap.Blending blending )
    {
        if ( dst == null || src == null || w <= 0 || h <= 0 )
            return;
        dst.setBlending( blending );
        // The source part is limited to the size of src.
        dst.drawPixmap( src, 0, 0, Math.min( srcW, src.getWidth() ), Math.min( srcH, src.getHeight() ), x, y, w, h );
        dst.setBlending( Pixmap.Blending.SourceOver );
    }

    /**
     * Repeats src from (x, y) over w pixels to the right (when h is 0) or over h pixels down (when w
     * is 0), or over the whole w by h box.
     */
    public static void drawPixmapTiled( Pixmap dst, Pixmap src, int x, int y, int w, int h, Pixmap.Blending blending )
    {
        if ( dst == null || src == null )
            return;
        int sw = Math.max( 1, src.getWidth() );
        int sh = Math.max( 1, src.getHeight() );
        // A size of 0 or less means one tile. The last tile is cropped, not stretched. Example: a
        // 16-wide tile over 40 px draws at 0, 16 and 32, the last 8 px wide.
        if ( w <= 0 )
            w = sw;
        if ( h <= 0 )
            h = sh;
        dst.setBlending( blending );
        for ( int dy = 0; dy < h; dy += sh )
            for ( int dx = 0; dx < w; dx += sw )
                dst.drawPixmap( src, 0, 0, Math.min( sw, w - dx ), Math.min( sh, h - dy ), x + dx, y + dy,
                        Math.min( sw, w - dx ), Math.min( sh, h - dy ) );
        dst.setBlending( Pixmap.Blending.SourceOver );
    }

    /** A new image holding img stretched to w by h pixels. */
    public static OffscreenBuffer scaleImage( OffscreenBuffer img, int w, int h )
    {
        // With no source pixmap the result is a blank w by h image.
        OffscreenBuffer out = OffscreenBuffer.create( w, h );
        if ( img != null && img.pixmap != null )
        {
            // Blending None replaces the destination pixels, transparency included. The BiLinear
            // filter stays set on the new pixmap.
            out.pixmap.setBlending( Pixmap.Blending.None );
            out.pixmap.setFilter( Pixmap.Filter.BiLinear );
            out.pixmap.drawPixmap( img.pixmap, 0, 0, img.width, img.height, 0, 0, out.width, out.height );
            out.pixmap.setBlending( Pixmap.Blending.SourceOver );
        }
        return out;
    }

    // ------------------------------------------------------------------ names used in some files

    public static void drawTiled( Graphics g, int id, int transform, int x, int y, int w, int h )
    {
        drawIcon( g, id, transform, x, y, w, h );
    }

    public static void drawRect( Graphics g, int id, int transform, int x, int y, int w, int h )
    {
        drawIcon( g, id, transform, x, y, w, h );
    }

    public static void drawHighlight( Graphics g, int id, int transform, int x, int y, int w, int h )
    {
        drawIcon( g, id, transform, x, y, w, h );
    }

    public static void drawBadge( Graphics g, int id, int transform, int x, int y, int w, int h )
    {
        drawIcon( g, id, transform, x, y, w, h );
    }

    public static void drawBox( Graphics g, int id, int transform, int x, int y, int w, int h )
    {
        drawIcon( g, id, transform, x, y, w, h );
    }

    public static void drawFrame( Graphics g, int id, int transform, int x, int y, int w, int h )
    {
        drawIcon( g, id, transform, x, y, w, h );
    }

    public static void drawSprite( Graphics g, int id, int transform, int x, int y, int w, int h )
    {
        drawIcon( g, id, transform, x, y, w, h );
    }

    public static void drawSprite( Graphics g, int id, int transform, int x, int y, int percent )
    {
        drawIcon( g, id, transform, x, y, percent );
    }

    public static void drawImage( Graphics g, int id, int transform, int x, int y, int w, int h )
    {
        drawIcon( g, id, transform, x, y, w, h );
    }

    public static void draw( Graphics g, int id, int transform, int x, int y, int percent, byte anchor )
    {
        drawIcon( g, id, transform, x, y, percent, anchor );
    }

    public static void drawIcon( Pixmap dst, Pixmap src, int x, int y, Pixmap.Blending blending )
    {
        drawPixmap( dst, src, x, y, blending );
    }

    public static void showHint( TextField field, String text, String hint )
    {
        showInput( field, text, hint );
    }

    public static void openInput( TextField field, String text, String hint )
    {
        showInput( field, text, hint );
    }

    // ------------------------------------------------------------------ resources

    /** A file shipped with the program (classpath path such as "/4.png"). */
    public static Resource openResource( String path )
    {
        InputStream in = IconRenderer.class.getResourceAsStream( path );
        // A missing file throws instead of returning null.
        if ( in == null )
            throw new IllegalArgumentException( "no resource " + path );
        return new Resource( in );
    }

    /** The icon set in pack name, as a table of Short id to image; empty when the pack has none. */
    public static Hashtable load( String name )
    {
        Hashtable set = new Hashtable();
        Hashtable pack = PackReader.load( name );
        if ( pack == null )
            return set;
        for ( Enumeration e = pack.keys(); e.hasMoreElements(); )
        {
            Object key = e.nextElement();
            // Entries whose bytes do not decode are left out of the set.
            OffscreenBuffer img = OffscreenBuffer.decode( ( byte[] ) pack.get( key ) );
            if ( img != null )
                set.put( key, img );
        }
        return set;
    }

    /** Disposes every image of the table and empties it. */
    public static void flush( Hashtable images )
    {
        if ( images == null )
            return;
        for ( Enumeration e = images.elements(); e.hasMoreElements(); )
        {
            Object o = e.nextElement();
            if ( o instanceof OffscreenBuffer )
                ( ( OffscreenBuffer ) o ).dispose();
        }
        images.clear();
    }

    /** Disposes every image and image table in the list and empties it. */
    public static void flush( Vector images )
    {
        if ( images == null )
            return;
        for ( int i = 0; i < images.size(); i++ )
        {
            Object o = images.elementAt( i );
            // Nested tables are disposed image by image and emptied too.
            if ( o instanceof Hashtable )
                flush( ( Hashtable ) o );
            else if ( o instanceof OffscreenBuffer )
                ( ( OffscreenBuffer ) o ).dispose();
        }
        images.removeAllElements();
    }

    // ------------------------------------------------------------------ text input

    /**
     * Starts editing field. On desktop the keys reach the focused field through InputHandler, so
     * the field only gets the focus; on phones the system text dialog opens and its result is
     * put into the field by Popup.refresh on the next frame.
     */
    public static void showInput( TextField field, String text, String hint )
    {
        if ( field == null )
            return;
        // The focus is set first, so on desktop the keys reach the field even though nothing else
        // happens.
        field.focused = true;
        // setting 9 at 0 chooses the on-screen keyboard
        GameClient host = GameData.getInstance().messageBox;
        // The on-screen keyboard opens only when none is open, and then no system dialog opens.
        if ( FlagManager.getInstance().getValue( 9 ) == 0 && host != null && host.activeKeyboard == null )
        {
            host.activeKeyboard = new VietnameseKeyboard( host, field, true );
            host.showScreen( host.activeKeyboard );
            return;
        }
        if ( Gdx.app == null || Gdx.app.getType() == Application.ApplicationType.Desktop
                || Gdx.app.getType() == Application.ApplicationType.HeadlessDesktop )
            return;
        // The earlier dialog is closed so a late result from it is dropped.
        if ( current != null )
            current.close();
        current = new Popup( field );
        // The hint serves as both title and hint. null values become "".
        Gdx.input.getTextInput( current, hint == null ? "" : hint, text == null ? "" : text, hint == null ? "" : hint );
    }

    /** A file read whole. */
    public static final class Resource
    {
        private final InputStream in;

        Resource( InputStream in )
        {
            this.in = in;
        }

        public byte[] readAll()
        {
            try
            {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ( ( n = in.read( buf ) ) > 0 )
                    out.write( buf, 0, n );
                in.close();
                return out.toByteArray();
            }
            catch ( Exception e )
            {
                // Any read failure gives an empty array rather than an exception.
                return new byte[0];
            }
        }
    }

    /** The system text dialog opened for a field; its text is applied on the render thread. */
    public static final class Popup implements Input.TextInputListener
    {
        private final TextField field;
        private String result;
        private boolean closed;

        Popup( TextField field )
        {
            this.field = field;
        }

        @Override
        public void input( String text )
        {
            // Only stored here; the field is changed in refresh().
            result = text;
        }

        @Override
        public void canceled()
        {
            closed = true;
        }

        /** Called every frame: puts the entered text into the field once it has arrived. */
        public void refresh()
        {
            if ( result != null )
            {
                field.setText( result );
                result = null;
                // A result is applied once, and the popup then counts as closed.
                closed = true;
            }
            // current is cleared only while it is still this popup, so a newer one stays.
            if ( closed && current == this )
                current = null;
        }

        /** Forgets the dialog; text entered later is dropped. */
        public void close()
        {
            closed = true;
            // Dropping the pending result keeps refresh() from applying it later.
            result = null;
            if ( current == this )
                current = null;
        }
    }
}
