/*
 * Asks the player for an amount in one of four currencies. Mode picks which of the four stored
 * quantities, and which currency and unit strings, paint shows. The agree button (id 100) sends a
 * -45 message holding the mode byte and the entered int, then closes the dialog. The four
 * quantities are fixed by the constructor and are only ever displayed.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;

import java.util.Vector;

public final class AmountDialog extends MidDialog {
    private byte mode;
    private RankLabel amountInput;

    /**
     * Only the quantity chosen by mode is shown, and the order of these four fields does not
     * follow the mode numbers (see paint).
     */
    private int costOne;

    private int costTwo;

    private int costThree;

    private int costFour;

    public AmountDialog(GameClient screenHelper, byte mode, int costOne, int costTwo, int costThree, int costFour) {
        this.mode = mode;
        this.costFour = costFour;
        this.costOne = costOne;
        this.costTwo = costTwo;
        this.costThree = costThree;
        depth = 2;
        this.screenHelper = screenHelper;
        flag = false;
        resize(220, 125);

        // The input is given the same mode, and its value() is read only when agree is pressed.
        amountInput = new RankLabel(85, 40, 100, "", this, mode);
        amountInput.alignment = 12;
        addChild(amountInput);
        // Id 100 is the only button id handleEvent acts on.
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
        // Mode 0 shows costThree with name index 2, mode 1 costFour with index 3, mode 2 costOne
        // with index 0, and mode 3 costTwo with index 1. For example, mode 2 with costOne 500
        // shows the quantity label, the formatted 500 and currencyNames[0]. Any other mode draws
        // only the frame.
        switch (mode) {
            case 0:
                TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.quantityLabel + Log.formatNumber(costThree) + " " + GameText.currencyNames[2], 10, 28, 0, -1, -16777216);
                TextRenderer.drawTextCentered(TextRenderer.slot0, g, Log.format(GameText.enterAmountPrompt, GameText.unitLabels[2]), 10, 50, 0, -1, -16777216);
                break;
            case 1:
                TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.quantityLabel + Log.formatNumber(costFour) + " " + GameText.currencyNames[3], 10, 28, 0, -1, -16777216);
                TextRenderer.drawTextCentered(TextRenderer.slot0, g, Log.format(GameText.enterAmountPrompt, GameText.unitLabels[3]), 10, 50, 0, -1, -16777216);
                break;
            case 2:
                TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.quantityLabel + Log.formatNumber(costOne) + " " + GameText.currencyNames[0], 10, 28, 0, -1, -16777216);
                TextRenderer.drawTextCentered(TextRenderer.slot0, g, Log.format(GameText.enterAmountPrompt, GameText.unitLabels[0]), 10, 50, 0, -1, -16777216);
                break;
            case 3:
                TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.quantityLabel + Log.formatNumber(costTwo) + " " + GameText.currencyNames[1], 10, 28, 0, -1, -16777216);
                TextRenderer.drawTextCentered(TextRenderer.slot0, g, Log.format(GameText.enterAmountPrompt, GameText.unitLabels[1]), 10, 50, 0, -1, -16777216);
        }
    }

    @Override
    public final void update() {
    }

    @Override
    public final Vector getButtons() {
        // The superclass list is built but dropped, and one area spanning the whole dialog and
        // tied to titleBar is returned instead.
        super.getButtons();
        Vector buttons = new Vector();
        buttons.addElement(new ActionEvent(0, 0, 0, width, height, titleBar, this));
        return buttons;
    }

    @Override
    public final void handleEvent(ActionEvent button, int index, int direction) {
        // The outer catch swallows anything the error path below throws.
        try {
            switch (button.id) {
                case 100:
                    final AmountDialog dialog = this;
                    // If value() or the send throws, invalidValueText is shown and goBack is
                    // skipped, so the dialog stays open for another try.
                    try {
                        Packet packet;
                        (packet = Packet.createMessage((byte) -45)).writeByte((int) dialog.mode);
                        packet.writeInt(dialog.amountInput.value());
                        packet.sendIfConnected();
                        dialog.goBack();
                    } catch (Exception e) {
                        GameData.getInstance().messageBox.showMessage(GameText.invalidValueText, -1);
                    }
            }
        } catch (Exception ex) {
        }
    }
}
