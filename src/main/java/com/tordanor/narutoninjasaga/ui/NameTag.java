/*
 * Shows a line of game text over a drawn sign at a spot on the map. setupWithText looks up the
 * text in GameData, widens the given box by 5 on each side, and anchors the entity at the middle
 * of the box's bottom edge. It also splits long text into two lines. setBounds only stores a box
 * and centres the entity in it; it leaves lines unset, and drawContent reads lines, so text shows
 * only after setupWithText. drawContent moves the entity out of collision shapes before drawing,
 * and the hit box comes from fixed offsets around the resulting position.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Renderer;

public final class NameTag extends MapEntity
{

    public short kind;
    public short nameIndex;
    /**
     * One or two rows of text for drawContent, null until setupWithText runs.
     */
    private String[] lines;
    private short left;
    private short top;
    private short right;
    private short bottom;
    public int priority;
    public int depth;

    public NameTag()
    {
        lines = null;
        priority = 0;
        depth = 0;
        set(0, 0);
    }

    public final void setupWithText(short k, short textIndex, short l, short t, short r, short b, short pri,
                                    short dep)
    {
        kind = k;
        nameIndex = textIndex;
        // Example: l=100, t=50, r=140, b=60 stores the box 95,45 to 145,65 and anchors at
        // (120,60), using the box before widening.
        left = (short) (l - 5);
        top = (short) (t - 5);
        right = (short) (r + 5);
        bottom = (short) (b + 5);
        set(l + (r - l) / 2, b);
        String s = GameData.getInstance().entries[textIndex].text;
        // long names are wrapped onto two lines
        if (s.length() <= 13)
        {
            lines = (new String[] {s});
        } else
        {
            lines = TextRenderer.splitInTwo(s);
        }
        priority = pri;
        depth = dep;
    }

    public final void setBounds(short k, short textIndex, short l, short t, short r, short b)
    {
        kind = k;
        nameIndex = textIndex;
        left = l;
        top = t;
        right = r;
        bottom = b;
        set(l + (r - l) / 2, t + (b - t) / 2);
    }

    @Override
    public final void drawOverlay(Graphics g)
    {
    }

    @Override
    public final void drawContent(Graphics g)
    {
        Point freeSpot;
        // The collision shapes of the current map (none before a map is loaded).
        ShapeCollision collision = GameManager.getInstance().collisionMap != null ? GameManager.getInstance().collisionMap : new ShapeCollision(null);
        // Only y takes the free spot's value. If the search moved sideways, x is not updated and y
        // is unchanged. The change stays in the entity, so later frames start from the adjusted
        // position.
        if ((freeSpot = collision.findFreeSpot(x, y)) != null)
        {
            y = freeSpot.y;
        }
        int offset = x - 5;
        // near the left edge the sign is mirrored and the text shifts right
        if (x < 300)
        {
            offset = x + 5;
            Renderer.draw(g, 29, -360, x, y, 33);
        } else
        {
            Renderer.draw(g, 29, 0, x, y, 33);
        }
        // The two rows sit at y-57 and y-49, 8 apart, and a single row sits between them at y-54.
        if (lines.length > 1)
        {
            TextRenderer.drawTextGetWidthBold(TextRenderer.slot5, g, lines[0], offset, y - 57, 2, -2560, -11184811);
            TextRenderer.drawTextGetWidthBold(TextRenderer.slot5, g, lines[1], offset, y - 49, 2, -2560, -11184811);
            return;
        } else
        {
            TextRenderer.drawTextGetWidthBold(TextRenderer.slot5, g, lines[0], offset, y - 54, 2, -2560, -11184811);
            return;
        }
    }

    @Override
    public final String getTitle()
    {
        return null;
    }

    @Override
    public final String getSubtitle()
    {
        return null;
    }

    @Override
    public final String getDescription()
    {
        return null;
    }

    @Override
    public final int getRank()
    {
        return 4;
    }

    @Override
    public final int getLeft()
    {
        // The hit box spans 56 wide (x±28) and 15 tall (y-61 to y-46), covering the rows of text
        // drawn above the anchor.
        return x - 28;
    }

    @Override
    public final int getRight()
    {
        return x + 28;
    }

    @Override
    public final int getTop()
    {
        return y - 61;
    }

    @Override
    public final int getBottom()
    {
        return y - 46;
    }
}
