package com.tordanor.narutoninjasaga.game;

/**
 * Another name for the app state (GameData): kept because lines of GameManager reach the app state
 * as GameTables.getInstance().
 */
public final class GameTables {
    private GameTables() {
    }

    public static GameData getInstance() {
        return GameData.getInstance();
    }
}
