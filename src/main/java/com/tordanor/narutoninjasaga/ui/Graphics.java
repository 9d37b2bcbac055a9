package com.tordanor.narutoninjasaga.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.OffscreenBuffer;

import java.util.HashMap;
import java.util.Vector;

/**
 * Drawing context of a GameView: a SpriteBatch (plus the ShapeRenderer GameView begins) over the
 * y-down camera. Callers work in logical units; every position is multiplied by the canvas scale
 * here, while image source rectangles and explicit destination sizes are in pixels.
 *
 * Transforms are angles: 0 none, 90/180/270 clockwise turns, -360 mirror, -90/-180/-270 the turn
 * followed by a mirror. While rotateEnabled is set the transform is a free angle in degrees.
 * Anchors are the J2ME ones: HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8, TOP 16, BOTTOM 32 (0 = TOP|LEFT).
 * Text alignment: 0 left, 1 right, 2 centre.
 */
public final class Graphics
{
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;

    /** Set while the game screen idles; text stays visible unless hideText is also set. */
    public static boolean afk;

    /** Hides all text while the game screen is shown (read by TextRenderer). */
    public static boolean hideText;

    private static boolean ready;
    private static Texture whitePixel;
    private static BitmapFont baseFont;
    private static final HashMap fontCache = new HashMap();
    private static final Vector boldFonts = new Vector();
    private static final GlyphLayout glyphs = new GlyphLayout();

    /** Logical line heights of the seven TextRenderer slots. */
    private static final int[] SLOT_HEIGHTS = { 12, 12, 11, 13, 11, 10, 14 };

    public GameView owner;
    private SpriteBatch batch;
    public ShapeRenderer shapeRenderer;
    public FrameBuffer offscreen;
    public boolean sceneActive;

    public int translateX;
    public int translateY;
    /** The translation again, under the names some callers read (kept equal to translateX/Y). */
    public int originX;
    public int originY;
    public int offsetX;
    public int offsetY;

    public int clipX;
    public int clipY;
    public int clipWidth;
    public int clipHeight;
    /** The clip size again, under the names some callers read. */
    public int maxWidth;
    public int maxHeight;
    private boolean clipEmpty;

    private int color = 0xFF000000;
    public float alpha = 1.0F;
    private int tint = -1;
    private boolean highlight;
    private float glow;
    private float rotation;
    public boolean rotateEnabled;
    /** rotateEnabled under the names some callers set; any of the three makes transforms angles. */
    public boolean rotating;
    public boolean blend;
    /** While set, images are drawn mirrored once more. */
    public boolean flipped;

    private final Vector states = new Vector();
    private final Rectangle area = new Rectangle();
    private final Rectangle scissor = new Rectangle();

    public Graphics( GameView owner )
    {
        this.owner = owner;
        this.batch = new SpriteBatch();
        this.shapeRenderer = new ShapeRenderer();
        if ( owner != null && owner.camera != null )
        {
            this.batch.setProjectionMatrix( owner.camera.combined );
            this.shapeRenderer.setProjectionMatrix( owner.camera.combined );
        }
    }

    // ------------------------------------------------------------------ shared resources

    /** Builds the shared white pixel and the base font; safe to call again after a context loss. */
    public static void prepare()
    {
        // Cleared first so the frame only clears while the resources are being rebuilt.
        ready = false;
        if ( whitePixel != null )
            whitePixel.dispose();
        if ( baseFont != null )
            baseFont.dispose();
        Pixmap pm = new Pixmap( 1, 1, Pixmap.Format.RGBA8888 );
        pm.setColor( Color.WHITE );
        pm.fill();
        whitePixel = new Texture( pm );
        pm.dispose();
        // Cached fonts draw from the base font's regions, which are about to be replaced, so every
        // one is dropped.
        fontCache.clear();
        boldFonts.clear();
        // Flipped glyphs, because the camera is y-down.
        baseFont = new BitmapFont( true );
        baseFont.setUseIntegerPositions( true );
        ready = true;
        // the built-in font is there at once, so every TextRenderer slot can use it now
        TextRenderer.refreshSlots();
    }

