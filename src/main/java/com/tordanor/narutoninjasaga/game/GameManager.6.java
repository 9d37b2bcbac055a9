package com.tordanor.narutoninjasaga.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.AnimatedEffect;
import com.tordanor.narutoninjasaga.ui.Button;
import com.tordanor.narutoninjasaga.ui.ChannelStore;
import com.tordanor.narutoninjasaga.ui.CursorWidget;
import com.tordanor.narutoninjasaga.ui.FloatingText;
import com.tordanor.narutoninjasaga.ui.Graphics;
import com.tordanor.narutoninjasaga.ui.IconRenderer;
import com.tordanor.narutoninjasaga.ui.MapEntity;
import com.tordanor.narutoninjasaga.ui.MonsterSprite;
import com.tordanor.narutoninjasaga.ui.OptionsScreen;
import com.tordanor.narutoninjasaga.ui.Panel;
import com.tordanor.narutoninjasaga.ui.Player;
import com.tordanor.narutoninjasaga.ui.PopupPanel;
import com.tordanor.narutoninjasaga.ui.ProgressBar;
import com.tordanor.narutoninjasaga.ui.QuestMenu;
import com.tordanor.narutoninjasaga.ui.TextRenderer;
import com.tordanor.narutoninjasaga.ui.VietnameseKeyboard;
import com.tordanor.narutoninjasaga.ui.Widget2;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

// Main in-game screen: handles gameplay input and draws the world and the HUD.
public final class GameManager extends BaseScreen {

    public Vector actions = new Vector<>();
    public Vector effects = new Vector<>();
    private Vector blockers = new Vector<>();
    public Vector attackList = new Vector<>();
    public Vector monsters = new Vector<>();
    public Vector buffs;
    public Vector contactList;
    public Vector animationQueue;
    public Skill[] cells;
    public long lastSyncTime;
    public long startTime;
    public int currentMp;
    public int curMp;
    public Vector effects3 = new Vector<>();
    public Vector blockList = new Vector<>();
    public Vector activeEffects;
    public Vector gifts;
    public Vector cardList;
    public Vector activeEffects2;
    public Panel headerPanel;
    public Panel footerCell;
    public Panel cameraHelper;
    public Panel leftPanel;
    public Panel bottomBar;
    public Panel battleView;
    public Panel actionMenu;
    public ProgressBar activeDialog;
    public PopupPanel menuButton;
    private Button shortcutPanel;
    public Button bag;
    private Button leftButton;
    private Button rightButton;
    private Button bottomSlot;
    private Button downButton;
    public ChannelStore battleView2;
    public QuestMenu dialogState;
    public static boolean isLoading;
    private static boolean initialized;
    public boolean active;
    public MapEntity target;
    public Vector activeSkills = new Vector<>();
    public static String pendingMessage = "";
    public int typeId;
    public CursorWidget cursor;
    private static boolean needsCleanup;
    private static Hashtable cachedImages;
    public boolean action;
    public static OffscreenBuffer bg;
    private long lastToggleTime = 0L;
    private Button leftPanel2;
    private Button hudTopBar;
    private Button backButton;
    private boolean mapLoaded;
    public boolean playing;
    public Vector pending = new Vector<>();
    private static OffscreenBuffer instance;
    private boolean inputHandled;

