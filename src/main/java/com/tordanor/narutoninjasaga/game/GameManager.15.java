package com.tordanor.narutoninjasaga.game;

import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.AnimatedEffect;
import com.tordanor.narutoninjasaga.ui.CursorWidget;
import com.tordanor.narutoninjasaga.ui.DialogPage;
import com.tordanor.narutoninjasaga.ui.FloatingText;
import com.tordanor.narutoninjasaga.ui.GameData;
import com.tordanor.narutoninjasaga.ui.InventoryDialog;
import com.tordanor.narutoninjasaga.ui.InventoryView;
import com.tordanor.narutoninjasaga.ui.Item;
import com.tordanor.narutoninjasaga.ui.MenuDialog;
import com.tordanor.narutoninjasaga.ui.MenuScreen;
import com.tordanor.narutoninjasaga.ui.Monster;
import com.tordanor.narutoninjasaga.ui.OptionsScreen;
import com.tordanor.narutoninjasaga.ui.Panel;
import com.tordanor.narutoninjasaga.ui.ProgressScreen;
import com.tordanor.narutoninjasaga.ui.Quest;
import com.tordanor.narutoninjasaga.ui.RequestEntry;
import com.tordanor.narutoninjasaga.ui.ScrollTextDialog;
import com.tordanor.narutoninjasaga.ui.SelectionState;
import com.tordanor.narutoninjasaga.ui.ShopItemRequest;
import com.tordanor.narutoninjasaga.ui.Sound;
import com.tordanor.narutoninjasaga.ui.Stage;
import com.tordanor.narutoninjasaga.ui.StatInfoPanel;
import com.tordanor.narutoninjasaga.ui.Summon;
import com.tordanor.narutoninjasaga.ui.WheelGameScreen;
import java.util.Collections;
import java.util.Vector;

public final class GameManager extends BaseScreen {

  public Vector dialogPages = new Vector();
  public Vector actionLog = new Vector();
  public Vector allyCards = new Vector();
  public Vector enemyCards;
  public int x;
  public int y;
  public int z;
  public short mapId;
  public short mapVariant;
  public short mapRegion;
  public short slotCount = 4;
  public Vector factionMessages = new Vector();
  public Vector whisperMessages = new Vector();
  private Vector pendingEntries;
  public Vector extraEntries;
  public Panel panel;
  public int frameListIdx;
  public RequestEntry[] requestEntries;
  public SelectionState selectionState = new SelectionState();
  public AnimatedEffect animatedEffect = new AnimatedEffect(208, 0, 0, -1);
  public static String statusText = "";
  public MenuDialog menuDialog;
  public int lastTempX;
  public int lastTempY;
  public int lastTempZ;
  public ShopItemRequest itemRequest;
  public CursorWidget cursorWidget;
  public CursorWidget secondCursorWidget;
  private int cooldownA;
  private int cooldownB;
  public int autoTimer;
  private int cooldownD;
  public int mode = 1000;
  public int counter;
  public int secondaryCounter;

  public final void linkSkills(Packet packet) {
    try {
      GameData playerById1 = this.playerById(packet.reader.input.readInt());
      GameData playerById2 = this.playerById(packet.reader.input.readInt());
      // Both players must be known. Every buff of the first player that has an effect is applied
      // to the second.
      if (playerById1 == null || playerById2 == null) {
        return;
      }
      for (int key = 0; key < playerById1.buffs.size(); ++key) {
        Quest mSkill;
        if ((mSkill = (Quest) playerById1.buffs.get(key)).effect != null) {
          mSkill.effect.applyTo(playerById2);
        }
      }
    } catch (Exception exception) {
      Log.error(exception);
    }
  }

  public final void mergeSlots(Packet packet) {
    try {
      Summon summon1 = this.findPortal(packet.reader.input.readShort());
      Summon summon2 = this.findPortal(packet.reader.input.readShort());
      // A missing summon raises an exception that is caught and logged here.
      summon1.merge(summon2);
    } catch (Exception exception) {
      Log.error(exception);
    }
  }

