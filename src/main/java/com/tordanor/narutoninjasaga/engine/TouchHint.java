package com.tordanor.narutoninjasaga.engine;

/**
 * A "touch here" mark of the tutorial. Unlike the pointer (game.Cursor) it stays up until a touch
 * lands within its 60x60 box plus a 10 pixel margin (InputHandler), or a screen hides it.
 */
public final class TouchHint {
    public int x;
    public int y;
    public boolean visible;

    /**
     * Moves the mark only; visible is left as it is.
     */
    public final void show(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
