/*
 * Shows a code dialog built from a server packet and sends the chosen action (0 to 3) with the
 * typed name as message -47. The static savedName, savedSlot and useTextSave remember the last
 * request across dialogs. requestSave sets them, and the next dialog whose packet reports a save
 * writes or deletes the stored name. Accept, decline and delete each go through a confirm box
 * whose id (2012, 2013, 2015) then sends action 0, 1 or 3. The middle button sends action 2
 * directly.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Vector;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Preferences;
import com.tordanor.narutoninjasaga.text.GameText;

public final class SaveSlotDialog extends MidDialog {
    private TextField nameField;
    private boolean isLoaded;
    private boolean wasSaved;
    private int remainingTime;
    private CheckBox confirmToggle;
    /**
     * These values are kept between dialogs. A savedSlot of -1 means no request was recorded,
     * which blocks the write in the constructor.
     */
    private static String savedName = "";
    private static int savedSlot = -1;
    /**
     * Starts true, so the checkbox is first shown checked and loadSaveData resends in text mode.
     */
    private static boolean useTextSave = true;

    /**
     * Clears the remembered request, then resends any name stored under the player's id as
     * action 2; requestSave then records that id and name again. Runs when the player's info
     * arrives.
     */
    public static void loadSaveData() {
        savedName = "";
        savedSlot = -1;
        String stored;
        if ((stored = Preferences.getString("aupro" + com.tordanor.narutoninjasaga.ui.GameData.getInstance().id)) != null) {
            // Passes the current useTextSave, which is whatever the last request set, or true if
            // there was none.
            SaveSlotDialog.requestSave(2, Log.decode(stored), useTextSave);
        }
    }

    public SaveSlotDialog(GameClient client, Packet packet) {
        try {
            // The three fields must be read in this order: two booleans, then an int of seconds.
            // Any read failure silently abandons the rest of the setup.
            this.isLoaded = packet.reader.input.readBoolean();
            this.wasSaved = packet.reader.input.readBoolean();
            this.remainingTime = packet.reader.input.readInt();
            this.depth = 2;
            this.client = client;
            this.setSize(240, 160);
            // Runs only when the server reports a save and a request was remembered. In text mode
            // the encoded name is written under "aupro" + slot; otherwise that record is deleted.
            if (this.wasSaved && savedSlot >= 0) {
                if (useTextSave) {
                    Preferences.putString("aupro" + savedSlot, Log.encode(savedName));
                } else {
                    Preferences.delete("aupro" + savedSlot);
                }
            }
            this.nameField = this.addTextField(62, 80, 150, "", this, 1);
            Button primaryButton;
            // When loaded, the primary button is accept (1002); otherwise it is decline (1003).
            // Either way it is centred, at 120 minus half its width.
            if (this.isLoaded) {
                primaryButton = this.addActionButton(GameText.acceptText, 1002);
                if (this.wasSaved) {
                    primaryButton.setEnabled(true);
                }
            } else {
                primaryButton = this.addActionButton(GameText.declineText, 1003);
            }
            primaryButton.setPosition(this.width / 2 - primaryButton.width / 2, primaryButton.y);
            Button middleButton;
            (middleButton = this.addSideButton(GameText.middleButtonText, 1004)).setPosition(middleButton.x - 30, middleButton.y);
            // The middle and last buttons are shifted 30 left and 30 right and are enabled only
            // when not loaded. The exception is a save on a loaded code: then the middle button
            // takes the other caption and is enabled.
            middleButton.setEnabled(!this.isLoaded);
            if (this.wasSaved && this.isLoaded) {
                middleButton.caption = GameText.altCaption;
                middleButton.setEnabled(true);
            }
            Button lastButton;
            (lastButton = this.addActionButton(GameText.lastButtonText, 1005)).setPosition(lastButton.x + 30, lastButton.y);
            lastButton.setEnabled(!this.isLoaded);
            (this.confirmToggle = this.addCheckBox(this.nameField.x, this.nameField.y + 24, GameText.closeText, 1001)).checked = useTextSave;
        } catch (Exception exception) {
        }
    }

    @Override
    public final void onMessage(int id, Object data) {
    }

    @Override
    public final void onTick(int value) {
    }

    @Override
    public final void onMessage(int id, Object data, Sprite source) {
    }

    @Override
    public final int getTitleHeight() {
        return 5;
    }

    @Override
    public final void paint(Graphics graphics) {
        this.drawPanelFrame(graphics, 0, 0, this.width, this.height, 80, 55, 56);
        if (this.remainingTime > 0) {
            // remainingTime is in seconds. Multiplying by the long 1000L gives milliseconds
            // without int overflow, so 90 becomes 90000.
            TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.remainingPrefix + Log.formatTime(this.remainingTime * 1000L), 12, 21, 20, -2560, -10275328);
        }
        TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.infoLine1, 12, 37, 20, -1, -10275328);
        TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.infoLine2, 12, 53, 20, -1, -10275328);
        TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.infoLine3, 12, 69, 20, -1, -10275328);
        TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.infoLine4, 12, 91, 20, -1, -10275328);
    }

    @Override
    public final void update() {
    }

    @Override
    public final Vector getButtons() {
        // Adds a hit region covering the whole dialog to the list returned by the parent.
        Vector vector;
        (vector = super.getButtons()).addElement(new ActionEvent(0, 0, 0, this.width, this.height, this.hitType, this));
        return vector;
    }

    @Override
    public final void handleEvent(ActionEvent actionEvent, int x, int y) {
        switch (actionEvent.id) {
            case 1001: {
                // The checkbox needs no action here; its state is read from confirmToggle.checked
                // when a request is sent.
                return;
            }
            case 1002: {
                GameData.getInstance().messageBox.showConfirm(GameText.forgotCodeConfirm, 2012, this);
                return;
            }
            case 1003: {
                // The confirm text has the typed name inserted into it.
                GameData.getInstance().messageBox.showConfirm(Log.format(GameText.createCodeConfirm, this.nameField.getText()), 2013, this);
                return;
            }
            case 1004: {
                SaveSlotDialog.requestSave(2, this.nameField.getText(), this.confirmToggle.checked);
                return;
            }
            case 1005: {
                GameData.getInstance().messageBox.showConfirm(GameText.deleteCodeConfirm, 2015, this);
                return;
            }
            case 2012: {
                SaveSlotDialog.requestSave(0, this.nameField.getText(), this.confirmToggle.checked);
                return;
            }
            case 2013: {
                SaveSlotDialog.requestSave(1, this.nameField.getText(), this.confirmToggle.checked);
                return;
            }
            case 2015: {
                this.confirmToggle.checked = false; // a deleted code is not kept on the device
                SaveSlotDialog.requestSave(3, this.nameField.getText(), this.confirmToggle.checked);
            }
        }
    }

    private static void requestSave(int action, String name, boolean useText) {
        try {
            // The statics are set before the packet is built, so they keep the new values even if
            // building or sending then fails.
            savedSlot = Player.getInstance().id;
            savedName = name;
            useTextSave = useText;
            // Message -47 carries the action byte and then the name.
            Packet packet = Packet.createByteMessage123((byte)-47);
            packet.writeByte(action);
            packet.writeString(name);
            packet.sendIfConnected();
        } catch (Exception exception) {
            return;
        }
    }
}
