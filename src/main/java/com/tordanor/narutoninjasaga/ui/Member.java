package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameData;

/** Member record. getBaseValue reads the value of its template from the global table. */
public final class Member {
    public String name;
    public byte kind;
    public byte templateIndex;
    public short damage;
    public short defense;
    public short speed;
    public short cooldown;
    public short range;
    public byte rarity;
    public int price;
    public int value;
    public boolean isStackable;
    public boolean isEquipped;

    public int getBaseValue() {
        // templateIndex must index an existing entry of the GameData templates table.
        return GameData.getInstance().templates[this.templateIndex].value;
    }

    /** The icon of the member's head (templateIndex indexes the head table). */
    public int getIcon() {
        return com.tordanor.narutoninjasaga.game.GameData.getInstance().heads[this.templateIndex].icon;
    }
}
