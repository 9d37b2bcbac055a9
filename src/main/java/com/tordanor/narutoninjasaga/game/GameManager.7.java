package com.tordanor.narutoninjasaga.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.ActionEvent;
import com.tordanor.narutoninjasaga.ui.Buff;
import com.tordanor.narutoninjasaga.ui.Button;
import com.tordanor.narutoninjasaga.ui.ButtonDialog;
import com.tordanor.narutoninjasaga.ui.CountdownDialog2;
import com.tordanor.narutoninjasaga.ui.CursorWidget;
import com.tordanor.narutoninjasaga.ui.Drop;
import com.tordanor.narutoninjasaga.ui.GameData;
import com.tordanor.narutoninjasaga.ui.Graphics;
import com.tordanor.narutoninjasaga.ui.HelpDialog;
import com.tordanor.narutoninjasaga.ui.MapEntity;
import com.tordanor.narutoninjasaga.ui.Monster;
import com.tordanor.narutoninjasaga.ui.MoveMarker;
import com.tordanor.narutoninjasaga.ui.MovingSprite;
import com.tordanor.narutoninjasaga.ui.NameList;
import com.tordanor.narutoninjasaga.ui.NameTag;
import com.tordanor.narutoninjasaga.ui.OptionsScreen;
import com.tordanor.narutoninjasaga.ui.OwnerList;
import com.tordanor.narutoninjasaga.ui.Panel;
import com.tordanor.narutoninjasaga.ui.Point;
import com.tordanor.narutoninjasaga.ui.PopupPanel;
import com.tordanor.narutoninjasaga.ui.ShapeCollision;
import com.tordanor.narutoninjasaga.ui.ShopItemRequest;
import com.tordanor.narutoninjasaga.ui.SkillEffect;
import com.tordanor.narutoninjasaga.ui.Sound;
import com.tordanor.narutoninjasaga.ui.StatInfoPanel;
import com.tordanor.narutoninjasaga.ui.Summon;
import com.tordanor.narutoninjasaga.ui.TextField;
import com.tordanor.narutoninjasaga.ui.TextRenderer;
import com.tordanor.narutoninjasaga.ui.TimedMessageDialog;
import java.util.Vector;

public final class GameManager extends Scene {
    public Vector monsters = new Vector<>();
    public Vector actions = new Vector<>();
    public ShapeCollision collisionMap;
    public Vector effects2 = new Vector<>();
    public Vector effects3 = new Vector<>();
    public Vector playerList;
    public Vector playerList2;
    public Skill[] cells;
    public long endTime;
    public int curMp;
    public short mapId;
    public short mapWidth;
    public Vector buffs = new Vector<>();
    public Vector drops = new Vector<>();
    public Vector npcs = new Vector<>();
    public Vector effects;
    public Vector players;
    public Vector backgroundEffects;
    public Panel panel1;
    public Panel panel2;
    public int safetyDistance;
    public MoveMarker moveMarker;
    public CursorWidget cursor;
    public PopupPanel popupPanel;
    public TextField textBox;
    public boolean autoFollow;
    public boolean followMode;
    public MapEntity target;
    private Skill skillTarget;
    public NameList questList = new NameList();
    /**
     * Payload echoed to the server by the 2985–2997 tap actions.
     */
    public static String lastPacket = "";
    public ShopItemRequest pendingAction;
    public OwnerList ownerList;
    public int updateInterval = 1000;
    public boolean mapChangeLocked;
    public long lastUpdate;
    public short moveStartX;
    public short moveStartY;
    public boolean cameraEased;
    private byte defaultMode;
    private Button bottomPanel;
    public boolean eventDone;

    private void startBattleTimer(Graphics g) {
        try {
            long exp = GameData.getInstance().exp;
            int lv = 0;
            // Subtract each level's threshold to find the current level and the progress within it
            while (lv < GameScreen.getInstance().expTable.length && exp >= GameScreen.getInstance().expTable[lv]) {
                exp -= GameScreen.getInstance().expTable[lv];
                lv++;
            }
            // Progress is the remainder over the next level's threshold. With expTable {100, 200}
            // and exp 250, the loop leaves lv 1 and a remainder of 150, so the label reads "1 +
            // 75.00%".
            float percent = exp * 100.0F / GameScreen.getInstance().expTable[lv];
            GameScreen.getInstance();
            TextRenderer.drawText(TextRenderer.slot0, g, GameText.levelLabel + lv + " + " + String.format("%.2f", Float.valueOf(percent)) + "%", 5, this.height - 12, 0, -2560, -10275328);
        } catch (Exception e) {
            Log.logError(e);
        }
    }

