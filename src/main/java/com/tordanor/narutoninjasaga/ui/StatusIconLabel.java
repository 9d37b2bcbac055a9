/*
 * Draws one status icon for a linked map entity at the label's position, with no bounds, text or
 * overlay of its own and a fixed rank of 4. Nothing is drawn while Log.isPaused() is true. Nothing
 * is drawn either when the entity is GameData that is hidden, or that is neither dead nor culled.
 * For a Summon, the template kind and templateId choose between icon 642 and icon 21, a size and a
 * small upward shift. Any other entity gets icon 642 at size 100.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;

public final class StatusIconLabel extends MapEntity
{

    public StatusIconLabel( boolean highlighted, int x, int y, MapEntity linked )
    {
        setPosition( x, y );
        highlight = highlighted;
        target = linked;
    }

    @Override
    public final int getLeft()
    {
        return 0;
    }

    @Override
    public final int getRight()
    {
        return 0;
    }

    @Override
    public final int getTop()
    {
        return 0;
    }

    @Override
    public final int getBottom()
    {
        return 0;
    }

    @Override
    public final void drawContent( Graphics g )
    {
        GameData _data;
        // && binds tighter than ||, so a target that is not GameData is drawn whenever the game is
        // not paused. _data is read only after the cast has run.
        if( !Log.isPaused() && (!(target instanceof GameData) || ((_data = (GameData)target).isDead() || _data.culled) && !_data.isHidden()) )
        {
            int _iconId = 642;
            int _size = 100;
            int _y = 0;
            if( target instanceof Summon )
            {
                Summon _npc = (Summon)target;
                if( _npc.getTemplate().kind == 0xff )
                    _size = 120;
                else
                if( _npc.getTemplate().kind == 256 )
                {
                    _iconId = 21;
                    _size = 75;
                } else
                if( _npc.getTemplate().kind != 8 && _npc.templateId != 265 && _npc.templateId != 266 && _npc.templateId != 263 && _npc.templateId != 276 && _npc.templateId != 278 )
                {
                    if( _npc.templateId == 163 )
                    {
                        _iconId = 21;
                        _size = 62;
                        _y -= 5;
                    } else
                    if( _npc.templateId == 188 )
                    {
                        _iconId = 21;
                        _y -= 2;
                    } else
                    if( _npc.templateId == 179 || _npc.templateId == 173 || _npc.templateId == 183 || _npc.templateId == 273 || _npc.templateId == 275 || _npc.templateId == 277 || _npc.templateId == 274 )
                    {
                        _iconId = 21;
                        _size = 52;
                    } else
                    if( _npc.templateId == 180 || _npc.templateId == 120 || _npc.templateId == 66 || _npc.templateId == 176 || _npc.templateId == 121 || _npc.templateId == 182 || _npc.templateId == 262 )
                    {
                        _iconId = 21;
                        _size = 62;
                        _y -= 2;
                    } else
                    if( _npc.templateId == 166 || _npc.templateId == 178 || _npc.templateId == 185 || _npc.templateId == 97 || _npc.templateId == 264 )
                    {
                        _iconId = 21;
                        _size = 70;
                    } else
                    if( _npc.templateId == 189 )
                    {
                        _iconId = 21;
                        _size = 88;
                    } else
                    if( _npc.templateId == 190 )
                    {
                        _iconId = 21;
                        _size = 130;
                    } else
                    if( _npc.templateId == 192 )
                    {
                        _iconId = 21;
                        _size = 110;
                    } else
                    if( _npc.templateId == 193 )
                    {
                        _iconId = 21;
                        _size = 115;
                    } else
                    {
                        // If no listed templateId matched, ids 285 to 289 enlarge the default
                        // icon. Ids 172, 178 and 236, kind 9, and category 3 switch to icon 21 at
                        // size 100. Category 3 applies only outside battle or when the player's
                        // classId is 16.
                        if( _npc.templateId >= 285 && _npc.templateId <= 289 )
                            _size = 105;
                        else
                        if( _npc.templateId == 172 || _npc.templateId == 178 || _npc.templateId == 236 || _npc.getTemplate().kind == 9 )
                            _iconId = 21;
                        else
                        if( _npc.getTemplate().category == 3 && (!GameManager.getInstance().isInBattle() || GameManager.getInstance().getPlayer().classId == 16) )
                            _iconId = 21;
                    }
                } else
                {
                    _size = 120;
                }
            }
            Point _p;
            // When GameData.findPoint returns a point, its y replaces this label's own y field, so
            // the change lasts beyond this call. _y is added only for the drawing.
            if( (_p = GameData.findPoint( x, y )) != null )
                y = _p.y;
            IconRenderer.draw( g, _iconId, 0, x, y + _y, _size, (byte)3 );
        }
    }

    @Override
    public final String getTitle()
    {
        return null;
    }

    @Override
    public final String getSubtitle()
    {
        return null;
    }

    @Override
    public final String getDescription()
    {
        return null;
    }

    @Override
    public final void drawOverlay(Graphics g) {}

    @Override
    public final int getRank()
    {
        return 4;
    }

    private boolean highlight;
    /**
     * Entity whose state decides whether and how the icon is drawn.
     */
    private MapEntity target;
}
