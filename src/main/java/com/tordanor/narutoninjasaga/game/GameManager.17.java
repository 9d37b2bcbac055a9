package com.tordanor.narutoninjasaga.game;
import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.ActionEvent;
import com.tordanor.narutoninjasaga.ui.BattleScreen;
import com.tordanor.narutoninjasaga.ui.ChannelStore;
import com.tordanor.narutoninjasaga.ui.CursorWidget;
import com.tordanor.narutoninjasaga.ui.Effect;
import com.tordanor.narutoninjasaga.ui.EffectGroup;
import com.tordanor.narutoninjasaga.ui.GameData;
import com.tordanor.narutoninjasaga.ui.Item;
import com.tordanor.narutoninjasaga.ui.ItemData2;
import com.tordanor.narutoninjasaga.ui.MenuDialog;
import com.tordanor.narutoninjasaga.ui.Monster;
import com.tordanor.narutoninjasaga.ui.MovingSprite;
import com.tordanor.narutoninjasaga.ui.Point;
import com.tordanor.narutoninjasaga.ui.PointTier;
import com.tordanor.narutoninjasaga.ui.ProgressScreen;
import com.tordanor.narutoninjasaga.ui.QuestMenu;
import com.tordanor.narutoninjasaga.ui.RequestEntry;
import com.tordanor.narutoninjasaga.ui.SelectionState;
import com.tordanor.narutoninjasaga.ui.ShopItemRequest;
import com.tordanor.narutoninjasaga.ui.SkillEffect;
import com.tordanor.narutoninjasaga.ui.SlotCounter;
import com.tordanor.narutoninjasaga.ui.SpeechBubble;
import com.tordanor.narutoninjasaga.ui.Summon;
import com.tordanor.narutoninjasaga.ui.TabScreen;
import java.util.Vector;

/**
 * Applies server packets to client state: moves, quest stage and node, widget slots, sprites and
 * particle effects. Most handlers catch and log or ignore errors, so one bad packet does not stop
 * later ones.
 */
public final class GameManager extends GameClient {
    /**
     * Holds Summon objects. removeSprite casts every element to Summon.
     */
    public Vector effects = new Vector<>();
    /**
     * Holds Monster objects. setLabelText indexes this list directly with a server-sent short.
     */
    public Vector allies = new Vector<>();
    public Vector activeEffects = new Vector<>();
    public Vector actions = new Vector<>();
    public Vector buffs = new Vector<>();
    public Vector effects3 = new Vector<>();
    public Vector monsters = new Vector<>();
    public Vector cardList;
    public Vector contactList;
    public Vector gifts;
    public Skill[] cells;
    public int attackCount;
    public short mapId;
    public short mapWidth;
    public short mapHeight;
    public Vector pendingObjects;
    public Vector nearbyObjects;
    private Vector cachedObjects;
    public Vector mapObjects;
    public QuestMenu dialogState;
    public RequestEntry[] enemySlots;
    public SelectionState dialogState2 = new SelectionState();
    public int frameCounter;
    public int mode;
    public int errorCount;
    public ShopItemRequest pendingAction;
    public CursorWidget cameraTarget;
    public CursorWidget overlayTarget;
    public CursorWidget skillC;
    public CursorWidget cursor;
    public CursorWidget rightTarget;
    public SlotCounter battleState;
    /**
     * Starts at 1000, and applyRemoveEffect restores it to this value when slot 224 arrives.
     */
    public int eventBudget = 1000;
    public long serverTime;
    public int gameTicks;
    public int eventCount;
    public int allyCount;
    public int defValue;
    public int spdValue;
    public int targetId = Integer.MIN_VALUE;
    public boolean hasAlliance;
    public boolean isLocked;
    public boolean isHidden;
    public boolean bossSeen;
    public long lastUpdate;
    public int frameCount;
    private int counterStep = 1;
    private static SessionState sessionState;
    public Vector effectsQueue;
    private int effectTimer;

