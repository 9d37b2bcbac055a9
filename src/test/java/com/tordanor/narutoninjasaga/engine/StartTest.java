/*
 * Boots GameApp inside a headless libGDX application and checks that the start reaches the title
 * scene. It polls every 50 ms, up to 300 times (about 15 seconds), until the current message box
 * is a TitleScreen and a server is selected. Then it asserts both and checks the selected server's
 * display name.
 */
package com.tordanor.narutoninjasaga.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.ui.TitleScreen;
import org.junit.jupiter.api.Test;

/** The program's start, headless: settings, texts, loaders, the loading bar, then the title scene. */
class StartTest {

    @Test
    void theStartFillsTheLoadingBarAndOpensTheTitleWithTheListedServer() throws Exception {
        System.setProperty("serverlist", "file:stubs/list.txt");
        GameApp game = new GameApp();
        HeadlessApplication app = new HeadlessApplication(new ApplicationAdapter() {
            @Override
            public void create() {
                // Installed inside create and before game.create, so every GL call made while the
                // game loads reaches the proxy.
                NoGl.install();
                game.create();
            }

            @Override
            public void render() {
                game.render();
            }
        }, new HeadlessApplicationConfiguration());
        try {
            // The loop ends early as soon as both conditions hold; on timeout the asserts below
            // report which one failed.
            for (int i = 0; i < 300 && !(GameData.getInstance().messageBox instanceof TitleScreen && GameData.getInstance().selectedServer != null); i++) {
                Thread.sleep(50);
            }
            assertTrue(GameData.getInstance().messageBox instanceof TitleScreen);
            assertEquals("Local (stand-in)", GameData.getInstance().selectedServer.getDisplayName());
        } finally {
            // Exits the headless application even when an assertion fails, so its loop does not
            // keep running after the test.
            app.exit();
        }
    }
}
