package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.ImageFrame;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.MonsterData;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Renderer;

import java.util.Vector;

/**
 * A monster, NPC or companion on the map. Its look and kind come from its template
 * (GameData.monsterTemplates[templateId]). The server moves it: mode 2 walks it to destX/destY,
 * mode 5 knocks it back to nextX/nextY once its hp reaches 0, after which it lies dead (state 4)
 * and fades out. rank is its element, 1..5.
 */
public class Summon extends MapEntity {
    /**
     * One empty shape shared by every unit that stands on no collision shape.
     */
    private static HexCodec noGround;

    public int templateId;
    public byte direction;
    public boolean facingLeft;
    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;
    public int rank = 1;
    public int npcId = -1;
    public int category;
    // The local or other player this unit belongs to or fights, if any.
    public GameData owner;
    public String ownerName = "";
    public short nextX;
    public short nextY;
    public short destX;
    public short destY;
    public short startX;
    public int stepSize = 16;
    // Step per tick when it walks by itself (a follower, or a unit wandering to targetX/targetY).
    public int speed = 3;
    // A follower walks by itself: in state 2 to targetX/targetY, otherwise it keeps near its
    // owner's centre ownerX/ownerY (set by the owner every tick). homeX/homeY is where it was
    // made, lastX/lastY where it stood after its last update.
    public boolean follower;
    public short targetX;
    public short targetY;
    public short ownerX;
    public short ownerY;
    public short homeX;
    public short homeY;
    public short lastX;
    public short lastY;
    public int jumpOffset;
    public int fallOffset;
    public int timer;
    public int fadeTimer = 20;
    public int life;
    public int spriteIndex;
    public int frame;
    public int frameCount;
    public int animMode;
    public byte hitFrame;
    public byte stance;
    public boolean spawned;
    public boolean visible = true;
    public boolean dirty;
    public int topY;
    public int labelX;
    public int labelY;
    public SpeechBubble speechBubble;
    public Vector buffs = new Vector();
    // Items the unit throws (MovingSprite), put on the map on its next update.
    public Vector pendingSprites = new Vector();
    // Waypoints still to walk (Point), first one next.
    public Vector queue = new Vector();

    public final MonsterData getTemplate() {
        // templateId must index monsterTemplates; any other value throws, and every method that
        // reads the template passes this on.
        return com.tordanor.narutoninjasaga.game.GameData.getInstance().monsterTemplates[this.templateId];
    }

    /**
     * Reads a unit as the server sends it: s16 id, s16 templateId, s16 x, s16 y, i8 direction,
     * i32 hp, i32 maxHp, i32 mp, i32 maxMp, i8 level, i8 rank, i8 mode, s16 npcId, str ownerName.
     * The unit id is kept under both id and level.
     */
    public final void readFrom(Packet p) {
        this.level = this.id = p.readShort();
        this.templateId = p.readShort();
        short x = p.readShort();
        short y = p.readShort();
        setPosition(x, y);
        // The unit starts standing still; only startX is kept for reset(), so reset() never moves
        // y.
        resetPath(x, y);
        this.startX = x;
        this.direction = p.readByte();
        // Direction 2 faces left and 3 faces right, the same mapping setTarget and stepTowards
        // use.
        this.facingLeft = this.direction == 2;
        this.hp = p.readInt();
        this.maxHp = p.readInt();
        this.mp = p.readInt();
        this.maxMp = p.readInt();
        p.readByte(); // the unit's level; level holds its id, the name removeSprite and sendSpawn read
        this.rank = p.readByte();
        this.mode = p.readByte();
        this.npcId = p.readShort();
        this.ownerName = p.readString();
        this.name = getTemplate().name;
        // A unit sent with hp 0 or less arrives already dead, with no knock-back.
        this.state = this.hp > 0 ? 0 : 4;
    }

    /**
     * Makes this a follower made on the client (a companion of the local player): it appears at
     * x, y, alive and idle.
     */
    public final void setHome(int x, int y) {
        this.follower = true;
        this.homeX = (short) x;
        this.homeY = (short) y;
        this.startX = (short) x;
        setPosition(x, y);
        resetPath((short) x, (short) y);
        // hp and maxHp of 1 make isAlive true and the hp bar full.
        this.hp = this.maxHp = 1;
        this.state = 0;
    }

