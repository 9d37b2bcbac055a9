package com.tordanor.narutoninjasaga.game;

/**
 * Another name for the app state (GameData): kept because lines of GameManager reach the app state
 * as GameTemplates.getInstance().
 */
public final class GameTemplates {
    private GameTemplates() {
    }

    public static GameData getInstance() {
        return GameData.getInstance();
    }
}
