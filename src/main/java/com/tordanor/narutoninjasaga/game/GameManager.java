package com.tordanor.narutoninjasaga.game;
import com.tordanor.narutoninjasaga.ui.AnimatedEffect;
import com.tordanor.narutoninjasaga.ui.Button;
import com.tordanor.narutoninjasaga.ui.ChannelStore;
import com.tordanor.narutoninjasaga.ui.ControlPad;
import com.tordanor.narutoninjasaga.ui.CursorWidget;
import com.tordanor.narutoninjasaga.ui.HexCodec;
import com.tordanor.narutoninjasaga.ui.HudPanel;
import com.tordanor.narutoninjasaga.ui.IconEntry;
import com.tordanor.narutoninjasaga.ui.ItemSelectMenu;
import com.tordanor.narutoninjasaga.ui.MapEntity;
import com.tordanor.narutoninjasaga.ui.MenuDialog;
import com.tordanor.narutoninjasaga.ui.MonsterSprite;
import com.tordanor.narutoninjasaga.ui.Overlay;
import com.tordanor.narutoninjasaga.ui.OwnerList;
import com.tordanor.narutoninjasaga.ui.Panel;
import com.tordanor.narutoninjasaga.ui.Point;
import com.tordanor.narutoninjasaga.ui.PopupPanel;
import com.tordanor.narutoninjasaga.ui.ProgressBar;
import com.tordanor.narutoninjasaga.ui.QuestMenu;
import com.tordanor.narutoninjasaga.ui.SelectionState;
import com.tordanor.narutoninjasaga.ui.ShapeCollision;
import com.tordanor.narutoninjasaga.ui.ShopItemRequest;
import com.tordanor.narutoninjasaga.ui.SlotCounter;
import com.tordanor.narutoninjasaga.ui.SlotInfo;
import com.tordanor.narutoninjasaga.ui.SpawnPoint;
import com.tordanor.narutoninjasaga.ui.TextField;
import com.tordanor.narutoninjasaga.ui.TileInfo;
import com.tordanor.narutoninjasaga.ui.Tracker;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the one shared game state, reached through getInstance, together with the map layers and
 * tile infos that readMapData fills from a packet.
 */
