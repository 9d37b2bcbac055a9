package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Packet;

/**
 * Lifecycle and message hooks for the game host.
 */
public interface GameCallback {
    void onDispose();

    void onHide();

    void onShow();

    void onMessage(Packet packet);

    /** The socket is open and the greeting (-127, -113) is queued. */
    void onConnected();
}
