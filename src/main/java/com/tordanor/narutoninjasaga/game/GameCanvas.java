package com.tordanor.narutoninjasaga.game;

import java.util.Vector;

/**
 * Another name for the app state (GameData): kept because lines of GameManager reach the app state
 * as GameCanvas.getInstance() and its route list as GameCanvas.getMapLinks().
 */
public final class GameCanvas {
    private GameCanvas() {
    }

    /**
     * The same instance as GameData.getInstance(); this class holds nothing itself.
     */
    public static GameData getInstance() {
        return GameData.getInstance();
    }

    /** A copy of the route segments between maps, for one path search (GameData.getMapLinks). */
    public static Vector getMapLinks() {
        return GameData.getMapLinks();
    }
}
