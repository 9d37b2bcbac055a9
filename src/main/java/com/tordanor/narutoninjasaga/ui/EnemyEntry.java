package com.tordanor.narutoninjasaga.ui;

/**
 * An enemy-list record from the character data. It is a SortedLabel, the record the ignore
 * packets and both social screens use: label is the name, selected means online. GameData fills
 * the fields from the packet.
 */
public final class EnemyEntry extends SortedLabel {
    /**
     * Filled by GameData from the packet; this class never reads it.
     */
    public byte type;
}
