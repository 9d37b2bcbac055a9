package com.tordanor.narutoninjasaga.game;

import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.BaseWindow;
import com.tordanor.narutoninjasaga.ui.Button;
import com.tordanor.narutoninjasaga.ui.ByteWriter;
import com.tordanor.narutoninjasaga.ui.ChannelStore;
import com.tordanor.narutoninjasaga.ui.FloatingText;
import com.tordanor.narutoninjasaga.ui.GameData;
import com.tordanor.narutoninjasaga.ui.HudPanel;
import com.tordanor.narutoninjasaga.ui.Item;
import com.tordanor.narutoninjasaga.ui.ItemSelectMenu;
import com.tordanor.narutoninjasaga.ui.ListEntry2;
import com.tordanor.narutoninjasaga.ui.MailDetail;
import com.tordanor.narutoninjasaga.ui.MapEntity;
import com.tordanor.narutoninjasaga.ui.NameInputDialog;
import com.tordanor.narutoninjasaga.ui.Panel;
import com.tordanor.narutoninjasaga.ui.PopupPanel;
import com.tordanor.narutoninjasaga.ui.ProgressBar;
import com.tordanor.narutoninjasaga.ui.QuestMenu;
import com.tordanor.narutoninjasaga.ui.SaveEntry;
import com.tordanor.narutoninjasaga.ui.SelectionState;
import com.tordanor.narutoninjasaga.ui.ShapeCollision;
import com.tordanor.narutoninjasaga.ui.ShopItemRequest;
import com.tordanor.narutoninjasaga.ui.SkillEffect;
import com.tordanor.narutoninjasaga.ui.Sound;
import com.tordanor.narutoninjasaga.ui.SocialScreen;
import com.tordanor.narutoninjasaga.ui.SortedLabel;
import com.tordanor.narutoninjasaga.ui.StorageDialog;
import com.tordanor.narutoninjasaga.ui.TextField;
import com.tordanor.narutoninjasaga.ui.WheelGameScreen;
import java.util.Vector;

public final class GameManager extends BaseManager {
    public Vector actions = new Vector();
    public Vector buffs = new Vector();
    public ShapeCollision collisionMap;
    public Vector waiting = new Vector();
    public Vector monsters = new Vector();
    public Vector effects = new Vector();
    public Vector cardList;
    public Vector contactList;
    public Vector gifts;
    public int attackCount;
    public int currentMp;
    public int actionCount;
    public short mapId;
    public short mapWidth;
    private Vector cachedList;
    public Panel leftPanel;
    public Panel bottomBar;
    public Panel battleView;
    public Panel actionMenu;
    public ProgressBar activeDialog;
    public int activeIndex;
    public PopupPanel menuButton;
    public Button bag;
    public TextField chatBox;
    public ItemSelectMenu chatData;
    public ChannelStore battleView2;
    public QuestMenu dialogState;
    public HudPanel dialog;
    public boolean busy;
    public boolean attacking;
    public boolean paused;
    public boolean hasPendingRequest;
    public MapEntity target;
    public SelectionState dialogState2 = new SelectionState();
    private Skill pendingTarget;
    public int errorCount;
    public ShopItemRequest pendingAction;
    public int colIndex;

