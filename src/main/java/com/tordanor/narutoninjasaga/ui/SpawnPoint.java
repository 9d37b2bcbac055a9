package com.tordanor.narutoninjasaga.ui;

/**
 * Plain data record; no values are checked here.
 */
public final class SpawnPoint
{

    public short spawnX;
    public short spawnY;
    public short spawnRadius;
    public byte spawnType;
    public ShapeCollision spawnData;
}
