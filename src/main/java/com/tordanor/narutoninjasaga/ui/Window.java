package com.tordanor.narutoninjasaga.ui;

/** Shared window state: whether the title screen shows its start hint line. */
public final class Window {
    /**
     * Static: one flag for the whole program, false until set.
     */
    public static boolean hintVisible;
}
