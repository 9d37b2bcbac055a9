/*
 * Represents one list line. A plain line has a caller-given type and text; a group has type 1 and
 * a Vector of child entries. id and label mirror type and text. The shared sorter orders entries
 * by text.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Comparator;
import java.util.Vector;

public final class ListEntry {
    public int type;
    public String text;
    public Vector children;
    /** Other names of type and text, set with them (neither changes after construction). */
    public int id;
    public String label;
    /**
     * A single comparator instance shared by every caller; it compares text with String.compareTo.
     */
    public static Comparator sorter = new ListEntryComparator();

    public ListEntry(int type, String text) {
        this.type = type;
        this.text = text;
        this.id = type;
        this.label = text;
    }

    public ListEntry(String text, Vector children) {
        // The group constructor always sets type 1, whatever the children are.
        this.type = 1;
        this.text = text;
        this.children = children;
        this.id = 1;
        this.label = text;
    }
}
