package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Packet;

/**
 * Source of one request that ConnectionRunner sends on a worker thread: sendRequest builds the
 * packet, the runner sends it and waits for the connection.
 */
public interface Connection {
    /**
     * Only builds the packet; ConnectionRunner sends it and waits.
     */
    Packet sendRequest();
}
