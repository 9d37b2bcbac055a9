/*
 * Runs on its own thread and marks every entry of the group currently chosen in a TeamEditScreen
 * as online or offline. It sets each entry's suffix from Log.isLoggedIn, called with the entry's
 * label and level.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.ItemInfo;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Team;
import com.tordanor.narutoninjasaga.text.GameText;

final class TeamStatusTask implements Runnable {
    private TeamEditScreen screen;

    TeamStatusTask(TeamEditScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        // The group is read once at the start, so switching groups during the run does not
        // redirect it.
        Team team = TeamEditScreen.getTeams(this.screen)[TeamEditScreen.getSelector(this.screen).data.level];
        int i = 0;
        while (i < team.items.length) {
            ItemInfo item;
            if (Log.isLoggedIn((item = team.items[i]).label, item.level)) {
                item.suffix = GameText.onlineText;
            } else {
                item.suffix = GameText.offlineText;
            }
            ++i;
        }
    }
}
