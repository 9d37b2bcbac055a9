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
	/** The reach across and up and down: range under the names the attack code reads, set with it. */
	public short rangeX, rangeY;
	public short power;
	public short cost;

	public int cooldownMs;
	public boolean active;
	public long expireTime;

	public static Comparator sortByTime = new ZOrderAscendingComparator();
	public static Comparator sortByLevel = new ZOrderDescendingComparator();
	
	private int hitCount = 0;
	public String effectList;

	/**
	 * A shallow clone. The copy keeps expireTime, hitCount and queued, and shares effectList.
	 */
	public final Skill copy() {
		try {
			return (Skill) super.clone();
		} catch (Exception ex) {
			Log.error(ex);
		}
		return null;
	}

	public final SkillTemplate getTemplate() {
		// templateId indexes the array directly, so an out-of-range id throws.
		return GameData.getInstance().skillTemplates[this.templateId];
	}

	public final boolean isOffensive() {
		// Template types below 5, plus type 6, count as offensive.
		return !((getTemplate().type >= 5) && (getTemplate().type != 6));
	}

	public final boolean isInstant() {
		return getTemplate().type == 1;
	}

	/**
	 * Usable once expireTime has passed and the holder has at least cost MP. On failure hitCount
	 * goes 0, 1, 0. The player always hears about max MP below cost. A short current MP is
	 * reported only while OptionsScreen.confirmed is set, which is cleared, so that message shows
	 * once.
	 */
	public final boolean tryUse(final Summon holder) {
		if ((expireTime < Log.currentTime()) && (holder.mp >= this.cost)) {
			hitCount = 0;
            return true;
        }
		if ((++hitCount) >= 2) {
			hitCount = 0;
		}
		if ((holder.maxMp < this.cost) && holder.isPlayer()) {
			GameData.getInstance().messageBox.showMessage(GameText.notEnoughMpText + " " + this.getTemplate().name, -65536);
		} else if (OptionsScreen.confirmed && (holder.mp < this.cost) && holder.isPlayer()) {
			OptionsScreen.confirmed = false;
			GameData.getInstance().messageBox.showMessage(GameText.notEnoughMpText + " " + this.getTemplate().name, -65536);
		}
        return false;
	}

	/**
	 * Set when this skill is asked for while another cast runs; the next useSkill may then start it
	 * (ui.GameData.useSkill clears it).
	 */
	public boolean queued;

	/**
	 * tryUse for a character of the map (ui.GameData): the cooldown is over and the holder has the
	 * MP the skill costs. Otherwise the player is told when MP is short.
	 */
	public final boolean canUse(final com.tordanor.narutoninjasaga.ui.GameData holder) {
		if ((expireTime < Log.currentTime()) && (holder.curMp >= this.cost)) {
			hitCount = 0;
			return true;
		}
		if ((++hitCount) >= 2) {
			hitCount = 0;
		}
		if ((holder.maxMp < this.cost) && holder.isMe()) {
			GameData.getInstance().messageBox.showMessage(GameText.notEnoughMpText + " " + this.getTemplate().name, -65536);
		} else if (OptionsScreen.confirmed && (holder.curMp < this.cost) && holder.isMe()) {
			OptionsScreen.confirmed = false;
			GameData.getInstance().messageBox.showMessage(GameText.notEnoughMpText + " " + this.getTemplate().name, -65536);
		}
		return false;
	}

	/** Skills that are not attacks (see isOffensive). */
	public final boolean isBuff() {
		return !isOffensive();
	}

	public final void startCooldown() {
		this.expireTime = Log.currentTime() + this.cooldownMs;
	}

	/**
	 * In milliseconds, negative once the cooldown is over.
	 */
	public final float remainingCooldown() {
		return this.expireTime - Log.currentTime();
	}

	/**
	 * One ItemData2 per ";"-separated entry. Null when effectList is null or empty.
	 */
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

	/**
	 * A charged skill is cast after a countdown (GameData.useSkill makes a PendingCast): those
	 * with a charge animation, and type 36.
	 */
	public final boolean isCharged() {
		return getTemplate().chargeEffectId >= 0 || this.type == 36;
	}

	public final boolean isSpecial() {
		return (this.templateId == 11) || (this.templateId == 36);
	}

	@Override
	public final Object clone() {
		return copy();
	}
}
