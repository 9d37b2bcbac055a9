/*
 * Modal reminder box that paints a fixed array of lines and maps button event ids to closing,
 * sending packets, reloading, reconnecting or disconnecting. The constructor clears the selected
 * units of the client and its current scene, sizes the box to 200 by 140, creates a centred
 * confirm button from buttonType and refreshes the button list. handleEvent() handles ids 2000 to
 * 3000 and 10000 to 10008 and passes all others to BaseDialog. runAction() sends and clears the
 * first text field among the dialog's objects.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.NetworkSession;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class TextDialog extends BaseDialog {
    /**
     * The confirm button; setButtonLabel() can replace its label.
     */
    private Button button;
    private String title;
    private String[] lines;
    private byte style;
    /**
     * Receives events 2000 to 3000 after the dialog closes, so it must be set before any such
     * event arrives.
     */
    public Sprite content;

    public TextDialog(String[] text, GameClient parent, int buttonType) {
        this.title = GameText.reminderTitle;
        parent.removeUnit(parent.selected);
        if (parent.currentScene != null) {
            parent.currentScene.removeUnit(parent.currentScene.selected);
        }
        this.depth = 4;
        this.screenHelper = parent;
        this.lines = text;
        this.style = 0;
        this.resize(200, 140);
        // The button is placed 37 pixels left of centre and 29 pixels above the bottom edge.
        this.button = this.createButton(this.areaWidth / 2 - 37, this.areaHeight - 29, GameText.confirmLabel, this,
                buttonType, -24);
        this.refreshButtons();
    }

    public final void setButtonLabel(final String label) {
        this.button.label = label;
    }

    @Override
    public final void paint(final Graphics g) {
        // The background fills the body, and a border rectangle is drawn 6 pixels in from the
        // sides.
        this.drawBackground(g, 2, 19, this.areaWidth - 3, this.areaHeight - 29, -11, 55, 56);

        g.setColor(-10275328);
        g.drawRect(6, 23, this.areaWidth - 12, this.areaHeight - 38);
        this.drawTitle(g, this.areaX + 4, this.areaY + this.getTitleHeight());
        // Rows are centred on areaWidth / 2, 12 pixels apart, with the block lifted 6 per row;
        // with areaHeight 140 and two lines they land at y 41 and 53.
        for (int i = 0; i < this.lines.length; ++i) {
            TextRenderer.drawSimpleText(g, this.lines[i], this.areaWidth / 2,
                    (this.areaHeight - 33) / 2 + i * 12 - this.lines.length * 6, 2, -1);
        }
    }

    @Override
    public final void handleEvent(final ActionEvent e, final int n, final int n2) {
        // Ids 2000 to 3000 inclusive close the dialog and then go to content.
        if (e.id >= 2000 && e.id <= 3000) {
            this.goBack();
            this.content.handleEvent(e, n, n2);
            return;
        }
        switch (e.id) {
            case 10000: {
                this.goBack();
                break;
            }
            case 10001: {
                this.goBack();
                break;
            }
            // Sends code 0; a failed send is only logged, and the dialog still closes.
            case 10002: {
                try {
                    Packet.createByteMessage122((byte) 0).sendIfConnected();
                } catch (Exception e2) {
                    Log.error(e2);
                }
                this.goBack();
                break;
            }
            // goBack() runs first, so currentScene is read after closing.
            case 10003: {
                this.goBack();
                if (this.screenHelper.currentScene instanceof MidDialog) {
                    ((MidDialog) this.screenHelper.currentScene).handleEvent(e, n, n2);
                    break;
                }
                break;
            }
            // Events 10004 and 10005 send the field text with codes -128 and -127 without closing.
            case 10004: {
                this.runAction((byte) (-128));
                break;
            }
            case 10005: {
                this.runAction((byte) (-127));
                break;
            }
            // Sends -122 and reloads the shared message box when it is a GameManager; the dialog
            // closes even after an error.
            case 10006: {
                try {
                    Packet.createByteMessage122((byte) (-122)).sendIfConnected();
                    if (GameData.getInstance().messageBox instanceof GameManager) {
                        ((GameManager) GameData.getInstance().messageBox).reload();
                    }
                } catch (Exception e3) {
                    Log.error(e3);
                }
                this.goBack();
                break;
            }
            // Reloads a GameManager owner or reconnects a TitleScreen owner, then closes.
            case 10007: {
                if (this.screenHelper instanceof GameManager) {
                    ((GameManager) this.screenHelper).reload();
                } else if (this.screenHelper instanceof TitleScreen) {
                    ((TitleScreen) this.screenHelper).connectToServer();
                }
                this.goBack();
                break;
            }
            // Flags a save and disconnects only when the session is ready; the dialog closes in
            // every case.
            case 10008: {
                this.goBack();
                if (NetworkSession.getInstance().isReady()) {
                    GameData.getInstance().needsSave = true;
                    NetworkSession.getInstance().disconnect();
                    break;
                }
                break;
            }
            default:
                super.handleEvent(e, n, n2);
                break;
        }
    }

    @Override
    public final Vector getButtons() {
        return super.getButtons();
    }

    @Override
    public final void update() {
    }

    @Override
    public final void onMessage(final int n, final Object o, final Sprite sprite) {
    }

    @Override
    public final void onTick(final int n) {
    }

    /**
     * Returns the first TextField among objects, or null when there is none.
     */
    private TextField getTextField() {
        TextField t = null;
        for (int i = 0; i < this.objects.size(); ++i) {
            if (this.objects.get(i) instanceof TextField) {
                t = (TextField) this.objects.get(i);
                break;
            }
        }
        return t;
    }

    /**
     * Sends the field's text, or an empty string when there is no field, in the packet for code b
     * and clears the field; exceptions are logged.
     */
    private void runAction(final byte b) {
        try {
            String text = "";
            final TextField textField;
            if ((textField = this.getTextField()) != null) {
                text = textField.getText();
                textField.setText("");
            }
            final Packet byteMessage125;
            (byteMessage125 = Packet.createByteMessage125(b)).writeString(text);
            byteMessage125.sendIfConnected();
        } catch (Exception e) {
            Log.error(e);
        }
    }
}
