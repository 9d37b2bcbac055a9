/*
 * A libGDX Screen base that builds the camera, viewport, stage and input chain, picks a render
 * scale from the screen size and settings, and drives each frame. A frame applies any pending
 * reload, bumps the shared counters, runs the subclass update(), then drawScene() and the tutorial
 * arrow overlay. It then disposes queued textures, frees stale offscreen buffers and sleeps to
 * pace frames. Subclasses supply update, drawScene and the input callbacks, and the constructor
 * records the newest view as the static instance.
 */
package com.tordanor.narutoninjasaga.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.Viewport;

import com.tordanor.narutoninjasaga.game.Cursor;
import com.tordanor.narutoninjasaga.game.FlagManager;
import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.NetworkSession;
import com.tordanor.narutoninjasaga.game.OffscreenBuffer;
import com.tordanor.narutoninjasaga.game.Renderer;

import java.util.Vector;

public abstract class GameView implements Screen
{
    private Graphics gameLayer;

    public OrthographicCamera camera;

    public int width;

    public int height;

    private Stage stage;

    /**
     * Nothing in this class reads this value; frame pacing uses the fixed 22 ms target in
     * renderFrame.
     */
    private int frameMillis = 30;

    /**
     * Set by pause on non-desktop platforms, cleared by resume, and read through isPaused.
     */
    private boolean paused = false;

    /**
     * When set, the next frame frees the offscreen target and rebuilds the shape renderer before
     * drawing.
     */
    public static boolean reloadPending = false;

    /**
     * Textures queued here are disposed at the end of the next frame, one after another.
     */
    public static Vector texturesToDispose = new Vector();

    /**
     * Holds OffscreenBuffer entries; any whose lastUsed is more than 10000 ms old is removed and
     * released in renderFrame.
     */
    public static Vector animations = new Vector();

    private Viewport viewport;

    private InputMultiplexer inputs;

    private static GameView instance;

    /** The running screen (game.GameData.messageBox), brought up to date at the start of each frame. */
    public GameClient dialogManager;

    /** Padding between text cells in pixels: one logical unit at the render scale (updateQuality sets it). */
    public int spacing = 1;

    /** The view the game runs in (the last one made). */
    public static GameView getInstance()
    {
        return instance;
    }

    public GameView()
    {
        // Assigned before init so that code run during setup can already reach this view through
        // getInstance.
        instance = this;
        try
        {
            init();
        }
        catch ( Exception ex )
        {
            Log.error( ex );
        }
    }

    public final void init()
    {
        try
        {
            width = Gdx.graphics.getWidth();
            height = Gdx.graphics.getHeight();
            // The safe area is fixed at zero, so both offsets are 0 and the width stays the full
            // screen width.
            Vector2 safeArea = new Vector2( 0, 0 );
            int offsetX = ( int ) safeArea.x;
            int offsetY = ( int ) safeArea.y;
            width = width - ( offsetX << 1 );
            camera = new OrthographicCamera( width, height );
            // The y axis points down, so the origin is the top-left corner, as the drawing code
            // expects.
            camera.setToOrtho( true, width, height );
            gameLayer = new Graphics( this );
            // Must run before the viewport sizes below, which read scale and baseQuality.
            updateQuality();
            Graphics.prepare();
            // With width 1281 and scale equal to baseQuality 2, this gives 1281 - 1281 % 2 = 1280,
            // so the size stays a whole multiple of the quality.
            float fViewportW = width * GameData.getInstance().scale / GameData.getInstance().baseQuality - width
                    % GameData.getInstance().baseQuality;
            float fViewportH = height * GameData.getInstance().scale / GameData.getInstance().baseQuality - height
                    % GameData.getInstance().baseQuality;
            viewport = new ScaledViewport( Scaling.fill, fViewportW, fViewportH, camera );
            ( ( ScaledViewport ) viewport ).offsetX = offsetX;
            ( ( ScaledViewport ) viewport ).offsetY = offsetY;
            stage = new Stage( viewport, gameLayer.getBatch() );
            inputs = new InputMultiplexer();
            // The handler is added before the stage, so it sees every event first, shifted by the
            // horizontal safe-area offset.
            inputs.addProcessor( new InputHandler( this, -offsetX ) );
            inputs.addProcessor( stage );
            Gdx.input.setInputProcessor( inputs );
            // Catching BACK and MENU keeps the system from acting on those keys, so the game
            // handles them.
            Gdx.input.setCatchKey( Input.Keys.BACK, true );
            Gdx.input.setCatchKey( Input.Keys.MENU, true );
        }
        catch ( Exception ex )
        {
            Log.error( ex );
        }
    }

