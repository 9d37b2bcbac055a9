/*
 * Value record for a graph node: indexes, position, cost and rank, flags, a state id and a
 * neighbour list. Each constructor fills only some fields and sets the rest to -1 or 0. clone
 * delegates to copy, which makes a shallow field copy.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Log;
import java.util.Vector;

/** Cloneable node record with index, position and value fields. */
public final class ShopItemRequest implements Cloneable {
    public int startIndex;
    public int endIndex;
    public int parentIndex;
    public int rank;
    public int x;
    public int y;
    public int cost;
    /**
     * No constructor assigns it, so it starts null.
     */
    public Vector neighbors;
    public int flags;
    public int stateId;

    public ShopItemRequest copy() {
        try {
            // Shallow copy: the neighbors Vector is shared between the copy and the original.
            final ShopItemRequest t = (ShopItemRequest)super.clone();
            return t;
        } catch (Exception e) {
            Log.logError(e);
            return null;
        }
    }

    public ShopItemRequest(final int startIndex, final int endIndex, final int parentIndex, final int cost, final int x, final int y) {
        this.startIndex = startIndex;
        this.cost = cost;
        this.parentIndex = parentIndex;
        // rank starts equal to cost.
        this.rank = cost;
        this.endIndex = endIndex;
        this.flags = 0;
        this.stateId = -1;
        this.x = x;
        this.y = y;
    }

    public ShopItemRequest(final int rank, final int x, final int y) {
        this.startIndex = -1;
        this.endIndex = -1;
        this.parentIndex = -1;
        this.rank = -1;
        this.flags = 0;
        this.stateId = -1;
        // The single value becomes both cost and rank; the three indexes stay -1.
        this.cost = rank;
        this.rank = rank;
        this.x = x;
        this.y = y;
    }

    // The byte argument only selects this constructor.
    public ShopItemRequest(final int startIndex, final int cost, final int flags, final byte kind) {
        this.startIndex = startIndex;
        this.endIndex = -1;
        this.parentIndex = -1;
        this.rank = cost;
        this.flags = flags;
        this.stateId = -1;
        this.cost = cost;
        // This form has no position, so x and y are 0 and endIndex and parentIndex are -1.
        this.x = 0;
        this.y = 0;
    }

    @Override
    public Object clone() {
        return this.copy();
    }
}