public final class GameManager extends GameClient {
    public Vector entityList = new Vector<>();
    public Vector itemList = new Vector<>();
    private Vector pendingList = new Vector<>();
    private Vector removedList = new Vector<>();
    private Vector tempList = new Vector<>();
    public SpawnPoint[] tileLayers;
    private TileInfo[] tileInfos;
    public ShapeCollision collisionMap;
    public Vector effects3 = new Vector<>();
    public Vector waiting = new Vector<>();
    private Vector hiddenList = new Vector<>();
    public Vector monsters = new Vector<>();
    public Vector cardList;
    public Vector contactList;
    public Vector gifts;
    public Skill[] cells;
    public long startTime;
    public long endTime;
    public long lastSyncTime;
    public int attackCount;
    public int currentMp;
    public int curMp;
    public short mapId;
    public short mapWidth;
    public short mapHeight;
    public short offsetY;
    public short equipSlotCount = 4;
    private Vector deadList = new Vector<>();
    public Vector players = new Vector<>();
    public Vector effects = new Vector<>();
    public Vector allies = new Vector<>();
    public Vector activeEffects = new Vector<>();
    public Vector attackList;
    public Vector effects2;
    public Vector animationQueue;
    public Vector blockList;
    public Vector activeEffects2;
    public Vector clickableList;
    private Vector cachedList;
    public Vector chatLines;
    public Vector mapObjects;
    private Vector blockedIds;
    public Panel mainPanel;
    public Panel footerCell;
    public Panel cameraHelper;
    public Panel leftPanel;
    public Panel bottomBar;
    public Panel battleView;
    public Panel actionMenu;
    public ProgressBar activeDialog;
    public int activeIndex;
    public PopupPanel menuButton;
    private Button[] cornerButtons = new Button[4];
    private Button[] buttons = new Button[3];
    private Button frame;
    private Button headerButton;
    private Button shortcutPanel;
    private Button hintButton;
    public Button bag;
    private Button leftButton;
    private Button rightButton;
    private Button bottomSlot;
    private Button downButton;
    private Button footerLabel;
    public TextField chatBox;
    public ItemSelectMenu chatData;
    public ChannelStore battleView2;
    public QuestMenu dialogState;
    public HudPanel dialog;
    public boolean busy;
    public static boolean isLoading;
    private static boolean initialized;
    public boolean ready;
    public boolean attacking;
    public boolean isPaused;
    public boolean paused;
    public boolean active;
    /**
     * Stays null until the first getInstance call; peekInstance returns it as is, so callers of
     * peekInstance must handle null.
     */
    private static GameManager sharedInstance = null;
    private int cameraVelX;
    private int cameraFracX;
    private int cameraVelY;
    private int cameraFracY;
    private int attackRange = 33;
    private int skillRange = 40;
    public int index;
    public int count;
    public int lastTick;
    public int lastY;
    public MapEntity target;
    public SlotInfo[] leftSlots;
    public SlotInfo[] enemySlots;
    public SelectionState dialogState2 = new SelectionState();
    public Vector activeMonsters = new Vector<>();
    public AnimatedEffect combatState = new AnimatedEffect(208, 0, 0, -1);
    private AnimatedEffect cursor2 = new AnimatedEffect(0, 0, 0, -1);
    private Skill pendingTarget;
    public OwnerList questLog = new OwnerList();
    public static String lastPacket = "";
    public static String pendingMessage = "";
    private static String lastCommand = "";
    public MenuDialog clanInfo;
    public int frameCounter;
    public int mode;
    public int errorCount;
    private int lastSelectedIndex = -1;
    public ShopItemRequest pendingAction;
    public CursorWidget cameraTarget;
    public CursorWidget overlayTarget;
    public CursorWidget skillC;
    public CursorWidget cursor;
    public CursorWidget rightTarget;
    public SlotCounter battleState;
    public boolean busy2;
    private boolean mapReady;
    public boolean paused2 = false;
    private static int counterSeed;
    public static int counter;
    public Vector queue;
    private int cooldownA;
    private int cooldownB;
    public int autoTimer;
    private int cooldownD;
    private static boolean needsCleanup;
    private static Hashtable cachedImages;
    public int eventBudget = 1000;
    private int lastSaveSeconds;
    private int cooldown;
    public long serverTime;
    private long lastEventAlertTime;
    private long lastItemAlertTime;
    private long lastBossAlertTime;
    public int gameTicks;
    private int specialCount;
    public int eventCount;
    public int allyCount;
    public int defValue;
    private int questCount;
    public int spdValue;
    public int targetId = Integer.MIN_VALUE;
    private int idleCounter = 0;
    public boolean hasAlliance;
    public boolean isLocked;
    public boolean isHidden;
    private boolean busy3;
    public boolean introPlayed;
    public long lastUpdate;
    public short cols;
    public short rows;
    public int bonusTimer;
    public int frameCount;
    public int rowIndex;
    public int colIndex;
    public String chatText = "";
    public boolean hasUpdate;
    public boolean autoScroll = true;
    public boolean isBusy;
    private byte defaultMode;
    public static Asset sharedAsset;
    private IconEntry[] primaryIcons;
    private IconEntry[] secondaryIcons;
    private long lastIconTime = 0L;
    public byte viewMode;
    public byte viewSubMode;
    public byte sortMode;
    public byte filterMode;
    public int selectedX;
    public int selectedY;
    public int selectedId = -1;
    private Button okButton;
    private Button cancelButton;
    private Button closeButton;
    private Button prevButton;
    private Button nextButton;
    private boolean dragging;
    private int blinkDelay = 30;
    public boolean showGrid;
    private int pageIndex = 1;
    private long lastPageTime;
    public Vector notices = new Vector<>();
    public boolean noticeVisible;
    public int noticeIndex = 0;
    private static Asset cachedAsset;
    private static long assetLoadTime;
    public MapEntity focusEntity;
    public int focusId;
    public String focusName = "";
    public int focusType;
    public int focusIndex = -1;
    public String statusText = "";
    public long statusTime;
    public Tracker tracker = new Tracker();
    private int maxHistory = 50;
    private Vector history = new Vector<>();
    private int historyStart = -1;
    private int historyEnd = -1;
    private int historyCursor;
    public boolean autoAttack;
    public boolean autoPickup;
    public byte autoMode;
    public byte autoLevel;
    public byte autoRange = 17;
    private int autoTick;
    private Button autoButton;
    private ControlPad controlPad;
    private Button controlButton;
    private boolean controlVisible;
    private Vector pendingRequests;
    public Vector requestList;
    private int requestIndex;
    private Button requestButton;
    public Overlay overlay = null;
    private int overlayTimer = 0;
    public static long lastActionTime;
    private boolean overlayShown;
    private int overlayFrame = 0;

