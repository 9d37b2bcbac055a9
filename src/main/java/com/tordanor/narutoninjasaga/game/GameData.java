package com.tordanor.narutoninjasaga.game;

import com.tordanor.narutoninjasaga.engine.GameApp;
import com.tordanor.narutoninjasaga.engine.TouchHint;
import com.tordanor.narutoninjasaga.ui.ItemInfo2;
import com.tordanor.narutoninjasaga.ui.LabelEntry;
import com.tordanor.narutoninjasaga.ui.Member;
import com.tordanor.narutoninjasaga.ui.ServerRecord;
import com.tordanor.narutoninjasaga.ui.TitleScreen;

import java.util.Stack;
import java.util.Vector;

/**
 * State of the running app, one instance: screen metrics and counters, the current scene and the
 * scenes under it, the tutorial pointer, the server list and the chosen server, the values the
 * client sends when it connects, and the data tables the server fills in (templates, experience
 * and fee tables).
 */
public final class GameData {
    private static GameData instance;

    // ---- screen ----

    /** Logical screen size; every drawing position is multiplied by scale to get pixels. */
    public int screenWidth;
    public int screenHeight;
    /** Pixels per logical unit; set from the window size and the graphics level by GameView. */
    public int scale = 1;
    /** The scale the window size alone gives, before the graphics level lowers it. */
    public int baseQuality = 1;
    /** Top-left of the view on the map, and the visible map rectangle. */
    public int cameraX;
    public int cameraY;
    public int viewLeft;
    public int viewTop;
    /** Other name of screenWidth, set with it in refreshLayout. */
    public int viewWidth;
    public int viewRight;
    public int viewBottom;
    /** Size of the current map in map units; the dialog cameras keep dialogs inside it. */
    public int mapWidth;
    public int mapHeight;
    /** Both go up by one every frame (GameView); animations divide them. */
    public int tick;
    public int frameCount;
    public boolean needsRedraw;
    /** Set once the game scene has drawn its HUD into its buffer. */
    public boolean built;
    /** Ids of map objects the game scene removes on its next frame (Short). */
    public Vector pendingRemovals = new Vector();
    public boolean shortcutsOpen;
    public boolean inMiniGame;
    public boolean canShowDialog = true;
    /**
     * How far from the hero a unit stays the target outside auto-play (GameManager.clearStaleTarget)
     * and may be taken as one (findNextTarget): the reach findNextTarget measures skills against.
     */
    public int attackDistance = 200;
    public int tileSize = 24;
    public static boolean unlocked;
    /** The size-based scale (baseQuality) under the name the settings dialog reads; its rows depend on it. */
    public int layoutType;
    public static boolean liteMode;
    public static boolean lowQuality;
    public static boolean iosUiDisabled;

    /** Tutorial pointer: hidden at each frame start, shown again by the screen that needs it. */
    public Cursor tutorialArrow = new Cursor();
    /** Tutorial "touch here" mark; a touch on it hides it. */
    public TouchHint cursorHint = new TouchHint();

    // ---- scenes ----

    /**
     * The current scene. Input, update and paint go to it, and other classes show their messages
     * and confirm dialogs through it (showMessage, showConfirm).
     */
    public GameClient messageBox;
    /** Other names of messageBox, set with it in setScene (its one writer). */
    public GameClient currentScreen, messageLog, noticeBar, chatLog, messages, dialogManager;
    /**
     * The scenes under the current one (pushScreen). Each scene's dialog stack is kept apart from
     * this.
     */
    private final Stack sceneStack = new Stack();
    public boolean busy;
    public static boolean mainMenuRequested;
    public static int state;
    public static int loadState;
    public static int pendingState;
    public static boolean menuEnabled;
    /**
     * Frames left before the current scene ends the session (50 after "change character" or
     * "leave"); the scene counts it down as it paints. 0 means none.
     */
    public int exitTimer;

    // ---- servers and session ----

