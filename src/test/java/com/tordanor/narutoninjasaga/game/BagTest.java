/*
 * Exercises the client's bag menus, character panel, warehouse and related screens by calling
 * their event handlers directly. It then checks the results in the ui GameData singleton and in
 * the server log kept by StandIn. Most tests log in a fresh account with enterGame, run UI work on
 * the UI thread through onUi, and poll with waitFor until the server's answer has been applied.
 * Item menus are driven by opening a ContextMenu on a Stage and sending it an ActionEvent carrying
 * a menu button id. Helpers find bag slots by item id and read private fields by reflection.
 */
package com.tordanor.narutoninjasaga.game;

import static com.tordanor.narutoninjasaga.game.StandIn.enterGame;
import static com.tordanor.narutoninjasaga.game.StandIn.onUi;
import static com.tordanor.narutoninjasaga.game.StandIn.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tordanor.narutoninjasaga.ui.ActionEvent;
import com.tordanor.narutoninjasaga.ui.AmountDialog;
import com.tordanor.narutoninjasaga.ui.ContextMenu;
import com.tordanor.narutoninjasaga.ui.GameController;
import com.tordanor.narutoninjasaga.ui.InventoryWindow;
import com.tordanor.narutoninjasaga.ui.Item;
import com.tordanor.narutoninjasaga.ui.ItemBagScreen;
import com.tordanor.narutoninjasaga.ui.ItemStorageScreen;
import com.tordanor.narutoninjasaga.ui.CountdownDialog;
import com.tordanor.narutoninjasaga.ui.QuantityDialog;
import com.tordanor.narutoninjasaga.ui.QuantityDialog2;
import com.tordanor.narutoninjasaga.ui.Stage;
import com.tordanor.narutoninjasaga.ui.StageScene;
import com.tordanor.narutoninjasaga.ui.StatInfoPanel;
import com.tordanor.narutoninjasaga.ui.TextField;
import java.lang.reflect.Field;
import org.junit.jupiter.api.Test;

/** The bag's item menu, the character panel and the warehouse, against the stand-in. */
class BagTest {
    /**
     * Shared counter added to account names, so that accounts created by tests in the same run
     * differ even when nanoTime modulo 100000 repeats.
     */
    private static int accounts;

    /**
     * The log grows across tests, so callers compare this count with one taken earlier instead of
     * testing an absolute value.
     */
    private static long bagRequests() {
        return StandIn.serverLog.stream().filter(l -> l.startsWith("packet -56")).count();
    }

    /**
     * This is the ui package's GameData. The unqualified GameData used elsewhere in this file is
     * the game package's own class.
     */
    private static com.tordanor.narutoninjasaga.ui.GameData me() {
        return com.tordanor.narutoninjasaga.ui.GameData.getInstance();
    }

    /** A new character on the map with the character panel open, as the avatar (1001) opens it. */
    private static GameController openPanel(String name) throws Exception {
        enterGame("bag" + (accounts++) + System.nanoTime() % 100000, name);
        // The count is taken before the panel opens, so the wait below only passes on a bag
        // request sent after this point.
        long asked = bagRequests();
        onUi(() -> {
            new Packet((byte) -95).sendIfConnected();
            GameManager.getInstance().showScreen(new GameController(GameManager.getInstance(), me(), GameManager.getInstance().cells));
        });
        waitFor("the character panel", () -> GameManager.getInstance().currentScene instanceof GameController);
        // the panel asks for the bag again (-56); its answer replaces the bag's items
        waitFor("the bag asked for again", () -> bagRequests() > asked);
        // The wait above only sees the request being logged, not its reply being applied, so a
        // fixed pause gives the answer time to replace the bag's items.
        Thread.sleep(300);
        return (GameController) GameManager.getInstance().currentScene;
    }

    /**
     * Returns the item's own index field, not its position in the array. Callers index inventory
     * with the result, which relies on the two matching. It gives the first match, or -1 if no
     * item has the id.
     */
    private static int slotOf(int id) {
        for (Item item : me().inventory) {
            if (item != null && item.id == id) {
                return item.index;
            }
        }
        return -1;
    }

