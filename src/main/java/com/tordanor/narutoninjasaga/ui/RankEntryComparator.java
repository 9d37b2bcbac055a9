/*
 * Orders RankEntry objects by ascending score; any other argument type throws ClassCastException.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Comparator;

final class RankEntryComparator implements Comparator {
    @Override
    public final int compare(Object obj1, Object obj2) {
        return Integer.compare(((RankEntry) obj1).score, ((RankEntry) obj2).score);
    }
}
