/*
 * Holds a player's code, name, title, detail text and avatar entry, and marks the entry as own
 * when the code is 0 or the name equals the display name stored in GameData.
 */
package com.tordanor.narutoninjasaga.ui;

public final class PlayerInfo {
    public int code;
    public String name;
    public String title;
    public String detail;
    public boolean own;
    public RequestEntry avatar;
    
    public PlayerInfo(final int code, final String name, final String title, final String detail) {
        // The four-argument form also marks own when detail is empty; a null detail or name throws
        // here.
        this.detail = "";
        this.code = code;
        this.name = name;
        this.title = title;
        this.detail = detail;
        if (code == 0 || detail.length() == 0 || name.equals(GameData.getInstance().displayName)) {
            this.own = true;
        }
    }
    
    public PlayerInfo(final int code, final String name, final String title) {
        // detail keeps this empty value because this constructor takes none.
        this.detail = "";
        this.code = code;
        this.name = name;
        this.title = title;
        if (code == 0 || name.equals(GameData.getInstance().displayName)) {
            this.own = true;
        }
    }
}
