package com.tordanor.narutoninjasaga.game;
import com.tordanor.narutoninjasaga.ui.ChoiceMenu;
import com.tordanor.narutoninjasaga.core.Dialog;
import com.tordanor.narutoninjasaga.core.DialogState;
import com.tordanor.narutoninjasaga.core.GameData;
import com.tordanor.narutoninjasaga.ui.HexCodec;
import com.tordanor.narutoninjasaga.ui.HudPanel;
import com.tordanor.narutoninjasaga.ui.Item;
import com.tordanor.narutoninjasaga.ui.ListEntry;
import com.tordanor.narutoninjasaga.ui.MapEntity;
import com.tordanor.narutoninjasaga.ui.Monster;
import com.tordanor.narutoninjasaga.ui.MovingSprite;
import com.tordanor.narutoninjasaga.ui.NameTag;
import com.tordanor.narutoninjasaga.ui.OptionsScreen;
import com.tordanor.narutoninjasaga.ui.OwnerList;
import com.tordanor.narutoninjasaga.ui.Point;
import com.tordanor.narutoninjasaga.ui.QuestMenu;
import com.tordanor.narutoninjasaga.ui.Summon;
import com.tordanor.narutoninjasaga.text.GameText;

import java.io.IOException;
import java.util.Vector;

/**
 * Screen that holds the current map's lists and turns server packets and joystick input into
 * changes to them.
 */
public final class GameManager extends BaseScreen {

    public Vector objectList = new Vector<>();
    public Vector eventList = new Vector<>();
    public Vector noticeList = new Vector<>();
    public Vector taskList;
    public Skill[] cells;
    public short mapId;
    public short offsetY;
    private Vector deadList = new Vector<>();
    public Vector players = new Vector<>();
    public Vector effects = new Vector<>();
    public Vector allies = new Vector<>();
    public Vector activeEffects = new Vector<>();
    public Vector blockList;
    public Vector mapObjects;
    public HudPanel hudPanel;
    public QuestMenu menuButton;
    public DialogState dialogState;
    public Dialog dialog;
    public static boolean isLoading;
    public MapEntity target;
    public OwnerList questLog = new OwnerList();
    public long serverTime;
    public int gameTicks;
    public boolean hasAlliance;
    public boolean isLocked;
    public boolean hasUpdate;
    private byte defaultMode;

    @Override
    public final void onCommand(int command) {
        // Only command 1011 is handled, and only while the screen is idle; anything else does
        // nothing.
        if (isIdle()) {
            switch (command) {
                case 1011:
                    OptionsScreen.resetFlags();

                    // the joystick angle (in degrees) picks the movement direction
                    if (GameData.getInstance().pathMode == 2) {
                        // Angles from 15 to 345 use eight sectors; each 40-degree band around 90,
                        // 180 and 270 is drop, left or jump, and the bands between are diagonals.
                        // If a move is refused, the input state is reset.
                        if (menuButton.mapView.angle >= 15 && menuButton.mapView.angle <= 345) {
                            if (menuButton.mapView.angle > 75 && menuButton.mapView.angle < 115) {
                                if (!GameData.getInstance().startDrop()) {
                                    InputState.reset();
                                }
                            } else if (menuButton.mapView.angle > 165 && menuButton.mapView.angle < 195) {
                                if (!GameData.getInstance().moveLeft()) {
                                    InputState.reset();
                                }
                            } else if (menuButton.mapView.angle > 255 && menuButton.mapView.angle < 285) {
                                if (!GameData.getInstance().startJump()) {
                                    InputState.reset();
                                }
                            } else if (menuButton.mapView.angle >= 15 && menuButton.mapView.angle <= 75) {
                                // Rightward diagonals pass 2 and leftward ones pass 3. For
                                // example, a speed of 4 at angle 30 asks for (x+4, y-4).
                                if (!GameData.getInstance().tryMove(GameData.getInstance().x + GameData.getInstance().moveSpeed, GameData.getInstance().y - GameData.getInstance().moveSpeed, (byte) 2)) {
                                    InputState.reset();
                                } else {
                                    GameConfig.getInstance();
                                }
                            } else if (menuButton.mapView.angle >= 115 && menuButton.mapView.angle <= 165) {
                                if (!GameData.getInstance().tryMove(GameData.getInstance().x - GameData.getInstance().moveSpeed, GameData.getInstance().y - GameData.getInstance().moveSpeed, (byte) 3)) {
                                    InputState.reset();
                                } else {
                                    GameConfig.getInstance();
                                }
                            } else if (menuButton.mapView.angle >= 195 && menuButton.mapView.angle <= 255) {
                                if (!GameData.getInstance().tryMove(GameData.getInstance().x - GameData.getInstance().moveSpeed, GameData.getInstance().y + GameData.getInstance().moveSpeed, (byte) 3)) {
                                    InputState.reset();
                                }
                            } else if (menuButton.mapView.angle >= 285 && menuButton.mapView.angle <= 345) {
                                if (!GameData.getInstance().tryMove(GameData.getInstance().x + GameData.getInstance().moveSpeed, GameData.getInstance().y + GameData.getInstance().moveSpeed, (byte) 2)) {
                                    InputState.reset();
                                }
                            }
                        } else if (!GameData.getInstance().moveRight()) {
                            InputState.reset();
                        }
                    } else if (menuButton.mapView.angle >= 35 && menuButton.mapView.angle < 145) {
                        GameData.getInstance().startDrop();
                    } else if (menuButton.mapView.angle >= 145 && menuButton.mapView.angle < 260) {
                        GameData.getInstance().moveLeft();
                    } else if (menuButton.mapView.angle >= 260 && menuButton.mapView.angle < 280) {
                        GameData.getInstance().startJump();
                    } else {
                        GameData.getInstance().moveRight();
                    }
            }
        }

    }

