package com.tordanor.narutoninjasaga.game;

/**
 * What the client knows about a map: its id, its name shown in the HUD corner, its type (zone
 * rules such as PvP and battle maps depend on it), and two travel rules. GameManager returns the
 * entry of the current map.
 */
public final class PlayerInfo {
    public int mapId;
    public String name = "";
    public int mapType;
    public int templateId;
    // Travel requests to a restricted map are redirected to the start point 45.
    public boolean restricted;
    // Travel requests to a guarded map are redirected to the start point 101.
    public boolean guarded;

    /**
     * This returns the restricted flag, the same as isRestricted.
     */
    public final boolean isActive() {
        return this.restricted;
    }

    /**
     * This returns the guarded flag, the same as isGuarded.
     */
    public final boolean hasPendingRequest() {
        return this.guarded;
    }

    /** Other names of isActive and hasPendingRequest. */
    public final boolean isRestricted() {
        return this.restricted;
    }

    public final boolean isGuarded() {
        return this.guarded;
    }
}
