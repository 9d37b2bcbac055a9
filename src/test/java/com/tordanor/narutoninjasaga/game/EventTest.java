/*
 * Drives event, reward, duel and ranking screens of the client end to end against the StandIn
 * server. UI work runs through onUi, and state is polled with waitFor. The tests run in @Order and
 * share one logged-in character, its bag and the server log, so later tests build on earlier ones.
 * From Order 5 the account is eventer2 and from Order 19 it is eventer3; the shell bet at Order 22
 * spends the shells crafted at Order 20. The helpers open screens by their server UI id, tick
 * frames, read private fields by reflection, and fill or empty the bag through shop and discard
 * requests. Other plays a second client over a raw socket.
 */
package com.tordanor.narutoninjasaga.game;

import static com.tordanor.narutoninjasaga.game.StandIn.onUi;
import static com.tordanor.narutoninjasaga.game.StandIn.serverLog;
import static com.tordanor.narutoninjasaga.game.StandIn.waitFor;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tordanor.narutoninjasaga.ui.ActionEvent;
import com.tordanor.narutoninjasaga.ui.ShopPanel;
import com.tordanor.narutoninjasaga.ui.WheelDialog;
import com.tordanor.narutoninjasaga.ui.WheelGameScreen;
import java.util.Arrays;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Events, rewards and rankings through the client's own screens against the stand-in: the lucky
 * wheel, the shell game, the rankings.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EventTest {
    @BeforeAll
    static void start() throws Exception {
        // Enters the game as account eventer with the character Ren, the name that the reward log
        // lines of the early tests carry.
        StandIn.enterGame("eventer", "Ren");
    }

    /** Closes the screens the tests left open as their close buttons do, for the tests after these. */
    @AfterAll
    static void closeScreens() throws Exception {
        // Runs on the UI thread because it changes the screen stack.
        onUi(() -> {
            // Works from the snapshot that toArray returns, so onClose can change screenStack
            // while the loop goes on.
            for (Object o : game().screenStack.toArray()) {
                if (o instanceof com.tordanor.narutoninjasaga.ui.BaseDialog) {
                    ((com.tordanor.narutoninjasaga.ui.BaseDialog) o).onClose();
                }
            }
            // Then pops back to the bottom screen, index 0, so the next test class starts from the
            // map.
            game().popTo(0);
        });
    }

    private static GameManager game() {
        return GameManager.getInstance();
    }

    /** Opens the server screen ui the way a HUD button or NPC menu does, and waits for it. */
    private static <T> T open(int ui, Class<T> screen) throws Exception {
        // Asks the server for the screen with this UI id; the wait then polls currentScene until
        // it is of the class wanted, and cast returns it typed.
        onUi(() -> GameManager.sendSelectSlot(ui));
        waitFor("screen " + ui, () -> screen.isInstance(game().currentScene));
        return screen.cast(game().currentScene);
    }

    /** One frame of the screen's animation, as the render loop runs it. */
    private static boolean ticked(com.tordanor.narutoninjasaga.ui.Stage screen) {
        // Always returns true, so it can lead an && chain in a waitFor condition: each poll
        // advances the screen one frame before the rest is checked.
        screen.update();
        return true;
    }

    @Test
    @Order(1)
    void theWheelStopsOnTheSectorTheServerDrawsAndItsRewardIsClaimed() throws Exception {
        // The wheel is built and shown on the UI thread and returned out of onUi for the steps
        // below.
        WheelDialog wheel = onUi(() -> {
            WheelDialog w = new WheelDialog(game());
            game().showScreen(w);
            return w;
        });
        // The wheel opens with three spins left; count falls by one for each spin that does not
        // win.
        waitFor("spins left", () -> wheel.count == 3);
        // Id 1001, aimed at the wheel, is pressed as the spin; the same event object serves every
        // press below.
        ActionEvent spin = new ActionEvent(1001, 0, 0, 0, 0, null, wheel);
        onUi(() -> wheel.handleEvent(spin, 0, 0));
        // targetSector follows the server's draw; the first draw is sector 1.
        waitFor("the first sector", () -> wheel.targetSector == 1);
        // After sector 1 the wheel stops in phase 1 and count goes from 3 to 2: no reward to
        // claim.
        waitFor("the wheel stops and goes on", () -> ticked(wheel) && wheel.phase == 1 && wheel.count == 2);
        onUi(() -> wheel.handleEvent(spin, 0, 0));
        // The second draw, sector 4, leaves the wheel in phase 2 with rewardCount 2 waiting to be
        // claimed.
        waitFor("a winning sector", () -> wheel.targetSector == 4);
        waitFor("the wheel stops on the claim", () -> ticked(wheel) && wheel.phase == 2 && wheel.rewardCount == 2);
        fill();                                      // a full bag refuses the claim and keeps the draw
        // With the bag full, this claim is refused and the draw stays. Once the refusal is
        // confirmed, throwing away the robes (id 9) that fill bought frees rows.
        onUi(() -> wheel.handleEvent(spin, 0, 0));
        StandIn.confirmRefusal();
        discard(id -> id == 9);
        // The next press must reach the wheel, so the test waits until it is the current scene
        // again.
        waitFor("the wheel again", () -> game().currentScene == wheel);
        onUi(() -> wheel.handleEvent(spin, 0, 0));
        // The retried claim reaches the server as a level 2 reward for Ren.
        waitFor("the reward", () -> serverLog.contains("wheel reward Ren level 2"));
        // After the claim the wheel returns to phase 0 with rewardCount 0, ready for a new round.
        waitFor("a new round", () -> ticked(wheel) && wheel.phase == 0 && wheel.rewardCount == 0);
        com.tordanor.narutoninjasaga.ui.GameData me = com.tordanor.narutoninjasaga.ui.GameData.getInstance();
        // The claimed items arrive as one row of id 164 with quantity 2.
        waitFor("the reward in the bag", () -> Arrays.stream(me.inventory).anyMatch(i -> i != null && i.id == 164 && i.quantity == 2));
        onUi(() -> wheel.handleEvent(spin, 0, 0));
        // The next press wins at once, since the wheel is in phase 2 again without any losing draw
        // between.
        waitFor("a win at once", () -> ticked(wheel) && wheel.phase == 2);
        onUi(() -> wheel.handleEvent(spin, 0, 0));
        // The second claim joins the same row, raising it from 2 to 3, rather than taking a new
        // row.
        waitFor("the next reward on its stack", () -> Arrays.stream(me.inventory).anyMatch(i -> i != null && i.id == 164 && i.quantity == 3));
    }

    @Test
    @Order(2)
    void aShellGameBetMovesToTheDrawnCellAndCollectingEndsTheRound() throws Exception {
        // UI 86 is the shell game board, WheelGameScreen.
        WheelGameScreen board = open(86, WheelGameScreen.class);
        // the bet (2 shells) from the craft's level 1: 10 shells for 50 vitality and 10 crystals
        onUi(() -> ((com.tordanor.narutoninjasaga.ui.ItemPicker) field(board, "prizeList")).data.level = 1);
        // Event 200 crafts at the picker's level set above; event 1001 then places the bet.
        onUi(() -> board.handleEvent(new ActionEvent(200, 0, 0, 0, 0, null, board), 0, 0));
        onUi(() -> board.handleEvent(new ActionEvent(1001, 0, 0, 0, 0, null, board), 0, 0));
        // The server's drawn cell arrives in dialogState2 as index 0 of group 3.
        waitFor("the bet's cell", () -> game().dialogState2.index == 0 && game().dialogState2.groupId == 3);
        // finish is called on the UI thread; ticks then run until the board's resultIndex shows
        // the drawn cell 0.
        onUi(board::finish);
        waitFor("the board stops on it", () -> ticked(board) && board.resultIndex == 0);
        // Event 1002 collects. The round counts as closed once the server logs a level 0 shell
        // reward for Ren and moveCount reads 5.
        onUi(() -> board.handleEvent(new ActionEvent(1002, 0, 0, 0, 0, null, board), 0, 0));
        waitFor("the collected round", () -> serverLog.contains("shell reward Ren level 0")
                && com.tordanor.narutoninjasaga.ui.GameData.getInstance().moveCount == 5);
    }

    @Test
    @Order(3)
    void theLuckyGridIsDrawnOnceADay() throws Exception {
        // UI 74 opens the lucky grid; its private slots array holds the prizes it shows.
        com.tordanor.narutoninjasaga.ui.ItemGridPanel grid = open(74, com.tordanor.narutoninjasaga.ui.ItemGridPanel.class);
        com.tordanor.narutoninjasaga.ui.Item[] prizes = (com.tordanor.narutoninjasaga.ui.Item[]) field(grid, "slots");
        // The prizes must carry a negative expireTime, which the grid reads as no expiry.
        assertTrue(Arrays.stream(prizes).allMatch(i -> i.expireTime < 0), "the prizes read as having no expiry");
        discard(id -> Arrays.stream(prizes).anyMatch(i -> i.id == id));  // no stack for the prize to join
        // After the discard above, fill buys robes into every free row, so the first try finds the
        // bag full.
        fill();
        ActionEvent tryLuck = new ActionEvent(100, 0, 0, 0, 0, null, grid);
        // Event 100 tries the day's luck. With a full bag it is refused; the refusal is confirmed
        // and the robes are thrown away.
        onUi(() -> grid.handleEvent(tryLuck, 0, 0));
        StandIn.confirmRefusal();
        discard(id -> id == 9);
        // The second try, with room in the bag, draws one prize, which the server logs as a luck
        // reward for Ren.
        onUi(() -> grid.handleEvent(tryLuck, 0, 0));
        waitFor("the prize", () -> serverLog.stream().anyMatch(l -> l.startsWith("luck reward Ren item ")));
        onUi(() -> grid.handleEvent(tryLuck, 0, 0));
        // A third try the same day still gets an answer: the log must hold at least three -123
        // packets from eventer.
        waitFor("the third answer", () -> serverLog.stream().filter(l -> l.equals("packet -123 from eventer")).count() >= 3);
        // Only one luck reward may be logged, so the third try drew nothing.
        assertTrue(serverLog.stream().filter(l -> l.startsWith("luck reward Ren")).count() == 1);
    }

    /** Picks a row of the open choice menu as a tap does; it runs on the third frame. */
    private static void pick(int row) throws Exception {
        // Reads the current scene on the UI thread and casts it to the menu; WorldTest.pick marks
        // the row.
        com.tordanor.narutoninjasaga.ui.ChoiceMenu menu = (com.tordanor.narutoninjasaga.ui.ChoiceMenu) onUi(() -> game().currentScene);
        WorldTest.pick(menu, row);
        // The pick takes effect on the third update, so three updates run in one UI task.
        onUi(() -> { menu.update(); menu.update(); menu.update(); });
    }

    @Test
    @Order(4)
    void theNpcsMenuRowsOpenTheEventAndForgeScreensThatNoButtonOpens() throws Exception {
        // Row 0 of the NPC's extra menu leads to six event screens and row 1 to three forge
        // screens; the sub index picks the screen within a row.
        Class<?>[][] screens = {{WheelDialog.class, com.tordanor.narutoninjasaga.ui.ItemGridPanel.class, com.tordanor.narutoninjasaga.ui.CollectionPanel.class,
                com.tordanor.narutoninjasaga.ui.AiPanel.class, com.tordanor.narutoninjasaga.ui.MessageDialog2.class, WheelGameScreen.class},
                {com.tordanor.narutoninjasaga.ui.FusionPanel.class, com.tordanor.narutoninjasaga.ui.ItemPreviewDialog.class, com.tordanor.narutoninjasaga.ui.TeamFormationScreen.class}};
        for (int row = 0; row < 2; row++) {
            for (int sub = 0; sub < screens[row].length; sub++) {
                // Effectively final copies of the loop indices, needed by the lambdas below.
                int r = row, k = sub;
                // Each round starts with no dialog open, so the menu that appears next is the
                // NPC's.
                onUi(game()::clearDialogs);
                // Talks to the first entry of allies, whose menu of rows then opens.
                onUi(() -> GameManager.sendEnterExit((com.tordanor.narutoninjasaga.ui.Monster) game().allies.elementAt(0)));
                waitFor("the NPC's menu", () -> game().currentScene instanceof com.tordanor.narutoninjasaga.ui.ChoiceMenu);
                pick(7 + r);                         // after the NPC's seven rows (no quest taken)
                // The row picked above opens a second menu; sub k in it must open screens[r][k].
                pick(k);
                waitFor("screen " + screens[r][k].getSimpleName(), () -> screens[r][k].isInstance(game().currentScene));
            }
        }
    }

    @Test
    @Order(5)
    void theRankingsListEveryCharacterOfTheServer() throws Exception {
        // Switches to a second account, eventer2 with the character Mio, so the server holds at
        // least Ren and Mio. The later log checks count packets from eventer2.
        StandIn.enterGame("eventer2", "Mio");
        ShopPanel ranks = onUi(() -> {
            ShopPanel panel = new ShopPanel(game());
            game().showScreen(panel);
            return panel;
        });
        // Rows arrive from the server after the panel is shown; the titles of the rows are the
        // character names.
        waitFor("two characters", () -> ranks.items.length >= 2);
        java.util.List<String> names = Arrays.stream(ranks.items).map(r -> r.title).toList();
        assertTrue(names.contains("Ren") && names.contains("Mio"), names.toString());
    }

    /** A second player: a raw socket that logs in, creates a character and enters the map. */
    static final class Other implements AutoCloseable {
        final java.net.Socket socket;
        final java.io.DataOutputStream out;
        final java.io.DataInputStream in;
        /**
         * The character id taken from the -124 reply; the tests use it to find this player with
         * playerById.
         */
        int id;

        Other(String account, String name) throws Exception {
            // Connects to the StandIn server over loopback on its port.
            socket = new java.net.Socket("127.0.0.1", StandIn.port);
            out = new java.io.DataOutputStream(socket.getOutputStream());
            in = new java.io.DataInputStream(socket.getInputStream());
            // Three requests in this order: the account under -127, a -123 request with
            // sub-command -76 and a fixed string, and a -124 request with sub-command -128
            // carrying the character name.
            send(-127, w -> { w.writeByte(0); w.writeUTF(account); });
            send(-123, w -> { w.writeByte(-76); w.writeByte(0); w.writeUTF("secret"); });
            send(-124, w -> { w.writeByte(-128); w.writeByte(0); w.writeByte(0); w.writeUTF(name); });
            // Each message is a type byte, an unsigned 16-bit length and then the body. Messages
            // are skipped until a -124 reply arrives. In that reply, bytes 2 to 5 hold the id as a
            // big-endian int, which is ByteBuffer's default order.
            while (true) {
                byte type = in.readByte();
                byte[] body = new byte[in.readUnsignedShort()];
                in.readFully(body);
                if (type == -124) {
                    id = java.nio.ByteBuffer.wrap(body, 2, 4).getInt();
                    break;
                }
            }
            // This last entering step is sent only after the id is known. The tests then wait
            // until playerById finds the character on the map.
            send(-122, w -> { w.writeByte(-127); w.writeByte(0); });
        }

        void send(int type, StandIn.Body body) throws java.io.IOException {
            StandIn.send(out, type, body);
        }

        @Override
        public void close() throws java.io.IOException {
            // Closing the socket is what drops this player. The duel tests check the duel's result
            // only after the try block has closed it.
            socket.close();
        }
    }

    @Test
    @Order(6)
    void aChallengeAcceptedStartsADuelThatTheArenaShowsAndItsResultEndsIt() throws Exception {
        com.tordanor.narutoninjasaga.ui.GameData me = com.tordanor.narutoninjasaga.ui.GameData.getInstance();
        // The name is kept for Kai's acceptance below, which must name the challenger.
        String myName = me.name;
        onUi(game()::clearDialogs);
        try (Other kai = new Other("eventduel", "Kai")) {
            waitFor("Kai on the map", () -> game().playerById(kai.id) != null);
            // When no dialog is active the condition holds at once. Otherwise the dialog is ticked
            // until the game reports idle.
            waitFor("the map loaded, as frames finish its bar", () -> game().activeDialog == null || ticked(game().activeDialog) && game().isIdle());
            // challenge sends packet 32, which the wait below finds in the log.
            onUi(() -> game().challenge("Kai"));
            waitFor("the challenge taken", () -> serverLog.contains("packet 32 from eventer2"));
            // Kai accepts with a -123 request, sub-command -101, naming the challenger. After that
            // our team is 1, Kai's team is 2 and Kai is the target.
            kai.send(-123, w -> { w.writeByte(-101); w.writeByte(0); w.writeUTF(myName); });
            waitFor("the duel started", () -> me.team == 1 && game().playerById(kai.id).team == 2 && game().target == game().playerById(kai.id));

            // UI 49 is the arena list; message 2002 with an ItemData of 0 opens the duel's own
            // view.
            com.tordanor.narutoninjasaga.ui.MatchListDialog arena = open(49, com.tordanor.narutoninjasaga.ui.MatchListDialog.class);
            onUi(() -> arena.onMessage(2002, new com.tordanor.narutoninjasaga.ui.ItemData(0), null));
            waitFor("the duel's view", () -> game().currentScene instanceof com.tordanor.narutoninjasaga.ui.DuelListScreen);
        }
        // Closing Kai's socket ends the duel: the server logs result 2, and our character goes
        // back to attackRange -1, team 0 and emote 2.
        waitFor("the duel's result", () -> me.attackRange == -1 && me.team == 0 && me.emote == 2);
        assertTrue(serverLog.contains("duel " + myName + " Kai result 2"));
    }

    @Test
    @Order(7)
    void theTopUpRewardIsClaimedFromPointsThatOnlyPayingGives() throws Exception {
        onUi(game()::clearDialogs);
        // UI 58 shows the top-up points. Event 1000 claims, and the answer opens a second
        // InfoDialog.
        com.tordanor.narutoninjasaga.ui.InfoDialog points = open(58, com.tordanor.narutoninjasaga.ui.InfoDialog.class);
        onUi(() -> points.handleEvent(new ActionEvent(1000, 0, 0, 0, 0, null, points), 0, 0));
        waitFor("the points left", () -> game().currentScene instanceof com.tordanor.narutoninjasaga.ui.InfoDialog && game().currentScene != points);
        // The claim is logged with 0 points, since this account has never paid.
        assertTrue(serverLog.stream().anyMatch(l -> l.startsWith("top-up claim ") && l.endsWith(" points 0")));
    }

    @Test
    @Order(8)
    void aSpinDrawsAMissionOfTheShownGroupAndItsRewardIsClaimed() throws Exception {
        onUi(game()::clearDialogs);
        // UI 88 opens with two mission groups, the first selected, and no reward pending.
        com.tordanor.narutoninjasaga.ui.SpinScreen spin = open(88, com.tordanor.narutoninjasaga.ui.SpinScreen.class);
        assertTrue(spin.missions.length == 2 && spin.selectedIndex == 0 && spin.pendingReward == 0);
        // The first event 1000 draws a mission. The first mission of group 0 is then disabled,
        // rank is 1 and 100 is pending.
        onUi(() -> spin.handleEvent(new ActionEvent(1000, 0, 0, 0, 0, null, spin), 0, 0));
        waitFor("the mission drawn", () -> !spin.missions[0][0][0].enabled && spin.rank == 1 && spin.pendingReward == 100);
        // Three more draws complete the first group; rank reaches 4 and the selection moves to
        // group 1.
        for (int i = 0; i < 3; i++) {
            onUi(() -> spin.handleEvent(new ActionEvent(1000, 0, 0, 0, 0, null, spin), 0, 0));
        }
        waitFor("the next group once the first is done", () -> spin.rank == 4 && spin.selectedIndex == 1);
        // Event 1001 claims. The server logs silver 1000 for this character, pendingReward drops
        // to 0, and rank stays at 4.
        onUi(() -> spin.handleEvent(new ActionEvent(1001, 0, 0, 0, 0, null, spin), 0, 0));
        waitFor("the reward claimed", () -> serverLog.contains("spin reward " + com.tordanor.narutoninjasaga.ui.GameData.getInstance().name + " silver 1000") && spin.pendingReward == 0 && spin.rank == 4);
    }

    @Test
    @Order(9)
    void theLoginRewardsShownAreClaimedOnceByContinue() throws Exception {
        onUi(game()::clearDialogs);
        com.tordanor.narutoninjasaga.ui.GameData me = com.tordanor.narutoninjasaga.ui.GameData.getInstance();
        for (int round = 0; round < 2; round++) {
            // The login rewards are opened twice. Each round counts the -123 packets from eventer2
            // before pressing 1000, then waits for one more and for the screen to close.
            com.tordanor.narutoninjasaga.ui.TeamSelectScreen rewards = open(89, com.tordanor.narutoninjasaga.ui.TeamSelectScreen.class);
            long asked = serverLog.stream().filter(l -> l.equals("packet -123 from eventer2")).count();
            onUi(() -> rewards.handleEvent(new ActionEvent(1000, 0, 0, 0, 0, null, rewards), 0, 0));
            waitFor("the claim", () -> serverLog.stream().filter(l -> l.equals("packet -123 from eventer2")).count() > asked
                    && !(game().currentScene instanceof com.tordanor.narutoninjasaga.ui.TeamSelectScreen));
        }
        // Id 217 must be in the bag. Id 7 must sit in exactly one row, so the potions joined an
        // existing stack instead of taking a new row.
        waitFor("the items in the bag, the potions on their stack", () -> Arrays.stream(me.inventory).anyMatch(i -> i != null && i.id == 217)
                && Arrays.stream(me.inventory).filter(i -> i != null && i.id == 7).count() == 1);
        // Only one login reward is logged across both rounds; the second press is answered with a
        // notice shown as a CountdownDialog.
        assertTrue(serverLog.stream().filter(l -> l.startsWith("login reward ")).count() == 1);
        waitFor("the server's notice for the second claim", () -> game().currentScene instanceof com.tordanor.narutoninjasaga.ui.CountdownDialog);
    }

    @Test
    @Order(10)
    void goOnAnEventOfTheScheduleTravelsTowardsItsMap() throws Exception {
        onUi(game()::clearDialogs);
        // UI 56 is the event schedule; the panels and list below are its private fields.
        com.tordanor.narutoninjasaga.ui.EventScheduleScreen schedule = open(56, com.tordanor.narutoninjasaga.ui.EventScheduleScreen.class);
        com.tordanor.narutoninjasaga.ui.ScrollableList days = ((com.tordanor.narutoninjasaga.ui.ScrollableList[][]) field(schedule, "panels"))[0][0];
        // Keeps the events of day 6, the day that the column picked below stands for.
        java.util.List<?> sunday = ((java.util.Vector<?>) field(schedule, "scheduledEvents")).stream()
                .filter(e -> ((com.tordanor.narutoninjasaga.ui.ScheduledEvent) e).day == 6).toList();
        // The position, within that day's list, of the first event on map 85; it is the row the
        // list scroller selects.
        int fishing = sunday.indexOf(sunday.stream().filter(e -> ((com.tordanor.narutoninjasaga.ui.ScheduledEvent) e).mapId == 85).findFirst().get());
        // The starting map is kept, so the test can come back to it at the end.
        int from = game().mapId;
        onUi(() -> {
            days.selectedIndex = 6;                  // the Sunday column, then its event, then the confirm's yes
            schedule.handleEvent(new ActionEvent(1020, 0, 0, 0, 0, days, schedule), 0, 0);
            ((com.tordanor.narutoninjasaga.ui.ScrollableList) field(schedule, "listScroller")).selectedIndex = fishing;
            schedule.handleEvent(new ActionEvent(2001, 0, 0, 0, 0, null, schedule), 0, 0);
            return null;
        });
        // Ticks the game until the queued action holds a route in neighbors; the last map on the
        // route must be 85.
        waitFor("the route to the event's map", () -> ticked(game()) && game().pendingAction != null && game().pendingAction.neighbors != null);
        java.util.Vector<?> route = game().pendingAction.neighbors;
        assertTrue(((com.tordanor.narutoninjasaga.ui.NameTag) route.lastElement()).nameIndex == 85);
        // Three ticks per poll drive the travel. Once mapId changes, the assignment inside the
        // condition clears pendingAction and yields true, so the character stops after the route's
        // first map.
        waitFor("the next map of the route", () -> ticked(game()) && ticked(game()) && ticked(game()) && game().mapId != from
                && (game().pendingAction = null) == null);
        // The map reached is the route's first element.
        assertTrue(game().mapId == ((com.tordanor.narutoninjasaga.ui.NameTag) route.firstElement()).nameIndex);
        onUi(() -> new Packet((byte) 127).sendIfConnected());   // back through the edge it came in by, for the tests after this
        waitFor("the first map again", () -> game().mapId == from);
    }

    @Test
    @Order(22)
    void theSchedulesShopGoOnAWeekdayInsideItsHoursTravelsToTheShop() throws Exception {
        onUi(game()::clearDialogs);
        com.tordanor.narutoninjasaga.ui.EventScheduleScreen schedule = open(56, com.tordanor.narutoninjasaga.ui.EventScheduleScreen.class);
        // The default zone is saved so the finally block can restore it.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // a clock at 09:30, inside the shops' morning hours, on a day from Monday to Saturday
        int offset = (int) Math.floorMod(34200000L - System.currentTimeMillis(), 86400000L);
        try {
            // The offset puts the local time at 09:30. For example, at 10:00 UTC, now mod a day is
            // 36,000,000 ms, so the offset is floorMod(-1,800,000, 86,400,000) = 84,600,000.
            // Adding it gives 120,600,000, which is 34,200,000 mod a day, or 09:30.
            java.util.TimeZone.setDefault(new java.util.SimpleTimeZone(offset, "test"));
            // If that lands on day 6, one day is taken off the offset, so the clock reads 09:30 on
            // the day before.
            if (Log.dayOfWeek() == 6) {
                java.util.TimeZone.setDefault(new java.util.SimpleTimeZone(offset - 86400000, "test"));
            }
            // The message is handled while the made-up zone is in force. The finally block
            // restores the real zone even if the call throws.
            onUi(() -> schedule.onMessage(2002, null, null));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
        // onMessage queues the travel at once, so no wait is needed; clearing it afterwards stops
        // the walk before the tests that follow.
        assertTrue(game().pendingAction != null && game().pendingAction.rank == 65);
        onUi(() -> game().pendingAction = null);
    }

    /** A private field of a screen, as its paint reads it. */
    private static Object field(Object screen, String name) throws ReflectiveOperationException {
        // getDeclaredField searches only the screen's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(screen);
    }

    @Test
    @Order(10)
    void goOnAnEventOfTheScheduleWithoutAMapWalksToItsNpcOnThisMap() throws Exception {
        onUi(game()::clearDialogs);
        com.tordanor.narutoninjasaga.ui.EventScheduleScreen schedule = open(56, com.tordanor.narutoninjasaga.ui.EventScheduleScreen.class);
        java.util.List<?> monday = ((java.util.Vector<?>) field(schedule, "scheduledEvents")).stream()
                .filter(e -> ((com.tordanor.narutoninjasaga.ui.ScheduledEvent) e).day == 0).toList();
        // The Monday event with npcId 99 has no map, so going on it means walking to that NPC on
        // the current map.
        int forest = monday.indexOf(monday.stream().filter(e -> ((com.tordanor.narutoninjasaga.ui.ScheduledEvent) e).npcId == 99).findFirst().get());
        com.tordanor.narutoninjasaga.ui.ScrollableList days = ((com.tordanor.narutoninjasaga.ui.ScrollableList[][]) field(schedule, "panels"))[0][0];
        onUi(() -> {
            days.selectedIndex = 0;                  // the Monday column, then Khu Rừng Chết, then the confirm's yes
            schedule.handleEvent(new ActionEvent(1020, 0, 0, 0, 0, days, schedule), 0, 0);
            ((com.tordanor.narutoninjasaga.ui.ScrollableList) field(schedule, "listScroller")).selectedIndex = forest;
            schedule.handleEvent(new ActionEvent(2001, 0, 0, 0, 0, null, schedule), 0, 0);
            return null;
        });
        // Ten ticks per poll walk the character; ticked always returns true, so allMatch runs all
        // ten before the scene is checked.
        waitFor("the event's NPC's menu", () -> java.util.stream.IntStream.range(0, 10).allMatch(i -> ticked(game())) // the walk there
                && game().currentScene instanceof com.tordanor.narutoninjasaga.ui.ChoiceMenu);
        onUi(game()::clearDialogs);
    }

    @Test
    @Order(11)
    void aDuelAskedByTheNameTypedReachesThatPlayer() throws Exception {
        onUi(game()::clearDialogs);
        try (Other lee = new Other("eventname", "Lee")) {
            waitFor("Lee on the map", () -> game().playerById(lee.id) != null);
            // UI 51 asks for a duel by name; event 100 sends the name typed into its field.
            com.tordanor.narutoninjasaga.ui.MessageDialog2 ask = open(51, com.tordanor.narutoninjasaga.ui.MessageDialog2.class);
            onUi(() -> {
                ((com.tordanor.narutoninjasaga.ui.TextField) field(ask, "titleButton")).setText("Lee");
                ask.handleEvent(new ActionEvent(100, 0, 0, 0, 0, null, ask), 0, 0);
                return null;
            });
            // With a 5-second timeout, a request that never arrives fails the test with
            // SocketTimeoutException instead of hanging.
            lee.socket.setSoTimeout(5000);
            while (true) {
                byte type = lee.in.readByte();
                byte[] body = new byte[lee.in.readUnsignedShort()];
                lee.in.readFully(body);
                if (type == -93) { // the arena duel request (a confirm answered with 85 or 84)
                    break;
                }
            }
            // Sending the request also closes the form.
            assertTrue(!(game().currentScene instanceof com.tordanor.narutoninjasaga.ui.MessageDialog2));
        }
    }

    @Test
    @Order(12)
    void theWheelsButtonTakesClicksWhileSpinsAreLeftAndIsLockedWhileItTurns() throws Exception {
        onUi(game()::clearDialogs);
        // UI 79 opens the same wheel; its private spinLabel button is the spin control.
        WheelDialog wheel = open(79, WheelDialog.class);
        com.tordanor.narutoninjasaga.ui.Button spin = (com.tordanor.narutoninjasaga.ui.Button) field(wheel, "spinLabel");
        waitFor("spins left and the button free", () -> ticked(wheel) && wheel.count == 3 && !spin.locked);
        onUi(() -> wheel.handleEvent(new ActionEvent(1001, 0, 0, 0, 0, null, wheel), 0, 0));
        // One update after the press is enough for the button to be locked while the wheel turns.
        onUi(wheel::update);
        assertTrue(spin.locked);
    }

    @Test
    @Order(13)
    void anAnnouncementTypedInTheNoticePanelReachesEveryPlayersNotices() throws Exception {
        onUi(game()::clearDialogs);
        // UI 53 is the notice panel. Event 100 sends the text typed into it, which must come back
        // to every player as a channel 7 record.
        com.tordanor.narutoninjasaga.ui.InfoPanel notice = open(53, com.tordanor.narutoninjasaga.ui.InfoPanel.class);
        onUi(() -> {
            ((com.tordanor.narutoninjasaga.ui.MultiLineTextField) field(notice, "label")).setText("Hop tai lang");
            notice.handleEvent(new ActionEvent(100, 0, 0, 0, 0, null, notice), 0, 0);
            return null;
        });
        waitFor("the announcement in the notices", () -> com.tordanor.narutoninjasaga.ui.ChannelStore.records.stream()
                .anyMatch(r -> ((com.tordanor.narutoninjasaga.ui.ChatRecord) r).channelType == 7
                        && "Hop tai lang".equals(((com.tordanor.narutoninjasaga.ui.ChatRecord) r).message)));
    }

    /** Reads the other player's messages until one of that type (and -123 sub-command) comes. */
    private static java.io.DataInputStream awaitPacket(Other other, int type, int sub) throws Exception {
        // The timeout makes a packet that never arrives fail the test instead of blocking.
        other.socket.setSoTimeout(5000);
        while (true) {
            byte got = other.in.readByte();
            byte[] body = new byte[other.in.readUnsignedShort()];
            other.in.readFully(body);
            // A sub of 0 accepts any body; otherwise the body's first byte must equal sub.
            if (got == type && (sub == 0 || body[0] == sub)) {
                // When sub is given, reading starts after that byte. ByteArrayInputStream caps the
                // length at the array's end, so it runs to the last byte.
                return new java.io.DataInputStream(new java.io.ByteArrayInputStream(body, sub == 0 ? 0 : 1, body.length));
            }
        }
    }

    /** Types a bet into UI 52 and sends it, as its agree button does; waits for the answer. */
    private static void bet(String amount) throws Exception {
        onUi(game()::clearDialogs);
        // UI 52 is the bet form; event 101 sends the amount typed.
        com.tordanor.narutoninjasaga.ui.MessageDialog2 form = open(52, com.tordanor.narutoninjasaga.ui.MessageDialog2.class);
        // The -92 packets from eventer2 are counted first, so the wait below sees the answer to
        // this bet and not an older one.
        long asked = serverLog.stream().filter(l -> l.equals("packet -92 from eventer2")).count();
        onUi(() -> {
            ((com.tordanor.narutoninjasaga.ui.TextField) field(form, "titleButton")).setText(amount);
            form.handleEvent(new ActionEvent(101, 0, 0, 0, 0, null, form), 0, 0);
            return null;
        });
        waitFor("the bet's answer", () -> serverLog.stream().filter(l -> l.equals("packet -92 from eventer2")).count() > asked);
        // The pause lets the changes that follow the answer reach the client before callers read
        // silver.
        Thread.sleep(300);
    }

    @Test
    @Order(14)
    void aBetTypedDuringADuelIsShownInTheArenaAndTheWinnerTakesIt() throws Exception {
        com.tordanor.narutoninjasaga.ui.GameData me = com.tordanor.narutoninjasaga.ui.GameData.getInstance();
        // A bet of 0 comes first, then silver is recorded; a bet of 50 outside a duel must leave
        // it unchanged.
        bet("0");
        int silver = me.silver;
        bet("50");
        assertTrue(me.silver == silver, "no bet outside a duel");
        try (Other ann = new Other("eventbet", "Ann")) {
            waitFor("Ann on the map", () -> game().playerById(ann.id) != null);
            onUi(() -> game().challenge("Ann"));
            waitFor("the challenge taken", () -> serverLog.stream().filter(l -> l.equals("packet 32 from eventer2")).count() >= 2);
            ann.send(-123, w -> { w.writeByte(-101); w.writeByte(0); w.writeUTF(me.name); });
            waitFor("the duel started", () -> me.team == 1);
            // Inside the duel the same bet takes 50 silver, and the arena's last record shows 50.
            bet("50");
            assertTrue(me.silver == silver - 50);
            com.tordanor.narutoninjasaga.ui.MatchListDialog arena = open(49, com.tordanor.narutoninjasaga.ui.MatchListDialog.class);
            Object[] duels = (Object[]) field(arena, "records");
            assertTrue(((com.tordanor.narutoninjasaga.ui.ChatRecord) duels[duels.length - 1]).result == 50);
        }
        // After Ann's socket closes, the duel is logged as won. A final bet of 0 must leave silver
        // equal to the amount before the bet.
        waitFor("the duel won", () -> serverLog.contains("duel " + me.name + " Ann result 2"));
        bet("0");
        assertTrue(me.silver == silver);
    }

    @Test
    @Order(15)
    void theGiftFormGivesTheAmountOfItsItemToThePlayerNamed() throws Exception {
        onUi(game()::clearDialogs);
        try (Other bo = new Other("eventgift", "Bo")) {
            waitFor("Bo on the map", () -> game().playerById(bo.id) != null);
            // UI 73 is the gift form; event 300 gives its item to the player named in its field.
            com.tordanor.narutoninjasaga.ui.MessageDialog2 gift = open(73, com.tordanor.narutoninjasaga.ui.MessageDialog2.class);
            onUi(() -> {
                ((com.tordanor.narutoninjasaga.ui.TextField) field(gift, "titleButton")).setText("Bo");
                gift.handleEvent(new ActionEvent(300, 0, 0, 0, 0, null, gift), 0, 0);
                return null;
            });
            // Bo receives a -24 message; its first two shorts are skipped before the checked
            // fields.
            java.io.DataInputStream got = awaitPacket(bo, -24, 0);
            got.readShort();
            got.readShort();
            assertTrue(got.readShort() == gift.state && got.readInt() == 6);   // the potion on Bo's stack of 5
            waitFor("the form closed", () -> !(game().currentScene instanceof com.tordanor.narutoninjasaga.ui.MessageDialog2));
        }
    }

    @Test
    @Order(16)
    void theClanListShowsEveryClanAndItsJoinAsksTheLeader() throws Exception {
        onUi(game()::clearDialogs);
        try (Other cy = new Other("eventclan", "Cy")) {
            // Cy sends a -123 request with sub-command -92 and the name Moc, then waits for the
            // matching answer before the clan list is opened.
            cy.send(-123, w -> { w.writeByte(-92); w.writeByte(0); w.writeUTF("Moc"); });
            awaitPacket(cy, -123, -92);
            com.tordanor.narutoninjasaga.ui.EntryListWindow list = open(91, com.tordanor.narutoninjasaga.ui.EntryListWindow.class);
            Object[] clans = (Object[]) field(list, "entries");
            // row stays -1 when no entry matches, which fails the assert; when several match, the
            // last one wins.
            int row = -1;
            for (int i = 0; i < clans.length; i++) {
                if ("Moc".equals(((com.tordanor.narutoninjasaga.ui.ServerRecord) clans[i]).note)) {
                    row = i;
                }
            }
            assertTrue(row >= 0 && "Cy".equals(((com.tordanor.narutoninjasaga.ui.ServerRecord) clans[row]).title));
            // The join button of each row has the id 3000 plus the row index.
            int join = 3000 + row;
            onUi(() -> list.handleEvent(new ActionEvent(join, 0, 0, 0, 0, null, list), 0, 0));
            // Cy receives a -123 message with sub-command -104, whose body after one byte holds
            // the asker's name.
            java.io.DataInputStream asked = awaitPacket(cy, -123, -104);
            assertTrue(readName(asked).equals(com.tordanor.narutoninjasaga.ui.GameData.getInstance().name));
        }
    }

    private static com.tordanor.narutoninjasaga.ui.GameData me() {
        return com.tordanor.narutoninjasaga.ui.GameData.getInstance();
    }

    /** Sends a request of s16 values, as the client's screens build it. */
    private static void request(int type, int... values) throws Exception {
        // The first argument is the packet type; each value is written as a 16-bit short, in
        // order.
        Packet p = new Packet((byte) type);
        for (int v : values) {
            p.writeShort(v);
        }
        onUi(p::sendIfConnected);
    }

    /** Fills the bag's free rows with robes bought at the shop (121). */
    private static void fill() throws Exception {
        // Buys one robe (item 9) for each empty row; with 4 empty rows the request is (121, 9, 4).
        request(121, 9, (int) Arrays.stream(me().inventory).filter(i -> i == null).count());
        waitFor("a full bag", () -> Arrays.stream(me().inventory).allMatch(i -> i != null));
    }

    /** Throws the bag's rows of the items matched away (111). */
    private static void discard(java.util.function.IntPredicate item) throws Exception {
        // Iterates a clone so the bag array can change while requests go out; one 111 request is
        // sent per matching row, with that row's index.
        for (com.tordanor.narutoninjasaga.ui.Item i : me().inventory.clone()) {
            if (i != null && item.test(i.id)) {
                request(111, i.index);
            }
        }
        waitFor("the rows thrown away", () -> Arrays.stream(me().inventory).noneMatch(i -> i != null && item.test(i.id)));
    }

    /** Moves the bag's first n items into the screen's slots as the item menu's "choose" does; the first one's bag slot. */
    private static int putFromBag(com.tordanor.narutoninjasaga.ui.SlotScreen screen, int n) throws Exception {
        com.tordanor.narutoninjasaga.ui.Item[] bag = com.tordanor.narutoninjasaga.ui.GameData.getInstance().inventory;
        // Runs on the UI thread. It moves bag items into slots 0 to n-1 and nulls their bag rows
        // on the client alone. at is the first bag index moved, or -1 if the bag is empty. With
        // rows 2 and 5 filled and n = 2, the slots get those two items and 2 is returned.
        return onUi(() -> {
            int put = 0, at = -1;
            for (int i = 0; i < bag.length && put < n; i++) {
                if (bag[i] != null) {
                    at = at < 0 ? i : at;
                    screen.slots[put++] = bag[i];
                    bag[i] = null;
                }
            }
            return at;
        });
    }

    @Test
    @Order(17)
    void aSlotScreensButtonSendsItsItemsAndTheAnswerGivesTheFirstBackChanged() throws Exception {
        onUi(game()::clearDialogs);
        com.tordanor.narutoninjasaga.ui.Item[] bag = com.tordanor.narutoninjasaga.ui.GameData.getInstance().inventory;
        // UI 60 opens the slot screen; its send button is the Button with id 0.
        com.tordanor.narutoninjasaga.ui.OptionMenuDialog slots = open(60, com.tordanor.narutoninjasaga.ui.OptionMenuDialog.class);
        com.tordanor.narutoninjasaga.ui.Button send = (com.tordanor.narutoninjasaga.ui.Button) slots.objects.stream()
                .filter(o -> o instanceof com.tordanor.narutoninjasaga.ui.Button && ((com.tordanor.narutoninjasaga.ui.Button) o).id == 0).findFirst().get();
        ActionEvent click = new ActionEvent(0, 0, 0, 0, 0, null, send);
        // The first click comes while the slots are empty; the last assert allows only one slot
        // screen line in the log, so this click must have sent nothing.
        onUi(() -> send.handleEvent(click, 0, 0));
        int first = putFromBag(slots, 2);
        // The first item's level and the second's bag index are read before sending, to compare
        // with the answer.
        int level = slots.slots[0].upgradeLevel;
        int second = slots.slots[1].index;
        onUi(() -> send.handleEvent(click, 0, 0));
        // The answer puts the first item back in its old row one level higher. The second item's
        // row stays empty and both slots are cleared.
        waitFor("the first item back changed", () -> bag[first] != null && bag[first].upgradeLevel == level + 1);
        assertTrue(bag[second] == null && slots.slots[0] == null && slots.slots[1] == null);
        assertTrue(serverLog.stream().filter(l -> l.startsWith("slot screen ")).count() == 1, "an empty screen sends nothing");
    }

    @Test
    @Order(18)
    void theEventPetAndDailyPanelsAreTheirItemScreensAndTheRewardList() throws Exception {
        onUi(game()::clearDialogs);
        // UI 100 opens the event item screen.
        com.tordanor.narutoninjasaga.ui.CollectionPanel events = open(100, com.tordanor.narutoninjasaga.ui.CollectionPanel.class);
        int first = putFromBag(events, 1);
        onUi(() -> {                                 // the slot's menu takes it back out ("Lấy ra", 139)
            // The touch with id 1002, with hoverIndex set to 0, opens the menu of slot 0.
            ActionEvent touch = (ActionEvent) events.getButtons().stream().filter(o -> ((ActionEvent) o).id == 1002).findFirst().get();
            touch.source.hoverIndex = 0;
            events.handleEvent(touch, 0, 0);
            events.selected.getButtons().stream().filter(o -> ((ActionEvent) o).id == 139).forEach(o -> events.selected.handleEvent((ActionEvent) o, 0, 0));
        });
        // The item must be out of the slot and back in the bag row it came from.
        assertTrue(events.slots[0] == null && me().inventory[first] != null, "the event item back in the bag");
        int at = putFromBag(events, 1);
        int level = events.slots[0].upgradeLevel;
        // Event 0 sends the slot's item; it comes back one level higher and the slot is cleared.
        onUi(() -> events.handleEvent(new ActionEvent(0, 0, 0, 0, 0, null, events), 0, 0));
        waitFor("the event item back changed", () -> me().inventory[at] != null && me().inventory[at].upgradeLevel == level + 1 && events.slots[0] == null);
        onUi(game()::clearDialogs);
        // UI 80 must open an AiPanel; the daily list of UI 75 must show item 217 in its fourth
        // place.
        open(80, com.tordanor.narutoninjasaga.ui.AiPanel.class);
        onUi(game()::clearDialogs);
        com.tordanor.narutoninjasaga.ui.TeamSelectScreen daily = open(75, com.tordanor.narutoninjasaga.ui.TeamSelectScreen.class);
        assertTrue(((com.tordanor.narutoninjasaga.ui.Item[]) field(daily, "items"))[3].id == 217);
    }

    @Test
    @Order(19)
    void theWorldInfoShowsTheGiftButtonWhileTheLoginGiftWaits() throws Exception {
        // A third account, eventer3, with the character Kai; the craft log lines below carry that
        // name.
        StandIn.enterGame("eventer3", "Kai");
        onUi(() -> new Packet((byte) -38).sendIfConnected()); // the loading bar's ask, as update sends it
        // The answer to -87 sets currentMp to 1 while a login gift waits and to 0 once it has been
        // taken.
        onUi(() -> new Packet((byte) -87).sendIfConnected());
        waitFor("a login gift waiting", () -> game().currentMp == 1);
        waitFor("the map loaded", () -> game().isIdle());
        // Message 6009 from the world info opens the login rewards, and event 1000 claims them.
        onUi(() -> game().onMessage(6009, null, null));
        waitFor("the login rewards", () -> game().currentScene instanceof com.tordanor.narutoninjasaga.ui.TeamSelectScreen);
        onUi(() -> game().currentScene.handleEvent(new ActionEvent(1000, 0, 0, 0, 0, null, game().currentScene), 0, 0));
        waitFor("claimed", () -> serverLog.contains("login reward Kai"));
        onUi(() -> new Packet((byte) -87).sendIfConnected());
        waitFor("no gift left", () -> game().currentMp == 0);
    }

    @Test
    @Order(20)
    void theCraftTakesItsLevelsCostForThePrizeOrIsRefused() throws Exception {
        onUi(game()::clearDialogs);
        com.tordanor.narutoninjasaga.ui.GameData me = me();
        WheelGameScreen board = open(86, WheelGameScreen.class);
        // The craft starts from 50 vitality (moveCount) and 10 crystals.
        waitFor("vitality and crystals", () -> me.moveCount == 50 && me.getCrystalNoLock() == 10);
        com.tordanor.narutoninjasaga.ui.ItemPicker prizes = (com.tordanor.narutoninjasaga.ui.ItemPicker) field(board, "prizeList");
        onUi(() -> prizes.data.level = 0);
        for (int i = 0; i < 10; i++) {               // a shell for 5 vitality and a crystal; with a full bag the next join its stack
            onUi(() -> board.handleEvent(new ActionEvent(200, 0, 0, 0, 0, null, board), 0, 0));
            // After the first craft the bag is filled, so the nine later shells can only join the
            // first shell's stack.
            if (i == 0) {
                waitFor("a shell", () -> me.getItemCount(176) == 1);
                fill();
            }
        }
        // Ten crafts at 5 vitality and 1 crystal each use all 50 and all 10.
        waitFor("10 shells for 50 vitality and 10 crystals", () -> me.getItemCount(176) == 10 && me.getCrystalNoLock() == 0 && me.moveCount == 0);
        discard(id -> id == 9);
        // Level 5 with nothing left is refused. The refusal shows as a CountdownDialog, and
        // vitality and the count of craft lines stay unchanged.
        onUi(() -> prizes.data.level = 5);
        onUi(() -> board.handleEvent(new ActionEvent(200, 0, 0, 0, 0, null, board), 0, 0));
        waitFor("the refusal", () -> game().currentScene instanceof com.tordanor.narutoninjasaga.ui.CountdownDialog);
        assertTrue(me.moveCount == 0 && serverLog.stream().filter(l -> l.startsWith("craft Kai")).count() == 10);
    }

    /** A tap on a widget of a screen: through its touch area, which it gives only while usable. */
    private static boolean tap(com.tordanor.narutoninjasaga.ui.Sprite widget) {
        // The first entry of getButtons is the widget's touch area; a widget that is not usable
        // gives none, and get(0) then throws instead of letting the tap pass.
        widget.handleEvent((ActionEvent) widget.getButtons().get(0), 0, 0);
        return true;
    }

    @Test
    @Order(22)
    void aShellGameRoundStartsFromABetAndStartAndItsRewardIsTaken() throws Exception {
        onUi(game()::clearDialogs);
        WheelGameScreen board = open(86, WheelGameScreen.class);
        com.tordanor.narutoninjasaga.ui.Sprite start = (com.tordanor.narutoninjasaga.ui.Sprite) field(board, "actionButton2");
        com.tordanor.narutoninjasaga.ui.Sprite reward = (com.tordanor.narutoninjasaga.ui.Sprite) field(board, "firstButton");
        // One tick makes the widgets usable; then bet button 1 and start are tapped.
        onUi(() -> ticked(board) && tap(board.betButtons[1]) && tap(start));
        // the bet takes the 10 shells crafted before
        waitFor("the round's first cell", () -> game().dialogState2.index == 0 && board.selection.height == 1 && me().getItemCount(176) == 0);
        // finish ends the round's turn; after a tick the reward button takes the prize.
        onUi(board::finish);
        onUi(() -> ticked(board) && tap(reward));
        waitFor("the reward taken", () -> serverLog.contains("shell reward " + me().name + " level 0"));
        // the screen comes again with no round; its bet, with no shell left, is refused
        waitFor("a new round", () -> game().currentScene instanceof WheelGameScreen && game().currentScene != board && game().dialogState2.index < 0);
        WheelGameScreen again = (WheelGameScreen) game().currentScene;
        com.tordanor.narutoninjasaga.ui.Sprite startAgain = (com.tordanor.narutoninjasaga.ui.Sprite) field(again, "actionButton2");
        // A fresh screen is shown for the next round; with no shell left, its start is refused.
        onUi(() -> ticked(again) && tap(startAgain));
        waitFor("the refusal", () -> game().currentScene instanceof com.tordanor.narutoninjasaga.ui.CountdownDialog);
    }

    @Test
    @Order(21)
    void theRankingsRewardTabListsThePlacesByPoints() throws Exception {
        onUi(game()::clearDialogs);
        ShopPanel ranks = onUi(() -> {
            ShopPanel panel = new ShopPanel(game());
            game().showScreen(panel);
            // Tab 3 is the reward tab; its entries arrive from the server, so the private field is
            // polled until it is no longer null.
            panel.selectTab(3);
            return panel;
        });
        java.lang.reflect.Field entries = ShopPanel.class.getDeclaredField("entries");
        entries.setAccessible(true);
        waitFor("the reward entry", () -> {
            try {
                return entries.get(ranks) != null;
            } catch (IllegalAccessException e) {
                // An access failure counts as not loaded yet, and the poll goes on.
                return false;
            }
        });
        // The first entry is the week's table: three place lines and one option vector in its
        // first option.
        com.tordanor.narutoninjasaga.ui.PriceInfo week = ((com.tordanor.narutoninjasaga.ui.PriceInfo[]) entries.get(ranks))[0];
        assertTrue(week.items.size() == 3 && week.items.get(0).toString().startsWith("Hạng 1: ")
                && ((java.util.Vector<?>) week.options.get(0)).size() == 1, week.items.toString());
        // the period reads as dates in the text, with no figures under the price label
        assertTrue(week.describe().isEmpty() && week.labels[1].matches("Từ \\d\\d/\\d\\d/\\d{4} đến \\d\\d/\\d\\d/\\d{4}: .*"), week.labels[1]);
    }

    /** A string as the stand-in writes it (as the client's reader takes it). */
    private static String readName(java.io.DataInputStream in) throws Exception {
        // One leading byte is skipped before the UTF string.
        in.readByte();
        return in.readUTF();
    }
}