  public final void updateHp(Packet packet) {
    try {
      GameData player;
      if ((player = this.playerById(packet.reader.input.readInt())) == null) return;
      // The server sends mp before hp, so y is mp and x is hp. The read order must match the
      // packet layout.
      int y = packet.reader.input.readInt();
      int x = packet.reader.input.readInt();
      boolean flag = packet.reader.input.readBoolean();
      
      // A heal shows nothing, unchanged hp shows an empty style-5 text, and damage shows the loss
      // in style 4 or 3 depending on the flag.
      if (x <= player.hp) {
        if (x == player.hp) {
          FloatingText.show("", player, player.bodyHeight + 10, 5);
        } else
          if (flag) {
            FloatingText.show(new StringBuilder().append(player.hp - x).toString(), player, player.bodyHeight + 10, 4);
          } else {
            FloatingText.show(new StringBuilder().append(player.hp - x).toString(), player, player.bodyHeight + 10, 3);
          }
      }
      
      // MP loss is shown only when it is at least 1000. With mp 5000 and a new value of 3500, the
      // text is "-1500". The clamp to 0 applies only inside this branch, so a smaller drop stores
      // y unchanged.
      if (y <= player.mp - 1000) {
        if (y < 0) {
          y = 0;
        }
        FloatingText.show(new StringBuilder().append(y - player.mp).toString(), player, player.bodyHeight + 10, 13);
      }
      
      player.hp = x;
      player.mp = y;
      if (player.hp > 0) {
        player.refreshHp();
        return;
      }
      player.hp = 0;
      // The death position and death info are present only when hp has dropped to 0 or below, so
      // these reads must stay inside this branch.
      player.deathX = packet.reader.input.readShort();
      player.deathY = packet.reader.input.readShort();
      player.die(packet.readDeathInfo());
    } catch (Exception exception) {
      Log.error(exception);
    }
  }
  
  public static void sendUseItem(Item item) {
    try {
      Packet packet;
      (packet = new Packet((byte) 116)).write(item.index);
      packet.send();
    } catch (Exception exception) {
      Log.error(exception);
    }
  }
  
  private Item pickHealItem(boolean forceHigh) {
    Item selected = (Item) null;
    
    int maxLevel;
    try {
      int i;
      Vector v = new Vector();
      for (i = 0; i < GameData.getInstance().bag.length; ++i) {
        if (GameData.getInstance().bag[i] != null) {
          // On map 45 only item 659 counts as a heal item. Elsewhere any item of template type 22
          // counts.
          if (this.mapId == 45) {
            if (GameData.getInstance().bag[i].itemId == 659) {
              v.add((Item) GameData.getInstance().bag[i]);
            }
          } else if (GameData.getInstance().bag[i].getTemplate().type == 22) {
            v.add((Item) GameData.getInstance().bag[i]);
          }
        }
      }

      Collections.sort(v, Item.COMPARATOR);
      if (!forceHigh) {
        // Options 0..6 cap the item level at 60, 55, 50, 40, 30, 20 or 10. Any other value,
        // including negative, keeps the 60 cap. Option 3 with a level 45 player allows only items
        // of level 40 or lower.
        maxLevel = 60;
        if (OptionsScreen.getInstance().getHpPotionOption() >= 0) {
          switch (OptionsScreen.getInstance().getHpPotionOption()) {
            case 0:
              maxLevel = 60;
              break;
            case 1:
              maxLevel = 55;
              break;
            case 2:
              maxLevel = 50;
              break;
            case 3:
              maxLevel = 40;
              break;
            case 4:
              maxLevel = 30;
              break;
            case 5:
              maxLevel = 20;
              break;
            case 6:
              maxLevel = 10;
              break;
          }
        }

        // The scan runs from the end of the sorted list and keeps overwriting, so the last match
        // written is the earliest qualifying item in COMPARATOR order. Reversing the loop would
        // pick the opposite end.
        for (i = v.size() - 1; i >= 0; --i) {
          Item item;
          if ((item = (Item) v.elementAt(i)).getTemplate().requiredLevel <= GameData.getInstance().getLevel()
              && item.getTemplate().requiredLevel <= maxLevel) {
            selected = item;
          }
        }
      } else {
        // Here the level cap from the options is ignored. The message appears only when candidates
        // exist but every one is above the player's level.
        boolean flag = true;
        for (i = v.size() - 1; i >= 0; --i) {
          Item item2;
          if ((item2 = (Item) v.elementAt(i)).getTemplate().requiredLevel <= GameData.getInstance().getLevel()) {
            selected = item2;
            flag = false;
          }
        }

        if (v.size() > 0 && flag) {
          showMessage(GameText.noUsableItemMessage, -1);
        }
      }
    } catch (Exception e) {
    }

    return selected;
  }
  