    /**
     * Picks a size tier from the screen, steps it down one if flag 15 is on, copies it into
     * baseQuality and layoutType, then may lower only scale. For example, Android at 1920 x 1200
     * gives 5; with graphics level 0 the scale becomes 3 and stays 3, while with level 1 it stays
     * 5 until the cap makes it 4. So scale can end below baseQuality.
     */
    public final void updateQuality()
    {
        if ( Gdx.app.getType() != Application.ApplicationType.Android && Gdx.app.getType() != Application.ApplicationType.iOS )
        {
            if ( width >= 640 && height >= 480 )
                GameData.getInstance().scale = 2;
            else
                GameData.getInstance().scale = 1;
        }
        else if ( width >= 2560 && height >= 1440 )
            GameData.getInstance().scale = 6;
        else if ( width >= 1920 && height >= 1200 )
            GameData.getInstance().scale = 5;
        else if ( width >= 1280 && height >= 960 )
            GameData.getInstance().scale = 4;
        else if ( width >= 960 && height >= 430 )
            GameData.getInstance().scale = 3;
        else if ( width >= 640 && height >= 480 )
            GameData.getInstance().scale = 2;
        else
            GameData.getInstance().scale = 1;
        // The check on scale > 1 keeps the scale from reaching 0.
        if ( FlagManager.getInstance().getFlag( 15 ) && GameData.getInstance().scale > 1 )
            GameData.getInstance().scale--;
        GameData.getInstance().baseQuality = GameData.getInstance().scale;
        GameData.getInstance().layoutType = GameData.getInstance().baseQuality;
        // lower the quality according to the graphics level setting
        if ( GameData.getInstance().baseQuality == 3
                && ( FlagManager.getInstance().getValue( 2 ) == 0 || FlagManager.getInstance().getValue( 2 ) == 3 ) )
            GameData.getInstance().scale = 2;
        else if ( ( GameData.getInstance().baseQuality == 4 || GameData.getInstance().baseQuality == 5 || GameData.getInstance().baseQuality == 6 )
                && FlagManager.getInstance().getValue( 2 ) == 0 )
            GameData.getInstance().scale = 3;
        // No size tier uses a scale above 4, but baseQuality and layoutType keep the larger value.
        if ( GameData.getInstance().scale > 4 )
            GameData.getInstance().scale = 4;
        spacing = GameData.getInstance().scale;
    }

