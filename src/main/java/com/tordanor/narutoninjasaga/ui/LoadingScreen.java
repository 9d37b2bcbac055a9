/*
 * Shows a loading bar at the bottom of the screen and, once the bar is full, moves to the title
 * scene. update drives the wrapped ProgressBar on every call. The update that sees progress at
 * maxProgress sets finished. From then on, update builds the title scene, makes it current, sets
 * flag 17, and opens a settings dialog if flag 8 is unset.
 */
package com.tordanor.narutoninjasaga.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.tordanor.narutoninjasaga.game.FlagManager;
import com.tordanor.narutoninjasaga.engine.GameApp;
import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.MainMenuScene;

import java.util.Vector;

public final class LoadingScreen extends BaseDialog {

    public ProgressBar progressBar;
    private boolean finished;
    private long lastChangeTime;
    private int lastProgress;
    /**
     * When set, the two GameApp.refresh calls after the scene switch are skipped once and the flag
     * is cleared.
     */
    public static boolean pendingTransition = false;

    public LoadingScreen(GameClient client) {
        this.screenHelper = client;
        // The width is screenWidth - 240 rounded down to a multiple of 14, plus 192; for a
        // 480-wide screen this gives 238 + 192 = 430, centred 30 pixels above the bottom.
        this.setSize((GameData.getInstance().screenWidth - 240) / 14 * 14 + 192, 26);
        this.setPosition(GameData.getInstance().screenWidth / 2 - this.width / 2, GameData.getInstance().screenHeight - 30);
        this.progressBar = new ProgressBar(client);
        this.progressBar.setSize(this.width, this.height);
        // A maximum of 200 replaces the bar's default of 120, so the automatic half-fill in
        // ProgressBar.update takes 100 updates.
        this.progressBar.maxProgress = 200;
        this.lastProgress = this.progressBar.getPercent();
        this.lastChangeTime = Log.now();
    }

    @Override
    public final Vector getButtons() {

        return new Vector();
    }

    @Override
    public final void handleEvent(ActionEvent event, int touchX, int touchY) {
    }

    @Override
    public final void onMessage(int id, Object data, Sprite sprite) {
    }

    @Override
    public final void onTick(int tick) {
    }

    @Override
    public final void paint(Graphics graphics) {
        // Drawing is skipped only when iosUiDisabled is set and the app is running on iOS.
        if (!GameData.iosUiDisabled || Gdx.app.getType() != Application.ApplicationType.iOS) {
            this.progressBar.drawBar(graphics, this.x, this.y);
        }

    }

    @Override
    public final void update() {
        this.progressBar.update();
        MainMenuScene mainMenu;
        if (this.finished) {
            GameData.mainMenuRequested = true;
            mainMenu = TitleScreen.create();
            GameData.getInstance().setScene(mainMenu);
            FlagManager.getInstance().setFlag(17, true);

            if (!FlagManager.getInstance().getFlag(8)) {
                mainMenu.showDialog(new SettingsDialog(mainMenu));
            }

            if (!pendingTransition) {
                GameApp.refresh();
                GameApp.refresh();
            } else {
                pendingTransition = false;
            }
        } else {

            if (this.progressBar.progress >= this.progressBar.maxProgress) {
                this.finished = true;
            }

            // lastChangeTime is updated only when the whole-number percent changes.
            if (this.progressBar.getPercent() != this.lastProgress) {
                this.lastProgress = this.progressBar.getPercent();
                this.lastChangeTime = Log.now();
            }
        }
    }
}
