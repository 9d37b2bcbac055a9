package com.tordanor.narutoninjasaga.game;

import static com.tordanor.narutoninjasaga.game.StandIn.onUi;
import static com.tordanor.narutoninjasaga.game.StandIn.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.ActionEvent;
import com.tordanor.narutoninjasaga.ui.ChallengePanel;
import com.tordanor.narutoninjasaga.ui.ChoiceMenu;
import com.tordanor.narutoninjasaga.ui.CountdownDialog;
import com.tordanor.narutoninjasaga.ui.HexCodec;
import com.tordanor.narutoninjasaga.ui.Item;
import com.tordanor.narutoninjasaga.ui.MenuScreen;
import com.tordanor.narutoninjasaga.ui.Monster;
import com.tordanor.narutoninjasaga.ui.MovingSprite;
import com.tordanor.narutoninjasaga.ui.ProgressScreen;
import com.tordanor.narutoninjasaga.ui.QuestMenu;
import com.tordanor.narutoninjasaga.ui.ScrollTextDialog;
import com.tordanor.narutoninjasaga.ui.ScrollableList;
import com.tordanor.narutoninjasaga.ui.Summon;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * On the map, against the stand-in: fights with the main attack and a skill hotkey, drops and
 * picking them up, talking to an NPC, the quest tracker, death and revive and PK mode,
 * each through the game scene's own buttons and the methods its taps call.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WorldTest {
    /**
     * The scene singleton, cached once the hero is on the map; every test reads it and drives it.
     */
    static GameManager game;
    /**
     * Cleared in leave to stop the frame thread; it is volatile so the loop sees a write made on
     * the test thread.
     */
    static volatile boolean running = true;

    @BeforeAll
    static void enter() throws Exception {
        StandIn.enterGame("world", "Rin");
        game = GameManager.getInstance();
        // the fights happen on the second map (through its edge, 127): the first stays as it was
        onUi(() -> new Packet((byte) 127).sendIfConnected());
        // Later lookups by template scan this map's units, so the tests only start once the switch
        // to map 1 has fully settled.
        waitFor("the second map", () -> game.mapId == 1 && !game.hasUpdate);
        // the headless application draws nothing: its frames (the scene's and its dialogs'
        // updates, as GameInputHandler runs them) come from here
        Thread frames = new Thread(() -> {
            // Runs until leave clears running. An exception from onUi or from the sleep ends the
            // thread instead of looping on.
            while (running) {
                try {
                    onUi(() -> {
                        GameData.getInstance().tick++;
                        GameData.getInstance().frameCount++;
                        // Iterates over a copy, so stages that an update opens or closes do not
                        // disturb this frame's loop.
                        for (Object stage : new java.util.ArrayList<Object>(game.screenStack)) {
                            ((com.tordanor.narutoninjasaga.ui.Stage) stage).update();
                        }
                    });
                    // About 40 frames a second, plus however long the update pass itself took.
                    Thread.sleep(25);
                } catch (Exception e) {
                    return;
                }
            }
        });
        frames.setDaemon(true);
        frames.start();
    }

    @AfterAll
    static void leave() throws Exception {
        // The frame thread stops after the frame it is in.
        running = false;
        // the monsters slain here come back after 5 s: the next test class finds the maps whole
        Thread.sleep(6000);
    }

    /**
     * The hero's position, hp, bag and equipment live in the ui package's GameData singleton, not
     * in this package's GameData.
     */
    static com.tordanor.narutoninjasaga.ui.GameData hero() {
        return com.tordanor.narutoninjasaga.ui.GameData.getInstance();
    }

    /** The living monster of the given template on the map. */
    static Summon monster(int templateId) throws Exception {
        // Scans game.effects on the render thread and returns the first living unit of the
        // template in list order. It returns null when none is alive, for example before a slain
        // one has come back.
        return onUi(() -> {
            for (Object o : game.effects) {
                Summon s = (Summon) o;
                if (s.templateId == templateId && s.isAlive()) {
                    return s;
                }
            }
            return null;
        });
    }

    /** Puts the hero beside e and tells the server, as walking there would. */
    static void standBy(com.tordanor.narutoninjasaga.ui.MapEntity e) throws Exception {
        onUi(() -> {
            // Stands the hero 20 px left of e on the same row: e at x 500 puts it at 480. The send
            // then reports the new position to the server.
            hero().x = (short) (e.x - 20);
            hero().y = e.y;
            HexCodec.sendMouseMove();
        });
    }

    /** What a tap on a map entity runs once it is the target (GameManager.attackTarget). */
    static void tap(com.tordanor.narutoninjasaga.ui.MapEntity e) throws Exception {
        // attackTarget is private, so reflection makes it callable. invoke wraps its exceptions,
        // and they are rethrown unchecked because a Runnable cannot throw checked ones.
        Method attack = GameManager.class.getDeclaredMethod("attackTarget");
        attack.setAccessible(true);
        onUi(() -> {
            game.target = e;
            try {
                attack.invoke(game);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
    }

    /** A tap on the map where e stands, as the scene's touch area (9000) gets it. */
    static void tapOnMap(com.tordanor.narutoninjasaga.ui.MapEntity e) throws Exception {
        // Converts map coordinates to screen coordinates by subtracting the camera, 5 px above e's
        // position: e at 400,300 with the camera at 100,50 gives a tap at 300,245.
        onUi(() -> game.handleEvent(new ActionEvent(9000, 0, 0, 1, 1, null, game),
                e.x - GameScreen.getInstance().cameraX, e.y - 5 - GameScreen.getInstance().cameraY));
    }

    /** Picks a row of the open choice menu the way a tap on it does. */
    static void pick(ChoiceMenu menu, int row) throws Exception {
        // list is private in ChoiceMenu. Setting its hoverIndex and then sending 1001 from it is
        // what the menu takes as a tap on that row.
        Field list = ChoiceMenu.class.getDeclaredField("list");
        list.setAccessible(true);
        onUi(() -> {
            try {
                ScrollableList l = (ScrollableList) list.get(menu);
                l.hoverIndex = row;
                menu.handleEvent(new ActionEvent(1001, 0, 0, 1, 1, l, menu), 0, 0);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
    }

    @Test
    @Order(0)
    void aUnitOutOfReachIsNotTakenAsTheTargetAndOneInReachStaysIt() throws Exception {
        Summon bear = monster(4);
        assertNotNull(bear);
        // the headless scene's view ends above the floor: the bear is lifted into it. Every unit
        // there further than attackDistance gives no target in any frame, so the scene's touch
        // areas (the target box's before the map's) stay the same from a press to its release
        onUi(() -> {
            // The hero starts 250 px right of the bear, on the same row, with no target.
            bear.y = 500;
            hero().x = (short) (bear.x + 250);
            hero().y = bear.y;
            game.target = null;
        });
        // Eight checks 30 ms apart span about 240 ms, or roughly nine 25 ms frames, and the target
        // must stay null in every one.
        for (int i = 0; i < 8; i++) {
            Thread.sleep(30);
            assertEquals(null, onUi(() -> game.target));
        }
        // At 20 px the bear is in reach, and the frames take it as the target with no tap.
        onUi(() -> hero().x = (short) (bear.x + 20));
        waitFor("a unit in reach taken", () -> game.target instanceof Summon);
        com.tordanor.narutoninjasaga.ui.MapEntity taken = onUi(() -> game.target);
        // Once taken, the same unit must stay the target through the next frames, neither dropped
        // nor swapped.
        for (int i = 0; i < 8; i++) {
            Thread.sleep(30);
            assertEquals(taken, onUi(() -> game.target));
        }
    }

    @Test
    @Order(1)
    void theMainAttackFightsAMonsterUntilItDiesAndDropsWhileItHitsBack() throws Exception {
        Summon wolf = monster(3);
        assertNotNull(wolf);
        standBy(wolf);
        // Drops on the map before the fight, so that exactly one new entry is expected after the
        // kill.
        int drops = onUi(() -> game.activeEffects.size());
        // Up to 40 presses 300 ms apart (12 s), stopping once hp reaches 0. Each press sets the
        // target again and sends 1020, the main attack.
        for (int i = 0; i < 40 && onUi(() -> wolf.hp) > 0; i++) {
            onUi(() -> {
                game.target = wolf;
                game.onMessage(1020, null, null);
            });
            Thread.sleep(300);
        }
        waitFor("the wolf dies", () -> wolf.hp == 0 && !wolf.isAlive());
        waitFor("its drop", () -> game.activeEffects.size() == drops + 1);
        // The hero's hp below its maximum shows that the wolf struck back during the fight.
        waitFor("it hit back", () -> hero().hp < hero().maxHp);
    }

    @Test
    @Order(2)
    void aSkillHotkeyHitsAndStartsItsCooldown() throws Exception {
        Summon bear = monster(4);
        standBy(bear);
        int before = onUi(() -> bear.hp);
        // pressed again once the hero has walked up to it, as a player would
        for (int i = 0; i < 20 && onUi(() -> bear.hp) == before; i++) {
            onUi(() -> {
                game.target = bear;
                // 1021 is hotkey 0, and hotkey n sends 1021 + n, as the skill-teaching test does
                // for the skill it learns.
                game.onMessage(1021, null, null);
            });
            Thread.sleep(300);
        }
        waitFor("the hit", () -> bear.hp < before);
        // expireTime on hotkey 0's Skill is when its cooldown ends, so right after the hit it must
        // lie in the future.
        Skill hotkey = onUi(() -> (Skill) game.hotkeySkills.elementAt(0));
        assertTrue(hotkey.expireTime > Log.now());
        // past the learned skills a hotkey does nothing, and the scene goes on
        onUi(() -> game.onMessage(1028, null, null));
    }

    @Test
    @Order(3)
    void aDropIsPickedUpIntoTheBag() throws Exception {
        // The newest drop, kept together with its map id so its removal can be checked after the
        // pickup.
        MovingSprite drop = onUi(() -> (MovingSprite) game.activeEffects.lastElement());
        int id = drop.id;
        standBy(drop);
        tap(drop);
        waitFor("in the bag", () -> {
            for (Item item : hero().inventory) {
                // The bag is matched on the id of the item the drop carries (drop.owner.id), not
                // on the drop's own map id.
                if (item != null && item.id == drop.owner.id) {
                    return true;
                }
            }
            return false;
        });
        // The drop must also leave activeEffects, matched by the id saved before the tap.
        waitFor("off the map", () -> {
            for (Object o : game.activeEffects) {
                if (((MovingSprite) o).id == id) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    @Order(6)
    void anNpcAnswersWithItsMenuAndARowWithItsDialogueThenTheQuestIsTakenAndTracked() throws Exception {
        // The first ally is the NPC that this test and the skill-teaching test talk to.
        Monster npc = onUi(() -> (Monster) game.allies.elementAt(0));
        standBy(npc);
        // A tap on the map, not tap(): the NPC's menu comes from how the scene's touch area
        // handles 9000.
        tapOnMap(npc);
        waitFor("the NPC's menu", () -> game.currentScene instanceof ChoiceMenu);
        // Row 1 of the NPC's menu opens its dialogue.
        pick((ChoiceMenu) onUi(() -> game.currentScene), 1);
        waitFor("its dialogue", () -> game.currentScene instanceof ScrollTextDialog);
        ScrollTextDialog offer = (ScrollTextDialog) onUi(() -> game.currentScene);
        // 201 on the offer takes the quest, as the wait on the tracker's fields that follows
        // shows.
        onUi(() -> offer.handleEvent(new ActionEvent(201, 0, 0, 1, 1, null, offer), 0, 0));
        // The tracker fields right after the quest is taken; once its kill is done below they must
        // read mode 2 and errorCount 1.
        waitFor("the quest's first step", () -> game.frameCounter == 0 && game.mode == 1 && game.errorCount == 0);
        waitFor("the HUD quest box shows it", () -> game.cameraTarget != null && game.cameraTarget.subtype == 5
                && QuestMenu.mode == 0 && lines(game.dialogState).length > 0);

        Summon wolf = null;
        // A wolf may still be coming back after the earlier kill, so this polls for up to 10 s (40
        // times 250 ms).
        for (int i = 0; i < 40 && (wolf = monster(3)) == null; i++) {
            Thread.sleep(250);
        }
        Summon target = wolf;
        standBy(target);
        // Up to 80 main attacks 300 ms apart (24 s), stopping as soon as the wolf's hp reaches 0.
        for (int i = 0; i < 80 && onUi(() -> target.hp) > 0; i++) {
            onUi(() -> {
                game.target = target;
                game.onMessage(1020, null, null);
            });
            Thread.sleep(300);
        }
        // The kill moves the quest on to its next step, and the HUD box follows with subtype 2.
        waitFor("the tracker moves on", () -> game.mode == 2 && game.errorCount == 1);
        waitFor("and the quest box with it", () -> game.cameraTarget.subtype == 2 && lines(game.dialogState).length > 0);
    }

    /** The lines the HUD quest box shows. */
    static String[] lines(QuestMenu box) {
        try {
            // lines is private in QuestMenu. Reflection failures are rethrown unchecked, so
            // callers inside lambdas need no try.
            Field lines = QuestMenu.class.getDeclaredField("lines");
            lines.setAccessible(true);
            return (String[]) lines.get(box);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The quest box push (73) as the network thread hands it on. */
    static void questBox(byte[] body) throws Exception {
        onUi(() -> {
            try {
                // The packet goes straight to the handler on the render thread, as the network
                // thread would pass it on, with no server round trip.
                NetworkHandler.dispatch(new Packet((byte) 73, body));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    @Order(9)
    void aTapOnTheQuestBoxStepsToTheSlotTheServerFilled() throws Exception {
        // slot 3 (handleEffectUpdate's skill slot): its slot byte, value7, subtype and value2
        questBox(new byte[] {3, 0, 1, 1, 0, 9});
        // Filling slot 3 sets skillC and switches the box to mode 3.
        waitFor("the skill slot shown", () -> game.skillC != null && QuestMenu.mode == 3);
        onUi(() -> {
            // Starting from mode 0, one tap (handleEvent with no event) must step to the filled
            // slot 3, and a second must step back to 0.
            QuestMenu.mode = 0;
            game.dialogState.handleEvent(null, 0, 0);
        });
        assertTrue(onUi(() -> QuestMenu.mode == 3));
        onUi(() -> game.dialogState.handleEvent(null, 0, 0));
        assertTrue(onUi(() -> QuestMenu.mode == 0));
        // A body of slot byte 3 and then -1 empties the slot. dispatch runs synchronously here, so
        // skillC is already null when it is checked.
        questBox(new byte[] {3, -1});
        assertTrue(onUi(() -> game.skillC == null));
    }

    @Test
    @Order(10)
    void theDialoguesAnswersShowOnlyOnItsLastPage() throws Exception {
        ScrollTextDialog talk = onUi(() -> new ScrollTextDialog(game, game.buildMessages(new String[] {"2@Một", "2@Hai"}), -2));
        onUi(() -> game.showScreen(talk));
        // 1.5 s of frames pass first, so the first page's buttons have settled before checking
        // that only confirm shows.
        Thread.sleep(1500);
        assertTrue(onUi(() -> !button(talk, "rightButton").visible && !button(talk, "leftButton").visible
                && button(talk, "confirmButton").visible));
        // Four 1000 events 300 ms apart page through to the last page of two.
        for (int i = 0; i < 4; i++) {
            onUi(() -> talk.handleEvent(new ActionEvent(1000, 0, 0, 1, 1, null, talk), 0, 0));
            Thread.sleep(300);
        }
        // On the last page accept (the right button) shows beside confirm, while decline (the
        // left) stays hidden.
        waitFor("accept beside next, without decline", () -> button(talk, "rightButton").visible
                && !button(talk, "leftButton").visible && button(talk, "confirmButton").visible);
        // 200 closes the dialogue, which must then be off both the screen stack and the dialog
        // stack.
        onUi(() -> talk.handleEvent(new ActionEvent(200, 0, 0, 1, 1, null, talk), 0, 0));
        waitFor("closed", () -> !game.screenStack.contains(talk) && !game.dialogStack.contains(talk));
    }

    static com.tordanor.narutoninjasaga.ui.Button button(ScrollTextDialog dialog, String name) {
        // The dialogue's buttons are private fields, read by name through reflection.
        try {
            Field f = ScrollTextDialog.class.getDeclaredField(name);
            f.setAccessible(true);
            return (com.tordanor.narutoninjasaga.ui.Button) f.get(dialog);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    @Order(7)
    void autoPlayFightsTheMonstersAroundWhereItWasTurnedOn() throws Exception {
        Summon wolf = null;
        for (int i = 0; i < 40 && (wolf = monster(3)) == null; i++) {
            Thread.sleep(250);
        }
        Summon target = wolf;
        // out of reach: it has to walk up to the wolf. The headless screen is 0 px wide, so the
        // scene sees what lies left of the hero: it stands right of the wolf
        onUi(() -> {
            hero().x = (short) (target.x + 150);
            hero().y = target.y;
            HexCodec.sendMouseMove();
        });
        // hp before auto-play starts, so any drop in it comes from auto-play's own blow.
        int before = onUi(() -> target.hp);
        // 1085 switches auto-play on. The finally sends it again to switch it off even when the
        // wait fails, so later tests start without it.
        onUi(() -> game.onMessage(1085, null, null));
        try {
            waitFor("a blow of its own", () -> target.hp < before);
        } finally {
            onUi(() -> game.onMessage(1085, null, null));
        }
    }

    @Test
    @Order(8)
    void autoPlayStartsAgainOnceAWalkByKeyEnds() throws Exception {
        // left held (a turn, then steps) and let go, as handleKeys polls the keys each frame
        onUi(() -> InputState.keyDown(-3));
        // The condition calls handleKeys on the render thread at each poll, standing in for the
        // scene's per-frame poll, and the wait ends at the first poll that moves the controller.
        waitFor("a step by key", () -> {
            game.handleKeys();
            return game.controller.moved;
        });
        // Releases the key and lets handleKeys see the release, then clears autoFight so that the
        // restart checked below is a fresh one.
        onUi(() -> {
            InputState.keyUp(-3);
            game.handleKeys();
            game.autoFight = false;
        });
        // 1085 is sent only once no step is moving or queued.
        waitFor("the walk ends", () -> !hero().isMovingOrQueued());
        onUi(() -> game.onMessage(1085, null, null));
        try {
            waitFor("auto-play runs", () -> game.autoFight);
        } finally {
            onUi(() -> game.onMessage(1085, null, null));
        }
    }

    @Test
    @Order(8)
    void theChatBoxStaysPutAwayAfterTheMapLoadsSoTheFirstTapWalks() throws Exception {
        // case 9000 only hides a shown box: a frame's prepare must find it hidden
        assertTrue(onUi(() -> {
            game.chatBox.prepare();
            return game.chatBox.hidden;
        }));
    }

    @Test
    @Order(8)
    void theSmallMapMarksTheView() throws Exception {
        // idx is SpriteBatch's non-public count of vertex floats queued since begin. It is read
        // without end, so it holds just what paint queued.
        Field drawn = com.badlogic.gdx.graphics.g2d.SpriteBatch.class.getDeclaredField("idx");
        drawn.setAccessible(true);
        int floats = onUi(() -> {
            com.tordanor.narutoninjasaga.ui.Graphics g = new com.tordanor.narutoninjasaga.ui.Graphics(null);
            g.getBatch().begin();
            game.dialog.paint(g);
            return drawn.getInt(g.getBatch());
        });
        // the box and its frame's four sides, then the view's four sides (20 floats a quad)
        assertEquals(9 * 20, floats);
    }

    @Test
    @Order(8)
    void oneTapOnTheTopBarsArrowSlidesTheBar() throws Exception {
        // The top bar's last cell is the arrow that is tapped.
        com.tordanor.narutoninjasaga.ui.Widget arrow = onUi(() -> game.actionMenu.lastCell());
        // Two taps, each from where the one before left the bar, and each must move it.
        for (int tap = 0; tap < 2; tap++) {
            // The arrow's y before the tap; the wait below needs it to change.
            int y = onUi(() -> (int) arrow.posY);
            // the press raises and focuses the arrow, the release sends its 1100
            onUi(() -> {
                game.raiseUnit(arrow);
                game.onMessage(1100, null, null);
            });
            waitFor("the bar slides", () -> arrow.posY != y);
        }
    }

    @Test
    @Order(4)
    void pkModeButtonsSendTheModeAndTheHeroShowsIt() throws Exception {
        // 7003 asks for PK mode 3 and 7001 for mode 0, and each shows in the hero's team field
        // once the server answers.
        onUi(() -> game.onMessage(7003, null, null));
        waitFor("mode 3", () -> hero().team == 3);
        onUi(() -> game.onMessage(7001, null, null));
        waitFor("mode 0", () -> hero().team == 0);
    }

    @Test
    @Order(5)
    void theHeroDiesUnderAMonstersBlowsAndIsRevived() throws Exception {
        Summon bear = monster(4);
        standBy(bear);
        onUi(() -> {
            game.target = bear;
            // One main attack starts the fight, and the bear's blows then bring the hero down.
            game.onMessage(1020, null, null);
        });
        // Up to four waits of 10 s each for the hero to fall or the death menu to appear; the loop
        // ends as soon as the menu is up.
        for (int i = 0; i < 4 && !onUi(() -> game.currentScene instanceof MenuScreen); i++) {
            waitFor("falls", () -> hero().hp == 0 || game.currentScene instanceof MenuScreen);
        }
        waitFor("the death menu", () -> game.currentScene instanceof MenuScreen);
        MenuScreen menu = (MenuScreen) onUi(() -> game.currentScene);
        // 2003 on the death menu revives the hero, who must then have hp and no menu.
        onUi(() -> menu.handleEvent(new ActionEvent(2003, 0, 0, 1, 1, null, menu), 0, 0));
        waitFor("revived", () -> hero().hp > 0 && !(game.currentScene instanceof MenuScreen));
    }
    /** How many of an item the bag holds (on the render thread). */
    static int inBag(int itemId) {
        // Adds up the quantity over every non-null bag entry with the id, since one item may fill
        // several entries. It reads the hero without onUi, so callers run it inside onUi.
        int n = 0;
        for (Item item : hero().inventory) {
            if (item != null && item.id == itemId) {
                n += item.getQuantity();
            }
        }
        return n;
    }

    @Test
    @Order(14)
    void theJunkCleanerSellsOneItemATurn() throws Exception {
        // Counts earlier 119 packets from this account, so exactly one more is expected once the
        // cleaner has run.
        long sent = StandIn.serverLog.stream().filter(l -> l.equals("packet 119 from world")).count();
        // the stand-in's robe (permanent, unupgraded) lies behind the potions; the +4 sword stays
        int robes = onUi(() -> inBag(9)), silver = onUi(() -> hero().silver);
        // worn once and taken off (as the item menu's 105 does), it comes back "Đã khóa" and still sells
        Item robe = onUi(() -> java.util.Arrays.stream(hero().inventory).filter(i -> i != null && i.id == 9).findFirst().get());
        // The template's type is the equipment slot the robe fills, and the same number goes in
        // 113 to take it off.
        int type = robe.getTemplate().type;
        onUi(() -> GameManager.sendUseItem(robe));
        waitFor("the robe worn", () -> hero().equipment[type] == robe);
        onUi(() -> {
            Packet packet = new Packet((byte) 113);
            packet.writeByte(type);
            packet.sendIfConnected();
        });
        waitFor("the robe back, locked", () -> hero().equipment[type] == null && robe.locked && inBag(9) == robes);
        // The silver one robe is expected to sell for.
        int price = onUi(() -> new Item(9, 1).getSilverAmount());
        onUi(() -> {
            byte[] auto = com.tordanor.narutoninjasaga.ui.OptionsScreen.getInstance().autoSettings;
            // auto[9] is at 0 and combo at 1 only for this one game.update. Both are put back at
            // once, so the frame thread's later updates run with the old values.
            byte setting = auto[9];
            auto[9] = 0; // "Tự dọn rác" ticked
            hero().combo = 1;
            game.update();
            hero().combo = 0;
            auto[9] = setting;
        });
        waitFor("the robe sold for its Giá bán", () -> inBag(9) == robes - 1 && hero().silver == silver + price);
        // Half a second more, so a second 119 would have reached the log: one turn sells one item.
        Thread.sleep(500);
        assertEquals(sent + 1, StandIn.serverLog.stream().filter(l -> l.equals("packet 119 from world")).count());
    }

    @Test
    @Order(15)
    void foodFromTheShopIsEatenOneAtATimeAndTheDartsStay() throws Exception {
        // Darts are counted first, since eating food must leave them in the bag.
        int darts = onUi(() -> inBag(12));
        // the auto-buy's way: the shop's food of the hero's level (level / 5 * 5)
        onUi(() -> {
            // fromBattle is set before asking for UI 2, the way auto-buy asks for the shop.
            com.tordanor.narutoninjasaga.ui.OptionsScreen.fromBattle = true;
            GameManager.sendSelectSlot(2);
        });
        waitFor("food bought", () -> inBag(16) > 0);
        // Closes whatever the request opened before food use is ticked.
        onUi(() -> game.closeAll());
        int food = onUi(() -> inBag(16));
        // options is read from the singleton and changed off the render thread. The finally puts
        // -1 back even when a wait fails.
        byte[] options = com.tordanor.narutoninjasaga.ui.OptionsScreen.getInstance().options;
        options[4] = 0; // "Dùng thức ăn" ticked
        try {
            waitFor("one eaten, its buff on", () -> inBag(16) == food - 1 && hero().hasBuffType(0));
            // 1.5 s of frames with the buff still on must eat nothing more.
            Thread.sleep(1500);
            assertEquals(food - 1, (int) onUi(() -> inBag(16)), "none more while the buff lasts");
            assertEquals(darts, (int) onUi(() -> inBag(12)));
        } finally {
            options[4] = -1;
        }
    }

    @Test
    @Order(11)
    void gatheringAVeinFillsItsBarAndATapAtTheEndGivesItsItem() throws Exception {
        Summon vein = monster(5);
        standBy(vein);
        // tap makes the vein the target, and 1020 then starts gathering it.
        tap(vein);
        int shards = onUi(() -> inBag(5));
        // a tap before the bar has run closes it empty-handed
        onUi(() -> game.onMessage(1020, null, null));
        waitFor("the bar", () -> game.currentScene instanceof ProgressScreen);
        ProgressScreen bar = (ProgressScreen) onUi(() -> game.currentScene);
        // A tap on the bar right away, before it has run, closes it and gives nothing.
        onUi(() -> bar.handleEvent(null, 0, 0));
        waitFor("closed", () -> !game.screenStack.contains(bar));
        assertEquals(shards, (int) onUi(() -> inBag(5)));
        tap(vein);
        onUi(() -> game.onMessage(1020, null, null));
        waitFor("the bar again", () -> game.currentScene instanceof ProgressScreen);
        ProgressScreen full = (ProgressScreen) onUi(() -> game.currentScene);
        // The vein template's menuId is slept as milliseconds, so the bar has run to its end
        // before the tap.
        Thread.sleep(vein.getTemplate().menuId);
        onUi(() -> full.handleEvent(null, 0, 0));
        waitFor("an iron shard", () -> inBag(5) == shards + 1);
        assertFalse(onUi(() -> game.screenStack.contains(full)));
    }

    @Test
    @Order(12)
    void theNpcTeachesASkillThatGetsTheNextHotkeyAndHitsAMonster() throws Exception {
        // The taught skill lands at index skills, so its key is 1021 + skills.
        int skills = onUi(() -> game.hotkeySkills.size());
        Monster npc = onUi(() -> (Monster) game.allies.elementAt(0));
        standBy(npc);
        tapOnMap(npc);
        waitFor("the NPC's menu", () -> game.currentScene instanceof ChoiceMenu);
        ChoiceMenu menu = (ChoiceMenu) onUi(() -> game.currentScene);
        Field options = ChoiceMenu.class.getDeclaredField("options");
        options.setAccessible(true);
        // The last row of the NPC's menu is the one that teaches the skill.
        pick(menu, ((String[]) options.get(menu)).length - 1);
        // Both hotkeySkills and cells must grow by one.
        waitFor("a new hotkey", () -> game.hotkeySkills.size() == skills + 1 && game.cells.length == skills + 1);
        waitFor("the NPC's word", () -> game.currentScene instanceof ScrollTextDialog);
        ScrollTextDialog word = (ScrollTextDialog) onUi(() -> game.currentScene);
        // 200 closes the NPC's word before the new skill is used.
        onUi(() -> word.handleEvent(new ActionEvent(200, 0, 0, 1, 1, null, word), 0, 0));
        Skill learned = onUi(() -> (Skill) game.hotkeySkills.elementAt(skills));
        Summon bear = null;
        for (int i = 0; i < 40 && (bear = monster(4)) == null; i++) {
            Thread.sleep(250);
        }
        Summon target = bear;
        standBy(target);
        int before = onUi(() -> target.hp);
        // Presses the new hotkey up to 20 times, 300 ms apart, until the bear's hp changes.
        for (int i = 0; i < 20 && onUi(() -> target.hp) == before; i++) {
            onUi(() -> {
                game.target = target;
                game.onMessage(1021 + skills, null, null);
            });
            Thread.sleep(300);
        }
        waitFor("its hit", () -> target.hp < before);
        assertTrue(onUi(() -> learned.expireTime > Log.now()));
    }

    @Test
    @Order(13)
    void theQuestLogFromTheSideMenuShowsTheQuestAndCancelsIt() throws Exception {
        // the side menu's quest row asks for UI 72; the quest was taken and done in order 6
        onUi(() -> GameManager.sendSelectSlot(72));
        waitFor("the quest log", () -> game.currentScene instanceof ChallengePanel);
        ChallengePanel log = (ChallengePanel) onUi(() -> game.currentScene);
        Field lines = com.tordanor.narutoninjasaga.ui.TextPanel.class.getDeclaredField("lines");
        lines.setAccessible(true);
        // The third line of the log panel must start with the done-note prefix.
        assertTrue(((String[]) lines.get(log))[2].startsWith(GameText.questDoneNotePrefix));
        // 1001 on the panel asks to cancel the quest, and a CountdownDialog asks for confirmation.
        onUi(() -> log.handleEvent(new ActionEvent(1001, 0, 0, 1, 1, null, log), 0, 0));
        waitFor("the confirm", () -> game.currentScene instanceof CountdownDialog);
        CountdownDialog confirm = (CountdownDialog) onUi(() -> game.currentScene);
        onUi(() -> {
            // Finds the dialog's button with id 2001 and sends it its own event, which confirms
            // the cancel.
            for (Object o : confirm.objects) {
                if (o instanceof com.tordanor.narutoninjasaga.ui.Button && ((com.tordanor.narutoninjasaga.ui.Button) o).id == 2001) {
                    ((com.tordanor.narutoninjasaga.ui.Button) o).handleEvent(new ActionEvent(2001, 0, 0, 1, 1, null, (com.tordanor.narutoninjasaga.ui.Button) o), 0, 0);
                }
            }
        });
        // frameCounter 1 and no cameraTarget show that no quest is held any more.
        waitFor("no quest held", () -> game.frameCounter == 1 && game.cameraTarget == null);
        onUi(() -> GameManager.sendSelectSlot(72));
        // The second request must open a new panel, not leave the old one in place.
        waitFor("an empty log", () -> game.currentScene instanceof ChallengePanel && game.currentScene != log);
        // With nothing held, the first line is the no-quest text.
        assertEquals(GameText.noQuestAvailableText, ((String[]) lines.get(onUi(() -> game.currentScene)))[0]);
    }
}
