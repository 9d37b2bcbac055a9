package com.tordanor.narutoninjasaga.game;

import com.badlogic.gdx.Gdx;
import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.GameCallback;
import com.tordanor.narutoninjasaga.ui.Button;
import com.tordanor.narutoninjasaga.ui.CountdownDialog;
import com.tordanor.narutoninjasaga.ui.ListPopup;
import com.tordanor.narutoninjasaga.ui.MessageDialog3;
import com.tordanor.narutoninjasaga.ui.SaveSlotDialog;
import com.tordanor.narutoninjasaga.ui.MessagePopup;
import com.tordanor.narutoninjasaga.ui.ShopScreen;
import com.tordanor.narutoninjasaga.ui.SquadSelectScreen;
import com.tordanor.narutoninjasaga.ui.Stage;
import com.tordanor.narutoninjasaga.ui.TextDialog;
import com.tordanor.narutoninjasaga.ui.TextInputDialog;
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
                // Retry (10007) logs in again and goes back to the map or, on the title, connects.
                scene.showConfirm(GameText.connectionLostText, 10007, -7, null).objects.stream()
                        .filter(o -> o instanceof Button && ((Button) o).id == 10007)
                        .forEach(o -> ((Button) o).label = GameText.retryLabel);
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

    private static GameClient scene() {
        return GameData.getInstance().messageBox;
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

        // ---- chat, other players, party, friends and enemies, invitations, clan, mail ----

        // ---- the bag, the character panel, the warehouse ----

        // ---- the forge ----

        // ---- shops, the gold shop, the market, trade, currency exchange ----
        route(121, p -> game().applyStateUpdate(p));
        route(119, GameManager::removeSlotItems);
        route(-123, -46, p -> game().applyStateUpdate(p));
        route(100, p -> game().onRemoteItemsUpdate(p));
        route(101, p -> game().onOwnItemsUpdate(p));
        route(99, NetworkHandler::marketListed);
        route(98, NetworkHandler::marketChanged);
        route(-19, NetworkHandler::marketChanged);
        route(86, p -> game().handlePacket(p));
        route(82, p -> game().onAuctionList(p));
        route(81, p -> game().onInventoryRefresh(p));
        route(83, GameManager::clearItemSlots);
        route(-123, -114, GameManager::handleDebugNotice);

        // ---- events, rewards, rankings, titles, arena, duels ----
        route(-10, p -> {
            if (game().currentScene instanceof com.tordanor.narutoninjasaga.ui.WheelDialog) {
                ((com.tordanor.narutoninjasaga.ui.WheelDialog) game().currentScene).readState(p);
            }
        });
        route(-11, p -> {
            if (game().currentScene instanceof com.tordanor.narutoninjasaga.ui.WheelDialog) {
                com.tordanor.narutoninjasaga.ui.WheelDialog wheel = (com.tordanor.narutoninjasaga.ui.WheelDialog) game().currentScene;
                wheel.targetSector = p.readByte();
                wheel.readState(p);
            }
        });
        route(72, p -> game().onMoveStateUpdate(p));
        route(74, p -> game().loadItemsAndStats(p));
        route(-24, GameManager::loadItems);
        route(-22, p -> {
            if (game().currentScene instanceof com.tordanor.narutoninjasaga.ui.ShopPanel
                    && ((com.tordanor.narutoninjasaga.ui.ShopPanel) game().currentScene).listsClans()) {
                game().updateRankPercent(p);
            } else {
                game().updateRankList(p);
            }
        });
        route(-53, p -> {
            if (game().currentScene instanceof com.tordanor.narutoninjasaga.ui.ItemListDialog) {
                game().updateRankEntries(p);
            } else {
                game().openRankDialog(p);
            }
        });
        route(-123, -85, p -> {
            if (game().currentScene instanceof com.tordanor.narutoninjasaga.ui.ItemGridPanel) {
                ((com.tordanor.narutoninjasaga.ui.ItemGridPanel) game().currentScene).select(p.readByte(), p.readByte());
            }
        });
        route(-123, -88, p -> game().handleSlotUpdate(p));
        route(-123, -57, p -> {
            if (game().currentScene instanceof com.tordanor.narutoninjasaga.ui.ShopPanel) {
                ((com.tordanor.narutoninjasaga.ui.ShopPanel) game().currentScene).loadEntries(p);
            }
        });

        // ---- in-game menus, server notices, account protection, gift code ----
        route(-123, -110, p -> scene().showMessage(p.readString()));
        route(-123, -47, p -> {
            GameClient scene = scene();
            if (scene.currentScene instanceof SaveSlotDialog) {
                scene.closeScreen(scene.currentScene);
            }
            scene.showScreen(new SaveSlotDialog(scene, p));
        });
        // notices: {str text, i8 style, i32 seconds, s16 button id, i8 action} in a CountdownDialog
        route(89, p -> {
            GameClient scene = scene();
            CountdownDialog box = scene.showMessage(p.readString());
            box.style = p.readByte();
            box.totalSeconds = p.readInt();
            box.startTime = (int) (Log.now() / 1000L);
            box.objects.removeIf(o -> o instanceof Button);
            box.createLeftButton(GameText.confirmLabel, p.readShort());
            box.action = p.readByte();
        });
        // {str text (lines split at newlines), s16 button id}
        route(90, p -> {
            GameClient scene = scene();
            TextDialog box = new TextDialog(p.readString().split("\n"), scene, p.readShort());
            box.depth = (byte) (scene.currentScene.depth + 1);
            scene.showScreen(box);
        });
        // {str text, str hint, i8 request id}: the answer is sent under the request id
        route(91, p -> {
            GameClient scene = scene();
            TextInputDialog box = new TextInputDialog(p.readString(), scene);
            box.title2 = p.readString();
            box.serverId = p.readByte();
            box.depth = (byte) (scene.currentScene.depth + 1);
            scene.showScreen(box);
        });
        route(92, p -> scene().showScreen(new MessageDialog3(p.readString(), scene())));
        // {s16 x, s16 y, str text} a text box over the open screen
        route(93, p -> Stage.showPanel(scene().currentScene, new ListPopup(p.readShort(), p.readShort(), scene().currentScene, p.readString())));
        // the text the map shows in a MessageDialog once no other screen is open
        route(94, p -> game().chatText = p.readString());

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

    /** A market answer (98 buy, -19 take back): the player's silver, then the changed bag slots. */
    private static void marketChanged(Packet packet) {
        game().onRefreshView(packet);
        GameManager.applyItemUpdates(packet);
    }

    /** The answer to 99: the chosen item is listed, so the market screen no longer holds it. */
    private static void marketListed(Packet packet) {
        for (Object screen : game().screenStack) {
            if (screen instanceof ShopScreen) {
                ((ShopScreen) screen).selectedItem = null;
            }
        }
        marketChanged(packet);
    }

    private static void post(Runnable r) {
        if (Gdx.app != null) {
            Gdx.app.postRunnable(r);
        } else {
            r.run();
        }
    }
}
