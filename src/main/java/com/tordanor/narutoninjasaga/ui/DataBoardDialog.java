package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;

/**
 * The clan board the server opens (UI 54, the HUD's clan button) and later refills in place with
 * loadData: the clan's name, level, experience and notice, then its members with their roles (5
 * leader, 4 deputy, 3 elder, lower plain members). Packet layout, chosen for the stand-in server
 * since the handler is not in the source: str name, s16 level, i64 exp, str notice, u8 n x (str
 * member, i8 role).
 */
public final class DataBoardDialog extends TextPanel {
    public DataBoardDialog(GameClient client, Packet packet) {
        super(client, "", null);
        this.loadData(packet);
    }

    /** Replaces the title and lines with the packet's; a short packet keeps what was read. */
    public final void loadData(Packet packet) {
        try {
            // The title is set before reading, so even a failed read shows the clan title.
            this.title = GameText.clanLabel2;
            String name = packet.reader.readString();
            short level = packet.reader.stream.readShort();
            long exp = packet.reader.stream.readLong();
            String notice = packet.reader.readString();
            // Four header rows, then one per member; 3 members give 7 lines.
            String[] read = new String[4 + packet.reader.readUnsignedByte()];
            read[0] = GameText.clanNamePrefix + name;
            read[1] = GameText.clanLevelPrefix + level;
            read[2] = GameText.clanExpPrefix + Log.formatNumber(exp);
            read[3] = GameText.clanAnnounceLabel + ": " + notice;
            for (int i = 4; i < read.length; i++) {
                String member = packet.reader.readString();
                byte role = packet.reader.stream.readByte();
                // Any role other than 5, 4 or 3 shows the default title.
                read[i] = member + " - " + (role == 5 ? GameText.titleRank5 : role == 4 ? GameText.titleRank4 : role == 3 ? GameText.titleRank3 : GameText.titleRankDefault);
            }
            // Lines are replaced only after every member was read. A failed read keeps the
            // previous lines and size.
            this.setLines(read);
            // Grows to fit the lines: title bar, 13 px per line, button row.
            this.resize(Math.max(220, this.width), Math.max(150, this.getTitleHeight() + 20 + read.length * 13 + 33));
        } catch (Exception e) {
            Log.error(e);
        }
    }
}
