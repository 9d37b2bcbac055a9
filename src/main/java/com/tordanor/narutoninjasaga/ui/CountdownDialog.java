/*
 * Modal reminder box that wraps a message into lines, paints them in one of several layouts and
 * turns button event ids into closing the box, sending packets, reloading, reconnecting or
 * disconnecting. The constructor clears the selected units of the client and its current scene,
 * sizes the box to 200 by 140 and wraps the text. For styles 3 and 4, update() rebuilds the lines
 * every frame with the seconds still left. paint() reads whichever lines array the constructor or
 * update() last stored. Most handled events call goBack() and then act, and runAction() sends
 * whatever the first text field in objects holds.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.engine.GameApp;
import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.OffscreenBuffer;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.NetworkSession;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public class CountdownDialog extends BaseDialog {
    /**
     * Wrapped rows of the message; replaced by the constructor and, for styles 3 and 4, on every
     * update().
     */
    public String[] lines;
    /**
     * Layout selector read by paint() and update(): 1 and 2 pick other text layouts, 3 and 4 count
     * down, and 4 also sets the button's pressed flag near the end.
     */
    public byte style;
    public OffscreenBuffer icon;
    /**
     * Value of Log.now() / 1000 when the dialog was built; update() measures elapsed time against
     * it on the same scale.
     */
    public int startTime;
    public int totalSeconds;
    /**
     * Message template; in styles 3 and 4 Log.format fills it with the remaining count.
     */
    public String text;
    /**
     * Byte sent in the packet for event 10002.
     */
    public byte action;
    public String title;
    /**
     * Receives events with ids 2000 to 3000 after the dialog closes, so it must be set before such
     * an event arrives.
     */
    public Sprite content;
    private Button button;

    public CountdownDialog(String textText, GameClient gameClient, int styleType) {
        this.title = GameText.reminderTitle;
        gameClient.removeUnit(gameClient.selected);
        if (gameClient.currentScene != null) {
            gameClient.currentScene.removeUnit(gameClient.currentScene.selected);
        }
        this.depth = 4;
        this.screenHelper = gameClient;
        this.style = (byte) styleType;
        this.text = textText;
        this.resize(200, 140);
        // Styles 3 and 4 show a countdown formatted into the text
        if (styleType == 3 || styleType == 4) {
            this.startTime = (int) (Log.now() / 1000L);
            // This first text uses whatever totalSeconds holds now and wraps to areaWidth - 30,
            // while update() uses the live count and areaWidth - 20, so line breaks can change
            // after the first update.
            this.lines = TextRenderer.wrapToArray(TextRenderer.slot0, Log.format(this.text,String.valueOf(this.totalSeconds)), this.areaWidth - 30);
        } else {
            this.lines = TextRenderer.wrapToArray(TextRenderer.slot0, textText, this.areaWidth - 30);
        }
        // The confirm button is kept so that style 4 can set its pressed flag from update().
        this.button = this.createLeftButton(GameText.confirmLabel, -7);
    }

    @Override
    public final void update() {
        if (this.style == 3 || this.style == 4) {
            int n;
            // The remaining count is totalSeconds minus the seconds elapsed since startTime,
            // floored at 0; e.g. totalSeconds 30, startTime 1000 and Log.now() / 1000 of 1012 give
            // 18.
            if ((n = (int) (this.totalSeconds - (Log.now() / 1000L - this.startTime))) < 0) {
                n = 0;
            }
            // In style 4 the flag is set on each update while fewer than five remain (4 down to
            // 0), and nothing in this class clears it.
            if (this.style == 4 && n < 5) {
                this.button.setPressed(true);
            }
            this.lines = TextRenderer.wrapToArray(TextRenderer.slot0, Log.format(this.text,String.valueOf(n)), this.areaWidth - 20);
        }
    }

    @Override
    public void paint(final Graphics graphics) {
        this.drawWindow(graphics, this.areaX, this.areaY, this.areaWidth, this.areaHeight, this.title, (byte) 2, false);
        this.drawBackground(graphics, 6, 33, this.areaWidth - 12, this.areaHeight - 48, -11, 55, 56);
        this.drawTitle(graphics, this.areaX + 4, this.areaY + this.getTitleHeight());
        // An icon overrides the style: it is centred at the top and the lines are left-aligned at
        // x 10, 25 pixels lower than in the other layouts.
        if (this.icon != null) {
            graphics.drawBuffer(this.icon, 0, 0, this.icon.bufferWidth,
                    this.icon.bufferHeight, 0, this.areaWidth / 2, 23, 3);
            for (int i = 0; i < this.lines.length; ++i) {
                TextRenderer.drawTextGetWidth(TextRenderer.slot0, graphics, this.lines[i], 10, (this.areaHeight - 33) / 2 + 25 + i * 12 - this.lines.length * 6, 0,
                        -1, -16777216);
            }
        } else if (this.style == 1) {
            // Style 1 centres each row at (areaWidth - 8) / 2 through drawTextWithSpacing in its
            // own colour; rows are 12 pixels apart and the block is lifted 6 per row, so with
            // areaHeight 140 and three lines they land at y 31, 43 and 55.
            for (int i = 0; i < this.lines.length; ++i) {
                TextRenderer.drawTextWithSpacing(TextRenderer.slot0, graphics, this.lines[i], (this.areaWidth - 8) / 2,
                        (this.areaHeight - 33) / 2 - 4 + i * 12 - this.lines.length * 6, 2, -7812062, 3,
                        0);
            }
        } else if (this.style == 2) {
            // Style 2 left-aligns the rows at x 15.
            for (int i = 0; i < this.lines.length; ++i) {
                TextRenderer.drawTextGetWidth(TextRenderer.slot0, graphics, this.lines[i], 15,
                        (this.areaHeight - 33) / 2 - 4 + i * 12 - this.lines.length * 6, 0,
                        -1, -16777216);
            }
        } else {
            // All other styles, including 3 and 4, centre the rows in the default colours.
            for (int i = 0; i < this.lines.length; ++i) {
                TextRenderer.drawTextGetWidth(TextRenderer.slot0, graphics, this.lines[i], (this.areaWidth - 8) / 2,
                        (this.areaHeight - 33) / 2 - 4 + i * 12 - this.lines.length * 6, 2,
                        -1, -16777216);
            }
        }
    }

    @Override
    public void handleEvent(final ActionEvent e, final int n, final int n2) {
        // Ids 2000 to 3000 inclusive close this dialog first and are then passed to content.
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
            // The packet carries the action byte; a failed send is only logged, and the dialog
            // closes either way.
            case 10002: {
                try {
                    Packet.createByteMessage122(this.action).sendIfConnected();
                } catch (Exception e2) {
                    Log.error(e2);
                }
                this.goBack();
                break;
            }
            // goBack() runs before currentScene is read, so the check sees whatever scene is
            // current after closing.
            case 10003: {
                this.goBack();
                if (this.screenHelper.currentScene instanceof MidDialog) {
                    ((MidDialog) this.screenHelper.currentScene).handleEvent(e, n, n2);
                    break;
                }
                break;
            }
            // Events 10004 and 10005 send the text field contents with codes -128 and -127 and
            // leave the dialog open.
            case 10004: {
                this.runAction((byte) (-128));
                break;
            }
            case 10005: {
                this.runAction((byte) (-127));
                break;
            }
            // Sends code -122, then reloads the shared message box when it is a GameManager;
            // errors are logged and the dialog still closes.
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
            // Reloads when the owner is a GameManager, reconnects when it is a TitleScreen, and
            // otherwise only closes.
            case 10007: {
                if (this.screenHelper instanceof GameManager) {
                    ((GameManager) this.screenHelper).reload();
                } else if (this.screenHelper instanceof TitleScreen) {
                    ((TitleScreen) this.screenHelper).connectToServer();
                }
                this.goBack();
                break;
            }
            // Closes, then flags the game data for saving and disconnects, but only when the
            // network session reports ready.
            case 10008: {
                this.goBack();
                if (NetworkSession.getInstance().isReady()) {
                    GameData.getInstance().needsSave = true;
                    NetworkSession.getInstance().disconnect();
                    break;
                }
                break;
            }
            // Shows the waiting text in a box without buttons, sets the reload flag and
            // starts the 50-frame countdown that ends the session; the dialog stays open.
            case 20000: {
                this.screenHelper.showMessage(GameText.pleaseWaitText).objects
                        .clear();
                GameApp.reloaded = true;
                GameData.getInstance().exitTimer = 50;
                break;
            }
            // Closes and also calls Widget2.closeAll().
            case 10009: {
                this.goBack();
                Widget2.closeAll();
                break;
            }
            // Closes and resets GameData.state to 0.
            case 10010: {
                this.goBack();
                GameData.state = 0;
                break;
            }
            default: {
                super.handleEvent(e, n, n2);
                break;
            }
        }
    }

    @Override
    public final Vector getButtons() {
        return super.getButtons();
    }

    @Override
    public final void onMessage(final int n, final Object o, final Sprite sprite) {
    }

    @Override
    public final void onTick(final int n) {
    }

    /**
     * Returns the first TextField among the dialog's objects, or null when there is none.
     */
    public final TextField getTextField() {
        TextField tf = null;
        for (int i = 0; i < this.objects.size(); ++i) {
            if (this.objects.get(i) instanceof TextField) {
                tf = (TextField) this.objects.get(i);
                break;
            }
        }
        return tf;
    }

    /**
     * Reads and then clears the first text field, and sends its text, or an empty string when
     * there is no field, in the packet built from the given code; any exception is logged, not
     * thrown.
     */
    public final void runAction(final byte b) {
        try {
            String value = "";
            final TextField textField;
            if ((textField = this.getTextField()) != null) {
                value = textField.getText();
                textField.setText("");
            }
            final Packet byteMessage125;
            (byteMessage125 = Packet.createByteMessage125(b)).writeString(value);
            byteMessage125.sendIfConnected();
        } catch (Exception e) {
            Log.error(e);
        }
    }
}
