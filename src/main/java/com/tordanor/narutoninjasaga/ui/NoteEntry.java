package com.tordanor.narutoninjasaga.ui;

/**
 * A noted name from the character data; pinned entries are listed first.
 */
public final class NoteEntry {
    public String name;
    public boolean pinned;
}