    public GameManager() {
        activeEffects = new Vector<>();
        attackList = new Vector<>();
        effects2 = new Vector<>();
        animationQueue = new Vector<>();
        blockList = new Vector<>();
        activeEffects2 = new Vector<>();
        clickableList = new Vector<>();
        cachedList = new Vector<>();
        cardList = new Vector<>();
        contactList = new Vector<>();
        gifts = new Vector<>();
        chatLines = new Vector<>();
        queue = new Vector<>();
        mapObjects = new Vector<>();
        pendingRequests = new Vector<>();
        requestList = new Vector<>();
        leftSlots = new SlotInfo[0];
        enemySlots = new SlotInfo[0];
        // These ids go into blockedIds in this order.
        int[] ids = {223, 177, 189, 276, 156, 157, 158, 166, 168, 185, 186, 162, 169, 170, 301, 159, 281, 182, 183, 184,
                300, 161, 277, 285, 265, 274, 267, 266, 307};
        blockedIds = new Vector<>();
        // The bound 29 must equal ids.length. A longer array would leave its tail entries out, and
        // a shorter one would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 29; i++) {
            blockedIds.add(Integer.valueOf(ids[i]));
        }
        // One reading for all three alert times, so they start out equal and are measured from
        // construction.
        long currentTimeMillis = System.currentTimeMillis();
        lastItemAlertTime = currentTimeMillis;
        lastEventAlertTime = currentTimeMillis;
        lastBossAlertTime = currentTimeMillis;
    }

    public static GameManager getInstance() {
        // Created on the first call; every later call returns the same object.
        if (sharedInstance == null) {
            sharedInstance = new GameManager();
        }
        return sharedInstance;
    }

    public static GameManager peekInstance() {
        return sharedInstance;
    }

    // Reads the spawn layers and tile infos of a map together with their collision shapes.
    private void readMapData(PacketReader packetReader) {
        // Wire order is fixed: the layer count as an unsigned short, then each layer's fields,
        // then the tile count and each tile. Reading one field out of order shifts every later
        // field.
        try {
            // The array is assigned before it is filled, so a read failure partway leaves it with
            // null entries at the end.
            tileLayers = new SpawnPoint[packetReader.stream.readUnsignedShort()];
            Vector shapeList = new Vector<>();
            for (short layerIndex = 0; layerIndex < tileLayers.length; layerIndex++) {
                // Cleared for each layer so that one layer's shapes never carry into the next
                // layer's collision.
                shapeList.removeAllElements();
                tileLayers[layerIndex] = new SpawnPoint();
                tileLayers[layerIndex].spawnX = packetReader.stream.readShort();
                tileLayers[layerIndex].spawnY = packetReader.stream.readShort();
                tileLayers[layerIndex].spawnType = packetReader.stream.readByte();
                tileLayers[layerIndex].spawnRadius = packetReader.stream.readShort();
                // Groups are only a count on the wire. Their shapes are flattened into one list,
                // and group boundaries are not kept.
                short groupCount = packetReader.readUnsignedByte();
                for (int group = 0; group < groupCount; group++) {
                    short shapeCount = packetReader.readUnsignedByte();
                    for (int shapeIndex = 0; shapeIndex < shapeCount; shapeIndex++) {
                        HexCodec shape = new HexCodec();
                        // The byte is a count of coordinates, halved to get points: 8 gives 4
                        // points read as 8 shorts, and an odd 7 gives 3 points. readByte is
                        // signed, so wire values of 128 and up read negative; -1 halves to 0, and
                        // anything lower gives a negative size and throws.
                        shape.points = new Point[packetReader.stream.readByte() / 2];
                        for (int p = 0; p < shape.points.length; p++) {
                            shape.points[p] = new Point();
                            shape.points[p].set(packetReader.stream.readShort(), packetReader.stream.readShort());
                            // keep the shape's bounding box up to date
                            if (p == 0) {
                                // The first point seeds all four bounds: type is the smallest x,
                                // level the largest x, state the smallest y and count the largest
                                // y. For points (5,2), (1,7), (3,0) this ends as type 1, level 5,
                                // state 0, count 7.
                                shape.type = shape.level = shape.points[p].x;
                                shape.state = shape.count = shape.points[p].y;
                                continue;
                            }
                            if (shape.points[p].x < shape.type) {
                                shape.type = shape.points[p].x;
                            }
                            if (shape.points[p].x > shape.level) {
                                shape.level = shape.points[p].x;
                            }
                            if (shape.points[p].y < shape.state) {
                                shape.state = shape.points[p].y;
                            }
                            if (shape.points[p].y <= shape.count) continue;
                            shape.count = shape.points[p].y;
                        }
                        shapeList.addElement(shape);
                    }
                }
                // A layer with no shapes leaves collision unassigned, so users of collision must
                // allow for that.
                if (shapeList.size() > 0) {
                    HexCodec[] shapes = new HexCodec[shapeList.size()];
                    for (int k = 0; k < shapeList.size(); k++) {
                        shapes[k] = (HexCodec) shapeList.elementAt(k);
                    }
                    tileLayers[layerIndex].collision = new ShapeCollision(shapes);
                }
            }
            // The tile section starts right after the last layer's shapes, with no separator.
            tileInfos = new TileInfo[packetReader.stream.readUnsignedShort()];
            for (int tileIndex = 0; tileIndex < tileInfos.length; tileIndex++) {
                shapeList.removeAllElements();
                tileInfos[tileIndex] = new TileInfo();
                tileInfos[tileIndex].posX = packetReader.stream.readShort();
                tileInfos[tileIndex].posY = packetReader.stream.readShort();
                // The part count is an unsigned byte, 0 to 255.
                tileInfos[tileIndex].parts = new MonsterSprite[packetReader.readUnsignedByte()];
                for (int partIndex = 0; partIndex < tileInfos[tileIndex].parts.length; partIndex++) {
                    // The short read here goes to the MonsterSprite constructor before the
                    // position fields, so it must come first on the wire.
                    tileInfos[tileIndex].parts[partIndex] = new MonsterSprite(packetReader.stream.readShort());
                    // The same short goes into both x and frameWidth, and the next one into both y
                    // and frameHeight.
                    tileInfos[tileIndex].parts[partIndex].x = tileInfos[tileIndex].parts[partIndex].frameWidth = packetReader.stream.readShort();
                    tileInfos[tileIndex].parts[partIndex].y = tileInfos[tileIndex].parts[partIndex].frameHeight = packetReader.stream.readShort();
                    tileInfos[tileIndex].parts[partIndex].facing = packetReader.stream.readByte();
                    // Every stream read for this part is already done, so skipping a part with no
                    // effect does not desync the stream. Such a part simply adds no shapes.
                    if (tileInfos[tileIndex].parts[partIndex].getSprite().effect == null) continue;
                    for (int k = 0; k < tileInfos[tileIndex].parts[partIndex].getSprite().effect.shapes.length; k++) {
                        HexCodec shape = tileInfos[tileIndex].parts[partIndex].getSprite().effect.shapes[k].toHexCodec();
                        // Mirroring runs before the offset is added, so it sees points relative to
                        // the part rather than map positions.
                        if (tileInfos[tileIndex].parts[partIndex].facing == 7) {
                            shape.points = Log.mirrorPoints(shape.points);
                        }
                        for (int p = 0; p < shape.points.length; p++) {
                            // move the shape to the part's position
                            shape.points[p].x += tileInfos[tileIndex].parts[partIndex].x;
                            shape.points[p].y += tileInfos[tileIndex].parts[partIndex].y;
                            // The bounds are taken after the offset, so they are in map
                            // coordinates like the explicit shapes read below.
                            if (p == 0) {
                                shape.type = shape.level = shape.points[p].x;
                                shape.state = shape.count = shape.points[p].y;
                                continue;
                            }
                            if (shape.points[p].x < shape.type) {
                                shape.type = shape.points[p].x;
                            }
                            if (shape.points[p].x > shape.level) {
                                shape.level = shape.points[p].x;
                            }
                            if (shape.points[p].y < shape.state) {
                                shape.state = shape.points[p].y;
                            }
                            if (shape.points[p].y <= shape.count) continue;
                            shape.count = shape.points[p].y;
                        }
                        shapeList.addElement(shape);
                    }
                }
                // The explicit shapes for this tile follow, in the same format as a layer's. They
                // are appended after the sprite-derived shapes, so those come first in the
                // collision array.
                short groupCount = packetReader.readUnsignedByte();
                for (int group = 0; group < groupCount; group++) {
                    short shapeCount = packetReader.readUnsignedByte();
                    for (int shapeIndex = 0; shapeIndex < shapeCount; shapeIndex++) {
                        HexCodec shape = new HexCodec();
                        shape.points = new Point[packetReader.stream.readByte() / 2];
                        for (int p = 0; p < shape.points.length; p++) {
                            shape.points[p] = new Point();
                            shape.points[p].set(packetReader.stream.readShort(), packetReader.stream.readShort());
                            if (p == 0) {
                                shape.type = shape.level = shape.points[p].x;
                                shape.state = shape.count = shape.points[p].y;
                                continue;
                            }
                            if (shape.points[p].x < shape.type) {
                                shape.type = shape.points[p].x;
                            }
                            if (shape.points[p].x > shape.level) {
                                shape.level = shape.points[p].x;
                            }
                            if (shape.points[p].y < shape.state) {
                                shape.state = shape.points[p].y;
                            }
                            if (shape.points[p].y <= shape.count) continue;
                            shape.count = shape.points[p].y;
                        }
                        shapeList.addElement(shape);
                    }
                }
                // As with layers, collision is left unassigned when the tile has neither sprite
                // shapes nor explicit shapes.
                if (shapeList.size() > 0) {
                    HexCodec[] shapes = new HexCodec[shapeList.size()];
                    for (int k = 0; k < shapeList.size(); k++) {
                        shapes[k] = (HexCodec) shapeList.elementAt(k);
                    }
                    tileInfos[tileIndex].collision = new ShapeCollision(shapes);
                }
            }
        } catch (Throwable undeclared) {
            // Any failure, such as the stream ending early or a negative point count, ends the
            // read here. Whatever fields were already filled stay as they are.
            throw rethrow(undeclared);
        }
    }
}
