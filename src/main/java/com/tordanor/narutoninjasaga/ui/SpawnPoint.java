package com.tordanor.narutoninjasaga.ui;

/**
 * Plain data record; no values are checked here. One map decoration layer as the map data gives
 * it: the size of its picture, its drawing layer (7 to 10 scroll with the camera), the effect it
 * plays (-1 for none) and its collision shapes.
 */
public final class SpawnPoint
{

    public short width;
    public short height;
    public short effectId;
    public byte layer;
    public ShapeCollision collision;
}
