package com.tordanor.narutoninjasaga.ui;

/**
 * The clan a player belongs to, as shown over the player's head: its name, a short label, the
 * member count, and the player's role in it (5 leader, 4 deputy, 3 elder, lower plain members).
 */
public final class ClanInfo {
    /**
     * Texts start empty rather than null.
     */
    public String name = "";
    public String label = "";
    public int count;
    /**
     * Roles as in the class note: 5, 4 and 3 are ranked, anything lower a plain member.
     */
    public int role;
    /** Other name of role (GameManager reads it so); whoever sets role sets level too. */
    public int level;
}
