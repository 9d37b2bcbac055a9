/*
 * Gold top-up panel. Paint draws a titled frame with the terms and accumulated labels, and
 * getButtons lays tap areas over those labels. The top-up button closes the screen helper and
 * sends a -114 message. The terms label opens an info child dialog, and the accumulated label
 * selects slot 58 through GameManager.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;

import java.util.Vector;

public final class ChoiceDialog extends MidDialog {

    /** The gold shop's top-up button opens it; 1002 is its top-up button. */
    public ChoiceDialog(GameClient client) {
        this.screenHelper = client;
        resize(220, 200);
        createLeftButton(GameText.goldTopUpLabel, 1002);
    }

    @Override
    public final void paint(Graphics g) {
        drawTitledFrame(g, x, y, width, height, GameText.goldTopUpLabel, (byte) 2, false);
        TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, GameText.termsLabel, 10, 140, 0, -2560, -16777216);
        TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, GameText.accumulatedLabel, 10, 154, 0, -2560, -16777216);
    }

    @Override
    public final void onTick(int ticks) {
    }

    @Override
    public final void onMessage(int id, Object data, Sprite sender) {
    }

    @Override
    public final void handleEvent(ActionEvent button, int index, int direction) {
        switch (button.id) {
            case 1001:
                // The info dialog is kept in child and placed 100 left of and 75 above the
                // dialog's centre.
                child = showDialog(GameText.choiceInfoText, GameText.choiceTitleText, this, width / 2 - 100, height / 2 - 75);
                return;
            case 1002:
                screenHelper.close();

                Packet packet = null;

                // Send errors are ignored, and finally closes the packet whenever createMessage
                // returned one, even after a failed send.
                try {
                    packet = Packet.createMessage((byte) -114);
                    packet.sendIfConnected();
                } catch (Exception e) {
                } finally {
                    if (packet != null) {
                        packet.close();
                    }

                }
                return;
            case 1003:
                return;
            case 1004:
                // The returned instance is unused because sendSelectSlot is called statically.
                GameManager.getInstance();
                GameManager.sendSelectSlot(58);
                break;
            default:
                break;
        }

    }

    @Override
    public final void update() {
    }

    @Override
    public final Vector getButtons() {
        Vector buttons = super.getButtons();
        Vector result = buttons;
        // Drops the last superclass button, then adds areas matching the rows in paint: y 140 to
        // 150 over the terms label (1001), y 154 to 164 over the accumulated label (1004), and a
        // strip 28 wide at the right of the first row (1003) that handleEvent ignores.
        buttons.removeElementAt(buttons.size() - 1);
        result.addElement(new ActionEvent(1001, 10, 140, 60, 150, null, this));
        result.addElement(new ActionEvent(1004, 10, 154, 60, 164, null, this));
        result.addElement(new ActionEvent(1003, width - 38, 140, width - 10, 150, null, this));
        return result;
    }
}
