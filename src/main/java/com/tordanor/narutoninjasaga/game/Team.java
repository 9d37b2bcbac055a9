package com.tordanor.narutoninjasaga.game;

/**
 * A named group of servers from the server list. The server picker lists one group per tab;
 * items are the servers of the group.
 */
public final class Team {
    public String name;
    /**
     * Empty rather than null, so a group without servers can be looped over as it is.
     */
    public ItemInfo[] items = new ItemInfo[0];
}
