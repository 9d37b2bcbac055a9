package com.tordanor.narutoninjasaga.game;

import com.tordanor.narutoninjasaga.ui.BaseDialog;
import com.tordanor.narutoninjasaga.ui.Button;
import com.tordanor.narutoninjasaga.ui.ChannelStore;
import com.tordanor.narutoninjasaga.ui.Drop;
import com.tordanor.narutoninjasaga.objects.GameData;
import com.tordanor.narutoninjasaga.ui.HudPanel;
import com.tordanor.narutoninjasaga.ui.MapEntity;
import com.tordanor.narutoninjasaga.ui.Member;
import com.tordanor.narutoninjasaga.objects.MemberList;
import com.tordanor.narutoninjasaga.ui.Monster;
import com.tordanor.narutoninjasaga.ui.MonsterSprite;
import com.tordanor.narutoninjasaga.ui.MovingSprite;
import com.tordanor.narutoninjasaga.ui.NameTag;
import com.tordanor.narutoninjasaga.ui.OptionsScreen;
import com.tordanor.narutoninjasaga.objects.OwnerEntry;
import com.tordanor.narutoninjasaga.ui.Panel;
import com.tordanor.narutoninjasaga.ui.PathRequester;
import com.tordanor.narutoninjasaga.ui.Point;
import com.tordanor.narutoninjasaga.ui.PopupPanel;
import com.tordanor.narutoninjasaga.ui.ProgressBar;
import com.tordanor.narutoninjasaga.ui.ProgressScreen;
import com.tordanor.narutoninjasaga.ui.Quest;
import com.tordanor.narutoninjasaga.ui.QuestMenu;
import com.tordanor.narutoninjasaga.objects.QuestTarget;
import com.tordanor.narutoninjasaga.ui.RequestEntry;
import com.tordanor.narutoninjasaga.ui.ShopItemRequest;
import com.tordanor.narutoninjasaga.ui.SlotCounter;
import com.tordanor.narutoninjasaga.ui.Sound;
import com.tordanor.narutoninjasaga.ui.Summon;
import com.tordanor.narutoninjasaga.ui.TextField;
import com.tordanor.narutoninjasaga.ui.UpgradePanel;
import com.tordanor.narutoninjasaga.ui.UpgradeWindow;

import java.io.IOException;
import java.util.Collections;
import java.util.Vector;

/**
 * Central in-game controller. It holds the entity lists for the current map, picks and chases
 * targets, auto-collects drops and finds routes between maps.
 */
public final class GameManager extends GameClient {
    public Vector entries = new Vector();
    public Vector records = new Vector();
    public Vector events = new Vector();
    public Vector notices = new Vector();
    public Vector groups = new Vector();
    public Vector clickableList;
    public Vector chatLines;
    public Vector slots;
    public Skill[] cells;
    public long endTime;
    public long startTime;
    public long lastUpdateTime;
    public int count;
    public int curMp;
    public short mapCode;
    public Vector queue = new Vector();
    public Vector history = new Vector();
    public Vector allies = new Vector();
    public Vector markers;
    public Vector mapObjects;
    public Vector effects;
    public Vector players;
    public Vector pickedItems;
    private Vector blockedIds;
    public Panel leftPanel;
    public Panel rightPanel;
    public PopupPanel activeDialog;
    public int attackCount;
    public ChannelStore channelStore;
    public HudPanel hudPanel;
    public NameTag nameTag;
    public QuestMenu questMenu;
    public ProgressBar progressBar;
    public SlotCounter slotCounter;
    public RequestEntry requestEntry;
    public static boolean isLoading;
    public boolean findNextFlag;
    public boolean attacking;
    public boolean paused;
    /**
     * Item sprites use skillRange instead of this when checking whether they are close enough to
     * act on.
     */
    private int attackRange = 33;
    private int skillRange = 40;
    public int mode;
    public int lastTick;
    public int lastY;
    public MapEntity target;
    public Button[] buttons;
    private Skill pendingTarget;
    public MemberList questLog = new MemberList();
    public int questStep;
    public int questSubStep;
    public int questProgress;
    public ShopItemRequest pendingAction;
    public QuestTarget cameraTarget;
    public TextField textField;
    /**
     * Written by buildPath and read by findPath right after buildPath returns. Being static, it is
     * shared by every instance.
     */
    private static int pathIndex;
    /**
     * handleEvent works only while this is at least 1000. Picking up an owner with id 223 lowers
     * it to 999, which blocks all further auto-pickup until it is raised again.
     */
    public int eventBudget = 1000;
    public int targetId = Integer.MIN_VALUE;
    private long lastAutoTime;
    private static Registry registry;
    private int frameCounter;
    public static long lastSendMs;

