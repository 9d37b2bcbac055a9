package com.tordanor.narutoninjasaga.game;

import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.Summon;
import com.tordanor.narutoninjasaga.ui.ItemData2;
import com.tordanor.narutoninjasaga.ui.OptionsScreen;
import com.tordanor.narutoninjasaga.ui.ZOrderAscendingComparator;
import com.tordanor.narutoninjasaga.ui.ZOrderDescendingComparator;

import java.util.Comparator;

public final class Skill implements Cloneable {
	public short type;
	public short templateId;

	public byte target;
	public byte kind;

	public short level;
	public short range;
	public short power;
	public short cost;

	public int cooldownMs;
	public boolean active;
	public long expireTime;

	public static Comparator sortByTime = new ZOrderAscendingComparator();
	public static Comparator sortByLevel = new ZOrderDescendingComparator();
	
	private int hitCount = 0;
	public String effectList;

	public final Skill copy() {
		try {
			return (Skill) super.clone();
		} catch (Exception ex) {
			Log.error(ex);
		}
		return null;
	}

	public final SkillTemplate getTemplate() {
		return GameData.getInstance().skillTemplates[this.templateId];
	}

	public final boolean isOffensive() {
		return !((getTemplate().type >= 5) && (getTemplate().type != 6));
	}

	public final boolean isInstant() {
		return getTemplate().type == 1;
	}

	public final boolean tryUse(final Summon holder) {
		if ((expireTime < Log.currentTime()) && (holder.mp >= this.range)) {
			hitCount = 0;
            return true;
        }
		if ((++hitCount) >= 2) {
			hitCount = 0;
		}
		if ((holder.maxMp < this.range) && holder.isPlayer()) {
			GameData.getInstance().messageBox.showMessage(GameText.notEnoughMpText + " " + this.getTemplate().name, -65536);
		} else if (OptionsScreen.confirmed && (holder.mp < this.range) && holder.isPlayer()) {
			OptionsScreen.confirmed = false;
			GameData.getInstance().messageBox.showMessage(GameText.notEnoughMpText + " " + this.getTemplate().name, -65536);
		}
        return false;
	}

	public final void startCooldown() {
		this.expireTime = Log.currentTime() + this.cooldownMs;
	}

	public final float remainingCooldown() {
		return this.expireTime - Log.currentTime();
	}

	public final ItemData2[] parseEffects() {
		if ((this.effectList != null) && (this.effectList.length() > 0)) {
			final String[] split = Log.split(this.effectList, ";");
			final ItemData2[] array = new ItemData2[split.length];
			for (int i = 0; i < split.length; ++i) {
				array[i] = new ItemData2(split[i]);
			}
			return array;
		}
		return null;
	}

	public final boolean isSpecial() {
		return (this.templateId == 11) || (this.templateId == 36);
	}

	@Override
	public final Object clone() {
		return copy();
	}
}
