package com.tordanor.narutoninjasaga.game;

/**
 * Picks the character sprite (an index of GameData.sprites) that shows a piece of equipment. The
 * server's sprite ids are the table indexes; an id the table does not hold falls back to sprite
 * 0, the bare body. The wearer's race, element, village, upgrade level and layer do not change
 * the pick.
 */
public final class SkillLookup {
    private SkillLookup() {
    }

    public static short getSpriteIndex(int equipId, byte race, byte element, byte village, int upgrade, int layer) {
        ImageFrame[] sprites = GameData.getInstance().sprites;
        // Zero, negative ids, ids past the table and empty entries all give sprite 0. The other
        // parameters are never read.
        if (equipId > 0 && equipId < sprites.length && sprites[equipId] != null) {
            return (short) equipId;
        }
        return 0;
    }
}