    /**
     * Only drops the reference. The attacking flag and any path already set are left as they are.
     */
    public final void clearTarget() {
        this.target = null;
    }

    /**
     * The cursor hint is hidden whenever a progress screen, an active dialog or a BaseDialog is on
     * top. Otherwise it is shown only for specific questStep and questSubStep pairs, or next to a
     * Summon that matches the current quest node. In every other case its visibility is left
     * unchanged.
     */
    private void updateHint() {
        if (this.panelStack.lastElement() instanceof ProgressScreen || this.activeDialog != null || this.panelStack.lastElement() instanceof BaseDialog) {
            GameScreen.getInstance().cursorHint.visible = false;
        } else if (((this.questStep == 0 && this.questSubStep == 1) || (this.questStep == 14 && this.questSubStep == 0 && GameData.getInstance().getLevel() >= 15)) && this.panelStack.lastElement().equals(this)) {
            CursorHint hint = GameScreen.getInstance().cursorHint;
            game.clearCursor();
            hint.show(5, this.cursorY / 2 + 20);
            GameScreen.getInstance().cursorHint.visible = true;
        } else if (findCurrentNode() == null || findCurrentNode().type != 2 || this.target == null || !(this.target instanceof Summon) || !this.panelStack.lastElement().equals(this)) {
            if ((this.questStep != 3 || this.questSubStep != 1) && ((this.questStep != 0 || this.questSubStep != 0) && (this.questStep != 8 || (this.questSubStep != 9 && this.questSubStep != 10 && this.questSubStep != 11)))) {
                if ((this.questStep != 6 || this.questSubStep < 0) && (this.questStep != 9 || (this.questSubStep != 1 && this.questSubStep != 2))) {
                    QuestEntry currentNode;
                    if (this.questStep == 11 && (currentNode = findCurrentNode()) != null && GameData.getInstance().x == currentNode.targetX && GameData.getInstance().y == currentNode.targetY) {
                        GameScreen.getInstance().cursorHint.show(20, 20);
                        GameScreen.getInstance().cursorHint.visible = true;
                    }
                } else {
                    QuestEntry currentNode = findCurrentNode();
                    if (currentNode != null && GameData.getInstance().x == currentNode.targetX && GameData.getInstance().y == currentNode.targetY) {
                        GameScreen.getInstance().cursorHint.show(20, 20);
                        GameScreen.getInstance().cursorHint.visible = true;
                    }
                }
            } else {
                GameScreen.getInstance().cursorHint.show(20, 20);
                GameScreen.getInstance().cursorHint.visible = true;
            }
        } else if (this.target instanceof Summon && ((Summon) this.target).npcId == findCurrentNode().npcId && Log.distance(GameData.getInstance().x, this.target.x) < 40) {
            GameScreen.getInstance().cursorHint.show(this.cursorX - 30, this.cursorY - 30);
            GameScreen.getInstance().cursorHint.visible = true;
        }
    }