    /** Makes the unit stand still where it is, with nothing left to walk. */
    public final void resetPath(short x, short y) {
        this.queue.removeAllElements();
        this.nextX = x;
        this.nextY = y;
        this.destX = x;
        this.destY = y;
    }

    /** Back to the spot it appeared at, alive and idle (used when a map is reloaded). */
    public final void reset() {
        this.x = this.startX;
        // resetPath runs after x is restored, so the unit stands at startX with its current y.
        resetPath(this.x, this.y);
        this.state = this.hp > 0 ? 0 : 4;
        this.mode = 0;
        this.jumpOffset = 0;
        this.fallOffset = 0;
        this.timer = 0;
        this.effectList.removeAllElements();
        this.pendingSprites.removeAllElements();
    }

    /** The player the unit now fights, who it turns towards. */
    public final void setTarget(GameData player) {
        this.owner = player;
        if (player != null) {
            this.facingLeft = player.x < this.x;
            this.direction = (byte) (this.facingLeft ? 2 : 3);
        }
    }

    /** Another unit joins this one: its hp adds up and it leaves the map. */
    public final void merge(Summon other) {
        if (other == null || other == this) {
            return;
        }
        this.hp += other.hp;
        this.maxHp += other.maxHp;
        other.hp = 0;
        // State 6 makes isAlive false, and visible false keeps it from being drawn or targeted.
        other.state = 6;
        other.visible = false;
    }

    /** At the end of the current step (the knock-back target, or the walking target). */
    public final boolean isArrived() {
        // This compares against the current step, not destX/destY, so a unit between waypoints
        // counts as arrived.
        return this.x == this.nextX && this.y == this.nextY;
    }

    public final boolean isAlive() {
        // States 4, 5 and 6 count as dead whatever hp says.
        return this.hp > 0 && this.state != 4 && this.state != 5 && this.state != 6;
    }

    /** NPC kinds 9..11 are talked to, not fought. */
    public final boolean isNpc() {
        int kind = getTemplate().kind;
        return kind >= 9 && kind <= 11;
    }

    public final boolean isTargetable() {
        return this.visible && isAlive();
    }

    /** Another player's companion, which may not be attacked. */
    public final boolean isProtected() {
        // An empty ownerName is neither protected nor tamed.
        return this.ownerName.length() > 0 && !this.ownerName.equals(GameData.getInstance().name);
    }

    /** A unit that may be fought: alive, shown, and not an NPC to talk to. */
    public final boolean isAttackable() {
        return isTargetable() && !isNpc();
    }

    /** The y of its feet, the bottom of its box. */
    public final int getFootY() {
        return getBottom();
    }

    /** A companion of the local player. */
    public final boolean isTamed() {
        return this.ownerName.length() > 0 && this.ownerName.equals(GameData.getInstance().name);
    }

    /** Idle and alive, so it accepts a command. */
    public final boolean isReady() {
        return isAlive() && this.mode != 2 && this.timer <= 0;
    }

    public final boolean isPlayer() {
        return false;
    }

    /** The element this unit is strong against (rank is 1..5, in a cycle). */
    public final int rankAdvantage() {
        // Rank 1 gives 2 and rank 5 gives 1.
        return this.rank % 5 + 1;
    }

    /** The element this unit is weak against. */
    public final int rankWeakness() {
        // Rank 1 gives 5 and rank 2 gives 1, one step back in the cycle from rankAdvantage.
        return (this.rank + 3) % 5 + 1;
    }

    /** Width of an hp bar of full width `full` showing the unit's hp. */
    public final int getHpBarWidth(int full) {
        if (this.maxHp <= 0 || this.hp <= 0) {
            return 0;
        }
        // The product is taken as a long: full 100 times hp 30,000,000 exceeds an int. The min
        // caps the bar when hp is above maxHp.
        return (int) Math.min((long) full, (long) full * this.hp / this.maxHp);
    }

    /** The collision shape under the unit, or a shape of type 0 when it stands on none. */
    public final HexCodec getTile() {
        try {
            ShapeCollision map = GameManager.getInstance().collisionMap;
            for (int i = 0; map != null && map.shapes != null && i < map.shapes.length; i++) {
                // The first shape holding the point wins, so the order of shapes decides overlaps.
                if (map.shapes[i].containsPoint(this.x, this.y)) {
                    return map.shapes[i];
                }
            }
        } catch (Exception e) {
            Log.error(e);
        }
        if (noGround == null) {
            noGround = new HexCodec();
        }
        return noGround;
    }

