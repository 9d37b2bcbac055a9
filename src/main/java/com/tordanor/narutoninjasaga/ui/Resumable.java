package com.tordanor.narutoninjasaga.ui;

/**
 * Something told when the application comes back to the foreground (GameManager.listeners).
 */
public interface Resumable {
    /**
     * Called on each registered listener when the application returns.
     */
    void resume();
}