    /** Opens the item's menu on stage and presses the menu button with the given id. */
    private static void press(Stage stage, Item item, int button) throws Exception {
        onUi(() -> {
            // The ActionEvent below carries no source, so only its id decides which of the menu's
            // buttons is pressed.
            ContextMenu menu = Stage.openItemMenu(stage, 0, 0, 32, item);
            menu.handleEvent(new ActionEvent(button, 0, 0, 1, 1, null, menu), 0, 0);
        });
    }

    /** Touches the worn item of the given slot on the panel's equipment tab and presses a button of its menu. */
    private static void pressWorn(GameController panel, int slot, int button) throws Exception {
        onUi(() -> {
            // Finds the equipment tab's touch area (5010) and sets its hover index to the slot, so
            // the panel handles it as a touch on that worn item. The panel's selected is then cast
            // to a ContextMenu, so the panel must have opened one there.
            for (Object o : panel.getButtons()) {
                ActionEvent touch = (ActionEvent) o;
                if (touch.id == 5010) {
                    touch.source.hoverIndex = slot;
                    panel.handleEvent(touch, 0, 0);
                }
            }
            ContextMenu menu = (ContextMenu) panel.selected;
            menu.handleEvent(new ActionEvent(button, 0, 0, 1, 1, null, menu), 0, 0);
        });
    }

    @Test
    void usingAPotionSpendsOneAndHeals() throws Exception {
        GameController panel = openPanel("Potion");
        onUi(() -> panel.selectTab(panel.getLastTabIndex()));
        Item potion = me().inventory[slotOf(6)];
        int count = potion.getQuantity();
        int hp = me().curHp;
        press(panel, potion, 104);
        // The quantity is read back through the array at the potion's index, because the server's
        // answer can put a different Item object in that slot.
        waitFor("one potion less", () -> me().inventory[potion.index].getQuantity() == count - 1);
        // The heal is capped at maxHp: for example, with 950 of 1000 hp before, the expected value
        // is min(1000, 1050) = 1000.
        assertEquals(Math.min(me().maxHp, hp + 100), me().curHp);
    }

    @Test
    void equippingShowsTheItemOnTheCharacterTabAndTakingItOffPutsItBack() throws Exception {
        GameController panel = openPanel("Robe");
        onUi(() -> panel.selectTab(panel.getLastTabIndex()));
        Item robe = me().inventory[slotOf(9)];
        // The template's type is used as the index into the equipment arrays checked below.
        int type = robe.getTemplate().type;
        // equipment gets the menu's use (104), which asks first and wears it on the answer (2001)
        assertTrue(onUi(() -> hasButton(Stage.openItemMenu(panel, 0, 0, 32, robe), 104)));
        press(panel, robe, 2001);
        // Both the worn slot holding the same Item object and the panel switching to tab 0 are
        // required before the test continues.
        waitFor("the robe worn, on the character tab", () -> me().equipment[type] == robe && panel.getCurrentTab() == 0);
        assertEquals(robe, panel.getWornSet()[type]);

        // 105 is pressed on the worn item's menu, opened through the equipment tab's touch area.
        pressWorn(panel, type, 105);
        waitFor("the robe back in the bag", () -> me().equipment[type] == null && slotOf(9) >= 0);
    }

    @Test
    void bindingPutsTheItemInTheBackupSetAndItsTabShowsIt() throws Exception {
        GameController panel = openPanel("Backup");
        onUi(() -> panel.selectTab(panel.getLastTabIndex()));
        Item robe = me().inventory[slotOf(9)];
        int type = robe.getTemplate().type;
        press(panel, robe, 2002);
        // Binding is expected to fill extraEquipment instead of equipment and to switch the panel
        // to tab 1.
        waitFor("the robe in the backup set", () -> me().extraEquipment[type] == robe && panel.getCurrentTab() == 1);
        assertEquals(robe, panel.getWornSet()[type]);

        pressWorn(panel, type, 128);
        waitFor("the robe back in the bag", () -> me().extraEquipment[type] == null && slotOf(9) >= 0);
    }

