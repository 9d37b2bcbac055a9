/*
 * Tracks one touch at a time over an array of ActionEvent hit areas. press records the first area
 * that holds the point, the start coordinates and the press time. drag scrolls that area's source
 * list once movement reaches the slop distance, and cancels the press when the finger leaves the
 * area. release ends the press and returns the area only if the finger lifts inside it. index is
 * -1 while no touch is active; release, drag and dispatchDrag then hit buttons[-1], whose
 * exception is caught, so they return null or do nothing.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Log;

public final class TouchSelector {
    public ActionEvent[] buttons;
    public short index = -1;
    public Point startPoint;
    public Point endPoint;
    private int lastX;
    private int lastY;
    private int slop = 5;

    /**
     * Areas are scanned in order, so among overlapping areas the lowest index wins; areas before
     * the hit have pressTime cleared and later ones keep theirs.
     */
    public final short press(int x, int y) {
        this.index = -1;
        this.lastX = x;
        this.lastY = y;
        short i = 0;

        ActionEvent button;
        while (i < this.buttons.length) {
            if ((button = this.buttons[i]) != null) {
                if (Log.contains(button.x, button.y, button.width, button.height, x, y)) {
                    this.index = i;
                    this.buttons[i].pressTime = Log.now();
                    if (this.buttons[i].source != null) {
                        // When getX() and getY() equal the source's width and height, the list
                        // gets coordinates relative to the area and is marked inactive. Otherwise
                        // the area's offset is removed as well and the list is marked active.
                        if (this.buttons[i].getX() == this.buttons[i].source.width && this.buttons[i].getY() == this.buttons[i].source.height) {
                            this.buttons[i].source.beginPress(x - this.buttons[i].x, y - this.buttons[i].y);
                            this.buttons[i].source.active = false;
                        } else {
                            this.buttons[i].source.beginPress(x - (this.buttons[i].x - this.buttons[i].offsetX), y - (this.buttons[i].y - this.buttons[i].offsetY));
                            this.buttons[i].source.active = true;
                        }
                    }
                    break;
                }

                button.pressTime = 0L;
            }

            ++i;
        }
        return this.index;
    }

    /**
     * The source list gets releasePress even when the finger lifts outside the area, so its press
     * always ends; only a lift inside the area returns the event.
     */
    public final ActionEvent release(int x, int y) {
        ActionEvent button = null;

        try {
            if (this.buttons[this.index] != null) {
                if (this.buttons[this.index].source != null) {
                    if (this.buttons[this.index].getX() == this.buttons[this.index].source.width && this.buttons[this.index].getY() == this.buttons[this.index].source.height) {
                        this.buttons[this.index].source.releasePress(x - this.buttons[this.index].x, y - this.buttons[this.index].y);
                    } else {
                        this.buttons[this.index].source.releasePress(x - (this.buttons[this.index].x - this.buttons[this.index].offsetX), y - (this.buttons[this.index].y - this.buttons[this.index].offsetY));
                    }
                }

                if (Log.contains(this.buttons[this.index].x, this.buttons[this.index].y, this.buttons[this.index].width, this.buttons[this.index].height, x, y)) {
                    button = this.buttons[this.index];
                }

                this.buttons[this.index].pressTime = 0L;
            }

            this.index = -1;
        } catch (Exception ignored) {
        }

        return button;
    }

    public final ActionEvent drag(int x, int y) {
        ActionEvent button = null;

        try {
            if (this.buttons[this.index] != null) {
                if (Log.contains(this.buttons[this.index].x, this.buttons[this.index].y, this.buttons[this.index].width, this.buttons[this.index].height, x, y)) {
                    // Movement is measured from the press point, since lastX and lastY are set
                    // only in press. Once either axis moves 5 or more, each call passes the whole
                    // offset, so a press at (10,10) dragged to (13,17) gives dragTo(3,7), and the
                    // event is returned.
                    if ((Log.abs(x - this.lastX) >= this.slop || Log.abs(y - this.lastY) >= this.slop) && (button = this.buttons[this.index]) != null && this.buttons[this.index].source != null) {
                        this.buttons[this.index].source.dragTo(x - this.lastX, y - this.lastY);
                    }
                } else {
                    // Leaving the area cancels the touch; with index set to -1, later drag or
                    // release calls return null.
                    if (this.buttons[this.index].source != null) {
                        this.buttons[this.index].source.releasePress(x - this.buttons[this.index].x, y - this.buttons[this.index].y);
                    }

                    this.buttons[this.index].pressTime = 0L;
                    this.index = -1;
                }
            }
        } catch (Exception ignored) {
        }

        return button;
    }

    /**
     * Passes the offset from the press point to the given list, or to the pressed area's source
     * when list is null.
     */
    public final void dispatchDrag(ScrollableList list, int x, int y) {
        try {
            if (list == null) {
                if (this.buttons[this.index] != null && this.buttons[this.index].source != null) {
                    this.buttons[this.index].source.dragTo(x - this.lastX, y - this.lastY);
                }
            } else {
                list.dragTo(x - this.lastX, y - this.lastY);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * True only while area 0 is the pressed one and Log.now() has moved on by at least 100 since
     * its press.
     */
    public final boolean isLongPressed(int tick) {
        return this.index == 0 && Log.now() - this.buttons[0].pressTime >= 100L;
    }

    /** Other names of drag(int, int) and dispatchDrag. */
    public final ActionEvent hitTest(int x, int y) {
        return this.drag(x, y);
    }

    public final void drag(ScrollableList list, int x, int y) {
        this.dispatchDrag(list, x, y);
    }
}
