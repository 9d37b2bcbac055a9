/*
 * Holds one entry sent by the server: an id, an online flag, three texts, four int amounts, an
 * expiry, a rank and an optional Item. readFrom fills it from a Packet, and isActive reports
 * whether the entry carries anything.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Packet;

public final class SaveEntry {
    public int sessionId;
    public String name = "";
    public String guild = "";
    public String motto = "";
    public Item detail;
    public boolean online;
    public int gold;
    public int silver;
    public int cash;
    public int points;
    public long expiry;
    public int rank;

    /**
     * Fields are read in a fixed wire order: short, boolean, three strings, four ints, a long, an
     * int, then the Item. Reordering any read would misalign every value after it.
     */
    public final void readFrom(final Packet packet) {
        this.sessionId = packet.readShort();
        this.online = packet.readBoolean();
        this.name = packet.reader.readString();
        this.guild = packet.reader.readString();
        this.motto = packet.reader.readString();
        this.gold = packet.readInt();
        this.silver = packet.readInt();
        this.cash = packet.readInt();
        this.points = packet.readInt();
        this.expiry = packet.readLong();
        this.rank = packet.readInt();
        final Item detail = new Item();
        detail.read(packet);
        // A negative item id means no item, and detail then keeps whatever it held before this
        // call.
        if (detail.id >= 0) {
            this.detail = detail;
        }
    }

    public final boolean isActive() {
        // The nested conditional returns the first positive value among gold, silver, cash, points
        // and expiry, or 0 if none is positive. So the result is true when detail is set or any of
        // the five is above zero, and negative amounts count as empty.
        return this.detail != null || ((this.gold > 0L) ? this.gold : ((this.silver > 0L) ? this.silver : ((this.cash > 0L) ? this.cash : ((this.points > 0L) ? this.points : ((this.expiry > 0L) ? this.expiry : 0L))))) > 0L;
    }
}
