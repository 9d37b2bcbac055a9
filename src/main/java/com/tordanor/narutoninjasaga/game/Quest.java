package com.tordanor.narutoninjasaga.game;

import java.util.Vector;

/**
 * A quest (stage) of the quest table: its steps in order, the lowest level that may take it, and
 * the map nodes used when no step is current.
 */
public final class Quest {
    // QuestEntry steps; the player's step number indexes this list.
    public Vector entries = new Vector();
    // The map node whose exit is marked before the first step and after the last one.
    public int mapNode;
    /**
     * minLevel starts at 0, while defaultNode and targetId start at -1 for none.
     */
    public int minLevel;
    // The travel target when there is no current step.
    public int defaultNode = -1;
    // The entity the menu arrow points at while there is no current step; -1 means none.
    public int targetId = -1;
}
