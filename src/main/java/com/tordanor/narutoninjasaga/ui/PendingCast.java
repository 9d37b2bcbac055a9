package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Skill;
import com.tordanor.narutoninjasaga.game.SkillTemplate;

/**
 * A charged skill waiting to go off: the caster counts delay down each update and casts skill at
 * target when it reaches 0. Meanwhile effect, when the skill has a charge animation, is drawn on
 * the caster; a blocking one replaces the caster's body.
 */
public final class PendingCast {
    public final Skill skill;
    public final MapEntity target;
    public int delay;
    public Charge effect;

    public PendingCast(Skill skill, MapEntity target) {
        this.skill = skill;
        this.target = target;
        SkillTemplate t = skill.getTemplate();
        // A charge time of 0 or less still waits one update before the cast.
        this.delay = Math.max(1, t.chargeTime);
        // A negative effect id means no charge animation, and effect stays null.
        if (t.chargeEffectId >= 0) {
            this.effect = new Charge(t.chargeEffectId, t.chargeHidesBody);
        }
    }

    /** The charge animation. */
    public static final class Charge {
        private final SkillEffect animation;
        private final boolean blocking;

        Charge(int effectId, boolean blocking) {
            this.animation = new SkillEffect(effectId, 0, 0, -1);
            this.blocking = blocking;
        }

        public final void draw(Graphics g, int x, int y) {
            // The animation is placed at the caster's position on every draw, not at its creation
            // point.
            this.animation.paintAt(g, x, y);
        }

        public final void update() {
            this.animation.update();
        }

        /** The animation shows the whole caster, so the body is not drawn. */
        public final boolean isBlocking() {
            return this.blocking;
        }
    }
}
