/*
 * Lets a list of equal cells act as a grid. A press records the line under the touch, as the base
 * does, and also gridIndex, the single grid cell. A release keeps the selection only when it lands
 * on that same grid cell. In vertical mode the row width is width / cellSize; in horizontal mode
 * each row holds cellCount cells.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Log;

public final class GridScrollableList extends ScrollableList
{

    public GridScrollableList( byte orientation, int x, int y, int width, int height, int cellSize, int cellCount, int capacity )
    {
        super( orientation, x, y, width, height, cellSize, cellCount );
        gridIndex = -1;
        columns = cellSize;
        this.capacity = capacity;
        columnCount = capacity;
    }

    @Override
    public final void beginPress( int x, int y )
    {
        hoverIndex = -1;
        clampIndex();
        anchorIndex = index;
        if( orientation == 1 && cellSize != 0 )
        {
            pendingIndex = (offset + y) / cellSize;
            // Example: width 200 and cellSize 50 give four cells per row. A press at x 120, y 70
            // with offset 40 hits column 2 and row 110/50 = 2, so gridIndex = 2 + 2·4 = 10.
            gridIndex = x / cellSize + (y + offset) / cellSize * (width / cellSize);
        } else
        if( orientation == 0 && cellSize != 0 )
        {
            pendingIndex = (offset + x) / cellSize;
            // Rows are not scrolled here, so y is used without offset. For example, y 60, cellSize
            // 50, cellCount 6 and column 3 give 1·6 + 3 = 9.
            gridIndex = y / cellSize * cellCount + pendingIndex;
        }
        sync();
    }

    @Override
    public final void releasePress( int x, int y )
    {
        clampIndex();
        if( !Log.inRect( 0, 0, width, height, x, y ) )
        {
            hoverIndex = -1;
            pendingIndex = -1;
        } else
        if( anchorIndex != index )
            hoverIndex = -1;
        else
        if( orientation == 1 && cellSize != 0 && pendingIndex < cellCount && pendingIndex == (offset + y) / cellSize || orientation == 0 && cellSize != 0 && pendingIndex < cellCount && pendingIndex == (offset + x) / cellSize )
            hoverIndex = pendingIndex;
        // A press that the branches above took selects its grid cell, kept only when press and
        // release match.
        if( hoverIndex >= 0 )
            hoverIndex = gridIndex;
        // The release cell uses the same formulas as beginPress, so releasing on a neighbouring
        // cell clears both gridIndex and hoverIndex.
        int _releasedIndex = -1;
        if( orientation == 1 && cellSize != 0 )
            _releasedIndex = x / cellSize + (y + offset) / cellSize * (width / cellSize);
        else
        if( orientation == 0 && cellSize != 0 )
            _releasedIndex = y / cellSize * cellCount + (offset + x) / cellSize;
        if( gridIndex != _releasedIndex )
        {
            gridIndex = -1;
            hoverIndex = -1;
        }
        if( hoverIndex >= 0 )
        	Sound.getInstance().play();
        sync();
    }

    @Override
    public final void clampIndex()
    {
        try
        {
            if( index < 0 )
                index = 0;
            if( index > maxPosition / cellSize - 1 )
                index = maxPosition / cellSize - 1;
            // A vertical grid with no capacity is held at its first line.
            if( orientation == 1 && cellSize != 0 && capacity <= 0 )
                index = 0;
        }
        catch(Exception ex)
        {
        	Log.error(ex);
        }
    }

    /**
     * Grid cell of the last press, or −1 after a mismatched release.
     */
    public int gridIndex;
    public int columns;
    public int capacity;
    /** Other name of capacity, the cells per row. */
    public int columnCount;
}
