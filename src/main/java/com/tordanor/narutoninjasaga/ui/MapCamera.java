/*
 * Pans a BaseDialog over the map. dragTo adds the drag to the dialog's position and clamps it so
 * at least 50 pixels of the dialog stay inside the map on each axis, and its top never goes
 * further up than −10.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameData;

public final class MapCamera extends ScrollableList
{

    public MapCamera( int width, int height )
    {
        super( (byte)0, 0, 0, width, height, 1, 1 );
    }

    @Override
    public final void dragTo( int x, int y )
    {
        x += target.x;
        y += target.y;
        if( x < 50 - target.width )
            x = 50 - target.width;
        if( x > GameData.getInstance().mapWidth - 50 )
            x = GameData.getInstance().mapWidth - 50;
        if( y < 50 - target.height )
            y = 50 - target.height;
        if( y > GameData.getInstance().mapHeight - 50 )
            y = GameData.getInstance().mapHeight - 50;
        target.setPosition( x, y );
        if( target.y < -10 )
            target.y = -10;
    }

    /**
     * Must be set before the first dragTo, because the constructor leaves it null.
     */
    public BaseDialog target;
}
