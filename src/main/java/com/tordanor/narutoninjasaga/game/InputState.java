package com.tordanor.narutoninjasaga.game;

/**
 * Key state of the game keys, indexed by key number: 0-9 the digit keys (2 up, 4 left, 5 fire,
 * 6 right, 8 down), 10 '*', 11 '#', 12 left soft key, 13 right soft key, 14 clear, 15-19 item
 * slots, 20 next target. pressed[k] is set by a press and stays set until the press is consumed
 * or cleared; justPressed[k] is true while the key is held.
 */
public final class InputState {
    /**
     * One more than the largest key number, 20; a new key number above 20 needs this raised.
     */
    public static final int KEY_COUNT = 21;

    public static boolean[] pressed = new boolean[KEY_COUNT];
    public static boolean[] justPressed = new boolean[KEY_COUNT];

    private InputState() {
    }

    /** Records a key going down, given its game key code (see keyIndex). */
    public static void keyDown(int code) {
        int k = keyIndex(code);
        if (k >= 0) {
            pressed[k] = true;
            justPressed[k] = true;
        }
    }

    /** Records a key going up. */
    public static void keyUp(int code) {
        int k = keyIndex(code);
        if (k >= 0) {
            // Only the held flag drops. pressed stays set, so a press that ends before the next
            // frame is still seen.
            justPressed[k] = false;
        }
    }

    /**
     * The key number of a game key code: '0'-'9' give 0-9, '*' 10, '#' 11, -1..-4 (up, down,
     * left, right) 2, 8, 4, 6, -5 fire 5, -6 and -7 the soft keys 12 and 13, -8 clear 14, and the
     * bindable codes 15-20 themselves; -1 for any other code.
     */
    private static int keyIndex(int code) {
        if (code >= '0' && code <= '9') {
            return code - '0';
        }
        switch (code) {
            case '*':
                return 10;
            case '#':
                return 11;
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
            case -6:
                return 12;
            case -7:
                return 13;
            case -8:
                return 14;
            default:
                // Codes 15 to 20 are their own key numbers, so KEY_COUNT must stay above 20.
                return code >= 15 && code <= 20 ? code : -1;
        }
    }

    /** Forgets every press and held key. */
    public static void reset() {
        for (int i = 0; i < KEY_COUNT; i++) {
            pressed[i] = false;
            justPressed[i] = false;
        }
    }

    /** Marks the presses as handled. */
    public static void clearPressed() {
        for (int i = 0; i < KEY_COUNT; i++) {
            // justPressed is left alone, so a key still held stays held.
            pressed[i] = false;
        }
    }
}
