/*
 * Shows ranking rows read from a server Packet, together with three buttons. The constructor sizes
 * the dialog and places the buttons before calling loadRecords. That order matters because
 * loadRecords sets which buttons are enabled and rebuilds the scroll list for the new row count.
 * paint draws four column headings and one line per RankEntry. handleEvent opens StatsDialog or
 * NicknameDialog, or sends a message of type -87.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;

import java.util.Vector;

public final class RankingDialog extends MidDialog {
    private Vector records = new Vector();
    private ScrollableList list;
    private Button firstButton;
    private Button lastButton;

    public RankingDialog(GameClient client, Packet packet) {
        this.depth = 1;
        this.screenHelper = client;
        this.flag = false;
        this.resize(300, 220);
        int posY = this.getTitleHeight();
        // Buttons sit at title height plus height minus 60, which is 27 pixels above the bottom of
        // the content area.
        this.firstButton = this.createButton(8, posY + (this.height - 33) - 27, GameText.consignLabel, this, 100, 15);
        this.firstButton.setSize(60, this.firstButton.height);
        posY = this.getTitleHeight();
        Button b = this.createButton(71, posY + (this.height - 33) - 27, GameText.purchaseLabel, this, 101, 15);
        b.setSize(60, b.height);
        posY = this.getTitleHeight();
        // The third button is right-aligned: for a 300-wide dialog, x = 4 + 292 - 70 = 226, and at
        // width 64 it ends at 290.
        this.lastButton = this.createButton(4 + (this.width - 8) - 70, posY + (this.height - 33) - 27, GameText.cancelTradeLabel, this, 102, 15);
        this.lastButton.setSize(64, b.height);
        this.loadRecords(packet);
    }

    public final void loadRecords(Packet packet) {
        try {
            this.records.clear();

            // The leading flag enables the first button when true and the last button when false,
            // never both.
            boolean isRegis = packet.reader.stream.readBoolean();
            this.firstButton.enabled = isRegis;
            this.lastButton.enabled = !isRegis;

            // The row count is a signed byte, so a negative value reads no rows.
            byte rLength = packet.reader.stream.readByte();
            for (int i = 0; i < rLength; i++) {
                RankEntry r = new RankEntry();

                // Each row is read as name, score, level and deaths in that order; rank and kills
                // stay 0.
                r.playerName = packet.reader.readString();
                r.score = packet.reader.stream.readInt();
                r.level = packet.reader.stream.readInt();
                r.deaths = packet.reader.stream.readInt();

                this.records.add(r);
            }
        } catch (Exception e) {
        }
        // Built after the try so it still matches records when parsing stops early; 126 pixels at
        // 18 per row shows 7 rows.
        this.list = new ScrollableList((byte) 1, 4, this.getTitleHeight() + 30, this.width - 8, 126, 18, this.records.size());
    }

    @Override
    public final void onMessage(int id, Object response, Sprite invoker) {
    }

    @Override
    public final void onTick(int dt) {
    }

    @Override
    public final void paint(Graphics g) {
        this.drawDialog(g, this.x, this.y, this.width, this.height, GameText.lockedSilverTradeTitle, (byte) 2, false);
        this.drawBox(g, 4, this.getTitleHeight(), this.width - 8, 28, 4, 55, 56);
        TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.indexColumnLabel, 19, this.getTitleHeight() + 13, 0,
                -10831436, -16777216);
        TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.sellerColumnLabel, 59, this.getTitleHeight() + 13, 0,
                -10831436, -16777216);
        TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.lockedSilverColumnLabel, 129, this.getTitleHeight() + 13, 0,
                -10831436, -16777216);
        TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.rateColumnLabel, 209, this.getTitleHeight() + 13, 0,
                -10831436, -16777216);
        this.drawFrame(g, this.list);
        // The number shown is the list position plus 1, not the rank field; y = 7 + i * 18 follows
        // the 18-pixel rows.
        for (int i = 0; i < this.records.size(); i++) {
            RankEntry r = (RankEntry) this.records.get(i);
            TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, (i + 1) + "", 24, 7 + i * 18, 2,
                    -1, -16777216);
            TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, r.playerName, 74, 7 + i * 18, 2,
                    -1, -16777216);
            TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, Log.formatNumber(r.score), 154, 7 + i * 18, 2,
                    -1, -16777216);
            TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, Log.formatNumber(r.level) + GameText.lockedSilverSuffix, 229, 7 + i * 18, 2,
                    -1, -16777216);

        }
        this.drawSelf(g);
    }

    @Override
    public final void update() {
        this.list.animateScroll();
    }

    @Override
    public final Vector getButtons() {
        super.getButtons();
        Vector vector;

        (vector = new Vector()).addElement(this.list.newTouchArea(1003, this));
        return vector;

    }

    @Override
    public final void handleEvent(ActionEvent evt, int x, int y) {
        switch (evt.id) {
            case 100:
                this.screenHelper.show(new StatsDialog(this.screenHelper));
                return;
            case 101:
                this.screenHelper.show(new NicknameDialog(this.screenHelper));
                return;
            case 102:
                try {
                    // Sends a message of type -87 with no payload written here; if sending fails,
                    // the dialog stays open.
                    Packet pk = Packet.createMessage((byte) -87);
                    pk.sendIfConnected();
                    return;
                } catch (Exception e) {
                    break;
                }
            default:
                break;
        }
    }
}
