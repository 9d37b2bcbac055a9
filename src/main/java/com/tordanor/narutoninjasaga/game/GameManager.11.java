package com.tordanor.narutoninjasaga.game;

import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.ChannelStore;
import com.tordanor.narutoninjasaga.ui.ComboCalcManager;
import com.tordanor.narutoninjasaga.ui.Drop;
import com.tordanor.narutoninjasaga.ui.GameController;
import com.tordanor.narutoninjasaga.ui.GameData;
import com.tordanor.narutoninjasaga.ui.Item;
import com.tordanor.narutoninjasaga.ui.MapEntity;
import com.tordanor.narutoninjasaga.ui.MovingSprite;
import com.tordanor.narutoninjasaga.ui.NinjaDetailPopup;
import com.tordanor.narutoninjasaga.ui.Panel;
import com.tordanor.narutoninjasaga.ui.ProgressBar;
import com.tordanor.narutoninjasaga.ui.RequestEntry;
import com.tordanor.narutoninjasaga.ui.ShapeCollision;
import com.tordanor.narutoninjasaga.ui.SkillEffect;
import com.tordanor.narutoninjasaga.ui.Sound;
import com.tordanor.narutoninjasaga.ui.SquadSelectPanel;
import com.tordanor.narutoninjasaga.ui.Stage;
import com.tordanor.narutoninjasaga.ui.Summon;
import java.util.Vector;

/**
 * Applies server packets to the shared GameData arrays and sends small requests. Most handlers
 * catch everything, so a short or mismatched packet can leave state partly applied.
 */
public final class GameManager extends GameClient {

    public Vector characters = new Vector<>();
    public Vector monsters = new Vector<>();
    public MapEntity focusEntity;
    public Vector npcs = new Vector<>();
    public Vector effects = new Vector<>();
    public Vector partyMembers;
    public Vector friends;
    public Vector enemies;
    public Skill[] skills;
    public long lastUpdateTime;
    public long lastPingTime;
    public long lastActionTime;
    public int mapId;
    public int zoneId;
    public int areaId;
    public short mapWidth;
    public short mapHeight;
    public short layerCount;

    public short equipSlotCount = 4;

    public Vector activeEffects = new Vector<>();
    public Vector questList;
    public Vector taskList;
    public Vector eventList;
    private Vector pendingRequests;
    public Vector shopItems;
    public Vector guildMembers;
    public Panel mainPanel;
    public ProgressBar progressBar;
    public int progressValue;
    public RequestEntry currentRequest;
    public boolean autoPlay;
    public int selectedMode;
    public ShapeCollision[] shapesFront;
    public ShapeCollision[] shapesBack;
    public int cameraX;
    public int cameraY;
    public int cameraSpeed;
    public boolean loaded;
    public short loadingStep;

    public static void sendStatusRequest(int slot) {
        try {
            Packet pk = new Packet((byte) 117);
            pk.writeByte(slot);
            pk.sendIfConnected();
        } catch (Exception e) {
            Log.error(e);
        }
    }

