/*
 * Moves an AnimatedEffect across the map by subtracting currentOffset from x and adding stepOffset
 * to y on each move() call. Once the body leaves past the left edge or below maxY,
 * initMotion(false) places it again. The constructors fix the motion type, bounds and speed, then
 * call initMotion(true) to set the first offsets and scatter the body. Types 1 and 4 take fixed
 * tile sizes from the effect id and replace the bounds getters on one axis. drawContent can limit
 * drawing to a clip rectangle.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;

/** Moving map effect. Each motion type sets its own per-tick offsets, and the effect
 * is placed again once it leaves the area. */
public final class Effect extends MapEntity {
    public AnimatedEffect body;
    /**
     * For type 1, getLeft and getRight reach this far on each side of body.x; it is set only for
     * effect ids 2 and 229 and is 0 otherwise.
     */
    private int width;
    private int height;
    /**
     * When clipW and clipH are both 0, drawContent draws with no clip.
     */
    private int clipX;
    private int clipY;
    private int clipW;
    private int clipH;
    /**
     * Set once in a constructor and never changed; it picks the branch in initMotion and decides
     * which bounds getters are replaced.
     */
    private byte type;
    private byte randomMin;
    private byte randomMax;
    /**
     * Pixels subtracted from body.x on each move(); a negative value (possible for type 8) moves
     * the effect right.
     */
    private byte currentOffset;
    /**
     * Pixels added to body.y on each move().
     */
    private byte stepOffset;
    /**
     * Read only by types 1 and 4, as the number of tiles to jump when the effect is placed again.
     */
    private int speed;
    /**
     * Range for random x placement; type 0 enters again at baseX + 100.
     */
    private int baseX;
    /**
     * Lower limit: once the body's top passes it, the effect is placed again.
     */
    private int maxY;

    public Effect(final int effectId, final int randomMin, final int randomMax, final int type, final int startFrame, final int speed, final int baseX, final int maxY) {
        // Random starting point. Types 1 and 4 overwrite it below, and initMotion(true) overwrites
        // it for types 0, 2, 3, 5, 6, 7 and 8.
        this.body = new AnimatedEffect(effectId, Log.randomUpTo(baseX), Log.randomUpTo(maxY), -1);
        if (type == 1) {
            if (effectId == 2) {
                this.width = 269;
                this.height = 150;
            } else if (effectId == 229) {
                this.width = 112;
                this.height = 10;
            }
            // Example: effect 2 with startFrame 1 gives x = 269 - 134 = 135; y sits half the
            // height above maxY.
            this.body.x = (short)(startFrame * this.width - this.width / 2);
            this.body.y = (short)(maxY - this.height / 2);
        } else if (type == 4) {
            if (effectId == 242) {
                this.width = 32;
                this.height = 146;
            }
            // Type 4 tiles stack down the map's centre column, e.g. effect 242 with startFrame 2
            // gives y = 292.
            this.body.x = (short)(GameManager.getInstance().mapWidth / 2);
            this.body.y = (short)(startFrame * this.height);
        }
        // Narrowed to byte, so values outside -128..127 wrap.
        this.randomMin = (byte)randomMin;
        this.randomMax = (byte)randomMax;
        this.type = (byte)type;
        this.baseX = baseX;
        this.maxY = maxY;
        this.speed = speed;
        this.initMotion(true);
    }

    /**
     * Creates a type 8 effect with speed 95 and random bounds of 8.
     */
    public Effect(final int effectId, final int xOffset, final int xRange, final int yRange) {
        // xOffset moves only the first position. Later placements use baseX = xRange, so they land
        // without the offset.
        this.body = new AnimatedEffect(effectId, xOffset + Log.randomUpTo(xRange), Log.randomUpTo(yRange), -1);
        this.randomMin = 8;
        this.randomMax = 8;
        this.type = 8;
        this.baseX = xRange;
        this.maxY = yRange;
        this.speed = 95;
        this.initMotion(true);
    }

    public void setClip(final int x, final int y, final int w, final int h) {
        this.clipX = x;
        this.clipY = y;
        this.clipW = w;
        this.clipH = h;
    }

    public void setX(final int v) {
        this.body.x = (short)v;
    }

    public void setY(final int v) {
        this.body.y = (short)v;
    }

