package com.tordanor.narutoninjasaga.game;
import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.Panel;
import com.tordanor.narutoninjasaga.ui.Stage;
import com.tordanor.narutoninjasaga.ui.Player;
import com.tordanor.narutoninjasaga.ui.Sound;
import com.tordanor.narutoninjasaga.ui.Button;
import com.tordanor.narutoninjasaga.ui.ShopItemRequest;
import com.tordanor.narutoninjasaga.ui.RequestEntry;
import com.tordanor.narutoninjasaga.ui.AnimatedEffect;
import com.tordanor.narutoninjasaga.ui.FloatingText;
import com.tordanor.narutoninjasaga.ui.CursorWidget;
import com.tordanor.narutoninjasaga.ui.SkillEffect;
import com.tordanor.narutoninjasaga.ui.GameController;
import com.tordanor.narutoninjasaga.ui.MenuDialog;
import com.tordanor.narutoninjasaga.ui.OwnerList;
import com.tordanor.narutoninjasaga.ui.ProgressBar;
import com.tordanor.narutoninjasaga.ui.Summon;
import com.tordanor.narutoninjasaga.ui.Drop;
import com.tordanor.narutoninjasaga.ui.ShapeCollision;
import java.util.Vector;

/**
 * Each handler reads its packet fields in a fixed order and logs any exception instead of
 * rethrowing it, so one bad packet never stops the caller.
 */
public final class GameManager extends GameClient {

    public Vector players = new Vector();
    public Vector monsters = new Vector();
    public ShapeCollision collisionMap;
    public Vector effects = new Vector();
    public Vector actions = new Vector();
    public Vector allies = new Vector();
    public Vector activeEffects, activeEffects2;
    public Vector levelPotions;
    public com.tordanor.narutoninjasaga.game.Skill[] cells;
    public long startTime, lastSyncTime;
    public int index, count;
    public int lastTick;
    public short offsetY;
    public short mapId;
    public short mapWidth, mapHeight;
    public short equipSlotCount = 4;
    public Vector buffs = new Vector();
    public Vector waiting = new Vector();
    public Vector cardList = new Vector();
    public Vector contactList = new Vector();
    public Vector attackList, effects2;
    public Vector animationQueue;
    public Vector effects3;
    private Vector cachedList;
    public Vector mapObjects;
    public Panel panelOne;
    public Panel cameraHelper;
    public ProgressBar activeDialog;
    public boolean ready;
    public boolean isPaused, paused;
    public boolean mapLoaded;
    public int attackCount;
    public int frameCounter;
    public int currentMp;
    public com.tordanor.narutoninjasaga.ui.Dialog currentDialog;
    public RequestEntry leftSlots[];
    public RequestEntry enemySlots[];
    public Vector activeMonsters = new Vector();
    public AnimatedEffect combatState = new AnimatedEffect(208, 0, 0, -1);
    public OwnerList questLog = new OwnerList();
    public static String pendingMessage = "";
    public MenuDialog clanInfo;
    public int selectedSlot;
    public ShopItemRequest pendingAction;
    public CursorWidget cameraTarget;
    private long lastEventAlertTime, lastItemAlertTime;
    private Button bottomPanel, hiddenPanel, hudTopBar, leftPanel2, backButton;
    private boolean active;
    private int maxRetries = 30;
    private int level2 = 1;

