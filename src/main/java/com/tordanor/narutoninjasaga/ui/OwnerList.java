/*
 * Keeps a group of Member entries whose first element is taken as the owner. isOwner compares that
 * first name with GameData's displayName. Name lookups scan the Vector linearly with equals.
 * reachedLimit treats a level of 6 or more as full. The members field and the second set of
 * methods are other names for the same data and checks.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Vector;

public final class OwnerList {
    public Vector entries = new Vector();
    public boolean owned;
    public int level;

    public final boolean isOwner() {
        // An empty list gives false before firstElement is reached, which would otherwise throw.
        return this.entries.size() > 0 && ((Member)this.entries.firstElement()).name.equals(GameData.getInstance().displayName);
    }

    /**
     * Gives the same answer as containsEntry, including false for an empty list.
     */
    public final boolean hasEntry(String name) {
        if (this.entries.size() > 0) {
            for(int i = 0; i < this.entries.size(); ++i) {
                // A null argument never matches, but a member with a null name throws
                // NullPointerException.
                if (((Member)this.entries.elementAt(i)).name.equals(name)) {
                    return true;
                }
            }
        }

        return false;
    }

    public final boolean containsEntry(String name) {
        for(int i = 0; i < this.entries.size(); ++i) {
            if (((Member)this.entries.elementAt(i)).name.equals(name)) {
                return true;
            }
        }

        return false;
    }

    public final boolean isEmpty() {
        return this.entries.size() == 0;
    }

    public final boolean reachedLimit() {
        // For example, level 5 is false and level 6 is true.
        return this.level >= 6;
    }

    /** Other name of entries, the same Vector (entries is not replaced). */
    public final Vector members = this.entries;

    /** Other names of isOwner, containsEntry and reachedLimit. */
    public final boolean isLeader() {
        return this.isOwner();
    }

    public final boolean contains(String name) {
        return this.containsEntry(name);
    }

    public final boolean hasMember(String name) {
        return this.containsEntry(name);
    }

    public final boolean isFull() {
        return this.reachedLimit();
    }
}
