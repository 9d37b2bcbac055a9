/*
 * Title scene that builds a menu button, a server-status button with a second button beside it and
 * a start button, then routes their message ids to other scenes and dialogs. update shows the
 * selected server's name and runs GameData.initialize once. It centres the status button when
 * GameData.offline is set, and while GameData.pendingCount is positive it retries connectToServer
 * every 30 seconds with a countdown notice between tries. paint counts down
 * AccountManager.remaining and quits the app when it reaches zero, then draws the titles.
 * connectToServer closes open screens and starts a SessionTask thread, and createPacket builds a
 * message from the stored password, player id and server id.
 */
package com.tordanor.narutoninjasaga.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.tordanor.narutoninjasaga.core.AccountManager;
import com.tordanor.narutoninjasaga.engine.GameApp;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.ItemInfo;
import com.tordanor.narutoninjasaga.game.NetworkSession;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.text.GameText;

import java.util.Vector;

public final class TitleScreen extends com.tordanor.narutoninjasaga.game.MainMenuScene {
    private Button statusButton;
    private Button toggleButton;
    private int centerX;
    private int centerY;
    private int animState;
    private int startX;
    private int startY;
    private boolean initialized;
    private Vector itemList;
    /**
     * Milliseconds of the last automatic connectToServer; it starts at 0, so the first update with
     * pending items connects at once.
     */
    private long lastTick;

    /** The title scene, opened when loading ends and when a session ends. */
    public static TitleScreen create() {
        return new TitleScreen();
    }

    public TitleScreen() {
        this.animState = 0;
        this.initialized = false;
        // width and height are already set by the superclass when this body runs, so every
        // position here is relative to the screen centre.
        this.centerX = this.width / 2;
        this.centerY = this.height / 2;
        this.startX = this.centerX - 25;
        this.startY = this.centerY;
        AccountManager.getInstance();
        this.addText(0, this.centerY, "", this, 1002, 59);
        this.statusButton = this.addText(this.centerX - 60, this.startY + 10, "", this, 1004, -10);
        // Placed 5 pixels right of the status button and 2 pixels lower, so it has to be created
        // after statusButton.
        this.toggleButton = this.addText(this.statusButton.x + this.statusButton.width + 5, this.statusButton.y + 2, "", this, 1004, 12);
        this.addText(this.centerX - 50, this.startY + 60, GameText.startLabel, this, 1001, 13);
        this.itemList = new Vector();
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void update() {
        super.update();
        // The anchor button is null; itemList is never filled, so these loops do not run.
        if (this.animState == 1) {
            for (int i = 0; i < this.itemList.size(); ++i) {
                final Button button = (Button)this.itemList.elementAt(i);
                if (button.pressed) {
                    button.setPressed(false);
                }
                if (button.y > ((Button) null).y - (i + 1) * 22) {
                    button.y -= 4 * (i + 1);
                }
                else {
                    button.y = (short)(((Button) null).y - (i + 1) * 22);
                    if (i == this.itemList.size() - 1) {
                        this.animState = 2;
                    }
                }
            }
        }
        else if (this.animState == -1) {
            for (int j = 0; j < this.itemList.size(); ++j) {
                final Button button2 = (Button)this.itemList.elementAt(j);
                if (button2.y + 4 * (j + 1) < ((Button) null).y) {
                    button2.y += 4 * (j + 1);
                }
                else {
                    button2.y = ((Button) null).y;
                    button2.setPressed(true);
                    if (j == this.itemList.size() - 1) {
                        this.animState = -2;
                    }
                }
            }
        }
        // Shows the selected server's display name, or an empty text when no server is chosen.
        this.statusButton.text = GameData.getInstance().selectedServer == null ? "" : GameData.getInstance().selectedServer.getDisplayName();
        // GameData.initialize runs once, on the first update rather than in the constructor.
        if (!this.initialized) {
            this.initialized = true;
            GameData.initialize();
        }
        if (GameData.offline) {
            this.toggleButton.setPressed(true);
            this.statusButton.setEnabled(true);
            this.statusButton.setPosition(this.centerX - this.statusButton.width / 2, this.statusButton.y);
        }
        final long currentTimeMillis = System.currentTimeMillis();
        if (GameData.pendingCount > 0) {
            // A retry every 30 seconds. Between tries, (2 + elapsed seconds) % 5 is 0 at 3, 8, 13
            // and so on seconds, which shows 28, 23, 18 and so on seconds left. The check runs on
            // every update, so the notice is repeated for each frame of such a second.
            if (currentTimeMillis - this.lastTick > 30000L) {
                this.lastTick = currentTimeMillis;
                this.connectToServer();
            }
            else if ((2L + (currentTimeMillis - this.lastTick) / 1000L) % 5L == 0L) {
                this.showNotice(GameText.countdownNotice, (int)(31L - (currentTimeMillis - this.lastTick) / 1000L));
            }
        }
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void paint(final Graphics g) {
        // remaining counts paint calls, and the call that takes it from 1 to 0 quits and skips
        // drawing.
        if (AccountManager.getInstance().remaining > 0) {
            --AccountManager.getInstance().remaining;
            if (AccountManager.getInstance().remaining == 0) {
                GameApp.quit();
                return;
            }
        }
        super.paint(g);
        // Sprite 37 is drawn only when online and not on iOS.
        if (!GameData.offline && Gdx.app.getType() != Application.ApplicationType.iOS) {
            Renderer.drawSprite(g, 37, 0, this.centerX, this.startY - 25, 33);
        }
        // The heading sits 12 pixels above the status button and switches between the maintenance
        // text and the server-choice title.
        if (GameData.offline) {
            TextRenderer.drawTextCentered(TextRenderer.slot2, g, GameText.maintenanceLabel, this.centerX, this.statusButton.y - 12, 2, -2560, -16742145);
        }
        else {
            TextRenderer.drawTextCentered(TextRenderer.slot2, g, GameText.chooseServerTitle, this.centerX, this.statusButton.y - 12, 2, -2560, -16742145);
        }
        if (this.animState == 2) {
            for (int i = 0; i < this.itemList.size(); ++i) {
                final Button button;
                if ((button = (Button) this.itemList.elementAt(i)).isPressed()) {
                    TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.settingsMenu[i], button.x - 4, button.y + 9, 1, -1, -16777216);
                }
                else {
                    TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.settingsMenu[i], button.x - 5, button.y + 8, 1, -1, -16777216);
                }
            }
        }
        if (Window.hintVisible) {
            TextRenderer.drawTextWithSpacing(TextRenderer.slot0, g, GameText.loadingHdImagesText, GameData.getInstance().screenWidth / 2, GameData.getInstance().screenHeight - 45, 2, -2560, 2, 1);
        }
    }