    @Override
    public final void updateInput() {
        // Input is handled only when the screen is idle and no action is running; otherwise the
        // touch target is cleared at the end of the method.
        if (isIdle() && !action) {
            if (InputState.pressed[5]) {
                // A second press within 200 ms switches the options screen on instead of off.
                if (Log.now() - lastToggleTime >= 200L) {
                    // Recording the time here sends a press that follows within 200 ms into the
                    // else branch.
                    lastToggleTime = Log.now();
                    OptionsScreen.fromEvent = false;
                    OptionsScreen.getInstance().setActive(false);
                    changeScene(Player.getInstance().equippedSkill, false);
                    // The press is consumed so nothing else handles it later in this frame.
                    InputState.consume();
                } else {
                    OptionsScreen.fromEvent = true;
                    OptionsScreen.getInstance().setActive(true);
                    getInstance().target = null;
                }
                // Returning here keeps this key press from also driving movement or hotkeys in the
                // same frame.
                return;
            }

            if (InputState.pressed[14]) {
                selectNextTarget();
            }
            // Set only when the first chain handled left or right, so the second block below
            // cannot move the player twice in one frame.
            boolean movementKey = false;

            if (InputState.justPressed[2]) {
                Player.getInstance().startDrop();
                inputHandled = true;
            } else if (InputState.justPressed[8]) {
                GameData.getInstance();
                Player.getInstance().startJump();
                inputHandled = true;
            } else if (InputState.justPressed[4]) {
                movementKey = true;
                Player.getInstance().moveLeft();
                inputHandled = true;
            } else if (InputState.justPressed[6]) {
                movementKey = true;
                Player.getInstance().moveRight();
                inputHandled = true;
            } else if (inputHandled) {
                inputHandled = false;
            }
            // Reached with left or right still pressed only when drop or jump took the first
            // chain, so a moving player can still turn in that frame.
            if (!movementKey && Player.getInstance().isMoving()) {
                if (InputState.justPressed[4]) {
                    Player.getInstance().moveLeft();
                    inputHandled = true;
                } else if (InputState.justPressed[6]) {
                    Player.getInstance().moveRight();
                    inputHandled = true;
                }
            }

            // Desktop hotkeys work only while this screen is on top of the stack. Item slots are 0
            // to 4, and the first pressed key in this order wins.
            if (screenStack.lastElement() instanceof GameManager && Gdx.app.getType() == Application.ApplicationType.Desktop) {
                if (InputState.pressed[15]) {
                    useItemSlot(0);
                } else if (InputState.pressed[16]) {
                    useItemSlot(1);
                } else if (InputState.pressed[17]) {
                    useItemSlot(2);
                } else if (InputState.pressed[18]) {
                    useItemSlot(3);
                } else if (InputState.pressed[19]) {
                    useItemSlot(4);
                } else if (InputState.pressed[20]) {
                    selectNextTarget();
                }
            }
            // The top bar is updated and checked for touches on every idle frame, even without key
            // input.
            updateButton(hudTopBar);
            handleButtonTouch(hudTopBar);
            return;
        }
        // Clearing the target to -1 keeps a touch made during a non-idle frame from being acted on
        // later.
        if (this.touchState != null) {
            this.touchState.target = -1;
        }
    }

