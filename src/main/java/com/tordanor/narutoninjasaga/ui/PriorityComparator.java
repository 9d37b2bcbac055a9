/*
 * Orders MapEntity objects by rank, highest first; equal ranks fall back to smaller y first, then
 * larger x first within a row.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Comparator;

final class PriorityComparator implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        MapEntity first = (MapEntity) left;
        MapEntity second = (MapEntity) right;
        int firstRank = first.getRank();
        int secondRank = second.getRank();
        if (secondRank == firstRank) {
            return first.y == second.y ? second.x - first.x : first.y - second.y;
        }
        return secondRank - firstRank;
    }
}
