package com.tordanor.narutoninjasaga.ui;

/** Holder for the game screen's tracking state; the screen keeps one but nothing reads it yet. */
public final class Tracker {
}