    /**
     * True while prepare() has not built the shared resources yet (or is rebuilding them);
     * GameView then only clears the frame instead of drawing.
     */
    public static boolean isInitialized()
    {
        return !ready;
    }

    private static int scale()
    {
        int s = GameData.getInstance().scale;
        // A scale of 0 or below counts as 1.
        return s > 0 ? s : 1;
    }

    /** Width of the screen in camera pixels. */
    public static int viewWidth()
    {
        return GameData.getInstance().screenWidth * scale();
    }

    /** Height of the screen in camera pixels. */
    public static int viewHeight()
    {
        return GameData.getInstance().screenHeight * scale();
    }

    // ------------------------------------------------------------------ fonts

    private static BitmapFont font( boolean bold, float pixelHeight )
    {
        if ( baseFont == null )
            return null;
        // Heights below 4 px are raised to 4.
        if ( pixelHeight < 4 )
            pixelHeight = 4;
        // Fonts are cached by bold flag and whole pixel height. Example: 12.5 px makes key "r12",
        // and it shares the font and scale of whichever 12.x height was requested first.
        String key = ( bold ? "b" : "r" ) + ( int ) pixelHeight;
        BitmapFont f = ( BitmapFont ) fontCache.get( key );
        if ( f == null )
        {
            // Each size gets its own font data (the scale lives there) over the one shared page.
            BitmapFont.BitmapFontData data = new BitmapFont.BitmapFontData( baseFont.getData().fontFile, true );
            f = new BitmapFont( data, baseFont.getRegions(), true );
            // Example: a 24 px request gets scale 24 divided by the base font's line height.
            float s = pixelHeight / baseFont.getLineHeight();
            f.getData().setScale( s );
            f.setUseIntegerPositions( true );
            if ( bold )
                boldFonts.addElement( f );
            fontCache.put( key, f );
        }
        return f;
    }

    /** Font of TextRenderer slot index (0..6), sized to the slot's line height. */
    public static BitmapFont getFont( byte index )
    {
        // Out-of-range slots fall back to slot 0. Slots 1 and 3 are bold.
        int i = index < 0 || index >= SLOT_HEIGHTS.length ? 0 : index;
        // Example: slot 6 at scale 2 is 14 * 2 = 28 px high.
        return font( i == 1 || i == 3, SLOT_HEIGHTS[i] * scale() );
    }

    /**
     * Font of the given size: 0..6 are the TextRenderer slots (as getFont(byte)), below 50 the
     * line height in pixels at scale 2 (getFont(24) is 12 logical units high), from 50 up a
     * percentage of the regular text size (getFont(80)).
     */
    public static BitmapFont getFont( int size )
    {
        // Sizes 0..6 are taken as slots, so getFont(5) is slot 5 and not a 5-unit font.
        if ( size >= 0 && size < SLOT_HEIGHTS.length )
            return getFont( ( byte ) size );
        return getFont( ( float ) size );
    }

    public static BitmapFont getFont( float size )
    {
        if ( size >= 50 )
            return getSizedFont( ( int ) size );
        // Example: size 24 at scale 3 gives 24 * 3 / 2 = 36 px.
        return font( false, size * scale() / 2F );
    }

    public static BitmapFont boldFont( int size )
    {
        return font( true, size * scale() / 2F );
    }

    public static BitmapFont regularFont( int size )
    {
        return font( false, size * scale() / 2F );
    }

    /** Font at percent of the regular slot size (getSizedFont(75) is three quarters). */
    public static BitmapFont getSizedFont( int percent )
    {
        // Example: getSizedFont(75) at scale 2 gives 12 * 2 * 75 / 100 = 18 px.
        return font( false, SLOT_HEIGHTS[0] * scale() * percent / 100F );
    }

    /** Width in pixels of text in the font of TextRenderer slot fontId. */
    public static int measureText( int fontId, String text )
    {
        BitmapFont f = getFont( ( byte ) fontId );
        if ( f == null || text == null )
            return 0;
        synchronized ( glyphs )
        {
            glyphs.setText( f, text );
            // Rounded up so a fractional width never measures short.
            return ( int ) Math.ceil( glyphs.width );
        }
    }

