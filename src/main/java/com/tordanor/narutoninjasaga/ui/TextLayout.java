package com.tordanor.narutoninjasaga.ui;

import java.util.Vector;

/** A cached line of text: its cache key, its width and its cells (LabelCell). */
public final class TextLayout {
    public String key;
    public int width;
    public Vector cells;

    public TextLayout() {
        // cells is never null after construction; key starts null.
        this.cells = new Vector();
    }
}
