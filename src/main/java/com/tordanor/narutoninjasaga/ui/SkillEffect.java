/*
 * Plays a skill's visual effect by spawning AnimatedEffect particles from the EffectTemplate at
 * effectTemplates[skillId]. Each part of that template gives an effect id, an offset from the
 * anchor and the frame at which its particle starts, and length grows to cover every part. layer
 * counts passes: -1 repeats forever, a positive value drops by one at the end of each pass, and 0
 * marks the effect finished. advance hands new particles to GameManager.effects2, update animates
 * them at a fixed spot, and followTarget carries them with an entity and submits them as sprites.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.EffectTemplate;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import java.util.Vector;

public final class SkillEffect extends MapEntity {
    public short skillId;
    /**
     * Particles this effect is animating; advance empties it after handing the new ones over.
     */
    private Vector particles;
    /**
     * followTarget refreshes the tint and mirroring of these and drops expired ones; reset clears
     * it.
     */
    private Vector pending;
    /**
     * Frames in one pass: the largest part index plus that part's frame count seen so far, so it
     * stays 0 until the first tick.
     */
    private int length;
    /**
     * Mirrors part offsets horizontally, using x - offsetX instead of x + offsetX.
     */
    public boolean flipped;
    public byte layer;
    /**
     * Ticks left in a random pause of skills 273-275; while positive the frame stands still and
     * drawContent draws nothing.
     */
    private int delay;
    /**
     * Frame within the pass; it starts at -1 so the first increment yields 0.
     */
    public byte frame;
    /** The effect's template id (the same as skillId). */
    public short effectId;
    /** Frames left in the current pass, counted at each tick of followTarget and update. */
    public int ticks;

    /**
     * Looked up on every call, so a template must exist at index skillId.
     */
    private EffectTemplate currentFrames(){
        return com.tordanor.narutoninjasaga.game.GameData.getInstance().effectTemplates[this.skillId];
    }

    /**
     * Layer 1 means a single pass, after which isFinished turns true.
     */
    public SkillEffect(int skillId, int x, int y) {
        this.layer = -1;
        this.frame = -1;
        this.particles = new Vector();
        this.pending = new Vector();
        this.length = 0;
        this.init(skillId, x, y, 1);
    }

    public SkillEffect(int skillId, int x, int y, int layer) {
        this.layer = -1;
        this.frame = -1;
        this.particles = new Vector();
        this.pending = new Vector();
        this.length = 0;
        this.init(skillId, x, y, layer);
    }

    private void init(int skillId, int x, int y, int layer) {
        this.layer = (byte) layer;
        this.skillId = (short) skillId;
        this.effectId = this.skillId;
        this.setPosition(x, y);
    }

    /**
     * The bounds are centred on x, y.
     */
    @Override
    public final int getLeft() {
        return this.x - this.width / 2;
    }

    @Override
    public final int getRight() {
        return this.x + this.width / 2;
    }

    @Override
    public final int getTop() {
        return this.y - this.height / 2;
    }

    @Override
    public final int getBottom() {
        return this.y + this.height / 2;
    }

    public final void advance() {
        // Skills 273-275 occasionally pause for a random number of ticks
        if (this.skillId >= 273 && this.skillId <= 275 && com.tordanor.narutoninjasaga.game.GameData.getInstance().tick % 20 == 0 && this.delay == 0 && Log.randomBoolean()) {
            this.delay = Log.randomRange(10, 100);
        }
        if (this.delay > 0) {
            --this.delay;
        } else {
            ++this.frame;
            // At the end of a pass the frame wraps to 0 and one remaining pass is used up.
            if (this.length > 0 && this.frame >= this.length) {
                this.frame = 0;
                if (this.layer > 0) {
                    --this.layer;
                }
            }
            // A particle is built for every part on each tick but kept only when the frame equals
            // that part's start frame; building it also measures length. Example: parts of 10 and
            // 6 frames give length max(0 + 10, 1 + 6) = 10.
            for (int i = 0; i < currentFrames().parts.length; ++i) {
                AnimatedEffect particle;
                if (this.flipped) {
                    particle = new AnimatedEffect(currentFrames().parts[i].effectId, this.x - currentFrames().parts[i].offsetX, this.y + currentFrames().parts[i].offsetY);
                } else {
                    particle = new AnimatedEffect(currentFrames().parts[i].effectId, this.x + currentFrames().parts[i].offsetX, this.y + currentFrames().parts[i].offsetY);
                }
                particle.mirrored = this.flipped;
                if (this.frame == currentFrames().parts[i].startFrame) {
                    this.particles.addElement(particle);
                }
                if (i + particle.getTemplate().frames.length > this.length) {
                    this.length = i + particle.getTemplate().frames.length;
                }
                // A tintLevel above 2 is passed to the particle reduced by 2.
                if (currentFrames().tintLevel > 2) {
                    particle.tint = (byte) (currentFrames().tintLevel - 2);
                }
            }
            // New particles go to GameManager.effects2 unless the effect has finished, and either
            // way this effect keeps none of them.
            if (this.layer != 0) {
                GameManager.getInstance().effects2.addAll(this.particles);
            }
            this.particles.clear();
        }
    }

    public final void update() {
        // Only an endlessly repeating effect (layer -1) wraps here; others run past length and are
        // reset at the end of the method.
        ++this.frame;
        if (this.length > 0 && this.layer == -1 && this.frame >= this.length) {
            this.frame = 0;
        }
        for (int i = 0; i < currentFrames().parts.length; ++i) {
            AnimatedEffect particle;
            if (this.flipped) {
                particle = new AnimatedEffect(currentFrames().parts[i].effectId, this.x - currentFrames().parts[i].offsetX, this.y + currentFrames().parts[i].offsetY);
            } else {
                particle = new AnimatedEffect(currentFrames().parts[i].effectId, this.x + currentFrames().parts[i].offsetX, this.y + currentFrames().parts[i].offsetY);
            }
            particle.mirrored = this.flipped;
            if (this.frame == currentFrames().parts[i].startFrame) {
                this.particles.addElement(particle);
            }
            if (i + particle.getTemplate().frames.length > this.length) {
                this.length = i + particle.getTemplate().frames.length;
            }
        }
        // Iterates backwards so removing an expired particle does not skip the next one.
        for (int i = this.particles.size() - 1; i >= 0; --i) {
            AnimatedEffect p = (AnimatedEffect) this.particles.elementAt(i);
            p.advance();
            if (p.isExpired()) {
                this.particles.removeElement(p);
            }
        }
        // Ending a pass sets frame to -1 so the next tick starts at 0, and uses up one pass.
        if (this.frame >= this.length) {
            this.frame = -1;
            if (this.layer > 0) {
                --this.layer;
            }
        }
        // Example: length 10 at frame 3 leaves 7.
        this.ticks = this.length - this.frame;
    }

    /**
     * Restarts the pass and drops all particles, keeping layer and length.
     */
    public final void reset() {
        this.frame = -1;
        this.particles.clear();
        this.pending.clear();
    }

    /**
     * Anchors the effect on target each tick: it computes an anchor point, shifts existing
     * particles by the anchor's movement, spawns due parts and submits the particles as sprites.
     */
    public final void followTarget(MapEntity target) {
        short tx = target.x;
        short ty = target.y;
        // Skills 112 and 113 sit above the target's head, 10 pixels higher for a monster whose
        // template has a non-empty description.
        if (this.skillId == 112 || this.skillId == 113) {
            ty -= target.height + 14;
            if (target instanceof Monster && ((Monster) target).getTemplate().description.length() > 0) {
                ty -= 10;
            }
        }
        // Skill 109 sits at the top of the target.
        if (this.skillId == 109) {
            ty -= target.height;
        }
        // Skill 170 sits 17 pixels up on a GameData target and half the target's height up
        // otherwise.
        if (this.skillId == 170) {
            if (target instanceof GameData) {
                ty -= 17;
            } else {
                ty -= target.height / 2;
            }
        }
        // Skill 98 shifts by 4 or 12 pixels according to target.state when target.mode is 2;
        // states outside 0-3 leave it in place.
        if (this.skillId == 98 && target.mode == 2) {
            switch (target.state) {
                case 0: {
                    ty += 4;
                    break;
                }
                case 1: {
                    ty -= 12;
                    break;
                }
                case 2: {
                    tx += 12;
                    break;
                }
                case 3: {
                    tx -= 12;
                    break;
                }
            }
        }
        // Movement since the last tick, applied below to particles already spawned so they travel
        // with the target.
        int xDelta = tx - this.x;
        int yDelta = ty - this.y;
        // Skills 72, 112, 113, 182, 133 and 134 keep their facing; every other skill mirrors
        // whenever target.isState2() is true.
        if (this.skillId != 72) {
            int absolute = this.skillId;
            if (!(absolute == 112 | absolute == 113 | absolute == 182 | absolute == 133 | absolute == 134)) {
                this.flipped = target.isState2();
            }
        }
        this.x = tx;
        this.y = ty;
        ++this.frame;
        if (this.length > 0 && this.layer == -1 && this.frame >= this.length) {
            this.frame = 0;
        }
        // Existing particles are moved and advanced before new ones are spawned, so a new particle
        // first advances on the next tick.
        for (int i = this.particles.size() - 1; i >= 0; --i) {
            AnimatedEffect p = (AnimatedEffect) this.particles.elementAt(i);
            p.x += xDelta;
            p.y += yDelta;
            p.advance();
            if (p.isExpired()) {
                this.particles.removeElement(p);
            }
        }
        for (int i = 0; i < currentFrames().parts.length; ++i) {
            AnimatedEffect particle;
            if (this.flipped) {
                particle = new AnimatedEffect(currentFrames().parts[i].effectId, this.x - currentFrames().parts[i].offsetX, this.y + currentFrames().parts[i].offsetY);
            } else {
                particle = new AnimatedEffect(currentFrames().parts[i].effectId, this.x + currentFrames().parts[i].offsetX, this.y + currentFrames().parts[i].offsetY);
            }
            particle.mirrored = this.flipped;
            if (currentFrames().tintLevel > 2) {
                particle.tint = (byte) (currentFrames().tintLevel - 2);
            }
            if (this.frame == currentFrames().parts[i].startFrame) {
                this.particles.addElement(particle);
            }
            if (i + particle.getTemplate().frames.length > this.length) {
                this.length = i + particle.getTemplate().frames.length;
            }
        }
        for (int i = this.pending.size() - 1; i >= 0; --i) {
            AnimatedEffect particle;
            particle = (AnimatedEffect) this.pending.elementAt(i);
            if (currentFrames().tintLevel > 2) {
                particle.tint = (byte) (currentFrames().tintLevel - 2);
            }
            particle.mirrored = this.flipped;
            if (particle.isExpired()) {
                this.pending.remove(particle);
            }
        }
        // Particles are submitted as sprites on every tick they live, except while target.isBusy()
        // is true.
        for (int i = this.particles.size() - 1; i >= 0; --i) {
            final AnimatedEffect particle = (AnimatedEffect) this.particles.elementAt(i);
            if (currentFrames().tintLevel > 2) {
                particle.tint = (byte) (currentFrames().tintLevel - 2);
            }
            if (!target.isBusy()) {
                GameManager.getInstance().addSprite((MapEntity) this.particles.elementAt(i));
            }
        }
        if (this.frame >= this.length) {
            this.frame = -1;
            if (this.layer > 0) {
                --this.layer;
            }
        }
        this.ticks = this.length - this.frame;
    }

    /**
     * True only when layer is 0, so an effect created with layer -1 never finishes.
     */
    public final boolean isFinished() {
        if (this.layer == 0) {
            return true;
        }
        return false;
    }

    @Override
    public final void drawContent(final Graphics g) {
        if (this.isFinished()) {
            return;
        }
        // Nothing is drawn during a random pause.
        if (this.delay > 0) {
            return;
        }
        // Particles hold absolute map positions, so they are drawn without an offset.
        for (int i = 0; i < this.particles.size(); ++i) {
            ((AnimatedEffect) this.particles.elementAt(i)).drawAt(g, 0, 0);
        }
    }

    /** drawContent under the name the sprite holders use. */
    public final void draw(Graphics g) {
        drawContent(g);
    }

    /** Puts the effect on another entity (a buff's animation shown on a unit or player). */
    public final void applyTo(MapEntity target) {
        followTarget(target);
    }

    /** followTarget under the name the characters use for their timed effects. */
    public final void follow(MapEntity target) {
        followTarget(target);
    }

    /**
     * Works like drawContent but shifts every particle by drawX, drawY, and it also draws during a
     * pause.
     */
    public final void paintAt(final Graphics g, final int drawX, final int drawY) {
        if (this.isFinished()) {
            return;
        }
        for (int i = 0; i < this.particles.size(); ++i) {
            ((AnimatedEffect) this.particles.elementAt(i)).drawAt(g, drawX, drawY);
        }
    }

    @Override
    public final String getTitle() {
        return null;
    }

    @Override
    public final String getSubtitle() {
        return null;
    }

    @Override
    public final String getDescription() {
        return null;
    }

    @Override
    public final void drawOverlay(Graphics g) {
    }

    @Override
    public final int getRank() {
        return 2;
    }
}
