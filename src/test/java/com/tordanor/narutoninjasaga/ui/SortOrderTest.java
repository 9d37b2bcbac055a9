/*
 * Checks two comparators: RankEntry.scoreOrder must sort scores ascending, and SortedLabel.sorter
 * must put selected labels first, then order labels descending; the helpers set only the field
 * each check reads.
 */
package com.tordanor.narutoninjasaga.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

class SortOrderTest {

    private static RankEntry rank(int score) {
        RankEntry e = new RankEntry();
        e.score = score;
        return e;
    }

    private static SortedLabel label(String text, boolean selected) {
        SortedLabel l = new SortedLabel();
        l.label = text;
        l.selected = selected;
        return l;
    }

    @Test
    void rankingSortsByAscendingScoreEvenWhenScoresAreFarApart() {
        // The difference between Integer.MAX_VALUE and Integer.MIN_VALUE + 1 overflows an int, so
        // a comparator that subtracted scores would misorder this pair.
        List<RankEntry> list = new ArrayList<>(List.of(rank(Integer.MAX_VALUE), rank(-5), rank(Integer.MIN_VALUE + 1), rank(7)));
        Collections.sort(list, RankEntry.scoreOrder);
        assertEquals(List.of(Integer.MIN_VALUE + 1, -5, 7, Integer.MAX_VALUE), list.stream().map(e -> e.score).toList());
    }

    @Test
    void enemyListPutsSelectedFirstThenLabelsDescending() {
        List<SortedLabel> list = new ArrayList<>(List.of(label("b", false), label("a", true), label("c", false), label("d", true)));
        Collections.sort(list, SortedLabel.sorter);
        // Selected d and a come first, d before a, then unselected c before b.
        assertEquals(List.of("d", "a", "c", "b"), list.stream().map(l -> l.label).toList());
    }
}
