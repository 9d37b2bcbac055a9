package com.tordanor.narutoninjasaga.game;

/**
 * Another name for the app state (GameData): kept because lines of GameManager reach the app state
 * as GameScreen.getInstance().
 */
public final class GameScreen {
    private GameScreen() {
    }

    /**
     * Returns the one GameData instance, so both names reach the same state.
     */
    public static GameData getInstance() {
        return GameData.getInstance();
    }
}
