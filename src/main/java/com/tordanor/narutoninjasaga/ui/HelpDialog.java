package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Skill;
import com.tordanor.narutoninjasaga.text.GameText;

/**
 * Help panel the game screen opens for its hit area 1001 (after asking the server with -95), for
 * the hero and the skills in the skill bar. It shows its title with a close button.
 */
public final class HelpDialog extends TextPanel {
    public GameData hero;
    public Skill[] skills;

    public HelpDialog(GameClient client, GameData hero, Skill[] skills) {
        super(client, GameText.noticeLabel, null);
        this.hero = hero;
        this.skills = skills;
    }
}
