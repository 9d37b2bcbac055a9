package com.tordanor.narutoninjasaga.game;

/**
 * A row of the missile table (GameData.missileTemplates): how a thrown or flying projectile
 * looks and moves. frames are the picture ids of the body, one per animation step; trailFrames
 * hold, per trail piece, its picture ids by animation step. speed is in pixels per update, and a
 * trail piece is left every trailGap (+ tint) pixels. kind picks the flight path (4 homing,
 * 6 tinted by tint).
 */
public final class MissileTemplate {
    public int id;
    public int kind;
    /**
     * Defaults to 8 pixels per update when a row leaves it unset.
     */
    public int speed = 8;
    public int tint;
    /**
     * The arrays start empty, not null, so a row without pictures loops zero times.
     */
    public short[] frames = new short[0];
    public short[][] trailFrames = new short[0][];
    public int trailGap = 8;
    // The trail pieces, or the body, turn with the flight direction.
    public boolean spinTrail;
    public boolean spinBody;
}