  public static int countSpecialItems() {
    int countA = 0;
    int countB = 0;
    for (int i = 0; i < GameData.getInstance().bag.length; i++)
      if (GameData.getInstance().bag[i] != null) {
        if (GameData.getInstance().bag[i].itemId == 176) {
          countA += GameData.getInstance().bag[i].getQuantity();
        }
        if ((GameData.getInstance().bag[i].itemId == 160) && (!GameData.getInstance().bag[i].locked)) {
          countB += GameData.getInstance().bag[i].getQuantity();
        }
      }
    // Bit 1 is set when at least 2 of item 176 are held across all stacks. Bit 2 is set when
    // moveCount is at least 5 and an unlocked item 160 has quantity. For example, 3 of item 176,
    // moveCount 6 and one unlocked 160 give 3.
    int result = 0;
    if (countA >= 2) result++;
    if (GameData.getInstance().moveCount >= 5 && countB > 0) {
      result += 2;
    }
    return result;
  }

  public static int findFirstKindTwentyTwoId() {
    short id = -1;
    try {
      Vector list = new Vector();
      for (int i = 0; i < GameData.getInstance().bag.length; i++) {
        if ((GameData.getInstance().bag[i] != null) && (GameData.getInstance().bag[i].getTemplate().type == 22)) {
          list.add((Item) GameData.getInstance().bag[i]);
        }
      }
      Collections.sort(list, Item.COMPARATOR);
      // With an empty bag the result is -1. Otherwise the first sorted item's id is kept even when
      // no item is usable at the current level, and the loop below replaces it with the earliest
      // usable one.
      if (list.size() > 0) {
        id = ((Item) list.firstElement()).getTemplate().id;
      }
      for (int i = list.size() - 1; i >= 0; i--) {
        Item item;
        if ((item = (Item) list.elementAt(i)).getTemplate().requiredLevel <= GameData.getInstance().getLevel()) {
          id = item.getTemplate().id;
        }
      }
    } catch (Exception e) {
    }
    return id;
  }


  private Item pickElixirItem(boolean forceHigh) {
    Item selected = (Item) null;
    int maxLevel;
    try {
      int i;
      Vector v = new Vector();
      for (i = 0; i < GameData.getInstance().bag.length; ++i) {
        if (GameData.getInstance().bag[i] == null || GameData.getInstance().bag[i].getTemplate().type != 23)
          continue;
        v.add((Item) GameData.getInstance().bag[i]);
      }

      Collections.sort(v, Item.COMPARATOR);
      if (!forceHigh) {
        maxLevel = 60;
        if (OptionsScreen.getInstance().getMpPotionOption() >= 0) {
          switch (OptionsScreen.getInstance().getMpPotionOption()) {
            case 0:
              maxLevel = 60;
              break;
            case 1:
              maxLevel = 55;
              break;
            case 2:
              maxLevel = 50;
              break;
            case 3:
              maxLevel = 40;
              break;
            case 4:
              maxLevel = 30;
              break;
            case 5:
              maxLevel = 20;
              break;
            case 6:
              maxLevel = 10;
              break;
          }
        }

        for (i = v.size() - 1; i >= 0; --i) {
          Item item;
          if ((item = (Item) v.elementAt(i)).getTemplate().requiredLevel <= GameData.getInstance().getLevel()
              && item.getTemplate().requiredLevel <= maxLevel) {
            selected = item;
          }
        }
      } else {
        boolean flag = true;
        for (i = v.size() - 1; i >= 0; --i) {
          Item item2;
          if ((item2 = (Item) v.elementAt(i)).getTemplate().requiredLevel <= GameData.getInstance().getLevel()) {
            selected = item2;
            flag = false;
          }
        }

        if (v.size() > 0 && flag) {
          showMessage(GameText.noUsableItemMessage, -1);
        }
      }
    } catch (Exception e) {
    }

    return selected;
  }

