package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Packet;

/**
 * A friend-list record from the character data. type 2 marks a request still waiting for an
 * answer.
 */
public final class FriendEntry {
    public String name;
    public byte type;
    public boolean online;

    /**
     * Reads the record as the contact packets lay it out: the name, the type byte and the online
     * flag.
     */
    public final void read(Packet packet) {
        this.name = packet.reader.readString();
        this.type = packet.readByte();
        this.online = packet.readBoolean();
    }
}
