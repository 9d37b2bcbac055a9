/*
 * Plain record of a type byte, name and enabled flag, with one shared comparator.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Comparator;

public class ListEntry2 {
    public static Comparator comparator = new EntryComparator();
    public byte type;
    public String name;
    public boolean enabled;
}
