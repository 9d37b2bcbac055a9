/*
 * Loads the server list text, parses it into server groups in GameData, picks a default server and
 * then prefers the one saved under arr_server. The text comes from the serverlist system property
 * if it is set, otherwise from a fetched list, with EncodedStrings.decryptPair as fallback when
 * the fetch gives nothing. Groups start at each "id=": their first line is the group name and each
 * later line is one server. After parsing, and also when an Exception stops it, the run ends by
 * calling selectServer with either the saved server or GameData.selectedServer.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.ItemInfo;
import com.tordanor.narutoninjasaga.game.Preferences;
import com.tordanor.narutoninjasaga.engine.ServerCallback;
import com.tordanor.narutoninjasaga.game.Team;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class ServerListLoader implements Runnable {
    private ServerCallback callback;

    public ServerListLoader(ServerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean onError = false;
        try {
            onError = true;
            Vector group = new Vector();
            String list;
            // The setting "serverlist" (a URL, e.g. file:stubs/list.txt) points the list at another place.
            String local = System.getProperty("serverlist");
            if (local != null) {
                list = Preferences.fetchText(local, 2);
            } else
            if (GameData.useIosServer && !ServerCallback.isIosPlatform()) {
                list = Preferences.fetchText(new StringBuilder().append("https://").append(EncodedStrings.decryptFirst()).append("/serverios.txt").toString(), 2);
            } else {
                list = Preferences.fetchText(new StringBuilder().append("https://").append(EncodedStrings.decryptFirst()).append("/list.txt").toString(), 2);
            }
            // A local source is taken as it is; only a fetched list falls back to the built-in
            // text when it is null or empty.
            if (local == null && (list == null || list.length() == 0)) {
                list = EncodedStrings.decryptPair();
            }

            GameData.getInstance().selectedServer = null;
            // Spaces next to "=" are removed before splitting, so " = " behaves like "="; any text
            // before the first "id=" is handled as a group too when it is not blank.
            String[] serversGroup = list.replaceAll(" =", "=").replaceAll("= ", "=").split("id=");
            boolean add = true;

            for (int i = 0; i < serversGroup.length; ++i) {
                if (serversGroup[i].trim().length() > 0) {
                    // Lines are split on CRLF; g[0] is the group name.
                    String[] g = serversGroup[i].trim().split("\r\n");
                    Team newGroup = new Team();
                    newGroup.name = g[0];
                    Vector servers = new Vector();

                    for (int j = 1; j < g.length; ++j) {
                        if (g[j].trim().length() > 0) {
                            // For an entry line "note:Name=7:h:99:3", arr is [note, Name] and v is
                            // [7, h, 99, 3]. That gives note "note", name "Name", id 7, label h,
                            // level 99 and count 3; optional fifth and sixth fields give the
                            // suffix and the equipped flag.
                            String[] keyValue = g[j].split("=");
                            String[] arr = keyValue[0].split(":");
                            String[] v = keyValue[1].split(":");
                            // serverHost and serverPort are overwritten by each entry line, hidden
                            // ones included, so the last line parsed wins; the example above sets
                            // port 99.
                            GameData.getInstance().serverHost = v[1];
                            GameData.getInstance().serverPort = Integer.parseInt(v[2]);
                            ItemInfo server = new ItemInfo();
                            if (arr.length <= 1) {
                                server.name = keyValue[0];
                            } else {
                                server.note = arr[0];
                                server.name = arr[1];
                            }

                            // Entries whose upper-cased note equals GameText.hiddenNote are
                            // dropped.
                            if (!(server.note.toUpperCase().equals(GameText.hiddenNote))) {
                                server.itemId = Short.parseShort(v[0]);
                                server.label = v[1];
                                server.level = Short.parseShort(v[2]);
                                server.count = Short.parseShort(v[3]);
                                if (v.length > 4) {
                                    server.suffix = v[4];
                                }
                                if (v.length > 5) {
                                    server.equipped = Boolean.parseBoolean(v[5]);
                                }
                                // Id 101 is kept aside as customServer and turns add off, while
                                // any other kept entry turns it back on. add therefore carries the
                                // latest kept entry's choice and decides whether the group is
                                // listed.
                                if (server.itemId == 101) {
                                    add = false;
                                    GameData.getInstance().customServer = server;
                                } else {
                                    add = true;
                                    servers.add(server);
                                }
                            }
                        }
                    }


                    if (add) {
                        newGroup.items = new ItemInfo[servers.size()];

                        for (int j = 0; j < servers.size(); ++j) {
                            newGroup.items[j] = (ItemInfo) servers.get(j);
                            // The last equipped server across all listed groups becomes
                            // selectedServer.
                            if (newGroup.items[j].equipped) {
                                GameData.getInstance().selectedServer = newGroup.items[j];
                            }
                        }

                        group.add(newGroup);
                    }
                }
            }

            GameData.getInstance().serverGroups = new Team[group.size()];

            for (int i = 0; i < group.size(); ++i) {
                GameData.getInstance().serverGroups[i] = (Team) group.get(i);
            }

            // With none equipped, the last server of the last group becomes the default, and
            // onError is cleared.
            if (GameData.getInstance().selectedServer == null) {
                Team lastGroup = GameData.getInstance().serverGroups[GameData.getInstance().serverGroups.length - 1];
                GameData.getInstance().selectedServer = lastGroup.items[lastGroup.items.length - 1];
                onError = false;
            }
        } catch (Exception exception) {
            try {
                // A saved value "h:99" selects the first server whose label matches h ignoring
                // case and whose level is 99; a missing or malformed preference falls through to
                // selectedServer.
                String[] serverPref = Preferences.getString("arr_server").split(":");

                for (int k = 0; k < GameData.getInstance().serverGroups.length; ++k) {
                    for (int l = 0; l < GameData.getInstance().serverGroups[k].items.length; ++l) {
                        ItemInfo server = GameData.getInstance().serverGroups[k].items[l];
                        if (server.label.toLowerCase().equals(serverPref[0].toLowerCase()) && server.level == Integer.parseInt(serverPref[1])) {
                            GameData.getInstance().selectServer(server);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
            }

            GameData.getInstance().selectServer(GameData.getInstance().selectedServer);
            return;
        } catch (Throwable throwable) {
            // An Error thrown before the default was picked still gets a server selected before it
            // is rethrown.
            if (onError) {
                try {
                    String[] pref = Preferences.getString("arr_server").split(":");

                    for (int k = 0; k < GameData.getInstance().serverGroups.length; ++k) {
                        for (int l = 0; l < GameData.getInstance().serverGroups[k].items.length; ++l) {
                            ItemInfo server = GameData.getInstance().serverGroups[k].items[l];
                            if (server.label.toLowerCase().equals(pref[0].toLowerCase()) && server.level == Integer.parseInt(pref[1])) {
                                GameData.getInstance().selectServer(server);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                }

                GameData.getInstance().selectServer(GameData.getInstance().selectedServer);
            }
            throw throwable;
        }
        // On the normal path the same saved-server lookup runs as in the handlers.
        try {
            String[] pref = Preferences.getString("arr_server").split(":");

            for (int k = 0; k < GameData.getInstance().serverGroups.length; ++k) {
                for (int l = 0; l < GameData.getInstance().serverGroups[k].items.length; ++l) {
                    ItemInfo server = GameData.getInstance().serverGroups[k].items[l];
                    if (server.label.toLowerCase().equals(pref[0].toLowerCase()) && server.level == Integer.parseInt(pref[1])) {
                        GameData.getInstance().selectServer(server);
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }

        GameData.getInstance().selectServer(GameData.getInstance().selectedServer);
    }
}
