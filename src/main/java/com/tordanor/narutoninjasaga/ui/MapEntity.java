package com.tordanor.narutoninjasaga.ui;

import java.util.Comparator;

/**
 * Anything placed on the map: players, monsters, drops, effects, missiles and labels. x and y
 * (from Point) are its foot point in map pixels. The four edges give the box it covers on the
 * map, used for picking and for culling. Each frame the map draws every entity's drawContent,
 * ordered by Point.comparatorByY (rank first, then y), and afterwards every drawOverlay (names,
 * bars) on top of all of them.
 */
public abstract class MapEntity extends Point {
    /** Orders entities by their distance to the local player, the player itself first. */
    public static Comparator distanceComparator = new DistanceComparator();
    /** Drawing order, the same as Point.comparatorByY: higher rank first, then by y. */
    public static Comparator yComparator = Point.comparatorByY;

    public int id;
    public String name = "";
    public int level;
    public int state;
    public int mode;
    public int width;
    public int height;
    public boolean active = true;
    // Step of the entity's current animation.
    public int phase;
    // Direction of the last move or turn: 0 down, 1 up, 2 right, 3 left.
    public byte moveDir;
    // Fading after-images (EffectSprite) the entity leaves; the map ticks and draws them, and each
    // removes itself from this list once faded.
    public java.util.Vector effectList = new java.util.Vector();

    public abstract int getLeft();

    public abstract int getRight();

    public abstract int getTop();

    public abstract int getBottom();

    /** Drawing order: higher ranks are drawn over lower ones whatever their y. */
    public abstract int getRank();

    public abstract String getTitle();

    public abstract String getSubtitle();

    public abstract String getDescription();

    public abstract void drawContent(Graphics g);

    public abstract void drawOverlay(Graphics g);

    public final int centerX() {
        // Integer division rounds toward zero, so an odd-width box gives a centre half a pixel to
        // the left.
        return (getLeft() + getRight()) / 2;
    }

    public final int centerY() {
        return (getTop() + getBottom()) / 2;
    }

    public final void setPosition(int x, int y) {
        set(x, y);
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * True while the entity can be neither tapped nor kept as a target (a fallen player, a dying
     * monster); an NPC's state only picks its idle pose.
     */
    public boolean isBusy() {
        return false;
    }

    public final boolean isState2() {
        // State 2 is tested by number only; subclasses give it its meaning.
        return this.state == 2;
    }

    public final boolean contains(int px, int py) {
        // Edges are inclusive, so a point exactly on any border counts as inside.
        return px >= getLeft() && px <= getRight() && py >= getTop() && py <= getBottom();
    }

    /** Ends the current action; entities that have actions override this. */
    public void resetAction() {
        // The base version only clears state. Phase and moveDir stay as they were.
        this.state = 0;
    }

    /** Called when the entity is hit; only entities that show being hit override this. */
    public void onHit() {
    }

    public boolean isFacingLeft() {
        return false;
    }

    /** Turns towards other: right (2) when it stands to the right, left (3) when to the left. */
    public void setDirectionFrom(MapEntity other) {
        if (other == null) {
            return;
        }
        // Equal x leaves moveDir unchanged, so an entity directly above or below keeps its last
        // facing.
        if (this.x < other.x) {
            this.moveDir = 2;
        } else if (this.x > other.x) {
            this.moveDir = 3;
        }
    }
}
