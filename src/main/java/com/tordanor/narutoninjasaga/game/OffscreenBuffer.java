package com.tordanor.narutoninjasaga.game;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.tordanor.narutoninjasaga.ui.GameView;

/**
 * An image: its pixels (pixmap, kept on the CPU side) and the texture made from them the first
 * time it is drawn. width and height are in pixels. release() frees only the texture, which is
 * made again on the next draw; dispose() frees both.
 */
public final class OffscreenBuffer
{
    public Pixmap pixmap;

    public Texture texture;

    public int width;

    public int height;

    /** width and height again, under the names some callers read (an image never changes size). */
    public int originX;

    public int originY;

    public int bufferWidth;

    public int bufferHeight;

    /** Time of the last draw, in ms; GameView releases animation buffers idle for 10 s. */
    public long lastUsed;

    public OffscreenBuffer( Pixmap pixmap )
    {
        this.pixmap = pixmap;
        this.width = this.originX = this.bufferWidth = pixmap.getWidth();
        this.height = this.originY = this.bufferHeight = pixmap.getHeight();
        this.lastUsed = System.currentTimeMillis();
    }

    /** A blank (fully transparent) image of w by h pixels. */
    public static OffscreenBuffer create( int w, int h )
    {
        // Sizes below 1 become 1 because a Pixmap needs at least one pixel, so create(0, 5) gives
        // a 1 by 5 image and width may differ from the w asked.
        Pixmap pm = new Pixmap( Math.max( 1, w ), Math.max( 1, h ), Pixmap.Format.RGBA8888 );
        // Blending is off so the fill writes the transparent colour as it is, rather than blending
        // it over what the memory holds.
        pm.setBlending( Pixmap.Blending.None );
        pm.setColor( 0 );
        pm.fill();
        // Blending is turned back on so later drawing on the image blends as usual.
        pm.setBlending( Pixmap.Blending.SourceOver );
        return new OffscreenBuffer( pm );
    }

    /** Decodes PNG (or JPEG/BMP) bytes; null when data is missing or not an image. */
    public static OffscreenBuffer decode( byte[] data )
    {
        if ( data == null || data.length == 0 )
            return null;
        try
        {
            // A Pixmap throws on bytes it cannot decode, and the catch turns that into null.
            return new OffscreenBuffer( new Pixmap( data, 0, data.length ) );
        }
        catch ( Exception e )
        {
            return null;
        }
    }

    /** The texture of the pixels, made on first use (must be called on the render thread). */
    public Texture getTexture()
    {
        // This stays null once dispose has run, because there are no pixels left to make a texture
        // from.
        if ( texture == null && pixmap != null )
            texture = new Texture( pixmap );
        return texture;
    }

    /** Frees the texture (on the render thread, through GameView) and keeps the pixels. */
    public void release()
    {
        if ( texture != null )
        {
            // The texture is queued for GameView to free on the render thread. The next getTexture
            // makes a fresh one from the kept pixmap.
            GameView.texturesToDispose.addElement( texture );
            texture = null;
        }
    }

    public void dispose()
    {
        // The texture is freed first. After dispose, getTexture returns null for good.
        release();
        if ( pixmap != null )
        {
            pixmap.dispose();
            pixmap = null;
        }
    }

    /**
     * A new image holding the w by h top-left part of src turned by transform: 90/180/270 turn it
     * clockwise, -360 mirrors it, and -90/-180/-270 turn it and then mirror it.
     */
    public static OffscreenBuffer rotate( OffscreenBuffer src, int w, int h, int transform )
    {
        if ( src == null || src.pixmap == null )
            return create( w, h );
        // Clamping to the source size keeps getPixel inside src.
        w = Math.min( w, src.width );
        h = Math.min( h, src.height );
        // -90 gives turn 90 with mirror, 450 gives turn 90, and -360 gives turn 0 with mirror
        // only.
        int turn = Math.abs( transform ) % 360;
        boolean mirror = transform < 0;
        boolean quarter = turn == 90 || turn == 270;
        // Quarter turns swap the sides: a 30 by 20 part turned 90 comes out 20 by 30.
        int dw = quarter ? h : w;
        int dh = quarter ? w : h;
        OffscreenBuffer out = create( dw, dh );
        // With blending off, every pixel is copied exactly, alpha included, instead of being
        // blended over transparency.
        out.pixmap.setBlending( Pixmap.Blending.None );
        for ( int y = 0; y < h; y++ )
        {
            for ( int x = 0; x < w; x++ )
            {
                int tx, ty;
                switch ( turn )
                {
                    case 90:
                        // With h = 20, pixel (0, 0) lands on (19, 0), so the top-left corner goes
                        // to the top-right: a clockwise turn.
                        tx = h - 1 - y;
                        ty = x;
                        break;
                    case 180:
                        tx = w - 1 - x;
                        ty = h - 1 - y;
                        break;
                    case 270:
                        tx = y;
                        ty = w - 1 - x;
                        break;
                    default:
                        tx = x;
                        ty = y;
                        break;
                }
                if ( mirror )
                    tx = dw - 1 - tx;
                out.pixmap.drawPixel( tx, ty, src.pixmap.getPixel( x, y ) );
            }
        }
        out.pixmap.setBlending( Pixmap.Blending.SourceOver );
        return out;
    }
}
