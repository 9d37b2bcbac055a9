package com.tordanor.narutoninjasaga.game;

/**
 * Another name for the app state (GameData): kept because lines of GameManager reach the app state
 * as GameConfig.getInstance().
 */
public final class GameConfig {
    private GameConfig() {
    }

    public static GameData getInstance() {
        return GameData.getInstance();
    }
}