    public Team[] serverGroups = new Team[0];
    public ItemInfo selectedServer;
    /** The list entry with id 101; it is kept apart and not listed. */
    public ItemInfo customServer;
    public String serverHost = "";
    public int serverPort;
    public static boolean useIosServer;
    public static boolean offline;
    /** While above 0 the title screen tries to log in again every 30 seconds. */
    public static int pendingCount;
    public static int connectionCount;
    public static int autoSelect;
    public static boolean altLayout;
    public boolean reconnecting;
    public boolean needsReset;
    public boolean needsSave;
    public int playerId;
    public int serverId;
    /** Values of the client-info message (-113) sent after the socket opens. */
    public int characterId;
    public int faction;
    public int rank;
    public int characterClass;
    public int avatarId;
    public int avatarFrame;
    public long infoValue;

    // ---- resources ----

    public Vector resourceNames = new Vector();
    public String baseUrl = "";
    public String imagePath = "";
    public String mapBaseUrl = "";
    /** Set when the resource files are all stored, and when a downloaded map is stored. */
    private boolean ready;
    private boolean mapReady;

    // ---- data tables, filled from the server's data messages ----

    public ItemTemplate[] itemTemplates = new ItemTemplate[0];
    public OptionTemplate[] optionTemplates = new OptionTemplate[0];
    public OptionLabel[] optionLabels = new OptionLabel[0];
    public EffectTemplate[] effectTemplates = new EffectTemplate[0];
    public MissileTemplate[] missileTemplates = new MissileTemplate[0];
    public MonsterData[] monsterTemplates = new MonsterData[0];
    public SkillTemplate[] skillTemplates = new SkillTemplate[0];
    public BuffTemplate[] buffTemplates = new BuffTemplate[0];
    /** PassiveSkill entries. */
    public Vector passiveTemplates = new Vector();
    public ImageFrame[] sprites = new ImageFrame[0];
    /** Appearance id to sprite id (icon). */
    public ItemInfo2[] appearances = new ItemInfo2[0];
    /**
     * Seven one-step tables of step 0.
     */
    public byte[][] animFrames = {{0}, {0}, {0}, {0}, {0}, {0}, {0}};
    /** Classes, villages, factions, places and zones: name and icon. */
    public ItemInfo2[] classes = new ItemInfo2[0];
    /** Other name of classes; setClasses sets both. */
    public ItemInfo2[] classTemplates = this.classes;

