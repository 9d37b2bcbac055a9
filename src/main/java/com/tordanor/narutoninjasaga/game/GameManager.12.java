package com.tordanor.narutoninjasaga.game;

import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.BoardSlots;
import com.tordanor.narutoninjasaga.ui.ItemCraftScreen;
import com.tordanor.narutoninjasaga.ui.Panel;
import com.tordanor.narutoninjasaga.ui.GameData;
import com.tordanor.narutoninjasaga.ui.RequestEntry;
import com.tordanor.narutoninjasaga.ui.SkillEffect;
import com.tordanor.narutoninjasaga.ui.QuestMenu;
import com.tordanor.narutoninjasaga.ui.HudPanel;
import com.tordanor.narutoninjasaga.ui.MailPanel;
import com.tordanor.narutoninjasaga.ui.ShopScreen;
import com.tordanor.narutoninjasaga.ui.TrainingDialog;
import com.tordanor.narutoninjasaga.ui.SaveEntry;
import com.tordanor.narutoninjasaga.ui.UpgradePanel;
import com.tordanor.narutoninjasaga.ui.UpgradeWindow;
import com.tordanor.narutoninjasaga.ui.UpgradeBoard;
import com.tordanor.narutoninjasaga.ui.ShopPanel2;
import com.tordanor.narutoninjasaga.ui.SkillBoard;
import com.tordanor.narutoninjasaga.ui.QuestBoard;
import com.tordanor.narutoninjasaga.ui.CraftMenu;
import com.tordanor.narutoninjasaga.ui.FusionPanel;
import com.tordanor.narutoninjasaga.ui.ItemFusionDialog;
import com.tordanor.narutoninjasaga.ui.ItemPreviewDialog;
import com.tordanor.narutoninjasaga.ui.SlotBoard;
import com.tordanor.narutoninjasaga.ui.Item;
import java.util.Vector;

// Handlers for server packets that update the open windows, item slots, lists and currencies.
public final class GameManager extends GameClient {
    public Vector leftFriends = new Vector();
    public Vector rightFriends = new Vector();
    public Vector players = new Vector();
    public Vector effects = new Vector();
    public Vector allies = new Vector();
    public Vector cardList;
    public Skill[] cells;
    public long startTime;
    public long endTime;
    public long lastUpdate;
    public int count;
    public short mapId;
    public short mapWidth;
    public short mapHeight;
    public short offsetY;
    public short equipSlotCount = 4;
    public Vector activeEffects = new Vector();
    public Vector attackList = new Vector();
    public Vector effects2 = new Vector();
    public Vector animationQueue = new Vector();
    public Vector reactItems;
    public Vector buffs;
    public Vector effects3;
    public Vector chatLines;
    public Vector waiting;
    public Vector mapObjects;
    private Vector cachedList;
    public Vector monsters;
    public Vector blockList;
    public Panel panelOne;
    public Panel footerCell;
    public Panel cameraHelper;
    public Panel battleView;
    public QuestMenu dialogState;
    public HudPanel dialog;
    public boolean canAct;
    public boolean paused;
    public boolean active;
    public int attackCount;
    public RequestEntry[] leftSlots;
    public RequestEntry[] enemySlots;
    public boolean bossSeen;
    public long lastSyncTime;
    private int level2 = 1;

