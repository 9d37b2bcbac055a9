package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

/**
 * Mission screen of the spin reward (UI 88). The missions come in groups of rows; the server
 * disables a mission once it is done. rank is the reward level reached, selectedIndex the group
 * shown, pendingReward the reward still to be claimed. Spin (-123/-95) draws a mission, claim
 * (-123/-96) takes the reward.
 *
 * State layout read by readState: i8 rank, i8 selectedIndex, i32 pendingReward, then
 * i8 groups x (i8 rows x (i8 count x (s16 id, str name, bool enabled))).
 */
public final class SpinScreen extends MidDialog {

    public static final class Mission {
        public short id;
        public String name = "";
        public boolean enabled;
    }

    public Mission[][][] missions = new Mission[0][][];
    public byte rank;
    public byte selectedIndex;
    public int pendingReward;
    // selectable[i] is true while group i still has an enabled mission.
    public boolean[] selectable = new boolean[0];

    public SpinScreen(GameClient client, Packet packet) {
        this.screenHelper = client;
        this.depth = 2;
        this.flag = false;
        this.resize(260, 190);
        this.createMiddleButton(GameText.continueRollLabel, 1000);
        this.createRightButton(GameText.claimRewardLabel, 1001);
        // Read last, after both buttons exist; readState also settles selectedIndex.
        this.readState(packet);
    }

    public final void readState(Packet packet) {
        try {
            this.rank = packet.readByte();
            this.selectedIndex = packet.readByte();
            this.pendingReward = packet.reader.stream.readInt();
            // Every count is a signed byte, so a count above 127 reads as negative and the array
            // creation throws.
            Mission[][][] groups = new Mission[packet.readByte()][][];
            for (int i = 0; i < groups.length; i++) {
                groups[i] = new Mission[packet.readByte()][];
                for (int j = 0; j < groups[i].length; j++) {
                    groups[i][j] = new Mission[packet.readByte()];
                    for (int k = 0; k < groups[i][j].length; k++) {
                        Mission mission = new Mission();
                        mission.id = packet.reader.stream.readShort();
                        mission.name = packet.reader.readString();
                        mission.enabled = packet.readBoolean();
                        groups[i][j][k] = mission;
                    }
                }
            }
            // missions changes only when the whole list reads; after a failure it keeps the old
            // list, though rank, selectedIndex and pendingReward may already hold new values.
            this.missions = groups;
        } catch (Exception ex) {
            Log.logError(ex);
        }
        // This runs even after a failed read, so selectedIndex always names a selectable group or
        // is -1.
        this.updateSelectionFlags();
    }

    /**
     * Recomputes which groups still have an enabled mission. When the shown group has none left,
     * the first group that has one is shown instead, or -1 when all are done.
     */
    public final void updateSelectionFlags() {
        this.selectable = new boolean[this.missions.length];
        for (int i = 0; i < this.missions.length; i++) {
            // The break only leaves the mission loop; the !selectable[i] test stops the row loop
            // too.
            for (int j = 0; j < this.missions[i].length && !this.selectable[i]; j++) {
                for (int k = 0; k < this.missions[i][j].length; k++) {
                    if (this.missions[i][j][k].enabled) {
                        this.selectable[i] = true;
                        break;
                    }
                }
            }
        }
        // The server's choice is kept while that group still has an enabled mission.
        if (this.selectedIndex >= 0 && this.selectedIndex < this.selectable.length && this.selectable[this.selectedIndex]) {
            return;
        }
        this.selectedIndex = -1;
        for (int i = 0; i < this.selectable.length; i++) {
            if (this.selectable[i]) {
                // The cast holds because the group count came from a byte.
                this.selectedIndex = (byte) i;
                return;
            }
        }
    }

    @Override
    public final void onMessage(final int index, final Object value, final Sprite sprite) {
    }

    @Override
    public final void onTick(final int index) {
    }

    @Override
    public final void paint(final Graphics g) {
        this.drawPanel(g, this.x, this.y, this.width, this.height, GameText.missionLabel, (byte) 2, false);
        int rowY = this.getTitleHeight() + 8;
        // Shown for -1, and for any index the mission list does not cover.
        if (this.selectedIndex < 0 || this.selectedIndex >= this.missions.length) {
            TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.allQuestsDoneText, this.width / 2, rowY, 2, -1, -16777216);
        } else {
            Mission[][] rows = this.missions[this.selectedIndex];
            for (int j = 0; j < rows.length; j++) {
                for (int k = 0; k < rows[j].length; k++) {
                    // Done missions are drawn grey.
                    int color = rows[j][k].enabled ? -1 : -7829368;
                    TextRenderer.drawTextCentered(TextRenderer.slot0, g, rows[j][k].name, 12, rowY, 0, color, -16777216);
                    // All rows of the group are listed together, one mission per 14 px line.
                    rowY += 14;
                }
            }
        }
        TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.rewardPrefix + Log.formatNumber(this.pendingReward), this.width / 2, this.height - 42, 2, -2560, -16777216);
    }

    @Override
    public final void update() {
    }

    @Override
    public final Vector getButtons() {
        super.getButtons();
        final Vector<ActionEvent> vector = new Vector<ActionEvent>();
        // A single event covers the whole dialog; the list from super.getButtons() is not
        // returned.
        vector.addElement(new ActionEvent(0, 0, 0, this.width, this.height, this.titleBar, this));
        return vector;
    }

    @Override
    public final void handleEvent(final ActionEvent actionEvent, final int pointerX, final int pointerY) {
        super.handleEvent(actionEvent, pointerX, pointerY);
        try {
            // 1000 and 1001 are the ids given to the spin and claim buttons in the constructor.
            switch (actionEvent.id) {
                case 1000:
                    // Spin: the server draws an open mission of the shown group and answers with
                    // its id and the new rank, group and reward (GameManager.handleRemoveSkill,
                    // handleSkillRefresh).
                    Packet.createMessage((byte) -95).sendIfConnected();
                    break;
                case 1001:
                    // Claim the pending reward: the answer is the whole state again
                    // (GameManager.handleSkillAdd).
                    Packet.createMessage((byte) -96).sendIfConnected();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.logError(e);
        }
    }
}
