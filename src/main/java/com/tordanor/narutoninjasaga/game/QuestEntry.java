package com.tordanor.narutoninjasaga.game;

/**
 * One step of a quest (an element of Quest.entries). type says what the step asks for: for
 * example 2 is "talk to npcId", 5 is "beat monsterId", 10 is "use or bring itemId", 17 is a step
 * whose targetNode depends on the player's village, and 21 and 22 only show a notice.
 */
public final class QuestEntry {
    public int type;
    // The map node the step points to; an exit leading there is marked on the map.
    public int targetNode;
    // The map node to travel to for this step, used as the route target of a travel request.
    public int nodeIndex;
    // Where on that node's map the player is sent.
    public short nodeX;
    public short nodeY;
    // The spot on the map where the step's hint arrow is shown.
    public short targetX;
    public short targetY;
    /**
     * Each id starts at -1, as targetId does for none. Which of them a step uses depends on type.
     */
    public int npcId = -1;
    public int npcTemplateId = -1;
    /**
     * monsterId is a short, so it holds ids up to 32767 only.
     */
    public short monsterId = -1;
    public int itemId = -1;
    // The id of the entity the step's menu arrow points at; -1 means none.
    public int targetId = -1;
}
