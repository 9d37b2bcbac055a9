package com.tordanor.narutoninjasaga.game;

import static com.tordanor.narutoninjasaga.game.StandIn.onUi;
import static com.tordanor.narutoninjasaga.game.StandIn.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tordanor.narutoninjasaga.ui.ActionEvent;
import com.tordanor.narutoninjasaga.ui.BoardSlots;
import com.tordanor.narutoninjasaga.ui.ContextMenu;
import com.tordanor.narutoninjasaga.ui.Item;
import com.tordanor.narutoninjasaga.ui.ItemCraftScreen;
import com.tordanor.narutoninjasaga.ui.Stage;
import com.tordanor.narutoninjasaga.ui.TrainingDialog;
import com.tordanor.narutoninjasaga.ui.UpgradePanel;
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
        onUi(() -> GameManager.sendSelectSlot(ui));
        waitFor("forge screen " + ui, () -> kind.isInstance(GameManager.getInstance().currentScene));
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
        long silver = hero().silver;
        // the panel starts on locked stones: unlocked ones are merged after a confirm (2001)
        press(panel, 2001);
        waitFor("the merged stone", () -> panel.selected3 != null);
        assertEquals(1, panel.selected3.id);
        assertEquals(silver - GameData.getInstance().mergeFees[1], hero().silver);
        assertNull(panel.slots[0]);
        onUi(panel::goBack);
    }

    @Test
    @Order(4)
    void inlayingTwoGemsAddsTheirPowerToTheSword() throws Exception {
        TrainingDialog dialog = open(87, TrainingDialog.class);
        menu(dialog, inBag(14, 4), 145);
        menu(dialog, inBag(406, 0), 145);
        menu(dialog, inBag(406, 0), 145);
        press(dialog, 0);
        waitFor("the sword with its gem", () -> dialog.trialSlots[0] != null && dialog.trialSlots[0].options.contains("199,2,0,0"));
        assertNull(inBag(406, 0));
        onUi(dialog::goBack);
    }

    @Test
    @Order(5)
    void removingTheGemsGivesAPlainSword() throws Exception {
        BoardSlots board = open(90, BoardSlots.class);
        menu(board, inBag(14, 4), 147);
        press(board, 2001);
        waitFor("the sword without gems", () -> board.pending && !board.equipped[1].options.contains("199"));
        onUi(board::goBack);
        assertEquals("", inBag(14, 4).options);
    }

    @Test
    @Order(6)
    void splittingTheEnhancementResetsTheSword() throws Exception {
        ItemCraftScreen screen = open(84, ItemCraftScreen.class);
        menu(screen, inBag(14, 4), 114);
        press(screen, 2001);
        waitFor("the plain sword", () -> screen.pending && screen.inputSlots[1].upgradeLevel == 0);
        onUi(screen::goBack);
        assertTrue(inBag(14, 0) != null);
    }

}
