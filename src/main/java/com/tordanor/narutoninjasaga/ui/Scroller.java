package com.tordanor.narutoninjasaga.ui;

/**
 * Eases one field of a widget (axis 0 = x, 1 = y, 2 = width, 3 = height) toward a target value,
 * a quarter of the remaining distance per step and at least one pixel.
 */
public final class Scroller {
    private final Widget2 target;
    private final byte axis;
    private int targetValue;
    private boolean active;

    public Scroller(Widget2 target, byte axis, int targetValue) {
        this.target = target;
        this.axis = axis;
        setTarget(targetValue);
    }

    public final void setTarget(int value) {
        this.targetValue = value;
        // Active until a step finds the target reached: Stage.slideIn makes the scroller before
        // it moves the stage away, so the distance is not known yet.
        this.active = this.target != null;
    }

    public final boolean isActive() {
        return this.active;
    }

    /** Other name of isActive: true while the slide has not ended. */
    public final boolean isFinished() {
        // Gives the same value as isActive.
        return this.active;
    }

    /** Moves one step; returns true on the step that reaches the target. */
    public final boolean step() {
        if (!this.active) {
            return false;
        }
        int current = get();
        int diff = this.targetValue - current;
        // Integer division truncates toward zero: a diff of 10 moves 2, while a diff of 3 or -3
        // gives 0 and so moves one pixel.
        int move = diff / 4;
        if (move == 0) {
            move = diff > 0 ? 1 : -1;
        }
        if (diff == 0) {
            // already there: nothing moves, so there is nothing to settle (a panel whose cells
            // already fit keeps showing them)
            this.active = false;
            return false;
        }
        set(current + move);
        // Only the step that lands on the target returns true; set stores a short, so larger
        // values wrap.
        if (get() == this.targetValue) {
            this.active = false;
            return true;
        }
        return false;
    }

    private int get() {
        this.target.syncBounds();
        switch (this.axis) {
            case 0:
                return this.target.x;
            case 1:
                return this.target.y;
            case 2:
                return this.target.width;
            default:
                return this.target.height;
        }
    }

    private void set(int value) {
        switch (this.axis) {
            case 0:
                this.target.x = (short) value;
                break;
            case 1:
                this.target.y = (short) value;
                break;
            case 2:
                this.target.width = (short) value;
                break;
            default:
                this.target.height = (short) value;
        }
        this.target.syncBounds();
    }
}