    public static GlyphLayout measureText( int fontId, BitmapFont font, String text )
    {
        // Returns a new layout on every call, so callers may keep it. A null font falls back to
        // the slot's font.
        GlyphLayout layout = new GlyphLayout();
        if ( font == null )
            font = getFont( ( byte ) fontId );
        if ( font != null && text != null )
            layout.setText( font, text );
        return layout;
    }

    /**
     * Draws one line of text at the logical point (x, y), y being the middle of the capital
     * letters (callers centre text in a row by passing the row's middle). align: 0 left, 1 right,
     * 2 centre. color is ARGB. size, when above 0, multiplies the font's own scale.
     */
    public void drawText( int fontIndex, BitmapFont font, String text, int x, int y, int align, int color, float size )
    {
        if ( font == null || text == null || text.length() == 0 || !canDraw() )
            return;
        float oldX = font.getData().scaleX, oldY = font.getData().scaleY;
        if ( size > 0 )
            font.getData().setScale( oldX * size, oldY * size );
        try
        {
            glyphs.setText( font, text );
            float px = ( x + translateX ) * scale();
            // A logical y is the middle of the capitals, so half the cap height is taken off.
            float py = ( y + translateY ) * scale() - font.getCapHeight() / 2;
            if ( align == 1 )
                px -= glyphs.width;
            else if ( align == 2 )
                px -= glyphs.width / 2;
            Color c = new Color();
            Color.argb8888ToColor( c, color );
            // The opacity multiplies the colour's own alpha byte.
            c.a *= alpha;
            font.setColor( c );
            font.draw( batch, text, px, py );
            // Bold is faked by drawing the text a second time one pixel to the right.
            if ( boldFonts.contains( font ) )
                font.draw( batch, text, px + 1, py );
        }
        finally
        {
            // Cached fonts are shared between callers, so a temporary size scale must be undone
            // even if drawing throws.
            if ( size > 0 )
                font.getData().setScale( oldX, oldY );
        }
    }

    // ------------------------------------------------------------------ state

    public SpriteBatch getBatch()
    {
        return batch;
    }

    private boolean canDraw()
    {
        // Nothing is drawn outside batch begin/end or while the clip is empty.
        return batch.isDrawing() && !clipEmpty;
    }