    public final void echoCommand(final String s, final MenuDialog menuDialog) {
        try {
            com.tordanor.narutoninjasaga.ui.ChannelStore.current = s;
            menuDialog.tabGroup.selectTab(1);
            menuDialog.reloadTab();
            final GameManager gameManager = this;
            // The dialog is attached only when a different stage is showing. With no stage, it is
            // not attached.
            if (gameManager.stage != null && !gameManager.stage.equals(menuDialog)) {
                getInstance().attachDialog(menuDialog);
            }
            menuDialog.inputField.handleEvent(new ActionEvent(-1001, 0, 0, 0, 0, null, null), menuDialog.inputField.cursorPos, 0);
            // For example, s = "abc" leaves "/abc: " in the input field, ready for the message
            // text.
            menuDialog.inputField.setText(new StringBuilder("/").append(s).append(": ").toString());
        } catch (Exception obj) {
            Log.error(obj);
        }
    }

    public final void handleMove(final Packet packet) {
        GameTables.getInstance();
        try {
            final GameData playerById = playerById(packet.reader.stream.readInt());
            if (playerById != null) {
                final short short1 = packet.reader.stream.readShort();
                final short short2 = packet.reader.stream.readShort();
                // Pending actions and the tick run before the position is overwritten. resetState
                // runs after it, so it sees the new coordinates.
                playerById.clearPending();
                playerById.onTick();
                if (playerById.isLocalPlayer()) {
                    playerById.cancelTarget();
                    com.tordanor.narutoninjasaga.ui.HexCodec.lastX = short1;
                    com.tordanor.narutoninjasaga.ui.HexCodec.lastY = short2;
                }
                playerById.posX = short1;
                playerById.posY = short2;
                if (playerById.isLocalPlayer()) {
                    resetState();
                }
            }
        } catch (Exception obj) {
            Log.error(obj);
        }
    }

    public final void refreshTaskStatus() {
        try {
            // A type 17 node's target depends on the player's village: 0 or 5 gives 4, 1 or 6
            // gives 7, 2 or 7 gives 6, 3 or 8 gives 8, and 4 gives 5. Any other village keeps the
            // existing target. A null node throws and is silently ignored.
            if (getInstance().findCurrentNode().type == 17) {
                if (GameData.getInstance().village == 0 || GameData.getInstance().village == 5) {
                    getInstance().findCurrentNode().targetNode = 4;
                } else if (GameData.getInstance().village == 1 || GameData.getInstance().village == 6) {
                    getInstance().findCurrentNode().targetNode = 7;
                } else if (GameData.getInstance().village == 2 || GameData.getInstance().village == 7) {
                    getInstance().findCurrentNode().targetNode = 6;
                } else if (GameData.getInstance().village == 3 || GameData.getInstance().village == 8) {
                    getInstance().findCurrentNode().targetNode = 8;
                } else if (GameData.getInstance().village == 4) {
                    getInstance().findCurrentNode().targetNode = 5;
                }
            }
        } catch (Exception ex) {}
        // Clears every 112/113 marker first, then places exactly one. Mode below zero marks the
        // stage's map node with 112. A mode inside the entries marks the current node's target
        // with 112, but only when the target is positive. A mode past the last entry marks the map
        // node with 113.
        try {
            for (int i = 0; i < this.allies.size(); ++i) {
                final Monster e = (Monster)this.allies.elementAt(i);
                // Walks backwards so removing an element does not shift an unvisited one into the
                // current index.
                for (int j = e.effects.size() - 1; j >= 0; --j) {
                    final SkillEffect skillEffect = (SkillEffect)e.effects.get(j);
                    if (skillEffect.skillId == 112 || skillEffect.skillId == 113) {
                        e.effects.remove(skillEffect);
                    }
                }
            }
            final Quest stage;
            if ((stage = this.findStage()) == null) {
                return;
            }
            if (this.mode < 0) {
                final Monster exit;
                if ((exit = this.findExit(stage.mapNode)) != null) {
                    exit.effects.addElement(new SkillEffect(112, 0, 0, -1));
                }
            }
            else if (this.mode < stage.entries.size()) {
                final QuestEntry currentNode;
                if ((currentNode = this.findCurrentNode()) != null && currentNode.targetNode > 0) {
                    final Monster exit2;
                    if ((exit2 = this.findExit(currentNode.targetNode)) != null) {
                        exit2.effects.addElement(new SkillEffect(112, 0, 0, -1));
                    }
                }
            }
            else {
                final Monster exit3;
                if ((exit3 = this.findExit(stage.mapNode)) != null) {
                    exit3.effects.addElement(new SkillEffect(113, 0, 0, -1));
                }
            }
        } catch (Exception ex2) {}
    }

