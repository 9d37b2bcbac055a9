/*
 * Opens the game server socket on a worker thread, wraps its output and input in the session's
 * writer and reader, and waits until the session's reader and ping threads are alive. It then
 * clears ready and notifies recvLock, which releases a ConnectTimeout waiting on that lock without
 * letting it disconnect. Next it sends the account name and queues the login packet, then tells
 * the handler the connection is up. Any failure on the way disconnects the session and sets this
 * thread's interrupt flag.
 */
package com.tordanor.narutoninjasaga.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.tordanor.narutoninjasaga.game.FlagManager;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.NetworkSession;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.PacketReader;
import com.tordanor.narutoninjasaga.game.Preferences;

public final class ConnectTask implements Runnable {
    private NetworkSession connection;
    private String host;
    private int port;

    public ConnectTask(NetworkSession connection, String host, int port) {
        this.connection = connection;
        this.host = host;
        this.port = port;
    }

    @Override
    public void run() {
        try {
            connection.connection = new SocketConnection(host, port);
            connection.writer = new ByteWriter(connection.connection.openOutput());
            connection.reader = new PacketReader(connection.connection.openInput());
            // The session may have been deactivated while the socket was opening; the new streams
            // are then dropped through disconnect instead of being used.
            if (!connection.active) {
                connection.disconnect();
                return;
            }

            // Wait until both worker threads are running.
            while (connection.readerThread == null
                    || !connection.readerThread.isAlive()
                    || connection.pingThread == null
                    || !connection.pingThread.isAlive()) {
                Log.sleep(100L);
            }

            Log.sleep(100L);
            // ready has to turn false before the notify, because ConnectTimeout disconnects
            // whenever it wakes and still sees ready set.
            connection.ready = false;
            synchronized (connection.recvLock) {
                connection.recvLock.notify();
            }

            if (Gdx.files.isExternalStorageAvailable()) {
                if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
                    NetworkSession.sendAccountName(connection, Gdx.files.getExternalStoragePath());
                } else {
                    // On desktop a random 15-character name is made once and kept under
                    // arr_binary, so later runs send the same path.
                    String name = Preferences.getString("arr_binary");
                    if (name == null || name.length() == 0) {
                        name = Log.randomString(15);
                        Preferences.putString("arr_binary", name);
                    }
                    NetworkSession.sendAccountName(connection, Gdx.files.getExternalStoragePath() + Gdx.files.getLocalStoragePath() + name);
                }
            } else {
                NetworkSession.sendAccountName(connection, Gdx.files.getLocalStoragePath());
            }

            GameData gameData = GameData.getInstance();

            // Login packet of type -113 holds character id, faction, rank, class, flag 2, avatar
            // id and frame, server id, four zero ints and a trailing 2. With one, two and four
            // bytes for byte, short and int writes, the body is 31 bytes.
            Packet packet = new Packet((byte) -113);
            packet.writeByte(0);
            packet.writeByte(gameData.characterId);
            packet.writeShort(gameData.faction);
            packet.writeShort(gameData.rank);
            packet.writeByte(gameData.characterClass);
            packet.writeByte(FlagManager.getInstance().getValue(2));
            packet.writeShort(gameData.avatarId);
            packet.writeShort(gameData.avatarFrame);
            packet.writeByte(gameData.serverId);
            packet.writeInt(0);
            packet.writeInt(0);
            packet.writeInt(0);
            packet.writeInt(0);
            packet.writeShort(2);
            connection.enqueue(packet);
            connection.handler.onConnected();
        } catch (Exception e) {
            connection.disconnect();
            Thread.currentThread().interrupt();
        }
    }
}
