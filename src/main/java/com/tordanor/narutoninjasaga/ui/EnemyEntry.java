package com.tordanor.narutoninjasaga.ui;

/**
 * An enemy-list record from the character data; GameData fills the fields from the packet.
 */
public final class EnemyEntry {
    public String name;
    public byte type;
    public boolean online;
}
