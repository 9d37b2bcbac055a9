package com.tordanor.narutoninjasaga.ui;

/** An external game controller attached to the game screen; the screen keeps a slot for it but never fills it. */
public final class Controller {
}
