/*
 * Shows a level amount with a silver suffix, a fixed 1% figure and a numeric input. On agree (id
 * 100) it sends a -94 message holding the entered int. Unlike the amount dialog it never calls
 * goBack, so it stays open after sending. Level is fixed at construction and only displayed.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;

import java.util.Vector;

public final class ProgressDialog extends MidDialog {
    private RankLabel valueInput;
    private int level;

    public ProgressDialog(GameClient screenHelper, int level) {
        this.level = level;
        depth = 2;
        this.screenHelper = screenHelper;
        flag = false;
        resize(220, 125);

        // The input uses mode 0 and sits at x 95, the same column as the values paint draws.
        valueInput = new RankLabel(95, 50, 100, "", this, 0);
        valueInput.alignment = 12;
        addChild(valueInput);
        createLeftButton(GameText.agreeLabel, 100);
    }

    @Override
    public final void onMessage(int id, Object data, Sprite sender) {
    }

    @Override
    public final void onTick(int ticks) {
    }

    @Override
    public final void paint(Graphics g) {
        drawFrame(g, 0, 0, width, height, 80, 55, 56);
        // Headers are drawn at x 90 with alignment 1 and values at x 95 with alignment 0, in rows
        // at y 20, 38 and 56. The chance row gets no drawn value; the input at y 50 sits beside
        // it.
        TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.levelHeader, 90, 20, 1, -1, -16777216);
        TextRenderer.drawTextCentered(TextRenderer.slot0, g, Log.formatNumber(level) + GameText.silverSuffix, 95, 20, 0, -1, -16777216);
        TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.percentHeader, 90, 38, 1, -1, -16777216);
        TextRenderer.drawTextCentered(TextRenderer.slot0, g, "1%", 95, 38, 0, -3089954, -16777216);
        drawTextLine(g, 95, 38, "1%", (byte) 0);
        TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.chanceHeader, 90, 56, 1, -1, -16777216);
    }


    @Override
    public final void update() {
    }

    @Override
    public final Vector getButtons() {
        // As in the amount dialog, the superclass list is discarded for one area covering the
        // whole dialog.
        super.getButtons();
        Vector buttons = new Vector();
        buttons.addElement(new ActionEvent(0, 0, 0, width, height, titleBar, this));
        return buttons;
    }

    @Override
    public final void handleEvent(ActionEvent button, int index, int direction) {
        try {
            switch (button.id) {
                case 100:
                    final ProgressDialog dialog = this;
                    // A throw from value() or the send shows invalidInputText, and the outer catch
                    // absorbs anything that path throws.
                    try {
                        Packet packet;
                        (packet = Packet.createMessage((byte) -94)).writeInt(dialog.valueInput.value());
                        packet.sendIfConnected();
                    } catch (Exception e) {
                        GameData.getInstance().messageBox.showMessage(GameText.invalidInputText, -1);
                    }
            }
        } catch (Exception ex) {
        }
    }
}
