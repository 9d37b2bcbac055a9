package com.tordanor.narutoninjasaga.game;

import static com.tordanor.narutoninjasaga.game.StandIn.create;
import static com.tordanor.narutoninjasaga.game.StandIn.logIn;
import static com.tordanor.narutoninjasaga.game.StandIn.onUi;
import static com.tordanor.narutoninjasaga.game.StandIn.serverLog;
import static com.tordanor.narutoninjasaga.game.StandIn.teams;
import static com.tordanor.narutoninjasaga.game.StandIn.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tordanor.narutoninjasaga.ui.HexCodec;
import com.tordanor.narutoninjasaga.ui.LoginScreen;
import com.tordanor.narutoninjasaga.ui.SquadSelectScreen;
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
    @BeforeAll
    static void start() throws Exception {
        // The server and client started here stay up for the whole run, which is why the first
        // test sets the scene itself.
        StandIn.start();
    }

    @Test
    @Order(1)
    void logInShowsTheAccountsCharactersThenCreateAndChooseOneAndEnterTheMap() throws Exception {
        // The shared client may still show whatever an earlier class left, so the log-in screen is
        // set as the scene before logging in.
        onUi(() -> GameData.getInstance().setScene(LoginScreen.getInstance()));
        logIn("tester", "secret");
        waitFor("character list", () -> GameData.getInstance().messageBox instanceof SquadSelectScreen);
        SquadSelectScreen select = (SquadSelectScreen) GameData.getInstance().messageBox;
        // The account has no characters yet, so the one created below must appear as row 0, which
        // choose then picks.
        assertEquals(0, teams(select).size());

        // Confirm opens the create form, the second Confirm sends the name (-124/-128).
        create(select, "Kai");
        waitFor("the created character", () -> {
            try {
                // teams reads the list by reflection and can throw, so a failure is treated as not
                // yet.
                return teams(select).size() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        StandIn.choose(select, 0);
        waitFor("the map", () -> GameData.getInstance().messageBox == GameManager.getInstance());
        assertEquals("Kai", com.tordanor.narutoninjasaga.ui.GameData.getInstance().name);
        assertEquals(0, GameManager.getInstance().mapId);
    }

    @Test
    @Order(2)
    void walkingIsSentToTheServer() throws Exception {
        onUi(() -> {
            com.tordanor.narutoninjasaga.ui.GameData hero = com.tordanor.narutoninjasaga.ui.GameData.getInstance();
            // The logged positions 320,300 and then 320,310 mean the hero started at 300,300: 20
            // is added to x, then 10 to y, with one send after each.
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
        // The game scene is put up first, so that only a refused log-in can bring the log-in
        // screen back.
        onUi(() -> GameData.getInstance().setScene(GameManager.getInstance()));
        logIn("tester", "wrong");
        waitFor("the log-in screen", () -> GameData.getInstance().messageBox == LoginScreen.getInstance());
    }
}
