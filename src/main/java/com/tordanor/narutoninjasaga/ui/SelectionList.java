/*
 * Holds OptionItem choices with a width and an optional height; findSelectedIndex reports which
 * one is checked.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Vector;

public final class SelectionList {
    public Vector options;
    public int height;
    public int width;

    public SelectionList(int width) {
        options = new Vector();
        this.width = width;
    }

    public SelectionList(int width, int height) {
        this.options = new Vector();
        this.width = width;
        this.height = height;
    }

    /**
     * Returns the first checked option's index, or -1 when none is checked or the list is empty;
     * every element must be an OptionItem.
     */
    public final int findSelectedIndex() {
        for (int index = 0; index < options.size(); index++) {
            if (((OptionItem) options.elementAt(index)).checked) {
                return index;
            }
        }
        return -1;
    }
}
