package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Packet;

/**
 * A friend-list record from the character data. It is a ListEntry2, the record the contact packets
 * and both social screens use: type 2 marks a request still waiting for an answer, enabled means
 * online.
 */
public final class FriendEntry extends ListEntry2 {

    /**
     * Reads the record as the contact packets lay it out: the name, the type byte and the online
     * flag.
     */
    public final void read(Packet packet) {
        // These reads must stay in this order, name then type byte then online flag, to match the
        // packet layout.
        this.name = packet.reader.readString();
        this.type = packet.readByte();
        this.enabled = packet.readBoolean();
    }
}
