/*
 * Moves this widget around a PopupPanel target and keeps it within 33 pixels of the target's
 * centre. beginPress centres the widget on the press point. dragTo places it at its start position
 * plus the drag, inside a 10-pixel margin of the map, and then pulls it back onto that ring; when
 * flag 12 is set, the target is pulled after the widget instead. dragTo ends by storing in angle
 * the direction from the target's centre to the widget. restorePosition puts the widget back where
 * it was built.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.FlagManager;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.Log;

public final class FollowCamera extends ScrollableList
{

    public FollowCamera( int x, int y, int width, int height, PopupPanel target )
    {
        super( (byte)0, x, y, width, height, 1, 1 );
        // The start position is read after the base constructor has placed the widget, and every
        // drag is measured from it.
        baseX = this.x;
        baseY = this.y;
        this.target = target;
    }

    public final void restorePosition()
    {
        x = baseX;
        y = baseY;
    }

    @Override
    public final void beginPress( int x, int y )
    {
        dragTo( x - target.width / 2, y - target.height / 2 );
    }

    @Override
    public final void dragTo( int x, int y )
    {
        this.x = (short)(baseX + x);
        this.y = (short)(baseY + y);
        // These limits depend on target.x and target.y, so the allowed box moves with the target.
        // For example, with mapWidth 800 and target.x 100, x stays between −90 and 690.
        if( this.x < 10 - target.x )
            this.x = (short)(10 - target.x);
        if( this.x > GameData.getInstance().mapWidth - target.x - 10 )
            this.x = (short)(GameData.getInstance().mapWidth - target.x - 10);
        if( this.y < 10 - target.y )
            this.y = (short)(10 - target.y);
        if( this.y > GameData.getInstance().mapHeight - target.y - 10 )
            this.y = (short)(GameData.getInstance().mapHeight - target.y - 10);
        Point _center = pointAt( target.posX + target.width / 2, target.posY + target.height / 2 );
        int _dx = this.x - _center.x;
        // The y difference is taken as centre minus widget, so a widget above the centre gives
        // angleBetween a positive dy.
        int _dy = _center.y - this.y;
        // keep the handle within 33 pixels of the target's centre
        if( Log.distance( this.x, this.y, _center.x, _center.y ) > 33 )
        {
            int _angle;
            // Each branch lowers the angle by its quadrant's base. It then reads the two parts of
            // the offset from COS_TABLE at the lowered angle and at 90 minus it. The signs used
            // with the target's centre put the widget on the matching side.
            if( (_angle = HomingMissile.angleBetween( _dx, _dy )) > 270 )
            {
                _angle -= 270;
                int _offsetX = HomingMissile.COS_TABLE[90 - _angle] * 33 / 1000;
                int _offsetY = HomingMissile.COS_TABLE[_angle] * 33 / 1000;
                // Without flag 12 the widget snaps back onto the ring around the target. With flag
                // 12 the target is moved so it sits the same offset behind the widget. In both
                // cases the target's view is then moved to posX and posY.
                if( !FlagManager.getInstance().getFlag( 12 ) )
                {
                    this.x = (short)(target.posX + _offsetX + target.width / 2);
                    this.y = (short)(target.posY + _offsetY + target.height / 2);
                } else
                {
                    target.posX = (short)(this.x - _offsetX - target.width / 2);
                    target.posY = (short)(this.y - _offsetY - target.height / 2);
                }
                target.view.setPosition( target.posX, target.posY );
            } else
            if( _angle > 180 )
            {
                _angle -= 180;
                int _offsetX = HomingMissile.COS_TABLE[_angle] * 33 / 1000;
                int _offsetY = HomingMissile.COS_TABLE[90 - _angle] * 33 / 1000;
                if( !FlagManager.getInstance().getFlag( 12 ) )
                {
                    this.x = (short)(target.posX - _offsetX + target.width / 2);
                    this.y = (short)(target.posY + _offsetY + target.height / 2);
                } else
                {
                    target.posX = (short)(this.x + _offsetX - target.width / 2);
                    target.posY = (short)(this.y - _offsetY - target.height / 2);
                }
                target.view.setPosition( target.posX, target.posY );
            } else
            if( _angle > 90 )
            {
                _angle -= 90;
                int _offsetX = HomingMissile.COS_TABLE[90 - _angle] * 33 / 1000;
                int _offsetY = HomingMissile.COS_TABLE[_angle] * 33 / 1000;
                if( !FlagManager.getInstance().getFlag( 12 ) )
                {
                    this.x = (short)(target.posX - _offsetX + target.width / 2);
                    this.y = (short)(target.posY - _offsetY + target.height / 2);
                } else
                {
                    target.posX = (short)(this.x + _offsetX - target.width / 2);
                    target.posY = (short)(this.y + _offsetY - target.height / 2);
                }
                target.view.setPosition( target.posX, target.posY );
            } else
            {
                int _offsetX = HomingMissile.COS_TABLE[_angle] * 33 / 1000;
                int _offsetY = HomingMissile.COS_TABLE[90 - _angle] * 33 / 1000;
                if( !FlagManager.getInstance().getFlag( 12 ) )
                {
                    this.x = (short)(target.posX + _offsetX + target.width / 2);
                    this.y = (short)(target.posY - _offsetY + target.height / 2);
                } else
                {
                    target.posX = (short)(this.x - _offsetX - target.width / 2);
                    target.posY = (short)(this.y + _offsetY - target.height / 2);
                }
                target.view.setPosition( target.posX, target.posY );
            }
        }
        // The centre is read again because the flagged branches may have moved the target.
        _center = pointAt( target.posX + target.width / 2, target.posY + target.height / 2 );
        angle = HomingMissile.angleBetween( this.x - _center.x, _center.y - this.y );
    }

    @Override
    public final void releasePress( int x, int y )
    {
        // After the base release, the tap test runs again with a bounds check, so a release
        // outside the widget clears the hover and pending cells.
        super.releasePress( x, y );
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
        if( hoverIndex >= 0 )
        	Sound.getInstance().play();
    }

    /**
     * Position given at construction, the origin every drag is added to.
     */
    private short baseX;
    private short baseY;
    private PopupPanel target;
    /**
     * Direction from the target's centre to this widget as angleBetween returns it, refreshed at
     * the end of each dragTo.
     */
    public int angle;
}
