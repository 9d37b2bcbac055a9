package com.tordanor.narutoninjasaga.game;

import com.tordanor.narutoninjasaga.text.TextTable;
import com.tordanor.narutoninjasaga.ui.Button;
import com.tordanor.narutoninjasaga.ui.ChannelStore;
import com.tordanor.narutoninjasaga.ui.Effect;
import com.tordanor.narutoninjasaga.ui.EffectGroup;
import com.tordanor.narutoninjasaga.ui.FlaggedWidget;
import com.tordanor.narutoninjasaga.ui.HexCodec;
import com.tordanor.narutoninjasaga.ui.HudPanel;
import com.tordanor.narutoninjasaga.ui.InfoPanel;
import com.tordanor.narutoninjasaga.ui.ItemSelectMenu;
import com.tordanor.narutoninjasaga.ui.MapOverlay;
import com.tordanor.narutoninjasaga.ui.Monster;
import com.tordanor.narutoninjasaga.ui.MonsterSprite;
import com.tordanor.narutoninjasaga.ui.Panel;
import com.tordanor.narutoninjasaga.ui.Point;
import com.tordanor.narutoninjasaga.ui.PopupPanel;
import com.tordanor.narutoninjasaga.ui.QuestMenu;
import com.tordanor.narutoninjasaga.ui.ShapeCollision;
import com.tordanor.narutoninjasaga.ui.Sound;
import com.tordanor.narutoninjasaga.ui.Summon;
import com.tordanor.narutoninjasaga.ui.TextField;
import com.tordanor.narutoninjasaga.ui.Widget2;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the loaded map: collision shapes, path segments, blockers, ambient effects and the HUD
 * widgets rebuilt on each load.
 */
public final class GameManager extends GameClient
{

    public Vector                  actions = new Vector();