    /** Whether its name label is drawn. */
    public final boolean getLabel() {
        return this.visible && isAlive() && getTemplate().kind != 10;
    }

    public final void update() {
        if (this.timer > 0) {
            this.timer--;
        }
        // Thrown items join activeEffects in the order they were queued.
        while (this.pendingSprites.size() > 0) {
            MovingSprite thrown = (MovingSprite) this.pendingSprites.elementAt(0);
            // It lies where it was thrown from, like any other item on the ground.
            thrown.setTarget(thrown.x, thrown.y, thrown.x, thrown.y);
            GameManager.getInstance().activeEffects.addElement(thrown);
            this.pendingSprites.removeElementAt(0);
        }
        int frames = Math.max(1, getTemplate().frameCount);
        // With frameCount 4 the frame runs 0..11, and drawContent divides by 3, so each pose lasts
        // three ticks.
        this.frame = (this.frame + 1) % (frames * 3);
        // This comes before the state checks, so a knocked-back unit slides to its spot before it
        // lies dead in state 4.
        if (this.hp <= 0 && this.mode == 5) {
            // knocked back: slide to the knock-back spot with a small hop, then lie down
            stepTowards(this.nextX, this.nextY, 4);
            if (this.jumpOffset < 0) {
                // jumpOffset rises by 1 each tick until 0, which makes the small hop.
                this.jumpOffset++;
            }
            if (isArrived()) {
                this.state = 4;
                this.mode = 0;
            }
        } else if (this.state == 4 || this.state == 6) {
            // fadeTimer goes from 20 down to 0 and stays there; drawContent blinks on it.
            if (this.fadeTimer > 0) {
                this.fadeTimer--;
            }
        } else if (this.follower) {
            // A follower never takes the server's mode 2 walking.
            updateFollower();
        } else if (this.mode == 2) {
            if (isArrived()) {
                // A waypoint is taken only once the current step is reached; after the last one
                // the unit heads for destX/destY.
                if (this.queue.size() > 0) {
                    Point p = (Point) this.queue.elementAt(0);
                    this.queue.removeElementAt(0);
                    this.nextX = p.x;
                    this.nextY = p.y;
                } else {
                    this.nextX = this.destX;
                    this.nextY = this.destY;
                }
            }
            stepTowards(this.nextX, this.nextY, this.speed);
            // Mode goes back to 0 only at the final spot with no waypoints left, and isReady then
            // depends on that.
            if (isArrived() && this.x == this.destX && this.y == this.destY && this.queue.size() == 0) {
                this.mode = 0;
            }
        }
        this.topY = this.y - getTemplate().height;
        this.labelX = this.x;
        // The label sits 6 px above the top of the unit's template height.
        this.labelY = this.topY - 6;
    }

    /**
     * In state 2 the follower walks to targetX/targetY and then stands (state 0); otherwise it
     * walks towards its owner once it is more than 40 px away on either axis.
     */
    private void updateFollower() {
        boolean toTarget = this.state == 2;
        int tx = toTarget ? this.targetX : this.ownerX;
        int ty = toTarget ? this.targetY : this.ownerY;
        // A reach of 0 means an exact arrival at the target; around the owner the follower stops
        // anywhere within 40 px on both axes.
        int reach = toTarget ? 0 : 40;
        if (Math.abs(tx - this.x) > reach || Math.abs(ty - this.y) > reach) {
            stepTowards(tx, ty, Math.max(1, this.speed));
            // moveDir 3 marks facing left and 2 facing right, the reverse of direction;
            // drawContent mirrors followers by moveDir.
            this.moveDir = (byte) (this.facingLeft ? 3 : 2);
        } else if (toTarget) {
            this.state = 0;
        }
        this.lastX = this.x;
        this.lastY = this.y;
    }

    private void stepTowards(int tx, int ty, int speed) {
        int dx = tx - this.x;
        int dy = ty - this.y;
        // Facing changes only with a sideways move; a purely vertical step keeps facingLeft.
        if (dx != 0) {
            this.facingLeft = dx < 0;
            this.direction = (byte) (dx < 0 ? 2 : 3);
        } else if (dy != 0) {
            this.direction = (byte) (dy < 0 ? 0 : 1);
        }
        // Each axis is clamped on its own: dx 10 with speed 3 moves 3, dx -2 moves 2, so the unit
        // lands exactly on the target.
        this.x = (short) (this.x + Math.max(-speed, Math.min(speed, dx)));
        this.y = (short) (this.y + Math.max(-speed, Math.min(speed, dy)));
    }

