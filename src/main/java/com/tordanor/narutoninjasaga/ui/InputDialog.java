/*
 * A small dialog with one text field of up to 30 characters and a confirm button. Confirming sends
 * the typed text to the server in a packet, or shows a prompt if the field is blank. It does
 * nothing each tick and keeps no other state.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;

public final class InputDialog extends MidDialog {

    public InputDialog(GameClient client) {
        this.client = client;
        resize(210, 120);
        nameField = createTextField(88, 44, 100, "", this, 0);
        nameField.maxLength = 30;
        nameField.setText("");
        // The confirm button is centred on the 210-pixel width and sits 28 pixels above the bottom
        // edge.
        addButton(width / 2 - 35, height - 28, GameText.confirmLabel, this, 1001, 15);
    }

    @Override
    public void onTick(int elapsed) {
    }

    @Override
    public void onMessage(int index, Object sender, Sprite sprite) {
    }

    @Override
    public void handleEvent(ActionEvent ac, int x, int y) {
        switch (ac.id) {
            case 1001: {
                // Confirming sends packet -110 with the entered name; the dialog stays open and
                // send failures are silently ignored.
                // An empty code asks for one.
                if (nameField.getText().trim().isEmpty()) {
                    client.showMessage(GameText.enterGiftCodePrompt);
                    break;
                }
                try {
                    Packet output = Packet.create((byte) -110);
                    // The text is sent as typed, not trimmed; only the blank check uses trim.
                    output.writeString(nameField.getText());
                    output.sendIfConnected();
                } catch (Exception localException) {
                }
                break;
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        drawDialogFrame(g, x, y, width, height, GameText.titleLabel, (byte) 2, false);
        textX = 68;
        textY = 35;
        // The prompt sits 20 pixels below textY, at y = 55.
        TextRenderer.drawTextAligned(TextRenderer.slot0, g, GameText.inputPromptLabel, 15, textY + 20, 0, -1);
    }

    @Override
    public void update() {
    }

    private int textX, textY;
    private TextField nameField;

}
