/*
 * Map monster built from the GameData.monsterTemplates entry at templateId. It takes its size from
 * the template and animates by stepping through the template's frame table for its current mode.
 * It carries skill effects that follow it, and draws its sprite parts plus a name, the target
 * panel and a speech bubble above itself. Mode 6 hides it from drawing, animation and overlay.
 * Template 72 stands for the player: its mode, title and sprite set follow the player's name and
 * GameManager.currentMonsterType.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.MonsterData;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.game.ImageFrame;
import java.util.Vector;

public final class Monster extends MapEntity {
    public short templateId;

    private byte spriteIndex;

    public Vector effects;
    public SpeechBubble target;

    public Monster(byte mode, int id, int x, int y) {
        effects = new Vector();
        this.mode = mode;
        templateId = (short) id;
        set(x, y);
        setSize(getTemplate().hp, getTemplate().attack);
        // The starting state is 3 when randomUpTo(2) returns 0, otherwise 2.
        if (Log.randomUpTo(2) == 0) {
            state = 3;
        } else {
            state = 2;
        }
        if (id == 28) {
            effects.addElement(new SkillEffect(182, 0, 0, -1));
        }
    }

    public MonsterData getTemplate() {
        return GameData.getInstance().monsterTemplates[templateId];
    }

    public void snapToGround() {
        Point ground;
        // Hidden monsters keep their y; others drop to the nearest collision hit, and stay put
        // when there is none.
        if (mode != 6 && (ground = GameManager.getInstance().collisionMap.findNearestHit(x, y)) != null) {
            y = ground.y;
        }
        set(x, y);
    }

    @Override
    public int getLeft() {
        // Bounds are anchored at the bottom centre: with x 100, y 200, width 40 and height 60 the
        // box spans 80..120 across and 140..200 down.
        return (x - (width / 2));
    }

    @Override
    public int getRight() {
        return (x + (width / 2));
    }

    @Override
    public int getTop() {
        return (y - height);
    }

    @Override
    public int getBottom() {
        return y;
    }

    public void update() {
        try {
            // Template 72 is shown only while a player name is set, and is hidden as mode 6
            // otherwise.
            if (templateId == 72) {
                if (GameManager.getInstance().playerName.length() > 0) {
                    mode = 0;
                } else {
                    mode = 6;
                }
            }
            // Zero or negative price and count are raised to 100 in the shared template, so every
            // monster of that template then reports 100.
            if (getTemplate().price <= 0) {
                getTemplate().price = 100;
            }
            if (getTemplate().count <= 0) {
                getTemplate().count = 100;
            }
            if (mode != 6) {
                if (target != null) {
                    if (target.placeAndExpire(centerX(), y - height + 2)) {
                        target = null;
                    }
                }
                // phase wraps at the length of the frame row for the current mode; with 4 frames
                // it runs 0, 1, 2, 3, 0.
                phase++;
                if (phase >= getTemplate().frameData[mode].length) {
                    phase = 0;
                }
                spriteIndex = getTemplate().frameData[mode][phase];
                // The effects are walked backwards so that removing a finished one does not skip
                // the next.
                for (int i = effects.size() - 1; i >= 0; i--) {
                    SkillEffect effect;
                    effect = (SkillEffect) effects.elementAt(i);
                    effect.followTarget(this);
                    if (effect.isFinished()) {
                        effects.removeElement(effect);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void drawContent(Graphics g) {
        try {
            if (mode != 6 && !Log.isPaused()) {
                ImageFrame sprite = getTemplate().sprites[spriteIndex];
                if (templateId == 72) {
                    sprite = GameData.getInstance().monsterTemplates[GameManager.getInstance().currentMonsterType].sprites[spriteIndex];
                }
                for (int i = 0; i < sprite.parts.length; i++) {
                    if (templateId == 72) {
                        Renderer.drawSprite(g, sprite.parts[i].id, Log.pick(sprite.parts[i].variant), x + sprite.parts[i].offsetX, y + sprite.parts[i].offsetY, 33);
                    } else if (isState2() || getTemplate().defense == 235 || templateId == 72) {
                        Renderer.drawSprite(g, sprite.parts[i].id, Log.pickMirrored(sprite.parts[i].variant), x - sprite.parts[i].offsetX, y + sprite.parts[i].offsetY, 33);
                    } else {
                        Renderer.drawSprite(g, sprite.parts[i].id, Log.pick(sprite.parts[i].variant), x + sprite.parts[i].offsetX, y + sprite.parts[i].offsetY, 33);
                    }
                }
                if (templateId == 47) {
                    Renderer.drawSprite(g, 4139, 0, x + 30, y, 33);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public String getTitle() {
        if (templateId == 72) {
            return GameManager.getInstance().playerName;
        } else {
            return getTemplate().name;
        }
    }

    @Override
    public String getSubtitle() {
        // The subtitle repeats price on both sides, for example "100/100" for a defaulted
        // template.
        return getTemplate().price + "/" + getTemplate().price;
    }

    @Override
    public String getDescription() {
        return getTemplate().count + "/" + getTemplate().count;
    }

    public int getLevel() {
        // Level cycles 1..5 with the template id: id 72 gives 72 % 5 + 1 = 3.
        return ((templateId % 5) + 1);
    }

    @Override
    public void drawOverlay(Graphics g) {

        // Templates with defense 235, and monsters in mode 4 or 6, get no overlay.
        if (getTemplate().defense != 235) {
            GameManager.getInstance();
            if (mode != 4 && mode != 6) {
                // Each label moves the text origin 10 pixels up from just below the top edge, so
                // name, description or title, and the target panel stack upwards; templates 0 and
                // 1 show no name.
                int originY = y - height + 2;
                if (templateId >= 2) {
                    if (templateId == 72){
                        originY -= 10;
                        TextRenderer.drawSimpleText(g, GameManager.getInstance().playerName, x, originY, 2, -1);
                        originY -= 10;
                        TextRenderer.drawTextWithSpacing(TextRenderer.slot4, g, getTemplate().name, x, originY, 2, -16648198, 3, 0);
                    } else {
                        originY -= 10;
                        TextRenderer.drawSimpleText(g, getTemplate().name, x, originY, 2, -1);
                        if (getTemplate().description.length() > 0) {
                            originY -= 10;
                            TextRenderer.drawSimpleText(g, getTemplate().description, x, originY, 2, -7812062);
                        }
                    }
                }
                // The target panel is drawn only above the monster that GameManager currently
                // targets.
                if (GameManager.getInstance().target != null && GameManager.getInstance().target.equals(this)) {
                    originY -= 10;
                    GameManager.getInstance().targetPanel.set(x, originY);
                    GameManager.getInstance().targetPanel.paintAt(g, 0, 0);
                }
                if (target != null) {
                    target.paint(g);
                }
            }
        }
    }

    /** Whether the map shows its status icon: not while it is hidden (mode 6). */
    public boolean getLabel() {
        return mode != 6;
    }

    @Override
    public int getRank() {
        if (templateId == 47) {
            return 4;
        } else {
            return 3;
        }
    }
}
