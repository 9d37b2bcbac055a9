/*
 * Looks up the colour for name in GameData's colour table. loadColor trims name and joins the
 * colour key prefix, a space and the name into one lower-cased key. It then takes the first table
 * entry whose lower-cased name equals that key, and parses that entry's label into color.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.text.GameText;

/**
 * Holds a name and looks up its colour in the game's colour table.
 */
public final class ColorConfig {
	public final void loadColor() {
		name = name.trim();
		String uiColorName = (GameText.colorKeyPrefix + " " + name).toLowerCase();
		for(int i = 0; i < GameData.getInstance().colorTable.length; ++i) {
			if(GameData.getInstance().colorTable[i].name.toLowerCase().equals(uiColorName)) {
				try {
					// A label that isn't an integer leaves color at its starting value, and the
					// search still stops at this first match.
					color = Integer.parseInt(GameData.getInstance().colorTable[i].label);
				} catch(Exception ignored) {
				}
				break;
			}
		}
	}

	public String name;
	public int colorId;
	public int color;

	{
		this.colorId = -1;
		this.color = -16711681;
	}
}
