package com.tordanor.narutoninjasaga.ui;

/** An overlay drawn over the game screen; the screen keeps a slot for it but never fills it. */
public final class Overlay {
}