    /**
     * Reads the character's stats into the open stats screen.
     */
    public static void applyStatUpdate(final Packet packet) {
        try {
            final GameManager gameManager;
            final Stage currentScene = (gameManager = instance())
                    .currentScene;
            // The packet is ignored unless the stats screen controller is the current scene. Its
            // bytes are then left unread.
            if (!(currentScene instanceof GameController)) {
                return;
            }
            final GameController controller = (GameController) currentScene;
            final Packet packet2 = packet;
            final GameController controller2 = controller;
            // If a read fails partway, the fields already assigned keep their new values, the
            // later ones keep their old ones, and the labels, dirty flag and notices below are not
            // refreshed.
            try {
                controller2.player.silver = packet2.reader.stream
                        .readInt();
                controller2.player.gold = packet2.reader.stream
                        .readInt();
                controller2.player.vipLevel = packet2.reader.stream
                        .readByte();
                controller2.skillPoints = packet2.reader.stream
                        .readShort();
                final GameController gameController = controller2;
                // A single short is stored in both baseStatPoints and statPoints, so the two start
                // out equal after each update.
                final short short1 = packet2.reader.stream
                        .readShort();
                final short n = short1;
                gameController.baseStatPoints = short1;
                controller2.statPoints = n;
                controller2.toggleBox.checked = packet2.reader.stream
                        .readBoolean();
                controller2.optionSelector
                        .select(packet2.reader.stream.readByte());
                controller2.strength = packet2.reader.stream
                        .readShort();
                controller2.agility = packet2.reader.stream
                        .readShort();
                controller2.vitality = packet2.reader.stream
                        .readShort();
                controller2.intelligence = packet2.reader.stream
                        .readShort();

                // The reads must keep this exact order and width: stats[0] and stats[1] are ints
                // and every later entry is a short. Changing one width shifts every field after
                // it.
                controller2.stats[0] = packet2.reader.stream.readInt();
                controller2.stats[1] = packet2.reader.stream.readInt();
                controller2.stats[2] = packet2.reader.stream
                        .readShort();
                controller2.stats[3] = packet2.reader.stream
                        .readShort();
                controller2.stats[4] = packet2.reader.stream
                        .readShort();
                controller2.stats[5] = packet2.reader.stream
                        .readShort();
                controller2.stats[6] = packet2.reader.stream
                        .readShort();
                controller2.stats[7] = packet2.reader.stream
                        .readShort();
                controller2.stats[8] = packet2.reader.stream
                        .readShort();
                controller2.stats[9] = packet2.reader.stream
                        .readShort();
                controller2.stats[10] = packet2.reader.stream
                        .readShort();
                controller2.stats[11] = packet2.reader.stream
                        .readShort();
                controller2.stats[12] = packet2.reader.stream
                        .readShort();
                controller2.stats[13] = packet2.reader.stream
                        .readShort();
                controller2.stats[14] = packet2.reader.stream
                        .readShort();
                controller2.stats[15] = packet2.reader.stream
                        .readShort();
                controller2.stats[16] = packet2.reader.stream
                        .readShort();

                controller2.extraStats[0] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[1] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[2] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[3] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[4] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[5] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[6] = packet2.reader.stream
                        .readShort();
                // Integer division truncates toward zero, so a raw extraStats[6] of 250 gives
                // speedLevel 2 and anything from 0 to 99 gives 0.
                controller2.player.speedLevel = (short) (controller2.extraStats[6] / 100);
                controller2.extraStats[7] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[8] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[9] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[10] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[11] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[12] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[13] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[14] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[15] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[16] = packet2.reader.stream
                        .readShort();
                controller2.extraStats[17] = packet2.reader.stream
                        .readShort();

                controller2.statLabels[0].setText(String.valueOf(controller2.strength));
                controller2.statLabels[1].setText(String.valueOf(controller2.agility));
                controller2.statLabels[2].setText(String.valueOf(controller2.vitality));
                controller2.statLabels[3].setText(String.valueOf(controller2.intelligence));
                controller2.statLabels[0].value = controller2.strength;
                controller2.statLabels[1].value = controller2.agility;
                controller2.statLabels[2].value = controller2.vitality;
                controller2.statLabels[3].value = controller2.intelligence;


                controller2.dirty = true;
                controller2.refreshNotices(controller2.pendingNotices);
            } catch (Exception ex) {
                final Exception ex3 = ex;
                Log.logError(ex);
            }
        } catch (Exception ex2) {
            final Exception ex4 = ex2;
            Log.logError(ex2);
        }
    }

