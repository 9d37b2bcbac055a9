/*
 * Plays a sprite animation at a map point, taking its frame list from GameData's effect templates
 * by spriteId. A caller steps it with advance, which moves to the next frame and uses up one
 * repetition each time the frames wrap. Drawing goes through drawContent, paint, paintAt or
 * drawAt, and all of them end in drawAt. Drawing records the rendered size in width and height,
 * and the centered bounds methods read that size. The effect stops drawing once remaining reaches
 * zero, which isExpired reports.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.EffectTemplate;
import com.tordanor.narutoninjasaga.game.FlagManager;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Renderer;

public final class AnimatedEffect extends MapEntity {
    public boolean mirrored;
    /**
     * Repetitions left, where zero means expired; advance never lowers a negative count, so such
     * an effect never expires.
     */
    private byte remaining = -1;
    public short spriteId;
    public byte tint;
    /**
     * Starts at -1 so the first advance shows frame 0; drawAt skips drawing while it is still -1.
     */
    private byte frame = -1;
    /**
     * Spin used only for the special rotating sprite in drawAt; advance cycles it through 0, 30
     * and 60, because 90 resets it to 0.
     */
    private byte angle = 0;

    public final boolean isExpired() {
        return this.remaining == 0;
    }

    public final EffectTemplate getTemplate() {
        // Returns null when no templates are loaded or spriteId is past the array end; advance and
        // drawAt treat null as nothing to do.
        if (GameData.getInstance().effectTemplates != null && this.spriteId < GameData.getInstance().effectTemplates.length) {
            return GameData.getInstance().effectTemplates[this.spriteId];
        }
        return null;
    }

    public AnimatedEffect(int spriteId2, int x, int y) {
        this.remaining = 1;
        this.spriteId = (short) spriteId2;
        setPosition(x, y);
    }

    /**
     * The lifetime is cast to byte and counts full frame cycles, so values above 127 wrap, and a
     * lifetime of 0 is expired from the start.
     */
    public AnimatedEffect(int spriteId2, int x, int y, int lifetime) {
        this.remaining = (byte) lifetime;
        this.spriteId = (short) spriteId2;
        setPosition(x, y);
    }

    @Override
    public final int getLeft() {
        // Bounds are centered on x,y: with x 100 and width 41, integer halving gives left 80 and
        // right 120.
        return this.x - (this.width / 2);
    }

    @Override
    public final int getRight() {
        return this.x + (this.width / 2);
    }

    @Override
    public final int getTop() {
        return this.y - (this.height / 2);
    }

    @Override
    public final int getBottom() {
        return this.y + (this.height / 2);
    }

    public final void advance() {
        this.angle = (byte) (this.angle + 30);
        if (this.angle >= 90) {
            this.angle = 0;
        }
        byte b = (byte) (this.frame + 1);
        this.frame = b;
        // one full pass through the frames uses up one repetition
        if (getTemplate() != null && this.frame >= getTemplate().frames.length) {
            this.frame = 0;
            if (this.remaining > 0) {
                this.remaining = (byte) (this.remaining - 1);
            }
        }
    }

    @Override
    public final void drawContent(Graphics graphics) {
        drawAt(graphics, 0, 0);
    }

    /** drawAt under the names the marker's users call. */
    public final void paint(Graphics graphics, int xOffset, int yOffset) {
        drawAt(graphics, xOffset, yOffset);
    }

    public final void paintAt(Graphics graphics, int xOffset, int yOffset) {
        drawAt(graphics, xOffset, yOffset);
    }

    public final void paint(Graphics graphics) {
        drawAt(graphics, 0, 0);
    }

    public final void drawAt(Graphics graphics, int xOffset, int yOffset) {
        short[] size;
        try {
            // Draws only when all of these hold: flag 11 is off or this is the combat state's
            // sprite, the effect has not expired, and the current frame index lies inside the
            // template's frames.
            if ((!FlagManager.getInstance().getFlag(11) || this.spriteId == GameManager.getInstance().combatState.spriteId) && !isExpired() && getTemplate() != null && this.frame >= 0 && this.frame < getTemplate().frames.length) {
                if (this.tint > 0) {
                    switch (this.tint) {
                        case 1:
                            graphics.setTint(-2303742);
                            break;
                        case 2:
                            graphics.setTint(-16663468);
                            break;
                        case 3:
                            graphics.setTint(-16744706);
                            break;
                        case 4:
                            graphics.setTint(-2031616);
                            break;
                        case 5:
                            graphics.setTint(-9942667);
                            break;
                        default:
                            break;
                    }
                }
                // Sprite 5672 ignores the frame's own rotation and spins by the angle that advance
                // keeps; rotating is set only around that one call.
                if (getTemplate().frames[this.frame].spriteId == 5672) {
                    graphics.rotating = true;
                    size = Renderer.drawRotated(graphics, getTemplate().frames[this.frame].spriteId, this.angle, xOffset + this.x + getTemplate().frames[this.frame].offsetX, yOffset + this.y + getTemplate().frames[this.frame].offsetY, 3);
                    graphics.rotating = false;
                } else if (this.mirrored) {
                    // Mirroring negates the frame's x offset and converts its rotation with
                    // toMirroredAngle instead of toAngle.
                    size = Renderer.drawRotated(graphics, getTemplate().frames[this.frame].spriteId, Log.toMirroredAngle(getTemplate().frames[this.frame].rotation), xOffset + this.x - getTemplate().frames[this.frame].offsetX, yOffset + this.y + getTemplate().frames[this.frame].offsetY, 3);
                } else {
                    size = Renderer.drawRotated(graphics, getTemplate().frames[this.frame].spriteId, Log.toAngle(getTemplate().frames[this.frame].rotation), xOffset + this.x + getTemplate().frames[this.frame].offsetX, yOffset + this.y + getTemplate().frames[this.frame].offsetY, 3);
                }
                // The drawn size feeds getLeft, getRight, getTop and getBottom, so the bounds
                // always reflect the last drawn frame.
                this.width = size[0];
                this.height = size[1];
                // The tint is cleared only when one was set, matching the switch above.
                if (this.tint > 0) {
                    graphics.clearTint();
                }
            }
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    @Override
    public final String getSubtitle() {
        return null;
    }

    @Override
    public final String getTitle() {
        return null;
    }

    @Override
    public final String getDescription() {
        return null;
    }

    @Override
    public final void drawOverlay(Graphics graphics) {
    }

    @Override
    public final int getRank() {
        // Rank comes from the template, so this needs a template that getTemplate can find.
        return getTemplate().rank;
    }
}
