package com.tordanor.narutoninjasaga.game;

/**
 * The tutorial pointer. GameView hides it at the start of every frame; a screen that wants to point
 * at something moves it and sets visible again while it paints. With highlight set and state at
 * most 4, GameView also darkens the screen around it, leaving a 50x50 hole over the spot.
 */
public final class Cursor {
    /** Image drawn over the highlighted spot; null draws no highlight. */
    public static OffscreenBuffer image;

    public int x;
    public int y;
    public boolean visible;
    public boolean highlight;
    public int state;

    /**
     * Moves the pointer without changing visible.
     */
    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Moves the pointer to (x, y) and shows it for this frame. */
    public final void pointTo(int x, int y) {
        // Call it on every frame the pointer should stay up, because GameView clears visible at
        // each frame start.
        setPosition(x, y);
        this.visible = true;
    }
}
