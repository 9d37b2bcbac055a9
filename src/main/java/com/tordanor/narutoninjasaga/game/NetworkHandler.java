package com.tordanor.narutoninjasaga.game;

import com.badlogic.gdx.Gdx;
import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.GameCallback;
import com.tordanor.narutoninjasaga.ui.MessagePopup;
import com.tordanor.narutoninjasaga.ui.SquadSelectScreen;

/**
 * The network handler (NetworkSession.handler): takes every packet that NetworkSession does not
 * handle itself and hands it to the screen that reads it. The server answers a request with the
 * request's own id, and in the families -125..-122 with its sub-command byte too:
 * -123/-76 (log in) and -124/-128 (create a character) carry the character list,
 * -122/-127 (choose a character) the player's info, 54 (take an exit; also the answer to the
 * map-edge request 127) the map to enter, 122 (open a server screen) that screen's data.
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

    static void dispatch(Packet packet) throws Exception {
        GameData data = GameData.getInstance();
        int sub = packet.type <= -122 && packet.type >= -125 ? packet.readByte() : 0;
        switch (packet.type) {
            case -124:
            case -123:
                if (sub == -76 || sub == -128) {
                    GameData.pendingCount = 0;
                    SquadSelectScreen select = data.messageBox instanceof SquadSelectScreen
                            ? (SquadSelectScreen) data.messageBox : new SquadSelectScreen();
                    select.loadTeams(packet);
                    data.setScene(select);
                    select.hideLoading();
                }
                break;
            case -122:
                if (sub == -127) {
                    com.tordanor.narutoninjasaga.ui.GameData.getInstance().readMyInfo(packet);
                }
                break;
            case 54:
                GameManager.getInstance().loadMap(packet);
                data.setScene(GameManager.getInstance());
                break;
            case 122:
                GameManager.getInstance().handlePacket(packet);
                break;
            default:
                break;
        }
    }

    private static void post(Runnable r) {
        if (Gdx.app != null) {
            Gdx.app.postRunnable(r);
        } else {
            r.run();
        }
    }
}
