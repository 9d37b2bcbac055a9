/*
 * Scrolls content on two axes: the inherited fields drive the horizontal axis, and the fields
 * declared here repeat the same target-and-ease arithmetic for the vertical one. Orientation 2
 * scrolls both axes, 1 only the vertical one and 0 only the horizontal one. Both axes use
 * one-pixel cells, so the two sizes given to the constructor are the content's width and height in
 * pixels. A gesture runs beginPress, then dragTo calls, then releasePress, then endDrag, and a
 * zero cell size switches an axis off.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Log;

public final class DualScrollableList extends ScrollableList
{

    public DualScrollableList( byte orientation, int x, int y, int width, int height, int cellSize, int secondCellSize )
    {
        // The base constructor already runs the override below with leadCells 1. The call at the
        // end of this constructor redoes the layout with leadCells 0, which leaves no extra scroll
        // room past either end.
        super( orientation, x, y, width, height, cellSize, secondCellSize );
        hoverSecondIndex = -1;
        pendingSecondIndex = -1;
        anchorSecondIndex = -1;
        setLayout(0, cellSize, secondCellSize);
    }

    @Override
    public final void setLayout( int leadCells, int firstCellCount, int secondCellCount )
    {
        this.leadCells = leadCells;
        // Example for orientation 2, with a 200 by 150 view and content sizes 500 and 300: the
        // horizontal range becomes 0 to 300 and the vertical range 0 to 150.
        if( orientation == 1 )
        {
            setCells( 0, 0 );
            setSecondLayout( 1, secondCellCount );
            return;
        }
        if( orientation == 0 )
        {
            setCells( 1, firstCellCount );
            setSecondLayout( 0, 0 );
            return;
        }
        if( orientation == 2 )
        {
            setCells( 1, firstCellCount );
            setSecondLayout( 1, secondCellCount );
        }
    }

    @Override
    public final void animateScroll()
    {
        try
        {
            super.animateScroll();
            // Eases smoothOffset toward the clamped target by a quarter of the gap per call and
            // carries the low four bits in velocityRemainder. For example, target 100 and
            // smoothOffset 20 give velocity 320, which moves smoothOffset to 40. A zero
            // secondCellSize throws here, and the empty catch skips the vertical step.
            if( index2 < minTarget / secondCellSize )
                index2 = minTarget / secondCellSize;
            if( index2 > maxTarget / secondCellSize )
                index2 = maxTarget / secondCellSize;
            target = index2 * secondCellSize;
            if( target < minTarget )
                target = minTarget;
            if( target > maxTarget )
                target = maxTarget;
            if( smoothOffset != target )
            {
                velocity = target - smoothOffset << 2;
                velocityRemainder += velocity;
                smoothOffset += velocityRemainder >> 4;
                velocityRemainder &= 0xf;
            }
        }
        catch(Exception _ex) { }
    }

    @Override
    public final void beginPress( int x, int y )
    {
        hoverSecondIndex = -1;
        hoverIndex = -1;
        clampIndex();
        // Both anchors are taken after clamping, so dragTo and endDrag measure movement from
        // in-range positions.
        anchorIndex = index;
        anchorSecondIndex = index2;
        if( cellSize != 0 )
            pendingIndex = (offset + x) / cellSize;
        if( secondCellSize != 0 )
            pendingSecondIndex = (smoothOffset + y) / secondCellSize;
    }

    @Override
    public final void dragTo( int x, int y )
    {
        // x and y are the displacement since the press. With one-pixel cells, dragging up 30
        // pixels moves index2 30 forward.
        if( cellSize != 0 )
            index = anchorIndex - x / cellSize;
        if( secondCellSize != 0 )
            index2 = anchorSecondIndex - y / secondCellSize;
    }

    @Override
    public final void releasePress( int x, int y )
    {
        clampIndex();
        if( !Log.inRect( 0, 0, width, height, x, y ) )
        {
            pendingIndex = -1;
            hoverIndex = -1;
            pendingSecondIndex = -1;
            hoverSecondIndex = -1;
        } else
        if( index == anchorIndex && index2 == anchorSecondIndex )
        {
            // When neither axis has moved, a release over the pressed cell on either axis copies
            // both pressed cells into the hover indexes. The sound then needs both hover indexes
            // to be non-negative.
            if( cellSize != 0 && pendingIndex < cellCount && pendingIndex == (offset + x) / cellSize || secondCellSize != 0 && pendingSecondIndex < secondCellCount && pendingSecondIndex == (smoothOffset + y) / secondCellSize )
            {
                hoverIndex = pendingIndex;
                hoverSecondIndex = pendingSecondIndex;
            }
        } else
        {
            hoverSecondIndex = -1;
            hoverIndex = -1;
        }
        if( hoverIndex >= 0 && hoverSecondIndex >= 0 )
        	Sound.getInstance().play();
    }

    @Override
    public final boolean endDrag()
    {
        // Returns true when either axis moved, so the gesture was a scroll. The press state is
        // cleared either way.
        if( index != anchorIndex || index2 != anchorSecondIndex )
        {
            pendingIndex = -1;
            anchorIndex = -1;
            pendingSecondIndex = -1;
            anchorSecondIndex = -1;
            return true;
        } else
        {
            pendingIndex = -1;
            anchorIndex = -1;
            pendingSecondIndex = -1;
            anchorSecondIndex = -1;
            return false;
        }
    }

    @Override
    public final void clampIndex()
    {
        try
        {
            super.clampIndex();
            if( index2 < 0 )
                index2 = 0;
            if( index2 > maxTarget / secondCellSize - 1 )
                index2 = maxTarget / secondCellSize - 1;
        }
        catch(Exception _ex) { }
    }

    private void setSecondLayout( int cellSize, int cellCount )
    {
        secondCellSize = cellSize;
        secondCellCount = cellCount;
        // Applies the same range rule as the base setCells, but measured against height and stored
        // in minTarget and maxTarget.
        if( height < cellCount * cellSize )
        {
            minTarget = -(cellSize * leadCells);
            maxTarget = cellCount * cellSize - height;
            if( maxTarget % cellSize != 0 )
                maxTarget = maxTarget / cellSize * cellSize + cellSize;
            maxTarget += cellSize * leadCells;
        } else
        {
            minTarget = 0;
            maxTarget = cellCount * cellSize - height;
        }
        if( maxTarget < 0 )
        {
            maxTarget = 0;
            return;
        }
    }

    @Override
    public final void draw( Graphics g, int x, int y, int rightAnchor, int bottomAnchor )
    {
        super.draw( g, x, y, rightAnchor, bottomAnchor );
        // The base draw translates only orientations 0 and 1, so orientation 2 gets both offsets
        // here.
        if( orientation == 2 )
            g.translate( -offset, -smoothOffset );
    }

    private int velocity;
    private int velocityRemainder;
    private int target;
    private int minTarget;
    private int maxTarget;
    /**
     * Drawn vertical offset in pixels, the counterpart of offset.
     */
    public int smoothOffset;
    private int secondCellSize;
    private int secondCellCount;
    public int index2;
    private int hoverSecondIndex;
    private int pendingSecondIndex;
    private int anchorSecondIndex;
}
