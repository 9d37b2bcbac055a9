package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.core.AccountManager;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.MainMenuScene;
import com.tordanor.narutoninjasaga.game.NetworkSession;
import com.tordanor.narutoninjasaga.game.Preferences;
import com.tordanor.narutoninjasaga.text.GameText;

/**
 * Log-in scene, opened by the title's Start and when the server sends the client back (-86): the
 * account (email or phone) and password fields, the chosen server, and the log-in button. ENTER
 * moves the focus and logs in (InputHandler). The account is kept under "arr_user".
 */
public final class LoginScreen extends MainMenuScene {
    private static LoginScreen instance;
    public TextField usernameField;
    public TextField passwordField;
    private int centerX;
    private int top;

    public static LoginScreen getInstance() {
        if (instance == null) {
            instance = new LoginScreen();
        }
        return instance;
    }

    private LoginScreen() {
        // Layout anchor: the fields sit at top and top + 30, the server line at top + 66, and the
        // button at top + 85.
        this.centerX = this.width / 2;
        this.top = this.height / 2 - 50;
        this.usernameField = this.addPanel(this.centerX - 40, this.top, 140, GameText.accountFieldLabels[1], this, -1, 0);
        this.passwordField = this.addPanel(this.centerX - 40, this.top + 30, 140, GameText.passwordFieldLabels[1], this, -1, 0);
        String saved = Preferences.getString("arr_user");
        // Only the account is stored in preferences; the password field always starts empty.
        if (saved != null) {
            this.usernameField.setText(saved);
        }
        // Focus starts on the account field, so typing goes there first.
        this.usernameField.focused = true;
        this.addText(this.centerX - 50, this.top + 85, GameText.startLabel, this, 1102, 13);
    }

    /** Sends the log-in (TitleScreen.createPacket) on a task thread; the character list answers it. */
    public final void login() {
        String account = this.usernameField.getText().trim();
        // The account is trimmed but the password is not, so spaces in the password count as
        // typed.
        if (account.length() == 0 || this.passwordField.getText().length() == 0) {
            this.showMessage(GameText.accountFieldLabels[1]);
            return;
        }
        // Both credentials are stored before the thread starts, so they are already set when the
        // task runs.
        NetworkSession.getInstance().account = account;
        AccountManager.getInstance().password = this.passwordField.getText();
        Preferences.putString("arr_user", account);
        this.showWaiting();
        // The log-in runs off the UI thread, so painting and input go on while the waiting notice
        // shows.
        new Thread(new SessionTask(null)).start();
    }

    @Override
    public void onMessage(int id, Object data, Sprite source) {
        if (id == 1102) {
            this.login();
            return;
        }
        super.onMessage(id, data, source);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        TextRenderer.drawSimpleText(g, GameText.accountFieldLabels[0], this.centerX - 45, this.top + 8, 1, -1);
        TextRenderer.drawSimpleText(g, GameText.passwordFieldLabels[0], this.centerX - 45, this.top + 38, 1, -1);
        // With no server chosen, the label is drawn with nothing after it.
        String server = GameData.getInstance().selectedServer == null ? "" : GameData.getInstance().selectedServer.getDisplayName();
        TextRenderer.drawSimpleText(g, GameText.passwordFieldLabels[2] + " " + server, this.centerX, this.top + 66, 2, -1);
    }
}