  public static int findFirstKindTwentyThreeId() {
    short id = -1;
    try {
      Vector list = new Vector();
      for (int i = 0; i < GameData.getInstance().bag.length; i++) {
        if ((GameData.getInstance().bag[i] != null) && (GameData.getInstance().bag[i].getTemplate().type == 23)) {
          list.add((Item) GameData.getInstance().bag[i]);
        }
      }
      Collections.sort(list, Item.COMPARATOR);
      // Same rule as findFirstKindTwentyTwoId: -1 when none exist, otherwise the first sorted id
      // unless a usable item comes earlier.
      if (list.size() > 0) {
        id = ((Item) list.firstElement()).getTemplate().id;
      }
      for (int i = list.size() - 1; i >= 0; i--) {
        Item item;
        if ((item = (Item) list.elementAt(i)).getTemplate().requiredLevel <= GameData.getInstance().getLevel()) {
          id = item.getTemplate().id;
        }
      }
    } catch (Exception e) {
    }
    return id;
  }

  
  public final void useHealItem(boolean amp) {
    if (GameData.getInstance().isDead()) {
      // The return is unconditional: a dead player never uses a heal item, and revive is requested
      // only when amp is set.
      if (amp) GameData.getInstance().requestRevive(); return;
    }

    Item husband;
    if (cooldownA > 0) {
      return;
    }
    
    // Use is blocked while a buff of type 6 is active. The cooldown is set before sending, so
    // repeated calls wait for it to run out or for the buff packet to clear it.
    if (!GameData.getInstance().isDead() && !GameData.getInstance().hasBuffType(6) && (husband = pickHealItem(amp)) != null) {
      cooldownA = 50;
      sendUseItem(husband);
      
      if (GameData.getInstance().hp < GameData.getInstance().maxHp) {
        // The sound depends on local hp before the server answers.
        Sound.getInstance().playPotion();
      }
    }
  }

  public final void useSkillItem() {
    if (cooldownD > 0) return;
    if (GameData.getInstance().isDead()) return;
    GameData play = GameData.getInstance();

    boolean hasSkill = false;
    for (int f = 0, n = play.buffs.size(); f < n; f++) {
      if (((Quest) play.buffs.elementAt(f)).id == 47) { hasSkill = true; break; }
    }
    if (hasSkill) return;

    // Auto-use is off when settings[6] is -1. Buff 47 being active also blocks it.
    if (OptionsScreen.getInstance().settings[6] == -1) return;

    Vector tmp = new Vector();
    for (int j = 0; j < GameData.getInstance().bag.length; j++) {
      Item use;
      if (GameData.getInstance().bag[j] != null
          && ((use = GameData.getInstance().bag[j]).itemId == 265 || use.itemId == 285)) {
        tmp.add((Item) GameData.getInstance().bag[j]);
      }
    }

    Collections.sort(tmp, Item.COMPARATOR);
    // The forward scan returns on the first usable item, which gives the same choice as the
    // reversed scans in the pick methods.
    for (int j = 0; j < tmp.size(); j++) {
      Item f2 = (Item) tmp.elementAt(j);
      if (f2.getTemplate().requiredLevel <= GameData.getInstance().getLevel()) {
        cooldownD = 50;
        sendUseItem(f2);
        return;
      }
    }

  }

  public final void useElixirItem(boolean amp) {
    if (GameData.getInstance().isDead()) {
      // The return is unconditional, as in useHealItem: while dead, only a revive request can
      // happen.
      if (amp) GameData.getInstance().requestRevive(); return;
    }
    Item elixir;
    if (cooldownB > 0) {
      return;
    }
    if (!GameData.getInstance().isDead() && !GameData.getInstance().hasBuffType(7)
        && (elixir = pickElixirItem(amp)) != null) {
      cooldownB = 50;
      sendUseItem(elixir);
      if (GameData.getInstance().mp < GameData.getInstance().maxMp) {
        Sound.getInstance().playPotion();
      }
    }
  }

