package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;

/**
 * Board the server opens (id 54) and later refills in place with loadData. Packet layout, chosen
 * for the stand-in server since the handler is not in the source: str title, u8 n, n x str line.
 */
public final class DataBoardDialog extends TextPanel {
    public DataBoardDialog(GameClient client, Packet packet) {
        super(client, "", null);
        this.loadData(packet);
    }

    /** Replaces the title and lines with the packet's; a short packet keeps what was read. */
    public final void loadData(Packet packet) {
        try {
            this.title = packet.reader.readString();
            String[] read = new String[packet.reader.readUnsignedByte()];
            for (int i = 0; i < read.length; i++) {
                read[i] = packet.reader.readString();
            }
            this.setLines(read);
            // Grows to fit the lines: title bar, 13 px per line, button row.
            this.resize(Math.max(220, this.width), Math.max(150, this.getTitleHeight() + 20 + read.length * 13 + 33));
        } catch (Exception e) {
            Log.error(e);
        }
    }
}
