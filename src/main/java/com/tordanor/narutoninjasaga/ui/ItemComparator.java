/*
 * Casts both arguments to SortedLabel and returns -1 when only the first is selected and 1 when
 * only the second is; otherwise it swaps the operands of String.compareTo on the labels, so "b"
 * sorts before "a".
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Comparator;

// selected entries first, then by label in descending order
final class ItemComparator implements Comparator {
    @Override
    public final int compare(Object arg0, Object arg1) {
        SortedLabel itemA = (SortedLabel) arg0;
        SortedLabel itemB = (SortedLabel) arg1;
        if (itemB.selected == itemA.selected) {
            return itemB.label.compareTo(itemA.label);
        }
        if (itemB.selected) {
            return 1;
        }
        return -1;
    }
}