    /**
     * Fills the tables the start needs from the data file shipped with the program (data/tables.txt):
     * lines "[classes]" then "id<TAB>name", "[skills]" then "id<TAB>name<TAB>range<TAB>cost<TAB>cooldownMs",
     * "[maps]" then "id<TAB>name<TAB>mapType<TAB>templateId", "[levels]" then the experience
     * needed for each level, "[effects]" then the number of effect templates (blank: no art), and
     * "[links]" then the gates between maps: map A, its box (left, top, right, bottom), map B, its
     * box, then the priority and depth of A's and of B's name tag. A map's name tag shows its name.
     */
    public final void loadTables(String text) {
        Vector classes = new Vector();
        Vector skills = new Vector();
        Vector maps = new Vector();
        Vector levels = new Vector();
        Vector effects = new Vector();
        Vector links = new Vector();
        Vector items = new Vector();
        Vector monsters = new Vector();
        Vector options = new Vector();
        Vector buffs = new Vector();
        Vector questRows = new Vector();
        Vector steps = new Vector();
        Vector values = new Vector();
        Vector section = null;
        // Splits on LF and CRLF alike.
        String[] lines = text.split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            // Blank lines and lines starting with '#' are skipped everywhere, also inside a
            // section.
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            if (line.equals("[classes]")) {
                section = classes;
            } else if (line.equals("[skills]")) {
                section = skills;
            } else if (line.equals("[maps]")) {
                section = maps;
            } else if (line.equals("[levels]")) {
                section = levels;
            } else if (line.equals("[effects]")) {
                section = effects;
            } else if (line.equals("[links]")) {
                section = links;
            } else if (line.equals("[items]")) {
                section = items;
            } else if (line.equals("[monsters]")) {
                section = monsters;
            } else if (line.equals("[options]")) {
                section = options;
            } else if (line.equals("[buffs]")) {
                section = buffs;
            } else if (line.equals("[quests]")) {
                section = questRows;
            } else if (line.equals("[steps]")) {
                section = steps;
            } else if (line.equals("[values]")) {
                section = values;
            } else if (section != null) {
                // trim has already removed leading tabs, so a row whose first column is empty has
                // its columns shifted left.
                section.addElement(line.split("\t"));
            }
        }
        ItemInfo2[] classTable = new ItemInfo2[classes.size()];
        for (int i = 0; i < classTable.length; i++) {
            String[] row = (String[]) classes.elementAt(i);
            // The table is sized by row count but indexed by id, so class ids must be exactly
            // 0..n-1 or a row throws or an entry stays null.
            classTable[Integer.parseInt(row[0])] = new ItemInfo2();
            classTable[Integer.parseInt(row[0])].name = row[1];
        }
        setClasses(classTable);
        // The villages (0..8, the class chosen on the create form; 5..8 are classes 0..3 again) draw
        // their class's entry, as the create form names them.
        villages = new ItemInfo2[9];
        for (int i = 0; i < villages.length; i++) {
            // Needs at least six classes (indexes 1..5). For example, village 7 draws
            // classTable[3].
            villages[i] = classTable[1 + i % 5];
        }
        // The elements and factions (the view info's "element (faction)" line): the none entry alone,
        // 0, which every player has, as their table is missing.
        elements = factions = new ItemInfo2[] {classTable[0]};
        // The heads (the party and nearby rows' pictures), one for each class: blank, as the art is missing.
        heads = new ItemInfo2[classTable.length];
        for (int i = 0; i < heads.length; i++) {
            heads[i] = new ItemInfo2();
        }
        SkillTemplate[] skillTable = new SkillTemplate[skills.size()];
        for (int i = 0; i < skillTable.length; i++) {
            String[] row = (String[]) skills.elementAt(i);
            SkillTemplate t = new SkillTemplate();
            t.id = Short.parseShort(row[0]);
            t.name = row[1];
            t.range = Integer.parseInt(row[2]);
            t.cost = Integer.parseInt(row[3]);
            t.cooldownMs = Integer.parseInt(row[4]);
            // Same rule as classes: skill ids must be exactly 0..n-1.
            skillTable[t.id] = t;
        }
        this.skillTemplates = skillTable;
        // by map id: the ids listed in order, with gaps (the event maps) left empty
        this.nodes = new PlayerInfo[maps.isEmpty() ? 0 : Integer.parseInt(((String[]) maps.lastElement())[0]) + 1];
        for (int i = 0; i < maps.size(); i++) {
            String[] row = (String[]) maps.elementAt(i);
            PlayerInfo map = new PlayerInfo();
            map.mapId = Integer.parseInt(row[0]);
            map.name = row[1];
            map.mapType = Integer.parseInt(row[2]);
            map.templateId = Integer.parseInt(row[3]);
            this.nodes[map.mapId] = map;
        }
        this.entries = new LabelEntry[this.nodes.length];
        for (int i = 0; i < this.entries.length; i++) {
            this.entries[i] = new LabelEntry();
            this.entries[i].index = i;
            // Ids with no map get an empty tag text.
            this.entries[i].text = this.nodes[i] == null ? "" : this.nodes[i].name;
        }
        this.mapLinks = new short[links.size()][];
        for (int i = 0; i < this.mapLinks.length; i++) {
            String[] row = (String[]) links.elementAt(i);
            this.mapLinks[i] = new short[row.length];
            for (int j = 0; j < row.length; j++) {
                // Every value must fit in a short (-32768..32767). Row lengths are not checked
                // here.
                this.mapLinks[i][j] = Short.parseShort(row[j]);
            }
        }
        this.expTable = new long[levels.size()];
        for (int i = 0; i < this.expTable.length; i++) {
            // Only the first column of each level row is read.
            this.expTable[i] = Long.parseLong(((String[]) levels.elementAt(i))[0]);
        }
        // The first row's first column is the count. The templates get ids 0..count-1 and no
        // frames or parts.
        this.effectTemplates = new EffectTemplate[effects.isEmpty() ? 0 : Integer.parseInt(((String[]) effects.elementAt(0))[0])];
        for (int i = 0; i < this.effectTemplates.length; i++) {
            this.effectTemplates[i] = new EffectTemplate();
            this.effectTemplates[i].id = i;
        }
        loadTemplates(items, monsters, options, buffs, questRows, steps, values);
    }

    /** The item, unit, option, buff and quest rows and the value rows of loadTables. */
    private void loadTemplates(Vector items, Vector monsters, Vector options, Vector buffs, Vector questRows, Vector steps, Vector values) {
        // Sized by the highest id, so ids may have gaps; unlisted ids keep a blank template with
        // an empty name.
        this.itemTemplates = new ItemTemplate[lastId(items) + 1];
        for (int i = 0; i < this.itemTemplates.length; i++) {
            this.itemTemplates[i] = new ItemTemplate(i, "", -1);
        }
        for (int i = 0; i < items.size(); i++) {
            String[] row = (String[]) items.elementAt(i);
            ItemTemplate t = this.itemTemplates[Integer.parseInt(row[0])];
            t.name = row[1];
            t.setType(Integer.parseInt(row[2]));
            t.setLevel(Integer.parseInt(row[3]));
            // Only the exact text "1" marks an item stackable.
            t.stackable = row[4].equals("1");
            t.maxCount = Integer.parseInt(row[5]);
            t.silverPrice = Integer.parseInt(row[6]);
            t.goldPrice = Integer.parseInt(row[7]);
            t.iconId = Integer.parseInt(row[8]);
            // Columns 9 and 10 are optional.
            t.description = row.length > 9 ? row[9] : "";
            // read by the inlay's gem picker (TrainingDialog, 32) and the transfer (ItemFusionDialog, one kind)
            t.category = row.length > 10 ? Integer.parseInt(row[10]) : 0;
        }
        this.monsterTemplates = new MonsterData[lastId(monsters) + 1];
        for (int i = 0; i < this.monsterTemplates.length; i++) {
            this.monsterTemplates[i] = new MonsterData(i);
            this.monsterTemplates[i].name = this.monsterTemplates[i].description = "";
        }
        for (int i = 0; i < monsters.size(); i++) {
            String[] row = (String[]) monsters.elementAt(i);
            MonsterData t = this.monsterTemplates[Integer.parseInt(row[0])];
            t.name = row[1];
            t.kind = Integer.parseInt(row[2]);
            // a standing unit (the fourth list of a map) takes its box from hp and attack
            t.width = t.hp = Short.parseShort(row[3]);
            t.height = t.attack = Short.parseShort(row[4]);
            t.range = Integer.parseInt(row[5]);
            // the bar of kinds 9 and 10, under both its names: duration and label
            t.actionId = t.menuId = Integer.parseInt(row[6]);
            t.actionParam = t.menuIndex = row.length > 7 ? row[7] : "";
        }
        this.optionTemplates = new OptionTemplate[lastId(options) + 1];
        for (int i = 0; i < this.optionTemplates.length; i++) {
            this.optionTemplates[i] = new OptionTemplate();
            this.optionTemplates[i].id = i;
        }
        for (int i = 0; i < options.size(); i++) {
            String[] row = (String[]) options.elementAt(i);
            OptionTemplate t = this.optionTemplates[Integer.parseInt(row[0])];
            // the screens read the group as the category (8 gems, 14 merged costumes)
            t.group = t.category = Integer.parseInt(row[1]);
            t.name = t.format = row[2];
        }
        this.buffTemplates = new BuffTemplate[lastId(buffs) + 1];
        for (int i = 0; i < this.buffTemplates.length; i++) {
            this.buffTemplates[i] = new BuffTemplate();
            this.buffTemplates[i].id = i;
        }
        for (int i = 0; i < buffs.size(); i++) {
            String[] row = (String[]) buffs.elementAt(i);
            BuffTemplate t = this.buffTemplates[Integer.parseInt(row[0])];
            t.group = Integer.parseInt(row[1]);
            t.effectType = Integer.parseInt(row[2]);
            t.name = row[3];
        }
        this.quests = new Quest[lastId(questRows) + 1];
        for (int i = 0; i < this.quests.length; i++) {
            this.quests[i] = new Quest();
        }
        for (int i = 0; i < questRows.size(); i++) {
            String[] row = (String[]) questRows.elementAt(i);
            // Unlisted quest ids keep a blank Quest, since every slot was filled above.
            Quest q = this.quests[Integer.parseInt(row[0])];
            q.minLevel = Integer.parseInt(row[1]);
            q.mapNode = Integer.parseInt(row[2]);
        }
        for (int i = 0; i < steps.size(); i++) {
            String[] row = (String[]) steps.elementAt(i);
            QuestEntry e = new QuestEntry();
            e.type = Integer.parseInt(row[1]);
            e.targetNode = e.nodeIndex = Integer.parseInt(row[2]);
            e.targetX = e.nodeX = Short.parseShort(row[3]);
            e.targetY = e.nodeY = Short.parseShort(row[4]);
            e.npcId = Integer.parseInt(row[5]);
            e.npcTemplateId = Integer.parseInt(row[6]);
            e.monsterId = Short.parseShort(row[7]);
            e.itemId = Integer.parseInt(row[8]);
            // Steps are added in file order. A step's quest id must be at most the highest id in
            // [quests], or this throws.
            this.quests[Integer.parseInt(row[0])].entries.addElement(e);
        }
        // "name<TAB>values...": one of the value tables below (stoneValues, levelCosts, ...); a
        // table of rows (statValues) takes "name<TAB>row<TAB>values..."
        for (int i = 0; i < values.size(); i++) {
            String[] row = (String[]) values.elementAt(i);
            try {
                // getField finds only public fields. An unknown name throws here, and the row is
                // logged and skipped.
                java.lang.reflect.Field field = GameData.class.getField(row[0]);
                // A row-table line names the row after the field: "statValues<TAB>2<TAB>10<TAB>20"
                // sets statValues[2] to {10, 20}; statValues has rows 0..4.
                if (field.getType() == long[][].class) {
                    long[] table = new long[row.length - 2];
                    for (int j = 0; j < table.length; j++) {
                        table[j] = Long.parseLong(row[j + 2]);
                    }
                    ((long[][]) field.get(this))[Integer.parseInt(row[1])] = table;
                } else if (field.getType() == long[].class) {
                    long[] table = new long[row.length - 1];
                    for (int j = 0; j < table.length; j++) {
                        table[j] = Long.parseLong(row[j + 1]);
                    }
                    field.set(this, table);
                } else {
                    int[] table = new int[row.length - 1];
                    for (int j = 0; j < table.length; j++) {
                        table[j] = Integer.parseInt(row[j + 1]);
                    }
                    field.set(this, table);
                }
            } catch (Exception e) {
                // Each row fails on its own: a bad name or number is logged and the other rows
                // still load.
                Log.error(e);
            }
        }
    }

    /** The highest id in the first column of rows, -1 for none. */
    private static int lastId(Vector rows) {
        int last = -1;
        for (int i = 0; i < rows.size(); i++) {
            // Rows may come in any order here, unlike the map rows.
            last = Math.max(last, Integer.parseInt(((String[]) rows.elementAt(i))[0]));
        }
        return last;
    }

    /** Replaces the class table under both its names. */
    public final void setClasses(ItemInfo2[] table) {
        this.classes = this.classTemplates = table;
    }
    public ItemInfo2[] villages = new ItemInfo2[0];
    public ItemInfo2[] heads = new ItemInfo2[0];
    public ItemInfo2[] factions = new ItemInfo2[0];
    public ItemInfo2[] locations = new ItemInfo2[0];
    public ItemInfo2[] zones = new ItemInfo2[0];
    public ItemInfo2[] elements = new ItemInfo2[0];
    /** Colour names (name) and their ARGB values (label, a decimal string). */
    public ItemInfo2[] colorTable = new ItemInfo2[0];
    public ServerRecord[] itemTypes = new ServerRecord[0];
    public String[][] categoryNames = new String[][] { new String[0] };
    /** Names shown on map name tags. */
    public LabelEntry[] entries = new LabelEntry[0];
    /** Party member templates; a member's base value is its template's value. */
    public Member[] templates = new Member[0];
    /** Experience needed for each level. */
    public long[] expTable = new long[0];
    public long[] stoneValues = new long[0];
    public int[] mergeFees = new int[0];
    public int[] levelCosts = new int[0];
    public int[] powerPerLevel = new int[0];
    public int[] goldCosts = new int[0];
    public int[] materialValues = new int[0];
    public int[] weaponFees = new int[0];
    public int[] armorFees = new int[0];
    public int[] accessoryFees = new int[0];
    public int[] weaponRequirements = new int[0];
    public int[] armorRequirements = new int[0];
    public int[] accessoryRequirements = new int[0];
    public int[] weaponUpgradeFees = new int[0];
    public int[] weaponUpgradeStones = new int[0];
    public int[] armorUpgradeFees = new int[0];
    public int[] armorUpgradeStones = new int[0];
    public int[] accessoryUpgradeFees = new int[0];
    public int[] accessoryUpgradeStones = new int[0];
    public long[][] statValues = new long[5][0];
    /** The quest table: each Quest holds its QuestEntry steps. */
    public Quest[] quests = new Quest[0];
    /** Per map id: the map's name, type and travel rules. */
    public PlayerInfo[] nodes = new PlayerInfo[0];
    /** The maps a quick warp can go to. */
    public MapNode[] skills = new MapNode[0];
    /** Links between maps: [from map, ..., to map, ...] rows, 14 values each. */
    public short[][] mapLinks = new short[0][];

    public static GameData getInstance() {
        if (instance == null) {
            instance = new GameData();
        }
        return instance;
    }

    // ---- screen ----

    /** Takes the logical screen size from the view, e.g. after the window was resized. */
    public final void refreshLayout() {
        if (GameApp.getInstance() != null && GameApp.getInstance().view != null) {
            this.screenWidth = GameApp.getInstance().view.getScaledWidth();
            // Before the view exists the size stays as it was; viewWidth is copied either way.
            this.screenHeight = GameApp.getInstance().view.getScaledHeight();
        }
        this.viewWidth = this.screenWidth;
    }

    /** A copy of the links between maps (the route segments), for one path search. */
    public static Vector getMapLinks() {
        // A new Vector on each call, so a search may remove entries from it. The rows themselves
        // are the same arrays as in mapLinks.
        return new Vector(java.util.Arrays.asList(getInstance().mapLinks));
    }

    // ---- scenes ----

    /** Makes scene current; the old one gets onHide and the new one onShow. */
    public final void setScene(GameClient scene) {
        GameClient old = this.messageBox;
        if (old == scene) {
            // The same scene again runs neither hook.
            return;
        }
        if (old != null) {
            try {
                // Hook failures are logged so that the switch still completes.
                old.onHide();
            } catch (Exception e) {
                Log.error(e);
            }
        }
        this.messageBox = scene;
        // All the other names move together with messageBox.
        this.currentScreen = this.messageLog = this.noticeBar = this.chatLog = this.messages = this.dialogManager = scene;
        if (scene != null) {
            try {
                scene.onShow();
            } catch (Exception e) {
                Log.error(e);
            }
        }
    }

    /** Makes scene current and keeps the old one for popScreen. */
    public final void pushScreen(GameClient scene) {
        if (this.messageBox != null) {
            // A null current scene is not stacked, so popScreen never returns to null.
            this.sceneStack.push(this.messageBox);
        }
        setScene(scene);
    }

    /** Goes back to the scene under the current one, if there is one. */
    public final void popScreen() {
        // An empty stack leaves the current scene in place.
        if (!this.sceneStack.isEmpty()) {
            setScene((GameClient) this.sceneStack.pop());
        }
    }

    /** Forgets the scenes under the current one and closes the current scene's dialogs. */
    public final void clearStack() {
        this.sceneStack.clear();
        if (this.messageBox != null) {
            this.messageBox.closeAll();
        }
    }

    /** Lets the current scene go on (its onResume hook). */
    public final void resume() {
        if (this.messageBox != null) {
            this.messageBox.onResume();
        }
    }

    /**
     * Ends the session when the exit timer runs out: the connection is dropped and the title screen
     * opens. After "change character" (GameApp.reloaded) the title logs in again by itself.
     */
    public final void logout() {
        // Cleared first; 0 means no exit is pending.
        this.exitTimer = 0;
        GameApp.disconnect();
        if (GameApp.reloaded) {
            GameApp.reloaded = false;
            // Makes the title screen try to log in again.
            pendingCount = 1;
            // Change character shows the list; a retry (reload) sets autoSelect again afterwards.
            autoSelect = 0;
        }
        // Old scenes are dropped, so popScreen from the title cannot return to the game.
        this.sceneStack.clear();
        setScene(TitleScreen.create());
    }

    // ---- servers and session ----

    /**
     * Picks the server to connect to; its "host:port" is saved under "arr_server" for the next
     * start. A null server keeps the current choice.
     */
    public final void selectServer(ItemInfo server) {
        if (server == null) {
            return;
        }
        this.selectedServer = server;
        this.serverHost = server.label;
        this.serverPort = server.level;
        this.serverId = server.itemId;
        try {
            // Read back by initialize, which splits the value at ':'.
            Preferences.putString("arr_server", server.label + ":" + server.level);
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /**
     * Runs once, on the title screen's first frame: without a server list (it could not be
     * fetched), the server saved under "arr_server" as "host:port" is used.
     */
    public static void initialize() {
        GameData data = getInstance();
        if (data.selectedServer != null) {
            // The server list already gave a server, so the saved one is not used.
            return;
        }
        try {
            // A missing record, a value without ':', or a port that does not parse as a short all
            // end in the catch below.
            String[] saved = Preferences.getString("arr_server").split(":");
            ItemInfo server = new ItemInfo();
            server.name = saved[0];
            // The host serves both as the shown name and as the connect address.
            server.label = saved[0];
            server.level = Short.parseShort(saved[1].trim());
            data.selectServer(server);
        } catch (Exception e) {
            // nothing saved: the title keeps showing no server
        }
    }

    /** Opens the connection to the chosen server. */
    public final void connect() {
        NetworkSession.getInstance().connect(this.serverHost, this.serverPort);
    }

    public static boolean isConnected() {
        return NetworkSession.getInstance().isReady();
    }

    // ---- resources ----

    /**
     * The version of the resource file name stored on this device (saved as "ver_" + name), -1 when
     * none is stored; the downloader fetches the next one.
     */
    public static int getVersion(String name) {
        return Preferences.getInt("ver_" + name);
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    public final void setMapReady(boolean ready) {
        this.mapReady = ready;
    }
}
