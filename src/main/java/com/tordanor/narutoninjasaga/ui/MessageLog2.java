package com.tordanor.narutoninjasaga.ui;

import java.util.Vector;

/** Queue of PlayerInfo entries that drops the oldest entry once it holds more than 100. */
public final class MessageLog2 {
    public Vector entries;

    public MessageLog2() {
        this.entries = new Vector();
    }

    public void addEntry(final PlayerInfo msg) {
        // The check runs before adding, so the queue holds up to 101 entries: at 101 one is
        // dropped, then one is added.
        if (this.entries.size() > 100) {
            this.entries.remove(0);
        }
        this.entries.addElement(msg);
    }
}
