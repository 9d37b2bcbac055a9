package com.tordanor.narutoninjasaga.game;

/**
 * Another name for the exit: stateTimer is GameData.exitTimer (the 50-frame log-out) and reset() is
 * GameApp.quit; the confirms 2101 and 2991 use those.
 */
public final class GameState {
    private static GameState state = new GameState();

    public int stateTimer;

    private GameState() {
    }

    public static GameState getState() {
        return state;
    }

    public static void reset() {
        // Replaces the instance, so a GameState obtained earlier from getState keeps its old
        // stateTimer.
        state = new GameState();
    }
}
