package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameManager;

/**
 * The short-based constructor stores its first pair as position and its second as frame size,
 * despite the parameter names.
 */
public final class Drop extends Point{
    public short frameWidth;
    public short frameHeight;
    public byte level;
    public int ownerId;
    public int state;
    public int count;
    public int minValue;
    public int maxValue;
    public int goldReward;
    public int expReward;
    private int maxSlots = 8;
    int spawnDelay;

    public Drop(short w, short h, short x, short y) {
        level = 1;
        this.x = w;
        this.y = h;
        frameWidth = x;
        frameHeight = y;
        // Level is overwritten with the world's current level, so the earlier 1 is only a default.
        level = (byte) GameManager.getInstance().currentLevel;
        ownerId = GameManager.getInstance().localPlayerId;
    }

    public Drop(short w, short h, int m) {
        level = 1;
        x = w;
        y = h;
        frameWidth = (short) m;
        frameHeight = (short) m;
        // A single value sets both frame dimensions and the level; it is narrowed to short and
        // byte, so large values wrap.
        level = (byte) m;
        ownerId = GameManager.getInstance().localPlayerId;
    }

    /**
     * state 1 is pending, 2 active, 3 finished; other values match none of these.
     */
    public boolean isPending() {
        if (state == 1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isFinished() {
        if (state == 3) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isActive() {
        if (state == 2) {
            return true;
        } else {
            return false;
        }
    }
}
