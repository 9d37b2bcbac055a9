/*
 * Shows a titled dialog with an optional icon, a single text field, a label and a hint built from
 * title2. On OK it sends the field's text as a string in a packet whose opcode is serverId. Both
 * title2 and serverId are public and not set here, so serverId stays 0 unless assigned. OK clears
 * the field but does not close the dialog.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.OffscreenBuffer;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;

/**
 * A dialog with a text field whose content is sent to the server on confirm.
 */
public final class TextInputDialog extends CountdownDialog {

    public TextField inputField;
    public String title2;
    public byte serverId;

    /**
     * Constructs a text input dialog.
     *
     * @param title the dialog title
     * @param gameClient the GameClient object
     */
    public TextInputDialog(String title, GameClient gameClient) {
        super(title, gameClient, 0);
        this.resize(240, 160);
        // OK (190) sends the field under serverId; cancel closes.
        this.objects.removeIf(o -> o instanceof Button);
        // The field sits 130 pixels from the right edge at half height, so with width 240 it spans
        // x 110 to 230.
        this.inputField = this.addTextField(this.width - 130, this.height / 2, 120, "", this, 0);
        this.createMiddleButton(GameText.confirmLabel, 190);
        this.createRightButton(GameText.cancelLabel, -7);
    }

    @Override
    public final void paint(Graphics graphics) {
        drawDialog(graphics, posX, posY, width, height, title, (byte) 2, false);

        // Panel frame
        drawFrame(graphics, 6, 33, width - 12, height - 48, -11, 55, 56);

        OffscreenBuffer image = icon;
        int centerX = width / 2;
        int iconY = getTitleHeight() + 25;
        if (image != null) {
            graphics.drawRegion(image, 0, 0, image.width, image.height, 0, centerX, iconY, 3);
        }
        drawInputBox(graphics, posX + 4, posY + getTitleHeight());

        TextRenderer.drawTextGetWidth(TextRenderer.slot0, graphics, text, inputField.posX - 10,
                inputField.posY - 16, 1, -1, -16777216);

        TextRenderer.drawTextGetWidth(TextRenderer.slot0, graphics,
                Log.format(GameText.inputHintFormat, title2), width / 2 - 5,
                inputField.posY + 5, 2, -2560, -16777216);
    }

    @Override
    public final void handleEvent(ActionEvent event, int x, int y) {
        if (event.id == 190) {  // OK button
            try {
                String inputText = "";
                TextField field = this.getTextField();
                // With no text field found, an empty string is still sent.
                if (field != null) {
                    inputText = field.getText();
                    field.setText("");
                }

                // The field is cleared before sending, so a failed send loses the typed text, and
                // the error is only logged.
                Packet packet = Packet.create(serverId);
                packet.writeString(inputText);
                packet.send();
            } catch (Exception e) {
                Log.error(e);
            }
        }
    }
}
