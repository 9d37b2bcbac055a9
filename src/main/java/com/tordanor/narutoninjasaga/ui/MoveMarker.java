package com.tordanor.narutoninjasaga.ui;

/** The mark left where the map was tapped to walk there; reset restarts its animation. */
public final class MoveMarker {
    /**
     * Animation step counter. Setting it to 0 starts the animation again.
     */
    public int frame;

    public final void reset() {
        this.frame = 0;
    }
}