    // ######## PACKET SERVER EVENT
    public final void onPlayerEnter(Packet p) {
        // Applies currencies, cleared slots and the resulting item, then updates an open
        // UpgradePanel. Any read or index failure lands in the empty catch, and the state set
        // before it is kept.
        try {
            GameData.getInstance();
            GameData.setSilver(p.reader.stream.readInt(), false, false);
            GameData.getInstance();
            GameData.setGold(p.reader.stream.readInt(), false, false);
            // The count is a signed byte, so at most 127 slots are cleared per packet, and a
            // negative count clears none. Each index must lie within inventory. An out-of-range
            // index ends the handler through the catch, and the changes made before it are kept.
            for (byte b = p.reader.stream.readByte(), b2 = 0; b2 < b; ++b2) {
                GameData.getInstance().inventory[p.reader.stream.readShort()] = null;
            }
            Item lastItem;
            (lastItem = new Item()).readFrom(p);
            GameData.getInstance().inventory[lastItem.slot] = lastItem;
            GameManager temp = this;
            // level2 is reset before the screen check, so the reset happens whether or not the
            // UpgradePanel is open.
            level2 = 1;
            // Outside the UpgradePanel, the item is only announced in the chat log. The currency
            // and inventory changes above still apply.
            if (!(this.currentScreen instanceof UpgradePanel)) {
                GameCanvas.getInstance().chatLog.addMessage(GameText.itemMessagePrefix + " " + lastItem.getInfo().name, -2560);
                return;
            }
            final UpgradePanel upgradePanel = (UpgradePanel)currentScreen;
            upgradePanel.progress = new SkillEffect(114, 0, 0, 1);
            for (int j = 0; j < upgradePanel.slots.length; ++j) {
                upgradePanel.slots[j] = null;
            }
            upgradePanel.selected3 = lastItem;
        } catch (Exception ex) {}
    }

