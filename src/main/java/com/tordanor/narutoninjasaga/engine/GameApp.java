package com.tordanor.narutoninjasaga.engine;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.tordanor.narutoninjasaga.game.FlagManager;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.NetworkHandler;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.NetworkSession;
import com.tordanor.narutoninjasaga.game.OffscreenBuffer;
import com.tordanor.narutoninjasaga.game.Preferences;
import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.ExitScreen;
import com.tordanor.narutoninjasaga.ui.GameInputHandler;
import com.tordanor.narutoninjasaga.ui.LoadingScreen;
import com.tordanor.narutoninjasaga.ui.ResourceLoader;
import com.tordanor.narutoninjasaga.ui.ServerListLoader;
import com.tordanor.narutoninjasaga.ui.Sound;

/**
 * The libGDX application. create() loads the settings, starts the pack and server-list loaders,
 * makes the one view (GameInputHandler) and opens the boot scene with the loading bar; the loading
 * bar opens the title screen when it is full. Also holds the app-wide controls (quit, disconnect)
 * and the images of the boot and title screens.
 */
public final class GameApp extends Game {
    private static GameApp instance;

    /** Set once the view exists; ResourceLoader waits for it before it builds the sounds. */
    public static volatile boolean ready;
    /** Set by "change character": when the session ends, the title screen logs in again. */
    public static boolean reloaded;
    /** Set while the character selection is open. */
    public static boolean active;

    /** Background of the menu scenes, and the fill and end-cap images of the loading bar. */
    public static OffscreenBuffer backgroundImage;
    public static OffscreenBuffer progressFill;
    public static OffscreenBuffer progressEnd;
    /** Title-screen images; the game scene releases them once a map is shown. */
    public static OffscreenBuffer spriteSheet;
    public static OffscreenBuffer iconImage;
    public static OffscreenBuffer logoImage;

    /** The one view; every scene is drawn into it. */
    public GameInputHandler view;
    private LoadingScreen loading;
    private Thread packLoader;

    /**
     * Null until create() runs.
     */
    public static GameApp getInstance() {
        return instance;
    }

    @Override
    public void create() {
        // Set first, because refreshLayout below reaches the app through getInstance().
        instance = this;
        // Settings first: the view reads flags 2, 15 and 18 and the key bindings when it is built.
        FlagManager.getInstance();
        applySavedWindowSize();
        Sound.getInstance();
        GameText.initTexts();
        // Parsed on the render thread before anything is shown. A malformed row outside the
        // [values] section throws out of create.
        GameData.getInstance().loadTables(Gdx.files.internal("data/tables.txt").readString("UTF-8"));
        // Packs load on their own thread; render watches it through isAlive() and Assets.loaded.
        this.packLoader = new Thread(new ResourceLoader());
        this.packLoader.start();
        new Thread(new ServerListLoader(new ServerCallback())).start();
        NetworkSession.getInstance().handler = new NetworkHandler();

        this.view = new GameInputHandler();
        setScreen(this.view);
        GameData data = GameData.getInstance();
        // Must run after the view exists and before any scene is built: GameClient takes its size
        // from screenWidth.
        data.refreshLayout();
        backgroundImage = loadImage("ui/background.png", 0xFF10233A);
        progressFill = loadImage("ui/progress_fill.png", 0xFFE0A020);
        progressEnd = loadImage("ui/progress_end.png", 0xFF604010);
        spriteSheet = loadImage("ui/progress_end.png", 0xFF604010);
        iconImage = loadImage("ui/progress_end.png", 0xFF604010);
        logoImage = loadImage("ui/progress_end.png", 0xFF604010);
        // Set only after the view and the images exist, so ResourceLoader never builds sounds
        // before them.
        ready = true;

        ExitScreen boot = new ExitScreen();
        data.setScene(boot);
        this.loading = new LoadingScreen(boot);
        boot.showScreen(this.loading);
    }

    @Override
    public void render() {
        // The bar fills itself to half; once the pack loader is done (a failure is only logged)
        // it runs to the end.
        if (this.loading != null && (Assets.loaded || !this.packLoader.isAlive())) {
            this.loading.progressBar.autoFill = true;
            this.loading = null;
        }
        super.render();
    }

    /** The window size chosen in the options (desktop), applied before the view is built. */
    private static void applySavedWindowSize() {
        if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
            return;
        }
        short[] size = Preferences.getScreenSize();
        // Resizes only for a saved size above 0 that differs from the current window.
        if (size[0] > 0 && size[1] > 0 && (size[0] != Gdx.graphics.getWidth() || size[1] != Gdx.graphics.getHeight())) {
            Gdx.graphics.setWindowedMode(size[0], size[1]);
        }
    }

    /** The image shipped under path, or a 1x1 image of color (ARGB) when it is missing. */
    private static OffscreenBuffer loadImage(String path, int color) {
        try {
            FileHandle file = Gdx.files.internal(path);
            if (file.exists()) {
                OffscreenBuffer image = OffscreenBuffer.decode(file.readBytes());
                if (image != null) {
                    return image;
                }
            }
        } catch (Exception e) {
            Log.error(e);
        }
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        // Pixmap.setColor(int) takes RGBA, so the alpha byte moves from the top to the bottom:
        // 0xFF10233A becomes 0x10233AFF.
        pixmap.setColor(((color << 8) | (color >>> 24)));
        pixmap.fill();
        return new OffscreenBuffer(pixmap);
    }

    /** Closes the app. */
    public static void quit() {
        try {
            // Settings are saved before anything else; a failing save is only logged and the app
            // still closes.
            Preferences.save();
        } catch (Exception e) {
            Log.error(e);
        }
        // The connection's threads would keep the program running once the window has closed.
        disconnect();
        Gdx.app.exit();
    }

    /** Drops the connection to the game server on purpose: no lost-connection confirm (onHide). */
    public static void disconnect() {
        // active goes false before the drop, so whatever checks it while disconnect() runs already
        // sees the session as ended.
        NetworkSession.getInstance().active = false;
        NetworkSession.getInstance().disconnect();
    }

    /** Asks for the next frame to be drawn. */
    public static void refresh() {
        // Gdx.graphics is null before the backend starts; the call then does nothing.
        if (Gdx.graphics != null) {
            Gdx.graphics.requestRendering();
        }
    }

    /** Shows the waiting spinner on the current scene. */
    public static void showLoading() {
        // With no current scene nothing is shown.
        if (GameData.getInstance().messageBox != null) {
            GameData.getInstance().messageBox.showWaiting();
        }
    }
}