    @Override
    public final Vector buildHitAreas() {
        Vector regions = new Vector<>();
        try {
            regions.addElement(new ActionEvent(1001, 0, 0, 40, 40, null, this));
            regions.addElement(new ActionEvent(1001, 40, 0, 110, 34, null, this));
            if (this.panel2 != null) {
                GameScreen.getInstance();
                regions.addElement(new ActionEvent(9002, this.width - this.panel2.width, 0, this.width, this.panel2.height, null, this));
            }
            if (this.target != null && !(this.target instanceof MovingSprite)) {
                // Summons of template kind 10 get no target-box region. Other targets get two
                // rectangles, both under id 1002.
                if (!(this.target instanceof Summon)) {
                    regions.addElement(new ActionEvent(1002, 130, 10, 159, 37, null, this));
                    regions.addElement(new ActionEvent(1002, 159, 11, 218, 35, null, this));
                } else if (((Summon) this.target).getTemplate().kind != 10) {
                    regions.addElement(new ActionEvent(1002, 130, 10, 159, 37, null, this));
                    regions.addElement(new ActionEvent(1002, 159, 11, 218, 35, null, this));
                }
            }
            for (int i = 0; i < GameData.getInstance().buffs.size(); i++) {
                Buff buff = (Buff) GameData.getInstance().buffs.elementAt(i);
                // Each buff icon region spans from 2 px before to 15 px after its x and y, a 17 px
                // square.
                regions.addElement(new ActionEvent(6000 + i, buff.x - 2, buff.y - 2, buff.x + 15, buff.y + 15, null, this));
            }
            if (this.bottomPanel != null && !this.bottomPanel.hidden) {
                regions.addElement(new ActionEvent(9003, this.bottomPanel.x, this.bottomPanel.y, this.bottomPanel.x + this.bottomPanel.width, this.bottomPanel.y + this.bottomPanel.height, null, this));
            }
            // Taps outside every other region land in case 9000, which selects an entity under the
            // point or walks there.
            regions.addElement(new ActionEvent(9000, 0, 0, GameScreen.getInstance().screenWidth, GameScreen.getInstance().screenHeight, null, this));
        } catch (Exception e) {
        }
        return regions;
    }

    public final void walkToMapEdge(int screenX) {
        // The walk is started once and cameraEased stays set. Further calls, and every tap in
        // onHitAreaTouched, do nothing until something else clears it.
        if (!this.cameraEased) {
            // A tap within 200 px of either screen side sends the hero 20 units past that map
            // edge. defaultMode records which side, 2 for right and 3 for left.
            if (screenX >= GameScreen.getInstance().screenWidth - 200) {
                this.defaultMode = (byte) 2;
                this.cameraEased = true;
                GameData.getInstance().moveTarget = new Drop((short) (getInstance().mapWidth + 20), GameData.getInstance().y, GameData.getInstance().moveSpeed);
                return;
            } else if (screenX <= 200) {
                this.defaultMode = (byte) 3;
                this.cameraEased = true;
                GameData.getInstance().moveTarget = new Drop((short) -20, GameData.getInstance().y, GameData.getInstance().moveSpeed);
                return;
            } else {
                // A tap away from both sides only refreshes the camera and sends a heartbeat.
                GameData.getInstance().refreshCamera();
                sendHeartbeat();
                return;
            }
        }
    }

