package com.tordanor.narutoninjasaga.ui;

/**
 * The name a private chat or player menu is opened for. Callers set it just before they build
 * the chat dialog, which then addresses its messages to this name.
 */
public final class ChatTarget {
    /**
     * Static, so one name is shared by every chat and player menu.
     */
    public static String target = "";

    private ChatTarget() {
    }
}