    @Test
    void splittingMakesASecondStackAndDiscardingEmptiesTheSlot() throws Exception {
        GameController panel = openPanel("Split");
        onUi(() -> panel.selectTab(panel.getLastTabIndex()));
        Item darts = me().inventory[slotOf(12)];
        int count = darts.getQuantity();
        QuantityDialog2 dialog = onUi(() -> new QuantityDialog2(GameManager.getInstance(), darts));
        onUi(() -> {
            // One press of 1002 followed by the confirm (1003) is expected to take 2 off the
            // stack, as the wait below checks.
            dialog.handleEvent(new ActionEvent(1002, 0, 0, 1, 1, null, dialog), 0, 0);
            dialog.handleEvent(new ActionEvent(1003, 0, 0, 1, 1, null, dialog), 0, 0);
        });
        waitFor("a stack of 2 split off", () -> darts.getQuantity() == count - 2);
        Item part = onUi(() -> {
            for (Item item : me().inventory) {
                // The new stack has the same id but is a different object from the original, which
                // is how it is told apart.
                if (item != null && item.id == 12 && item != darts) {
                    return item;
                }
            }
            return null;
        });
        assertEquals(2, part.getQuantity());

        // 2006 on the split stack's menu is expected to empty its slot entirely.
        press(panel, part, 2006);
        waitFor("the split stack discarded", () -> me().inventory[part.index] == null);
    }

    @Test
    void usingManyChakraPotionsSpendsThatManyAndActivatingSpendsOne() throws Exception {
        GameController panel = openPanel("Many");
        onUi(() -> panel.selectTab(panel.getLastTabIndex()));
        Item chakra = me().inventory[slotOf(7)];
        int count = chakra.getQuantity();
        int mp = me().curMp;
        QuantityDialog dialog = onUi(() -> new QuantityDialog(GameManager.getInstance(), chakra));
        onUi(() -> {
            dialog.handleEvent(new ActionEvent(1002, 0, 0, 1, 1, null, dialog), 0, 0);
            dialog.handleEvent(new ActionEvent(1003, 0, 0, 1, 1, null, dialog), 0, 0);
        });
        waitFor("two chakra potions used", () -> me().inventory[chakra.index].getQuantity() == count - 2);
        // The expected mana is mp + 100 capped at maxMp, following the same rule as the potion
        // test's hp.
        assertEquals(Math.min(me().maxMp, mp + 100), me().curMp);

        // The item is looked up through the array again, because the answer to the earlier use may
        // have replaced the object at that index.
        press(panel, me().inventory[chakra.index], 131);
        waitFor("one more spent by activating it", () -> me().inventory[chakra.index].getQuantity() == count - 3);
    }

    @Test
    void aMaterialHasNoUseButASplitOfTheWholeStackIsRefusedWithTheCodesMessage() throws Exception {
        GameController panel = openPanel("Shard");
        onUi(() -> panel.selectTab(panel.getLastTabIndex()));
        Item shard = me().inventory[slotOf(5)];
        // hasButton closes the menu it inspects, so opening one here leaves no menu behind.
        assertFalse(onUi(() -> hasButton(Stage.openItemMenu(panel, 0, 0, 32, shard), 104)));
        long splits = StandIn.serverLog.stream().filter(l -> l.startsWith("packet 118")).count();
        QuantityDialog2 dialog = onUi(() -> new QuantityDialog2(GameManager.getInstance(), shard));
        onUi(() -> {
            GameManager.getInstance().showScreen(dialog);
            // Presses 1002 once for each unit past the first. With 5 shards, for example, it
            // presses four times, so the amount reaches the whole stack before the confirm.
            for (int i = 1; i < shard.getQuantity(); i++) {
                dialog.handleEvent(new ActionEvent(1002, 0, 0, 1, 1, null, dialog), 0, 0);
            }
            dialog.handleEvent(new ActionEvent(1003, 0, 0, 1, 1, null, dialog), 0, 0);
        });
        Thread.sleep(300);
        // No new 118 packet must have been logged, meaning the client refused the split itself.
        // The dialog must also still be on the screen stack.
        assertEquals(splits, StandIn.serverLog.stream().filter(l -> l.startsWith("packet 118")).count());
        assertTrue(GameManager.getInstance().screenStack.contains(dialog));
        onUi(() -> GameManager.getInstance().closeScreen(dialog));
    }