    @Override
    public final void onHitAreaTouched(ActionEvent action, int x, int y) {
        // While a walk to the map edge is under way (cameraEased), every tap is ignored.
        if (isIdle() && !this.cameraEased) {
            this.panel1.setFitToContent(false);
            // The tap effect is placed in world coordinates, screen position plus camera.
            this.effects.add(new SkillEffect(146, GameScreen.getInstance().cameraX + x, GameScreen.getInstance().cameraY + y, 1));
            if (action.id >= 2000 && action.id < 6000) {
                Packet p;
                try {
                    switch (action.id) {
                        case 2100:
                            this.popupPanel.toggle();
                            return;
                        case 2101:
                            sendStatusRequest(GameText.statusLabel).entries.clear();
                            GameState.getState().stateTimer = 50;
                            return;
                        case 2102:
                            return;
                        // Cases 2985–2997 each send lastPacket as a string under their own command
                        // code. 2998 and 2999 send a command with no payload.
                        case 2985:
                            p = Packet.createSubCommand((byte) -100);
                            p.writeString(lastPacket);
                            p.sendIfConnected();
                            return;
                        case 2986:
                            p = Packet.createSubCommand((byte) -102);
                            p.writeString(lastPacket);
                            p.sendIfConnected();
                            return;
                        case 2987:
                            p = Packet.createSubCommand((byte) -101);
                            p.writeString(lastPacket);
                            p.sendIfConnected();
                            return;
                        case 2988:
                            p = Packet.createSubCommand((byte) -103);
                            p.writeString(lastPacket);
                            p.sendIfConnected();
                            return;
                        case 2989:
                            p = new Packet((byte) -90);
                            p.writeString(lastPacket);
                            p.sendIfConnected();
                            return;
                        case 2990:
                            p = new Packet((byte) -91);
                            p.writeString(lastPacket);
                            p.sendIfConnected();
                            return;
                        case 2991:
                            GameState.getState();
                            GameState.reset();
                            return;
                        case 2992:
                            p = new Packet((byte) 30);
                            p.writeString(lastPacket);
                            p.sendIfConnected();
                            return;
                        case 2993:
                            p = new Packet((byte) 31);
                            p.writeString(lastPacket);
                            p.sendIfConnected();
                            return;
                        case 2994:
                            p = new Packet((byte) 40);
                            p.writeString(lastPacket);
                            p.sendIfConnected();
                            return;
                        case 2995:
                            p = new Packet((byte) 41);
                            p.writeString(lastPacket);
                            p.sendIfConnected();
                            return;
                        case 2996:
                            p = new Packet((byte) 38);
                            p.writeString(lastPacket);
                            p.sendIfConnected();
                            return;
                        case 2997:
                            p = new Packet((byte) 39);
                            p.writeString(lastPacket);
                            p.sendIfConnected();
                            return;
                        case 2998:
                            p = new Packet((byte) 85);
                            p.sendIfConnected();
                            return;
                        case 2999:
                            p = new Packet((byte) 84);
                            p.sendIfConnected();
                            return;
                        default:
                            if (isInputBlocked()) {
                                return;
                            }
                            if (action.data != null) {
                                this.target = (MapEntity) action.data;
                                if (action.data instanceof GameData) {
                                    // On map 41, players in mode 4 or 6, or named in questList,
                                    // cannot be taken as attack targets. Tapping one clears the
                                    // selection instead.
                                    if (this.mapId != 41) {
                                        this.skillTarget = null;
                                        this.autoFollow = true;
                                        this.followMode = true;
                                        attackTarget();
                                        return;
                                    }
                                    GameData player = (GameData) action.data;
                                    // Same attack rules as the matching branch in case 9000. Keep
                                    // both in step when changing them.
                                    if (player.mode != 4 && player.mode != 6 && !this.questList.containsEntry(player.displayName)) {
                                        this.skillTarget = null;
                                        this.autoFollow = true;
                                        this.followMode = true;
                                        attackTarget();
                                        return;
                                    }
                                    this.target = null;
                                    return;
                                }
                                if (action.data instanceof Monster) {
                                    OptionsScreen.getInstance().setActive(false);
                                    this.autoFollow = true;
                                    this.followMode = true;
                                    attackTarget();
                                    return;
                                }
                                if (action.data instanceof Summon && ((Summon) action.data).isTamed()) {
                                    // Casts this.target, which was just set to action.data, so it
                                    // is the tapped summon. With OptionsScreen active, tapping a
                                    // ready tamed summon deselects it rather than attacking.
                                    if (OptionsScreen.getInstance().active && ((Summon) this.target).isReady()) {
                                        this.target = null;
                                        this.skillTarget = null;
                                        return;
                                    }
                                    this.skillTarget = null;
                                    this.autoFollow = true;
                                    this.followMode = true;
                                    attackTarget();
                                    return;
                                }
                                if (action.data instanceof MovingSprite) {
                                    OptionsScreen.getInstance().setActive(false);
                                    this.autoFollow = true;
                                    this.followMode = true;
                                    attackTarget();
                                    return;
                                }
                                if (action.data instanceof NameTag && !this.mapChangeLocked && GameData.getInstance().mode == 0) {
                                    NameTag name = (NameTag) action.data;
                                    // The hero walks toward the name tag only when both (priority,
                                    // depth) and (x, y) are more than 80 units away. Otherwise the
                                    // tap is treated as a request to walk off the map edge.
                                    if (Log.distance(name.priority, name.depth, GameData.getInstance().x, GameData.getInstance().y) > 80
                                            && Log.distance(name.x, name.y, GameData.getInstance().x, GameData.getInstance().y) > 80) {
                                        moveHeroTo(name.x, name.y);
                                        return;
                                    }
                                    walkToMapEdge(x);
                                }
                            }
                            return;
                    }
                } catch (Exception e) {
                    Log.logError(e);
                }
            } else if (action.id >= 6000 && action.id < 7000) {
                // Buff hit areas are numbered 6000 + index in buildHitAreas, so this maps back to
                // the same GameData buffs index. It relies on the list not changing between
                // building the areas and the tap.
                int buffIndex = action.id - 6000;
                Buff buff = (Buff) GameData.getInstance().buffs.elementAt(buffIndex);
                Sound.getInstance().pause();
                TimedMessageDialog dlg = new TimedMessageDialog(buff.x, buff.y + 20, this, buff);
                // Dialog coordinates are relative to this scene, hence the subtraction of this.x
                // and this.y. First the dialog is pulled in from the right screen edge.
                if (dlg.x > GameScreen.getInstance().screenWidth - dlg.width - this.x) {
                    dlg.x = (short) ((GameScreen.getInstance().screenWidth - dlg.width) - this.x);
                }
                // If the right-edge clamp pulled the dialog more than 100 px left of the buff, it
                // is moved to the buff's far left side. With screen width 800, x 0, width 150 and
                // buff.x 780, the clamp gives 650 < 680, so x becomes 780 − 353 = 427.
                if (dlg.x < buff.x - 100) {
                    dlg.x = (short) (buff.x - ((50 * 4) + (dlg.width + 3)));
                }
                // Final clamp to the left screen edge, then the bottom edge.
                if (dlg.x < (-this.x)) {
                    dlg.x = (short) (-this.x);
                }
                if (dlg.y > GameScreen.getInstance().screenHeight - dlg.height - this.y) {
                    dlg.y = (short) ((GameScreen.getInstance().screenHeight - dlg.height) - this.y);
                }
                addEntry(dlg);
                this.activeWindow = dlg;
                return;
            }
            dispatch:
            switch (action.id) {
                case 1001:
                    new Packet((byte) -95).sendIfConnected();
                    addEntry(new HelpDialog(this, GameData.getInstance(), getInstance().cells));
                    Sound.getInstance().resume();
                    break;
                case 1002:
                    this.pendingAction = null;
                    if (this.target != null) {
                        Sound.getInstance().resume();
                        if (this.target instanceof Monster) {
                            changeScene((Skill) null, false);
                        } else if (this.target instanceof GameData) {
                            showPlayerMenu((GameData) this.target);
                        } else if (this.target instanceof Summon) {
                            Summon summonInfo = (Summon) this.target;
                            StatInfoPanel summonPopup = new StatInfoPanel(122, 45, this, summonInfo);
                            if (summonPopup.x > GameScreen.getInstance().screenWidth - summonPopup.width - this.x) {
                                summonPopup.x = (short) ((GameScreen.getInstance().screenWidth - summonPopup.width) - this.x);
                            }
                            // Same placement rule as the buff dialog, anchored at x 122 (22 = 122
                            // − 100). The fallback gives 122 − (203 + width), which is negative
                            // for any width, so the left clamp below always applies after it.
                            if (summonPopup.x < 22) {
                                summonPopup.x = (short) (122 - ((50 * 4) + (summonPopup.width + 3)));
                            }
                            if (summonPopup.x < (-this.x)) {
                                summonPopup.x = (short) (-this.x);
                            }
                            if (summonPopup.y > GameScreen.getInstance().screenHeight - summonPopup.height - this.y) {
                                summonPopup.y = (short) ((GameScreen.getInstance().screenHeight - summonPopup.height) - this.y);
                            }
                            addEntry(summonPopup);
                            this.activeWindow = summonPopup;
                        }
                    }
                    break;
                case 9000: {
                    // On desktop, the first tap while the cursor widget is shown only hides it.
                    // −200, −200 is the parked position that marks it as already put away.
                    if (Gdx.app.getType() == Application.ApplicationType.Desktop && !this.cursor.hidden
                            && this.cursor.x != -200 && this.cursor.y != -200) {
                        this.cursor.setPosition(-200, -200);
                        this.cursor.setHidden(true);
                        break;
                    }
                    int worldX = GameScreen.getInstance().cameraX + x;
                    int worldY = GameScreen.getInstance().cameraY + y;
                    // Scans from the end of the list, so the last matching entity under the tap is
                    // chosen. Busy entities and the player's own hero are skipped.
                    for (int i = this.players.size() - 1; i >= 0; i--) {
                        MapEntity p2 = (MapEntity) this.players.elementAt(i);
                        if (!p2.isBusy() && (p2 instanceof GameData && p2 != GameData.getInstance()
                                || p2 instanceof Monster || p2 instanceof Summon
                                || p2 instanceof MovingSprite || p2 instanceof NameTag)
                                && Log.contains(p2.left(), p2.top(), p2.right(), p2.bottom(), worldX, worldY)) {
                            this.target = p2;
                            if (p2 instanceof GameData) {
                                if (this.mapId == 41) {
                                    GameData player = (GameData) p2;
                                    if (player.mode != 4 && player.mode != 6 && !this.questList.containsEntry(player.displayName)) {
                                        this.skillTarget = null;
                                        this.autoFollow = true;
                                        this.followMode = true;
                                        attackTarget();
                                        break dispatch;
                                    }
                                    this.target = null;
                                    break dispatch;
                                }
                                this.skillTarget = null;
                                this.autoFollow = true;
                                this.followMode = true;
                                attackTarget();
                                break dispatch;
                            }
                            if (p2 instanceof Monster) {
                                OptionsScreen.getInstance().setActive(false);
                                this.autoFollow = true;
                                this.followMode = true;
                                attackTarget();
                                break dispatch;
                            }
                            if (p2 instanceof Summon && ((Summon) p2).isTamed()) {
                                if (OptionsScreen.getInstance().active && ((Summon) this.target).isReady()) {
                                    this.target = null;
                                    this.skillTarget = null;
                                    break dispatch;
                                }
                                this.skillTarget = null;
                                this.autoFollow = true;
                                this.followMode = true;
                                attackTarget();
                                break dispatch;
                            }
                            if (p2 instanceof MovingSprite) {
                                OptionsScreen.getInstance().setActive(false);
                                this.autoFollow = true;
                                this.followMode = true;
                                attackTarget();
                                break dispatch;
                            }
                            if (p2 instanceof NameTag && !this.mapChangeLocked && GameData.getInstance().mode == 0) {
                                NameTag name = (NameTag) p2;
                                if (Log.distance(name.priority, name.depth, GameData.getInstance().x, GameData.getInstance().y) > 80
                                        && Log.distance(name.x, name.y, GameData.getInstance().x, GameData.getInstance().y) > 80) {
                                    moveHeroTo(name.x, name.y);
                                } else {
                                    walkToMapEdge(worldX);
                                }
                            }
                            break dispatch;
                        }
                    }
                    // Reached only when no entity was under the tap.
                    moveHeroTo(worldX, worldY);
                    showCursor(this.cursor);
                    break;
                }
                case 9001: {
                    Sound.getInstance().resume();
                    ButtonDialog buttonsDialog = new ButtonDialog(this.panel2.height + 32, this);
                    addEntry(buttonsDialog);
                    this.activeWindow = buttonsDialog;
                    break;
                }
                case 9002:
                    addEntry(new CountdownDialog2(this));
                    break;
                case 9003:
                    Sound.getInstance().pause();
                    sendSelectSlot(89);
                    break;
                default:
                    break;
            }
            // Every path through the 2000–5999 switch returns early, so input is cleared here for
            // that range only when an exception was caught and the id then fell through this
            // switch's default.
            InputState.clearPressed();
        }
    }

    private void moveHeroTo(int x, int y) {
        GameScreen.getInstance();
        this.moveMarker.reset();
        OptionsScreen.resetFlags();
        // Cancels the follow started by attackTarget, so the hero walks to the tapped point
        // instead of chasing the target.
        this.followMode = false;
        this.pendingAction = null;
        GameScreen.getInstance();
        Point hit = getInstance().collisionMap.findNearestHit(x, y);
        // Snap to the nearby ground line when the tap lands close to it
        if (hit != null && Log.abs(y - hit.y) > 1 && Log.abs(y - hit.y) < 50) {
            y = hit.y;
        }
        GameData.getInstance().handleTap(x, y);
        OptionsScreen.getInstance().setActive(false);
        // Records the start point and time of this move and restores the 1000 interval.
        this.moveStartX = GameData.getInstance().x;
        this.moveStartY = GameData.getInstance().y;
        this.lastUpdate = Log.now();
        this.updateInterval = 1000;
        this.eventDone = false;
    }
}
