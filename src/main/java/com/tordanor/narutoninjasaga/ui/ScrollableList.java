/*
 * Scrolls a row or column of equal cells: orientation 1 scrolls vertically against height, and 0
 * scrolls horizontally against width. Touch input drives beginPress, dragTo, releasePress and
 * endDrag. These move index, the first visible cell, and decide whether a gesture was a tap on a
 * cell, which is stored in hoverIndex. Each frame, animateScroll turns index into a clamped pixel
 * target and eases offset toward it, and draw shifts the graphics by offset. Alias fields are kept
 * equal to the main ones by sync, which the touch and frame methods call.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Log;

public class ScrollableList extends Widget2
{

    public ScrollableList( byte orientation, int x, int y, int width, int height, int cellSize, int cellCount )
    {
        hoverIndex = -1;
        pendingIndex = -1;
        anchorIndex = -1;
        this.orientation = orientation;
        setPosition( x, y );
        setSize(width, height);
        // Lays out with one lead cell of extra room at each end. A subclass that overrides
        // setLayout gets this call before its own constructor body runs.
        setLayout(1, cellSize, cellCount);
        // The scroll bar track is 20 pixels shorter than the list and is drawn 20 pixels lower.
        barLength = height - 20;
        sync();
    }

    public void setLayout( int leadCells, int cellSize, int cellCount )
    {
        this.leadCells = leadCells;
        if( orientation == 1 )
        {
            this.cellSize = cellSize;
            this.cellCount = cellCount;
            rowHeight = itemSize = cellPixels = cellSize;
            rowCount = itemCount = rows = cellCount;
            // Example with cellSize 40, cellCount 10, height 150 and leadCells 1: the 400 pixels
            // of content are taller than the view, so minPosition is −40. maxPosition starts at
            // 250, rounds up to 280 and then grows to 320. When the content fits, both bounds end
            // at 0. Other orientations only store leadCells here.
            if( height < cellCount * cellSize )
            {
                minPosition = -(cellSize * this.leadCells);
                maxPosition = cellCount * cellSize - height;
                if( maxPosition % cellSize != 0 )
                    maxPosition = maxPosition / cellSize * cellSize + cellSize;
                maxPosition += cellSize * this.leadCells;
            } else
            {
                minPosition = 0;
                maxPosition = cellCount * cellSize - height;
            }
            if( maxPosition < 0 )
            {
                maxPosition = 0;
                return;
            }
        } else
        if( orientation == 0 )
        {
            setCells( cellSize, cellCount );
            return;
        }
    }
    
    public void animateScroll()
    {
        sync();
        // A zero cellSize makes the divisions throw; the catch logs the error and leaves the
        // scroll unchanged.
        try
        {
            if( index < minPosition / cellSize )
                index = minPosition / cellSize;
            if( index > maxPosition / cellSize )
                index = maxPosition / cellSize;
            position = index * cellSize;
            if( position < minPosition )
                position = minPosition;
            if( position > maxPosition )
                position = maxPosition;
            // ease the offset toward the target position in 1/16 steps
            if( offset != position )
            {
                // Each call closes a quarter of the gap, with the low four bits kept in fraction.
                // For example, position 80 and offset 0 give delta 320 and a new offset of 20; the
                // next call gives delta 240 and offset 35. Resetting startTime restarts the scroll
                // bar fade.
                delta = position - offset << 2;
                fraction += delta;
                offset += fraction >> 4;
                fraction &= 0xf;
                startTime = System.currentTimeMillis();
            }
        }
        catch(Exception ex)
        {
        	Log.error(ex);
        }
    }

    public void beginPress( int x, int y )
    {
        hoverIndex = -1;
        clampIndex();
        anchorIndex = index;
        // The pressed cell is found in content coordinates by adding offset to the touch
        // coordinate.
        if( orientation == 1 && cellSize != 0 )
            pendingIndex = (offset + y) / cellSize;
        else
        if( orientation == 0 && cellSize != 0 )
            pendingIndex = (offset + x) / cellSize;
        sync();
    }

    public void dragTo( int x, int y )
    {
        // For cells over 30 pixels, the drag is multiplied by c / (30 − (c − 30) / 2), with c
        // capped at 55. For example, cellSize 50 gives 50/20, so a 60-pixel drag counts as 150.
        if( cellSize > 30 )
        {
            int _cellSize;
            if( (_cellSize = cellSize) > 55 )
                _cellSize = 55;
            int _divisor = 30 - (_cellSize - 30) / 2;
            if( _divisor <= 0 )
                _divisor = 1;
            x = x * _cellSize / _divisor;
            y = y * _cellSize / _divisor;
        }
        // x and y are the displacement since the press, so moving up or left advances index. For
        // example, y −150 with cellSize 50 gives anchorIndex + 3.
        if( orientation == 1 && cellSize != 0 )
            index = anchorIndex - y / cellSize;
        else
        if( orientation == 0 && cellSize != 0 )
            index = anchorIndex - x / cellSize;
        sync();
    }

    public void releasePress( int x, int y )
    {
        clampIndex();
        // A tap needs index unchanged since beginPress and a release over the pressed cell, which
        // must be below cellCount. Otherwise hoverIndex stays at the −1 that beginPress set, and
        // no sound plays.
        if( anchorIndex != index )
            hoverIndex = -1;
        else
        if(orientation == 1 && cellSize != 0 && pendingIndex < cellCount && pendingIndex == (offset + y) / cellSize || orientation == 0 && cellSize != 0 && pendingIndex < cellCount && pendingIndex == (offset + x) / cellSize)
            hoverIndex = pendingIndex;
        if( hoverIndex >= 0 )
        	Sound.getInstance().play();
        sync();
    }

    public boolean endDrag()
    {
        // Relies on the anchorIndex set by beginPress. Returns true when the gesture scrolled and
        // clears the press state in both cases.
        if( anchorIndex != index )
        {
            pendingIndex = -1;
            anchorIndex = -1;
            sync();
            return true;
        } else
        {
            pendingIndex = -1;
            anchorIndex = -1;
            sync();
            return false;
        }
    }

    public final void reset()
    {
        clampIndex();
        hoverIndex = -1;
        pendingIndex = -1;
        sync();
    }
    
    public final void setIndex( int i )
    {
        try
        {
            sync();
            index = i;
            clampIndex();
            sync();
        }
        catch(Exception ex)
        {
        	Log.error(ex);
        }
    }
    
    public void clampIndex()
    {
        try
        {
            // Keeps index between 0 and maxPosition/cellSize − 1, one less than animateScroll
            // allows. For example, maxPosition 320 with cellSize 40 gives a top of 7. When
            // maxPosition is 0, the second test sets index to −1.
            if( index < 0 )
                index = 0;
            if( index > maxPosition / cellSize - 1 )
                index = maxPosition / cellSize - 1;
        }
        catch(Exception ex)
        {
        	Log.error(ex);
        }
    }

    public final void setCells( int cellSize, int cellCount )
    {
        this.cellSize = cellSize;
        this.cellCount = cellCount;
        rowHeight = itemSize = cellPixels = cellSize;
        rowCount = itemCount = rows = cellCount;
        // Uses the same range arithmetic as the vertical setLayout, measured against width and
        // using the leadCells already stored.
        if( width < cellCount * cellSize )
        {
            minPosition = -(cellSize * leadCells);
            maxPosition = cellCount * cellSize - width;
            if( maxPosition % cellSize != 0 )
                maxPosition = maxPosition / cellSize * cellSize + cellSize;
            maxPosition += cellSize * leadCells;
        } else
        {
            minPosition = 0;
            maxPosition = cellCount * cellSize - width;
        }
        if( maxPosition < 0 )
        {
            maxPosition = 0;
            return;
        }
    }
    
    public void draw( Graphics g, int x, int y, int rightAnchor, int bottomAnchor )
    {
        sync();
        drawFrameAt( g, x + this.x, y + this.y );
        // The clip and the shift by −offset along the scroll axis stay in force after return, so
        // they apply to the caller's following drawing.
        g.setClip( 0, 0, rightAnchor, bottomAnchor );
        if( orientation == 1 )
        {
            g.translate( 0, -offset );
            return;
        }
        if( orientation == 0 )
            g.translate( -offset, 0 );
    }
    
    public final void drawAt( Graphics g, int x, int y )
    {
        drawFrameAt( g, x + this.x, y + this.y );
    }

    public final ActionEvent newTouchArea( int id, Sprite sprite )
    {
        sync();
        // The touch area covers the widget's own bounds in its parent's coordinates.
        return new ActionEvent(id, x, y, x + width, y + height, this, sprite );
    }

    public final ActionEvent newTouchAreaWithTag( int id, Sprite sprite, Object tag )
    {
        sync();
        return new ActionEvent(id, x, y, x + width, y + height, this, sprite, tag );
    }

    public final ActionEvent newTouchAreaAt( int id, int x, int y, Sprite sprite )
    {
        sync();
        return new ActionEvent(id, this.x + x, this.y + y, this.x + x + width, this.y + y + height, this, sprite );
    }

    public final boolean isIndexVisible( int i)
    {
        sync();
        int _max;
        if( orientation == 1 )
            _max = height / cellSize;
        else
            _max = width / cellSize;
        // cellSize must not be 0 here, because the division above is not caught. The test counts
        // one extra cell on each side: height 150, cellSize 40 and index 2 give span 3, so cells 1
        // to 6 pass.
        if( -1 + index <= i && i <= 1 + index + _max )
            return true;
        else
            return false;
    }

    public final boolean isOffsetVisible( int o )
    {
        // Compares a pixel offset against height plus one cell on each side, whatever the
        // orientation.
        if( offset - cellSize <= o && o <= offset + cellSize + height )
            return true;
        else
            return false;
    }

    public final void drawScrollBar( Graphics g )
    {
        sync();
        // The thumb sits at offset / (maxPosition − cellSize), clamped so the cellSize-long thumb
        // ends inside the track. For example, with barLength 130 and cellSize 40, r stops at about
        // 0.69.
        if( orientation == 1 && cellCount * cellSize > height )
        {
            float r;
            if( (r = (float)offset / (float)(maxPosition - cellSize)) < 0.0F )
                r = 0.0F;
            if( r > 1.0F - (float)cellSize / (float)barLength )
                r = 1.0F - (float)cellSize / (float)barLength;
            short baseY;
            if( (baseY = y) < 0 )
                baseY = 0;
            int yPos;
            if( (yPos = (int)((float)baseY + (float)barLength * r)) < 0 )
                yPos = 0;
            // fade the bar out during the second after the last scroll
            int _alpha;
            // Alpha drops 100 per second from 100 and stops at 30, which it reaches 700 ms after
            // the last easing step.
            if( (_alpha = (int)(100F - (float)(System.currentTimeMillis() - startTime) / 1000F * 100F)) < 30 )
                _alpha = 30;
            g.setAlpha( _alpha );
            g.setColor( 0x50311c08 );
            g.fillRect( x + width + 10 + drawOffsetX, baseY + 20 + drawOffsetY, 2, barLength );
            g.alpha = 1.0F;
            g.setColor( 0x50f9b660 );
            g.fillRect( x + width + 10 + drawOffsetX, yPos + 20 + drawOffsetY, 2, cellSize );
        }
    }

    public final void drawScrollBarAt( Graphics g, int x, int y )
    {
        // The offsets persist, so later plain drawScrollBar calls draw with the same shift.
        drawOffsetX = x;
        drawOffsetY = y;
        drawScrollBar( g );
    }

    public int index;
    public int cellSize;
    public int cellCount;
    /**
     * Target pixel offset for index, kept within minPosition and maxPosition.
     */
    public int position;
    public int minPosition;
    public int maxPosition;
    public byte orientation;
    public int hoverIndex;
    /**
     * Pixel offset actually drawn, eased toward position by animateScroll.
     */
    public int offset;
    public boolean active;
    public int pendingIndex;
    /**
     * Value of index when the current press began, or −1 between presses.
     */
    public int anchorIndex;
    private int fraction;
    private int delta;
    private int drawOffsetX;
    private int drawOffsetY;
    /**
     * Cells of extra scroll room before the first cell and after the last.
     */
    public int leadCells;
    private int barLength;
    private long startTime;

    /** Other names screens use: cellSize (rowHeight, itemSize, cellPixels), cellCount (rowCount, itemCount, rows). */
    public int rowHeight, itemSize, cellPixels;
    public int rowCount, itemCount, rows;
    /** Other names of hoverIndex (the chosen cell), pendingIndex (the pressed cell) and index (the first visible cell). */
    public int selectedIndex = -1, tag = -1;
    public int pressedIndex = -1;
    public int scrollOffset, selected;
    private int syncedHover = -1, syncedPending = -1, syncedIndex;

    /**
     * Makes the other names agree again: a value written under another name since the last call
     * wins over the unchanged one, then every name gets it. Runs at the start and end of the
     * methods the screens call each frame or touch.
     */
    public final void sync()
    {
        // Example: hoverIndex and syncedHover are 3 and a screen has set selectedIndex to 5, so v
        // becomes 5 and all four fields get 5. If hoverIndex itself has changed, it wins over both
        // aliases, and selectedIndex wins over tag.
        int v = hoverIndex;
        if( v == syncedHover )
            v = selectedIndex != syncedHover ? selectedIndex : tag;
        hoverIndex = selectedIndex = tag = syncedHover = v;
        v = pendingIndex;
        if( v == syncedPending )
            v = pressedIndex;
        pendingIndex = pressedIndex = syncedPending = v;
        v = index;
        if( v == syncedIndex )
            v = scrollOffset != syncedIndex ? scrollOffset : selected;
        index = scrollOffset = selected = syncedIndex = v;
    }

    /** Other names of animateScroll. */
    public final void refresh()
    {
        animateScroll();
    }

    public final void updateScroll()
    {
        animateScroll();
    }

    /** Stops the scroll where it is: the drawn offset jumps to the target position. */
    public final void stopScroll()
    {
        sync();
        offset = position;
        fraction = 0;
    }

    /** Scrolls so that the chosen cell (hoverIndex) is inside the visible cells. */
    public final void ensureVisible()
    {
        sync();
        if( hoverIndex < 0 || cellSize == 0 )
            return;
        int line = hoverIndex;
        int span = orientation == 1 ? height / cellSize : width / cellSize;
        // For a grid, the chosen cell is turned into its line: vertical grids divide by capacity,
        // and horizontal grids take hoverIndex % cellCount.
        if( this instanceof GridScrollableList && orientation == 1 && ((GridScrollableList) this).capacity > 0 )
            line = hoverIndex / ((GridScrollableList) this).capacity;
        else if( this instanceof GridScrollableList && orientation == 0 && cellCount > 0 )
            line = hoverIndex % cellCount;
        if( line < index )
            setIndex( line );
        else if( span > 0 && line >= index + span )
            setIndex( line - span + 1 );
    }

    /** Other names of isIndexVisible. */
    public final boolean isRowVisible( int i )
    {
        return isIndexVisible( i );
    }

    public final boolean isCellVisible( int i )
    {
        return isIndexVisible( i );
    }

    public final boolean isVisible( int i )
    {
        return isIndexVisible( i );
    }

    /** Other names of newTouchArea. */
    public final ActionEvent createAction( int id, Sprite sprite )
    {
        return newTouchArea( id, sprite );
    }

    public final ActionEvent createTouchArea( int id, Sprite sprite )
    {
        return newTouchArea( id, sprite );
    }

    public final ActionEvent getTouchArea( int id, Sprite sprite )
    {
        return newTouchArea( id, sprite );
    }

    public final ActionEvent makeButton( int id, Sprite sprite )
    {
        return newTouchArea( id, sprite );
    }

    public final ActionEvent createEntry( int id, Sprite sprite )
    {
        return newTouchArea( id, sprite );
    }

    public final ActionEvent toEvent( int id, Sprite sprite )
    {
        return newTouchArea( id, sprite );
    }

    public final ActionEvent createHitArea( int id, Sprite sprite )
    {
        return newTouchArea( id, sprite );
    }

    /** A touch area that carries the item it shows as its data. */
    public final ActionEvent createItemAction( int id, Sprite sprite, Object item )
    {
        return newTouchAreaWithTag( id, sprite, item );
    }

    /** Other name of drawAt. */
    public final void drawUnclipped( Graphics g, int x, int y )
    {
        drawAt( g, x, y );
    }

    /** Other names of drawScrollBarAt. */
    public final void paintScrollBar( Graphics g, int x, int y )
    {
        drawScrollBarAt( g, x, y );
    }

    public final void drawScrollIndicator( Graphics g, int x, int y )
    {
        drawScrollBarAt( g, x, y );
    }

    public final void drawScrollBar( Graphics g, int x, int y )
    {
        drawScrollBarAt( g, x, y );
    }
}
