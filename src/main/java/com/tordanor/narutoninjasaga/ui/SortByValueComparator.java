/*
 * Orders ScheduledEvent objects by value, smallest first; any other object type fails the cast.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Comparator;

/** Sorts events ascending by value. */
final class SortByValueComparator implements Comparator {
    @Override
    public int compare(final Object a, final Object b) {
        final ScheduledEvent ra = (ScheduledEvent)a;
        final ScheduledEvent rb = (ScheduledEvent)b;
        // Negative when a comes first, e.g. values 3 and 7 give -4, so 3 sorts first.
        return ra.value - rb.value;
    }
}
