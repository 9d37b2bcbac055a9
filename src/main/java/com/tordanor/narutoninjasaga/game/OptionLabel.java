package com.tordanor.narutoninjasaga.game;

/**
 * Row of GameData.optionLabels: the label an item option shows for one key (the clan value the
 * option carries) within one option category.
 */
public final class OptionLabel {
    public int key;
    public int category;
    /**
     * The label starts as an empty string rather than null.
     */
    public String label = "";
}