  public final void replaceItemInSlot(Packet packet) {
    try {
      GameData playerById = this.playerById(packet.reader.input.readInt());
      if (playerById == null) return;
      short j;
      // An out-of-range template index throws, and the whole packet is then dropped and logged.
      BuffTemplate item = GameTemplates.getInstance().buffTemplates[j = packet.reader.input.readShort()];
          
      // Remove the existing buff with the same effect type
      for (int l = 0; l < playerById.buffs.size(); ++l) {
        // Only the first buff with the same effect type is replaced, so a player keeps at most one
        // new buff per effect type from this path.
        if (((Quest) playerById.buffs.elementAt(l)).getTemplate().effectType != item.effectType) continue;
        playerById.buffs.remove(l);
        break;
      }

      Quest mSkill = new Quest(j, packet.reader.input.readInt(), packet.reader.input.readLong(),
          packet.reader.input.readInt(), playerById);
      playerById.a(mSkill);
      // When a buff of effect type 6 or 7 arrives, the matching potion cooldown is cleared. Type 0
      // resets autoTimer.
      if (mSkill.getTemplate().effectType == 6) {
        cooldownA = 0;
      }
      if (mSkill.getTemplate().effectType == 7) {
        cooldownB = 0;
      }
      if (mSkill.getTemplate().effectType == 0) {
        autoTimer = 0;
      }
      if (mSkill.id == 59) {
        // Each arrival of buff 59 lowers moveSpeed by another 20.
        playerById.moveSpeed -= 20;
      }
    } catch (Exception exception) {
      Log.error(exception);
    }
  }
  public final void removeItemBySlot(Packet packet) {
    try {
      GameData playerById = this.playerById(packet.reader.input.readInt());
      if (playerById == null) {
        return;
      }
      short short1 = packet.reader.input.readShort();
      for (int short2 = 0; short2 < playerById.buffs.size(); ++short2) {
        // Only the first buff with this id is removed. An unknown id is ignored.
        if (((Quest) playerById.buffs.elementAt(short2)).id != short1) {
          continue;
        }
        playerById.buffs.remove(short2);
        return;
      }
      return;
    } catch (Exception exception) {
      Log.error(exception);
    }
  }
  public final void addItemToBag(Packet packet) {
    try {
      Summon monster = this.findPortal(packet.reader.input.readShort());
      short j = packet.reader.input.readShort();
      BuffTemplate item = GameTemplates.getInstance().buffTemplates[j];
      for (int l = 0; l < monster.buffs.size(); ++l) {
        if (((Quest) monster.buffs.elementAt(l)).getTemplate().effectType != item.effectType) continue;
        monster.buffs.remove(l);
        break;
      }
      Quest mSkill = new Quest(
          j, packet.reader.input.readInt(),
          packet.reader.input.readLong(), packet.reader.input.readInt(),
          monster);
      monster.buffs.add(mSkill);
      return;
    } catch (Exception exception) {
      Log.error(exception);
      return;
    }
  }
  public final void applyHeroSkills(Packet packet) {
    try {
      Summon monster = this.findPortal(packet.reader.input.readShort());
      if (getInstance().activePanel == null) {
        return;
      }
      if (getInstance().activePanel instanceof StatInfoPanel) {
        StatInfoPanel mUpgradesScreen = (StatInfoPanel) getInstance().activePanel;
        // The number of shorts read equals stats.length. When no StatInfoPanel is open, the rest
        // of the packet is left unread.
        for (int n = 0; n < mUpgradesScreen.stats.length; ++n) {
          mUpgradesScreen.stats[n] = packet.reader.input.readShort();
        }
        mUpgradesScreen.buildLines(monster);
      }
      return;
    } catch (Exception exception) {
      Log.error(exception);
      return;
    }
  }
  
  public final void setSceneFlag(Packet packet) {
    try {
      Summon monster;
      (monster = this.findPortal(packet.reader.input.readShort())).state = 4;
    } catch (Exception exception) {
      Log.error(exception);
    }
  }
  
