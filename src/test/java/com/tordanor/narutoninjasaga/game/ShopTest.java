/*
 * Drives the client UI against StandIn's server to check NPC and gold shops, market listings,
 * player trade and the gold-for-locked-silver exchange. Each test calls enter() to log in a
 * freshly named account, so balances start from a new character. UI work runs through
 * StandIn.onUi, and StandIn.waitFor polls until the server's reply shows up in GameData (me()) or
 * in game().currentScene. Private dialog fields are reached by reflection to type into text fields
 * or to read counters. Peer opens a second raw socket session to list, trade or invite from
 * another account. It logs in, records its bag, then reads frames by type and drops every frame of
 * another type.
 */
package com.tordanor.narutoninjasaga.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tordanor.narutoninjasaga.ui.ActionEvent;
import com.tordanor.narutoninjasaga.ui.ChannelStore;
import com.tordanor.narutoninjasaga.ui.ChoiceDialog;
import com.tordanor.narutoninjasaga.ui.CharacterPickerScreen;
import com.tordanor.narutoninjasaga.ui.CountdownDialog;
import com.tordanor.narutoninjasaga.ui.ContextMenu;
import com.tordanor.narutoninjasaga.ui.Item;
import com.tordanor.narutoninjasaga.ui.NicknameDialog;
import com.tordanor.narutoninjasaga.ui.NinjaDetailPopup;
import com.tordanor.narutoninjasaga.ui.PurchaseDialog;
import com.tordanor.narutoninjasaga.ui.RankingDialog;
import com.tordanor.narutoninjasaga.ui.ShopScreen;
import com.tordanor.narutoninjasaga.ui.SquadSelectPanel;
import com.tordanor.narutoninjasaga.ui.StatsDialog;
import com.tordanor.narutoninjasaga.ui.StageScene;
import com.tordanor.narutoninjasaga.ui.StorageDialog;
import com.tordanor.narutoninjasaga.ui.TextField;
import com.tordanor.narutoninjasaga.text.GameText;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** Shops, the gold shop, the market, trade and currency exchange against the stand-in. */
class ShopTest {
    /**
     * Static, so the count carries across the tests of the class and each enter() gets a new
     * number.
     */
    private static int accounts;

    private static GameManager game() {
        return GameManager.getInstance();
    }

    private static com.tordanor.narutoninjasaga.ui.GameData me() {
        return com.tordanor.narutoninjasaga.ui.GameData.getInstance();
    }

    private static void enter() throws Exception {
        // With accounts at 3 and nanoTime % 10000 at 4821 the name is "shop34821" and the login
        // "shoppershop34821", so each call makes a new character.
        String name = "shop" + (++accounts) + System.nanoTime() % 10000;
        StandIn.enterGame("shopper" + name, name);
        // Closes whatever the login left open, so a leftover dialog cannot catch the events a test
        // sends next.
        StandIn.onUi(() -> game().closeAll());
    }

    /**
     * Routes a button id to the handleEvent of whichever listed screen class the object is; any
     * other type is cast to ShopScreen, so an unlisted class throws ClassCastException.
     */
    private static void press(Object screen, int id) {
        // Only the id matters here; the other fields are zeros and nulls.
        ActionEvent event = new ActionEvent(id, 0, 0, 0, 0, null, null);
        if (screen instanceof NinjaDetailPopup) {
            ((NinjaDetailPopup) screen).handleEvent(event, 0, 0);
        } else if (screen instanceof ContextMenu) {
            ((ContextMenu) screen).handleEvent(event, 0, 0);
        } else if (screen instanceof StorageDialog) {
            ((StorageDialog) screen).handleEvent(event, 0, 0);
        } else if (screen instanceof PurchaseDialog) {
            ((PurchaseDialog) screen).handleEvent(event, 0, 0);
        } else if (screen instanceof StageScene) {
            ((StageScene) screen).handleEvent(event, 0, 0);
        } else {
            ((ShopScreen) screen).handleEvent(event, 0, 0);
        }
    }

    private static void type(Object dialog, String field, String text) throws Exception {
        // getDeclaredField finds only fields declared on the dialog's own class, so a field
        // inherited from a superclass throws NoSuchFieldException.
        Field f = dialog.getClass().getDeclaredField(field);
        f.setAccessible(true);
        ((TextField) f.get(dialog)).setText(text);
    }

