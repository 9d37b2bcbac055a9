/*
 * Selection record whose index, groupId and slot start at -1 and whose selected flag starts false.
 */
package com.tordanor.narutoninjasaga.ui;

public final class SelectionState {
    public int index;
    public int groupId;
    public int slot;
    public boolean selected;

    public SelectionState() {
        this.index = -1;
        this.groupId = -1;
        this.slot = -1;
    }
}
