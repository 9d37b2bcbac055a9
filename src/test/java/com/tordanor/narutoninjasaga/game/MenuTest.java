/*
 * Drives the client's in-game menus, the create form, server notices, the gift code, account
 * protection and the key bindings through the client's own classes, always on the UI thread via
 * onUi. Screens are opened by simulated button clicks and ActionEvents, and private fields are
 * read or set by reflection where the needed state isn't public. The tests run in @Order sequence
 * and share one session: the first enters the game as menutester/Mia, and later tests rely on the
 * character being on the map, on the protection code an earlier test set, and on
 * GameData.autoSelect and pendingCount values an earlier test left. Server-side effects are
 * checked through serverLog lines and Preferences entries. Global state such as Gdx.app, the key
 * codes and stored preferences is put back in finally blocks, so later tests and later runs see
 * the originals.
 */
package com.tordanor.narutoninjasaga.game;

import static com.tordanor.narutoninjasaga.game.StandIn.enterGame;
import static com.tordanor.narutoninjasaga.game.StandIn.onUi;
import static com.tordanor.narutoninjasaga.game.StandIn.serverLog;
import static com.tordanor.narutoninjasaga.game.StandIn.teams;
import static com.tordanor.narutoninjasaga.game.StandIn.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Input;
import com.tordanor.narutoninjasaga.engine.GameApp;
import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.ActionEvent;
import com.tordanor.narutoninjasaga.ui.Button;
import com.tordanor.narutoninjasaga.ui.CharacterView;
import com.tordanor.narutoninjasaga.ui.ChoiceMenu;
import com.tordanor.narutoninjasaga.ui.CountdownDialog;
import com.tordanor.narutoninjasaga.ui.GameController;
import com.tordanor.narutoninjasaga.ui.InputDialog;
import com.tordanor.narutoninjasaga.ui.MailPanel;
import com.tordanor.narutoninjasaga.ui.MenuPanel;
import com.tordanor.narutoninjasaga.ui.MenuPopup;
import com.tordanor.narutoninjasaga.ui.OptionsScreen;
import com.tordanor.narutoninjasaga.ui.SaveSlotDialog;
import com.tordanor.narutoninjasaga.ui.ScrollableList;
import com.tordanor.narutoninjasaga.ui.ShopPanel;
import com.tordanor.narutoninjasaga.ui.SocialPanel;
import com.tordanor.narutoninjasaga.ui.SocialScreen;
import com.tordanor.narutoninjasaga.ui.SquadSelectScreen;
import com.tordanor.narutoninjasaga.ui.Stage;
import com.tordanor.narutoninjasaga.ui.TextField;
import com.tordanor.narutoninjasaga.ui.TitleScreen;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The in-game side menu, the create form, server notices and a lost connection, the gift code,
 * account protection and the key bindings, through the client's own classes against the stand-in.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenuTest {
    /** Closes every open screen as its close button does (onClose), e.g. the social panels give the chat back its channel. */
    private static void closeScreens() {
        // Looping over an array snapshot of the stack lets each onClose remove screens from
        // screenStack without disturbing the loop.
        for (Object o : scene().screenStack.toArray()) {
            if (o instanceof com.tordanor.narutoninjasaga.ui.BaseDialog) {
                ((com.tordanor.narutoninjasaga.ui.BaseDialog) o).onClose();
            }
        }
        // popTo(0) empties whatever the onClose calls left, so any screen that is not a BaseDialog
        // is removed as well.
        scene().popTo(0);
    }

    private static GameClient scene() {
        // The scene holder is GameData's messageBox, and every helper here reaches currentScene,
        // screenStack and popTo through it.
        return GameData.getInstance().messageBox;
    }

    /** Clicks the button with this id on the stage, as a touch on it does. */
    private static void click(Stage stage, int id) {
        // Only the first button with a matching id gets the event, with that button as its source;
        // a stage with duplicate ids never reaches the later ones.
        for (Object o : stage.objects) {
            if (o instanceof Button && ((Button) o).id == id) {
                ((Button) o).handleEvent(new ActionEvent(id, 0, 0, 1, 1, null, (Button) o), 0, 0);
                return;
            }
        }
        // A missing button fails the test here rather than letting the click pass silently.
        throw new AssertionError("no button " + id);
    }

    /** The map-load overlay is gone, as the frames leave it once the map is shown. */
    private static void mapShown() throws Exception {
        // Both flags are cleared in one UI task, so the frame loop never sees the dialog gone
        // while loading is still set.
        onUi(() -> {
            GameManager.getInstance().activeDialog = null;
            GameManager.isLoading = false;
        });
    }

    /** Opens the side menu from the HUD and taps the row whose action code is given. */
    private static void sideMenuRow(int code) throws Exception {
        // The overlay is cleared first, so the HUD click is made on the map as the frames would
        // leave it.
        mapShown();
        onUi(() -> click(GameManager.getInstance(), 1012));
        waitFor("the side menu", () -> scene().currentScene instanceof MenuPopup);
        onUi(() -> {
            try {
                MenuPopup menu = (MenuPopup) scene().currentScene;
                // menuData and itemList are private; values holds each row's action code in row
                // order, which makes its index the list row to hover.
                Field data = MenuPopup.class.getDeclaredField("menuData");
                Field list = MenuPopup.class.getDeclaredField("itemList");
                data.setAccessible(true);
                list.setAccessible(true);
                short[] values = ((com.tordanor.narutoninjasaga.ui.ItemData) data.get(menu)).values;
                // Every matching row sets hoverIndex, so with duplicate codes the last one wins;
                // with no match hoverIndex keeps its old value.
                for (int i = 0; i < values.length; i++) {
                    if (values[i] == code) {
                        ((ScrollableList) list.get(menu)).hoverIndex = i;
                    }
                }
                // Event 1100 is the tap that acts on the hovered row, the same event the first
                // test sends with no row chosen.
                menu.handleEvent(new ActionEvent(1100, 0, 0, 1, 1, null, menu), 0, 0);
            } catch (ReflectiveOperationException e) {
                // The lambda cannot throw checked exceptions, so reflection failures are rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
        });
    }

    private static TextField field(Stage stage) {
        // Returns the first TextField in the stage's object order, or fails the test if there is
        // none.
        for (Object o : stage.objects) {
            if (o instanceof TextField) {
                return (TextField) o;
            }
        }
        throw new AssertionError("no text field");
    }

    /** Whether the lost-connection confirm is open, once the handler's posted work has run. */
    private static boolean lostConnectionShown() throws Exception {
        // An empty task goes first, so work the handler posted to the UI queue has run before the
        // stack is searched.
        onUi(() -> { });
        // The whole stack is searched, not only currentScene, so a confirm buried under another
        // screen still counts.
        return onUi(() -> scene().screenStack.stream().anyMatch(o -> o instanceof CountdownDialog
                && GameText.connectionLostText.equals(((CountdownDialog) o).text)));
    }

    /** In the protection dialog (UI 98): types code and answers event as its buttons and confirms do. */
    private static void protect(int event, String code) throws Exception {
        // A message dialog left by the previous answer is dismissed first, so the text and the
        // event reach the protection dialog under it.
        onUi(() -> {
            if (scene().currentScene instanceof CountdownDialog) {
                ((CountdownDialog) scene().currentScene).goBack();
            }
            field(scene().currentScene).setText(code);
            scene().currentScene.handleEvent(new ActionEvent(event, 0, 0, 1, 1, null, scene().currentScene), 0, 0);
        });
    }

    /** The newest protection dialog's buttons as a user meets them: the usable ones' captions, a dimmed one's in brackets. */
    private static String protectionButtons() {
        // shown is reset at each SaveSlotDialog found, so only the last one in stack order is
        // reported.
        String shown = "";
        for (Object d : scene().screenStack) {
            if (d instanceof SaveSlotDialog) {
                shown = "";
                for (Object o : ((Stage) d).objects) {
                    if (o instanceof Button) {
                        // A button whose getButtons() list is empty is bracketed; for example
                        // "(Quên mã) (Đã mở) Xóa mã" means the first two are dimmed and the third
                        // is usable.
                        shown += ((Button) o).getButtons().isEmpty() ? " (" + ((Button) o).caption + ")" : " " + ((Button) o).caption;
                    }
                }
            }
        }
        return shown.trim();
    }

    /** Opens the action menu (MenuPanel 1068) and taps the row of the given action. */
    private static void actionMenuRow(int action) throws Exception {
        // Starts from an empty stack, so the HUD click opens a fresh menu panel rather than acting
        // on a leftover screen.
        onUi(MenuTest::closeScreens);
        mapShown();
        onUi(() -> click(GameManager.getInstance(), 1071));
        // 1071 on the HUD opens the menu panel, and 1068 in that panel opens the action menu.
        onUi(() -> click(scene().currentScene, 1068));
        onUi(() -> {
            try {
                ChoiceMenu menu = (ChoiceMenu) scene().currentScene;
                Field actions = ChoiceMenu.class.getDeclaredField("actions");
                Field list = ChoiceMenu.class.getDeclaredField("list");
                actions.setAccessible(true);
                list.setAccessible(true);
                ScrollableList rows = (ScrollableList) list.get(menu);
                // indexOf returns -1 when the action is not in the menu's actions, leaving no row
                // hovered.
                rows.hoverIndex = java.util.Arrays.stream((int[]) actions.get(menu)).boxed().toList().indexOf(action);
                // The event names the list as its source; the three update calls then advance the
                // menu three frames, so anything it does on a later frame is done before the
                // caller checks.
                menu.handleEvent(new ActionEvent(1001, 0, 0, 1, 1, rows, menu), 0, 0);
                for (int i = 0; i < 3; i++) {
                    menu.update();
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
    }

    private static String shownText() throws Exception {
        // Yields null when the top screen is not a CountdownDialog, so assertEquals reports a
        // plain mismatch.
        return onUi(() -> scene().currentScene instanceof CountdownDialog ? ((CountdownDialog) scene().currentScene).text : null);
    }

    @Test
    @Order(1)
    void sideMenuChangeCharacterGoesBackToTheCharacterList() throws Exception {
        // This login and character are the session that the later tests of the class keep using.
        enterGame("menutester", "Mia");
        mapShown();
        // a drag leaves no row chosen: the menu stays open
        onUi(() -> click(GameManager.getInstance(), 1012));
        waitFor("the side menu", () -> scene().currentScene instanceof MenuPopup);
        onUi(() -> scene().currentScene.handleEvent(new ActionEvent(1100, 0, 0, 1, 1, null, scene().currentScene), 0, 0));
        assertTrue(onUi(() -> scene().currentScene instanceof MenuPopup));
        onUi(() -> ((MenuPopup) scene().currentScene).close());

        // a retry earlier in the session left the list choosing by itself
        GameData.autoSelect = 2;
        sideMenuRow(13);
        // Row 13 marks the app as reloaded and starts an exit timer of 50.
        assertTrue(GameApp.reloaded);
        assertEquals(50, GameData.getInstance().exitTimer);
        // the frames run the exit timer out: the title, which logs in again by itself
        onUi(() -> GameData.getInstance().logout());
        assertTrue(onUi(() -> scene() instanceof TitleScreen));
        assertEquals(1, GameData.pendingCount);
        assertEquals(0, GameData.autoSelect);
    }

    @Test
    @Order(2)
    void theCreateFormCreatesACharacterOfClassSeven() throws Exception {
        // Returning to the login screen first gives logIn the screen it starts from.
        onUi(() -> GameData.getInstance().setScene(com.tordanor.narutoninjasaga.ui.LoginScreen.getInstance()));
        StandIn.logIn("menutester", "secret");
        waitFor("character list", () -> scene() instanceof SquadSelectScreen);
        SquadSelectScreen select = (SquadSelectScreen) scene();
        // The count taken beforehand makes the wait pass only once exactly one character is added.
        int before = teams(select).size();
        onUi(() -> {
            // The form is opened by message 2007, event 1007 is sent before the name is typed, and
            // the same message 2007 is sent again once the field holds the name.
            select.onMessage(2007, null, null);
            select.handleEvent(new ActionEvent(1007, 0, 0, 1, 1, null, select), 0, 0);
            field(select).setText("Ren");
            select.onMessage(2007, null, null);
        });
        waitFor("the new character", () -> {
            // Reading the list may throw while it is being rebuilt, so an exception counts as not
            // yet done.
            try {
                return teams(select).size() == before + 1;
            } catch (Exception e) {
                return false;
            }
        });
        // lastElement is taken as the newest character, and its village field must be 7.
        assertEquals(7, ((CharacterView) teams(select).lastElement()).player.village);
        // Row 0 is chosen, not the new character, so the session goes back to the map for the
        // tests that follow.
        StandIn.choose(select, 0);
        waitFor("the map", () -> scene() == GameManager.getInstance());
        mapShown();
    }

    @Test
    @Order(2)
    void anEmptyNameSentWithEnterIsRefusedWithAMessage() throws Exception {
        onUi(() -> GameData.getInstance().setScene(com.tordanor.narutoninjasaga.ui.LoginScreen.getInstance()));
        StandIn.logIn("menutester", "secret");
        waitFor("character list", () -> scene() instanceof SquadSelectScreen);
        SquadSelectScreen select = (SquadSelectScreen) scene();
        onUi(() -> {
            select.onMessage(2007, null, null);
            select.submitName(); // Enter in the create form, its name field empty
        });
        // The refusal appears on the character list's own stack, not on the GameClient's.
        waitFor("the refusal", () -> select.currentScene instanceof CountdownDialog);
        // The refusal is closed so that choose can act on the list beneath it.
        onUi(() -> select.closeScreen(select.currentScene));
        StandIn.choose(select, 0);
        waitFor("the map", () -> scene() == GameManager.getInstance());
        mapShown();
    }

    @Test
    @Order(6)
    void aNoticeOpensItsDialogAndALostConnectionOffersRetry() throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream w = new DataOutputStream(b);
        // The packet 89 payload is written in the order its handler reads it: a byte, the notice
        // text, a byte, an int, the button id 10008 and a closing byte.
        w.writeByte(0);
        w.writeUTF("Bảo trì");
        w.writeByte(0);
        w.writeInt(0);
        w.writeShort(10008);
        w.writeByte(0);
        onUi(() -> {
            try {
                // The packet is dispatched on the UI thread, where the client's handler runs.
                NetworkHandler.dispatch(new Packet((byte) 89, b.toByteArray()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The notice text appears as the message of a CountdownDialog.
        assertEquals("Bảo trì", shownText());
        // 10008 disconnects: the lost connection shows its notice
        onUi(() -> click(scene().currentScene, 10008));
        waitFor("connection lost", () -> GameText.connectionLostText.equals(((CountdownDialog) scene().currentScene).text));
        // 10007 on the lost-connection confirm is the retry, which leads to the title screen.
        onUi(() -> click(scene().currentScene, 10007));
        assertTrue(onUi(() -> scene() instanceof TitleScreen));
        // the title logs in again and the character list chooses the character that was playing
        assertEquals(1, GameData.autoSelect);
        assertEquals(1, GameData.pendingCount);
    }

    @Test
    @Order(4)
    void aGiftCodeGetsTheServersAnswerAndAnEmptyOneAsksForACode() throws Exception {
        // Row 11 of the side menu opens the gift code input.
        sideMenuRow(11);
        waitFor("the gift code dialog", () -> scene().currentScene instanceof InputDialog);
        // The dialog is kept, because the prompt pushed on top changes currentScene.
        Stage dialog = onUi(() -> scene().currentScene);
        // Sending with an empty field shows the prompt rather than asking the server.
        onUi(() -> click(dialog, 1001));
        assertEquals(GameText.enterGiftCodePrompt, shownText());
        onUi(() -> {
            ((CountdownDialog) scene().currentScene).goBack();
            // After the prompt is dismissed, the code goes into the dialog captured earlier and is
            // sent with the same button.
            field(dialog).setText("TET2024");
            click(dialog, 1001);
        });
        waitFor("the answer", () -> scene().currentScene instanceof CountdownDialog);
        // The answer is taken to be the server's reply because it echoes the code that was sent.
        assertTrue(shownText().contains("TET2024"));
    }

    @Test
    @Order(5)
    void accountProtectionIsSetKeptOnTheDeviceAndSentAgainOnEntering() throws Exception {
        // Any screens earlier tests left are cleared before the HUD state is reset.
        onUi(() -> scene().popTo(0));
        mapShown();
        // Asks the server to open UI 98, the protection dialog.
        GameManager.sendSelectSlot(98);
        waitFor("the protection dialog", () -> scene().currentScene instanceof SaveSlotDialog);
        onUi(() -> {
            field(scene().currentScene).setText("2468");
            // 2013 sets the typed code, which the server logs as action 1.
            scene().currentScene.handleEvent(new ActionEvent(2013, 0, 0, 1, 1, null, scene().currentScene), 0, 0);
        });
        waitFor("protection set", () -> serverLog.contains("protection Mia action 1 done"));
        // After the code is set, the first two buttons show as dimmed and only the delete button
        // is usable.
        waitFor("set and unlocked", () -> protectionButtons().equals("(Quên mã) (Đã mở) Xóa mã"));
        int id = com.tordanor.narutoninjasaga.ui.GameData.getInstance().id;
        // The code is stored under "aupro" plus the player id in encoded form, and Log.decode
        // gives back "2468".
        waitFor("the code kept", () -> Preferences.getString("aupro" + id) != null);
        assertEquals("2468", Log.decode(Preferences.getString("aupro" + id)));
        // loadSaveData sends the stored code again, which the server logs as action 2.
        onUi(SaveSlotDialog::loadSaveData);
        waitFor("the code sent again", () -> serverLog.contains("protection Mia action 2 done"));
        // 2012 with an empty field is the forgotten-code answer; afterwards all three buttons are
        // usable and the unlock caption replaces the unlocked one.
        protect(2012, "");
        waitFor("a forgotten code, not unlocked", () -> protectionButtons().equals("Quên mã Mở khóa Xóa mã"));
        // the record outlives the run: a later run's player with this id would be asked for it
        Preferences.delete("aupro" + id);
    }

    @Test
    @Order(9)
    void xoaMaRemovesTheProtectionCodeFromTheDevice() throws Exception {
        // The title left by the earlier tests needs a fresh login and a return to the map.
        StandIn.logIn("menutester", "secret");
        waitFor("character list", () -> scene() instanceof SquadSelectScreen);
        StandIn.choose((SquadSelectScreen) scene(), 0);
        waitFor("the map", () -> scene() == GameManager.getInstance());
        mapShown();
        GameManager.sendSelectSlot(98);
        waitFor("the protection dialog", () -> scene().currentScene instanceof SaveSlotDialog);
        // unlocked with the code the earlier test set, kept on the device as the box is ticked
        String key = "aupro" + com.tordanor.narutoninjasaga.ui.GameData.getInstance().id;
        // The code set by the earlier test is still stored, so the dialog opens locked with all
        // three buttons usable.
        assertEquals("Quên mã Mở khóa Xóa mã", onUi(() -> protectionButtons()));
        // 1004 unlocks with the right code and stores it; 2015 then deletes it from the device.
        protect(1004, "2468");
        waitFor("the code kept", () -> Preferences.getString(key) != null);
        protect(2015, "2468");
        waitFor("the code removed", () -> Preferences.getString(key) == null);
    }

    @Test
    @Order(10)
    void eachProtectionAnswerShowsItsMessage() throws Exception {
        // Each protect call first dismisses the previous message, so the three answers can run
        // back to back.
        protect(2013, "1357");
        waitFor("set", () -> scene().currentScene instanceof CountdownDialog);
        assertEquals("Đã tạo mã bảo vệ.", shownText());
        // "0000" differs from the code just set, so the unlock is refused.
        protect(1004, "0000");
        waitFor("a wrong code", () -> scene().currentScene instanceof CountdownDialog);
        assertEquals("Sai mã bảo vệ.", shownText());
        protect(2015, "1357");
        waitFor("deleted", () -> scene().currentScene instanceof CountdownDialog);
        assertEquals("Đã xóa mã bảo vệ.", shownText());
    }

    @Test
    @Order(11)
    void theActionMenusSettingsAndKeysRowsOpenTheSettingsAndKeyScreens() throws Exception {
        // Row 900 opens the settings screen and row 905 the key screen.
        actionMenuRow(900);
        assertTrue(onUi(() -> scene().currentScene instanceof com.tordanor.narutoninjasaga.ui.OptionsScreen2));
        actionMenuRow(905);
        // the options screen on its last tab, the key bindings ("Phím tắt")
        assertTrue(onUi(() -> scene().currentScene == OptionsScreen.getInstance()));
        // The key bindings are the options screen's last tab, index 3.
        assertEquals(3, GameManager.lastTabIndex);
    }

    @Test
    @Order(12)
    void theActionMenusExitConfirmEndsTheProgram() throws Exception {
        // The real application is kept so it can be put back in finally.
        com.badlogic.gdx.Application app = com.badlogic.gdx.Gdx.app;
        boolean[] exited = {false};
        // The proxy records a call to exit instead of ending the JVM and passes every other call
        // through to the real app.
        com.badlogic.gdx.Gdx.app = (com.badlogic.gdx.Application) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {com.badlogic.gdx.Application.class}, (p, m, a) -> m.getName().equals("exit") ? exited[0] = true : m.invoke(app, a));
        try {
            onUi(MenuTest::closeScreens);
            mapShown();
            // the confirm of row 902 hands its id to the map
            onUi(() -> GameManager.getInstance().handleEvent(new ActionEvent(2991, 0, 0, 1, 1, null, GameManager.getInstance()), 0, 0));
        } finally {
            // Put back even if the event throws, so later tests use the real Gdx.app.
            com.badlogic.gdx.Gdx.app = app;
        }
        assertTrue(exited[0]);
        // Leaving through the exit confirm must not show the lost-connection notice.
        assertTrue(!lostConnectionShown());
    }

    @Test
    @Order(13)
    void leavingTheCharacterListShowsNoLostConnection() throws Exception {
        StandIn.logIn("menutester", "secret");
        waitFor("character list", () -> scene() instanceof SquadSelectScreen);
        // Logging out from the character list must end at the title with no lost-connection
        // confirm.
        onUi(() -> GameData.getInstance().logout());
        assertTrue(onUi(() -> scene() instanceof TitleScreen));
        assertTrue(!lostConnectionShown());
    }

    @Test
    @Order(14)
    void aWrongPasswordGetsItsOwnMessage() throws Exception {
        onUi(() -> {
            // The login screen is set and its stack emptied, so the only dialog afterwards is the
            // refusal.
            GameData.getInstance().setScene(com.tordanor.narutoninjasaga.ui.LoginScreen.getInstance());
            scene().popTo(0);
        });
        StandIn.logIn("menutester", "wrong");
        // Waits for both the message and the closed session, so the lost-connection check that
        // follows runs after the disconnect.
        waitFor("the message, then -86", () -> scene().currentScene instanceof CountdownDialog && !NetworkSession.getInstance().active);
        assertTrue(shownText().contains("mật khẩu"));
        assertTrue(!lostConnectionShown());
    }

    @Test
    @Order(7)
    void theReconnectBannerShowsTheSeconds() throws Exception {
        // what TitleScreen.update shows while it waits to log in again: on every frame of each 5th second
        onUi(() -> {
            // Notices are sent for 28, then 23 twice; the entry checked is the last one queued.
            TitleScreen title = TitleScreen.create();
            title.showNotice(GameText.countdownNotice, 28);
            title.showNotice(GameText.countdownNotice, 23);
            title.showNotice(GameText.countdownNotice, 23);
        });
        // NoticeEntry is loaded by name and its public text field is read through reflection.
        Field text = Class.forName("com.tordanor.narutoninjasaga.ui.NoticeEntry").getField("text");
        text.setAccessible(true);
        Object last = com.tordanor.narutoninjasaga.ui.NoticeQueue.getInstance().entries.lastElement();
        // The # in the notice template is replaced by the seconds, here 23.
        assertEquals(GameText.countdownNotice.replace("#", "23"), text.get(last));
    }

    @Test
    @Order(7)
    void theTopUpPointsStandInTheirSentence() {
        // the first line InfoDialog draws, with the points
        assertTrue(Log.combine(GameText.infoText, "250").contains("tích lũy 250 điểm"));
    }

    @Test
    @Order(3)
    void theHudMenuButtonOpensMenuPanelWhoseButtonsOpenTheirScreens() throws Exception {
        // Each pair is a menu panel button id and the screen class it must open.
        Object[][] screens = {{1061, GameController.class}, {1062, SocialPanel.class}, {1065, SocialScreen.class},
                {1088, OptionsScreen.class}, {1068, ChoiceMenu.class}};
        for (Object[] s : screens) {
            // Every round starts from an empty stack, so each button is tried on a fresh panel.
            onUi(MenuTest::closeScreens);
            mapShown();
            onUi(() -> click(GameManager.getInstance(), 1071));
            waitFor("the menu panel", () -> scene().currentScene instanceof MenuPanel);
            onUi(() -> click(scene().currentScene, (Integer) s[0]));
            assertTrue(onUi(() -> ((Class<?>) s[1]).isInstance(scene().currentScene)), "button " + s[0]);
        }
        // the clan's button asks the server for its screen (122/54)
        onUi(MenuTest::closeScreens);
        mapShown();
        // Marks how long the log is now, so only packets sent after the click are searched.
        int asked = serverLog.size();
        onUi(() -> click(GameManager.getInstance(), 1071));
        onUi(() -> click(scene().currentScene, 1069));
        waitFor("the clan asked for", () -> serverLog.subList(asked, serverLog.size()).contains("packet 122 from menutester"));
        onUi(MenuTest::closeScreens);
    }

    @Test
    @Order(9)
    void aServerMenuWithEmptyEntriesListsOneRowAnOption() throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream w = new DataOutputStream(b);
        w.writeByte(0);     // an NPC's menu: code, title, rows
        w.writeShort(3);
        w.writeByte(0);
        w.writeUTF("");
        // Four rows, two of them empty; the test expects the menu to list two cells.
        w.writeByte(4);
        for (String row : new String[] {"Một", "", "Hai", ""}) {
            w.writeByte(0);
            w.writeUTF(row);
        }
        GameData.autoSelect = 0; // the reconnect of order 6 is over
        // A second account and character give a fresh session after the reconnect test.
        enterGame("menuchoice", "Noa");
        mapShown();
        onUi(() -> {
            NetworkHandler.dispatch(new Packet((byte) 54, b.toByteArray()));
            return null;
        });
        // The menu is taken from currentScene right after the dispatch, with no wait.
        ChoiceMenu menu = (ChoiceMenu) onUi(() -> scene().currentScene);
        Field list = ChoiceMenu.class.getDeclaredField("list");
        list.setAccessible(true);
        // cellCount counts the listed rows; the empty entries add none.
        assertEquals(2, ((ScrollableList) list.get(menu)).cellCount);
        onUi(() -> scene().closeScreen(menu));
    }

    @Test
    @Order(3)
    void theCharacterPanelsSkillsTabNamesEachSkill() throws Exception {
        onUi(MenuTest::closeScreens);
        mapShown();
        onUi(() -> click(GameManager.getInstance(), 1071));
        onUi(() -> click(scene().currentScene, 1061));
        // The character panel's skills array is read on the UI thread.
        Skill[] skills = onUi(() -> ((GameController) scene().currentScene).skills);
        // The array must be non-empty, and every skill's template must have a non-empty name.
        assertTrue(skills.length > 0 && java.util.Arrays.stream(skills).noneMatch(s -> s.getTemplate().name.isEmpty()));
        onUi(MenuTest::closeScreens);
    }

    @Test
    @Order(3)
    void theHudsRankMenuOpens() throws Exception {
        onUi(MenuTest::closeScreens);
        mapShown();
        onUi(() -> {
            // A Graphics with a begun batch lets paint draw outside the normal frame loop.
            com.tordanor.narutoninjasaga.ui.Graphics g = new com.tordanor.narutoninjasaga.ui.Graphics(null);
            g.getBatch().begin();
            GameManager.getInstance().paint(g); // the first frame lets the start images go
            GameManager.getInstance().paint(g); // the next sets the button (1037) by the hero's combo
            click(GameManager.getInstance(), 1037);
        });
        assertTrue(onUi(() -> scene().currentScene instanceof ChoiceMenu));
        onUi(MenuTest::closeScreens);
    }

    @Test
    @Order(7)
    void theTitlesMailFriendsAndRankingOpenTheirScreens() throws Exception {
        // A title screen is created and its messages are sent directly; each opened panel is
        // closed before the next code is tried.
        TitleScreen title = onUi(TitleScreen::create);
        Object[][] screens = {{1006, MailPanel.class}, {1007, SocialScreen.class}, {1012, ShopPanel.class}};
        for (Object[] s : screens) {
            onUi(() -> title.onMessage((Integer) s[0], null, null));
            assertTrue(onUi(() -> ((Class<?>) s[1]).isInstance(title.currentScene)), "title " + s[0]);
            // onClose is used, as the close button does, so each panel hands back its state before
            // the next one opens.
            onUi(() -> ((com.tordanor.narutoninjasaga.ui.BaseDialog) title.currentScene).onClose());
        }
    }

    @Test
    @Order(8)
    void aReboundKeyAloneCastsItsSlot() throws Exception {
        // mapKeyCode is private and static, so it is invoked through reflection with a null
        // receiver.
        Method map = com.tordanor.narutoninjasaga.ui.InputHandler.class.getDeclaredMethod("mapKeyCode", int.class);
        map.setAccessible(true);
        short[] keys = Preferences.loadKeyCodes();
        short old = keys[0];
        // Slot 1 (index 0) is rebound to A in a copy loaded from the preferences.
        keys[0] = (short) Input.Keys.A;
        try {
            // as the key tab (KeyBindListener) loads the codes once slot 1 is bound to A
            com.tordanor.narutoninjasaga.ui.InputHandler.loadKeyMap(keys);
            // A now maps to 15, and the old key gives Integer.MIN_VALUE, so it no longer casts the
            // slot.
            assertEquals(15, map.invoke(null, (int) Input.Keys.A));
            assertEquals(Integer.MIN_VALUE, map.invoke(null, (int) old));
        } finally {
            // The original binding is loaded back, so other tests see the usual key map.
            keys[0] = old;
            com.tordanor.narutoninjasaga.ui.InputHandler.loadKeyMap(keys);
        }
    }

    @Test
    @Order(8)
    void aChangedKeyIsStoredForTheNextStart() throws Exception {
        OptionsScreen options = onUi(OptionsScreen::getInstance);
        Field codes = OptionsScreen.class.getDeclaredField("keyCodes");
        Method save = OptionsScreen.class.getDeclaredMethod("saveKeys");
        codes.setAccessible(true);
        save.setAccessible(true);
        // before is null when no key set was ever saved; finally then deletes the entry rather
        // than writing null.
        byte[] before = Preferences.getBytes("arr_keys");
        short[] changed = Preferences.loadKeyCodes();
        changed[0] = (short) Input.Keys.A;
        changed[1] = (short) Input.Keys.S;
        try {
            // as the key tab does once a key is typed for slot 1: saved, then read by InputHandler at the next start
            codes.set(options, changed);
            save.invoke(options);
            // Reading the codes back from the preferences proves the change was stored for the
            // next start.
            assertEquals(Input.Keys.A, Preferences.loadKeyCodes()[0]);
            assertEquals(Input.Keys.S, Preferences.loadKeyCodes()[1]);
        } finally {
            if (before == null) {
                Preferences.delete("arr_keys");
            } else {
                Preferences.putBytes("arr_keys", before);
            }
        }
    }
}
