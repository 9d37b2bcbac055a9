package com.tordanor.narutoninjasaga.ui;

/**
 * Plain data holder with a position, its sprite parts and its collision shapes.
 */
public final class TileInfo {
    public short posX;
    public short posY;
    public MonsterSprite[] parts;
    public ShapeCollision collision;
}