    @Test
    void aMonstersStatsFillItsInfoPanel() throws Exception {
        enterGame("bag" + (accounts++) + System.nanoTime() % 100000, "Scout");
        waitFor("the monsters", () -> GameManager.getInstance().effects.size() > 0);
        // Takes the first entry of effects as a Summon. The wait above only ensures the vector is
        // not empty.
        com.tordanor.narutoninjasaga.ui.Summon wolf = (com.tordanor.narutoninjasaga.ui.Summon) GameManager.getInstance().effects.elementAt(0);
        StatInfoPanel info = onUi(() -> {
            StatInfoPanel panel = new StatInfoPanel(122, 45, GameManager.getInstance(), wolf);
            // The panel is made the selected element so that the server's stats answer reaches it.
            GameManager.getInstance().selected = panel;
            return panel;
        });
        // Expected attack is twice the monster's template id: template 3, for example, gives 6.
        waitFor("its attack", () -> info.stats[0] == 2 * wolf.templateId);
    }

    @Test
    void viewingAPlayersInfoShowsTheItemsThatPlayerWears() throws Exception {
        enterGame("bag" + (accounts++) + System.nanoTime() % 100000, "Viewed");
        // Asks for the info of the player's own character, by name. The panel that opens is then
        // told apart from the own-character panel by its player not being me().
        onUi(() -> GameManager.sendPartyAction("Viewed"));
        waitFor("the player's panel", () -> GameManager.getInstance().currentScene instanceof GameController
                && ((GameController) GameManager.getInstance().currentScene).player != me());
        GameController panel = (GameController) GameManager.getInstance().currentScene;
        // Slot 1 of the viewed player's worn set must hold item 8.
        assertEquals(8, panel.getWornSet()[1].id);
        onUi(() -> GameManager.getInstance().closeScreen(panel));
    }

    @Test
    void theShortcutItemIsUsedFromTheHud() throws Exception {
        GameController panel = openPanel("Shortcut");
        onUi(() -> panel.selectTab(panel.getLastTabIndex()));
        Item potion = me().inventory[slotOf(6)];
        int count = potion.getQuantity();
        press(panel, potion, 137);
        // 137 sets the shortcut at once, with no server round trip, so the target is checked
        // without waiting.
        assertEquals(6, GameManager.getInstance().targetId);
        onUi(() -> {
            GameManager.getInstance().closeScreen(panel);
            // the map's loading bar, which the frames (not run headless) fill and drop
            while (GameManager.getInstance().activeDialog != null) {
                GameManager.getInstance().activeDialog.update();
            }
        });
        // Message 1084 is what triggers the shortcut use here; the potion count then drops by one.
        onUi(() -> GameManager.getInstance().onMessage(1084, null, null));
        waitFor("the shortcut potion used", () -> me().inventory[potion.index].getQuantity() == count - 1);
    }

    @Test
    void spendingAStatPointRaisesTheStat() throws Exception {
        GameController panel = openPanel("Points");
        waitFor("the potential points", () -> panel.statPoints == 5);
        short strength = panel.strength;
        onUi(() -> panel.selectTab(2));
        // 6000 on tab 2 spends one potential point on strength. The wait checks both that the
        // points drop from 5 to 4 and that strength rises by one.
        onUi(() -> panel.handleEvent(new ActionEvent(6000, 0, 0, 1, 1, null, panel), 0, 0));
        waitFor("one point spent on strength", () -> panel.statPoints == 4 && panel.strength == strength + 1);
    }

