/*
 * Runs a NetworkSession's receive loop on its own thread for as long as the session's active flag
 * stays set. When the session has a reader, each pass hands it to readFrom. Otherwise the thread
 * polls every 500 ms.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Log;

public final class DispatchThread extends Thread {

    private com.tordanor.narutoninjasaga.game.NetworkSession dispatcher;

    public DispatchThread(final com.tordanor.narutoninjasaga.game.NetworkSession dispatcher) {
        super();
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        while (this.dispatcher.active) {
            try {
                if (this.dispatcher.reader != null) {
                    // A reader being present means the connection is up, so the connecting flag is
                    // cleared before every read.
                    this.dispatcher.connecting = false;
                    com.tordanor.narutoninjasaga.game.NetworkSession.readFrom(this.dispatcher, this.dispatcher.reader);
                } else {
                    Log.sleep(500L);
                }
            } catch (Exception ex) {
                // Any read failure disconnects the session and sets this thread's interrupt flag;
                // the loop then goes on only while active is still set.
                ex.printStackTrace();
                this.dispatcher.disconnect();
                Thread.currentThread().interrupt();
            }
        }
    }
}