    @Override
    public final int getLeft() {
        // Integer halves: width 15 spans x - 7 to x + 7.
        return this.x - getTemplate().width / 2;
    }

    @Override
    public final int getRight() {
        return this.x + getTemplate().width / 2;
    }

    @Override
    public final int getTop() {
        // A negative jumpOffset lifts the top while fallOffset moves only the bottom.
        return this.y - getTemplate().height + this.jumpOffset;
    }

    @Override
    public final int getBottom() {
        return this.y + this.fallOffset;
    }

    @Override
    public final int getRank() {
        // Always 0, whatever the rank field holds.
        return 0;
    }

    @Override
    public final String getTitle() {
        return getTemplate().name;
    }

    @Override
    public final String getSubtitle() {
        return this.ownerName;
    }

    @Override
    public final String getDescription() {
        return getTemplate().description;
    }

    @Override
    public final boolean isBusy() {
        // A unit that is still being knocked back is busy even before it lies dead.
        return !isAlive() || this.mode == 5;
    }

    @Override
    public final boolean isFacingLeft() {
        return this.facingLeft;
    }

    @Override
    public final void setDirectionFrom(MapEntity other) {
        // When both share an x, the current facing is kept.
        if (other != null && other.x != this.x) {
            this.facingLeft = other.x < this.x;
            this.direction = (byte) (this.facingLeft ? 2 : 3);
        }
    }

    /** readFrom under the name the map loader uses. */
    public final void read(Packet p) {
        readFrom(p);
    }

    /** The edges under the names some callers use. */
    public final int left() {
        return getLeft();
    }

    public final int right() {
        return getRight();
    }

    public final int top() {
        return getTop();
    }

    /** The lowest point drawn, used to cull units outside the view. */
    public final int getDrawBottom() {
        return getBottom();
    }

    /** drawContent under the name the sprite holders use. */
    public final void draw(Graphics g) {
        drawContent(g);
    }

    /** Draws the unit's current pose; a dead unit blinks while it fades. */
    @Override
    public final void drawContent(Graphics g) {
        // && binds tighter than ||: a hidden unit is never drawn, and a dead one is skipped
        // whenever fadeTimer % 4 is 2 or 3, so it shows two ticks and hides two.
        if (!this.visible || (this.state == 4 || this.state == 6) && this.fadeTimer % 4 >= 2) {
            return;
        }
        MonsterData t = getTemplate();
        if (t.sprites == null || t.sprites.length == 0) {
            return;
        }
        int steps = Math.max(1, t.frameCount);
        // spriteIndex 0, frameCount 4 and frame 7 give pose 7 / 3 % 4 = 2, wrapped by the sprite
        // count; a dead unit shows the last sprite.
        int pose = this.isAlive() ? (this.spriteIndex + this.frame / 3 % steps) % t.sprites.length : t.sprites.length - 1;
        ImageFrame sprite = t.sprites[pose];
        if (sprite == null) {
            return;
        }
        int baseY = this.y + this.jumpOffset + this.fallOffset;
        for (int i = 0; i < sprite.parts.length; i++) {
            ImageFrame.Part part = sprite.parts[i];
            // Mirrored parts are placed at the negated offsetX so the pose flips about x.
            if (this.follower ? this.moveDir == 3 : this.facingLeft) {
                Renderer.drawSprite(g, part.id, Log.pickMirrored(part.variant), this.x - part.offsetX, baseY + part.offsetY, 33);
            } else {
                Renderer.drawSprite(g, part.id, Log.pick(part.variant), this.x + part.offsetX, baseY + part.offsetY, 33);
            }
        }
    }

    /** The speech bubble over the unit, if it has one. */
    @Override
    public final void drawOverlay(Graphics g) {
        if (this.speechBubble != null && this.visible) {
            // When placeAndExpire answers true the bubble is dropped; otherwise it is placed at
            // the label point and painted.
            if (this.speechBubble.placeAndExpire(this.labelX, this.labelY)) {
                this.speechBubble = null;
            } else {
                this.speechBubble.paint(g);
            }
        }
    }
}
