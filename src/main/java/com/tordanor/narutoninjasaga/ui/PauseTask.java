package com.tordanor.narutoninjasaga.ui;

/**
 * Started on its own thread when a phone app is paused: keeps the game updating (without
 * drawing) while the view stays paused, so the connection and timers keep running.
 */
public final class PauseTask implements Runnable {
    private final GameView view;

    public PauseTask(GameView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // stepFrame sleeps until the next frame is due, so this runs at the normal frame rate.
        while (GameView.isPaused(view)) {
            GameView.stepFrame(view);
        }
    }
}
