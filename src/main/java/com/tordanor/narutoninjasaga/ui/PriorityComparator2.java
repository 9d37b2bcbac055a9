/*
 * Sorts items by info rank, highest first; within one rank, pinned items come before unpinned
 * ones, and otherwise index decides in ascending order. Ranks 5 and 3 give 3 - 5 = -2, so the
 * rank-5 item comes first.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Comparator;

final class PriorityComparator2 implements Comparator {
	public final int compare(Object left, Object right) {
		Item first = (Item) left;
		Item second = (Item) right;
		if (second.getInfo().rank == first.getInfo().rank) {
			if (second.pinned == first.pinned) {
				return first.index - second.index;
			} else {
				if (first.pinned) {
					return -1;
				} else {
					return 1;
				}
			}
		} else {
			return second.getInfo().rank - first.getInfo().rank;
		}
	}
}
