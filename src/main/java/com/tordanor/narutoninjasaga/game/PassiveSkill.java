package com.tordanor.narutoninjasaga.game;

/**
 * A passive skill: the templates are shared, so a learned passive is a copy of its template with
 * the player's level set on it.
 */
public final class PassiveSkill {
    public byte id;
    public String name;
    public byte level;
    public String description;
    public short value;

    /**
     * A shallow copy. Changing the copy's level leaves the shared template untouched, and the
     * strings are shared as they are.
     */
    public final PassiveSkill copy() {
        PassiveSkill skill = new PassiveSkill();
        skill.id = this.id;
        skill.name = this.name;
        skill.level = this.level;
        skill.description = this.description;
        skill.value = this.value;
        return skill;
    }

    public final void setLevel(byte level) {
        this.level = level;
    }
}
