/*
 * Builds a one-cell vertical list that repeats every press and drag on a linked list, so the two
 * scroll together.
 */
package com.tordanor.narutoninjasaga.ui;

public final class LinkedScrollableList extends ScrollableList
{

    public LinkedScrollableList( int x, int y, int width, int height, int cellSize, ScrollableList linked )
    {
        super( (byte)1, x, y, width, height, cellSize, 1 );
        linkedList = linked;
    }

    @Override
    public final void animateScroll()
    {
        super.animateScroll();
    }

    @Override
    public final void beginPress( int x, int y )
    {
        super.beginPress( x, y );
        linkedList.beginPress( x, y );
    }

    @Override
    public final void dragTo( int x, int y )
    {
        super.dragTo( x, y );
        linkedList.dragTo( x, y );
        // Clearing the pressed cell after each drag keeps this list from reporting a tap.
        pendingIndex = -1;
    }

    @Override
    public final void releasePress( int x, int y )
    {
        super.beginPress( x, y );
        linkedList.beginPress( x, y );
        pendingIndex = -1;
    }

    private ScrollableList linkedList;
}
