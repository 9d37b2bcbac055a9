package com.tordanor.narutoninjasaga.ui;

/** The on-screen control pad of the game screen; the screen keeps a slot for it but never fills it. */
public final class ControlPad {
}
