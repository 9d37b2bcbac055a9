/*
 * Mutable 2D point stored as shorts. Ints given to set or of are narrowed, so 40000 becomes
 * -25536. The two shared comparators are built once in the static initializer.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Comparator;

public class Point
{

    public static Comparator comparatorByX;
    public static Comparator comparatorByY;
    public short x;
    public short y;

    public Point()
    {
    }

    static
    {
        comparatorByX = new RowComparator();
        comparatorByY = new PriorityComparator();
    }

    public static Point of(int new_x, int new_y)
    {
        Point p;
        (p = new Point()).set(new_x, new_y);
        return p;
    }

    public final void set(int new_x, int new_y)
    {
        x = (short) new_x;
        y = (short) new_y;
    }

    /** Other name of set. */
    public void setPosition(int new_x, int new_y)
    {
        set(new_x, new_y);
    }
}