    // Draws the world, builds the HUD layer once into an offscreen buffer and blits it each frame.
    @Override
    public final void render(Graphics g) {
        // Any exception in the frame is logged and the rest of the frame is skipped.
        try {
            GameCanvas.getTimer().tick();
            // A value of 0 means no countdown. Otherwise the timer drops by one per frame, and on
            // the frame it reaches 0 the session is reset and nothing is drawn.
            if (GameCanvas.getTimer().remaining > 0) {
                GameCanvas.getTimer().remaining--;
                if (GameCanvas.getTimer().remaining == 0) {
                    GameData.getInstance().resetSession();
                    return;
                }
            }

            // Walking from the end means remove(i) never shifts an entry that has not been visited
            // yet. The list is empty afterwards.
            for (int i = pending.size() - 1; i >= 0; i--) {
                Preferences.release((OffscreenBuffer) pending.remove(i));
            }
            // After a key change, every cached image not in a keep set is disposed. Keys are
            // collected first and removed afterwards, so a map is never changed while its key set
            // is being walked.
            if (OptionsScreen.keysChanged) {
                OptionsScreen.keysChanged = false;
                Vector s = new Vector<>();
                for (Short key : (Set<Short>) Renderer.primaryCache.keySet()) {
                    short k = key;
                    if (!Renderer.primaryKeep.contains(k)) {
                        s.add(Short.valueOf(k));
                    }
                }
                for (int i = 0; i < s.size(); i++) {
                    ((OffscreenBuffer) Renderer.primaryCache.remove(s.get(i))).dispose();
                }
                s.clear();
                for (Short key : (Set<Short>) Renderer.secondaryCache.keySet()) {
                    short k = key;
                    if (!Renderer.secondaryKeep.contains(k)) {
                        s.add(Short.valueOf(k));
                    }
                }
                for (int i = 0; i < s.size(); i++) {
                    ((OffscreenBuffer) Renderer.secondaryCache.remove(s.get(i))).dispose();
                }
                Renderer.clearUnused();
            } else {
                IconRenderer.flush(cache);
                // While flag 18 is set, the sprite cache is cleared whenever it holds anything,
                // and the size trimming below is skipped.
                if (FlagManager.getInstance().isSet(18)) {
                    if (Renderer.spriteCache.size() > 0) {
                        Renderer.clearUnused();
                    }
                } else {
                    // Trim the image caches back to 350 entries once they grow too large.
                    if (Renderer.primaryCache.size() > 600) {
                        Vector s = new Vector<>();
                        for (Short key : (Set<Short>) Renderer.primaryCache.keySet()) {
                            short k = key;
                            if (!Renderer.primaryKeep.contains(k)) {
                                s.add(Short.valueOf(k));
                            }
                        }
                        for (int i = 0; i < s.size(); i++) {
                            ((OffscreenBuffer) Renderer.primaryCache.remove(s.get(i))).dispose();
                            // The size is checked after every removal, so trimming stops at 350
                            // even if more unkept keys were collected. For example, 620 entries
                            // with 100 kept lose 270 and end at 350. If kept entries alone exceed
                            // 350, the loop ends when the list runs out.
                            if (Renderer.primaryCache.size() <= 350) {
                                break;
                            }
                        }
                    }
                    // The trigger here is 750 rather than 600, but the target is still 350. A
                    // cache of 751 entries loses 401 unkept entries.
                    if (Renderer.secondaryCache.size() > 750) {
                        Vector s = new Vector<>();
                        for (Short key : (Set<Short>) Renderer.secondaryCache.keySet()) {
                            short k = key;
                            if (!Renderer.secondaryKeep.contains(k)) {
                                s.add(Short.valueOf(k));
                            }
                        }
                        for (int i = 0; i < s.size(); i++) {
                            ((OffscreenBuffer) Renderer.secondaryCache.remove(s.get(i))).dispose();
                            if (Renderer.secondaryCache.size() <= 350) {
                                break;
                            }
                        }
                    }
                }
            }

            // This runs once per instance. It sets keysChanged so the next frame does the full
            // purge, and it releases the GameCanvas sprite sheet, icon and logo images. The sprite
            // sheet is set to null so it is not disposed a second time.
            if (!this.mapLoaded) {
                OptionsScreen.keysChanged = true;
                this.mapLoaded = true;
                if (GameCanvas.spriteSheet != null) {
                    GameCanvas.spriteSheet.dispose();
                    GameCanvas.spriteSheet = null;
                }
                Preferences.release(GameCanvas.iconImage);
                Preferences.release(GameCanvas.logoImage);
            }
            if (cachedImages != null && cachedImages.size() > 0) {
                cachedImages.size();
                IconRenderer.flush(cachedImages);
            }
            // needsCleanup is static, so one request covers any instance. It is cleared only after
            // all three passes below.
            if (needsCleanup) {
                for (int i = 0; i < GameData.getInstance().pendingRemovals.size(); i++) {
                    short id = (Short) GameData.getInstance().pendingRemovals.elementAt(i);
                    // Only ids still present in the secondary cache are recycled. Ids that are
                    // missing are skipped.
                    if (Renderer.secondaryCache.get(id) != null) {
                        Preferences.recycle((OffscreenBuffer) Renderer.secondaryCache.remove(Short.valueOf(id)));
                    }
                }
                // Every sprite-cache entry is released but stays in the map. Only the blockers'
                // sprites with a count above 0 are removed and recycled below.
                for (Short key : (Set<Short>) Renderer.spriteCache.keySet()) {
                    short k = key;
                    Preferences.release((OffscreenBuffer) Renderer.spriteCache.get(Short.valueOf(k)));
                }
                for (int j = 0; j < blockers.size(); j++) {
                    MonsterSprite sprite = (MonsterSprite) blockers.get(j);
                    if (sprite.getSprite().count > 0) {
                        // A failure on one sprite is ignored so the remaining blockers are still
                        // processed.
                        try {
                            Preferences.recycle((OffscreenBuffer) Renderer.spriteCache.remove(Short.valueOf(sprite.spriteId)));
                        } catch (Exception e) {
                        }
                    }
                }
                needsCleanup = false;
            }

            drawWorld(g, 0, 0);
            // While activeDialog exists, only the dialog is drawn after the world. A packet -38 is
            // sent at most once every 3000 ms, and the frame ends either way.
            if (activeDialog != null) {
                activeDialog.draw(g);
                if (Log.now() - startTime >= 3000L) {
                    startTime = Log.now();
                    new Packet((byte) -38).sendIfConnected();
                    startTime = Log.now();
                    return;
                }
                return;
            }

            if (isIdle()) {
                activeDialog = null;
            } else if (isLoading) {
                initialized = false;
                if (bg != null) {
                    g.drawImage(bg, 0, 0, bg.originX, bg.originY, 0, GameData.getInstance().screenWidth / 2,
                            GameData.getInstance().screenHeight / 2, Graphics.viewWidth(),
                            Graphics.viewHeight(), 3);
                }
                return;
            }
            if (!initialized) {
                initialized = true;
                connectInBackground();
            }
            drawWorld(g, -GameData.getInstance().cameraX, -GameData.getInstance().cameraY);
            // Pass one draws each entry's content. Animated effects are skipped while paused, and
            // active entries draw their overlay instead. Pass two draws every overlay so overlays
            // lie on top of all content.
            for (int i = 0; i < activeEffects2.size(); i++) {
                MapEntity effectEntry = (MapEntity) activeEffects2.elementAt(i);
                if (effectEntry instanceof AnimatedEffect) {
                    AnimatedEffect skillAnim = (AnimatedEffect) effectEntry;
                    if (!Log.isPaused()) {
                        skillAnim.drawContent(g);
                    }
                } else if (effectEntry.active) {
                    effectEntry.drawOverlay(g);
                } else {
                    effectEntry.drawContent(g);
                }
            }
            for (int i = 0; i < activeEffects2.size(); i++) {
                ((MapEntity) activeEffects2.elementAt(i)).drawOverlay(g);
            }
            FloatingText.drawAll(g);
            // The HUD layer is built once, only when this screen is on top and no dialog is
            // pending. Setting built back to false rebuilds it. The old buffer is recycled before
            // a new one is made.
            if (!GameData.getInstance().built && screenStack.lastElement().equals(this) && pendingDialogs.size() == 0) {
                GameData.getInstance().built = true;
                Preferences.recycle(instance);
                instance = Preferences.createBuffer(width * GameData.getInstance().scale, height * GameData.getInstance().scale);
                Pixmap pm = instance.pixmap;
                // The buffer is cleared to fully transparent so the world shows through wherever
                // the HUD draws nothing.
                pm.setColor(new Color(0.0F, 0.0F, 0.0F, 0.0F));
                pm.fill();
                GameData.getInstance();
                IconRenderer.drawPixmapScaled(pm, Renderer.regionOf(17).pixmap, 44 * GameData.getInstance().scale, 44 * GameData.getInstance().scale,
                        shortcutPanel.x * GameData.getInstance().scale, shortcutPanel.y * GameData.getInstance().scale,
                        shortcutPanel.width * GameData.getInstance().scale, shortcutPanel.height * GameData.getInstance().scale, Pixmap.Blending.None);

                // Chat box background and frame.
                short dx = battleView2.x;
                // The frame starts 3 px above the chat view and is 6 px taller, so it extends 3 px
                // above and below. A view 40 tall at y 100 gives a frame from 97 to 143.
                int dy = battleView2.y - 3;
                pm.setColor(Log.colorOf(-1278446549L));
                pm.setBlending(Pixmap.Blending.SourceOver);
                pm.fillRectangle((dx + 1) * GameData.getInstance().scale, (dy + 1) * GameData.getInstance().scale,
                        (battleView2.width - 2) * GameData.getInstance().scale, (battleView2.height + 6 - 2) * GameData.getInstance().scale);

                // Frame corners.
                OffscreenBuffer corner = Renderer.regionOf(84);
                IconRenderer.drawPixmap(pm, corner.pixmap, dx * GameData.getInstance().scale, dy * GameData.getInstance().scale, Pixmap.Blending.SourceOver);
                // Each rotated copy is a new buffer and is disposed right after drawing. The
                // shared region from regionOf is never disposed here.
                OffscreenBuffer cornerR = OffscreenBuffer.rotate(corner, corner.originX, corner.originY, -360);
                IconRenderer.drawPixmap(pm, cornerR.pixmap, (dx + battleView2.width - 6) * GameData.getInstance().scale, dy * GameData.getInstance().scale,
                        Pixmap.Blending.SourceOver);
                cornerR.dispose();
                OffscreenBuffer cornerD = OffscreenBuffer.rotate(corner, corner.originX, corner.originY, -180);
                IconRenderer.drawPixmap(pm, cornerD.pixmap, dx * GameData.getInstance().scale, (dy + battleView2.height + 6 - 6) * GameData.getInstance().scale,
                        Pixmap.Blending.SourceOver);
                cornerD.dispose();
                OffscreenBuffer cornerDr = OffscreenBuffer.rotate(corner, corner.originX, corner.originY, -270);
                IconRenderer.drawPixmap(pm, cornerDr.pixmap, (dx + battleView2.width - 6) * GameData.getInstance().scale,
                        (dy + battleView2.height + 6 - 6) * GameData.getInstance().scale, Pixmap.Blending.SourceOver);
                cornerDr.dispose();

                // Frame edges (stretch horizontally).
                OffscreenBuffer edge = Renderer.regionOf(5);
                IconRenderer.drawPixmapTiled(pm, edge.pixmap, (dx + 6) * GameData.getInstance().scale, dy * GameData.getInstance().scale,
                        (battleView2.width - 12) * GameData.getInstance().scale, 0, Pixmap.Blending.SourceOver);
                OffscreenBuffer edgeD = OffscreenBuffer.rotate(edge, edge.originX, edge.originY, 180);
                IconRenderer.drawPixmapTiled(pm, edgeD.pixmap, (dx + 6) * GameData.getInstance().scale, (dy + battleView2.height + 6 - 20) * GameData.getInstance().scale,
                        (battleView2.width - 12) * GameData.getInstance().scale, 0, Pixmap.Blending.SourceOver);
                edgeD.dispose();

                // Frame edges (stretch vertically).
                OffscreenBuffer edgeL = OffscreenBuffer.rotate(edge, edge.originX, edge.originY, 270);
                IconRenderer.drawPixmapTiled(pm, edgeL.pixmap, dx * GameData.getInstance().scale, (dy + 6) * GameData.getInstance().scale, 0,
                        (battleView2.height + 6 - 12) * GameData.getInstance().scale, Pixmap.Blending.SourceOver);
                edgeL.dispose();
                OffscreenBuffer edgeR = OffscreenBuffer.rotate(edge, edge.originX, edge.originY, 90);
                IconRenderer.drawPixmapTiled(pm, edgeR.pixmap, (dx + battleView2.width - 20) * GameData.getInstance().scale, (dy + 6) * GameData.getInstance().scale, 0,
                        (battleView2.height + 6 - 12) * GameData.getInstance().scale, Pixmap.Blending.SourceOver);
                edgeR.dispose();

                IconRenderer.drawPixmap(pm, Renderer.regionOf(73).pixmap, hudTopBar.x * GameData.getInstance().scale, hudTopBar.y * GameData.getInstance().scale,
                        Pixmap.Blending.SourceOver);
                GameCanvas.getTimer();
                GameData.getInstance();
                IconRenderer.drawPixmap(pm, Renderer.regionOf(59).pixmap, 0 * GameData.getInstance().scale, (dialogState.y + 46) * GameData.getInstance().scale,
                        Pixmap.Blending.SourceOver);
                if (!FlagManager.getInstance().isSet(12)) {
                    IconRenderer.drawPixmapScaled(pm, Renderer.regionOf(20).pixmap, 60 * GameData.getInstance().scale, 60 * GameData.getInstance().scale,
                            menuButton.x * GameData.getInstance().scale, menuButton.y * GameData.getInstance().scale,
                            menuButton.width * GameData.getInstance().scale, menuButton.height * GameData.getInstance().scale, Pixmap.Blending.None);
                }
                IconRenderer.drawPixmapScaled(pm, Renderer.regionOf(554).pixmap, 25 * GameData.getInstance().scale, 25 * GameData.getInstance().scale,
                        bag.x * GameData.getInstance().scale, bag.y * GameData.getInstance().scale,
                        bag.width * GameData.getInstance().scale, bag.height * GameData.getInstance().scale, Pixmap.Blending.None);
                IconRenderer.drawPixmapScaled(pm, Renderer.regionOf(554).pixmap, 25 * GameData.getInstance().scale, 25 * GameData.getInstance().scale,
                        leftButton.x * GameData.getInstance().scale, leftButton.y * GameData.getInstance().scale,
                        leftButton.width * GameData.getInstance().scale, leftButton.height * GameData.getInstance().scale, Pixmap.Blending.None);
                IconRenderer.drawPixmapScaled(pm, Renderer.regionOf(554).pixmap, 25 * GameData.getInstance().scale, 25 * GameData.getInstance().scale,
                        rightButton.x * GameData.getInstance().scale, rightButton.y * GameData.getInstance().scale,
                        rightButton.width * GameData.getInstance().scale, rightButton.height * GameData.getInstance().scale, Pixmap.Blending.None);
                IconRenderer.drawPixmapScaled(pm, Renderer.regionOf(554).pixmap, 25 * GameData.getInstance().scale, 25 * GameData.getInstance().scale,
                        bottomSlot.x * GameData.getInstance().scale, bottomSlot.y * GameData.getInstance().scale,
                        bottomSlot.width * GameData.getInstance().scale, bottomSlot.height * GameData.getInstance().scale, Pixmap.Blending.None);
                IconRenderer.drawPixmapScaled(pm, Renderer.regionOf(554).pixmap, 25 * GameData.getInstance().scale, 25 * GameData.getInstance().scale,
                        downButton.x * GameData.getInstance().scale, downButton.y * GameData.getInstance().scale,
                        downButton.width * GameData.getInstance().scale, downButton.height * GameData.getInstance().scale, Pixmap.Blending.None);

                IconRenderer.drawPixmap(pm, Renderer.regionOf(553).pixmap, (bottomSlot.x + bottomSlot.width / 2 - 5) * GameData.getInstance().scale,
                        (bottomSlot.y + bottomSlot.height / 2 - 8) * GameData.getInstance().scale, Pixmap.Blending.SourceOver);
                IconRenderer.drawPixmap(pm, Renderer.regionOf(751).pixmap, (downButton.x + downButton.width / 2 - 8) * GameData.getInstance().scale,
                        (downButton.y + downButton.height / 2 - 8) * GameData.getInstance().scale, Pixmap.Blending.SourceOver);
                GameData.getInstance();
                if (GameData.getInstance().screenWidth > 400) {
                    GameData.getInstance();
                }

                // Icons of the skills placed in the footer slots.
                for (int i2 = 0; i2 < footerCell.subCells.size(); i2++) {
                    if (footerCell.subCells.get(i2) instanceof Button) {
                        Button slot = (Button) footerCell.subCells.get(i2);
                        for (int i3 = 0; i3 < activeSkills.size(); i3++) {
                            if (((Skill) activeSkills.get(i3)).getTemplate().itemId == slot.itemId) {
                                OffscreenBuffer icon = Renderer.regionOfItem(slot.itemId);
                                IconRenderer.drawPixmap(pm, icon.pixmap, slot.x * GameData.getInstance().scale, slot.y * GameData.getInstance().scale,
                                        Pixmap.Blending.None);
                                icon.dispose();
                            }
                        }
                    }
                }
                IconRenderer.drawPixmap(pm, Renderer.regionOf(34).pixmap, 0 * GameData.getInstance().scale, 0 * GameData.getInstance().scale,
                        Pixmap.Blending.SourceOver);
                // village is used as an index into skillTemplates, so it must be in range or the
                // frame ends in the catch.
                IconRenderer.drawPixmap(pm, Renderer.regionOf((int) GameData.getInstance().skillTemplates[Player.getInstance().village].iconId).pixmap,
                        3 * GameData.getInstance().scale, 7 * GameData.getInstance().scale, Pixmap.Blending.SourceOver);

                // Empty frame of the ten-segment experience bar.
                for (int i2 = 0; i2 < 10; i2++) {
                    // Each segment is width / 10 wide, and the last one takes the remainder. A
                    // width of 405 gives nine segments of 40 and a last one of 45.
                    int segX = i2 * (width / 10);
                    int segW;
                    if (i2 == 9) {
                        segW = width - segX;
                    } else {
                        segW = width / 10;
                    }
                    int segY = height - 4;
                    pm.setColor(Log.colorOf(-16777216L));
                    pm.setBlending(Pixmap.Blending.SourceOver);
                    pm.fillRectangle((segX + 1) * GameData.getInstance().scale, (segY + 1) * GameData.getInstance().scale,
                            (segW - 2) * GameData.getInstance().scale, 2 * GameData.getInstance().scale);
                    OffscreenBuffer cap = Renderer.regionOf(705);
                    IconRenderer.drawPixmap(pm, cap.pixmap, segX * GameData.getInstance().scale, segY * GameData.getInstance().scale, Pixmap.Blending.SourceOver);
                    OffscreenBuffer capR = OffscreenBuffer.rotate(cap, cap.originX, cap.originY, -360);
                    IconRenderer.drawPixmap(pm, capR.pixmap, (segX + segW - 2) * GameData.getInstance().scale, segY * GameData.getInstance().scale,
                            Pixmap.Blending.SourceOver);
                    capR.dispose();
                    OffscreenBuffer fill = Renderer.regionOf(706);
                    // The fill is drawn one column at a time between the 2 px end caps.
                    for (int l = 2; l < segW - 2; l++) {
                        IconRenderer.drawPixmap(pm, fill.pixmap, (segX + l) * GameData.getInstance().scale, segY * GameData.getInstance().scale,
                                Pixmap.Blending.SourceOver);
                    }
                }

                // Name box in the top right corner.
                int boxX = GameData.getInstance().screenWidth - 86;
                GameData.getInstance();
                pm.setColor(Log.colorOf(-347593959L));
                pm.fillRectangle(boxX * GameData.getInstance().scale, 0 * GameData.getInstance().scale, 86 * GameData.getInstance().scale,
                        16 * GameData.getInstance().scale);
                // The text is centred at boxX + 43, which is half of the 86 px box.
                TextRenderer.drawPixmapText(TextRenderer.slot5, pm, getInstance().getCurrentPlayer().village, boxX + 43);
                OffscreenBuffer frame = Renderer.regionOf(375);
                OffscreenBuffer frameR = OffscreenBuffer.rotate(frame, frame.originX, frame.originY, -360);
                IconRenderer.drawPixmapTiled(pm, frameR.pixmap, boxX * GameData.getInstance().scale, 0 * GameData.getInstance().scale, 0,
                        66 * GameData.getInstance().scale, Pixmap.Blending.SourceOver);
                frameR.dispose();
                OffscreenBuffer frameD = OffscreenBuffer.rotate(frame, frame.originX, frame.originY, 90);
                IconRenderer.drawPixmapTiled(pm, frameD.pixmap, boxX * GameData.getInstance().scale, 66 * GameData.getInstance().scale,
                        86 * GameData.getInstance().scale, 0, Pixmap.Blending.SourceOver);
                frameD.dispose();
                OffscreenBuffer boxCorner = Renderer.regionOf(376);
                OffscreenBuffer boxCornerR = OffscreenBuffer.rotate(boxCorner, boxCorner.originX, boxCorner.originY, -360);
                IconRenderer.drawPixmap(pm, boxCornerR.pixmap, boxX * GameData.getInstance().scale, 66 * GameData.getInstance().scale,
                        Pixmap.Blending.SourceOver);
                boxCornerR.dispose();
                Preferences.release(instance);
            }
            // The HUD is drawn when this screen is on top, or when the stack holds exactly two
            // screens with the keyboard on top.
            if (screenStack.size() > 0 && screenStack.lastElement().equals(this)
                    || screenStack.size() == 2 && screenStack.lastElement() instanceof VietnameseKeyboard) {
                // The offsets are saved so the HUD can be drawn with drawWorld(g, 0, 0) and then
                // restored by drawWorld(g, m, z) below.
                int m = g.offsetX;
                int z = g.offsetY;
                drawWorld(g, 0, 0);
                g.drawImage(instance, 0, 0);
                // At most one status line is shown, chosen in this priority order.
                if (Widget2.fastTravelActive) {
                    TextRenderer.drawTextWithSpacing(TextRenderer.messageFont, g, GameText.accentKeyboardText, GameData.getInstance().screenWidth / 2,
                            GameData.getInstance().screenHeight - 74, 2, -2560, 2, 1);
                } else if (this.playing) {
                    TextRenderer.drawTextWithSpacing(TextRenderer.messageFont, g, GameText.bossTimeoutText, GameData.getInstance().screenWidth / 2,
                            GameData.getInstance().screenHeight - 74, 2, -32576, 4, 1);
                } else if (Player.getInstance().hasPendingAction()) {
                    TextRenderer.drawTextWithSpacing(TextRenderer.messageFont, g, GameText.autoPathLabel, GameData.getInstance().screenWidth / 2,
                            GameData.getInstance().screenHeight - 74, 2, -2560, 4, 1);
                } else if (OptionsScreen.getInstance().active) {
                    TextRenderer.drawTextWithSpacing(TextRenderer.messageFont, g, GameText.autoFightLabel, GameData.getInstance().screenWidth / 2,
                            GameData.getInstance().screenHeight - 74, 2, -16711808, 4, 1);
                }

                // Experience gained within the current level.
                long exp = Player.getInstance().exp;
                int level = 0;
                for (; level < GameData.getInstance().levelThresholds.length && exp >= GameData.getInstance().levelThresholds[level];
                        exp -= GameData.getInstance().levelThresholds[level], level++) {
                }
                // If exp passes every threshold, level equals the array length. The index then
                // throws, and the catch leaves the bar unfilled. A zero threshold also ends up in
                // the catch.
                try {
                    int percent = (int) (exp * 100L / GameData.getInstance().levelThresholds[level]);
                    for (int i3 = 0; i3 < 10; i3++) {
                        int segX = i3 * (width / 10);
                        int segW;
                        if (i3 == 9) {
                            segW = width - segX;
                        } else {
                            segW = width / 10;
                        }
                        // Each segment stands for 10 percent. With a percent of 12 and segments 40
                        // wide, the first segment is full and the second gets 2 * 10 * 40 / 100 -
                        // 2 = 6 px.
                        if (percent <= 0) {
                            break;
                        }
                        if (percent >= 10) {
                            IconRenderer.drawSprite(g, 707, 0, segX + 1, height - 3, segW - 2, 2);
                        } else {
                            IconRenderer.drawSprite(g, 707, 0, segX + 1, height - 3, percent * 10 * segW / 100 - 2, 2);
                        }
                        percent -= 10;
                    }
                } catch (Exception e) {
                }
                drawExpProgress(g);
                leftPanel2.setEnabled(GameData.menuEnabled);
                // The back button is enabled only while combo is 0 or less.
                backButton.setEnabled(Player.getInstance().combo <= 0);
                drawWorld(g, m, z);
                headerPanel.render(g);
                cameraHelper.render(g);
                bottomBar.render(g);
                footerCell.render(g);
                leftPanel.render(g);
                battleView.render(g);
                actionMenu.render(g);
            }
            return;
        } catch (Exception exception) {
            Log.error(exception);
            return;
        }
    }
}
