package com.tordanor.narutoninjasaga.game;

import com.badlogic.gdx.Gdx;
import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.GameCallback;
import com.tordanor.narutoninjasaga.ui.MessagePopup;
import com.tordanor.narutoninjasaga.ui.SquadSelectScreen;
import java.util.HashMap;
import java.util.Map;

/**
 * The network handler (NetworkSession.handler): takes every packet that NetworkSession does not
 * handle itself and hands it to the screen that reads it. The server answers a request with the
 * request's own id, and in the families -125..-122 with its sub-command byte too:
 * -123/-76 (log in) and -124/-128 (create a character) carry the character list,
 * -122/-127 (choose a character) the player's info, 127 (the map edge; also sent after the
 * player's info) the map to enter, 54 (tap an NPC, its index) the NPC's reply, which leaves the
 * map as it is, 122 (open a server screen) that screen's data; 60 (unasked) the drops on the map.
 * Packets arrive on the network thread and are handled on the render thread.
 */
public final class NetworkHandler implements GameCallback {

    @Override
    public void onConnected() {
    }

    /** The connection could not be opened. */
    @Override
    public void onShow() {
        post(() -> {
            GameClient scene = GameData.getInstance().messageBox;
            if (scene != null) {
                scene.hideLoading();
                scene.showMessage(GameText.cannotConnectServerText);
            }
        });
    }

    /** A live connection was lost. */
    @Override
    public void onHide() {
        post(() -> {
            GameClient scene = GameData.getInstance().messageBox;
            if (scene != null) {
                scene.hideLoading();
                MessagePopup popup = new MessagePopup();
                popup.open(GameText.connectionLostText, scene);
                scene.showScreen(popup);
            }
        });
    }

    @Override
    public void onDispose() {
    }

    @Override
    public void onMessage(Packet packet) {
        try {
            // NetworkSession closes the packet when this returns, so the rest is read now.
            Packet copy = new Packet(packet.type, packet.reader.readRemaining());
            post(() -> {
                try {
                    dispatch(copy);
                } catch (Exception e) {
                    Log.error(e);
                } finally {
                    copy.close();
                }
            });
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /** Reads one packet (after its sub-command byte, in the families -125..-122). */
    interface Reader {
        void read(Packet packet) throws Exception;
    }

    /**
     * The one table of inbound ids: a reply takes the id of the request it answers (with its
     * sub-command in -125..-122), a message the server sends unasked its own id. Where one id has
     * several readers, the reader looks at the open screen.
     */
    static final Map<Integer, Reader> ROUTES = new HashMap<>();

    static int key(int type, int sub) {
        return (type << 8) | (sub & 0xff);
    }

    private static void route(int type, int sub, Reader reader) {
        ROUTES.put(key(type, sub), reader);
    }

    private static void route(int type, Reader reader) {
        route(type, 0, reader);
    }

    private static GameManager game() {
        return GameManager.getInstance();
    }

    static {
        // ---- log in, characters, the map ----
        route(-123, -76, NetworkHandler::showCharacters);
        route(-124, -128, NetworkHandler::showCharacters);
        route(-122, -127, p -> com.tordanor.narutoninjasaga.ui.GameData.getInstance().readMyInfo(p));
        route(127, NetworkHandler::enterMap);
        route(60, p -> game().readRegions(p));
        // -38: sent every 3 s while the loading bar covers a new map; the answer says the map is ready
        route(-38, p -> game().activeDialog = null);
        route(122, p -> game().handlePacket(p));

        // ---- on the map: NPCs, monsters, fights, skills, drops, quests, death, auto-play ----
        // 61 / 62 a cast at a monster / at a player: the caster's mp and the skill's cooldown
        route(61, p -> game().setCooldown(p));
        route(62, p -> game().setCooldown(p));
        // pushed: another player's cast (63 at a monster, 64 at a player), a monster's hp after a
        // hit (65), a player's (66), a monster walks (67), turns on a player (68), leaves a drop
        // (69), appears (70)
        route(63, p -> game().onUnitMove2(p));
        route(64, p -> game().onUnitUse(p));
        route(65, p -> game().onDamageTaken(p));
        route(66, p -> game().updateHp(p));
        route(67, p -> game().updateSpriteTarget(p));
        route(68, p -> game().setUnitTarget(p));
        route(69, p -> game().addUnitEffect(p));
        route(70, p -> game().handleAddSprite(p));
        // 59 pick up: the drop flies to whoever took it, into the taker's bag
        route(59, p -> game().applyEffectUpdate(p));
        // 54 talk to an NPC, 53 / 5 a row of its menu: the NPC's reply
        route(54, p -> game().showNpcReply(p));
        route(53, p -> game().showNpcReply(p));
        route(5, p -> game().showNpcReply(p));
        // 48 go home: the home map, then the hero's hp and mp as 49 (revive) sends them where
        // the hero fell
        route(48, p -> {
            enterMap(p);
            game().syncDialogTimers(p);
        });
        route(49, p -> game().syncDialogTimers(p));
        // -15 PK mode: the player's new mode
        route(-15, p -> game().updateSlotFlag(p));
        // pushed: the quest taken, its step and count (71)
        route(71, p -> game().handleStageChange(p));

        // ---- chat, other players, party, friends and enemies, invitations, clan, mail ----

        // ---- the bag, the character panel, the warehouse ----

        // ---- the forge ----

        // ---- shops, the gold shop, the market, trade, currency exchange ----

        // ---- events, rewards, rankings, titles, arena, duels ----

        // ---- in-game menus, server notices, account protection, gift code ----

    }

    static void dispatch(Packet packet) throws Exception {
        int sub = packet.type <= -122 && packet.type >= -125 ? packet.readByte() : 0;
        Reader reader = ROUTES.get(key(packet.type, sub));
        if (reader != null) {
            reader.read(packet);
        }
    }

    private static void showCharacters(Packet packet) throws Exception {
        GameData data = GameData.getInstance();
        GameData.pendingCount = 0;
        SquadSelectScreen select = data.messageBox instanceof SquadSelectScreen
                ? (SquadSelectScreen) data.messageBox : new SquadSelectScreen();
        select.loadTeams(packet);
        data.setScene(select);
        select.hideLoading();
    }

    private static void enterMap(Packet packet) throws Exception {
        game().loadMap(packet);
        GameData.getInstance().setScene(game());
    }

    private static void post(Runnable r) {
        if (Gdx.app != null) {
            Gdx.app.postRunnable(r);
        } else {
            r.run();
        }
    }
}
