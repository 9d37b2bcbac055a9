/*
 * Holds one row of a ranking list; scoreOrder compares entries by ascending score.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Comparator;

public final class RankEntry {
    public static Comparator scoreOrder = new RankEntryComparator();

    public int rank;
    public String playerName;
    public int score;
    public int level;
    public int kills;
    public int deaths;
}
