package com.tordanor.narutoninjasaga.ui;

/**
 * A noted name from the character data (the third name list after friends and enemies).
 * GameManager.notes keeps them in packet order; no screen shows them.
 */
public final class NoteEntry {
    /**
     * Plain holder. Fields keep Java defaults until set, so pinned starts false.
     */
    public String name;
    public boolean pinned;
}
