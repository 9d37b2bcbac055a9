package com.tordanor.narutoninjasaga.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.tordanor.narutoninjasaga.engine.NoGl;
import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.HexCodec;
import com.tordanor.narutoninjasaga.ui.LoginScreen;
import com.tordanor.narutoninjasaga.ui.SquadSelectScreen;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The log-in, character creation and choice, the map and walking, each step through the client's own
 * classes (log-in screen, network session and handler, character screen, game scene) against the
 * stand-in server of stubs/, on a headless libGDX application.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StandInSessionTest {
    private static Process server;
    private static final List<String> serverLog = new CopyOnWriteArrayList<>();
    private static HeadlessApplication app;

    @BeforeAll
    static void start() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "stubs/StandInServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        assertTrue(out.readLine().contains("127.0.0.1:" + port));
        Thread pump = new Thread(() -> out.lines().forEach(serverLog::add));
        pump.setDaemon(true);
        pump.start();

        CountDownLatch ready = new CountDownLatch(1);
        app = new HeadlessApplication(new ApplicationAdapter() {
            @Override
            public void create() {
                NoGl.install();
                com.tordanor.narutoninjasaga.ui.Graphics.prepare();
                GameText.initTexts();
                GameData.getInstance().loadTables(Gdx.files.internal("data/tables.txt").readString("UTF-8"));
                NetworkSession.getInstance().handler = new NetworkHandler();
                ready.countDown();
            }
        }, new HeadlessApplicationConfiguration());
        assertTrue(ready.await(20, TimeUnit.SECONDS));
        GameData.getInstance().serverHost = "127.0.0.1";
        GameData.getInstance().serverPort = port;
    }

    @AfterAll
    static void stop() {
        NetworkSession.getInstance().disconnect();
        app.exit();
        server.destroy();
    }

    private static void onUi(Runnable r) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            try {
                r.run();
            } finally {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private static void waitFor(String what, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean(), what);
    }

    private static Vector teams(SquadSelectScreen screen) throws Exception {
        Field f = SquadSelectScreen.class.getDeclaredField("teamList");
        f.setAccessible(true);
        return (Vector) f.get(screen);
    }

    private static void logIn(String account, String password) throws Exception {
        onUi(() -> {
            LoginScreen login = LoginScreen.getInstance();
            login.usernameField.setText(account);
            login.passwordField.setText(password);
            login.login();
        });
    }

    @Test
    @Order(1)
    void logInShowsTheAccountsCharactersThenCreateAndChooseOneAndEnterTheMap() throws Exception {
        onUi(() -> GameData.getInstance().setScene(LoginScreen.getInstance()));
        logIn("tester", "secret");
        waitFor("character list", () -> GameData.getInstance().messageBox instanceof SquadSelectScreen);
        SquadSelectScreen select = (SquadSelectScreen) GameData.getInstance().messageBox;
        assertEquals(0, teams(select).size());

        // Confirm opens the create form, the second Confirm sends the name (-124/-128).
        onUi(() -> {
            select.onMessage(2007, null, null);
            Vector fields = select.objects;
            for (Object o : fields) {
                if (o instanceof com.tordanor.narutoninjasaga.ui.TextField) {
                    ((com.tordanor.narutoninjasaga.ui.TextField) o).setText("Kai");
                }
            }
            select.onMessage(2007, null, null);
        });
        waitFor("the created character", () -> {
            try {
                return teams(select).size() == 1;
            } catch (Exception e) {
                return false;
            }
        });

        Method choose = SquadSelectScreen.class.getDeclaredMethod("sendSelection", int.class);
        choose.setAccessible(true);
        onUi(() -> {
            try {
                choose.invoke(select, 0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        waitFor("the map", () -> GameData.getInstance().messageBox == GameManager.getInstance());
        assertEquals("Kai", com.tordanor.narutoninjasaga.ui.GameData.getInstance().name);
        assertEquals(0, GameManager.getInstance().mapId);
    }

    @Test
    @Order(2)
    void walkingIsSentToTheServer() throws Exception {
        onUi(() -> {
            com.tordanor.narutoninjasaga.ui.GameData hero = com.tordanor.narutoninjasaga.ui.GameData.getInstance();
            hero.x += 20;
            HexCodec.sendMouseMove();
            hero.y += 10;
            HexCodec.sendMouseMove();
        });
        waitFor("the moves", () -> serverLog.contains("move Kai to 320,310"));
        assertTrue(serverLog.contains("move Kai to 320,300"));
    }

    @Test
    @Order(3)
    void aWrongPasswordSendsTheClientBackToTheLogInScreen() throws Exception {
        onUi(() -> GameData.getInstance().setScene(GameManager.getInstance()));
        logIn("tester", "wrong");
        waitFor("the log-in screen", () -> GameData.getInstance().messageBox == LoginScreen.getInstance());
    }
}
