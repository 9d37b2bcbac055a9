/*
 * Plain data holder for a name, a minLevel to maxLevel pair and a count.
 */
package com.tordanor.narutoninjasaga.ui;

public final class ItemData3 {
    public String name;
    public int minLevel;
    public int maxLevel;
    public int count;
}
