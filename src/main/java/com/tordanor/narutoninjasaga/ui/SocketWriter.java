/*
 * Sends the session's queued packets on its own thread while the session is active. It takes each
 * byte array from the front of outQueue, writes it byte by byte, flushes it and adds its length to
 * retryCount. With the queue empty it waits on sendLock until notified, or for up to an hour. A
 * write error disconnects the session and sets the interrupt flag.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.NetworkSession;

public final class SocketWriter implements Runnable {
    private NetworkSession connection;

    public SocketWriter(NetworkSession connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        while (connection.active) {
            try {
                connection.waiting = false;

                while (connection.outQueue.size() > 0) {
                    byte[] data = (byte[]) connection.outQueue.firstElement();
                    connection.outQueue.removeElement(data);
                    byte[] writer = data;
                    ByteWriter byteWriter = connection.writer;

                    for (int i = 0; i < writer.length; ++i) {
                        byteWriter.output.writeByte(writer[i]);
                    }

                    connection.writer.output.flush();
                    connection.retryCount += data.length;
                }

                synchronized (connection.sendLock) {
                    try {
                        if (connection.outQueue.size() == 0) {
                            connection.sendLock.wait(3600000L);
                        }
                    } catch (Exception e) {
                        Log.logError(e);
                    }
                }
            } catch (Exception e) {
                connection.disconnect();
                Thread.currentThread().interrupt();
            }
        }
    }
}