    /**
     * Builds the character information text and shows it in a popup.
     */
    public static void showPlayerInfo(final Packet packet) {
        try {
            final GameManager gameManager;
            final Stage currentScene;
            // The popup is built only when the current scene is a GameController. Otherwise the
            // packet is left unread.
            if ((currentScene = (gameManager = instance())
                    .currentScene) instanceof GameController) {
                final GameController controller = (GameController) currentScene;
                final Packet packet2 = packet;
                final GameController controller2 = controller;
                final long[] array = new long[29];
                try {
                    controller2.player.maxHp = packet2.reader.stream
                            .readInt();
                    controller2.player.curHp = packet2.reader.stream
                            .readInt();
                    controller2.player.maxMp = packet2.reader.stream
                            .readInt();
                    controller2.player.curMp = packet2.reader.stream
                            .readInt();
                    controller2.player.expPercent = packet2.reader.stream
                            .readByte();

                    // The widths here differ from slot to slot: slots 4 and 9 are longs, slots 1,
                    // 5, 6, 7 and 10 are ints, and slots 21 to 28 are bytes. All are widened into
                    // a long array so that one formatter can handle them.
                    array[0] = packet2.reader.stream.readShort();
                    array[1] = packet2.reader.stream.readInt();
                    array[2] = packet2.reader.stream.readShort();
                    array[3] = packet2.reader.stream.readShort();
                    array[4] = packet2.reader.stream.readLong();
                    array[5] = packet2.reader.stream.readInt();
                    array[6] = packet2.reader.stream.readInt();
                    array[7] = packet2.reader.stream.readInt();
                    array[8] = packet2.reader.stream.readShort();
                    array[9] = packet2.reader.stream.readLong();
                    array[10] = packet2.reader.stream.readInt();
                    array[11] = packet2.reader.stream.readShort();
                    array[12] = packet2.reader.stream.readShort();
                    array[13] = packet2.reader.stream.readShort();
                    array[14] = packet2.reader.stream.readShort();
                    array[15] = packet2.reader.stream.readShort();
                    array[16] = packet2.reader.stream.readShort();
                    array[17] = packet2.reader.stream.readShort();
                    array[18] = packet2.reader.stream.readShort();
                    array[19] = packet2.reader.stream.readShort();
                    array[20] = packet2.reader.stream.readShort();
                    array[21] = packet2.reader.stream.readByte();
                    array[22] = packet2.reader.stream.readByte();
                    array[23] = packet2.reader.stream.readByte();
                    array[24] = packet2.reader.stream.readByte();
                    array[25] = packet2.reader.stream.readByte();
                    array[26] = packet2.reader.stream.readByte();
                    array[27] = packet2.reader.stream.readByte();
                    array[28] = packet2.reader.stream.readByte();

                    controller2.player.magicRate = packet2.reader.stream
                            .readByte();
                    controller2.player.dodgeRate = packet2.reader.stream.readByte();
                } catch (Exception ex) {
                }

                // name
                String text = "";
                text = text + GameText.infoLabels[3] + " "
                        + controller2.player.name + "\n";
                // level and EXP
                text = String.valueOf(text) + GameText.levelLabel
                        + controller2.player.getLevel() + GameText.expLabel
                        + controller2.player.expPercent + "\n";
                // element
                text = String.valueOf(text)
                        + (GameText.elementLabel + ": "
                        + GameData.getInstance().elements[
                        controller2.player.element].name
                        + " (" + GameData.getInstance()
                        .factions[controller2.player.faction].name + ")\n");

                // hp mp
                text = String.valueOf(text) + GameText.hpLabel
                        + controller2.player.curHp + "/"
                        + controller2.player.maxHp + "\n";
                text = String.valueOf(text) + GameText.mpLabel
                        + controller2.player.curMp + "/"
                        + controller2.player.maxMp + "\n";

                if (controller2.player.title != null) {
                    text = String.valueOf(text) + GameText.titleLabel
                            + controller2.player.title.name + "\n";
                    // add rank info
                    String type = GameText.titleRankDefault;
                    // Only levels 5, 4 and 3 have their own rank text. Every other level falls
                    // back to titleRankDefault.
                    if (controller2.player.title.level == 5) {
                        type = GameText.titleRank5;
                    } else if (controller2.player.title.level == 4) {
                        type = GameText.titleRank4;
                    } else if (controller2.player.title.level == 3) {
                        type = GameText.titleRank3;
                    }
                    text = String.valueOf(text) + GameText.titleRankLabel
                            + type + "\n";
                } else {
                    text = String.valueOf(text) + GameText.noTitleLabel
                            + "\n";
                }


                // highest tier the controller reports as reached
                final int[] array2 = {0, 4, 8, 12, 14, 16};
                int n = 0;
                // This scans from the highest tier down and keeps the first one reached. If
                // hasSkillLevel(12) is true and hasSkillLevel(14) is false, n becomes index 3 and
                // then tier 12. If no tier is reached, index 0 gives tier 0.
                for (int i = array2.length - 1; i >= 0; --i) {
                    if (controller2.hasSkillLevel(array2[i])) {
                        n = i;
                        break;
                    }
                }
                // Only tier 0 is below 4, so every other reached tier prints both the upgrade line
                // and the bonus line.
                if ((n = array2[n]) < 4) {
                    text = String.valueOf(text) + GameText.noUpgradeLabel
                            + "\n";
                } else {
                    text = String.valueOf(text) + GameText.upgradeLabel + " "
                            + n + "\n";
                    text = String.valueOf(text) + GameText.upgradeBonusLabel + " "
                            + n + GameText.upgradeBonusSuffix + "\n";
                }
                // The index j selects both the label and array[j], so statNames must not be longer
                // than 29. A longer table throws here, the outer catch logs it, and no popup is
                // shown.
                for (int j = 0; j < GameText.statNames.length; ++j) {
                    if (j == 0) {
                        text = String
                                .valueOf(text)
                                + GameText.statNames[j]
                                + ": +"
                                + Log.formatNumber(array[j])
                                + "%"
                                + "\n";
                    } else if (j == 21) {
                        text = String.valueOf(text) + GameText.statNames[j] + ": "
                                + Log.formatNumber(array[j]) + "/"
                                + controller2.player.healRate + "\n";
                    } else if (j == 22) {
                        text = String.valueOf(text) + GameText.statNames[j] + ": "
                                + Log.formatNumber(array[j]) + "/"
                                + controller2.player.magicRate + "\n";
                    } else if (j == 23) {
                        text = String.valueOf(text) + GameText.statNames[j] + ": "
                                + Log.formatNumber(array[j]) + "/"
                                + controller2.player.mental + "\n";
                    } else if (j == 24) {
                        text = String.valueOf(text) + GameText.statNames[j] + ": "
                                + Log.formatNumber(array[j]) + "/"
                                + controller2.player.attackRate + "\n";
                    } else if (j == 25) {
                        text = String.valueOf(text) + GameText.statNames[j] + ": "
                                + Log.formatNumber(array[j]) + "/"
                                + controller2.player.dodgeRate + "\n";
                    } else if (j == 26) {
                        text = String.valueOf(text) + GameText.statNames[j] + ": "
                                + Log.formatNumber(array[j]) + "/"
                                + controller2.player.critRate + "\n";
                    } else if (j == 27) {
                        text = String.valueOf(text) + GameText.statNames[j] + ": "
                                + Log.formatNumber(array[j]) + "/"
                                + controller2.player.maxRange + "\n";
                    } else {
                        text = String.valueOf(text) + GameText.statNames[j] + ": "
                                + Log.formatNumber(array[j]) + "\n";
                    }
                }

                com.tordanor.narutoninjasaga.game.GameData.getInstance();

                com.tordanor.narutoninjasaga.game.GameData.getInstance();

                com.tordanor.narutoninjasaga.game.GameData.getInstance();
                controller2.popup = GameController.createPopup(text,
                        controller2, 296, 55, 205);
            }
        } catch (Exception ex3) {
            final Exception ex4 = ex3;
            Log.logError(ex3);
        }
    }