  public final Vector buildMessages(String[] array) {
    Vector vector = new Vector();
    int n = 0;
    for (int i = 0; i < array.length; i++) {
      String[] array2;
      if ((array2 = array[i].split("@")).length == 1) {
        String s = array[i].replaceAll("#", GameData.getInstance().name).replaceAll("\\$", GameTemplates.getInstance().classTemplates[GameData.getInstance().classId].name).replaceAll("\\*", GameText.starWords[GameData.getInstance().gender]).replaceAll("\\&", GameText.ampersandWords[GameData.getInstance().gender]).replaceAll("\\^", GameText.caretWords[GameData.getInstance().gender])
            .replaceAll("\\%", GameText.percentWords[GameData.getInstance().gender]).replaceAll("\\~", GameText.tildeWords[GameData.getInstance().gender])
            .replaceAll("\\_", GameText.underscoreWords[n]);
        // A line without "@" uses the player's own buff icons. Text after a second "@" is dropped.
        vector.addElement(new DialogPage(GameData.getInstance().drawBuffs, s, (byte) 1));
      } else {
        array2[1] = array2[1].replaceAll("#", GameData.getInstance().name).replaceAll("\\$", GameTemplates.getInstance().classTemplates[GameData.getInstance().classId].name).replaceAll("\\*", GameText.starWords[GameData.getInstance().gender]).replaceAll("\\&", GameText.ampersandWords[GameData.getInstance().gender]).replaceAll("\\^", GameText.caretWords[GameData.getInstance().gender])
            .replaceAll("\\%", GameText.percentWords[GameData.getInstance().gender]).replaceAll("\\~", GameText.tildeWords[GameData.getInstance().gender])
            .replaceAll("\\_", GameText.underscoreWords[n]);
        int k = -1;
        // A "%" prefix selects the speaker by classId. A class outside 1..5 leaves k at -1. Any
        // other prefix must be a number, or parseInt throws.
        if (array2[0].equals("%")) {
          switch (GameData.getInstance().classId) {
          case 1:
            k = 4;
            n = 1;
            break;
          case 2:
            k = 7;
            n = 1;
            break;
          case 3:
            k = 6;
            n = 0;
            break;
          case 4:
            k = 8;
            n = 1;
            break;
          case 5:
            k = 5;
            n = 1;
            break;
          }
        } else {
          k = Integer.parseInt(array2[0]);
        }
        Monster monster = this.findExit(k);
        vector.addElement(new DialogPage(monster.getTemplate().icons[0], array2[1]));
      }
    }
    return vector;
  }
  public final void showTextMessage(Packet packet) {
    try {
      String text = packet.reader.readString();
      // Failures are ignored without logging.
      this.showDialog(new ScrollTextDialog(this, this.buildMessages(Log.split(text, "\\n")), -10));
    } catch (Exception exception) {
    }
  }
  public static void clearItemSlots(Packet packet) {
    try {
      GameManager mGameScreen;
      Stage screen;
      // Any open inventory view is closed before slots are cleared so it does not show removed
      // items.
      if ((screen = (mGameScreen = getInstance()).currentScreen) instanceof InventoryView) {
        ((InventoryView) screen).close();
      } else if (screen instanceof InventoryDialog) {
        ((InventoryDialog) screen).close();
      }
      // The count is a signed byte, so a negative value clears nothing. Each short is a bag index.
      for (int i = packet.reader.input.readByte(), j = 0; j < i; ++j) {
        GameData.getInstance().bag[packet.reader.input.readShort()] = null;
      }
      return;
    } catch (Exception exception) {
      Log.error(exception);
      return;
    }
  }
  public final void resetBattleState(Packet packet) {
    try {
      GameData playerById;
      if ((playerById = this.playerById(packet.reader.input.readInt())) != null) {
        playerById.actionState = -1;
        // mode returns to 1000 for any player id found, not only the local player.
        this.mode = 1000;
        if (playerById.isMe()) {
          for (int i = getInstance().sceneObjects.size() - 1; i >= 0; --i) {
            Stage mElement;
            if ((mElement = (Stage) getInstance().sceneObjects.get(i)) instanceof ProgressScreen) {
              ProgressScreen mRoll;
              (mRoll = (ProgressScreen) mElement).close();
              if (mRoll.type == 4 && mRoll.content instanceof WheelGameScreen) {
                WheelGameScreen mHighLowGameScreen = (WheelGameScreen) mRoll.content;
                // The mini-game flag is cleared before finish(), and the wheel content is then
                // shown again as a dialog.
                GameTemplates.getInstance().inMiniGame = false;
                mHighLowGameScreen.finish();
                this.showDialog(mRoll.content);
              }
            }
          }
          getInstance().closeDialogs();
          GameTemplates.getInstance().inMiniGame = false;
        }
      }
    } catch (Exception exception) {
      Log.error(exception);
    }
  }
  public final void removeSkillFromList(Packet packet) {
    try {
      Summon monster = this.findPortal(packet.reader.input.readShort());
      int n = packet.reader.input.readShort();
      for (int i = 0; i < monster.buffs.size(); ++i) {
        // Only the first buff with this id is removed. An unknown id leaves the list unchanged.
        if (((Quest) monster.buffs.elementAt(i)).id == n) {
          monster.buffs.remove(i);
          return;
        }
      }
      return;
    } catch (Exception exception) {
      Log.error(exception);
    }
  }
  public final void syncDialogTimers(Packet packet) {
    try {
      GameData playerById;
      if ((playerById = this.playerById(packet.reader.input.readInt())) != null) {
        // Max and current values are set equal, giving full hp and mp on revive.
        playerById.maxHp = playerById.hp = packet.reader.input.readInt();
        playerById.maxMp = playerById.mp = packet.reader.input.readInt();
        playerById.enterReviveState();
        GameManager mGameScreen; Stage mElement;
        if ((mElement = (mGameScreen = getInstance()).currentScreen) instanceof MenuScreen) {
          ((MenuScreen) mElement).close();
        }
      }
      return;
    } catch (Exception exception) {
      Log.error(exception);
      return;
    }
  }
  
}
