/*
 * A toggle widget that draws a box sprite with a text label, flips its checked state when its one
 * hit region is activated, reports the new state to its parent stage and plays a sound. Setting
 * either enabled or pressed blocks input: events are ignored and no hit region is offered, and
 * pressed also stops all painting.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Renderer;

import java.util.Vector;

public final class CheckBox extends Widget
{
    public boolean locked;

    public boolean checked;

    private int actionId;

    private String text;

    private short iconIndex = 8;

    public CheckBox( int x, int y, String text, Stage parent, int actionId )
    {
        this.text = text;
        this.parent = parent;
        this.actionId = actionId;
        setPosition( x, y );
        // The first 20 px hold the box and the label follows, so a label 40 px wide gives a widget
        // of 60 x 16.
        setSize( 20 + TextRenderer.getTextWidth( TextRenderer.slot0, text ), 16 );
    }

    @Override
    public final void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
    }

    @Override
    public final void setPressed( boolean pressed )
    {
        this.pressed = pressed;
    }

    /**
     * True only when neither enabled nor pressed is set and then either locked is set or the
     * widget has focus.
     */
    private boolean isActive()
    {
        if ( enabled || pressed )
        {
            return false;
        }
        return locked ? true : isFocusedNow();
    }

    /** Other name of isFocused. */
    private boolean isFocusedNow()
    {
        return isFocused();
    }

    @Override
    public final void update()
    {
    }

    @Override
    public final void paint( Graphics l1 )
    {
        if ( pressed )
            return;
        short n = iconIndex;
        if ( isActive() )
            l1.saveState();
        Renderer.drawSprite( l1, n, 0, 0, 0, 20 );
        if ( isActive() )
            l1.restoreState();
        // The active label is drawn one pixel right and down from the usual 20,7 position; enabled
        // only changes the text color.
        if ( isActive() )
            TextRenderer.drawTextCentered( TextRenderer.slot0, l1, text, 21, 8, 0, -1, -16777216 );
        else if ( enabled )
            TextRenderer.drawTextCentered( TextRenderer.slot0, l1, text, 20, 7, 0, -3089954, -16777216 );
        else
            TextRenderer.drawTextCentered( TextRenderer.slot0, l1, text, 20, 7, 0, -1, -16777216 );
        if ( checked )
            Renderer.drawSprite( l1, 9, 0, 2, 3, 20 );
    }

    @Override
    public final void handleEvent( ActionEvent actionEvent, int x, int y )
    {
        if ( enabled || pressed )
            return;
        checked = !checked;
        // The id comes from the event that getButtons built with actionId, and the value sent is
        // the state after the flip.
        parent.sendMessage( actionEvent.id, Boolean.valueOf( checked ), this );
        Sound.getInstance().play();
    }

    @Override
    public final Vector getButtons()
    {
        Vector vector = new Vector();
        if ( enabled || pressed )
            return vector;
        // One region spanning the whole widget from its own origin.
        vector.addElement( new ActionEvent( actionId, 0, 0, width, height, null, this ) );
        return vector;
    }
}
