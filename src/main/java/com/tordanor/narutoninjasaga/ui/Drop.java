package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameManager;

/**
 * A walk target (waypoint) of a character: a map point with the step speed used to reach it, the
 * map it belongs to and, while the character jumps towards it, the jump's phase and vertical
 * motion. The short-based constructor stores its first pair as position and its second as frame
 * size, despite the parameter names.
 */
public final class Drop extends Point{
    public short frameWidth;
    public short frameHeight;
    public byte level;
    public int ownerId;
    // 0 no jump, 1 rising, 2 hanging at the top, 3 falling.
    public int jumpPhase;
    // Step length per tick; 0 means the separate per-axis steps speedX and speedY are used.
    public byte speed;
    public int speedX;
    public int speedY;
    // The map the target was set on; a target from another map is dropped.
    public int mapId;
    // Vertical motion of a jump: the y it rises to, its velocity (4 fractional bits while rising,
    // kept in subVelocity), the ticks left hanging at the top, and where it started and how high
    // it may rise before it slows down.
    public int baseY;
    public int velocity;
    public int subVelocity;
    public int hangTicks;
    public int startY;
    public int jumpHeight;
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
        // Level is overwritten with 0, so the step uses the per-axis speeds given as the frame size.
        level = 0;
        mapId = GameManager.getInstance().mapId;
        setSpeed(level, frameWidth, frameHeight);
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
        mapId = GameManager.getInstance().mapId;
        setSpeed(level, frameWidth, frameHeight);
    }

    private void setSpeed(byte speed, int speedX, int speedY) {
        this.speed = speed;
        this.speedX = speedX;
        this.speedY = speedY;
    }

    public final void setPosition(int x, int y) {
        set(x, y);
    }

    /**
     * jumpPhase 1 is rising (pending), 2 hanging (active), 3 falling (finished); other values
     * match none of these.
     */
    public boolean isPending() {
        if (jumpPhase == 1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isFinished() {
        if (jumpPhase == 3) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isActive() {
        if (jumpPhase == 2) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isRising() {
        return isPending();
    }

    public final boolean isHanging() {
        return isActive();
    }

    public final boolean isFalling() {
        return isFinished();
    }
}