    @Override
    public final void update() {
       menuButton.update();
    }

    public final void readRegions(Packet packet) {
        try {

            // The full list is read into a temporary vector before anything is cleared. A read
            // error therefore leaves the previous effects in place.
            Vector objects = new Vector<>();
            short count = packet.reader.stream.readShort();
            for (int i = 0; i < count; i++) {
                MovingSprite obj = new MovingSprite();
                obj.reserved = packet.reader.stream.readInt();
                obj.id = packet.reader.stream.readShort();
                obj.targetX = packet.reader.stream.readShort();
                obj.x = obj.targetX;
                obj.targetY = packet.reader.stream.readShort();
                obj.y = obj.targetY;
                obj.owner = new Item();
                obj.owner.read(packet);
                objects.addElement(obj);
            }
            // A zero or negative count still clears the list.
            activeEffects.clear();
            activeEffects.addAll(objects);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    public final void loadMap(Packet packet) throws IOException {
        GameData.getInstance().cancelTarget();
        // -1 means no challenge target. The player menu and isTargetLocked both test against it.
        GameData.getInstance().attackRange = -1;
        offsetY = packet.reader.stream.readShort();
        mapId = packet.reader.stream.readShort();
        HexCodec.lastX = GameData.getInstance().x = packet.reader.stream.readShort();
        HexCodec.lastY = GameData.getInstance().y = packet.reader.stream.readShort();
        // The lists are emptied before the reads, so the new map never shows entities left over
        // from the last one.
        activeEffects.clear();
        players.clear();
        effects.clear();
        allies.clear();
        blockList.clear();
        mapObjects.clear();

        short count;
        int i;
        short count2;
        int i2;
        MovingSprite obj;
        short i3;
        // The reads below must keep the exact order of the packet: effects, objects, summons,
        // monsters, then the trailing fields after load().
        i3 = packet.reader.stream.readShort();
        for (i2 = 0; i2 < i3; ++i2) {
            obj = new MovingSprite();
            obj.reserved = packet.reader.stream.readInt();
            obj.id = packet.reader.stream.readShort();
            obj.targetX = packet.reader.stream.readShort();
            obj.x = obj.targetX;
            obj.targetY = packet.reader.stream.readShort();
            obj.y = obj.targetY;
            obj.owner = new Item();
            obj.owner.read(packet);
            activeEffects.addElement(obj);
        }

        // This count is one unsigned byte, so 0 to 255. The other counts are signed shorts.
        count = packet.reader.readUnsignedByte();
        for (i = 0; i < count; i++) {
            onAddObject(packet);
        }

        count2 = packet.reader.stream.readShort();
        for (i2 = 0; i2 < count2; i2++) {
            Summon mo = new Summon();
            mo.read(packet);
            effects.addElement(mo);
        }

        count = packet.reader.stream.readShort();
        for (int fi = 0; fi < count; fi++) {
            Monster mobJ = new Monster(packet.reader.stream.readByte(), packet.reader.stream.readShort(), packet.reader.stream.readShort(), packet.reader.stream.readShort());
            // The id is the position in this packet. sendEnterExit sends it back, while findExit
            // matches on templateId.
            mobJ.id = fi;
            allies.addElement(mobJ);
        }

        // each link row holds both ends; take the side that belongs to this map
        for (int minimapResourceId = 0; minimapResourceId < GameConfig.getInstance().mapLinks.length; ++minimapResourceId) {
            if (GameConfig.getInstance().mapLinks[minimapResourceId][0] == mapId) {
                NameTag nt = new NameTag();
                nt.setupWithText(GameConfig.getInstance().mapLinks[minimapResourceId][0], GameConfig.getInstance().mapLinks[minimapResourceId][5], GameConfig.getInstance().mapLinks[minimapResourceId][1], GameConfig.getInstance().mapLinks[minimapResourceId][2], GameConfig.getInstance().mapLinks[minimapResourceId][3],
                        GameConfig.getInstance().mapLinks[minimapResourceId][4], GameConfig.getInstance().mapLinks[minimapResourceId][10], GameConfig.getInstance().mapLinks[minimapResourceId][11]);
                blockList.addElement(nt);
            } else if (GameConfig.getInstance().mapLinks[minimapResourceId][5] == mapId) {
                NameTag nt = new NameTag();
                nt.setupWithText(GameConfig.getInstance().mapLinks[minimapResourceId][5], GameConfig.getInstance().mapLinks[minimapResourceId][0], GameConfig.getInstance().mapLinks[minimapResourceId][6], GameConfig.getInstance().mapLinks[minimapResourceId][7], GameConfig.getInstance().mapLinks[minimapResourceId][8],
                        GameConfig.getInstance().mapLinks[minimapResourceId][9], GameConfig.getInstance().mapLinks[minimapResourceId][12], GameConfig.getInstance().mapLinks[minimapResourceId][13]);
                blockList.addElement(nt);
            }
        }

        // Loading and the state reset happen before the last fields are read. Those fields still
        // belong to this packet.
        load();
        refreshTaskStatus();
        resetState();
        GameData.getInstance().team = packet.reader.stream.readByte();
        serverTime = packet.reader.stream.readLong();
        gameTicks = packet.reader.stream.readInt();
        hasAlliance = packet.reader.stream.readBoolean();
        isLocked = packet.reader.stream.readBoolean();
        // A zero defaultMode falls back to facing 2.
        if (defaultMode != 0) {
            GameData.getInstance().direction = GameData.getInstance().facing = defaultMode;
        } else {
            GameData.getInstance().direction = GameData.getInstance().facing = 2;
        }

    }

    private void resetState() {
        resetScreen();
        isLoading = false;
        hasUpdate = false;
    }

    public final void dropPlayer(Packet packet) throws IOException {
        int id = packet.reader.stream.readInt();

        for (int i = 0; i < players.size(); i++) {
            GameData other = (GameData) players.elementAt(i);
            if (other.id == id) {
                // A player is removed at once only when it has no move target and no pending
                // targets. Otherwise it stays in players and is queued in deadList.
                if (other.moveTarget == null) {
                    if (other.pendingTargets.size() <= 0) {
                        players.removeElementAt(i);
                        break;
                    }
                }

                deadList.addElement(other);
                break;
            }
        }

    }

    /**
     * Builds a closed rectangle whose fifth point repeats the first. For example, (0,0,10,5) gives
     * (0,0),(10,0),(10,5),(0,5),(0,0).
     */
    private static HexCodec makeBounds(int x1, int y1, int x2, int y2) {
        HexCodec bounds = new HexCodec();
        bounds.points = new Point[5];
        bounds.points[0] = Point.of(x1, y1);
        bounds.points[1] = Point.of(x2, y1);
        bounds.points[2] = Point.of(x2, y2);
        bounds.points[3] = Point.of(x1, y2);
        bounds.points[4] = Point.of(x1, y1);
        return bounds;
    }

    private Summon findPortal(int id) {
        for (int i = 0; i < effects.size(); i++) {
            Summon portal = (Summon) effects.elementAt(i);
            if (portal.id == id) {
                return portal;
            }
        }

        return null;
    }

    /**
     * True only when the target is a player whose id equals attackRange and who is still in
     * players.
     */
    private boolean isTargetLocked() {
        if (target != null && target instanceof GameData) {
            GameData player = (GameData) target;
            if (player.id == GameData.getInstance().attackRange) {
                if (findPlayer(player.id) != null) return true;
            }
        }

        return false;
    }

    private GameData findPlayer(int id) {
        for (int i = 0; i < players.size(); i++) {
            GameData other = (GameData) players.elementAt(i);
            if (other.id == id) {
                return other;
            }
        }

        return null;
    }

    public final Monster findExit(int id) {
        for (int i = 0; i < allies.size(); i++) {
            Monster ally = (Monster) allies.elementAt(i);
            if (ally.templateId == id) {
                return ally;
            }
        }

        return null;
    }

    public final GameData playerById(int id) {
        // The local player is matched by id before the players list is searched.
        if (id == GameData.getInstance().id) {
            return GameData.getInstance();
        } else {
            return findPlayer(id);
        }
    }

    /**
     * The name must match exactly, including case; the first match wins.
     */
    public final GameData playerByName(String name) {
        for (int i = 0; i < players.size(); i++) {
            GameData other = (GameData) players.elementAt(i);
            if (other.displayName.equals(name)) {
                return other;
            }
        }

        return null;
    }

    private void showPlayerMenu(GameData player) {
        Vector options = new Vector<>();
        // With a non-empty quest log, the entry appears only for its owner and only for players
        // not yet in it. A null or empty log gives the team entry instead, under the same code 50.
        if (questLog != null && !questLog.isEmpty()) {
            if (questLog.isOwner() && !questLog.hasEntry(player.displayName)) {
                options.addElement(new ListEntry(50, GameText.inviteToGroupLabel));
            }
        } else {
            options.addElement(new ListEntry(50, GameText.teamLabel));
        }

        if (!containsName(player.displayName)) {
            options.addElement(new ListEntry(51, GameText.treasureLabel));
        }

        options.addElement(new ListEntry(54, GameText.tradeLabel));
        options.addElement(new ListEntry(53, GameText.privateChatLabel));
        options.addElement(new ListEntry(55, GameText.viewInfoLabel2));
        options.addElement(new ListEntry(59, GameText.sendMailLabel2));
        // A challenge needs both players on team 0, no current challenge, and a target that is not
        // silenced.
        if (GameData.getInstance().team == 0 && player.team == 0 && GameData.getInstance().attackRange == -1 && !player.silenced) {
            options.addElement(new ListEntry(52, GameText.challengeLabel));
        }

        if (GameData.getInstance().team != 1 && GameData.getInstance().attackRange == -1 && !player.silenced) {
            options.addElement(new ListEntry(58, GameText.fightLabel));
        }

        // Joining works one way only: a player with no title can ask one with level 3 or more, and
        // a holder of level 3 or more can invite a player with no title.
        if (GameData.getInstance().title == null && player.title != null && player.title.level >= 3) {
            options.addElement(new ListEntry(60, GameText.requestJoinLabel));
        }

        if (GameData.getInstance().title != null && GameData.getInstance().title.level >= 3 && player.title == null) {
            options.addElement(new ListEntry(61, GameText.inviteJoinLabel));
        }

        // Labels and action codes are parallel arrays in insertion order, so the menu's index maps
        // to its code.
        String[] labels = new String[options.size()];
        int[] actionTypes = new int[options.size()];

        for (int i = 0; i < options.size(); i++) {
            ListEntry entry = (ListEntry) options.elementAt(i);
            labels[i] = entry.text;
            actionTypes[i] = entry.type;
        }

        showPopup(new ChoiceMenu(this, player.displayName + GameText.playerMenuTitleSuffix, labels, actionTypes, player));
    }

    public static void sendEnterExit(Monster exit) {
        try {
            // The camera is refreshed before the request is sent. A failure is only logged, never
            // thrown to the caller.
            GameData.getInstance().refreshCamera();
            Packet packet = new Packet((byte) 54);
            packet.writeShort(exit.id);
            packet.sendIfConnected();
        } catch (Exception e) {
            Log.error(e);
        }

    }

    public final void showSettingsMenu() {
        String title = GameText.settingsMenuTitle;
        String[] options = GameText.settingsMenuOptions;
        // Codes pair with settingsMenuOptions by position. 9 is absent and the last entry uses
        // 904.
        showPopup(new ChoiceMenu(this, title, options, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 14, 15, 904}));
    }
}
