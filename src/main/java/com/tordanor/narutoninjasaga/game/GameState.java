package com.tordanor.narutoninjasaga.game;

/**
 * The shared state of a timed server exchange: stateTimer counts the frames still left for the
 * reply after a status request (2101); reset() starts a fresh state.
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
        state = new GameState();
    }
}
