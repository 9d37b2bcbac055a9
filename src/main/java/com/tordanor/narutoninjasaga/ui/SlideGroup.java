/*
 * Animates a set of placeholder Widget2 items whose positions callers read through getX and getY.
 * layout puts each item at a start point offset from the group's origin. Each update moves only
 * the item at index towards its rest point, with a step that grows by speed every tick; when that
 * item lands, the next one starts. Once all items land, or after more than 100 ticks, active turns
 * false and nothing moves. Directions 0 and 1 slide a column sideways, 7 and 8 slide a row
 * vertically, and 2 to 5 pack items side by side.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Vector;

public final class SlideGroup extends Point {

    public Vector items;
    /**
     * True while the animation runs; ChoicePanel reads it to choose how to draw its grid.
     */
    public boolean active;
    private int gap;
    public int speed;
    private int offset;
    /**
     * Pixels the moving item travels this tick; reset to 0 whenever an item lands.
     */
    private int step;
    private int direction;
    /**
     * Position in items of the item currently moving.
     */
    private int index;
    /**
     * Ticks since layout; past 100 the group snaps to rest.
     */
    private int elapsed;

    /**
     * The group sits at 0, 0 and its items keep their default size.
     */
    public SlideGroup(int goffset, int gspeed, byte gdirection, int gamount) {
        this.items = new Vector();
        this.gap = 5;

        int i;
        for (i = 0; i < gamount; i++) {
            this.items.addElement(new Widget2());
        }

        set(0, 0);
        this.offset = goffset;
        this.direction = gdirection;
        this.speed = gspeed;
        layout();
    }

    /**
     * Like the other constructor, but the group sits at x and each item is a size-by-size square.
     */
    public SlideGroup(int x, int goffset, int gspeed, byte gdirection, int gamount, int size) {
        this.items = new Vector();
        this.gap = 5;

        int i;
        for (i = 0; i < gamount; i++) {
            Widget2 item = new Widget2();
            item.setSize(size, size);
            this.items.addElement(item);
        }

        set(x, 0);
        this.offset = goffset;
        this.direction = gdirection;
        this.speed = gspeed;
        layout();
    }

    // Places every item at its start position, shifted by the offset against the slide direction.
    private void layout(){
        // Restarts the animation from item 0.
        this.step = 0;
        this.index = 0;
        this.active = true;
        this.elapsed = 0;

        for (int i = 0; i < this.items.size(); i++) {
            Widget2 item = (Widget2)this.items.elementAt(i);

            switch(this.direction) {
                case 0: {
                    // Direction 0 starts each item offset pixels left of x and direction 1 offset
                    // pixels right, one item height plus gap apart; e.g. offset 16 puts every item
                    // at x - 16.
                    item.set(this.x - this.offset, this.y + i * (item.height + this.gap));
                    break;
                }

                case 8: {
                    item.set(this.x + i * (item.width + this.gap), this.y + this.offset);
                    break;
                }

                case 1: {
                    item.set(this.x + this.offset, this.y + i * (item.height + this.gap));
                    break;
                }

                case 7: {
                    item.set(this.x + i * (item.width + this.gap), this.y - this.offset);
                    break;
                }

                case 4:
                case 2: {
                    item.set(this.x - this.offset, this.y);
                    break;
                }

                case 3:
                case 5: {
                    item.set(this.x + this.offset, this.y);
                    break;
                }

            }

        }

    }

    public final int getX(int index) {
        return ((Widget2)this.items.elementAt(index)).x;
    }

    public final int getY(int index) {
        return ((Widget2)this.items.elementAt(index)).y;
    }

    public final void update() {

        if(active) {
            // The step grows by speed every tick, so movement accelerates. With ChoicePanel's
            // offset 16 and speed 16, an item covers its 16 pixels in one tick, so the rows land
            // one per tick.
            this.step = this.step + this.speed;

            this.elapsed++;
            // Past 100 ticks every item is placed on the group's origin, x and y alike, and the
            // animation ends.
            if(this.elapsed > 100){
                Widget2 item;
                for (int i = 0; i < this.items.size(); i++) {
                    item = (Widget2)this.items.elementAt(i);
                    item.x =  this.x;
                    item.y =  this.y;
                }
                this.step = 0;
                // index is set past the end here; the switch below is skipped on this tick because
                // the group is no longer active.
                this.index = this.items.size();
                active = false;
            }

            Widget2 item;

            // Moves the current item with growing speed until it reaches its place, then starts the next one.
            if(this.active)
            switch(this.direction) {
                // Moves the item right until it reaches x; any overshoot is clamped back to x.
                case 0: {
                    item = (Widget2)this.items.elementAt(this.index);
                    item.x += this.step;
                    if(item.x >= this.x) {
                        item.x = this.x;
                        this.step = 0;
                        this.index++;
                        if(this.index >= this.items.size()) this.active = false;
                    }
                    break;
                }

                case 1: {
                    item = (Widget2)this.items.elementAt(this.index);
                    item.x -= this.step;
                    if(item.x <= this.x) {
                        item.x = this.x;
                        this.step = 0;
                        this.index++;
                        if(this.index >= this.items.size()) this.active = false;
                    }
                    break;
                }

                // Cases 2 and 5 move the item right until it reaches x for the first item, or for
                // later items the spot one width plus gap left of the previous item.
                case 2:
                case 5: {
                    item = (Widget2)this.items.elementAt(this.index);
                    int px = this.x;
                    if(this.index > 0) {
                        Widget2 prev = (Widget2)this.items.elementAt(this.index - 1);
                        px = prev.x - prev.width - this.gap;
                    }

                    item.x += this.step;
                    if(item.x >= px) {
                        item.x = (short)px;
                        this.step = 0;
                        this.index++;
                        if(this.index >= this.items.size()) this.active = false;
                    }
                    break;
                }

                // Cases 3 and 4 mirror this, moving left to one width plus gap right of the
                // previous item.
                case 3:
                case 4: {
                    item = (Widget2)this.items.elementAt(this.index);
                    int px = this.x;
                    if(this.index > 0) {
                        Widget2 prev = (Widget2)this.items.elementAt(this.index - 1);
                        px = prev.x + prev.width + this.gap;
                    }

                    item.x -= this.step;
                    if(item.x <= px) {
                        item.x = (short)px;
                        this.step = 0;
                        this.index++;
                        if(this.index >= this.items.size()) this.active = false;
                    }
                    break;
                }

                // Cases 7 and 8 move the item down or up until its y reaches the group's y.
                case 7: {
                    item = (Widget2)this.items.elementAt(this.index);
                    item.y += this.step;
                    if(item.y >= this.y) {
                        item.y = this.y;
                        this.step = 0;
                        this.index++;
                        if(this.index >= this.items.size()) this.active = false;
                    }
                    break;
                }

                case 8: {
                    item = (Widget2)this.items.elementAt(this.index);
                    item.y -= this.step;
                    if(item.y <= this.y) {
                        item.y = this.y;
                        this.step = 0;
                        this.index++;
                        if(this.index >= this.items.size()) this.active = false;
                    }
                    break;
                }
            }
        }
        // The items are read under their other position names (posX, posY) too.
        for (int i = 0; i < this.items.size(); i++) {
            ((Widget2) this.items.elementAt(i)).syncBounds();
        }
    }
}
