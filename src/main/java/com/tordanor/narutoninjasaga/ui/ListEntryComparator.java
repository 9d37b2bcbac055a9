/*
 * Orders ListEntry objects by text using String.compareTo, which is case-sensitive and
 * lexicographic; a null text throws NullPointerException.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Comparator;

final class ListEntryComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        ListEntry left = (ListEntry)first;
        ListEntry right = (ListEntry)second;
        return left.text.compareTo(right.text);
    }
}
