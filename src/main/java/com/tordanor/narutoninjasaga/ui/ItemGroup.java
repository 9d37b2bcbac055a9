/*
 * Bundles a named array of items with an enabled flag, all set by its constructor.
 */
package com.tordanor.narutoninjasaga.ui;

public final class ItemGroup {
    public String name;
    public Item[] items;
    public boolean enabled;

    public ItemGroup(String name, Item[] items, boolean enabled) {
        this.name = name;
        this.items = items;
        this.enabled = enabled;
    }
}
