package com.tordanor.narutoninjasaga.ui;

import java.util.Vector;

/** Labelled entry with a weight and a list of children. */
public final class TextLayout {
    public String label;
    public float weight;
    public Vector children;

    public TextLayout() {
        // children is never null after construction; label starts null.
        this.children = new Vector();
    }
}
