/*
 * Base for screen elements that build touch areas from their own button list, paint themselves at
 * their own position and are ordered by depth. updateBounds copies the events from getButtons into
 * a TouchSelector, shifting them into stage space for widgets, and hasFrame reads that selector.
 * The many drawing names come down to two calls. drawFrame draws a ScrollableList at the sprite's
 * origin. drawSelf puts the graphics origin back on the sprite with a full-screen clip.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.Log;
import java.util.Vector;

public abstract class Sprite extends Widget2 {
    /**
     * Input state of this sprite; Stage clears its own touchDown flag on each pointer release.
     */
    public InputState input=new InputState();
    /**
     * Created lazily by updateBounds and null until that first call; Stage skips hit tests on a
     * child whose selector is null.
     */
    public TouchSelector bounds;

    public Sprite() {
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Rebuilds bounds.buttons from getButtons on each call, and a null list gives an empty array.
     * Any exception, such as an element that is not an ActionEvent, is logged and leaves the array
     * partly filled.
     */
    public final void updateBounds() {
        int i;
        Object obj1;
        try
        {
            if(bounds==null)
            {
                bounds=new TouchSelector();
            }
            Object obj = getButtons();
            if(obj==null)
            {
                bounds.buttons=new ActionEvent[0];
                return;
            }
            bounds.buttons=new ActionEvent[((Vector) (obj)).size()];
            // Sprites that are not widgets keep the events' coordinates as they are.
            if(!(this instanceof Widget))
            {
                for(i=0; i<((Vector) (obj)).size(); i++)
                {
                    bounds.buttons[i]=(ActionEvent)((Vector) (obj)).elementAt(i);
                }

                return;
            }
            obj1 = (Widget)this;
            // widget event areas are relative to the parent, shift them into stage space
            for(i=0; i<((Vector) (obj)).size(); i++)
            {
                // The shift changes the very event objects getButtons returned, since the array
                // holds the same references. width and height get the parent's x and y too, so for
                // a parent at (40, 10) an event (5, 5, 20, 20) becomes (45, 15, 60, 30).
                bounds.buttons[i]=(ActionEvent)((Vector) (obj)).elementAt(i);
                ActionEvent _tmp = bounds.buttons[i];
                ActionEvent rectangle = _tmp;
                rectangle.x += ((Widget) (obj1)).parent.x;
                ActionEvent _tmp2 = bounds.buttons[i];
                rectangle = _tmp2;
                rectangle.width += ((Widget) (obj1)).parent.x;
                ActionEvent _tmp4 = bounds.buttons[i];
                rectangle = _tmp4;
                rectangle.y += ((Widget) (obj1)).parent.y;
                ActionEvent _tmp6 = bounds.buttons[i];
                rectangle = _tmp6;
                rectangle.height += ((Widget) (obj1)).parent.y;
            }

        }
        catch(Exception exception)
        {
            Log.error(exception);
        }
        return;
    }

    /**
     * False until updateBounds has created the selector; after that, whatever the selector reports
     * for index 0.
     */
    public final boolean hasFrame()
    {
        return bounds!=null && bounds.isLongPressed(0);
    }

    public final void paintAtPosition(Graphics g)
    {
        // The current translation is saved and put back, so the caller's origin is the same after
        // paint as before it.
        int i = g.translateX;
        int j = g.translateY;
        translateTo(g, getX(), getY());
        paint(g);
        translateTo(g, i, j);
    }

    /** Other name of paintAtPosition. */
    public final void drawWithShadow(Graphics g)
    {
        paintAtPosition(g);
    }

    @Override
    public final void translateTo(Graphics g, int i, int j)
    {
        // Translating by the negated current offset returns to the screen origin first, so i and j
        // are absolute positions rather than steps added to the current one.
        g.translate(-g.translateX, -g.translateY);
        g.translate(i, j);
    }

    public abstract void prepare();

    public abstract Vector getButtons();

    public abstract void update();

    public abstract void paint(Graphics g);

    /**
     * Resets the origin to 0,0, clips to the whole screen size from GameData, then moves the
     * origin onto this sprite, so later drawing is sprite-relative again.
     */
    public void drawSelf(Graphics g) {
        translateTo(g, 0, 0);
        g.setClip(0, 0, GameData.getInstance().screenWidth, GameData.getInstance().screenHeight);
        g.translate(getX(), getY());
    }

    /**
     * The list is drawn at this sprite's position with the list's own width and height.
     */
    public void drawFrame(Graphics g, ScrollableList fa1) {
        fa1.draw(g, getX(), getY(), fa1.width, fa1.height);
    }

    /**
     * drawAt gets only the position, unlike drawFrame, which also passes the list's size.
     */
    public final void drawPlain(Graphics g, ScrollableList fa1) {
        fa1.drawAt(g, getX(), getY());
    }

    /**
     * Other names of drawFrame(g, list), which clips g to the list and scrolls it, and of
     * drawSelf(g), which undoes that.
     */
    public void beginScroll(Graphics g, ScrollableList list) {
        drawFrame(g, list);
    }

    public void clipToList(Graphics g, ScrollableList list) {
        drawFrame(g, list);
    }

    public void clipTo(Graphics g, ScrollableList list) {
        drawFrame(g, list);
    }

    public void drawList(Graphics g, ScrollableList list) {
        drawFrame(g, list);
    }

    public void drawGrid(Graphics g, ScrollableList list) {
        drawFrame(g, list);
    }

    public void drawListBackground(Graphics g, ScrollableList list) {
        drawFrame(g, list);
    }

    /** A null list (no grid yet) leaves g as it is. */
    public void beginGrid(Graphics g, ScrollableList list) {
        if (list != null) {
            drawFrame(g, list);
        }
    }

    public void endScroll(Graphics g) {
        drawSelf(g);
    }

    public void resetClip(Graphics g) {
        drawSelf(g);
    }

    public void endGrid(Graphics g) {
        drawSelf(g);
    }

    public void drawOverlay(Graphics g) {
        drawSelf(g);
    }

    public void drawFooter(Graphics g) {
        drawSelf(g);
    }

    public void drawChildren(Graphics g) {
        drawSelf(g);
    }

    public void paintChildren(Graphics g) {
        drawSelf(g);
    }

    public void drawFrameBorder(Graphics g) {
        drawSelf(g);
    }

    public void endGridPaint(Graphics g) {
        drawSelf(g);
    }

    public void paintList(Graphics g, ScrollableList list) {
        drawFrame(g, list);
    }

    public void paintGridFrame(Graphics g, ScrollableList list) {
        drawFrame(g, list);
    }

    public abstract void handleEvent(ActionEvent bc, int i, int j);

    public void onUpdate() {
    }

    /**
     * Exchange sort in place by ascending depth: pass i swaps in any later Stage of smaller depth.
     * Depths 3, 1, 2 become 1, 3, 2 after pass 0 and 1, 2, 3 after pass 1. An element that is not
     * a Stage throws ClassCastException, which is ignored and leaves the vector partly sorted.
     */
    public static void sortByDepth(Vector vector) {
        try {
            for (int i = 0; i < vector.size() - 1; i++) {
                Stage sp1=(Stage) vector.elementAt(i);
                for (int j = i + 1; j < vector.size(); j++) {
                    Stage sp2=(Stage) vector.elementAt(j);
                    if (sp2.depth < sp1.depth) {
                        vector.setElementAt(sp2, i);
                        vector.setElementAt(sp1, j);
                        sp1 = sp2;
                    }
                }

            }

        } catch (Exception _ex) {
        }
    }
}
