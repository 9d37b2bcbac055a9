package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;

/**
 * Challenge panel the server opens (id 72). Packet layout, chosen for the stand-in server since
 * the handler is not in the source: u8 n, n x str line.
 */
public final class ChallengePanel extends TextPanel {
    public ChallengePanel(GameClient client, Packet packet) {
        super(client, GameText.duelTitle, null);
        try {
            String[] read = new String[packet.reader.readUnsignedByte()];
            for (int i = 0; i < read.length; i++) {
                read[i] = packet.reader.readString();
            }
            this.setLines(read);
        } catch (Exception e) {
            Log.error(e);
        }
    }
}
