/*
 * Holds a TCP socket to a server and hands out data streams over it. The connection is made in the
 * constructor, bounded by Log.connectTimeout. openInput keeps the raw input stream, so close can
 * shut it before the socket. Errors during close are swallowed.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class SocketConnection {
    private Socket socket = new Socket();
    public InputStream input;

    public SocketConnection(String ip, int port) throws IOException {
        InetSocketAddress address = new InetSocketAddress(ip, port);
        // A refused or timed-out connect throws out of the constructor, so no object is made.
        this.socket.connect(address, Log.connectTimeout);
    }

    public final DataOutputStream openOutput() throws IOException {
        return new DataOutputStream(this.socket.getOutputStream());
    }

    public final DataInputStream openInput() throws IOException {
        // Each call wraps the same socket stream in a new DataInputStream.
        this.input = this.socket.getInputStream();
        return new DataInputStream(this.input);
    }

    public final void close() {
        // Calling this twice is harmless because every exception is swallowed.
        try {
            if (this.input != null) {
                this.input.close();
            }
            if (this.socket != null) {
                this.socket.close();
            }
        } catch (Exception e) {
        }
    }
}
