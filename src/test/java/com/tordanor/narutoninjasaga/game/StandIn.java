package com.tordanor.narutoninjasaga.game;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.tordanor.narutoninjasaga.engine.NoGl;
import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.LoginScreen;
import com.tordanor.narutoninjasaga.ui.SquadSelectScreen;
import com.tordanor.narutoninjasaga.ui.TextField;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the stand-in server of stubs/ and one headless client, started once for every test
 * class of the run, with the steps the tests take through the client's own classes.
 */
public final class StandIn {
    /** Everything the stand-in printed (its log of requests and moves). */
    public static final List<String> serverLog = new CopyOnWriteArrayList<>();
    public static int port;
    private static Process server;

    private StandIn() {
    }

    /** Starts the stand-in server and the headless client, once. */
    public static synchronized void start() throws Exception {
        // Every test class calls start, so this return keeps one server and one headless client
        // for the whole run; synchronized stops two callers from starting two.
        if (server != null) {
            return;
        }
        // Port 0 asks the system for a free port; the socket is closed at once so the server can
        // bind that same number.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Errors are merged into the output stream so the pump below also logs them into
        // serverLog.
        server = new ProcessBuilder(java, "stubs/StandInServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        // Nothing else stops the server process, so it is destroyed when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Blocks until the server prints its first line, which must name this address, so the
        // client never tries to connect before the server is up.
        assertTrue(out.readLine().contains("127.0.0.1:" + port));
        // Every line after the first goes to serverLog; a daemon thread so it never keeps the JVM
        // alive.
        Thread pump = new Thread(() -> out.lines().forEach(serverLog::add));
        pump.setDaemon(true);
        pump.start();

        CountDownLatch ready = new CountDownLatch(1);
        // create runs on the headless application's own thread; the latch lets this thread go on
        // only once the client's singletons are set up.
        new HeadlessApplication(new ApplicationAdapter() {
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

    /** Runs r on the render thread and waits for it. */
    public static void onUi(Runnable r) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            try {
                r.run();
            } finally {
                // Counts down even when r throws, so the caller fails at once on the next step
                // instead of waiting out the 10 s.
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** Runs c on the render thread and returns its value. */
    public static <T> T onUi(Callable<T> c) throws Exception {
        // A one-element array lets the lambda hand back its value; the latch's countDown and await
        // order the write before the read.
        Object[] result = new Object[1];
        onUi(() -> {
            try {
                result[0] = c.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    /** Waits for the server's refusal over the screen and confirms it (Xác nhận, -7), which leaves the screen open. */
    public static void confirmRefusal() throws Exception {
        waitFor("the refusal", () -> GameManager.getInstance().currentScene instanceof com.tordanor.narutoninjasaga.ui.CountdownDialog);
        onUi(() -> {
            com.tordanor.narutoninjasaga.ui.Stage box = GameManager.getInstance().currentScene;
            box.sendMessage(-7, null, (com.tordanor.narutoninjasaga.ui.Sprite) box.objects.get(0));
        });
    }

    /** Waits up to 10 s for condition (checked on the render thread), then asserts it. */
    public static void waitFor(String what, BooleanSupplier condition) throws Exception {
        BooleanSupplier onRender = () -> {
            try {
                return onUi(() -> condition.getAsBoolean());
            } catch (Exception e) {
                // An exception here (a render-thread failure or the 10 s timeout of onUi) counts
                // as "not yet true" and the loop goes on.
                return false;
            }
        };
        // Up to 200 checks 50 ms apart: about 10 s, plus the time each check itself takes.
        for (int i = 0; i < 200 && !onRender.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // One last check after the loop, so a failure carries the message what.
        assertTrue(onRender.getAsBoolean(), what);
    }

    public static void logIn(String account, String password) throws Exception {
        onUi(() -> {
            LoginScreen login = LoginScreen.getInstance();
            login.usernameField.setText(account);
            login.passwordField.setText(password);
            login.login();
        });
    }

    /** The character list of the character screen. */
    public static Vector teams(SquadSelectScreen screen) throws Exception {
        // teamList is private; the vector itself is returned, so its size follows later changes
        // the screen makes.
        Field f = SquadSelectScreen.class.getDeclaredField("teamList");
        f.setAccessible(true);
        return (Vector) f.get(screen);
    }

    /** On the character screen: opens the create form, names the character and sends it. */
    public static void create(SquadSelectScreen select, String name) throws Exception {
        onUi(() -> {
            // The first 2007 opens the create form, which adds its TextField to objects; the
            // second 2007 sends the name.
            select.onMessage(2007, null, null);
            for (Object o : select.objects) {
                if (o instanceof TextField) {
                    ((TextField) o).setText(name);
                }
            }
            select.onMessage(2007, null, null);
        });
    }

    /** On the character screen: chooses the character in the given row. */
    public static void choose(SquadSelectScreen select, int row) throws Exception {
        Method choose = SquadSelectScreen.class.getDeclaredMethod("sendSelection", int.class);
        choose.setAccessible(true);
        onUi(() -> {
            try {
                choose.invoke(select, row);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Logs in with a new account, creates a character with the given name, chooses it and waits
     * for the map: the usual start of a test of a job in game.
     */
    public static void enterGame(String account, String name) throws Exception {
        start();
        onUi(() -> GameData.getInstance().setScene(LoginScreen.getInstance()));
        logIn(account, "secret");
        waitFor("character list", () -> GameData.getInstance().messageBox instanceof SquadSelectScreen);
        SquadSelectScreen select = (SquadSelectScreen) GameData.getInstance().messageBox;
        int before = teams(select).size();
        create(select, name);
        waitFor("the created character", () -> {
            try {
                return teams(select).size() == before + 1;
            } catch (Exception e) {
                return false;
            }
        });
        // The new character is taken to be the last row, whose index is the old count.
        choose(select, before);
        // The hero's name must match too, so a map left over from an earlier character does not
        // pass.
        waitFor("the map", () -> GameData.getInstance().messageBox == GameManager.getInstance()
                && name.equals(com.tordanor.narutoninjasaga.ui.GameData.getInstance().name));
    }

    /** The body of a request a test's own socket client sends. */
    public interface Body {
        void write(java.io.DataOutputStream w) throws java.io.IOException;
    }

    /** Sends a request as the client frames it: type, u16 length, body (strings as 0 and UTF-8, which the server also takes). */
    public static synchronized void send(java.io.DataOutputStream out, int type, Body body) throws java.io.IOException {
        // The body is buffered first because its length is written before it.
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        body.write(new java.io.DataOutputStream(b));
        out.writeByte(type);
        // The length goes out as 16 bits, big-endian: a body must stay under 65536 bytes.
        out.writeShort(b.size());
        out.write(b.toByteArray());
        out.flush();
    }
}
