package com.tordanor.narutoninjasaga.game;

/**
 * One row of the item table (GameData.itemTemplates, indexed by item id): what every item with
 * that id shares. type is the kind of item; for equipment it is also the equipment slot the item
 * goes to (0..9 the main slots, GameText.equipSlotNames; 10..19 the extra slots). level is the
 * level needed to use it, gender 2 means either gender, classId 0 any class.
 */
public final class ItemTemplate {
    public short id;
    public String name = "";
    public String description = "";
    public int type;
    public int level;
    public int classId;
    /**
     * 2 means either gender, so a template built without gender data fits both.
     */
    public int gender = 2;
    public int element;
    public int requiredPower;
    // Picture drawn in bag cells, and the two layers drawn on a character wearing it.
    public int iconId;
    public int spriteId;
    public int effectId;
    public boolean stackable;
    // Largest stack (0 means no limit besides the int range).
    public int maxCount;
    public int category;
    public int tier;
    // Sort priority in item lists; higher first.
    public int rank;
    public boolean autoPickup;
    // Sell prices; an item sells for gold when goldPrice is positive, otherwise for silver.
    public int goldPrice;
    public int silverPrice;
    // Upgrade level an item of this id can reach.
    public int maxUpgrade = 19;
    public int cooldown;

    public ItemTemplate() {
    }

    // The same values as type and level, under the names the packet handlers read; set them with
    // setType and setLevel so they stay equal.
    public int slotType;
    public int slot;
    public int index;
    public int defaultSlot;
    public int requiredLevel;

    public ItemTemplate(int id, String name, int type) {
        // Cast to short: ids above 32767 wrap to negative values.
        this.id = (short) id;
        this.name = name;
        setType(type);
    }

    public final void setType(int type) {
        this.type = type;
        this.slotType = type;
        this.slot = type;
        this.index = type;
        // All the aliases get the same value; writing type directly leaves them with the old one.
        this.defaultSlot = type;
    }

    public final void setLevel(int level) {
        this.level = level;
        // Writing level directly leaves requiredLevel with the old value.
        this.requiredLevel = level;
    }
}
