package com.tordanor.narutoninjasaga.game;

/**
 * A row of the buff table (GameData.buffTemplates). Buffs of one group replace each other;
 * effectType says what a buff does to its holder (0 none, 1 stun, 2 slow, 3 poison, ...), and
 * effectId is the animation drawn on the holder, -1 for none. iconId is the status icon.
 */
public final class BuffTemplate {
    public int id;
    public String name = "";
    /**
     * Rows the table never lists keep group 0 and effect type 0.
     */
    public int group;
    public int effectType;
    public int effectId = -1;
    public int iconId = -1;
}
