package com.tordanor.narutoninjasaga.game;

/**
 * Row of GameData.skills, the maps a quick warp can go to: the map id and whether the server
 * allows the warp now.
 */
public final class MapNode {
    public int id;
    public boolean usable;

    /**
     * Returns the usable field as the server set it.
     */
    public final boolean isUsable() {
        return this.usable;
    }
}
