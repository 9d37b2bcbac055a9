package com.tordanor.narutoninjasaga.ui;

/**
 * An invisible point on the map that something heads for, e.g. the bend a homing missile flies
 * through before it turns to its target. It covers only its own point and draws nothing.
 */
public final class Waypoint extends MapEntity {
    /**
     * The no-argument form leaves the position for a later set call.
     */
    public Waypoint() {
    }

    public Waypoint(int x, int y) {
        set(x, y);
    }

    @Override
    public int getLeft() {
        // All four bounds are the point itself, so the box has no width or height.
        return this.x;
    }

    @Override
    public int getRight() {
        return this.x;
    }

    @Override
    public int getTop() {
        return this.y;
    }

    @Override
    public int getBottom() {
        return this.y;
    }

    @Override
    public int getRank() {
        return 0;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public void drawContent(Graphics g) {
    }

    @Override
    public void drawOverlay(Graphics g) {
    }
}
