/*
 * Runs as a background job. The download loop and the setup after it share one try, so an
 * exception anywhere except the scene reshow swaps in an ErrorScreen and skips clearing busy. A
 * null download is skipped, yet arr_full is still saved.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.engine.ErrorScreen;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Preferences;
import com.tordanor.narutoninjasaga.text.GameText;

final class ResourceDownloader implements Runnable {
    // Fetches every listed resource, stores it, then marks the full set as present.
    @Override
    public final void run() {
        try {
            for (int i = 0; i < GameData.getInstance().resourceNames.size(); ++i) {
                String name;
                byte[] data;
                // The URL joins the base URL, the image path with every img replaced by imgios,
                // the resource's version plus one as a folder, and the name; e.g. version 4 of
                // a.png comes from folder 5.
                if ((data = Preferences.loadBytes(GameData.getInstance().baseUrl + GameData.getInstance().imagePath.replaceAll("img", "imgios") + (GameData.getVersion(name = (String) GameData.getInstance().resourceNames.get(i)) + 1) + "/" + name)) != null) {
                    Preferences.putBytes(name, data);
                }
            }

            Widget2.resourcesLoading = false;
            Preferences.putBoolean("arr_full", true);
            GameData.getInstance().setReady(false);
            GameData.loadState = 1;
            GameText.initTexts();
            GameManager manager = GameManager.getInstance();

            try {
                // A failure here is ignored, so busy is still cleared.
                manager.showScreen(manager.currentScene);
            } catch (Exception ignored) {
            }

            GameData.getInstance().busy = false;
        } catch (Exception ex) {
            GameData.getInstance().setScene(new ErrorScreen());
        }

    }
}