    public final void handleEffectUpdate(final Packet packet) {
        try {
            // The first byte selects which widget slot is updated, 0 to 5. A negative second byte
            // clears that slot. Each case reads a different field layout, and those reads must
            // stay in packet order.
            final byte value = packet.reader.stream.readByte();
            final byte value2 = packet.reader.stream.readByte();
            switch (value) {
                case 0: {
                    if (value2 < 0) {
                        this.cameraTarget = null;
                        GameData.getInstance().events.addElement(new SkillEffect(105, 0, 0, 2));
                    } else {
                        if (this.cameraTarget == null) {
                            GameData.getInstance().events.addElement(new SkillEffect(105, 0, 0, 2));
                        }
                        final CursorWidget cameraTarget;
                        (cameraTarget = new CursorWidget(value)).slot = value2;
                        cameraTarget.subtype = packet.reader.stream.readShort();
                        cameraTarget.value1 = packet.reader.stream.readShort();
                        cameraTarget.value2 = packet.reader.stream.readShort();
                        cameraTarget.value3 = packet.reader.stream.readShort();
                        cameraTarget.value4 = packet.reader.stream.readShort();
                        cameraTarget.value5 = packet.reader.stream.readShort();
                        cameraTarget.value6 = packet.reader.stream.readShort();
                        cameraTarget.value7 = packet.reader.stream.readShort();
                        cameraTarget.textA = packet.reader.readString();
                        cameraTarget.textB = packet.reader.readString();
                        cameraTarget.textC = packet.reader.readString();
                        // The new widget replaces the old one only after every field has been
                        // read. A packet cut short throws before this point and leaves the
                        // previous widget in place, though the 105 effect may already be queued.
                        this.cameraTarget = cameraTarget;
                        if (cameraTarget.isValid()) {
                            GameData.getInstance().events.addElement(new SkillEffect(85, 0, 0));
                        }
                    }
                    if (this.cameraTarget != null) {
                        QuestMenu.mode = value;
                        this.dialogState.setActive(true);
                        if (this.cameraTarget.isValid()) {
                            getInstance();
                        }
                    }
                    break;
                }
                case 1: {
                    if (value2 < 0) {
                        this.overlayTarget = null;
                        GameData.getInstance().events.addElement(new SkillEffect(105, 0, 0, 2));
                    } else {
                        if (this.overlayTarget == null) {
                            GameData.getInstance().events.addElement(new SkillEffect(105, 0, 0, 2));
                        }
                        final CursorWidget overlayTarget;
                        (overlayTarget = new CursorWidget(value)).slot = value2;
                        overlayTarget.subtype = packet.reader.stream.readByte();
                        overlayTarget.value3 = packet.reader.stream.readShort();
                        overlayTarget.value4 = packet.reader.stream.readShort();
                        overlayTarget.value5 = packet.reader.stream.readShort();
                        overlayTarget.value6 = packet.reader.stream.readShort();
                        overlayTarget.textC = packet.reader.readString();
                        this.overlayTarget = overlayTarget;
                        if (overlayTarget.isValid()) {
                            GameData.getInstance().events.addElement(new SkillEffect(85, 0, 0));
                        }
                    }
                    if (this.overlayTarget != null) {
                        QuestMenu.mode = value;
                        this.dialogState.setActive(true);
                        if (this.overlayTarget.isValid()) {
                            getInstance();
                        }
                    }
                    break;
                }
                case 2: {
                    if (value2 < 0) {
                        this.battleState = null;
                        GameData.getInstance().events.addElement(new SkillEffect(105, 0, 0, 2));
                    } else {
                        if (this.battleState == null) {
                            GameData.getInstance().events.addElement(new SkillEffect(105, 0, 0, 2));
                        }
                        final SlotCounter battleState;
                        (battleState = new SlotCounter(value2)).count = packet.reader.stream.readShort();
                        battleState.fresh = packet.reader.stream.readBoolean();
                        this.battleState = battleState;
                        // A full counter queues 85 only while it is not marked fresh.
                        if (battleState.isFull() && !battleState.fresh) {
                            GameData.getInstance().events.addElement(new SkillEffect(85, 0, 0));
                        }
                    }
                    if (this.battleState != null) {
                        QuestMenu.mode = value;
                        this.dialogState.setActive(true);
                        if (this.battleState.isFull()) {
                            getInstance();
                        }
                    }
                    break;
                }
                case 3: {
                    if (value2 < 0) {
                        this.skillC = null;
                        GameData.getInstance().events.addElement(new SkillEffect(105, 0, 0, 2));
                    } else {
                        final CursorWidget skillC;
                        (skillC = new CursorWidget(value)).value4 = 86;
                        skillC.value7 = packet.reader.stream.readByte();
                        skillC.subtype = packet.reader.stream.readByte();
                        skillC.value2 = packet.reader.stream.readShort();
                        this.skillC = skillC;
                        if (skillC.isValid()) {
                            GameData.getInstance().events.addElement(new SkillEffect(85, 0, 0));
                        } else {
                            GameData.getInstance().events.addElement(new SkillEffect(105, 0, 0, 2));
                        }
                    }
                    if (this.skillC != null) {
                        QuestMenu.mode = value;
                        this.dialogState.setActive(true);
                        if (this.skillC.isValid()) {
                            getInstance();
                        }
                    }
                    break;
                }
                case 4: {
                    if (value2 < 0) {
                        this.cursor = null;
                        GameData.getInstance().events.addElement(new SkillEffect(105, 0, 0, 2));
                    } else {
                        final CursorWidget cursor;
                        (cursor = new CursorWidget(value)).value7 = packet.reader.stream.readByte();
                        cursor.subtype = packet.reader.stream.readByte();
                        cursor.value2 = packet.reader.stream.readShort();
                        this.cursor = cursor;
                        if (cursor.isValid()) {
                            GameData.getInstance().events.addElement(new SkillEffect(85, 0, 0));
                        } else {
                            GameData.getInstance().events.addElement(new SkillEffect(105, 0, 0, 2));
                        }
                    }
                    if (this.cursor != null) {
                        QuestMenu.mode = value;
                        this.dialogState.setActive(true);
                        if (this.cursor.isValid()) {
                            getInstance();
                        }
                    }
                    break;
                }
                case 5: {
                    if (value2 < 0) {
                        this.rightTarget = null;
                        GameData.getInstance().events.addElement(new SkillEffect(105, 0, 0, 2));
                    } else {
                        final CursorWidget rightTarget;
                        (rightTarget = new CursorWidget(value)).value7 = 1;
                        rightTarget.subtype = packet.reader.stream.readByte();
                        rightTarget.value3 = packet.reader.stream.readShort();
                        this.rightTarget = rightTarget;
                        if (rightTarget.isValid()) {
                            GameData.getInstance().events.addElement(new SkillEffect(85, 0, 0));
                        } else {
                            GameData.getInstance().events.addElement(new SkillEffect(105, 0, 0, 2));
                        }
                    }
                    if (this.rightTarget != null) {
                        QuestMenu.mode = value;
                        this.dialogState.setActive(true);
                        if (this.rightTarget.isValid()) {
                            getInstance();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Runs for every kind byte, including unknown ones that change no slot.
            this.dialogState.refresh();
        } catch (Exception ex) {}
    }

    public final void readItemTable(final Packet packet) {
        try {
            final GameManager gameManager = this;
            if (!(gameManager.stage instanceof TabScreen)) {
                return;
            }
            final TabScreen tabScreen = (TabScreen)gameManager.stage;
            final Packet packet2 = packet;
            final TabScreen tabScreen2 = tabScreen;
            try {
                final short readUnsignedByte = packet2.reader.readUnsignedByte();
                tabScreen2.rows = packet2.reader.readUnsignedByte();
                tabScreen2.columns = packet2.reader.readUnsignedByte();
                final PointTier[] tiers = new PointTier[readUnsignedByte];
                for (int i = 0; i < tiers.length; ++i) {
                    tiers[i] = new PointTier();
                }
                final short readUnsignedByte2 = packet2.reader.readUnsignedByte();
                for (int i = 0; i < readUnsignedByte2; ++i) {
                    try {
                        // Java evaluates the index read, then the points read, and only then
                        // checks bounds. So each pair always consumes both bytes, even when the
                        // index is past the tier count and the pair is dropped, and the rest of
                        // the packet stays aligned.
                        tiers[packet2.reader.readUnsignedByte()].points = packet2.reader.readUnsignedByte();
                    } catch (Exception ex3) {}
                }
                tabScreen2.tiers = tiers;
                tabScreen2.rebuild();
            } catch (Exception ex2) {}
        } catch (Exception ex) {}
    }

    public final void handleStageChange(final Packet packet) {
        try {
            this.dialogState.setActive(false);
            // Keep the old mode so the change check below can compare it with the value read from
            // the packet.
            final int mode = this.mode;
            this.frameCounter = packet.reader.stream.readShort();
            this.mode = packet.reader.stream.readByte();
            this.errorCount = packet.reader.stream.readUnsignedShort();
            this.refreshTaskStatus();
            // 85 is queued only when the new mode is past the last entry. A missing stage, or any
            // other change, queues 105.
            if (mode != this.mode) {
                final Quest stage;
                if ((stage = this.findStage()) != null && this.mode >= stage.entries.size()) {
                    GameData.getInstance().events.addElement(new SkillEffect(85, 0, 0));
                }
                else {
                    GameData.getInstance().events.addElement(new SkillEffect(105, 0, 0, 2));
                }
            }
            final QuestEntry currentNode = getInstance().findCurrentNode();
            if (this.stage instanceof BattleScreen) {
                final BattleScreen battleScreen = (BattleScreen)this.stage;
                battleScreen.show();
                battleScreen.refresh();
            }
            this.dialogState.refresh();
            Game.refreshHud();
            if (currentNode != null) {
                getInstance();
            }
        } catch (Exception ex) {}
    }

    public final Quest findStage() {
        try {
            // frameCounter is the quest index. Indices past the table give null, and a negative
            // index throws, is logged and also gives null.
            return (this.frameCounter >= GameTables.getInstance().quests.length) ? null : GameTables.getInstance().quests[getInstance().frameCounter];
        } catch (Exception obj) {
            Log.error(obj);
            return null;
        }
    }

    public final QuestEntry findCurrentNode() {
        try {
            final Quest stage;
            // Returns null when there is no stage, the player's level is below the stage minimum,
            // or mode is outside 0 to entries.size()-1.
            if ((stage = this.findStage()) == null || GameData.getInstance().getLevel() < stage.minLevel
                    || getInstance().mode < 0 || getInstance().mode >= stage.entries.size()) {
                return null;
            }
            return (QuestEntry)stage.entries.elementAt(getInstance().mode);
        } catch (Exception obj) {
            Log.error(obj);
            return null;
        }
    }

    private static void sendDespawn(final Summon summon) {
        try {
            final Packet packet;
            (packet = new Packet((byte)(-8))).writeShort(summon.level);
            packet.sendIfConnected();
        } catch (Exception obj) {
            Log.error(obj);
        }
    }

    private static void sendSpawn(final Summon summon) {
        try {
            final Packet packet;
            (packet = new Packet((byte)8)).writeShort(summon.level);
            packet.sendIfConnected();
        } catch (Exception obj) {
            Log.error(obj);
        }
    }

    public static void syncTargetHp(final ShopItemRequest shopItemRequest) {
        // Sets rank to the current map only when some ally's template id equals the request's
        // start index. Otherwise rank is left unchanged.
        for (int i = 0; i < getInstance().allies.size(); ++i) {
            if (((Monster)getInstance().allies.elementAt(i)).templateId == shopItemRequest.startIndex) {
                shopItemRequest.rank = getInstance().mapId;
                break;
            }
        }
    }

    public final void handleChoice(final ShopItemRequest pendingAction) {
        GameData.getInstance().cancelTarget();
        final QuestEntry currentNode = getInstance().findCurrentNode();
        // The target node comes from the request's own rank if that is non-negative. Otherwise it
        // is the current quest node's index, and otherwise the stage default. If none of these
        // exists it stays -1 and the redirect checks are skipped.
        int n = -1;
        if (pendingAction.rank >= 0) {
            n = pendingAction.rank;
        }
        else {
            final Quest stage = this.findStage();
            if (currentNode != null) {
                n = currentNode.nodeIndex;
            }
            else if (stage != null) {
                n = stage.defaultNode;
            }
        }
        if (n >= 0 && (this.getCurrentPlayer().isActive() || this.getCurrentPlayer().hasPendingRequest())) {
            // A restricted node other than the current map redirects the request to start index
            // 45. A guarded node does the same with 101, unless an exit matching the start index
            // exists here. In that case the request is pinned to the current map instead.
            if (GameTables.getInstance().nodes[n].isRestricted() && n != this.mapId) {
                pendingAction.startIndex = 45;
                syncTargetHp(pendingAction);
            }
            else if (GameTables.getInstance().nodes[n].isGuarded() && n != this.mapId) {
                if (getInstance().findExit(pendingAction.startIndex) != null) {
                    pendingAction.rank = getInstance().mapId;
                }
                else {
                    pendingAction.startIndex = 101;
                    syncTargetHp(pendingAction);
                }
            }
        }
        // Node types 21 and 22 only show a notice, and the request is dropped.
        if (currentNode != null) {
            if (currentNode.type == 21) {
                this.showNotice(GameText.blockedStepNotice, -2560);
            }
            else if (currentNode.type == 22) {
                this.showNotice(GameText.pendingStepNotice, -2560);
            }
            else if (currentNode.type != 10) {
                getInstance().pendingAction = pendingAction;
            }
            else {
                // For a type 10 node, holding the quest item without an effect whose first value
                // is 105 sends opcode -3 with the item id, and nothing is queued. If the item is
                // not held, or has that effect, the request is replaced by one that heads to the
                // node's coordinates.
                final Item questItem = GameData.getInstance().findItemById(currentNode.itemId);
                boolean b = false;
                ItemData2[] effects;
                if (questItem != null && (effects = questItem.getEffects()) != null) {
                    for (int i = 0; i < effects.length; ++i) {
                        if (effects[i].values[0] == 105) {
                            b = true;
                            break;
                        }
                    }
                }
                if (!b && questItem != null) {
                    final Item item = questItem;
                    try {
                        final Packet packet;
                        (packet = new Packet((byte)(-3))).writeShort(item.id);
                        packet.sendIfConnected();
                    } catch (Exception obj) {
                        Log.error(obj);
                    }
                }
                else {
                    getInstance().pendingAction = new ShopItemRequest(currentNode.nodeIndex, currentNode.nodeX, currentNode.nodeY);
                }
            }
        }
        else {
            getInstance().pendingAction = pendingAction;
        }
    }

    public final void handleNewEffect(final Packet packet) {
        try {
            GameData gameData = GameData.getInstance();
            final ProgressScreen displayProgress = new ProgressScreen(this, packet.reader.stream.readInt(), packet.readString(), packet.reader.stream.readByte());
            try {
                // If these trailing fields are missing, gameData keeps the GameData.getInstance()
                // value and the progress screen is still shown. If the id matches no player, the
                // null lookup throws here and again at isLocalPlayer, and the outer catch logs it.
                gameData = this.playerById(packet.reader.stream.readInt());
                gameData.lastTileIndex = packet.reader.stream.readShort();
            } catch (Exception ex) {}
            if (gameData.isLocalPlayer()) {
                this.showProgress(displayProgress);
            }
        } catch (Exception obj) {
            Log.error(obj);
        }
    }

    public final void spawnParticles(final Packet packet) {
        try {
            final GameData gameData;
            if ((gameData = this.playerById(packet.reader.stream.readInt())) == null) {
                return;
            }
            final SkillEffect skillEffect;
            if ((skillEffect = new SkillEffect(packet.reader.stream.readShort(), 0, 0)).skillId == 322) {
                final Effect[] array = new Effect[3000];
                for (int i = 0; i < 3000; ++i) {
                    // The type repeats every six indices as 188,187,188,189,188,187. So of the
                    // 3000 effects, 1500 are 188, 500 are 189 and 1000 are 187.
                    int n2 = 187;
                    if (i % 2 == 0) {
                        n2 = 188;
                    }
                    else if (i % 3 == 0) {
                        n2 = 189;
                    }
                    array[i] = new Effect(n2, GameData.getInstance().posX, 3 * GameTables.getInstance().tileSize, this.mapHeight);
                }
                this.effectsQueue.addElement(new EffectGroup(GameData.getInstance().posX, System.currentTimeMillis(), array, 8));
                return;
            }
            if (skillEffect.skillId != 323) {
                gameData.events.addElement(skillEffect);
                return;
            }
            this.effectTimer = 120;
            final Effect[] array2 = new Effect[600];
            for (int j = 0; j < 600; ++j) {
                // Uses the same six-step pattern as the 322 burst: of 600 effects, 300 are 408,
                // 100 are 409 and 200 are 407.
                int n7 = 407;
                if (j % 2 == 0) {
                    n7 = 408;
                }
                else if (j % 3 == 0) {
                    n7 = 409;
                }
                array2[j] = new Effect(n7, 1, 5, 7, j, 95, this.mapWidth, this.mapHeight);
            }
            this.effectsQueue.addElement(new EffectGroup(GameData.getInstance().posX, System.currentTimeMillis(), array2, 7));
        } catch (Exception obj3) {
            Log.error(obj3);
        }
    }

    public final void addSprite(final Packet packet) {
        try {
            final Summon summon;
            (summon = new Summon()).readFrom(packet);
            summon.setPosition(summon.posX, summon.posY);
            summon.dirty = true;
            // Type 236 sprites start with a timer of 60.
            if (summon.typeId == 236) {
                summon.timer = 60;
            }
            this.effects.addElement(summon);
        } catch (Exception obj) {
            Log.error(obj);
        }
    }

    public final void removeSprite(final Packet packet) {
        try {
            final short short1 = packet.reader.stream.readShort();
            for (int i = 0; i < this.effects.size(); ++i) {
                if (((Summon)this.effects.elementAt(i)).level == short1) {
                    this.effects.remove(i);
                }
            }
        } catch (Exception obj) {
            Log.error(obj);
        }
    }

    public final void updateSpriteTarget(final Packet packet) {
        try {
            final Summon portal;
            // An unknown id makes findPortal's result throw here, and the error is only logged.
            // spriteIndex is forced to at least 1 before the sprite moves in mode 2.
            if ((portal = this.findPortal(packet.reader.stream.readShort())).spriteIndex <= 0) {
                portal.spriteIndex = 1;
            }
            portal.mode = 2;
            portal.destX = packet.reader.stream.readShort();
            portal.destY = packet.reader.stream.readShort();
            final Point l;
            // When the destination falls on a known tile, it is snapped to that tile's
            // coordinates.
            if ((l = GameData.getTileAt(portal.destX, portal.destY)) != null) {
                portal.destX = l.posX;
                portal.destY = l.posY;
            }
        } catch (Exception obj) {
            Log.error(obj);
        }
    }

    public final void updateSpriteState(final Packet packet) {
        try {
            final Summon portal;
            (portal = this.findPortal(packet.reader.stream.readShort())).mode = packet.reader.stream.readByte();
            // Arguments are evaluated left to right, so the first short is x and the second is y.
            portal.setPosition(packet.reader.stream.readShort(), packet.reader.stream.readShort());
            portal.dirty = true;
        } catch (Exception obj) {
            Log.error(obj);
        }
    }

    public final void setSpriteName(final Packet packet) {
        try {
            final Summon portal = this.findPortal(packet.reader.stream.readShort());
            final String string = packet.reader.readString();
            portal.speechBubble = new SpeechBubble(string);
        } catch (Exception obj) {
            Log.error(obj);
        }
    }

    public final void setLabelText(final Packet packet) {
        try {
            // The short is used directly as an index into allies. An out-of-range value throws and
            // is only logged.
            final Monster monster = (Monster)this.allies.elementAt(packet.reader.stream.readShort());
            final String string = packet.reader.readString();
            monster.target = new SpeechBubble(string);
        } catch (Exception obj) {
            Log.error(obj);
        }
    }

    public final void applyRemoveEffect(final Packet packet) {
        try {
            final int int1 = packet.reader.stream.readInt();
            final short short1 = packet.reader.stream.readShort();
            final short short2 = packet.reader.stream.readShort();
            for (int i = 0; i < this.activeEffects.size(); ++i) {
                final MovingSprite sprite;
                // Only the first effect with a matching level is updated. It leaves mapObjects but
                // stays in activeEffects.
                if ((sprite = (MovingSprite)this.activeEffects.elementAt(i)).level == short1) {
                    sprite.reserved = int1;
                    sprite.owner.slot = short2;
                    this.mapObjects.remove(sprite);
                    break;
                }
            }
            // Slot 224 restores eventBudget to its initial 1000 and pops a progress screen if one
            // is on top. An empty screenStack makes lastElement throw, and the error is logged.
            if (short2 == 224) {
                this.eventBudget = 1000;
                if (this.screenStack.lastElement() instanceof ProgressScreen) {
                    this.screenStack.remove(this.screenStack.lastElement());
                }
            }
        } catch (Exception obj) {
            Log.error(obj);
        }
    }
}
