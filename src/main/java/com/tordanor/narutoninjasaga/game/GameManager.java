package com.tordanor.narutoninjasaga.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.engine.GameApp;
import com.tordanor.narutoninjasaga.ui.ActionEvent;
import com.tordanor.narutoninjasaga.ui.AnimatedEffect;
import com.tordanor.narutoninjasaga.ui.AudioLoader;
import com.tordanor.narutoninjasaga.ui.BaseDialog;
import com.tordanor.narutoninjasaga.ui.BaseWindow;
import com.tordanor.narutoninjasaga.ui.BattleScreen;
import com.tordanor.narutoninjasaga.ui.BoardSlots;
import com.tordanor.narutoninjasaga.ui.Buff;
import com.tordanor.narutoninjasaga.ui.Button;
import com.tordanor.narutoninjasaga.ui.ButtonDialog;
import com.tordanor.narutoninjasaga.ui.ByteWriter;
import com.tordanor.narutoninjasaga.ui.ChallengePanel;
import com.tordanor.narutoninjasaga.ui.ChannelSettingsScreen;
import com.tordanor.narutoninjasaga.ui.ChannelStore;
import com.tordanor.narutoninjasaga.ui.CharacterPickerScreen;
import com.tordanor.narutoninjasaga.ui.ChoiceMenu;
import com.tordanor.narutoninjasaga.ui.ClanInfo;
import com.tordanor.narutoninjasaga.engine.TouchHint;
import com.tordanor.narutoninjasaga.ui.ComboCalcManager;
import com.tordanor.narutoninjasaga.ui.ControlPad;
import com.tordanor.narutoninjasaga.ui.Controller;
import com.tordanor.narutoninjasaga.ui.CountdownDialog2;
import com.tordanor.narutoninjasaga.ui.CraftMenu;
import com.tordanor.narutoninjasaga.ui.CursorWidget;
import com.tordanor.narutoninjasaga.ui.AiPanel;
import com.tordanor.narutoninjasaga.ui.CollectionPanel;
import com.tordanor.narutoninjasaga.ui.DataBoardDialog;
import com.tordanor.narutoninjasaga.ui.DefaultMenuDialog;
import com.tordanor.narutoninjasaga.ui.DialogPage;
import com.tordanor.narutoninjasaga.ui.Drop;
import com.tordanor.narutoninjasaga.ui.DuelListScreen;
import com.tordanor.narutoninjasaga.ui.Effect;
import com.tordanor.narutoninjasaga.ui.EffectGroup;
import com.tordanor.narutoninjasaga.ui.EffectSprite;
import com.tordanor.narutoninjasaga.ui.EntryListWindow;
import com.tordanor.narutoninjasaga.ui.EquipScreen;
import com.tordanor.narutoninjasaga.ui.EventScheduleScreen;
import com.tordanor.narutoninjasaga.ui.FlaggedWidget;
import com.tordanor.narutoninjasaga.ui.FloatingText;
import com.tordanor.narutoninjasaga.ui.FusionPanel;
import com.tordanor.narutoninjasaga.ui.GameController;
import com.tordanor.narutoninjasaga.ui.GameData;
import com.tordanor.narutoninjasaga.ui.GameInputHandler;
import com.tordanor.narutoninjasaga.ui.Graphics;
import com.tordanor.narutoninjasaga.ui.GridScrollableList;
import com.tordanor.narutoninjasaga.ui.HexCodec;
import com.tordanor.narutoninjasaga.ui.HomingMissile;
import com.tordanor.narutoninjasaga.ui.HudPanel;
import com.tordanor.narutoninjasaga.ui.IconRenderer;
import com.tordanor.narutoninjasaga.ui.InfoDialog;
import com.tordanor.narutoninjasaga.ui.InfoPanel;
import com.tordanor.narutoninjasaga.ui.InventoryPanel;
import com.tordanor.narutoninjasaga.ui.InventoryWindow;
import com.tordanor.narutoninjasaga.ui.Item;
import com.tordanor.narutoninjasaga.ui.ItemBagScreen;
import com.tordanor.narutoninjasaga.ui.ItemCraftScreen;
import com.tordanor.narutoninjasaga.ui.ItemData;
import com.tordanor.narutoninjasaga.ui.ItemData2;
import com.tordanor.narutoninjasaga.ui.ItemFusionDialog;
import com.tordanor.narutoninjasaga.ui.ItemGridPanel;
import com.tordanor.narutoninjasaga.ui.ItemGridPanel2;
import com.tordanor.narutoninjasaga.ui.ItemInfo2;
import com.tordanor.narutoninjasaga.ui.ItemListDialog;
import com.tordanor.narutoninjasaga.ui.ItemListScreen;
import com.tordanor.narutoninjasaga.ui.ItemMergeMenu;
import com.tordanor.narutoninjasaga.ui.ItemPreviewDialog;
import com.tordanor.narutoninjasaga.ui.ItemSelectMenu;
import com.tordanor.narutoninjasaga.ui.ItemStorageScreen;
import com.tordanor.narutoninjasaga.ui.LabelEntry;
import com.tordanor.narutoninjasaga.ui.ListEntry;
import com.tordanor.narutoninjasaga.ui.ListEntry2;
import com.tordanor.narutoninjasaga.ui.LoadTask;
import com.tordanor.narutoninjasaga.ui.MailDetail;
import com.tordanor.narutoninjasaga.ui.MailPanel;
import com.tordanor.narutoninjasaga.ui.MapEntity;
import com.tordanor.narutoninjasaga.ui.MatchListDialog;
import com.tordanor.narutoninjasaga.ui.Member;
import com.tordanor.narutoninjasaga.ui.MenuDialog;
import com.tordanor.narutoninjasaga.ui.MenuPanel;
import com.tordanor.narutoninjasaga.ui.MenuPopup;
import com.tordanor.narutoninjasaga.ui.MenuScreen;
import com.tordanor.narutoninjasaga.ui.MessageDialog;
import com.tordanor.narutoninjasaga.ui.MessageDialog2;
import com.tordanor.narutoninjasaga.ui.MidDialog;
import com.tordanor.narutoninjasaga.ui.Monster;
import com.tordanor.narutoninjasaga.ui.MonsterSprite;
import com.tordanor.narutoninjasaga.ui.MoveMarker;
import com.tordanor.narutoninjasaga.ui.MovingSprite;
import com.tordanor.narutoninjasaga.ui.NameInputDialog;
import com.tordanor.narutoninjasaga.ui.NameTag;
import com.tordanor.narutoninjasaga.ui.NinjaDetailPopup;
import com.tordanor.narutoninjasaga.ui.OptionMenuDialog;
import com.tordanor.narutoninjasaga.ui.OptionsScreen;
import com.tordanor.narutoninjasaga.ui.Overlay;
import com.tordanor.narutoninjasaga.ui.OwnerListPanel;
import com.tordanor.narutoninjasaga.ui.OwnerList;
import com.tordanor.narutoninjasaga.ui.Panel;
import com.tordanor.narutoninjasaga.ui.PathRequester;
import com.tordanor.narutoninjasaga.ui.Player;
import com.tordanor.narutoninjasaga.ui.Point;
import com.tordanor.narutoninjasaga.ui.PointTier;
import com.tordanor.narutoninjasaga.ui.PopupPanel;
import com.tordanor.narutoninjasaga.ui.PremiumStatus;
import com.tordanor.narutoninjasaga.ui.ProgressBar;
import com.tordanor.narutoninjasaga.ui.ProgressScreen;
import com.tordanor.narutoninjasaga.ui.QuestBoard;
import com.tordanor.narutoninjasaga.ui.QuestMenu;
import com.tordanor.narutoninjasaga.ui.RankingDialog;
import com.tordanor.narutoninjasaga.ui.RequestEntry;
import com.tordanor.narutoninjasaga.ui.RewardTimer;
import com.tordanor.narutoninjasaga.ui.SaveEntry;
import com.tordanor.narutoninjasaga.ui.SaveSlotDialog;
import com.tordanor.narutoninjasaga.ui.ScrollTextDialog;
import com.tordanor.narutoninjasaga.ui.SelectionState;
import com.tordanor.narutoninjasaga.ui.ServerRecord;
import com.tordanor.narutoninjasaga.ui.SettingsDialog;
import com.tordanor.narutoninjasaga.ui.ShapeCollision;
import com.tordanor.narutoninjasaga.ui.ShopDialog;
import com.tordanor.narutoninjasaga.ui.ShopItemRequest;
import com.tordanor.narutoninjasaga.ui.ShopPanel;
import com.tordanor.narutoninjasaga.ui.ShopPanel2;
import com.tordanor.narutoninjasaga.ui.ShopScreen;
import com.tordanor.narutoninjasaga.ui.SkillBoard;
import com.tordanor.narutoninjasaga.ui.SkillEffect;
import com.tordanor.narutoninjasaga.ui.SlotBoard;
import com.tordanor.narutoninjasaga.ui.SlotCounter;
import com.tordanor.narutoninjasaga.ui.SocialPanel;
import com.tordanor.narutoninjasaga.ui.SocialScreen;
import com.tordanor.narutoninjasaga.ui.SortedLabel;
import com.tordanor.narutoninjasaga.ui.Sound;
import com.tordanor.narutoninjasaga.ui.SoundManager;
import com.tordanor.narutoninjasaga.ui.SpawnPoint;
import com.tordanor.narutoninjasaga.ui.SpeechBubble;
import com.tordanor.narutoninjasaga.ui.SpinScreen;
import com.tordanor.narutoninjasaga.ui.Sprite;
import com.tordanor.narutoninjasaga.ui.SquadSelectPanel;
import com.tordanor.narutoninjasaga.ui.Stage;
import com.tordanor.narutoninjasaga.ui.StatInfoPanel;
import com.tordanor.narutoninjasaga.ui.StatusIconLabel;
import com.tordanor.narutoninjasaga.ui.StorageDialog;
import com.tordanor.narutoninjasaga.ui.Summon;
import com.tordanor.narutoninjasaga.ui.TabScreen;
import com.tordanor.narutoninjasaga.ui.TeamFormationScreen;
import com.tordanor.narutoninjasaga.ui.TeamSelectScreen;
import com.tordanor.narutoninjasaga.ui.TextField;
import com.tordanor.narutoninjasaga.ui.TextRenderer;
import com.tordanor.narutoninjasaga.ui.TileInfo;
import com.tordanor.narutoninjasaga.ui.TimedMessageDialog;
import com.tordanor.narutoninjasaga.ui.Tracker;
import com.tordanor.narutoninjasaga.ui.TrainingDialog;
import com.tordanor.narutoninjasaga.ui.UpgradeBoard;
import com.tordanor.narutoninjasaga.ui.UpgradePanel;
import com.tordanor.narutoninjasaga.ui.UpgradeWindow;
import com.tordanor.narutoninjasaga.ui.VietnameseKeyboard;
import com.tordanor.narutoninjasaga.ui.WheelDialog;
import com.tordanor.narutoninjasaga.ui.WheelGameScreen;
import com.tordanor.narutoninjasaga.ui.Widget;
import com.tordanor.narutoninjasaga.ui.Widget2;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * Holds the one shared game state, reached through getInstance, together with the map layers and
 * tile infos that readMapData fills from a packet.
 */
public final class GameManager extends GameClient {
    //===========================================================================
    // Instance Fields
    //===========================================================================
    public Vector actions = new Vector<>();
    public Vector buffs = new Vector<>();
    public Vector pendingList = new Vector<>();
    private Vector removedList = new Vector<>();
    /**
     * Sprites of the current map, other than id 303.
     */
    private Vector blockers = new Vector<>();
    public SpawnPoint[] tileLayers;
    private TileInfo[] tileInfos;
    /**
     * Shapes from the map file plus six edge walls.
     */
    public ShapeCollision collisionMap;
    public Vector effects3 = new Vector<>();
    /**
     * Two-point segments cut from flagged paths.
     */
    public Vector paths = new Vector<>();
    private Vector hiddenList = new Vector<>();
    public Vector monsters = new Vector<>();
    public Vector cardList;
    public Vector friends;
    public Vector gifts;
    public Skill[] cells;
    public long startTime;
    public long endTime;
    public long lastSyncTime;
    public int attackCount;
    public int currentMp;
    public int curMp;
    public short mapId;
    /**
     * Read from the map file as signed shorts.
     */
    // loaded map
    public short mapWidth;
    // loaded map
    public short mapHeight;
    public short offsetY;
    public short equipSlotCount = 4;
    private Vector deadList = new Vector<>();
    /** 地图上的其他玩家列表 */
    public Vector players = new Vector<>();
    /**
     * Holds Summon objects. removeSprite casts every element to Summon.
     */
    public Vector effects = new Vector<>();
    /**
     * Holds Monster objects. setLabelText indexes this list directly with a server-sent short.
     */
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
    public Button[] buttons = new Button[3];
    private Button frame;
    private Button headerButton;
    private Button shortcutPanel;
    private Button hintButton;
    public Button bag;
    public Button leftButton;
    public Button rightButton;
    private Button bottomSlot;
    private Button downButton;
    private Button footerLabel;
    /** 聊天输入框 */
    public TextField chatBox;
    public ItemSelectMenu chatData;
    public ChannelStore battleView2;
    public QuestMenu dialogState;
    public HudPanel dialog;
    public boolean busy;
    //===========================================================================
    // Static Fields
    //===========================================================================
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
    // camera velocity variables
    private int cameraVelX;
    private int cameraFracX;
    private int cameraVelY;
    private int cameraFracY;
    /**
     * Item sprites use skillRange instead of this when checking whether they are close enough to
     * act on.
     */
    private int attackRange = 33;
    private int skillRange = 40;
    public int index;
    public int count;
    public int lastTick;
    public int lastY;
    public MapEntity target;
    public RequestEntry[] leftSlots;
    public RequestEntry[] enemySlots;
    public SelectionState dialogState2 = new SelectionState();
    public Vector activeMonsters = new Vector<>();
    public AnimatedEffect combatState = new AnimatedEffect(208, 0, 0, -1);
    private AnimatedEffect cursor2 = new AnimatedEffect(0, 0, 0, -1);
    private Skill pendingTarget;
    public OwnerList party = new OwnerList();
    /**
     * Payload echoed to the server by the 2985–2997 tap actions.
     */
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
    /**
     * The image cache that was active before the last load.
     */
    private static Hashtable cachedImages;
    /**
     * The icon table that LoadTask loads in the background; the one it replaces goes to
     * GameClient.retiredIcons.
     */
    public static Hashtable currentIcons;
    /**
     * handleEvent works only while this is at least 1000. Picking up an owner with id 223 lowers
     * it to 999, which blocks all further auto-pickup until it is raised again.
     */
    /**
     * Starts at 1000, and applyRemoveEffect restores it to this value when slot 224 arrives.
     */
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
    /**
     * Starts at Integer.MIN_VALUE until a target id is assigned.
     */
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
    public static OffscreenBuffer cachedBackground;
    private RequestEntry[] primaryIcons;
    private RequestEntry[] secondaryIcons;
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
    private static OffscreenBuffer cachedAsset;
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
    public Vector history = new Vector<>();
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
    /**
     * Sprite run ids of the current map.
     */
    private Vector               shortIds = new Vector();
    private boolean show;
    /**
     * Per-map effect slots plus one for each 303 sprite.
     */
    private Effect[] slotsA;
    /**
     * Set only for map types 1 to 6.
     */
    private Effect[] floorTiles;
    private Button leftPanel2;
    private Button hiddenPanel;
    private Button hudTopBar;
    private Button backButton;
    private boolean inGraph;
    private Button musicWidget;
    private int level2 = 1;
    private OwnerListPanel dialogPanel;
    private Button userField;
    private int loadStage = 0;
    public Vector effectsQueue;
    private Vector hiddenObjects = new Vector();
    private Button bottomPanel;
    // remaining frames of the screen shake
    private int effectTimer;
    private Button moreButton;
    public boolean bossSeen;
    public int lastTargetId = -1;
    public boolean bossAlive;
    private long lastAutoTime;
    public boolean cutsceneRequested;
    private static OffscreenBuffer instance;
    public MapEntity lastTarget;
    public int attempts;
    public long rewardTimer;
    private int stateCode;
    private Vector fadingList;
    /**
     * Shared by all instances. It holds the start of the desktop session timer, and 0 means not
     * running.
     */
    private static long desktopTimerStart;
    public boolean findNextFlag;
    public int questStep;
    public int questSubStep;
    public int questProgress;
    /**
     * Written by buildPath and read by findPath right after buildPath returns. Being static, it is
     * shared by every instance.
     */
    private static int pathIndex;
    public static long lastSendMs;
    public Vector activeSkills = new Vector<>();
    public boolean action;
    private long lastToggleTime = 0L;
    public boolean mapLoaded;
    public boolean playing;
    public Vector pending = new Vector<>();
    private boolean inputHandled;
    public Panel panel2;
    public MoveMarker moveMarker;
    public PopupPanel popupPanel;
    public boolean autoFollow;
    public boolean followMode;
    public int updateInterval = 1000;
    public boolean mapChangeLocked;
    public short moveStartX;
    public short moveStartY;
    public boolean eventDone;
    /** 当前聊天类型 */
    public byte chatChannel;
    /** 聊天内容前附加的字符信息 */
    public String chatPrefix = "";
    private int bestRank;
    public Vector shopItems = new Vector();
    public byte mode2 = 17;
    public Vector enemies = new Vector<>();
    public boolean hasPendingRequest;
    public Vector items;
    public int lastX;
    public int lastY2;
    public Controller controller;
    private Vector cache;
    public String playerName = "";
    public int level;
    /**
     * Percentage of the next level's exp that the selected items must reach in tryStartDungeon.
     */
    private int expPercentThreshold = 50;
    private int counter2 = 0;

    public GameManager() {
        activeEffects = new Vector<>();
        // The HUD panels; load() empties and refills them for every map.
        mainPanel = new Panel(this);
        footerCell = new Panel(this);
        cameraHelper = new Panel(this);
        leftPanel = new Panel(this);
        bottomBar = new Panel(this);
        battleView = new Panel(this);
        actionMenu = new Panel(this);
        // Lists that only the other pieces of this class declared.
        effectsQueue = new Vector<>();
        fadingList = new Vector<>();
        cache = new Vector<>();
        attackList = new Vector<>();
        effects2 = new Vector<>();
        animationQueue = new Vector<>();
        blockList = new Vector<>();
        activeEffects2 = new Vector<>();
        clickableList = new Vector<>();
        cachedList = new Vector<>();
        cardList = new Vector<>();
        friends = new Vector<>();
        gifts = new Vector<>();
        chatLines = new Vector<>();
        queue = new Vector<>();
        mapObjects = new Vector<>();
        pendingRequests = new Vector<>();
        requestList = new Vector<>();
        leftSlots = new RequestEntry[0];
        enemySlots = new RequestEntry[0];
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
        // moveHeroTo restarts this mark on every walk tap.
        moveMarker = new MoveMarker();
        // Records whether the hero moved by key this frame (ui.GameData sets controller.moved).
        controller = new Controller();
        // Other names of the same lists and marker, for the classes that reach them so.
        groundItems = movingSprites = activeEffects;
        mails = cardList;
        enemies = gifts;
        gates = blockList;
        hotkeySkills = activeMonsters;
        nearbyPlayers = players;
        selectionMarker = targetPanel = targetCursor = combatState;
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
                tileLayers[layerIndex].width = packetReader.stream.readShort();
                tileLayers[layerIndex].height = packetReader.stream.readShort();
                tileLayers[layerIndex].layer = packetReader.stream.readByte();
                tileLayers[layerIndex].effectId = packetReader.stream.readShort();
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
                    if (tileInfos[tileIndex].parts[partIndex].getSprite().collision == null) continue;
                    for (int k = 0; k < tileInfos[tileIndex].parts[partIndex].getSprite().collision.shapes.length; k++) {
                        HexCodec shape = tileInfos[tileIndex].parts[partIndex].getSprite().collision.shapes[k].copy();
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

/*
 * Holds the loaded map: collision shapes, path segments, blockers, ambient effects and the HUD
 * widgets rebuilt on each load.
 */

    /**
     * Loads map mapId from its "arr_map_" resource and rebuilds collision shapes, paths, blockers,
     * ambient effects and the HUD. The stream is read strictly in order: map data, size, shapes,
     * widgets, skipped shorts, sprites; any change must follow the file layout. On failure a type
     * 4 message is sent if connected, and the reader is always closed.
     */
    public final void load()
    {
        if (this.effectsQueue.size() > 0)
        {
            // Removing from the back keeps the remaining indices valid during removal.
            for (int i = this.effectsQueue.size() - 1; i >= 0; --i)
            {
                EffectGroup group = (EffectGroup) this.effectsQueue.get(i);
                this.effectsQueue.removeElementAt(i);
            }
        }

        // All three alert timers restart at load time.
        this.lastEventAlertTime = this.lastItemAlertTime = this.lastBossAlertTime = System.currentTimeMillis();
        this.lastSyncTime = Log.now();

        PacketReader reader = null;
        try
        {
            isLoading = true;
            this.show = false;
            Sound.getInstance().stop();
            reader = Resources.openMapReader("arr_map_" + this.mapId);
            // A missing resource returns with loading true and show false.
            if (reader == null)
            {
                return;
            }

            Vector imageQueue = new Vector();
            this.loadStage = 0;
            // Consumes the head of the stream; every read below depends on it having run first.
            this.readMapData(reader);

            // Emptied here so that it holds only the run ids of this map.
            this.shortIds.removeAllElements();
            new Vector();

            this.mapWidth = reader.stream.readShort();
            this.mapHeight = reader.stream.readShort();
            // One shared array: the unsigned count byte plus six edge shapes. Example: a count of
            // 3 gives 9 entries, with 0 to 2 read from the file and 3 to 8 as the edge walls.
            HexCodec[] created = new HexCodec[6 + reader.readUnsignedByte()];
            HexCodec[] shapes = created;
            // the last six shapes wall off the map edges
            created[created.length - 1] = this.makeBounds(-50, -50, 128, 70);
            shapes[shapes.length - 2] = this.makeBounds(this.mapWidth - 100, -50, this.mapWidth + 50, 110);
            shapes[shapes.length - 3] = this.makeBounds(-50, -50, this.mapWidth + 50, 15);
            shapes[shapes.length - 4] = this.makeBounds(-50, -50, 15, this.mapHeight + 50);
            shapes[shapes.length - 5] = this.makeBounds(-50, this.mapHeight - 15, this.mapWidth + 50, this.mapHeight + 50);
            shapes[shapes.length - 6] = this.makeBounds(this.mapWidth - 15, -50, this.mapWidth + 50, this.mapHeight + 50);

            for (int i = 0; i < shapes.length - 6; ++i)
            {
                shapes[i] = new HexCodec();
                shapes[i].points = new Point[reader.readUnsignedByte()];

                for (int j = 0; j < shapes[i].points.length; ++j)
                {
                    HexCodec shape = shapes[i];
                    shape.points[j] = new Point();
                    shape.points[j].set(reader.stream.readShort(), reader.stream.readShort());
                    if (j == 0)
                    {
                        // The first point seeds a bounding box: type and level hold the smallest
                        // and largest x, state and count the smallest and largest y. Example:
                        // points (10,5), (30,2), (20,9) give type 10, level 30, state 2, count 9.
                        shape.type = shape.level = shape.points[j].x;
                        shape.state = shape.count = shape.points[j].y;
                    }
                    else
                    {
                        if (shape.points[j].x < shape.type)
                        {
                            shape.type = shape.points[j].x;
                        }

                        if (shape.points[j].x > shape.level)
                        {
                            shape.level = shape.points[j].x;
                        }

                        if (shape.points[j].y < shape.state)
                        {
                            shape.state = shape.points[j].y;
                        }

                        if (shape.points[j].y > shape.count)
                        {
                            shape.count = shape.points[j].y;
                        }
                    }
                }
            }

            // Must be built before the flagged-point pass below, which queries collisionMap
            // through getManager().
            this.collisionMap = new ShapeCollision(shapes);
            FlaggedWidget[] widgets = new FlaggedWidget[reader.stream.readShort()];
            Vector plainWidgets = new Vector(), flaggedWidgets = new Vector();

            for (int i = 0; i < widgets.length; ++i)
            {
                widgets[i] = new FlaggedWidget();
                widgets[i].flagged = reader.stream.readBoolean();
                if (widgets[i].flagged)
                {
                    flaggedWidgets.add(widgets[i]);
                }
                else
                {
                    plainWidgets.add(widgets[i]);
                }

                widgets[i].points = new Point[reader.stream.readShort()];

                for (int j = 0; j < widgets[i].points.length; ++j)
                {
                    widgets[i].points[j] = new Point();
                    widgets[i].points[j].set(reader.stream.readShort(), reader.stream.readShort());
                }
            }

            // points closer than 10 to an earlier point are replaced by it
            Vector mergedPoints = new Vector();
            FlaggedWidget[] plainArray =
                    new FlaggedWidget[plainWidgets.size()];

            for (int i = 0; i < plainWidgets.size(); ++i)
            {
                plainArray[i] = (FlaggedWidget) plainWidgets.get(i);

                for (int j = 0; j < plainArray[i].points.length; ++j)
                {
                    if (mergedPoints.size() == 0)
                    {
                        mergedPoints.add(plainArray[i].points[j]);
                    }
                    else
                    {
                        // Each point is compared against its current value, which an earlier match
                        // may already have replaced, so the last close point in the list wins. The
                        // point is still appended afterwards, so one shared Point can appear in
                        // mergedPoints more than once.
                        for (int k = 0; k < mergedPoints.size(); ++k)
                        {
                            if (Log.distance((Point) mergedPoints.get(k), plainArray[i].points[j]) < 10)
                            {
                                // Swapping in the earlier Point object, not copying its
                                // coordinates, makes paths that meet share one Point instance
                                // before buildPaths runs.
                                plainArray[i].points[j] = (Point) mergedPoints.get(k);
                            }
                        }

                        mergedPoints.add(plainArray[i].points[j]);
                    }
                }
            }

            this.buildPaths(plainArray);
            // flagged points inside a blocked area move to a free spot
            for (int i = 0; i < flaggedWidgets.size(); ++i)
            {
                FlaggedWidget widget = (FlaggedWidget) flaggedWidgets.get(i);

                for (int j = 0; j < widget.points.length; ++j)
                {
                    Point point = widget.points[j];
                    if (GameManager.getInstance().collisionMap.isBlocked(point.x, point.y))
                    {
                        point = GameManager.getInstance().collisionMap.findFreeSpot(point.x, point.y);
                        // Coordinates are copied into the existing Point, so every holder of that
                        // Point sees the moved position.
                        widget.points[j].x = point.x;
                        widget.points[j].y = point.y;
                    }
                }
            }

            // flagged paths are split into two-point segments
            this.paths.clear();

            for (int i = 0; i < flaggedWidgets.size(); ++i)
            {
                FlaggedWidget widget = (FlaggedWidget) flaggedWidgets.get(i);

                // A widget with n points gives n - 1 segments, and one with 0 or 1 points gives
                // none. Neighbouring segments share their middle Point object. Example: 4 points
                // give 3 segments.
                for (int j = 0; j < widget.points.length - 1; ++j)
                {
                    HexCodec segment;
                    (segment = new HexCodec()).points = new Point[2];
                    segment.points[0] = widget.points[j];
                    segment.points[1] = widget.points[j + 1];
                    this.paths.add(segment);
                }
            }

            // These shorts are read and dropped only to keep the stream in step with the sprite
            // section. A negative count reads nothing.
            short skipCount = reader.stream.readShort();

            int skipped = 0;
            while (skipped < skipCount)
            {
                reader.stream.readShort();
                ++skipped;
            }
            this.blockers.removeAllElements();
            short spriteCount = reader.stream.readShort();

            Short spriteId = null;
            int remaining = 0;

            Vector specialSprites = new Vector();

            for (int i = 0; i < spriteCount; ++i)
            {
                // Sprites come in runs: a header of an id and a run length precedes each run, and
                // every sprite in the run reuses that id. A length of n covers n sprites, 0 acts
                // like 1, and a negative length never counts down, so all later sprites keep that
                // id. Example: header (12, 3) gives three sprites with id 12, then a new header is
                // read.
                if (remaining == 0)
                {
                    spriteId = new Short(reader.stream.readShort());
                    // Added once per run, so an id used in two runs appears twice.
                    this.shortIds.addElement(spriteId);
                    remaining = reader.stream.readShort();
                }

                MonsterSprite sprite = new MonsterSprite(spriteId.shortValue());

                sprite.x = sprite.frameWidth = reader.stream.readShort();
                sprite.y = sprite.frameHeight = reader.stream.readShort();
                sprite.facing = reader.stream.readByte();
                // sprite 303 becomes an extra effect slot instead of a blocker
                if (sprite.spriteId == 303)
                {
                    specialSprites.add(Short.valueOf(sprite.spriteId));
                }
                else
                {
                    this.blockers.addElement(sprite);
                }

                if (remaining > 0)
                {
                    --remaining;
                }
            }

            // Set only after all geometry and sprites have been read.
            this.show = true;
            // The previous cache is kept in cachedImages and a fresh one is installed for this
            // map.
            cachedImages = Renderer.imageCache;
            Renderer.imageCache = new Hashtable();

            int last = imageQueue.size() - 1;
            if (last >= 0)
            {
                imageQueue.remove(last);
                throw null;
            }

            if (!FlagManager.getInstance().getFlag(18))
            {
                try
                {
                    needsCleanup = true;
                }
                catch (Exception e)
                {
                    Resources.removeCached("mapsmall_" + this.mapId + "_");
                    needsCleanup = true;
                }
            }

            // These run after this map's shapes and blockers are in place.
            for (int i = 0; i < this.effects.size(); ++i)
            {
                ((Summon) this.effects.get(i)).reset();
            }

            for (int i = 0; i < this.allies.size(); ++i)
            {
                ((Monster) this.allies.get(i)).snapToGround();
            }

            // Both are cleared first, so a map type or map id with no branch below ends with none.
            this.slotsA = null;
            this.floorTiles = null;

            if ((getCurrentPlayer()).mapType == 1)
            {
                this.floorTiles = new Effect[30];
                for (int i = 0; i < this.floorTiles.length; ++i)
                {
                    int imageId = 185;

                    // The % 4 test comes first. Example: i = 0, 4, 8 give 186, i = 5, 15 give 184,
                    // and i = 20 gives 186.
                    if (i % 4 == 0)
                    {
                        imageId = 186;
                    }
                    else if (i % 5 == 0)
                    {
                        imageId = 184;
                    }

                    this.floorTiles[i] = new Effect(imageId, 5, 5, 2, i,
                            this.floorTiles.length, this.mapWidth,
                            this.mapHeight);
                }
            }
            else if ((getCurrentPlayer()).mapType == 2)
            {
                this.floorTiles = new Effect[25];
                for (int i = 0; i < this.floorTiles.length; ++i)
                {
                    int imageId = 181;

                    if (i % 4 == 0)
                    {
                        imageId = 182;
                    }
                    else if (i % 5 == 0)
                    {
                        imageId = 180;
                    }

                    this.floorTiles[i] = new Effect(imageId, 4, 4, 2, i, this.floorTiles.length, this.mapWidth, this.mapHeight);
                }
            }
            else if ((getCurrentPlayer()).mapType == 3)
            {
                this.floorTiles = new Effect[100];
                for (int i = 0; i < this.floorTiles.length; ++i)
                {
                    int imageId = 187;

                    if (i % 2 == 0)
                    {
                        imageId = 188;
                    }
                    else if (i % 3 == 0)
                    {
                        imageId = 189;
                    }

                    this.floorTiles[i] = new Effect(imageId, 2, 7, 3, i, 95, this.mapWidth, this.mapHeight);
                }
            }
            else if ((getCurrentPlayer()).mapType == 6)
            {
                this.floorTiles = new Effect[250];
                for (int i = 0; i < this.floorTiles.length; ++i)
                {
                    int imageId = 187;

                    if (i % 2 == 0)
                    {
                        imageId = 188;
                    }
                    else if (i % 3 == 0)
                    {
                        imageId = 189;
                    }

                    this.floorTiles[i] = new Effect(imageId, 3, 8, 6, i, 95, this.mapWidth, this.mapHeight);
                }
            }
            else if ((getCurrentPlayer()).mapType == 4)
            {
                this.floorTiles = new Effect[300];
                for (int i = 0; i < this.floorTiles.length; ++i)
                {
                    int imageId = 407;

                    if (i % 2 == 0)
                    {
                        imageId = 408;
                    }
                    else if (i % 3 == 0)
                    {
                        imageId = 409;
                    }

                    this.floorTiles[i] = new Effect(imageId, 4, 1, 5, i, this.floorTiles.length, this.mapWidth, this.mapHeight);
                }
            }
            else if ((getCurrentPlayer()).mapType == 5)
            {
                this.floorTiles = new Effect[150];
                for (int i = 0; i < this.floorTiles.length; ++i)
                {
                    int imageId = 4;

                    // The order of the tests matters. Example: i = 60 gives 8, i = 40 gives 6, i =
                    // 50 gives 7, i = 12 gives 5, and odd i give 4.
                    if (i % 30 == 0)
                    {
                        imageId = 8;
                    }
                    else if (i % 20 == 0)
                    {
                        imageId = 6;
                    }
                    else if (i % 10 == 0)
                    {
                        imageId = 7;
                    }
                    else if (i % 2 == 0)
                    {
                        imageId = 5;
                    }

                    this.floorTiles[i] = new Effect(imageId, 4, 1, 5, i, this.floorTiles.length, this.mapWidth, this.mapHeight);
                }
            }

            // 16 * 4 + 5 is map 69.
            if (this.mapId == (16 * 4) + 5)
            {
                this.slotsA = new Effect[15];
                for (int i = 0; i < this.slotsA.length; ++i)
                {
                    this.slotsA[i] = new Effect(1, 3, 0, 0, i, this.slotsA.length, this.mapWidth, this.mapHeight);
                }
            }
            else if (this.mapId == 60)
            {
                this.slotsA = new Effect[20];
                for (int i = 0; i < this.slotsA.length; ++i)
                {
                    this.slotsA[i] = new Effect(2, 1, 0, 1, i, this.slotsA.length, this.mapWidth, this.mapHeight);
                }
            }
            else if (this.mapId == 68)
            {
                // Four columns of 15. Column 0 sits at x 280; the others copy the y of the
                // matching column 0 slot and add 32, 64 or 96 to its x. Example: slot 47 sits 96
                // right of slot 2. Lower slots are always built first.
                this.slotsA = new Effect[60];
                for (int i = 0; i < this.slotsA.length; ++i)
                {
                    if (i >= 45)
                    {
                        this.slotsA[i] = new Effect(242, 0, 2, 4, i - 45, 15, this.mapWidth, this.mapHeight);
                        this.slotsA[i].setX(this.slotsA[i - 45].body.x + 96);
                        this.slotsA[i].setY(this.slotsA[i - 45].body.y);
                    }
                    else if (i >= 30)
                    {
                        this.slotsA[i] = new Effect(242, 0, 2, 4, i - 30, 15, this.mapWidth, this.mapHeight);
                        this.slotsA[i].setX(this.slotsA[i - 30].body.x + 64);
                        this.slotsA[i].setY(this.slotsA[i - 30].body.y);
                    }
                    else if (i >= 15)
                    {
                        this.slotsA[i] = new Effect(242, 0, 2, 4, i - 15, 15, this.mapWidth, this.mapHeight);
                        this.slotsA[i].setX(this.slotsA[i - 15].body.x + 32);
                        this.slotsA[i].setY(this.slotsA[i - 15].body.y);
                    }
                    else
                    {
                        this.slotsA[i] = new Effect(242, 0, 2, 4, i, 15, this.mapWidth, this.mapHeight);
                        this.slotsA[i].setX(280);
                    }
                }
            }
            else if (this.mapId == 83)
            {
                // Six columns of 15 based on column 0 at x 562, each offset 32 further, and all
                // clipped to the same area.
                this.slotsA = new Effect[105];
                for (int i = 0; i < this.slotsA.length; ++i)
                {
                    if (i >= 75)
                    {
                        this.slotsA[i] = new Effect(242, 0, 2, 4, i - 45, 15, this.mapWidth, this.mapHeight);
                        this.slotsA[i].setX(this.slotsA[i - 75].body.x + 160);
                        this.slotsA[i].setY(this.slotsA[i - 75].body.y);
                    }
                    else if (i >= 60)
                    {
                        this.slotsA[i] = new Effect(242, 0, 2, 4, i - 45, 15, this.mapWidth, this.mapHeight);
                        this.slotsA[i].setX(this.slotsA[i - 60].body.x + 128);
                        this.slotsA[i].setY(this.slotsA[i - 60].body.y);
                    }
                    else if (i >= 45)
                    {
                        this.slotsA[i] = new Effect(242, 0, 2, 4, i - 45, 15, this.mapWidth, this.mapHeight);
                        this.slotsA[i].setX(this.slotsA[i - 45].body.x + 96);
                        this.slotsA[i].setY(this.slotsA[i - 45].body.y);
                    }
                    else if (i >= 30)
                    {
                        this.slotsA[i] = new Effect(242, 0, 2, 4, i - 30, 15, this.mapWidth, this.mapHeight);
                        this.slotsA[i].setX(this.slotsA[i - 30].body.x + 64);
                        this.slotsA[i].setY(this.slotsA[i - 30].body.y);
                    }
                    else if (i >= 15)
                    {
                        this.slotsA[i] = new Effect(242, 0, 2, 4, i - 15, 15, this.mapWidth, this.mapHeight);
                        this.slotsA[i].setX(this.slotsA[i - 15].body.x + 32);
                        this.slotsA[i].setY(this.slotsA[i - 15].body.y);
                    }
                    else
                    {
                        this.slotsA[i] = new Effect(242, 0, 2, 4, i, 15, this.mapWidth, this.mapHeight);
                        this.slotsA[i].setX(562);
                    }

                    this.slotsA[i].setClip(546, 212, 224, 520);
                }
            }
            else if (this.mapId == 85)
            {
                this.slotsA = new Effect[25];
                for (int i = 0; i < this.slotsA.length; ++i)
                {
                    this.slotsA[i] = new Effect(229, 2, 0, 1, i, this.slotsA.length, this.mapWidth, this.mapHeight);
                }
            }
            else if (this.mapId == 86)
            {
                this.slotsA = new Effect[60];
                for (int i = 0; i < this.slotsA.length; ++i)
                {
                    if (i >= 50)
                    {
                        this.slotsA[i] = new Effect(242, 0, 1, 4, i - 50, 10, this.mapWidth, this.mapHeight);
                        this.slotsA[i].setX(this.slotsA[i - 50].body.x + 128);
                        this.slotsA[i].setY(this.slotsA[i - 50].body.y);
                    }

                    if (i >= 40)
                    {
                        this.slotsA[i] = new Effect(242, 0, 1, 4, i - 40, 10, this.mapWidth, this.mapHeight);
                        this.slotsA[i].setX(this.slotsA[i - 40].body.x + 96);
                        this.slotsA[i].setY(this.slotsA[i - 40].body.y);
                    }

                    if (i >= 30)
                    {
                        this.slotsA[i] = new Effect(242, 0, 1, 4, i - 30, 10, this.mapWidth, this.mapHeight);
                        this.slotsA[i].setX(this.slotsA[i - 30].body.x + 64);
                        this.slotsA[i].setY(this.slotsA[i - 30].body.y);
                    }

                    if (i >= 20)
                    {
                        this.slotsA[i] = new Effect(242, 0, 1, 4, i - 20, 10, this.mapWidth, this.mapHeight);
                        this.slotsA[i].setX(this.slotsA[i - 20].body.x + 64);
                        this.slotsA[i].setY(this.slotsA[i - 20].body.y);
                    }
                    else if (i >= 10)
                    {
                        this.slotsA[i] = new Effect(242, 0, 1, 4, i - 10, 10, this.mapWidth, this.mapHeight);
                        this.slotsA[i].setX(this.slotsA[i - 10].body.x + 32);
                        this.slotsA[i].setY(this.slotsA[i - 10].body.y);
                    }
                    else
                    {
                        this.slotsA[i] = new Effect(242, 0, 1, 4, i, 10, this.mapWidth, this.mapHeight);
                        this.slotsA[i].setX(1230);
                    }

                    this.slotsA[i].setClip(1200, 453, 220, 400);
                }
            }

            // Each 303 sprite adds one slot. With no map slots the array holds only these;
            // otherwise they are appended after the map slots. Example: map 60 with two such
            // sprites gives 22 slots, the new ones at 20 and 21.
            if (specialSprites.size() > 0)
            {
                Effect[] merged;
                if (this.slotsA == null)
                {
                    merged = new Effect[specialSprites.size()];

                    for (int i = 0; i < specialSprites.size(); ++i)
                    {
                        merged[i] = new Effect(1, 3, 0, 0, i, 0, this.mapWidth, this.mapHeight);
                    }
                }
                else
                {
                    merged = new Effect[specialSprites.size() + this.slotsA.length];

                    for (int i = 0; i < this.slotsA.length; ++i)
                    {
                        merged[i] = this.slotsA[i];
                    }

                    for (int i = 0; i < specialSprites.size(); ++i)
                    {
                        merged[i + this.slotsA.length] = new Effect(3, 3, 0, 0, i, this.slotsA.length, this.mapWidth, this.mapHeight);
                    }
                }

                this.slotsA = merged;
            }

            GameManager manager;
            manager = this;

            // HUD setup has its own catch, so a failure here is logged and loading still goes on
            // to setMap and the overlay.
            try
            {
                // Every panel is emptied so each load builds the HUD from nothing.
                manager.bottomBar.cells.removeAllElements();
                manager.mainPanel.cells.removeAllElements();
                manager.footerCell.cells.removeAllElements();
                manager.battleView.cells.removeAllElements();
                manager.actionMenu.cells.removeAllElements();

                manager.pendingList.removeAllElements();
                manager.resetLayout();

                // The old quest menu and info panel are removed before replacements are made.
                if (manager.dialogState != null)
                {
                    manager.removeUnit(manager.dialogState);
                }
                if (manager.dialogPanel != null)
                {
                    manager.removeUnit(manager.dialogPanel);
                }

                manager.dialogState = new QuestMenu(0, GameScreen.getInstance().screenHeight / 2 - 40, manager);
                manager.dialogPanel = new OwnerListPanel(0, GameScreen.getInstance().screenHeight / 2 - 40, 80, manager);

                // Both buttons sit 14 above dialogState, 16 apart, so dialogState must exist
                // first.
                manager.bottomBar.insertCell(manager.musicWidget = manager.addText(manager.dialogState.x, manager.dialogState.y - 14, "", manager, 1101, 715));
                manager.bottomBar.insertCell(manager.userField = manager.addText(manager.dialogState.x + 16, manager.dialogState.y - 14, "", manager, 1102, 245));

                // Both panels are always created, but level2 picks one: 0 or 1 shows the quest
                // menu, 2 the info panel, and any other value shows neither.
                if (manager.level2 == 0 || manager.level2 == 1)
                {
                    manager.addUnit(manager.dialogState);
                    manager.bottomBar.insertCell(manager.dialogState);
                }
                else if (manager.level2 == 2)
                {
                    manager.addUnit(manager.dialogPanel);
                    manager.bottomBar.insertCell(manager.dialogPanel);
                }

                manager.raiseUnit(manager.bottomBar.lastCell());

                manager.setPanelOneVisible(FlagManager.getInstance().getFlag(14));
                manager.footerLabel = manager.addText(0, manager.dialogState.y + 46, "", manager, 1012, -11);
                Button footer = manager.footerLabel;
                footer.setEnabled(false);

                manager.mainPanel.insertCell(manager.footerLabel);

                int menuY = manager.height - 80;

                PopupPanel popup = new PopupPanel(25, menuY, "", manager, 1011, 20, 19);

                manager.addUnit(popup);
                manager.menuButton = popup;

                // With flag 15 the menu button sits 5 further right and 25 above the bottom edge;
                // otherwise it sits 20 above.
                if (FlagManager.getInstance().getFlag(15))
                {
                    manager.menuButton.moveTo(manager.menuButton.x + 5, manager.height - manager.menuButton.height - 25);
                }
                else
                {
                    manager.menuButton.moveTo(manager.menuButton.x, manager.height - manager.menuButton.height - 20);
                }

                manager.menuButton.clearState();

                manager.mainPanel.insertCell(manager.menuButton);
                manager.raiseUnit(manager.mainPanel.lastCell());
                manager.buildShortcutMenu();

                // Created off screen, hidden and frozen, with a limit of 80 characters.
                manager.chatBox = manager.addPanel(-200, -200, 100, "", manager, 1083, 0);
                manager.chatBox.maxChars = 80;
                // Enter sends the line (InputHandler)
                manager.chatBox.sendOnEnter = true;
                manager.chatBox.setEnabled(true);

                TextField chat = manager.chatBox;
                manager.chatBox.frozen = true;
                chat.setHidden(true);

                // Columns step 25 left from 86 before the right edge, with rows at y 5 and 30.
                // Example: width 320 puts the turned button at x 220, y 54 and the first column at
                // x 209.
                int buttonX = GameScreen.getInstance().screenWidth - 86;
                Button turnedButton;
                manager.actionMenu.insertCell(turnedButton = manager.addText(buttonX - 14, 54, "", manager, 1100, 715));
                turnedButton.angle = 180;
                buttonX -= 25;

                // two rows of buttons along the top edge
                manager.actionMenu.insertCell(manager.addText(buttonX, 5, "", manager, 1071, 1023));
                manager.actionMenu.insertCell(manager.addText(buttonX, 30, "", manager, 1039, 1024));
                buttonX -= 25;
                manager.actionMenu.insertCell(manager.addText(buttonX, 5, "", manager, 1066, 1025));
                manager.actionMenu.insertCell(manager.addText(buttonX, 30, "", manager, 1038, 1026));
                buttonX -= 25;
                manager.actionMenu.insertCell(manager.addText(buttonX, 5, "", manager, 1063, 687));
                manager.actionMenu.insertCell(manager.addText(buttonX, 30, "", manager, 1034, 82));
                buttonX -= 25;
                manager.actionMenu.insertCell(manager.addText(buttonX, 5, "", manager, 1032, 36));
                manager.actionMenu.insertCell(manager.addText(buttonX, 30, "", manager, 1035, 648));
                buttonX -= 25;
                manager.actionMenu.insertCell(manager.hiddenPanel = manager.addText(buttonX, 5, "", manager, 1033, 49));
                manager.actionMenu.insertCell(manager.addText(buttonX, 30, "", manager, 1036, 647));
                buttonX -= 25;
                manager.actionMenu.insertCell(manager.leftPanel2 = manager.addText(buttonX, 5, "", manager, 1067, 81));
                manager.actionMenu.insertCell(manager.backButton = manager.addText(buttonX, 30, "", manager, 1037, 660));

                manager.setPanelTwoVisible(FlagManager.getInstance().getFlag(23));

                manager.frame = manager.addText(0, manager.height - 186, "", manager, 1040, 712);
                manager.headerButton = manager.addText(0, 0, "", manager, 7000, -16);
                manager.buttons[0] = manager.addText(0, 0, GameText.menuLabels[0], manager, 7001, 734);
                manager.buttons[1] = manager.addText(0, 0, GameText.menuLabels[1], manager, 7002, 722);
                manager.buttons[2] = manager.addText(0, 0, GameText.menuLabels[2], manager, 7003, 728);
                manager.frame.angle = -270;
                manager.cornerButtons[0] = manager.addText(18, manager.height - 186, "", manager, 1049, 373);
                manager.cornerButtons[1] = manager.addText(70, manager.height - 186, "", manager, 1050, 374);
                manager.cornerButtons[2] = manager.addText(82, manager.height - 186 + 84, "", manager, 1043, 38);
                manager.cornerButtons[3] = manager.addText(101, manager.height - 186 + 84, "", manager, 1042, 33);

                // kept between the menu button and the down button
                if (manager.battleView2 == null)
                {
                    Widget2 area = new Widget2();
                    area.setSize(220, 24);
                    // Example: a 320 by 240 screen gives x 45 and y 208 before clamping.
                    area.moveTo(manager.width / 2 - area.width / 2 - 5, manager.height - area.height - 8);
                    if (area.x < manager.menuButton.x + manager.menuButton.width + 5)
                    {
                        area.x = (short)(manager.menuButton.x + manager.menuButton.width + 5);
                    }

                    // Reads downButton's position; a null downButton throws here and the catch
                    // below skips the rest of the HUD setup.
                    if (area.x + area.width + 18 > manager.downButton.x)
                    {
                        // Keeps an 18 gap before downButton. Example: x 60 and downButton at 250
                        // give width 172.
                        area.width = (short)(manager.downButton.x - area.x - 18);
                    }

                    manager.battleView2 = new ChannelStore(area.x, area.y, area.width, area.height, manager, (byte) 0, 1048, 12);
                }

                if (manager.dialog == null)
                {
                    manager.dialog = new HudPanel(manager.height - 184 + 16, manager);
                }

                // Placed at the right end of battleView2 and centred on its height.
                manager.mainPanel.insertCell(manager.hudTopBar = manager.addText(manager.battleView2.x + manager.battleView2.width - 6, manager.battleView2.y + manager.battleView2.height / 2 - 9, "", manager, 1083, 73));

                manager.addUnit(manager.battleView2);
                manager.mainPanel.insertCell(manager.battleView2);
                manager.chatData = createGrid(2, manager.height - 184 + 80, 4, manager, 1047);
                manager.layoutPanel();

                manager.showShortcutPanel();

                FlagManager.getInstance().getValue(4);
                manager.layoutPanel();
                FlagManager.getInstance().getFlag(5);

                // busy2 follows flag 6.
                if (FlagManager.getInstance().getFlag(6))
                {
                    manager.busy2 = true;
                }
                else
                {
                    manager.busy2 = false;
                }

                manager.battleView.setFitToContent(manager.battleView.isCollapsed());
            }
            catch (Exception e)
            {
                Log.logError(e);
            }

            this.inGraph = false;
            // If the block above failed before dialog was created, this throws and the outer catch
            // sends message 4 with loading still true.
            this.dialog.setMap(this.mapId);

            if (this.activeDialog == null)
            {
                // Made once and reused on later loads.
                this.activeDialog = new ProgressBar(this);
            }

            this.activeDialog.autoFill = true;
            // The only place loading is cleared; the early return and any exception leave it true.
            isLoading = false;
        }
        catch (Exception e)
        {
            // Send failures are dropped so the reader is still closed.
            try
            {
                Packet.createMessage((byte) 4).sendIfConnected();
            }
            catch (Exception ignored)
            {
            }
        }
        finally
        {
            try
            {
                if (reader != null)
                {
                    reader.close();
                }
            }
            catch (Exception ignored)
            {
            }
        }
    }

    //===========================================================================
    // Methods
    //===========================================================================
    public final void closeDialog() {
        if (activeDialog != null) {
            activeDialog.advance();
        }
    }

    private void showShortcutPanel() {
        FlagManager.getInstance().setFlag(3, true);

        battleView.setTempBars(width - 16, 0, true);

        // The last cell after setTempBars gets a maximum width of 270.
        Button annex = (Button)battleView.lastCell();
        annex.maxWidth = 270;

    }

    private void layoutPanel() {
        activeIndex = 2;

        //clear
        battleView.cells.clear();
        cameraHelper.cells.clear();

        removeUnit(frame);
        removeUnit(chatBox);
        for (int i = 0; i < cornerButtons.length; i++) {
            removeUnit(cornerButtons[i]);
        }
        removeUnit(dialog);
        removeUnit(chatData);

        headerButton.setPosition(36, 37);
        buttons[0].setPosition(61, 37);
        buttons[1].setPosition(86, 37);
        buttons[2].setPosition(111, 37);

        cameraHelper.insertCell(headerButton);
        cameraHelper.insertCell(buttons[0]);
        cameraHelper.insertCell(buttons[1]);
        cameraHelper.insertCell(buttons[2]);
        cameraHelper.setFitToContent(false);

        frame.setPosition(width - 16, 0);
        short param1 = frame.x;
        short param2 = frame.y;

        cornerButtons[0].setPosition(param1 - 70, param2);
        cornerButtons[1].setPosition(param1 - 18, param2);
        cornerButtons[2].setPosition(param1 + 82 - 106, param2 + 84);
        cornerButtons[3].setPosition(param1 + 101, param2 + 84);

        chatBox.setPosition(param1 + 20, param2 + 82 - 1);
        chatData.setPosition(param1 + 2, param2 + 80);


        dialog.setPosition(param1 - 68, param2 + 16);


        frame.setPressed(true);
        cornerButtons[1].setPressed(true);
        cornerButtons[0].setPressed(true);

        activeIndex = 2;

        battleView.insertCell(frame);
        battleView.insertCell(cornerButtons[0]);
        battleView.insertCell(cornerButtons[1]);
        battleView.insertCell(cornerButtons[2]);
        battleView.insertCell(cornerButtons[3]);
        battleView.insertCell(chatBox);
        battleView.insertCell(chatData);

        // show the player's name, cut to its first line
        Button fAnchor = cornerButtons[0];
        GameManager game = GameManager.getInstance();
        PlayerInfo player = game.getCurrentPlayer();
        String name = player.name;
        String displayString = "";
        // A blank name leaves the label empty. A null name would throw here.
        if (!name.trim().equals("")) {
            // Only the first line wrapped at width 43 is shown, with " ..." added when the name
            // was cut.
            Vector stringVecor = TextRenderer.wrapWords(TextRenderer.slot5, name, 43);
            displayString = stringVecor.firstElement().toString();
            if (!displayString.equals(name)) {
                displayString += " ...";
            }
        }


        fAnchor.label = displayString;


        battleView.insertCell(dialog);


        for (int i = 0; i < battleView.cells.size(); i++) {
            addUnit((Widget) battleView.cells.elementAt(i));
        }
        // Focus goes to the last inserted cell, which is dialog.
        raiseUnit(battleView.lastCell());
    }

    public final void buildShortcutMenu() {
        // This method came from a piece of the scene in which GameData named the app state (the
        // player is Player here), so within it GameData still means the app state.
        class GameData {
            static com.tordanor.narutoninjasaga.game.GameData getInstance() {
                return com.tordanor.narutoninjasaga.game.GameData.getInstance();
            }
        }


        if (footerCell != null) {
            // Old widgets must be unregistered before the cell list is cleared, or they stay
            // registered.
            for (int i = 0; i < footerCell.cells.size(); i++) {
                removeUnit((Widget) footerCell.cells.elementAt(i));
            }
            footerCell.cells.clear();
            activeMonsters.clear();

            // add button
            Vector shortcuts = new Vector();
            Vector quadShortcuts = new Vector();

            shortcutPanel = addText(width - 52, height - 56, "", this, 1020, 17);

            // The panel is placed again using its own size, 8 px from the right and 14 px from the
            // bottom.
            shortcutPanel.setPosition(width - shortcutPanel.width - 8, height - shortcutPanel.height - 14);

            footerCell.insertCell(shortcutPanel);

            bag = addText(shortcutPanel.x - 68, GameData.getInstance().screenHeight - 35, "", this, 1084, 554);
            quadShortcuts.add(bag);
            footerCell.insertCell(bag);

            leftButton = addText(footerCell.width - 35, shortcutPanel.y - 73, "", this, 1080, -13);
            quadShortcuts.add(leftButton);
            footerCell.insertCell(leftButton);

            rightButton = addText(shortcutPanel.x - 20, shortcutPanel.y - 52, "", this, 1081, -14);
            quadShortcuts.add(rightButton);
            footerCell.insertCell(rightButton);


            bottomSlot = addText(shortcutPanel.x - 34, GameData.getInstance().screenHeight - 65, "", this, 1082, -12);
            quadShortcuts.add(bottomSlot);
            footerCell.insertCell(bottomSlot);

            targetId = Preferences.getInt("shortcutItem");

            // Flag 15 selects the wider ring radius, 64 instead of 48.
            if (FlagManager.getInstance().getFlag(15)) {
                footerCell.arrangeCircle(quadShortcuts, shortcutPanel.x + (shortcutPanel.width / 2), shortcutPanel.y + (shortcutPanel.height / 2), 64);
            } else {
                footerCell.arrangeCircle(quadShortcuts, shortcutPanel.x + (shortcutPanel.width / 2), shortcutPanel.y + (shortcutPanel.height / 2), 48);
            }

            hintButton = addText(bag.x, bag.y - bag.height - 7, "", this, 1085, -15);
            footerCell.insertCell(hintButton);

            downButton = addText(bottomSlot.x - bottomSlot.width - 7, bottomSlot.y, "", this, 7004, -12);
            footerCell.insertCell(downButton);

            bottomPanel = addText(x + 35, 50, "", this, 6009, 716);
            footerCell.insertCell(bottomPanel);

            // On screens 240 px high or less, the panel is lifted 12 px.
            if (GameData.getInstance().screenHeight <= 240) {
                bottomPanel.setPosition(bottomPanel.x, bottomPanel.y - 12);
            }
            bottomPanel.setEnabled(true);
            // Hotkeys centre between the right edge of menuButton and downButton. Screens wider
            // than 400 use the screen centre plus 6 instead.
            int skillX = menuButton.x + menuButton.width + (downButton.x - (menuButton.x + menuButton.width)) / 2;

            if (GameData.getInstance().screenWidth > 400) {
                skillX = GameData.getInstance().screenWidth / 2 + 6;
            }

            // adding hotkeys
            getInstance().activeMonsters.clear();
            // Only learned offensive skills get hotkeys, ordered by Skill.sortByLevel.
            for (int i = 0; i < getInstance().cells.length; i++) {
                if (getInstance().cells[i].level > 0) {
                    if (getInstance().cells[i].isOffensive()) {
                        getInstance().activeMonsters.addElement(getInstance().cells[i]);
                    }
                }
            }

            Collections.sort(getInstance().activeMonsters, Skill.sortByLevel);

            int count = getInstance().activeMonsters.size();
            // Five hotkeys per row, 31 px apart, with rows stacking upward 28 px apart. Index 7
            // sits at skillX - 54, screenHeight - 90, and its action id is 1028.
            for (int index = 0; index < count; index++) {
                int ry = index / 5;
                Button hotkey = addText(skillX - 116 + index % 5 * 31, GameData.getInstance().screenHeight - 62 - ry * 28, "", this, index + 1021, 460);
                if (index < getInstance().activeMonsters.size()) {
                    hotkey.icon = ((Skill) getInstance().activeMonsters.elementAt(index)).getTemplate().iconId;
                }
                footerCell.insertCell(hotkey);
                shortcuts.addElement(hotkey);
            }

            // Narrow screens with exactly six hotkeys move the more button up to 10 px higher.
            if (GameData.getInstance().screenWidth <= 400 && count == 6) {
                moreButton = addText(skillX - 30 - 23 + 32 + 123, GameData.getInstance().screenHeight - 72, "", this, 1090, 620);
            } else {
                moreButton = addText(skillX - 64 - 16 + 32 + 123, GameData.getInstance().screenHeight - 62, "", this, 1090, 620);
            }
            footerCell.insertCell(moreButton);

            footerCell.subCells = shortcuts;

        }

        // This is cleared even when footerCell is null and nothing was built.
        GameData.getInstance().needsRedraw = false;
    }

    public final PlayerInfo getCurrentPlayer() {
        // mapId must be a valid index into players.
        return GameCanvas.getInstance().nodes[mapId];
    }

    public final boolean isIdle() {
        return !isLoading && activeDialog == null;
    }

    public final void updateCamera() {
        // This method came from a piece of the scene in which GameData named the app state (the
        // player is Player here), so within it GameData still means the app state.
        class GameData {
            static com.tordanor.narutoninjasaga.game.GameData getInstance() {
                return com.tordanor.narutoninjasaga.game.GameData.getInstance();
            }
        }
        int px;
        int py;
        try {
            px = Player.getInstance().x - GameData.getInstance().screenWidth / 2;
            py = Player.getInstance().y - GameData.getInstance().screenHeight / 2 - Player.getInstance().height / 2;

            int qxPlus = Player.getInstance().x + GameData.getInstance().screenWidth / 2;
            int qyPlus = Player.getInstance().y + GameData.getInstance().screenHeight / 2 - Player.getInstance().height / 2;

            // Shaking screen
            if (effectTimer > 0) {
                effectTimer--;
                px = px - Log.shake(effectTimer / 2);
                py = py - Log.shake(effectTimer / 2);
                qxPlus = qxPlus + Log.shake(effectTimer / 2);
                qyPlus = qyPlus + Log.shake(effectTimer / 2);
            }

            // Clamping runs after the shake is applied, so shake offsets never move the view past
            // a map edge.
            if (px < 0) {
                px = 0;
                qxPlus = GameData.getInstance().screenWidth;
            }
            if (py < 0) {
                py = 0;
                qyPlus = GameData.getInstance().screenHeight;
            }
            // The right and bottom clamps run last. On a map smaller than the screen they win over
            // the zero clamp and leave px or py negative.
            if (qxPlus > mapWidth) {
                px = (short) (mapWidth - GameData.getInstance().screenWidth);


            }
            if (qyPlus > mapHeight) {
                py = (short) (mapHeight - GameData.getInstance().screenHeight);
            }

            // ease the camera towards the target in 1/16 steps
            if (GameData.getInstance().cameraX != px) {
                // Each frame adds four times the remaining distance to a fraction counted in
                // sixteenths, so the camera covers about a quarter of the gap per frame. The low
                // four bits carry over between frames, so sub-pixel motion adds up. For example, a
                // gap of 10 from fraction 0 moves 2 pixels and keeps 8.
                cameraVelX = (px - GameData.getInstance().cameraX) << 2;
                cameraFracX += cameraVelX;
                GameData.getInstance().cameraX += cameraFracX >> 4;
                // The shift rounds down for negative values, and the mask keeps the remainder in
                // 0..15. For example, a gap of -3 gives -12, which moves -1 and keeps 4.
                cameraFracX &= 0xF;
            }
            if (GameData.getInstance().cameraY != py) {
                cameraVelY = (py - GameData.getInstance().cameraY) << 2;
                cameraFracY += cameraVelY;
                GameData.getInstance().cameraY += cameraFracY >> 4;
                cameraFracY &= 0xF;
            }

            // save camera rectangle
            GameData.getInstance().viewRight = GameData.getInstance().cameraX + GameData.getInstance().screenWidth;
            GameData.getInstance().viewBottom = GameData.getInstance().cameraY + GameData.getInstance().screenHeight;


            // update blockers
            for (int i = 0; i < blockers.size(); i++) {
                MonsterSprite bl = ((MonsterSprite) blockers.get(i));
                if (bl.getSprite().layer == 7) {
                    bl.x = (short) (bl.frameWidth + GameData.getInstance().cameraX * 20 / 23);
                } else if (bl.getSprite().layer == 8) {
                    bl.x = (short) (bl.frameWidth + GameData.getInstance().cameraX * 10 / 13);
                } else if (bl.getSprite().layer == 9) {
                    bl.x = (short) (bl.frameWidth + GameData.getInstance().cameraX * 20 / 22);
                } else if (bl.getSprite().layer == 10) {
                    bl.x = (short) (bl.frameWidth + GameData.getInstance().cameraX * 10 / 12);
                }
            }
            return;
        } catch (Exception e) {

            return;
        }
    }

    public final void handleMessage(Packet packet) {
        try {
            if (!PremiumStatus.isPremium()) {
                // The int must be read before the boolean. Premium clients read nothing from the
                // packet.
                int mapId = packet.reader.stream.readInt();
                boolean premium = packet.reader.stream.readBoolean();

                // skip loading when the matching flag is set

                if (premium && FlagManager.getInstance().getFlag(22)) {
                    return;
                }
                if (!premium && FlagManager.getInstance().getFlag(21)) {
                    return;
                }
                if (mapId == Player.getInstance().playerMapId && FlagManager.getInstance().getFlag(20)) {
                    return;
                }

                // A new loader thread starts for every accepted message, and it gets the packet
                // with its stream already past these two fields.
                Thread loadMusic = new Thread(new AudioLoader(this, packet));
                loadMusic.start();
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Runs once per frame: it updates AFK state, inventory counters and auto-use, timers, NPC and
     * effect sprites, and travel toward a pending action. It then rebuilds activeEffects2 as the
     * Y-sorted draw list and chatLines as the visible entities. Most of the body sits in a try
     * whose exceptions are swallowed, so a failing step skips the rest of the frame. The two early
     * returns also skip updateSkillButtons, which only runs when the try block finishes or throws.
     */
    @Override
    public final void update()
    {
        // The camera follows the hero and the joystick steps on every frame, before the early
        // returns below.
        updateCamera();
        if (menuButton != null) {
            updateJoystick();
        }
        int i;
        // 0xea60 is 60000 ms, so the AFK threshold is 60000 * 15 = 900000 ms, or 15 minutes since
        // the last input. A dead hero never counts as AFK.
        if(System.currentTimeMillis() - GameInputHandler.lastActionTime > 0xea60L * 15L && !GameData.getInstance().isDead())
        {
            // stateCode is set to 2 only when the AFK flag changes, whether entering or leaving,
            // not on every frame.
            if(!Graphics.afk)
                getInstance().stateCode = 2;
            Graphics.afk = true;
        } else
        {
            if(Graphics.afk)
                getInstance().stateCode = 2;
            Graphics.afk = false;
        }
        if(isIdle())
            isBusy = false;
        else
            isBusy = true;
        if(getInstance().hasUpdate)
        {
            // When hasUpdate stays set for more than 50 consecutive frames, it is cleared and the
            // hero's path is reset.
            idleCounter++;
            if(idleCounter > 50)
            {
                getInstance().hasUpdate = false;
                GameData.getInstance().resetPath();
            }
        } else
        {
            idleCounter = 0;
        }
        if(bottomPanel != null)
        {
            // The bottom panel is visible when unlocked or while currentMp is above zero.
            if(com.tordanor.narutoninjasaga.game.GameData.unlocked || currentMp > 0)
                bottomPanel.setVisible(true);
            else
                bottomPanel.setVisible(false);
        }
        try
        {
            // Sends a packet at most once every 300 s (5 minutes), measured in whole seconds of
            // Log.now().
            if(Log.now() / 1000L - (long)lastSaveSeconds > 300L)
            {
                lastSaveSeconds = (int)(Log.now() / 1000L);
                (new Packet((byte)-87)).sendIfConnected();
            }
            // eventBudget idles at 1000. Any lower value counts down one per frame, and it is set
            // back to 1000 once it falls below 0.
            if(eventBudget < 1000)
            {
                eventBudget--;
                if(eventBudget < 0)
                    eventBudget = 1000;
            }
            // These counters are rebuilt from the inventory every frame.
            questCount = 0;
            allyCount = 0;
            spdValue = 0;
            defValue = 0;
            eventCount = 0;
            specialCount = 0;
            bossSeen = false;
            boolean autoUseReady;
            try
            {
                autoUseReady = System.currentTimeMillis() - lastAutoTime > 1000L;
                Item item;
                for(i = 0; i < GameData.getInstance().inventory.length; i++)
                {
                    if((item = GameData.getInstance().inventory[i]) != null)
                    {
                        if(item.id == 601)
                            bossSeen = true;
                        // On map 45 only item 659 counts toward eventCount, and the item-type
                        // checks below are not applied there.
                        if(mapId == 45)
                        {
                            if(item.id == 659)
                                eventCount += item.getQuantity();
                        } else
                        if(item.getTemplate().type == 22)
                            eventCount += item.getQuantity();
                        else
                        if(item.getTemplate().type == 23)
                            defValue += item.getQuantity();
                        else
                        if(item.getTemplate().type == 24)
                            questCount += item.getQuantity();
                        else
                        if(item.id == 720)
                            specialCount += item.getQuantity();
                        if(item.id == targetId)
                        {
                            spdValue += item.getQuantity();
                        } else
                        if(item.id == 160)
                            allyCount += item.getQuantity();
                        // autoUseReady is read once before the loop and reset after a use, so one
                        // qualifying item is sent a pass, at most one each 1000 ms.
                        if(autoUseReady && OptionsScreen.getInstance().autoSettings[9] == 0 && GameData.getInstance().combo > 0 && item.canAutoUse() && item.upgradeLevel == 0 && item.getExpireTime() == 0)
                        {
                            int dataCount = 0;
                            ItemData2[] attributes;
                            if((attributes = item.getAttributes()) != null)
                                dataCount = attributes.length;
                            // A setting of 0 or less lifts the attribute limit. Otherwise, for
                            // example with a setting of 2, only items with at most two attributes
                            // are auto-used, and items with no attribute array count as zero.
                            if(OptionsScreen.getInstance().autoSettings[16] <= 0 || dataCount <= OptionsScreen.getInstance().autoSettings[16])
                            {
                                sendItemUse(item, true);
                                lastAutoTime = System.currentTimeMillis();
                                autoUseReady = false;
                            }
                        }
                    }
                }

                // Only from level 10, and at most one notice per frame, with priority event, then
                // item, then boss. The intervals are 800000 ms (about 13 minutes), 900000000 ms
                // (250 hours) and 1000000000 ms (about 278 hours).
                if(GameData.getInstance().getLevel() >= 10)
                {
                    if(eventCount == 0 && System.currentTimeMillis() - lastEventAlertTime >= 800000L)
                    {
                        SoundManager.getInstance().showNotice(GameText.eventAlertText, TextRenderer.slot0, 0xfffff600);
                        lastEventAlertTime = System.currentTimeMillis();
                    } else
                    if(defValue == 0 && System.currentTimeMillis() - lastItemAlertTime >= 900000000L)
                    {
                        SoundManager.getInstance().showNotice(GameText.itemAlertText, TextRenderer.slot0, 0xfffff600);
                        lastItemAlertTime = System.currentTimeMillis();
                    } else
                    if(questCount == 0 && System.currentTimeMillis() - lastBossAlertTime >= 1000000000L && !GameData.getInstance().hasBuffType(0))
                    {
                        SoundManager.getInstance().showNotice(GameText.bossAlertText, TextRenderer.slot0, 0xfffff600);
                        lastBossAlertTime = System.currentTimeMillis();
                    }
                }
            }
            catch(Exception e) { }
            if(activeDialog != null)
            {
                refreshFrame();
                try
                {
                    activeDialog.update();
                    // The progress bar advances every second frame and stops advancing at 90.
                    if(GameCanvas.getInstance().frameCount % 2 == 0 && activeDialog.progress < 90)
                        activeDialog.advance();
                }
                catch(Exception e) { }
                // While a progress dialog is open and the map is not ready, the frame ends here.
                // No entity, effect or timer below advances, and updateSkillButtons is skipped.
                if(!mapReady)
                    return;
            }
            if(FlagManager.getInstance().getFlag(18))
            {
                OptionsScreen options;
                if((options = OptionsScreen.getInstance()).active && Gdx.app.getType() == com.badlogic.gdx.Application.ApplicationType.Desktop)
                {
                    // 0 means the timer has not started. It restarts from 0 whenever the flag, the
                    // options screen or the desktop check stops holding.
                    if(desktopTimerStart == 0L)
                        desktopTimerStart = System.currentTimeMillis();
                    if(FlagManager.getInstance().getValue(19) > 0)
                    {
                        int limitSetting;
                        // setting 1 means half an hour, higher values one hour less than the setting
                        long j = 1000L * 60L * 60L * 1L;
                        if((limitSetting = FlagManager.getInstance().getValue(19)) != 1)
                            j *= limitSetting - 1;
                        else
                            j /= 2L;
                        if(System.currentTimeMillis() - desktopTimerStart > j)
                            GameApp.quit();
                    } else
                    {
                        desktopTimerStart = 0L;
                    }
                } else
                {
                    desktopTimerStart = 0L;
                }
            } else
            {
                desktopTimerStart = 0L;
            }
            if(cooldown > 0)
            {
                cooldown--;
                // refreshFrame runs once, on the frame the cooldown reaches zero.
                if(cooldown == 0)
                    refreshFrame();
            }
            if(com.tordanor.narutoninjasaga.game.GameData.pendingState == 2)
            {
                // The pending state is consumed here so the cutscene request is raised only once.
                com.tordanor.narutoninjasaga.game.GameData.pendingState = 0;
                if(OptionsScreen.savedSlotA >= 0)
                    cutsceneRequested = true;
            }
            // The reward is claimed only while the base screen is the only one on the stack.
            if(getInstance().rewardTimer > 0L && screenStack.size() == 1)
                RewardTimer.getInstance().claimReward();
            int l;
            // Draw, chat and clickable lists are rebuilt from scratch each frame.
            activeEffects2.removeAllElements();
            chatLines.removeAllElements();
            clickableList.removeAllElements();
            // The target is cleared when it is a summon that is no longer alive, a moving sprite
            // whose owner id is 224, or an object in none of the four entity lists.
            if(target != null && (target instanceof Summon && !((Summon)target).isAlive() || target instanceof MovingSprite && ((MovingSprite)target).owner.id == 224 || !activeEffects.contains(target) && !players.contains(target) && !allies.contains(target) && !effects.contains(target)))
                target = null;
            if(!isLocked)
            {
                for(l = 0; l < getInstance().blockList.size(); l++)
                {
                    NameTag nameTag;
                    // Name tags are kept when within 60 px of the view, and are skipped entirely
                    // while locked.
                    if((nameTag = (NameTag)getInstance().blockList.elementAt(l)) != null && Log.intersects(nameTag.getLeft() - 60, nameTag.getTop() - 60, nameTag.getRight() + 60, nameTag.getBottom() + 60, GameCanvas.getInstance().viewLeft, GameCanvas.getInstance().viewTop, GameCanvas.getInstance().viewRight, GameCanvas.getInstance().viewBottom))
                        activeEffects2.addElement(nameTag);
                }

            }
            for(l = 0; l < getInstance().blockers.size(); l++)
            {
                MonsterSprite monsterSprite;
                if((monsterSprite = (MonsterSprite)getInstance().blockers.elementAt(l)) != null)
                {
                    MonsterSprite sprite = monsterSprite;
                    try
                    {
                        if(sprite.getSprite().effectId == 152 || sprite.getSprite().effectId == 162 || sprite.getSprite().effectId == 163 || sprite.getSprite().effectId == 164 || sprite.getSprite().effectId == 165 || sprite.getSprite().effectId == 166 || sprite.getSprite().effectId == 167 || sprite.getSprite().effectId == 168 || sprite.getSprite().effectId == 169 || sprite.getSprite().effectId == 268)
                        {
                            if(sprite.npcData == null)
                            {
                                sprite.npcData = new Summon();
                                switch(sprite.getSprite().effectId)
                                {
                                default:
                                    break;

                                case 152: 
                                    sprite.npcData.templateId = 204;
                                    break;

                                case 162: 
                                    sprite.npcData.templateId = 206;
                                    break;

                                case 163: 
                                    sprite.npcData.templateId = 205;
                                    break;

                                case 164: 
                                    sprite.npcData.templateId = 209;
                                    break;

                                case 165: 
                                    sprite.npcData.templateId = 207;
                                    break;

                                case 166: 
                                    sprite.npcData.templateId = 212;
                                    break;

                                case 167: 
                                    sprite.npcData.templateId = 208;
                                    break;

                                case 168: 
                                    sprite.npcData.templateId = 210;
                                    break;

                                case 169: 
                                    sprite.npcData.templateId = 211;
                                    break;

                                case 268: 
                                    sprite.npcData.templateId = 272;
                                    break;

                                case 190: 
                                    sprite.npcData.templateId = 247;
                                    break;
                                }
                                sprite.npcData.animMode = 1;
                                sprite.npcData.setPosition(sprite.x, sprite.y);
                                sprite.setSize(sprite.npcData.getTemplate().width, sprite.npcData.getTemplate().height);
                                sprite.npcData.frameCount = sprite.npcData.getTemplate().frameCount;
                                sprite.npcData.direction = (byte)(Log.randomBoolean() ? 2 : 3);
                            }
                        } else
                        if(sprite.getSprite().effectId >= 0 && sprite.effect == null)
                        {
                            if(sprite.getSprite().effectId == 181)
                            {
                                // Effect 181 starts at random, on about 1 frame in 100 while idle.
                                // Its start point is jittered by up to ±100 px in X and ±10 px in
                                // Y, then clamped to [10, mapWidth − 10] and [720, mapHeight − 5].
                                if(Log.randomUpTo(100) == 0)
                                {
                                    int startX = sprite.x + Log.randomRange(-100, 100);
                                    int startY = sprite.y + Log.randomRange(-10, 10);
                                    if(startX < 10)
                                        startX = 10;
                                    if(startX > getInstance().mapWidth - 10)
                                        startX = getInstance().mapWidth - 10;
                                    if(startY < 720)
                                        startY = 720;
                                    if(startY > getInstance().mapHeight - 5)
                                        startY = getInstance().mapHeight - 5;
                                    sprite.effect = new SkillEffect(sprite.getSprite().effectId, startX, startY, 1);
                                    sprite.effect.flipped = sprite.facing == 7;
                                }
                            } else
                            {
                                sprite.effect = new SkillEffect(sprite.getSprite().effectId, sprite.x, sprite.y, -1);
                                sprite.effect.flipped = sprite.facing == 7;
                            }
                        }
                        if(sprite.npcData != null)
                        {
                            sprite.npcData.update();
                            sprite.width = sprite.npcData.width;
                            sprite.height = sprite.npcData.height;
                            sprite.setPosition(sprite.npcData.x, sprite.npcData.y);
                        } else
                        if(sprite.effect != null)
                        {
                            sprite.effect.advance();
                            sprite.width = sprite.effect.width;
                            sprite.height = sprite.effect.height;
                            // An effect-181 sprite keeps its own position instead of following the
                            // effect, because the effect starts at a jittered point.
                            if(sprite.getSprite().effectId != 181)
                                sprite.setPosition(sprite.effect.x, sprite.effect.y);
                            if(sprite.effect.isFinished())
                                sprite.effect = null;
                        }
                    }
                    catch(Exception e)
                    {
                        Log.error(e);
                    }
                    if(Log.intersects(monsterSprite.getLeft(), monsterSprite.getTop(), monsterSprite.getRight(), monsterSprite.getBottom(), GameCanvas.getInstance().viewLeft, GameCanvas.getInstance().viewTop, GameCanvas.getInstance().viewRight, GameCanvas.getInstance().viewBottom))
                        activeEffects2.addElement(monsterSprite);
                }
            }

            GameData heroData = GameData.getInstance();
            Item equipped;
            // The button is disabled while skill slot 14 holds item 788, or any item whose options
            // contain ";333,0".
            if((equipped = heroData.skillSlots[14]) != null && (equipped.id == 788 || equipped.options != null && equipped.options.contains(";333,0")))
                moreButton.enabled = false;
            else
                moreButton.enabled = true;
            // The hero itself and pending actions advance only while idle. The hero is still drawn
            // every frame.
            if(isIdle())
            {
                if(pendingAction != null)
                {
                    if(mapId == pendingAction.rank)
                    {
                        if(pendingAction.startIndex >= 0)
                        {
                            // Only the first ally whose template matches startIndex is used.
                            // pendingAction follows that monster's position every frame, and is
                            // cleared only once the hero is in reach.
                            for(i = 0; i < getInstance().allies.size(); i++)
                            {
                                Monster monster;
                                if((monster = (Monster)getInstance().allies.elementAt(i)).templateId == pendingAction.startIndex)
                                {
                                    pendingAction.x = monster.x;
                                    pendingAction.y = monster.y;
                                    // In reach means within attackRange (33) and standing between
                                    // 5 px above the monster's Y and its Y.
                                    if(Log.distance(GameData.getInstance().x, GameData.getInstance().y, monster.x, monster.y) <= attackRange && GameData.getInstance().y >= monster.y - 5 && GameData.getInstance().y <= monster.y)
                                    {
                                        QuestEntry quest;
                                        if(monster.state == 6)
                                        {
                                            if((quest = getInstance().findCurrentNode()) != null && quest.type == 5 && quest.monsterId == monster.templateId && Log.distanceBetween(monster, GameData.getInstance()) < 100)
                                            {
                                                getInstance();
                                                sendPosition(monster.level, 0);
                                            }
                                        } else
                                        {
                                            target = monster;
                                            GameData.getInstance().resetPath();
                                            // Standing closer than 20 px horizontally puts the
                                            // hero exactly 20 px to the side away from the monster
                                            // before attacking.
                                            if(Log.distance(GameData.getInstance().x, monster.x) < 20)
                                            {
                                                if(monster.x >= GameData.getInstance().x)
                                                    GameData.getInstance().x = (short)(monster.x - 20);
                                                else
                                                    GameData.getInstance().x = (short)(monster.x + 20);
                                            }
                                            attackTarget();
                                            // For start indexes 101 and 45, the cost value picks
                                            // which index (0 to 4) is sent with the target's
                                            // level. Any cost not listed sends nothing.
                                            if(pendingAction.startIndex == 101)
                                            {
                                                if(pendingAction.cost == 13)
                                                    sendPosition(target.level, 0);
                                                else
                                                if(pendingAction.cost == 16)
                                                    sendPosition(target.level, 1);
                                                else
                                                if(pendingAction.cost == 24)
                                                    sendPosition(target.level, 2);
                                                else
                                                if(pendingAction.cost == 28)
                                                    sendPosition(target.level, 3);
                                                else
                                                if(pendingAction.cost == 34)
                                                    sendPosition(target.level, 4);
                                            } else
                                            if(pendingAction.startIndex == 45)
                                            {
                                                if(pendingAction.cost == 11)
                                                    sendPosition(target.level, 0);
                                                else
                                                if(pendingAction.cost == 35)
                                                    sendPosition(target.level, 1);
                                                else
                                                if(pendingAction.cost == 25)
                                                    sendPosition(target.level, 2);
                                                else
                                                if(pendingAction.cost == 21)
                                                    sendPosition(target.level, 3);
                                                else
                                                if(pendingAction.cost == 38)
                                                    sendPosition(target.level, 4);
                                            }
                                        }
                                        pendingAction = null;
                                    }
                                    break;
                                }
                            }

                        }
                        if(pendingAction != null)
                        {
                            // The destination counts as reached when it is 0,0, meaning no
                            // position was set, or when the hero stands exactly on it.
                            if(pendingAction.x == 0 && pendingAction.y == 0 || GameData.getInstance().x == pendingAction.x && GameData.getInstance().y == pendingAction.y)
                            {
                                QuestEntry quest = findCurrentNode();
                                boolean spoke = false;
                                if(pendingAction.endIndex >= 0)
                                {
                                    for(int j = 0; j < effects.size(); j++)
                                    {
                                        Summon summon;
                                        if((summon = (Summon)effects.get(j)).level == pendingAction.endIndex && summon.state == 0)
                                        {
                                            spoke = true;
                                            sendSpawn(summon);
                                            showScreen(new ProgressScreen(this, summon.getTemplate().actionId, summon.getTemplate().actionParam, 0));
                                            break;
                                        }
                                    }

                                } else
                                if(quest != null && (quest.type == 3 || quest.type == 12 || quest.type == 30 || quest.type == 10))
                                {
                                    GameData player = GameData.getInstance();
                                    Item questItem;
                                    if((questItem = player.findItemById(quest.itemId)) != null)
                                        sendUseItem(questItem);
                                } else
                                if(pendingAction.parentIndex >= 0)
                                {
                                    for(int j = 0; j < effects.size(); j++)
                                    {
                                        Summon summon;
                                        if((summon = (Summon)effects.get(j)).templateId == pendingAction.parentIndex)
                                        {
                                            target = null;
                                            lastTargetId = summon.templateId;
                                            // Template kinds 9 to 11 stop here, so auto mode is
                                            // not switched on for them. lastTargetId is still
                                            // recorded.
                                            if(summon.getTemplate().kind >= 9 && summon.getTemplate().kind <= 11)
                                                break;
                                            if(pendingAction.stateId >= 0)
                                                OptionsScreen.getInstance().setSetting17(true);
                                            OptionsScreen.getInstance().setActive(true);
                                            break;
                                        }
                                    }

                                }
                                pendingAction = null;
                                // For a quest of type 2 where nobody was spoken to, a fresh
                                // pending action is created toward the quest's NPC. The next idle
                                // frame walks there and talks, so the chain continues without
                                // input.
                                if(!spoke && quest != null && quest.type == 2)
                                {
                                    for(int j = 0; j < effects.size(); j++)
                                    {
                                        Summon summon;
                                        if((summon = (Summon)effects.get(j)).templateId == quest.npcTemplateId && summon.state == 0)
                                        {
                                            pendingAction = new ShopItemRequest(mapId, summon.x, summon.y);
                                            pendingAction.endIndex = summon.level;
                                            target = summon;
                                            spoke = true;
                                            ready = true;
                                            break;
                                        }
                                    }

                                }
                            } else
                            if(!GameData.getInstance().isMovingOrQueued() && GameData.getInstance().moveTarget == null && GameData.getInstance().moveQueue.size() == 0 && PathRequester.getQueue().size() == 0)
                                GameData.getInstance().moveTo(pendingAction.x, pendingAction.y);
                        }
                    } else
                    if(isInBattle())
                    {
                        pendingAction = null;
                    } else
                    {
                        // The route is computed once per pending action. An empty route abandons
                        // the action.
                        if(pendingAction.neighbors == null)
                        {
                            pendingAction.neighbors = findPath(GameCanvas.getMapLinks(), mapId, pendingAction.rank, true);
                            if(pendingAction.neighbors.size() == 0)
                            {
                                pendingAction.neighbors = null;
                                pendingAction = null;
                            }
                        }
                        if(pendingAction != null && pendingAction.neighbors != null)
                        {
                            // While the hero is still moving or a path request is in flight, the
                            // view is only edge-scrolled when the hero stands on a waypoint of the
                            // current map. Otherwise the hero is sent to the first waypoint listed
                            // for this map.
                            if(GameData.getInstance().isMovingOrQueued() || PathRequester.isRequesting())
                            {
                                for(int k = 0; k < pendingAction.neighbors.size(); k++)
                                {
                                    NameTag waypoint;
                                    if((waypoint = (NameTag)pendingAction.neighbors.elementAt(k)).kind == mapId && GameData.getInstance().x == waypoint.x && GameData.getInstance().y == waypoint.y)
                                    {
                                        walkToMapEdge(waypoint.x);
                                        break;
                                    }
                                }

                            } else
                            {
                                for(int j = 0; j < pendingAction.neighbors.size(); j++)
                                {
                                    NameTag waypoint;
                                    if((waypoint = (NameTag)pendingAction.neighbors.elementAt(j)).kind == mapId)
                                    {
                                        GameData.getInstance().moveTo(waypoint.x, waypoint.y);
                                        break;
                                    }
                                }

                            }
                        }
                    }
                }
                heroData.update();
            }
            activeEffects2.addElement(heroData);
            if(heroData.state != 6 && heroData.hideState == 0)
            {
                activeEffects2.addElement(new StatusIconLabel(heroData.getLabel(), heroData.labelX, heroData.labelY, heroData));
                if(heroData.pet != null)
                    activeEffects2.addElement(new StatusIconLabel(heroData.pet.getLabel(), heroData.pet.labelX, heroData.pet.labelY, heroData.pet));
                if(heroData.shadow != null)
                    activeEffects2.addElement(new StatusIconLabel(heroData.shadow.getLabel(), heroData.shadow.labelX, heroData.shadow.labelY, heroData.shadow));
            }
            for(int j = 0; j < heroData.effectList.size(); j++)
            {
                EffectSprite effectSprite;
                (effectSprite = (EffectSprite)heroData.effectList.elementAt(j)).update();
                activeEffects2.addElement(effectSprite);
            }

            int visibleCount = 0;
            // heroData is reused for each remote player here. From this point on it no longer
            // refers to the local hero.
            for(int j = 0; j < players.size(); j++)
            {
                (heroData = (GameData)players.elementAt(j)).update();
                if(Log.intersects(heroData.getLeft(), heroData.getTop(), heroData.getRight(), heroData.getBottom(), GameCanvas.getInstance().viewLeft, GameCanvas.getInstance().viewTop, GameCanvas.getInstance().viewRight, GameCanvas.getInstance().viewBottom))
                {
                    heroData.culled = false;
                    // beyond 30 visible players, others than the target and the hero are culled
                    if(++visibleCount > 30 && !heroData.equals(target) && !heroData.equals(GameData.getInstance()))
                        heroData.culled = true;
                    activeEffects2.addElement(heroData);
                    if(heroData.state != 6 && heroData.hideState == 0)
                    {
                        activeEffects2.addElement(new StatusIconLabel(heroData.getLabel(), heroData.labelX, heroData.labelY, heroData));
                        if(heroData.pet != null)
                            activeEffects2.addElement(new StatusIconLabel(heroData.pet.getLabel(), heroData.pet.labelX, heroData.pet.labelY, heroData.pet));
                    }
                    chatLines.add(heroData);
                }
                for(int k = 0; k < heroData.effectList.size(); k++)
                {
                    EffectSprite effectSprite;
                    (effectSprite = (EffectSprite)heroData.effectList.elementAt(k)).update();
                    activeEffects2.addElement(effectSprite);
                }

            }

            // Walks backwards so removeElementAt does not shift entries still to be visited. A
            // dead player leaves the players list only once its move target and move queue are
            // both empty. Entries already gone from players are simply dropped.
            for(int j = deadList.size() - 1; j >= 0; j--)
                if(!players.contains(heroData = (GameData)deadList.elementAt(j)))
                {
                    deadList.removeElementAt(j);
                } else
                {
                    if(!(heroData.moveTarget == null && heroData.moveQueue.size() == 0))
                        continue;
                    deadList.removeElementAt(j);
                    players.remove(heroData);
                }

            bossAlive = false;
            for(int j = 0; j < effects.size(); j++)
            {
                boolean following = false;
                Summon summon;
                (summon = (Summon)effects.elementAt(j)).update();
                // Summons of template 293 or 294 never pull the hero along.
                if(summon.templateId == 293 || summon.templateId == 294);
                else
                if((getInstance().frameCounter == 4 || getInstance().frameCounter == 14) && summon.ownerName.equals(GameData.getInstance().name) && !GameData.getInstance().isDead())
                {
                    following = true;
                    boolean moved = false;
                    if(summon.direction == 3)
                    {
                        if(Log.distanceBetween(GameData.getInstance(), summon) > 15)
                        {
                            GameData.getInstance().tryMove(summon.x + 15, summon.y, summon.direction);
                            moved = true;
                        }
                    } else
                    if(Log.distanceBetween(GameData.getInstance(), summon) > 15)
                    {
                        GameData.getInstance().tryMove(summon.x - 15, summon.y, summon.direction);
                        moved = true;
                    }
                    if(!moved && Log.distanceBetween(GameData.getInstance(), summon) > 15)
                        GameData.getInstance().tryMove(summon.x, summon.y, summon.direction);
                }
                // bossAlive ends true only when at least one summon pulled the hero along this
                // frame.
                if(following)
                    bossAlive = true;
                if(Log.intersects(summon.getLeft(), summon.getTop(), summon.getRight(), summon.getDrawBottom(), GameCanvas.getInstance().viewLeft, GameCanvas.getInstance().viewTop, GameCanvas.getInstance().viewRight, GameCanvas.getInstance().viewBottom))
                {
                    activeEffects2.addElement(summon);
                    if(summon.state != 4 && summon.state != 6)
                        activeEffects2.addElement(new StatusIconLabel(summon.getLabel(), summon.labelX, summon.labelY, summon));
                    // A visible summon in state 4, 5 or 6 leaves the loop here. Its effect sprites
                    // below are then neither updated nor drawn this frame.
                    if(summon.state == 4 || summon.state == 6 || summon.state == 5)
                        continue;
                    chatLines.add(summon);
                }
                for(int k = 0; k < summon.effectList.size(); k++)
                {
                    EffectSprite effectSprite;
                    (effectSprite = (EffectSprite)summon.effectList.elementAt(k)).update();
                    activeEffects2.addElement(effectSprite);
                }

            }

            // A fading summon is forced to state 2 and counts down fadeTimer. It leaves the list
            // when the timer drops below zero or when it moves out of view, whichever comes first.
            for(int j = fadingList.size() - 1; j >= 0; j--)
            {
                Summon summon = (Summon)fadingList.elementAt(j);
                summon.state = 2;
                summon.update();
                if(--summon.fadeTimer < 0)
                    fadingList.removeElement(summon);
                else
                if(Log.intersects(summon.getLeft(), summon.getTop(), summon.getRight(), summon.getDrawBottom(), GameCanvas.getInstance().viewLeft, GameCanvas.getInstance().viewTop, GameCanvas.getInstance().viewRight, GameCanvas.getInstance().viewBottom))
                    activeEffects2.addElement(summon);
                else
                    fadingList.removeElement(summon);
            }

            for(int j = 0; j < allies.size(); j++)
            {
                Monster monster;
                (monster = (Monster)allies.elementAt(j)).update();
                if(Log.intersects(monster.getLeft(), monster.getTop(), monster.getRight(), monster.y + monster.height, GameCanvas.getInstance().viewLeft, GameCanvas.getInstance().viewTop, GameCanvas.getInstance().viewRight, GameCanvas.getInstance().viewBottom))
                {
                    activeEffects2.addElement(monster);
                    if(monster.state != 6)
                        activeEffects2.addElement(new StatusIconLabel(monster.getLabel(), monster.x, monster.y, monster));
                    if(monster.state == 4 || monster.state == 6 || monster.state == 5);
                    else
                        chatLines.add(monster);
                }
            }

            // Lists from which entries may be removed are walked from the end so removals do not
            // skip elements.
            for(int j = activeEffects.size() - 1; j >= 0; j--)
            {
                MovingSprite movingSprite;
                (movingSprite = (MovingSprite)activeEffects.elementAt(j)).update();
                if(Log.intersects(movingSprite.getLeft(), movingSprite.getTop(), movingSprite.getRight(), movingSprite.getBottom(), GameCanvas.getInstance().viewLeft, GameCanvas.getInstance().viewTop, GameCanvas.getInstance().viewRight, GameCanvas.getInstance().viewBottom))
                {
                    activeEffects2.addElement(movingSprite);
                    if(movingSprite.owner.id != 224)
                        chatLines.add(movingSprite);
                }
            }

            for(int j = attackList.size() - 1; j >= 0; j--)
            {
                HomingMissile homing;
                (homing = (HomingMissile)attackList.elementAt(j)).advance();
                // A missile that hits is removed before drawing and is not shown on its final
                // frame.
                if(homing.checkHit())
                    attackList.removeElement(homing);
                else
                if(Log.intersects(homing.getLeft(), homing.getTop(), homing.getRight(), homing.getBottom(), GameCanvas.getInstance().viewLeft, GameCanvas.getInstance().viewTop, GameCanvas.getInstance().viewRight, GameCanvas.getInstance().viewBottom))
                    activeEffects2.addElement(homing);
            }

            for(int j = animationQueue.size() - 1; j >= 0; j--)
            {
                SkillEffect skillEffect;
                if((skillEffect = (SkillEffect)animationQueue.elementAt(j)) != null)
                {
                    skillEffect.advance();
                    if(skillEffect.isFinished())
                        animationQueue.removeElement(skillEffect);
                    else
                    if(Log.intersects(skillEffect.getLeft() - 50, skillEffect.getTop() - 50, skillEffect.getRight() + 50, skillEffect.getBottom() + 50, GameCanvas.getInstance().viewLeft, GameCanvas.getInstance().viewTop, GameCanvas.getInstance().viewRight, GameCanvas.getInstance().viewBottom))
                        activeEffects2.addElement(skillEffect);
                }
            }

            for(int j = effects2.size() - 1; j >= 0; j--)
            {
                AnimatedEffect animEffect;
                (animEffect = (AnimatedEffect)effects2.elementAt(j)).advance();
                if(animEffect.isExpired())
                    effects2.removeElement(animEffect);
                else
                if(Log.intersects(animEffect.getLeft() - 50, animEffect.getTop() - 50, animEffect.getRight() + 50, animEffect.getBottom() + 50, GameCanvas.getInstance().viewLeft, GameCanvas.getInstance().viewTop, GameCanvas.getInstance().viewRight, GameCanvas.getInstance().viewBottom))
                    activeEffects2.addElement(animEffect);
            }

            // Visibility is checked before advancing, so cursor2 is drawn on the frame it expires.
            if(!cursor2.isExpired())
                activeEffects2.addElement(cursor2);
            combatState.advance();
            cursor2.advance();
            if(cooldownA > 0)
                cooldownA--;
            if (itemCooldown > 0)
                itemCooldown--;
            if(cooldownB > 0)
                cooldownB--;
            if(autoTimer > 0)
                autoTimer--;
            if(cooldownD > 0)
                cooldownD--;
            GameData.updateInteraction();
            if(slotsA != null)
            {
                for(int j = 0; j < slotsA.length; j++)
                    if(slotsA[j] != null)
                    {
                        slotsA[j].move();
                        if(slotsA[j] != null && Log.intersects(slotsA[j].getLeft() - 50, slotsA[j].getTop() - 50, slotsA[j].getRight() + 50, slotsA[j].getBottom() + 50, GameCanvas.getInstance().viewLeft, GameCanvas.getInstance().viewTop, GameCanvas.getInstance().viewRight, GameCanvas.getInstance().viewBottom))
                            activeEffects2.add(slotsA[j]);
                    }

            }
            if(floorTiles != null)
            {
                for(int j = 0; j < floorTiles.length; j++)
                    if(floorTiles[j] != null)
                    {
                        floorTiles[j].move();
                        if(floorTiles[j] != null && Log.intersects(floorTiles[j].getLeft() - 50, floorTiles[j].getTop() - 50, floorTiles[j].getRight() + 50, floorTiles[j].getBottom() + 50, GameCanvas.getInstance().viewLeft, GameCanvas.getInstance().viewTop, GameCanvas.getInstance().viewRight, GameCanvas.getInstance().viewBottom))
                            activeEffects2.add(floorTiles[j]);
                    }

            }
            if(effectsQueue.size() > 0)
            {
                for(int j = effectsQueue.size() - 1; j >= 0; j--)
                    if(((EffectGroup)effectsQueue.get(j)).isExpired())
                    {
                        effectsQueue.removeElementAt(j);
                    } else
                    {
                        Effect[] effectArray = ((EffectGroup)effectsQueue.get(j)).effects;
                        for(int k = 0; k < effectArray.length; k++)
                            if(effectArray[k] != null)
                            {
                                effectArray[k].move();
                                // The horizontal cull window is centred on the group's id and
                                // reaches 1.5 view widths to each side. With viewWidth 800 and id
                                // 2000 it spans 800 to 3200, while the vertical range is the
                                // normal view.
                                if(effectArray[k] != null && Log.intersects(effectArray[k].getLeft() - 50, effectArray[k].getTop() - 50, effectArray[k].getRight() + 50, effectArray[k].getBottom() + 50, ((EffectGroup)effectsQueue.get(j)).getId() - 3 * GameCanvas.getInstance().viewWidth / 2, GameCanvas.getInstance().viewTop, ((EffectGroup)effectsQueue.get(j)).getId() + 3 * GameCanvas.getInstance().viewWidth / 2, GameCanvas.getInstance().viewBottom))
                                    activeEffects2.add(effectArray[k]);
                            }

                    }

            }
            try
            {
                // Sorting by Y sets the draw order, so lower entities are painted over higher
                // ones. A sort failure is logged and the unsorted list is used.
                Collections.sort(activeEffects2, Point.comparatorByY);
            }
            catch(Exception e)
            {
                Log.error(e);
            }
            if(battleView != null)
                battleView.update();
            if(actionMenu != null)
                actionMenu.update();
            if(bottomBar != null)
            {
                bottomBar.update();
                // switchEquipment runs once, the first frame dialogState exists while the bottom
                // bar is present.
                if(!introPlayed && dialogState != null)
                {
                    introPlayed = true;
                    switchEquipment(FlagManager.getInstance().getValue(13));
                }
                if(!bottomBar.isActive() && musicWidget != null)
                    musicWidget.setVisible(!bottomBar.isCollapsed());
            }
            if(mainPanel != null)
                mainPanel.update();
            if(footerCell != null)
                footerCell.update();
            FloatingText.update();
            // A tap on a target starts the chase as followMode; attacking carries it on.
            if(followMode)
            {
                followMode = false;
                attacking = true;
            }
            // While attempts remains above zero, the target is pinned to lastTarget each frame and
            // no attack is made.
            if(attempts > 0)
            {
                attempts--;
                target = lastTarget;
            } else
            if(attacking && target != null)
                attackTarget();
            else
                clearStaleTarget();
            busy = false;
            // busy is true if any card entry is offline.
            for(int j = 0; j < cardList.size(); j++)
                if(!((SaveEntry)cardList.elementAt(j)).online)
                {
                    busy = true;
                    break;
                }

            // The chat text dialog is shown only over the base screen and only when the canvas
            // allows dialogs.
            if(chatText.length() > 0 && screenStack.size() == 1 && GameCanvas.getInstance().canShowDialog)
                showScreen(new MessageDialog(chatText, this));
            // Standing at or past either map edge while hasUpdate is set refreshes the camera,
            // sends a heartbeat and returns at once. That skips the activity sound, updateHint and
            // updateSkillButtons for this frame.
            if(hasUpdate && (GameData.getInstance().x >= getInstance().mapWidth || GameData.getInstance().x <= 0))
            {
                GameData.getInstance().refreshCamera();
                sendHeartbeat();
                return;
            }
            // isBusy was set at the top from isIdle(), so the activity sound is triggered on every
            // non-idle frame that reaches this point.
            if(isBusy)
            {
                isBusy = false;
                Sound.getInstance().onActivity();
            }
            updateHint();
        }
        catch(Exception e) { }
        updateSkillButtons();
    }

/*
 * Central in-game controller. It holds the entity lists for the current map, picks and chases
 * targets, auto-collects drops and finds routes between maps.
 */

    /**
     * Only drops the reference. The attacking flag and any path already set are left as they are.
     */
    public final void clearTarget() {
        this.target = null;
    }

    /**
     * The cursor hint is hidden whenever a progress screen, an active dialog or a BaseDialog is on
     * top. Otherwise it is shown only for specific questStep and questSubStep pairs, or next to a
     * Summon that matches the current quest node. In every other case its visibility is left
     * unchanged.
     */
    private void updateHint() {
        if (this.screenStack.lastElement() instanceof ProgressScreen || this.activeDialog != null || this.screenStack.lastElement() instanceof BaseDialog) {
            GameScreen.getInstance().cursorHint.visible = false;
        } else if (((this.questStep == 0 && this.questSubStep == 1) || (this.questStep == 14 && this.questSubStep == 0 && GameData.getInstance().getLevel() >= 15)) && this.screenStack.lastElement().equals(this)) {
            TouchHint hint = GameScreen.getInstance().cursorHint;
            GameScreen.getInstance().tutorialArrow.visible = false;
            hint.show(5, this.height / 2 + 20);
            GameScreen.getInstance().cursorHint.visible = true;
        } else if (findCurrentNode() == null || findCurrentNode().type != 2 || this.target == null || !(this.target instanceof Summon) || !this.screenStack.lastElement().equals(this)) {
            if ((this.questStep != 3 || this.questSubStep != 1) && ((this.questStep != 0 || this.questSubStep != 0) && (this.questStep != 8 || (this.questSubStep != 9 && this.questSubStep != 10 && this.questSubStep != 11)))) {
                if ((this.questStep != 6 || this.questSubStep < 0) && (this.questStep != 9 || (this.questSubStep != 1 && this.questSubStep != 2))) {
                    QuestEntry currentNode;
                    if (this.questStep == 11 && (currentNode = findCurrentNode()) != null && GameData.getInstance().x == currentNode.targetX && GameData.getInstance().y == currentNode.targetY) {
                        GameScreen.getInstance().cursorHint.show(20, 20);
                        GameScreen.getInstance().cursorHint.visible = true;
                    }
                } else {
                    QuestEntry currentNode = findCurrentNode();
                    if (currentNode != null && GameData.getInstance().x == currentNode.targetX && GameData.getInstance().y == currentNode.targetY) {
                        GameScreen.getInstance().cursorHint.show(20, 20);
                        GameScreen.getInstance().cursorHint.visible = true;
                    }
                }
            } else {
                GameScreen.getInstance().cursorHint.show(20, 20);
                GameScreen.getInstance().cursorHint.visible = true;
            }
        } else if (this.target instanceof Summon && ((Summon) this.target).npcId == findCurrentNode().npcId && Log.distance(GameData.getInstance().x, this.target.x) < 40) {
            GameScreen.getInstance().cursorHint.show(this.width - 30, this.height - 30);
            GameScreen.getInstance().cursorHint.visible = true;
        }
    }

    /**
     * Starts or stops the shared Sound depending on the map and the player's position. Maps not
     * listed here leave the sound as it is.
     */
    private void updateSkillButtons() {
        switch (this.mapId) {
            case 59:
            case 60:
            case 62:
            case 69:
            case 75:
            case 87:
                // On these maps the sound stops while any listed npcId Summon or templateId
                // MonsterSprite is present, and plays otherwise.
                boolean found = false;
                for (int i = 0; i < this.mapObjects.size(); i++) {
                    Summon summon;
                    MonsterSprite monsterSprite;
                    if (this.mapObjects.get(i) instanceof Summon) {
                        summon = (Summon) this.mapObjects.get(i);
                        if (summon.npcId == 157 || summon.npcId == 173 || summon.npcId == 154 || summon.npcId == 158 || summon.npcId == 184) {
                            found = true;
                            break;
                        }
                    } else if (this.mapObjects.get(i) instanceof MonsterSprite) {
                        monsterSprite = (MonsterSprite) this.mapObjects.get(i);
                        if (monsterSprite.templateId == 216 || monsterSprite.templateId == 217 || monsterSprite.templateId == 210) {
                            found = true;
                            break;
                        }
                    }
                }
                if (found) {
                    Sound.getInstance().stop();
                    return;
                } else {
                    Sound.getInstance().playMusic();
                    return;
                }
            case 61:
                if (GameData.getInstance().x >= 700) {
                    Sound.getInstance().stop();
                    return;
                } else {
                    Sound.getInstance().playMusic();
                    return;
                }
            case 68:
                if (GameData.getInstance().x <= 600) {
                    Sound.getInstance().stop();
                    return;
                } else {
                    Sound.getInstance().playMusic();
                    return;
                }
            case 83:
                if (330 <= GameData.getInstance().x && GameData.getInstance().x <= 990) {
                    Sound.getInstance().stop();
                    return;
                } else {
                    Sound.getInstance().playMusic();
                    return;
                }
            case 85:
                if (GameData.getInstance().y >= 550) {
                    Sound.getInstance().stop();
                    return;
                } else {
                    Sound.getInstance().playMusic();
                    return;
                }
            case 86:
                if (GameData.getInstance().x >= 1000 && GameData.getInstance().x <= 1620 && GameData.getInstance().y >= 140) {
                    Sound.getInstance().stop();
                    return;
                } else {
                    Sound.getInstance().playMusic();
                    return;
                }
        }
    }

    /**
     * Throttled in two ways: at least 500 ms since the last send, and isLoading must be false.
     * Because isLoading is set here, no further heartbeat goes out until something resets it. Any
     * exception, including one from refreshPanel, is swallowed.
     */
    private void sendHeartbeat() {
        try {
            long now = Log.now();
            refreshPanel();
            if (!isLoading && now - lastSendMs >= 500L) {
                isLoading = true;
                lastSendMs = now;
                Packet heartbeat = new Packet((byte) 127);
                heartbeat.sendIfConnected();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Tries to replace each tail of the route with a shorter route to the same destination,
     * searching the full segment set. range is the destination map. The scan starts at size - 3,
     * because a tail of one or two entries cannot be cut shorter by a replacement that must have
     * at least one entry.
     */
    private void shortenPaths(Vector paths, Vector base, int range) {
        Vector shortened = new Vector();
        for (int i = paths.size() - 3; i >= 0; i--) {
            NameTag keep = (NameTag) paths.elementAt(i);
            shortened.clear();
            shortened.addAll(base);
            // fast is false here so the search does not recurse back into shortenPaths. shortened
            // is refilled each time because findPath consumes the vector it is given.
            Vector shorter = findPath(shortened, keep.kind, range, false);
            // paths.size() - i is the length of the current tail from i. Example: with 6 entries
            // and i = 2 the tail has 4 entries, so a 3-entry replacement is accepted.
            if (shorter.size() > 0 && shorter.size() < paths.size() - i) {
                for (int j = paths.size() - 1; j >= i; j--) {
                    paths.removeElementAt(j);
                }
                paths.addAll(shorter);
                // After a splice the scan restarts from the new end; the loop decrement brings i
                // back to size - 3. This terminates because each splice strictly shortens paths.
                i = paths.size() - 2;
            }
        }
    }

    // Collects every route that can be built from the segments and returns the shortest one.
    private Vector findPath(Vector candidates, int target, int exclude, boolean fast) {
        // This copy keeps the full segment set for shortenPaths, because the loop below removes
        // segments from candidates, which is the caller's vector.
        Vector original = new Vector();
        original.addAll(candidates);
        Vector allPaths = new Vector();
        while (true) {
            Vector path = new Vector();
            // target is the start map and exclude is the destination, in the order buildPath takes
            // them.
            if (!buildPath(target, exclude, candidates, path)) {
                break;
            }
            allPaths.add(path);
            // After a successful search pathIndex holds the index, within candidates, of the
            // route's first segment, because the outermost recursion level assigns it last.
            // Removing it forces each later route to begin differently, and it shrinks candidates
            // so the loop ends.
            candidates.remove(pathIndex);
        }
        Vector best = new Vector();
        for (int i = 0; i < allPaths.size(); i++) {
            Vector candidate = (Vector) allPaths.elementAt(i);
            if (fast) {
                shortenPaths(candidate, original, exclude);
            }
            // Ties keep the earlier route. If no route exists the result is an empty Vector.
            if (best.size() == 0 || candidate.size() < best.size()) {
                best = candidate;
            }
        }
        return best;
    }

    public final int getTargetLevel() {
        try {
            // Any failure, such as no item with targetId, is logged and returns -1.
            return GameData.getInstance().findItemById(targetId).upgradeLevel;
        } catch (Exception ex) {
            Log.error(ex);
            return -1;
        }
    }

    // A segment links map segment[0] and map segment[5]; indices 1-4 and 6-9 hold the data for each direction.
    private boolean buildPath(int current, int target, Vector candidates, Vector collected) {
        // Success is reached when the walk arrives at the destination. Entries are added while the
        // recursion unwinds.
        if (current == target) {
            return true;
        }
        for (int i = 0; i < candidates.size(); i++) {
            short[] segment = (short[]) candidates.elementAt(i);
            if (segment[0] == current) {
                // Each level works on a copy without segment i, so one route never reuses a
                // segment and cannot loop. The search is depth-first and can grow exponentially
                // with the number of segments.
                Vector remaining = new Vector();
                remaining.addAll(candidates);
                remaining.remove(i);
                if (buildPath(segment[5], target, remaining, collected)) {
                    pathIndex = i;
                    NameTag entry = new NameTag();
                    entry.setBounds(segment[0], segment[5], segment[1], segment[2], segment[3], segment[4]);
                    // Inserting at the front while unwinding leaves collected in order from start
                    // to destination.
                    collected.insertElementAt(entry, 0);
                    return true;
                }
            } else if (segment[5] == current) {
                Vector remaining = new Vector();
                remaining.addAll(candidates);
                remaining.remove(i);
                if (buildPath(segment[0], target, remaining, collected)) {
                    pathIndex = i;
                    NameTag entry = new NameTag();
                    // Walking a segment backwards swaps its endpoints and takes the data from
                    // indices 6-9 instead of 1-4.
                    entry.setBounds(segment[5], segment[0], segment[6], segment[7], segment[8], segment[9]);
                    collected.insertElementAt(entry, 0);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cycles through players, sorted by y, starting just after the current target and wrapping to
     * the front. If the current target is absent, indexOf gives -1 and the scan begins at 0. If
     * every candidate is an untargetable Summon, the target is left unchanged.
     */
    private void selectNextTarget() {
        if (isTargetLocked()) {
            return;
        }
        // Set so that clearStaleTarget does not drop the chosen target merely because it is
        // missing from players.
        this.findNextFlag = true;
        Collections.sort(this.chatLines, MapEntity.yComparator);
        if (this.chatLines.size() <= 0) {
            this.target = null;
        } else {
            int remaining = this.chatLines.size();
            int currentIndex = -1;
            if (this.target != null) {
                currentIndex = this.chatLines.indexOf(this.target);
            }
            for (int i = 0; i < remaining; i++) {
                currentIndex++;
                if (currentIndex >= this.chatLines.size()) {
                    currentIndex = 0;
                }
                MapEntity candidate = (MapEntity) this.chatLines.elementAt(currentIndex);
                if (!(candidate instanceof Summon) || ((Summon) candidate).isTargetable()) {
                    this.target = candidate;
                    return;
                }
            }
        }
    }

    private void moveToTarget() {
        // Aims two units above the target. Point 0 of the returned path is skipped, and the move
        // goes toward point 1; with no path, or only one point, it heads straight at the target.
        Vector path = PathRequester.findPath(GameData.getInstance(), Point.of(this.target.x, this.target.y - 2), true);
        if (path != null && path.size() > 1) {
            Point next = (Point) path.get(1);
            GameData.getInstance().setDirectionFrom(this.target);
            GameData.getInstance().moveTarget = new Drop(next.x, next.y, GameData.getInstance().moveSpeed);
        } else {
            GameData.getInstance().setDirectionFrom(this.target);
            GameData.getInstance().moveTarget = new Drop(this.target.x, this.target.y, GameData.getInstance().moveSpeed);
        }
    }

    /**
     * A target for which isReachable returns true is abandoned. Otherwise the player walks toward
     * it until in range, then acts according to the target type.
     */
    private void attackTarget() {
        int dist = Log.distance(GameData.getInstance().x, GameData.getInstance().y, this.target.x, this.target.y);
        if (isReachable((Point) this.target)) {
            this.attacking = false;
            this.target = null;
            return;
        }
        if (this.target instanceof Summon) {
            Summon summon = (Summon) this.target;
            // With no pending skill, a Summon is only approached to attackRange, and only template
            // kind 9 then triggers sendDespawn.
            if (getInstance().pendingTarget == null) {
                if (dist > this.attackRange) {
                    moveToTarget();
                } else {
                    this.attacking = false;
                    GameData.getInstance().resetPath();
                    if (summon.getTemplate().kind != 9) {
                        return;
                    }
                    sendDespawn(summon);
                }
                return;
            }
            // Kinds 9, 10 and 11 use a fixed reach of 40. Kind 10 opens its progress screen only
            // if one is not already showing, so repeated calls do not stack screens.
            if ((summon.getTemplate().kind == 9 || summon.getTemplate().kind == 10 || summon.getTemplate().kind == 11) && dist <= 40) {
                this.attacking = false;
                GameData.getInstance().resetPath();
                GameData.getInstance().refreshCamera();
                if (summon.getTemplate().kind == 10) {
                    if (!(this.currentScene instanceof ProgressScreen)) {
                        sendSpawn(summon);
                        showScreen(new ProgressScreen(this, summon.getTemplate().menuId, summon.getTemplate().menuIndex, 0));
                    }
                } else if (summon.getTemplate().kind == 9) {
                    // Keeps the player at least 20 units to the side of a kind 9 Summon, on the
                    // side it is already on, and aligns it vertically before sendDespawn.
                    if (Log.distance(GameData.getInstance().x, summon.x) < 20) {
                        if (summon.x >= GameData.getInstance().x) {
                            GameData.getInstance().x = (short) (summon.x - 20);
                        } else {
                            GameData.getInstance().x = (short) (summon.x + 20);
                        }
                    }
                    GameData.getInstance().y = summon.y;
                    sendDespawn(summon);
                }
            } else if (summon.getTemplate().kind == 9 || summon.getTemplate().kind == 10 || summon.getTemplate().kind == 11 || dist > getInstance().pendingTarget.rangeX || dist > getInstance().pendingTarget.rangeY) {
                moveToTarget();
            } else {
                this.attacking = false;
                GameData.getInstance().resetPath();
                GameData.getInstance().refreshCamera();
                GameData.getInstance().applySkill(getInstance().pendingTarget, this.target);
            }
        } else {
            if (this.target instanceof GameData && canAttack((GameData) this.target) && getInstance().pendingTarget != null) {
                if (dist > getInstance().pendingTarget.rangeX || dist > getInstance().pendingTarget.rangeY) {
                    moveToTarget();
                    return;
                }
                this.attacking = false;
                GameData.getInstance().resetPath();
                GameData.getInstance().refreshCamera();
                GameData.getInstance().applySkill(getInstance().pendingTarget, this.target);
                return;
            }
            int reach = this.attackRange;
            if (this.target instanceof MovingSprite) {
                reach = this.skillRange;
            }
            if (dist <= reach) {
                this.attacking = false;
                GameData.getInstance().resetPath();
                GameData.getInstance().refreshCamera();
                if (this.target instanceof Monster) {
                    if (!OptionsScreen.getInstance().active) {
                        Monster monster = (Monster) this.target;
                        monster.setDirectionFrom(GameData.getInstance());
                        GameData.getInstance().setDirectionFrom(this.target);
                        GameData.getInstance().y = this.target.y;
                        // While OptionsScreen is active, reaching a Monster only stops the
                        // approach and sends nothing.
                        sendEnterExit(monster);
                    }
                } else if (this.target instanceof MovingSprite) {
                    if (!OptionsScreen.getInstance().active) {
                        try {
                            GameData.getInstance().refreshCamera();
                            // Opcode 59 is the same pickup request that handleEvent sends for
                            // drops.
                            Packet pickupPacket = new Packet((byte) 59);
                            pickupPacket.writeShort(((MovingSprite) this.target).entityId);
                            pickupPacket.sendIfConnected();
                        } catch (IOException ex) {
                        }
                    }
                } else if (this.target instanceof GameData && getInstance().pendingTarget != null) {
                    showPlayerMenu((GameData) this.target);
                }
            } else {
                moveToTarget();
            }
        }
    }

    /**
     * Drops the target when it should no longer be pursued. With no target it searches for one
     * without force.
     */
    private void clearStaleTarget() {
        if (this.target == null) {
            findNextTarget(false);
            return;
        }

        if (isReachable((Point) this.target)) {
            this.target = null;
            return;
        }
        boolean isEnemyMarker = (this.target instanceof MovingSprite) && ((MovingSprite) this.target).owner.id == 224;

        // The target is dropped at once if it is a MovingSprite whose owner id is 224. While
        // OptionsScreen is active, it is also dropped if it is a Monster or a Summon with npcId
        // 30.
        if (!isEnemyMarker && (!OptionsScreen.getInstance().active || !(this.target instanceof Monster) && (!(this.target instanceof Summon) || ((Summon) this.target).npcId != 30))) {
            if (this.target instanceof GameData) {
                GameData p2 = (GameData) this.target;
                if (p2.hidden) {
                    this.target = null;
                    return;
                }

                if (this.getCurrentPlayer().mapId == 45 && p2.team != 2) {
                    this.target = null;
                    return;
                }

                // In zone types 5, 6 and 10, busy players and players carrying a buff with
                // effectId 46 are not kept as targets.
                if (this.getCurrentPlayer().mapType == 6 || this.getCurrentPlayer().mapType == 5 || this.getCurrentPlayer().mapType == 10) {
                    if (p2.isBusy()) {
                        this.target = null;
                        return;
                    }

                    for (int i = 0; i < p2.buffs.size(); ++i) {
                        if (((Buff) p2.buffs.elementAt(i)).type == 46) {
                            this.target = null;
                            return;
                        }
                    }
                }

            } else {
                if (this.chatLines.indexOf(this.target) < 0 && !this.findNextFlag) {
                    this.target = null;
                    return;
                }

                if (this.target instanceof Summon && this.target.isBusy()) {
                    this.target = null;
                    return;
                }

                int distance = Log.distance(GameData.getInstance().x, GameData.getInstance().y, this.target.x, this.target.y);
                int radius = GameScreen.getInstance().attackDistance;
                // While OptionsScreen is active, the keep radius grows to getChancePercent when
                // that is larger than attackDistance.
                if (OptionsScreen.getInstance().active && OptionsScreen.getInstance().getChancePercent() > radius) {
                    radius = OptionsScreen.getInstance().getChancePercent();
                }

                if (distance > radius) {
                    this.target = null;
                }

            }
        } else {
            this.target = null;
        }
    }

    public final void saveLastPosition() {
        this.autoCenterX = GameData.getInstance().x;
        this.autoCenterY = GameData.getInstance().y;
    }

    /**
     * When an ally's templateId matches startIndex, rank becomes the current mapCode. If rank is
     * still negative after the scan, the nearest slot is chosen instead. A negative startIndex
     * skips both steps.
     */
    public static void selectWarp(int tabIndex) {
        ShopItemRequest action = new ShopItemRequest(tabIndex, -1, -1, -1, 0, 0);
        if (action.startIndex >= 0) {
            for (int i = 0; i < getInstance().allies.size(); ++i) {
                if (((Monster) getInstance().allies.elementAt(i)).templateId == action.startIndex) {
                    action.rank = getInstance().mapId;
                    break;
                }
            }

            if (action.rank < 0) {
                getInstance();
                pickNearestSlot(action);
            }
        }

        getInstance().pendingAction = action;
    }

    /**
     * Like selectWarp, but returns false and leaves pendingAction untouched if a matching ally in
     * mode 6 is seen before any matching ally in another mode.
     */
    public static boolean tryWarp(int startIndex) {
        ShopItemRequest action = new ShopItemRequest(startIndex, -1, -1, -1, 0, 0);
        boolean found = false;
        if (action.startIndex >= 0) {
            for (int i = 0; i < getInstance().allies.size(); ++i) {
                Monster m = (Monster) getInstance().allies.elementAt(i);
                if (m.templateId == action.startIndex) {
                    if (m.mode != 6) {
                        action.rank = getInstance().mapId;
                        break;
                    }

                    found = true;
                }
            }

            if (action.rank < 0) {
                getInstance();
                pickNearestSlot(action);
            }
        }

        if (found) {
            return false;
        } else {
            getInstance().pendingAction = action;
            return true;
        }
    }

    public final boolean isBlocked(int id) {
        return this.blockedIds.contains(id);
    }

    /**
     * Each sprite is recorded in pickedItems the first time it is seen, picked up or not, so it is
     * never evaluated again. Owners with id 244 are recorded and ignored.
     */
    public final void pickUp(MovingSprite sprite) {
        if (this.eventBudget >= 1000 && sprite != null && !this.pendingList.contains(sprite)) {
            this.pendingList.add(sprite);
            if (sprite.owner.id == 244) {
                return;
            }

            // The drop must be reserved for this player's entity or unreserved (-1). It must also
            // pass one of the filters: blocked id, auto-pickup template without expiry, gold,
            // equipment at or above the setting30 id (0 means any), material, special, or anything
            // else.
            if (!GameData.getInstance().isBagFull(sprite) && (sprite.reserved == GameData.getInstance().entityId || sprite.reserved == -1) && (this.isBlocked(sprite.owner.id) || sprite.owner.getTemplate().autoPickup && sprite.owner.expireTime == -1L && !sprite.owner.isSpecial() || OptionsScreen.getInstance().getSetting25Set() && sprite.owner.getGoldValue() > 0 || OptionsScreen.getInstance().isSetting21Set() && sprite.owner.isEquipment() && (OptionsScreen.getInstance().getSetting30() == 0 || sprite.owner.id >= OptionsScreen.getInstance().getSetting30()) || OptionsScreen.getInstance().isSetting22Set() && sprite.owner.isMaterial() || OptionsScreen.getInstance().isSetting23Set() && sprite.owner.isSpecial() || OptionsScreen.getInstance().isSetting24Set() && !sprite.owner.isEquipment() && !sprite.owner.isMaterial() && !sprite.owner.isSpecial())) {
                if (!OptionsScreen.getInstance().getSetting25Set() && sprite.owner.id == 223) {
                    // With setting 25 off, id 223 drops are skipped. This adds the sprite to
                    // pickedItems a second time.
                    this.pendingList.add(sprite);
                } else {
                    if (sprite.owner.id == 223) {
                        this.eventBudget = 999;
                    }

                    try {
                        GameData.getInstance().refreshCamera();
                        Packet moved = new Packet((byte) 59);
                        moved.writeShort(sprite.entityId);
                        moved.sendIfConnected();
                    } catch (IOException ex) {
                    }

                }
            }
        }
    }

    /**
     * Returns true when entityId belongs to a player whose name appears in party.
     */
    public final boolean hasNearbyMonster(int entityId) {
        for (int i = 0; i < getInstance().party.entries.size(); ++i) {
            GameData player = this.playerByName(((Member) getInstance().party.entries.elementAt(i)).name);
            if (player != null && player.entityId == entityId) {
                return true;
            }
        }

        return false;
    }

    /**
     * Runs at most once per second and not while an upgrade window or panel is open. It tries
     * tryStartDungeon from getLevelBonus down to 0 and stops at the first success; a bonus of 0 or
     * less tries nothing. Exceptions are swallowed.
     */
    public final void checkSkillCooldown() {
        try {
            if (System.currentTimeMillis() - this.lastAutoTime >= 1000L && !(getInstance().currentScene instanceof UpgradeWindow) && !(getInstance().currentScene instanceof UpgradePanel)) {
                int start = OptionsScreen.getInstance().getLevelBonus();
                if (start > 0) {
                    do {
                        if (start < 0) {
                            return;
                        }
                    } while (!tryStartDungeon(start--));

                }
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Takes the first acceptable entity in y order. Does nothing while OptionsScreen is active.
     * With force set, the per-type filters are bypassed, though the final eligibility checks still
     * apply.
     */
    public final boolean findNextTarget(boolean force) {
        if (OptionsScreen.getInstance().active) {
            return false;
        }
        this.findNextFlag = false;
        Collections.sort(this.chatLines, MapEntity.yComparator);
        Skill skill = GameData.getInstance().equippedSkill;
        int cell = GameData.getInstance().bonusDamage;
        if ((short) (skill.rangeX + cell) > 200) {
        }

        for (int i = 0; i < this.chatLines.size(); ++i) {
            MapEntity entity = (MapEntity) this.chatLines.elementAt(i);
            if (!this.isReachable((Point) entity)) {
                if (!force) {
                    // Without force, monsters are never auto-selected.
                    if (entity instanceof Monster) {
                        continue;
                    }

                    if (entity instanceof GameData) {
                        GameData player = (GameData) entity;
                        if (player.hidden) {
                            this.target = null;
                            continue;
                        }

                        if (this.getCurrentPlayer().mapId == 45 && player.team != 2) {
                            this.target = null;
                            continue;
                        }

                        if (this.getCurrentPlayer().mapType == 6 || getInstance().getCurrentPlayer().mapType == 10) {
                            boolean busy = false;
                            if (player.mode == 4 || this.party.containsEntry(player.displayName)) {
                                this.target = null;
                                continue;
                            }

                            for (int j = 0; j < player.buffs.size(); ++j) {
                                if (((Buff) player.buffs.elementAt(j)).type == 46) {
                                    this.target = null;
                                    busy = true;
                                    break;
                                }
                            }

                            if (busy) {
                                continue;
                            }
                        }
                    } else if (entity instanceof Summon) {
                        Summon summon = (Summon) entity;
                        QuestEntry node = this.findCurrentNode();
                        // Skipped on map 41, and for kind 11 Summons. Kind 10 is skipped unless it
                        // matches the npcId of the camera target or of the current quest node of
                        // type 2. Other kinds are skipped in category 3 while auto mode is
                        // enabled.
                        if (getInstance().mapId == 41 || summon.getTemplate().kind == 11 || (summon.getTemplate().kind == 10 ? (this.cameraTarget == null || this.cameraTarget.type != 2 || this.cameraTarget.npcId != summon.npcId) && (node == null || node.type != 2 || node.npcId != summon.npcId) : OptionsScreen.getInstance().isAutoEnabled() && summon.category == 3)) {
                            continue;
                        }
                    }
                }

                int distance = Log.distance(entity.x, entity.y, GameData.getInstance().x, GameData.getInstance().centerY());
                // Only what clearStaleTarget keeps is taken: a unit further than attackDistance would
                // be dropped the next frame and taken again the one after, and the touch areas
                // (the target box's come before the map's) would change between a press and its
                // release.
                if (!(entity instanceof GameData) && Log.distance(GameData.getInstance().x, GameData.getInstance().y, entity.x, entity.y) > GameScreen.getInstance().attackDistance) {
                    continue;
                }
                // Summons must be targetable and not protected, and players must pass canAttack.
                // Neither may be busy, and an equipped skill is required.
                if ((entity instanceof Summon && ((Summon) entity).isTargetable() && !((Summon) entity).isProtected() || entity instanceof GameData && this.canAttack((GameData) entity)) && !entity.isBusy() && GameData.getInstance().equippedSkill != null) {
                    this.target = entity;
                    return true;
                }

                // Item sprites are taken only within 50 units, measured from the player's centerY.
                if (entity instanceof MovingSprite && distance < 50) {
                    this.target = entity;
                    return true;
                }
            }
        }

        return false;
    }

// Main in-game screen: handles gameplay input and draws the world and the HUD.

    @Override
    public final void handleKeys() {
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
                    InputState.clearPressed();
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
                controller.moved = false;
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
        if (this.bounds != null) {
            this.bounds.index = -1;
        }
    }

    // Draws the world, builds the HUD layer once into an offscreen buffer and blits it each frame.
    @Override
    public final void paint(Graphics g) {
        // This method came from a piece of the scene in which GameData named the app state (the
        // player is Player here), so within it GameData still means the app state.
        class GameData {
            static com.tordanor.narutoninjasaga.game.GameData getInstance() {
                return com.tordanor.narutoninjasaga.game.GameData.getInstance();
            }
        }
        // Any exception in the frame is logged and the rest of the frame is skipped.
        try {
            GameApp.refresh();
            // A value of 0 means no countdown. Otherwise the timer drops by one per frame, and on
            // the frame it reaches 0 the session is reset and nothing is drawn.
            if (GameScreen.getInstance().exitTimer > 0) {
                GameScreen.getInstance().exitTimer--;
                if (GameScreen.getInstance().exitTimer == 0) {
                    GameData.getInstance().logout();
                    return;
                }
            }

            // Walking from the end means remove(i) never shifts an entry that has not been visited
            // yet. The list is empty afterwards.
            for (int i = pending.size() - 1; i >= 0; i--) {
                ((OffscreenBuffer) pending.remove(i)).release();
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
                if (FlagManager.getInstance().getFlag(18)) {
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
                if (GameApp.spriteSheet != null) {
                    GameApp.spriteSheet.dispose();
                    GameApp.spriteSheet = null;
                }
                GameApp.iconImage.release();
                GameApp.logoImage.release();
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
                        ((OffscreenBuffer) Renderer.secondaryCache.remove(Short.valueOf(id))).dispose();
                    }
                }
                // Every sprite-cache entry is released but stays in the map. Only the blockers'
                // sprites with a count above 0 are removed and recycled below.
                for (Short key : (Set<Short>) Renderer.spriteCache.keySet()) {
                    short k = key;
                    ((OffscreenBuffer) Renderer.spriteCache.get(Short.valueOf(k))).release();
                }
                for (int j = 0; j < blockers.size(); j++) {
                    MonsterSprite sprite = (MonsterSprite) blockers.get(j);
                    if (sprite.getSprite().width > 0) {
                        // A failure on one sprite is ignored so the remaining blockers are still
                        // processed.
                        try {
                            ((OffscreenBuffer) Renderer.spriteCache.remove(Short.valueOf(sprite.spriteId))).dispose();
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
                activeDialog.paint(g);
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
                if (cachedBackground != null) {
                    g.drawImage(cachedBackground, 0, 0, cachedBackground.originX, cachedBackground.originY, 0, GameData.getInstance().screenWidth / 2,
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
            if (!GameData.getInstance().built && screenStack.lastElement().equals(this) && pendingRequests.size() == 0) {
                GameData.getInstance().built = true;
                if (instance != null) {
                    instance.dispose();
                }
                instance = OffscreenBuffer.create(width * GameData.getInstance().scale, height * GameData.getInstance().scale);
                Pixmap pm = instance.pixmap;
                // The buffer is cleared to fully transparent so the world shows through wherever
                // the HUD draws nothing.
                pm.setColor(new Color(0.0F, 0.0F, 0.0F, 0.0F));
                pm.fill();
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
                IconRenderer.drawPixmap(pm, Renderer.regionOf(59).pixmap, 0 * GameData.getInstance().scale, (dialogState.y + 46) * GameData.getInstance().scale,
                        Pixmap.Blending.SourceOver);
                if (!FlagManager.getInstance().getFlag(12)) {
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
                if (GameData.getInstance().screenWidth > 400) {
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
                pm.setColor(Log.colorOf(-347593959L));
                pm.fillRectangle(boxX * GameData.getInstance().scale, 0 * GameData.getInstance().scale, 86 * GameData.getInstance().scale,
                        16 * GameData.getInstance().scale);
                // The text is centred at boxX + 43, which is half of the 86 px box.
                TextRenderer.drawPixmapText(TextRenderer.slot5, pm, getInstance().getCurrentPlayer().name, boxX + 43);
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
                instance.release();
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
                for (; level < GameData.getInstance().expTable.length && exp >= GameData.getInstance().expTable[level];
                        exp -= GameData.getInstance().expTable[level], level++) {
                }
                // If exp passes every threshold, level equals the array length. The index then
                // throws, and the catch leaves the bar unfilled. A zero threshold also ends up in
                // the catch.
                try {
                    int percent = (int) (exp * 100L / GameData.getInstance().expTable[level]);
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
                leftPanel2.setEnabled(com.tordanor.narutoninjasaga.game.GameData.menuEnabled);
                // The back button is enabled only while combo is 0 or less.
                backButton.setEnabled(Player.getInstance().combo <= 0);
                drawWorld(g, m, z);
                mainPanel.render(g);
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

    private void drawExpProgress(Graphics g) {
        try {
            long exp = GameData.getInstance().exp;
            int lv = 0;
            // Subtract each level's threshold to find the current level and the progress within it
            while (lv < GameScreen.getInstance().expTable.length && exp >= GameScreen.getInstance().expTable[lv]) {
                exp -= GameScreen.getInstance().expTable[lv];
                lv++;
            }
            // Progress is the remainder over the next level's threshold. With expTable {100, 200}
            // and exp 250, the loop leaves lv 1 and a remainder of 150, so the label reads "1 +
            // 75.00%".
            float percent = exp * 100.0F / GameScreen.getInstance().expTable[lv];
            TextRenderer.drawText(TextRenderer.slot0, g, GameText.levelLabel + lv + " + " + String.format("%.2f", Float.valueOf(percent)) + "%", 5, this.height - 12, 0, -2560, -10275328);
        } catch (Exception e) {
            Log.logError(e);
        }
    }

    @Override
    public final Vector getButtons() {
        Vector regions = new Vector<>();
        try {
            regions.addElement(new ActionEvent(1001, 0, 0, 40, 40, null, this));
            regions.addElement(new ActionEvent(1001, 40, 0, 110, 34, null, this));
            if (this.panel2 != null) {
                regions.addElement(new ActionEvent(9002, this.width - this.panel2.width, 0, this.width, this.panel2.height, null, this));
            }
            if (this.target != null && !(this.target instanceof MovingSprite)) {
                // Summons of template kind 10 get no target-box region. Other targets get two
                // rectangles, both under id 1002.
                if (!(this.target instanceof Summon)) {
                    regions.addElement(new ActionEvent(1002, 130, 10, 159, 37, null, this));
                    regions.addElement(new ActionEvent(1002, 159, 11, 218, 35, null, this));
                } else if (((Summon) this.target).getTemplate().kind != 10) {
                    regions.addElement(new ActionEvent(1002, 130, 10, 159, 37, null, this));
                    regions.addElement(new ActionEvent(1002, 159, 11, 218, 35, null, this));
                }
            }
            for (int i = 0; i < GameData.getInstance().buffs.size(); i++) {
                Buff buff = (Buff) GameData.getInstance().buffs.elementAt(i);
                // Each buff icon region spans from 2 px before to 15 px after its x and y, a 17 px
                // square.
                regions.addElement(new ActionEvent(6000 + i, buff.x - 2, buff.y - 2, buff.x + 15, buff.y + 15, null, this));
            }
            if (this.bottomPanel != null && !this.bottomPanel.hidden) {
                regions.addElement(new ActionEvent(9003, this.bottomPanel.x, this.bottomPanel.y, this.bottomPanel.x + this.bottomPanel.width, this.bottomPanel.y + this.bottomPanel.height, null, this));
            }
            // Taps outside every other region land in case 9000, which selects an entity under the
            // point or walks there.
            regions.addElement(new ActionEvent(9000, 0, 0, GameScreen.getInstance().screenWidth, GameScreen.getInstance().screenHeight, null, this));
        } catch (Exception e) {
        }
        return regions;
    }

    public final void walkToMapEdge(int screenX) {
        // The walk is started once and hasUpdate stays set. Further calls, and every tap in
        // onHitAreaTouched, do nothing until something else clears it.
        if (!this.hasUpdate) {
            // A tap within 200 px of either screen side sends the hero 20 units past that map
            // edge. defaultMode records which side, 2 for right and 3 for left.
            if (screenX >= GameScreen.getInstance().screenWidth - 200) {
                this.defaultMode = (byte) 2;
                this.hasUpdate = true;
                GameData.getInstance().moveTarget = new Drop((short) (getInstance().mapWidth + 20), GameData.getInstance().y, GameData.getInstance().moveSpeed);
                return;
            } else if (screenX <= 200) {
                this.defaultMode = (byte) 3;
                this.hasUpdate = true;
                GameData.getInstance().moveTarget = new Drop((short) -20, GameData.getInstance().y, GameData.getInstance().moveSpeed);
                return;
            } else {
                // A tap away from both sides only refreshes the camera and sends a heartbeat.
                GameData.getInstance().refreshCamera();
                sendHeartbeat();
                return;
            }
        }
    }

    @Override
    public final void handleEvent(ActionEvent action, int x, int y) {
        // While a walk to the map edge is under way (hasUpdate), every tap is ignored.
        if (isIdle() && !this.hasUpdate) {
            this.cameraHelper.setFitToContent(false);
            // The tap effect is placed in world coordinates, screen position plus camera.
            this.animationQueue.add(new SkillEffect(146, GameScreen.getInstance().cameraX + x, GameScreen.getInstance().cameraY + y, 1));
            if (action.id >= 2000 && action.id < 6000) {
                Packet p;
                try {
                    switch (action.id) {
                        case 2100:
                            this.popupPanel.toggle();
                            return;
                        case 2101:
                            showMessage(GameText.statusLabel).objects.clear();
                            GameScreen.getInstance().exitTimer = 50;
                            return;
                        case 2102:
                            return;
                        // Cases 2985–2997 each send lastPacket as a string under their own command
                        // code. 2998 and 2999 send a command with no payload.
                        case 2985:
                            p = Packet.createSubCommand((byte) -100);
                            p.writeString(lastPacket);
                            p.sendIfConnected();
                            return;
                        case 2986:
                            p = Packet.createSubCommand((byte) -102);
                            p.writeString(lastPacket);
                            p.sendIfConnected();
                            return;
                        case 2987:
                            p = Packet.createSubCommand((byte) -101);
                            p.writeString(lastPacket);
                            p.sendIfConnected();
                            return;
                        case 2988:
                            p = Packet.createSubCommand((byte) -103);
                            p.writeString(lastPacket);
                            p.sendIfConnected();
                            return;
                        case 2989:
                            p = new Packet((byte) -90);
                            p.writeString(lastPacket);
                            p.sendIfConnected();
                            return;
                        case 2990:
                            p = new Packet((byte) -91);
                            p.writeString(lastPacket);
                            p.sendIfConnected();
                            return;
                        case 2991:
                            GameApp.getInstance();
                            GameApp.quit();
                            return;
                        case 2992:
                            p = new Packet((byte) 30);
                            p.writeString(lastPacket);
                            p.sendIfConnected();
                            return;
                        case 2993:
                            p = new Packet((byte) 31);
                            p.writeString(lastPacket);
                            p.sendIfConnected();
                            return;
                        case 2994:
                            p = new Packet((byte) 40);
                            p.writeString(lastPacket);
                            p.sendIfConnected();
                            return;
                        case 2995:
                            p = new Packet((byte) 41);
                            p.writeString(lastPacket);
                            p.sendIfConnected();
                            return;
                        case 2996:
                            p = new Packet((byte) 38);
                            p.writeString(lastPacket);
                            p.sendIfConnected();
                            return;
                        case 2997:
                            p = new Packet((byte) 39);
                            p.writeString(lastPacket);
                            p.sendIfConnected();
                            return;
                        case 2998:
                            p = new Packet((byte) 85);
                            p.sendIfConnected();
                            return;
                        case 2999:
                            p = new Packet((byte) 84);
                            p.sendIfConnected();
                            return;
                        default:
                            if (isTargetLocked()) {
                                return;
                            }
                            if (action.data != null) {
                                this.target = (MapEntity) action.data;
                                if (action.data instanceof GameData) {
                                    // On map 41, players in mode 4 or 6, or named in questList,
                                    // cannot be taken as attack targets. Tapping one clears the
                                    // selection instead.
                                    if (this.mapId != 41) {
                                        this.pendingTarget = null;
                                        this.autoFollow = true;
                                        this.followMode = true;
                                        attackTarget();
                                        return;
                                    }
                                    GameData player = (GameData) action.data;
                                    // Same attack rules as the matching branch in case 9000. Keep
                                    // both in step when changing them.
                                    if (player.mode != 4 && player.mode != 6 && !this.party.containsEntry(player.displayName)) {
                                        this.pendingTarget = null;
                                        this.autoFollow = true;
                                        this.followMode = true;
                                        attackTarget();
                                        return;
                                    }
                                    this.target = null;
                                    return;
                                }
                                if (action.data instanceof Monster) {
                                    OptionsScreen.getInstance().setActive(false);
                                    this.autoFollow = true;
                                    this.followMode = true;
                                    attackTarget();
                                    return;
                                }
                                if (action.data instanceof Summon && !((Summon) action.data).isProtected()) {
                                    // Casts this.target, which was just set to action.data, so it
                                    // is the tapped summon. With OptionsScreen active, tapping a
                                    // ready tamed summon deselects it rather than attacking.
                                    if (OptionsScreen.getInstance().active && ((Summon) this.target).isReady()) {
                                        this.target = null;
                                        this.pendingTarget = null;
                                        return;
                                    }
                                    this.pendingTarget = null;
                                    this.autoFollow = true;
                                    this.followMode = true;
                                    attackTarget();
                                    return;
                                }
                                if (action.data instanceof MovingSprite) {
                                    OptionsScreen.getInstance().setActive(false);
                                    this.autoFollow = true;
                                    this.followMode = true;
                                    attackTarget();
                                    return;
                                }
                                if (action.data instanceof NameTag && !this.mapChangeLocked && GameData.getInstance().mode == 0) {
                                    NameTag name = (NameTag) action.data;
                                    // The hero walks toward the name tag only when both (priority,
                                    // depth) and (x, y) are more than 80 units away. Otherwise the
                                    // tap is treated as a request to walk off the map edge.
                                    if (Log.distance(name.priority, name.depth, GameData.getInstance().x, GameData.getInstance().y) > 80
                                            && Log.distance(name.x, name.y, GameData.getInstance().x, GameData.getInstance().y) > 80) {
                                        moveHeroTo(name.x, name.y);
                                        return;
                                    }
                                    walkToMapEdge(x);
                                }
                            }
                            return;
                    }
                } catch (Exception e) {
                    Log.logError(e);
                }
            } else if (action.id >= 6000 && action.id < 7000) {
                // Buff hit areas are numbered 6000 + index in buildHitAreas, so this maps back to
                // the same GameData buffs index. It relies on the list not changing between
                // building the areas and the tap.
                int buffIndex = action.id - 6000;
                Buff buff = (Buff) GameData.getInstance().buffs.elementAt(buffIndex);
                Sound.getInstance().pause();
                TimedMessageDialog dlg = new TimedMessageDialog(buff.x, buff.y + 20, this, buff);
                // Dialog coordinates are relative to this scene, hence the subtraction of this.x
                // and this.y. First the dialog is pulled in from the right screen edge.
                if (dlg.x > GameScreen.getInstance().screenWidth - dlg.width - this.x) {
                    dlg.x = (short) ((GameScreen.getInstance().screenWidth - dlg.width) - this.x);
                }
                // If the right-edge clamp pulled the dialog more than 100 px left of the buff, it
                // is moved to the buff's far left side. With screen width 800, x 0, width 150 and
                // buff.x 780, the clamp gives 650 < 680, so x becomes 780 − 353 = 427.
                if (dlg.x < buff.x - 100) {
                    dlg.x = (short) (buff.x - ((50 * 4) + (dlg.width + 3)));
                }
                // Final clamp to the left screen edge, then the bottom edge.
                if (dlg.x < (-this.x)) {
                    dlg.x = (short) (-this.x);
                }
                if (dlg.y > GameScreen.getInstance().screenHeight - dlg.height - this.y) {
                    dlg.y = (short) ((GameScreen.getInstance().screenHeight - dlg.height) - this.y);
                }
                addUnit(dlg);
                this.selected = dlg;
                return;
            }
            dispatch:
            switch (action.id) {
                case 1001:
                    new Packet((byte) -95).sendIfConnected();
                    showScreen(new GameController(this, GameData.getInstance(), getInstance().cells));
                    Sound.getInstance().resume();
                    break;
                case 1002:
                    this.pendingAction = null;
                    if (this.target != null) {
                        Sound.getInstance().resume();
                        if (this.target instanceof Monster) {
                            changeScene((Skill) null, false);
                        } else if (this.target instanceof GameData) {
                            showPlayerMenu((GameData) this.target);
                        } else if (this.target instanceof Summon) {
                            Summon summonInfo = (Summon) this.target;
                            StatInfoPanel summonPopup = new StatInfoPanel(122, 45, this, summonInfo);
                            if (summonPopup.x > GameScreen.getInstance().screenWidth - summonPopup.width - this.x) {
                                summonPopup.x = (short) ((GameScreen.getInstance().screenWidth - summonPopup.width) - this.x);
                            }
                            // Same placement rule as the buff dialog, anchored at x 122 (22 = 122
                            // − 100). The fallback gives 122 − (203 + width), which is negative
                            // for any width, so the left clamp below always applies after it.
                            if (summonPopup.x < 22) {
                                summonPopup.x = (short) (122 - ((50 * 4) + (summonPopup.width + 3)));
                            }
                            if (summonPopup.x < (-this.x)) {
                                summonPopup.x = (short) (-this.x);
                            }
                            if (summonPopup.y > GameScreen.getInstance().screenHeight - summonPopup.height - this.y) {
                                summonPopup.y = (short) ((GameScreen.getInstance().screenHeight - summonPopup.height) - this.y);
                            }
                            addUnit(summonPopup);
                            this.selected = summonPopup;
                        }
                    }
                    break;
                case 9000: {
                    // On desktop, the first tap while the cursor widget is shown only hides it.
                    // −200, −200 is the parked position that marks it as already put away.
                    if (Gdx.app.getType() == Application.ApplicationType.Desktop && !this.chatBox.hidden
                            && this.chatBox.x != -200 && this.chatBox.y != -200) {
                        this.chatBox.setPosition(-200, -200);
                        this.chatBox.setHidden(true);
                        break;
                    }
                    int worldX = GameScreen.getInstance().cameraX + x;
                    int worldY = GameScreen.getInstance().cameraY + y;
                    // Scans from the end of the list, so the last matching entity under the tap is
                    // chosen. Busy entities and the player's own hero are skipped.
                    for (int i = this.activeEffects2.size() - 1; i >= 0; i--) {
                        MapEntity p2 = (MapEntity) this.activeEffects2.elementAt(i);
                        if (!p2.isBusy() && (p2 instanceof GameData && p2 != GameData.getInstance()
                                || p2 instanceof Monster || p2 instanceof Summon
                                || p2 instanceof MovingSprite || p2 instanceof NameTag)
                                && Log.inRect(p2.getLeft(), p2.getTop(), p2.getRight(), p2.getBottom(), worldX, worldY)) {
                            this.target = p2;
                            if (p2 instanceof GameData) {
                                if (this.mapId == 41) {
                                    GameData player = (GameData) p2;
                                    if (player.mode != 4 && player.mode != 6 && !this.party.containsEntry(player.displayName)) {
                                        this.pendingTarget = null;
                                        this.autoFollow = true;
                                        this.followMode = true;
                                        attackTarget();
                                        break dispatch;
                                    }
                                    this.target = null;
                                    break dispatch;
                                }
                                this.pendingTarget = null;
                                this.autoFollow = true;
                                this.followMode = true;
                                attackTarget();
                                break dispatch;
                            }
                            if (p2 instanceof Monster) {
                                OptionsScreen.getInstance().setActive(false);
                                this.autoFollow = true;
                                this.followMode = true;
                                attackTarget();
                                break dispatch;
                            }
                            if (p2 instanceof Summon && !((Summon) p2).isProtected()) {
                                if (OptionsScreen.getInstance().active && ((Summon) this.target).isReady()) {
                                    this.target = null;
                                    this.pendingTarget = null;
                                    break dispatch;
                                }
                                this.pendingTarget = null;
                                this.autoFollow = true;
                                this.followMode = true;
                                attackTarget();
                                break dispatch;
                            }
                            if (p2 instanceof MovingSprite) {
                                OptionsScreen.getInstance().setActive(false);
                                this.autoFollow = true;
                                this.followMode = true;
                                attackTarget();
                                break dispatch;
                            }
                            if (p2 instanceof NameTag && !this.mapChangeLocked && GameData.getInstance().mode == 0) {
                                NameTag name = (NameTag) p2;
                                if (Log.distance(name.priority, name.depth, GameData.getInstance().x, GameData.getInstance().y) > 80
                                        && Log.distance(name.x, name.y, GameData.getInstance().x, GameData.getInstance().y) > 80) {
                                    moveHeroTo(name.x, name.y);
                                } else {
                                    walkToMapEdge(worldX);
                                }
                            }
                            break dispatch;
                        }
                    }
                    // Reached only when no entity was under the tap.
                    moveHeroTo(worldX, worldY);
                    showCursor(this.cursor);
                    break;
                }
                case 9001: {
                    Sound.getInstance().resume();
                    ButtonDialog buttonsDialog = new ButtonDialog(this.panel2.height + 32, this);
                    addUnit(buttonsDialog);
                    this.selected = buttonsDialog;
                    break;
                }
                case 9002:
                    showScreen(new CountdownDialog2(this));
                    break;
                case 9003:
                    Sound.getInstance().pause();
                    sendSelectSlot(89);
                    break;
                default:
                    break;
            }
            // Every path through the 2000–5999 switch returns early, so input is cleared here for
            // that range only when an exception was caught and the id then fell through this
            // switch's default.
            InputState.clearPressed();
        }
    }

    private void moveHeroTo(int x, int y) {
        this.moveMarker.reset();
        OptionsScreen.resetFlags();
        // Cancels the follow started by attackTarget, so the hero walks to the tapped point
        // instead of chasing the target.
        this.followMode = false;
        this.attacking = false;
        this.pendingAction = null;
        Point hit = getInstance().collisionMap.findNearestHit(x, y);
        // Snap to the nearby ground line when the tap lands close to it
        if (hit != null && Log.abs(y - hit.y) > 1 && Log.abs(y - hit.y) < 50) {
            y = hit.y;
        }
        GameData.getInstance().handleTap(x, y);
        OptionsScreen.getInstance().setActive(false);
        // Records the start point and time of this move and restores the 1000 interval.
        this.moveStartX = GameData.getInstance().x;
        this.moveStartY = GameData.getInstance().y;
        this.lastUpdate = Log.now();
        this.updateInterval = 1000;
        this.eventDone = false;
    }

/*
 * 游戏主场景管理器 (GameManager)
 * 处理主界面的菜单消息、聊天发送与地图上玩家的同步
 */

    @Override
    public final void onMessage(int msg, Object data, Sprite sender) {
        // Every message is ignored while the screen is busy or has an update pending. That
        // includes the input reset at the end.
        if (!this.isIdle()) {
            return;
        }
        if (this.hasUpdate) {
            return;
        }
        // Message 7000 toggles fit-to-content itself, so it must not be reset here first.
        if (msg != 7000) {
            this.cameraHelper.setFitToContent(false);
        }

        // 快捷栏技能 (1021-1028)
        if (msg >= 1021 && msg < 1029) {
            pendingAction = null;
            int index = msg - 1021;
            useItemSlot(index);
            return;
        }
        switch (msg) {
            case 1030:
                FlagManager.getInstance().setFlag(5, false);
                break;
            case 1040:
                if (this.battleView.isCollapsed()) {
                    FlagManager.getInstance().setFlag(3, false);
                    this.battleView.setTempBars(this.width - 16, 0, false);
                    this.battleView.collapse();
                    Button icon = (Button) this.battleView.lastCell();
                    icon.angle = 90;
                } else {
                    showShortcutPanel();
                }
                break;
            case 1042:
                handleChatInput(this.chatBox);
                break;
            case 1044:
                this.chatBox.insertText(data.toString());
                removeUnit(this.chatBox);
                break;
            case 1047:
                removeUnit(this.chatBox);
                break;

            case 3000:
                switchEquipment(0);
                break;
            case 3001:
                QuestMenu.mode = 0;
                switchEquipment(1);
                break;
            case 3002:
                QuestMenu.mode = 1;
                switchEquipment(1);
                break;
            case 3003:
                QuestMenu.mode = 2;
                switchEquipment(1);
                break;
            case 3010:
                switchEquipment(2);
                break;

            case 1043:
                selected = new ItemGridPanel2(sender.x - 44, sender.y - 88, 1044, this);
                addUnit(selected);
                break;

            case 1050:
                if (activeIndex == 0) {
                    layoutPanel();
                } else if (activeIndex == 1) {
                    layoutPanel();
                } else if (activeIndex == 2) {
                    layoutPanel();
                    dialogState.refresh();
                }
                this.battleView.changed = true;
                // The chosen index is stored under flag 4; index 2 also refreshes the quest menu.
                FlagManager.getInstance().setValue(4, activeIndex);
                break;

            case 1060:
                openSettingsPanel();
                break;
            case 1061:
                showScreen(new GameController(this, GameData.getInstance(), getInstance().cells));
                break;
            case 1062:
                SocialPanel farmPanel = new SocialPanel(this);
                showScreen(farmPanel);
                break;

            case 1065:
                SocialScreen socialMenu = new SocialScreen(this);
                showScreen(socialMenu);
                break;
            case 1066:
                sendSelectSlot(54);
                break;
            case 1067:
                getInstance();
                sendSelectSlot(86);
                break;
            case 1068:
                String[] texts = GameText.actionMenuItems;
                if (com.tordanor.narutoninjasaga.game.GameData.liteMode) {
                    // Lite mode drops entry 2 and its id 904. The five ids stay aligned with the
                    // remaining texts.
                    String[] ca = new String[GameText.actionMenuItems.length - 1];
                    int cai = 0;
                    for (int a = 0; a < GameText.actionMenuItems.length; a++) {
                        if (a == 2)
                            continue;
                        ca[cai] = GameText.actionMenuItems[a];
                        cai++;
                    }
                    ChoiceMenu popup = new ChoiceMenu(this, "", ca, new int[]{903, 900, 901, 905, 902});
                    showScreen(popup);
                } else {
                    ChoiceMenu popup = new ChoiceMenu(this, "", texts, new int[]{903, 900, 904, 901, 905, 902});
                    showScreen(popup);
                }
                break;
            case 1069:
                sendSelectSlot(54);
                break;
            case 1070:
                // data must hold a number that fits in a byte; otherwise parsing throws out of
                // onMessage.
                GameData.getInstance().village = Byte.valueOf(data.toString()).byteValue();
                break;
            case 1071:
                MenuPanel ward = new MenuPanel(this);
                showScreen(ward);
                break;
            case 1080:
                useHealItem(true);
                break;
            case 1081:
                useElixirItem(true);
                break;
            case 1082:
                selectNextTarget();
                break;
            case 1083:
                // Enter in the box sends the line
                if (sender == this.chatBox) {
                    handleChatInput(this.chatBox);
                    break;
                }
                if (FlagManager.getInstance().getValue(9) == 0) {
                    this.chatBox.setText("");
                    this.chatBox.setHidden(false);
                    // Flag 9 value 0 places the box higher and does not attach it. Value 2 places
                    // it lower, focuses it and adds it as a child. Any other value only opens the
                    // input.
                    this.chatBox.setPosition(GameCanvas.getInstance().screenWidth / 2 - this.chatBox.width / 2, GameCanvas.getInstance().screenHeight - 122);
                } else if (FlagManager.getInstance().getValue(9) == 2) {
                    this.chatBox.setText("");
                    this.chatBox.setHidden(false);
                    this.chatBox.setPosition(GameCanvas.getInstance().screenWidth / 2 - this.chatBox.width / 2, GameCanvas.getInstance().screenHeight - 85);
                    this.chatBox.focused = true;
                    // a child of the screen itself, drawn there, not a cell of the chat frame
                    this.chatBox.panel = null;
                    addUnit(this.chatBox);
                }
                IconRenderer.openInput(this.chatBox, this.chatBox.getText(), GameText.chatHint);
                break;
            case 1084:
                if (GameData.getInstance().hasPendingAction() && getInstance().bossSeen) {
                    ShopItemRequest fa = getInstance().pendingAction;
                    try {
                        Packet fp = Packet.createByteMessage123((byte) -49);
                        fp.writeShort(fa.rank);
                        fp.writeShort(fa.startIndex);
                        // A negative endIndex means parentIndex is sent in its place. The order
                        // rank, start, end/parent, x, y must match what the receiver reads.
                        if (fa.endIndex >= 0) {
                            fp.writeShort(fa.endIndex);
                        } else {
                            fp.writeShort(fa.parentIndex);
                        }
                        fp.writeShort(fa.x);
                        fp.writeShort(fa.y);
                        fp.sendIfConnected();
                    } catch (Exception e) {
                        Log.logError(e);
                    }
                } else {
                    // Without a pending action or a seen boss, this falls back to using the item
                    // with targetId, if the player has it.
                    Item item;
                    if ((item = GameData.getInstance().findItemById(targetId)) != null) {
                        sendUseItem(item);
                    }
                }
                break;
            case 1085:
                OptionsScreen.getInstance().setActive(!OptionsScreen.getInstance().active);
                break;
            case 1086:
                MenuPanel dp = new MenuPanel(this);
                showScreen(dp);
                break;
            case 1087:
                getInstance();
                sendSelectSlot(54);
                break;
            case 1088:
                OptionsScreen optionScreen = OptionsScreen.getInstance();
                optionScreen.loadAutoSettings();
                optionScreen.refreshButtons2();
                optionScreen.scrollOffset = 0;
                optionScreen.clickCount = 0;
                optionScreen.resize(optionScreen.width, optionScreen.height);
                getInstance().showScreen(optionScreen);
                getInstance().mapObjects.clear();
                break;
            case 1089:
                SocialScreen social = new SocialScreen(getInstance());
                getInstance().showScreen(social);
                break;
            case 1090:
                sendRequestInt(14);
                break;
            case 1100:
                setPanelTwoVisible(!this.actionMenu.isCollapsed());
                break;
            case 1101:
                this.musicWidget.setSelected(false);
                setPanelOneVisible(!this.bottomBar.isCollapsed());
                GameCanvas.getInstance().needsRedraw = false;
                break;
            case 1102:
                // 组装弹出菜单的条目
                Vector q = new Vector();
                // A frameCounter past the end of the zone table shows the no-zone text instead of
                // indexing out of range.
                if (this.frameCounter < GameCanvas.getInstance().zones.length) {
                    q.addElement(new ListEntry(3000, "c#cyan" + GameText.zoneLabel + "c#white" + GameCanvas.getInstance().zones[this.frameCounter].name));
                } else {
                    q.addElement(new ListEntry(3000, "c#cyan" + GameText.zoneLabel + "c#white" + GameText.noZoneText));
                }
                if (GameData.getInstance().dodgeCount > 0) {
                    // Shows completed steps out of 10, for example dodgeCount 3 gives "7/10".
                    q.addElement(new ListEntry(3001, "c#yellow" + GameText.taskLabel + "c#white" + GameText.dailyTaskText + (10 - GameData.getInstance().dodgeCount) + "/10"));
                }
                if (GameData.getInstance().attackPower > 0) {
                    // Shows done steps as stepCount minus attackPower, for example stepCount 20
                    // and attackPower 5 give "15/20".
                    q.addElement(new ListEntry(3002, "c#yellow" + GameText.taskLabel + "c#white" + GameText.taskProgressText + (GameData.getInstance().stepCount - GameData.getInstance().attackPower) + "/" + GameData.getInstance().stepCount));
                }
                if ((GameData.getInstance().getLevel() >= 20) && (GameData.getInstance().element > 0) && ((getInstance().battleState == null) || (!getInstance().battleState.enabled))) {
                    q.addElement(new ListEntry(3003, "c#yellow" + GameText.taskLabel + "c#white" + GameText.levelTaskText));
                }
                int questSize = 0;
                if (this.party != null) {
                    questSize = this.party.entries.size();
                }
                q.addElement(new ListEntry(3010, Log.format(GameText.ownerCountFormat, Log.toText(questSize))));

                // Splits the entries into parallel text and id arrays. The ids 3000 to 3010 come
                // back through onMessage to the equipment cases.
                String[] strs = new String[q.size()];
                short[] ids = new short[q.size()];
                for (int ont = 0; ont < q.size(); ont++) {
                    ListEntry ontology = (ListEntry) q.elementAt(ont);
                    strs[ont] = ontology.text;
                    ids[ont] = (short) ontology.type;
                }
                selected = openMenu(this, this.musicWidget.x + 16, this.musicWidget.y, new ItemData(0, ids, strs));
                break;
            case 1103:
                GameCanvas.getInstance().dialogManager.showConfirm(GameText.confirmTitle, GameText.noticeLabel, 2101, 2102, this);
                break;

            case 6004:
                // Cases 6004 to 6008 require ChannelStore.selectedEntry to be set before the
                // message arrives.
                viewCharacter(ChannelStore.selectedEntry.sender);
                break;
            case 6005:
                addFriend(ChannelStore.selectedEntry.sender);
                break;
            case 6006:
                ChannelStore.selectedId = ChannelStore.selectedEntry.id;
                openChat(ChannelStore.selectedEntry.sender, new DefaultMenuDialog(getInstance(), 6));
                break;
            case 6007:
                copyName(ChannelStore.selectedEntry.sender);
                break;
            case 6008:
                invitePlayer(ChannelStore.selectedEntry.sender);
                break;
            case 6009:
                sendSelectSlot(89);
                break;
            case 1049:
            case 1045:
                showScreen(new ChannelSettingsScreen(this));
                break;
            case 1046:
                Log.error("1046");
                break;
            case 1048:
                Log.error("1048");
                break;
            case 1020:
                if (OptionsScreen.fromEvent) {
                    OptionsScreen.fromEvent = false;
                } else {
                    OptionsScreen.getInstance().setActive(false);
                }
                changeScene(GameData.getInstance().equippedSkill, false);
                break;
            case 1033:
                sendSelectSlot(88);
                break;
            case 1032:
                MailPanel mailPanel = new MailPanel(this);
                showScreen(mailPanel);
                break;
            case 1031:
                MenuPanel panel = new MenuPanel(this);
                showScreen(panel);
                break;
            case 7000:
                this.cameraHelper.setFitToContent(!this.cameraHelper.isCollapsed());
                break;
            case 1036:
                switch (getCurrentPlayer().templateId) {
                    case 6:
                        ItemListDialog listExchange = new ItemListDialog(this);
                        showScreen(listExchange);
                        break;
                    case 10:
                    case 16:
                        showScreen(new ItemListScreen(this));
                        break;
                    case 18:
                        ShopDialog shopExchange = new ShopDialog(this);
                        showScreen(shopExchange);
                        break;
                    default:
                        ShopPanel shop = new ShopPanel(this);
                        showScreen(shop);
                }

                break;
            case 7002:
                sendSelect(2);
                break;
            case 7003:
                sendSelect(3);
                break;
            case 7004:
                openSettingsPanel();
                break;
            case 7001:
                sendSelect(0);
                break;
            case 1034:
                sendSelectSlot(6);
                break;
            case 1035:
                showScreen(new ShopScreen(this));
                break;
            case 1038:
                getInstance().showScreen(new SocialScreen(getInstance()));
                break;
            case 1039:
                OptionsScreen options = OptionsScreen.getInstance();
                options.loadAutoSettings();
                options.refreshButtons2();
                options.scrollOffset = 0;
                options.clickCount = 0;
                options.resize(options.width, options.height);
                getInstance().showScreen(options);
                getInstance().mapObjects.clear();
                break;
            case 1063:
                sendSelectSlot(56);
                break;
            case 1064:
                if (getCurrentPlayer().templateId == 6) {
                    ItemListDialog listExchange = new ItemListDialog(this);
                    showScreen(listExchange);
                } else {
                    ShopPanel shop = new ShopPanel(this);
                    showScreen(shop);
                }
                break;

            case 1012:
                short[] ids2;
                if (com.tordanor.narutoninjasaga.game.GameData.liteMode) {
                    // Lite mode leaves out setting 11. Labels are looked up by id, so each id must
                    // be a valid index into settingLabels.
                    ids2 = new short[]{7, 9, 10, 12, 13, 6};
                } else {
                    ids2 = new short[]{7, 9, 10, 11, 12, 13, 6};
                }
                String[] strs2 = new String[ids2.length];
                for (int asd = 0; asd < strs2.length; asd++) {
                    strs2[asd] = GameText.settingLabels[ids2[asd]];
                }
                MenuPopup qwe = new MenuPopup(this, new ItemData(0, ids2, strs2), 1);
                showScreen(qwe);
                break;
            case 1037:
                String titleRes = GameText.optionMenuTitle;
                String[] textRes = GameText.optionMenuItems;
                ChoiceMenu popupRes = new ChoiceMenu(this, titleRes, textRes, new int[]{1, 207, 0, 2, 201, 206});
                showScreen(popupRes);
                break;
            case 3006:
                getInstance().sendSelectSlot(72);
                break;
        }
        // Runs after every handled or unknown message except the quick-slot range.
        input.reset();
    }

    /**
     * 在玩家周围生成 25 个召唤物并加入列表
     */
    public final void spawnMonsters() {
        // Each of the 25 summons starts within 100 units of the player on both axes.
        for (int i = 0; i < 25; i++) {
            Summon s = new Summon();
            s.templateId = 290;
            s.state = 1;
            s.visible = true;
            s.life = 100;
            s.direction = (byte) Log.randomUpTo(4);
            s.speed = 2;
            s.setPosition(
                    Log.randomRange(GameData.getInstance().x - 100, GameData.getInstance().x + 100),
                    Log.randomRange(GameData.getInstance().y - 100, GameData.getInstance().y + 100));
            // The target point is offset by range minus a random value up to twice the range,
            // which spreads it on both sides of the start point.
            s.targetX = (short) (s.x + s.getTemplate().range - Log.randomUpTo(s.getTemplate().range << 1));
            s.targetY = (short) (s.y + s.getTemplate().range - Log.randomUpTo(s.getTemplate().range << 1));
            s.frame = s.getTemplate().frameCount;
            fadingList.add(s);
        }
    }

    /**
     * Both panels are detached from the bar and the children before one is put back. Ranks 0 and 1
     * show dialogState, rank 2 shows dialogPanel, and any other rank shows neither. The rank is
     * stored under flag 13 even in that last case.
     */
    private void switchEquipment(int rank) {
        try {
            // Nothing changes unless both panels exist; any exception is swallowed.
            if (this.dialogState != null && this.dialogPanel != null) {
                bestRank = rank;
                FlagManager.getInstance().setValue(13, rank);
                this.bottomBar.removeCell(this.dialogState);
                removeUnit(this.dialogState);
                this.bottomBar.removeCell(this.dialogPanel);
                removeUnit(this.dialogPanel);
                switch (rank) {
                    case 0:
                    case 1:
                        addUnit(this.dialogState);
                        this.bottomBar.insertCell(this.dialogState);
                        break;
                    case 2:
                        addUnit(this.dialogPanel);
                        this.bottomBar.insertCell(this.dialogPanel);
                        break;
                }
                dialogState.refresh();
                GameCanvas.getInstance().needsRedraw = false;
            }
        } catch (Exception e) {
        }
    }

    private void openSettingsPanel() {
        SettingsDialog dialog = new SettingsDialog(this);
        showScreen(dialog);
    }

    /**
     * A hotkey past the learned skills does nothing. The skill fires if it is instant, if there
     * is no target, if the target is a summon, or if canAttack allows the player target.
     */
    private void useItemSlot(int index) {
        if (index >= getInstance().activeMonsters.size()) {
            return;
        }
        Skill card = (Skill) getInstance().activeMonsters.elementAt(index);
        if (card.isInstant() || this.target == null || this.target instanceof Summon
                || (this.target instanceof GameData && canAttack((GameData) this.target))) {
            card.active = true;
            changeScene(card, false);
        }
    }

    /**
     * An unknown id is ignored and any error is swallowed.
     */
    public final void moveObject(int myAvatarId, short oldX, short olY, boolean isWarp) {
        try {
            GameData player = findPlayer(myAvatarId);
            if (player != null) {
                player.moveTo(oldX, olY, isWarp);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the avatar id first, then x and y as two shorts. The coordinates are read only when
     * the id matches a known player.
     */
    public final void onMoveObject(Packet message) throws IOException {
        GameData player = findPlayer(message.reader.stream.readInt());
        if (player != null) {
            player.moveTo(message.reader.stream.readShort(), message.reader.stream.readShort(), false);
        }
    }

    /**
     * The id is read before the rest of the record so it can be given to the constructor. An
     * existing player with the same id is removed, and the new record is appended at the end of
     * the list.
     */
    public final void onAddObject(Packet message) throws IOException {
        GameData player = new GameData(message.reader.stream.readInt());
        player.read(message);
        for (int i = 0; i < this.players.size(); i++) {
            GameData p = (GameData) this.players.elementAt(i);
            if (p.id == player.id) {
                this.players.removeElementAt(i);
                break;
            }
        }
        this.players.addElement(player);
    }

    public final void connectInBackground() {
        // The background load task starts only for players who are not premium.
        if (!PremiumStatus.isPremium()) {
            Thread thread = new Thread(new LoadTask(this));
            thread.start();
        }
    }

    /**
     * Sends the text in packet 21, the same packet used for channel 0 chat; failures are only
     * logged.
     */
    public static void sendName(String text) {
        try {
            Packet messageCustomCommand = new Packet((byte) 21);
            messageCustomCommand.writeString(text);
            messageCustomCommand.sendIfConnected();
        } catch (Exception e) {
            Log.logError(e);
        }
    }

    /**
     * 处理聊天信息发送
     */
    public final void handleChatInput(TextField chatBox) {
        try {
            String text = "";
            byte type = (byte) 0;
            Packet message = null;
            int ci;
            text = chatBox.getText();
            if (this.chatPrefix.length() > 0) {
                text = this.chatPrefix + text;
            }
            if (text.length() > 0) {
                // A whisper-style line such as "/abc: hi" forces channel 6 on both selectors,
                // whatever channel was chosen before.
                if (text.startsWith("/") && text.indexOf(": ") != -1) {
                    this.chatData.selectChannel((byte) 6);
                    if (this.clanInfo != null) {
                        this.clanInfo.sliderWidget.selectChannel((byte) 6);
                    }
                }
                // The box is cleared before the packet is built, so the text is gone even if
                // sending then fails.
                chatBox.setText("");
                type = this.chatData.getChannel();
                // When the clan panel exists, its channel replaces the main chat channel. It also
                // selects the matching tab; types 0, 1, 2, 8 and 9 update chatChannel too.
                if (this.clanInfo != null) {
                    type = this.clanInfo.sliderWidget.getChannel();
                    ci = 0;
                    switch (type) {
                        case 0:
                            this.chatChannel = (byte) ci;
                            this.clanInfo.tabGroup.select(ci);
                            break;
                        case 1:
                            this.chatChannel = (byte) 1;
                            this.clanInfo.tabGroup.select(0);
                            break;
                        case 2:
                            this.chatChannel = (byte) 2;
                            this.clanInfo.tabGroup.select(0);
                            break;
                        case 3:
                            this.clanInfo.tabGroup.select(4);
                            break;
                        case 4:
                            this.clanInfo.tabGroup.select(2);
                            break;
                        case 5:
                            this.clanInfo.tabGroup.select(3);
                            break;
                        case 6:
                            this.clanInfo.tabGroup.select(1);
                            break;
                        case 7:
                            this.clanInfo.tabGroup.select(0);
                            break;
                        case 8:
                            this.chatChannel = (byte) 7;
                            this.clanInfo.tabGroup.select(ci);
                            break;
                        case 9:
                            this.chatChannel = (byte) 9;
                            this.clanInfo.tabGroup.select(ci);
                            break;
                    }
                }
                switch (type) {
                    // Channels 9 and 1 share packet 22 and differ only in the boolean written
                    // first.
                    case 9:
                        message = new Packet((byte) 22);
                        message.writeBoolean(true);
                        break;

                    case 1:
                        message = new Packet((byte) 22);
                        message.writeBoolean(false);
                        break;
                    case 0:
                        message = new Packet((byte) 21);
                        break;
                    case 2:
                        message = new Packet((byte) 23);
                        break;
                    case 3:
                        message = new Packet((byte) 24);
                        break;

                    case 4:
                        message = new Packet((byte) 25);
                        break;
                    case 5:
                        message = new Packet((byte) 26);
                        break;
                    case 6:
                        message = new Packet((byte) 28);
                        // 记下 "/名字: " 中的名字
                        try {
                            // Keeps everything before the first ": " and removes every slash, so
                            // "/abc: hi" stores "abc".
                            lastCommand = text.split(": ")[0];
                            lastCommand = lastCommand.replaceAll("/", "");
                        } catch (Exception e) {
                            lastCommand = "";
                        }
                        break;

                    case 7:
                        message = new Packet((byte) 27);
                        break;

                    case 8:
                        this.chatData.selectChannel((byte) type);
                        message = new Packet((byte) -59);
                        break;
                }

                // The full text, including any prefix and "/name: " part, is sent on every
                // channel.
                message.writeString(text);
                message.sendIfConnected();
            }
        } catch (Exception e) {
            Log.logError(e);
        }
    }

/*
 * Screen that holds the current map's lists and turns server packets and joystick input into
 * changes to them.
 */

    @Override
    public final void onTick(int command) {
        // Only command 1011 is handled, and only while the screen is idle; anything else does
        // nothing.
        if (isIdle()) {
            switch (command) {
                case 1011:
                    OptionsScreen.resetFlags();

                    // the joystick angle (in degrees) picks the movement direction
                    if (GameData.getInstance().pathMode == 2) {
                        // Angles from 15 to 345 use eight sectors; each 40-degree band around 90,
                        // 180 and 270 is drop, left or jump, and the bands between are diagonals.
                        // If a move is refused, the input state is reset.
                        if (menuButton.mapView.angle >= 15 && menuButton.mapView.angle <= 345) {
                            if (menuButton.mapView.angle > 75 && menuButton.mapView.angle < 115) {
                                if (!GameData.getInstance().startDrop()) {
                                    InputState.reset();
                                }
                            } else if (menuButton.mapView.angle > 165 && menuButton.mapView.angle < 195) {
                                if (!GameData.getInstance().moveLeft()) {
                                    InputState.reset();
                                }
                            } else if (menuButton.mapView.angle > 255 && menuButton.mapView.angle < 285) {
                                if (!GameData.getInstance().startJump()) {
                                    InputState.reset();
                                }
                            } else if (menuButton.mapView.angle >= 15 && menuButton.mapView.angle <= 75) {
                                // Rightward diagonals pass 2 and leftward ones pass 3. For
                                // example, a speed of 4 at angle 30 asks for (x+4, y-4).
                                if (!GameData.getInstance().tryMove(GameData.getInstance().x + GameData.getInstance().moveSpeed, GameData.getInstance().y - GameData.getInstance().moveSpeed, (byte) 2)) {
                                    InputState.reset();
                                } else {
                                }
                            } else if (menuButton.mapView.angle >= 115 && menuButton.mapView.angle <= 165) {
                                if (!GameData.getInstance().tryMove(GameData.getInstance().x - GameData.getInstance().moveSpeed, GameData.getInstance().y - GameData.getInstance().moveSpeed, (byte) 3)) {
                                    InputState.reset();
                                } else {
                                }
                            } else if (menuButton.mapView.angle >= 195 && menuButton.mapView.angle <= 255) {
                                if (!GameData.getInstance().tryMove(GameData.getInstance().x - GameData.getInstance().moveSpeed, GameData.getInstance().y + GameData.getInstance().moveSpeed, (byte) 3)) {
                                    InputState.reset();
                                }
                            } else if (menuButton.mapView.angle >= 285 && menuButton.mapView.angle <= 345) {
                                if (!GameData.getInstance().tryMove(GameData.getInstance().x + GameData.getInstance().moveSpeed, GameData.getInstance().y + GameData.getInstance().moveSpeed, (byte) 2)) {
                                    InputState.reset();
                                }
                            }
                        } else if (!GameData.getInstance().moveRight()) {
                            InputState.reset();
                        }
                    } else if (menuButton.mapView.angle >= 35 && menuButton.mapView.angle < 145) {
                        GameData.getInstance().startDrop();
                    } else if (menuButton.mapView.angle >= 145 && menuButton.mapView.angle < 260) {
                        GameData.getInstance().moveLeft();
                    } else if (menuButton.mapView.angle >= 260 && menuButton.mapView.angle < 280) {
                        GameData.getInstance().startJump();
                    } else {
                        GameData.getInstance().moveRight();
                    }
            }
        }

    }

    public final void updateJoystick() {
       menuButton.update();
    }

    public final void readRegions(Packet packet) {
        try {

            // The full list is read into a temporary vector before anything is cleared. A read
            // error therefore leaves the previous effects in place.
            Vector objects = new Vector<>();
            short count = packet.reader.stream.readShort();
            for (int i = 0; i < count; i++) {
                MovingSprite obj = new MovingSprite();
                obj.reserved = packet.reader.stream.readInt();
                obj.id = packet.reader.stream.readShort();
                obj.targetX = packet.reader.stream.readShort();
                obj.x = obj.targetX;
                obj.targetY = packet.reader.stream.readShort();
                obj.y = obj.targetY;
                obj.owner = new Item();
                obj.owner.read(packet);
                objects.addElement(obj);
            }
            // A zero or negative count still clears the list.
            activeEffects.clear();
            activeEffects.addAll(objects);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final void loadMap(Packet packet) throws IOException {
        GameData.getInstance().cancelTarget();
        // -1 means no challenge target. The player menu and isTargetLocked both test against it.
        GameData.getInstance().attackRange = -1;
        offsetY = packet.reader.stream.readShort();
        mapId = packet.reader.stream.readShort();
        HexCodec.lastX = GameData.getInstance().x = packet.reader.stream.readShort();
        HexCodec.lastY = GameData.getInstance().y = packet.reader.stream.readShort();
        // The lists are emptied before the reads, so the new map never shows entities left over
        // from the last one.
        activeEffects.clear();
        players.clear();
        effects.clear();
        allies.clear();
        blockList.clear();
        mapObjects.clear();

        short count;
        int i;
        short count2;
        int i2;
        MovingSprite obj;
        short i3;
        // The reads below must keep the exact order of the packet: effects, objects, summons,
        // monsters, then the trailing fields after load().
        i3 = packet.reader.stream.readShort();
        for (i2 = 0; i2 < i3; ++i2) {
            obj = new MovingSprite();
            obj.reserved = packet.reader.stream.readInt();
            obj.id = packet.reader.stream.readShort();
            obj.targetX = packet.reader.stream.readShort();
            obj.x = obj.targetX;
            obj.targetY = packet.reader.stream.readShort();
            obj.y = obj.targetY;
            obj.owner = new Item();
            obj.owner.read(packet);
            activeEffects.addElement(obj);
        }

        // This count is one unsigned byte, so 0 to 255. The other counts are signed shorts.
        count = packet.reader.readUnsignedByte();
        for (i = 0; i < count; i++) {
            onAddObject(packet);
        }

        count2 = packet.reader.stream.readShort();
        for (i2 = 0; i2 < count2; i2++) {
            Summon mo = new Summon();
            mo.read(packet);
            effects.addElement(mo);
        }

        count = packet.reader.stream.readShort();
        for (int fi = 0; fi < count; fi++) {
            Monster mobJ = new Monster(packet.reader.stream.readByte(), packet.reader.stream.readShort(), packet.reader.stream.readShort(), packet.reader.stream.readShort());
            // The id is the position in this packet. sendEnterExit sends it back, while findExit
            // matches on templateId.
            mobJ.level = mobJ.id = fi;
            allies.addElement(mobJ);
        }

        // each link row holds both ends; take the side that belongs to this map
        for (int minimapResourceId = 0; minimapResourceId < GameCanvas.getInstance().mapLinks.length; ++minimapResourceId) {
            if (GameCanvas.getInstance().mapLinks[minimapResourceId][0] == mapId) {
                NameTag nt = new NameTag();
                nt.setupWithText(GameCanvas.getInstance().mapLinks[minimapResourceId][0], GameCanvas.getInstance().mapLinks[minimapResourceId][5], GameCanvas.getInstance().mapLinks[minimapResourceId][1], GameCanvas.getInstance().mapLinks[minimapResourceId][2], GameCanvas.getInstance().mapLinks[minimapResourceId][3],
                        GameCanvas.getInstance().mapLinks[minimapResourceId][4], GameCanvas.getInstance().mapLinks[minimapResourceId][10], GameCanvas.getInstance().mapLinks[minimapResourceId][11]);
                blockList.addElement(nt);
            } else if (GameCanvas.getInstance().mapLinks[minimapResourceId][5] == mapId) {
                NameTag nt = new NameTag();
                nt.setupWithText(GameCanvas.getInstance().mapLinks[minimapResourceId][5], GameCanvas.getInstance().mapLinks[minimapResourceId][0], GameCanvas.getInstance().mapLinks[minimapResourceId][6], GameCanvas.getInstance().mapLinks[minimapResourceId][7], GameCanvas.getInstance().mapLinks[minimapResourceId][8],
                        GameCanvas.getInstance().mapLinks[minimapResourceId][9], GameCanvas.getInstance().mapLinks[minimapResourceId][12], GameCanvas.getInstance().mapLinks[minimapResourceId][13]);
                blockList.addElement(nt);
            }
        }

        // Loading and the state reset happen before the last fields are read. Those fields still
        // belong to this packet.
        load();
        refreshTaskStatus();
        resetState();
        GameData.getInstance().team = packet.reader.stream.readByte();
        serverTime = packet.reader.stream.readLong();
        gameTicks = packet.reader.stream.readInt();
        hasAlliance = packet.reader.stream.readBoolean();
        isLocked = packet.reader.stream.readBoolean();
        // A zero defaultMode falls back to facing 2.
        if (defaultMode != 0) {
            GameData.getInstance().direction = GameData.getInstance().facing = defaultMode;
        } else {
            GameData.getInstance().direction = GameData.getInstance().facing = 2;
        }

    }

    private void resetState() {
        clearDialogs();
        isLoading = false;
        hasUpdate = false;
    }

    public final void dropPlayer(Packet packet) throws IOException {
        int id = packet.reader.stream.readInt();

        for (int i = 0; i < players.size(); i++) {
            GameData other = (GameData) players.elementAt(i);
            if (other.id == id) {
                // A player is removed at once only when it has no move target and no pending
                // targets. Otherwise it stays in players and is queued in deadList.
                if (other.moveTarget == null) {
                    if (other.pendingTargets.size() <= 0) {
                        players.removeElementAt(i);
                        break;
                    }
                }

                deadList.addElement(other);
                break;
            }
        }

    }

    /**
     * Builds a closed rectangle whose fifth point repeats the first. For example, (0,0,10,5) gives
     * (0,0),(10,0),(10,5),(0,5),(0,0).
     */
    private static HexCodec makeBounds(int x1, int y1, int x2, int y2) {
        HexCodec bounds = new HexCodec();
        bounds.points = new Point[5];
        bounds.points[0] = Point.of(x1, y1);
        bounds.points[1] = Point.of(x2, y1);
        bounds.points[2] = Point.of(x2, y2);
        bounds.points[3] = Point.of(x1, y2);
        bounds.points[4] = Point.of(x1, y1);
        return bounds;
    }

    private Summon findPortal(int id) {
        for (int i = 0; i < effects.size(); i++) {
            Summon portal = (Summon) effects.elementAt(i);
            if (portal.id == id) {
                return portal;
            }
        }

        return null;
    }

    /**
     * True only when the target is a player whose id equals attackRange and who is still in
     * players.
     */
    private boolean isTargetLocked() {
        if (target != null && target instanceof GameData) {
            GameData player = (GameData) target;
            if (player.id == GameData.getInstance().attackRange) {
                if (findPlayer(player.id) != null) return true;
            }
        }

        return false;
    }

    private GameData findPlayer(int id) {
        for (int i = 0; i < players.size(); i++) {
            GameData other = (GameData) players.elementAt(i);
            if (other.id == id) {
                return other;
            }
        }

        return null;
    }

    public final Monster findExit(int id) {
        for (int i = 0; i < allies.size(); i++) {
            Monster ally = (Monster) allies.elementAt(i);
            if (ally.templateId == id) {
                return ally;
            }
        }

        return null;
    }

    public final GameData playerById(int id) {
        // The local player is matched by id before the players list is searched.
        if (id == GameData.getInstance().id) {
            return GameData.getInstance();
        } else {
            return findPlayer(id);
        }
    }

    /**
     * The name must match exactly, including case; the first match wins.
     */
    public final GameData playerByName(String name) {
        for (int i = 0; i < players.size(); i++) {
            GameData other = (GameData) players.elementAt(i);
            if (other.displayName.equals(name)) {
                return other;
            }
        }

        return null;
    }

    private void showPlayerMenu(GameData player) {
        Vector options = new Vector<>();
        // With a non-empty quest log, the entry appears only for its owner and only for players
        // not yet in it. A null or empty log gives the team entry instead, under the same code 50.
        if (party != null && !party.isEmpty()) {
            if (party.isOwner() && !party.hasEntry(player.displayName)) {
                options.addElement(new ListEntry(50, GameText.inviteToGroupLabel));
            }
        } else {
            options.addElement(new ListEntry(50, GameText.teamLabel));
        }

        if (!hasEntryNamed(player.displayName)) {
            options.addElement(new ListEntry(51, GameText.treasureLabel));
        }

        options.addElement(new ListEntry(54, GameText.tradeLabel));
        options.addElement(new ListEntry(53, GameText.privateChatLabel));
        options.addElement(new ListEntry(55, GameText.viewInfoLabel2));
        options.addElement(new ListEntry(59, GameText.sendMailLabel2));
        // A challenge needs both players on team 0, no current challenge, and a target that is not
        // silenced.
        if (GameData.getInstance().team == 0 && player.team == 0 && GameData.getInstance().attackRange == -1 && !player.silenced) {
            options.addElement(new ListEntry(52, GameText.challengeLabel));
        }

        if (GameData.getInstance().team != 1 && GameData.getInstance().attackRange == -1 && !player.silenced) {
            options.addElement(new ListEntry(58, GameText.fightLabel));
        }

        // Joining works one way only: a player with no title can ask one with level 3 or more, and
        // a holder of level 3 or more can invite a player with no title.
        if (GameData.getInstance().title == null && player.title != null && player.title.level >= 3) {
            options.addElement(new ListEntry(60, GameText.requestJoinLabel));
        }

        if (GameData.getInstance().title != null && GameData.getInstance().title.level >= 3 && player.title == null) {
            options.addElement(new ListEntry(61, GameText.inviteJoinLabel));
        }

        // Labels and action codes are parallel arrays in insertion order, so the menu's index maps
        // to its code.
        String[] labels = new String[options.size()];
        int[] actionTypes = new int[options.size()];

        for (int i = 0; i < options.size(); i++) {
            ListEntry entry = (ListEntry) options.elementAt(i);
            labels[i] = entry.text;
            actionTypes[i] = entry.type;
        }

        showScreen(new ChoiceMenu(this, player.displayName + GameText.playerMenuTitleSuffix, labels, actionTypes, player));
    }

    /**
     * Tells the server of the local player's cast: 61 {s16 skill, s16 monster, -1 for none} or, at
     * another player, 62 {s16 skill, i32 player}. The caster's answer is read by setCooldown; the
     * target's new hp comes back as onDamageTaken or updateHp.
     */
    public static void sendCast(Skill skill, MapEntity target) {
        try {
            Packet packet;
            if (target instanceof GameData) {
                packet = new Packet((byte) 62);
                packet.writeShort(skill.templateId);
                packet.writeInt(target.id);
            } else {
                packet = new Packet((byte) 61);
                packet.writeShort(skill.templateId);
                packet.writeShort(target instanceof Summon ? target.id : -1);
            }
            packet.sendIfConnected();
        } catch (Exception e) {
            Log.error(e);
        }
    }

    public static void sendEnterExit(Monster exit) {
        try {
            // The camera is refreshed before the request is sent. A failure is only logged, never
            // thrown to the caller.
            GameData.getInstance().refreshCamera();
            Packet packet = new Packet((byte) 54);
            packet.writeShort(exit.id);
            packet.sendIfConnected();
        } catch (Exception e) {
            Log.error(e);
        }

    }

    public final void showSettingsMenu() {
        String title = GameText.settingsMenuTitle;
        String[] options = GameText.settingsMenuOptions;
        // Codes pair with settingsMenuOptions by position. 9 is absent and the last entry uses
        // 904.
        showScreen(new ChoiceMenu(this, title, options, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 14, 15, 904}));
    }

// Routes incoming packets to the screens and panels they belong to.

    /**
     * Reads the leading type byte and routes the rest of the packet to the screen that owns it.
     * Unknown types are ignored. An exception escaping a case is logged here and the packet is
     * dropped.
     */
    public final void handlePacket(Packet packet) {
        try {
            byte type;
            switch (type = packet.reader.stream.readByte()) {
                case -86:
                    showScreen(new FusionPanel(this));
                    return;
                case -85:
                    showScreen(new ItemPreviewDialog(this));
                    return;
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 18:
                case 19:
                case 30:
                case 37:
                case 38:
                case 39:
                case 40:
                    try {
                        shopItems.clear();
                        short itemCount = packet.reader.stream.readShort();
                        // Both arrays are sized by the server's count. Only type 39 fills them;
                        // for other types the bundle entries stay null. A negative count throws,
                        // which the catch below logs.
                        Item[][] bundleItems = new Item[itemCount][3];
                        boolean[] bundleFlags = new boolean[itemCount];

                        for (int i = 0; i < itemCount; i++) {
                            Item item = new Item();
                            // Wire order for this group is id, templateId, locked, expireTime,
                            // optionText, then five prices. Reordering these reads misaligns every
                            // field after the first item.
                            item.serial = packet.reader.stream.readShort();
                            item.id = packet.reader.stream.readShort();
                            item.locked = packet.reader.stream.readBoolean();
                            item.expireTime = packet.reader.stream.readLong();
                            item.options = packet.reader.readString();
                            item.priceScrolls = packet.reader.stream.readInt();
                            item.priceRubies = packet.reader.stream.readInt();
                            item.priceSilver = packet.reader.stream.readInt();
                            item.priceGold = packet.reader.stream.readInt();
                            item.priceAllyCount = packet.reader.stream.readInt();
                            shopItems.add(item);
                            // Type 39 adds a flag and exactly three nested items per entry. Type
                            // 40 adds stock and stockLimit instead. These extras sit inside each
                            // entry, before the next item begins.
                            if (type == 39) {
                                bundleFlags[i] = packet.reader.stream.readBoolean();

                                for (int j = 0; j < bundleItems[i].length; j++) {
                                    bundleItems[i][j] = new Item();
                                    bundleItems[i][j].read(packet);
                                }
                            } else if (type == 40) {
                                item.stock = packet.reader.stream.readInt();
                                item.stockLimit = packet.reader.stream.readInt();
                            }
                        }

                        // -1 means no range was sent. Only type 40 carries the two longs, after
                        // all item entries.
                        long minValue = -1L;
                        long maxValue = -1L;
                        if (type == 40) {
                            minValue = packet.reader.stream.readLong();
                            maxValue = packet.reader.stream.readLong();
                        }

                        // Sets the title and page for each type. Type 6 keeps the empty title and
                        // page 0. Type 19 falls into 39 to take page 2, and 37 falls into 40 to
                        // take page 3.
                        int page = 0;
                        String title = "";
                        switch (type) {
                            case 0:
                                title = GameText.firstShopTitles[0];
                                break;
                            case 1:
                                title = GameText.firstShopTitles[0];
                                page = 1;
                                break;
                            case 2:
                                title = GameText.secondShopTitles[0];
                                break;
                            case 3:
                                title = GameText.secondShopTitles[0];
                                page = 1;
                                break;
                            case 4:
                                title = GameText.thirdShopTitles[0];
                                break;
                            case 5:
                                title = GameText.thirdShopTitles[0];
                                page = 1;
                                break;
                            case 7:
                                page = 1;
                                break;
                            case 18:
                                title = GameText.inventoryLabel;
                                page = 0;
                                break;
                            case 19:
                                title = GameText.inventoryLabel;
                                // falls through
                            case 39:
                                page = 2;
                                break;
                            case 30:
                                title = GameText.inventoryLabel;
                                page = 1;
                                break;
                            case 37:
                                title = GameText.inventoryLabel;
                                // falls through
                            case 40:
                                page = 3;
                                break;
                            case 38:
                                title = GameText.inventoryLabel;
                                page = 4;
                                break;
                            default:
                                break;
                        }

                        Stage screen = currentScene;
                        // Types 6, 7, 39 and 40 go to SquadSelectPanel below; all others go to
                        // CharacterPickerScreen. An already open picker is only rebuilt at the new
                        // page, not replaced.
                        if (type != 6 && type != 7 && type != 39 && type != 40) {
                            if (screen instanceof CharacterPickerScreen) {
                                ((CharacterPickerScreen) screen).buildPage(page);
                            } else {
                                showScreen(new CharacterPickerScreen(this, type, title, page));
                            }

                            // One-shot flag, cleared before use so a later shop packet does not
                            // repeat the purchase.
                            if (OptionsScreen.fromBattle) {
                                OptionsScreen.fromBattle = false;
                                GameData data = GameData.getInstance();
                                int freeSlots = 0;
                                for (int i = 0; i < data.inventory.length; i++) {
                                    if (data.inventory[i] == null) {
                                        freeSlots++;
                                    }
                                }

                                // buy as many as fit, between 1 and 3
                                int amount = freeSlots;
                                // Free slots are clamped to 1..3. For example, 5 free slots buy 3,
                                // 2 buy 2, and 0 still requests 1.
                                if (freeSlots > 3) {
                                    amount = 3;
                                } else if (freeSlots <= 0) {
                                    amount = 1;
                                }

                                // Rounds the level down to a multiple of 5, so level 23 matches
                                // items of level 20.
                                int level = GameData.getInstance().getLevel() / 5 * 5;

                                // Only the first item with template type 24 at that level is
                                // requested, via packet 121 carrying its id and the amount. If
                                // nothing matches, nothing is sent.
                                for (int i = 0; i < shopItems.size(); i++) {
                                    Item item;
                                    if ((item = (Item) shopItems.get(i)).getTemplate().type == 24
                                            && item.getTemplate().level == level) {
                                        Packet request;
                                        (request = new Packet((byte) 121)).writeShort(item.id);
                                        request.writeShort(amount);
                                        request.sendIfConnected();
                                        return;
                                    }
                                }
                                return;
                            }

                            // One-shot flag, cleared first. Sends a use for every inventory item
                            // that is usable and has no cooldown, then sets the cooldown to 10.
                            if (OptionsScreen.fromArena) {
                                OptionsScreen.fromArena = false;

                                for (int i = 0; i < GameData.getInstance().inventory.length; i++) {
                                    Item item;
                                    if ((item = GameData.getInstance().inventory[i]) != null && item.canUse()
                                            && item.getCooldown() == 0) {
                                        sendItemUse(item, true);
                                    }
                                }

                                cooldown = 10;
                            }
                            return;
                        }

                        // The range and tab contents parsed from this packet reach only an already
                        // open SquadSelectPanel.
                        if (screen instanceof SquadSelectPanel) {
                            SquadSelectPanel panel = (SquadSelectPanel) screen;
                            if (type == 40) {
                                panel.minValue = minValue;
                                panel.maxValue = maxValue;
                            }

                            panel.buildTab(page, bundleItems, bundleFlags);
                            return;
                        }

                        showScreen(new SquadSelectPanel(this));
                        return;
                    } catch (Exception e) {
                        Log.error(e);
                        return;
                    }
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                    try {
                        shopItems.clear();
                        byte category;
                        // Category 1 maps to page 0. The category byte precedes the item count and
                        // is copied onto every item.
                        int page = (category = packet.reader.stream.readByte()) - 1;
                        short itemCount = packet.reader.stream.readShort();

                        for (int i = 0; i < itemCount; i++) {
                            Item item;
                            (item = new Item()).category = category;
                            item.serial = packet.reader.stream.readShort();
                            item.id = packet.reader.stream.readShort();
                            // Unlike the first group, entries here carry no locked flag and have
                            // six prices. Locked is decided from the type instead.
                            item.expireTime = packet.reader.stream.readLong();
                            item.options = packet.reader.readString();
                            item.priceScrolls = packet.reader.stream.readInt();
                            item.priceRubies = packet.reader.stream.readInt();
                            item.priceSilver = packet.reader.stream.readInt();
                            item.priceGold = packet.reader.stream.readInt();
                            item.priceAllyCount = packet.reader.stream.readInt();
                            item.basePrice = packet.reader.stream.readInt();
                            // Types 20–29, 32, 35 and 36 mark every item locked. Types 8–17, 33
                            // and 34 leave it false.
                            switch (type) {
                                case 20:
                                case 21:
                                case 22:
                                case 23:
                                case 24:
                                case 25:
                                case 26:
                                case 27:
                                case 28:
                                case 29:
                                case 32:
                                case 35:
                                case 36:
                                    item.locked = true;
                                    break;
                                default:
                                    break;
                            }
                            shopItems.add(item);
                        }

                        String title = "";
                        // Types 8–17 and 20–29 pair up on the same ten category titles and differ
                        // only in the locked flag set above.
                        switch (type) {
                            case 8:
                            case 20:
                                title = GameText.firstCategoryTitle;
                                break;
                            case 9:
                            case 21:
                                title = GameText.secondCategoryTitle;
                                break;
                            case 10:
                            case 22:
                                title = GameText.thirdCategoryTitle;
                                break;
                            case 11:
                            case 23:
                                title = GameText.fourthCategoryTitle;
                                break;
                            case 12:
                            case 24:
                                title = GameText.fifthCategoryTitle;
                                break;
                            case 13:
                            case 25:
                                title = GameText.sixthCategoryTitle;
                                break;
                            case 14:
                            case 26:
                                title = GameText.seventhCategoryTitle;
                                break;
                            case 15:
                            case 27:
                                title = GameText.eighthCategoryTitle;
                                break;
                            case 16:
                            case 28:
                                title = GameText.ninthCategoryTitle;
                                break;
                            case 17:
                            case 29:
                                title = GameText.tenthCategoryTitle;
                                break;
                            case 32:
                                title = GameText.specialShopTitles[0];
                                break;
                            case 33:
                                title = GameText.specialShopTitles[1];
                                break;
                            case 34:
                                title = GameText.specialShopTitles[2];
                                break;
                            case 35:
                                title = GameText.specialShopTitles[3];
                                break;
                            case 36:
                                title = GameText.extraCategoryTitle;
                                break;
                            default:
                                break;
                        }

                        Stage screen;
                        if (!((screen = currentScene) instanceof CharacterPickerScreen)) {
                            showScreen(new CharacterPickerScreen(this, type, title, page));
                            return;
                        }

                        ((CharacterPickerScreen) screen).buildPage(page);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                case 49:
                    showScreen(new MatchListDialog(this, packet));
                    return;
                case 50:
                    try {
                        // The equipment array is replaced with one sized by the server before it
                        // is filled, so the old contents are discarded even if the read fails part
                        // way.
                        GameData.getInstance().storage = new Item[packet.reader.stream.readShort()];
                        GameData.readInventory(packet, GameData.getInstance().storage);
                        Stage screen = currentScene;
                        InventoryWindow window;
                        // An open InventoryWindow is reused so its state survives. Otherwise a new
                        // one is built.
                        if (screen instanceof InventoryWindow) {
                            window = (InventoryWindow) screen;
                        } else {
                            window = new InventoryWindow(this);
                        }

                        // The stats block is optional. If the packet ends early, the fields read
                        // so far keep their new values and the rest keep their old ones.
                        try {
                            window.showStats = packet.reader.stream.readBoolean();
                            window.chakra = packet.reader.stream.readInt();
                            window.defense = packet.reader.stream.readInt();
                            window.strength = packet.reader.stream.readInt();
                            window.agility = packet.reader.stream.readInt();
                        } catch (Exception e) {
                            // the stats block is optional
                        }

                        showScreen(window);
                        return;
                    } catch (Exception e) {
                        Log.error(e);
                        return;
                    }
                case 51:
                    showScreen(new MessageDialog2(this, GameText.firstDialogText, 0, 100));
                    return;
                case 52:
                    showScreen(new MessageDialog2(this, GameText.secondDialogText, 2, 101));
                    return;
                case 53:
                    showScreen(new InfoPanel(this));
                    return;
                case 54: {
                    DataBoardDialog board = null;

                    // Only the first DataBoardDialog in the window stack is reused.
                    for (int i = 0; i < screenStack.size(); i++) {
                        if (screenStack.get(i) instanceof DataBoardDialog) {
                            board = (DataBoardDialog) screenStack.get(i);
                            break;
                        }
                    }

                    if (board == null) {
                        showScreen(new DataBoardDialog(this, packet));
                        return;
                    }

                    // Walks backwards so that removing an entry does not skip the next one. Every
                    // MidDialog except the reused board is closed before it reloads.
                    for (int i = screenStack.size() - 1; i >= 0; i--) {
                        if (!screenStack.get(i).equals(board) && screenStack.get(i) instanceof MidDialog) {
                            screenStack.remove(i);
                        }
                    }

                    board.loadData(packet);
                    refreshLayout();
                    return;
                }
                case 55:
                    showScreen(new MessageDialog2(this, GameText.thirdDialogText, 0, 102));
                    return;
                case 56:
                    showScreen(new EventScheduleScreen(this, packet));
                    return;
                case 57: {
                    RankingDialog ranking = null;

                    // Same reuse pattern as the data board: the first RankingDialog found is kept.
                    for (int i = 0; i < screenStack.size(); i++) {
                        if (screenStack.get(i) instanceof RankingDialog) {
                            ranking = (RankingDialog) screenStack.get(i);
                            break;
                        }
                    }

                    if (ranking == null) {
                        showScreen(new RankingDialog(this, packet));
                        return;
                    }

                    // Backwards walk for safe removal. Every MidDialog other than the reused
                    // ranking is closed.
                    for (int i = screenStack.size() - 1; i >= 0; i--) {
                        if (!screenStack.get(i).equals(ranking) && screenStack.get(i) instanceof MidDialog) {
                            screenStack.remove(i);
                        }
                    }

                    ranking.loadRecords(packet);
                    refreshLayout();
                    return;
                }
                case 58:
                    try {
                        GameClient client;
                        (client = GameScreen.getInstance().messageBox).closeAll();
                        client.showScreen(new InfoDialog(client, packet));
                        return;
                    } catch (Exception e) {
                        return;
                    }
                case 59:
                    try {
                        String text = packet.reader.readString();
                        showScreen(new StorageDialog(this, text));
                        return;
                    } catch (Exception e) {
                        return;
                    }
                case 60:
                    // Types 60–63 show the same two options. The type is passed on so the dialog
                    // can tell which request it answers.
                    showScreen(new OptionMenuDialog(this, new String[]{GameText.primaryOption, GameText.secondaryOption}, type));
                    return;
                case 61:
                    showScreen(new OptionMenuDialog(this, new String[]{GameText.primaryOption, GameText.secondaryOption}, type));
                    return;
                case 62:
                    showScreen(new OptionMenuDialog(this, new String[]{GameText.primaryOption, GameText.secondaryOption}, type));
                    return;
                case 63:
                    showScreen(new OptionMenuDialog(this, new String[]{GameText.primaryOption, GameText.secondaryOption}, type));
                    return;
                case 64:
                    showScreen(new SocialScreen(this));
                    return;
                case 65:
                    showScreen(new SkillBoard(this));
                    return;
                case 66:
                    showScreen(new MailPanel(this));
                    return;
                case 67:
                    showScreen(new QuestBoard(this));
                    return;
                case 68:
                    // Types 68–71 show the alternate option in place of the primary one. The type
                    // is again passed through.
                    showScreen(new OptionMenuDialog(this, new String[]{GameText.alternateOption, GameText.secondaryOption}, type));
                    return;
                case 69:
                    showScreen(new OptionMenuDialog(this, new String[]{GameText.alternateOption, GameText.secondaryOption}, type));
                    return;
                case 70:
                    showScreen(new OptionMenuDialog(this, new String[]{GameText.alternateOption, GameText.secondaryOption}, type));
                    return;
                case 71:
                    showScreen(new OptionMenuDialog(this, new String[]{GameText.alternateOption, GameText.secondaryOption}, type));
                    return;
                case 72:
                    showScreen(new ChallengePanel(getInstance(), packet));
                    return;
                case 73:
                    try {
                        GameClient client;
                        (client = GameScreen.getInstance().messageBox).closeAll();
                        MessageDialog2 message;
                        (message = new MessageDialog2(client, packet.readString(), 0, 300)).state = packet.reader.stream.readShort();
                        client.showScreen(message);
                        return;
                    } catch (Exception e) {
                        break;
                    }
                case 74:
                    showScreen(new ItemGridPanel(this, packet));
                    return;
                case 75:
                    showScreen(new TeamSelectScreen(this, packet));
                    return;
                case 76:
                    showScreen(new CraftMenu(this));
                    return;
                case 77:
                    if (Gdx.app.getType() != Application.ApplicationType.Android
                            && Gdx.app.getType() != Application.ApplicationType.iOS) {
                        return;
                    }
                    return;
                case 78:
                    showScreen(new OptionMenuDialog(this, GameText.menuOptions, type));
                    return;
                case 79:
                    showScreen(new WheelDialog(this));
                    return;
                case 80:
                    showScreen(new AiPanel(this));
                    return;
                case 81:
                    showScreen(new UpgradePanel(this));
                    return;
                case 82:
                    showScreen(new UpgradeWindow(this));
                    return;
                case 83:
                    showScreen(new ShopPanel2(this));
                    return;
                case 84:
                    showScreen(new ItemCraftScreen(this));
                    return;
                case 85:
                    showScreen(new ItemFusionDialog(this));
                    return;
                case 86:
                    try {
                        // Group, index, groupId, slot and selected are sent only when the leading
                        // flag is true. Otherwise the selection state is reset and group 0 is
                        // used.
                        byte selectedGroup = 0;
                        if (packet.reader.stream.readBoolean()) {
                            selectedGroup = packet.reader.stream.readByte();
                            dialogState2.index = packet.reader.stream.readByte();
                            dialogState2.groupId = packet.reader.stream.readByte();
                            dialogState2.slot = packet.reader.stream.readByte();
                            dialogState2.selected = packet.reader.stream.readBoolean();
                        } else {
                            dialogState2 = new SelectionState();
                        }

                        // The rage counter is always present, whichever branch was taken above.
                        GameData.getInstance().rageCounter = packet.reader.stream.readInt();
                        WheelGameScreen wheel = new WheelGameScreen(this);
                        wheel.selection.height = selectedGroup;

                        for (int i = 0; i < wheel.betButtons.length; i++) {
                            wheel.betButtons[selectedGroup].checked = false;
                        }

                        // selectedGroup indexes betButtons directly. A value outside the array
                        // throws, and the catch below logs it.
                        wheel.betButtons[selectedGroup].checked = true;
                        showScreen(wheel);
                        return;
                    } catch (Exception e) {
                        Log.error(e);
                        return;
                    }
                case 87:
                    showScreen(new TrainingDialog(this, packet.reader.stream.readByte()));
                    return;
                case 88:
                    showScreen(new SpinScreen(this, packet));
                    return;
                case 89:
                    showScreen(new TeamSelectScreen(this, packet));
                    return;
                case 90:
                    showScreen(new BoardSlots(this));
                    return;
                case 91:
                    showScreen(new EntryListWindow(this, packet));
                    return;
                case 94:
                    showScreen(new ItemMergeMenu(this));
                    return;
                case 95:
                    showScreen(new EquipScreen(this));
                    return;
                case 96:
                    showScreen(new ItemStorageScreen(this));
                    return;
                case 97:
                    showScreen(new ItemBagScreen(this));
                    return;
                case 98:
                    // Shown only while the client is idle. Otherwise the packet is discarded.
                    if (isIdle()) {
                        showScreen(new SaveSlotDialog(getInstance(), packet));
                    }
                    return;
                case 99:
                    showScreen(new TeamFormationScreen(this));
                    return;
                case 100:
                    showScreen(new CollectionPanel(this));
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }

/*
 * Applies server packets to the shared GameData arrays and sends small requests. Most handlers
 * catch everything, so a short or mismatched packet can leave state partly applied.
 */

    public static void sendStatusRequest(int slot) {
        try {
            Packet pk = new Packet((byte) 117);
            pk.writeByte(slot);
            pk.sendIfConnected();
        } catch (Exception e) {
            Log.error(e);
        }
    }

    public static void sendItemUse(Item item, boolean sendZero) {
        try {
            Packet pk = new Packet((byte) 119);
            pk.writeShort(item.index);
            pk.writeBoolean(sendZero);
            pk.sendIfConnected();
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /**
     * Shares opcode 122 with sendSlotPair, which adds a second byte. Failures in both are dropped
     * without logging.
     */
    public static void sendSelectSlot(int slot) {
        try {
            Packet pk = new Packet((byte) 122);
            pk.writeByte(slot);
            pk.sendIfConnected();
        } catch (Exception e) {
        }
    }

    public static void sendSlotPair(int slot, int value) {
        try {
            Packet pk = new Packet((byte) 122);
            pk.writeByte(slot);
            pk.writeByte(value);
            pk.sendIfConnected();
        } catch (Exception e) {
        }
    }

    /**
     * Reads a short count and then that many items. Each item replaces the inventory slot at its
     * own index. A count of 0 changes nothing.
     */
    public static void applyItemUpdates(Packet reader) {
        try {
            short count = reader.reader.stream.readShort();
            Item item;
            for (int i = 0; i < count; i++) {
                item = new Item();
                item.read(reader);
                int diff = item.getQuantity();
                // The difference is taken before line 120 overwrites the slot; after that the old
                // quantity is lost. With an old stack of 5 and a new quantity of 8, the notice
                // says 3. An empty slot reports the full quantity.
                if (GameData.getInstance().inventory[item.index] != null) {
                    diff -= GameData.getInstance().inventory[item.index].getQuantity();
                }
                GameData.getInstance().inventory[item.index] = item;
                // A serial of 0 marks a removal. The slot is written and then cleared, so no
                // notice is shown.
                if (item.serial == 0L) {
                    GameData.getInstance().inventory[item.index] = null;
                } else {
                    ChannelStore.post(7, GameText.noticeLabel, GameText.receivedByYouLabel + " " + diff + " " + item.getTemplate().name);
                    GameScreen.getInstance().noticeBar.showNotice(GameText.receivedByYouLabel + " " + diff + " " + item.getTemplate().name, -1);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The four currency ints come first, in this fixed order: silver, gold, scrolls, rubies. The
     * items that follow use the same rules as applyItemUpdates.
     */
    public final void applyStateUpdate(Packet reader) {
        try {
            GameData.getInstance().silver = reader.reader.stream.readInt();
            GameData.getInstance().gold = reader.reader.stream.readInt();
            GameData.getInstance().scrolls = reader.reader.stream.readInt();
            GameData.getInstance().rubies = reader.reader.stream.readInt();
            short count = reader.reader.stream.readShort();
            Item item;
            for (int i = 0; i < count; i++) {
                item = new Item();
                item.read(reader);
                int diff = item.getQuantity();
                if (GameData.getInstance().inventory[item.index] != null) {
                    diff -= GameData.getInstance().inventory[item.index].getQuantity();
                }
                GameData.getInstance().inventory[item.index] = item;
                if (item.serial == 0L) {
                    GameData.getInstance().inventory[item.index] = null;
                } else if (item.id != 160) {
                    ChannelStore.post(7, GameText.noticeLabel, GameText.receivedByYouLabel + " " + diff + " " + item.getTemplate().name);
                    GameScreen.getInstance().noticeBar.showNotice(GameText.receivedByYouLabel + " " + diff + " " + item.getTemplate().name, -1);
                }
            }
            if (currentScene instanceof NinjaDetailPopup) {
                NinjaDetailPopup ndp = (NinjaDetailPopup) currentScene;
                this.popTo(ndp.depth);
            } else if (currentScene instanceof SquadSelectPanel) {
                SquadSelectPanel ndp = (SquadSelectPanel) currentScene;
                if (ndp.pressedButton != null) {
                    ndp.pressedButton.setPressed(true);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads gold, then silver, then the inventory slot to clear. The reads must stay in this
     * order.
     */
    public static void removeSlotItems(Packet reader) {
        try {
            GameData.getInstance().applyGoldChange(reader.reader.stream.readInt(), false, true);
            GameData.getInstance().applySilverChange(reader.reader.stream.readInt(), false, true);
            GameData.getInstance().inventory[reader.reader.stream.readShort()] = null;
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /**
     * The slot at index must already hold an item. It keeps that item with the new quantity, and
     * newIndex receives a copy holding the rest. For example, 10 split into 6 and 4.
     */
    public static void swapSlotItems(Packet reader) {
        try {
            short index = reader.reader.stream.readShort();
            int quantity = reader.reader.stream.readInt();
            GameData.getInstance().inventory[index].setQuantity(quantity);
            GameData.getInstance().inventory[index].index = index;
            short newIndex = reader.reader.stream.readShort();
            int newQuantity = reader.reader.stream.readInt();
            // the new stack is a copy of the split one
            GameData.getInstance().inventory[newIndex] = GameData.getInstance().inventory[index].copy();
            GameData.getInstance().inventory[newIndex].setQuantity(newQuantity);
            GameData.getInstance().inventory[newIndex].index = newIndex;
        } catch (Exception e) {
        }
    }

    /**
     * Type 0 merges the inventory stacks and type 1 the storage stacks. Any other type is read
     * and ignored.
     */
    public static void applyStorageUpdate(Packet packet) {
        try {
            int type = packet.reader.stream.readByte();
            Item[] sortedList;
            switch (type) {
                case 0:
                    sortedList = GameData.getInstance().inventory;
                    mergeStacks(sortedList);
                    break;
                case 1:
                    sortedList = GameData.getInstance().storage;
                    mergeStacks(sortedList);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * The locked flag is read for every item. The fields after it depend on the branch: a short
     * size for slot type 28, an int quantity for other non-equipment, and nothing more for
     * equipment.
     */
    public final void moveItemToBag(Packet packet) {
        try {
            short key = packet.reader.stream.readShort();
            Item item = GameData.getInstance().inventory[key];
            item.locked = packet.reader.stream.readBoolean();
            GameData.getInstance().inventory[key] = null;
            if (item.isEquipment()) {
                Item temp;
                if ((temp = GameData.getInstance().skillSlots[item.getTemplate().slotType]) != null) {
                    // This must run before line 224 overwrites item.index, because the displaced
                    // item takes over the moved item's old inventory index.
                    temp.index = item.index;
                    GameData.getInstance().inventory[key] = temp;
                }
                item.index = item.getTemplate().slotType;
                GameData.getInstance().skillSlots[item.index] = item;
                // This is recomputed after every equip: 50 while skill slot 10 is occupied,
                // otherwise -1.
                GameData.getInstance().chargeTimer = (byte) ((GameData.getInstance().skillSlots[10] != null) ? 50 : -1);
                // Equipping into slot type 10 also clears summonA.
                if (item.getTemplate().slotType == 10) {
                    GameData.getInstance().summonA = null;
                }
            } else if (item.getTemplate().slotType == 28) {
                // bag extension: the inventory is resized and the item goes to the first free ornament slot
                int size = packet.reader.stream.readShort();
                Item[] items = new Item[size];
                // Only the old length is copied, so the new size must be at least the old one or
                // the copy throws and is logged.
                for (int i = 0; i < GameData.getInstance().inventory.length; ++i) {
                    items[i] = GameData.getInstance().inventory[i];
                }
                GameData.getInstance().inventory = items;
                GameData.getInstance().syncNames();
                for (int i = 0; i < GameData.getInstance().ornaments.length; ++i) {
                    if (GameData.getInstance().ornaments[i] == null) {
                        item.index = i;
                        GameData.getInstance().ornaments[i] = item;
                        break;
                    }
                }
            } else {
                item.setQuantity(packet.reader.stream.readInt());
                GameData.getInstance().inventory[key] = item;
            }
            if (currentScene instanceof GameController) {
                GameController controller = (GameController) currentScene;
                controller.itemSelected = false;
                controller.selectTab(0);
            }
            if (item.hasShortcut()) {
                buildShortcutMenu();
                GameScreen.getInstance().shortcutsOpen = false;
            }
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    /**
     * Same swap rule as moveItemToBag, but into lastEquipped. No further fields are read, and the
     * item is always marked locked.
     */
    public final void moveItemToEquip(Packet packet) {
        try {
            short key = packet.reader.stream.readShort();
            Item item = GameData.getInstance().inventory[key];
            item.locked = true;
            GameData.getInstance().inventory[key] = null;
            if (item.isEquipment()) {
                Item temp;
                if ((temp = GameData.getInstance().lastEquipped[item.getTemplate().slotType]) != null) {
                    temp.index = item.index;
                    GameData.getInstance().inventory[key] = temp;
                }
                item.index = item.getTemplate().slotType;
                GameData.getInstance().lastEquipped[item.index] = item;
            }
            if (currentScene instanceof GameController) {
                GameController controller = (GameController) currentScene;
                controller.selectTab(1);
            }
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    /**
     * Reads a slot type byte and then an inventory index. The skill slot is cleared before its
     * item is placed in the inventory, so that slot must be occupied.
     */
    public final void restoreFromEquip(Packet packet) {
        try {
            Stage scene = currentScene;
            byte type = packet.reader.stream.readByte();
            short tempKey = packet.reader.stream.readShort();
            Item tempItem = GameData.getInstance().skillSlots[type];
            GameData.getInstance().skillSlots[type] = null;
            GameData.getInstance().inventory[tempKey] = tempItem;
            GameData.getInstance().inventory[tempKey].index = tempKey;
            if (scene instanceof GameController) {
                GameController controller = (GameController) scene;
                controller.itemSelected = false;
                controller.selectTab(controller.getCurrentTab());
            }
            if (tempItem.hasShortcut()) {
                GameScreen.getInstance().shortcutsOpen = false;
                getInstance().buildShortcutMenu();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Same as restoreFromEquip, taking the item from lastEquipped instead.
     */
    public final void restoreFromStorage(Packet packet) {
        try {
            byte type = packet.reader.stream.readByte();
            short tempKey = packet.reader.stream.readShort();
            Item tempItem = GameData.getInstance().lastEquipped[type];
            GameData.getInstance().lastEquipped[type] = null;
            GameData.getInstance().inventory[tempKey] = tempItem;
            GameData.getInstance().inventory[tempKey].index = tempKey;
            if (currentScene instanceof GameController) {
                GameController controller = (GameController) currentScene;
                controller.selectTab(controller.getCurrentTab());
            }
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    public final void swapBagWithStorage(Packet packet) {
        try {
            GameData.getInstance().readEquipmentSlots(packet, GameData.getInstance().skillSlots);
            GameData.getInstance().readEquipmentSlots(packet, GameData.getInstance().lastEquipped);
            if (currentScene instanceof GameController) {
                GameController controller = (GameController) currentScene;
                controller.itemSelected = false;
                controller.selectTab(controller.getCurrentTab());
            }
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    /**
     * Takes the ornament out of its slot, merges the inventory stacks, then copies slots in order
     * into an array of the new size. The first empty slot receives the ornament, and the loop
     * stops there.
     */
    public static void applyStorageSort(Packet packet) {
        try {
            byte xOrnament = packet.reader.stream.readByte();
            int size = packet.reader.stream.readShort();
            Item[] items = new Item[size];
            Item ornament = GameData.getInstance().ornaments[xOrnament];
            GameData.getInstance().ornaments[xOrnament] = null;
            mergeStacks(GameData.getInstance().inventory);
            for (int i = 0; i < items.length; ++i) {
                if (GameData.getInstance().inventory[i] == null) {
                    ornament.index = i;
                    items[i] = ornament;
                    break;
                }
                items[i] = GameData.getInstance().inventory[i];
            }
            GameData.getInstance().inventory = items;
            GameData.getInstance().syncNames();
        } catch (Exception ex) {
        }
    }

    /**
     * Moves an inventory item into a storage slot. An empty target takes the item and its new
     * index. An occupied target only adds the quantities, for example 3 + 4 = 7, and the moved
     * instance is dropped.
     */
    public static void mergeItemsIntoStorage(Packet packet) {
        try {
            short xStorage2 = packet.reader.stream.readShort();
            short xStorage3 = packet.reader.stream.readShort();
            Item item = GameData.getInstance().inventory[xStorage2];
            GameData.getInstance().inventory[xStorage2] = null;
            if (GameData.getInstance().storage[xStorage3] == null) {
                GameData.getInstance().storage[xStorage3] = item;
                GameData.getInstance().storage[xStorage3].index = xStorage3;
            } else {
                GameData.getInstance().storage[xStorage3].setQuantity(GameData.getInstance().storage[xStorage3].getQuantity() + item.getQuantity());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Mirror of mergeItemsIntoStorage, moving from storage into the inventory with the same
     * empty-or-add rule.
     */
    public static void mergeItemsIntoBag(Packet packet) {
        try {
            short xStorage2 = packet.reader.stream.readShort();
            short xStorage3 = packet.reader.stream.readShort();
            Item item = GameData.getInstance().storage[xStorage2];
            GameData.getInstance().storage[xStorage2] = null;
            if (GameData.getInstance().inventory[xStorage3] == null) {
                GameData.getInstance().inventory[xStorage3] = item;
                GameData.getInstance().inventory[xStorage3].index = xStorage3;
            } else {
                GameData.getInstance().inventory[xStorage3].setQuantity(GameData.getInstance().inventory[xStorage3].getQuantity() + item.getQuantity());
            }
        } catch (Exception e) {
        }
    }

    public static void applySingleItemUpdate(Packet packet) {
        try {
            Item item = new Item();
            item.read(packet);
            int diff = item.getQuantity();
            if (GameData.getInstance().inventory[item.index] != null) {
                diff -= GameData.getInstance().inventory[item.index].getQuantity();
            }
            GameData.getInstance().inventory[item.index] = item;
            if (item.serial == 0L) {
                GameData.getInstance().inventory[item.index] = null;
            } else if (item.id < 269 || item.id > 273) {
                ChannelStore.post(7, GameText.noticeLabel, GameText.receivedByYouLabel + " " + diff + " " + item.getTemplate().name);
                GameScreen.getInstance().noticeBar.showNotice(GameText.receivedByYouLabel + " " + diff + " " + item.getTemplate().name, -1);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Reads the player id first. The rest of the layout depends on the flag: without lightning a
     * short portal id follows, with it an int target player id. Players without a clone actor, or
     * with an element outside 1 to 5, return before the rest is read.
     */
    public final void applyMoveAction(Packet reader, boolean lightning) {
        try {
            GameData player = playerById(reader.reader.stream.readInt());
            if (player.cloneActor == null) {
                return;
            }
            // skill template depends on the element and on whether the level is above 40
            int skillIndex = 0;
            switch (player.element) {
                case 1: {
                    // The level must exceed 40, so level 40 still gets the first template and
                    // level 41 gets the second.
                    skillIndex = ((player.getLevel() > 40) ? 51 : 3);
                    break;
                }
                case 2: {
                    skillIndex = ((player.getLevel() > 40) ? 112 : 64);
                    break;
                }
                case 3: {
                    skillIndex = ((player.getLevel() > 40) ? 173 : 125);
                    break;
                }
                case 4: {
                    skillIndex = ((player.getLevel() > 40) ? 233 : 186);
                    break;
                }
                case 5: {
                    skillIndex = ((player.getLevel() > 40) ? 287 : 246);
                    break;
                }
                default: {
                    return;
                }
            }
            Skill skill = GameScreen.getInstance().skillTemplates[skillIndex].createSkill();
            if (skill == null) {
                return;
            }
            GameData c = player.cloneActor;
            if (!lightning) {
                Summon portal = null;
                portal = findPortal(reader.reader.stream.readShort());
                if (portal != null) {
                    portal.owner = c;
                }
                // The local player's own clone never replays the skill here.
                if (c.id != GameData.getInstance().id) {
                    // The newest queued drop becomes both the target and the last drop, and the
                    // queue is emptied. With nothing queued, the previous drop is reused.
                    if (c.pendingTargets.size() > 0) {
                        c.targetDrop = c.lastDrop = (Drop) c.pendingTargets.lastElement();
                        c.pendingTargets.clear();
                    } else {
                        c.targetDrop = c.lastDrop;
                    }
                    c.applySkill(skill, portal);
                }
            } else {
                GameData target = playerById(reader.reader.stream.readInt());
                if (c.id != GameData.getInstance().id) {
                    c.applySkillOnTarget(skill, target);
                }
            }
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    /**
     * Read order: reserved int, id short, then target x and y. The sprite starts at the player's
     * centre, and an owner item follows. A failing sound is logged on its own, so the effect stays
     * added.
     */
    public final void addEffectEntry(Packet packet) {
        try {
            GameData player = playerById(packet.reader.stream.readInt());
            MovingSprite effect = new MovingSprite();
            effect.reserved = packet.reader.stream.readInt();
            effect.id = packet.reader.stream.readShort();
            effect.setTarget(packet.reader.stream.readShort(), packet.reader.stream.readShort(), player.centerX(), player.centerY());
            effect.owner = new Item();
            effect.owner.read(packet);
            activeEffects.addElement(effect);
            final Sound s;
            if ((s = Sound.getInstance()).muted) {
                return;
            }
            try {
                if (s.clips[21] != null) {
                    s.clips[21].play();
                }
            } catch (Exception ex) {
                Log.error(ex);
            }
        } catch (Exception ex2) {
            Log.error(ex2);
        }
    }

    /**
     * The item payload is read only when the id is the local player's. For other players, the
     * packet ends after the id. An unknown effect id throws at line 515 and is logged.
     */
    public final void applyEffectUpdate(Packet packet) {
        try {
            short index = packet.reader.stream.readShort();
            MovingSprite effect = null;
            for (int i = 0; i < activeEffects.size(); i++) {
                MovingSprite temp;
                if ((temp = (MovingSprite) activeEffects.elementAt(i)).id == index) {
                    effect = temp;
                    break;
                }
            }
            effect.retreating = true;
            GameData player;
            if ((player = playerById(packet.reader.stream.readInt())) != null) {
                if (player.id == GameData.getInstance().id) {
                    Item item;
                    (item = new Item()).read(packet);
                    int diff = item.getQuantity();
                    if (player.inventory[item.index] != null) {
                        diff -= player.inventory[item.index].getQuantity();
                    }
                    player.inventory[item.index] = item;
                    ChannelStore.post(7, GameText.noticeLabel, GameText.receivedByYouLabel + " " + diff + " " + item.getTemplate().name);
                    GameScreen.getInstance().noticeBar.showNotice(GameText.receivedByYouLabel + " " + diff + " " + item.getTemplate().name, -1);
                    final Sound s;
                    if (!(s = Sound.getInstance()).muted) {
                        try {
                            if (s.clips[22] != null) {
                                s.clips[22].play();
                            }
                        } catch (Exception ex) {
                            Log.error(ex);
                        }
                    }
                }
                // The sprite restarts from its current position toward the player's centre with 20
                // ticks left.
                effect.ticksLeft = 20;
                effect.setTarget(player.centerX(), player.centerY(), effect.currentX, effect.currentY);
            }
        } catch (Exception ex2) {
            Log.error(ex2);
        }
    }

    /**
     * Only the first effect with a matching id is removed.
     */
    public final void removeEffectEntry(Packet packet) {
        try {
            int index = packet.reader.stream.readShort();
            for (int i = 0; i < activeEffects.size(); i++) {
                if (((MovingSprite) activeEffects.elementAt(i)).id == index) {
                    activeEffects.remove(i);
                    break;
                }
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /**
     * Every slot is cleared first, so any slot absent from the packet ends up empty. The reads
     * must stay in this order: silver, items, two bytes, then an int.
     */
    public final void resetAllSlots(Packet packet) {
        try {
            for (int i = 0; i < GameData.getInstance().inventory.length; ++i) {
                GameData.getInstance().inventory[i] = null;
            }
            GameData.getInstance().silver = packet.reader.stream.readInt();
            short size = packet.reader.stream.readShort();
            for (int i = 0; i < size; ++i) {
                Item item = new Item();
                item.read(packet);
                GameData.getInstance().inventory[item.index] = item;
            }
            GameData.getInstance().flags2 = packet.reader.stream.readByte();
            GameData.getInstance().hitFlash = packet.reader.stream.readByte();
            GameData.getInstance().lastMoveCost = packet.reader.stream.readInt();
            if (currentScene instanceof GameController) {
                ((GameController) currentScene).detailView = null;
            }
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    /**
     * Reads a byte count of (type, index) removals. A failing removal is skipped on its own, so
     * the remaining entries are still read.
     */
    public final void applyGroupedItem(Packet packet) {
        try {
            byte size = packet.reader.stream.readByte();
            Item item;
            for (int i = 0; i < size; i++) {
                byte type = packet.reader.stream.readByte();
                try {
                    int index = packet.reader.stream.readShort();
                    GameData.getInstance().getItemArray(type)[index] = null;
                } catch (Exception ex) {
                }
            }
            (item = new Item()).read(packet);
            item.bagType = packet.reader.stream.readByte();
            // Items of container types 2 and 3 are stored at their template's slot type rather
            // than at the index they were read with.
            if (item.bagType == 2 || item.bagType == 3) {
                item.index = item.getTemplate().slotType;
            }
            GameData.getInstance().getItemArray(item.bagType)[item.index] = item;
            ComboCalcManager scene;
            // With the combo screen open, its input slots are emptied and the new item is shown as
            // the result.
            if (this.currentScene instanceof ComboCalcManager) {
                (scene = (ComboCalcManager) this.currentScene).effect = new SkillEffect(114, 0, 0, 1);
                for (int i = 0; i < scene.slots.length; i++) {
                    scene.slots[i] = null;
                }
                scene.result = item;
            }
        } catch (Exception e) {
        }
    }

// Handlers for server packets that update the open windows, item slots, lists and currencies.

    // ######## PACKET SERVER EVENT
    public final void onPlayerEnter(Packet p) {
        // Applies currencies, cleared slots and the resulting item, then updates an open
        // UpgradePanel. Any read or index failure lands in the empty catch, and the state set
        // before it is kept.
        try {
            GameData.setSilver(p.reader.stream.readInt(), false, false);
            GameData.setGold(p.reader.stream.readInt(), false, false);
            // The count is a signed byte, so at most 127 slots are cleared per packet, and a
            // negative count clears none. Each index must lie within inventory. An out-of-range
            // index ends the handler through the catch, and the changes made before it are kept.
            for (byte b = p.reader.stream.readByte(), b2 = 0; b2 < b; ++b2) {
                GameData.getInstance().inventory[p.reader.stream.readShort()] = null;
            }
            Item lastItem;
            (lastItem = new Item()).readFrom(p);
            GameData.getInstance().inventory[lastItem.index] = lastItem;
            GameManager temp = this;
            // level2 is reset before the screen check, so the reset happens whether or not the
            // UpgradePanel is open.
            level2 = 1;
            // Outside the UpgradePanel, the item is only announced in the chat log. The currency
            // and inventory changes above still apply.
            if (!(this.currentScene instanceof UpgradePanel)) {
                GameCanvas.getInstance().chatLog.addMessage(GameText.itemMessagePrefix + " " + lastItem.getInfo().name, -2560);
                return;
            }
            final UpgradePanel upgradePanel = (UpgradePanel)currentScene;
            upgradePanel.progress = new SkillEffect(114, 0, 0, 1);
            for (int j = 0; j < upgradePanel.slots.length; ++j) {
                upgradePanel.slots[j] = null;
            }
            upgradePanel.selected3 = lastItem;
        } catch (Exception ex) {}
    }

    /**
     * Packet order: two flags, silver, gold, cleared slots, one optional slot, then the item and
     * its bag type. Every field is read before the screen check, so the full payload is consumed
     * even when no UpgradeWindow is open.
     */
    public final void onCardPlaced(Packet p) {
        try {
            final boolean b = p.reader.stream.readBoolean();
            final boolean b2 = p.reader.stream.readBoolean();
            GameData.setSilver(p.reader.stream.readInt(), false, false);
            GameData.setGold(p.reader.stream.readInt(), false, false);
            for (byte b3 = p.reader.stream.readByte(), b4 = 0; b4 < b3; ++b4) {
                GameData.getInstance().inventory[p.reader.stream.readShort()] = null;
            }
            final short short1;
            // A negative value means there is no extra inventory slot to clear.
            if ((short1 = p.reader.stream.readShort()) >= 0) {
                GameData.getInstance().inventory[short1] = null;
            }
            Item lastItem;
            (lastItem = new Item()).readFrom(p);
            lastItem.bagType = p.reader.stream.readByte();
            // Items in bag types 2 and 3 are placed by their info index, replacing the slot read
            // from the packet. This check needs bagType, so it must follow that read.
            if (lastItem.bagType == 2 || lastItem.bagType == 3) {
                lastItem.index = lastItem.getInfo().index;
            }
            GameData.getInstance().getItemArray(lastItem.bagType)[lastItem.index] = lastItem;
            GameManager temp = this;
            if (this.currentScene instanceof UpgradeWindow) {
                final UpgradeWindow upgradeWindow = (UpgradeWindow)currentScene;
                upgradeWindow.blinkTimer = 100;
                upgradeWindow.tooltip = new SkillEffect(114, 0, 0);
                // The two flags map to failState as follows: a true first flag gives 1, both false
                // gives 2, and a false first with a true second gives 3.
                if (b) {
                    upgradeWindow.failState = 1;
                }
                else if (!b2) {
                    upgradeWindow.failState = 2;
                }
                else {
                    upgradeWindow.failState = 3;
                }
                for (int j = 0; j < upgradeWindow.materials.length; ++j) {
                    upgradeWindow.materials[j] = null;
                }
                for (int k = 0; k < upgradeWindow.slots6.length; ++k) {
                    upgradeWindow.slots6[k] = null;
                }
                upgradeWindow.slots6[0] = lastItem;
                // The item was written into its bag above and is taken out again here. While the
                // UpgradeWindow is open, the item lives only in slots6[0]. With any other screen
                // it stays in the bag.
                GameData.getInstance().getItemArray(lastItem.bagType)[lastItem.index] = null;
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Same flow as onCardPlaced without the flags and currencies, aimed at TrainingDialog.
     */
    public final void onTableUpdate(Packet p) {
        try {
            for (byte b = p.reader.stream.readByte(), b2 = 0; b2 < b; ++b2) {
                GameData.getInstance().inventory[p.reader.stream.readShort()] = null;
            }
            Item lastItem;
            (lastItem = new Item()).readFrom(p);
            lastItem.bagType = p.reader.stream.readByte();
            if (lastItem.bagType == 2 || lastItem.bagType == 3) {
                lastItem.index = lastItem.getInfo().index;
            }
            GameData.getInstance().getItemArray(lastItem.bagType)[lastItem.index] = lastItem;
            GameManager temp = this;
            if (this.currentScene instanceof TrainingDialog) {
                final TrainingDialog sfs = (TrainingDialog)currentScene;
                sfs.hintTimer = 100;
                sfs.effect = new SkillEffect(114, 0, 0);
                for (int j = 0; j < sfs.party.length; ++j) {
                    sfs.party[j] = null;
                }
                for (int k = 0; k < sfs.trialSlots.length; ++k) {
                    sfs.trialSlots[k] = null;
                }
                sfs.trialSlots[0] = lastItem;
                // As in onCardPlaced, the item leaves its bag and lives only in trialSlots[0]
                // while the TrainingDialog is open.
                GameData.getInstance().getItemArray(lastItem.bagType)[lastItem.index] = null;
            }
        }
        catch (Exception ex) {
            Log.error(ex);
        }
    }

    /**
     * Stores the item. An open ItemCraftScreen also shows it in inputSlots[1], while the item
     * stays in its bag.
     */
    public final void onBoardChanged(Packet p) {
        try {
            Item lastItem;
            (lastItem = new Item()).readFrom(p);
            lastItem.bagType = p.reader.stream.readByte();
            if (lastItem.bagType == 2 || lastItem.bagType == 3) {
                lastItem.index = lastItem.getInfo().index;
            }
            GameData.getInstance().getItemArray(lastItem.bagType)[lastItem.index] = lastItem;
            GameManager temp = this;
            if (this.currentScene instanceof ItemCraftScreen) {
                final ItemCraftScreen craftScreen = (ItemCraftScreen)currentScene;
                craftScreen.pending = true;
                craftScreen.popup = new SkillEffect(114, 0, 0);
                for (int j = 0; j < craftScreen.candidateSlots.length; ++j) {
                    craftScreen.candidateSlots[j] = null;
                }
                for (int k = 0; k < craftScreen.inputSlots.length; ++k) {
                    craftScreen.inputSlots[k] = null;
                }
                craftScreen.inputSlots[1] = lastItem;
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Stores the item. An open BoardSlots also shows it in equipped[1], while the item stays in
     * its bag.
     */
    public final void onSlotChanged(Packet p) {
        try {
            Item lastItem;
            (lastItem = new Item()).readFrom(p);
            lastItem.bagType = p.reader.stream.readByte();
            if (lastItem.bagType == 2 || lastItem.bagType == 3) {
                lastItem.index = lastItem.getInfo().index;
            }
            GameData.getInstance().getItemArray(lastItem.bagType)[lastItem.index] = lastItem;
            GameManager temp = this;
            if (this.currentScene instanceof BoardSlots) {
                final BoardSlots boardSlots = (BoardSlots)currentScene;
                boardSlots.pending = true;
                boardSlots.popup = new SkillEffect(114, 0, 0);
                for (int j = 0; j < boardSlots.inventory.length; ++j) {
                    boardSlots.inventory[j] = null;
                }
                for (int k = 0; k < boardSlots.equipped.length; ++k) {
                    boardSlots.equipped[k] = null;
                }
                boardSlots.equipped[1] = lastItem;
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Packet order: two items, each followed by its bag type, then one inventory slot to clear.
     */
    public final void onPairUpdate(Packet p) {
        try {
            Item lastItem;
            (lastItem = new Item()).readFrom(p);
            lastItem.bagType = p.reader.stream.readByte();
            if (lastItem.bagType == 2 || lastItem.bagType == 3) {
                lastItem.index = lastItem.getInfo().index;
            }
            GameData.getInstance().getItemArray(lastItem.bagType)[lastItem.index] = lastItem;
            Item lastItem2;
            (lastItem2 = new Item()).readFrom(p);
            lastItem2.bagType = p.reader.stream.readByte();
            if (lastItem2.bagType == 2 || lastItem2.bagType == 3) {
                lastItem2.index = lastItem2.getInfo().index;
            }
            GameData.getInstance().getItemArray(lastItem2.bagType)[lastItem2.index] = lastItem2;
            // This slot index follows both items in the packet, so it must be read after them.
            GameData.getInstance().inventory[p.reader.stream.readShort()] = null;
            GameManager temp = this;
            if (this.currentScene instanceof ItemFusionDialog) {
                final ItemFusionDialog leDialog = (ItemFusionDialog)currentScene;
                leDialog.waiting = true;
                leDialog.pendingTask = new SkillEffect(114, 0, 0);
                for (int j = 0; j < leDialog.itemSlots.length; ++j) {
                    leDialog.itemSlots[j] = null;
                }
                leDialog.itemSlots[0] = lastItem;
                leDialog.itemSlots[1] = lastItem2;
            }
        }
        catch (Exception ex) {}
    }

    public final void onUnitMove(Packet p) {
        try {
            Item lastItem;
            (lastItem = new Item()).readFrom(p);
            // Both shorts are consumed, and their values are not used.
            p.reader.stream.readShort();
            p.reader.stream.readShort();
            GameManager temp = this;
            if (this.currentScene instanceof ItemPreviewDialog) {
                final ItemPreviewDialog itemPreviewDialog = (ItemPreviewDialog)currentScene;
                itemPreviewDialog.waiting = true;
                itemPreviewDialog.pendingTask = new SkillEffect(114, 0, 0);
                for (int j = 0; j < itemPreviewDialog.itemSlots.length; ++j) {
                    itemPreviewDialog.itemSlots[j] = null;
                }
                itemPreviewDialog.itemSlots[1] = lastItem;
            }
        }
        catch (Exception ex) {
            System.out.println(ex);
        }
    }

    public final void onUnitAttack(Packet p) {
        try {
            Item lastItem;
            (lastItem = new Item()).readFrom(p);
            // Both shorts are consumed, and their values are not used.
            p.reader.stream.readShort();
            p.reader.stream.readShort();
            GameManager temp = this;
            if (this.currentScene instanceof FusionPanel) {
                final FusionPanel fusionPanel = (FusionPanel)currentScene;
                fusionPanel.trialActive = true;
                fusionPanel.popup = new SkillEffect(114, 0, 0);
                // the answer's item is the preview (items[1]) when the upgrade or waking worked
                fusionPanel.trialState = lastItem.id == fusionPanel.items[1].id && lastItem.upgradeLevel == fusionPanel.items[1].upgradeLevel ? 2 : 0;
                for (int j = 0; j < fusionPanel.items.length; ++j) {
                    fusionPanel.items[j] = null;
                }
                fusionPanel.items[1] = lastItem;
            }
        }
        catch (Exception ex) {
            System.out.println(ex);
        }
    }

    public final void onUnitHit(Packet p) {
        try {
            Item lastItem;
            (lastItem = new Item()).readFrom(p);
            // The short is consumed, and its value is not used.
            p.reader.stream.readShort();
            GameManager temp = this;
            if (this.currentScene instanceof FusionPanel) {
                final FusionPanel fusionPanel = (FusionPanel)currentScene;
                fusionPanel.trialActive = true;
                fusionPanel.popup = new SkillEffect(114, 0, 0);
                // This comparison uses the panel's previous items[1], so it must run before the
                // loop below clears it. It matches when the new item is in the same column and one
                // row higher. For example, old col 2 row 5 and new col 2 row 4 set mode7 to 2. If
                // items[1] is null the comparison throws, and the panel is left unchanged.
                if (lastItem.col == fusionPanel.items[1].col && lastItem.row == fusionPanel.items[1].row - 1) {
                    fusionPanel.trialState = 2;
                }
                for (int j = 0; j < fusionPanel.items.length; ++j) {
                    fusionPanel.items[j] = null;
                }
                fusionPanel.items[1] = lastItem;
            }
        }
        catch (Exception ex) {}
    }

    public final void onItemUse(Packet p) {
        try {
            Item lastItem;
            (lastItem = new Item()).readFrom(p);
            lastItem.bagType = p.reader.stream.readByte();
            if (lastItem.bagType == 2 || lastItem.bagType == 3) {
                lastItem.index = lastItem.getInfo().index;
            }
            GameData.getInstance().getItemArray(lastItem.bagType)[lastItem.index] = lastItem;
            // Here the cleared-slot list comes after the item, whereas onCardPlaced reads it
            // before. Each handler's read order must follow its own packet layout.
            for (byte b = p.reader.stream.readByte(), b2 = 0; b2 < b; ++b2) {
                GameData.getInstance().inventory[p.reader.stream.readShort()] = null;
            }
            GameManager temp = this;
            if (this.currentScene instanceof ShopPanel2) {
                final ShopPanel2 shopPanel2 = (ShopPanel2)currentScene;
                shopPanel2.timer = 100;
                shopPanel2.effect = new SkillEffect(114, 0, 0);
                for (int j = 0; j < shopPanel2.slots.length; ++j) {
                    shopPanel2.slots[j] = null;
                }
                shopPanel2.slots[0] = lastItem;
                // The item leaves its bag and lives only in slots[0] while the ShopPanel2 is open.
                GameData.getInstance().getItemArray(lastItem.bagType)[lastItem.index] = null;
            }
        }
        catch (Exception ex) {}
    }

    public final void onSkillUpdate(Packet p) {
        try {
            Item lastItem;
            (lastItem = new Item()).readFrom(p);
            lastItem.bagType = p.reader.stream.readByte();
            if (lastItem.bagType == 2 || lastItem.bagType == 3) {
                lastItem.index = lastItem.getInfo().index;
            }
            GameData.getInstance().getItemArray(lastItem.bagType)[lastItem.index] = lastItem;
            for (byte b = p.reader.stream.readByte(), b2 = 0; b2 < b; ++b2) {
                GameData.getInstance().inventory[p.reader.stream.readShort()] = null;
            }
            GameManager temp = this;
            // Only the first matching screen type in this chain is updated. If one of these types
            // extends another, the earlier test takes the packet.
            if (this.currentScene instanceof SlotBoard) {
                final SlotBoard slotBoard = (SlotBoard)currentScene;
                slotBoard.effect = new SkillEffect(114, 0, 0);
                slotBoard.timer = 200;
                slotBoard.pending = true;
                for (int j = 0; j < slotBoard.slots.length; ++j) {
                    slotBoard.slots[j] = null;
                }
                slotBoard.mainSlots[0] = null;
                slotBoard.mainSlots[1] = lastItem;
            }
            else if (this.currentScene instanceof SkillBoard) {
                final SkillBoard skillBoard;
                (skillBoard = (SkillBoard)currentScene).effect = new SkillEffect(114, 0, 0);
                skillBoard.timer = 200;
                skillBoard.pending = true;
                for (int k = 0; k < skillBoard.slots.length; ++k) {
                    skillBoard.slots[k] = null;
                }
                skillBoard.mainSlots[0] = null;
                skillBoard.mainSlots[1] = lastItem;
            }
            else if (this.currentScene instanceof UpgradeBoard) {
                final UpgradeBoard upgradeBoard;
                (upgradeBoard = (UpgradeBoard)currentScene).effect = new SkillEffect(114, 0, 0);
                upgradeBoard.timer = 200;
                upgradeBoard.pending = true;
                for (int l = 0; l < upgradeBoard.slots.length; ++l) {
                    upgradeBoard.slots[l] = null;
                }
                upgradeBoard.mainSlots[0] = null;
                upgradeBoard.mainSlots[1] = lastItem;
            }
            else if (this.currentScene instanceof QuestBoard) {
                final QuestBoard questBoard;
                (questBoard = (QuestBoard)currentScene).effect = new SkillEffect(114, 0, 0);
                questBoard.timer = 200;
                questBoard.pending = true;
                for (int n = 0; n < questBoard.slots.length; ++n) {
                    questBoard.slots[n] = null;
                }
                questBoard.mainSlots[0] = null;
                questBoard.mainSlots[1] = lastItem;
            }
            else if (this.currentScene instanceof CraftMenu) {
                final CraftMenu craftMenu;
                (craftMenu = (CraftMenu)currentScene).progress = new SkillEffect(114, 0, 0);
                craftMenu.cooldown = 200;
                craftMenu.resetPending = true;
                for (int n2 = 0; n2 < craftMenu.materialSlots.length; ++n2) {
                    craftMenu.materialSlots[n2] = null;
                }
                craftMenu.inputSlots[0] = null;
                craftMenu.inputSlots[1] = lastItem;
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Rebuilds enemySlots from the packet. The layout is page and count, then for each entry a
     * timestamp, label, width, height and item.
     */
    public final void onOwnItemsUpdate(Packet p) {
        try {
            // The old length is captured before the array is replaced, so the page check below can
            // tell whether the list changed size. enemySlots must already be non-null here.
            // Otherwise the catch ends the handler before anything is read.
            final int length = getInstance().enemySlots.length;
            final short short1 = p.reader.stream.readShort();
            getInstance().enemySlots = new RequestEntry[p.reader.stream.readShort()];
            for (int n = 0; n < getInstance().enemySlots.length; ++n) {
                getInstance().enemySlots[n] = new RequestEntry();
                getInstance().enemySlots[n].timestamp = p.reader.stream.readLong();
                getInstance().enemySlots[n].label = p.reader.readString();
                getInstance().enemySlots[n].width = p.reader.stream.readInt();
                getInstance().enemySlots[n].height = p.reader.stream.readInt();
                getInstance().enemySlots[n].owner = new Item();
                getInstance().enemySlots[n].owner.readFrom(p);
            }
            for (int n2 = 0; n2 < screenStack.size(); ++n2) {
                if (screenStack.get(n2) instanceof ShopScreen) {
                    final ShopScreen shopScreen = (ShopScreen)screenStack.get(n2);
                    // The packet's page is applied whenever the new list has entries, and also
                    // when the list has just become empty from a nonzero size. If the list was
                    // empty and stays empty, the page is kept. For example, 3 entries to 0 sets
                    // the page, but 0 to 0 does not.
                    if (getInstance().enemySlots.length > 0) {
                        shopScreen.page = short1;
                    }
                    else if (length != getInstance().enemySlots.length) {
                        shopScreen.page = short1;
                    }
                    shopScreen.buildItemList();
                    // Only the first ShopScreen among the widgets is rebuilt.
                    return;
                }
            }
        }
        catch (Exception ex) {}
    }

    public final void onRemoteItemsUpdate(Packet p) {
        try {
            // Unlike onOwnItemsUpdate, these entries carry no label string in the packet. The
            // label is the local display name, so reading a string here would shift every later
            // field.
            getInstance().leftSlots = new RequestEntry[p.reader.stream.readShort()];
            for (int n = 0; n < getInstance().leftSlots.length; ++n) {
                getInstance().leftSlots[n] = new RequestEntry();
                getInstance().leftSlots[n].timestamp = p.reader.stream.readLong();
                getInstance().leftSlots[n].label = GameData.getInstance().displayName;
                getInstance().leftSlots[n].width = p.reader.stream.readInt();
                getInstance().leftSlots[n].height = p.reader.stream.readInt();
                getInstance().leftSlots[n].owner = new Item();
                getInstance().leftSlots[n].owner.readFrom(p);
            }
            for (int n2 = 0; n2 < screenStack.size(); ++n2) {
                if (screenStack.get(n2) instanceof ShopScreen) {
                    ((ShopScreen)screenStack.get(n2)).buildSecondList();
                    // Only the first ShopScreen among the widgets is rebuilt.
                    return;
                }
            }
        }
        catch (Exception ex) {}
    }

    public final void onRefreshView(Packet p) {
        try {
            GameData.setSilver(p.reader.stream.readInt(), false, true);
            for (int n = 0; n < screenStack.size(); ++n) {
                if (screenStack.get(n) instanceof ShopScreen) {
                    final ShopScreen shopScreen = (ShopScreen)screenStack.get(n);
                    // The class-level sendInit runs before the instance refresh, and only the
                    // first ShopScreen is refreshed.
                    ShopScreen.sendInit();
                    shopScreen.refresh();
                    return;
                }
            }
        }
        catch (Exception ex) {}
    }

    public final void onContactsUpdate(Packet p) {
        try {
            // The list is cleared before reading, so a read failure partway leaves only the
            // entries read so far. cardList has no initializer in this class and must be set
            // before this packet arrives.
            getInstance().cardList.clear();
            for (short n = p.reader.stream.readShort(), n2 = 0; n2 < n; ++n2) {
                final SaveEntry entry;
                (entry = new SaveEntry()).readFrom(p);
                getInstance().cardList.add(entry);
            }
            GameManager temp = this;
            if (this.currentScene instanceof MailPanel) {
                ((MailPanel)currentScene).buildList();
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Reads scrolls, silver and gold in that order. Only silver is set with the third argument
     * true.
     */
    public static void reloadAll(final Packet packet) {
        try {
            GameData.setScrolls(packet.reader.stream.readInt(), false, false);
            GameData.setSilver(packet.reader.stream.readInt(), false, true);
            GameData.setGold(packet.reader.stream.readInt(), false, false);
        }
        catch (Exception ex) {
            Log.error(ex);
        }
    }

    /**
     * Same layout as reloadAll, but the third argument is true for gold instead of silver.
     */
    public static void reloadWithFlag(final Packet packet) {
        try {
            GameData.setScrolls(packet.reader.stream.readInt(), false, false);
            GameData.setSilver(packet.reader.stream.readInt(), false, false);
            GameData.setGold(packet.reader.stream.readInt(), false, true);
        }
        catch (Exception ex) {
            Log.error(ex);
        }
    }

    public static void onSilverUpdate(final Packet packet) {
        try {
            // Java evaluates arguments left to right, so the amount int is read before the
            // boolean, matching the packet order. Moving the boolean read into a variable above
            // this line would swap the two reads.
            GameData.setSilver(packet.reader.stream.readInt(), packet.reader.stream.readBoolean(), true);
        }
        catch (Exception ex) {
            Log.error(ex);
        }
    }

    public static void onGoldUpdate(final Packet packet) {
        try {
            // Same left-to-right read order as onSilverUpdate: the int first, then the boolean.
            GameData.setGold(packet.reader.stream.readInt(), packet.reader.stream.readBoolean(), true);
        }
        catch (Exception ex) {
            Log.error(ex);
        }
    }

    public static void onScrollUpdate(final Packet packet) {
        try {
            // Same left-to-right read order as onSilverUpdate: the int first, then the boolean.
            GameData.setScrolls(packet.reader.stream.readInt(), packet.reader.stream.readBoolean(), true);
        }
        catch (Exception ex) {
            Log.error(ex);
        }
    }

    /**
     * The packet carries the new absolute ruby total, not a delta. The difference from the stored
     * value drives the message. With 100 stored, 130 shows "+30" and 80 shows "-50". An equal
     * value shows nothing but is still stored.
     */
    public static void onScoreUpdate(Packet p) {
        try {
            GameData player = GameData.getInstance();
            int score = p.reader.stream.readInt();
            boolean showMessage = p.reader.stream.readBoolean();
            if (score - player.rubies > 0) {
                String msg = GameText.receivedByYouLabel + " "
                        + Log.formatNumber(score - player.rubies) + " " + GameText.timeUnits[1];
                if (GameData.isWorldScreen()) ChannelStore.postMessage(7, GameText.noticeLabel, msg);
                if (showMessage) GameScreen.getInstance().messageLog.addMessage(msg, -1);
                FloatingText.add("+" + (score - player.rubies), GameData.getInstance(), GameData.getInstance().labelY, 10);
            } else if (score - player.rubies < 0) {
                String msg = GameText.youWereDeductedText + " "
                        + Log.formatNumber(-(score - player.rubies)) + " " + GameText.timeUnits[1];
                if (GameData.isWorldScreen()) ChannelStore.postMessage(7, GameText.noticeLabel, msg);
                if (showMessage) GameScreen.getInstance().messageLog.addMessage(msg, -1);
                FloatingText.add(score - player.rubies + "", GameData.getInstance(), GameData.getInstance().labelY, 10);
            }
            // This must stay after the difference is used above, because it replaces the value the
            // difference was taken from.
            player.rubies = score;
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    public static void onPointsGain(Packet p) {
        try {
            int gained = p.reader.stream.readInt();
            GameData player = GameData.getInstance();
            FloatingText.add("+" + gained, player, player.labelY, 6);
        } catch (Exception ex) {
        }
    }

    /**
     * The entity id after the experience total is optional. If reading it throws, the update falls
     * back to the local player from GameData.getInstance(). Floating text and notices appear only
     * when the entity is the local player, but its exp is always overwritten.
     */
    public final void onTimeUpdate(Packet p) {
        try {
            long totalExp = p.reader.stream.readLong();
            GameData entity = GameData.getInstance();
            int entityId = -1;
            try {
                entityId = p.reader.stream.readInt();
                entity = playerById(entityId);
            } catch (Exception ignored) {
            }
            // This is read before exp is overwritten, so the later comparison sees the level from
            // before and after the new total.
            int prevLevel = entity.getLevel();

            if (entity.isLocalPlayer()) {
                if (totalExp - entity.exp > 0L) {
                    // Gains are posted to the world channel only when they exceed 1,000,000.
                    // Losses are posted there whatever their size.
                    if (GameData.isWorldScreen() && totalExp - entity.exp > 1000000L) {
                        ChannelStore.postMessage(7, GameText.noticeLabel,
                                GameText.receivedByYouLabel + " " + Log.formatNumber(totalExp - entity.exp) + " "
                                        + GameText.experienceLabel);
                    }
                    FloatingText.add("+" + (totalExp - entity.exp), entity, entity.labelY, 6);
                } else if (totalExp - entity.exp < 0L) {
                    if (GameData.isWorldScreen()) {
                        ChannelStore.postMessage(7, GameText.noticeLabel,
                                GameText.youWereDeductedText + " " + Log.formatNumber(totalExp - entity.exp) + " "
                                        + GameText.experienceLabel);
                    }
                    FloatingText.add(totalExp - entity.exp + "", entity, entity.labelY, 6);
                }
            }

            entity.exp = totalExp;
            // A level change plays effect 84 and clip 23 and refreshes the view, but only for the
            // local player.
            if (entity.getLevel() != prevLevel && entity.isLocalPlayer()) {
                entity.timedEffects.addElement(new SkillEffect(84, entity.effectX, entity.effectY));
                Sound sound = Sound.getInstance();
                if (!sound.muted) {
                    try {
                        if (sound.clips[23] != null) sound.clips[23].play();
                    } catch (Exception ex) {
                        Log.logError(ex);
                    }
                }
                GameApp.refresh();
            }
            dialogState.refresh();
        } catch (Exception ignored) {
        }
    }

    /**
     * Clears the attachments of the mail with the received id and closes an open mail view.
     */
    public static void resetSlot(Packet p) {
        try {
            GameManager self = getInstance();
            short mailId = p.reader.stream.readShort();
            int matchIndex = -1;
            for (int i = 0; i < self.cardList.size(); i++) {
                SaveEntry entry = (SaveEntry) self.cardList.get(i);
                if (entry.sessionId == mailId) {
                    matchIndex = i;
                    break;
                }
            }
            SaveEntry mail = null;
            mail = matchIndex > -1 ? (SaveEntry) self.cardList.get(matchIndex) : null;
            mail.detail = null;
            mail.gold = 0;
            mail.silver = 0;
            mail.cash = 0;
            mail.points = 0;
            mail.expiry = 0L;

            self = getInstance();
            if (self.currentScene.selected != null && self.currentScene.selected instanceof MailDetail) {
                MailDetail open = (MailDetail) getInstance().currentScene.selected;
                open.close();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Merges identical item stacks within an inventory array, reordering occupied slots.
     */
    private static void mergeStacks(Item[] items) {
        try {
            Vector stacks = new Vector();
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null) stacks.add(items[i]);
                items[i] = null;
            }
            for (int i = 0; i < stacks.size(); i++) {
                Item base = (Item) stacks.get(i);
                if (!base.getInfo().stackable) continue;
                // This walks backwards so removing index j does not shift entries that are still
                // to be checked.
                for (int j = stacks.size() - 1; j > i; j--) {
                    Item other = (Item) stacks.get(j);
                    if (other.id == base.id && other.bagType == base.bagType
                            && other.serial == base.serial) {
                        base.setCount(base.getCount() + other.getCount());
                        stacks.remove(j);
                    }
                }
            }
            short slot = 0;
            while (slot < stacks.size()) {
                items[slot] = (Item) stacks.get(slot);
                // The index is evaluated before slot++ runs, so each item's slot field equals the
                // array index it was placed at.
                items[slot].index = slot++;
            }
        } catch (Exception ignored) {
        }
    }

    public final void onMailSubmit(Packet p) {
        try {
            GameData.getInstance().setSilver(p.reader.stream.readInt(), false, false);
            GameData.getInstance().setGold(p.reader.stream.readInt(), false, true);
            short slot = p.reader.stream.readShort();
            // A negative slot means no inventory item was attached to the mail.
            if (slot >= 0) {
                GameData.getInstance().inventory[slot] = null;
            }

            if (currentScene instanceof BaseWindow) {
                BaseWindow sendWindow = (BaseWindow) currentScene;
                try {
                    String newRecipient = sendWindow.recipientField.getText().trim();
                    // The recipient moves to the front of the history with any earlier copy
                    // removed. Entries past index 10 are dropped, so at most 11 names are kept.
                    // With 12 entries, index 11 is removed.
                    if (newRecipient.length() > 0) {
                        sendWindow.receivers.remove(newRecipient);
                        sendWindow.receivers.insertElementAt(newRecipient, 0);
                        for (int i = sendWindow.receivers.size() - 1; i > 10; i--) {
                            sendWindow.receivers.removeElementAt(i);
                        }
                    }
                } catch (Exception ex) {
                    Log.logError(ex);
                }
                sendWindow.recipientPickerButton.setEnabled(sendWindow.receivers.size() == 0);

                ByteWriter w = null;
                try {
                    w = new ByteWriter();
                    // The list is stored as a short count followed by one string per name, under a
                    // key that includes the player id.
                    w.writeShort(sendWindow.receivers.size());
                    for (int i = 0; i < sendWindow.receivers.size(); i++) {
                        w.writeString(Log.toText((String) sendWindow.receivers.elementAt(i)));
                    }
                    w.saveTo("arr_mail_receiver" + GameData.getInstance().playerId);
                } catch (Exception ex) {
                    Log.logError(ex);
                } finally {
                    if (w != null) {
                        w.close();
                    }
                }

                sendWindow.titleField.setText("");
                sendWindow.recipientField.setText("");
                sendWindow.messageField.setText("");
                sendWindow.amountField.setText("");
                sendWindow.attachedItem = null;
            }

            GameScreen.getInstance().messageLog.addMessage(GameText.mailSentText, -2560);
        } catch (Exception ignored) {
        }
    }

    public final void onInventoryRefresh(Packet p) {
        try {
            if (currentScene instanceof StorageDialog) {
                StorageDialog inv = (StorageDialog) currentScene;
                inv.reset();
            }
            GameData.getInstance().setSilver(p.reader.stream.readInt(), false, true);
            short count = p.reader.stream.readShort();
            // The whole inventory is cleared first, so slots not listed in the packet end up
            // empty. Each received item goes to the index given by its own slot field.
            for (int i = 0; i < GameData.getInstance().inventory.length; i++) {
                GameData.getInstance().inventory[i] = null;
            }
            for (int i = 0; i < count; i++) {
                Item item = new Item();
                item.readFrom(p);
                GameData.getInstance().inventory[item.index] = item;
            }
            GameScreen.getInstance().messageLog.addMessage(GameText.itemsRefreshedText, -2560);
        } catch (Exception ignored) {
        }
    }

    public final void onAuctionList(Packet p) {
        try {
            if (currentScene instanceof StorageDialog) {
                StorageDialog shop = (StorageDialog) currentScene;
                shop.rightStage = 1;
                shop.pendingSilver = p.reader.stream.readInt();
                byte count = p.reader.stream.readByte();
                for (int i = 0; i < count; i++) {
                    shop.rightItems[i] = new Item();
                    shop.rightItems[i].readFrom(p);
                }
                // The deadline starts only once both sides have reached the same stage.
                if (shop.leftStage == shop.rightStage) {
                    shop.deadline = Log.now() + 5999L;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The gifts vector holds the ignore entries shown by SocialScreen.refreshEnemies.
     */
    public final void onIgnoreAdded(Packet p) {
        try {
            SortedLabel record = new SortedLabel();
            record.label = p.reader.readString();
            record.selected = p.reader.stream.readBoolean();
            getInstance().gifts.add(record);
            if (currentScene instanceof SocialScreen) {
                SocialScreen screen = (SocialScreen) currentScene;
                screen.refreshEnemies();
            }
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    public final void onIgnoreRemoved(Packet p) {
        try {
            String recordName = p.reader.readString();
            // Only the first entry whose label matches exactly is removed.
            for (int i = 0; i < getInstance().gifts.size(); i++) {
                SortedLabel record = (SortedLabel) getInstance().gifts.elementAt(i);
                if (record.label.equals(recordName)) {
                    getInstance().gifts.remove(record);
                    break;
                }
            }
            if (currentScene instanceof SocialScreen) {
                SocialScreen screen = (SocialScreen) currentScene;
                screen.refreshEnemies();
            }
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    public final void onIgnoreToggled(Packet p) {
        try {
            String recordName = p.reader.readString();
            for (int i = 0; i < getInstance().gifts.size(); i++) {
                SortedLabel record = (SortedLabel) getInstance().gifts.elementAt(i);
                // The boolean is read from the packet only when a matching label exists, so with
                // no match the rest of the packet is left unread.
                if (record.label.equals(recordName)) {
                    record.selected = p.reader.stream.readBoolean();
                    break;
                }
            }
            if (currentScene instanceof SocialScreen) {
                SocialScreen screen = (SocialScreen) currentScene;
                screen.refreshEnemies();
            }
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    public final void onContactAdded(Packet p) {
        try {
            ListEntry2 contact = new ListEntry2();
            contact.name = p.reader.readString();
            contact.type = p.reader.stream.readByte();
            contact.enabled = p.reader.stream.readBoolean();
            getInstance().friends.add(contact);
            updateUnreadFlag();
            if (currentScene instanceof NameInputDialog) {
                NameInputDialog dlg = (NameInputDialog) currentScene;
                dlg.reset();
                dlg.owner.refresh();
            } else if (currentScene instanceof SocialScreen) {
                SocialScreen screen = (SocialScreen) currentScene;
                screen.refreshTabs();
            }
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    public final void onContactUpdated(Packet p) {
        try {
            String contactName = p.reader.readString();
            for (int i = 0; i < getInstance().friends.size(); i++) {
                ListEntry2 contact = (ListEntry2) getInstance().friends.get(i);
                // Type and enabled are read only when a matching name exists. Otherwise they stay
                // unread in the packet.
                if (contact.name.equals(contactName)) {
                    contact.type = p.reader.stream.readByte();
                    contact.enabled = p.reader.stream.readBoolean();
                    break;
                }
            }
            if (currentScene instanceof NameInputDialog) {
                NameInputDialog dlg = (NameInputDialog) currentScene;
                dlg.reset();
                dlg.owner.refresh();
            } else if (currentScene instanceof SocialScreen) {
                SocialScreen screen = (SocialScreen) currentScene;
                screen.refreshTabs();
            }
            // This runs after the list changes so the flag reflects the updated types.
            updateUnreadFlag();
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    /**
     * Sets the pending-request flag when any contact has type 2.
     */
    public final void updateUnreadFlag() {
        // The flag is recomputed from scratch, and the loop stops at the first contact with type
        // 2.
        hasPendingRequest = false;
        for (int i = 0; i < friends.size(); i++) {
            if (((ListEntry2) friends.get(i)).type == 2) {
                hasPendingRequest = true;
                return;
            }
        }
    }

    public final void onRequestReceived(Packet p) {
        try {
            ListEntry2 contact = new ListEntry2();
            contact.name = p.reader.readString();
            contact.type = p.reader.stream.readByte();
            getInstance().friends.add(contact);
            updateUnreadFlag();
            GameScreen.getInstance().messageLog.addMessage(
                    contact.name + GameText.requestReceivedText, -2560);
            // 2989 accepts (-90), 2990 refuses (-91) the request of lastPacket
            lastPacket = contact.name;
            GameCanvas.getInstance().currentScreen.showConfirm(contact.name + GameText.friendRequestSuffix, GameText.systemTitle, 2989, 2990, this);
            GameManager self = getInstance();
            if (self.currentScene instanceof SocialScreen) {
                SocialScreen screen = (SocialScreen) self.currentScene;
                screen.refreshTabs();
            }
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    /** A party invitation: 2994 joins the inviter's party (40), 2995 refuses it (41). */
    public final void handlePartyInvite(Packet p) {
        try {
            lastPacket = p.reader.readString();
            GameCanvas.getInstance().currentScreen.showConfirm(lastPacket + GameText.partyInviteSuffix, GameText.systemTitle, 2994, 2995, this);
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    /** A player asks to join the leader's party: 2996 takes him in (38), 2997 refuses (39). */
    public final void handlePartyRequest(Packet p) {
        try {
            lastPacket = p.reader.readString();
            GameCanvas.getInstance().currentScreen.showConfirm(lastPacket + GameText.partyRequestSuffix, GameText.systemTitle, 2996, 2997, this);
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    /** A player asks to join the clan: 2985 takes him in (-123/-100), 2986 refuses (-123/-102). */
    public final void handleClanRequest(Packet p) {
        try {
            lastPacket = p.reader.readString();
            GameCanvas.getInstance().currentScreen.showConfirm(lastPacket + GameText.clanJoinRequestSuffix, GameText.systemTitle, 2985, 2986, this);
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    public final void onContactRemoved(Packet p) {
        try {
            String contactName = p.reader.readString();
            for (int i = 0; i < getInstance().friends.size(); i++) {
                ListEntry2 contact = (ListEntry2) getInstance().friends.get(i);
                if (contact.name.equals(contactName)) {
                    getInstance().friends.remove(contact);
                    break;
                }
            }
            GameManager self = getInstance();
            if (self.currentScene instanceof SocialScreen) {
                SocialScreen screen = (SocialScreen) self.currentScene;
                screen.refreshTabs();
            }
            // This comes after removal so a removed type 2 contact no longer keeps the flag set.
            updateUnreadFlag();
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    public final void onMoveStateUpdate(Packet p) {
        try {
            dialogState2.index = p.reader.stream.readByte();
            dialogState2.groupId = p.reader.stream.readByte();
            dialogState2.slot = p.reader.stream.readByte();
            dialogState2.selected = p.reader.stream.readBoolean();
            short changedCount = p.reader.stream.readShort();
            for (int i = 0; i < changedCount; i++) {
                Item updated = new Item();
                updated.readFrom(p);
                // A uid of 0 means the slot was emptied rather than filled.
                if (updated.serial == 0L) {
                    GameData.getInstance().inventory[updated.index] = null;
                } else {
                    GameData.getInstance().inventory[updated.index] = updated;
                }
            }
            GameManager self = getInstance();
            // The spin uses the groupId just received, and only starts when the wheel screen is
            // open.
            if (self.currentScene instanceof WheelGameScreen) {
                WheelGameScreen screen = (WheelGameScreen) self.currentScene;
                screen.startSpin(dialogState2.groupId);
            }
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    /**
     * Uses the given skill, attacking the current target when one is selected.
     */
    public final void changeScene(Skill skill, boolean stationary) {
        // The pending shop action is dropped on every call, including the early returns below.
        pendingAction = null;
        // While the player is animating, the battle menu opens and the attacking flag keeps its
        // previous value.
        if (GameData.getInstance().isAnimating()) {
            GameData.getInstance().openBattleMenu();
            return;
        }
        this.attacking = false;
        // The attacking flag is already cleared at this point, so a casting player is left not
        // attacking.
        if (GameData.getInstance().isCasting()) {
            return;
        }
        // A null skill means a basic attack on the current target. With no target it does nothing.
        if (skill == null) {
            if (target != null) {
                this.attacking = true;
                pendingTarget = skill;
                attackTarget();
                return;
            }
        } else if (skill.isInstant()) {
            GameData.getInstance().activeSkill = null;
            GameData.getInstance().resetState2();
            GameData.getInstance().applySkill(skill, null);
            return;
        } else if (skill.getTemplate().category == 6) {
            showMessage(GameText.blockedMoveText, -1);
            return;
        } else if (target != null) {
            attacking = true;
            pendingTarget = skill;
            // Template 11 also clears the active skill before the attack starts.
            if (skill.templateId == 11) {
                GameData.getInstance().activeSkill = null;
                GameData.getInstance().resetState2();
            }
            attackTarget();
            return;
        } else {
            // A targeted skill with no target only searches for one and does not attack yet.
            findNextTarget(false);
        }
    }

    public static void onStatUpdate(Packet p, GameData entity) {
        try {
            // A null entity means the player id comes first in the packet, followed by the values.
            if (entity == null) {
                GameManager self = getInstance();
                entity = self.findPlayer(p.reader.stream.readInt());
            }
            entity.maxHp = p.reader.stream.readInt();
            entity.curHp = p.reader.stream.readInt();
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    public static void onHpUpdate(Packet p, GameData entity) {
        try {
            // The text offset is 3 when the caller supplies the entity and 0 when it is looked up
            // by id.
            int textOffset = 3;
            if (entity == null) {
                GameManager self = getInstance();
                textOffset = 0;
                entity = self.findPlayer(p.reader.stream.readInt());
            }
            if (entity != null) {
                int newHp = p.reader.stream.readInt();
                // Damage text is shown only when HP drops. With curHp 500 and newHp 420, it shows
                // "80". Healing updates silently.
                if (newHp < entity.curHp)
                    FloatingText.add((entity.curHp - newHp) + "", entity, entity.textY + 28, textOffset);
                entity.curHp = newHp;
                // When HP reaches zero, the packet also carries two shorts for target coordinates
                // and a speech bubble string.
                if (entity.curHp <= 0) {
                    entity.targetX = p.reader.stream.readShort();
                    entity.targetY = p.reader.stream.readShort();
                    entity.setSpeechBubble(p.readString());
                }
            }
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    public static void onChakraUpdate(Packet p, GameData entity) {
        try {
            if (entity == null) {
                GameManager self = getInstance();
                entity = self.findPlayer(p.reader.stream.readInt());
            }
            entity.maxMp = p.reader.stream.readInt();
            entity.curMp = p.reader.stream.readInt();
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    public static void onSpUpdate(Packet p, GameData entity) {
        try {
            if (entity == null) {
                GameManager self = getInstance();
                entity = self.findPlayer(p.reader.stream.readInt());
            }
            if (entity != null) {
                // Only the current chakra is updated here, and the maximum is left as it was.
                entity.curMp = p.reader.stream.readInt();
            }
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

/*
 * Each handler reads its packet fields in a fixed order and logs any exception instead of
 * rethrowing it, so one bad packet never stops the caller.
 */

    /**
     * Reads the character's stats into the open stats screen.
     */
    public static void applyStatUpdate(final Packet packet) {
        try {
            final GameManager gameManager;
            final Stage currentScene = (gameManager = getInstance())
                    .currentScene;
            // The packet is ignored unless the stats screen controller is the current scene. Its
            // bytes are then left unread.
            if (!(currentScene instanceof GameController)) {
                return;
            }
            final GameController controller = (GameController) currentScene;
            final Packet packet2 = packet;
            final GameController controller2 = controller;
            // If a read fails partway, the fields already assigned keep their new values, the
            // later ones keep their old ones, and the labels, dirty flag and notices below are not
            // refreshed.
            try {
                controller2.player.silver = packet2.reader.stream
                        .readInt();
                controller2.player.gold = packet2.reader.stream
                        .readInt();
                controller2.player.vipLevel = packet2.reader.stream
                        .readByte();
                controller2.skillPoints = packet2.reader.stream
                        .readShort();
                final GameController gameController = controller2;
                // A single short is stored in both baseStatPoints and statPoints, so the two start
                // out equal after each update.
                final short short1 = packet2.reader.stream
                        .readShort();
                final short n = short1;
                gameController.baseStatPoints = short1;
                controller2.statPoints = n;
                controller2.toggleBox.checked = packet2.reader.stream
                        .readBoolean();
                controller2.optionSelector
                        .select(packet2.reader.stream.readByte());
                controller2.strength = packet2.reader.stream
                        .readShort();
                controller2.agility = packet2.reader.stream
                        .readShort();
                controller2.vitality = packet2.reader.stream
                        .readShort();
                controller2.intelligence = packet2.reader.stream
                        .readShort();

                // The reads must keep this exact order and width: stats[0] and stats[1] are ints
                // and every later entry is a short. Changing one width shifts every field after
                // it.
                controller2.stats[0] = packet2.reader.stream.readInt();
                controller2.stats[1] = packet2.reader.stream.readInt();
                controller2.stats[2] = packet2.reader.stream
                        .readShort();
                controller2.stats[3] = packet2.reader.stream
                        .readShort();
                controller2.stats[4] = packet2.reader.stream
                        .readShort();
                controller2.stats[5] = packet2.reader.stream
                        .readShort();
                controller2.stats[6] = packet2.reader.stream
                        .readShort();
                controller2.stats[7] = packet2.reader.stream
                        .readShort();
                controller2.stats[8] = packet2.reader.stream
                        .readShort();
                controller2.stats[9] = packet2.reader.stream
                        .readShort();
                controller2.stats[10] = packet2.reader.stream
                        .readShort();
                controller2.stats[11] = packet2.reader.stream
                        .readShort();
                controller2.stats[12] = packet2.reader.stream
                        .readShort();
                controller2.stats[13] = packet2.reader.stream
                        .readShort();
                controller2.stats[14] = packet2.reader.stream
                        .readShort();
                controller2.stats[15] = packet2.reader.stream
                        .readShort();
                controller2.stats[16] = packet2.reader.stream
                        .readShort();

                controller2.extraStats[0] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[1] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[2] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[3] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[4] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[5] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[6] = packet2.reader.stream
                        .readShort();
                // Integer division truncates toward zero, so a raw extraStats[6] of 250 gives
                // speedLevel 2 and anything from 0 to 99 gives 0.
                controller2.player.speedLevel = (short) (controller2.extraStats[6] / 100);
                controller2.extraStats[7] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[8] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[9] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[10] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[11] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[12] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[13] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[14] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[15] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[16] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[17] = packet2.reader.stream
                        .readShort();

                controller2.statLabels[0].setText(String.valueOf(controller2.strength));
                controller2.statLabels[1].setText(String.valueOf(controller2.agility));
                controller2.statLabels[2].setText(String.valueOf(controller2.vitality));
                controller2.statLabels[3].setText(String.valueOf(controller2.intelligence));
                controller2.statLabels[0].value = controller2.strength;
                controller2.statLabels[1].value = controller2.agility;
                controller2.statLabels[2].value = controller2.vitality;
                controller2.statLabels[3].value = controller2.intelligence;


                controller2.dirty = true;
                controller2.refreshNotices(controller2.pendingNotices);
            } catch (Exception ex) {
                final Exception ex3 = ex;
                Log.logError(ex);
            }
        } catch (Exception ex2) {
            final Exception ex4 = ex2;
            Log.logError(ex2);
        }
    }

    /**
     * Builds the character information text and shows it in a popup.
     */
    public static void showPlayerInfo(final Packet packet) {
        try {
            final GameManager gameManager;
            final Stage currentScene;
            // The popup is built only when the current scene is a GameController. Otherwise the
            // packet is left unread.
            if ((currentScene = (gameManager = getInstance())
                    .currentScene) instanceof GameController) {
                final GameController controller = (GameController) currentScene;
                final Packet packet2 = packet;
                final GameController controller2 = controller;
                final long[] array = new long[29];
                try {
                    controller2.player.maxHp = packet2.reader.stream
                            .readInt();
                    controller2.player.curHp = packet2.reader.stream
                            .readInt();
                    controller2.player.maxMp = packet2.reader.stream
                            .readInt();
                    controller2.player.curMp = packet2.reader.stream
                            .readInt();
                    controller2.player.expPercent = packet2.reader.stream
                            .readByte();

                    // The widths here differ from slot to slot: slots 4 and 9 are longs, slots 1,
                    // 5, 6, 7 and 10 are ints, and slots 21 to 28 are bytes. All are widened into
                    // a long array so that one formatter can handle them.
                    array[0] = packet2.reader.stream.readShort();
                    array[1] = packet2.reader.stream.readInt();
                    array[2] = packet2.reader.stream.readShort();
                    array[3] = packet2.reader.stream.readShort();
                    array[4] = packet2.reader.stream.readLong();
                    array[5] = packet2.reader.stream.readInt();
                    array[6] = packet2.reader.stream.readInt();
                    array[7] = packet2.reader.stream.readInt();
                    array[8] = packet2.reader.stream.readShort();
                    array[9] = packet2.reader.stream.readLong();
                    array[10] = packet2.reader.stream.readInt();
                    array[11] = packet2.reader.stream.readShort();
                    array[12] = packet2.reader.stream.readShort();
                    array[13] = packet2.reader.stream.readShort();
                    array[14] = packet2.reader.stream.readShort();
                    array[15] = packet2.reader.stream.readShort();
                    array[16] = packet2.reader.stream.readShort();
                    array[17] = packet2.reader.stream.readShort();
                    array[18] = packet2.reader.stream.readShort();
                    array[19] = packet2.reader.stream.readShort();
                    array[20] = packet2.reader.stream.readShort();
                    array[21] = packet2.reader.stream.readByte();
                    array[22] = packet2.reader.stream.readByte();
                    array[23] = packet2.reader.stream.readByte();
                    array[24] = packet2.reader.stream.readByte();
                    array[25] = packet2.reader.stream.readByte();
                    array[26] = packet2.reader.stream.readByte();
                    array[27] = packet2.reader.stream.readByte();
                    array[28] = packet2.reader.stream.readByte();

                    controller2.player.magicRate = packet2.reader.stream
                            .readByte();
                    controller2.player.dodgeRate = packet2.reader.stream.readByte();
                } catch (Exception ex) {
                }

                // name
                String text = "";
                text = text + GameText.infoLabels[3] + " "
                        + controller2.player.name + "\n";
                // level and EXP
                text = String.valueOf(text) + GameText.levelLabel
                        + controller2.player.getLevel() + GameText.expLabel
                        + controller2.player.expPercent + "\n";
                // element
                text = String.valueOf(text)
                        + (GameText.elementLabel + ": "
                        + GameScreen.getInstance().elements[
                        controller2.player.element].name
                        + " (" + GameScreen.getInstance()
                        .factions[controller2.player.faction].name + ")\n");

                // hp mp
                text = String.valueOf(text) + GameText.hpLabel
                        + controller2.player.curHp + "/"
                        + controller2.player.maxHp + "\n";
                text = String.valueOf(text) + GameText.mpLabel
                        + controller2.player.curMp + "/"
                        + controller2.player.maxMp + "\n";

                if (controller2.player.title != null) {
                    text = String.valueOf(text) + GameText.titleLabel
                            + controller2.player.title.name + "\n";
                    // add rank info
                    String type = GameText.titleRankDefault;
                    // Only levels 5, 4 and 3 have their own rank text. Every other level falls
                    // back to titleRankDefault.
                    if (controller2.player.title.level == 5) {
                        type = GameText.titleRank5;
                    } else if (controller2.player.title.level == 4) {
                        type = GameText.titleRank4;
                    } else if (controller2.player.title.level == 3) {
                        type = GameText.titleRank3;
                    }
                    text = String.valueOf(text) + GameText.titleRankLabel
                            + type + "\n";
                } else {
                    text = String.valueOf(text) + GameText.noTitleLabel
                            + "\n";
                }


                // highest tier the controller reports as reached
                final int[] array2 = {0, 4, 8, 12, 14, 16};
                int n = 0;
                // This scans from the highest tier down and keeps the first one reached. If
                // hasSkillLevel(12) is true and hasSkillLevel(14) is false, n becomes index 3 and
                // then tier 12. If no tier is reached, index 0 gives tier 0.
                for (int i = array2.length - 1; i >= 0; --i) {
                    if (controller2.hasSkillLevel(array2[i])) {
                        n = i;
                        break;
                    }
                }
                // Only tier 0 is below 4, so every other reached tier prints both the upgrade line
                // and the bonus line.
                if ((n = array2[n]) < 4) {
                    text = String.valueOf(text) + GameText.noUpgradeLabel
                            + "\n";
                } else {
                    text = String.valueOf(text) + GameText.upgradeLabel + " "
                            + n + "\n";
                    text = String.valueOf(text) + GameText.upgradeBonusLabel + " "
                            + n + GameText.upgradeBonusSuffix + "\n";
                }
                // The index j selects both the label and array[j], so statNames must not be longer
                // than 29. A longer table throws here, the outer catch logs it, and no popup is
                // shown.
                for (int j = 0; j < GameText.statNames.length; ++j) {
                    if (j == 0) {
                        text = String
                                .valueOf(text)
                                + GameText.statNames[j]
                                + ": +"
                                + Log.formatNumber(array[j])
                                + "%"
                                + "\n";
                    } else if (j == 21) {
                        text = String.valueOf(text) + GameText.statNames[j] + ": "
                                + Log.formatNumber(array[j]) + "/"
                                + controller2.player.healRate + "\n";
                    } else if (j == 22) {
                        text = String.valueOf(text) + GameText.statNames[j] + ": "
                                + Log.formatNumber(array[j]) + "/"
                                + controller2.player.magicRate + "\n";
                    } else if (j == 23) {
                        text = String.valueOf(text) + GameText.statNames[j] + ": "
                                + Log.formatNumber(array[j]) + "/"
                                + controller2.player.mental + "\n";
                    } else if (j == 24) {
                        text = String.valueOf(text) + GameText.statNames[j] + ": "
                                + Log.formatNumber(array[j]) + "/"
                                + controller2.player.attackRate + "\n";
                    } else if (j == 25) {
                        text = String.valueOf(text) + GameText.statNames[j] + ": "
                                + Log.formatNumber(array[j]) + "/"
                                + controller2.player.dodgeRate + "\n";
                    } else if (j == 26) {
                        text = String.valueOf(text) + GameText.statNames[j] + ": "
                                + Log.formatNumber(array[j]) + "/"
                                + controller2.player.critRate + "\n";
                    } else if (j == 27) {
                        text = String.valueOf(text) + GameText.statNames[j] + ": "
                                + Log.formatNumber(array[j]) + "/"
                                + controller2.player.maxRange + "\n";
                    } else {
                        text = String.valueOf(text) + GameText.statNames[j] + ": "
                                + Log.formatNumber(array[j]) + "\n";
                    }
                }



                controller2.popup = GameController.createPopup(text,
                        controller2, 296, 55, 205);
            }
        } catch (Exception ex3) {
            final Exception ex4 = ex3;
            Log.logError(ex3);
        }
    }

    public final void setCooldown(final Packet packet) {
        try {
            Player.getInstance().curMp = packet.reader.stream.readInt();

            // The MP value is applied before the entry lookup, so it takes effect even when no
            // matching entry exists.
            final short short1 = packet.reader.stream.readShort();
            final long long1 = packet.reader.stream.readLong();
            // Only the first entry whose templateId matches is updated. Null entries are skipped.
            for (int i = 0; i < this.activeMonsters.size(); ++i) {
                final Skill skill2;
                if ((skill2 = (Skill) this.activeMonsters
                        .elementAt(i)) != null
                        && skill2.templateId == short1) {
                    // A zero or negative remaining time expires the cooldown right away. Any other
                    // value is added to Log.now() in the same unit.
                    if (long1 <= 0) {

                        skill2.expireTime = Log.now();
                    } else {
                        skill2.expireTime = Log.now() + long1;
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            final Exception ex2 = ex;
            Log.logError(ex);
        }
    }

    public final void onUnitMove2(final Packet packet) {
        try {
            final GameData playerById;
            if ((playerById = this.playerById(packet.reader.stream.readInt())) != null) {
                playerById.curMp = packet.reader.stream.readInt();
                final short short1 = packet.reader.stream.readShort();
                final Skill skill2;
                // The template index comes straight from the packet. An out-of-range id throws,
                // and the outer catch logs it before the portal id is read.
                if ((skill2 = com.tordanor.narutoninjasaga.game.GameData.getInstance().skillTemplates[short1]
                        .copy()).templateId == 11) {
                    playerById.clearPending();
                }
                final Summon monsterById;
                if ((monsterById = this.findPortal(packet.reader.stream.readShort())) != null) {
                    monsterById.owner = playerById;
                }
                // The skill is replayed only for players whose kind differs from the local
                // player's kind. The MP and owner updates above apply to every player found.
                if (playerById.kind != Player.getInstance().kind) {
                    // When targets are queued, only the last one is kept. It becomes both
                    // moveTarget and queuedTarget, and the rest of the queue is dropped.
                    if (playerById.pendingTargets.size() > 0) {
                        final Drop queuedTarget = (Drop) playerById.pendingTargets
                                .lastElement();
                        playerById.moveTarget = queuedTarget;
                        playerById.queuedTarget = queuedTarget;
                        playerById.pendingTargets.clear();
                    } else {
                        playerById.queuedTarget = playerById.moveTarget;
                    }
                    playerById.applySkill(skill2, monsterById);
                }

            }
        } catch (Exception ex) {
            final Exception ex2 = ex;
            Log.logError(ex);
        }
    }

    public final void onUnitUse(final Packet packet) {
        try {
            final GameData playerById;
            if ((playerById = this.playerById(packet.reader.stream.readInt())) != null) {
                playerById.curMp = packet.reader.stream.readInt();
                final Skill skill = GameScreen.getInstance().skillTemplates[packet.reader.stream.readShort()]
                        .copy();

                // The target may be null when its id is unknown. It is passed on as it is.
                final GameData playerById2 = this.playerById(packet.reader.stream.readInt());
                if (playerById.kind != Player.getInstance().kind) {
                    playerById.applySkill(skill, playerById2);
                }
            }
        } catch (Exception ex) {
            final Exception ex2 = ex;
            Log.logError(ex);
        }
    }

    public final void setUnitHp(final Packet packet) {
        try {
            // A portal id that is unknown makes findPortal's result null here. The exception is
            // logged and the update is skipped.
            this.findPortal(packet.reader.stream.readShort()).hp = packet.reader.stream.readInt();
        } catch (Exception ex) {
            final Exception ex2 = ex;
            Log.logError(ex);
        }
    }

    public final void onDamageTaken(final Packet packet) {
        try {
            final Summon unitById = this.findPortal(packet.reader.stream.readShort());
            final int hp = packet.reader.stream.readInt();
            boolean boolean1 = false;
            // The trailing flag is optional. If it is missing, the read fails, the failure is
            // logged, it counts as false, and the damage is still applied.
            try {
                boolean1 = packet.reader.stream.readBoolean();
            } catch (Exception ex) {
                final Exception ex2 = ex;
                Log.logError(ex);
            }
            // The optional flag is read before the null check, so a packet for an unknown unit is
            // still fully consumed.
            if (unitById != null) {
                // An unchanged hp shows an empty floating text, except on tiles of type 8.
                if (hp == unitById.hp) {
                    if (unitById.getTile().type != 8) {
                        FloatingText.add("", unitById, unitById.topY + 10, 2);
                    }

                } else if (boolean1) {
                    // The delta must be taken before hp is overwritten at the line below. Going
                    // from 100 to 70 shows "30" with style 1, or the signed text of 30 with style
                    // 0.
                    FloatingText.add(new StringBuilder().append(unitById.hp - hp).toString(), unitById,
                            unitById.topY + 10, 1);
                } else {
                    FloatingText.add(new StringBuilder().append(Log.formatSigned(unitById.hp - hp)).toString(),
                            unitById, unitById.topY + 10, 0);
                }
                unitById.hp = hp;

                if (unitById.hp == 0) {
                    final Summon summon = unitById;
                    final GameData owner = unitById.owner;
                    final Summon summon2 = summon;
                    summon2.timer = 0;
                    summon2.jumpOffset = 0;
                    summon.fallOffset = 0;
                    summon2.mode = 5;
                    summon2.startX = summon2.x;
                    // knock the summon back along the attacker's facing
                    byte direction = 0;
                    if (owner == null) {
                        direction = 3;
                    } else {
                        // The knocked-back unit's direction is mapped from the owner's direction:
                        // 1 becomes 0, 0 becomes 1, 2 becomes 3 and 3 becomes 2. Only 0 and 1 move
                        // along y and add a -4 jump offset. Any other owner direction keeps the
                        // unit's own direction, and a null owner always gives 3.
                        switch (owner.direction) {
                            case 1: {
                                summon2.nextX = summon2.x;
                                summon2.nextY = (short) (summon2.y - summon2.stepSize);
                                summon2.facingLeft = (summon2.x < owner.x);
                                summon2.jumpOffset = -4;
                                direction = 0;
                                break;
                            }
                            case 0: {
                                summon2.nextX = summon2.x;
                                summon2.nextY = (short) (summon2.y + summon2.stepSize);
                                summon2.facingLeft = (summon2.x < owner.x);
                                summon2.jumpOffset = -4;
                                direction = 1;
                                break;
                            }
                            case 2: {
                                summon2.nextX = (short) (summon2.x + summon2.stepSize);
                                summon2.nextY = summon2.y;
                                direction = 3;
                                break;
                            }
                            case 3: {
                                summon2.nextX = (short) (summon2.x - summon2.stepSize);
                                summon2.nextY = summon2.y;
                                direction = 2;
                                break;
                            }
                            default: {
                                direction = summon2.direction;
                                break;
                            }
                        }
                    }
                    summon2.direction = direction;
                    // The death sound is only considered while the unit overlaps the current view
                    // rectangle.
                    if (Log.intersects(summon2.left(), summon2.top(), summon2.right(), summon2.y,
                            GameScreen.getInstance().viewLeft, GameScreen.getInstance().viewTop,
                            com.tordanor.narutoninjasaga.game.GameData.getInstance().viewRight,
                            com.tordanor.narutoninjasaga.game.GameData.getInstance().viewBottom)) {
                        final Sound sound;
                        if (!(sound = Sound.getInstance()).muted) {
                            try {
                                if (sound.clips[27] != null) {
                                    sound.clips[27].play();
                                }
                            } catch (Exception ex3) {
                                final Exception ex4 = ex3;
                                Log.logError(ex3);
                            }
                        }
                    }
                    // The effect is queued, and timer set to 30, only when the unit has already
                    // arrived at this point. Otherwise timer stays at the 0 set above.
                    if (summon2.isArrived()) {
                        getInstance().animationQueue.add(
                                new SkillEffect(190, summon2.x, summon2.y, 1));
                        summon2.timer = 30;
                    }
                }

            }
        } catch (Exception ex) {
            final Exception ex2 = ex;
            Log.logError(ex);
        }
    }

    public final void addUnitEffect(final Packet packet) {
        try {
            final Summon unitById = this.findPortal(packet.reader.stream.readShort());
            final com.tordanor.narutoninjasaga.ui.MovingSprite effect;
            (effect = new com.tordanor.narutoninjasaga.ui.MovingSprite()).reserved = packet.reader.stream
                    .readInt();
            effect.id = effect.kind = packet.reader.stream.readShort();
            final short short1 = packet.reader.stream.readShort();
            // The start position and the current position come from the same read, so the sprite
            // begins at its start point.
            effect.startX = short1;
            effect.x = short1;
            final short short2 = packet.reader.stream.readShort();
            effect.startY = short2;
            effect.y = short2;
            effect.item = new com.tordanor.narutoninjasaga.ui.Item();
            effect.item.readFrom(packet);
            // The sprite and its item are fully read before this point, so an unknown unit id only
            // fails at this line, after the whole packet has been consumed.
            unitById.pendingSprites.addElement(effect);
        } catch (Exception ex) {
            final Exception ex2 = ex;
            Log.logError(ex);
        }
    }

    public final void onUnitSpawn(final Packet packet) {
        try {
            final Summon monsterById = this.findPortal(packet.reader.stream.readShort());

            // The queue and path are reset before the new fields are read, so a read failure after
            // this line leaves the unit reset but holding stale stats.
            monsterById.queue.clear();
            monsterById.resetPath(monsterById.destX, monsterById.destY);
            monsterById.spawned = true;

            monsterById.templateId = packet.reader.stream.readShort();
            monsterById.stance = packet.reader.stream.readByte();
            monsterById.hp = packet.reader.stream.readInt();
            monsterById.mp = packet.reader.stream.readInt();
            monsterById.maxMp = packet.reader.stream.readInt();
            monsterById.hitFrame = packet.reader.stream.readByte();
            monsterById.mode = packet.reader.stream.readByte();
            // Only mode 0 sets a frame count and spawns an effect at the unit's center.
            if (monsterById.mode == 0) {
                monsterById.frameCount = 14;
                getInstance().effects2.addElement(new AnimatedEffect(
                        143, monsterById.x, monsterById.centerY()));
            }
        } catch (Exception ex) {
            final Exception ex2 = ex;
            Log.logError(ex);
        }
    }

    public final void updateUnitState(final Packet packet) {
        try {
            final Summon currentMob;
            (currentMob = this.findPortal(packet.reader.stream.readShort())).hp = packet.reader.stream
                    .readInt();
            currentMob.mp = packet.reader.stream.readInt();
            currentMob.maxMp = packet.reader.stream.readInt();
            currentMob.hitFrame = packet.reader.stream.readByte();
            currentMob.mode = packet.reader.stream.readByte();
        } catch (Exception ex) {
            final Exception ex2 = ex;
            Log.logError(ex);
        }
    }

    public final void setUnitTarget(final Packet packet) {
        try {
            final Summon monsterById = this.findPortal(packet.reader.stream.readShort());
            final GameData playerById;
            // The unit id is always read first, but the unit is only retargeted when the player id
            // resolves. An unknown unit with a known player throws, and the exception is logged.
            if ((playerById = this.playerById(packet.reader.stream.readInt())) != null) {
                monsterById.setTarget(playerById);
            }
        } catch (Exception ex) {
            final Exception ex2 = ex;
            Log.logError(ex);
        }
    }

    public final void applyItemEffects(final Packet packet) {
        try {
            final GameData playerById;
            if ((playerById = this.playerById(packet.reader.stream.readInt())) != null) {
                final Summon monsterById = this.findPortal(packet.reader.stream.readShort());
                // Each buff of the player that has an effect is applied to the unit, even when the
                // unit lookup returned null.
                for (int i = 0; i < playerById.buffs.size(); ++i) {
                    final Buff activeBuff;
                    if ((activeBuff = (Buff) playerById.buffs
                            .get(i)).effect != null) {
                        activeBuff.effect.applyTo(monsterById);
                    }
                }
            }
        } catch (Exception ex) {
            final Exception ex2 = ex;
            Log.logError(ex);
        }
    }

  public final void linkSkills(Packet packet) {
    try {
      GameData playerById1 = this.playerById(packet.reader.input.readInt());
      GameData playerById2 = this.playerById(packet.reader.input.readInt());
      // Both players must be known. Every buff of the first player that has an effect is applied
      // to the second.
      if (playerById1 == null || playerById2 == null) {
        return;
      }
      for (int key = 0; key < playerById1.buffs.size(); ++key) {
        Buff mSkill;
        if ((mSkill = (Buff) playerById1.buffs.get(key)).effect != null) {
          mSkill.effect.applyTo(playerById2);
        }
      }
    } catch (Exception exception) {
      Log.error(exception);
    }
  }

  public final void mergeSlots(Packet packet) {
    try {
      Summon summon1 = this.findPortal(packet.reader.input.readShort());
      Summon summon2 = this.findPortal(packet.reader.input.readShort());
      // A missing summon raises an exception that is caught and logged here.
      summon1.merge(summon2);
    } catch (Exception exception) {
      Log.error(exception);
    }
  }

  public final void updateHp(Packet packet) {
    try {
      GameData player;
      if ((player = this.playerById(packet.reader.input.readInt())) == null) return;
      // The server sends mp before hp, so y is mp and x is hp. The read order must match the
      // packet layout.
      int y = packet.reader.input.readInt();
      int x = packet.reader.input.readInt();
      boolean flag = packet.reader.input.readBoolean();
      
      // A heal shows nothing, unchanged hp shows an empty style-5 text, and damage shows the loss
      // in style 4 or 3 depending on the flag.
      if (x <= player.hp) {
        if (x == player.hp) {
          FloatingText.show("", player, player.bodyHeight + 10, 5);
        } else
          if (flag) {
            FloatingText.show(new StringBuilder().append(player.hp - x).toString(), player, player.bodyHeight + 10, 4);
          } else {
            FloatingText.show(new StringBuilder().append(player.hp - x).toString(), player, player.bodyHeight + 10, 3);
          }
      }
      
      // MP loss is shown only when it is at least 1000. With mp 5000 and a new value of 3500, the
      // text is "-1500". The clamp to 0 applies only inside this branch, so a smaller drop stores
      // y unchanged.
      if (y <= player.mp - 1000) {
        if (y < 0) {
          y = 0;
        }
        FloatingText.show(new StringBuilder().append(y - player.mp).toString(), player, player.bodyHeight + 10, 13);
      }
      
      player.hp = x;
      player.mp = y;
      if (player.hp > 0) {
        player.refreshHp();
        return;
      }
      player.hp = 0;
      // The death position and death info are present only when hp has dropped to 0 or below, so
      // these reads must stay inside this branch.
      player.deathX = packet.reader.input.readShort();
      player.deathY = packet.reader.input.readShort();
      player.onKilled(packet.readString());
    } catch (Exception exception) {
      Log.error(exception);
    }
  }
  
  public static void sendUseItem(Item item) {
    try {
      Packet packet;
      (packet = new Packet((byte) 116)).write(item.index);
      packet.send();
    } catch (Exception exception) {
      Log.error(exception);
    }
  }
  
  private Item pickHealItem(boolean forceHigh) {
    Item selected = (Item) null;
    
    int maxLevel;
    try {
      int i;
      Vector v = new Vector();
      for (i = 0; i < GameData.getInstance().bag.length; ++i) {
        if (GameData.getInstance().bag[i] != null) {
          // On map 45 only item 659 counts as a heal item. Elsewhere any item of template type 22
          // counts.
          if (this.mapId == 45) {
            if (GameData.getInstance().bag[i].id == 659) {
              v.add((Item) GameData.getInstance().bag[i]);
            }
          } else if (GameData.getInstance().bag[i].getTemplate().type == 22) {
            v.add((Item) GameData.getInstance().bag[i]);
          }
        }
      }

      Collections.sort(v, Item.COMPARATOR);
      if (!forceHigh) {
        // Options 0..6 cap the item level at 60, 55, 50, 40, 30, 20 or 10. Any other value,
        // including negative, keeps the 60 cap. Option 3 with a level 45 player allows only items
        // of level 40 or lower.
        maxLevel = 60;
        if (OptionsScreen.getInstance().getHpPotionOption() >= 0) {
          switch (OptionsScreen.getInstance().getHpPotionOption()) {
            case 0:
              maxLevel = 60;
              break;
            case 1:
              maxLevel = 55;
              break;
            case 2:
              maxLevel = 50;
              break;
            case 3:
              maxLevel = 40;
              break;
            case 4:
              maxLevel = 30;
              break;
            case 5:
              maxLevel = 20;
              break;
            case 6:
              maxLevel = 10;
              break;
          }
        }

        // The scan runs from the end of the sorted list and keeps overwriting, so the last match
        // written is the earliest qualifying item in COMPARATOR order. Reversing the loop would
        // pick the opposite end.
        for (i = v.size() - 1; i >= 0; --i) {
          Item item;
          if ((item = (Item) v.elementAt(i)).getTemplate().requiredLevel <= GameData.getInstance().getLevel()
              && item.getTemplate().requiredLevel <= maxLevel) {
            selected = item;
          }
        }
      } else {
        // Here the level cap from the options is ignored. The message appears only when candidates
        // exist but every one is above the player's level.
        boolean flag = true;
        for (i = v.size() - 1; i >= 0; --i) {
          Item item2;
          if ((item2 = (Item) v.elementAt(i)).getTemplate().requiredLevel <= GameData.getInstance().getLevel()) {
            selected = item2;
            flag = false;
          }
        }

        if (v.size() > 0 && flag) {
          showMessage(GameText.noUsableItemMessage, -1);
        }
      }
    } catch (Exception e) {
    }

    return selected;
  }
  
  public static int countSpecialItems() {
    int countA = 0;
    int countB = 0;
    for (int i = 0; i < GameData.getInstance().bag.length; i++)
      if (GameData.getInstance().bag[i] != null) {
        if (GameData.getInstance().bag[i].id == 176) {
          countA += GameData.getInstance().bag[i].getQuantity();
        }
        if ((GameData.getInstance().bag[i].id == 160) && (!GameData.getInstance().bag[i].locked)) {
          countB += GameData.getInstance().bag[i].getQuantity();
        }
      }
    // Bit 1 is set when at least 2 of item 176 are held across all stacks. Bit 2 is set when
    // moveCount is at least 5 and an unlocked item 160 has quantity. For example, 3 of item 176,
    // moveCount 6 and one unlocked 160 give 3.
    int result = 0;
    if (countA >= 2) result++;
    if (GameData.getInstance().moveCount >= 5 && countB > 0) {
      result += 2;
    }
    return result;
  }

  public static int findFirstKindTwentyTwoId() {
    short id = -1;
    try {
      Vector list = new Vector();
      for (int i = 0; i < GameData.getInstance().bag.length; i++) {
        if ((GameData.getInstance().bag[i] != null) && (GameData.getInstance().bag[i].getTemplate().type == 22)) {
          list.add((Item) GameData.getInstance().bag[i]);
        }
      }
      Collections.sort(list, Item.COMPARATOR);
      // With an empty bag the result is -1. Otherwise the first sorted item's id is kept even when
      // no item is usable at the current level, and the loop below replaces it with the earliest
      // usable one.
      if (list.size() > 0) {
        id = ((Item) list.firstElement()).getTemplate().id;
      }
      for (int i = list.size() - 1; i >= 0; i--) {
        Item item;
        if ((item = (Item) list.elementAt(i)).getTemplate().requiredLevel <= GameData.getInstance().getLevel()) {
          id = item.getTemplate().id;
        }
      }
    } catch (Exception e) {
    }
    return id;
  }


  private Item pickElixirItem(boolean forceHigh) {
    Item selected = (Item) null;
    int maxLevel;
    try {
      int i;
      Vector v = new Vector();
      for (i = 0; i < GameData.getInstance().bag.length; ++i) {
        if (GameData.getInstance().bag[i] == null || GameData.getInstance().bag[i].getTemplate().type != 23)
          continue;
        v.add((Item) GameData.getInstance().bag[i]);
      }

      Collections.sort(v, Item.COMPARATOR);
      if (!forceHigh) {
        maxLevel = 60;
        if (OptionsScreen.getInstance().getMpPotionOption() >= 0) {
          switch (OptionsScreen.getInstance().getMpPotionOption()) {
            case 0:
              maxLevel = 60;
              break;
            case 1:
              maxLevel = 55;
              break;
            case 2:
              maxLevel = 50;
              break;
            case 3:
              maxLevel = 40;
              break;
            case 4:
              maxLevel = 30;
              break;
            case 5:
              maxLevel = 20;
              break;
            case 6:
              maxLevel = 10;
              break;
          }
        }

        for (i = v.size() - 1; i >= 0; --i) {
          Item item;
          if ((item = (Item) v.elementAt(i)).getTemplate().requiredLevel <= GameData.getInstance().getLevel()
              && item.getTemplate().requiredLevel <= maxLevel) {
            selected = item;
          }
        }
      } else {
        boolean flag = true;
        for (i = v.size() - 1; i >= 0; --i) {
          Item item2;
          if ((item2 = (Item) v.elementAt(i)).getTemplate().requiredLevel <= GameData.getInstance().getLevel()) {
            selected = item2;
            flag = false;
          }
        }

        if (v.size() > 0 && flag) {
          showMessage(GameText.noUsableItemMessage, -1);
        }
      }
    } catch (Exception e) {
    }

    return selected;
  }

  public static int findFirstKindTwentyThreeId() {
    short id = -1;
    try {
      Vector list = new Vector();
      for (int i = 0; i < GameData.getInstance().bag.length; i++) {
        if ((GameData.getInstance().bag[i] != null) && (GameData.getInstance().bag[i].getTemplate().type == 23)) {
          list.add((Item) GameData.getInstance().bag[i]);
        }
      }
      Collections.sort(list, Item.COMPARATOR);
      // Same rule as findFirstKindTwentyTwoId: -1 when none exist, otherwise the first sorted id
      // unless a usable item comes earlier.
      if (list.size() > 0) {
        id = ((Item) list.firstElement()).getTemplate().id;
      }
      for (int i = list.size() - 1; i >= 0; i--) {
        Item item;
        if ((item = (Item) list.elementAt(i)).getTemplate().requiredLevel <= GameData.getInstance().getLevel()) {
          id = item.getTemplate().id;
        }
      }
    } catch (Exception e) {
    }
    return id;
  }

  
  public final void useHealItem(boolean amp) {
    if (GameData.getInstance().isDead()) {
      // The return is unconditional: a dead player never uses a heal item, and revive is requested
      // only when amp is set.
      if (amp) GameData.getInstance().requestRevive(); return;
    }

    Item husband;
    if (cooldownA > 0) {
      return;
    }
    
    // Use is blocked while a buff of type 6 is active. The cooldown is set before sending, so
    // repeated calls wait for it to run out or for the buff packet to clear it.
    if (!GameData.getInstance().isDead() && !GameData.getInstance().hasBuffType(6) && (husband = pickHealItem(amp)) != null) {
      cooldownA = 50;
      sendUseItem(husband);
      
      if (GameData.getInstance().hp < GameData.getInstance().maxHp) {
        // The sound depends on local hp before the server answers.
        Sound.getInstance().playPotion();
      }
    }
  }

  public final void useSkillItem() {
    if (cooldownD > 0) return;
    if (GameData.getInstance().isDead()) return;
    GameData play = GameData.getInstance();

    boolean hasSkill = false;
    for (int f = 0, n = play.buffs.size(); f < n; f++) {
      if (((Buff) play.buffs.elementAt(f)).type == 47) { hasSkill = true; break; }
    }
    if (hasSkill) return;

    // Auto-use is off when settings[6] is -1. Buff 47 being active also blocks it.
    if (OptionsScreen.getInstance().settings[6] == -1) return;

    Vector tmp = new Vector();
    for (int j = 0; j < GameData.getInstance().bag.length; j++) {
      Item use;
      if (GameData.getInstance().bag[j] != null
          && ((use = GameData.getInstance().bag[j]).id == 265 || use.id == 285)) {
        tmp.add((Item) GameData.getInstance().bag[j]);
      }
    }

    Collections.sort(tmp, Item.COMPARATOR);
    // The forward scan returns on the first usable item, which gives the same choice as the
    // reversed scans in the pick methods.
    for (int j = 0; j < tmp.size(); j++) {
      Item f2 = (Item) tmp.elementAt(j);
      if (f2.getTemplate().requiredLevel <= GameData.getInstance().getLevel()) {
        cooldownD = 50;
        sendUseItem(f2);
        return;
      }
    }

  }

  public final void useElixirItem(boolean amp) {
    if (GameData.getInstance().isDead()) {
      // The return is unconditional, as in useHealItem: while dead, only a revive request can
      // happen.
      if (amp) GameData.getInstance().requestRevive(); return;
    }
    Item elixir;
    if (cooldownB > 0) {
      return;
    }
    if (!GameData.getInstance().isDead() && !GameData.getInstance().hasBuffType(7)
        && (elixir = pickElixirItem(amp)) != null) {
      cooldownB = 50;
      sendUseItem(elixir);
      if (GameData.getInstance().mp < GameData.getInstance().maxMp) {
        Sound.getInstance().playPotion();
      }
    }
  }

  public final void replaceItemInSlot(Packet packet) {
    try {
      GameData playerById = this.playerById(packet.reader.input.readInt());
      if (playerById == null) return;
      short j;
      // An out-of-range template index throws, and the whole packet is then dropped and logged.
      BuffTemplate item = GameCanvas.getInstance().buffTemplates[j = packet.reader.input.readShort()];
          
      // Remove the existing buff with the same effect type
      for (int l = 0; l < playerById.buffs.size(); ++l) {
        // Only the first buff with the same effect type is replaced, so a player keeps at most one
        // new buff per effect type from this path.
        if (((Buff) playerById.buffs.elementAt(l)).getTemplate().effectType != item.effectType) continue;
        playerById.buffs.remove(l);
        break;
      }

      Buff mSkill = new Buff(j, packet.reader.input.readInt(), packet.reader.input.readLong(),
          packet.reader.input.readInt(), playerById);
      playerById.a(mSkill);
      // When a buff of effect type 6 or 7 arrives, the matching potion cooldown is cleared. Type 0
      // resets autoTimer.
      if (mSkill.getTemplate().effectType == 6) {
        cooldownA = 0;
      }
      if (mSkill.getTemplate().effectType == 7) {
        cooldownB = 0;
      }
      if (mSkill.getTemplate().effectType == 0) {
        autoTimer = 0;
      }
      if (mSkill.id == 59) {
        // Each arrival of buff 59 lowers moveSpeed by another 20.
        playerById.moveSpeed -= 20;
      }
    } catch (Exception exception) {
      Log.error(exception);
    }
  }
  public final void removeItemBySlot(Packet packet) {
    try {
      GameData playerById = this.playerById(packet.reader.input.readInt());
      if (playerById == null) {
        return;
      }
      short short1 = packet.reader.input.readShort();
      for (int short2 = 0; short2 < playerById.buffs.size(); ++short2) {
        // Only the first buff with this id is removed. An unknown id is ignored.
        if (((Buff) playerById.buffs.elementAt(short2)).type != short1) {
          continue;
        }
        playerById.buffs.remove(short2);
        return;
      }
      return;
    } catch (Exception exception) {
      Log.error(exception);
    }
  }
  public final void addItemToBag(Packet packet) {
    try {
      Summon monster = this.findPortal(packet.reader.input.readShort());
      short j = packet.reader.input.readShort();
      BuffTemplate item = GameCanvas.getInstance().buffTemplates[j];
      for (int l = 0; l < monster.buffs.size(); ++l) {
        if (((Buff) monster.buffs.elementAt(l)).getTemplate().effectType != item.effectType) continue;
        monster.buffs.remove(l);
        break;
      }
      Buff mSkill = new Buff(
          j, packet.reader.input.readInt(),
          packet.reader.input.readLong(), packet.reader.input.readInt(),
          monster);
      monster.buffs.add(mSkill);
      return;
    } catch (Exception exception) {
      Log.error(exception);
      return;
    }
  }
  public final void applyHeroSkills(Packet packet) {
    try {
      Summon monster = this.findPortal(packet.reader.input.readShort());
      if (getInstance().selected == null) {
        return;
      }
      if (getInstance().selected instanceof StatInfoPanel) {
        StatInfoPanel mUpgradesScreen = (StatInfoPanel) getInstance().selected;
        // The number of shorts read equals stats.length. When no StatInfoPanel is open, the rest
        // of the packet is left unread.
        for (int n = 0; n < mUpgradesScreen.stats.length; ++n) {
          mUpgradesScreen.stats[n] = packet.reader.input.readShort();
        }
        mUpgradesScreen.buildLines(monster);
      }
      return;
    } catch (Exception exception) {
      Log.error(exception);
      return;
    }
  }
  
  public final void setSceneFlag(Packet packet) {
    try {
      Summon monster;
      (monster = this.findPortal(packet.reader.input.readShort())).state = 4;
    } catch (Exception exception) {
      Log.error(exception);
    }
  }
  
  public final Vector buildMessages(String[] array) {
    Vector vector = new Vector();
    int n = 0;
    for (int i = 0; i < array.length; i++) {
      String[] array2;
      if ((array2 = array[i].split("@")).length == 1) {
        String s = array[i].replaceAll("#", GameData.getInstance().name).replaceAll("\\$", GameCanvas.getInstance().classTemplates[GameData.getInstance().classId].name).replaceAll("\\*", GameText.starWords[GameData.getInstance().gender]).replaceAll("\\&", GameText.ampersandWords[GameData.getInstance().gender]).replaceAll("\\^", GameText.caretWords[GameData.getInstance().gender])
            .replaceAll("\\%", GameText.percentWords[GameData.getInstance().gender]).replaceAll("\\~", GameText.tildeWords[GameData.getInstance().gender])
            .replaceAll("\\_", GameText.underscoreWords[n]);
        // A line without "@" uses the player's own buff icons. Text after a second "@" is dropped.
        vector.addElement(new DialogPage(GameData.getInstance().drawBuffs, s, (byte) 1));
      } else {
        array2[1] = array2[1].replaceAll("#", GameData.getInstance().name).replaceAll("\\$", GameCanvas.getInstance().classTemplates[GameData.getInstance().classId].name).replaceAll("\\*", GameText.starWords[GameData.getInstance().gender]).replaceAll("\\&", GameText.ampersandWords[GameData.getInstance().gender]).replaceAll("\\^", GameText.caretWords[GameData.getInstance().gender])
            .replaceAll("\\%", GameText.percentWords[GameData.getInstance().gender]).replaceAll("\\~", GameText.tildeWords[GameData.getInstance().gender])
            .replaceAll("\\_", GameText.underscoreWords[n]);
        int k = -1;
        // A "%" prefix selects the speaker by classId. A class outside 1..5 leaves k at -1. Any
        // other prefix must be a number, or parseInt throws.
        if (array2[0].equals("%")) {
          switch (GameData.getInstance().classId) {
          case 1:
            k = 4;
            n = 1;
            break;
          case 2:
            k = 7;
            n = 1;
            break;
          case 3:
            k = 6;
            n = 0;
            break;
          case 4:
            k = 8;
            n = 1;
            break;
          case 5:
            k = 5;
            n = 1;
            break;
          }
        } else {
          k = Integer.parseInt(array2[0]);
        }
        Monster monster = this.findExit(k);
        vector.addElement(new DialogPage(monster.getTemplate().icons[0], array2[1]));
      }
    }
    return vector;
  }
  /**
   * An NPC's reply to talk (54) and to a row of its menu (53): i8 kind, then for 0 its menu
   * (s16 code, str title, i8 n x str row), for 1 a dialogue (s16 mode, str lines "tpl@text"
   * joined by "\\n"), otherwise a text alone (showTextMessage).
   */
  public final void showNpcReply(Packet packet) throws IOException {
    switch (packet.readByte()) {
    case 0: {
      int code = packet.readShort();
      String title = packet.readString();
      String[] rows = new String[packet.readByte()];
      for (int i = 0; i < rows.length; i++) {
        rows[i] = packet.readString();
      }
      this.showScreen(new ChoiceMenu(this, title, rows, code));
      break;
    }
    case 1: {
      int mode = packet.readShort();
      this.showScreen(new ScrollTextDialog(this, this.buildMessages(Log.split(packet.readString(), "\\n")), mode));
      break;
    }
    default:
      showTextMessage(packet);
    }
  }

  public final void showTextMessage(Packet packet) {
    try {
      String text = packet.reader.readString();
      // Failures are ignored without logging.
      this.showScreen(new ScrollTextDialog(this, this.buildMessages(Log.split(text, "\\n")), -10));
    } catch (Exception exception) {
    }
  }
  public static void clearItemSlots(Packet packet) {
    try {
      GameManager mGameScreen;
      Stage screen;
      // Any open inventory view is closed before slots are cleared so it does not show removed
      // items.
      if ((screen = (mGameScreen = getInstance()).currentScene) instanceof InventoryWindow) {
        ((InventoryWindow) screen).close();
      } else if (screen instanceof StorageDialog) {
        ((StorageDialog) screen).close();
      }
      // The count is a signed byte, so a negative value clears nothing. Each short is a bag index.
      for (int i = packet.reader.input.readByte(), j = 0; j < i; ++j) {
        GameData.getInstance().bag[packet.reader.input.readShort()] = null;
      }
      return;
    } catch (Exception exception) {
      Log.error(exception);
      return;
    }
  }
  public final void resetBattleState(Packet packet) {
    try {
      GameData playerById;
      if ((playerById = this.playerById(packet.reader.input.readInt())) != null) {
        playerById.actionState = -1;
        // mode returns to 1000 for any player id found, not only the local player.
        this.eventBudget = 1000;
        if (playerById.isMe()) {
          for (int i = getInstance().screenStack.size() - 1; i >= 0; --i) {
            Stage mElement;
            if ((mElement = (Stage) getInstance().screenStack.get(i)) instanceof ProgressScreen) {
              ProgressScreen mRoll;
              (mRoll = (ProgressScreen) mElement).close();
              if (mRoll.type == 4 && mRoll.content instanceof WheelGameScreen) {
                WheelGameScreen mHighLowGameScreen = (WheelGameScreen) mRoll.content;
                // The mini-game flag is cleared before finish(), and the wheel content is then
                // shown again as a dialog.
                GameCanvas.getInstance().inMiniGame = false;
                mHighLowGameScreen.finish();
                this.showScreen(mRoll.content);
              }
            }
          }
          getInstance().closeAll();
          GameCanvas.getInstance().inMiniGame = false;
        }
      }
    } catch (Exception exception) {
      Log.error(exception);
    }
  }
  public final void removeSkillFromList(Packet packet) {
    try {
      Summon monster = this.findPortal(packet.reader.input.readShort());
      int n = packet.reader.input.readShort();
      for (int i = 0; i < monster.buffs.size(); ++i) {
        // Only the first buff with this id is removed. An unknown id leaves the list unchanged.
        if (((Buff) monster.buffs.elementAt(i)).type == n) {
          monster.buffs.remove(i);
          return;
        }
      }
      return;
    } catch (Exception exception) {
      Log.error(exception);
    }
  }
  public final void syncDialogTimers(Packet packet) {
    try {
      GameData playerById;
      if ((playerById = this.playerById(packet.reader.input.readInt())) != null) {
        // Max and current values are set equal, giving full hp and mp on revive.
        playerById.maxHp = playerById.hp = packet.reader.input.readInt();
        playerById.maxMp = playerById.mp = packet.reader.input.readInt();
        playerById.enterReviveState();
        GameManager mGameScreen; Stage mElement;
        if ((mElement = (mGameScreen = getInstance()).currentScene) instanceof MenuScreen) {
          ((MenuScreen) mElement).close();
        }
      }
      return;
    } catch (Exception exception) {
      Log.error(exception);
      return;
    }
  }

/*
 * Handlers for incoming server messages (chat, party, challenges, battle and
 * world updates) and helper commands that send text to the server.
 */

    /**
     * Reads the player's equipment slots into skillSlots, then clears summonA. An unknown id or a
     * short packet is logged and stops at that point.
     */
    public final void handleEffectClear(Packet packet) {
        try {
            GameData player = this.playerById(packet.reader.input.readInt());
            GameData.readEquipmentSlots(packet, player.skillSlots);
            player.summonA = null;
        } catch (Exception e) {
            Log.logError(e);
        }

    }

    /**
     * Each send helper writes one string under a fixed message id. A send failure is logged, never
     * thrown to the caller.
     */
    public static void sendCommand(String text) {
        try {
            Packet packet = new Packet((byte) 41);
            packet.writeString(text);
            packet.send();
        } catch (Exception e) {
            Log.logError(e);
        }

    }

    /**
     * Nothing is written to the network here; the text is shown in a MailPanel opened on the
     * current instance.
     */
    public static void sendChatMessage(String text) {
        try {
            MailPanel panel = new MailPanel(getInstance());
            panel.showMessage(text);
            getInstance().showScreen(panel);
        } catch (Exception e) {
            Log.logError(e);
        }

    }

    public static void sendQuery(String text) {
        try {
            Packet packet = new Packet((byte) 79);
            packet.writeString(text);
            packet.send();
        } catch (Exception e) {
            Log.logError(e);
        }

    }

    public static void sendTradeAction(String text) {
        try {
            // This id and the one in sendGuildAction go through createByteMessage123 rather than
            // the Packet constructor.
            Packet packet = Packet.createByteMessage123((byte) -54);
            packet.writeString(text);
            packet.send();
        } catch (Exception e) {
            Log.logError(e);
        }

    }

    public static void sendGuildAction(String text) {
        try {
            Packet packet = Packet.createByteMessage123((byte) -52);
            packet.writeString(text);
            packet.send();
        } catch (Exception e) {
            Log.logError(e);
        }

    }

    public static void sendPartyAction(String text) {
        try {
            Packet packet = new Packet((byte) 34);
            packet.writeString(text);
            packet.send();
        } catch (Exception e) {
            Log.logError(e);
        }

    }

    public static void sendBattleAction(String text) {
        try {
            Packet packet = new Packet((byte) 39);
            packet.writeString(text);
            packet.send();
        } catch (Exception e) {
            Log.logError(e);
        }

    }

    public final void handleSkillList(Packet packet) {
        try {
            // The list is cleared before reading. A failed read leaves a partial list and the
            // SocialScreen buttons are not refreshed.
            this.party.entries.clear();
            this.party.owned = packet.reader.input.readBoolean();

            // The count is read unsigned, so it ranges from 0 to 255.
            short count = packet.reader.readUnsignedByte();
            for (int i = 0; i < count; ++i) {
                Member member = new Member();
                member.kind = packet.reader.input.readByte();
                member.templateIndex = packet.reader.input.readByte();
                member.damage = packet.reader.input.readShort();
                member.name = packet.reader.readString();
                this.party.entries.addElement(member);
            }

            Stage stage;
            if ((stage = this.currentScene) instanceof SocialScreen) {
                ((SocialScreen) stage).updateButtons();
            }
        } catch (Exception e) {
            Log.logError(e);
        }

    }

    public final void handleChatTag(Packet packet) {
        try {
            GameData player;
            if ((player = this.playerById(packet.reader.input.readInt())) == null) {
                return;
            }

            // A failure in the clan block is ignored without logging. player.clan may then be
            // partly filled and the name colour is not refreshed.
            try {
                String clanName;
                // An empty clan name means no clan, and no label or count follow it.
                if ((clanName = packet.reader.readString()).length() > 0) {
                    player.clan = new ClanInfo();
                    player.clan.name = clanName;
                    player.clan.label = packet.reader.readString();
                    player.clan.count = packet.reader.input.readByte();
                    // The byte is the rank in the clan (5 leader, 4 deputy, 3 elder).
                    player.clan.role = player.clan.level = player.clan.count;
                } else {
                    player.clan = null;
                }

                player.updateNameColor();
            } catch (Exception e) {
            }
        } catch (Exception e) {
            Log.logError(e);
        }

    }

    public final void handleLevelNotice(Packet packet) {
        try {
            // The requester name is kept in the static lastPacket after this returns. The next
            // request overwrites it.
            lastPacket = packet.reader.readString();
            short level = packet.reader.input.readShort();
            int amount = packet.reader.input.readInt();
            GameCanvas.getInstance().currentScreen
                    .showConfirm(lastPacket + GameText.betRequestLevel + level + GameText.betRequestAmount
                            + Log.formatNumber(amount) + GameText.betRequestEnd, GameText.systemTitle,
                    2987, 2988, this);
        } catch (Exception e) {
            Log.logError(e);
        }

    }

    public final void handleMessageBroadcast(Packet packet) {
        try {
            // The prompt is skipped only when all hold: the top screen is a ProgressScreen, the
            // last map object's owner template is 223, and setting 25 is on. When skipped, none of
            // the packet fields are read. An empty screenStack or mapObjects throws, which is
            // logged and shows no prompt.
            if (!(this.screenStack.lastElement() instanceof ProgressScreen) || this.mapObjects.lastElement() == null
                    || ((MovingSprite) this.mapObjects.lastElement()).owner.id != 223
                    || !OptionsScreen.getInstance().isSetting25Set()) {
                lastPacket = packet.reader.readString();
                String message = packet.reader.readString();
                byte mode;
                // Only modes 3, 4 and 5 have labels. Any other byte gives an empty label, and the
                // prompt still shows.
                String modeLabel = (mode = packet.reader.input.readByte()) == 5 ? GameText.challengeMode5
                        : (mode == 4 ? GameText.challengeMode4 : (mode == 3 ? GameText.challengeMode3 : ""));
                GameCanvas.getInstance().currentScreen
                        .showConfirm(lastPacket + GameText.challengeRequestMode + modeLabel
                                + GameText.challengeRequestMessage + message + GameText.challengeRequestEnd,
                                GameText.systemTitle, 2985, 2986, this);
            }
        } catch (Exception e) {
            Log.logError(e);
        }

    }

    public final void handlePairing(Packet packet) {
        try {
            GameData first;
            // An unknown first player ends the handler with the second player still unread.
            if ((first = this.playerById(packet.reader.input.readInt())) == null) {
                return;
            }

            first.team = packet.reader.input.readByte();
            GameData second;
            if ((second = this.playerById(packet.reader.input.readInt())) == null) {
                return;
            }

            second.team = packet.reader.input.readByte();
            // Only the side that is the local player stores the opponent in attackRange, targets
            // them and sets ready. A pairing between two other players only updates their team
            // bytes.
            if (first.id != GameData.getInstance().id) {
                if (second.id == GameData.getInstance().id) {
                    second.attackRange = first.id;
                    GameCanvas.getInstance().currentScreen.showNotice(first.displayName + GameText.pairedNotice, -2560);
                    this.target = first;
                    this.ready = true;
                }
            } else {
                first.attackRange = second.id;
                GameCanvas.getInstance().currentScreen.showNotice(second.displayName + GameText.pairedNotice, -2560);
                this.target = second;
                this.ready = true;
            }
        } catch (Exception e) {
            Log.logError(e);
        }

    }

    public final void handleChallengeRequest(Packet packet) {
        try {
            GameData challenger = this.playerById(packet.reader.input.readInt());
            GameData challenged = this.playerById(packet.reader.input.readInt());
            if (challenger == null || challenged == null) {
                return;
            }

            String notice;
            // If the local player is the challenger, it records attackRange. If it is the
            // challenged one, the challenger is marked silenced, which canAttack treats as
            // attackable. Otherwise nothing changes beyond the lookups.
            if (challenger.id != GameData.getInstance().id) {
                if (challenged.id == GameData.getInstance().id) {
                    challenger.silenced = true;
                    notice = challenger.displayName + GameText.challengeReceived;
                    ChannelStore.addMessage(7, GameText.systemTitle, notice);
                    GameCanvas.getInstance().currentScreen.showNotice(notice, -2560);
                    this.target = challenger;
                    this.ready = true;
                }
            } else {
                challenger.attackRange = challenged.id;
                notice = GameText.challengeSent + challenged.displayName + ".";
                ChannelStore.addMessage(7, GameText.systemTitle, notice);
                GameCanvas.getInstance().currentScreen.showNotice(notice, -2560);
                this.target = challenged;
                this.ready = true;
            }
        } catch (Exception e) {
            Log.logError(e);
        }

    }

    public static void handleSkillCooldown(Packet packet) {
        try {
            short skillType = packet.reader.input.readShort();

            // Only the first entry with a matching type starts its cooldown. No match changes
            // nothing.
            for (int i = 0; i < getInstance().activeMonsters.size(); ++i) {
                Skill skill;
                if ((skill = (Skill) getInstance().activeMonsters.elementAt(i)).type == skillType) {
                    skill.startCooldown();
                    return;
                }
            }

        } catch (Exception e) {
            Log.logError(e);
        }
    }

    public final void handleStateRefresh(Packet packet) {
        try {
            GameData.getInstance().readSkills(packet);
            // The skill bar is rebuilt before cells is handed to GameController, so the controller
            // gets the new array.
            getInstance().buildShortcutMenu();
            Stage stage;
            if ((stage = this.currentScene) instanceof GameController) {
                ((GameController) stage).skills = getInstance().cells;
            }
        } catch (Exception e) {
            Log.logError(e);
        }

    }

    public final void handleRejectRequest(Packet packet) {
        try {
            GameData player = this.playerById(packet.reader.input.readInt());
            boolean announce = packet.reader.input.readBoolean();
            // This undoes the challenge flags: silenced is cleared for another player, and
            // attackRange is reset to -1 for the local player.
            if (player.id != GameData.getInstance().id) {
                player.silenced = false;
                if (announce) {
                    String notice = player.displayName + GameText.requestWithdrawn;
                    ChannelStore.addMessage(7, GameText.systemTitle, notice);
                    this.showNotice(notice, -2560);
                }
            } else {
                player.attackRange = -1;
                if (announce) {
                    String notice = GameText.requestWithdrawnSelf;
                    ChannelStore.addMessage(7, GameText.systemTitle, notice);
                    this.showNotice(notice, -2560);
                }
            }
        } catch (Exception e) {
            Log.logError(e);
        }

    }

    public final void handleBattleStart(Packet packet) {
        try {
            byte result = packet.reader.input.readByte();
            GameData first = this.playerById(packet.reader.input.readInt());
            GameData second = this.playerById(packet.reader.input.readInt());
            String message = "";
            // Result 1 is a draw. Result 2 gives first emote 2 and second emote 3, and result 3
            // swaps them. Any other result keeps the message empty, yet the resets below still run
            // and the empty line is still posted.
            if (result == 1) {
                second.emote = result;
                first.emote = result;
                if (first != null && second != null) {
                    message = first.displayName + GameText.drawBetween + second.displayName + GameText.drawEnd;
                }
            } else if (result == 2) {
                first.emote = 2;
                second.emote = 3;
                if (first != null && second != null) {
                    message = first.displayName + GameText.defeated + second.displayName + ".";
                }
            } else if (result == 3) {
                first.emote = 3;
                second.emote = 2;
                if (first != null && second != null) {
                    message = second.displayName + GameText.defeated + first.displayName + ".";
                }
            }

            // Both players get 5 seconds of idleTime, team 0 and attackRange -1, whatever the
            // result.
            if (first != null) {
                first.idleTime = Log.currentSeconds() + 5;
                first.team = 0;
                first.attackRange = -1;
            }

            if (second != null) {
                second.idleTime = Log.currentSeconds() + 5;
                second.team = 0;
                second.attackRange = -1;
            }

            if (first != null && second != null) {
                ChannelStore.addMessage(0, GameText.systemTitle, message);
            }
        } catch (Exception e) {
            Log.logError(e);
        }

    }

    public final void handleBuffList(Packet packet) {
        try {
            Stage stage;
            if ((stage = this.currentScene) instanceof SocialScreen) {
                SocialScreen screen;
                (screen = (SocialScreen) stage).groups.clear();

                // The count is a signed byte, so a negative value adds no group. Each group
                // carries exactly one member.
                byte count = packet.reader.input.readByte();
                for (int i = 0; i < count; ++i) {
                    OwnerList group = new OwnerList();
                    group.owned = packet.reader.input.readBoolean();
                    group.level = packet.reader.input.readByte();

                    Member member = new Member();
                    member.kind = packet.reader.input.readByte();
                    member.templateIndex = packet.reader.input.readByte();
                    member.damage = packet.reader.input.readShort();
                    member.name = packet.reader.readString();
                    group.entries.addElement(member);

                    screen.groups.addElement(group);
                }

                screen.updateButtons();
            }
        } catch (Exception e) {
        }

    }

    public final boolean hasEntryNamed(String name) {
        for (int i = 0; i < this.friends.size(); ++i) {
            ListEntry2 entry;
            // Entries of type 2 never match, and the name compare is case-sensitive.
            if ((entry = (ListEntry2) this.friends.elementAt(i)).type != 2 && entry.name.equals(name)) {
                return true;
            }
        }

        return false;
    }

    public final void handleAddCharacter(Packet packet) {
        try {
            GameData player;
            (player = new GameData()).displayName = packet.reader.readString();
            player.syncNames();
            player.exp = packet.reader.input.readLong();
            player.village = packet.reader.input.readByte();
            player.faction = packet.reader.input.readByte();
            player.element = packet.reader.input.readByte();
            player.race = packet.reader.input.readByte();
            player.defense = packet.reader.input.readByte();
            GameData.readEquipmentSlots(packet, player.skillSlots);
            GameData.readEquipmentSlots(packet, player.lastEquipped);
            Skill[] skills = new Skill[packet.reader.input.readShort()];

            for (int i = 0; i < skills.length; ++i) {
                short templateId = packet.reader.input.readShort();
                // Each skill is a copy() of the template at that index. An id outside
                // skillTemplates throws, and no dialog opens.
                skills[i] = GameCanvas.getInstance().skillTemplates[templateId].copy();
            }

            String clanName;
            if ((clanName = packet.reader.readString()).length() > 0) {
                player.clan = new ClanInfo();
                player.clan.name = clanName;
                player.clan.label = packet.reader.readString();
                player.clan.count = packet.reader.input.readByte();
                player.clan.role = player.clan.level = player.clan.count;
            }

            player.readMembers(packet);
            // The stored index is one above the wire byte: -1 gives 0 and 5 gives 6. A wire 127
            // wraps to -128 in the byte cast.
            player.titleIndex = (byte) (packet.reader.input.readByte() + 1);
            player.mode9 = packet.reader.input.readByte();
            player.readSkillSlots(packet);

            // Fields read before a failure keep their values and later ones keep defaults. The
            // dialog still opens.
            try {
                player.flags2 = packet.reader.input.readByte();
                player.hitFlash = packet.reader.input.readByte();
                player.lastMoveCost = packet.reader.input.readInt();
                player.magicRate = packet.reader.input.readByte();
                player.dodgeRate = packet.reader.input.readByte();
            } catch (Exception e) {
                // trailing fields may be absent
            }
            player.update();
            // Sorting happens after every read, so the controller always receives the list ordered
            // by sortByTime.
            Arrays.sort(skills, Skill.sortByTime);
            this.showScreen(new GameController(this, player, skills));
        } catch (Exception e) {
            Log.logError(e);
        }

    }

    public final void handleUnitStats(Packet packet) {
        try {
            GameData player;
            (player = this.playerById(packet.reader.input.readInt())).rank = packet.reader.input.readByte();
            player.prestige = packet.reader.input.readInt();
            // Speed arrives scaled by 100, and integer division truncates: 250 becomes 2 and 99
            // becomes 0.
            player.moveSpeed = (short) (packet.reader.input.readShort() / 100);
            player.shieldHits = packet.reader.input.readByte();
        } catch (Exception e) {
            Log.logError(e);
        }

    }

    public final void handleWorldInfo(Packet packet) {
        try {
            GameData player = GameData.getInstance();
            getInstance().lastX = packet.reader.input.readShort();
            getInstance().lastY2 = packet.reader.input.readShort();
            player.dodgeCount = packet.reader.input.readByte();
            player.attackPower = packet.reader.input.readByte();
            player.stepCount = packet.reader.input.readByte();
            player.isLeader = packet.reader.input.readBoolean();
            getInstance().currentMp = packet.reader.input.readInt();
            // The panel is refreshed only after every field is stored.
            if (this.dialogState != null) {
                this.dialogState.refresh();
            }
        } catch (Exception e) {
            Log.logError(e);
        }

    }

    public final void handleChatFrom(Packet packet) {
        try {
            String sender = packet.reader.readString();
            String text = packet.reader.readString();
            // The line is stored before the speaker lookup. An unknown sender still gets the
            // message but no bubble.
            ChannelStore.addMessage(0, sender, text);
            GameData speaker = null;
            if (!GameData.getInstance().displayName.equals(sender)) {
                for (int i = 0; i < this.players.size(); ++i) {
                    GameData candidate;
                    // The first player with an exact name match takes the bubble.
                    if ((candidate = (GameData) this.players.elementAt(i)).displayName.equals(sender)) {
                        speaker = candidate;
                        break;
                    }
                }
            } else {
                speaker = GameData.getInstance();
            }

            if (speaker != null) {
                speaker.speechBubble = new SpeechBubble(text);
            }
        } catch (Exception e) {
            return;
        }

    }

    public static void handleLogMessage(Packet packet) {
        try {
            String sender = packet.reader.readString();
            String text = packet.reader.readString();
            String line = ":-loa" + text;
            // The system sender is matched case-insensitively by lowering both sides.
            if (sender.toLowerCase().equals(GameText.systemSender.toLowerCase())) {
                GameClient.addChatLine("c#yellow" + line);
            } else {
                GameClient.addChatLine(sender + ": c#white" + line);
            }

            ChannelStore.addMessage(8, sender, line);
        } catch (Exception e) {
            return;
        }

    }

    public static void handleInfoMessage(Packet packet) {
        try {
            ChannelStore.addMessage(2, packet.reader.readString(), packet.reader.readString());
        } catch (Exception e) {
            return;
        }

    }

    public static void handleWarningMessage(Packet packet) {
        try {
            ChannelStore.addMessage(3, packet.reader.readString(), packet.reader.readString());
        } catch (Exception e) {
            return;
        }

    }

    public static void handleErrorMessage(Packet packet) {
        try {
            ChannelStore.addMessage(4, packet.reader.readString(), packet.reader.readString());
        } catch (Exception e) {
            return;
        }

    }

    public static void handleAlertMessage(Packet packet) {
        try {
            ChannelStore.addMessage(5, packet.reader.readString(), packet.reader.readString());
        } catch (Exception e) {
            return;
        }

    }

    public static void handleDebugNotice(Packet packet) {
        try {
            ChannelStore.addMessage(7, packet.reader.readString(), packet.reader.readString());
        } catch (Exception e) {
            return;
        }

    }

    public static void handleRoomMessage(Packet packet) {
        try {
            String sender = packet.reader.readString();
            String text = packet.reader.readString();
            String channel = "";

            // The channel is an optional trailing string. When it is absent, lastCommand and the
            // active channel are reset to empty, and the message is stored with an empty channel.
            try {
                channel = packet.reader.readString();
            } catch (Exception e) {
                lastCommand = "";
                ChannelStore.activeChannel = "";
            }

            // The active channel moves to lastCommand only when both are non-empty and the channel
            // or the sender equals it.
            if (channel.length() > 0 && lastCommand.length() > 0
                    && (channel.equals(lastCommand) || sender.equals(lastCommand))) {
                ChannelStore.activeChannel = lastCommand;
            }

            ChannelStore.addPrivateMessage(sender, text, channel);
        } catch (Exception e) {
            return;
        }

    }

    public final void refreshView() {
        try {
            this.battleView2.rebuild();
            this.battleView2.layout();
            // The selection is taken from getSlotIndex only after rebuild and layout.
            this.chatData.selectChannel(this.chatData.getSlotIndex());
            if (this.clanInfo != null) {
                this.clanInfo.reloadTab();
            }
        } catch (Exception e) {
            return;
        }

    }

    public final boolean canAttack(GameData other) {
        boolean warZone = this.isWarZone();

        Buff effect;
        // Buff 46 on the local player always blocks an attack. Buff 66 blocks only outside a war
        // zone.
        for (int i = 0; i < GameData.getInstance().buffs.size(); ++i) {
            if ((effect = (Buff) GameData.getInstance().buffs.elementAt(i)).type == 46
                    || !warZone && effect.type == 66) {
                return false;
            }
        }

        // On the target, buff 66 blocks only outside a war zone and only while its team is 0.
        for (int i = 0; i < other.buffs.size(); ++i) {
            if ((effect = (Buff) other.buffs.elementAt(i)).type == 46
                    || !warZone && effect.type == 66 && other.team == 0) {
                return false;
            }
        }

        // Targets in action states 4, 5 and 6 are never attackable.
        if (other.actionState != 4 && other.actionState != 6 && other.actionState != 5) {
            // A silenced target, or the one stored in attackRange, is attackable with no further
            // checks.
            if (!other.silenced && GameData.getInstance().attackRange != other.id) {
                // Otherwise both sides must be team 2, or either side team 3.
                if ((other.team != 2 || GameData.getInstance().team != 2)
                        && other.team != 3 && GameData.getInstance().team != 3) {
                    return false;
                } else {
                    // Names in the quest log are never attackable, even in zone types 6, 7 and 10.
                    if (this.party != null && this.party.containsEntry(other.displayName)) {
                        return false;
                    } else if (getInstance().getCurrentPlayer().mapType == 6 || getInstance().getCurrentPlayer().mapType == 7
                            || getInstance().getCurrentPlayer().mapType == 10) {
                        return true;
                    } else if (other.clan == null || GameData.getInstance().clan == null
                            || !other.clan.name.equals(GameData.getInstance().clan.name)) {
                        // Outside those zones and clans, both need level 15 or more, a nonzero
                        // element, and a level gap of at most 10. Levels 20 and 30 pass, while 20
                        // and 31 fail.
                        return Log.abs(GameData.getInstance().getLevel() - other.getLevel()) <= 10
                                && GameData.getInstance().element != 0 && other.element != 0
                                && GameData.getInstance().getLevel() >= 15
                                && other.getLevel() >= 15;
                    } else {
                        return false;
                    }
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public final void addSprite(MapEntity entry) {
        this.activeEffects2.add(entry);
    }

/*
 * Applies server packets to client state: moves, quest stage and node, widget slots, sprites and
 * particle effects. Most handlers catch and log or ignore errors, so one bad packet does not stop
 * later ones.
 */

    public final void echoCommand(final String s, final MenuDialog menuDialog) {
        try {
            com.tordanor.narutoninjasaga.ui.ChannelStore.current = s;
            menuDialog.tabGroup.selectTab(1);
            menuDialog.reloadTab();
            final GameManager gameManager = this;
            // The dialog is attached only when a different stage is showing. With no stage, it is
            // not attached.
            if (gameManager.currentScene != null && !gameManager.currentScene.equals(menuDialog)) {
                getInstance().showScreen(menuDialog);
            }
            menuDialog.inputField.handleEvent(new ActionEvent(-1001, 0, 0, 0, 0, null, null), menuDialog.inputField.cursorPos, 0);
            // For example, s = "abc" leaves "/abc: " in the input field, ready for the message
            // text.
            menuDialog.inputField.setText(new StringBuilder("/").append(s).append(": ").toString());
        } catch (Exception obj) {
            Log.error(obj);
        }
    }

    public final void handleMove(final Packet packet) {
        try {
            final GameData playerById = playerById(packet.reader.stream.readInt());
            if (playerById != null) {
                final short short1 = packet.reader.stream.readShort();
                final short short2 = packet.reader.stream.readShort();
                // Pending actions and the tick run before the position is overwritten. resetState
                // runs after it, so it sees the new coordinates.
                playerById.clearPending();
                playerById.onTick();
                if (playerById.isLocalPlayer()) {
                    playerById.cancelTarget();
                    com.tordanor.narutoninjasaga.ui.HexCodec.lastX = short1;
                    com.tordanor.narutoninjasaga.ui.HexCodec.lastY = short2;
                }
                playerById.x = short1;
                playerById.y = short2;
                if (playerById.isLocalPlayer()) {
                    resetState();
                }
            }
        } catch (Exception obj) {
            Log.error(obj);
        }
    }

    public final void refreshTaskStatus() {
        try {
            // A type 17 node's target depends on the player's village: 0 or 5 gives 4, 1 or 6
            // gives 7, 2 or 7 gives 6, 3 or 8 gives 8, and 4 gives 5. Any other village keeps the
            // existing target. A null node throws and is silently ignored.
            if (getInstance().findCurrentNode().type == 17) {
                if (GameData.getInstance().village == 0 || GameData.getInstance().village == 5) {
                    getInstance().findCurrentNode().targetNode = 4;
                } else if (GameData.getInstance().village == 1 || GameData.getInstance().village == 6) {
                    getInstance().findCurrentNode().targetNode = 7;
                } else if (GameData.getInstance().village == 2 || GameData.getInstance().village == 7) {
                    getInstance().findCurrentNode().targetNode = 6;
                } else if (GameData.getInstance().village == 3 || GameData.getInstance().village == 8) {
                    getInstance().findCurrentNode().targetNode = 8;
                } else if (GameData.getInstance().village == 4) {
                    getInstance().findCurrentNode().targetNode = 5;
                }
            }
        } catch (Exception ex) {}
        // Clears every 112/113 marker first, then places exactly one. Mode below zero marks the
        // stage's map node with 112. A mode inside the entries marks the current node's target
        // with 112, but only when the target is positive. A mode past the last entry marks the map
        // node with 113.
        try {
            for (int i = 0; i < this.allies.size(); ++i) {
                final Monster e = (Monster)this.allies.elementAt(i);
                // Walks backwards so removing an element does not shift an unvisited one into the
                // current index.
                for (int j = e.effects.size() - 1; j >= 0; --j) {
                    final SkillEffect skillEffect = (SkillEffect)e.effects.get(j);
                    if (skillEffect.skillId == 112 || skillEffect.skillId == 113) {
                        e.effects.remove(skillEffect);
                    }
                }
            }
            final Quest stage;
            if ((stage = this.findStage()) == null) {
                return;
            }
            if (this.mode < 0) {
                final Monster exit;
                if ((exit = this.findExit(stage.mapNode)) != null) {
                    exit.effects.addElement(new SkillEffect(112, 0, 0, -1));
                }
            }
            else if (this.mode < stage.entries.size()) {
                final QuestEntry currentNode;
                if ((currentNode = this.findCurrentNode()) != null && currentNode.targetNode > 0) {
                    final Monster exit2;
                    if ((exit2 = this.findExit(currentNode.targetNode)) != null) {
                        exit2.effects.addElement(new SkillEffect(112, 0, 0, -1));
                    }
                }
            }
            else {
                final Monster exit3;
                if ((exit3 = this.findExit(stage.mapNode)) != null) {
                    exit3.effects.addElement(new SkillEffect(113, 0, 0, -1));
                }
            }
        } catch (Exception ex2) {}
    }

    public final void handleEffectUpdate(final Packet packet) {
        try {
            // The first byte selects which widget slot is updated, 0 to 5. A negative second byte
            // clears that slot. Each case reads a different field layout, and those reads must
            // stay in packet order.
            final byte value = packet.reader.stream.readByte();
            final byte value2 = packet.reader.stream.readByte();
            switch (value) {
                case 0: {
                    if (value2 < 0) {
                        this.cameraTarget = null;
                        GameData.getInstance().events.addElement(new SkillEffect(105, 0, 0, 2));
                    } else {
                        if (this.cameraTarget == null) {
                            GameData.getInstance().events.addElement(new SkillEffect(105, 0, 0, 2));
                        }
                        final CursorWidget cameraTarget;
                        (cameraTarget = new CursorWidget(value)).slot = value2;
                        cameraTarget.subtype = packet.reader.stream.readShort();
                        cameraTarget.value1 = packet.reader.stream.readShort();
                        cameraTarget.value2 = packet.reader.stream.readShort();
                        cameraTarget.value3 = packet.reader.stream.readShort();
                        cameraTarget.value4 = packet.reader.stream.readShort();
                        cameraTarget.value5 = packet.reader.stream.readShort();
                        cameraTarget.value6 = packet.reader.stream.readShort();
                        cameraTarget.value7 = packet.reader.stream.readShort();
                        cameraTarget.textA = packet.reader.readString();
                        cameraTarget.textB = packet.reader.readString();
                        cameraTarget.textC = packet.reader.readString();
                        // The new widget replaces the old one only after every field has been
                        // read. A packet cut short throws before this point and leaves the
                        // previous widget in place, though the 105 effect may already be queued.
                        this.cameraTarget = cameraTarget;
                        if (cameraTarget.isValid()) {
                            GameData.getInstance().events.addElement(new SkillEffect(85, 0, 0));
                        }
                    }
                    if (this.cameraTarget != null) {
                        QuestMenu.mode = value;
                        this.dialogState.setActive(true);
                        if (this.cameraTarget.isValid()) {
                            getInstance();
                        }
                    }
                    break;
                }
                case 1: {
                    if (value2 < 0) {
                        this.overlayTarget = null;
                        GameData.getInstance().events.addElement(new SkillEffect(105, 0, 0, 2));
                    } else {
                        if (this.overlayTarget == null) {
                            GameData.getInstance().events.addElement(new SkillEffect(105, 0, 0, 2));
                        }
                        final CursorWidget overlayTarget;
                        (overlayTarget = new CursorWidget(value)).slot = value2;
                        overlayTarget.subtype = packet.reader.stream.readByte();
                        overlayTarget.value3 = packet.reader.stream.readShort();
                        overlayTarget.value4 = packet.reader.stream.readShort();
                        overlayTarget.value5 = packet.reader.stream.readShort();
                        overlayTarget.value6 = packet.reader.stream.readShort();
                        overlayTarget.textC = packet.reader.readString();
                        this.overlayTarget = overlayTarget;
                        if (overlayTarget.isValid()) {
                            GameData.getInstance().events.addElement(new SkillEffect(85, 0, 0));
                        }
                    }
                    if (this.overlayTarget != null) {
                        QuestMenu.mode = value;
                        this.dialogState.setActive(true);
                        if (this.overlayTarget.isValid()) {
                            getInstance();
                        }
                    }
                    break;
                }
                case 2: {
                    if (value2 < 0) {
                        this.battleState = null;
                        GameData.getInstance().events.addElement(new SkillEffect(105, 0, 0, 2));
                    } else {
                        if (this.battleState == null) {
                            GameData.getInstance().events.addElement(new SkillEffect(105, 0, 0, 2));
                        }
                        final SlotCounter battleState;
                        (battleState = new SlotCounter(value2)).count = packet.reader.stream.readShort();
                        battleState.fresh = packet.reader.stream.readBoolean();
                        battleState.enabled = battleState.fresh;
                        this.battleState = battleState;
                        // A full counter queues 85 only while it is not marked fresh.
                        if (battleState.isFull() && !battleState.fresh) {
                            GameData.getInstance().events.addElement(new SkillEffect(85, 0, 0));
                        }
                    }
                    if (this.battleState != null) {
                        QuestMenu.mode = value;
                        this.dialogState.setActive(true);
                        if (this.battleState.isFull()) {
                            getInstance();
                        }
                    }
                    break;
                }
                case 3: {
                    if (value2 < 0) {
                        this.skillC = null;
                        GameData.getInstance().events.addElement(new SkillEffect(105, 0, 0, 2));
                    } else {
                        final CursorWidget skillC;
                        (skillC = new CursorWidget(value)).value4 = 86;
                        skillC.value7 = packet.reader.stream.readByte();
                        skillC.subtype = packet.reader.stream.readByte();
                        skillC.value2 = packet.reader.stream.readShort();
                        this.skillC = skillC;
                        if (skillC.isValid()) {
                            GameData.getInstance().events.addElement(new SkillEffect(85, 0, 0));
                        } else {
                            GameData.getInstance().events.addElement(new SkillEffect(105, 0, 0, 2));
                        }
                    }
                    if (this.skillC != null) {
                        QuestMenu.mode = value;
                        this.dialogState.setActive(true);
                        if (this.skillC.isValid()) {
                            getInstance();
                        }
                    }
                    break;
                }
                case 4: {
                    if (value2 < 0) {
                        this.cursor = null;
                        GameData.getInstance().events.addElement(new SkillEffect(105, 0, 0, 2));
                    } else {
                        final CursorWidget cursor;
                        (cursor = new CursorWidget(value)).value7 = packet.reader.stream.readByte();
                        cursor.subtype = packet.reader.stream.readByte();
                        cursor.value2 = packet.reader.stream.readShort();
                        this.cursor = cursor;
                        if (cursor.isValid()) {
                            GameData.getInstance().events.addElement(new SkillEffect(85, 0, 0));
                        } else {
                            GameData.getInstance().events.addElement(new SkillEffect(105, 0, 0, 2));
                        }
                    }
                    if (this.cursor != null) {
                        QuestMenu.mode = value;
                        this.dialogState.setActive(true);
                        if (this.cursor.isValid()) {
                            getInstance();
                        }
                    }
                    break;
                }
                case 5: {
                    if (value2 < 0) {
                        this.rightTarget = null;
                        GameData.getInstance().events.addElement(new SkillEffect(105, 0, 0, 2));
                    } else {
                        final CursorWidget rightTarget;
                        (rightTarget = new CursorWidget(value)).value7 = 1;
                        rightTarget.subtype = packet.reader.stream.readByte();
                        rightTarget.value3 = packet.reader.stream.readShort();
                        this.rightTarget = rightTarget;
                        if (rightTarget.isValid()) {
                            GameData.getInstance().events.addElement(new SkillEffect(85, 0, 0));
                        } else {
                            GameData.getInstance().events.addElement(new SkillEffect(105, 0, 0, 2));
                        }
                    }
                    if (this.rightTarget != null) {
                        QuestMenu.mode = value;
                        this.dialogState.setActive(true);
                        if (this.rightTarget.isValid()) {
                            getInstance();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Runs for every kind byte, including unknown ones that change no slot.
            this.dialogState.refresh();
        } catch (Exception ex) {}
    }

    public final void readItemTable(final Packet packet) {
        try {
            final GameManager gameManager = this;
            if (!(gameManager.currentScene instanceof TabScreen)) {
                return;
            }
            final TabScreen tabScreen = (TabScreen)gameManager.currentScene;
            final Packet packet2 = packet;
            final TabScreen tabScreen2 = tabScreen;
            try {
                final short readUnsignedByte = packet2.reader.readUnsignedByte();
                tabScreen2.rows = packet2.reader.readUnsignedByte();
                tabScreen2.columns = packet2.reader.readUnsignedByte();
                final PointTier[] tiers = new PointTier[readUnsignedByte];
                for (int i = 0; i < tiers.length; ++i) {
                    tiers[i] = new PointTier();
                }
                final short readUnsignedByte2 = packet2.reader.readUnsignedByte();
                for (int i = 0; i < readUnsignedByte2; ++i) {
                    try {
                        // Java evaluates the index read, then the points read, and only then
                        // checks bounds. So each pair always consumes both bytes, even when the
                        // index is past the tier count and the pair is dropped, and the rest of
                        // the packet stays aligned.
                        tiers[packet2.reader.readUnsignedByte()].points = packet2.reader.readUnsignedByte();
                    } catch (Exception ex3) {}
                }
                tabScreen2.tiers = tiers;
                tabScreen2.rebuild();
            } catch (Exception ex2) {}
        } catch (Exception ex) {}
    }

    public final void handleStageChange(final Packet packet) {
        try {
            this.dialogState.setActive(false);
            // Keep the old mode so the change check below can compare it with the value read from
            // the packet.
            final int mode = this.mode;
            this.frameCounter = packet.reader.stream.readShort();
            this.mode = packet.reader.stream.readByte();
            this.errorCount = packet.reader.stream.readUnsignedShort();
            setQuestState(this.frameCounter, this.mode, this.errorCount);
            this.refreshTaskStatus();
            // 85 is queued only when the new mode is past the last entry. A missing stage, or any
            // other change, queues 105.
            if (mode != this.mode) {
                final Quest stage;
                if ((stage = this.findStage()) != null && this.mode >= stage.entries.size()) {
                    GameData.getInstance().events.addElement(new SkillEffect(85, 0, 0));
                }
                else {
                    GameData.getInstance().events.addElement(new SkillEffect(105, 0, 0, 2));
                }
            }
            final QuestEntry currentNode = getInstance().findCurrentNode();
            if (this.currentScene instanceof BattleScreen) {
                final BattleScreen battleScreen = (BattleScreen)this.currentScene;
                battleScreen.show();
                battleScreen.refresh();
            }
            this.dialogState.refresh();
            GameApp.refresh();
            if (currentNode != null) {
                getInstance();
            }
        } catch (Exception ex) {}
    }

    public final Quest findStage() {
        try {
            // frameCounter is the quest index. Indices past the table give null, and a negative
            // index throws, is logged and also gives null.
            return (this.frameCounter >= GameCanvas.getInstance().quests.length) ? null : GameCanvas.getInstance().quests[getInstance().frameCounter];
        } catch (Exception obj) {
            Log.error(obj);
            return null;
        }
    }

    public final QuestEntry findCurrentNode() {
        try {
            final Quest stage;
            // Returns null when there is no stage, the player's level is below the stage minimum,
            // or mode is outside 0 to entries.size()-1.
            if ((stage = this.findStage()) == null || GameData.getInstance().getLevel() < stage.minLevel
                    || getInstance().mode < 0 || getInstance().mode >= stage.entries.size()) {
                return null;
            }
            return (QuestEntry)stage.entries.elementAt(getInstance().mode);
        } catch (Exception obj) {
            Log.error(obj);
            return null;
        }
    }

    private static void sendDespawn(final Summon summon) {
        try {
            final Packet packet;
            (packet = new Packet((byte)(-8))).writeShort(summon.level);
            packet.sendIfConnected();
        } catch (Exception obj) {
            Log.error(obj);
        }
    }

    private static void sendSpawn(final Summon summon) {
        try {
            final Packet packet;
            (packet = new Packet((byte)8)).writeShort(summon.level);
            packet.sendIfConnected();
        } catch (Exception obj) {
            Log.error(obj);
        }
    }

    public static void syncTargetHp(final ShopItemRequest shopItemRequest) {
        // Sets rank to the current map only when some ally's template id equals the request's
        // start index. Otherwise rank is left unchanged.
        for (int i = 0; i < getInstance().allies.size(); ++i) {
            if (((Monster)getInstance().allies.elementAt(i)).templateId == shopItemRequest.startIndex) {
                shopItemRequest.rank = getInstance().mapId;
                break;
            }
        }
    }

    public final void handleChoice(final ShopItemRequest pendingAction) {
        GameData.getInstance().cancelTarget();
        final QuestEntry currentNode = getInstance().findCurrentNode();
        // The target node comes from the request's own rank if that is non-negative. Otherwise it
        // is the current quest node's index, and otherwise the stage default. If none of these
        // exists it stays -1 and the redirect checks are skipped.
        int n = -1;
        if (pendingAction.rank >= 0) {
            n = pendingAction.rank;
        }
        else {
            final Quest stage = this.findStage();
            if (currentNode != null) {
                n = currentNode.nodeIndex;
            }
            else if (stage != null) {
                n = stage.defaultNode;
            }
        }
        if (n >= 0 && (this.getCurrentPlayer().isActive() || this.getCurrentPlayer().hasPendingRequest())) {
            // A restricted node other than the current map redirects the request to start index
            // 45. A guarded node does the same with 101, unless an exit matching the start index
            // exists here. In that case the request is pinned to the current map instead.
            if (GameCanvas.getInstance().nodes[n].isRestricted() && n != this.mapId) {
                pendingAction.startIndex = 45;
                syncTargetHp(pendingAction);
            }
            else if (GameCanvas.getInstance().nodes[n].isGuarded() && n != this.mapId) {
                if (getInstance().findExit(pendingAction.startIndex) != null) {
                    pendingAction.rank = getInstance().mapId;
                }
                else {
                    pendingAction.startIndex = 101;
                    syncTargetHp(pendingAction);
                }
            }
        }
        // Node types 21 and 22 only show a notice, and the request is dropped.
        if (currentNode != null) {
            if (currentNode.type == 21) {
                this.showNotice(GameText.blockedStepNotice, -2560);
            }
            else if (currentNode.type == 22) {
                this.showNotice(GameText.pendingStepNotice, -2560);
            }
            else if (currentNode.type != 10) {
                getInstance().pendingAction = pendingAction;
            }
            else {
                // For a type 10 node, holding the quest item without an effect whose first value
                // is 105 sends opcode -3 with the item id, and nothing is queued. If the item is
                // not held, or has that effect, the request is replaced by one that heads to the
                // node's coordinates.
                final Item questItem = GameData.getInstance().findItemById(currentNode.itemId);
                boolean b = false;
                ItemData2[] effects;
                if (questItem != null && (effects = questItem.getEffects()) != null) {
                    for (int i = 0; i < effects.length; ++i) {
                        if (effects[i].values[0] == 105) {
                            b = true;
                            break;
                        }
                    }
                }
                if (!b && questItem != null) {
                    final Item item = questItem;
                    try {
                        final Packet packet;
                        (packet = new Packet((byte)(-3))).writeShort(item.id);
                        packet.sendIfConnected();
                    } catch (Exception obj) {
                        Log.error(obj);
                    }
                }
                else {
                    getInstance().pendingAction = new ShopItemRequest(currentNode.nodeIndex, currentNode.nodeX, currentNode.nodeY);
                }
            }
        }
        else {
            getInstance().pendingAction = pendingAction;
        }
    }

    public final void handleNewEffect(final Packet packet) {
        try {
            GameData gameData = GameData.getInstance();
            final ProgressScreen displayProgress = new ProgressScreen(this, packet.reader.stream.readInt(), packet.readString(), packet.reader.stream.readByte());
            try {
                // If these trailing fields are missing, gameData keeps the GameData.getInstance()
                // value and the progress screen is still shown. If the id matches no player, the
                // null lookup throws here and again at isLocalPlayer, and the outer catch logs it.
                gameData = this.playerById(packet.reader.stream.readInt());
                gameData.lastTileIndex = packet.reader.stream.readShort();
            } catch (Exception ex) {}
            if (gameData.isLocalPlayer()) {
                this.showScreen(displayProgress);
            }
        } catch (Exception obj) {
            Log.error(obj);
        }
    }

    public final void spawnParticles(final Packet packet) {
        try {
            final GameData gameData;
            if ((gameData = this.playerById(packet.reader.stream.readInt())) == null) {
                return;
            }
            final SkillEffect skillEffect;
            if ((skillEffect = new SkillEffect(packet.reader.stream.readShort(), 0, 0)).skillId == 322) {
                final Effect[] array = new Effect[3000];
                for (int i = 0; i < 3000; ++i) {
                    // The type repeats every six indices as 188,187,188,189,188,187. So of the
                    // 3000 effects, 1500 are 188, 500 are 189 and 1000 are 187.
                    int n2 = 187;
                    if (i % 2 == 0) {
                        n2 = 188;
                    }
                    else if (i % 3 == 0) {
                        n2 = 189;
                    }
                    array[i] = new Effect(n2, GameData.getInstance().x, 3 * GameCanvas.getInstance().tileSize, this.mapHeight);
                }
                this.effectsQueue.addElement(new EffectGroup(GameData.getInstance().x, System.currentTimeMillis(), array, 8));
                return;
            }
            if (skillEffect.skillId != 323) {
                gameData.events.addElement(skillEffect);
                return;
            }
            this.effectTimer = 120;
            final Effect[] array2 = new Effect[600];
            for (int j = 0; j < 600; ++j) {
                // Uses the same six-step pattern as the 322 burst: of 600 effects, 300 are 408,
                // 100 are 409 and 200 are 407.
                int n7 = 407;
                if (j % 2 == 0) {
                    n7 = 408;
                }
                else if (j % 3 == 0) {
                    n7 = 409;
                }
                array2[j] = new Effect(n7, 1, 5, 7, j, 95, this.mapWidth, this.mapHeight);
            }
            this.effectsQueue.addElement(new EffectGroup(GameData.getInstance().x, System.currentTimeMillis(), array2, 7));
        } catch (Exception obj3) {
            Log.error(obj3);
        }
    }

    public final void handleAddSprite(final Packet packet) {
        try {
            final Summon summon;
            (summon = new Summon()).readFrom(packet);
            summon.setPosition(summon.x, summon.y);
            summon.dirty = true;
            // Type 236 sprites start with a timer of 60.
            if (summon.templateId == 236) {
                summon.timer = 60;
            }
            this.effects.addElement(summon);
        } catch (Exception obj) {
            Log.error(obj);
        }
    }

    public final void removeSprite(final Packet packet) {
        try {
            final short short1 = packet.reader.stream.readShort();
            for (int i = 0; i < this.effects.size(); ++i) {
                if (((Summon)this.effects.elementAt(i)).level == short1) {
                    this.effects.remove(i);
                }
            }
        } catch (Exception obj) {
            Log.error(obj);
        }
    }

    public final void updateSpriteTarget(final Packet packet) {
        try {
            final Summon portal;
            // An unknown id makes findPortal's result throw here, and the error is only logged.
            // spriteIndex is forced to at least 1 before the sprite moves in mode 2.
            if ((portal = this.findPortal(packet.reader.stream.readShort())).spriteIndex <= 0) {
                portal.spriteIndex = 1;
            }
            portal.mode = 2;
            portal.destX = packet.reader.stream.readShort();
            portal.destY = packet.reader.stream.readShort();
            final Point l;
            // When the destination falls on a known tile, it is snapped to that tile's
            // coordinates.
            if ((l = GameData.getTileAt(portal.destX, portal.destY)) != null) {
                portal.destX = l.x;
                portal.destY = l.y;
            }
        } catch (Exception obj) {
            Log.error(obj);
        }
    }

    public final void updateSpriteState(final Packet packet) {
        try {
            final Summon portal;
            (portal = this.findPortal(packet.reader.stream.readShort())).mode = packet.reader.stream.readByte();
            // Arguments are evaluated left to right, so the first short is x and the second is y.
            portal.setPosition(packet.reader.stream.readShort(), packet.reader.stream.readShort());
            portal.dirty = true;
        } catch (Exception obj) {
            Log.error(obj);
        }
    }

    public final void setSpriteName(final Packet packet) {
        try {
            final Summon portal = this.findPortal(packet.reader.stream.readShort());
            final String string = packet.reader.readString();
            portal.speechBubble = new SpeechBubble(string);
        } catch (Exception obj) {
            Log.error(obj);
        }
    }

    public final void setLabelText(final Packet packet) {
        try {
            // The short is used directly as an index into allies. An out-of-range value throws and
            // is only logged.
            final Monster monster = (Monster)this.allies.elementAt(packet.reader.stream.readShort());
            final String string = packet.reader.readString();
            monster.target = new SpeechBubble(string);
        } catch (Exception obj) {
            Log.error(obj);
        }
    }

    public final void applyRemoveEffect(final Packet packet) {
        try {
            final int int1 = packet.reader.stream.readInt();
            final short short1 = packet.reader.stream.readShort();
            final short short2 = packet.reader.stream.readShort();
            for (int i = 0; i < this.activeEffects.size(); ++i) {
                final MovingSprite sprite;
                // Only the first effect with a matching id is updated. It leaves mapObjects but
                // stays in activeEffects.
                if ((sprite = (MovingSprite)this.activeEffects.elementAt(i)).id == short1) {
                    sprite.reserved = int1;
                    sprite.owner.index = short2;
                    this.mapObjects.remove(sprite);
                    break;
                }
            }
            // Slot 224 restores eventBudget to its initial 1000 and pops a progress screen if one
            // is on top. An empty screenStack makes lastElement throw, and the error is logged.
            if (short2 == 224) {
                this.eventBudget = 1000;
                if (this.screenStack.lastElement() instanceof ProgressScreen) {
                    this.screenStack.remove(this.screenStack.lastElement());
                }
            }
        } catch (Exception obj) {
            Log.error(obj);
        }
    }

    public final void updateSlotFlag(Packet i) {

        try {
            // The player id is read before the team byte, following the packet order.
            playerById(i.reader.stream.readInt()).team = i.reader.stream.readByte();
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    public final void removeInvalidElements() {
        try {

            // Going backwards keeps removal from skipping the next entry. Dialogs close through
            // goBack instead of being removed, and GameClient entries stay.
            for (int j = screenStack.size() - 1; j >= 0; j--) {

                if (screenStack.get(j) instanceof BaseDialog) {
                    BaseDialog dialog = (BaseDialog) screenStack.get(j);
                    dialog.goBack();
                } else if (!(screenStack.get(j) instanceof GameClient)) {

                    screenStack.remove(j);
                }
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }

    public final void refreshFrame() {
        try {

            if (currentScene instanceof MidDialog) {
                MidDialog mf = (MidDialog) currentScene;
                mf.refresh();
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }

    public final void showFloatingText(Packet data) {
        try {

            GameData p = playerById(data.reader.stream.readInt());

            // Nothing is shown when the id matches no player, and the id is still consumed.
            if (p != null) {

                FloatingText.add("", p, 40, 14);

            }

        } catch (Exception e) {
            Log.error(e);
        }

    }

    public final void showItemMenu(Packet i) {

        try {

            Item item = new Item();
            item.readFrom(i);

            if (currentScene instanceof TeamFormationScreen) {
                TeamFormationScreen screen = (TeamFormationScreen) currentScene;

                screen.selected2 = item;

                ItemData2[] subItems = screen.selected2.getSubItems();

                Vector shown = new Vector();

                for (int j = 0; j < subItems.length; j++) {

                    // Only sub-items with template type 2 or lower are listed. The list shows at
                    // most 5 rows.
                    if (subItems[j] != null && subItems[j].getTemplate().type <= 2)
                        shown.add(subItems[j]);
                }
                String labels[] = new String[shown.size()];

                for (int j = 0; j < shown.size(); j++) {

                    labels[j] = ((ItemData2) shown.get(j)).describe();
                }
                ItemData it = new ItemData(2000, labels);

                screen.slotList.setItems(it, shown.size() > 5 ? 5 : shown.size());
            }

        } catch (Exception ex) {

            Log.error(ex);

        }

    }

    public final void updateItemSlot(Packet i) {

        try {

            Item item = new Item();
            item.readFrom(i);
            item.bagType = i.reader.stream.readByte();
            // For types 2 and 3 the template's slot replaces the slot read from the packet.
            if (item.bagType == 2 || item.bagType == 3) {

                item.index = item.getTemplate().index;
            }
            GameData.getInstance().getItemArray(item.bagType)[item.index] = item;

            // The short read after the type byte names the inventory cell the item left, which is
            // cleared.
            GameData.getInstance().inventory[i.reader.stream.readShort()] = null;

            if (currentScene instanceof TeamFormationScreen) {
                TeamFormationScreen screen = (TeamFormationScreen) currentScene;
                screen.swapPending = true;
                // All slots are cleared, then the item goes in slot 1.
                for (int k = 0; k < screen.slots.length; k++) {
                    screen.slots[k] = null;
                }
                screen.slots[1] = item;

            }
        } catch (Exception e) {

            Log.error(e);
        }

    }

    public final void dispatchAction(final Packet i) {

        try {

            showScreen(new DuelListScreen(this, i));

        } catch (Exception e) {

            Log.error(e);
        }

    }

    public final void updateRankList(final Packet i) {
        try {

            boolean active = i.reader.stream.readBoolean();

            // Each record reads byte index, string title, short count, long timestamp, byte value,
            // string note, in that order. The flag is applied only to a ShopPanel.
            int size = i.reader.readUnsignedByte();

            ServerRecord[] records = new ServerRecord[size];

            for (int j = 0; j < records.length; j++) {

                records[j] = new ServerRecord();

                records[j].index = i.reader.stream.readByte();

                records[j].title = i.reader.readString();

                records[j].count = i.reader.stream.readShort();

                records[j].timestamp = i.reader.stream.readLong();

                records[j].value = i.reader.stream.readByte();

                records[j].note = i.reader.readString();

            }

            if (currentScene instanceof ShopPanel) {
                ShopPanel panel = (ShopPanel) currentScene;

                panel.active = active;
                panel.items = records;
                panel.releaseActive();
            } else if (currentScene instanceof ItemListScreen) {
                ItemListScreen screen = (ItemListScreen) currentScene;
                screen.items = records;
                screen.releaseActive();
            } else if (currentScene instanceof ItemListDialog) {
                ItemListDialog dialog = (ItemListDialog) currentScene;

                dialog.items = records;
                dialog.releaseActive();
            }

        } catch (Exception e) {

            Log.error(e);

        }

    }

    public final void updateRankEntries(final Packet i) {
        try {

            // The flag is read only to keep the stream in step.
            i.reader.stream.readBoolean();

            int size = i.reader.readUnsignedByte();

            ServerRecord[] records = new ServerRecord[size];

            for (int j = 0; j < records.length; j++) {

                records[j] = new ServerRecord();

                records[j].index = i.reader.stream.readByte();

                records[j].title = i.reader.readString();

                records[j].count = i.reader.stream.readShort();

                records[j].timestamp = i.reader.stream.readLong();

                records[j].value = i.reader.stream.readByte();

                records[j].note = i.reader.readString();

            }

            if (currentScene instanceof ItemListDialog) {
                ItemListDialog sp = (ItemListDialog) currentScene;
                sp.items = records;

                sp.releaseActive();
            } else if (currentScene instanceof ItemListScreen) {
                ItemListScreen screen = (ItemListScreen) currentScene;

                screen.items = records;

                screen.releaseActive();
            } else if (currentScene instanceof ItemListDialog) {
                ItemListDialog dialog = (ItemListDialog) currentScene;
                dialog.items = records;
                dialog.releaseActive();
            }
        } catch (Exception e) {

            Log.error(e);

        }
    }

    public final void openRankDialog(final Packet i) {
        try {

            i.reader.stream.readBoolean();

            int size = i.reader.readUnsignedByte();

            ServerRecord[] records = new ServerRecord[size];

            for (int j = 0; j < records.length; j++) {

                records[j] = new ServerRecord();

                records[j].index = i.reader.stream.readByte();

                records[j].title = i.reader.readString();

                records[j].count = i.reader.stream.readShort();

                records[j].timestamp = i.reader.stream.readLong();

                records[j].value = i.reader.stream.readByte();

                records[j].note = i.reader.readString();

            }

            ItemListDialog sp = new ItemListDialog(this);
            sp.items = records;

            sp.releaseActive();

            showScreen(sp);

        } catch (Exception e) {

            Log.error(e);

        }
    }

    public final void updateRankPercent(final Packet i) {

        try {
            Stage sc = currentScene;

            if (sc instanceof ShopPanel) {
                ShopPanel sp = (ShopPanel) sc;

                sp.active = i.reader.stream.readBoolean();

                int size = i.reader.readUnsignedByte();

                ServerRecord[] records = new ServerRecord[size];

                // This layout differs from the rank lists: the index is the 1-based position, and
                // the other fields are ints. A percent of 37 shows as "37%".
                for (int j = 0; j < records.length; j++) {

                    records[j] = new ServerRecord();

                    records[j].index = j + 1;

                    records[j].title = i.reader.readString();

                    records[j].count = i.reader.stream.readInt();

                    records[j].extra = i.reader.stream.readInt() + "%";

                    records[j].timestamp = i.reader.stream.readInt();

                    records[j].value = i.reader.stream.readInt();

                    records[j].note = i.readString();

                }

                sp.items = records;

                sp.releaseActive();
            } else if (sc instanceof ShopDialog) {
                ShopDialog sp = (ShopDialog) sc;

                // The flag is read and dropped here, unlike in the ShopPanel branch. Any other
                // scene leaves the packet unread.
                i.reader.stream.readBoolean();

                int size = i.reader.readUnsignedByte();

                ServerRecord[] records = new ServerRecord[size];

                for (int j = 0; j < records.length; j++) {

                    records[j] = new ServerRecord();

                    records[j].index = j + 1;

                    records[j].title = i.reader.readString();

                    records[j].count = i.reader.stream.readInt();

                    records[j].extra = i.reader.stream.readInt() + "%";

                    records[j].timestamp = i.reader.stream.readInt();

                    records[j].value = i.reader.stream.readInt();

                    records[j].note = i.readString();

                }
                sp.items = records;

                sp.refreshPicker();
            }

        } catch (Exception ex) {

            Log.error(ex);
        }

    }

    public static void updateExperience(final Packet i) {

        try {

            int oldE = GameData.getInstance().moveCount;
            GameData.getInstance().moveCount = i.reader.stream.readInt();

            // Only a gain is announced. Going from 1000 to 1250 shows "+250", and a drop updates
            // the value silently.
            if (oldE < GameData.getInstance().moveCount) {
                String ch = GameText.receivedByYouLabel
                        + " "
                        + Log.formatNumber(GameData.getInstance().moveCount
                                - oldE) + " " + GameText.unitLabel;
                ChannelStore.addMessage(7,
                        GameText.noticeLabel, ch);
                GameCanvas.getInstance().chatLog.addLine(ch, -1);

                FloatingText.add(
                        "+"
                                + Log
                                        .formatNumber(GameData
                                                .getInstance().moveCount
                                                - oldE), GameData
                                .getInstance(),
                        GameData.getInstance().labelY, 12);
            }
        } catch (Exception e) {

            Log.error(e);
        }

    }

    public final void showNamedChoices(final Packet i) {

        try {

            // The inventory index is read before the scene check. The choice string is read only
            // inside a branch.
            Item item = GameData.getInstance().inventory[i.reader.stream.readShort()];
            this.choiceItemIndex = item.index;
            if (currentScene instanceof InventoryPanel) {

                InventoryPanel ip = (InventoryPanel) currentScene;

                String vl = i.reader.readString();
                ItemData choices = new ItemData(item.index);
                String[] tmp = Log.split(vl, ";");
                choices.descriptions = new String[tmp.length];
                choices.values = new short[tmp.length];
                for (int j = 0; j < tmp.length; j++) {
                    choices.descriptions[j] = tmp[j];
                    // Option ids start at 30000, so the third choice gets 30002. The ChoiceMenu
                    // below uses the same base.
                    choices.values[j] = (short) (j + 30000);
                }

                GridScrollableList grid = ip.grids[0];
                grid.selectedIndex = item.index;
                if (grid.selectedIndex >= 0 && grid.selectedIndex < grid.rowCount * grid.columnCount) {
                    grid.ensureVisible();
                    int col = grid.selectedIndex % grid.columnCount;
                    // Cell position inside the visible window. The scroll offset is subtracted
                    // only when it is not negative.
                    int row = grid.selectedIndex / grid.columnCount - (grid.scrollOffset >= 0 ? grid.scrollOffset : 0);
                    // the other layout fills the grid in the other direction
                    if (grid.orientation == 0) {
                        // In orientation 0 the index runs down rowCount first, so the scroll
                        // offset moves the column instead of the row.
                        col = grid.selectedIndex % grid.rowCount - (grid.scrollOffset >= 0 ? grid.scrollOffset : 0);
                        row = grid.selectedIndex / grid.rowCount;
                    }
                    // The popup opens just right of the cell. With cellSize 24, x 10 and col 2 it
                    // sits at 2*24+24+10 = 82.
                    ip.popup = InventoryPanel.createPopup(ip, col * grid.cellSize + grid.cellSize + grid.x,
                            row * grid.cellSize + grid.y, choices);
                }
            } else if (currentScene instanceof GameManager) {

                String vl = i.reader.readString();
                String[] tmp = Log.split(vl, ";");

                showScreen(new ChoiceMenu(this, "", tmp,
                        30000));

            }

        } catch (Exception e) {

        }

    }

    public final void loadItemsAndStats(final Packet i) {

        try {

            GameData.getInstance().rageCounter = i.reader.stream.readInt();

            GameData.getInstance().moveCount = i.reader.stream.readInt();

            int size = i.reader.stream.readShort();

            for (int j = 0; j < size; j++) {
                Item item = new Item();
                item.readFrom(i);

                // An amount of 0 empties the slot instead of storing an empty item.
                if (item.quantity == 0) {
                    GameData.getInstance().inventory[item.index] = null;

                } else {
                    GameData.getInstance().inventory[item.index] = item;

                }

            }

            for (int j = 0; j < screenStack.size(); j++) {
                Stage obj = (Stage) screenStack.get(j);

                // The first WheelGameScreen found is laid out again, then the method returns.
                if (obj instanceof WheelGameScreen) {
                    WheelGameScreen wgs = (WheelGameScreen) obj;
                    wgs.layoutGrids();
                    return;
                }

            }

        } catch (Exception e) {

            Log.error(e);
        }
    }

    public static void loadItems(final Packet i) {

        try {

            int size = i.reader.stream.readShort();

            for (int j = 0; j < size; j++) {
                Item item = new Item();
                item.readFrom(i);

                if (item.quantity == 0) {
                    GameData.getInstance().inventory[item.index] = null;

                } else {
                    GameData.getInstance().inventory[item.index] = item;

                }

            }

        } catch (Exception e) {

            Log.error(e);
        }

    }

    private void buildPaths(FlaggedWidget[] systems) {

        // Make all segments to this array

        Vector total = new Vector();

        for (int i = 0; i < systems.length; i++) {

            for (int j = 0; j < systems[i].points.length - 1; j++) {

                Point c1 = systems[i].points[j];
                Point c2 = systems[i].points[j + 1];
                Point[] segment = new Point[] { c1, c2 };
                total.add(segment);
            }

        }

        effects3.clear();

        for (int i = 0; i < total.size(); i++) {
            addSegment(((Point[]) total.get(i))[0],
                    ((Point[]) total.get(i))[1], total, effects3);
        }

        // clean dupplicate shape

        Vector removedCode = new Vector();

        for (int i = effects3.size() - 1; i >= 0; i--) {

            HexCodec area = (HexCodec) effects3.get(i);

            Vector tmp = new Vector();

            for (int j = 0; j < area.points.length; j++) {
                tmp.add(area.points[j]);
            }

            Collections.sort(tmp, Point.comparatorByX);

            String code = "";

            for (int j = 0; j < tmp.size(); j++) {

                Point point = (Point) tmp.get(j);
                code += point.x + "," + point.y + ";";
            }

            if (!removedCode.contains(code)) {
                removedCode.add(code);
            } else {

                effects3.remove(i);
            }

        }

        hiddenObjects.clear();

        // Make all areas array in total to segment array

        for (int i = effects3.size() - 1; i >= 0; i--) {
            HexCodec area = (HexCodec) effects3.get(i);
            for (int j = 0; j < area.points.length - 1; j++) {

                Point c1 = area.points[j];
                Point c2 = area.points[j + 1];
                Point[] segment = new Point[] { c1, c2 };
                hiddenObjects.add(segment);
            }

        }

    }

    private void addSegment(Point start, Point end, Vector total, Vector results) {

        boolean contains1 = false;
        boolean contains2 = false;
        for (int i = 0; i < total.size(); i++) {
            Point c1 = ((Point[]) total.get(i))[0];
            Point c2 = ((Point[]) total.get(i))[1];
            // The segment itself is skipped in either direction. Otherwise every segment would
            // look joined at both ends.
            if ((c1.equals(start) && c2.equals(end))
                    || (c2.equals(start) && c1.equals(end)))
                continue;
            if (c1.equals(start) || c2.equals(start))
                contains1 = true;
            if (c1.equals(end) || c2.equals(end))
                contains2 = true;

            // Both ends are joined to other segments, so this is an inner segment and no chain
            // starts here.
            if (contains1 && contains2)
                return;
        }
        Vector path = new Vector();
        // The path is ordered so that its last point is the loose end's opposite, the side
        // extendPath grows from.
        if (contains1) {

            path.add(end);
            path.add(start);

        } else if (contains2) {
            path.add(start);
            path.add(end);
        } else {

            HexCodec area = new HexCodec();

            area.points = new Point[2];

            area.points[0] = start;

            area.points[1] = end;

            results.add(area);
            return;

        }

        // Find all connection to start and end

        extendPath(total, path, results);

    }

    private void extendPath(Vector total, Vector path, Vector results) {

        if (path.size() <= 1)
            return;

        Point start = (Point) path.get(path.size() - 2);

        Point end = (Point) path.get(path.size() - 1);

        Vector returnPoints = new Vector();

        for (int i = 0; i < total.size(); i++) {
            Point c1 = ((Point[]) total.get(i))[0];
            Point c2 = ((Point[]) total.get(i))[1];

            // Only segments that touch the current end count, minus the one just walked.
            if ((c1.equals(start) && c2.equals(end))
                    || (c2.equals(start) && c1.equals(end))
                    || (!c1.equals(end) && !c2.equals(end)))
                continue;

            if (c2.equals(end)) {

                returnPoints.add(c1);

                continue;
            } else {
                returnPoints.add(c2);

                continue;
            }

        }

        // A dead end closes the chain. The whole path so far becomes one area.
        if (returnPoints.size() == 0) {

            HexCodec area = new HexCodec();
            area.points = new Point[path.size()];

            for (int i = 0; i < path.size(); i++) {
                area.points[i] = (Point) path.get(i);
            }

            results.add(area);
            return;

        }

        try {

            // Each branch gets its own copy of the path, so a fork yields one area per route.
            for (int i = 0; i < returnPoints.size(); i++) {
                Vector extended = new Vector();
                extended.addAll(path);
                extended.add(returnPoints.get(i));
                extendPath(total, extended, results);

            }
        } catch (Exception ioE) {

        }
    }

    public static void sendPosition(final int x, final int y) {

        try {

            Packet i;

            i = new Packet((byte) 53);

            // x goes out through writeShort and y through writeByte, in that order, under opcode
            // 53.
            i.writeShort(x);
            i.writeByte(y);

            i.sendIfConnected();

        }

        catch (Exception e) {

            Log.error(e);
        }

    }

    public final boolean isConnected(final Point pos1, final Point pos2) {

        if (findLink(pos1, pos2) != null)
            return true;
        return false;
    }

    public final Point findLink(final Point pos1, final Point pos2) {

        // Shapes are tried in array order. The first intersection found is returned, and null
        // means no shape crossed the line.
        for (int i = 0; i < collisionMap.shapes.length; i++) {
            Point c;

            if ((c = collisionMap.shapes[i].findFirstIntersection(pos1, pos2)) != null) {

                return c;

            }
        }
        return null;
    }

    public final boolean isReachable(Point cell) {

        // False outside battle, for null, and for the player's own object.
        if (!GameManager.getInstance().isInBattle())
            return false;

        if (cell == null)
            return false;

        if (cell instanceof GameData)
            return false;

        Point above = new Point();

        // The line is tested from the player to a point 2 units above the cell. The result is true
        // when some shape intersects it.
        above.set(cell.x, cell.y - 2);

        if (findLink(GameData.getInstance(), above) != null)
            return true;

        return false;

    }

    /**
     * Any exception, such as having no current player, yields false.
     */
    public final boolean isInBattle() {
        try {
            if (this.getCurrentPlayer().mapType == 4 || this.getCurrentPlayer().mapType == 14
                    || this.getCurrentPlayer().mapType == 15 || this.getCurrentPlayer().mapType == 5
                    || this.getCurrentPlayer().mapType == 7 || this.getCurrentPlayer().mapType == 8
                    || this.getCurrentPlayer().mapType == 6 || this.getCurrentPlayer().mapType == 9
                    || this.getCurrentPlayer().mapType == 10 || this.getCurrentPlayer().mapType == 12
                    || this.getCurrentPlayer().mapType == 13 || this.getCurrentPlayer().mapType == 16
                    || this.getCurrentPlayer().mapType == 17 || this.getCurrentPlayer().mapType == 18) {
                return true;
            }
        } catch (Exception e) {
            // empty catch block
        }
        return false;
    }

    public final void handleSlotUpdate(Packet packet) {
        try {
            GameData player;
            if ((player = this.playerById(packet.reader.stream.readInt())) != null) {
                int memberCount = 0;
                if (player.isLocalPlayer()) {
                    GameManager generalManager = this;
                    if (generalManager.currentScene instanceof GameController) {
                        // memberCount is read before readMembers so that the refresh below fires
                        // only when the local player's member count changed.
                        memberCount = player.members.length;
                    }
                }
                player.readMembers(packet);
                // The stored index is the wire byte plus one, so -1 becomes 0 and 127 wraps to
                // -128 in the byte cast.
                player.titleIndex = (byte)(packet.reader.stream.readByte() + 1);
                if (player.isLocalPlayer()) {
                    GameManager generalManager = this;
                    if (generalManager.currentScene instanceof GameController) {
                        if (memberCount != player.members.length) {
                            GameManager generalManager2 = this;
                            ((GameController)generalManager2.currentScene).refresh();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // empty catch block
        }
    }

    public final void handleSlotReset(Packet packet) {
        try {
            GameData player = this.playerById(packet.reader.stream.readInt());
            player.combo = packet.reader.stream.readByte();
            if (player.isLocalPlayer()) {
                // The release runs before the reference is cleared; if cacheImage is already null
                // it throws and the options instance is not cleared.
                Panel.cacheImage.release();
                Panel.cacheImage = null;
                OptionsScreen.clearInstance((OptionsScreen) null);
            }
        } catch (Exception e) {
            // empty catch block
        }
    }

    public static void handleRemoveSkill(Packet packet) {
        try {
            GameManager manager = GameManager.getInstance();
            Stage scene;
            if ((scene = manager.currentScene) instanceof SpinScreen) {
                // The mission id is read only when a SpinScreen is showing; otherwise the packet
                // is left unread.
                short missionId = packet.reader.stream.readShort();
                SpinScreen spinScreen = (SpinScreen)scene;
                for (int i = 0; i < spinScreen.missions.length; ++i) {
                    for (int j = 0; j < spinScreen.missions[i].length; ++j) {
                        for (int k = 0; k < spinScreen.missions[i][j].length; ++k) {
                            // Only the first match in i, j, k order is disabled, and flags are
                            // updated once.
                            if (spinScreen.missions[i][j][k].id != missionId) continue;
                            spinScreen.missions[i][j][k].enabled = false;
                            spinScreen.updateSelectionFlags();
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.logError(e);
        }
    }

    public static void handleSkillAdd(Packet packet) {
        try {
            GameManager manager = GameManager.getInstance();
            Stage scene;
            if ((scene = manager.currentScene) instanceof SpinScreen) {
                ((SpinScreen)scene).readState(packet);
            }
        } catch (Exception e) {
            Log.logError(e);
        }
    }

    public static void handleSkillRefresh(Packet packet) {
        try {
            GameManager manager = GameManager.getInstance();
            Stage scene;
            if ((scene = manager.currentScene) instanceof SpinScreen) {
                SpinScreen spinScreen = (SpinScreen)scene;
                // A failed read keeps the fields already read, and updateSelectionFlags still
                // runs.
                try {
                    spinScreen.rank = packet.reader.stream.readByte();
                    spinScreen.selectedIndex = packet.reader.stream.readByte();
                    spinScreen.pendingReward = packet.reader.stream.readInt();
                } catch (Exception exception) {
                    // empty catch block
                }
                spinScreen.updateSelectionFlags();
            }
        } catch (Exception e) {
            Log.logError(e);
        }
    }

    public final void handleFlagUpdate(Packet packet) {
        try {
            this.paused = packet.reader.stream.readBoolean();
        } catch (Exception e) {
            Log.logError(e);
        }
    }

    public static void openWebsite() {
        try {
            // Desktop opens the page directly; other platforms send message -115 to the server.
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                Gdx.net.openURI("https://game.example/");
            } else {
                Packet packet = Packet.createByteMessage123((byte) -115);
                packet.sendIfConnected();
            }
        } catch (Exception e) {
            Log.logError(e);
        }
    }

    public static void handleRoleChange(Packet packet) {
        try {
            GameManager manager = GameManager.getInstance();
            Stage scene;
            if ((scene = manager.currentScene) instanceof TrainingDialog) {
                ((TrainingDialog)scene).level = packet.reader.stream.readByte();
            }
        } catch (Exception e) {
            Log.logError(e);
        }
    }

    // Chooses the unlocked skill whose path from the current map is shortest.
    public static void pickNearestSlot(ShopItemRequest shopItemRequest) {
        Vector best = null;
        for (int i = 0; i < GameCanvas.getInstance().skills.length; ++i) {
            if (!GameCanvas.getInstance().skills[i].isUsable()) continue;
            // Level gates: id 60 from level 10, 69 from 20, 85 from 30, 59 from 40, 68 from 50 and
            // 102 from 60; any other id is never chosen.
            boolean avaiable = (GameCanvas.getInstance().skills[i].id == 102 && GameData.getInstance().getLevel() >= 60)
                    || (GameCanvas.getInstance().skills[i].id == 68 && GameData.getInstance().getLevel() >= 50)
                    || (GameCanvas.getInstance().skills[i].id == 59 && GameData.getInstance().getLevel() >= 40)
                    || (GameCanvas.getInstance().skills[i].id == 85 && GameData.getInstance().getLevel() >= 30)
                    || (GameCanvas.getInstance().skills[i].id == 69 && GameData.getInstance().getLevel() >= 20)
                    || (GameCanvas.getInstance().skills[i].id == 60 && GameData.getInstance().getLevel() >= 10);
            if (!avaiable) continue;
            Vector path = GameManager.getInstance().findPath(GameCanvas.getMapLinks(), GameManager.getInstance().mapId,
                    GameCanvas.getInstance().skills[i].id, true);
            // The first eligible skill is always taken, even with an empty path; a later one
            // replaces it only if its path is non-empty and strictly shorter, so ties keep the
            // earlier skill.
            if (best != null && (path.size() <= 0 || path.size() >= best.size())) continue;
            // If no skill qualifies, rank keeps its previous value.
            shopItemRequest.rank = GameCanvas.getInstance().skills[i].id;
            best = path;
        }
    }

    public static void handleRankUpdate(Packet packet) {
        try {
            int itemId = packet.reader.stream.readInt();
            int quantity = packet.reader.stream.readInt();
            for (int i = 0; i < GameManager.getInstance().shopItems.size(); ++i) {
                Item item;
                // Only the first entry with a matching id is updated; no match leaves the list
                // unchanged, and a non-Item entry throws into the empty catch.
                if ((item = (Item)GameManager.getInstance().shopItems.get(i)).id != itemId) continue;
                item.quantity = quantity;
                return;
            }
        } catch (Exception e) {
            // empty catch block
        }
    }

    public final void handleItemBatch(Packet packet) {
        try {
            byte total = packet.reader.stream.readByte();
            Item result = null;
            // Only the first record is a full item; every later record is just a slot index whose
            // cell is cleared in the array picked by its source byte (2, 3 or anything else).
            for (int i = 0; i < total; ++i) {
                byte source = packet.reader.stream.readByte();
                if (i != 0) {
                    if (source == 2) {
                        GameData.getInstance().skillSlots[packet.reader.stream.readShort()] = null;
                        continue;
                    }
                    if (source == 3) {
                        GameData.getInstance().lastEquipped[packet.reader.stream.readShort()] = null;
                        continue;
                    }
                    GameData.getInstance().inventory[packet.reader.stream.readShort()] = null;
                    continue;
                }
                result = new Item();
                result.readFrom(packet);
                result.bagType = source;
                // Sources 2 and 3 ignore the slot read from the packet and use the template's
                // default slot.
                if (source == 2 || source == 3) {
                    result.index = result.getTemplate().defaultSlot;
                }
                GameData.getInstance().getItemArray(result.bagType)[result.index] = result;
            }
            GameManager generalManager = this;
            Stage scene;
            if ((scene = generalManager.currentScene) instanceof ItemMergeMenu) {
                ItemMergeMenu itemMergeMenu;
                (itemMergeMenu = (ItemMergeMenu)scene).busy = true;
                itemMergeMenu.progress = new SkillEffect(114, 0, 0);
                for (int i = 0; i < itemMergeMenu.materialSlots.length; ++i) {
                    itemMergeMenu.materialSlots[i] = null;
                }
                for (int i = 0; i < itemMergeMenu.inputSlots.length; ++i) {
                    itemMergeMenu.inputSlots[i] = null;
                }
                // With a total of zero or less, result is still null here and the merge menu shows
                // an empty first input.
                itemMergeMenu.inputSlots[0] = result;
                itemMergeMenu.resultItem = result;
            }
        } catch (Exception e) {
            // empty catch block
        }
    }

    public final void handleItemRemove(Packet packet) {
        try {
            byte source = packet.reader.stream.readByte();
            // Source 2 clears skillSlots, 3 clears lastEquipped and any other value clears
            // inventory, as in handleItemBatch.
            if (source == 2) {
                GameData.getInstance().skillSlots[packet.reader.stream.readShort()] = null;
            } else if (source == 3) {
                GameData.getInstance().lastEquipped[packet.reader.stream.readShort()] = null;
            } else {
                GameData.getInstance().inventory[packet.reader.stream.readShort()] = null;
            }
            Item item;
            (item = new Item()).readFrom(packet);
            // This item is placed in no slot array; it is only shown in the equip screen's first
            // equipped cell after every cell and savedItems are cleared.
            item.index = -1;
            GameManager generalManager = this;
            Stage scene;
            if ((scene = generalManager.currentScene) instanceof EquipScreen) {
                EquipScreen equipScreen;
                (equipScreen = (EquipScreen)scene).pending = true;
                equipScreen.popup = new SkillEffect(114, 0, 0);
                for (int i = 0; i < equipScreen.inventory.length; ++i) {
                    equipScreen.inventory[i] = null;
                }
                for (int i = 0; i < equipScreen.equipped.length; ++i) {
                    equipScreen.equipped[i] = null;
                }
                equipScreen.savedItems = null;
                equipScreen.equipped[0] = item;
            }
        } catch (Exception e) {
            // empty catch block
        }
    }

    public final void handleItemList(Packet packet) {
        try {
            // A negative count byte throws when the array is created, and the catch leaves
            // savedItems unchanged.
            Item[] items = new Item[packet.reader.stream.readByte()];
            for (int i = 0; i < items.length; ++i) {
                items[i] = new Item();
                items[i].readFrom(packet);
            }
            GameManager generalManager = this;
            Stage scene;
            if ((scene = generalManager.currentScene) instanceof EquipScreen) {
                ((EquipScreen)scene).savedItems = items;
            }
        } catch (Exception e) {
            // empty catch block
        }
    }

    public final void handleTasks(Packet packet) {
        try {
            // actions keeps every entry in arrival order; buffs gets one entry per distinct text
            // whose index is bumped once per occurrence, so A, B, A bumps A twice and B once.
            Hashtable totals = new Hashtable<>();
            Vector list = new Vector<>();
            byte total = packet.reader.stream.readByte();
            for (int i = 0; i < total; ++i) {
                LabelEntry entry;
                (entry = new LabelEntry()).text = packet.readString();
                entry.index = packet.reader.stream.readShort();
                list.add(entry);
                LabelEntry counted;
                if ((counted = (LabelEntry)totals.get(entry.text)) == null) {
                    (counted = new LabelEntry()).text = entry.text;
                }
                ++counted.index;
                totals.put(counted.text, counted);
            }
            // Both lists are replaced only after the whole packet is read, so a failed read leaves
            // the previous lists; Hashtable order makes the order of buffs unspecified.
            this.buffs = new Vector<>(totals.values());
            this.actions = list;
            if (MenuScreen.activeMenu != null) {
                MenuScreen.activeMenu.refresh();
            }
        } catch (Exception e) {
            // empty catch block
        }
    }

    public final void handleHeader(Packet packet) {
        try {
            this.playerName = packet.reader.readString();
            this.level = packet.reader.stream.readShort();
        } catch (Exception e) {
            // empty catch block
        }
    }

    // Takes up to 16 usable items at or below the given level until their exp reaches the
    // threshold percentage of the next level, then sends their slots to the server.
    private boolean tryStartDungeon(int i) {
        if (OptionsScreen.getInstance().getLevelBonus() == 0) {
            return false;
        }
        Vector candidates = new Vector<>();
        for (int j = 0; j < GameData.getInstance().inventory.length; ++j) {
            if (GameData.getInstance().inventory[j] == null || !GameData.getInstance().inventory[j].isUsable() || GameData.getInstance().inventory[j].upgradeLevel > i) continue;
            candidates.add(GameData.getInstance().inventory[j]);
        }
        Collections.sort(candidates, Item.COMPARATOR);
        int n = candidates.size() > 16 ? 16 : candidates.size();
        int k = 0;
        Vector selected = new Vector<>();
        // The request is sent at the first item that lifts the running total over the threshold;
        // if the first 16 items never reach it, nothing is sent and false is returned.
        for (int j = 0; j < n; ++j) {
            Item item;
            selected.add(item = (Item)candidates.get(j));
            k = (int)(k + GameCanvas.getInstance().expTable[item.upgradeLevel]);
            // The percentage is computed in integer arithmetic before the float cast, so it is
            // truncated; with k = 300 and expTable[i + 1] = 1000 the result is 30, which stays
            // below the default threshold of 50.
            if (!((float)(k * 100 / GameCanvas.getInstance().expTable[i + 1]) >= this.expPercentThreshold)) continue;
            // On too little gold, auto setting 7 is set to -1 and saved before the message is
            // shown.
            if (GameCanvas.getInstance().goldCosts[i + 1] > GameData.getInstance().gold) {
                OptionsScreen.getInstance().autoSettings[7] = -1;
                OptionsScreen.getInstance().saveAutoSettings();
                GameCanvas.getInstance().messages.show(GameText.notEnoughGoldText, -48128);
                return false;
            }
            try {
                this.lastAutoTime = System.currentTimeMillis();
                Packet packet = new Packet((byte)108);
                packet.writeBoolean(true);
                packet.writeByte(selected.size());
                for (int l = 0; l < selected.size(); ++l) {
                    packet.writeShort(((Item)selected.get(l)).index);
                }
                packet.sendIfConnected();
            } catch (IOException e) {}
            // True is returned even when writing the packet throws an IOException.
            return true;
        }
        return false;
    }

    private static void sendSelect(int n) {
        try {
            Packet packet = new Packet((byte)-15);
            packet.writeByte(n);
            packet.sendIfConnected();
        } catch (Exception e) {
            // empty catch block
        }
    }

    public final void handleStatPatch(Packet packet) {
        try {
            if (this.party != null) {
                OwnerList log;
                Member first;
                Member commonQuestInfo = first = (log = this.party).entries.size() > 0 ? (Member)log.entries.firstElement() : null;
                first.defense = packet.reader.stream.readShort();
                commonQuestInfo.speed = packet.reader.stream.readShort();
                commonQuestInfo.cooldown = packet.reader.stream.readShort();
                commonQuestInfo.range = packet.reader.stream.readShort();
            }
        } catch (Exception e) {
            // empty catch block
        }
    }

    @Override
    public final void onBack() {
        // After the first back press writes -200, -200, the touch test fails, so a second press
        // falls through to the exit confirmation.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop
                && !this.chatBox.focused && this.chatBox.touchX != -200 && this.chatBox.touchY != -200) {
            this.chatBox.setTouch(-200, -200);
            this.chatBox.setActive(true);
            return;
        }
        this.showConfirm(GameText.confirmExitText, 20000, this);
    }

    public static void drawFrame(Pixmap pixmap, Widget2 widget2) {
        pixmap.setColor(Log.colorOf(-1278446549L));
        pixmap.setBlending(Pixmap.Blending.SourceOver);
        // The fill is inset by one unit on each side; all sizes are in unscaled units multiplied
        // by the canvas scale.
        pixmap.fillRectangle(1 * GameCanvas.getInstance().scale, 1 * GameCanvas.getInstance().scale,
                (widget2.width - 2) * GameCanvas.getInstance().scale, (widget2.height - 2) * GameCanvas.getInstance().scale);
        OffscreenBuffer corner;
        // cornerSize is in unscaled units, so the edges span the width or height minus two
        // corners.
        int cornerSize = (corner = Renderer.regionOf(84)).width / GameCanvas.getInstance().scale;
        IconRenderer.drawPixmap(pixmap, corner.pixmap, 0 * GameCanvas.getInstance().scale, 0 * GameCanvas.getInstance().scale, Pixmap.Blending.SourceOver);
        // Each rotated copy is disposed right after it is drawn; the loaded corner and edge images
        // are not disposed here.
        OffscreenBuffer topRight = OffscreenBuffer.rotate(corner, corner.width, corner.height, -360);
        IconRenderer.drawPixmap(pixmap, topRight.pixmap, (0 + widget2.width - cornerSize) * GameCanvas.getInstance().scale, 0 * GameCanvas.getInstance().scale, Pixmap.Blending.SourceOver);
        topRight.dispose();
        OffscreenBuffer bottomLeft = OffscreenBuffer.rotate(corner, corner.width, corner.height, -180);
        IconRenderer.drawPixmap(pixmap, bottomLeft.pixmap, 0 * GameCanvas.getInstance().scale, (0 + widget2.height - cornerSize) * GameCanvas.getInstance().scale, Pixmap.Blending.SourceOver);
        bottomLeft.dispose();
        OffscreenBuffer bottomRight = OffscreenBuffer.rotate(corner, corner.width, corner.height, -270);
        IconRenderer.drawPixmap(pixmap, bottomRight.pixmap, (0 + widget2.width - cornerSize) * GameCanvas.getInstance().scale, (0 + widget2.height - cornerSize) * GameCanvas.getInstance().scale, Pixmap.Blending.SourceOver);
        bottomRight.dispose();
        OffscreenBuffer edge = Renderer.regionOf(5);
        IconRenderer.drawPixmapTiled(pixmap, edge.pixmap, (cornerSize + 0) * GameCanvas.getInstance().scale, 0 * GameCanvas.getInstance().scale, (widget2.width - (cornerSize << 1)) * GameCanvas.getInstance().scale, 0, Pixmap.Blending.SourceOver);
        OffscreenBuffer bottomEdge = OffscreenBuffer.rotate(edge, edge.width, edge.height, 180);
        IconRenderer.drawPixmapTiled(pixmap, bottomEdge.pixmap, (cornerSize + 0) * GameCanvas.getInstance().scale, (0 + widget2.height - edge.width / GameCanvas.getInstance().scale) * GameCanvas.getInstance().scale, (widget2.width - (cornerSize << 1)) * GameCanvas.getInstance().scale, 0, Pixmap.Blending.SourceOver);
        bottomEdge.dispose();
        OffscreenBuffer leftEdge = OffscreenBuffer.rotate(edge, edge.width, edge.height, 270);
        IconRenderer.drawPixmapTiled(pixmap, leftEdge.pixmap, 0 * GameCanvas.getInstance().scale, (cornerSize + 0) * GameCanvas.getInstance().scale, 0, (widget2.height - (cornerSize << 1)) * GameCanvas.getInstance().scale, Pixmap.Blending.SourceOver);
        leftEdge.dispose();
        OffscreenBuffer rightEdge = OffscreenBuffer.rotate(edge, edge.width, edge.height, 90);
        IconRenderer.drawPixmapTiled(pixmap, rightEdge.pixmap, (0 + widget2.width - edge.width / GameCanvas.getInstance().scale) * GameCanvas.getInstance().scale, (cornerSize + 0) * GameCanvas.getInstance().scale, 0, (widget2.height - (cornerSize << 1)) * GameCanvas.getInstance().scale, Pixmap.Blending.SourceOver);
        rightEdge.dispose();
    }

    private void setPanelOneVisible(boolean bl) {
        FlagManager.getInstance().setFlag(14, bl);
        // Fit-to-content is always the inverse of the stored flag 14; the arrow angle is 0 when
        // expanded and 180 when collapsed.
        this.bottomBar.setFitToContent(!FlagManager.getInstance().getFlag(14));
        if (bl) {
            this.bottomBar.expand();
            ((Button)this.bottomBar.lastCell()).angle = 0;
        } else {
            this.bottomBar.collapse();
            ((Button)this.bottomBar.lastCell()).angle = 180;
        }
    }

    private void setPanelTwoVisible(boolean bl) {
        FlagManager.getInstance().setFlag(23, bl);
        // Here the angles are the reverse of panel one: 0 when hidden and 180 when shown.
        this.actionMenu.setFitToContent(!FlagManager.getInstance().getFlag(23));
        if (!bl) {
            this.actionMenu.setTempBars(this.actionMenu.lastCell().x, 0, false);
            this.actionMenu.collapse();
            ((Button)this.actionMenu.lastCell()).angle = 0;
        } else {
            this.actionMenu.setTempBars(this.actionMenu.lastCell().x, 52, true);
            ((Button)this.actionMenu.lastCell()).angle = 180;
        }
    }

    public static void handleForward(Packet packet) {
        try {
            byte[] textBytes = packet.reader.readString().getBytes();
            byte[] data = packet.reader.readByteArray();
            byte[] combined = new byte[textBytes.length + data.length];
            System.arraycopy(textBytes, 0, combined, 0, textBytes.length);
            System.arraycopy(data, 0, combined, textBytes.length, data.length);
            // This client holds no key material: the reply carries an empty key.
            byte[] key = new byte[0];
            // The reply reuses the incoming packet type and carries the cipher key.
            Packet reply = Packet.createByteMessage123(packet.type);
            reply.writeByteArray(key);
            reply.sendIfConnected();
        } catch (Exception e) {
            // empty catch block
        }
    }

    public static void sendRequestInt(int n) {
        try {
            Packet packet = Packet.createByteMessage123((byte) -19);
            packet.writeByte(n);
            packet.sendIfConnected();
        } catch (Exception e) {
            // empty catch block
        }
    }

    public static int getCounter(GameManager manager) {
        return manager.counter2;
    }

    public static int nextCounter(GameManager manager) {
        // Returns the value before the increment.
        return manager.counter2++;
    }

    public static int resetCounter(GameManager manager) {
        manager.counter2 = 0;
        return 0;
    }

    // Rethrows any Throwable unchecked, so the caller can write "throw rethrow(t)" and keep its
    // own signature free of checked exceptions.
    private static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        throw new RuntimeException(t);
    }

    //===========================================================================
    // Helpers the lines of the merged pieces call under these names
    //===========================================================================

    /** Makes (x, y) the drawing origin of g: the world is drawn at -camera, the HUD at 0, 0. */
    private void drawWorld(Graphics g, int x, int y) {
        translateTo(g, x, y);
    }

    /** Has the HUD layer built again on the next frame (paint builds it while built is false). */
    public final void refreshPanel() {
        GameScreen.getInstance().built = false;
    }

    /** Runs the frame step of a HUD button that is drawn into the HUD layer. */
    private void updateButton(Button button) {
        if (button != null) {
            button.update();
        }
    }

    /** A press of the right soft key works as a tap on button (the chat button on the top bar). */
    private void handleButtonTouch(Button button) {
        if (button != null && InputState.pressed[13]) {
            InputState.pressed[13] = false;
            button.handleEvent(null, 0, 0);
        }
    }

    /** After a walk tap the quest box shows the cursor target (QuestMenu slot 4), if it has one. */
    private void showCursor(CursorWidget target) {
        if (target != null && target.isValid() && this.dialogState != null) {
            QuestMenu.mode = 4;
            this.dialogState.setActive(true);
        }
    }

    /** Unregisters every HUD widget, so load() builds the HUD from nothing. */
    public final void resetLayout() {
        this.objects.removeAllElements();
        this.selected = null;
    }

    /** Makes currentScene the stage left on top after entries were taken out of screenStack. */
    private void refreshLayout() {
        this.currentScene = (Stage) this.screenStack.lastElement();
    }

    /** Map types 6, 7 and 10 are the zones where players may fight each other freely. */
    private boolean isWarZone() {
        try {
            PlayerInfo map = getCurrentPlayer();
            return map != null && (map.mapType == 6 || map.mapType == 7 || map.mapType == 10);
        } catch (Exception e) {
            // no map table yet
            return false;
        }
    }

    //===========================================================================
    // State and actions other classes reach the scene by
    //===========================================================================

    /** The item sprites lying on the map (activeEffects), under the names the entity classes use. */
    public Vector groundItems;
    public Vector movingSprites;
    /** The mail list (cardList) that MailPanel shows. */
    public Vector mails;
    /** The map's exits (blockList, NameTags) that walking into a map edge can enter. */
    public Vector gates;
    /** The learned offensive skills on the hotkeys (activeMonsters), which auto-play casts. */
    public Vector hotkeySkills;
    /** The other players on the map (players). */
    public Vector nearbyPlayers;
    /** The marker drawn over the selected target (combatState), under the names its drawers use. */
    public AnimatedEffect selectionMarker;
    public AnimatedEffect targetPanel;
    public AnimatedEffect targetCursor;
    /** NoteEntry list that GameData fills from the player's own info. */
    public Vector notes = new Vector();
    /** Resumable objects told about pause and resume (GameView). */
    public Vector listeners = new Vector();

    /**
     * The quest the player is on (an index into the quest table), the step within it and the
     * step's progress, under the names the tutorial checks of the screens read them by.
     * setQuestState writes all of them, so they always agree.
     */
    public int questId;
    public int tutorialStep;
    public int aC;
    public int guideStep;
    public int tutorialSubStep;
    public int tutorialState;
    public int aD;

    /** Sets the quest, step and progress (handleStageChange and the player's own info). */
    public final void setQuestState(int quest, int step, int progress) {
        this.frameCounter = this.questId = this.questStep = this.tutorialStep = this.aC = this.guideStep = quest;
        this.mode = this.questSubStep = this.tutorialSubStep = this.tutorialState = this.aD = step;
        this.errorCount = this.questProgress = progress;
    }

    // Values the player's own info and the auto-play of GameData keep here.
    public int guildId;
    public int pkPoints;
    public byte rankType;
    public boolean autoFlag;
    /** Frames until auto-play may use an item again; counted down each frame in update. */
    public int itemCooldown;
    public boolean autoTargeting;
    public boolean autoFight;
    public boolean returningHome;
    public int returnDelay;
    public boolean castingFlag;
    public boolean inputLocked;
    /** Where auto-play resumes after a break, and the centre of its hunting area. */
    public short resumeX;
    public short resumeY;
    public int autoCenterX;
    public int autoCenterY;
    public int targetHold;
    public long lastMoveTime;
    /** Monster template whose sprites a borrowed-look monster draws with. */
    public int currentMonsterType;
    /** Name of the one who last killed the player, shown on the death menu. */
    public static String killerName = "";

    // Values the chat dialog (MenuDialog), the shop and the options screens keep here.
    public long lastLogin;
    public int selectedChannel = -1;
    public String selectedChannelName = "";
    public boolean autoUse;
    public byte dialogMode;
    public boolean autoAccept;
    public int selectedCategory;
    public byte lastTab;
    public boolean noEventActive;
    public static int lastTabIndex;
    /** Inventory index of the item the last item choice menu (30000) is about. */
    private int choiceItemIndex = -1;

    /** The id the item choice menu (code 30000) answers for: the item's inventory index. */
    public final int getPlayerId() {
        return this.choiceItemIndex;
    }

    /** True once the current map is loaded (not while load() is still waiting or running). */
    public final boolean isLoaded() {
        return !isLoading;
    }

    /** Loads the current map again, e.g. when its data arrived after a load that had none. */
    public final void refresh() {
        load();
    }

    /** A load that found no map data is retried when a resource arrives. */
    public final void onResourceLoaded() {
        if (isLoading && !this.show) {
            load();
        }
    }

    /** Reconnects after a lost connection: the title screen logs in again by itself. */
    public final void reload() {
        GameApp.reloaded = true;
        com.tordanor.narutoninjasaga.game.GameData.getInstance().logout();
        // After a retry the character list chooses the character that was playing.
        com.tordanor.narutoninjasaga.game.GameData.autoSelect = 1;
    }

    /** True when the player with this id is in the party. */
    public final boolean isPartyMember(int playerId) {
        GameData player = playerById(playerId);
        return player != null && this.party.containsEntry(player.displayName);
    }

    /** Auto-pickup wants this item id (the same filter as pickUp). */
    public final boolean isWanted(int id) {
        return isBlocked(id);
    }

    /** Items and monsters that auto-play leaves alone: those already queued for pick-up. */
    public final boolean isIgnored(Point p) {
        return this.pendingList.contains(p);
    }

    /** Picks up every item sprite on the map that pickUp accepts (the money bag, item 224). */
    public final void pickUpAll() {
        for (int i = this.activeEffects.size() - 1; i >= 0; i--) {
            if (this.activeEffects.elementAt(i) instanceof MovingSprite) {
                pickUp((MovingSprite) this.activeEffects.elementAt(i));
            }
        }
    }

    /**
     * The first point of a map shape that blocks the straight way from who to target, or null
     * when the way is free.
     */
    public final Point findObstacle(Drop target, GameData who) {
        if (this.collisionMap == null) {
            return null;
        }
        return findLink(Point.of(who.x, who.y), Point.of(target.x, target.y));
    }

    /** Walking into a map edge next to a gate takes that gate. */
    public final void enterGate(int x) {
        walkToMapEdge(x - GameScreen.getInstance().cameraX);
    }

    /** Shows the name of a skill the player just used over the world. */
    public static void announce(String text) {
        getInstance().showNotice(text, -2560);
    }

    /** The local player (StatusIconLabel tests its class). */
    public final GameData getPlayer() {
        return GameData.getInstance();
    }

    /** Sorts the ignore list by name. */
    public final void sortEnemies() {
        Collections.sort(this.enemies, SortedLabel.sorter);
    }

    /** "Use" on a potion in an item menu: the same pick as the HUD buttons (22 health, 23 chakra). */
    public final void useByType(int type) {
        if (type == 22) {
            useHealItem(true);
        } else if (type == 23) {
            useElixirItem(true);
        }
    }

    /** Sends the chat line of a text field (the chat dialog's and the HUD's). */
    public final void submit(TextField field) {
        handleChatInput(field);
    }

    /**
     * Opens a private chat with name in dialog: its main tab, the whisper channel (6) and
     * "/name: " in its input field; the dialog is shown when it is not yet.
     */
    public final void openChat(String name, MenuDialog dialog) {
        dialog.selectTab(dialog.getLastTabIndex());
        dialog.sliderWidget.selectChannel((byte) 6);
        dialog.inputField.setText("/" + name + ": ");
        dialog.inputField.focused = true;
        com.tordanor.narutoninjasaga.ui.TabPage.selectedText = name; // the private page shows this conversation
        if (!this.screenStack.contains(dialog)) {
            showScreen(dialog);
        }
    }

    public final void openDialogFor(String name, DefaultMenuDialog dialog) {
        openChat(name, dialog);
    }

    public final void showMenu(String name, DefaultMenuDialog dialog) {
        openChat(name, dialog);
    }

    public final void viewInfo(String name, SocialScreen screen) {
        openChat(name, screen);
    }

    // Actions on a named player. ChoiceMenu's doCommandC..H are the original letters of the
    // String senders above in their order (c 41, d mail, e 79, f -54, g -52, h 34, i 39): 51 "add
    // friend" is e and 59 "send mail" is d, so 50 "invite" is c and 55 "view info" is h.

    /** Invites the player into the party (41). */
    public static void doCommandC(String name) {
        sendCommand(name);
    }

    public static void invitePlayer(String name) {
        sendCommand(name);
    }

    public static void inviteToParty(String name) {
        sendCommand(name);
    }

    /** Writes a mail to the player (MailPanel). */
    public static void doCommandD(String name) {
        sendChatMessage(name);
    }

    /** Asks the player for friendship (79). */
    public static void doCommandE(String name) {
        sendQuery(name);
    }

    public static void addFriend(String name) {
        sendQuery(name);
    }

    public static void showItemDetail(String name) {
        sendQuery(name);
    }

    public static void doCommandF(String name) {
        sendTradeAction(name);
    }

    /** Asks for the player's info (34). */
    public static void doCommandH(String name) {
        sendPartyAction(name);
    }

    public static void viewInfo(String name) {
        sendPartyAction(name);
    }

    public static void viewCharacter(String name) {
        sendPartyAction(name);
    }

    public final void openChat(String name) {
        sendPartyAction(name);
    }

    public final void joinGroup(String name) {
        sendBattleAction(name);
    }

    /** Puts the player on the ignore list. */
    public final void block(String name) {
        sendGuildAction(name);
    }

    public static void addEnemy(String name) {
        sendGuildAction(name);
    }

    /** Challenges the player to a duel (32, as the player menu does). */
    public final void challenge(String name) {
        sendChallenge(name);
    }

    public static void reportPlayer(String name) {
        sendChallenge(name);
    }

    private static void sendChallenge(String name) {
        try {
            Packet packet = new Packet((byte) 32);
            packet.writeString(name);
            packet.sendIfConnected();
        } catch (Exception e) {
            Log.logError(e);
        }
    }

    /**
     * Asks the player to trade (86, as the player menu does); not while a ProgressScreen is on top
     * for an item sprite of kind 223 and setting 25 is on.
     */
    public static void requestTrade(String name) {
        try {
            GameManager gm = getInstance();
            if (gm.screenStack.lastElement() instanceof ProgressScreen && gm.mapObjects.size() > 0
                    && gm.mapObjects.lastElement() != null
                    && ((MovingSprite) gm.mapObjects.lastElement()).owner.id == 223
                    && OptionsScreen.getInstance().isSetting25Set()) {
                return;
            }
            Packet packet = new Packet((byte) 86);
            packet.writeString(name);
            packet.sendIfConnected();
        } catch (Exception e) {
            Log.logError(e);
        }
    }

    /** Copies a name to the clipboard. */
    public static void copyName(String name) {
        try {
            Gdx.app.getClipboard().setContents(name);
        } catch (Exception e) {
            Log.logError(e);
        }
    }

    /** Closes every stage above screenStack[index]; index 0 goes back to the game scene. */
    public static void showSceneIndex(int index) {
        GameManager g = getInstance();
        g.popTo(((Stage) g.screenStack.elementAt(index)).depth + 1);
    }

    /**
     * Which tabs of the wheel game show a badge: bit 1 the first (shells enough for a bet), bit 2
     * the second (vitality and a crystal enough for a craft), as countSpecialItems counts them.
     */
    public static int getTabMask() {
        return countSpecialItems();
    }

    /** Puts the camera at (x, y) at once, without the easing of updateCamera. */
    public final void focusOn(int x, int y) {
        com.tordanor.narutoninjasaga.game.GameData app = com.tordanor.narutoninjasaga.game.GameData.getInstance();
        app.cameraX = x;
        app.cameraY = y;
        this.cameraFracX = this.cameraFracY = 0;
        app.viewLeft = x;
        app.viewTop = y;
        app.viewRight = x + app.screenWidth;
        app.viewBottom = y + app.screenHeight;
    }

    /**
     * Forgets the entities, target, travel and dialogs of the last session (the character choice
     * screen calls it before a character enters the game).
     */
    public final void reset() {
        clearDialogs();
        this.target = null;
        this.pendingAction = null;
        this.pendingTarget = null;
        this.players.removeAllElements();
        this.effects.removeAllElements();
        this.allies.removeAllElements();
        this.activeEffects.removeAllElements();
        this.activeEffects2.removeAllElements();
        this.chatLines.removeAllElements();
        this.pendingList.removeAllElements();
        this.party.entries.removeAllElements();
    }

    /**
     * Chooses the label of the death menu's "leave" option: on the special maps (isInBattle) it
     * reads "go back" instead of "back to the village".
     */
    public final boolean isLoggedIn() {
        return isInBattle();
    }
}