    /**
     * Adds up the quantities of every stack with this id, so split stacks count together and empty
     * slots (null) are skipped.
     */
    private static int count(int id) {
        int n = 0;
        for (Item item : me().inventory) {
            if (item != null && item.id == id) {
                n += item.getQuantity();
            }
        }
        return n;
    }

    /** The robe (item 9) every new character carries. */
    private static Item robe() {
        for (Item item : me().inventory) {
            if (item != null && item.id == 9) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns null until the shop's list has arrived; the waitFor conditions use this as their
     * sign that the shop is ready.
     */
    private static Item shopItem(int id) {
        for (Object o : game().shopItems) {
            if (((Item) o).id == id) {
                return (Item) o;
            }
        }
        return null;
    }

    /** Buys quantity of a shop item through the purchase dialog, as the Buy button does. */
    private static NinjaDetailPopup buy(Item item, byte mode, int quantity) throws Exception {
        // The mode byte is the same number the tests pass to sendSelectSlot to open that shop: 2,
        // 6 or 0.
        NinjaDetailPopup popup = StandIn.onUi(() -> new NinjaDetailPopup(game(), item, mode));
        StandIn.onUi(() -> {
            try {
                type(popup, "quantityField", String.valueOf(quantity));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            popup.update();
            // 1003 is the purchase dialog's Buy button.
            press(popup, 1003);
        });
        return popup;
    }

    @Test
    void npcShopBuyAndSellBack() throws Exception {
        enter();
        // Captured first, because every later check compares against this starting amount.
        int silver = me().silver;
        StandIn.onUi(() -> GameManager.sendSelectSlot(2));
        // The scene type alone does not show that item 6 is listed, so the wait checks both.
        StandIn.waitFor("the grocery shop's grid", () -> game().currentScene instanceof CharacterPickerScreen && shopItem(6) != null);
        int potions = count(6);
        buy(shopItem(6), (byte) 2, 3);
        // Three potions for 60 silver is 20 each; the check on inventory[0] requires them to join
        // the existing stack rather than take a new slot.
        StandIn.waitFor("three potions bought for 60 silver, on their stack", () -> me().inventory[0].getQuantity() == potions + 3 && me().silver == silver - 60);

        Item robe = robe();
        // Saved before the sale, because the sale empties this slot.
        int index = robe.index;
        // Action 2000 on the robe's context menu sells it.
        StandIn.onUi(() -> press(new ContextMenu(0, 0, game().currentScene, robe), 2000));
        // With 1000 silver at the start and a robe worth 50, the target is 1000 - 60 + 50 = 990.
        StandIn.waitFor("the robe sold for its tooltip's Giá bán", () -> me().inventory[index] == null && me().silver == silver - 60 + robe.getSilverAmount());
    }

    @Test
    void upgradeStonesComeOneARowAndTheRowsThatFitArePaid() throws Exception {
        enter();
        int silver = me().silver;
        // The number of stones that can land is capped by the free slots: 8 empty slots give fit =
        // 8, and 15 give 12.
        int fit = (int) Math.min(12, java.util.Arrays.stream(me().inventory).filter(i -> i == null).count());
        StandIn.onUi(() -> GameManager.sendSelectSlot(2));
        StandIn.waitFor("the grocery shop's grid", () -> game().currentScene instanceof CharacterPickerScreen && shopItem(0) != null);
        int stones = count(0);
        // 12 stones (10 silver each) as the forge counts them, one a bag row; a bag with fewer rows free takes what fits
        buy(shopItem(0), (byte) 2, 12);
        // Both the total quantity and the number of stacks must rise by fit, which means each
        // stone sits alone in its own slot.
        StandIn.waitFor("a stone a row", () -> count(0) == stones + fit && java.util.Arrays.stream(me().inventory).filter(i -> i != null && i.id == 0).count() == stones + fit);
        // At 10 silver a stone, fit = 8 costs 80; stones that found no room are not charged.
        assertEquals(silver - 10 * fit, me().silver, "only those paid");
    }

    @Test
    void goldShopBuyTakesGold() throws Exception {
        enter();
        // The gold shop's price is checked against scrolls, while gold is asserted to stay
        // unchanged.
        int gold = me().scrolls, locked = me().gold;
        StandIn.onUi(() -> GameManager.sendSelectSlot(6)); // the HUD's gold shop button (1034)
        StandIn.waitFor("the gold shop", () -> game().currentScene instanceof SquadSelectPanel && shopItem(13) != null);
        buy(shopItem(13), (byte) 6, 2);
        // Two extensions for 10 gold is 5 each.
        StandIn.waitFor("two bag extensions for 10 gold", () -> count(13) == 2 && me().scrolls == gold - 10);
        assertEquals(locked, me().gold, "the locked silver stays");
    }

    @Test
    void aGoldShopBuyBeyondTheGoldOrAnOddExchangeIsRefusedWithAMessage() throws Exception {
        enter();
        StandIn.onUi(() -> GameManager.sendSelectSlot(6));
        StandIn.waitFor("the gold shop", () -> game().currentScene instanceof SquadSelectPanel && shopItem(13) != null);
        // the purchase dialog holds back what it sees can't be paid: its request for 999 (5 gold each)
        StandIn.onUi(() -> {
            try {
                // Sends the buy request (item 13, quantity 999) straight to the server, past the
                // dialog, so the server's own refusal is what gets checked; 999 at 5 each is 4995.
                Packet packet = new Packet((byte) 121);
                packet.writeShort(13);
                packet.writeShort(999);
                packet.sendIfConnected();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The refusal arrives as a CountdownDialog.
        StandIn.waitFor("the buy refused", () -> game().currentScene instanceof CountdownDialog);
        StandIn.onUi(() -> game().closeAll());
        StandIn.onUi(() -> GameManager.sendSelectSlot(57));
        StandIn.waitFor("the exchange", () -> game().currentScene instanceof RankingDialog);
        StandIn.onUi(() -> {
            // Event 101 on the exchange opens its buy form, and event 100 on the form submits it.
            game().currentScene.handleEvent(new ActionEvent(101, 0, 0, 0, 0, null, null), 0, 0);
            NicknameDialog buy = (NicknameDialog) game().currentScene;
            try {
                // "3" is the odd amount the server is expected to refuse.
                type(buy, "nameField", "3");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            buy.handleEvent(new ActionEvent(100, 0, 0, 0, 0, null, null), 0, 0);
        });
        // The refusal message is confirmed, and the wait below checks that the form is still
        // underneath it.
        StandIn.confirmRefusal(); // the odd amount refused over the form
        StandIn.waitFor("the form still open", () -> game().currentScene instanceof NicknameDialog);
    }

    @Test
    void tooLittleMoneySendsNothing() throws Exception {
        enter();
        StandIn.onUi(() -> GameManager.sendSelectSlot(0));
        StandIn.waitFor("the first shop", () -> game().currentScene instanceof CharacterPickerScreen && shopItem(14) != null);
        // Only server log lines added after this point are checked.
        int before = StandIn.serverLog.size();
        int swords = count(14);
        // With swords at 500 each, silver / 500 + 1 always costs more than the silver held: 1200
        // silver gives 3 swords, which cost 1500.
        NinjaDetailPopup popup = buy(shopItem(14), (byte) 0, me().silver / 500 + 1);
        // Read by reflection because warningTimer is private.
        Field timer = NinjaDetailPopup.class.getDeclaredField("warningTimer");
        timer.setAccessible(true);
        // 50 right after the press shows the warning started, since no further update has counted
        // it down.
        assertEquals(50, timer.getInt(popup), "the not-enough warning blinks");
        // Gives a stray 121 time to reach the server log before the check that none was sent.
        Thread.sleep(300);
        assertTrue(StandIn.serverLog.subList(before, StandIn.serverLog.size()).stream().noneMatch(l -> l.startsWith("packet 121")));
        assertEquals(swords, count(14));
    }

    @Test
    void marketListingIsBoughtFromAnotherAccount() throws Exception {
        Peer seller = new Peer("shopseller" + System.nanoTime() % 10000);
        // The seller's slot for item 7, taken from the bag its info frame listed.
        int potion = seller.slotOf(7);
        // Request 99 is: slot (short), a byte 0 and the price (int 40).
        seller.send(99, w -> { w.writeShort(potion); w.writeByte(0); w.writeInt(40); });
        Map<Integer, Integer> listed = seller.read(99);
        // The bag in the reply now shows an emptied slot (id 0) and no item 7 at all.
        assertTrue(listed.containsKey(0) && !listed.containsKey(7), "the slot was emptied");

        enter();
        int silver = me().silver;
        int before = count(7);
        ShopScreen shop = StandIn.onUi(() -> {
            ShopScreen s = new ShopScreen(game());
            game().showScreen(s);
            return s;
        });
        // The new listing is expected at the last row of the grid, with item 7 as its owner.
        StandIn.waitFor("the seller's listing", () -> shop.items.length > 0 && shop.items[shop.items.length - 1].owner.id == 7);
        int row = shop.items.length - 1;
        StandIn.onUi(() -> {
            press(shop, 7000 + row);
            press(shop, 2000);
            shop.selectedIndex = row;
        });
        // The quantity rising by 5 means the listing held 5 potions, and a single stack of id 7
        // means they merged with what was already in the bag.
        StandIn.waitFor("the potions bought for 40 silver, on their stack", () -> count(7) == before + 5 && me().silver == silver - 40
                && java.util.Arrays.stream(me().inventory).filter(i -> i != null && i.id == 7).count() == 1);
        // Frame 97 begins with the seller's silver as an int.
        DataInputStream sold = new DataInputStream(new ByteArrayInputStream(seller.frame(97)));
        // The 40-silver sale adds 39 to the seller's silver.
        assertEquals(listed.get(-1) + 39, sold.readInt(), "the seller, online, is told the silver the sale brought, less 1%");
        seller.close();
    }

    @Test
    void ownListingIsTakenBack() throws Exception {
        enter();
        Item chosen = robe();
        int silver = me().silver;
        ShopScreen shop = StandIn.onUi(() -> {
            ShopScreen s = new ShopScreen(game());
            game().showScreen(s);
            // The robe is taken out of the bag by hand and made the selected item before the list
            // button (1010) is pressed.
            me().inventory[chosen.index] = null;
            s.selectedItem = chosen;
            s.quantityInput.setText("500");
            // Lists the robe at 500 silver.
            press(s, 1010);
            return s;
        });
        // leftSlots holds this account's own listings, so a length of 1 means the robe is on the
        // market.
        StandIn.waitFor("listed for a fee of 10 silver", () -> me().silver == silver - 10 && shop.selectedItem == null && game().leftSlots.length == 1);
        StandIn.onUi(() -> {
            // Selecting the second tab and binding it puts this account's listings in the grid, so
            // row 0 is the robe that confirmSelected(false) takes back.
            shop.menu.select(1);
            shop.bindTab();
            shop.selectedIndex = 0;
            shop.confirmSelected(false);
        });
        StandIn.waitFor("the robe back in the bag", () -> count(9) == 1 && game().leftSlots.length == 0);
    }

    @Test
    void ownListingRemovedFromItsMenuLeavesTheMarket() throws Exception {
        enter();
        Item chosen = robe();
        ShopScreen shop = StandIn.onUi(() -> {
            ShopScreen s = new ShopScreen(game());
            game().showScreen(s);
            me().inventory[chosen.index] = null;
            s.selectedItem = chosen;
            s.quantityInput.setText("700");
            press(s, 1010);
            return s;
        });
        StandIn.waitFor("the robe listed", () -> game().leftSlots.length == 1);
        Peer other = new Peer("shopother" + System.nanoTime() % 10000);
        // The other account's first market page carries the seller's name only while the listing
        // is up.
        assertTrue(listedFor(other, me().name), "another account sees the listing");
        StandIn.onUi(() -> {
            shop.menu.select(1);
            shop.bindTab();
            press(shop, 8000); // the listing's icon opens its item menu
            press(shop.popup, 132);
            press(shop, 2010); // the confirm
        });
        StandIn.waitFor("the robe back in the bag", () -> count(9) == 1 && game().leftSlots.length == 0);
        assertFalse(listedFor(other, me().name), "the listing left the market for the other account");
        other.close();
    }

    /** Whether the first market page the peer is sent holds a listing of the seller's. */
    private static boolean listedFor(Peer peer, String seller) throws IOException {
        // Request 101 is: two zero bytes and a short 0, which asks for the first page.
        peer.send(101, w -> { w.writeByte(0); w.writeByte(0); w.writeShort(0); });
        // ISO-8859-1 turns each byte into exactly one char, so an ASCII name shows up intact among
        // the binary bytes around it.
        return new String(peer.frame(101), java.nio.charset.StandardCharsets.ISO_8859_1).contains(seller);
    }

    @Test
    void tradeItemAndSilverBetweenTwoPlayers() throws Exception {
        enter();
        Peer partner = new Peer("shoppartner" + System.nanoTime() % 10000);
        int silver = me().silver;
        // The trade request goes to the partner's name; the partner has to take frame 29 and
        // answer 30 before the screen opens.
        StandIn.onUi(() -> GameManager.requestTrade(partner.name));
        partner.accept(me().name);
        StandIn.waitFor("the trade screen", () -> game().currentScene instanceof StorageDialog);
        // Consumes the 86 that opens the trade on the partner's side; read returns an empty map
        // for this type.
        partner.read(86);
        StorageDialog trade = (StorageDialog) game().currentScene;
        Item offered = robe();
        StandIn.onUi(() -> {
            // The robe is moved from the bag into the first trade slot by hand.
            trade.storedItems[0] = offered;
            me().inventory[offered.index] = null;
            PurchaseDialog money = new PurchaseDialog(game(), trade);
            try {
                // rankLabel is the field that holds the silver amount; 1001 confirms the money
                // dialog, then 1001 on the trade screen sends the offer.
                type(money, "rankLabel", "30");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            press(money, 1001);
            press(trade, 1001);
        });
        // pendingGold holds the 30 silver on offer.
        assertEquals(30, trade.pendingGold);
        Map<Integer, Integer> offer = partner.read(82);
        assertEquals(30, offer.get(-1).intValue(), "the partner sees the silver offered");
        assertEquals(1, offer.get(9).intValue(), "and the robe");
        // The partner's offer is: no silver (int 0), one item (byte 1), and the slot of its
        // potions.
        partner.send(82, w -> { w.writeInt(0); w.writeByte(1); w.writeShort(partner.slotOf(6)); });
        // A rightStage of 1 marks the partner as locked.
        StandIn.waitFor("the partner locked", () -> trade.rightStage == 1);
        StandIn.onUi(() -> {
            trade.deadline = 0;
            press(trade, 1001);
        });
        // Request 81 with an empty body asks for the partner's bag, which comes back as silver and
        // items.
        partner.send(81, w -> { });
        Map<Integer, Integer> bag = partner.read(81);
        // A new partner starts with the same silver as this account, so the 30 received puts it at
        // silver + 30.
        assertEquals(silver + 30, bag.get(-1).intValue(), "the partner's silver");
        // The partner now holds its own robe plus the one received.
        assertEquals(2, bag.get(9).intValue(), "the partner holds both robes");
        StandIn.waitFor("the trade done", () -> !(game().currentScene instanceof StorageDialog) && me().silver == silver - 30 && count(9) == 0
                && me().inventory[0].getQuantity() == 10);   // the partner's 5 potions on the stack of 5
        partner.close();
    }

    @Test
    void tradeInvitationIsAConfirmAndAcceptingOpensTheTrade() throws Exception {
        enter();
        Peer inviter = new Peer("shopinviter" + System.nanoTime() % 10000);
        // The inviter sends 86 with this account's name to invite it.
        inviter.send(86, w -> Peer.string(w, me().name));
        StandIn.waitFor("the invitation's confirm", () -> game().currentScene instanceof CountdownDialog);
        assertEquals("'" + inviter.name + GameText.tradeInviteSuffix, ((CountdownDialog) game().currentScene).text);
        assertFalse(game().currentScene instanceof StorageDialog, "no trade before the answer");
        StandIn.onUi(() -> {
            while (game().activeDialog != null) { // the map-load bar fills as the scene updates, which headless doesn't run
                game().activeDialog.update();
            }
            ((CountdownDialog) game().currentScene).handleEvent(new ActionEvent(2992, 0, 0, 0, 0, null, null), 0, 0);
        });
        StandIn.waitFor("the trade screen", () -> game().currentScene instanceof StorageDialog);
        // Consumes the 86 the inviter is sent once the trade opens.
        inviter.read(86);
        inviter.close();
    }

    @Test
    void cancelledTradeGivesTheOfferBack() throws Exception {
        enter();
        Peer partner = new Peer("shopcancel" + System.nanoTime() % 10000);
        StandIn.onUi(() -> GameManager.requestTrade(partner.name));
        partner.accept(me().name);
        StandIn.waitFor("the trade screen", () -> game().currentScene instanceof StorageDialog);
        StorageDialog trade = (StorageDialog) game().currentScene;
        // Slot 0 holds the potion stack every new character starts with.
        Item potions = me().inventory[0];
        StandIn.onUi(() -> {
            trade.storedItems[0] = potions;
            me().inventory[potions.index] = null;
        });
        // Request 83 from the partner cancels the trade.
        partner.send(83, w -> { });
        StandIn.waitFor("the trade closed", () -> !(game().currentScene instanceof StorageDialog));
        // The check is on identity: the same Item object must come back to its old index.
        assertTrue(me().inventory[potions.index] == potions, "the offered item is back in its slot");
        partner.close();
    }

    @Test
    void lockedSilverOfferedAndTakenBack() throws Exception {
        enter();
        int gold = me().gold;
        StandIn.onUi(() -> {
            try {
                // The request is: short 0 and byte 3.
                Packet row = new Packet((byte) 53); // the NPC menu's last row, as ChoiceMenu sends it
                row.writeShort(0);
                row.writeByte(3);
                row.sendIfConnected();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        StandIn.waitFor("the exchange", () -> game().currentScene instanceof RankingDialog);
        RankingDialog exchange = (RankingDialog) game().currentScene;
        StatsDialog offer = StandIn.onUi(() -> {
            tap(exchange, "firstButton"); // Gửi bán, usable with no offer
            return (StatsDialog) game().currentScene;
        });
        // a rate out of the form's 4.000-10.000 is refused with a message, whose Xác nhận leaves the form open
        offer(offer, "4");
        // "4" is under the form's range, so a refusal message comes up over the form.
        StandIn.confirmRefusal();
        assertTrue(game().currentScene == offer, "the form still open");
        offer(offer, "4000");
        // 100 gold at 4.000 each puts 400.000 of the account's gold value into escrow and adds one
        // record.
        StandIn.waitFor("100 gold offered at 4.000 locked silver each", () -> me().gold == gold - 400000 && records(exchange) == 1);
        StandIn.onUi(() -> tap(exchange, "lastButton")); // Hủy giao dịch, usable with one
        StandIn.waitFor("the offer taken back", () -> me().gold == gold && records(exchange) == 0);
    }

    @Test
    void lockedSilverBoughtWithGold() throws Exception {
        enter();
        Peer seller = new Peer("shopexchange" + System.nanoTime() % 10000);
        // Sub-command -89 opens an offer: a rate of 4000 and an amount of 100, both ints.
        seller.send(-123, w -> { w.writeByte(-89); w.writeInt(4000); w.writeInt(100); }); // 100 gold's worth at 4.000 locked silver each
        // Consumes the reply so that later frame calls see only what follows.
        seller.frame(-123);
        // scrolls is checked as the gold spent, and gold as the locked silver received.
        int gold = me().scrolls, locked = me().gold;
        StandIn.onUi(() -> GameManager.sendSelectSlot(57));
        StandIn.waitFor("the exchange with the seller's offer", () -> game().currentScene instanceof RankingDialog && records((RankingDialog) game().currentScene) == 1);
        RankingDialog exchange = (RankingDialog) game().currentScene;
        StandIn.onUi(() -> {
            exchange.handleEvent(new ActionEvent(101, 0, 0, 0, 0, null, null), 0, 0);
            NicknameDialog buy = (NicknameDialog) game().currentScene;
            try {
                // Buys 40 of the offer's 100 gold.
                type(buy, "nameField", "40");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            buy.handleEvent(new ActionEvent(100, 0, 0, 0, 0, null, null), 0, 0);
        });
        // 40 × 4000 = 160000 locked silver, and the exchange screen must be showing again.
        StandIn.waitFor("160.000 locked silver bought for 40 gold", () -> me().scrolls == gold - 40 && me().gold == locked + 160000 && game().currentScene == exchange);
        assertEquals(1, records(exchange), "the offer stays with the 60 gold left");
        // Sub-command -87 asks the seller's balances.
        seller.send(-123, w -> w.writeByte(-87));
        DataInputStream back = new DataInputStream(new ByteArrayInputStream(seller.frame(-123)));
        assertEquals(-87, back.readByte());
        // The seller started with 100 and gets half of the 40 sold, which is 20.
        assertEquals(100 + 20, back.readInt(), "the seller got the gold less the 50% fee");
        // The next int is not checked.
        back.readInt();
        // The seller's 500000 start, less the 400000 put up, plus 4000 × 60 for the gold left in
        // the offer, is 340000.
        assertEquals(500000 - 400000 + 4000 * 60, back.readInt(), "and the locked silver not sold back");
        seller.close();
    }

    @Test
    void topUpIsNotPaid() throws Exception {
        enter();
        int gold = me().gold;
        StandIn.onUi(() -> GameManager.sendSelectSlot(6));
        StandIn.waitFor("the gold shop", () -> game().currentScene instanceof SquadSelectPanel);
        // Event 999 on the gold shop opens the top-up dialog.
        StandIn.onUi(() -> ((SquadSelectPanel) game().currentScene).handleEvent(new ActionEvent(999, 0, 0, 0, 0, null, null), 0, 0));
        StandIn.waitFor("the top-up dialog", () -> game().currentScene instanceof ChoiceDialog);
        int version = ChannelStore.version;
        // 1002 submits the top-up without any payment behind it.
        StandIn.onUi(() -> ((ChoiceDialog) game().currentScene).handleEvent(new ActionEvent(1002, 0, 0, 0, 0, null, null), 0, 0));
        // A rise in ChannelStore.version shows that a notice was posted.
        StandIn.waitFor("the unpaid notice", () -> ChannelStore.version > version);
        assertEquals(gold, me().gold, "no gold without payment");
    }

    /** Types the rate in the exchange's offer form and sends it, as its Đồng ý does. */
    private static void offer(StatsDialog form, String rate) throws Exception {
        StandIn.onUi(() -> {
            try {
                // amountField holds the rate, and event 100 on the form sends it.
                type(form, "amountField", rate);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            form.handleEvent(new ActionEvent(100, 0, 0, 0, 0, null, null), 0, 0);
        });
    }

    /** A tap on the exchange's button, through the touch area it gives only while usable. */
    private static void tap(RankingDialog exchange, String button) {
        try {
            // The buttons are private fields of RankingDialog, so they are fetched by name.
            Field f = RankingDialog.class.getDeclaredField(button);
            f.setAccessible(true);
            com.tordanor.narutoninjasaga.ui.Button b = (com.tordanor.narutoninjasaga.ui.Button) f.get(exchange);
            b.handleEvent((ActionEvent) b.getButtons().get(0), 0, 0);
        } catch (ReflectiveOperationException e) {
            // Wrapped in an unchecked exception so that callers inside the onUi lambdas need no
            // try block.
            throw new IllegalStateException(e);
        }
    }

    private static int records(RankingDialog exchange) {
        try {
            Field f = RankingDialog.class.getDeclaredField("records");
            f.setAccessible(true);
            // records is a raw Vector; only its size is used.
            return ((java.util.Vector) f.get(exchange)).size();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A second player: a raw socket client of the stand-in that logs in and enters the map. */
    static final class Peer {
        final String name;
        private final Socket socket;
        private final DataOutputStream out;
        private final DataInputStream in;
        /** The bag from the player's info: slot by item id. */
        private final Map<Integer, Integer> slots = new HashMap<>();

        Peer(String name) throws Exception {
            // Starts StandIn first so that StandIn.port is set before the connect.
            StandIn.start();
            this.name = name;
            socket = new Socket("127.0.0.1", StandIn.port);
            // A 10-second read timeout makes a missing frame fail the test instead of hanging it.
            socket.setSoTimeout(10000);
            out = new DataOutputStream(socket.getOutputStream());
            in = new DataInputStream(socket.getInputStream());
            // The login goes in this order: -127 with the name, -123 sub-command -76, -124
            // sub-command -128 with the name, a wait for the -124 answer, then -122 sub-command
            // -127 to get the player's info.
            send(-127, w -> { string(w, name); w.writeInt(0); });
            send(-123, w -> { w.writeByte(-76); string(w, "secret"); });
            send(-124, w -> { w.writeByte(-128); w.writeByte(1); string(w, name); });
            read(-124);
            send(-122, w -> { w.writeByte(-127); w.writeByte(0); });
            DataInputStream info = new DataInputStream(new ByteArrayInputStream(frame(-122)));
            info.readByte();
            string(info);
            info.readInt();
            string(info);
            // These fixed-width fields of the info frame are skipped unread; only the bag that
            // follows is kept.
            info.skipBytes(6 + 4 + 2 + 1 + 16 + 8 + 16 + 2 + 1 + 2 + 4 + 4);
            info.readShort();
            info.readByte();
            // A list of entries with a byte count, each read through and thrown away, so the bag
            // that follows starts at the right offset.
            for (int n = info.readByte(), i = 0; i < n; i++) {
                info.readShort(); info.readBoolean(); info.readLong(); info.readByte(); info.readByte(); string(info);
            }
            info.readByte();
            for (int n = info.readShort(), i = 0; i < n; i++) {
                int index = info.readShort();
                // Maps item id to slot index; if an id appears twice, the last slot wins.
                slots.put((int) info.readShort(), index);
                info.skipBytes(4 + 1 + 8 + 2);
                string(info);
                info.readLong();
            }
            // Waits for 127, so the peer is on the map before the constructor returns.
            frame(127);
        }

        /** Accepts the trade invitation (29) of the named player (30). */
        void accept(String inviter) throws IOException {
            // Waits for the invitation (29) before answering it.
            frame(29);
            send(30, w -> string(w, inviter));
        }

        int slotOf(int id) {
            // An id the bag did not list gives null, which throws NullPointerException when
            // unboxed to int.
            return slots.get(id);
        }

        void send(int type, StandIn.Body body) throws IOException {
            StandIn.send(out, type, body);
        }

        /** The payload of the next frame of the given type (others are skipped). */
        byte[] frame(int type) throws IOException {
            while (true) {
                // Frames of type 123 and -84 carry 8 bytes and no length field; every other frame
                // has an unsigned short length before its body.
                byte t = in.readByte();
                if (t == 123 || t == -84) {
                    in.skipBytes(8);
                    continue;
                }
                byte[] body = new byte[in.readUnsignedShort()];
                in.readFully(body);
                // Frames of any other type are read and dropped, so a frame that arrived earlier
                // cannot be fetched later.
                if (t == type) {
                    return body;
                }
            }
        }

        /**
         * Reads the next answer of the given type that leads with silver and items (99, 82, 81):
         * -1 is the silver, the rest quantity by item id (an emptied slot counts as id 0).
         */
        Map<Integer, Integer> read(int type) throws IOException {
            DataInputStream p = new DataInputStream(new ByteArrayInputStream(frame(type)));
            Map<Integer, Integer> seen = new HashMap<>();
            // 86 and -124 carry no silver or items here, so the frame is only consumed and an
            // empty map is returned.
            if (type == 86 || type == -124) {
                return seen;
            }
            // -1 is the key for the silver amount.
            seen.put(-1, p.readInt());
            // The item count is a byte in 82 and a short in the other types.
            int n = type == 82 ? p.readByte() : p.readShort();
            for (int i = 0; i < n; i++) {
                p.readShort();
                int id = p.readShort();
                int quantity = p.readInt();
                p.skipBytes(1 + 8 + 2);
                string(p);
                p.readLong();
                // Quantities are summed per id, so split stacks add up and every emptied slot adds
                // to id 0.
                seen.merge(id, quantity, Integer::sum);
            }
            return seen;
        }

        void close() throws IOException {
            socket.close();
        }

        static void string(DataOutputStream w, String s) throws IOException {
            // A leading 0 byte marks that a modified-UTF-8 string follows; the reader below reads
            // it the same way.
            w.writeByte(0);
            w.writeUTF(s);
        }

        static String string(DataInputStream p) throws IOException {
            // A non-zero first byte is a length: that many bytes are skipped and "" is returned.
            int n = p.readUnsignedByte();
            if (n == 0) {
                return p.readUTF();
            }
            p.skipBytes(n);
            return "";
        }
    }
}