    @Override
    public final Vector getButtons() {
        Vector components = super.getButtons();
        // A full-screen hit area with id 2000 is added after the superclass ones, and handleEvent
        // answers it by setting animState to -1.
        components.add(new ActionEvent(2000, 0, 0, this.width, this.height, null, this));
        return components;
    }

    @Override
    public final void onMessage(final int n, final Object o, final Sprite sender) {
        // Every message except 1010 sets animState to -1 before the switch handles it.
        if (n != 1010) {
            this.animState = -1;
        }
        switch (n) {
            case 1001: {
                // Without a connection, an error with suffix 2 is shown; connectToServer uses
                // suffix 3, so the two call sites can be told apart.
                if (!Log.isConnected()) {
                    this.showMessage(GameText.connectionError + " 2");
                    return;
                }
                AccountManager.getInstance();
                AccountManager.getInstance();
                // Start opens the log-in scene (account, password, server).
                GameData.getInstance().setScene(LoginScreen.getInstance());
                return;
            }
            case 1002: {
                short[] array;
                // The full list of eight entries is offered only when online and not on iOS;
                // otherwise indexes 0, 3 and 4 are left out, which leaves five. The short values
                // index GameText.menuNames and also form the ItemData passed to MenuPopup.
                if (Gdx.app.getType() != Application.ApplicationType.iOS && !GameData.offline) {
                    array = new short[] { 0, 1, 2, 3, 4, 15, 5, 6 };
                }
                else {
                    array = new short[] { 1, 2, 15, 5, 6 };
                }
                final String[] array2 = new String[array.length];
                for (int i = 0; i < array2.length; ++i) {
                    array2[i] = GameText.menuNames[array[i]];
                }
                this.showScreen(new MenuPopup(this, new ItemData(0, array, array2), 0));
                return;
            }
            case 1004: {
                this.showScreen(new TeamEditScreen(this));
                return;
            }
            case 1005: {
                // An open session is disconnected, with reconnecting set, before the new server
                // from the message object is selected.
                if (NetworkSession.getInstance().isReady()) {
                    GameData.getInstance().reconnecting = true;
                    NetworkSession.getInstance().disconnect();
                }
                GameData.getInstance().selectServer((ItemInfo) o);
                return;
            }
            case 1006: {
                this.showScreen(new MailPanel(this));
                return;
            }
            case 1007: {
                this.showScreen(new SocialScreen(this));
                return;
            }
            case 1008: {
                this.showScreen(new SettingsDialog(this));
                return;
            }
            case 1010: {
                if (this.animState > 0) {
                    this.animState = -1;
                    return;
                }
                this.animState = 1;
                return;
            }
            case 1011: {
                // The confirm box answers this scene with id 2002.
                GameData.getInstance().messageBox.showConfirm(GameText.exitGameConfirm, 2002, this);
                return;
            }
            case 1012: {
                this.showScreen(new ShopPanel(this));
                return;
            }
        }
    }

    @Override
    public final void onTick(final int n) {
    }

    @Override
    public final void handleEvent(final ActionEvent event, final int n, final int n2) {
        if (event.id == 2000) {
            this.animState = -1;
            return;
        }
        // The exit confirm of case 1011 answers 2002, which MainMenuScene handles by quitting.
        super.handleEvent(event, n, n2);
    }

    public final void connectToServer() {
        if (!Log.isConnected()) {
            this.showMessage(GameText.connectionError + " 3");
            return;
        }
        // Open screens are closed before the session thread starts, and the thread runs off the
        // caller's thread.
        this.closeAll();
        new Thread(new SessionTask(this)).start();
    }

    /**
     * Writes message -76 with the password, then the player id, then the server id. On failure the
     * error is logged and the packet built so far is returned, which is null if creating it
     * failed.
     */
    public static Packet createPacket() {
        Packet packet = null;
        try {
            packet = Packet.createMessage((byte)(-76));
            AccountManager.getInstance();
            packet.writeString(AccountManager.getInstance().password);
            packet.writeInt(GameData.getInstance().playerId);
            packet.writeInt(GameData.getInstance().serverId);
        }
        catch (Exception ex) {
            Log.logError(ex);
        }
        return packet;
    }
}
