package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;

import java.util.Vector;

/**
 * The quest log the server opens (id 72), asked for by the side menu's quest row (122 {72}): each
 * quest the hero holds with its required level, the NPC to go to (another text once it is done)
 * and its reward; "cancel quest" asks to confirm, then sends 9 and closes (the server then empties
 * the tracker). Packet layout, chosen for the stand-in server since the handler is not in the
 * source: u8 n, n x (str name, s16 level, str npc, bool done, str reward).
 */
public final class ChallengePanel extends TextPanel {
    public ChallengePanel(GameClient client, Packet packet) {
        super(client, GameText.settingLabels[7], null);
        try {
            Vector read = new Vector();
            int n = packet.reader.readUnsignedByte();
            for (int i = 0; i < n; i++) {
                read.addElement(GameText.questPrefix + packet.reader.readString());
                read.addElement(GameText.questLevelPrefix + packet.reader.stream.readShort());
                String npc = packet.reader.readString();
                // The done flag picks the note prefix for the NPC name read just before it.
                read.addElement((packet.reader.stream.readBoolean() ? GameText.questDoneNotePrefix : GameText.questNotePrefix) + npc);
                String reward = packet.reader.readString();
                // An empty reward string gives no reward line.
                if (reward.length() > 0) {
                    read.addElement(GameText.questRewardPrefix + reward);
                }
            }
            // Wide enough for the longest note, under the title bar, with the button row.
            this.resize(320, Math.max(150, this.getTitleHeight() + 20 + read.size() * 13 + 33));
            if (n == 0) {
                read.addElement(GameText.noQuestAvailableText);
            } else {
                // The cancel button exists only while there is a quest to cancel.
                this.addButton(GameText.cancelQuestLabel, 1001);
            }
            String[] lines = new String[read.size()];
            read.copyInto(lines);
            this.setLines(lines);
        } catch (Exception e) {
            Log.error(e);
        }
    }

    @Override
    public void handleEvent(ActionEvent event, int x, int y) {
        if (event.id == 1001) {
            // The confirm answers back to this panel with 2001; only then is packet 9 sent.
            this.client.showConfirm(GameText.cancelQuestConfirm, 2001, this);
        } else if (event.id == 2001) {
            new Packet((byte) 9).sendIfConnected();
            this.close();
        }
    }
}
