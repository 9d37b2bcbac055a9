package com.tordanor.narutoninjasaga.game;

/**
 * A row of the skill table (GameData.skillTemplates, indexed by skill id). type tells how the
 * skill is used (see Skill.isOffensive, Skill.isInstant); level is the level needed to learn it.
 * effectId is the animation played while it is cast, for castTime updates; a charged skill first
 * waits chargeTime updates showing chargeEffectId (-1: the caster's charging pose), which hides
 * the caster when chargeHidesBody is set.
 */
public final class SkillTemplate {
    public short id;
    public String name = "";
    public String description = "";
    public int type;
    public int level;
    public int category;
    public int iconId;
    // Item that teaches the skill, -1 for none.
    public int itemId = -1;
    public int sortOrder;
    public int range;
    public int cost;
    public int cooldownMs;
    public int effectId = -1;
    /**
     * Default lengths, in updates: 12 for the cast and 20 for the charge.
     */
    public int castTime = 12;
    public int chargeEffectId = -1;
    public int chargeTime = 20;
    public boolean chargeHidesBody;

    /** createSkill under the name the packet handlers use. */
    public final Skill copy() {
        return createSkill();
    }

    /** A new skill of this template, at level 1 with the template's range, cost and cooldown. */
    public final Skill createSkill() {
        Skill skill = new Skill();
        skill.templateId = this.id;
        // Narrowed to short, so values outside the short range wrap.
        skill.type = (short) this.type;
        // A new skill always starts at level 1, whatever the template's level, which is only the
        // learning requirement.
        skill.level = 1;
        // One range fills all three fields, since a template has no separate horizontal and
        // vertical range.
        skill.range = skill.rangeX = skill.rangeY = (short) this.range;
        skill.cost = (short) this.cost;
        skill.cooldownMs = this.cooldownMs;
        return skill;
    }
}
