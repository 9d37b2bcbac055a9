/*
 * A label with a selection flag; sorter is one ItemComparator instance shared by every caller.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Comparator;

public class SortedLabel {
    public String label;
    public boolean selected;
    public static Comparator sorter = new ItemComparator();
}
