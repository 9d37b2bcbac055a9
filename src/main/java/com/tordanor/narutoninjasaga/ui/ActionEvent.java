package com.tordanor.narutoninjasaga.ui;

/**
 * A touch area returned by Sprite.getButtons and the event handed to handleEvent when it is
 * tapped. The area spans x..width and y..height: width and height hold the right and bottom edges,
 * which is how TouchSelector and Log.contains test it and how Sprite.updateBounds shifts it.
 */
public class ActionEvent {
    public int id;
    public int x;
    public int y;
    public int width;
    public int height;
    /** The list scrolled or picked by this area, or null for a plain button area. */
    public ScrollableList source;
    public Sprite owner;
    public Object data;
    public long pressTime;
    /** While this slide is still running the area does not fire. */
    public Scroller blocker;
    public int offsetX;
    public int offsetY;
    /** Other names of source, id, data and the area corner used by some screens. */
    public ScrollableList target;
    public ScrollableList list;
    public ScrollableList payload;
    public int actionId;
    public int commandId;
    public int code;
    public int type;
    public Object tag;
    public int screenX;
    public int screenY;

    /**
     * right and bottom are edges, not sizes; getX and getY turn them back into a width and height.
     */
    public ActionEvent(int id, int x, int y, int right, int bottom, ScrollableList source, Sprite owner) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.width = right;
        this.height = bottom;
        this.source = source;
        // The alias fields start equal to their main field. Assigning one later does not change
        // the others.
        this.target = source;
        this.list = source;
        this.payload = source;
        this.actionId = id;
        this.commandId = id;
        this.code = id;
        this.type = id;
        this.screenX = x;
        this.screenY = y;
        this.owner = owner;
        if (source != null) {
            // the list's origin inside the area, so a touch can be made list-relative
            this.offsetX = x - source.x;
            this.offsetY = y - source.y;
        }
        // Only a Stage owner supplies a blocker; for any other owner it stays null.
        if (owner instanceof Stage) {
            this.blocker = ((Stage) owner).shift;
        }
    }

    public ActionEvent(int id, int x, int y, int right, int bottom, ScrollableList source, Sprite owner, Object data) {
        this(id, x, y, right, bottom, source, owner);
        this.data = data;
        this.tag = data;
    }

    /** Width of the area. */
    public final int getX() {
        // For example, x 10 and right edge 50 give a width of 40.
        return this.width - this.x;
    }

    /** Height of the area. */
    public final int getY() {
        // For example, y 20 and bottom edge 45 give a height of 25.
        return this.height - this.y;
    }
}
