package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Skill;

/** Record linking a skill to an entity. Template id 36 gets a duration of 50 and 
 * an extra effect; every other template gets a duration of 20. */
public final class SpawnInfo {
    public Skill monster;
    public MapEntity owner;
    public AnimatedEffect shadow;
    public int duration;

    /**
     * monster must be non-null, since its templateId is read at once. shadow stays null for any
     * template other than 36.
     */
    public SpawnInfo(final Skill monster, final MapEntity owner) {
        this.monster = monster;
        this.owner = owner;
        if (monster.templateId == 36) {
            this.duration = 50;
            // Effect 390, placed 18 units above the origin.
            this.shadow = new AnimatedEffect(390, 0, -18);
        } else {
            this.duration = 20;
        }
    }
}
