/*
 * Waits up to 20 seconds on recvLock and disconnects the session if ready is still set then, so a
 * connection that ConnectTask never finished is closed. A notify that comes before the wait begins
 * only makes the full 20 seconds pass, since ready is already false by then.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.NetworkSession;

public final class ConnectTimeout implements Runnable {
    private NetworkSession connection;

    public ConnectTimeout(NetworkSession connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        try {
            synchronized (connection.recvLock) {
                try {
                    connection.recvLock.wait(20000L);
                } catch (Exception e) {
                    Log.logError(e);
                }
            }

            if (connection.ready) {
                connection.disconnect();
            }
        } catch (Exception e) {
            Thread.currentThread().interrupt();
        }
    }
}