    /**
     * The packet carries the new absolute ruby total, not a delta. The difference from the stored
     * value drives the message. With 100 stored, 130 shows "+30" and 80 shows "-50". An equal
     * value shows nothing but is still stored.
     */
    public static void onScoreUpdate(Packet p) {
        try {
            GameData player = GameData.getInstance();
            int score = p.reader.stream.readInt();
            boolean showMessage = p.reader.stream.readBoolean();
            if (score - player.rubies > 0) {
                String msg = GameText.receivedByYouLabel + " "
                        + Log.format(score - player.rubies) + " " + GameText.timeUnits[1];
                if (GameData.isWorldScreen()) ChannelStore.postMessage(7, GameText.noticeLabel, msg);
                if (showMessage) GameScreen.getInstance().messageLog.addMessage(msg, -1);
                FloatingText.add("+" + (score - player.rubies), GameData.getInstance(), GameData.getInstance().labelY, 10);
            } else if (score - player.rubies < 0) {
                String msg = GameText.youWereDeductedText + " "
                        + Log.format(-(score - player.rubies)) + " " + GameText.timeUnits[1];
                if (GameData.isWorldScreen()) ChannelStore.postMessage(7, GameText.noticeLabel, msg);
                if (showMessage) GameScreen.getInstance().messageLog.addMessage(msg, -1);
                FloatingText.add(score - player.rubies + "", GameData.getInstance(), GameData.getInstance().labelY, 10);
            }
            // This must stay after the difference is used above, because it replaces the value the
            // difference was taken from.
            player.rubies = score;
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    public static void onPointsGain(Packet p) {
        try {
            int gained = p.reader.stream.readInt();
            GameData player = GameData.getInstance();
            FloatingText.add("+" + gained, player, player.labelY, 6);
        } catch (Exception ex) {
        }
    }

    /**
     * The entity id after the experience total is optional. If reading it throws, the update falls
     * back to the local player from GameData.getInstance(). Floating text and notices appear only
     * when the entity is the local player, but its exp is always overwritten.
     */
    public final void onTimeUpdate(Packet p) {
        try {
            long totalExp = p.reader.stream.readLong();
            GameData entity = GameData.getInstance();
            int entityId = -1;
            try {
                entityId = p.reader.stream.readInt();
                entity = playerById(entityId);
            } catch (Exception ignored) {
            }
            // This is read before exp is overwritten, so the later comparison sees the level from
            // before and after the new total.
            int prevLevel = entity.getLevel();

            if (entity.isLocalPlayer()) {
                if (totalExp - entity.exp > 0L) {
                    // Gains are posted to the world channel only when they exceed 1,000,000.
                    // Losses are posted there whatever their size.
                    if (GameData.isWorldScreen() && totalExp - entity.exp > 1000000L) {
                        ChannelStore.postMessage(7, GameText.noticeLabel,
                                GameText.receivedByYouLabel + " " + Log.format(totalExp - entity.exp) + " "
                                        + GameText.experienceLabel);
                    }
                    FloatingText.add("+" + (totalExp - entity.exp), entity, entity.labelY, 6);
                } else if (totalExp - entity.exp < 0L) {
                    if (GameData.isWorldScreen()) {
                        ChannelStore.postMessage(7, GameText.noticeLabel,
                                GameText.youWereDeductedText + " " + Log.format(totalExp - entity.exp) + " "
                                        + GameText.experienceLabel);
                    }
                    FloatingText.add(totalExp - entity.exp + "", entity, entity.labelY, 6);
                }
            }

            entity.exp = totalExp;
            // A level change plays effect 84 and clip 23 and refreshes the view, but only for the
            // local player.
            if (entity.getLevel() != prevLevel && entity.isLocalPlayer()) {
                entity.timedEffects.addElement(new SkillEffect(84, entity.effectX, entity.effectY));
                Sound sound = Sound.getInstance();
                if (!sound.muted) {
                    try {
                        if (sound.clips[23] != null) sound.clips[23].play();
                    } catch (Exception ex) {
                        Log.logError(ex);
                    }
                }
                Game.refreshView();
            }
            dialogState.refresh();
        } catch (Exception ignored) {
        }
    }

    /**
     * Clears the attachments of the mail with the received id and closes an open mail view.
     */
    public static void resetSlot(Packet p) {
        try {
            GameManager self = getInstance();
            short mailId = p.reader.stream.readShort();
            int matchIndex = -1;
            for (int i = 0; i < self.cardList.size(); i++) {
                SaveEntry entry = (SaveEntry) self.cardList.get(i);
                if (entry.sessionId == mailId) {
                    matchIndex = i;
                    break;
                }
            }
            SaveEntry mail = null;
            mail = matchIndex > -1 ? (SaveEntry) self.cardList.get(matchIndex) : null;
            mail.detail = null;
            mail.gold = 0;
            mail.silver = 0;
            mail.cash = 0;
            mail.points = 0;
            mail.expiry = 0L;

            self = getInstance();
            if (self.currentStage.selected != null && self.currentStage.selected instanceof MailDetail) {
                MailDetail open = (MailDetail) getInstance().currentStage.selected;
                open.close();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Merges identical item stacks within an inventory array, reordering occupied slots.
     */
    private static void mergeStacks(Item[] items) {
        try {
            Vector stacks = new Vector();
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null) stacks.add(items[i]);
                items[i] = null;
            }
            for (int i = 0; i < stacks.size(); i++) {
                Item base = (Item) stacks.get(i);
                if (!base.getInfo().stackable) continue;
                // This walks backwards so removing index j does not shift entries that are still
                // to be checked.
                for (int j = stacks.size() - 1; j > i; j--) {
                    Item other = (Item) stacks.get(j);
                    if (other.templateId == base.templateId && other.kind == base.kind
                            && other.uid == base.uid) {
                        base.setCount(base.getCount() + other.getCount());
                        stacks.remove(j);
                    }
                }
            }
            short slot = 0;
            while (slot < stacks.size()) {
                items[slot] = (Item) stacks.get(slot);
                // The index is evaluated before slot++ runs, so each item's slot field equals the
                // array index it was placed at.
                items[slot].slot = slot++;
            }
        } catch (Exception ignored) {
        }
    }

    public final void onMailSubmit(Packet p) {
        try {
            GameData.getInstance().setSilver(p.reader.stream.readInt(), false, false);
            GameData.getInstance().setGold(p.reader.stream.readInt(), false, true);
            short slot = p.reader.stream.readShort();
            // A negative slot means no inventory item was attached to the mail.
            if (slot >= 0) {
                GameData.getInstance().inventory[slot] = null;
            }

            if (currentStage instanceof BaseWindow) {
                BaseWindow sendWindow = (BaseWindow) currentStage;
                try {
                    String newRecipient = sendWindow.titleField.getText().trim();
                    // The recipient moves to the front of the history with any earlier copy
                    // removed. Entries past index 10 are dropped, so at most 11 names are kept.
                    // With 12 entries, index 11 is removed.
                    if (newRecipient.length() > 0) {
                        sendWindow.receivers.remove(newRecipient);
                        sendWindow.receivers.insertElementAt(newRecipient, 0);
                        for (int i = sendWindow.receivers.size() - 1; i > 10; i--) {
                            sendWindow.receivers.removeElementAt(i);
                        }
                    }
                } catch (Exception ex) {
                    Log.logError(ex);
                }
                sendWindow.recipientPickerButton.setEnabled(sendWindow.receivers.size() == 0);

                ByteWriter w = null;
                try {
                    w = new ByteWriter();
                    // The list is stored as a short count followed by one string per name, under a
                    // key that includes the player id.
                    w.writeShort(sendWindow.receivers.size());
                    for (int i = 0; i < sendWindow.receivers.size(); i++) {
                        w.writeString(Log.format((String) sendWindow.receivers.elementAt(i)));
                    }
                    w.saveTo("arr_mail_receiver" + GameData.getInstance().playerId);
                } catch (Exception ex) {
                    Log.logError(ex);
                } finally {
                    if (w != null) {
                        w.close();
                    }
                }

                sendWindow.titleField.setText("");
                sendWindow.recipientField.setText("");
                sendWindow.messageField.setText("");
                sendWindow.amountField.setText("");
                sendWindow.attachedItem = null;
            }

            GameScreen.getInstance().messageLog.addMessage(GameText.mailSentText, -2560);
        } catch (Exception ignored) {
        }
    }

    public final void onInventoryRefresh(Packet p) {
        try {
            if (currentStage instanceof StorageDialog) {
                StorageDialog inv = (StorageDialog) currentStage;
                inv.reset();
            }
            GameData.getInstance().setSilver(p.reader.stream.readInt(), false, true);
            short count = p.reader.stream.readShort();
            // The whole inventory is cleared first, so slots not listed in the packet end up
            // empty. Each received item goes to the index given by its own slot field.
            for (int i = 0; i < GameData.getInstance().inventory.length; i++) {
                GameData.getInstance().inventory[i] = null;
            }
            for (int i = 0; i < count; i++) {
                Item item = new Item();
                item.readFrom(p);
                GameData.getInstance().inventory[item.slot] = item;
            }
            GameScreen.getInstance().messageLog.addMessage(GameText.itemsRefreshedText, -2560);
        } catch (Exception ignored) {
        }
    }

    public final void onAuctionList(Packet p) {
        try {
            if (currentStage instanceof StorageDialog) {
                StorageDialog shop = (StorageDialog) currentStage;
                shop.rightStage = 1;
                shop.pendingSilver = p.reader.stream.readInt();
                byte count = p.reader.stream.readByte();
                for (int i = 0; i < count; i++) {
                    shop.rightItems[i] = new Item();
                    shop.rightItems[i].readFrom(p);
                }
                // The deadline starts only once both sides have reached the same stage.
                if (shop.leftStage == shop.rightStage) {
                    shop.deadline = Log.now() + 5999L;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The gifts vector holds the ignore entries shown by SocialScreen.refreshEnemies.
     */
    public final void onIgnoreAdded(Packet p) {
        try {
            SortedLabel record = new SortedLabel();
            record.label = p.reader.readString();
            record.selected = p.reader.stream.readBoolean();
            getInstance().gifts.add(record);
            if (currentStage instanceof SocialScreen) {
                SocialScreen screen = (SocialScreen) currentStage;
                screen.refreshEnemies();
            }
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    public final void onIgnoreRemoved(Packet p) {
        try {
            String recordName = p.reader.readString();
            // Only the first entry whose label matches exactly is removed.
            for (int i = 0; i < getInstance().gifts.size(); i++) {
                SortedLabel record = (SortedLabel) getInstance().gifts.elementAt(i);
                if (record.label.equals(recordName)) {
                    getInstance().gifts.remove(record);
                    break;
                }
            }
            if (currentStage instanceof SocialScreen) {
                SocialScreen screen = (SocialScreen) currentStage;
                screen.refreshEnemies();
            }
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    public final void onIgnoreToggled(Packet p) {
        try {
            String recordName = p.reader.readString();
            for (int i = 0; i < getInstance().gifts.size(); i++) {
                SortedLabel record = (SortedLabel) getInstance().gifts.elementAt(i);
                // The boolean is read from the packet only when a matching label exists, so with
                // no match the rest of the packet is left unread.
                if (record.label.equals(recordName)) {
                    record.selected = p.reader.stream.readBoolean();
                    break;
                }
            }
            if (currentStage instanceof SocialScreen) {
                SocialScreen screen = (SocialScreen) currentStage;
                screen.refreshEnemies();
            }
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    public final void onContactAdded(Packet p) {
        try {
            ListEntry2 contact = new ListEntry2();
            contact.name = p.reader.readString();
            contact.type = p.reader.stream.readByte();
            contact.enabled = p.reader.stream.readBoolean();
            getInstance().contactList.add(contact);
            updateUnreadFlag();
            if (currentStage instanceof NameInputDialog) {
                NameInputDialog dlg = (NameInputDialog) currentStage;
                dlg.reset();
                dlg.owner.refresh();
            } else if (currentStage instanceof SocialScreen) {
                SocialScreen screen = (SocialScreen) currentStage;
                screen.refreshTabs();
            }
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    public final void onContactUpdated(Packet p) {
        try {
            String contactName = p.reader.readString();
            for (int i = 0; i < getInstance().contactList.size(); i++) {
                ListEntry2 contact = (ListEntry2) getInstance().contactList.get(i);
                // Type and enabled are read only when a matching name exists. Otherwise they stay
                // unread in the packet.
                if (contact.name.equals(contactName)) {
                    contact.type = p.reader.stream.readByte();
                    contact.enabled = p.reader.stream.readBoolean();
                    break;
                }
            }
            if (currentStage instanceof NameInputDialog) {
                NameInputDialog dlg = (NameInputDialog) currentStage;
                dlg.reset();
                dlg.owner.refresh();
            } else if (currentStage instanceof SocialScreen) {
                SocialScreen screen = (SocialScreen) currentStage;
                screen.refreshTabs();
            }
            // This runs after the list changes so the flag reflects the updated types.
            updateUnreadFlag();
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    /**
     * Sets the pending-request flag when any contact has type 2.
     */
    public final void updateUnreadFlag() {
        // The flag is recomputed from scratch, and the loop stops at the first contact with type
        // 2.
        hasPendingRequest = false;
        for (int i = 0; i < contactList.size(); i++) {
            if (((ListEntry2) contactList.get(i)).type == 2) {
                hasPendingRequest = true;
                return;
            }
        }
    }

    public final void onRequestReceived(Packet p) {
        try {
            ListEntry2 contact = new ListEntry2();
            contact.name = p.reader.readString();
            contact.type = p.reader.stream.readByte();
            getInstance().contactList.add(contact);
            updateUnreadFlag();
            GameScreen.getInstance().messageLog.addMessage(
                    contact.name + GameText.requestReceivedText, -2560);
            GameManager self = getInstance();
            if (self.currentStage instanceof SocialScreen) {
                SocialScreen screen = (SocialScreen) self.currentStage;
                screen.refreshTabs();
            }
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    public final void onContactRemoved(Packet p) {
        try {
            String contactName = p.reader.readString();
            for (int i = 0; i < getInstance().contactList.size(); i++) {
                ListEntry2 contact = (ListEntry2) getInstance().contactList.get(i);
                if (contact.name.equals(contactName)) {
                    getInstance().contactList.remove(contact);
                    break;
                }
            }
            GameManager self = getInstance();
            if (self.currentStage instanceof SocialScreen) {
                SocialScreen screen = (SocialScreen) self.currentStage;
                screen.refreshTabs();
            }
            // This comes after removal so a removed type 2 contact no longer keeps the flag set.
            updateUnreadFlag();
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    public final void onMoveStateUpdate(Packet p) {
        try {
            dialogState2.index = p.reader.stream.readByte();
            dialogState2.groupId = p.reader.stream.readByte();
            dialogState2.slot = p.reader.stream.readByte();
            dialogState2.selected = p.reader.stream.readBoolean();
            short changedCount = p.reader.stream.readShort();
            for (int i = 0; i < changedCount; i++) {
                Item updated = new Item();
                updated.readFrom(p);
                // A uid of 0 means the slot was emptied rather than filled.
                if (updated.uid == 0L) {
                    GameData.getInstance().inventory[updated.slot] = null;
                } else {
                    GameData.getInstance().inventory[updated.slot] = updated;
                }
            }
            GameManager self = getInstance();
            // The spin uses the groupId just received, and only starts when the wheel screen is
            // open.
            if (self.currentStage instanceof WheelGameScreen) {
                WheelGameScreen screen = (WheelGameScreen) self.currentStage;
                screen.startSpin(dialogState2.groupId);
            }
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    /**
     * Uses the given skill, attacking the current target when one is selected.
     */
    public final void changeScene(Skill skill, boolean stationary) {
        // The pending shop action is dropped on every call, including the early returns below.
        pendingAction = null;
        // While the player is animating, the battle menu opens and the attacking flag keeps its
        // previous value.
        if (GameData.getInstance().isAnimating()) {
            GameData.getInstance().openBattleMenu();
            return;
        }
        this.attacking = false;
        // The attacking flag is already cleared at this point, so a casting player is left not
        // attacking.
        if (GameData.getInstance().isCasting()) {
            return;
        }
        // A null skill means a basic attack on the current target. With no target it does nothing.
        if (skill == null) {
            if (target != null) {
                this.attacking = true;
                pendingTarget = skill;
                attackTarget();
                return;
            }
        } else if (skill.isInstant()) {
            GameData.getInstance().activeSkill = null;
            GameData.getInstance().resetState2();
            GameData.getInstance().applySkill(skill, null);
            return;
        } else if (skill.getTemplate().category == 6) {
            showMessage(GameText.blockedMoveText, -1);
            return;
        } else if (target != null) {
            attacking = true;
            pendingTarget = skill;
            // Template 11 also clears the active skill before the attack starts.
            if (skill.templateId == 11) {
                GameData.getInstance().activeSkill = null;
                GameData.getInstance().resetState2();
            }
            attackTarget();
            return;
        } else {
            // A targeted skill with no target only searches for one and does not attack yet.
            findNextTarget(false);
        }
    }

    public static void onStatUpdate(Packet p, GameData entity) {
        try {
            // A null entity means the player id comes first in the packet, followed by the values.
            if (entity == null) {
                GameManager self = getInstance();
                entity = self.findPlayer(p.reader.stream.readInt());
            }
            entity.maxHp = p.reader.stream.readInt();
            entity.curHp = p.reader.stream.readInt();
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    public static void onHpUpdate(Packet p, GameData entity) {
        try {
            // The text offset is 3 when the caller supplies the entity and 0 when it is looked up
            // by id.
            int textOffset = 3;
            if (entity == null) {
                GameManager self = getInstance();
                textOffset = 0;
                entity = self.findPlayer(p.reader.stream.readInt());
            }
            if (entity != null) {
                int newHp = p.reader.stream.readInt();
                // Damage text is shown only when HP drops. With curHp 500 and newHp 420, it shows
                // "80". Healing updates silently.
                if (newHp < entity.curHp)
                    FloatingText.add((entity.curHp - newHp) + "", entity, entity.textY + 28, textOffset);
                entity.curHp = newHp;
                // When HP reaches zero, the packet also carries two shorts for target coordinates
                // and a speech bubble string.
                if (entity.curHp <= 0) {
                    entity.targetX = p.reader.stream.readShort();
                    entity.targetY = p.reader.stream.readShort();
                    entity.setSpeechBubble(p.readString());
                }
            }
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    public static void onChakraUpdate(Packet p, GameData entity) {
        try {
            if (entity == null) {
                GameManager self = getInstance();
                entity = self.findPlayer(p.reader.stream.readInt());
            }
            entity.maxMp = p.reader.stream.readInt();
            entity.curMp = p.reader.stream.readInt();
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    public static void onSpUpdate(Packet p, GameData entity) {
        try {
            if (entity == null) {
                GameManager self = getInstance();
                entity = self.findPlayer(p.reader.stream.readInt());
            }
            if (entity != null) {
                // Only the current chakra is updated here, and the maximum is left as it was.
                entity.curMp = p.reader.stream.readInt();
            }
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }
}