    @Test
    void theWarehouseKeepsItemsAndMoneyAcrossLogIns() throws Exception {
        // The name has no counter because the same account must log in again later in this test.
        String account = "store" + System.nanoTime() % 100000;
        enterGame(account, "Keeper");
        long asked = bagRequests();
        // Slot 50 opens the warehouse, which asks for the bag again just as the character panel
        // does.
        onUi(() -> GameManager.sendSelectSlot(50));
        waitFor("the warehouse", () -> GameManager.getInstance().currentScene instanceof InventoryWindow);
        waitFor("the bag asked for again", () -> bagRequests() > asked);
        Thread.sleep(300);
        InventoryWindow window = (InventoryWindow) GameManager.getInstance().currentScene;
        onUi(() -> window.selectTab(window.getLastTabIndex()));
        Item stones = me().inventory[slotOf(0)];
        int from = stones.index;
        press(window, stones, 106);
        // The stored Item must be the very object that left the bag, and its old bag slot must be
        // empty.
        waitFor("the stones in the warehouse", () -> me().storage[0] == stones && me().inventory[from] == null);
        int silver = me().silver;
        StageScene deposit = onUi(() -> new StageScene(GameManager.getInstance(), (byte) 0));
        onUi(() -> {
            // amountField returns the first TextField declared by the dialog's own class.
            amountField(deposit).setText("300");
            deposit.handleEvent(new ActionEvent(100, 0, 0, 1, 1, null, deposit), 0, 0);
        });
        // The window's chakra field is what shows the stored silver here.
        waitFor("300 silver stored", () -> me().silver == silver - 300 && window.chakra == 300);

        // log in again: the warehouse still holds them
        StandIn.logIn(account, "secret");
        // Uses the game package's GameData, whose messageBox shows which screen is current during
        // login.
        waitFor("the character list", () -> GameData.getInstance().messageBox instanceof com.tordanor.narutoninjasaga.ui.SquadSelectScreen);
        StandIn.choose((com.tordanor.narutoninjasaga.ui.SquadSelectScreen) GameData.getInstance().messageBox, 0);
        waitFor("the map", () -> GameData.getInstance().messageBox == GameManager.getInstance());
        onUi(() -> GameManager.sendSelectSlot(50));
        waitFor("the warehouse again", () -> GameManager.getInstance().currentScene instanceof InventoryWindow
                && me().storage[0] != null && me().storage[0].id == 0);
        InventoryWindow again = (InventoryWindow) GameManager.getInstance().currentScene;
        assertEquals(300, again.chakra);

        // The withdraw dialog is built from the four values held by the reopened warehouse window.
        AmountDialog withdraw = onUi(() -> new AmountDialog(GameManager.getInstance(), (byte) 0, again.strength, again.agility, again.chakra, again.defense));
        onUi(() -> {
            amountField(withdraw).setText("300");
            withdraw.handleEvent(new ActionEvent(100, 0, 0, 1, 1, null, withdraw), 0, 0);
        });
        waitFor("the silver taken back", () -> me().silver == silver && again.chakra == 0);
        onUi(() -> again.selectTab(0));
        // 107 on the stored item's menu moves it from storage back into the bag.
        press(again, me().storage[0], 107);
        waitFor("the stones back in the bag", () -> me().storage[0] == null && slotOf(0) >= 0);

        // 9 more slots for 90 gold
        int gold = me().scrolls, locked = me().gold;
        int size = me().storage.length;
        onUi(() -> again.handleEvent(new ActionEvent(2000, 0, 0, 1, 1, null, again), 0, 0));
        // One expansion adds 9 slots and costs 90 from scrolls.
        waitFor("a bigger warehouse", () -> me().storage.length == size + 9 && me().scrolls == gold - 90);
        assertEquals(locked, me().gold, "the locked silver stays");
        // the open warehouse's grid gets the new row
        onUi(again::update);
        Field grid = InventoryWindow.class.getDeclaredField("grid");
        grid.setAccessible(true);
        // One grid cell per row of 9, by integer division: 18 slots plus 9, for example, gives 27
        // / 9 = 3.
        assertEquals((size + 9) / 9, ((com.tordanor.narutoninjasaga.ui.GridScrollableList) grid.get(again)).cellCount);
    }

    @Test
    void moreSilverThanCarriedOrAnExpansionWithoutItsPriceIsRefusedWithAMessage() throws Exception {
        enterGame("bag" + (accounts++) + System.nanoTime() % 100000, "Refused");
        onUi(() -> GameManager.sendSelectSlot(50));
        waitFor("the warehouse", () -> GameManager.getInstance().currentScene instanceof InventoryWindow);
        InventoryWindow window = (InventoryWindow) GameManager.getInstance().currentScene;
        StageScene deposit = onUi(() -> new StageScene(GameManager.getInstance(), (byte) 0));
        onUi(() -> {
            // One more than the silver carried, so the deposit cannot be covered.
            amountField(deposit).setText(String.valueOf(me().silver + 1));
            deposit.handleEvent(new ActionEvent(100, 0, 0, 1, 1, null, deposit), 0, 0);
        });
        StandIn.confirmRefusal(); // the deposit refused over the warehouse
        waitFor("the warehouse again", () -> GameManager.getInstance().currentScene == window);
        // the first expansion takes 90 of the 100, the second is refused
        for (int i = 0; i < 2; i++) {
            onUi(() -> window.handleEvent(new ActionEvent(2000, 0, 0, 1, 1, null, window), 0, 0));
        }
        // The second expansion's refusal is expected to appear as a CountdownDialog on screen.
        waitFor("the expansion refused", () -> GameManager.getInstance().currentScene instanceof CountdownDialog);
    }

