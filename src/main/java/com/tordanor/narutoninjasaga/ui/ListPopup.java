package com.tordanor.narutoninjasaga.ui;

import java.util.Vector;

/**
 * A fixed-width popup that wraps a message at 106 px and shows it through a scroll list with 13 px
 * rows. It has no buttons and ignores events, and each update step only advances the scroll
 * animation.
 */
public final class ListPopup extends BaseWidgetPanel
{
    private ScrollableList list;

    private String[] lines;

    @Override
    public final void handleEvent( ActionEvent actionEvent, int n, int n2 )
    {
    }

    public ListPopup( int x, int y, Stage screenOwner, String message )
    {
        parent = screenOwner;
        setPosition( x, y );
        lines = TextRenderer.wrapToArray( TextRenderer.slot0, message, 106 );
        // At most 8 rows are visible: a message that wraps to 12 lines gives a height of 8 * 13 +
        // 10 = 114, and the list still scrolls over all 12.
        int n3 = lines.length > 8 ? 8 : lines.length;
        setSize( 120, n3 * 13 + 10 );
        list = new ScrollableList( ( byte ) 1, 0, 5, width, n3 * 13, 13, lines.length );
    }

    @Override
    public final void paint( Graphics l1 )
    {
        drawPanel( l1, 0, 0, width, height, -12, 380, -12 );
        drawFrame( l1, list );
        for ( int i1 = 0; i1 < lines.length; i1++ )
            TextRenderer.drawText( TextRenderer.slot0, l1, lines[i1], 8, 5 + i1 * list.cellSize, 0, -6488, 0 );

        drawSelf( l1 );
    }

    @Override
    public final void update()
    {
        list.animateScroll();
    }

    @Override
    public final Vector getButtons()
    {
        return new Vector();
    }
}