    /**
     * Packet order: two flags, silver, gold, cleared slots, one optional slot, then the item and
     * its bag type. Every field is read before the screen check, so the full payload is consumed
     * even when no UpgradeWindow is open.
     */
    public final void onCardPlaced(Packet p) {
        try {
            final boolean b = p.reader.stream.readBoolean();
            final boolean b2 = p.reader.stream.readBoolean();
            GameData.getInstance();
            GameData.setSilver(p.reader.stream.readInt(), false, false);
            GameData.getInstance();
            GameData.setGold(p.reader.stream.readInt(), false, false);
            for (byte b3 = p.reader.stream.readByte(), b4 = 0; b4 < b3; ++b4) {
                GameData.getInstance().inventory[p.reader.stream.readShort()] = null;
            }
            final short short1;
            // A negative value means there is no extra inventory slot to clear.
            if ((short1 = p.reader.stream.readShort()) >= 0) {
                GameData.getInstance().inventory[short1] = null;
            }
            Item lastItem;
            (lastItem = new Item()).readFrom(p);
            lastItem.bagType = p.reader.stream.readByte();
            // Items in bag types 2 and 3 are placed by their info index, replacing the slot read
            // from the packet. This check needs bagType, so it must follow that read.
            if (lastItem.bagType == 2 || lastItem.bagType == 3) {
                lastItem.slot = lastItem.getInfo().index;
            }
            GameData.getInstance().getItemArray(lastItem.bagType)[lastItem.slot] = lastItem;
            GameManager temp = this;
            if (this.currentScreen instanceof UpgradeWindow) {
                final UpgradeWindow upgradeWindow = (UpgradeWindow)currentScreen;
                upgradeWindow.blinkTimer = 100;
                upgradeWindow.tooltip = new SkillEffect(114, 0, 0);
                // The two flags map to failState as follows: a true first flag gives 1, both false
                // gives 2, and a false first with a true second gives 3.
                if (b) {
                    upgradeWindow.failState = 1;
                }
                else if (!b2) {
                    upgradeWindow.failState = 2;
                }
                else {
                    upgradeWindow.failState = 3;
                }
                for (int j = 0; j < upgradeWindow.materials.length; ++j) {
                    upgradeWindow.materials[j] = null;
                }
                for (int k = 0; k < upgradeWindow.slots6.length; ++k) {
                    upgradeWindow.slots6[k] = null;
                }
                upgradeWindow.slots6[0] = lastItem;
                // The item was written into its bag above and is taken out again here. While the
                // UpgradeWindow is open, the item lives only in slots6[0]. With any other screen
                // it stays in the bag.
                GameData.getInstance().getItemArray(lastItem.bagType)[lastItem.slot] = null;
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Same flow as onCardPlaced without the flags and currencies, aimed at TrainingDialog.
     */
    public final void onTableUpdate(Packet p) {
        try {
            for (byte b = p.reader.stream.readByte(), b2 = 0; b2 < b; ++b2) {
                GameData.getInstance().inventory[p.reader.stream.readShort()] = null;
            }
            Item lastItem;
            (lastItem = new Item()).readFrom(p);
            lastItem.bagType = p.reader.stream.readByte();
            if (lastItem.bagType == 2 || lastItem.bagType == 3) {
                lastItem.slot = lastItem.getInfo().index;
            }
            GameData.getInstance().getItemArray(lastItem.bagType)[lastItem.slot] = lastItem;
            GameManager temp = this;
            if (this.currentScreen instanceof TrainingDialog) {
                final TrainingDialog sfs = (TrainingDialog)currentScreen;
                sfs.hintTimer = 100;
                sfs.effect = new SkillEffect(114, 0, 0);
                for (int j = 0; j < sfs.party.length; ++j) {
                    sfs.party[j] = null;
                }
                for (int k = 0; k < sfs.trialSlots.length; ++k) {
                    sfs.trialSlots[k] = null;
                }
                sfs.trialSlots[0] = lastItem;
                // As in onCardPlaced, the item leaves its bag and lives only in trialSlots[0]
                // while the TrainingDialog is open.
                GameData.getInstance().getItemArray(lastItem.bagType)[lastItem.slot] = null;
            }
        }
        catch (Exception ex) {
            Log.error(ex);
        }
    }

    /**
     * Stores the item. An open ItemCraftScreen also shows it in inputSlots[1], while the item
     * stays in its bag.
     */
    public final void onBoardChanged(Packet p) {
        try {
            Item lastItem;
            (lastItem = new Item()).readFrom(p);
            lastItem.bagType = p.reader.stream.readByte();
            if (lastItem.bagType == 2 || lastItem.bagType == 3) {
                lastItem.slot = lastItem.getInfo().index;
            }
            GameData.getInstance().getItemArray(lastItem.bagType)[lastItem.slot] = lastItem;
            GameManager temp = this;
            if (this.currentScreen instanceof ItemCraftScreen) {
                final ItemCraftScreen craftScreen = (ItemCraftScreen)currentScreen;
                craftScreen.pending = true;
                craftScreen.popup = new SkillEffect(114, 0, 0);
                for (int j = 0; j < craftScreen.candidateSlots.length; ++j) {
                    craftScreen.candidateSlots[j] = null;
                }
                for (int k = 0; k < craftScreen.inputSlots.length; ++k) {
                    craftScreen.inputSlots[k] = null;
                }
                craftScreen.inputSlots[1] = lastItem;
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Stores the item. An open BoardSlots also shows it in equipped[1], while the item stays in
     * its bag.
     */
    public final void onSlotChanged(Packet p) {
        try {
            Item lastItem;
            (lastItem = new Item()).readFrom(p);
            lastItem.bagType = p.reader.stream.readByte();
            if (lastItem.bagType == 2 || lastItem.bagType == 3) {
                lastItem.slot = lastItem.getInfo().index;
            }
            GameData.getInstance().getItemArray(lastItem.bagType)[lastItem.slot] = lastItem;
            GameManager temp = this;
            if (this.currentScreen instanceof BoardSlots) {
                final BoardSlots boardSlots = (BoardSlots)currentScreen;
                boardSlots.pending = true;
                boardSlots.popup = new SkillEffect(114, 0, 0);
                for (int j = 0; j < boardSlots.inventory.length; ++j) {
                    boardSlots.inventory[j] = null;
                }
                for (int k = 0; k < boardSlots.equipped.length; ++k) {
                    boardSlots.equipped[k] = null;
                }
                boardSlots.equipped[1] = lastItem;
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Packet order: two items, each followed by its bag type, then one inventory slot to clear.
     */
    public final void onPairUpdate(Packet p) {
        try {
            Item lastItem;
            (lastItem = new Item()).readFrom(p);
            lastItem.bagType = p.reader.stream.readByte();
            if (lastItem.bagType == 2 || lastItem.bagType == 3) {
                lastItem.slot = lastItem.getInfo().index;
            }
            GameData.getInstance().getItemArray(lastItem.bagType)[lastItem.slot] = lastItem;
            Item lastItem2;
            (lastItem2 = new Item()).readFrom(p);
            lastItem2.bagType = p.reader.stream.readByte();
            if (lastItem2.bagType == 2 || lastItem2.bagType == 3) {
                lastItem2.slot = lastItem2.getInfo().index;
            }
            GameData.getInstance().getItemArray(lastItem2.bagType)[lastItem2.slot] = lastItem2;
            // This slot index follows both items in the packet, so it must be read after them.
            GameData.getInstance().inventory[p.reader.stream.readShort()] = null;
            GameManager temp = this;
            if (this.currentScreen instanceof ItemFusionDialog) {
                final ItemFusionDialog leDialog = (ItemFusionDialog)currentScreen;
                leDialog.waiting = true;
                leDialog.pendingTask = new SkillEffect(114, 0, 0);
                for (int j = 0; j < leDialog.itemSlots.length; ++j) {
                    leDialog.itemSlots[j] = null;
                }
                leDialog.itemSlots[0] = lastItem;
                leDialog.itemSlots[1] = lastItem2;
            }
        }
        catch (Exception ex) {}
    }

    public final void onUnitMove(Packet p) {
        try {
            Item lastItem;
            (lastItem = new Item()).readFrom(p);
            // Both shorts are consumed, and their values are not used.
            p.reader.stream.readShort();
            p.reader.stream.readShort();
            GameManager temp = this;
            if (this.currentScreen instanceof ItemPreviewDialog) {
                final ItemPreviewDialog itemPreviewDialog = (ItemPreviewDialog)currentScreen;
                itemPreviewDialog.waiting = true;
                itemPreviewDialog.pendingTask = new SkillEffect(114, 0, 0);
                for (int j = 0; j < itemPreviewDialog.itemSlots.length; ++j) {
                    itemPreviewDialog.itemSlots[j] = null;
                }
                itemPreviewDialog.itemSlots[1] = lastItem;
            }
        }
        catch (Exception ex) {
            System.out.println(ex);
        }
    }

    public final void onUnitAttack(Packet p) {
        try {
            Item lastItem;
            (lastItem = new Item()).readFrom(p);
            // Both shorts are consumed, and their values are not used.
            p.reader.stream.readShort();
            p.reader.stream.readShort();
            GameManager temp = this;
            if (this.currentScreen instanceof FusionPanel) {
                final FusionPanel fusionPanel = (FusionPanel)currentScreen;
                fusionPanel.trialActive = true;
                fusionPanel.popup = new SkillEffect(114, 0, 0);
                for (int j = 0; j < fusionPanel.items.length; ++j) {
                    fusionPanel.items[j] = null;
                }
                fusionPanel.items[1] = lastItem;
            }
        }
        catch (Exception ex) {
            System.out.println(ex);
        }
    }

    public final void onUnitHit(Packet p) {
        try {
            Item lastItem;
            (lastItem = new Item()).readFrom(p);
            // The short is consumed, and its value is not used.
            p.reader.stream.readShort();
            GameManager temp = this;
            if (this.currentScreen instanceof FusionPanel) {
                final FusionPanel fusionPanel = (FusionPanel)currentScreen;
                fusionPanel.trialActive = true;
                fusionPanel.popup = new SkillEffect(114, 0, 0);
                // This comparison uses the panel's previous items[1], so it must run before the
                // loop below clears it. It matches when the new item is in the same column and one
                // row higher. For example, old col 2 row 5 and new col 2 row 4 set mode7 to 2. If
                // items[1] is null the comparison throws, and the panel is left unchanged.
                if (lastItem.col == fusionPanel.items[1].col && lastItem.row == fusionPanel.items[1].row - 1) {
                    fusionPanel.mode7 = 2;
                }
                for (int j = 0; j < fusionPanel.items.length; ++j) {
                    fusionPanel.items[j] = null;
                }
                fusionPanel.items[1] = lastItem;
            }
        }
        catch (Exception ex) {}
    }

    public final void onItemUse(Packet p) {
        try {
            Item lastItem;
            (lastItem = new Item()).readFrom(p);
            lastItem.bagType = p.reader.stream.readByte();
            if (lastItem.bagType == 2 || lastItem.bagType == 3) {
                lastItem.slot = lastItem.getInfo().index;
            }
            GameData.getInstance().getItemArray(lastItem.bagType)[lastItem.slot] = lastItem;
            // Here the cleared-slot list comes after the item, whereas onCardPlaced reads it
            // before. Each handler's read order must follow its own packet layout.
            for (byte b = p.reader.stream.readByte(), b2 = 0; b2 < b; ++b2) {
                GameData.getInstance().inventory[p.reader.stream.readShort()] = null;
            }
            GameManager temp = this;
            if (this.currentScreen instanceof ShopPanel2) {
                final ShopPanel2 shopPanel2 = (ShopPanel2)currentScreen;
                shopPanel2.timer = 100;
                shopPanel2.effect = new SkillEffect(114, 0, 0);
                for (int j = 0; j < shopPanel2.buttons.length; ++j) {
                    shopPanel2.buttons[j] = null;
                }
                shopPanel2.slots[0] = lastItem;
                // The item leaves its bag and lives only in slots[0] while the ShopPanel2 is open.
                GameData.getInstance().getItemArray(lastItem.bagType)[lastItem.slot] = null;
            }
        }
        catch (Exception ex) {}
    }

    public final void onSkillUpdate(Packet p) {
        try {
            Item lastItem;
            (lastItem = new Item()).readFrom(p);
            lastItem.bagType = p.reader.stream.readByte();
            if (lastItem.bagType == 2 || lastItem.bagType == 3) {
                lastItem.slot = lastItem.getInfo().index;
            }
            GameData.getInstance().getItemArray(lastItem.bagType)[lastItem.slot] = lastItem;
            for (byte b = p.reader.stream.readByte(), b2 = 0; b2 < b; ++b2) {
                GameData.getInstance().inventory[p.reader.stream.readShort()] = null;
            }
            GameManager temp = this;
            // Only the first matching screen type in this chain is updated. If one of these types
            // extends another, the earlier test takes the packet.
            if (this.currentScreen instanceof SlotBoard) {
                final SlotBoard slotBoard = (SlotBoard)currentScreen;
                slotBoard.effect = new SkillEffect(114, 0, 0);
                slotBoard.timer = 200;
                slotBoard.pending = true;
                for (int j = 0; j < slotBoard.buttons.length; ++j) {
                    slotBoard.buttons[j] = null;
                }
                slotBoard.slots[0] = null;
                slotBoard.slots[1] = lastItem;
            }
            else if (this.currentScreen instanceof SkillBoard) {
                final SkillBoard skillBoard;
                (skillBoard = (SkillBoard)currentScreen).effect = new SkillEffect(114, 0, 0);
                skillBoard.timer = 200;
                skillBoard.pending = true;
                for (int k = 0; k < skillBoard.buttons.length; ++k) {
                    skillBoard.buttons[k] = null;
                }
                skillBoard.slots[0] = null;
                skillBoard.slots[1] = lastItem;
            }
            else if (this.currentScreen instanceof UpgradeBoard) {
                final UpgradeBoard upgradeBoard;
                (upgradeBoard = (UpgradeBoard)currentScreen).effect = new SkillEffect(114, 0, 0);
                upgradeBoard.timer = 200;
                upgradeBoard.pending = true;
                for (int l = 0; l < upgradeBoard.buttons.length; ++l) {
                    upgradeBoard.buttons[l] = null;
                }
                upgradeBoard.slots[0] = null;
                upgradeBoard.slots[1] = lastItem;
            }
            else if (this.currentScreen instanceof QuestBoard) {
                final QuestBoard questBoard;
                (questBoard = (QuestBoard)currentScreen).effect = new SkillEffect(114, 0, 0);
                questBoard.timer = 200;
                questBoard.pending = true;
                for (int n = 0; n < questBoard.buttons.length; ++n) {
                    questBoard.buttons[n] = null;
                }
                questBoard.slots[0] = null;
                questBoard.slots[1] = lastItem;
            }
            else if (this.currentScreen instanceof CraftMenu) {
                final CraftMenu craftMenu;
                (craftMenu = (CraftMenu)currentScreen).effect = new SkillEffect(114, 0, 0);
                craftMenu.timer = 200;
                craftMenu.pending = true;
                for (int n2 = 0; n2 < craftMenu.buttons.length; ++n2) {
                    craftMenu.buttons[n2] = null;
                }
                craftMenu.slots[0] = null;
                craftMenu.slots[1] = lastItem;
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Rebuilds enemySlots from the packet. The layout is page and count, then for each entry a
     * timestamp, label, width, height and item.
     */
    public final void onOwnItemsUpdate(Packet p) {
        try {
            // The old length is captured before the array is replaced, so the page check below can
            // tell whether the list changed size. enemySlots must already be non-null here.
            // Otherwise the catch ends the handler before anything is read.
            final int length = getInstance().enemySlots.length;
            final short short1 = p.reader.stream.readShort();
            getInstance().enemySlots = new RequestEntry[p.reader.stream.readShort()];
            for (int n = 0; n < getInstance().enemySlots.length; ++n) {
                getInstance().enemySlots[n] = new RequestEntry();
                getInstance().enemySlots[n].timestamp = p.reader.stream.readLong();
                getInstance().enemySlots[n].label = p.reader.readString();
                getInstance().enemySlots[n].width = p.reader.stream.readInt();
                getInstance().enemySlots[n].height = p.reader.stream.readInt();
                getInstance().enemySlots[n].owner = new Item();
                getInstance().enemySlots[n].owner.readFrom(p);
            }
            for (int n2 = 0; n2 < widgets.size(); ++n2) {
                if (widgets.get(n2) instanceof ShopScreen) {
                    final ShopScreen shopScreen = (ShopScreen)widgets.get(n2);
                    // The packet's page is applied whenever the new list has entries, and also
                    // when the list has just become empty from a nonzero size. If the list was
                    // empty and stays empty, the page is kept. For example, 3 entries to 0 sets
                    // the page, but 0 to 0 does not.
                    if (getInstance().enemySlots.length > 0) {
                        shopScreen.page = short1;
                    }
                    else if (length != getInstance().enemySlots.length) {
                        shopScreen.page = short1;
                    }
                    shopScreen.buildItemList();
                    // Only the first ShopScreen among the widgets is rebuilt.
                    return;
                }
            }
        }
        catch (Exception ex) {}
    }

    public final void onRemoteItemsUpdate(Packet p) {
        try {
            // Unlike onOwnItemsUpdate, these entries carry no label string in the packet. The
            // label is the local display name, so reading a string here would shift every later
            // field.
            getInstance().leftSlots = new RequestEntry[p.reader.stream.readShort()];
            for (int n = 0; n < getInstance().leftSlots.length; ++n) {
                getInstance().leftSlots[n] = new RequestEntry();
                getInstance().leftSlots[n].timestamp = p.reader.stream.readLong();
                getInstance().leftSlots[n].label = GameData.getInstance().displayName;
                getInstance().leftSlots[n].width = p.reader.stream.readInt();
                getInstance().leftSlots[n].height = p.reader.stream.readInt();
                getInstance().leftSlots[n].owner = new Item();
                getInstance().leftSlots[n].owner.readFrom(p);
            }
            for (int n2 = 0; n2 < widgets.size(); ++n2) {
                if (widgets.get(n2) instanceof ShopScreen) {
                    ((ShopScreen)widgets.get(n2)).buildSecondList();
                    // Only the first ShopScreen among the widgets is rebuilt.
                    return;
                }
            }
        }
        catch (Exception ex) {}
    }

    public final void onRefreshView(Packet p) {
        try {
            GameData.getInstance();
            GameData.setSilver(p.reader.stream.readInt(), false, true);
            for (int n = 0; n < widgets.size(); ++n) {
                if (widgets.get(n) instanceof ShopScreen) {
                    final ShopScreen shopScreen = (ShopScreen)widgets.get(n);
                    // The class-level sendInit runs before the instance refresh, and only the
                    // first ShopScreen is refreshed.
                    ShopScreen.sendInit();
                    shopScreen.refresh();
                    return;
                }
            }
        }
        catch (Exception ex) {}
    }

    public final void onContactsUpdate(Packet p) {
        try {
            // The list is cleared before reading, so a read failure partway leaves only the
            // entries read so far. cardList has no initializer in this class and must be set
            // before this packet arrives.
            getInstance().cardList.clear();
            for (short n = p.reader.stream.readShort(), n2 = 0; n2 < n; ++n2) {
                final SaveEntry entry;
                (entry = new SaveEntry()).readFrom(p);
                getInstance().cardList.add(entry);
            }
            GameManager temp = this;
            if (this.currentScreen instanceof MailPanel) {
                ((MailPanel)currentScreen).buildList();
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Reads scrolls, silver and gold in that order. Only silver is set with the third argument
     * true.
     */
    public static void reloadAll(final Packet packet) {
        try {
            GameData.getInstance();
            GameData.setScrolls(packet.reader.stream.readInt(), false, false);
            GameData.getInstance();
            GameData.setSilver(packet.reader.stream.readInt(), false, true);
            GameData.getInstance();
            GameData.setGold(packet.reader.stream.readInt(), false, false);
        }
        catch (Exception ex) {
            Log.error(ex);
        }
    }

    /**
     * Same layout as reloadAll, but the third argument is true for gold instead of silver.
     */
    public static void reloadWithFlag(final Packet packet) {
        try {
            GameData.getInstance();
            GameData.setScrolls(packet.reader.stream.readInt(), false, false);
            GameData.getInstance();
            GameData.setSilver(packet.reader.stream.readInt(), false, false);
            GameData.getInstance();
            GameData.setGold(packet.reader.stream.readInt(), false, true);
        }
        catch (Exception ex) {
            Log.error(ex);
        }
    }

    public static void onSilverUpdate(final Packet packet) {
        try {
            GameData.getInstance();
            // Java evaluates arguments left to right, so the amount int is read before the
            // boolean, matching the packet order. Moving the boolean read into a variable above
            // this line would swap the two reads.
            GameData.setSilver(packet.reader.stream.readInt(), packet.reader.stream.readBoolean(), true);
        }
        catch (Exception ex) {
            Log.error(ex);
        }
    }

    public static void onGoldUpdate(final Packet packet) {
        try {
            GameData.getInstance();
            // Same left-to-right read order as onSilverUpdate: the int first, then the boolean.
            GameData.setGold(packet.reader.stream.readInt(), packet.reader.stream.readBoolean(), true);
        }
        catch (Exception ex) {
            Log.error(ex);
        }
    }

    public static void onScrollUpdate(final Packet packet) {
        try {
            GameData.getInstance();
            // Same left-to-right read order as onSilverUpdate: the int first, then the boolean.
            GameData.setScrolls(packet.reader.stream.readInt(), packet.reader.stream.readBoolean(), true);
        }
        catch (Exception ex) {
            Log.error(ex);
        }
    }
}
