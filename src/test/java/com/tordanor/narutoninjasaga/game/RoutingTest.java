package com.tordanor.narutoninjasaga.game;

import static com.tordanor.narutoninjasaga.game.StandIn.onUi;
import static com.tordanor.narutoninjasaga.game.StandIn.serverLog;
import static com.tordanor.narutoninjasaga.game.StandIn.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tordanor.narutoninjasaga.ui.Item;
import com.tordanor.narutoninjasaga.ui.Monster;
import com.tordanor.narutoninjasaga.ui.MovingSprite;
import com.tordanor.narutoninjasaga.ui.ShopItemRequest;
import com.tordanor.narutoninjasaga.ui.Summon;
import com.tordanor.narutoninjasaga.ui.TextRenderer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The routing of server replies (NetworkHandler's table), the data tables, and the map: a map with
 * an NPC, two monsters and a drop, the hero's worn item and bag, tapping an NPC (54) and walking
 * off the map's edge (127), against the stand-in.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RoutingTest {
    @BeforeAll
    static void enter() throws Exception {
        // Logs in once for the class, so the ordered tests below share one session and carry the
        // map's state from one to the next.
        StandIn.enterGame("routing", "Ren");
    }

    private static com.tordanor.narutoninjasaga.ui.GameData hero() {
        return com.tordanor.narutoninjasaga.ui.GameData.getInstance();
    }

    private static Item bagItem(int id) {
        // Bag slots can be null.
        for (Item item : hero().inventory) {
            if (item != null && item.id == id) {
                return item;
            }
        }
        return null;
    }

    @Test
    @Order(1)
    void theMapShowsItsNpcTwoMonstersAndADrop() throws Exception {
        GameManager game = GameManager.getInstance();
        onUi(() -> {
            assertEquals(8, game.allies.size()); // the village head and the 7 NPCs the event schedule travels to
            Monster npc = (Monster) game.allies.elementAt(0);
            assertEquals("Trưởng làng", npc.getTitle());
            assertEquals(0, npc.level);
            // the NPCs stand on one floor: the names, each centred on its NPC, are apart
            for (Object o : game.allies) {
                for (Object p : game.allies) {
                    Monster a = (Monster) o, b = (Monster) p;
                    // Two centred names overlap unless their centres are more than half the two
                    // widths apart; widths 40 and 60 need a gap over 50.
                    int width = TextRenderer.getWidth(TextRenderer.slot4, a.getTitle()) + TextRenderer.getWidth(TextRenderer.slot4, b.getTitle());
                    // a == b skips comparing an NPC with itself.
                    assertTrue(a == b || Math.abs(a.x - b.x) * 2 > width, a.getTitle() + " over " + b.getTitle());
                }
            }
            assertEquals(3, game.effects.size());
            for (Object o : game.effects) {
                Summon mob = (Summon) o;
                assertFalse(mob.name.isEmpty());
                // This holds only while every monster the map serves has a level equal to its id.
                assertEquals(mob.id, mob.level);
            }
            assertEquals(1, game.activeEffects.size());
            assertEquals("Bình máu", ((MovingSprite) game.activeEffects.elementAt(0)).owner.getTemplate().name);
        });
    }

    @Test
    @Order(2)
    void theHeroWearsAnItemAndTheBagsMenusOfferUseAndEquip() throws Exception {
        Item sword = hero().equipment[1];
        assertEquals(8, sword.id);
        assertTrue(sword.isWeapon());
        // the bag menu offers use to a potion and equip (bind, 127) to a robe
        assertTrue(bagItem(6).isUsable());
        assertTrue(bagItem(9).isEquipment());
        assertEquals(5, bagItem(7).getQuantity());
    }

    /** What the scene's paint sends while the loading bar covers the map (-38); the answer ends the bar. */
    private static void mapReady() throws Exception {
        // Sent by hand because no paint runs in the test.
        onUi(() -> new Packet((byte) -38).sendIfConnected());
        waitFor("the loading bar closed", () -> GameManager.getInstance().activeDialog == null);
    }

    @Test
    @Order(3)
    void tappingTheNpcAsks54AndTheMapStays() throws Exception {
        GameManager game = GameManager.getInstance();
        int map = game.mapId;
        mapReady();
        onUi(() -> {
            Monster npc = (Monster) game.allies.elementAt(0);
            // 20 pixels left of the NPC on its row, so one update reaches it.
            hero().x = (short) (npc.x - 20);
            hero().y = (short) npc.y;
            // a tap on the NPC: the chase starts as followMode and goes on as attacking
            game.target = npc;
            game.followMode = true;
            game.update();
        });
        waitFor("54 asked", () -> serverLog.stream().anyMatch(l -> l.equals("packet 54 from routing")));
        // Gives any map change the reply might bring time to arrive before the map is checked.
        Thread.sleep(300);
        onUi(() -> {
            assertEquals(map, game.mapId);
            assertEquals(8, game.allies.size());
        });
    }

    @Test
    @Order(4)
    void walkingOffTheMapsEdgeLoadsTheNextMap() throws Exception {
        GameManager game = GameManager.getInstance();
        int map = game.mapId;
        mapReady();
        onUi(() -> {
            game.walkToMapEdge(GameData.getInstance().screenWidth);
            // x at mapWidth puts the hero on the edge itself.
            hero().x = game.mapWidth;
            game.update();
        });
        // Two maps alternate, so the next id is (map + 1) % 2; hasUpdate false means the load
        // finished.
        waitFor("the next map", () -> game.mapId == (map + 1) % 2 && !game.hasUpdate);
        onUi(() -> assertEquals(3, game.effects.size()));
    }

    @Test
    @Order(5)
    void aReplyReachesTheReaderOfItsIdAndSubCommandOnly() throws Exception {
        GameManager game = GameManager.getInstance();
        int map = game.mapId;
        // -122 with another sub-command than -127 and an id nobody reads change nothing
        onUi(() -> {
            try {
                // Sub-command 5 is not -127, so the info reader never runs on it.
                NetworkHandler.dispatch(new Packet((byte) -122, new byte[] {5, 0, 0}));
                // 54 is an NPC's reply (the world part's reader): here a text alone, the map stays
                NetworkHandler.dispatch(new Packet((byte) 54, new byte[] {2, 0, 0, 0}));
                NetworkHandler.dispatch(new Packet((byte) 60, new byte[] {0, 0}));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        onUi(() -> {
            assertEquals(map, game.mapId);
            // 60 is the drop list: an empty one clears the ground
            assertTrue(game.activeEffects.isEmpty());
        });
    }

    /**
     * Shares order 5 with the test above, so the annotation does not fix which of the two runs
     * first.
     */
    @Test
    @Order(5)
    void aRouteThatStandsStillPausesAndGoesOn() throws Exception {
        GameManager game = GameManager.getInstance();
        ShopItemRequest route = new ShopItemRequest(game.mapId, hero().x, hero().y);
        assertEquals(null, onUi(() -> {
            game.pendingAction = route;
            // the hero lands first, then 40 frames on one spot pause the route
            for (int i = 0; i < 200 && game.pendingAction != null; i++) {
                hero().update();
            }
            return game.pendingAction;
        }));
        assertEquals(route, onUi(() -> {
            // A few more frames bring back the same route object, which shows the pause is not an
            // end.
            for (int i = 0; i < 3; i++) {
                hero().update();
            }
            ShopItemRequest resumed = game.pendingAction;
            // Cleared so that later tests start with no route.
            game.pendingAction = null;
            return resumed;
        }));
    }

    @Test
    @Order(6)
    void theTablesGiveEveryIdUpToTheLastARowAndTheValueTables() {
        GameData data = GameData.getInstance();
        // An id with no item still has a row, marked by type -1, so indexing up to the last id
        // finds no gap.
        assertEquals(-1, data.itemTemplates[100].type);
        assertEquals(26, data.itemTemplates[406].type);
        assertEquals(5, data.stoneValues.length);
        assertEquals(1, data.materialValues[5]);
        assertEquals(20, data.weaponFees.length);
        MonsterData npc = data.monsterTemplates[2];
        // the bar of a talking NPC, under both its names
        assertEquals(npc.menuId, npc.actionId);
        assertTrue(npc.menuId > 0);
        assertEquals(npc.menuIndex, npc.actionParam);
    }
}