    /**
     * Starts or stops the shared Sound depending on the map and the player's position. Maps not
     * listed here leave the sound as it is.
     */
    private void updateSkillButtons() {
        switch (this.mapCode) {
            case 59:
            case 60:
            case 62:
            case 69:
            case 75:
            case 87:
                // On these maps the sound stops while any listed npcId Summon or templateId
                // MonsterSprite is present, and plays otherwise.
                boolean found = false;
                for (int i = 0; i < this.mapObjects.size(); i++) {
                    Summon summon;
                    MonsterSprite monsterSprite;
                    if (this.mapObjects.get(i) instanceof Summon) {
                        summon = (Summon) this.mapObjects.get(i);
                        if (summon.npcId == 157 || summon.npcId == 173 || summon.npcId == 154 || summon.npcId == 158 || summon.npcId == 184) {
                            found = true;
                            break;
                        }
                    } else if (this.mapObjects.get(i) instanceof MonsterSprite) {
                        monsterSprite = (MonsterSprite) this.mapObjects.get(i);
                        if (monsterSprite.templateId == 216 || monsterSprite.templateId == 217 || monsterSprite.templateId == 210) {
                            found = true;
                            break;
                        }
                    }
                }
                if (found) {
                    Sound.getInstance().stop();
                    return;
                } else {
                    Sound.getInstance().play();
                    return;
                }
            case 61:
                if (GameData.getInstance().x >= 700) {
                    Sound.getInstance().stop();
                    return;
                } else {
                    Sound.getInstance().play();
                    return;
                }
            case 68:
                if (GameData.getInstance().x <= 600) {
                    Sound.getInstance().stop();
                    return;
                } else {
                    Sound.getInstance().play();
                    return;
                }
            case 83:
                if (330 <= GameData.getInstance().x && GameData.getInstance().x <= 990) {
                    Sound.getInstance().stop();
                    return;
                } else {
                    Sound.getInstance().play();
                    return;
                }
            case 85:
                if (GameData.getInstance().y >= 550) {
                    Sound.getInstance().stop();
                    return;
                } else {
                    Sound.getInstance().play();
                    return;
                }
            case 86:
                if (GameData.getInstance().x >= 1000 && GameData.getInstance().x <= 1620 && GameData.getInstance().y >= 140) {
                    Sound.getInstance().stop();
                    return;
                } else {
                    Sound.getInstance().play();
                    return;
                }
        }
    }

