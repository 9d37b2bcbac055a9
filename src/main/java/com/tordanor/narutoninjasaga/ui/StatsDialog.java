/*
 * A dialog where the user picks a rank and an amount, sees the cost and return, and agrees to send
 * both to the server. paint works out two values from the slider level and the amount field. The
 * agree button, id 100, sends the amount and (level + 1) * 100 in one packet. It does nothing on
 * tick or message.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;

import java.util.Vector;

public final class StatsDialog extends MidDialog {

    public StatsDialog(GameClient client) {
        depth = 2;
        this.client = client;
        flag = false;
        resize(260, 200);
        String[] rankLabels = GameText.rankOptions;
        ItemData sliderData = new ItemData(0, rankLabels);
        amountField = new RankLabel(90, 25, 100, "", this, 1);
        addUnit(amountField);
        // The slider's ItemData holds the rank labels, and its level, starting at 0, drives every
        // derived value below.
        slider = createSlider(90, 70, 100, 5, sliderData, this, 0);
        createLeftButton(GameText.agreeLabel, 100);
    }

    @Override
    public void onMessage(int index, Object sender, Sprite sprite) {
    }

    @Override
    public void onTick(int elapsed) {
    }

    @Override
    public void paint(Graphics g) {
        drawBackground(g, 0, 0, width, height, 80, 55, 56);
        TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, GameText.enterLockedPriceText, 9, getTitleHeight() - 15, 0, -1, -16777216);
        TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, GameText.oneGoldEqualsLabel, 84, getTitleHeight() + 5, 1, -1, -16777216);
        TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, GameText.sellWithQuantityLabel, 84, getTitleHeight() + 50, 1, -1, -16777216);
        TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, GameText.feeLabel, 84, getTitleHeight() + 70, 1, -1, -16777216);
        TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, "50%", 94, getTitleHeight() + 70, 0, -1, -16777216);
        TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, GameText.ownedLabel2, 84, getTitleHeight() + 90, 1, -1, -16777216);
        TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, Log.formatNumber(GameData.getInstance().gold) + GameText.lockedBronzeSuffix, 94, getTitleHeight() + 90, 0, -1, -16777216);
        // Consumed is amount × (level + 1) × 100: amount 3 at level 2 shows 900.
        TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, GameText.consumedLabel + Log.formatNumber(amountField.getValue() * (slider.data.level + 1) * 100) + GameText.lockedBronzeSuffix, 94, getTitleHeight() + 110, 0, -1, -16777216);
        // Returned is (level + 1) × 50 and does not depend on the amount: level 2 shows 150.
        TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, GameText.returnedLabel + Log.formatNumber((slider.data.level + 1) * 50) + GameText.goldSuffix, 94, getTitleHeight() + 125, 0, -1, -16777216);
    }

    @Override
    public void update() {
    }

    @Override
    public Vector getButtons() {
        // The list built by the parent is not used; the result holds only area 0, which spans the
        // dialog and is tied to titleBar.
        super.getButtons();
        Vector buttons = new Vector();
        buttons.addElement(new ActionEvent(0, 0, 0, width, height, titleBar, this));
        return buttons;
    }

    @Override
    public void handleEvent(ActionEvent ac, int x, int y) {
        switch (ac.id) {
            case 100:
                try {
                    Packet output = Packet.create((byte) -89);
                    output.writeInt(amountField.getValue());
                    // This sends the same (level + 1) × 100 factor that paint uses for the
                    // consumed amount, not the total: level 2 sends 300.
                    output.writeInt((slider.data.level + 1) * 100);
                    output.sendIfConnected();
                } catch (Exception ex) {
                }
                break;
        }
    }

    private RankLabel amountField;
    private ItemPicker slider;
}
