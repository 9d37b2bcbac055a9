/*
 * Radio-style option: all items sharing one SelectionList sit in its options vector, and tapping
 * one unchecks the rest, checks it and stores its position in the group's height field. The
 * group's width field supplies the event id that getButtons() hands out and that handleEvent()
 * passes on to the parent.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Renderer;
import java.util.Vector;

public final class OptionItem extends Widget {
    private SelectionList group;
    private String caption;
    public boolean checked;
    private short cornerRadius = 10;

    public OptionItem(int x, int y, String label, Stage owner,
            SelectionList list) {
        this.caption = label;
        this.parent = owner;
        this.group = list;
        // An item starts checked when its position in the group equals the index stored in height;
        // e.g. height 2 checks the third item added.
        if (this.group.options.size() == this.group.height) {
            this.checked = true;
        }
        this.group.options.addElement(this);
        this.setPosition(x, y);
        // The hit size is the text width plus 18 for the box, and 16 pixels high.
        this.setSize(18 + TextRenderer.getTextWidth(TextRenderer.slot0, label), 16);
    }

    @Override
    public final void setPressed(final boolean pressed) {
        this.pressed = pressed;
    }

    public final void setCaption(final String caption) {
        this.caption = caption;
        this.setSize(18 + TextRenderer.getTextWidth(TextRenderer.slot0, caption), 16);
    }

    @Override
    public final void update() {
    }

    @Override
    public final void paint(final Graphics graphics) {
        if (!this.pressed) {
            final short cornerRadius = this.cornerRadius;
            // Icon 10 is the box; when the item is not enabled and is framed, it is drawn between
            // save and restore.
            if (!this.enabled && this.hasFrame()) {
                graphics.save();
            }
            Renderer.drawIcon(graphics, cornerRadius, 0, 0, 0, 20);
            if (!this.enabled && this.hasFrame()) {
                graphics.restore();
            }
            // The text sits at x 21, y 8 in the framed case and at 20, 7 otherwise, with the
            // enabled flag picking its colour.
            if (!this.enabled && !this.pressed && this.hasFrame()) {
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, this.caption, 21, 8, 0, -1,
                        -16777216);
            } else if (this.enabled) {
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, this.caption, 20, 7, 0, -3089954,
                        -16777216);
            } else {
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, this.caption, 20, 7, 0, -1, -16777216);
            }
            if (this.checked) {
                // Icon 11 marks the checked state inside the box.
                Renderer.drawIcon(graphics, (short) 11, 0, 4, 4, 20);
            }
        }
    }

    @Override
    public final void handleEvent(final ActionEvent e, final int n, final int n2) {
        if (!this.enabled && !this.pressed) {
            // Only one option of the group stays checked
            for (int i = 0; i < this.group.options.size(); ++i) {
                final OptionItem optionItem;
                (optionItem = (OptionItem) this.group.options.elementAt(i)).checked = false;
                if (optionItem.equals(this)) {
                    // height records the index of the tapped item for the whole group.
                    this.group.height = i;
                }
            }
            this.checked = true;
            this.parent.sendMessage(e.id, this.group, this);
            Sound.getInstance().play();
        }
    }

    @Override
    public final Vector getButtons() {
        final Vector v = new Vector();
        // Returns an empty vector, not null, when input is blocked.
        if (!this.enabled && !this.pressed) {
            v.addElement(new ActionEvent(this.group.width, 0, 0, this.areaWidth, this.areaHeight, null, this));
        }
        return v;
    }
}
