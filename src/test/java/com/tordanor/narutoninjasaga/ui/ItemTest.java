/*
 * Each test starts from the three item templates that loadTemplates puts in the shared GameData
 * singleton, at array indices equal to their ids, then builds items against them. The tests check
 * that an item parsed from a packet body takes its name from its template, how expiry times read,
 * how an option's text is built, which lines a context menu's tooltip holds, and how
 * Item.COMPARATOR orders items. Tests that need option templates or extra item templates install
 * them in the same singleton first.
 */
package com.tordanor.narutoninjasaga.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.ItemTemplate;
import com.tordanor.narutoninjasaga.game.Packet;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Rules of bag items that the bag, shop and upgrade screens rest on. Runs without libGDX. */
class ItemTest {

    /**
     * Runs before every test, so templates replaced by one test are reset to these three; levels
     * 10, 40 and 25 set the order the comparator test expects.
     */
    @BeforeEach
    void loadTemplates() {
        ItemTemplate kunai = new ItemTemplate(0, "Kunai", 24);
        kunai.stackable = true;
        kunai.maxCount = 99;
        kunai.setLevel(10);
        ItemTemplate sword = new ItemTemplate(1, "Sword", 1);
        sword.setLevel(40);
        ItemTemplate potion = new ItemTemplate(2, "Potion", 22);
        potion.setLevel(25);
        GameData.getInstance().itemTemplates = new ItemTemplate[] {kunai, sword, potion};
    }

    @Test
    void anItemReadFromAPacketShowsItsTemplateAndTheQuantitySent() throws Exception {
        Packet out = new Packet((byte) 50);
        out.writeShort(7);       // bag index
        out.writeShort(0);       // item id: the kunai
        out.writeInt(37);        // quantity
        out.writeBoolean(true);  // locked
        out.writeLong(-1L);      // permanent
        out.writeByte(3);        // upgrade level
        out.writeByte(0);        // grade
        out.writeString("");     // no options
        out.writeLong(12345L);   // serial
        // The fields above must be written in the same order and widths that Item.readFrom reads
        // them.
        byte[] wire = out.toBytes();
        // a short body goes out as: type, 2-byte length, body
        Item item = new Item();
        // Skips the three header bytes (type, then the 2-byte length) so the new Packet holds only
        // the body, with wire[0] as its type.
        item.readFrom(new Packet(wire[0], Arrays.copyOfRange(wire, 3, wire.length)));

        assertEquals("Kunai", item.getTemplate().name);
        assertEquals(37, item.getQuantity());
        assertEquals(7, item.index);
        assertEquals(3, item.upgradeLevel);
        assertTrue(item.locked);
        assertFalse(item.isExpired());
    }

    @Test
    void anItemWithNoLifetimeLeftIsExpiredAndAPermanentOneNeverIs() {
        Item used = new Item(2);
        // A lifetime of 0 is already spent, while -1 marks a permanent item and is returned as is
        // by getRemainingTime.
        used.expireTime = 0L;
        Item permanent = new Item(2);
        permanent.expireTime = -1L;

        assertTrue(used.isExpired());
        assertFalse(used.isActive());
        assertFalse(permanent.isExpired());
        assertEquals(-1L, permanent.getRemainingTime());
    }

    @Test
    void aStatWithoutAMaximumShowsItsValue() {
        com.tordanor.narutoninjasaga.game.OptionTemplate attack = new com.tordanor.narutoninjasaga.game.OptionTemplate();
        attack.format = "Attack +#";
        GameData.getInstance().optionTemplates = new com.tordanor.narutoninjasaga.game.OptionTemplate[] {attack};
        // Option "0,5" is id 0 with value 5; with a bonus of 37 the text shows 8, the id in
        // parentheses and # replaced by that value.
        assertEquals("(0)Attack +8", new ItemData2("0,5").describeWithBonus(37));
    }

    @Test
    void theTooltipOfALowLevelRefinedWeaponShowsNoChargeBelowZero() throws Exception {
        com.tordanor.narutoninjasaga.game.OptionTemplate charge = new com.tordanor.narutoninjasaga.game.OptionTemplate();
        charge.group = 9;
        GameData.getInstance().optionTemplates = new com.tordanor.narutoninjasaga.game.OptionTemplate[] {charge};
        // Widens the array to 354 entries so id 353 can hold the Crystal that the tooltip's charge
        // line names.
        ItemTemplate[] templates = Arrays.copyOf(GameData.getInstance().itemTemplates, 354);
        templates[353] = new ItemTemplate(353, "Crystal", 21);
        GameData.getInstance().itemTemplates = templates;
        Item knife = new Item(1);   // the sword template, here of level 5
        templates[1].setLevel(5);
        knife.upgradeLevel = 1;
        knife.options = "0,7";
        // infoLines is private, so it is read by reflection from a menu built for the knife.
        java.lang.reflect.Field lines = ContextMenu.class.getDeclaredField("infoLines");
        lines.setAccessible(true);
        Vector shown = (Vector) lines.get(new ContextMenu(0, 0, null, knife));
        // the extra charge of a level under 10 is none
        String extra = com.tordanor.narutoninjasaga.game.Log.format(com.tordanor.narutoninjasaga.text.GameText.extraChargeFormat, "0") + "Crystal";
        assertTrue(shown.stream().anyMatch(l -> ((TextLine) l).text.contains(extra)));
    }

    @Test
    void theComparatorPutsTheHighestLevelItemFirst() {
        Vector items = new Vector();
        items.add(new Item(0));
        items.add(new Item(1));
        items.add(new Item(2));

        // Sorts by template level, highest first: Sword 40, Potion 25, Kunai 10.
        Collections.sort(items, Item.COMPARATOR);

        assertEquals(1, ((Item) items.get(0)).id);
        assertEquals(2, ((Item) items.get(1)).id);
        assertEquals(0, ((Item) items.get(2)).id);
    }
}