    /**
     * Sets the per-tick offsets for the current type and places the body. firstTime true scatters
     * it over the whole area; false makes it enter again at an edge. A type value outside 0..8
     * changes nothing.
     */
    private void initMotion(final boolean firstTime) {
        if (this.type == 0) {
            this.currentOffset = (byte)Log.randomRange(1, this.randomMin);
            this.stepOffset = 0;
            if (!firstTime) {
                // Type 0 drifts left only, so it enters again beyond the right side at baseX +
                // 100.
                this.body.setPosition(this.baseX + 100, Log.randomUpTo(this.maxY));
            } else {
                this.body.setPosition(Log.randomUpTo(this.baseX), Log.randomUpTo(this.maxY));
            }
        } else if (this.type == 1) {
            this.currentOffset = this.randomMin;
            this.stepOffset = 0;
            if (!firstTime) {
                final AnimatedEffect body = this.body;
                // The tile jumps ahead by speed widths minus the shift that move() skipped on this
                // tick, so spacing with tiles that did shift stays exact. Example: speed 3, width
                // 112, offset 2 moves x by 334.
                body.x += (short)(this.speed * this.width - this.currentOffset);
            }
        } else if (this.type == 4) {
            this.currentOffset = 0;
            this.stepOffset = this.randomMax;
            if (!firstTime) {
                final AnimatedEffect body2 = this.body;
                // Same idea vertically: it moves up by speed heights but keeps this tick's
                // downward step.
                body2.y -= (short)(this.speed * this.height - this.stepOffset);
            }
        } else if (this.type == 2) {
            this.currentOffset = (byte)Log.randomRange(1, this.randomMin);
            this.stepOffset = (byte)Log.randomRange(1, this.randomMax);
            if (!firstTime) {
                // Falling types enter again at the top edge with a fresh random x.
                this.body.setPosition(Log.randomUpTo(this.baseX), 0);
            } else {
                this.body.setPosition(Log.randomUpTo(this.baseX), Log.randomUpTo(this.maxY));
            }
        } else if (this.type == 3 || this.type == 6) {
            this.currentOffset = (byte)Log.randomRange(1, this.randomMin);
            this.stepOffset = (byte)(this.randomMax + Log.randomRange(1, 5));
            if (!firstTime) {
                this.body.setPosition(Log.randomUpTo(this.baseX), 0);
            } else {
                this.body.setPosition(Log.randomUpTo(this.baseX), Log.randomUpTo(this.maxY));
            }
        } else if (this.type == 8) {
            // The range spans zero, so a type 8 effect may drift left, drift right or fall
            // straight down.
            this.currentOffset = (byte)Log.randomRange(-this.randomMin, this.randomMin);
            this.stepOffset = (byte)(this.randomMax + Log.randomRange(1, 5));
            if (!firstTime) {
                this.body.setPosition(Log.randomUpTo(this.baseX), 0);
            } else {
                this.body.setPosition(Log.randomUpTo(this.baseX), Log.randomUpTo(this.maxY));
            }
        } else if (this.type == 7) {
            // Type 7 never sets currentOffset, so it stays 0 and the effect falls straight down.
            this.stepOffset = (byte)(this.randomMax + Log.randomRange(1, 15));
            if (!firstTime) {
                this.body.setPosition(Log.randomUpTo(this.baseX), 0);
            } else {
                this.body.setPosition(Log.randomUpTo(this.baseX), Log.randomUpTo(this.maxY));
            }
        } else if (this.type == 5) {
            this.currentOffset = (byte)Log.randomRange(1, this.randomMin);
            this.stepOffset = (byte)(this.randomMax + Log.randomRange(1, 3));
            if (!firstTime) {
                this.body.setPosition(Log.randomUpTo(this.baseX), 0);
            } else {
                this.body.setPosition(Log.randomUpTo(this.baseX), Log.randomUpTo(this.maxY));
            }
        }
    }

    @Override
    public int getLeft() {
        // Type 1 bounds span width on each side of body.x instead of the body's own bounds; getTop
        // and getBottom do the same vertically for type 4.
        if (this.type == 1) {
            return this.body.x - this.width;
        }
        return this.body.getLeft();
    }

    @Override
    public int getTop() {
        if (this.type == 4) {
            return this.body.y - this.height;
        }
        return this.body.getTop();
    }

    @Override
    public int getRight() {
        if (this.type == 1) {
            return this.body.x + this.width;
        }
        return this.body.getRight();
    }

    @Override
    public int getBottom() {
        if (this.type == 4) {
            return this.body.y + this.height;
        }
        return this.body.getBottom();
    }

    /**
     * Runs once per tick. It advances the animation, then shifts the body while its right edge is
     * at or past 0 and its top is at or above maxY. Otherwise it places the body again through
     * initMotion(false) and does not shift on that tick. The test uses the body's own bounds, not
     * the overridden ones.
     */
    public void move() {
        this.body.advance();
        if (this.body.getRight() >= 0 && this.body.getTop() <= this.maxY) {
            AnimatedEffect body = this.body;
            body.x -= this.currentOffset;
            body = this.body;
            body.y += this.stepOffset;
            return;
        }
        this.initMotion(false);
    }

    @Override
    public void drawContent(final Graphics g) {
        final int tx = g.translateX;
        final int ty = g.translateY;
        // The clip applies only when setClip gave a nonzero width or height.
        if (this.clipW != 0 || this.clipH != 0) {
            g.setClip(this.clipX, this.clipY, this.clipW, this.clipH);
        }
        this.body.drawAt(g, 0, 0);
        if (this.clipW != 0 || this.clipH != 0) {
            // Cancels the current translation so the full-screen clip is set in screen space, then
            // restores tx, ty for later drawing.
            g.translate(-g.translateX, -g.translateY);
            g.translate(0, 0);
            g.setClip(0, 0, GameData.getInstance().screenWidth, GameData.getInstance().screenHeight);
            g.translate(tx, ty);
        }
    }

    @Override
    public void drawOverlay(final Graphics g) {
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public int getRank() {
        return this.body.getTemplate().rank;
    }
}
