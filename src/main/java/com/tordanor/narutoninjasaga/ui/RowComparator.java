/*
 * Orders points by row: smaller y first, and within one row, larger x first.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Comparator;

final class RowComparator implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        Point first = (Point) left;
        Point second = (Point) right;
        return first.y == second.y ? second.x - first.x : first.y - second.y;
    }
}
