/*
 * Orders ListEntry2 objects by type, from high to low. Entries of the same type put enabled ones
 * first and then sort by name in reverse order.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Comparator;

final class EntryComparator
    implements Comparator
{

    @Override
    public final int compare(Object obj1, Object obj2)
    {
        ListEntry2 first = (ListEntry2) obj1;
        ListEntry2 second = (ListEntry2) obj2;
        if (second.type == first.type)
        {
            if (second.enabled == first.enabled)
                return second.name.compareTo(first.name);
            if (second.enabled)
                return 1;
            return -1;
        }
        // With types 1 and 2 this gives 1, so the entry of type 2 sorts first.
        return second.type - first.type;
    }

    EntryComparator()
    {
    }
}
