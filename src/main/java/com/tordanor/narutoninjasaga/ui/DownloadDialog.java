/*
 * Shows a non-modal dialog with a file name, a fixed rate line, a cost label and a numeric entry
 * field, plus an agree button. Pressing the button (event 100) sends message -98 carrying the file
 * name and the entered value. Every other event, message and tick does nothing.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Vector;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;

public final class DownloadDialog extends MidDialog {
    private RankLabel inputField;
    private String fileName;

    public DownloadDialog(GameClient client, String fileName) {
        this.fileName = fileName;
        this.depth = 2;
        this.client = client;
        this.modal = false;
        this.setSize(220, 125);
        // The entry field sits at x 85, in line with the value column, and is limited to 12
        // characters. Its value is read only when the agree button is pressed.
        this.inputField = new RankLabel(85, 50, 100, "", this, 0);
        this.inputField.maxLength = 12;
        this.addControl(this.inputField);
        // Id 100 is the case handled in handleEvent.
        this.addButton(GameText.agreeLabel, 100);
    }

    @Override
    public final void onMessage(int id, Object data, Sprite source) {
    }

    @Override
    public final void onTick(int value) {
    }

    @Override
    public final void paint(Graphics graphics) {
        // Labels go at x 80 and values at x 85, on rows 20, 38 and 56. The rate value is always
        // the literal 1%, and the cost row's value is the entry field itself.
        this.drawPanelFrame(graphics, 0, 0, this.width, this.height, 80, 55, 56);
        TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.nameLabel, 80, 20, 1, -1, -16777216);
        TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, this.fileName, 85, 20, 0, -1, -16777216);
        TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.rateLabel, 80, 38, 1, -1, -16777216);
        TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, "1%", 85, 38, 0, -3089954, -16777216);
        this.drawOverlayText(graphics, 85, 38, "1%", (byte)0);
        TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.costLabel, 80, 56, 1, -1, -16777216);
    }

    @Override
    public final void update() {
    }

    @Override
    public final Vector getButtons() {
        super.getButtons();
        Vector vector;
        (vector = new Vector()).addElement(new ActionEvent(0, 0, 0, this.width, this.height, this.hitType, this));
        return vector;
    }

    @Override
    public final void handleEvent(ActionEvent actionEvent, int x, int y) {
        try {
            switch (actionEvent.id) {
                case 100: {
                    DownloadDialog dialog = this;
                    try {
                        Packet packet = Packet.createByteMessage123((byte)-98);
                        packet.writeString(dialog.fileName);
                        packet.writeInt(dialog.inputField.getValue());
                        packet.sendIfConnected();
                    } catch (Exception exception) {
                        GameData.getInstance().messageBox.showMessage(GameText.invalidInputText, -1);
                    }
                }
            }
        } catch (Exception exception) {}
    }
}
