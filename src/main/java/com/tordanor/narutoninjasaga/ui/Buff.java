package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.BuffTemplate;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Renderer;

import java.util.Vector;

/**
 * A buff or debuff on a player or unit. type is its row in GameData.buffTemplates; what it does
 * is decided by the holder from type and value (see GameData(ui).applyBuffEffect). It runs out
 * `duration` milliseconds after it arrived. Later buffs of the same family are kept in stacked
 * instead of in the holder's list. x and y are where its icon was last drawn on the HUD, so a tap
 * there can show it.
 */
public class Buff {
    public int type;
    // The same as type (the buff's template row), set with it.
    public int id;
    public int value;
    // The skill that gave the buff.
    public int skillId;
    public long expireTime;
    public MapEntity holder;
    public Vector stacked = new Vector();
    // The animation drawn on the holder, null when the template has none.
    public SkillEffect effect;
    public int x;
    public int y;

    public Buff(short type, int value, long duration, int skillId, MapEntity holder) {
        this.type = type;
        this.id = type;
        this.value = value;
        this.skillId = skillId;
        // A negative duration means the buff never ends: expireTime becomes -1. Otherwise it is
        // the arrival time plus the duration, e.g. 5000 ms arriving at 1000 ends at 6000.
        this.expireTime = duration < 0L ? -1L : Log.currentTime() + duration;
        this.holder = holder;
        int effectId = getTemplate().effectId;
        // The animation starts at the holder's position. A buff built without a holder never gets
        // one, since apply only moves an existing effect.
        if (effectId >= 0 && holder != null) {
            this.effect = new SkillEffect(effectId, holder.x, holder.y, -1);
        }
    }

    public final BuffTemplate getTemplate() {
        BuffTemplate[] table = GameData.getInstance().buffTemplates;
        // If the table is missing or has no row for type, an empty template holding only the id is
        // returned. Callers never get null.
        if (table != null && this.type >= 0 && this.type < table.length && table[this.type] != null) {
            return table[this.type];
        }
        BuffTemplate t = new BuffTemplate();
        t.id = this.type;
        return t;
    }

    /** Milliseconds left, -1 for a buff without an end. */
    public final long getRemainingTime() {
        if (this.expireTime < 0L) {
            return -1L;
        }
        // Clamped at 0 so a buff past its end reads exactly 0, which isExpired checks for.
        return Math.max(0L, this.expireTime - Log.currentTime());
    }

    public final boolean isExpired() {
        // A buff without an end (expireTime -1) is never expired.
        return this.expireTime >= 0L && getRemainingTime() == 0L;
    }

    /** Runs once per frame for the holder: keeps the buff's animation on it. */
    public final void apply(MapEntity holder) {
        this.holder = holder;
        if (this.effect != null && holder != null) {
            this.effect.followTarget(holder);
        }
    }

    /** Turns the animation with its holder. */
    public final void refreshDirection() {
        if (this.effect != null && this.holder != null) {
            this.effect.flipped = this.holder.isFacingLeft();
        }
    }

    public final boolean hasIcon() {
        return getTemplate().iconId >= 0;
    }

    /** Draws the buff's icon with its top left corner at (x, y). */
    public final void paintIcon(Graphics g, int x, int y) {
        Renderer.drawImage(g, getTemplate().iconId, 0, x, y, Graphics.LEFT | Graphics.TOP);
    }

    /** paintIcon under the name the HUD uses. */
    public final void draw(Graphics g, int x, int y) {
        paintIcon(g, x, y);
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
