package com.tordanor.narutoninjasaga.ui;

/**
 * Keys that reached one sprite (Sprite.input): the characters typed, in order, and the key pressed
 * since the last frame, plus which direction keys are held. The game's key space (InputHandler) uses -1..-4
 * for the bound up, down, left and right keys and -5 for fire; they are kept in keyStates under
 * the keypad digits 2, 8, 4, 6 and 5.
 */
public final class InputState {
    /**
     * Integer.MIN_VALUE can never be a char, since pollChar widens chars to 0..65535, nor one of
     * the negative key codes, so it marks "nothing".
     */
    private static final int NONE = Integer.MIN_VALUE;

    public boolean[] keyStates = new boolean[10];
    /** Last key pressed this frame, Integer.MIN_VALUE when none. */
    public int keyCode = NONE;
    /** Characters typed and not taken yet; a field takes them one by one (pollChar, clearInput). */
    private final StringBuilder pendingChars = new StringBuilder();
    /** Set when a character was taken this frame: the rest wait for the next frame. */
    private boolean taken;
    public boolean touchDown;

    /** Input of the stage that has the focus now (the top stage of the current scene). */
    public static InputState getInstance() {
        com.tordanor.narutoninjasaga.game.GameClient scene = com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox;
        // With no scene, every call returns a new InputState, so anything written to it is lost.
        return scene != null && scene.currentScene != null ? scene.currentScene.input : new InputState();
    }

    public final void onChar(char c) {
        this.pendingChars.append(c);
    }

    public final void onKeyPressed(int code) {
        // The marker for "no key" is never stored as a pressed key.
        if (code == NONE) {
            return;
        }
        this.keyCode = code;
        // Only the bound direction keys and fire are tracked as held; other keys only set keyCode.
        int state = stateOf(code);
        if (state >= 0) {
            this.keyStates[state] = true;
        }
    }

    public final void onKeyReleased(int code) {
        int state = stateOf(code);
        if (state >= 0) {
            this.keyStates[state] = false;
        }
    }

    /** Feeds a key as if it had been pressed (used by the on-screen keyboard). */
    public final void sendKey(int code) {
        // keyStates is left alone, so a sent key never counts as held.
        this.keyCode = code;
    }

    /** The first character typed and not taken yet, or Integer.MIN_VALUE. */
    public final int pollChar() {
        // This only looks at the character; clearInput is what takes it.
        return this.pendingChars.length() > 0 ? this.pendingChars.charAt(0) : NONE;
    }

    /** Takes the pending character and forgets the key; held direction keys stay held. */
    public final void clearInput() {
        if (this.pendingChars.length() > 0) {
            this.pendingChars.deleteCharAt(0);
            // Marking the take keeps the remaining characters past update for the next frame.
            this.taken = true;
        }
        this.keyCode = NONE;
    }

    /**
     * Runs at the end of each frame: the key is dropped, and so are the characters when nobody
     * took one this frame.
     */
    public final void update() {
        // A field that polls no character this frame loses everything typed during it.
        if (!this.taken) {
            this.pendingChars.setLength(0);
        }
        this.taken = false;
        this.keyCode = NONE;
    }

    public final void reset() {
        // Emptied first, so clearInput below only drops the key and never marks a character as
        // taken.
        this.pendingChars.setLength(0);
        clearInput();
        this.touchDown = false;
        for (int i = 0; i < this.keyStates.length; i++) {
            this.keyStates[i] = false;
        }
    }

    /**
     * Returns -1 for every key that keyStates does not track.
     */
    private static int stateOf(int code) {
        switch (code) {
            case -1:
                return 2;
            case -2:
                return 8;
            case -3:
                return 4;
            case -4:
                return 6;
            case -5:
                return 5;
            default:
                return -1;
        }
    }
}
