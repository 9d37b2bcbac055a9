package com.tordanor.narutoninjasaga.ui;

import java.util.Comparator;
import java.util.Vector;

/**
 * Either a typed text line or, through the second constructor, a text with child entries whose
 * type is always 1.
 */
public final class ListEntry {
    public int type;
    public String text;
    public Vector children;
    /**
     * Shared comparator ordering entries by text.
     */
    public static Comparator sorter = new ListEntryComparator();

    public ListEntry(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public ListEntry(String text, Vector children) {
        this.type = 1;
        this.text = text;
        this.children = children;
    }
}