    public final void setCooldown(final Packet packet) {
        try {
            Player.getInstance().curMp = packet.reader.stream.readInt();

            // The MP value is applied before the entry lookup, so it takes effect even when no
            // matching entry exists.
            final short short1 = packet.reader.stream.readShort();
            final long long1 = packet.reader.stream.readLong();
            // Only the first entry whose templateId matches is updated. Null entries are skipped.
            for (int i = 0; i < this.activeMonsters.size(); ++i) {
                final Skill skill2;
                if ((skill2 = (Skill) this.activeMonsters
                        .elementAt(i)) != null
                        && skill2.templateId == short1) {
                    // A zero or negative remaining time expires the cooldown right away. Any other
                    // value is added to Log.now() in the same unit.
                    if (long1 <= 0) {

                        skill2.expireTime = Log.now();
                    } else {
                        skill2.expireTime = Log.now() + long1;
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            final Exception ex2 = ex;
            Log.logError(ex);
        }
    }

    public final void onUnitMove2(final Packet packet) {
        try {
            final Player playerById;
            if ((playerById = this.playerById(packet.reader.stream.readInt())) != null) {
                playerById.curMp = packet.reader.stream.readInt();
                final short short1 = packet.reader.stream.readShort();
                final Skill skill2;
                // The template index comes straight from the packet. An out-of-range id throws,
                // and the outer catch logs it before the portal id is read.
                if ((skill2 = com.tordanor.narutoninjasaga.game.GameData.getInstance().skillTemplates[short1]
                        .copy()).templateId == 11) {
                    playerById.clearPending();
                }
                final Summon monsterById;
                if ((monsterById = this.findPortal(packet.reader.stream.readShort())) != null) {
                    monsterById.owner = playerById;
                }
                // The skill is replayed only for players whose kind differs from the local
                // player's kind. The MP and owner updates above apply to every player found.
                if (playerById.kind != Player.getInstance().kind) {
                    // When targets are queued, only the last one is kept. It becomes both
                    // moveTarget and queuedTarget, and the rest of the queue is dropped.
                    if (playerById.pendingTargets.size() > 0) {
                        final Drop queuedTarget = (Drop) playerById.pendingTargets
                                .lastElement();
                        playerById.moveTarget = queuedTarget;
                        playerById.queuedTarget = queuedTarget;
                        playerById.pendingTargets.clear();
                    } else {
                        playerById.queuedTarget = playerById.moveTarget;
                    }
                    playerById.applySkill(skill2, monsterById);
                }

            }
        } catch (Exception ex) {
            final Exception ex2 = ex;
            Log.logError(ex);
        }
    }

    public final void onUnitUse(final Packet packet) {
        try {
            final Player playerById;
            if ((playerById = this.playerById(packet.reader.stream.readInt())) != null) {
                playerById.curMp = packet.reader.stream.readInt();
                final Skill skill = GameData.getInstance().skillTemplates[packet.reader.stream.readShort()]
                        .copy();

                // The target may be null when its id is unknown. It is passed on as it is.
                final Player playerById2 = this.playerById(packet.reader.stream.readInt());
                if (playerById.kind != Player.getInstance().kind) {
                    playerById.applySkill(skill, playerById2);
                }
            }
        } catch (Exception ex) {
            final Exception ex2 = ex;
            Log.logError(ex);
        }
    }

    public final void setUnitHp(final Packet packet) {
        try {
            // A portal id that is unknown makes findPortal's result null here. The exception is
            // logged and the update is skipped.
            this.findPortal(packet.reader.stream.readShort()).hp = packet.reader.stream.readInt();
        } catch (Exception ex) {
            final Exception ex2 = ex;
            Log.logError(ex);
        }
    }

    public final void onDamageTaken(final Packet packet) {
        try {
            final Summon unitById = this.findPortal(packet.reader.stream.readShort());
            final int hp = packet.reader.stream.readInt();
            boolean boolean1 = false;
            // The trailing flag is optional. If it is missing, the read fails, the failure is
            // logged, it counts as false, and the damage is still applied.
            try {
                boolean1 = packet.reader.stream.readBoolean();
            } catch (Exception ex) {
                final Exception ex2 = ex;
                Log.logError(ex);
            }
            // The optional flag is read before the null check, so a packet for an unknown unit is
            // still fully consumed.
            if (unitById != null) {
                // An unchanged hp shows an empty floating text, except on tiles of type 8.
                if (hp == unitById.hp) {
                    if (unitById.getTile().type != 8) {
                        FloatingText.add("", unitById, unitById.topY + 10, 2);
                    }

                } else if (boolean1) {
                    // The delta must be taken before hp is overwritten at the line below. Going
                    // from 100 to 70 shows "30" with style 1, or the signed text of 30 with style
                    // 0.
                    FloatingText.add(new StringBuilder().append(unitById.hp - hp).toString(), unitById,
                            unitById.topY + 10, 1);
                } else {
                    FloatingText.add(new StringBuilder().append(Log.formatSigned(unitById.hp - hp)).toString(),
                            unitById, unitById.topY + 10, 0);
                }
                unitById.hp = hp;

                if (unitById.hp == 0) {
                    final Summon summon = unitById;
                    final Player owner = unitById.owner;
                    final Summon summon2 = summon;
                    summon2.timer = 0;
                    summon2.jumpOffset = 0;
                    summon.fallOffset = 0;
                    summon2.mode = 5;
                    summon2.startX = summon2.x;
                    // knock the summon back along the attacker's facing
                    byte direction = 0;
                    if (owner == null) {
                        direction = 3;
                    } else {
                        // The knocked-back unit's direction is mapped from the owner's direction:
                        // 1 becomes 0, 0 becomes 1, 2 becomes 3 and 3 becomes 2. Only 0 and 1 move
                        // along y and add a -4 jump offset. Any other owner direction keeps the
                        // unit's own direction, and a null owner always gives 3.
                        switch (owner.direction) {
                            case 1: {
                                summon2.nextX = summon2.x;
                                summon2.nextY = (short) (summon2.y - summon2.stepSize);
                                summon2.facingLeft = (summon2.x < owner.x);
                                summon2.jumpOffset = -4;
                                direction = 0;
                                break;
                            }
                            case 0: {
                                summon2.nextX = summon2.x;
                                summon2.nextY = (short) (summon2.y + summon2.stepSize);
                                summon2.facingLeft = (summon2.x < owner.x);
                                summon2.jumpOffset = -4;
                                direction = 1;
                                break;
                            }
                            case 2: {
                                summon2.nextX = (short) (summon2.x + summon2.stepSize);
                                summon2.nextY = summon2.y;
                                direction = 3;
                                break;
                            }
                            case 3: {
                                summon2.nextX = (short) (summon2.x - summon2.stepSize);
                                summon2.nextY = summon2.y;
                                direction = 2;
                                break;
                            }
                            default: {
                                direction = summon2.direction;
                                break;
                            }
                        }
                    }
                    summon2.direction = direction;
                    // The death sound is only considered while the unit overlaps the current view
                    // rectangle.
                    if (Log.isVisible(summon2.left(), summon2.top(), summon2.right(), summon2.y,
                            GameData.getInstance().viewLeft, GameData.getInstance().viewTop,
                            com.tordanor.narutoninjasaga.game.GameData.getInstance().viewRight,
                            com.tordanor.narutoninjasaga.game.GameData.getInstance().viewBottom)) {
                        final Sound sound;
                        if (!(sound = Sound.getInstance()).enabled) {
                            try {
                                if (sound.sounds[27] != null) {
                                    sound.sounds[27].play();
                                }
                            } catch (Exception ex3) {
                                final Exception ex4 = ex3;
                                Log.logError(ex3);
                            }
                        }
                    }
                    // The effect is queued, and timer set to 30, only when the unit has already
                    // arrived at this point. Otherwise timer stays at the 0 set above.
                    if (summon2.isArrived()) {
                        instance().animationQueue.add(
                                new SkillEffect(190, summon2.x, summon2.y, 1));
                        summon2.timer = 30;
                    }
                }

            }
        } catch (Exception ex) {
            final Exception ex2 = ex;
            Log.logError(ex);
        }
    }

    public final void addUnitEffect(final Packet packet) {
        try {
            final Summon unitById = this.findPortal(packet.reader.stream.readShort());
            final com.tordanor.narutoninjasaga.ui.MovingSprite effect;
            (effect = new com.tordanor.narutoninjasaga.ui.MovingSprite()).reserved = packet.reader.stream
                    .readInt();
            effect.kind = packet.reader.stream.readShort();
            final short short1 = packet.reader.stream.readShort();
            // The start position and the current position come from the same read, so the sprite
            // begins at its start point.
            effect.startX = short1;
            effect.x = short1;
            final short short2 = packet.reader.stream.readShort();
            effect.startY = short2;
            effect.y = short2;
            effect.item = new com.tordanor.narutoninjasaga.ui.Item();
            effect.item.readFrom(packet);
            // The sprite and its item are fully read before this point, so an unknown unit id only
            // fails at this line, after the whole packet has been consumed.
            unitById.pendingSprites.addElement(effect);
        } catch (Exception ex) {
            final Exception ex2 = ex;
            Log.logError(ex);
        }
    }

    public final void onUnitSpawn(final Packet packet) {
        try {
            final Summon monsterById = this.findPortal(packet.reader.stream.readShort());

            // The queue and path are reset before the new fields are read, so a read failure after
            // this line leaves the unit reset but holding stale stats.
            monsterById.queue.clear();
            monsterById.resetPath(monsterById.destX, monsterById.destY);
            monsterById.spawned = true;

            monsterById.templateId = packet.reader.stream.readShort();
            monsterById.stance = packet.reader.stream.readByte();
            monsterById.hp = packet.reader.stream.readInt();
            monsterById.mp = packet.reader.stream.readInt();
            monsterById.maxMp = packet.reader.stream.readInt();
            monsterById.hitFrame = packet.reader.stream.readByte();
            monsterById.mode = packet.reader.stream.readByte();
            // Only mode 0 sets a frame count and spawns an effect at the unit's center.
            if (monsterById.mode == 0) {
                monsterById.frameCount = 14;
                instance().effects2.addElement(new AnimatedEffect(
                        143, monsterById.x, monsterById.centerY()));
            }
        } catch (Exception ex) {
            final Exception ex2 = ex;
            Log.logError(ex);
        }
    }

    public final void updateUnitState(final Packet packet) {
        try {
            final Summon currentMob;
            (currentMob = this.findPortal(packet.reader.stream.readShort())).hp = packet.reader.stream
                    .readInt();
            currentMob.mp = packet.reader.stream.readInt();
            currentMob.maxMp = packet.reader.stream.readInt();
            currentMob.hitFrame = packet.reader.stream.readByte();
            currentMob.mode = packet.reader.stream.readByte();
        } catch (Exception ex) {
            final Exception ex2 = ex;
            Log.logError(ex);
        }
    }

    public final void setUnitTarget(final Packet packet) {
        try {
            final Summon monsterById = this.findPortal(packet.reader.stream.readShort());
            final Player playerById;
            // The unit id is always read first, but the unit is only retargeted when the player id
            // resolves. An unknown unit with a known player throws, and the exception is logged.
            if ((playerById = this.playerById(packet.reader.stream.readInt())) != null) {
                monsterById.setTarget(playerById);
            }
        } catch (Exception ex) {
            final Exception ex2 = ex;
            Log.logError(ex);
        }
    }

    public final void applyItemEffects(final Packet packet) {
        try {
            final Player playerById;
            if ((playerById = this.playerById(packet.reader.stream.readInt())) != null) {
                final Summon monsterById = this.findPortal(packet.reader.stream.readShort());
                // Each buff of the player that has an effect is applied to the unit, even when the
                // unit lookup returned null.
                for (int i = 0; i < playerById.buffs.size(); ++i) {
                    final com.tordanor.narutoninjasaga.ui.Quest activeBuff;
                    if ((activeBuff = (com.tordanor.narutoninjasaga.ui.Quest) playerById.buffs
                            .get(i)).effect != null) {
                        activeBuff.effect.applyTo(monsterById);
                    }
                }
            }
        } catch (Exception ex) {
            final Exception ex2 = ex;
            Log.logError(ex);
        }
    }

}
