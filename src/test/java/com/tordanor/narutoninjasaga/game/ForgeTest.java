package com.tordanor.narutoninjasaga.game;

import static com.tordanor.narutoninjasaga.game.StandIn.onUi;
import static com.tordanor.narutoninjasaga.game.StandIn.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.ActionEvent;
import com.tordanor.narutoninjasaga.ui.BaseDialog;
import com.tordanor.narutoninjasaga.ui.BoardSlots;
import com.tordanor.narutoninjasaga.ui.ContextMenu;
import com.tordanor.narutoninjasaga.ui.EquipScreen;
import com.tordanor.narutoninjasaga.ui.FusionPanel;
import com.tordanor.narutoninjasaga.ui.Item;
import com.tordanor.narutoninjasaga.ui.ItemCraftScreen;
import com.tordanor.narutoninjasaga.ui.ItemFusionDialog;
import com.tordanor.narutoninjasaga.ui.ItemMergeMenu;
import com.tordanor.narutoninjasaga.ui.ItemPreviewDialog;
import com.tordanor.narutoninjasaga.ui.ShopPanel2;
import com.tordanor.narutoninjasaga.ui.SoundManager;
import com.tordanor.narutoninjasaga.ui.Stage;
import com.tordanor.narutoninjasaga.ui.TeamFormationScreen;
import com.tordanor.narutoninjasaga.ui.TrainingDialog;
import com.tordanor.narutoninjasaga.ui.UpgradePanel;
import com.tordanor.narutoninjasaga.ui.UpgradeWindow;
import java.lang.reflect.Field;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The forge screens against the stand-in: each opens as the server screen (122 {ui}), takes items
 * from the bag or the worn gear through the item menu, and its confirm changes the item.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ForgeTest {
    static com.tordanor.narutoninjasaga.ui.GameData hero() {
        return com.tordanor.narutoninjasaga.ui.GameData.getInstance();
    }

    @BeforeAll
    static void enter() throws Exception {
        StandIn.enterGame("forger", "Smith");
    }

    /** Asks the server for forge screen ui and waits until it is the open screen. */
    static <T extends Stage> T open(int ui, Class<T> kind) throws Exception {
        // the screen asks for the bag again (-56); items are put in once it has come
        onUi(() -> hero().lastMoveCost = -1);
        onUi(() -> GameManager.sendSelectSlot(ui));
        waitFor("forge screen " + ui, () -> kind.isInstance(GameManager.getInstance().currentScene) && hero().lastMoveCost != -1);
        return kind.cast(GameManager.getInstance().currentScene);
    }

    /** The item menu's action on item, as a click on its button does. */
    static void menu(Stage screen, Item item, int action) throws Exception {
        assertTrue(item != null, "the item to put in");
        onUi(() -> new ContextMenu(0, 0, screen, item).handleEvent(click(action), 0, 0));
    }

    static void press(Stage screen, int id) throws Exception {
        onUi(() -> {
            // a frame's update first, as the screen gets before a click
            screen.update();
            screen.handleEvent(click(id), 0, 0);
        });
    }

    /** The confirm button (id) of the box the screen asked with: the box closes and hands id to the screen. */
    static void confirm(int id) throws Exception {
        onUi(() -> GameManager.getInstance().currentScene.handleEvent(click(id), 0, 0));
    }

    static ActionEvent click(int id) {
        return new ActionEvent(id, 0, 0, 0, 0, null, null);
    }

    static Item inBag(int id, int upgrade) {
        for (Item item : hero().inventory) {
            if (item != null && item.id == id && item.upgradeLevel == upgrade) {
                return item;
            }
        }
        return null;
    }

    @Test
    @Order(1)
    void mergingThreeStonesMakesAStoneOfTheNextTier() throws Exception {
        UpgradePanel panel = open(81, UpgradePanel.class);
        for (int i = 0; i < 3; i++) {
            menu(panel, inBag(0, 0), 110);
        }
        long silver = hero().silver, locked = hero().gold;
        // the panel starts on locked stones ("Tốn bạc khóa"): unlocked ones are merged after a confirm (2001)
        press(panel, 2001);
        waitFor("the merged stone", () -> panel.selected3 != null);
        assertEquals(1, panel.selected3.id);
        assertEquals(locked - GameData.getInstance().mergeFees[1], hero().gold);
        assertEquals(silver, hero().silver);
        assertNull(panel.slots[0]);
        onUi(panel::goBack);
    }

    @Test
    @Order(2)
    void enhancingWithStonesRaisesTheSwordOneLevel() throws Exception {
        UpgradeWindow window = open(82, UpgradeWindow.class);
        // the worn wooden sword, from the worn-gear tab
        onUi(() -> window.selectTab(1));
        menu(window, hero().equipment[1], 112);
        // the stones come from the bag through the auto-fill button (2002)
        onUi(() -> window.selectTab(0));
        press(window, 2002);
        long money = hero().silver + hero().gold;
        // stones worth more than 120 % of the need ask first; the confirm (2001) sends
        press(window, 0);
        confirm(2001);
        waitFor("the enhanced sword", () -> window.blinkTimer > 0 && window.slots6[0].upgradeLevel == 1);
        assertEquals(1, window.failState, "the success text");
        // the fee comes from gold first, the rest from silver
        assertEquals(money - GameData.getInstance().weaponFees[1], hero().silver + hero().gold);
        onUi(window::goBack);
        assertEquals(1, hero().equipment[1].upgradeLevel);
    }

    @Test
    @Order(4)
    void inlayingTwoGemsAddsTheirPowerToTheSword() throws Exception {
        TrainingDialog dialog = open(87, TrainingDialog.class);
        menu(dialog, inBag(14, 4), 145);
        // "Tự chọn" (2002) puts in the bag's gems of the picker's kind, the fire gem
        press(dialog, 2002);
        press(dialog, 0);
        waitFor("the sword with its gem", () -> dialog.trialSlots[0] != null && dialog.trialSlots[0].options.contains("199,2,0,0"));
        assertNull(inBag(406, 0));
        onUi(dialog::goBack);
    }

    @Test
    @Order(5)
    void removingTheGemsGivesAPlainSword() throws Exception {
        onUi(() -> {
            Packet buy = new Packet((byte) 121); // a gem from the shop, for the one that comes back to join
            buy.writeShort(406);
            buy.writeShort(1);
            buy.sendIfConnected();
            return null;
        });
        waitFor("a gem bought", () -> inBag(406, 0) != null);
        BoardSlots board = open(90, BoardSlots.class);
        menu(board, inBag(14, 4), 147);
        press(board, 2001);
        waitFor("the sword without gems", () -> board.pending && !board.equipped[1].options.contains("199"));
        onUi(board::goBack);
        assertEquals("", inBag(14, 4).options);
        // the two gems inlaid come back to join the one bought
        waitFor("the gems back on their stack", () -> inBag(406, 0).getQuantity() == 3 && java.util.Arrays.stream(hero().inventory).filter(i -> i != null && i.id == 406).count() == 1);
    }

    @Test
    @Order(6)
    void splittingTheEnhancementResetsTheSword() throws Exception {
        ItemCraftScreen screen = open(84, ItemCraftScreen.class);
        menu(screen, inBag(14, 4), 114);
        long money = hero().silver + hero().gold;
        int fee = 0;
        for (int level = 1; level <= 4; level++) {
            fee += GameData.getInstance().weaponUpgradeFees[level];
        }
        press(screen, 2001);
        waitFor("the plain sword", () -> screen.pending && screen.inputSlots[1].upgradeLevel == 0);
        onUi(screen::goBack);
        assertTrue(inBag(14, 0) != null);
        // a third of the fees back as locked silver (the screen's figure), a third of the stones (300 / 3: one of 90, one of 10), locked
        waitFor("the stones back", () -> inBag(2, 0) != null && inBag(2, 0).locked);
        assertEquals(money + fee / 3, hero().silver + hero().gold);
    }

    @Test
    @Order(6)
    void inlayOnAnItemThatTakesNoGemIsRefusedWithAMessage() throws Exception {
        TrainingDialog dialog = open(87, TrainingDialog.class);
        // the +0 robe: "tối đa 0 loại ngọc"
        menu(dialog, inBag(9, 0), 145);
        menu(dialog, inBag(406, 0), 145);
        press(dialog, 0);
        waitFor("the refusal", () -> GameManager.getInstance().currentScene instanceof com.tordanor.narutoninjasaga.ui.CountdownDialog);
        onUi(() -> GameManager.getInstance().closeScreen(GameManager.getInstance().currentScene));
        onUi(dialog::goBack);
    }

    @Test
    @Order(6)
    void theTransferRefusesTwoItemsOfDifferentKinds() throws Exception {
        ItemFusionDialog dialog = transfer(9);
        assertTrue(onUi(() -> texts().contains(GameText.cannotTransferDiffTypeText)));
        onUi(dialog::goBack);
    }

    /** The transfer's form: the worn sword, the bag's item of this id and the charm, then its button. */
    private static ItemFusionDialog transfer(int target) throws Exception {
        ItemFusionDialog dialog = open(85, ItemFusionDialog.class);
        onUi(() -> dialog.selectTab(1));
        menu(dialog, hero().equipment[1], 116);
        onUi(() -> dialog.selectTab(2));
        menu(dialog, inBag(target, 0), 116);
        menu(dialog, inBag(157, 0), 116);
        onUi(() -> dialog.selectTab(0));
        press(dialog, 0);
        return dialog;
    }

    @Test
    @Order(7)
    void transferringTheWornSwordsUpgradeMovesItToTheIronSword() throws Exception {
        ItemFusionDialog dialog = transfer(14);
        confirm(2001);
        waitFor("the upgrade moved", () -> dialog.waiting && dialog.itemSlots[1].upgradeLevel == 1);
        onUi(dialog::goBack);
        assertEquals(0, hero().equipment[1].upgradeLevel);
        assertTrue(inBag(14, 1) != null);
        assertNull(inBag(157, 0));
        assertTrue(inBag(14, 1).locked, "locked, as the confirm says");
    }

    @Test
    @Order(3)
    void upgradingTheTagWithTwoCrystalsRaisesItTwoLevels() throws Exception {
        ShopPanel2 panel = open(83, ShopPanel2.class);
        menu(panel, inBag(650, 0), 118);
        menu(panel, inBag(651, 0), 118);
        menu(panel, inBag(651, 0), 118);
        press(panel, 0);
        waitFor("the upgraded tag", () -> panel.slots[0] != null && panel.slots[0].upgradeLevel == 2);
        // the next frame puts it back in the main slot for another upgrade
        onUi(panel::update);
        assertEquals(2, panel.mainSlots[0].upgradeLevel);
        onUi(panel::goBack);
        assertTrue(inBag(650, 2) != null);
        assertNull(inBag(651, 0));
    }

    @Test
    @Order(3)
    void theTagScreensTabsEachHaveTheirOwnLabel() throws Exception {
        ShopPanel2 panel = open(83, ShopPanel2.class);
        // the tag's page, the worn gear's page and the bag's
        assertEquals(3, java.util.Arrays.stream(panel.tabs.descriptions).distinct().count());
        onUi(panel::goBack);
    }

    @Test
    @Order(9)
    void mergingTwoCostumesGivesOneWithBothOptions() throws Exception {
        ItemMergeMenu menu = open(94, ItemMergeMenu.class);
        menu(menu, inBag(600, 0), 150);
        menu(menu, inBag(601, 0), 150);
        long money = hero().silver + hero().gold, gold = hero().scrolls;
        press(menu, 0);
        confirm(2001);
        waitFor("the merged costume", () -> menu.busy && menu.resultItem != null && menu.resultItem.options.equals("0,5;1,3;601,0,0"));
        onUi(menu::goBack);
        assertNull(inBag(601, 0));
        waitFor("the fee paid in gold (\"Lệ phí: 6 vàng\")", () -> hero().scrolls == gold - 6);
        assertEquals(money, hero().silver + hero().gold);
    }

    @Test
    @Order(10)
    void splittingTheMergedCostumeGivesBothBack() throws Exception {
        EquipScreen screen = open(95, EquipScreen.class);
        menu(screen, inBag(600, 0), 153);
        // the preview (-52) names the costume that comes back
        waitFor("the preview", () -> screen.savedItems != null && screen.savedItems.length == 1 && screen.savedItems[0].id == 601);
        // as the blue cape comes back: "Đã khóa"
        onUi(screen::update);
        assertTrue(screen.inventory[0].locked);
        press(screen, 0);
        confirm(2001);
        // each comes back with the options it had before the merge
        waitFor("the split costume", () -> screen.pending && screen.equipped[0].options.equals("0,5"));
        onUi(screen::goBack);
        waitFor("both costumes in the bag", () -> inBag(601, 0) != null && inBag(600, 0) != null);
        assertEquals("1,3", inBag(601, 0).options);
        assertEquals("0,5", inBag(600, 0).options);
        // the part comes back locked, the split costume as it was before the merge
        assertTrue(inBag(601, 0).locked);
        assertFalse(inBag(600, 0).locked);
    }

    @Test
    @Order(11)
    void anEyeWithItsStoneGainsALevel() throws Exception {
        FusionPanel panel = open(-86, FusionPanel.class);
        menu(panel, inBag(916, 0), -119);
        menu(panel, inBag(929, 0), -119);
        // the rate at +0 of the first eye is 100 %
        press(panel, 0);
        // the text says the upgrade worked (trialState 2)
        waitFor("the eye one level up", () -> panel.trialActive && panel.items[1].upgradeLevel == 1 && panel.trialState == 2);
        onUi(panel::goBack);
        waitFor("the eye back in the bag", () -> inBag(916, 1) != null);
        assertNull(inBag(929, 0));
    }

    @Test
    @Order(12)
    void aMountWithAShardGainsALevel() throws Exception {
        ItemPreviewDialog dialog = open(-85, ItemPreviewDialog.class);
        menu(dialog, inBag(700, 0), -116);
        menu(dialog, inBag(926, 0), -116);
        press(dialog, 0);
        waitFor("the mount one level up", () -> dialog.waiting && dialog.itemSlots[1].upgradeLevel == 1);
        onUi(dialog::goBack);
        waitFor("the mount back in the bag", () -> inBag(700, 1) != null);
    }

    @Test
    @Order(13)
    void slottingTheRingDoublesTheChosenLine() throws Exception {
        TeamFormationScreen screen = open(99, TeamFormationScreen.class);
        menu(screen, inBag(11, 0), 165);
        // the preview (-123/-39) lists the ring's lines; the 658 fills its slot from the bag
        waitFor("the ring's lines", () -> screen.selected2 != null);
        press(screen, 102);
        onUi(() -> screen.slotList.setSelectedIndex(1));
        press(screen, 100);
        confirm(2001);
        waitFor("the slotted ring", () -> screen.swapPending && screen.slots[1].options.equals("0,4;2,20"));
        onUi(screen::goBack);
        assertTrue(inBag(11, 0) != null && inBag(11, 0).options.equals("0,4;2,20"));
        assertNull(inBag(658, 0));
    }

    @Test
    @Order(16)
    void changingTabsWhileASwapIsPendingPutsTheSlotsBackInTheBag() throws Exception {
        TeamFormationScreen screen = open(99, TeamFormationScreen.class);
        Item ring = inBag(11, 0);
        onUi(() -> screen.selectTab(2));
        // a slotting's answer (updateItemSlot) came while the bag tab was shown; then the ring is chosen
        onUi(() -> screen.swapPending = true);
        menu(screen, ring, 165);
        assertNull(inBag(11, 0));
        onUi(() -> screen.selectTab(0));
        assertTrue(inBag(11, 0) == ring);
        onUi(screen::goBack);
    }

    @Test
    @Order(14)
    void expandingTheGemTypesRaisesTheInlaysCapacity() throws Exception {
        TrainingDialog dialog = open(87, TrainingDialog.class);
        long money = hero().silver + hero().gold;
        // the expansion's confirm (2001): the first costs 500
        press(dialog, 2001);
        waitFor("one expansion", () -> dialog.level == 1);
        waitFor("the fee paid", () -> hero().silver + hero().gold == money - 500);
        onUi(dialog::goBack);
        assertEquals(1, open(87, TrainingDialog.class).level);
        onUi(() -> ((BaseDialog) GameManager.getInstance().currentScene).goBack());
    }

    @Test
    @Order(15)
    void anEyeAtNineteenWithTheWakingStoneBecomesTheNextEye() throws Exception {
        FusionPanel panel = open(-86, FusionPanel.class);
        menu(panel, inBag(916, 19), -119);
        menu(panel, inBag(930, 0), -119);
        press(panel, 0);
        waitFor("the next eye", () -> panel.trialActive && panel.items[1].id == 917 && panel.items[1].upgradeLevel == 0 && panel.trialState == 2);
        onUi(panel::goBack);
        waitFor("the next eye in the bag", () -> inBag(917, 0) != null);
        assertNull(inBag(930, 0));
    }

    @Test
    @Order(16)
    void theAutoFillLeavesTheGemsPastItsSixteenPlacesInTheBag() throws Exception {
        TrainingDialog dialog = open(87, TrainingDialog.class);
        // a bag of seventeen fire gems, the picker's first kind, for this test alone
        Item[] bag = onUi(() -> {
            Item[] saved = hero().inventory.clone();
            java.util.Arrays.fill(hero().inventory, null);
            for (int i = 0; i < 17; i++) {
                hero().inventory[i] = new Item(406, 1);
                hero().inventory[i].index = i;
            }
            return saved;
        });
        press(dialog, 2002);
        assertEquals(16, java.util.Arrays.stream(dialog.party).filter(java.util.Objects::nonNull).count());
        assertEquals(1, count(406), "the seventeenth stays in the bag");
        onUi(dialog::goBack);
        onUi(() -> System.arraycopy(bag, 0, hero().inventory, 0, bag.length));
    }

    static int count(int id) {
        return (int) java.util.Arrays.stream(hero().inventory).filter(i -> i != null && i.id == id).count();
    }

    @Test
    @Order(8)
    void confirmingWithEmptySlotsGivesEachScreensOwnMessage() throws Exception {
        Object[][] screens = {
            {81, UpgradePanel.class, 0, GameText.needTwoStonesText},
            {82, UpgradeWindow.class, 0, GameText.chooseEnhanceItemsText},
            {83, ShopPanel2.class, 0, GameText.chooseBombAndCrystalText},
            {84, ItemCraftScreen.class, 0, GameText.chooseItemToSplitEnhanceText},
            {85, ItemFusionDialog.class, 0, GameText.needEquipAndCharmText},
            {87, TrainingDialog.class, 0, GameText.chooseEquipAndGemText},
            {90, BoardSlots.class, 0, GameText.chooseItemToRemoveGemText},
            {94, ItemMergeMenu.class, 0, GameText.needTwoCostumesText},
            {95, EquipScreen.class, 0, GameText.putCostumeToSplitText},
            {-86, FusionPanel.class, 0, GameText.needEyeAndStoneText},
            {-85, ItemPreviewDialog.class, 0, GameText.needMountAndShardText},
            {99, TeamFormationScreen.class, 100, GameText.putRefineItemsText},
        };
        for (Object[] screen : screens) {
            Stage stage = open((Integer) screen[0], (Class<? extends Stage>) screen[1]);
            onUi(() -> notices().clear());
            press(stage, (Integer) screen[2]);
            assertTrue(onUi(() -> texts().contains(screen[3])), "the message of " + screen[1]);
            onUi(() -> ((BaseDialog) stage).goBack());
        }
    }

    /** The notices over the screen (SoundManager's queue of BubbleEntry). */
    static java.util.Vector<?> notices() {
        try {
            Field f = SoundManager.class.getDeclaredField("entries");
            f.setAccessible(true);
            return (java.util.Vector<?>) f.get(SoundManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static java.util.List<String> texts() throws ReflectiveOperationException {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (Object entry : notices()) {
            Field text = entry.getClass().getDeclaredField("text");
            text.setAccessible(true);
            texts.add((String) text.get(entry));
        }
        return texts;
    }
}
