package com.tordanor.narutoninjasaga.game;

/**
 * One row of the item-option table (GameData.optionTemplates, indexed by option id). format is
 * the text of an option line, with '#' where the amount goes (see Log.format) and '@' for a
 * second value. group sorts option lines into sections of the item tooltip: 2 element bonuses,
 * 3..7, 10, 11, 15, 16 bonuses unlocked by upgrade level, 8 gems, 14 numbered entries.
 */
public final class OptionTemplate {
    /**
     * The id equals the row's index in GameData.optionTemplates.
     */
    public int id;
    public String name = "";
    /**
     * name and format start empty, never null.
     */
    public String format = "";
    public int type;
    public int group;
    public int category;
    public int tier;
}