    /**
     * With isNeedRender false the frame still updates, cleans up and sleeps, but draws nothing and
     * does not clear the screen.
     */
    private void renderFrame( boolean isNeedRender )
    {
        // This start time is used both to age offscreen buffers and to work out how long to sleep.
        long now = System.currentTimeMillis();
        dialogManager = GameData.getInstance().messageBox;
        try
        {
            if ( reloadPending )
            {
                reloadPending = false;
                // rebuild the offscreen target and the shape renderer
                try
                {
                    if ( gameLayer.offscreen != null )
                    {
                        gameLayer.offscreen.dispose();
                        gameLayer.offscreen = null;
                    }
                    // The projection is set again so the batch and the new shape renderer use the
                    // current camera.
                    gameLayer.getBatch().setProjectionMatrix( gameLayer.owner.camera.combined );
                    gameLayer.shapeRenderer.dispose();
                    gameLayer.shapeRenderer = new ShapeRenderer();
                    gameLayer.shapeRenderer.setProjectionMatrix( gameLayer.owner.camera.combined );
                }
                catch ( Exception ex )
                {
                    Log.error( ex );
                }
            }
            GameData.getInstance().tick++;
            GameData.getInstance().frameCount++;
            // Reset every frame, so the arrow shows only if update() sets it visible again.
            GameData.getInstance().tutorialArrow.visible = false;
            camera.update();
            update();
            if ( isNeedRender )
            {
                // The scene is drawn only while Graphics.isInitialized() returns false; otherwise
                // the branch below just clears the frame.
                if ( !Graphics.isInitialized() )
                {
                    Gdx.gl.glClearColor( 0F, 0F, 0F, 1F );
                    Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );
                    Gdx.gl.glEnable( GL20.GL_BLEND );
                    Gdx.gl20.glLineWidth( GameData.getInstance().scale );
                    try
                    {
                        gameLayer.getBatch().setProjectionMatrix( gameLayer.owner.camera.combined );
                        gameLayer.shapeRenderer.setProjectionMatrix( gameLayer.owner.camera.combined );
                    }
                    catch ( Exception ex )
                    {
                        Log.error( ex );
                    }
                    try
                    {
                        // When value 18 is above 1 the offscreen target is used and the batch is
                        // not begun here; otherwise the batch and a line-mode shape renderer are
                        // opened for this frame.
                        if ( FlagManager.getInstance().getValue( 18 ) > 1 )
                        {
                            if ( gameLayer.offscreen == null )
                                gameLayer.createOffscreen();
                        }
                        else
                        {
                            gameLayer.getBatch().begin();
                            gameLayer.getBatch().enableBlending();
                            gameLayer.shapeRenderer.begin( ShapeRenderer.ShapeType.Line );
                        }
                    }
                    catch ( Exception ex )
                    {
                        Log.error( ex );
                    }
                    gameLayer.clearScreen();

                    gameLayer.setClip( 0, 0, GameData.getInstance().screenWidth, GameData.getInstance().screenHeight );
                    drawScene( gameLayer );
                    Cursor cursor = GameData.getInstance().tutorialArrow;
                    Graphics layer = gameLayer;
                    // The arrow is drawn only when the game manager is idle and the selected item
                    // is not a MessageBox.
                    if ( cursor.visible && GameManager.getInstance().isIdle() )
                    {
                        GameManager.getInstance();
                        GameManager manager;
                        if ( ( manager = GameManager.getInstance() ).selected == null || !( manager.selected instanceof MessageBox ) )
                        {
                            // The arrow sits one pixel lower-right for 3 ticks out of every 6,
                            // which makes it bob.
                            if ( GameData.getInstance().tick % 6 >= 3 )
                                Renderer.drawSprite( layer, 419, 0, cursor.x + 1, cursor.y + 1, 20 );
                            else
                                Renderer.drawSprite( layer, 419, 0, cursor.x, cursor.y, 20 );
                            if ( cursor.highlight && Cursor.image != null && cursor.state <= 4 )
                            {
                                layer.drawImage( Cursor.image, 0, 0, Cursor.image.width, Cursor.image.height, 0, cursor.x - 25, cursor.y - 25, 50
                                        * GameData.getInstance().scale, 50 * GameData.getInstance().scale, 0 );
                                // The four rectangles cover the whole screen except the 50 x 50
                                // square centred on the cursor. With the cursor at (100, 80), they
                                // are the strip left of x 75, the strip right of x 125, and the
                                // column from x 75 to 125 above y 55 and below y 105.
                                layer.setLayer( 0 );
                                layer.setDepth( 60 );
                                // darken everything around the highlighted spot
                                layer.fillRect( 0, 0, cursor.x - 25, GameData.getInstance().screenHeight );
                                layer.fillRect( cursor.x + 25, 0, GameData.getInstance().screenWidth - ( cursor.x + 25 ),
                                        GameData.getInstance().screenHeight );
                                layer.fillRect( cursor.x - 25, 0, 50, cursor.y - 25 );
                                layer.fillRect( cursor.x - 25, cursor.y + 25, 50, GameData.getInstance().screenHeight - ( cursor.y + 25 ) );
                                // Alpha is restored so later drawing is not dimmed.
                                layer.alpha = 1.0f;
                                layer.flush();
                            }
                        }
                    }
                    try
                    {
                        // These branches mirror the ones above, so the batch and shape renderer
                        // are ended only when they were begun.
                        if ( FlagManager.getInstance().getValue( 18 ) > 1 )
                        {
                            if ( gameLayer.offscreen == null )
                                gameLayer.createOffscreen();
                        }
                        else
                        {
                            gameLayer.sceneActive = false;
                            gameLayer.getBatch().end();
                            gameLayer.shapeRenderer.end();
                            if ( !gameLayer.isScissorEmpty() )
                            {
                                // Pending draws are flushed while the scissor is still in place,
                                // then the scissor is popped.
                                gameLayer.getBatch().flush();
                                ScissorStack.popScissors();
                            }
                        }
                    }
                    catch ( Exception ex )
                    {
                    }
                }
                else
                {
                    Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );
                }
            }
            // Each texture is taken off the queue before it is disposed, so one that fails is
            // still dropped and the loop cannot stall on it.
            while ( texturesToDispose.size() > 0 )
            {
                try
                {
                    ( ( Texture ) texturesToDispose.remove( 0 ) ).dispose();
                }
                catch ( Exception e )
                {
                    Log.error( "khong xoa dc textures" );
                }
            }
            // Walking backwards keeps the indexes valid while entries are removed.
            for ( int i = animations.size() - 1; i >= 0; i-- )
            {
                try
                {
                    OffscreenBuffer buffer = ( OffscreenBuffer ) animations.get( i );
                    if ( now - buffer.lastUsed > 10000 )
                    {
                        animations.remove( buffer );
                        buffer.release();
                    }
                }
                catch ( Exception e )
                {
                    Log.error( "khong xoa dc textures" );
                }
            }
        }
        catch ( Exception ex )
        {
            Log.error( ex );
        }
        // The block depth drops by one each frame, down to zero.
        if ( NetworkSession.blockDepth > 0 )
            NetworkSession.blockDepth--;
        frameCount++;
        long end = System.currentTimeMillis();
        // every 5 seconds, frames beyond 500 are added to the block depth
        if ( end - lastFpsTime > 5000 )
        {
            if ( frameCount > 500 )
                NetworkSession.blockDepth += frameCount - 500;
            lastFpsTime = end;
            frameCount = 0;
        }
        int diff = ( int ) ( end - now );
        // The frame aims to take 22 ms: work that takes 15 ms sleeps 7, and work that takes 30 ms
        // still sleeps 1.
        int sleepTime = 22 - diff;
        if ( sleepTime <= 0 )
            sleepTime = 1;
        Log.sleep( sleepTime );
    }

    @Override
    public void render( float delta )
    {
        renderFrame( true );
        // The stage is advanced with a step capped at 1/30 s and drawn after the game layer, so it
        // appears on top.
        stage.act( Math.min( Gdx.graphics.getDeltaTime(), 1 / 30f ) );
        stage.draw();
    }

    public abstract void update();

    public abstract void drawScene( Graphics g );

    /**
     * Both branches give width / baseQuality, since the second runs only when scale equals it;
     * 1920 / 5 gives 384.
     */
    public final int getScaledWidth()
    {
        if ( GameData.getInstance().scale != GameData.getInstance().baseQuality )
            return width / GameData.getInstance().baseQuality;
        else
            return width / GameData.getInstance().scale;
    }

    public final int getScaledHeight()
    {
        if ( GameData.getInstance().scale != GameData.getInstance().baseQuality )
            return height / GameData.getInstance().baseQuality;
        else
            return height / GameData.getInstance().scale;
    }

    public abstract void onKeyPressed( int keycode );

    public abstract void onCharTyped( char charTyped );

    public abstract void onKeyReleased( int keycode );

    public abstract void onPointerMoved( int screenX, int screenY );

    public abstract void onPointerPressed( int screenX, int screenY );

    public abstract void onPointerReleased( int screenX, int screenY );

    @Override
    public void show()
    {
    }

    @Override
    public void resize( int n, int n2 )
    {
        // The stored width and height are used and the new size is ignored, so the viewport keeps
        // the size found at init.
        stage.getViewport().update( width, height, true );
    }

    @Override
    public void pause()
    {
        Sound.getInstance().muted = true;
        Sound.getInstance().stop();
        if ( GameManager.getInstance().listeners.size() > 0 )
        {
            for ( int i = GameManager.getInstance().listeners.size() - 1; i >= 0; i-- )
            {
                Resumable r = ( Resumable ) GameManager.getInstance().listeners.get( i );
            }
        }
        // Only non-desktop platforms mark the view as paused, and only those other than iOS also
        // start a PauseTask thread on this view.
        if ( Gdx.app.getType() != Application.ApplicationType.Desktop )
        {
            paused = true;
            if ( Gdx.app.getType() != Application.ApplicationType.iOS )
                new Thread( new PauseTask( this ) ).start();
        }
    }

    @Override
    public void resume()
    {
        paused = false;
        Sound.getInstance().muted = false;
        Sound.getInstance().suspended = false;
        try
        {
            // Music starts again only when flag 1 is set.
            if ( FlagManager.getInstance().getFlag( 1 ) )
                Sound.getInstance().playMusic();
            if ( GameManager.getInstance().listeners.size() > 0 )
            {
                // Each resumable listener is resumed, last registered first.
                for ( int i = GameManager.getInstance().listeners.size() - 1; i >= 0; i-- )
                {
                    Resumable r = ( Resumable ) GameManager.getInstance().listeners.get( i );
                    r.resume();
                }
            }
        }
        catch ( Exception ex )
        {
            Log.error( ex );
        }
    }

    @Override
    public void hide()
    {
    }

    @Override
    public void dispose()
    {
        Sound.getInstance().release();
        Sound.getInstance().unload();
    }

    private static long lastFpsTime;

    private static int frameCount;

    /**
     * A package-level way to read the paused flag from outside the instance.
     */
    static boolean isPaused( GameView view )
    {
        return view.paused;
    }

    /**
     * Runs a frame that updates and cleans up without drawing.
     */
    static void stepFrame( GameView view )
    {
        view.renderFrame( false );
    }
}
