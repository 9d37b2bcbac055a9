package com.tordanor.narutoninjasaga.core;

/**
 * Account singleton of the title screen. remaining counts down once per drawn title frame; when it
 * reaches 0 the title screen quits the app. 0 means no countdown. password is the one typed on the
 * log-in screen, sent in the log-in packet (TitleScreen.createPacket).
 */
public final class AccountManager {
    private static AccountManager instance;

    public int remaining;
    public String password = "";

    /**
     * Created on first call with no lock, so only calls from one thread are sure to share a single
     * instance.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }
}
