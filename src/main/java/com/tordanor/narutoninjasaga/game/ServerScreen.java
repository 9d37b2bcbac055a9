package com.tordanor.narutoninjasaga.game;

/**
 * Base of the scenes that choose a server. The popup shown when the server ends the session goes
 * back from such a scene; from any other scene it puts current back to initial and opens the title.
 */
public abstract class ServerScreen extends GameClient {
    /** The server the server scenes work on, and the one chosen when the app started. */
    public static ItemInfo current;
    /**
     * Kept apart from current, which the session-end popup resets to this value outside the server
     * scenes.
     */
    public static ItemInfo initial;
}
