package com.tordanor.narutoninjasaga.ui;

/**
 * Hand control of the player on the game screen: moved is set when the player walks by hand, and
 * auto-play runs only while it is clear.
 */
public final class Controller {
    /**
     * Set by walking by hand; auto-play stays off until it is cleared.
     */
    public boolean moved;
}