    /**
     * Throttled in two ways: at least 500 ms since the last send, and isLoading must be false.
     * Because isLoading is set here, no further heartbeat goes out until something resets it. Any
     * exception, including one from refreshPanel, is swallowed.
     */
    private void sendHeartbeat() {
        try {
            long now = Log.now();
            refreshPanel();
            if (!isLoading && now - lastSendMs >= 500L) {
                isLoading = true;
                lastSendMs = now;
                Packet heartbeat = new Packet((byte) 127);
                heartbeat.sendIfConnected();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Tries to replace each tail of the route with a shorter route to the same destination,
     * searching the full segment set. range is the destination map. The scan starts at size - 3,
     * because a tail of one or two entries cannot be cut shorter by a replacement that must have
     * at least one entry.
     */
    private void shortenPaths(Vector paths, Vector base, int range) {
        Vector shortened = new Vector();
        for (int i = paths.size() - 3; i >= 0; i--) {
            OwnerEntry keep = (OwnerEntry) paths.elementAt(i);
            shortened.clear();
            shortened.addAll(base);
            // fast is false here so the search does not recurse back into shortenPaths. shortened
            // is refilled each time because findPath consumes the vector it is given.
            Vector shorter = findPath(shortened, keep.fromMapId, range, false);
            // paths.size() - i is the length of the current tail from i. Example: with 6 entries
            // and i = 2 the tail has 4 entries, so a 3-entry replacement is accepted.
            if (shorter.size() > 0 && shorter.size() < paths.size() - i) {
                for (int j = paths.size() - 1; j >= i; j--) {
                    paths.removeElementAt(j);
                }
                paths.addAll(shorter);
                // After a splice the scan restarts from the new end; the loop decrement brings i
                // back to size - 3. This terminates because each splice strictly shortens paths.
                i = paths.size() - 2;
            }
        }
    }

    // Collects every route that can be built from the segments and returns the shortest one.
    private Vector findPath(Vector candidates, int target, int exclude, boolean fast) {
        // This copy keeps the full segment set for shortenPaths, because the loop below removes
        // segments from candidates, which is the caller's vector.
        Vector original = new Vector();
        original.addAll(candidates);
        Vector allPaths = new Vector();
        while (true) {
            Vector path = new Vector();
            // target is the start map and exclude is the destination, in the order buildPath takes
            // them.
            if (!buildPath(target, exclude, candidates, path)) {
                break;
            }
            allPaths.add(path);
            // After a successful search pathIndex holds the index, within candidates, of the
            // route's first segment, because the outermost recursion level assigns it last.
            // Removing it forces each later route to begin differently, and it shrinks candidates
            // so the loop ends.
            candidates.remove(pathIndex);
        }
        Vector best = new Vector();
        for (int i = 0; i < allPaths.size(); i++) {
            Vector candidate = (Vector) allPaths.elementAt(i);
            if (fast) {
                shortenPaths(candidate, original, exclude);
            }
            // Ties keep the earlier route. If no route exists the result is an empty Vector.
            if (best.size() == 0 || candidate.size() < best.size()) {
                best = candidate;
            }
        }
        return best;
    }

    public final int getTargetLevel() {
        try {
            // Any failure, such as no item with targetId, is logged and returns -1.
            return GameData.getInstance().findItemById(targetId).mapId;
        } catch (Exception ex) {
            Log.log(ex);
            return -1;
        }
    }

    // A segment links map segment[0] and map segment[5]; indices 1-4 and 6-9 hold the data for each direction.
    private boolean buildPath(int current, int target, Vector candidates, Vector collected) {
        // Success is reached when the walk arrives at the destination. Entries are added while the
        // recursion unwinds.
        if (current == target) {
            return true;
        }
        for (int i = 0; i < candidates.size(); i++) {
            short[] segment = (short[]) candidates.elementAt(i);
            if (segment[0] == current) {
                // Each level works on a copy without segment i, so one route never reuses a
                // segment and cannot loop. The search is depth-first and can grow exponentially
                // with the number of segments.
                Vector remaining = new Vector();
                remaining.addAll(candidates);
                remaining.remove(i);
                if (buildPath(segment[5], target, remaining, collected)) {
                    pathIndex = i;
                    OwnerEntry entry = new OwnerEntry();
                    entry.setBounds(segment[0], segment[5], segment[1], segment[2], segment[3], segment[4]);
                    // Inserting at the front while unwinding leaves collected in order from start
                    // to destination.
                    collected.insertElementAt(entry, 0);
                    return true;
                }
            } else if (segment[5] == current) {
                Vector remaining = new Vector();
                remaining.addAll(candidates);
                remaining.remove(i);
                if (buildPath(segment[0], target, remaining, collected)) {
                    pathIndex = i;
                    OwnerEntry entry = new OwnerEntry();
                    // Walking a segment backwards swaps its endpoints and takes the data from
                    // indices 6-9 instead of 1-4.
                    entry.setBounds(segment[5], segment[0], segment[6], segment[7], segment[8], segment[9]);
                    collected.insertElementAt(entry, 0);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cycles through players, sorted by y, starting just after the current target and wrapping to
     * the front. If the current target is absent, indexOf gives -1 and the scan begins at 0. If
     * every candidate is an untargetable Summon, the target is left unchanged.
     */
    private void selectNextTarget() {
        if (isTargetLocked()) {
            return;
        }
        // Set so that clearStaleTarget does not drop the chosen target merely because it is
        // missing from players.
        this.findNextFlag = true;
        Collections.sort(this.players, MapEntity.yComparator);
        if (this.players.size() <= 0) {
            this.target = null;
        } else {
            int remaining = this.players.size();
            int currentIndex = -1;
            if (this.target != null) {
                currentIndex = this.players.indexOf(this.target);
            }
            for (int i = 0; i < remaining; i++) {
                currentIndex++;
                if (currentIndex >= this.players.size()) {
                    currentIndex = 0;
                }
                MapEntity candidate = (MapEntity) this.players.elementAt(currentIndex);
                if (!(candidate instanceof Summon) || ((Summon) candidate).isTargetable()) {
                    this.target = candidate;
                    return;
                }
            }
        }
    }

    private void moveToTarget() {
        // Aims two units above the target. Point 0 of the returned path is skipped, and the move
        // goes toward point 1; with no path, or only one point, it heads straight at the target.
        Vector path = PathRequester.findPath(GameData.getInstance(), Point.of(this.target.x, this.target.y - 2), true);
        if (path != null && path.size() > 1) {
            Point next = (Point) path.get(1);
            GameData.getInstance().setDirectionFrom(this.target);
            GameData.getInstance().moveTarget = new Drop(next.x, next.y, GameData.getInstance().moveSpeed);
        } else {
            GameData.getInstance().setDirectionFrom(this.target);
            GameData.getInstance().moveTarget = new Drop(this.target.x, this.target.y, GameData.getInstance().moveSpeed);
        }
    }

    /**
     * A target for which isReachable returns true is abandoned. Otherwise the player walks toward
     * it until in range, then acts according to the target type.
     */
    private void attackTarget() {
        int dist = Log.distance(GameData.getInstance().x, GameData.getInstance().y, this.target.x, this.target.y);
        if (isReachable((Point) this.target)) {
            this.attacking = false;
            this.target = null;
            return;
        }
        if (this.target instanceof Summon) {
            Summon summon = (Summon) this.target;
            // With no pending skill, a Summon is only approached to attackRange, and only template
            // kind 9 then triggers sendDespawn.
            if (getManager().pendingTarget == null) {
                if (dist > this.attackRange) {
                    moveToTarget();
                } else {
                    this.attacking = false;
                    GameData.getInstance().resetPath();
                    if (summon.getTemplate().kind != 9) {
                        return;
                    }
                    sendDespawn(summon);
                }
                return;
            }
            // Kinds 9, 10 and 11 use a fixed reach of 40. Kind 10 opens its progress screen only
            // if one is not already showing, so repeated calls do not stack screens.
            if ((summon.getTemplate().kind == 9 || summon.getTemplate().kind == 10 || summon.getTemplate().kind == 11) && dist <= 40) {
                this.attacking = false;
                GameData.getInstance().resetPath();
                GameData.getInstance().refreshCamera();
                if (summon.getTemplate().kind == 10) {
                    if (!(this.currentPanel instanceof ProgressScreen)) {
                        sendSpawn(summon);
                        openPanel(new ProgressScreen(this, summon.getTemplate().menuId, summon.getTemplate().menuIndex, 0));
                    }
                } else if (summon.getTemplate().kind == 9) {
                    // Keeps the player at least 20 units to the side of a kind 9 Summon, on the
                    // side it is already on, and aligns it vertically before sendDespawn.
                    if (Log.distance(GameData.getInstance().x, summon.x) < 20) {
                        if (summon.x >= GameData.getInstance().x) {
                            GameData.getInstance().x = (short) (summon.x - 20);
                        } else {
                            GameData.getInstance().x = (short) (summon.x + 20);
                        }
                    }
                    GameData.getInstance().y = summon.y;
                    sendDespawn(summon);
                }
            } else if (summon.getTemplate().kind == 9 || summon.getTemplate().kind == 10 || summon.getTemplate().kind == 11 || dist > getManager().pendingTarget.rangeX || dist > getManager().pendingTarget.rangeY) {
                moveToTarget();
            } else {
                this.attacking = false;
                GameData.getInstance().resetPath();
                GameData.getInstance().refreshCamera();
                GameData.getInstance().applySkill(getManager().pendingTarget, this.target);
            }
        } else {
            if (this.target instanceof GameData && canAttack((GameData) this.target) && getManager().pendingTarget != null) {
                if (dist > getManager().pendingTarget.rangeX || dist > getManager().pendingTarget.rangeY) {
                    moveToTarget();
                    return;
                }
                this.attacking = false;
                GameData.getInstance().resetPath();
                GameData.getInstance().refreshCamera();
                GameData.getInstance().applySkill(getManager().pendingTarget, this.target);
                return;
            }
            int reach = this.attackRange;
            if (this.target instanceof MovingSprite) {
                reach = this.skillRange;
            }
            if (dist <= reach) {
                this.attacking = false;
                GameData.getInstance().resetPath();
                GameData.getInstance().refreshCamera();
                if (this.target instanceof Monster) {
                    if (!OptionsScreen.getInstance().active) {
                        Monster monster = (Monster) this.target;
                        monster.setDirectionFrom(GameData.getInstance());
                        GameData.getInstance().setDirectionFrom(this.target);
                        GameData.getInstance().y = this.target.y;
                        // While OptionsScreen is active, reaching a Monster only stops the
                        // approach and sends nothing.
                        sendEnterExit(monster);
                    }
                } else if (this.target instanceof MovingSprite) {
                    if (!OptionsScreen.getInstance().active) {
                        try {
                            GameData.getInstance().refreshCamera();
                            // Opcode 59 is the same pickup request that handleEvent sends for
                            // drops.
                            Packet pickupPacket = new Packet((byte) 59);
                            pickupPacket.writeShort(((MovingSprite) this.target).entityId);
                            pickupPacket.sendIfConnected();
                        } catch (IOException ex) {
                        }
                    }
                } else if (this.target instanceof GameData && getManager().pendingTarget != null) {
                    showPlayerMenu((GameData) this.target);
                }
            } else {
                moveToTarget();
            }
        }
    }

    /**
     * Drops the target when it should no longer be pursued. With no target it searches for one
     * without force.
     */
    private void clearStaleTarget() {
        if (this.target == null) {
            findNextTarget(false);
            return;
        }

        if (isReachable((Point) this.target)) {
            this.target = null;
            return;
        }
        boolean isEnemyMarker = (this.target instanceof MovingSprite) && ((MovingSprite) this.target).owner.id == 224;

        // The target is dropped at once if it is a MovingSprite whose owner id is 224. While
        // OptionsScreen is active, it is also dropped if it is a Monster or a Summon with npcId
        // 30.
        if (!isEnemyMarker && (!OptionsScreen.getInstance().active || !(this.target instanceof Monster) && (!(this.target instanceof Summon) || ((Summon) this.target).npcId != 30))) {
            if (this.target instanceof GameData) {
                GameData p2 = (GameData) this.target;
                if (p2.hidden) {
                    this.target = null;
                    return;
                }

                if (this.getMapInfo().mapId == 45 && p2.team != 2) {
                    this.target = null;
                    return;
                }

                // In zone types 5, 6 and 10, busy players and players carrying a buff with
                // effectId 46 are not kept as targets.
                if (this.getMapInfo().zoneType == 6 || this.getMapInfo().zoneType == 5 || this.getMapInfo().zoneType == 10) {
                    if (p2.isBusy()) {
                        this.target = null;
                        return;
                    }

                    for (int i = 0; i < p2.buffs.size(); ++i) {
                        if (((Quest) p2.buffs.elementAt(i)).effectId == 46) {
                            this.target = null;
                            return;
                        }
                    }
                }

            } else {
                if (this.players.indexOf(this.target) < 0 && !this.findNextFlag) {
                    this.target = null;
                    return;
                }

                if (this.target instanceof Summon && this.target.isBusy()) {
                    this.target = null;
                    return;
                }

                int distance = Log.distance(GameData.getInstance().x, GameData.getInstance().y, this.target.x, this.target.y);
                int radius = GameScreen.getInstance().attackDistance;
                // While OptionsScreen is active, the keep radius grows to getChancePercent when
                // that is larger than attackDistance.
                if (OptionsScreen.getInstance().active && OptionsScreen.getInstance().getChancePercent() > radius) {
                    radius = OptionsScreen.getInstance().getChancePercent();
                }

                if (distance > radius) {
                    this.target = null;
                }

            }
        } else {
            this.target = null;
        }
    }

    public final void saveLastPosition() {
        this.lastTick = GameData.getInstance().x;
        this.lastY = GameData.getInstance().y;
    }

    /**
     * When an ally's templateId matches startIndex, rank becomes the current mapCode. If rank is
     * still negative after the scan, the nearest slot is chosen instead. A negative startIndex
     * skips both steps.
     */
    public static void selectWarp(int tabIndex) {
        ShopItemRequest action = new ShopItemRequest(tabIndex, -1, -1, -1, 0, 0);
        if (action.startIndex >= 0) {
            for (int i = 0; i < getManager().allies.size(); ++i) {
                if (((Monster) getManager().allies.elementAt(i)).templateId == action.startIndex) {
                    action.rank = getManager().mapCode;
                    break;
                }
            }

            if (action.rank < 0) {
                getManager();
                pickNearestSlot(action);
            }
        }

        getManager().pendingAction = action;
    }

    /**
     * Like selectWarp, but returns false and leaves pendingAction untouched if a matching ally in
     * mode 6 is seen before any matching ally in another mode.
     */
    public static boolean tryWarp(int startIndex) {
        ShopItemRequest action = new ShopItemRequest(startIndex, -1, -1, -1, 0, 0);
        boolean found = false;
        if (action.startIndex >= 0) {
            for (int i = 0; i < getManager().allies.size(); ++i) {
                Monster m = (Monster) getManager().allies.elementAt(i);
                if (m.templateId == action.startIndex) {
                    if (m.mode != 6) {
                        action.rank = getManager().mapCode;
                        break;
                    }

                    found = true;
                }
            }

            if (action.rank < 0) {
                getManager();
                pickNearestSlot(action);
            }
        }

        if (found) {
            return false;
        } else {
            getManager().pendingAction = action;
            return true;
        }
    }

    public final boolean isBlocked(int id) {
        return this.blockedIds.contains(id);
    }

    /**
     * Each sprite is recorded in pickedItems the first time it is seen, picked up or not, so it is
     * never evaluated again. Owners with id 244 are recorded and ignored.
     */
    public final void handleEvent(MovingSprite sprite) {
        if (this.eventBudget >= 1000 && sprite != null && !this.pickedItems.contains(sprite)) {
            this.pickedItems.add(sprite);
            if (sprite.owner.id == 244) {
                return;
            }

            // The drop must be reserved for this player's entity or unreserved (-1). It must also
            // pass one of the filters: blocked id, auto-pickup template without expiry, gold,
            // equipment at or above the setting30 id (0 means any), material, special, or anything
            // else.
            if (!GameData.getInstance().canPickUp(sprite) && (sprite.reserved == GameData.getInstance().entityId || sprite.reserved == -1) && (this.isBlocked(sprite.owner.id) || sprite.owner.getTemplate().autoPickup && sprite.owner.expiry == -1L && !sprite.owner.isSpecial() || OptionsScreen.getInstance().getSetting25Set() && sprite.owner.getGoldValue() > 0 || OptionsScreen.getInstance().isSetting21Set() && sprite.owner.isEquipment() && (OptionsScreen.getInstance().getSetting30() == 0 || sprite.owner.id >= OptionsScreen.getInstance().getSetting30()) || OptionsScreen.getInstance().isSetting22Set() && sprite.owner.isMaterial() || OptionsScreen.getInstance().isSetting23Set() && sprite.owner.isSpecial() || OptionsScreen.getInstance().isSetting24Set() && !sprite.owner.isEquipment() && !sprite.owner.isMaterial() && !sprite.owner.isSpecial())) {
                if (!OptionsScreen.getInstance().getSetting25Set() && sprite.owner.id == 223) {
                    // With setting 25 off, id 223 drops are skipped. This adds the sprite to
                    // pickedItems a second time.
                    this.pickedItems.add(sprite);
                } else {
                    if (sprite.owner.id == 223) {
                        this.eventBudget = 999;
                    }

                    try {
                        GameData.getInstance().refreshCamera();
                        Packet moved = new Packet((byte) 59);
                        moved.writeShort(sprite.entityId);
                        moved.sendIfConnected();
                    } catch (IOException ex) {
                    }

                }
            }
        }
    }

    /**
     * Returns true when entityId belongs to a player whose name appears in questLog.
     */
    public final boolean hasNearbyMonster(int entityId) {
        for (int i = 0; i < getManager().questLog.entries.size(); ++i) {
            GameData player = this.playerByName(((Member) getManager().questLog.entries.elementAt(i)).name);
            if (player != null && player.entityId == entityId) {
                return true;
            }
        }

        return false;
    }

    /**
     * Runs at most once per second and not while an upgrade window or panel is open. It tries
     * tryStartDungeon from getLevelBonus down to 0 and stops at the first success; a bonus of 0 or
     * less tries nothing. Exceptions are swallowed.
     */
    public final void checkSkillCooldown() {
        try {
            if (System.currentTimeMillis() - this.lastAutoTime >= 1000L && !(getManager().currentPanel instanceof UpgradeWindow) && !(getManager().currentPanel instanceof UpgradePanel)) {
                int start = OptionsScreen.getInstance().getLevelBonus();
                if (start > 0) {
                    do {
                        if (start < 0) {
                            return;
                        }
                    } while (!tryStartDungeon(start--));

                }
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Takes the first acceptable entity in y order. Does nothing while OptionsScreen is active.
     * With force set, the per-type filters are bypassed, though the final eligibility checks still
     * apply.
     */
    public final boolean findNextTarget(boolean force) {
        if (OptionsScreen.getInstance().active) {
            return false;
        }
        this.findNextFlag = false;
        Collections.sort(this.players, MapEntity.yComparator);
        Skill skill = GameData.getInstance().equippedSkill;
        int cell = GameData.getInstance().bonusDamage;
        if ((short) (skill.rangeX + cell) > 200) {
            GameData.getInstance();
            GameData.getInstance();
        }

        for (int i = 0; i < this.players.size(); ++i) {
            MapEntity entity = (MapEntity) this.players.elementAt(i);
            if (!this.isReachable((Point) entity)) {
                if (!force) {
                    // Without force, monsters are never auto-selected.
                    if (entity instanceof Monster) {
                        continue;
                    }

                    if (entity instanceof GameData) {
                        GameData player = (GameData) entity;
                        if (player.hidden) {
                            this.target = null;
                            continue;
                        }

                        if (this.getMapInfo().mapId == 45 && player.team != 2) {
                            this.target = null;
                            continue;
                        }

                        if (this.getMapInfo().zoneType == 6 || getManager().getMapInfo().zoneType == 10) {
                            boolean busy = false;
                            if (player.mode == 4 || this.questLog.containsEntry(player.displayName)) {
                                this.target = null;
                                continue;
                            }

                            for (int j = 0; j < player.buffs.size(); ++j) {
                                if (((Quest) player.buffs.elementAt(j)).effectId == 46) {
                                    this.target = null;
                                    busy = true;
                                    break;
                                }
                            }

                            if (busy) {
                                continue;
                            }
                        }
                    } else if (entity instanceof Summon) {
                        Summon summon = (Summon) entity;
                        QuestEntry node = this.findCurrentNode();
                        // Skipped on map 41, and for kind 11 Summons. Kind 10 is skipped unless it
                        // matches the npcId of the camera target or of the current quest node of
                        // type 2. Other kinds are skipped in category 3 while auto mode is
                        // enabled.
                        if (getManager().mapCode == 41 || summon.getTemplate().kind == 11 || (summon.getTemplate().kind == 10 ? (this.cameraTarget == null || this.cameraTarget.type != 2 || this.cameraTarget.npcId != summon.npcId) && (node == null || node.type != 2 || node.npcId != summon.npcId) : OptionsScreen.getInstance().isAutoEnabled() && summon.category == 3)) {
                            continue;
                        }
                    }
                }

                int distance = Log.distance(entity.x, entity.y, GameData.getInstance().x, GameData.getInstance().centerY());
                // Summons must be targetable and not protected, and players must pass canAttack.
                // Neither may be busy, and an equipped skill is required.
                if ((entity instanceof Summon && ((Summon) entity).isTargetable() && !((Summon) entity).isProtected() || entity instanceof GameData && this.canAttack((GameData) entity)) && !entity.isBusy() && GameData.getInstance().equippedSkill != null) {
                    this.target = entity;
                    return true;
                }

                // Item sprites are taken only within 50 units, measured from the player's centerY.
                if (entity instanceof MovingSprite && distance < 50) {
                    this.target = entity;
                    return true;
                }
            }
        }

        return false;
    }
}
