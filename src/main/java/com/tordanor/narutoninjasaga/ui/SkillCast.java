package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Skill;

/**
 * A skill being cast by a character: while it lasts the caster stays in its casting state
 * (GameData(ui).update calls update each frame). The skill's animation follows the target, or
 * the caster for skills without one. When castTime updates have passed the cast is over and the
 * caster goes back to idle.
 */
public final class SkillCast {
    public final Skill skill;
    public final GameData caster;
    public final MapEntity target;
    private final SkillEffect effect;
    private final int duration;
    private int ticks;

    public SkillCast(Skill skill, GameData caster, MapEntity target) {
        this.skill = skill;
        this.caster = caster;
        this.target = target;
        int effectId = skill.getTemplate().effectId;
        MapEntity at = target != null ? target : caster;
        // The animation starts at the target, or at the caster when there is no target.
        this.effect = effectId >= 0 ? new SkillEffect(effectId, at.x, at.y, 1) : null;
        // A cast time of 0 or less still lasts one update.
        this.duration = Math.max(1, skill.getTemplate().castTime);
        // The cooldown starts when the cast begins, not when it ends.
        skill.startCooldown();
    }

    public final boolean isFinished() {
        return this.ticks >= this.duration;
    }

    public final void update() {
        this.ticks++;
        if (this.effect != null) {
            this.effect.followTarget(this.target != null ? this.target : this.caster);
        }
        // Cleared only while this cast is still the caster's active skill, so a newer cast is not
        // reset when an older one ends.
        if (isFinished() && this.caster.activeSkill == this) {
            this.caster.activeSkill = null;
            this.caster.resetAction();
        }
    }
}