    /** Clears the frame to black; called once per frame before drawing. */
    public void clearScreen()
    {
        Gdx.gl.glClearColor( 0F, 0F, 0F, 1F );
        Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );
        // Every frame starts at no translation, with the saved states dropped and the drawing
        // state reset.
        sceneActive = true;
        setTranslation( 0, 0 );
        states.removeAllElements();
        reset();
    }

    /** Offscreen target used while setting 18 keeps drawing off screen. */
    public void createOffscreen()
    {
        if ( offscreen != null )
            offscreen.dispose();
        // At least 1 by 1 pixel even when the window reports a size of 0.
        offscreen = new FrameBuffer( Pixmap.Format.RGBA8888, Math.max( 1, Gdx.graphics.getWidth() ),
                Math.max( 1, Gdx.graphics.getHeight() ), false );
    }

    /** Back to opaque black with no tint, glow, highlight or rotation. */
    public void reset()
    {
        color = 0xFF000000;
        alpha = 1.0F;
        tint = -1;
        highlight = false;
        glow = 0;
        rotation = 0;
        flipped = false;
        batch.setColor( Color.WHITE );
    }

    public void setColor( int argb )
    {
        color = argb;
    }

    public void resetColor()
    {
        color = 0xFF000000;
        alpha = 1.0F;
    }

    /** Opacity in percent (0..100) for everything drawn after it, until alpha is set back. */
    public void setOpacity( int percent )
    {
        // Example: 150 becomes 1.0 and -5 becomes 0.
        alpha = Math.max( 0, Math.min( 100, percent ) ) / 100F;
    }

    /** Colour images are multiplied by (ARGB); -1 draws them as they are. */
    public void setTint( int argb )
    {
        tint = argb;
    }

    public void clearTint()
    {
        tint = -1;
    }

    /** Images drawn until endHighlight come out brightened (additive blending). */
    public void beginHighlight()
    {
        highlight = true;
    }

    public void endHighlight()
    {
        highlight = false;
    }

    /** Images drawn until endGlow get a glow of the given strength (0..1) added. */
    public void beginGlow( float strength )
    {
        glow = strength;
    }

    public void endGlow()
    {
        glow = 0;
    }

    /** Angle in degrees added to every image drawn until resetRotation. */
    public void rotate( float degrees )
    {
        rotation = degrees;
    }

    public void resetRotation()
    {
        rotation = 0;
    }

    public void translate( int dx, int dy )
    {
        setTranslation( translateX + dx, translateY + dy );
    }

    public void setTranslation( int x, int y )
    {
        // The three name pairs are always written together so they stay equal.
        translateX = originX = offsetX = x;
        translateY = originY = offsetY = y;
    }

    /** Saves translation, clip, colour, opacity and tint; restore() brings the last saved back. */
    public void save()
    {
        // The array holds translateX, translateY, clipX, clipY, clipWidth, clipHeight, color, the
        // alpha bits and tint. Highlight, glow, rotation and flipped are not saved.
        states.addElement( new int[] { translateX, translateY, clipX, clipY, clipWidth, clipHeight, color,
                Float.floatToIntBits( alpha ), tint } );
    }

    public void restore()
    {
        // restore() with nothing saved does nothing.
        if ( states.isEmpty() )
            return;
        int[] s = ( int[] ) states.remove( states.size() - 1 );
        setTranslation( s[0], s[1] );
        color = s[6];
        alpha = Float.intBitsToFloat( s[7] );
        tint = s[8];
        // The stored clip already includes the translation of its time, so it is applied as it is.
        applyClip( s[2], s[3], s[4], s[5] );
    }

    public void flush()
    {
        if ( batch.isDrawing() )
            batch.flush();
    }

    // ------------------------------------------------------------------ clip

    /** Sets the clip (J2ME setClip), relative to the current translation. */
    public void setClip( int x, int y, int w, int h )
    {
        // The clip is kept in absolute logical units, translation included.
        applyClip( x + translateX, y + translateY, w, h );
    }

    /** Intersects the clip with the rectangle (J2ME clipRect). */
    public void clipRect( int x, int y, int w, int h )
    {
        int x1 = Math.max( clipX, x + translateX );
        int y1 = Math.max( clipY, y + translateY );
        int x2 = Math.min( clipX + clipWidth, x + translateX + w );
        int y2 = Math.min( clipY + clipHeight, y + translateY + h );
        // Rectangles that do not overlap give a negative size, which applyClip turns into an empty
        // clip.
        applyClip( x1, y1, x2 - x1, y2 - y1 );
    }

    /** Clip back to the whole screen. */
    public void resetClip()
    {
        applyClip( 0, 0, GameData.getInstance().screenWidth, GameData.getInstance().screenHeight );
    }

    private void applyClip( int x, int y, int w, int h )
    {
        if ( w < 0 )
            w = 0;
        if ( h < 0 )
            h = 0;
        clipX = x;
        clipY = y;
        clipWidth = maxWidth = w;
        clipHeight = maxHeight = h;
        // Outside begin/end only the fields change. No scissor is pushed and clipEmpty keeps its
        // old value.
        if ( !batch.isDrawing() )
            return;
        // Flushed first so sprites already batched use the old clip.
        batch.flush();
        // The previous clip's scissor is popped first, so at most one pushed here is on the stack.
        if ( ScissorStack.peekScissors() != null )
            ScissorStack.popScissors();
        clipEmpty = w == 0 || h == 0;
        if ( clipEmpty )
            return;
        int s = scale();
        // Example: a clip of (10, 5, 100, 50) at scale 2 becomes the pixel area (20, 10, 200,
        // 100).
        area.set( x * s, y * s, w * s, h * s );
        ScissorStack.calculateScissors( owner.camera, batch.getTransformMatrix(), area, scissor );
        // pushScissors fails when the area misses the scissor below it, and then nothing is drawn.
        if ( !ScissorStack.pushScissors( scissor ) )
            clipEmpty = true;
    }

    public boolean isScissorEmpty()
    {
        // True when no scissor is pushed, i.e. no clip is active. An empty clip pushes none
        // either.
        return ScissorStack.peekScissors() == null;
    }

    public int getClipX()
    {
        // Returned relative to the current translation, as setClip takes it.
        return clipX - translateX;
    }

    public int getClipY()
    {
        return clipY - translateY;
    }

    // ------------------------------------------------------------------ shapes

    private void setBatchColor( int argb )
    {
        Color c = new Color();
        Color.argb8888ToColor( c, argb );
        // The colour's own alpha byte is replaced by the opacity.
        c.a = alpha;
        batch.setColor( c );
    }

    /** Fills a rectangle in the current colour (its alpha byte is ignored) and opacity. */
    public void fillRect( int x, int y, int w, int h )
    {
        if ( w <= 0 || h <= 0 || !canDraw() || whitePixel == null )
            return;
        int s = scale();
        setBatchColor( color );
        batch.draw( whitePixel, ( x + translateX ) * s, ( y + translateY ) * s, w * s, h * s );
        batch.setColor( Color.WHITE );
    }

    /** Outline of a rectangle w+1 by h+1 wide, like J2ME drawRect, one logical unit thick. */
    public void drawRect( int x, int y, int w, int h )
    {
        // Example: w 10 and h 5 outline an area 11 by 6 units, like J2ME.
        fillRect( x, y, w + 1, 1 );
        fillRect( x, y + h, w + 1, 1 );
        fillRect( x, y, 1, h + 1 );
        fillRect( x + w, y, 1, h + 1 );
    }

    // ------------------------------------------------------------------ images

    /** Whole image at (x, y), top-left anchored. */
    public void drawImage( OffscreenBuffer img, int x, int y )
    {
        if ( img != null )
            drawRegion( img, 0, 0, img.width, img.height, 0, x, y, TOP | LEFT );
    }

    /** Part of an image (pixel rectangle sx, sy, sw, sh) at its own size (J2ME drawRegion). */
    public void drawRegion( OffscreenBuffer img, int sx, int sy, int sw, int sh, int transform, int x, int y, int anchor )
    {
        // Without an explicit size the box takes the source size, swapped for a quarter turn.
        // Example: a 20 by 10 source at transform 90 gives a box 10 wide and 20 high.
        boolean turned = !( rotateEnabled || rotating || blend ) && isQuarterTurn( transform );
        drawRegion( img, sx, sy, sw, sh, transform, x, y, turned ? sh : sw, turned ? sw : sh, anchor );
    }

    /**
     * Part of an image stretched to w by h pixels (after the transform) and placed at the
     * logical point (x, y) by the anchor.
     */
    public void drawRegion( OffscreenBuffer img, int sx, int sy, int sw, int sh, int transform, int x, int y, int w, int h,
            int anchor )
    {
        // The destination size is in pixels and is not scaled; only the position (x, y) is
        // multiplied by the scale.
        if ( img == null || sw <= 0 || sh <= 0 || w == 0 || h == 0 || !canDraw() )
            return;
        Texture tex = img.getTexture();
        if ( tex == null )
            return;
        img.lastUsed = System.currentTimeMillis();
        int s = scale();
        float px = ( x + translateX ) * s;
        float py = ( y + translateY ) * s;
        if ( anchor == 0 )
            anchor = TOP | LEFT;
        // HCENTER wins over RIGHT and VCENTER over BOTTOM when both bits are set.
        if ( ( anchor & HCENTER ) != 0 )
            px -= w / 2F;
        else if ( ( anchor & RIGHT ) != 0 )
            px -= w;
        if ( ( anchor & VCENTER ) != 0 )
            py -= h / 2F;
        else if ( ( anchor & BOTTOM ) != 0 )
            py -= h;

        float degrees;
        boolean mirror;
        boolean free = rotateEnabled || rotating || blend;
        if ( free )
        {
            degrees = transform;
            mirror = false;
        }
        else
        {
            // Negative transforms mean a mirror, so the turn is taken from the absolute value.
            // Example: -270 gives turn 270 with mirror; -360 gives turn 0 with mirror only.
            int turn = ( ( Math.abs( transform ) % 360 ) + 360 ) % 360;
            mirror = transform < 0;
            // A mirror after the turn is the same as a mirror before the opposite turn.
            degrees = mirror ? -turn : turn;
        }
        // A further mirror reverses which way a turn looks, so the angle is negated to keep the
        // picture turned the same way on screen.
        if ( flipped )
        {
            mirror = !mirror;
            degrees = -degrees;
        }
        // The free rotation is added after the flip, so flipped never negates it.
        degrees += rotation;
        // Only the transform can swap width and height; free angles and the added rotation never
        // do.
        boolean turned = !free && isQuarterTurn( transform );
        // The unturned picture is w by h, or h by w for a quarter turn, centred in the box.
        float dw = turned ? h : w;
        float dh = turned ? w : h;
        float cx = px + w / 2F;
        float cy = py + h / 2F;

        Color c = new Color();
        // A tint of -1 is 0xFFFFFFFF, plain white, so the image keeps its own colours. Opacity is
        // multiplied into the tint's alpha.
        Color.argb8888ToColor( c, tint );
        c.a *= alpha;
        batch.setColor( c );
        if ( highlight )
            batch.setBlendFunction( GL20.GL_SRC_ALPHA, GL20.GL_ONE );
        // The picture turns about its own centre (origin dw/2, dh/2), so the anchored w by h box
        // stays in place. flipY is always true because the camera is y-down.
        batch.draw( tex, cx - dw / 2F, cy - dh / 2F, dw / 2F, dh / 2F, dw, dh, 1F, 1F, degrees, sx, sy, sw, sh, mirror, true );
        if ( glow > 0 )
        {
            // the glow is the same picture added once more over it
            batch.setBlendFunction( GL20.GL_SRC_ALPHA, GL20.GL_ONE );
            // The glow strength is capped at 1 and scaled by the opacity.
            batch.setColor( 1F, 1F, 1F, Math.min( 1F, glow ) * alpha );
            batch.draw( tex, cx - dw / 2F, cy - dh / 2F, dw / 2F, dh / 2F, dw, dh, 1F, 1F, degrees, sx, sy, sw, sh, mirror, true );
        }
        // Blending goes back to the batch default only when it was changed. This leaves later
        // batch draws unaffected.
        if ( highlight || glow > 0 )
            batch.setBlendFunction( GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA );
        // Shapes and text set their own colour, but any other batch user expects white.
        batch.setColor( Color.WHITE );
    }

    // ------------------------------------------------------------------ names used in some files

    public void setLayer( int argb )
    {
        setColor( argb );
    }

    public void setDepth( int percent )
    {
        setOpacity( percent );
    }

    public void setAlpha( int percent )
    {
        setOpacity( percent );
    }

    public void saveState()
    {
        save();
    }

    public void restoreState()
    {
        restore();
    }

    public void drawBuffer( OffscreenBuffer img, int x, int y )
    {
        drawImage( img, x, y );
    }

    public void drawBuffer( OffscreenBuffer img, int sx, int sy, int sw, int sh, int transform, int x, int y, int anchor )
    {
        drawRegion( img, sx, sy, sw, sh, transform, x, y, anchor );
    }

    public void drawTexture( OffscreenBuffer img, int sx, int sy, int sw, int sh, int transform, int x, int y, int anchor )
    {
        drawRegion( img, sx, sy, sw, sh, transform, x, y, anchor );
    }

    public void drawTexture( OffscreenBuffer img, int sx, int sy, int sw, int sh, int transform, int x, int y, int w, int h,
            int anchor )
    {
        drawRegion( img, sx, sy, sw, sh, transform, x, y, w, h, anchor );
    }

    public void drawImage( OffscreenBuffer img, int sx, int sy, int sw, int sh, int transform, int x, int y, int w, int h,
            int anchor )
    {
        drawRegion( img, sx, sy, sw, sh, transform, x, y, w, h, anchor );
    }

    private static boolean isQuarterTurn( int transform )
    {
        int turn = ( ( Math.abs( transform ) % 360 ) + 360 ) % 360;
        return turn == 90 || turn == 270;
    }
}
