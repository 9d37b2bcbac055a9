/*
 * Holds one character's data and advances and draws it each frame; getInstance() lazily creates
 * the local player, while other players, the ghost copies in ghostTrail and the follower
 * cloneActor are further instances. readMyInfo() and readPlayerInfo() fill the fields from a
 * Packet in a fixed read order. update() reapplies buffs and runs the state machine (states 0 to
 * 7), movement, followers and auto-use, while drawContent() and drawOverlay() paint the body
 * layers, bars and labels. Many branches run only when getInstance().equals(this). syncNames() at
 * the start and end of update() keeps the alias fields at the bottom equal to their fields.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.FlagManager;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.PassiveSkill;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.game.Skill;
import com.tordanor.narutoninjasaga.game.SkillLookup;
import com.tordanor.narutoninjasaga.game.EffectTemplate;
import com.tordanor.narutoninjasaga.text.GameText;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

public final class GameData extends MapEntity {

    /**
     * The local player; only getInstance() assigns it, so every getInstance().equals(this) test
     * below separates the local player from all other characters.
     */
    private static GameData instance;

    /**
     * Lazy creation without locking; the first call builds the local player with the no-argument
     * constructor, which faces left (facing 3).
     */
    public static GameData getInstance() {
        if (instance == null) {
            instance = new GameData();
        }
        return instance;
    }

    public String ownerName;

    public byte village;
    public byte bodyFrame;
    public byte animFrame;
    private byte savedFrame;
    public byte rank;
    public byte team;
    public byte emote;
    public byte shieldHits;

    public short moveSpeed;
    public boolean silenced;
    private boolean shielded;
    private boolean poisoned;
    private boolean cursed;
    private boolean stealthed;
    private boolean marked;
    public boolean hidden;
    private boolean hiddenFromOthers;
    private boolean chained;
    public int idleTime;
    public int respawnTimer;
    public int moveCount;
    public int rageCounter;
    public int defense;
    public int attackRange = -1;
    public int dodgeCount;
    public int attackPower;
    public int stepCount;
    public boolean isLeader;
    /**
     * The waypoint being walked to; moveTowardTarget() steps toward it and, on arrival, takes the
     * next one from pendingTargets. update() drops it when its mapId differs from the current map,
     * and syncNames() keeps targetDrop equal to it.
     */
    public Drop moveTarget;
    /**
     * A waypoint held while casting: in state 3 update() moves it into moveTarget and resumes
     * walking before the active skill is advanced.
     */
    public Drop queuedTarget;

    public int curHp;
    public int curMp;
    public int maxHp;
    public int maxMp;
    public int silver;
    public int gold;
    public int rubies;
    public int scrolls;
    public int prestige;
    public byte race;
    public byte element;
    public byte faction;
    /**
     * -1 when idle; readMyInfo() sets 50 if equipment slot 10 is filled, moveTowardTarget() counts
     * it up while it is at most 50, and useSkill() and onKilled() put it back to -1.
     */
    public byte chargeTimer = -1;
    /**
     * Index into titles; the readers store the packet byte plus one because readMembers() puts a
     * placeholder at titles[0], so 0 means the title text comes from equipment slot 12 instead
     * (see drawTitleName()).
     */
    public byte titleIndex = -1;
    public byte combo;
    public long exp;
    public String displayName;
    public byte animState;
    public byte facing;
    public int lastX;
    public int lastY;
    private int prevTileX = -1;
    private int prevTileY = -1;
    /**
     * Per-tick vertical speed shared by the death drop (state 5, phase 1) and the pathMode 2 fall;
     * both add it to y and then raise it by 1, so from rest the total drop is 0, 1, 3 and 6 px
     * over the first four ticks.
     */
    private int fallVelocity;
    private int slideStepX;
    /**
     * 0 while the dying character rises toward a point 60 px above targetY, 1 once it drops onto
     * targetY; onKilled() resets it to 0.
     */
    private int deathPhase;
    /**
     * Jump/fall stage read by state 7: 0 none, 1 set by moveUp() and turned into a fall on the
     * next update, 2 falling toward fallX/fallY after startFalling().
     */
    public int pathMode;
    public short renderX;
    public short renderY;
    public int labelOffset;
    /**
     * The faint spot: enterFaintState() copies x, y here, state 4 pins the character to it and the
     * state 5 animation moves toward it; syncNames() mirrors it as deathX/deathY.
     */
    public short targetX;
    public short targetY;
    /**
     * Landing point of the current fall; moveUp() sets it to the current spot and autoWalk() to
     * one pixel above the ground point found below.
     */
    private short fallX;
    private short fallY;

    /**
     * inventory and storage are sized by readMyInfo() and set to null by readPlayerInfo(); the
     * equipment arrays are indexed by item template type and ornaments by item.index.
     */
    public Item[] inventory;
    public Item[] storage;
    public Item[] equipment = new Item[24];
    public Item[] extraEquipment = new Item[24];
    public Item[] ornaments = new Item[3];
    public Item[] armor = new Item[6];
    public Item[] accessories = new Item[12];

    /**
     * Skill being performed; while it is non-null update() keeps state 3 and resetAction() refuses
     * to go idle.
     */
    public SkillCast activeSkill;
    /**
     * A charged skill waiting to fire: update() counts its delay down and calls useSkill() at 0.
     * While it exists, walking, moving and new charges are refused, and drawContent() hides or
     * replaces the body near the end of the wait.
     */
    private PendingCast pendingCast;

    public Skill equippedSkill;
    /**
     * removeExpiredBuffs() removes this marker from timedEffects on every tick before the other
     * effects are followed.
     */
    private SkillEffect idleMarker = new SkillEffect(83, x, y, -1);
    private SkillEffect drainEffect;
    /**
     * Active Buff objects; addBuff() nests buffs of one family under the first one present, and
     * update() reapplies all of them every tick to rebuild the flags above.
     */
    public Vector buffs = new Vector();
    /**
     * Up to three frozen copies of this character, one added every fourth game tick; drawContent()
     * paints them faintly while a type-51 buff sets marked.
     */
    private Vector ghostTrail = new Vector();
    /**
     * Waypoints released from pendingPaths; moveTowardTarget() pops the first into moveTarget
     * whenever moveTarget is null, and each queued point also raises the step size by 1.
     */
    public Vector pendingTargets = new Vector();

    /**
     * Sprite layers (EffectTemplate) drawn for the body; update() clears and rebuilds this list
     * every tick from buff sprites, the outfit and any transform sprite, in that order.
     */
    public Vector drawBuffs = new Vector();
    /**
     * Effects that follow the character; removeExpiredBuffs() moves each one to this character and
     * drops the finished ones, and drawStatusIcon() looks here for effect ids 84 and 85.
     */
    public Vector timedEffects = new Vector();
    public TitleInfo[] titles = new TitleInfo[0];
    public Vector passiveSkills = new Vector();
    public Vector extraPassives = new Vector();
    public ClanInfo clan;

    /**
     * Ticks autoWalk() has waited before starting a fall onto ground 40 px or more below.
     */
    private int fallCounter = 0;
    public SpeechBubble speechBubble;
    private int deathTicks;
    /**
     * Times of the last fall and walk sounds; they limit playFallSound() to one per 400 ms and
     * playRunSound() to one per 850 ms.
     */
    private long lastFallSoundTime = 0L;
    private long lastWalkSoundTime = 0L;
    /**
     * Companion created from a positive effectId of the item in equipment slot 10, and set to null
     * when that slot is empty.
     */
    public Summon summonA;
    /**
     * Companion whose template comes from buff type 79 or 80; set to null while neither buff is
     * on.
     */
    public Summon summonB;
    /**
     * Pixel width of displayName in font slot0; drawOverlay() places the team icon just right of
     * half this width.
     */
    private int nameWidth;
    private int hurtTicks;
    /**
     * Set to 100 by a type-28 skill and lowered by 1 each tick; drawContent() adds side copies at
     * 40 px once it is below 95 and below 90.
     */
    private int mirrorTicks;
    /**
     * References to the transform (types 59/100), disguise (92) and clone (99) buffs, rebuilt each
     * tick by update(); a non-null transformBuff is what isTransformed() reports.
     */
    private Buff transformBuff;
    private Buff disguiseBuff;
    private Buff cloneBuff;
    /**
     * Index into the game data's appearances; -1, or an appearance whose icon is 0, lets the
     * equipment slots choose that layer instead.
     */
    public int appearanceId = -1;
    /**
     * Layer hiding: update() sets both from hideFlags (1 back, 2 head, 3 both) and some buffs then
     * set them too; getSpriteList() reads them.
     */
    private boolean hideBackSprite;
    private boolean immobilized;
    private boolean hideHeadSprite;
    private boolean isClone;
    public int rangeBonus;
    public int hideFlags;
    public int flags2;
    public int hitFlash;
    public int lastMoveCost;
    public int attackRate = 3;
    public int dodgeRate = 2;
    public int critRate = 1;
    public int defRate = 3;
    public int magicRate = 2;
    public int mental = 1;
    public int maxRange = 10;
    private int nameWidthCache = 0;
    private int spawnY;
    /**
     * Ticks the local player has stood on lastIdleX/lastIdleY with an automatic route pending; at
     * 40 the route is parked in savedMove (see update()).
     */
    private int idleTicks;
    private int lastIdleX;
    private int lastIdleY;
    private ShopItemRequest savedMove;
    /**
     * Follower that exists while a type-99 buff is on; it is a separate GameData that this
     * character's update() positions, updates and adds to the map.
     */
    public GameData cloneActor;
    /**
     * Step size carried across consecutive straight drops (waypoints directly below); any other
     * waypoint resets it to 0.
     */
    private byte dropSpeed;
    /**
     * Waypoints buffered by addPathPoint(); they move to pendingTargets when more than five are
     * held, when a flush is asked for, or after a second without a new one.
     */
    private Vector pendingPaths = new Vector();
    private long lastPathTime;

    /**
     * Constructor for the local player: 30x48 bounds and facing 3, which isFacingLeft() reads as
     * left.
     */
    public GameData() {
        setSize(30, 48);
        facing = 3;
    }

    /**
     * Constructor for other characters; facing stays 0, so isFacingLeft() is false until a move or
     * setDirectionFrom() changes it.
     */
    public GameData(int id) {
        setSize(30, 48);
        this.id = id;
    }

    /**
     * Maps the item in equipment slot 12 to a title style for drawTitleName(): ids 535, 124 and
     * 345 give 11, 12 and 13, any other id gives id - 123 (id 128 gives 5), and an empty slot
     * gives 0. Results outside 1..13 fall to drawTitleName()'s default case.
     */
    private int getNameStyle() {
        if (equipment[12] != null) {
            if (equipment[12].id == 535) {
                return 11;
            } else if (equipment[12].id == 124) {
                return 12;
            } else if (equipment[12].id == 345) {
                return 13;
            }
            return equipment[12].id - 123;
        }
        return 0;
    }

    /**
     * Clears this character's waypoints but resets the local player's action, whichever character
     * it is called on.
     */
    public final void cancelPath() {
        clearPaths();
        getInstance().resetAction();
    }

    /**
     * Loads another player's snapshot; each read consumes the next bytes of the packet, so the
     * order must match the packet layout. Inventory and storage become null and the equipment
     * arrays are replaced with 20-slot ones before readEquipment() fills them.
     */
    public final void readPlayerInfo(Packet packet) {
        buffs.clear();
        inventory = null;
        storage = null;
        equipment = new Item[20];
        extraEquipment = new Item[20];
        ornaments = new Item[3];
        state = packet.readByte();
        displayName = packet.reader.readUTF();
        name = displayName;
        village = packet.readByte();
        race = packet.readByte();
        element = packet.readByte();
        team = packet.readByte();
        rank = packet.readByte();
        // The packet value is in hundredths, so 500 becomes a speed of 5 px per step.
        moveSpeed = (short) (packet.readShort() / 100);
        curHp = packet.readInt();
        maxHp = packet.readInt();
        curMp = packet.readInt();
        maxMp = packet.readInt();
        exp = packet.readLong();
        // The position is read once and used for both the logical and the drawn spot.
        x = renderX = packet.readShort();
        y = renderY = packet.readShort();
        spawnY = y;
        shieldHits = packet.readByte();
        readEquipment(packet, equipment);
        // Runs after the position is set, so the faint spot that enterFaintState() records is the
        // position just read.
        if (state == 4) {
            enterFaintState();
        }
        byte buffCount = packet.readByte();
        for (int i = 0; i < buffCount; i++) {
            addBuff(new Buff(packet.readShort(), packet.readInt(), packet.readLong(), packet.readInt(), this));
        }
        readMembers(packet);
        // Plus one lines the byte up with readMembers(), whose list starts with a placeholder at
        // index 0; a byte of -1 gives 0.
        titleIndex = (byte) (packet.readByte() + 1);
        combo = packet.readByte();
        hideFlags = packet.readByte();
        // The name width depends on the displayName read above; syncNames() then pushes the new
        // values into the alias fields.
        updateNameWidth();
        syncNames();
    }

    /**
     * Loads the local player's full record, including currencies, quest state, friends, enemies,
     * notes, skills and passives, into this object and GameManager. As in readPlayerInfo() the
     * read order is the packet layout; the bag's slot count arrives before the ornaments and items
     * and sizes the inventory array.
     */
    public final void readMyInfo(Packet packet) throws IOException {
        buffs.clear();
        ownerName = packet.reader.readUTF();
        id = packet.readInt();
        displayName = packet.reader.readUTF();
        name = displayName;
        race = packet.readByte();
        village = packet.readByte();
        faction = packet.readByte();
        element = packet.readByte();
        team = packet.readByte();
        rank = packet.readByte();
        prestige = packet.readInt();
        moveSpeed = (short) (packet.readShort() / 100);
        defense = packet.readByte();
        curHp = packet.readInt();
        maxHp = packet.readInt();
        curMp = packet.readInt();
        maxMp = packet.readInt();
        exp = packet.readLong();
        silver = packet.readInt();
        gold = packet.readInt();
        scrolls = packet.readInt();
        rubies = packet.readInt();
        // Quest id, step and an unsigned value are handed on in the order read.
        GameManager.getInstance().setQuestState(packet.readShort(), packet.readByte(), packet.readUnsigned());
        moveCount = packet.readInt();
        GameManager.getInstance().guildId = packet.readInt();
        GameManager.getInstance().refreshTaskStatus();
        inventory = new Item[packet.readShort()];
        // Ornaments are cleared in place and filled by item.index, so an index outside 0..2 throws
        // and ends the whole read.
        Item[] slots = this.ornaments;
        for (int i = 0; i < slots.length; i++) {
            slots[i] = null;
        }
        byte ornamentCount = packet.readByte();
        for (int i = 0; i < ornamentCount; i++) {
            Item item = new Item();
            item.id = packet.readShort();
            item.locked = packet.readBoolean();
            item.index = packet.readByte();
            slots[item.index] = item;
        }
        readEquipment(packet, equipment);
        readEquipment(packet, extraEquipment);
        readInventory(packet, inventory);
        // A filled slot 10 starts the charge counter at 50.
        if (equipment[10] != null) {
            chargeTimer = 50;
        }
        byte buffCount = packet.readByte();
        for (int i = 0; i < buffCount; i++) {
            addBuff(new Buff(packet.readShort(), packet.readInt(), packet.readLong(), packet.readInt(), this));
        }
        // Each list is cleared first, so a repeated load replaces its entries instead of appending
        // to them.
        GameManager.getInstance().friends.clear();
        short friendCount = packet.readShort();
        for (int i = 0; i < friendCount; i++) {
            FriendEntry friend = new FriendEntry();
            friend.read(packet);
            GameManager.getInstance().friends.add(friend);
        }
        GameManager.getInstance().enemies.clear();
        short enemyCount = packet.readShort();
        for (int i = 0; i < enemyCount; i++) {
            EnemyEntry enemy = new EnemyEntry();
            enemy.label = packet.reader.readUTF();
            enemy.type = packet.readByte();
            enemy.selected = packet.readBoolean();
            GameManager.getInstance().enemies.add(enemy);
        }
        GameManager.getInstance().sortEnemies();
        GameManager.getInstance().notes.clear();
        short noteCount = packet.readShort();
        for (int i = 0; i < noteCount; i++) {
            NoteEntry note = new NoteEntry();
            note.name = packet.reader.readUTF();
            note.pinned = packet.readBoolean();
            GameManager.getInstance().notes.add(note);
        }
        // Skills come before titles, matching the packet layout.
        readSkills(packet);
        readMembers(packet);
        titleIndex = (byte) (packet.readByte() + 1);
        combo = packet.readByte();
        hideFlags = packet.readByte();
        // Trailing fields: if the packet ends early or a read fails, the exception is swallowed
        // and the remaining fields keep their old values, while the resets after this block still
        // run.
        try {
            GameManager.getInstance().pkPoints = packet.readInt();
            GameManager.getInstance().rankType = packet.readByte();
            GameManager.getInstance().autoFlag = packet.readBoolean();
            readSkillSlots2(packet);
            // The extra passive list is cleared even if reading its count then fails; the passive
            // panel is refreshed only when at least one passive arrived.
            try {
                extraPassives.clear();
                byte passiveCount = packet.readByte();
                if (passiveCount > 0) {
                    for (int i = 0; i < passiveCount; i++) {
                        PassiveSkill passive = new PassiveSkill();
                        passive.id = packet.readByte();
                        passive.name = packet.reader.readUTF();
                        passive.level = packet.readByte();
                        passive.description = packet.reader.readUTF();
                        passive.value = packet.readShort();
                        extraPassives.add(passive);
                    }
                    if (PassivePanel.getInstance() != null) {
                        PassivePanel.getInstance().refresh();
                        PassivePanel.getInstance().rebuild();
                    }
                }
            } catch (Exception ex) {
            }
        } catch (Exception ex) {
        }
        // Per-session visual state is reset: followed effects, ghost copies, waypoints, body
        // layers and the clone follower; names are resynced and save data is loaded last.
        timedEffects.clear();
        ghostTrail.clear();
        clearPaths();
        drawBuffs.clear();
        updateNameWidth();
        cloneActor = null;
        syncNames();
        SaveSlotDialog.loadSaveData();
    }

    /**
     * Rebuilds GameManager.cells from the skill ids in the packet and picks the equipped skill.
     * equippedSkill starts as a fresh skill from template 1 and is replaced by the cell whose
     * templateId matches the id read first; with no match or no cells it keeps that default. The
     * sort reorders cells by Skill.sortByTime and leaves the chosen object equipped.
     */
    public final void readSkills(Packet m) {
        equippedSkill = com.tordanor.narutoninjasaga.game.GameData.getInstance().skillTemplates[1].createSkill();
        short currentSkillId = m.readShort();
        GameManager.getInstance().cells = new Skill[m.readShort()];
        for (int i = 0; i < GameManager.getInstance().cells.length; i++) {
            short sId = m.readShort();
            Skill s = com.tordanor.narutoninjasaga.game.GameData.getInstance().skillTemplates[sId].createSkill();
            GameManager.getInstance().cells[i] = s;
            if (currentSkillId == s.templateId) {
                equippedSkill = s;
            }
        }
        Arrays.sort(GameManager.getInstance().cells, Skill.sortByTime);
    }

    /**
     * True only for the singleton local player.
     */
    public final boolean isMe() {
        return getInstance().equals(this);
    }

    /**
     * Bounds are centred on x with the width 30 from setSize(): left is x - 15, right x + 15.
     */
    @Override
    public final int getLeft() {
        return x - width / 2;
    }

    @Override
    public final int getRight() {
        return x + width / 2;
    }

    /**
     * The top rises 5 px while dead: 53 above y instead of 48.
     */
    @Override
    public final int getTop() {
        if (isDead()) {
            return y - height - 5;
        }
        return y - height;
    }

    /**
     * y is the feet line.
     */
    @Override
    public final int getBottom() {
        return y;
    }

    /**
     * Filled width of an HP bar n px wide: curHp * n / maxHp clamped to 0..n. Example: curHp 750,
     * maxHp 1000, n 28 gives 21. maxHp 0 throws, is logged and gives 0; negative HP gives 0.
     */
    public final int getHpBarWidth(int n) {
        int i = 0;
        try {
            if ((i = curHp * n / maxHp) > n) {
                i = n;
            }
        } catch (Exception ex) {
            Log.error(ex);
        }
        if (i < 0) {
            i = 0;
        }
        return i;
    }

    /**
     * Same computation as getHpBarWidth() for MP.
     */
    public final int getMpBarWidth(int n) {
        int i = 0;
        try {
            if ((i = curMp * n / maxMp) > n) {
                i = n;
            }
        } catch (Exception ex) {
            Log.error(ex);
        }
        if (i < 0) {
            i = 0;
        }
        return i;
    }

    /**
     * A jump is under way when the move target has a positive jumpPhase; moveLeft() and
     * moveRight() then nudge the target instead of walking.
     */
    public final boolean isJumping() {
        if (moveTarget != null && moveTarget.jumpPhase > 0) {
            return true;
        }
        return false;
    }

    /**
     * expTable holds the experience each level needs, consumed in order. Example: table {100, 200,
     * ...} and exp 250 take 100 for level 1, leave 150 < 200 and return 1; experience covering
     * every entry returns the table length.
     */
    public final int getLevel() {
        int l = 0;
        long curExp = exp;
        while (l < com.tordanor.narutoninjasaga.game.GameData.getInstance().expTable.length) {
            if (curExp >= com.tordanor.narutoninjasaga.game.GameData.getInstance().expTable[l]) {
                curExp -= com.tordanor.narutoninjasaga.game.GameData.getInstance().expTable[l];
            } else {
                break;
            }
            l++;
        }
        return l;
    }

    /**
     * facing 3 is left and 2 is right (see faceTowards()).
     */
    @Override
    public final boolean isFacingLeft() {
        if (facing == 3) {
            return true;
        }
        return false;
    }

    /**
     * Iterates backwards so removing a finished effect does not skip the next one; idleMarker is
     * removed each time whatever its state.
     */
    private void removeExpiredBuffs() {
        timedEffects.removeElement(idleMarker);
        for (int i = timedEffects.size() - 1; i >= 0; i--) {
            SkillEffect tmp = (SkillEffect) timedEffects.elementAt(i);
            tmp.follow(this);
            if (tmp.isFinished()) {
                timedEffects.removeElement(tmp);
            }
        }
    }

    /**
     * One game tick for this character, in this order: idle detection, waypoint flush, ghost
     * trail, equipment companions, state checks, local auto-use, buff reapplication, followers,
     * pose choice, the state switch, charge countdown and recovery from unwalkable spots. Any
     * exception ends the tick early, but the finally block still refreshes the camera and resyncs
     * the alias fields.
     */
    public final void update() {
        syncNames();
        // A target left over from another map is dropped before anything can walk to it.
        if (moveTarget != null && moveTarget.mapId != GameManager.getInstance().mapId) {
            moveTarget = null;
        }
        // Parks an automatic route when the local player stands still: 40 ticks on one spot move
        // GameManager.pendingAction into savedMove. With no route pending and idleTicks at 40 or
        // more, the counter runs on to 43, then resets and restores the route, so it is retried
        // three ticks later.
        if (getInstance().equals(this) && !isDead()) {
            if (hasAutoMove()) {
                if (x == lastIdleX && y == lastIdleY) {
                    idleTicks++;
                    // Pause the automatic move after standing still too long
                    if (idleTicks >= 40) {
                        savedMove = GameManager.getInstance().pendingAction;
                        GameManager.getInstance().pendingAction = null;
                        resetAction();
                    }
                } else {
                    lastIdleX = x;
                    lastIdleY = y;
                    idleTicks = 0;
                }
            } else if (idleTicks >= 40) {
                idleTicks++;
                if (idleTicks > 42) {
                    idleTicks = 0;
                    if (savedMove != null) {
                        GameManager.getInstance().pendingAction = savedMove;
                    }
                }
            }
        }
        try {
            // Buffered waypoints are released once none has arrived for more than a second.
            if (pendingPaths.size() > 0 && System.currentTimeMillis() - lastPathTime > 1000L) {
                flushPending();
            }
            GameData me = this;
            // Every fourth game tick a snapshot joins ghostTrail; the oldest is dropped first when
            // three are held, so at most three exist.
            if (com.tordanor.narutoninjasaga.game.GameData.getInstance().tick % 4 == 0) {
                if (me.ghostTrail.size() >= 3) {
                    me.ghostTrail.remove(0);
                }
                GameData ghost = new GameData();
                ghost.setPosition(me.x, me.y);
                ghost.state = me.state;
                ghost.moveDir = me.moveDir;
                ghost.facing = me.facing;
                ghost.bodyFrame = me.bodyFrame;
                ghost.drawBuffs.addAll(me.drawBuffs);
                me.ghostTrail.add(ghost);
            }
            if (me.mirrorTicks > 0) {
                me.mirrorTicks--;
            }
            // Layer hiding starts from hideFlags; applyBuffEffect() below can only turn these on.
            hideBackSprite = hideFlags == 1 || hideFlags == 3;
            hideHeadSprite = hideFlags == 2 || hideFlags == 3;

            // Slot 10's template effectId chooses the companion: positive spawns summonA 35 px
            // behind the facing side (to the right of a left-facing character), negative attaches
            // a drain effect with the negated id, and an empty slot drops both. The summon is
            // wrapped in a new MonsterSprite and added to the map each tick.
            if (equipment[10] != null) {
                if (equipment[10].getTemplate().effectId > 0) {
                    if (summonA == null) {
                        summonA = new Summon();
                        summonA.templateId = equipment[10].getTemplate().effectId;
                        summonA.level = 1;
                        summonA.setHome(x, y);
                        summonA.speed = summonA.getTemplate().speed;
                        summonA.moveDir = facing;
                        summonA.x = (short) (x + (isFacingLeft() ? 35 : -35));
                        summonA.y = y;
                    }
                    summonA.update();
                    summonA.ownerX = (short) getCenterX();
                    summonA.ownerY = (short) getCenterY();
                    // Move type 4 keeps the summon fixed behind the owner instead of letting it
                    // move on its own.
                    if (summonA.getTemplate().moveType == 4) {
                        summonA.x = (short) (x + (isFacingLeft() ? 35 : -35));
                        summonA.moveDir = facing;
                    }
                    MonsterSprite ms = new MonsterSprite(0);
                    ms.setPosition(summonA.x, summonA.y);
                    ms.npcData = summonA;
                    GameManager.getInstance().addSprite(ms);
                } else if (equipment[10].getTemplate().effectId < 0) {
                    if (drainEffect == null) {
                        drainEffect = new SkillEffect(-equipment[10].getTemplate().effectId, x, y, -1);
                    }
                    drainEffect.follow(this);
                }
            } else {
                summonA = null;
                drainEffect = null;
            }

            // Floating texts sit 4 px above the 48 px body.
            labelOffset = height + 4;

            // placeAndExpire() positions the bubble above the head and reports when it has
            // expired.
            if (speechBubble != null && speechBubble.placeAndExpire(getCenterX(), y - height - 6)) {
                speechBubble = null;
            }
            int now = Log.currentSeconds();
            // idleTime is compared with Log.currentSeconds(); once it has passed, the emote is
            // cleared.
            if (idleTime < now) {
                emote = 0;
            }
            // Fixes the state from the data: no HP while not already fainted or dying means faint;
            // an active skill forces casting (3); a move target turns idle (0) or walking (2) into
            // walking.
            if (curHp <= 0 && state != 4 && state != 5) {
                enterFaintState();
            } else if (activeSkill != null) {
                state = 3;
                flagStateChanged();
            } else if (moveTarget != null && (state == 0 || state == 2)) {
                state = 2;
            }
            // Local player only: heal or elixir items are used when HP or MP falls below the
            // option percentage, unless a buff of group 6 or 7 respectively is on. Example: maxHp
            // 2000 at 30% triggers below 600.
            if (getInstance().equals(this)) {
                if (OptionsScreen.getInstance().getFirstPercent() > 0
                        && curHp < (int) (maxHp * (OptionsScreen.getInstance().getFirstPercent() / 100.0F))
                        && !hasBuffType(6)) {
                    GameManager.getInstance().useHealItem(false);
                }
                if (OptionsScreen.getInstance().getSecondPercent() > 0
                        && curMp < (int) (maxMp * (OptionsScreen.getInstance().getSecondPercent() / 100.0F))
                        && !hasBuffType(7)) {
                    GameManager.getInstance().useElixirItem(false);
                }

                // Auto use shuriken
                OptionsScreen op = OptionsScreen.getInstance();
                // Candidates are type-24 bag items sorted by Item.levelComparator; the first whose
                // level the player has reached is sent and the item cooldown set to 50.
                if (op.options[4] != -1 && !hasBuffType(0) && GameManager.getInstance().itemCooldown <= 0
                        && !getInstance().isDead() && !getInstance().hasBuffType(0)) {
                    GameManager mn = GameManager.getInstance();
                    Vector tmpShuriken = new Vector();
                    for (int i = 0; i < getInstance().inventory.length; i++) {
                        if (getInstance().inventory[i] != null && getInstance().inventory[i].getTemplate().type == 24) {
                            tmpShuriken.add(getInstance().inventory[i]);
                        }
                    }
                    Collections.sort(tmpShuriken, Item.levelComparator);
                    for (int i = 0; i < tmpShuriken.size(); i++) {
                        Item sItem = (Item) tmpShuriken.elementAt(i);
                        if (sItem.getTemplate().level <= getInstance().getLevel()) {
                            mn.itemCooldown = 50;
                            GameManager.sendUseItem(sItem);
                            break;
                        }
                    }
                }
            }
            // All buff-derived flags and references are cleared so that buffs which ended since
            // the last tick stop affecting the character.
            hiddenFromOthers = false;
            chained = false;
            immobilized = false;
            hidden = false;
            marked = false;
            stealthed = false;
            cursed = false;
            poisoned = false;
            shielded = false;
            cloneBuff = null;
            disguiseBuff = null;
            transformBuff = null;
            drawBuffs.clear();
            rangeBonus = 0;
            int xBuff = 0;
            Buff shootCircleHalo = null;
            Buff shootCircle = null;
            // Types 79 and 80 choose summonB's template (79 with value 1 gives 282, otherwise 295;
            // 80 gives 221); when several are on, the last one in the list wins.
            for (int i = 0; i < buffs.size(); i++) {
                Buff entry = (Buff) buffs.elementAt(i);
                // Apply stacked buffs first, then the buff itself
                for (int subBuff = 0; subBuff < entry.stacked.size(); subBuff++) {
                    applyBuffEffect((Buff) entry.stacked.get(subBuff));
                }
                applyBuffEffect(entry);
                if (entry.type == 79) {
                    if (entry.value == 1) {
                        xBuff = 282;
                    } else {
                        xBuff = 295;
                    }
                }
                if (entry.type == 80) {
                    xBuff = 221;
                }
                if (entry.type == 92) {
                    disguiseBuff = entry;
                }
                if (entry.type == 99) {
                    cloneBuff = entry;
                }
                if (entry.type == 68) {
                    shootCircleHalo = entry;
                }
                if (entry.type == 101) {
                    shootCircle = entry;
                }
            }
            // The type-68 halo effect uses mode -2 while a type-101 buff is also on, otherwise -1.
            if (shootCircleHalo != null && shootCircle != null) {
                shootCircleHalo.effect.mode = -2;
            } else if (shootCircleHalo != null) {
                shootCircleHalo.effect.mode = -1;
            }
            // summonB trails 35 px behind. More than 300 px from its spot it is put on the owner
            // and sped up; more than 20 px it gains 1 speed per tick; within 20 px its template
            // speed returns. If its update left it in place it takes the owner's facing.
            if (xBuff > 0) {
                if (summonB == null) {
                    summonB = new Summon();
                    summonB.templateId = (short) xBuff;
                    summonB.level = 1;
                    summonB.setHome(x, y);
                    summonB.speed = summonB.getTemplate().speed;
                    summonB.x = x;
                    summonB.y = y;
                }
                summonB.targetX = (short) (x + (isFacingLeft() ? 35 : -35));
                summonB.targetY = y;
                summonB.state = 2;
                if (Log.distance(summonB.x, summonB.y, summonB.targetX, summonB.targetY) > 300) {
                    summonB.speed++;
                    summonB.x = x;
                    summonB.y = y;
                } else if (Log.distance(summonB.x, summonB.y, summonB.targetX, summonB.targetY) > 20) {
                    summonB.speed++;
                } else {
                    summonB.speed = summonB.getTemplate().speed;
                }
                short lastSummonX = summonB.x;
                short lastSummonY = summonB.y;
                summonB.update();
                summonB.lastX = summonB.x;
                summonB.lastY = summonB.y;
                if (summonB.x == lastSummonX && summonB.y == lastSummonY) {
                    summonB.moveDir = facing;
                }
                MonsterSprite ms = new MonsterSprite(0);
                ms.setPosition(summonB.x, summonB.y);
                ms.npcData = summonB;
                GameManager.getInstance().addSprite(ms);
            } else {
                summonB = null;
            }
            // The clone starts 35 px ahead on the facing side, copies speed and element, and has
            // its HP and MP reset to 1,000,000 every tick. Alive and not casting, it chases a
            // point 40 px behind the player with the same speed-up rule as summonB, gets a path
            // point when the player's ground check and its own differ, or stops.
            if (cloneBuff != null) {
                boolean init = cloneActor == null;
                if (cloneActor == null) {
                    cloneActor = new GameData();
                    cloneActor.setPosition(x, y);
                    cloneActor.moveSpeed = moveSpeed;
                    cloneActor.x = (short) (x + (isFacingLeft() ? -35 : 35));
                    cloneActor.y = y;
                    cloneActor.element = element;
                    cloneActor.isClone = true;
                }
                cloneActor.buffs.clear();
                cloneActor.maxHp = 1000000;
                cloneActor.curHp = 1000000;
                cloneActor.maxMp = 1000000;
                cloneActor.curMp = 1000000;
                if (!cloneActor.isDead()) {
                    if (cloneActor.activeSkill == null) {
                        if (Log.distance(cloneActor.x, cloneActor.y, x, y) > 40) {
                            if (cloneActor.moveTarget == null) {
                                cloneActor.moveTarget = new Drop(x, y, moveSpeed);
                            }
                            cloneActor.moveTarget.x = (short) (x + (isFacingLeft() ? 40 : -40));
                            cloneActor.moveTarget.y = y;
                            cloneActor.state = 2;
                            if (Log.distance(cloneActor.x, cloneActor.y, cloneActor.moveTarget.x, cloneActor.moveTarget.y) > 300) {
                                cloneActor.moveSpeed++;
                                cloneActor.x = x;
                                cloneActor.y = y;
                            } else if (Log.distance(cloneActor.x, cloneActor.y, cloneActor.moveTarget.x, cloneActor.moveTarget.y) > 20) {
                                cloneActor.moveSpeed++;
                            } else {
                                cloneActor.moveSpeed = moveSpeed;
                            }
                        } else if (getTileBelow() == null && cloneActor.getTileBelow() != null) {
                            // The clone is sent 40 px behind if getTileAt() returns null there,
                            // else 40 px ahead under the same test, else to the player's spot;
                            // each path point is flushed at once.
                            short clx = (short) (x + (isFacingLeft() ? 40 : -40));
                            if (getTileAt(clx, y) == null) {
                                cloneActor.addPathPoint(clx, y, true);
                            } else {
                                short clx2 = (short) (x + (isFacingLeft() ? -40 : 40));
                                if (getTileAt(clx2, y) == null) {
                                    cloneActor.addPathPoint(clx2, y, true);
                                } else {
                                    cloneActor.addPathPoint(x, y, true);
                                }
                            }
                        } else {
                            cloneActor.moveTarget = null;
                            cloneActor.pendingTargets.clear();
                            cloneActor.state = 0;
                        }
                    }
                } else if (!init && cloneActor.curHp > 0) {
                    // A dead clone that existed before this tick is revived, since its HP was just
                    // reset to a positive value.
                    cloneActor.revive();
                }
                cloneActor.update();
                cloneActor.drawBuffs.clear();
                // Its layers are rebuilt from the player's equipment with skipWeapon false.
                cloneActor.drawBuffs.addAll(getSpriteList(equipment, false));
                if (!Log.isPaused()) {
                    GameManager.getInstance().addSprite((MapEntity) cloneActor);
                }
            } else {
                cloneActor = null;
            }
            // Forgets the frame saved by the type-38 buff so the next stealth captures a fresh
            // one.
            if (!stealthed) {
                savedFrame = -1;
            }
            // Immobilizing buffs drop both the current target and all queued waypoints.
            if (immobilized) {
                moveTarget = null;
                clearPaths();
            }
            boolean locked = immobilized;
            // Chooses the pose: walking uses the move direction when getTileBelow() returns a
            // ground point (more than 1 px away), else pose 1; state 1 uses 5 and fainted 6; idle
            // or locked uses 2 or 0 by the same ground test. updateAnimation() can then override
            // it by jump phase.
            if (state != 0 && !locked) {
                if (state == 2) {
                    Point tile = getTileBelow();
                    if (tile != null) {
                        if (moveDir == 1) {
                            animState = 2;
                        } else if (moveDir == 0) {
                            animState = 4;
                        } else {
                            animState = 3;
                        }
                    } else {
                        animState = 1;
                    }
                    updateAnimation();
                } else if (state == 1) {
                    animState = 5;
                    updateAnimation();
                } else if (state == 4) {
                    animState = 6;
                    updateAnimation();
                }
            } else {
                if (getTileBelow() != null) {
                    animState = 2;
                } else {
                    animState = 0;
                }
                updateAnimation();
            }
            autoWalk();

            if (respawnTimer > 0) {
                respawnTimer--;
            }

            // Outfit layers go after the buff layers; a transform adds one more layer chosen by
            // buff type 59 or by the skill id of a type-100 buff, and skill 1117 picks a different
            // layer when two buffs are stacked under it.
            drawBuffs.addAll(getOutfitSprites());
            GameData gd = this;
            if (isTransformed()) {
                if (gd.transformBuff.type == 59) {
                    gd.addSpriteByType(gd.drawBuffs, 46, 0);
                } else if (gd.transformBuff.type == 100) {
                    if (gd.transformBuff.skillId == 1056) {
                        gd.addSpriteByType(gd.drawBuffs, 132, 0);
                    } else if (gd.transformBuff.skillId == 1031) {
                        gd.addSpriteByType(gd.drawBuffs, 129, 0);
                    } else if (gd.transformBuff.skillId == 1094) {
                        gd.addSpriteByType(gd.drawBuffs, 146, 0);
                    } else if (gd.transformBuff.skillId == 1117) {
                        if (gd.transformBuff.stacked.size() == 2) {
                            gd.addSpriteByType(gd.drawBuffs, 156, 0);
                        } else {
                            gd.addSpriteByType(gd.drawBuffs, 152, 0);
                        }
                    }
                }
            }

            // On the loading screen the action is reset; other players with queued waypoints start
            // walking unless already walking or in state 7.
            if (com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.currentScene instanceof LoadingScreen) {
                resetAction();
            } else if (!getInstance().equals(this) && pendingTargets.size() > 0 && state != 2 && state != 7) {
                moveTowardTarget();
            }
            // States: 0 idle, 2 walking, 3 casting, 4 fainted, 5 dying, 6 drawn in place, 7
            // jumping or falling; any other value, such as 1, falls to default.
            switch (state) {
                case 0:
                    refreshCamera();
                    animState = 0;
                    renderX = x;
                    renderY = y;
                    break;
                case 2:
                    if (!immobilized) {
                        moveTowardTarget();
                        break;
                    }
                    resetAction();
                    break;
                // Casting: a queued target takes precedence over the skill. Otherwise the skill
                // advances and the frame index steps through animFrames[animState], wrapping to 0;
                // unlike updateAnimation() this leaves bodyFrame untouched.
                case 3: {
                    refreshCamera();
                    if (queuedTarget != null) {
                        moveTarget = queuedTarget;
                        queuedTarget = null;
                        moveTowardTarget();
                    } else {
                        if (activeSkill != null) {
                            activeSkill.update();
                        } else {
                            resetAction();
                        }
                        frameIndex++;
                        if (isTransformed()) {
                            animState = 0;
                        }
                        if (frameIndex >= com.tordanor.narutoninjasaga.game.GameData.getInstance().animFrames[animState].length) {
                            frameIndex = 0;
                        }
                        animFrame = com.tordanor.narutoninjasaga.game.GameData.getInstance().animFrames[animState][frameIndex];
                    }
                    renderX = x;
                    renderY = y;
                    break;
                }
                // Fainted: the character stays on the faint spot and the local player's route is
                // cleared. If a ground point lies more than 1 px away the faint spot moves onto
                // it. Otherwise the local player asks to continue (slot 5 option set, map type not
                // 10, rubies or scrolls left) or asks to quit with a 120-tick return delay.
                case 4: {
                    x = targetX;
                    y = targetY;
                    if (getInstance().equals(this)) {
                        GameManager.getInstance().pendingAction = null;
                    }
                    Point tile;
                    if ((tile = getTileBelow()) != null) {
                        x = targetX = tile.x;
                        y = targetY = tile.y;
                    } else if (getInstance().equals(this)) {
                        if (OptionsScreen.getInstance().isSlot5Set()
                                && GameManager.getInstance().getCurrentPlayer().mapType != 10
                                && (getInstance().rubies > 0 || getInstance().scrolls > 0)) {
                            MenuScreen.sendContinueRequest();
                        } else if (GameManager.getInstance().returningHome
                                || OptionsScreen.getInstance().options[8] == 0
                                && OptionsScreen.getInstance().autoPlay
                                && !GameManager.getInstance().isInBattle()) {
                            // This branch runs when returningHome is already set, or when option 8
                            // is 0 with auto-play outside battle, since && binds before ||.
                            GameManager.getInstance().returningHome = true;
                            GameManager.getInstance().returnDelay = 120;
                            MenuScreen.sendQuitRequest();
                        }
                    }
                    renderX = x;
                    renderY = y;
                    break;
                }
                // Phase 0 covers a quarter of the remaining distance each tick (at least 1 px)
                // toward a point 60 px above the faint spot; example: 80 px horizontally moves 20,
                // then 15 of the remaining 60. On arrival or after 10 ticks, phase 1 drops it with
                // growing speed onto targetY; landing sets respawnTimer to 10, faints and adds
                // effect 206.
                case 5: {
                    // Knocked up towards the death spot, then dropped onto it
                    deathTicks++;
                    if (deathPhase == 0) {
                        int dropTY = targetY - 60;
                        int dx = Log.abs(targetX - x);
                        int dy = Log.abs(dropTY - y);
                        slideStepX = dx / 4;
                        fallVelocity = dy / 4;
                        if (slideStepX <= 0) {
                            slideStepX = 1;
                        }
                        if (fallVelocity <= 0) {
                            fallVelocity = 1;
                        }
                        if (x > targetX) {
                            x -= slideStepX;
                        } else if (x < targetX) {
                            x += slideStepX;
                        }
                        if (y > dropTY) {
                            y -= fallVelocity;
                        } else if (y < dropTY) {
                            y += fallVelocity;
                        }
                        if (x == targetX && y == dropTY || deathTicks > 10) {
                            deathPhase = 1;
                            fallVelocity = 0;
                        }
                    } else {
                        y += fallVelocity;
                        fallVelocity++;
                        x = targetX;
                        if (y > targetY) {
                            y = targetY;
                        }
                        if (y == targetY) {
                            respawnTimer = 10;
                            enterFaintState();
                            GameManager.getInstance().effects2.addElement(new AnimatedEffect(206, getCenterX(), y));
                        }
                    }
                    // The drawn point lags: x only once it matches the target, y 50 px below the
                    // body but not past the faint spot.
                    if (targetX == x) {
                        renderX = x;
                    }
                    renderY = (short) (y + 50);
                    if (renderY > targetY) {
                        renderY = targetY;
                    }
                    break;
                }
                case 6:
                    renderX = x;
                    renderY = y;
                    break;
                // pathMode 1 becomes a fall at fallX/fallY on this tick (back to walking if a
                // target or waypoint is queued); pathMode 2 adds the growing fall speed, clamps at
                // fallY and, on landing, adds effect 131, clears pathMode and resets the action.
                case 7: {
                    if (isJumping()) {
                    }
                    playRunSound();
                    if (pathMode == 1) {
                        startFalling(fallX, fallY);
                        if (moveTarget != null || pendingTargets.size() > 0) {
                            state = 2;
                        }
                        animState = 2;
                    } else if (pathMode == 2) {
                        y += fallVelocity;
                        fallVelocity++;
                        if (y > fallY) {
                            y = fallY;
                        }
                        animState = 4;
                        if (x == fallX && y == fallY) {
                            GameManager.getInstance().animationQueue.add(new SkillEffect(131, x, y));
                            playFallSound();
                            pathMode = 0;
                            resetAction();
                            flagStateChanged();
                        }
                    }
                    updateAnimation();
                    break;
                }
                default:
                    break;
            }

            // deathTicks counts only consecutive ticks in state 5.
            if (state != 5) {
                deathTicks = 0;
            }
            PathRequester.update();
            removeExpiredBuffs();
            updateTrails();

            // A resume point is marked by two non-zero coordinates; after 5 s without a move while
            // the local player stands on it, it becomes the move target and the point is cleared.
            if (getInstance().equals(this) && Log.now() - GameManager.getInstance().lastMoveTime > 5000L
                    && GameManager.getInstance().resumeX != 0 && GameManager.getInstance().resumeY != 0
                    && GameManager.getInstance().resumeX == x
                    && GameManager.getInstance().resumeY == y) {
                moveTarget = new Drop(GameManager.getInstance().resumeX, GameManager.getInstance().resumeY, moveSpeed);
                GameManager n = GameManager.getInstance();
                GameManager.getInstance().resumeY = 0;
                n.resumeX = 0;
            }

            // The charge counts down one per tick and fires at 0, e.g. a delay of 20 fires on the
            // 20th tick; for the local player the target is then locked in with autoFight and a
            // 100-tick hold.
            if (pendingCast != null) {
                pendingCast.delay--;
                if (pendingCast.delay <= 0) {
                    useSkill(pendingCast.skill, pendingCast.target);
                    if (getInstance().equals(this)) {
                        GameManager n = GameManager.getInstance();
                        n.autoFight = true;
                        GameManager.getInstance().target = pendingCast.target;
                        GameManager.getInstance().lastTarget = pendingCast.target;
                        GameManager.getInstance().targetHold = 100;
                    }
                    pendingCast = null;
                }
            }

            // A character standing on an unwalkable spot moves to the nearest walkable one, unless
            // a walk to the map edge is under way (hasUpdate).
            if (!isWalkable(x, y) && !GameManager.getInstance().hasUpdate) {
                // findFreeSpot() moves the temporary point in place; if nothing walkable turns up
                // within 499 steps it stays where it was.
                Drop tmpPoint = new Drop(x, y, moveSpeed);
                findFreeSpot(tmpPoint, 1, false);
                x = tmpPoint.x;
                y = tmpPoint.y;
            }
        } catch (Exception ex) {
            // The finally block below still runs after this return.
            return;
        } finally {
            getInstance().refreshCamera();
            syncNames();
        }
    }

    /**
     * Runs the buff's own apply() first, then sets the per-tick flags update() cleared: shield,
     * poison and curse tints, immobilize (types 12, 35, 36, 71, 106 and 38), layers that hide the
     * back or head, hidden states, the transform reference and the range bonus.
     */
    private void applyBuffEffect(Buff entry) {
        entry.apply(this);
        switch (entry.type) {
            case 8:
                shielded = true;
                return;
            case 9:
                poisoned = true;
                return;
            case 10:
                cursed = true;
                return;
            case 12:
            case 35:
            case 36:
            case 71:
            case 106:
                immobilized = true;
                return;
            case 31:
                com.tordanor.narutoninjasaga.game.GameData.getInstance().sprites[450].addTo(drawBuffs);
                hideBackSprite = true;
                return;
            // Stealth stores the body frame only when none is saved, so later ticks keep the first
            // frame until update() resets savedFrame.
            case 38:
                immobilized = true;
                stealthed = true;
                if (savedFrame == -1) {
                    savedFrame = bodyFrame;
                    return;
                }
                break;
            case 51:
                marked = true;
                return;
            case 53:
                hidden = true;
                return;
            case 59:
            case 100:
                transformBuff = entry;
                return;
            case 64:
                com.tordanor.narutoninjasaga.game.GameData.getInstance().sprites[383].addTo(drawBuffs);
                hideBackSprite = true;
                return;
            case 68:
                com.tordanor.narutoninjasaga.game.GameData.getInstance().sprites[451].addTo(drawBuffs);
                hideHeadSprite = true;
                hideBackSprite = true;
                hiddenFromOthers = true;
                return;
            case 69:
                com.tordanor.narutoninjasaga.game.GameData.getInstance().sprites[448].addTo(drawBuffs);
                hideBackSprite = true;
                return;
            case 72:
                com.tordanor.narutoninjasaga.game.GameData.getInstance().sprites[449].addTo(drawBuffs);
                hideBackSprite = true;
                return;
            case 74:
                com.tordanor.narutoninjasaga.game.GameData.getInstance().sprites[447].addTo(drawBuffs);
                hideBackSprite = true;
                chained = true;
                return;
            // Range bonuses add up, so two type-82 buffs of 20 give 40; update() zeroes rangeBonus
            // before the loop.
            case 82:
                rangeBonus += entry.value;
                return;
            case 101:
                hiddenFromOthers = true;
                return;
            default:
                break;
        }
    }

    /**
     * Pixel position of the first bag slot holding the id, in a 9-column grid of 32 px cells: slot
     * 20 is column 2, row 2, giving {64, 64}; null when absent.
     */
    public final int[] findItemPosition(int id) {
        for (int i = 0; i < getInstance().inventory.length; i++) {
            if (inventory[i] != null && inventory[i].id == id) {
                return new int[]{i % 9 << 5, i / 9 << 5};
            }
        }
        return null;
    }

    /**
     * Considers type-1 items whose level the player has reached and whose element matches, sorts
     * them with Item.levelComparator and returns the first one's cell in the same 9-column, 32 px
     * grid; null when none qualifies.
     */
    public final int[] findBestItemPosition() {
        Vector items = new Vector();
        for (int i = getInstance().inventory.length - 1; i >= 0; i--) {
            if (inventory[i] == null || inventory[i].getTemplate().type != 1 || inventory[i].getTemplate().level > getLevel()
                    || inventory[i].getTemplate().element != element) {
                continue;
            }
            items.add(inventory[i]);
        }
        if (items.size() == 0) {
            return null;
        }
        Collections.sort(items, Item.levelComparator);
        Item bestItem = (Item) items.get(0);
        for (int i = getInstance().inventory.length - 1; i >= 0; i--) {
            if (inventory[i] != null && inventory[i] == bestItem) {
                return new int[]{i % 9 << 5, i / 9 << 5};
            }
        }
        return null;
    }

    /**
     * Scans from the last slot down and returns the first type-1 item whose grade equals the local
     * player's faction, or null.
     */
    public final Item findEquippedItem() {
        for (int i = getInstance().inventory.length - 1; i >= 0; i--) {
            if (inventory[i] == null) {
                continue;
            }
            if (inventory[i].getTemplate().type == 1) {
                Item item = inventory[i];
                if (getInstance().faction == item.grade) {
                    return inventory[i];
                }
            }
        }
        return null;
    }

    /**
     * Full means no empty slot and, when r is given, no stackable stack with the same id and
     * expireTime to merge into; with r null only empty slots count, and a zero-length bag counts
     * as full.
     */
    public final boolean isBagFull(MovingSprite r) {
        for (int i = 0; i < inventory.length; i++) {
            Item item = inventory[i];
            if (item == null) {
                return false;
            } else if (r != null && r.item.id == item.id && item.getTemplate().stackable && item.expireTime == r.item.expireTime) {
                return false;
            }
        }
        return true;
    }

    public final Item findItemById(int itemId) {
        for (int index = 0; index < inventory.length; index++) {
            Item i = inventory[index];
            if (i != null && i.id == itemId) {
                return i;
            }
        }
        return null;
    }

    /**
     * Skips drawing when a charge is within 10 ticks of firing or graphics are low, and hides
     * other characters under flag 10 unless targeted (on map type 10 only team 0 is hidden). The
     * frame is the saved stealth frame, or 15 while hurtTicks lasts; ghost copies, a status tint,
     * the charge effect, hidden alpha and mirror copies are layered around the body.
     */
    @Override
    public final void drawContent(Graphics g) {
        try {
            if (pendingCast != null && pendingCast.delay <= 10 || Log.isLowGraphics()) {
                return;
            }
            if (state != 3) {
            }
            if (!getInstance().equals(this) && com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox instanceof GameManager
                    && FlagManager.getInstance().getFlag(10)
                    && (GameManager.getInstance().target == null || !GameManager.getInstance().target.equals(this))
                    && (GameManager.getInstance().getCurrentPlayer().mapType != 10 || team == 0)) {
                return;
            }
            byte dir = bodyFrame;
            if (stealthed) {
                dir = savedFrame;
            } else if (hurtTicks > 0) {
                hurtTicks--;
                dir = 15;
            }

            GameData me = this;
            int xxx = 0;
            // Ghosts standing exactly on the body are skipped; drawing any ghost cancels the
            // mirror copies.
            if (marked) {
                for (int i = 0; i < me.ghostTrail.size(); i++) {
                    GameData gd = (GameData) me.ghostTrail.get(i);
                    if (gd.x != me.x || gd.y != me.y) {
                        xxx++;
                        g.setAlpha(80);
                        gd.drawSprites(g, gd.x, gd.y, me.drawBuffs, me.bodyFrame, gd.animFrame, me.isFacingLeft());
                        g.alpha = 1.0F;
                    }
                }
                if (xxx > 0) {
                    me.mirrorTicks = 0;
                }
            }
            if (me.shielded) {
                g.setTint(-1090781674);
            } else if (me.poisoned) {
                g.setTint(-419606318);
            } else if (me.cursed || me.stealthed) {
                g.setTint(-263996674);
            }
            // Without a charge effect, the last ticks before firing (15 down to 11) show sprite
            // 4336 alone, flipped when facing left, and earlier ticks use frame 2; a blocking
            // charge effect hides the body.
            if (me.pendingCast != null) {
                if (me.pendingCast.effect == null) {
                    if (me.pendingCast.delay <= 15) {
                        if (me.pendingCast.effect != null) {
                            me.pendingCast.effect.draw(g, me.x, me.y);
                            me.pendingCast.effect.update();
                        }
                        Renderer.drawSprite(g, 4336, me.isFacingLeft() ? -360 : 0, me.x, me.y, 33);
                        return;
                    }
                    dir = 2;
                } else if (me.pendingCast.effect.isBlocking()) {
                    return;
                }
            }

            // Hidden characters are not drawn for others and are drawn at alpha 40 for the local
            // player.
            if (me.hidden) {
                if (!getInstance().equals(me)) {
                    return;
                }
                g.setAlpha(40);
            }

            me.drawSprites(g, me.x, me.y, me.drawBuffs, dir, me.animFrame, me.isFacingLeft());
            // Mirror copies follow facing: facing right shows +40 first (below 95) and -40 next
            // (below 90), facing left the reverse; starting at 100, the first copy appears after
            // six ticks.
            if (xxx == 0 && me.mirrorTicks > 0) {
                if (me.facing == 2) {
                    if (me.mirrorTicks < 95) {
                        me.drawSprites(g, me.x + 40, me.y, me.drawBuffs, dir, me.animFrame, me.isFacingLeft());
                    }
                    if (me.mirrorTicks < 90) {
                        me.drawSprites(g, me.x - 40, me.y, me.drawBuffs, dir, me.animFrame, me.isFacingLeft());
                    }
                } else {
                    if (me.mirrorTicks < 95) {
                        me.drawSprites(g, me.x - 40, me.y, me.drawBuffs, dir, me.animFrame, me.isFacingLeft());
                    }
                    if (me.mirrorTicks < 90) {
                        me.drawSprites(g, me.x + 40, me.y, me.drawBuffs, dir, me.animFrame, me.isFacingLeft());
                    }
                }
            }
            // Alpha and tint are restored so the next drawn entity is unaffected.
            g.alpha = 1.0F;
            g.clearTint();
            if (me.pendingCast != null && me.pendingCast.effect != null) {
                me.pendingCast.effect.draw(g, me.x, me.y);
                me.pendingCast.effect.update();
            }
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    /**
     * True when the local player has an automatic route pending in GameManager.
     */
    public final boolean hasAutoMove() {
        if (getInstance().equals(this) && GameManager.getInstance().pendingAction != null) {
            return true;
        }
        return false;
    }

    /**
     * Draws the layers for one frame: sorts them, then picks a clip offset, where a tall layer
     * sets 35 and a short one 22 (34 for element 3 with race 1), the last match winning, and
     * layers 713 or 787 turn clipping off. Clipped layers are limited to a 100x200 box starting 50
     * px left of pX; flipping mirrors each frame's rotation and negates offsetX.
     */
    public final void drawSprites(Graphics g, int pX, int pY, Vector layers, int action, int animFrame, boolean flip) {
        sortSprites(layers, action);

        int offsetY = Integer.MIN_VALUE;
        boolean more = false;
        for (int i = 0; i < layers.size(); i++) {
            EffectTemplate layer = (EffectTemplate) layers.elementAt(i);
            if (layer.isTall()) {
                if (element == 3 && race == 1) {
                    offsetY = 34;
                } else {
                    offsetY = 35;
                }
            }
            if (layer.isShort()) {
                if (element == 3 && race == 1) {
                    offsetY = 34;
                } else {
                    offsetY = 22;
                }
            }
            if (layer.id == 713 || layer.id == 787) {
                more = true;
            }
        }
        if (more) {
            offsetY = Integer.MIN_VALUE;
        }
        for (int i = 0; i < layers.size(); i++) {
            EffectTemplate layer = (EffectTemplate) layers.elementAt(i);
            int frame = action;
            // Layers that animate use animFrame; the others use the action frame.
            if (layer.usesAnimFrame()) {
                frame = animFrame;
            }
            int sx = g.translateX;
            int sy = g.translateY;
            if (layer.isClipped() && offsetY != Integer.MIN_VALUE) {
                g.setClip(pX - 50, pY + layer.frames[frame].offsetY - offsetY, 100, 200);
            }
            if (layer.rotation != 0) {
                g.rotate((float) layer.rotation);
            }
            if (flip) {
                Renderer.drawSprite(g, layer.frames[frame].spriteId, Log.pickMirrored(layer.frames[frame].rotation),
                        pX - layer.frames[frame].offsetX, pY + layer.frames[frame].offsetY, 33);
            } else {
                Renderer.drawSprite(g, layer.frames[frame].spriteId, Log.pick(layer.frames[frame].rotation),
                        pX + layer.frames[frame].offsetX, pY + layer.frames[frame].offsetY, 33);
            }
            if (layer.rotation != 0) {
                g.resetRotation();
            }
            // Undoes the clip: translate back to the origin, clip to the whole screen and restore
            // the saved translation.
            if (layer.isClipped() && offsetY != Integer.MIN_VALUE) {
                g.translate(-g.translateX, -g.translateY);
                g.translate(0, 0);
                g.setClip(0, 0, com.tordanor.narutoninjasaga.game.GameData.getInstance().screenWidth, com.tordanor.narutoninjasaga.game.GameData.getInstance().screenHeight);
                g.translate(sx, sy);
            }
        }
    }

    /**
     * Moves one step toward moveTarget, then updates pose, sound, arrival and the waypoint queue.
     * The step is the target's speed plus the number of queued waypoints, so a speed-5 target with
     * 3 queued moves 8 px; a target with speed 0 uses its own speedX/speedY. A jump target runs
     * the rise, hang and fall physics instead.
     */
    private boolean moveTowardTarget() {
        try {
            lastX = x;
            lastY = y;
            int mX = 0;
            int mY = 0;
            boolean visual = false;
            // The charge counter grows while walking with slot 10 filled, up to 51.
            if (equipment[10] != null && chargeTimer <= 50) {
                chargeTimer++;
            }
            if (moveTarget != null) {
                faceTowards(moveTarget);
                int maxFrameX;
                int maxFrameY;
                if (moveTarget.speed != 0) {
                    maxFrameX = moveTarget.speed + pendingTargets.size();
                    maxFrameY = moveTarget.speed + pendingTargets.size();
                } else {
                    maxFrameX = moveTarget.speedX;
                    maxFrameY = moveTarget.speedY;
                }
                if (moveTarget.jumpPhase <= 0) {
                    if (x != moveTarget.x && y != moveTarget.y) {
                        visual = true;
                        int deltaX = Log.distance(x, moveTarget.x);
                        int deltaY = Log.distance(y, moveTarget.y);
                        if (deltaX < maxFrameX) {
                            maxFrameX = deltaX;
                        }
                        if (deltaY < maxFrameY) {
                            maxFrameY = deltaY;
                        }
                        // The long axis takes the full step and the short one is scaled by the
                        // ratio; example: deltaX 30, deltaY 10, step 8 give mX 8 and mY = 10 / (30
                        // / 8) = 3.
                        if (deltaX > deltaY) {
                            mX = maxFrameX;
                            mY = deltaY / (deltaX / maxFrameX);
                        } else if (deltaY > deltaX) {
                            mY = maxFrameY;
                            mX = deltaX / (deltaY / maxFrameY);
                        } else {
                            mX = maxFrameX;
                            mY = maxFrameY;
                        }
                        if (moveTarget.x < x) {
                            mX = -mX;
                        }
                        if (moveTarget.y < y) {
                            mY = -mY;
                        }
                    } else {
                        // On a shared row or column, or within 20 px, the move is along one axis,
                        // vertical before horizontal, and clipped so it stops on the target.
                        if (Log.distance(x, y, moveTarget.x, moveTarget.y) < 20) {
                            if (y < moveTarget.y) {
                                mY = maxFrameY;
                            } else if (y > moveTarget.y) {
                                mY = -maxFrameY;
                            } else if (x < moveTarget.x) {
                                mX = maxFrameX;
                            } else if (x > moveTarget.x) {
                                mX = -maxFrameX;
                            }
                        } else if (y < moveTarget.y) {
                            mY = maxFrameY;
                        } else if (y > moveTarget.y) {
                            mY = -maxFrameY;
                        } else if (x < moveTarget.x) {
                            mX = maxFrameX;
                        } else if (x > moveTarget.x) {
                            mX = -maxFrameX;
                        }
                        int deltaX = Log.distance(x, moveTarget.x);
                        int deltaY = Log.distance(y, moveTarget.y);
                        if (deltaX < Log.abs(mX)) {
                            mX = mX > 0 ? deltaX : -deltaX;
                        }
                        if (deltaY < Log.abs(mY)) {
                            mY = mY > 0 ? deltaY : -deltaY;
                        }
                    }
                } else {
                    // Jump physics: auto-play cancels the jump. Otherwise x goes straight to
                    // drop.x each tick unless blocked, clamped 16 px inside the map, and y moves
                    // by the curStep of the current phase.
                    Drop drop = moveTarget;
                    int curStep = 0;
                    if (drop.jumpPhase > 0) {
                        drop.baseY = drop.y;
                        if (OptionsScreen.getInstance().autoPlay) {
                            drop.jumpPhase = 0;
                        } else {
                            int origX = drop.x - x;
                            if (drop.isRising()) {
                                // Rising speed is four times the height left to baseY, summed in
                                // sixteenths: subVelocity keeps the part below 16 and curStep
                                // takes whole pixels. The step is capped at 10 px up (drop.speed
                                // once past jumpHeight) and is at least 1 px up; reaching baseY
                                // starts an 8-tick hang.
                                drop.velocity = drop.baseY - y << 2;
                                drop.subVelocity += drop.velocity;
                                curStep = drop.subVelocity >> 4;
                                drop.subVelocity &= 0xf;
                                byte killDist = 10;
                                // Limit the upward speed once past the jump height
                                if (Log.abs(drop.startY - y) > drop.jumpHeight) {
                                    killDist = drop.speed;
                                }
                                if (curStep < -killDist) {
                                    curStep = -killDist;
                                }
                                if (curStep >= 0) {
                                    curStep = -1;
                                }
                                if (y + curStep <= drop.baseY) {
                                    curStep = 0;
                                    drop.hangTicks = 8;
                                    drop.baseY = drop.y;
                                    drop.subVelocity = 0;
                                    drop.velocity = 0;
                                    drop.velocity = 0;
                                    drop.jumpPhase++;
                                }
                            } else if (drop.isFalling()) {
                                Point tile;
                                if ((tile = getTileAt(x, y)) != null) {
                                    drop.y = (short) (tile.y - 1);
                                }
                                // Falling speeds up by 1 px per tick; the last step is cut to land
                                // exactly on drop.y, adds effect 131 and plays the landing sound
                                // for the local player.
                                drop.velocity++;
                                curStep = drop.velocity;
                                if (y + curStep >= drop.y) {
                                    curStep = drop.y - y;
                                    drop.jumpPhase = 0;
                                    GameManager.getInstance().animationQueue.add(new SkillEffect(131, x, y));
                                    if (getInstance().equals(this)) {
                                        Sound.getInstance().playLand();
                                    }
                                }
                            } else if (drop.isHanging()) {
                                // The hang steps 4 - hangTicks, i.e. -3, -2, -1, 0, 1, 2, 3, 4
                                // over eight ticks; then the body goes to baseY and, if a ground
                                // point lies below, the next phase starts with startY and
                                // jumpHeight kept, else the jump ends.
                                if (drop.hangTicks > 0) {
                                    drop.hangTicks--;
                                    curStep = 4 - drop.hangTicks;
                                } else {
                                    curStep = drop.baseY - y;
                                    Point tile;
                                    if ((tile = getTileAt(x, y + curStep)) != null) {
                                        drop.y = (short) (tile.y - 1);
                                        int savedStartY = drop.startY;
                                        int savedJumpHeight = drop.jumpHeight;
                                        drop.baseY = drop.y;
                                        drop.subVelocity = 0;
                                        drop.velocity = 0;
                                        drop.velocity = 0;
                                        drop.jumpPhase++;
                                        drop.startY = savedStartY;
                                        drop.jumpHeight = savedJumpHeight;
                                    } else {
                                        drop.jumpPhase = 0;
                                    }
                                }
                            }
                            int nX = x + origX;
                            short nY = y;
                            if (GameManager.getInstance().collisionMap.isBlocked(nX, nY + curStep)) {
                                origX = 0;
                            }
                            x += origX;
                            if (x <= 16) {
                                x = 16;
                            } else if (x >= GameManager.getInstance().mapWidth - 16) {
                                x = (short) (GameManager.getInstance().mapWidth - 16);
                            }
                            y += curStep;
                        }
                    }
                    updateAnimation();
                }
            }
            x += mX;
            y += mY;
            renderX = x;
            renderY = y;

            // Pose and sound follow the step: straight up pose 2, straight down pose 4 with a
            // landing effect once getTileBelow() returns null, anything else pose 3 or 1 by the
            // ground test. Other players take their move direction from the step.
            if (mY < 0 && mX == 0) {
                animState = 2;
                playRunSound();
                if (!getInstance().equals(this)) {
                    moveDir = 1;
                }
            } else if (mY > 0 && mX == 0) {
                animState = 4;
                if (!getInstance().equals(this)) {
                    moveDir = 0;
                }
                if (getTileBelow() == null) {
                    GameManager.getInstance().animationQueue.add(new SkillEffect(131, x, y));
                    playFallSound();
                }
            } else {
                Point tile = getTileBelow();
                if (tile != null) {
                    animState = 3;
                    playRunSound();
                } else {
                    animState = 1;
                    playFallSound();
                }
            }
            // Arrival, or nothing left to walk, ends the action.
            if (moveTarget != null && x == moveTarget.x && y == moveTarget.y || moveTarget == null && pendingTargets.size() == 0) {
                moveTarget = null;
                resetAction();
            }
            // The next waypoint becomes the target. For a point straight below, dropSpeed is
            // raised to at least its speed and by 1 more when Log.randomUpTo(3) returns under 2,
            // so consecutive drops speed up; any other point resets dropSpeed.
            if (moveTarget == null && pendingTargets.size() > 0) {
                moveTarget = (Drop) pendingTargets.firstElement();
                if (x == moveTarget.x && moveTarget.y > y) {
                    if (dropSpeed < moveTarget.speed) {
                        dropSpeed = moveTarget.speed;
                    }
                    if (Log.randomUpTo(3) < 2) {
                        dropSpeed++;
                    }
                    moveTarget.speed = dropSpeed;
                } else {
                    dropSpeed = 0;
                }
                pendingTargets.removeElement(moveTarget);
                faceTowards(moveTarget);
            }
            // A cursed character leaves a TrailEffect every 20 moving ticks.
            trailTicks++;
            if (trailTicks >= 20) {
                trailTicks = 0;
                if (cursed) {
                    TrailEffect fx = new TrailEffect(this);
                    effects.addElement(fx);
                }
            }
            // True only for the local player on a non-diagonal step when x differs from
            // HexCodec.lastX and y from HexCodec.lastY; errors give false.
            if (visual || !getInstance().equals(this) || x == HexCodec.lastX || y == HexCodec.lastY) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Tells GameManager, for the local player only, that the cast state changed.
     */
    private void flagStateChanged() {
        if (getInstance().equals(this)) {
            GameManager.getInstance().castingFlag = true;
        }
    }

    /**
     * The timestamp is updated for any character, but only the local player plays the sound;
     * transformed characters stay silent.
     */
    private void playFallSound() {
        if (Log.now() - lastFallSoundTime > 400L && !isTransformed()) {
            lastFallSoundTime = Log.now();
            if (getInstance().equals(this)) {
                Sound.getInstance().playFall();
            }
        }
    }

    /**
     * Same throttle for footsteps at 850 ms.
     */
    private void playRunSound() {
        if (Log.now() - lastWalkSoundTime > 850L && !isTransformed()) {
            lastWalkSoundTime = Log.now();
            if (getInstance().equals(this)) {
                Sound.getInstance().playWalk();
            }
        }
    }

    /** Turn towards the target horizontally and refresh buff directions when the side changes */
    public final void faceTowards(Drop target) {
        // Equal x keeps the old facing; a change makes every buff recompute its direction.
        byte oldFacing = facing;
        if (x < target.x) {
            moveDir = 2;
            facing = 2;
        } else if (x > target.x) {
            moveDir = 3;
            facing = 3;
        }
        if (oldFacing != facing) {
            for (int i = 0; i < buffs.size(); i++) {
                ((Buff) buffs.elementAt(i)).refreshDirection();
            }
        }
    }

    /**
     * Opens the death menu over the game scene, except on map type 10.
     */
    public static void showDeathMenu() {
        if (com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.currentScene instanceof GameManager
                && GameManager.getInstance().getCurrentPlayer().mapType != 10) {
            GameManager.getInstance().pushScreen(new MenuScreen(GameManager.getInstance()));
        }
    }

    /**
     * Jump phases of the move target override the pose (rise 2, fall 4, hang 6) unless dead, and
     * transformed characters use pose 0. The frame index wraps at the pose's frame count and sets
     * both bodyFrame and animFrame.
     */
    public final void updateAnimation() {
        if (!isDead() && moveTarget != null) {
            if (moveTarget.isRising()) {
                animState = 2;
            } else if (moveTarget.isFalling()) {
                animState = 4;
            } else if (moveTarget.isHanging()) {
                animState = 6;
            }
        }
        frameIndex++;
        if (isTransformed()) {
            animState = 0;
        }
        if (frameIndex >= com.tordanor.narutoninjasaga.game.GameData.getInstance().animFrames[animState].length) {
            frameIndex = 0;
        }
        bodyFrame = animFrame = com.tordanor.narutoninjasaga.game.GameData.getInstance().animFrames[animState][frameIndex];
    }

    /**
     * Tap-to-walk: on map type 10 destinations inside a fixed five-point polygon are ignored.
     * Otherwise, unless an action lock or charge is active, the action resets and PathRequester is
     * asked for a route on the current map.
     */
    public final void moveTo(int destX, int destY) {
        if (GameManager.getInstance().getCurrentPlayer().mapType == 10) {
            HexCodec p = new HexCodec();
            p.points = new Point[5];
            p.points[0] = new Point();
            p.points[0].setPosition(481, 674);
            p.points[1] = new Point();
            p.points[1].setPosition(1029, 395);
            p.points[2] = new Point();
            p.points[2].setPosition(1029, 446);
            p.points[3] = new Point();
            p.points[3].setPosition(489, 705);
            p.points[4] = new Point();
            p.points[4].setPosition(481, 674);
            if (p.contains(destX, destY)) {
                return;
            }
        }
        if (!isActionLocked(false) && pendingCast == null) {
            resetAction();
            PathRequester.request(GameManager.getInstance().mapId, destX, destY);
        }
    }

    /**
     * Channelling means a skill is active while the equipped skill has type 11.
     */
    public final boolean isChanneling() {
        if (activeSkill != null && equippedSkill.type == 11) {
            return true;
        }
        return false;
    }

    /**
     * Mid-jump, left shifts the jump target 5 px instead of walking; otherwise walks moveSpeed px
     * left with direction 3.
     */
    public final boolean moveLeft() {
        PathRequester.cancel();
        if (isJumping()) {
            moveTarget.x = (short) (moveTarget.x - 5);
            return false;
        }
        return walkTo(x - moveSpeed, y, (byte) 3);
    }

    /**
     * Mirror of moveLeft() with direction 2.
     */
    public final boolean moveRight() {
        PathRequester.cancel();
        if (isJumping()) {
            moveTarget.x = (short) (moveTarget.x + 5);
            return false;
        }
        return walkTo(x + moveSpeed, y, (byte) 2);
    }

    /**
     * Walks toward a point in direction dir. Within 15 px of a map edge, a gate whose band covers
     * y (50 px above to 5 px below) and lies under 300 px away is entered instead. A dead player
     * gets the death menu; casting, locks, pathMode 1 or a charge refuse. A horizontal press while
     * facing the other way only turns, so a second press walks.
     */
    public final boolean walkTo(int itemX, int itemY, byte dir) {
        byte oldFacing = facing;
        try {
            if (!GameManager.getInstance().mapChangeLocked
                    && (itemX <= 15 || itemX >= GameManager.getInstance().mapWidth - 15)) {
                // Walking into a map edge next to a gate enters it
                for (int i = 0; i < GameManager.getInstance().gates.size(); i++) {
                    NameTag gate = (NameTag) GameManager.getInstance().gates.elementAt(i);
                    if (gate != null && gate.y - 50 <= y && y <= gate.y + 5 && Log.distance(gate.x, itemX) < 300) {
                        GameManager.getInstance().enterGate(x);
                        return false;
                    }
                }
            }
            GameManager.getInstance().pendingAction = null;
            GameManager.getInstance().autoTargeting = false;
            if (getInstance().isDead()) {
                getInstance();
                showDeathMenu();
                return false;
            }
            if (activeSkill != null || isActionLocked(false) || pathMode == 1 || pendingCast != null) {
                return false;
            }
            getInstance().resetAction();
            if (dir != 3 && dir != 2 || facing == dir) {
                moveDir = dir;
                state = 2;
                GameManager.getInstance().controller.moved = true;
                if (pathMode == 0) {
                }
                // adjustTarget() moves the target around obstacles.
                moveTarget = adjustTarget(new Drop((short) itemX, (short) itemY, moveSpeed, moveSpeed));
                return true;
            }
            facing = dir;
            return true;
        } catch (Exception ex) {
            return true;
        } finally {
            // The finally block runs on every exit, including the early returns, so buffs follow
            // any facing change made here.
            if (oldFacing != facing) {
                for (int i = 0; i < buffs.size(); i++) {
                    ((Buff) buffs.elementAt(i)).refreshDirection();
                }
            }
        }
    }

    /**
     * Up starts a jump from rest (pathMode 0: state 7 with the fall target on the current spot)
     * or, during a fall (pathMode 2), steps up by moveSpeed; in pathMode 1 it returns false.
     */
    public final boolean moveUp() {
        GameManager.getInstance().pendingAction = null;
        GameManager.getInstance().autoTargeting = false;
        moveDir = 1;
        if (getInstance().isDead()) {
            getInstance();
            showDeathMenu();
            return false;
        }
        if (activeSkill == null && !isActionLocked(false) && pendingCast == null) {
            if (pathMode == 0) {
                state = 7;
                fallX = x;
                fallY = y;
                pathMode = 1;
                return true;
            }
            if (pathMode == 2) {
                state = 2;
                GameManager.getInstance().controller.moved = true;
                moveTarget = adjustTarget(new Drop(x, (short) (y - moveSpeed), moveSpeed, moveSpeed));
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Down: transformed characters step straight down; others step down only when getTileBelow()
     * finds a ground point, aiming at that point itself when the step would end on an unwalkable
     * spot.
     */
    public final boolean moveDown() {
        GameManager.getInstance().pendingAction = null;
        GameManager.getInstance().autoTargeting = false;
        moveDir = 0;
        if (getInstance().isDead()) {
            getInstance();
            showDeathMenu();
            return false;
        }
        if (activeSkill == null && !isActionLocked(false) && pathMode != 1 && pendingCast == null) {
            getInstance().resetAction();
            if (moveDir != 0) {
                moveDir = 0;
                return true;
            }
            if (isTransformed()) {
                state = 2;
                GameManager.getInstance().controller.moved = true;
                moveTarget = new Drop(x, (short) (y + moveSpeed), moveSpeed, moveSpeed);
                return true;
            }
            Point next;
            if ((next = getTileBelow()) != null) {
                state = 2;
                GameManager.getInstance().controller.moved = true;
                Drop drop = new Drop(x, (short) (y + moveSpeed), moveSpeed, moveSpeed);
                if (!isWalkable(drop.x, drop.y)) {
                    drop = new Drop(next.x, next.y, moveSpeed);
                }
                moveTarget = drop;
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Moves all buffered waypoints into the walk queue and starts walking.
     */
    private void flushPending() {
        pendingTargets.addAll(pendingPaths);
        state = 2;
        pendingPaths.clear();
    }

    /**
     * Buffers one waypoint at this character's speed and stamps the time update() uses for the
     * one-second flush.
     */
    public final void addPathPoint(short pathX, short pathY, boolean flush) {
        try {
            if (!getInstance().equals(this)) {
            }
            pendingPaths.addElement(new Drop(pathX, pathY, moveSpeed));
            lastPathTime = System.currentTimeMillis();
            if (pendingPaths.size() > 5 || flush) {
                flushPending();
            }
        } catch (Exception ex) {
        }
    }

    public final void clearPaths() {
        pendingPaths.clear();
        pendingTargets.clear();
    }

    /**
     * Only the local player stops; calls on other characters do nothing.
     */
    public final void stopMoving() {
        if (getInstance().equals(this)) {
            moveTarget = null;
            clearPaths();
            resetAction();
            PathRequester.cancel();
        }
    }

    public final void clearTarget() {
        GameManager.getInstance().target = null;
        GameManager.getInstance().autoTargeting = false;
        stopMoving();
    }

    /**
     * Casting cannot be reset: with an active skill the state goes back to 3; otherwise idle with
     * no target.
     */
    @Override
    public final void resetAction() {
        if (activeSkill != null) {
            state = 3;
            flagStateChanged();
            return;
        }
        state = 0;
        moveTarget = null;
    }

    /**
     * Sorts in place by each layer's frame d: ascending layer, then descending offsetY, then
     * descending offsetX. A layer lacking frame d throws and leaves the list partly sorted.
     */
    private static void sortSprites(Vector vector, int d) {
        try {
            for (int i = 0; i < vector.size() - 1; i++) {
                EffectTemplate outer = (EffectTemplate) vector.elementAt(i);
                for (int j = i + 1; j < vector.size(); j++) {
                    EffectTemplate inner = (EffectTemplate) vector.elementAt(j);
                    if (outer.frames[d].layer > inner.frames[d].layer) {
                        vector.setElementAt(inner, i);
                        vector.setElementAt(outer, j);
                        outer = inner;
                    } else if (outer.frames[d].layer == inner.frames[d].layer) {
                        if (outer.frames[d].offsetY < inner.frames[d].offsetY) {
                            vector.setElementAt(inner, i);
                            vector.setElementAt(outer, j);
                            outer = inner;
                        } else if (outer.frames[d].offsetY == inner.frames[d].offsetY
                                && outer.frames[d].offsetX < inner.frames[d].offsetX) {
                            vector.setElementAt(inner, i);
                            vector.setElementAt(outer, j);
                            outer = inner;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Starts a fall for the idle local player (no auto-play, cast, charge, transform, blocking
     * buff, movement, hasUpdate, or state 4, 5 or 7) when getTileBelow() finds a ground point.
     * Gaps of 40 px or more wait up to 10 ticks first: a 50 px gap falls on the 11th tick, a 20 px
     * gap at once.
     */
    private void autoWalk() {
        try {
            if (!isMovingOrQueued() && !hasBlockingBuff() && state != 7 && state != 4 && state != 5
                    && activeSkill == null && pendingCast == null && !isTransformed() && getInstance().equals(this)
                    && !GameManager.getInstance().hasUpdate && !OptionsScreen.getInstance().autoPlay) {
                GameManager.getInstance();
                Point tile;
                if ((tile = getTileBelow()) != null) {
                    fallCounter++;
                    if (fallCounter <= 10 && Log.abs(y - tile.y) >= 40) {
                        return;
                    }
                    fallCounter = 0;
                    startFalling(x, tile.y - 1);
                    return;
                }
                // With no ground point below, any jump stage is cleared.
                pathMode = 0;
            }
            fallCounter = 0;
        } catch (Exception ex) {
        }
    }

    /**
     * Asks the collision map for the nearest ground point; one within 1 px vertically counts as
     * standing on it and gives null, as do errors. Example: y 300 with ground at 301 gives null,
     * ground at 340 gives the point.
     */
    public static Point getTileAt(int mX, int mY) {
        try {
            Point tile;
            if ((tile = GameManager.getInstance().collisionMap.findNearestHit(mX, mY)) == null
                    || Log.abs(mY - tile.y) <= 1) {
                return null;
            }
            return tile;
        } catch (Exception ex) {
            return null;
        }
    }

    public final Point getTileBelow() {
        return getTileAt(x, y);
    }

    /**
     * Switches to state 7, falling from rest toward the given point.
     */
    private void startFalling(int toX, int toY) {
        fallX = (short) toX;
        fallY = (short) toY;
        pathMode = 2;
        fallVelocity = 0;
        state = 7;
    }

    /**
     * When the straight target meets an obstacle, tries keeping only the horizontal move, then
     * only the vertical one, and finally moves the target to the nearest walkable spot around the
     * obstacle point.
     */
    private Drop adjustTarget(Drop drop) {
        Point tmp;
        if ((tmp = GameManager.getInstance().findObstacle(drop, this)) != null) {
            Drop dropH = new Drop(drop.x, y, drop.speed);
            if (GameManager.getInstance().findObstacle(dropH, this) == null) {
                return dropH;
            }
            Drop dropV = new Drop(x, drop.y, drop.speed);
            if (GameManager.getInstance().findObstacle(dropV, this) == null) {
                return dropV;
            }
            findFreeSpot(tmp, 1, false);
            drop.setPosition(tmp.x, tmp.y);
        }
        return drop;
    }

    /** Search outward in eight directions for a walkable spot and move pos there */
    public final Point findFreeSpot(Point pos, int radius, boolean toggle) {
        // Rings at distance i * radius for i 1..499, checking right, left, down, up and then the
        // four diagonals in that order; the first walkable spot is written into pos and returned,
        // so radius 1 tests x + 1 first. With toggle set, the finally block snaps pos one pixel
        // above any ground point below, even on success; no spot found returns null.
        try {
            int mx;
            int my;
            for (int i = 1; i < 500; i++) {
                mx = pos.x + i * radius;
                my = pos.y;
                if (isWalkable(mx, my)) {
                    pos.setPosition(mx, my);
                    return pos;
                }
                mx = pos.x - i * radius;
                my = pos.y;
                if (isWalkable(mx, my)) {
                    pos.setPosition(mx, my);
                    return pos;
                }
                my = pos.y + i * radius;
                mx = pos.x;
                if (isWalkable(mx, my)) {
                    pos.setPosition(mx, my);
                    return pos;
                }
                my = pos.y - i * radius;
                mx = pos.x;
                if (isWalkable(mx, my)) {
                    pos.setPosition(mx, my);
                    return pos;
                }
                my = pos.y - i * radius;
                mx = pos.x + i * radius;
                if (isWalkable(mx, my)) {
                    pos.setPosition(mx, my);
                    return pos;
                }
                my = pos.y + i * radius;
                mx = pos.x + i * radius;
                if (isWalkable(mx, my)) {
                    pos.setPosition(mx, my);
                    return pos;
                }
                my = pos.y - i * radius;
                mx = pos.x - i * radius;
                if (isWalkable(mx, my)) {
                    pos.setPosition(mx, my);
                    return pos;
                }
                my = pos.y + i * radius;
                mx = pos.x - i * radius;
                if (isWalkable(mx, my)) {
                    pos.setPosition(mx, my);
                    return pos;
                }
            }
        } catch (Exception ex) {
        } finally {
            if (toggle) {
                Point tile = getTileAt(pos.x, pos.y);
                if (tile != null) {
                    pos.setPosition(tile.x, tile.y - 1);
                }
            }
        }
        return null;
    }

    @Override
    public final String getTitle() {
        // For example "Name (Lv 12)", with the level from getLevel().
        return displayName + " (Lv " + getLevel() + ")";
    }

    @Override
    public final String getSubtitle() {
        return curHp + "/" + maxHp;
    }

    @Override
    public final String getDescription() {
        return curMp + "/" + maxMp;
    }

    @Override
    public final int getRank() {
        return 3;
    }

    /** Buffs of the same family are stacked under the one already present */
    public final void addBuff(Buff r) {
        // Each row is a family of buff template ids. A new buff in a family is stacked under the
        // first existing buff whose id is in the same family, e.g. an existing 51 takes a new 52;
        // ids 70 and 73 belong to two families each. Otherwise the buff is appended. update()
        // applies stacked buffs before their holder.
        int[][] MULTIPLE_BUFFS = {
            {51, 52}, {53, 54}, {55, 56, 76}, {57, 58}, {59, 60}, {34, 61},
            {62, 63}, {64, 65}, {69, 70},
            {68, 70}, {72, 73}, {31, 73},
            {74, 77}, {100, 104, 105},};

        for (int i = 0; i < MULTIPLE_BUFFS.length; i++) {
            for (int j = 0; j < MULTIPLE_BUFFS[i].length; j++) {
                if (MULTIPLE_BUFFS[i][j] == r.getTemplate().id) {
                    for (int k = 0; k < buffs.size(); k++) {
                        Buff existBuff = (Buff) buffs.get(k);
                        for (int l2 = 0; l2 < MULTIPLE_BUFFS[i].length; l2++) {
                            if (MULTIPLE_BUFFS[i][l2] == existBuff.getTemplate().id) {
                                existBuff.stacked.add(r);
                                return;
                            }
                        }
                    }
                }
            }
        }
        buffs.add(r);
    }

    /**
     * Containers by number: 0 bag, 1 storage, 2 equipment, 3 extra equipment, 4 ornaments; other
     * numbers give null.
     */
    public final Item[] getItemArray(int container) {
        switch (container) {
            case 0:
                return inventory;
            case 1:
                return storage;
            case 2:
                return equipment;
            case 3:
                return extraEquipment;
            case 4:
                return ornaments;
            default:
                return null;
        }
    }

    /**
     * Clears the array, then places each item at the slot equal to its template type; a type
     * outside the array throws to the caller. Each item is read as id, lock, expiry, grade,
     * upgrade level and options.
     */
    public static void readEquipment(Packet m, Item[] list) {
        for (int i = 0; i < list.length; i++) {
            list[i] = null;
        }
        byte count = m.readByte();
        for (int i = 0; i < count; i++) {
            Item item = new Item();
            item.id = m.readShort();
            item.locked = m.readBoolean();
            item.expireTime = m.readLong();
            item.grade = m.readByte();
            item.upgradeLevel = m.readByte();
            item.index = item.getTemplate().type;
            item.options = m.reader.readUTF();
            list[item.index] = item;
        }
    }

    /**
     * Items carry their own slot index; an out-of-range index is logged and that item skipped
     * while reading continues.
     */
    public static void readInventory(Packet m, Item[] inventory) {
        for (int i = 0; i < inventory.length; i++) {
            inventory[i] = null;
        }
        short count = m.readShort();
        for (int i = 0; i < count; i++) {
            Item item = new Item();
            item.read(m);
            try {
                inventory[item.index] = item;
            } catch (Exception ex) {
                Log.error(ex);
            }
        }
    }

    /**
     * Sums quantities across all stacks of the id.
     */
    public final int countItemsById(int id) {
        int n = 0;
        for (int i = 0; i < inventory.length; i++) {
            if (inventory[i] != null && inventory[i].id == id) {
                n += inventory[i].getQuantity();
            }
        }
        return n;
    }

    /**
     * Counts only unlocked stacks of item 160.
     */
    public final int countHealingItems() {
        int n = 0;
        for (int i = 0; i < inventory.length; i++) {
            if (inventory[i] != null && inventory[i].id == 160 && !inventory[i].locked) {
                n += inventory[i].getQuantity();
            }
        }
        return n;
    }

    /**
     * False on the full map, team edit and squad select screens, where the currency methods leave
     * out the chat message.
     */
    public static boolean isWorldScreen() {
        if (com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.currentScene instanceof FullMapScreen
                || com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.currentScene instanceof TeamEditScreen
                || com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.currentScene instanceof SquadSelectScreen
                || com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.currentScene instanceof SquadSelectScreen) {
            return false;
        }
        return true;
    }

    /**
     * Reports the change from the local player's silver before storing it: a gain of 250 (1000 to
     * 1250) posts a gained message to channel 7 on world screens, optionally a tooltip, and a
     * "+250" floating text in style 7; a loss posts the lost text and "-250". No change posts
     * nothing; the new value is stored in every case.
     */
    public static void applySilverChange(int newSilver, boolean showTooltip, boolean showFx) {
        if (newSilver - GameData.getInstance().silver > 0) {
            String tmp = GameText.gainedText + " " + Log.formatNumber(newSilver - GameData.getInstance().silver) + " " + GameText.currencyNames[2];
            if (isWorldScreen()) {
                ChannelStore.addMessage(7, GameText.systemSender, tmp);
            }
            if (showTooltip) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(tmp, -1);
            }
            if (showFx) {
                FloatingText.add("+" + (newSilver - GameData.getInstance().silver), GameData.getInstance(), GameData.getInstance().labelOffset, 7);
            }
        } else if (newSilver - GameData.getInstance().silver < 0) {
            String tmp = GameText.lostText + " " + Log.formatNumber(-(newSilver - GameData.getInstance().silver)) + " " + GameText.currencyNames[2];
            if (isWorldScreen()) {
                ChannelStore.addMessage(7, GameText.systemSender, tmp);
            }
            if (showTooltip) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(tmp, -1);
            }
            if (showFx) {
                FloatingText.add((newSilver - GameData.getInstance().silver) + "", GameData.getInstance(), GameData.getInstance().labelOffset, 7);
            }
        }

        GameData.getInstance().silver = newSilver;
    }

    /**
     * Same flow as applySilverChange() for gold, with currency name 3 and float style 8.
     */
    public static void applyGoldChange(int newGold, boolean showTooltip, boolean showFx) {
        if (newGold - GameData.getInstance().gold > 0) {
            String tmp = GameText.gainedText + " " + Log.formatNumber(newGold - GameData.getInstance().gold) + " " + GameText.currencyNames[3];
            if (isWorldScreen()) {
                ChannelStore.addMessage(7, GameText.systemSender, tmp);
            }
            if (showTooltip) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(tmp, -1);
            }
            if (showFx) {
                FloatingText.add("+" + (newGold - GameData.getInstance().gold), GameData.getInstance(), GameData.getInstance().labelOffset, 8);
            }
        } else if (newGold - GameData.getInstance().gold < 0) {
            String tmp = GameText.lostText + " " + Log.formatNumber(-(newGold - GameData.getInstance().gold)) + " " + GameText.currencyNames[3];
            if (isWorldScreen()) {
                ChannelStore.addMessage(7, GameText.systemSender, tmp);
            }
            if (showTooltip) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(tmp, -1);
            }
            if (showFx) {
                FloatingText.add((newGold - GameData.getInstance().gold) + "", GameData.getInstance(), GameData.getInstance().labelOffset, 8);
            }
        }

        GameData.getInstance().gold = newGold;
    }

    /**
     * Same flow for scrolls, with currency name 0 and float style 9.
     */
    public static void applyScrollChange(int newScroll, boolean showTooltip, boolean showFx) {
        if (newScroll - GameData.getInstance().scrolls > 0) {
            String tmp = GameText.gainedText + " " + Log.formatNumber(newScroll - GameData.getInstance().scrolls) + " " + GameText.currencyNames[0];
            if (isWorldScreen()) {
                ChannelStore.addMessage(7, GameText.systemSender, tmp);
            }
            if (showTooltip) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(tmp, -1);
            }
            if (showFx) {
                FloatingText.add("+" + (newScroll - GameData.getInstance().scrolls), GameData.getInstance(), GameData.getInstance().labelOffset, 9);
            }
        } else if (newScroll - GameData.getInstance().scrolls < 0) {
            String tmp = GameText.lostText + " " + Log.formatNumber(-(newScroll - GameData.getInstance().scrolls)) + " " + GameText.currencyNames[0];
            if (isWorldScreen()) {
                ChannelStore.addMessage(7, GameText.systemSender, tmp);
            }
            if (showTooltip) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(tmp, -1);
            }
            if (showFx) {
                FloatingText.add((newScroll - GameData.getInstance().scrolls) + "", GameData.getInstance(), GameData.getInstance().labelOffset, 9);
            }
        }

        GameData.getInstance().scrolls = newScroll;
    }

    /**
     * Local player only.
     */
    public final void refreshCamera() {
        if (getInstance().equals(this)) {
            HexCodec.sendMouseMove();
        }
    }

    /**
     * Starts a skill. Another character drops its current target first. Locks (including type 78)
     * refuse, as does an ongoing cast unless the skill was queued. A charged skill only creates a
     * pendingCast and needs a target; others create the SkillCast, notify the server for the local
     * player, announce some types, start cooldown and sound, and enter state 3.
     */
    public final void useSkill(Skill skill, MapEntity target) {
        try {
            if (!getInstance().equals(this) && moveTarget != null) {
                pendingTargets.indexOf(moveTarget, 0);
                moveTarget = null;
            }
            if (isActionLocked(true) || state == 3 && (skill == null || !skill.queued)) {
                return;
            }
            if (skill == null) {
                if (getInstance().equals(this)) {
                    com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.noBattleText, -2560);
                }
                return;
            }
            skill.queued = false;
            if (!skill.canUse(this)) {
                return;
            }
            resetAction();
            setDirectionFrom(target);
            // Charged skills fire later from update(); type 36 plays its sound now, at the start
            // of the charge, and is not played again at cast.
            if (skill.isCharged() && pendingCast == null) {
                if (target == null) {
                    return;
                }
                pendingCast = new PendingCast(skill, target);
                if (skill.type == 36) {
                    playSkillSound(skill);
                }
                return;
            }
            activeSkill = new SkillCast(skill, this, target);
            if (getInstance().equals(this)) {
                GameManager.sendCast(skill, target);
            }
            // Types 28, 5, 10, 23 and 29 are announced by name unless a disguise is on.
            if (getInstance().equals(this) && disguiseBuff == null
                    && (skill.type == 28 || skill.type == 5 || skill.type == 10 || skill.type == 23 || skill.type == 29)) {
                GameManager.getInstance();
                GameManager.announce(skill.getTemplate().name);
            }
            if (skill.type == 28) {
                mirrorTicks = 100;
            }
            state = 3;
            flagStateChanged();
            skill.startCooldown();
            chargeTimer = -1;
            if (skill.type != 36) {
                playSkillSound(skill);
            }
            if (getInstance().equals(this) || getInstance().equals(this) || !Log.intersects(getLeft(), getTop(), getRight(), y,
                    com.tordanor.narutoninjasaga.game.GameData.getInstance().viewLeft, com.tordanor.narutoninjasaga.game.GameData.getInstance().viewTop,
                    com.tordanor.narutoninjasaga.game.GameData.getInstance().viewRight, com.tordanor.narutoninjasaga.game.GameData.getInstance().viewBottom)) {
                return;
            }
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    /**
     * The local player hears all its skills; other characters only when their box intersects the
     * view.
     */
    private void playSkillSound(Skill skill) {
        if (getInstance().equals(this)) {
            Sound.getInstance().playSkill(skill.type, getInstance().equals(this));
            return;
        }
        if (Log.intersects(getLeft(), getTop(), getRight(), y, com.tordanor.narutoninjasaga.game.GameData.getInstance().viewLeft,
                com.tordanor.narutoninjasaga.game.GameData.getInstance().viewTop, com.tordanor.narutoninjasaga.game.GameData.getInstance().viewRight,
                com.tordanor.narutoninjasaga.game.GameData.getInstance().viewBottom)) {
            Sound.getInstance().playSkill(skill.type, getInstance().equals(this));
        }
    }

    /**
     * Starts the death animation (state 5) from phase 0 with no movement; for the local player the
     * killer's name is stored in GameManager.
     */
    public final void onKilled(String killerName) {
        GameManager.getInstance().autoTargeting = false;
        if (getInstance().equals(this)) {
            GameManager.killerName = killerName;
        }
        state = 5;
        bodyFrame = 0;
        deathPhase = 0;
        moveTarget = null;
        clearPaths();
        chargeTimer = -1;
    }

    @Override
    public final void onHit() {
        // One hit in five, when Log.randomUpTo(5) returns 0, shows the hurt frame for the next 6
        // draws.
        if (Log.randomUpTo(5) == 0) {
            hurtTicks = 6;
        }
    }

    /**
     * Pins the faint spot at the current position and, for the local player, shows the death menu
     * unless auto-continue could pay with rubies or scrolls.
     */
    private void enterFaintState() {
        state = 4;
        targetX = x;
        targetY = y;
        renderX = targetX;
        renderY = targetY;
        if (getInstance().equals(this)
                && (!OptionsScreen.getInstance().isSlot5Set() || getInstance().rubies <= 0 && getInstance().scrolls <= 0)) {
            showDeathMenu();
        }
    }

    /**
     * Back to idle with revive effect 142 at the centre.
     */
    public final void revive() {
        state = 0;
        flagStateChanged();
        timedEffects.addElement(new SkillEffect(142, getCenterX(), getCenterY(), 4));
    }

    /**
     * Locked characters keep their direction; otherwise facing follows the new move direction.
     */
    @Override
    public final void setDirectionFrom(MapEntity e) {
        if (!isActionLocked(false)) {
            super.setDirectionFrom(e);
            facing = moveDir;
        }
    }

    /**
     * Buff types that stop autoWalk() from starting a fall.
     */
    private boolean hasBlockingBuff() {
        for (int i = 0; i < buffs.size(); i++) {
            Buff entry = (Buff) buffs.elementAt(i);
            switch (entry.type) {
                case 12:
                case 35:
                case 36:
                case 38:
                case 106:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Dead characters are locked, as is the local player while input is locked; otherwise buff
     * types 12, 36, 38 and 75 lock, and 78 only when asked (useSkill asks, walking and turning do
     * not).
     */
    private boolean isActionLocked(boolean includeType78) {
        if (!isDead() && (!GameManager.getInstance().inputLocked || !GameData.getInstance().equals(this))) {
            for (int i = 0; i < buffs.size(); i++) {
                switch (((Buff) buffs.elementAt(i)).type) {
                    case 12:
                    case 36:
                    case 38:
                    case 75:
                        return true;
                    case 78:
                        if (includeType78) {
                            return true;
                        }
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
        return true;
    }

    /** Auto-play: return home, pick up items, or move to and attack the nearest target */
    public static void updateInteraction() {
        // Auto-play step for the local player. While returning home it keeps routing home.
        // Otherwise, with no charge pending, it works in a box from the auto centre minus to plus
        // getChancePercent() on both axes (centre 500, 300 with 200 gives x 300..700, y 100..500):
        // casts self skills, keeps or finds a target, walks to it and attacks or picks it up, and
        // walks back to the centre when idle.
        GameManager.getInstance();
        GameManager n = GameManager.getInstance();
        if (GameManager.getInstance().returningHome && OptionsScreen.homeMapId >= 0 && !GameData.getInstance().isDead()
                && GameData.getInstance().idleTicks < 40) {
            GameManager.getInstance().pendingAction = new ShopItemRequest(OptionsScreen.homeMapId, OptionsScreen.homeX, OptionsScreen.homeY);
            if (n.returnDelay > 0) {
                n.returnDelay--;
            }
            // Once the delay has run out, standing on the home spot ends the return and re-enables
            // auto-play; until then auto-play stays off.
            if (n.returnDelay == 0) {
                if (OptionsScreen.homeMapId == n.mapId && OptionsScreen.homeX == GameData.getInstance().x
                        && OptionsScreen.homeY == GameData.getInstance().y) {
                    GameManager.getInstance().returningHome = false;
                    OptionsScreen.getInstance().setActive(true);
                } else {
                    OptionsScreen.getInstance().setActive(false);
                }
            } else {
                OptionsScreen.getInstance().setActive(false);
            }
        } else if (GameData.getInstance().pendingCast == null) {
            int left = n.autoCenterX - OptionsScreen.getInstance().getChancePercent();
            int right = n.autoCenterX + OptionsScreen.getInstance().getChancePercent();
            int top = n.autoCenterY - OptionsScreen.getInstance().getChancePercent();
            int bottom = n.autoCenterY + OptionsScreen.getInstance().getChancePercent();
            // Acts only with auto-play on, alive, no menu on top, not moving and an event budget
            // of at least 1000.
            if (OptionsScreen.getInstance().autoPlay && !GameData.getInstance().isDead()
                    && !(n.screenStack.lastElement() instanceof MenuScreen)
                    && !GameData.getInstance().isMovingOrQueued() && n.eventBudget >= 1000) {
                // At a budget of exactly 1000 with setting 25, a progress screen is confirmed only
                // if the last pending pickup is item 223; otherwise auto-play is switched off and
                // the step ends.
                if (n.screenStack.lastElement() instanceof ProgressScreen && n.eventBudget == 1000
                        && OptionsScreen.getInstance().isSetting25Set()) {
                    if (n.pendingList.isEmpty() || n.pendingList.lastElement() == null
                            || ((MovingSprite) n.pendingList.lastElement()).item.id != 223) {
                        OptionsScreen.getInstance().setActive(false);
                        GameManager.getInstance().checkSkillCooldown();
                        return;
                    }
                    ((ProgressScreen) n.screenStack.lastElement()).confirm();
                }
                // Manual movement, or a configured map other than the current one, skips the auto
                // actions and switches auto-play off (else branch).
                if (!n.controller.moved && (OptionsScreen.getInstance().mapId < 0 || OptionsScreen.getInstance().mapId == n.mapId)) {
                    try {
                        // With option 3 set, each hotkey skill that is a buff or one of the listed
                        // types, is learned, is below level 60 and is usable now is cast.
                        if (OptionsScreen.getInstance().options[3] != -1) {
                            for (int sLoop = 0; sLoop < n.hotkeySkills.size(); sLoop++) {
                                Skill skTmp = (Skill) n.hotkeySkills.elementAt(sLoop);
                                if (skTmp != null && (skTmp.isBuff()
                                        || skTmp.type == 4
                                        || skTmp.type == 7
                                        || skTmp.type == 31
                                        || skTmp.type == 1
                                        || skTmp.type == 32
                                        || skTmp.type == 13
                                        || skTmp.type == 34
                                        || skTmp.type == 19
                                        || skTmp.type == 33
                                        || skTmp.type == 25)
                                        && GameData.getInstance().getLevel() >= skTmp.getTemplate().level
                                        && skTmp.canUse(GameData.getInstance()) && skTmp.getTemplate().level < 60) {
                                    n.changeScene(skTmp, false);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Log.error(ex);
                    }

                    if (!PathRequester.isActive()) {
                        n.autoFight = true;
                        Vector v = new Vector();
                        int skillLeft = 0;
                        int skillRight = 0;
                        int skillTop = 0;
                        int skillBottom = 0;
                        // The skill box is equippedSkill.range plus rangeBonus around x
                        // horizontally and around the centre vertically.
                        if (GameData.getInstance().equippedSkill != null) {
                            skillLeft = GameData.getInstance().x - (short) (GameData.getInstance().equippedSkill.range + GameData.getInstance().rangeBonus);
                            skillRight = GameData.getInstance().x + (short) (GameData.getInstance().equippedSkill.range + GameData.getInstance().rangeBonus);
                            skillTop = GameData.getInstance().getCenterY() - (short) (GameData.getInstance().equippedSkill.range + GameData.getInstance().rangeBonus);
                            skillBottom = GameData.getInstance().getCenterY() + (short) (GameData.getInstance().equippedSkill.range + GameData.getInstance().rangeBonus);
                        }
                        // A player target is kept only while attackable; otherwise the first
                        // attackable player inside the area becomes the target.
                        if (n.target == null || !(n.target instanceof GameData)
                                || n.target instanceof GameData && !n.canAttack((GameData) n.target)) {
                            for (int d = 0; d < n.players.size(); d++) {
                                GameData player = (GameData) n.players.elementAt(d);
                                if (player != null && n.canAttack(player)
                                        && Log.intersects(player.getLeft(), player.getTop(), player.getRight(), player.y, left, top, right, bottom)) {
                                    n.target = player;
                                    break;
                                }
                            }
                        }
                        if (n.target != null && n.target instanceof GameData) {
                            GameData gd = (GameData) n.target;
                            // A player carrying buff type 46 is dropped and GameManager picks the
                            // next target.
                            for (int i = 0; i < gd.buffs.size(); i++) {
                                if (((Buff) gd.buffs.elementAt(i)).type == 46) {
                                    n.target = null;
                                    n.findNextTarget(true);
                                    break;
                                }
                            }
                        }

                        if (n.target != null) {
                            // Item targets are dropped if the bag is full (unless item 223),
                            // walked to beyond 50 px and picked up within 50.
                            if (n.target instanceof MovingSprite) {
                                MovingSprite g = (MovingSprite) n.target;
                                if (GameData.getInstance().isBagFull(g) && g.item.id != 223) {
                                    n.target = null;
                                } else if (Log.distance(n.target.x, n.target.y, GameData.getInstance().x, GameData.getInstance().y) > 50) {
                                    GameData.getInstance().setDirectionFrom(n.target);
                                    GameData.getInstance().moveTarget = new Drop(n.target.x, n.target.y, GameData.getInstance().moveSpeed);
                                } else {
                                    n.pickUp(g);
                                    n.target = null;
                                }
                            } else if (!(n.target instanceof GameData) || n.canAttack((GameData) n.target)) {
                                if (GameData.getInstance().equippedSkill != null) {
                                    if (Log.intersects(GameData.getInstance().getLeft(), GameData.getInstance().getTop(),
                                            GameData.getInstance().getRight(), GameData.getInstance().y,
                                            skillLeft, skillTop, skillRight, skillBottom)) {
                                        Skill s = GameData.getInstance().equippedSkill;
                                        GameData pState = GameData.getInstance();
                                        boolean canAttack;
                                        // Skills of level 60 and above are not cast here; others
                                        // need their cooldown over and enough MP. A max MP below
                                        // the cost shows a warning; a current shortage shows it
                                        // once per OptionsScreen.confirmed.
                                        if (s.getTemplate().level < 60) {
                                            if (s.expireTime < Log.now() && pState.curMp >= s.cost) {
                                                canAttack = true;
                                            } else {
                                                if (pState.maxMp < s.cost && GameData.getInstance().equals(pState)) {
                                                    com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.notEnoughMpText + " " + s.getTemplate().name, -65536);
                                                } else if (OptionsScreen.confirmed && pState.curMp < s.cost && GameData.getInstance().equals(pState)) {
                                                    OptionsScreen.confirmed = false;
                                                    com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.notEnoughMpText + " " + s.getTemplate().name, -65536);
                                                }
                                                canAttack = false;
                                            }
                                        } else {
                                            canAttack = false;
                                        }
                                        if (canAttack) {
                                            n.changeScene(GameData.getInstance().equippedSkill, true);
                                        }
                                    } else if (Log.intersects(GameData.getInstance().getLeft(), GameData.getInstance().getTop(),
                                            GameData.getInstance().getRight(), GameData.getInstance().y, left, top, right, bottom)) {
                                        // Outside skill range but inside the area the player walks
                                        // to the target; outside both it is dropped.
                                        GameData.getInstance().moveTarget = new Drop(n.target.x, n.target.y, GameData.getInstance().moveSpeed);
                                    } else {
                                        n.target = null;
                                    }
                                }
                            } else {
                                n.target = null;
                            }
                        } else {
                            // No target: pickable ground items in the area come first (item 224
                            // triggers pickUpAll when owned by the player, nobody (-1) or a party
                            // member), else monsters in the area that are alive, not protected,
                            // attackable and not ignored; the nearest candidate wins.
                            n.target = null;
                            Vector candidates = new Vector();
                            if (OptionsScreen.getInstance().isAutoPickup() && !GameData.getInstance().isDead()) {
                                for (int i = 0; i < n.groundItems.size(); i++) {
                                    MovingSprite g = (MovingSprite) n.groundItems.elementAt(i);
                                    if (Log.intersects(g.getLeft(), g.getTop(), g.getRight(), g.y, left, top, right, bottom)) {
                                        if (g.item.id == 224) {
                                            if (g.ownerId == GameData.getInstance().id || g.ownerId == -1 || n.isPartyMember(g.ownerId)) {
                                                n.pickUpAll();
                                            }
                                        } else if (!n.isIgnored((Point) g) && !n.pendingList.contains(g)
                                                && !GameData.getInstance().isBagFull(g)
                                                && (g.ownerId == GameData.getInstance().id || g.ownerId == -1)
                                                && (n.isWanted(g.item.id)
                                                || g.item.getTemplate().stackable && g.item.expireTime == -1L && !g.item.isEventItem()
                                                || g.item.getPriority() > 0
                                                || OptionsScreen.getInstance().isPickEquip() && g.item.isEquip()
                                                && (OptionsScreen.getInstance().getMinEquipId() == 0 || g.item.id >= OptionsScreen.getInstance().getMinEquipId())
                                                || OptionsScreen.getInstance().isPickMaterial() && g.item.isMaterial()
                                                || OptionsScreen.getInstance().isPickEvent() && g.item.isEventItem()
                                                || OptionsScreen.getInstance().isPickOther() && !g.item.isEquip() && !g.item.isMaterial() && !g.item.isEventItem())) {
                                            candidates.add(g);
                                        }
                                    }
                                }
                            }
                            if (candidates.size() > 0) {
                                Collections.sort(candidates, MapEntity.distanceComparator);
                                n.target = (MapEntity) candidates.firstElement();
                            } else {
                                if (v.size() == 0) {
                                    for (int i = 0; i < n.effects.size(); i++) {
                                        Summon m = (Summon) n.effects.elementAt(i);
                                        if (m.state != 4 && m.state != 6 && m.state != 5 && !m.isProtected()) {
                                            Log.distanceBetween(m, GameData.getInstance());
                                            if (Log.intersects(m.getLeft(), m.getTop(), m.getRight(), m.getFootY(), left, top, right, bottom)
                                                    && m.isAttackable() && !n.isIgnored((Point) m)) {
                                                v.add(m);
                                            }
                                        }
                                    }
                                }
                                if (n.target == null && v.size() > 0) {
                                    Collections.sort(v, MapEntity.distanceComparator);
                                    n.target = (MapEntity) v.firstElement();
                                }
                            }
                            // Without a target, go back to the auto-play center
                            if ((n.target == null || n.target != null && (n.target.state == 4 || n.target.state == 6 || n.target.state == 5))
                                    && (getInstance().x != n.autoCenterX || getInstance().y != n.autoCenterY)) {
                                getInstance().moveTo(n.autoCenterX, n.autoCenterY);
                            }
                        }
                    }
                } else {
                    OptionsScreen.getInstance().setActive(false);
                }
            } else if (OptionsScreen.getInstance().autoPlay && getInstance().isMovingOrQueued() && n.target != null
                    && n.target instanceof GameData
                    && !Log.intersects(n.target.getLeft(), n.target.getTop(), n.target.getRight(), n.target.getBottom(), left, top, right, bottom)) {
                // While walking, a player target that has left the area is dropped.
                n.target = null;
            }
        }
        // Runs at the end of every step, whichever branch was taken.
        GameManager.getInstance().checkSkillCooldown();
    }

    /**
     * Matches the buff template's group, not the buff's type.
     */
    public final boolean hasBuffType(int buffGroup) {
        for (int i = 0; i < buffs.size(); i++) {
            Buff entry = (Buff) buffs.elementAt(i);
            if (entry.getTemplate().group == buffGroup) {
                return true;
            }
        }
        return false;
    }

    /**
     * Waypoints, a move target or an active path request all count as moving.
     */
    public final boolean isMovingOrQueued() {
        return pendingTargets.size() != 0 || moveTarget != null || PathRequester.isActive();
    }

    /**
     * A chained character (type-74 buff) passes skipWeapon true.
     */
    public final Vector getOutfitSprites() {
        return getSpriteList(equipment, chained);
    }

    /**
     * Builds the body layers from equipment slots; a disguise replaces them all with layer 114.
     * Otherwise slot 16 or 14 gives the first layer, slot 16, 14, 2 or the default 0 the next (the
     * last two dropped by skipWeapon), then slot 10's sprite, an appearance or slot 15 or slot 1,
     * and finally slot 12.
     */
    public final Vector getSpriteList(Item[] eq, boolean skipWeapon) {
        Vector v = new Vector();
        if (disguiseBuff != null) {
            addSpriteByType(v, 114, 0);
            return v;
        }
        if (eq[16] != null && eq[16].getTemplate().effectId > 0 && !hideHeadSprite) {
            if (!hideBackSprite && eq[14] != null && eq[14].getTemplate().spriteId > 0) {
                addSprite(v, eq[16].getTemplate().effectId, 0, eq[14] != null && eq[14].hasAltSprite() ? 10 : 9);
            } else {
                addSpriteByType(v, eq[16].getTemplate().effectId, 0);
            }
        } else if (eq[14] != null && eq[14].getTemplate().effectId > 0) {
            addSpriteByType(v, eq[14].getTemplate().effectId, 0);
        }
        if (eq[16] != null && eq[16].getTemplate().spriteId > 0 && !hideHeadSprite) {
            addSpriteByType(v, eq[16].getTemplate().spriteId, 0);
        } else if (!hideBackSprite && eq[14] != null && eq[14].getTemplate().spriteId > 0) {
            addSpriteByType(v, eq[14].getTemplate().spriteId, 0);
        } else if (eq[2] != null) {
            if (!skipWeapon) {
                addSpriteByType(v, eq[2].getTemplate().spriteId, 0);
            }
        } else if (!skipWeapon) {
            addSpriteByType(v, 0, 0);
        }
        if (eq[10] != null && eq[10].getTemplate().spriteId > 0) {
            addSpriteByType(v, eq[10].getTemplate().spriteId, 0);
        }
        // An appearance with an icon wins over slot 15; ids 908 to 911 in slot 15 of either
        // equipment array come next, then slot 15's effect, then slot 1's sprite with its upgrade
        // and template level.
        if (appearanceId >= 0 && com.tordanor.narutoninjasaga.game.GameData.getInstance().appearances[appearanceId].icon > 0) {
            addSpriteByType(v, com.tordanor.narutoninjasaga.game.GameData.getInstance().appearances[appearanceId].icon, 0);
        } else if (eq[15] != null && eq[15].id >= 908 && eq[15].id <= 911) {
            addSpriteByType(v, eq[15].getTemplate().effectId, 0);
        } else if (extraEquipment[15] != null && extraEquipment[15].id >= 908 && extraEquipment[15].id <= 911) {
            addSpriteByType(v, extraEquipment[15].getTemplate().effectId, 0);
        } else if (eq[15] != null && eq[15].getTemplate().effectId > 0) {
            if (eq[16] != null && eq[16].getTemplate().spriteId > 0) {
                addSpriteByType(v, eq[15].getTemplate().effectId, 9);
            } else if (!hideBackSprite && eq[14] != null && eq[14].getTemplate().spriteId > 0) {
                addSpriteByType(v, eq[15].getTemplate().effectId, 9);
            } else {
                addSpriteByType(v, eq[15].getTemplate().effectId, 0);
            }
        } else if (eq[15] != null && eq[15].id >= 908 && eq[15].id <= 911) {
            addSpriteByType(v, eq[15].getTemplate().effectId, 0);
        } else if (eq[1] != null) {
            if (eq[16] != null && eq[16].getTemplate().spriteId > 0) {
                addSprite(v, eq[1].getTemplate().spriteId, eq[1].upgradeLevel, 9, eq[1].getTemplate().level);
            } else if (!hideBackSprite && eq[14] != null && eq[14].getTemplate().spriteId > 0) {
                addSprite(v, eq[1].getTemplate().spriteId, eq[1].upgradeLevel, 9, eq[1].getTemplate().level);
            } else {
                addSprite(v, eq[1].getTemplate().spriteId, eq[1].upgradeLevel, 0, eq[1].getTemplate().level);
            }
        }
        // Item 127 in the extra equipment's slot 12 wins; the main slot 12 is left out when slot
        // 16 holds item 861 and the head is shown.
        if (extraEquipment[12] != null && extraEquipment[12].id == 127) {
            addSpriteByType(v, extraEquipment[12].getTemplate().spriteId, 0);
        } else if (eq[12] != null && (hideHeadSprite || eq[16] == null || eq[16].id != 861)) {
            addSpriteByType(v, eq[12].getTemplate().spriteId, 0);
        }
        return v;
    }

    public final boolean isTransformed() {
        if (transformBuff != null) {
            return true;
        }
        return false;
    }

    /**
     * Adds one layer and passes an extra addTo() value chosen by upgrade g and the template level
     * band (returnId / 10): 19 with level 60-69 passes 10, 18 with 50-59 passes 70, 17 with 40-49
     * passes -130, anything else none. Example: level 65 at upgrade 19 is band 6. Lookup or index
     * errors leave the layer out.
     */
    private void addSprite(Vector v, int eqId, int g, int level, int returnId) {
        try {
            int ladder = returnId / 10;
            short sId = SkillLookup.getSpriteIndex(eqId, race, element, village, g, level);
            if (g == 19 && ladder == 6) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().sprites[sId].addTo(v, 10);
            } else if (g == 18 && ladder == 5) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().sprites[sId].addTo(v, 70);
            } else if (g != 17 || ladder != 4) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().sprites[sId].addTo(v);
            } else {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().sprites[sId].addTo(v, -130);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Level-0 form used for most layers.
     */
    private void addSpriteByType(Vector v, int eqId, int g) {
        addSprite(v, eqId, g, 0);
    }

    private void addSprite(Vector v, int eqId, int g, int level) {
        try {
            short sId = SkillLookup.getSpriteIndex(eqId, race, element, village, g, level);
            com.tordanor.narutoninjasaga.game.GameData.getInstance().sprites[sId].addTo(v);
        } catch (Exception ignored) {
        }
    }

    public final void updateNameWidth() {
        nameWidth = TextRenderer.getTextWidth(TextRenderer.slot0, displayName);
    }

    /**
     * Draws the overlay unless hidden from others by a buff or hidden and not the local player,
     * and not for clones. Other characters get a 30x4 backing and an HP fill up to 28 px coloured
     * by relation (attackable, team 2 in party or not, neither side in team 3, else party or not).
     * Name, team icon, clan, combo, title, status, buff icons and target cursor then stack upward.
     */
    @Override
    public final void drawOverlay(Graphics g) {
        try {
            if (!hiddenFromOthers && (getInstance().equals(this) || !hidden)) {
                GameManager.getInstance();
                if (!isClone) {
                    short pX = x;
                    int rotate = -12;
                    // A fainted body with no respawn countdown shifts the bars 8 px lower (offset
                    // -20 instead of -12).
                    if (state == 4 && respawnTimer == 0) {
                        rotate = -20;
                    }
                    int lastRenderY;
                    if (getInstance().equals(this)) {
                        lastRenderY = y - rotate - 65;
                    } else {
                        g.setColor(-16777216);
                        g.fillRect(pX - 15, y - rotate - 68, 30, 4);
                        if (GameManager.getInstance().canAttack(this)) {
                            g.setColor(-3407617);
                        } else if (team == 2) {
                            if (GameManager.getInstance().party != null && GameManager.getInstance().party.contains(displayName)) {
                                g.setColor(-16711681);
                            } else {
                                g.setColor(-9942667);
                            }
                        } else if (team != 3 && getInstance().team != 3) {
                            g.setColor(-65536);
                        } else if (GameManager.getInstance().party != null && GameManager.getInstance().party.contains(displayName)) {
                            g.setColor(-16711681);
                        } else {
                            g.setColor(-9942667);
                        }
                        g.fillRect(pX - 14, y - rotate - 67, getHpBarWidth(28), 2);
                        lastRenderY = y - rotate - 70;
                    }

                    int nameTop = drawNameBar(g, pX, lastRenderY);
                    if (team == 2) {
                        // Team icons cycle through six frames, one every 3 ticks: tick 20 gives
                        // frame 722 + 0.
                        Renderer.drawImage(g, 722 + com.tordanor.narutoninjasaga.game.GameData.getInstance().tick / 3 % 6, 0, pX + nameWidth / 2 + 2, nameTop, 6);
                    } else if (team == 3) {
                        Renderer.drawImage(g, 728 + com.tordanor.narutoninjasaga.game.GameData.getInstance().tick / 3 % 6, 0, pX + nameWidth / 2 + 2, nameTop, 6);
                    }
                    int lastRenderY2 = nameTop - drawTitle(g, pX, nameTop);
                    // Combo values 1 to 10 pick images 661 to 670.
                    if (combo > 0 && combo <= 10) {
                        int[] COMBO_FRAMES = {661, 662, 663, 664, 665, 666, 667, 668, 669, 670};
                        int comboFrame = COMBO_FRAMES[combo - 1];
                        lastRenderY2 -= 9;
                        Renderer.drawImage(g, comboFrame, 0, pX, lastRenderY2, 3);
                    }
                    int statusY = drawStatusIcon(g, pX, drawTitleName(g, pX, lastRenderY2));

                    Vector buffIcons = new Vector();
                    for (int i = 0; i < buffs.size(); i++) {
                        Buff r = (Buff) buffs.elementAt(i);
                        if (r.hasIcon()) {
                            buffIcons.add(r);
                        }
                    }
                    if (buffIcons.size() > 0) {
                        // Buff icons are centred 17 px apart: three icons start at -17 and are
                        // drawn at x - 24, x - 7 and x + 10.
                        int startIdx = -(buffIcons.size() - 1) * 17 / 2;
                        for (int i = 0; i < buffIcons.size(); i++) {
                            ((Buff) buffIcons.elementAt(i)).paintIcon(g, x + startIdx - 7 + i * 17, statusY - 7);
                        }
                        statusY -= 16;
                    }
                    if (GameManager.getInstance().target != null && GameManager.getInstance().target.equals(this)) {
                        GameManager.getInstance().targetCursor.setPosition(x, statusY + 4);
                        GameManager.getInstance().targetCursor.paint(g);
                    }
                    if (speechBubble != null) {
                        speechBubble.paint(g);
                    }
                }
            }
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    /** Draw the name, clan, title and status at a fixed spot for the character info panel */
    public final void paintPreview(Graphics g, int pX, int pY) {
        // Draws at the fixed point 190, 68 whatever pX and pY are.
        try {
            int lastRenderY = drawNameBar(g, 190, 68);
            drawStatusIcon(g, 190, drawTitleName(g, 190, lastRenderY - drawTitle(g, 190, lastRenderY)));
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    /**
     * Returns the baseline 3 px above pY that the next line stacks on.
     */
    public final int drawNameBar(Graphics g, int pX, int pY) {
        TextRenderer.drawTextCentered(TextRenderer.slot0, g, displayName, pX, pY - 3, 2, -1, -16777216);
        return pY - 3;
    }

    /**
     * Prefixes the clan name by role (5, 4, 3) and returns the 10 px used, or 0 with no clan.
     */
    private int drawTitle(Graphics g, int pX, int pY) {
        if (clan != null) {
            String prefix = "";
            if (clan.role == 5) {
                prefix = "TT-";
            } else if (clan.role == 4) {
                prefix = "TP-";
            } else if (clan.role == 3) {
                prefix = "TL-";
            }
            TextRenderer.drawTextCentered(TextRenderer.slot0, g, prefix + clan.name, pX, pY - 10, 2, -2560, -16777216);
            return 10;
        }
        return 0;
    }

    private int drawTitleName(Graphics g, int pX, int pY) {
        // Index 0 shows slot 12's item name without the title prefix and suffix, styled by
        // getNameStyle(); only a positive style reports its line (pY - 10). Other valid indices
        // draw titles[titleIndex], where a positive colour selects the spaced style with the
        // negated colour and 12 px. Everything else returns pY + 2.
        if (titleIndex == 0) {
            if (equipment[12] != null) {
                String s = equipment[12].getTemplate().name.replaceAll(GameText.titlePrefix, "").trim()
                        .replaceAll(GameText.titleSuffix, "").trim();
                switch (getNameStyle()) {
                    case 1:
                    case 2:
                    case 3:
                        TextRenderer.drawTextWithSpacing(TextRenderer.slot4, g, s, pX, pY - 10, 2, -16609665, 5, 0);
                        break;
                    case 4:
                        TextRenderer.drawTextWithSpacing(TextRenderer.slot4, g, s, pX, pY - 10, 2, -16609665, 5, 0);
                        break;
                    case 5:
                        TextRenderer.drawTextWithSpacing(TextRenderer.slot4, g, s, pX, pY - 10, 2, -37888, 4, 0);
                        break;
                    case 6:
                        TextRenderer.drawTextWithSpacing(TextRenderer.slot4, g, s, pX, pY - 10, 2, -1506443, 4, 0);
                        break;
                    case 7:
                        TextRenderer.drawTextWithSpacing(TextRenderer.slot4, g, s, pX, pY - 10, 2, -65536, 4, 0);
                        break;
                    case 8:
                        TextRenderer.drawTextWithSpacing(TextRenderer.slot4, g, s, pX, pY - 10, 2, -16733953, 3, 0);
                        break;
                    case 9:
                        TextRenderer.drawTextWithSpacing(TextRenderer.slot4, g, s, pX, pY - 10, 2, -16711774, 3, 0);
                        break;
                    case 10:
                        TextRenderer.drawTextWithSpacing(TextRenderer.slot4, g, "<<" + s + ">>", pX, pY - 10, 2, -590080, 3, 0);
                        break;
                    case 11:
                        TextRenderer.drawTextWithSpacing(TextRenderer.slot4, g, ">>" + s + "<<", pX, pY - 10, 2, -2161936, 2, 0);
                        break;
                    case 12:
                        TextRenderer.drawTextWithSpacing(TextRenderer.slot4, g, "*" + s + "*", pX, pY - 10, 2, -4390367, 3, 0);
                        break;
                    case 13:
                        TextRenderer.drawTextWithSpacing(TextRenderer.slot3, g, "+" + s + "+", pX + 1, pY - 10 + 1, 2, -16569312, 2, 0);
                        TextRenderer.drawTextWithSpacing(TextRenderer.slot3, g, "+" + s + "+", pX, pY - 10, 2, -16004447, 3, 0);
                        break;
                    default:
                        TextRenderer.drawTextWithSpacing(TextRenderer.slot4, g, s, pX, pY - 10, 2, -6487297, 2, 0);
                        break;
                }
                if (getNameStyle() > 0) {
                    return pY - 10;
                }
            }
        } else if (titleIndex < titles.length) {
            if (titles[titleIndex].color > 0) {
                TextRenderer.drawSpacedText(TextRenderer.slot3, g, titles[titleIndex].name.trim(), pX, pY - 10, 2, -titles[titleIndex].color, 3, 1, 1, 3);
                return pY - 12;
            }
            TextRenderer.drawTextWithSpacing(TextRenderer.slot4, g, titles[titleIndex].name.trim(), pX, pY - 10, 2, titles[titleIndex].color, 3, 0);
            return pY - 10;
        }
        return pY + 2;
    }

    private int drawStatusIcon(Graphics g, int pX, int pY) {
        // Shows one status line by priority: warning effect 85, level-up effect 84, emote 1 to 3,
        // silenced, team 1, shield hits; the scan stops at the first 84 or 85 found. Effect texts
        // rise with the ticks: above 24 at -15, above 19 at -10, above 14 at -5, else nothing.
        // Returns pY - 13 in every case.
        SkillEffect levelUpEffect = null;
        SkillEffect warningEffect = null;
        for (int i = 0; i < timedEffects.size(); i++) {
            SkillEffect e = (SkillEffect) timedEffects.elementAt(i);
            if (e.effectId == 84) {
                levelUpEffect = e;
                break;
            }
            if (e.effectId == 85) {
                warningEffect = e;
                break;
            }
        }
        if (warningEffect != null) {
            if (warningEffect.ticks > 24) {
                TextRenderer.drawTextWarning(TextRenderer.slot4, g, GameText.warningText, pX, pY - 15, -6817632, 8);
            } else if (warningEffect.ticks > 19) {
                TextRenderer.drawTextWarning(TextRenderer.slot4, g, GameText.warningText, pX, pY - 10, -6817632, 8);
            } else if (warningEffect.ticks > 14) {
                TextRenderer.drawTextWarning(TextRenderer.slot4, g, GameText.warningText, pX, pY - 5, -6817632, 8);
            }
        } else if (levelUpEffect != null) {
            if (levelUpEffect.ticks > 24) {
                TextRenderer.drawTextWarning(TextRenderer.slot4, g, GameText.levelText + " " + getLevel(), pX, pY - 15, -16711681, 8);
            } else if (levelUpEffect.ticks > 19) {
                TextRenderer.drawTextWarning(TextRenderer.slot4, g, GameText.levelText + " " + getLevel(), pX, pY - 10, -16711681, 8);
            } else if (levelUpEffect.ticks > 14) {
                TextRenderer.drawTextWarning(TextRenderer.slot4, g, GameText.levelText + " " + getLevel(), pX, pY - 5, -16711681, 8);
            }
        } else if (emote != 0) {
            if (emote == 1) {
                TextRenderer.drawTextWarning(TextRenderer.slot4, g, GameText.statusTextFirst, pX, pY - 14, -2560, 20);
            } else if (emote == 2) {
                TextRenderer.drawTextWarning(TextRenderer.slot4, g, GameText.statusTextSecond, pX, pY - 14, -2560, 20);
            } else if (emote == 3) {
                TextRenderer.drawTextWarning(TextRenderer.slot4, g, GameText.statusTextThird, pX, pY - 5, -2560, 20);
            }
        } else if (silenced) {
            TextRenderer.drawTextWithSpacing(TextRenderer.slot2, g, GameText.silencedText, pX, pY - 13, 2, -52295, 4, 1);
        } else if (team == 1) {
            TextRenderer.drawTextWithSpacing(TextRenderer.slot2, g, GameText.teamOneText, pX, pY - 13, 2, -52225, 4, 1);
        } else if (shieldHits > 0) {
            TextRenderer.drawTextWithSpacing(TextRenderer.slot2, g, GameText.markText, pX, pY - 13, 2, -1, 4, 1);
        }
        return pY - 13;
    }

    /**
     * Copies each passive template whose id matches and sets its level; unknown ids are skipped.
     * An open passive panel is refreshed and reloaded on tab 0 or 1. A read error ends the read
     * silently.
     */
    public final void readSkillSlots2(Packet m) {
        try {
            passiveSkills.clear();
            byte count = m.readByte();
            for (int s = 0; s < count; s++) {
                byte mId = m.readByte();
                byte skillLevel = m.readByte();
                for (int i = 0; i < com.tordanor.narutoninjasaga.game.GameData.getInstance().passiveTemplates.size(); i++) {
                    PassiveSkill sk = (PassiveSkill) com.tordanor.narutoninjasaga.game.GameData.getInstance().passiveTemplates.get(i);
                    if (sk.id == mId) {
                        PassiveSkill skTmp = sk.copy();
                        skTmp.setLevel(skillLevel);
                        passiveSkills.add(skTmp);
                        break;
                    }
                }
            }
            if (PassivePanel.getInstance() == null) {
                return;
            }
            PassivePanel.getInstance().refresh();
            if (PassivePanel.getInstance().tab != 0) {
                if (PassivePanel.getInstance().tab == 1) {
                    PassivePanel.getInstance().reload();
                }
                return;
            }
            PassivePanel.getInstance().reload();
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the title list with a placeholder at index 0, so a count of 2 gives 3 entries; each
     * title has a name and value, and a name starting with a space is followed by a colour int.
     */
    public final void readMembers(Packet m) {
        TitleInfo[] list = new TitleInfo[m.readByte() + 1];
        list[0] = new TitleInfo();
        list[0].name = GameText.noTitleText;
        for (int i = 1; i < list.length; i++) {
            list[i] = new TitleInfo();
            String name = m.reader.readUTF();
            list[i].name = name;
            list[i].value = m.readInt();
            list[i].prepare();
            if (name.startsWith(" ")) {
                list[i].color = m.readInt();
            }
        }
        titles = list;
    }

    // ---- The names the map, the screens and the dialogs use for the fields above ----
    // The arrays are the same arrays as inventory (bag, items, bagItems, allItems, defaultItems),
    // equipment (skillSlots, equipmentA), extraEquipment (lastEquipped, equipmentB) and ornaments
    // (extraSlots); pet is summonA, shadow is cloneActor, members are the titles. syncNames()
    // points them at the fields again after those were replaced.
    public Item[] bag;
    public Item[] items;
    public Item[] bagItems;
    public Item[] allItems;
    public Item[] defaultItems;
    public Item[] skillSlots;
    public Item[] equipmentA;
    public Item[] lastEquipped;
    public Item[] equipmentB;
    public Item[] extraSlots;
    public Summon pet;
    public GameData shadow;
    public TitleInfo[] members;
    /** The effects that follow the character (timedEffects) and its walk queue (pendingTargets). */
    public final Vector events = timedEffects;
    public final Vector moveQueue = pendingTargets;
    // Values kept equal to a field above, whichever of the two names was assigned last:
    // hp/mp = curHp/curMp, classId = race, factionId = faction, playerId/entityId/accountId/kind =
    // id, deathX/deathY = targetX/targetY (the faint spot), targetDrop =
    // moveTarget, lastDrop = queuedTarget, title = clan.
    public int hp;
    public int mp;
    public byte classId;
    public byte factionId;
    public int playerId;
    public int entityId;
    public int accountId;
    public int kind;
    public short deathX;
    public short deathY;
    public Drop targetDrop;
    public Drop lastDrop;
    public ClanInfo title;
    // pose/animation = animState, effect = bodyFrame, panelStyle = animFrame (character previews),
    // power = prestige, money = silver.
    public byte pose;
    public byte animation;
    public byte effect;
    public byte panelStyle;
    public int power;
    public int money;
    // The four money boxes of the bag: the second silver one is gold, the second gold one rubies
    // (applySilverChange/applyGoldChange name them currencyNames[2] and [3]).
    public int secondarySilver;
    public int secondaryGold;
    // rangeBonus under the name the auto-attack reads.
    public int bonusDamage;
    // Shown by the character information dialog as the server sends them.
    public int expPercent;
    public int vipLevel;
    public int speedLevel;
    public int healRate;
    public int mode9;
    public int lastTileIndex;
    // moveDir under the name the map's packet handlers use.
    public byte direction;
    // Values no packet that GameData reads carries; the screens that use them set or show them:
    // gender (0/1, for text and item checks), the map of the player's own music, the "buy without
    // confirming" setting, unlocked clone slots, the event status and the avatar (head) index.
    public byte gender;
    public int playerMapId = -1;
    public boolean autoConfirm;
    public int upgradeCount;
    public int status;
    public int headId;
    private int[] seen = new int[16];
    private Object[] seenRef = new Object[3];
    // Read-only views refreshed by syncNames(): the state (actionState), where the label and
    // floating texts sit, the centre for effects, and 1 while hidden by a buff.
    public int labelX;
    public int labelY;
    public int bodyHeight;
    public int textY;
    public int effectX;
    public int effectY;
    public int hideState;
    public int actionState;
    // The player's class for the skill shop (the same as classId), and the shown name.
    public byte currentId;
    public String playerName = "";

    /** The value both names take: the alias when it was assigned since the last sync. */
    private int pick(int field, int alias, int k) {
        // Example: seen[0] is 100; a packet sets curHp to 80 while hp is still 100, so the field's
        // 80 wins. If a screen wrote hp = 50, the alias differs from seen and 50 wins, even over a
        // field change. The winner is remembered for the next sync.
        int v = alias != seen[k] ? alias : field;
        seen[k] = v;
        return v;
    }

    private Object pickRef(Object field, Object alias, int k) {
        // Same rule by reference identity for objects.
        Object v = alias != seenRef[k] ? alias : field;
        seenRef[k] = v;
        return v;
    }

    /** Brings every alias above in line with its field (see the comments there). */
    public final void syncNames() {
        // Arrays and references are reassigned each time, so a replaced inventory shows through
        // every alias. Fields paired through pick() accept writes on either name; the id's aliases
        // are merged in turn and seen[4..6] reset to the result. One-way copies (actionState,
        // panelStyle, power, secondarySilver, secondaryGold, bonusDamage, the label, effect and
        // hide values, playerName) take the field's value and lose writes to the alias.
        bag = items = bagItems = allItems = defaultItems = inventory;
        skillSlots = equipmentA = equipment;
        lastEquipped = equipmentB = extraEquipment;
        extraSlots = ornaments;
        pet = summonA;
        shadow = cloneActor;
        members = titles;
        hp = curHp = pick(curHp, hp, 0);
        mp = curMp = pick(curMp, mp, 1);
        currentId = classId = race = (byte) pick(race, classId, 2);
        factionId = faction = (byte) pick(faction, factionId, 3);
        int newId = pick(id, playerId, 4);
        newId = pick(newId, entityId, 5);
        newId = pick(newId, accountId, 6);
        playerId = entityId = accountId = kind = id = pick(newId, kind, 7);
        seen[4] = seen[5] = seen[6] = id;
        actionState = state;
        deathX = targetX = (short) pick(targetX, deathX, 9);
        deathY = targetY = (short) pick(targetY, deathY, 10);
        targetDrop = moveTarget = (Drop) pickRef(moveTarget, targetDrop, 0);
        lastDrop = queuedTarget = (Drop) pickRef(queuedTarget, lastDrop, 1);
        title = clan = (ClanInfo) pickRef(clan, title, 2);
        // The pose has two aliases: pose is checked first, then animation against that result, and
        // seen[11] is reset to the outcome.
        int newPose = pick(animState, pose, 11);
        animation = pose = animState = (byte) pick(newPose, animation, 12);
        seen[11] = animState;
        effect = bodyFrame = (byte) pick(bodyFrame, effect, 13);
        panelStyle = animFrame;
        power = prestige;
        money = silver = pick(silver, money, 14);
        secondarySilver = gold;
        secondaryGold = rubies;
        bonusDamage = rangeBonus;
        direction = moveDir = (byte) pick(moveDir, direction, 15);
        labelX = x;
        labelY = labelOffset;
        bodyHeight = textY = height;
        effectX = centerX();
        effectY = centerY();
        hideState = hidden ? 1 : 0;
        name = playerName = displayName;
    }

    /** The local player (the name some screens use). */
    public static GameData getPlayer() {
        return getInstance();
    }

    public final boolean isLocalPlayer() {
        return isMe();
    }

    /** getItemArray under the names the item screens use: 0 bag, 1 storage, 2 and 3 equipment, 4 ornaments. */
    public final Item[] getBag(int container) {
        return getItemArray(container);
    }

    public final Item[] getBagSlots(int container) {
        return getItemArray(container);
    }

    public final Item[] getSlotsByKind(int container) {
        return getItemArray(container);
    }

    public final int getItemCount(int itemId) {
        return countItemsById(itemId);
    }

    public static void setSilver(int newSilver, boolean showTooltip, boolean showFx) {
        applySilverChange(newSilver, showTooltip, showFx);
    }

    public static void setGold(int newGold, boolean showTooltip, boolean showFx) {
        applyGoldChange(newGold, showTooltip, showFx);
    }

    public static void setScrolls(int newScroll, boolean showTooltip, boolean showFx) {
        applyScrollChange(newScroll, showTooltip, showFx);
    }

    public static void readEquipmentSlots(Packet m, Item[] list) {
        readEquipment(m, list);
    }

    /** Another player's snapshot (readPlayerInfo). */
    public final void read(Packet packet) {
        readPlayerInfo(packet);
    }

    public final void readSkillSlots(Packet m) {
        readSkillSlots2(m);
    }

    /** The character drawn at x, y (character screens). */
    public final void paint(Graphics g) {
        // Resyncs the aliases before drawing so values a screen set under the alias names are
        // shown.
        syncNames();
        drawContent(g);
    }

    /** Drops the walk queue and ends the current action. */
    public final void resetPath() {
        cancelPath();
    }

    public final void cancelTarget() {
        clearTarget();
    }

    public final void applySkill(Skill skill, MapEntity target) {
        useSkill(skill, target);
    }

    public final void applySkillOnTarget(Skill skill, GameData target) {
        useSkill(skill, target);
    }

    /**
     * The key and joystick handlers (GameManager) call up startDrop and down startJump: up jumps
     * (moveUp), down drops to the ground below (moveDown).
     */
    public final boolean startJump() {
        return moveDown();
    }

    public final boolean startDrop() {
        return moveUp();
    }

    public final boolean tryMove(int toX, int toY, byte dir) {
        return walkTo(toX, toY, dir);
    }

    public final boolean isMoving() {
        return isMovingOrQueued();
    }

    /** A tap on the map walks there. */
    public final void handleTap(int tapX, int tapY) {
        moveTo(tapX, tapY);
    }

    /** Releases the buffered waypoints into the walk queue. */
    public final void clearPending() {
        flushPending();
    }

    public final void onTick() {
        update();
    }

    /** The sprite layers worn (getSpriteList), drawn with drawPanel (drawSprites) on screens. */
    public final Vector buildState(Item[] eq, boolean skipWeapon) {
        return getSpriteList(eq, skipWeapon);
    }

    public final void drawPanel(Graphics g, int pX, int pY, Vector layers, int action, int frame, boolean flip) {
        drawSprites(g, pX, pY, layers, action, frame, flip);
    }

    /** The name, title and status lines of the character preview (paintPreview). */
    public final void drawHeader(Graphics g, int pX, int pY) {
        paintPreview(g, pX, pY);
    }

    /** The bag's weapon for the player's faction, the one the tutorial asks to equip. */
    public final Item getQuestItem() {
        return findEquippedItem();
    }

    /** Walking on an automatic route (the screen shows the auto-path label). */
    public final boolean hasPendingAction() {
        return hasAutoMove();
    }

    /** Ends the current action once the active skill was dropped. */
    public final void resetState2() {
        resetAction();
    }

    /** Asks the server to revive the fallen player where it lies. */
    public final void requestRevive() {
        MenuScreen.sendContinueRequest();
    }

    /** The unlocked crystals (item 160) in the bag, which the shell game's craft costs. */
    public final int getCrystalNoLock() {
        // Same count as countHealingItems(): unlocked stacks of item 160.
        int count = 0;
        for (Item item : inventory) {
            if (item != null && item.id == 160 && !item.locked) {
                count += item.getQuantity();
            }
        }
        return count;
    }

    /** Dead: a skill request shows the death menu instead (isAnimating/openBattleMenu). */
    public final boolean isAnimating() {
        return isDead();
    }

    public final void openBattleMenu() {
        showDeathMenu();
    }

    /** A channelled skill or a charge is running, so no new skill starts. */
    public final boolean isCasting() {
        return isChanneling() || pendingCast != null;
    }

    /** addBuff under the name one packet handler uses. */
    public final void a(Buff buff) {
        addBuff(buff);
    }

    /** A position the server sends for another player: queued as a waypoint (flush starts it at once). */
    public final void moveTo(short toX, short toY, boolean flush) {
        // This three-argument overload queues a waypoint, while moveTo(int, int) asks
        // PathRequester for a route.
        addPathPoint(toX, toY, flush);
    }

    /** Takes a new hp/mp written under the names hp and mp. */
    public final void refreshHp() {
        syncNames();
    }

    public final void enterReviveState() {
        revive();
    }

    public final void updateNameColor() {
        updateNameWidth();
    }

    public final void setSpeechBubble(String text) {
        speechBubble = new SpeechBubble(text);
    }

    /** Whether the map draws the status icon (shadow) of the character: not while hidden. */
    public final boolean getLabel() {
        return !hidden;
    }

    /** Set by the map each frame for a player it does not draw (too many on screen). */
    public boolean culled;

    /** Hidden by a buff: not drawn for the other players. */
    public final boolean isHidden() {
        return hidden;
    }

    /** The ground point below x, y on the current map, or null. */
    public static Point findPoint(int px, int py) {
        // Unlike getTileAt(), returns the nearest hit even within 1 px, and null without a
        // collision map.
        ShapeCollision map = GameManager.getInstance().collisionMap;
        return map == null ? null : map.findNearestHit(px, py);
    }

    /** Step within the current pose's frame list, animFrames[animState]. */
    public int frameIndex;
    // Moving ticks since a cursed character last left a trail.
    private int trailTicks;
    /** Trails (TrailEffect) the character left; each fades out over a few ticks. */
    public Vector effects = new Vector();

    /** Fainted (state 4) or in the death animation (state 5). */
    public final boolean isDead() {
        return state == 4 || state == 5;
    }

    /** A fallen player is neither tapped nor kept as a target; one walking or casting is. */
    @Override
    public final boolean isBusy() {
        return isDead();
    }

    public final int getCenterX() {
        return centerX();
    }

    public final int getCenterY() {
        return centerY();
    }

    /** A spot inside the map that no collision shape of the map covers. */
    public final boolean isWalkable(int px, int py) {
        // Bounds are inclusive: x 0..mapWidth and y 0..mapHeight are inside; with no collision map
        // every in-bounds spot is walkable.
        GameManager gm = GameManager.getInstance();
        if (px < 0 || py < 0 || px > gm.mapWidth || py > gm.mapHeight) {
            return false;
        }
        return gm.collisionMap == null || !gm.collisionMap.isBlocked(px, py);
    }

    /** Ages the trails, drops the faded ones and puts the rest on the map for this frame. */
    private void updateTrails() {
        // Iterates backwards so removals do not skip entries; live trails are added as map sprites
        // every tick.
        for (int i = effects.size() - 1; i >= 0; i--) {
            TrailEffect trail = (TrailEffect) effects.elementAt(i);
            trail.update();
            if (trail.isExpired()) {
                effects.removeElementAt(i);
            } else {
                GameManager.getInstance().addSprite(trail);
            }
        }
    }
}