    @Test
    void theMoneyDialogOpensInTheMiddle() throws Exception {
        StageScene deposit = onUi(() -> new StageScene(GameManager.getInstance(), (byte) 0));
        // Checks that the dialog is centred: a 320x240 screen, for example, gives x 320/2 - 110 =
        // 50 and y 240/2 - 62 = 58.
        assertEquals(GameData.getInstance().screenWidth / 2 - 110, deposit.x);
        assertEquals(GameData.getInstance().screenHeight / 2 - 62, deposit.y);
    }

    @Test
    void theWithdrawDialogsAmountIsReadAsTextNotAsAnEmoticon() throws Exception {
        StandIn.start();
        // AmountDialog's line with 300 silver stored: no part of it is a code of TextToken
        String line = com.tordanor.narutoninjasaga.text.GameText.quantityLabel + Log.formatNumber(300) + " bạc";
        // Every suffix of the line is tried, since a token could start at any position. The third
        // argument makes a failure name the suffix that matched.
        for (int i = 0; i < line.length(); i++) {
            assertEquals(null, com.tordanor.narutoninjasaga.ui.FontMetrics.findToken(line.substring(i)), line.substring(i));
        }
    }

    @Test
    void aBagExtensionGrowsTheBagAndTakingItOutShrinksItAgain() throws Exception {
        GameController panel = openPanel("Extend");
        onUi(() -> panel.selectTab(panel.getLastTabIndex()));
        int size = me().inventory.length;
        // one from the gold shop (121 buy: id, count)
        onUi(() -> {
            // Checked exceptions from building or sending the packet are rethrown unchecked, so
            // they fail the test.
            try {
                Packet packet = new Packet((byte) 121);
                packet.writeShort(13);
                packet.writeShort(1);
                packet.sendIfConnected();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        waitFor("a bag extension", () -> slotOf(13) >= 0);
        press(panel, me().inventory[slotOf(13)], 104);
        // Using the extension adds 9 bag slots and moves the item into the first ornament slot.
        waitFor("a bigger bag, the extension in its slot", () -> me().inventory.length == size + 9 && me().ornaments[0] != null);

        // its menu from the extension slots (touch 5002) puts it back in (108, request 112)
        onUi(() -> {
            panel.selectTab(panel.getLastTabIndex());
            for (Object o : panel.getButtons()) {
                ActionEvent touch = (ActionEvent) o;
                if (touch.id == 5002) {
                    // Hover index 0 points at the first extension slot, which the extension moved
                    // into above.
                    touch.source.hoverIndex = 0;
                    panel.handleEvent(touch, 0, 0);
                }
            }
            ContextMenu menu = (ContextMenu) panel.selected;
            menu.handleEvent(new ActionEvent(108, 0, 0, 1, 1, null, menu), 0, 0);
        });
        // The bag must shrink back to exactly its earlier size, with the extension back among its
        // items.
        waitFor("the bag back to its size, the extension in it", () -> me().inventory.length == size && me().ornaments[0] == null && slotOf(13) >= 0);
    }

    @Test
    void transferredElixirsLeaveTheBag() throws Exception {
        enterGame("bag" + (accounts++) + System.nanoTime() % 100000, "Elixir");
        onUi(() -> GameManager.sendSelectSlot(96));
        waitFor("the transfer screen", () -> GameManager.getInstance().currentScene instanceof ItemStorageScreen);
        ItemStorageScreen screen = (ItemStorageScreen) GameManager.getInstance().currentScene;
        int gold = me().scrolls;
        onUi(() -> screen.selectTab(screen.getLastTabIndex()));
        // 155 on the elixir's menu puts it into the screen's first slot, as the assertion below
        // checks.
        press(screen, me().inventory[slotOf(171)], 155);
        assertEquals(171, screen.slots[0].id);
        onUi(() -> {
            screen.selectTab(0);
            // A touch with id 5002 on tab 0 sends the transfer. The elixirs must then be gone from
            // both the slot and the bag.
            screen.handleEvent(new ActionEvent(5002, 0, 0, 1, 1, null, screen), 0, 0);
        });
        waitFor("the elixirs gone", () -> screen.slots[0] == null && slotOf(171) < 0);
        onUi(() -> GameManager.getInstance().closeScreen(screen));
        assertEquals(-1, slotOf(171));
        assertEquals(gold, me().scrolls, "the gold box keeps its value");
    }

    @Test
    void secretPagesAreExchangedForABook() throws Exception {
        enterGame("bag" + (accounts++) + System.nanoTime() % 100000, "Pages");
        ShopTest.Peer giver = new ShopTest.Peer("bagpages" + System.nanoTime() % 10000);
        // A second connection sends a -33 gift naming this character: item 450, amount 1000. The
        // wait below expects 2000 pages afterwards.
        giver.send(-33, w -> { ShopTest.Peer.string(w, me().name); w.writeShort(450); w.writeInt(1000); }); // the gift form: 1000 pages more
        waitFor("2000 pages", () -> me().inventory[slotOf(450)].getQuantity() == 2000);
        giver.close();
        onUi(() -> GameManager.sendSelectSlot(97));
        waitFor("the exchange screen", () -> GameManager.getInstance().currentScene instanceof ItemBagScreen);
        ItemBagScreen screen = (ItemBagScreen) GameManager.getInstance().currentScene;
        int silver = me().silver;
        // Runs twice, with left at 1000 and then 0. Each pass spends 1000 pages on one book.
        for (int left = 1000; left >= 0; left -= 1000) {
            onUi(() -> screen.selectTab(screen.getLastTabIndex()));
            press(screen, me().inventory[slotOf(450)], 163);
            assertEquals(450, screen.slots[0].id);
            onUi(() -> {
                screen.selectTab(0);
                screen.handleEvent(new ActionEvent(5002, 0, 0, 1, 1, null, screen), 0, 0);
            });
            // A copy is made because the lambda passed to waitFor can only use an effectively
            // final value.
            int pages = left;
            // After the second exchange no pages are left, so the check becomes that slot 450 is
            // absent rather than a quantity.
            waitFor("1000 pages spent for a book", () -> screen.slots[0] == null && (pages == 0 ? slotOf(450) < 0 : me().inventory[slotOf(450)].getQuantity() == pages));
        }
        assertEquals(2, me().inventory[slotOf(451)].getQuantity(), "the second book on the first");
        // The two exchanges together cost 2,000,000 silver.
        assertEquals(silver - 2000000, me().silver);
        onUi(() -> GameManager.getInstance().closeScreen(screen));
    }

    @Test
    void aSplitOfTheWholeStackOrMoreChangesNothing() throws Exception {
        openPanel("Whole");
        Item darts = me().inventory[slotOf(12)];
        int count = darts.getQuantity();
        onUi(() -> {
            try {
                // Sends the split request (118) directly with the whole stack's count, going
                // around the dialog's own check.
                Packet packet = new Packet((byte) 118);
                packet.writeShort(darts.index);
                packet.writeShort(count);
                packet.sendIfConnected();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // No answer is expected, so there is nothing to wait on and a fixed pause is used instead.
        Thread.sleep(500);
        assertEquals(count, darts.getQuantity());
        assertFalse(onUi(() -> {
            for (Item item : me().inventory) {
                if (item != null && item.id == 12 && item != darts) {
                    return true;
                }
            }
            return false;
        }));
    }

    static boolean hasButton(ContextMenu menu, int id) {
        try {
            // The menu's buttons are read from its private buttons field by reflection.
            Field f = ContextMenu.class.getDeclaredField("buttons");
            f.setAccessible(true);
            for (com.tordanor.narutoninjasaga.ui.Button b : (com.tordanor.narutoninjasaga.ui.Button[]) f.get(menu)) {
                if (b.id == id) {
                    return true;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Runs in every case, whether a button matched, none did or reflection failed, so the
            // opened menu always gets the 100 press before returning.
            menu.handleEvent(new ActionEvent(100, 0, 0, 1, 1, null, menu), 0, 0);
        }
        return false;
    }

    private static TextField amountField(Stage dialog) {
        try {
            // Only fields declared by the dialog's own class are searched, not inherited ones. The
            // first field whose type is TextField or a subclass of it wins.
            for (Field f : dialog.getClass().getDeclaredFields()) {
                if (TextField.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    return (TextField) f.get(dialog);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Returns null when the class declares no such field. The callers then fail when they call
        // setText on it.
        return null;
    }
}
