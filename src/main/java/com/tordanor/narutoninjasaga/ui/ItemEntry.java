/*
 * Holds an item's type, name and count; the count is cast to short, so large counts wrap.
 */
package com.tordanor.narutoninjasaga.ui;

public final class ItemEntry {
    private byte type;
    public String name;
    public short count;

    public ItemEntry(byte type, String name, int count) {
        this.type = type;
        this.name = name;
        this.count = (short) count;
    }
}
