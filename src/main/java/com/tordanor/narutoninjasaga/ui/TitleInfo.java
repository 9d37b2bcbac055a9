package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.text.GameText;

/**
 * A title the player can show above the character. color is 0 for the plain style; a positive
 * color draws the name in the outlined style.
 */
public final class TitleInfo {
    public String name;
    public int value;
    public int color;

    /**
     * Readies the name read from the server for display: on iOS the listed character names in it
     * are swapped for their romanized forms.
     */
    public final void prepare() {
        // A name the server left out stays null and is not passed to fixIosText.
        if (this.name != null) {
            this.name = GameText.fixIosText(this.name);
        }
    }
}