    public Vector buffs = new Vector();
    public long                  lastSyncTime;
    public Cell[]                cells;
    /**
     * The image cache that was active before the last load.
     */
    private static Hashtable     cachedImages;
    /**
     * Two-point segments cut from flagged paths.
     */
    public Vector                waiting = new Vector();
    /**
     * Shapes from the map file plus six edge walls.
     */
    public ShapeCollision                 collisionMap;
    /**
     * Sprite run ids of the current map.
     */
    private Vector               shortIds = new Vector();
    /**
     * Sprites of the current map, other than id 303.
     */
    private Vector               blockers = new Vector();
    public Vector                effects3 = new Vector();
    public Vector                waiting2;
    private static boolean       needsCleanup;
    public Vector                monsters = new Vector();
    public Vector effects = new Vector();
    public Vector allies = new Vector();
    public Vector messages;
    public Panel mainPanel;
    public Panel footerCell;
    public Panel bottomBar;
    public Panel battleView;
    public Panel actionMenu;
    public MapOverlay activeDialog;
    public PopupPanel menuButton;
    private Button[] cornerButtons = new Button[4];
    private Button[] buttons = new Button[3];
    private Button frame;
    private Button headerButton;
    private Button downButton;
    private Button footerLabel;
    public TextField chatBox;
    public ItemSelectMenu chatData;
    public ChannelStore battleView2;
    public QuestMenu dialogState;
    public HudPanel dialog;
    public boolean busy;
    public boolean busy2;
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
    private long lastEventAlertTime;
    private long lastItemAlertTime;
    private long lastBossAlertTime;
    private boolean inGraph;
    private Button musicWidget;
    private int level2;
    private InfoPanel dialogPanel;
    private Button userField;
    /**
     * Read from the map file as signed shorts.
     */
    public short mapWidth;
    public short mapHeight;
    public short mapId;
    private int level3 = 1;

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
            loading = true;
            this.show = false;
            Sound.getInstance().stopAll();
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
                    if (GameManager.getManager().collisionMap.isBlocked(point.x, point.y))
                    {
                        point = GameManager.getManager().collisionMap.findFreeSpot(point.x, point.y);
                        // Coordinates are copied into the existing Point, so every holder of that
                        // Point sees the moved position.
                        widget.points[j].x = point.x;
                        widget.points[j].y = point.y;
                    }
                }
            }

            // flagged paths are split into two-point segments
            this.waiting.clear();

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
                    this.waiting.add(segment);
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

            if (!FlagManager.getInstance().isEnabled(18))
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
                    manager.removeWidget(manager.dialogState);
                }
                if (manager.dialogPanel != null)
                {
                    manager.removeWidget(manager.dialogPanel);
                }

                GameText.reloadTexts();
                manager.dialogState = new QuestMenu(0, GameData.getScreen().height / 2 - 40, manager);
                GameText.reloadTexts();
                manager.dialogPanel = new InfoPanel(0, GameData.getScreen().height / 2 - 40, 80, manager);

                // Both buttons sit 14 above dialogState, 16 apart, so dialogState must exist
                // first.
                manager.bottomBar.insertCell(manager.musicWidget = manager.createButton(manager.dialogState.x, manager.dialogState.y - 14, "", manager, 1101, 715));
                manager.bottomBar.insertCell(manager.userField = manager.createButton(manager.dialogState.x + 16, manager.dialogState.y - 14, "", manager, 1102, 245));

                // Both panels are always created, but level2 picks one: 0 or 1 shows the quest
                // menu, 2 the info panel, and any other value shows neither.
                if (manager.level2 == 0 || manager.level2 == 1)
                {
                    manager.addWidget(manager.dialogState);
                    manager.bottomBar.insertCell(manager.dialogState);
                }
                else if (manager.level2 == 2)
                {
                    manager.addWidget(manager.dialogPanel);
                    manager.bottomBar.insertCell(manager.dialogPanel);
                }

                manager.focusCell(manager.bottomBar.lastCell());

                manager.setPanelOneVisible(FlagManager.getInstance().isEnabled(14));
                GameText.reloadTexts();
                manager.footerLabel = manager.createButton(0, manager.dialogState.y + 46, "", manager, 1012, -11);
                Button footer = manager.footerLabel;
                GameData.getScreen();
                footer.setEnabled(false);

                manager.mainPanel.insertCell(manager.footerLabel);

                GameText.reloadTexts();
                int menuY = manager.height - 80;

                PopupPanel popup = new PopupPanel(25, menuY, "", manager, 1011, 20, 19);

                manager.addWidget(popup);
                manager.menuButton = popup;

                // With flag 15 the menu button sits 5 further right and 25 above the bottom edge;
                // otherwise it sits 20 above.
                if (FlagManager.getInstance().isEnabled(15))
                {
                    manager.menuButton.moveTo(manager.menuButton.x + 5, manager.height - manager.menuButton.height - 25);
                }
                else
                {
                    manager.menuButton.moveTo(manager.menuButton.x, manager.height - manager.menuButton.height - 20);
                }

                manager.menuButton.clearState();

                manager.mainPanel.insertCell(manager.menuButton);
                manager.focusCell(manager.mainPanel.lastCell());
                manager.buildShortcutMenu();

                // Created off screen, hidden and frozen, with a limit of 80 characters.
                manager.chatBox = manager.createTextField(-200, -200, 100, "", manager, 1083, 0);
                manager.chatBox.maxChars = 80;
                manager.chatBox.setEnabled(true);

                TextField chat = manager.chatBox;
                manager.chatBox.frozen = true;
                chat.hidden = true;

                // Columns step 25 left from 86 before the right edge, with rows at y 5 and 30.
                // Example: width 320 puts the turned button at x 220, y 54 and the first column at
                // x 209.
                int buttonX = GameData.getScreen().width - 86;
                GameData.getScreen();
                Button turnedButton;
                manager.actionMenu.insertCell(turnedButton = manager.createButton(buttonX - 14, 54, "", manager, 1100, 715));
                turnedButton.angle = 180;
                buttonX -= 25;

                // two rows of buttons along the top edge
                manager.actionMenu.insertCell(manager.createButton(buttonX, 5, "", manager, 1071, 1023));
                manager.actionMenu.insertCell(manager.createButton(buttonX, 30, "", manager, 1039, 1024));
                buttonX -= 25;
                manager.actionMenu.insertCell(manager.createButton(buttonX, 5, "", manager, 1066, 1025));
                manager.actionMenu.insertCell(manager.createButton(buttonX, 30, "", manager, 1038, 1026));
                buttonX -= 25;
                manager.actionMenu.insertCell(manager.createButton(buttonX, 5, "", manager, 1063, 687));
                manager.actionMenu.insertCell(manager.createButton(buttonX, 30, "", manager, 1034, 82));
                buttonX -= 25;
                manager.actionMenu.insertCell(manager.createButton(buttonX, 5, "", manager, 1032, 36));
                manager.actionMenu.insertCell(manager.createButton(buttonX, 30, "", manager, 1035, 648));
                buttonX -= 25;
                manager.actionMenu.insertCell(manager.hiddenPanel = manager.createButton(buttonX, 5, "", manager, 1033, 49));
                manager.actionMenu.insertCell(manager.createButton(buttonX, 30, "", manager, 1036, 647));
                buttonX -= 25;
                manager.actionMenu.insertCell(manager.leftPanel2 = manager.createButton(buttonX, 5, "", manager, 1067, 81));
                manager.actionMenu.insertCell(manager.backButton = manager.createButton(buttonX, 30, "", manager, 1037, 660));

                manager.setPanelTwoVisible(FlagManager.getInstance().isEnabled(23));

                manager.frame = manager.createButton(0, manager.height - 186, "", manager, 1040, 712);
                manager.headerButton = manager.createButton(0, 0, "", manager, 7000, -16);
                manager.buttons[0] = manager.createButton(0, 0, TextTable.menuLabels[0], manager, 7001, 734);
                manager.buttons[1] = manager.createButton(0, 0, TextTable.menuLabels[1], manager, 7002, 722);
                manager.buttons[2] = manager.createButton(0, 0, TextTable.menuLabels[2], manager, 7003, 728);
                manager.frame.angle = -270;
                manager.cornerButtons[0] = manager.createButton(18, manager.height - 186, "", manager, 1049, 373);
                manager.cornerButtons[1] = manager.createButton(70, manager.height - 186, "", manager, 1050, 374);
                manager.cornerButtons[2] = manager.createButton(82, manager.height - 186 + 84, "", manager, 1043, 38);
                manager.cornerButtons[3] = manager.createButton(101, manager.height - 186 + 84, "", manager, 1042, 33);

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
                manager.mainPanel.insertCell(manager.hudTopBar = manager.createButton(manager.battleView2.x + manager.battleView2.width - 6, manager.battleView2.y + manager.battleView2.height / 2 - 9, "", manager, 1083, 73));

                manager.addWidget(manager.battleView2);
                manager.mainPanel.insertCell(manager.battleView2);
                manager.chatData = createSelectMenu(2, manager.height - 184 + 80, 4, manager, 1047);
                manager.updateBattleView();

                manager.showShortcutPanel();

                FlagManager.getInstance().activate(4);
                manager.updateBattleView();
                FlagManager.getInstance().isEnabled(5);

                // busy2 follows flag 6.
                if (FlagManager.getInstance().isEnabled(6))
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
                Exception cause = e;
                Log.logError(e);
            }

            this.inGraph = false;
            // If the block above failed before dialog was created, this throws and the outer catch
            // sends message 4 with loading still true.
            this.dialog.setMap(this.mapId);

            if (this.activeDialog == null)
            {
                // Made once and reused on later loads.
                this.activeDialog = new MapOverlay(this);
            }

            this.activeDialog.autoFill = true;
            // The only place loading is cleared; the early return and any exception leave it true.
            loading = false;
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
    private int loadStage = 0;
    public Vector effectsQueue;
}
