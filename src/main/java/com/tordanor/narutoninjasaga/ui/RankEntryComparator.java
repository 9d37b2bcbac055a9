package com.tordanor.narutoninjasaga.ui;

import java.util.Comparator;

final class RankEntryComparator implements Comparator {
    @Override
    public final int compare(Object obj1, Object obj2) {
        // Plain subtraction can overflow for scores far apart and give the wrong sign.
        return ((RankEntry) obj1).score - ((RankEntry) obj2).score;
    }
}