    public static void sendItemUse(Item item, boolean sendZero) {
        try {
            Packet pk = new Packet((byte) 119);
            pk.writeShort(item.index);
            pk.writeBoolean(sendZero);
            pk.sendIfConnected();
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /**
     * Shares opcode 122 with sendSlotPair, which adds a second byte. Failures in both are dropped
     * without logging.
     */
    public static void sendSelectSlot(int slot) {
        try {
            Packet pk = new Packet((byte) 122);
            pk.writeByte(slot);
            pk.sendIfConnected();
        } catch (Exception e) {
        }
    }

    public static void sendSlotPair(int slot, int value) {
        try {
            Packet pk = new Packet((byte) 122);
            pk.writeByte(slot);
            pk.writeByte(value);
            pk.sendIfConnected();
        } catch (Exception e) {
        }
    }

    /**
     * Reads a short count and then that many items. Each item replaces the inventory slot at its
     * own index. A count of 0 changes nothing.
     */
    public static void applyItemUpdates(Packet reader) {
        try {
            short count = reader.reader.stream.readShort();
            Item item;
            for (int i = 0; i < count; i++) {
                item = new Item();
                item.read(reader);
                int diff = item.getQuantity();
                // The difference is taken before line 120 overwrites the slot; after that the old
                // quantity is lost. With an old stack of 5 and a new quantity of 8, the notice
                // says 3. An empty slot reports the full quantity.
                if (GameData.getInstance().inventory[item.index] != null) {
                    diff -= GameData.getInstance().inventory[item.index].getQuantity();
                }
                GameData.getInstance().inventory[item.index] = item;
                // A serial of 0 marks a removal. The slot is written and then cleared, so no
                // notice is shown.
                if (item.serial == 0L) {
                    GameData.getInstance().inventory[item.index] = null;
                } else {
                    ChannelStore.post(7, GameText.noticeLabel, GameText.receivedByYouLabel + " " + diff + " " + item.getTemplate().name);
                    GameScreen.getInstance().noticeBar.showNotice(GameText.receivedByYouLabel + " " + diff + " " + item.getTemplate().name, -1);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The four currency ints come first, in this fixed order: silver, gold, scrolls, rubies. The
     * items that follow use the same rules as applyItemUpdates.
     */
    public final void applyStateUpdate(Packet reader) {
        try {
            GameData.getInstance().silver = reader.reader.stream.readInt();
            GameData.getInstance().gold = reader.reader.stream.readInt();
            GameData.getInstance().scrolls = reader.reader.stream.readInt();
            GameData.getInstance().rubies = reader.reader.stream.readInt();
            short count = reader.reader.stream.readShort();
            Item item;
            for (int i = 0; i < count; i++) {
                item = new Item();
                item.read(reader);
                int diff = item.getQuantity();
                if (GameData.getInstance().inventory[item.index] != null) {
                    diff -= GameData.getInstance().inventory[item.index].getQuantity();
                }
                GameData.getInstance().inventory[item.index] = item;
                if (item.serial == 0L) {
                    GameData.getInstance().inventory[item.index] = null;
                } else if (item.templateId != 160) {
                    ChannelStore.post(7, GameText.noticeLabel, GameText.receivedByYouLabel + " " + diff + " " + item.getTemplate().name);
                    GameScreen.getInstance().noticeBar.showNotice(GameText.receivedByYouLabel + " " + diff + " " + item.getTemplate().name, -1);
                }
            }
            if (currentScene instanceof NinjaDetailPopup) {
                NinjaDetailPopup ndp = (NinjaDetailPopup) currentScene;
                this.setDepth(ndp.depth);
            } else if (currentScene instanceof SquadSelectPanel) {
                SquadSelectPanel ndp = (SquadSelectPanel) currentScene;
                if (ndp.pressedButton != null) {
                    ndp.pressedButton.setPressed(true);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads gold, then silver, then the inventory slot to clear. The reads must stay in this
     * order.
     */
    public static void removeSlotItems(Packet reader) {
        try {
            GameData.getInstance().applyGoldChange(reader.reader.stream.readInt(), false, true);
            GameData.getInstance().applySilverChange(reader.reader.stream.readInt(), false, true);
            GameData.getInstance().inventory[reader.reader.stream.readShort()] = null;
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /**
     * The slot at index must already hold an item. It keeps that item with the new quantity, and
     * newIndex receives a copy holding the rest. For example, 10 split into 6 and 4.
     */
    public static void swapSlotItems(Packet reader) {
        try {
            short index = reader.reader.stream.readShort();
            int quantity = reader.reader.stream.readInt();
            GameData.getInstance().inventory[index].setQuantity(quantity);
            GameData.getInstance().inventory[index].index = index;
            short newIndex = reader.reader.stream.readShort();
            int newQuantity = reader.reader.stream.readInt();
            // the new stack is a copy of the split one
            GameData.getInstance().inventory[newIndex] = GameData.getInstance().inventory[index].copy();
            GameData.getInstance().inventory[newIndex].setQuantity(newQuantity);
            GameData.getInstance().inventory[newIndex].index = newIndex;
        } catch (Exception e) {
        }
    }

    /**
     * Type 0 merges the inventory stacks and type 1 the equipment stacks. Any other type is read
     * and ignored.
     */
    public static void applyStorageUpdate(Packet packet) {
        try {
            int type = packet.reader.stream.readByte();
            Item[] sortedList;
            switch (type) {
                case 0:
                    sortedList = GameData.getInstance().inventory;
                    mergeStacks(sortedList);
                    break;
                case 1:
                    sortedList = GameData.getInstance().equipment;
                    mergeStacks(sortedList);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * The locked flag is read for every item. The fields after it depend on the branch: a short
     * size for slot type 28, an int quantity for other non-equipment, and nothing more for
     * equipment.
     */
    public final void moveItemToBag(Packet packet) {
        try {
            short key = packet.reader.stream.readShort();
            Item item = GameData.getInstance().inventory[key];
            item.locked = packet.reader.stream.readBoolean();
            GameData.getInstance().inventory[key] = null;
            if (item.isEquipment()) {
                Item temp;
                if ((temp = GameData.getInstance().skillSlots[item.getTemplate().slotType]) != null) {
                    // This must run before line 224 overwrites item.index, because the displaced
                    // item takes over the moved item's old inventory index.
                    temp.index = item.index;
                    GameData.getInstance().inventory[key] = temp;
                }
                item.index = item.getTemplate().slotType;
                GameData.getInstance().skillSlots[item.index] = item;
                // This is recomputed after every equip: 50 while skill slot 10 is occupied,
                // otherwise -1.
                GameData.getInstance().chargeTimer = (byte) ((GameData.getInstance().skillSlots[10] != null) ? 50 : -1);
                // Equipping into slot type 10 also clears summonA.
                if (item.getTemplate().slotType == 10) {
                    GameData.getInstance().summonA = null;
                }
            } else if (item.getTemplate().slotType == 28) {
                // bag extension: the inventory is resized and the item goes to the first free ornament slot
                int size = packet.reader.stream.readShort();
                Item[] items = new Item[size];
                // Only the old length is copied, so the new size must be at least the old one or
                // the copy throws and is logged.
                for (int i = 0; i < GameData.getInstance().inventory.length; ++i) {
                    items[i] = GameData.getInstance().inventory[i];
                }
                GameData.getInstance().inventory = items;
                for (int i = 0; i < GameData.getInstance().ornaments.length; ++i) {
                    if (GameData.getInstance().ornaments[i] == null) {
                        item.index = i;
                        GameData.getInstance().ornaments[i] = item;
                        break;
                    }
                }
            } else {
                item.setQuantity(packet.reader.stream.readInt());
                GameData.getInstance().inventory[key] = item;
            }
            if (currentScene instanceof GameController) {
                GameController controller = (GameController) currentScene;
                controller.itemSelected = false;
                controller.selectTab(0);
            }
            if (item.hasShortcut()) {
                buildShortcutMenu();
                GameScreen.getInstance().shortcutsOpen = false;
            }
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    /**
     * Same swap rule as moveItemToBag, but into lastEquipped. No further fields are read, and the
     * item is always marked locked.
     */
    public final void moveItemToEquip(Packet packet) {
        try {
            short key = packet.reader.stream.readShort();
            Item item = GameData.getInstance().inventory[key];
            item.locked = true;
            GameData.getInstance().inventory[key] = null;
            if (item.isEquipment()) {
                Item temp;
                if ((temp = GameData.getInstance().lastEquipped[item.getTemplate().slotType]) != null) {
                    temp.index = item.index;
                    GameData.getInstance().inventory[key] = temp;
                }
                item.index = item.getTemplate().slotType;
                GameData.getInstance().lastEquipped[item.index] = item;
            }
            if (currentScene instanceof GameController) {
                GameController controller = (GameController) currentScene;
                controller.selectTab(1);
            }
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    /**
     * Reads a slot type byte and then an inventory index. The skill slot is cleared before its
     * item is placed in the inventory, so that slot must be occupied.
     */
    public final void restoreFromEquip(Packet packet) {
        try {
            Stage scene = currentScene;
            byte type = packet.reader.stream.readByte();
            short tempKey = packet.reader.stream.readShort();
            Item tempItem = GameData.getInstance().skillSlots[type];
            GameData.getInstance().skillSlots[type] = null;
            GameData.getInstance().inventory[tempKey] = tempItem;
            GameData.getInstance().inventory[tempKey].index = tempKey;
            GameData.getInstance();
            if (scene instanceof GameController) {
                GameController controller = (GameController) scene;
                controller.itemSelected = false;
                controller.selectTab(controller.menu.selection.index);
            }
            if (tempItem.hasShortcut()) {
                GameScreen.getInstance().shortcutsOpen = false;
                getInstance().buildShortcutMenu();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Same as restoreFromEquip, taking the item from lastEquipped instead.
     */
    public final void restoreFromStorage(Packet packet) {
        try {
            byte type = packet.reader.stream.readByte();
            short tempKey = packet.reader.stream.readShort();
            Item tempItem = GameData.getInstance().lastEquipped[type];
            GameData.getInstance().lastEquipped[type] = null;
            GameData.getInstance().inventory[tempKey] = tempItem;
            GameData.getInstance().inventory[tempKey].index = tempKey;
            GameData.getInstance();
            if (currentScene instanceof GameController) {
                GameController controller = (GameController) currentScene;
                controller.selectTab(controller.menu.selection.index);
            }
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    public final void swapBagWithStorage(Packet packet) {
        try {
            GameData.getInstance().readEquipmentSlots(packet, GameData.getInstance().skillSlots);
            GameData.getInstance().readEquipmentSlots(packet, GameData.getInstance().lastEquipped);
            if (currentScene instanceof GameController) {
                GameController controller = (GameController) currentScene;
                controller.itemSelected = false;
                controller.selectTab(controller.menu.selection.index);
            }
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    /**
     * Takes the ornament out of its slot, merges the inventory stacks, then copies slots in order
     * into an array of the new size. The first empty slot receives the ornament, and the loop
     * stops there.
     */
    public static void applyStorageSort(Packet packet) {
        try {
            byte xOrnament = packet.reader.stream.readByte();
            int size = packet.reader.stream.readShort();
            Item[] items = new Item[size];
            Item ornament = GameData.getInstance().ornaments[xOrnament];
            GameData.getInstance().ornaments[xOrnament] = null;
            mergeStacks(GameData.getInstance().inventory);
            for (int i = 0; i < items.length; ++i) {
                if (GameData.getInstance().inventory[i] == null) {
                    ornament.index = i;
                    items[i] = ornament;
                    break;
                }
                items[i] = GameData.getInstance().inventory[i];
            }
            GameData.getInstance().inventory = items;
        } catch (Exception ex) {
        }
    }

    /**
     * Moves an inventory item into an equipment slot. An empty target takes the item and its new
     * index. An occupied target only adds the quantities, for example 3 + 4 = 7, and the moved
     * instance is dropped.
     */
    public static void mergeItemsIntoStorage(Packet packet) {
        try {
            short xStorage2 = packet.reader.stream.readShort();
            short xStorage3 = packet.reader.stream.readShort();
            Item item = GameData.getInstance().inventory[xStorage2];
            GameData.getInstance().inventory[xStorage2] = null;
            if (GameData.getInstance().equipment[xStorage3] == null) {
                GameData.getInstance().equipment[xStorage3] = item;
                GameData.getInstance().equipment[xStorage3].index = xStorage3;
            } else {
                GameData.getInstance().equipment[xStorage3].setQuantity(GameData.getInstance().equipment[xStorage3].getQuantity() + item.getQuantity());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Mirror of mergeItemsIntoStorage, moving from equipment into the inventory with the same
     * empty-or-add rule.
     */
    public static void mergeItemsIntoBag(Packet packet) {
        try {
            short xStorage2 = packet.reader.stream.readShort();
            short xStorage3 = packet.reader.stream.readShort();
            Item item = GameData.getInstance().equipment[xStorage2];
            GameData.getInstance().equipment[xStorage2] = null;
            if (GameData.getInstance().inventory[xStorage3] == null) {
                GameData.getInstance().inventory[xStorage3] = item;
                GameData.getInstance().inventory[xStorage3].index = xStorage3;
            } else {
                GameData.getInstance().inventory[xStorage3].setQuantity(GameData.getInstance().inventory[xStorage3].getQuantity() + item.getQuantity());
            }
        } catch (Exception e) {
        }
    }

    public static void applySingleItemUpdate(Packet packet) {
        try {
            Item item = new Item();
            item.read(packet);
            int diff = item.getQuantity();
            if (GameData.getInstance().inventory[item.index] != null) {
                diff -= GameData.getInstance().inventory[item.index].getQuantity();
            }
            GameData.getInstance().inventory[item.index] = item;
            if (item.serial == 0L) {
                GameData.getInstance().inventory[item.index] = null;
            } else if (item.templateId < 269 || item.templateId > 273) {
                ChannelStore.post(7, GameText.noticeLabel, GameText.receivedByYouLabel + " " + diff + " " + item.getTemplate().name);
                GameScreen.getInstance().noticeBar.showNotice(GameText.receivedByYouLabel + " " + diff + " " + item.getTemplate().name, -1);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Reads the player id first. The rest of the layout depends on the flag: without lightning a
     * short portal id follows, with it an int target player id. Players without a clone actor, or
     * with an element outside 1 to 5, return before the rest is read.
     */
    public final void applyMoveAction(Packet reader, boolean lightning) {
        try {
            GameData player = playerById(reader.reader.stream.readInt());
            if (player.cloneActor == null) {
                return;
            }
            // skill template depends on the element and on whether the level is above 40
            int skillIndex = 0;
            switch (player.element) {
                case 1: {
                    // The level must exceed 40, so level 40 still gets the first template and
                    // level 41 gets the second.
                    skillIndex = ((player.getLevel() > 40) ? 51 : 3);
                    break;
                }
                case 2: {
                    skillIndex = ((player.getLevel() > 40) ? 112 : 64);
                    break;
                }
                case 3: {
                    skillIndex = ((player.getLevel() > 40) ? 173 : 125);
                    break;
                }
                case 4: {
                    skillIndex = ((player.getLevel() > 40) ? 233 : 186);
                    break;
                }
                case 5: {
                    skillIndex = ((player.getLevel() > 40) ? 287 : 246);
                    break;
                }
                default: {
                    return;
                }
            }
            Skill skill = GameScreen.getInstance().skillTemplates[skillIndex].createSkill();
            if (skill == null) {
                return;
            }
            GameData c = player.cloneActor;
            if (!lightning) {
                Summon portal = null;
                portal = findPortal(reader.reader.stream.readShort());
                if (portal != null) {
                    portal.owner = c;
                }
                // The local player's own clone never replays the skill here.
                if (c.id != GameData.getInstance().id) {
                    // The newest queued drop becomes both the target and the last drop, and the
                    // queue is emptied. With nothing queued, the previous drop is reused.
                    if (c.pendingTargets.size() > 0) {
                        c.targetDrop = c.lastDrop = (Drop) c.pendingTargets.lastElement();
                        c.pendingTargets.clear();
                    } else {
                        c.targetDrop = c.lastDrop;
                    }
                    c.applySkill(skill, portal);
                }
            } else {
                GameData target = playerById(reader.reader.stream.readInt());
                if (c.id != GameData.getInstance().id) {
                    c.applySkillOnTarget(skill, target);
                }
            }
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    /**
     * Read order: reserved int, id short, then target x and y. The sprite starts at the player's
     * centre, and an owner item follows. A failing sound is logged on its own, so the effect stays
     * added.
     */
    public final void addEffectEntry(Packet packet) {
        try {
            GameData player = playerById(packet.reader.stream.readInt());
            MovingSprite effect = new MovingSprite();
            effect.reserved = packet.reader.stream.readInt();
            effect.id = packet.reader.stream.readShort();
            effect.setTarget(packet.reader.stream.readShort(), packet.reader.stream.readShort(), player.centerX(), player.centerY());
            effect.owner = new Item();
            effect.owner.read(packet);
            activeEffects.addElement(effect);
            final Sound s;
            if ((s = Sound.getInstance()).muted) {
                return;
            }
            try {
                if (s.clips[21] != null) {
                    s.clips[21].play();
                }
            } catch (Exception ex) {
                Log.error(ex);
            }
        } catch (Exception ex2) {
            Log.error(ex2);
        }
    }

    /**
     * The item payload is read only when the id is the local player's. For other players, the
     * packet ends after the id. An unknown effect id throws at line 515 and is logged.
     */
    public final void applyEffectUpdate(Packet packet) {
        try {
            short index = packet.reader.stream.readShort();
            MovingSprite effect = null;
            for (int i = 0; i < activeEffects.size(); i++) {
                MovingSprite temp;
                if ((temp = (MovingSprite) activeEffects.elementAt(i)).id == index) {
                    effect = temp;
                    break;
                }
            }
            effect.retreating = true;
            GameData player;
            if ((player = playerById(packet.reader.stream.readInt())) != null) {
                if (player.id == GameData.getInstance().id) {
                    Item item;
                    (item = new Item()).read(packet);
                    int diff = item.getQuantity();
                    if (player.inventory[item.index] != null) {
                        diff -= player.inventory[item.index].getQuantity();
                    }
                    player.inventory[item.index] = item;
                    ChannelStore.post(7, GameText.noticeLabel, GameText.receivedByYouLabel + " " + diff + " " + item.getTemplate().name);
                    GameScreen.getInstance().noticeBar.showNotice(GameText.receivedByYouLabel + " " + diff + " " + item.getTemplate().name, -1);
                    final Sound s;
                    if (!(s = Sound.getInstance()).muted) {
                        try {
                            if (s.clips[22] != null) {
                                s.clips[22].play();
                            }
                        } catch (Exception ex) {
                            Log.error(ex);
                        }
                    }
                }
                // The sprite restarts from its current position toward the player's centre with 20
                // ticks left.
                effect.ticksLeft = 20;
                effect.setTarget(player.centerX(), player.centerY(), effect.currentX, effect.currentY);
            }
        } catch (Exception ex2) {
            Log.error(ex2);
        }
    }

    /**
     * Only the first effect with a matching id is removed.
     */
    public final void removeEffectEntry(Packet packet) {
        try {
            int index = packet.reader.stream.readShort();
            for (int i = 0; i < activeEffects.size(); i++) {
                if (((MovingSprite) activeEffects.elementAt(i)).id == index) {
                    activeEffects.remove(i);
                    break;
                }
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /**
     * Every slot is cleared first, so any slot absent from the packet ends up empty. The reads
     * must stay in this order: silver, items, two bytes, then an int.
     */
    public final void resetAllSlots(Packet packet) {
        try {
            for (int i = 0; i < GameData.getInstance().inventory.length; ++i) {
                GameData.getInstance().inventory[i] = null;
            }
            GameData.getInstance().silver = packet.reader.stream.readInt();
            short size = packet.reader.stream.readShort();
            for (int i = 0; i < size; ++i) {
                Item item = new Item();
                item.read(packet);
                GameData.getInstance().inventory[item.index] = item;
            }
            GameData.getInstance().flags2 = packet.reader.stream.readByte();
            GameData.getInstance().hitFlash = packet.reader.stream.readByte();
            GameData.getInstance().lastMoveCost = packet.reader.stream.readInt();
            if (currentScene instanceof GameController) {
                ((GameController) currentScene).detailView = null;
            }
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    /**
     * Reads a byte count of (type, index) removals. A failing removal is skipped on its own, so
     * the remaining entries are still read.
     */
    public final void applyGroupedItem(Packet packet) {
        try {
            byte size = packet.reader.stream.readByte();
            Item item;
            for (int i = 0; i < size; i++) {
                byte type = packet.reader.stream.readByte();
                try {
                    int index = packet.reader.stream.readShort();
                    GameData.getInstance().getItemArray(type)[index] = null;
                } catch (Exception ex) {
                }
            }
            (item = new Item()).read(packet);
            item.containerType = packet.reader.stream.readByte();
            // Items of container types 2 and 3 are stored at their template's slot type rather
            // than at the index they were read with.
            if (item.containerType == 2 || item.containerType == 3) {
                item.index = item.getTemplate().slotType;
            }
            GameData.getInstance().getItemArray(item.containerType)[item.index] = item;
            ComboCalcManager scene;
            // With the combo screen open, its input slots are emptied and the new item is shown as
            // the result.
            if (this.currentScene instanceof ComboCalcManager) {
                (scene = (ComboCalcManager) this.currentScene).effect = new SkillEffect(114, 0, 0, 1);
                for (int i = 0; i < scene.slots.length; i++) {
                    scene.slots[i] = null;
                }
                scene.result = item;
            }
        } catch (Exception e) {
        }
    }
}
