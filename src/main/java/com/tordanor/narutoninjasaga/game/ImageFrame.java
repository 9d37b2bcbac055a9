package com.tordanor.narutoninjasaga.game;

import java.util.Vector;

/**
 * One sprite: the pictures drawn together, each at its offset from the foot point. Monster
 * sprites draw the part ids as pictures; character sprites (GameData.sprites) name with them the
 * effect layers (GameData.effectTemplates) the character's look is built from.
 */
public final class ImageFrame {
    /**
     * Starts empty, so addTo on a frame without parts adds nothing.
     */
    public Part[] parts = new Part[0];

    /** Adds the effect layers of this sprite to layers. */
    public final void addTo(Vector layers) {
        addTo(layers, 0);
    }

    /**
     * Adds the effect layers of this sprite, each taken shift ids further in the effect table
     * (upgraded equipment uses shifted, brighter variants). Ids outside the table are skipped.
     */
    public final void addTo(Vector layers, int shift) {
        EffectTemplate[] table = GameData.getInstance().effectTemplates;
        for (int i = 0; i < this.parts.length; i++) {
            // The shift is added before the bounds check, so a shifted id past the table's end
            // drops that layer.
            int id = this.parts[i].id + shift;
            if (id >= 0 && id < table.length && table[id] != null) {
                layers.addElement(table[id]);
            }
        }
    }

    public static final class Part {
        public int id;
        // Mirror/rotation code (see Log.pick).
        public int variant;
        public int offsetX;
        public int offsetY;
    }
}
