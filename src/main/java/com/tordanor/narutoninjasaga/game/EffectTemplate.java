package com.tordanor.narutoninjasaga.game;

/**
 * A row of the effect table (GameData.effectTemplates), also used for the layers a character
 * sprite is built from. A plain animation lists its pictures in frames (one per animation step,
 * or one per action for a character layer); a composite effect lists in parts the other effects
 * it starts, each at its own step.
 */
public final class EffectTemplate {
    /**
     * Bit values of flags. They combine: TALL | ANIM_FRAME is 10.
     */
    public static final int CLIPPED = 1;
    public static final int TALL = 2;
    public static final int SHORT = 4;
    public static final int ANIM_FRAME = 8;

    public int id;
    /**
     * Empty arrays rather than null, so loops over frames and parts need no null check.
     */
    public Frame[] frames = new Frame[0];
    public Part[] parts = new Part[0];
    // Drawing order among overlapping effects: higher ranks are drawn later.
    public int rank;
    // Whole-layer rotation in degrees, 0 for none.
    public int rotation;
    // Above 2, the started effects are tinted with tintLevel - 2.
    public int tintLevel;
    // CLIPPED, TALL, SHORT, ANIM_FRAME bits.
    public int flags;

    /** The layer is cut at the head line set by the tall or short layers of the same sprite. */
    public final boolean isClipped() {
        return (this.flags & CLIPPED) != 0;
    }

    /** The layer sets the head cut high (hats and tall hair). */
    public final boolean isTall() {
        return (this.flags & TALL) != 0;
    }

    /** The layer sets the head cut low. */
    public final boolean isShort() {
        return (this.flags & SHORT) != 0;
    }

    /** The layer follows the running animation step instead of the character's action. */
    public final boolean usesAnimFrame() {
        return (this.flags & ANIM_FRAME) != 0;
    }

    /** One positioned picture of an effect. */
    public static final class Frame {
        /**
         * Index into GameData.sprites.
         */
        public int spriteId;
        public int offsetX;
        public int offsetY;
        // Rotation or mirror code of the picture (see Log.toAngle, Log.pick).
        public int rotation;
        // Stacking order among the layers of a character sprite.
        public int layer;
    }

    /** An effect that a composite effect starts at step startFrame, offset from its origin. */
    public static final class Part {
        /**
         * Index into GameData.effectTemplates.
         */
        public int effectId;
        public int offsetX;
        public int offsetY;
        public int startFrame;
    }
}
