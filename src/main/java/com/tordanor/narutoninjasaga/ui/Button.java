package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Renderer;
import java.util.Vector;

/**
 * Push button. The style is the id of the button image: buttons with text draw a frame with the
 * text centred on it, buttons without text draw the image itself (mirrored or turned by transform).
 * A click sends the button id to the parent stage with sendMessage(id, null, button).
 */
public class Button extends Widget {
    public int id;
    /** Same as id. */
    public int actionId;
    public String text;
    /** Other names of text; whichever was assigned last is shown. */
    public String label;
    public String caption;
    private String shownText;
    public int style;
    public short imageId;
    public int imageSet;
    /** Image id of an icon drawn over the button (hotkeys), 0 for none. */
    public int icon;
    /** Item whose icon a hotkey button shows. */
    public int itemId;
    /**
     * Sprite transform for image buttons (Graphics.TRANS_*, e.g. -360 mirrors a left arrow);
     * transform and yOffset are other names for it.
     */
    public int angle;
    public int transform;
    public int yOffset;
    public boolean hidden;
    /** Shown unless false; the opposite of hidden under another name. */
    public boolean visible = true;
    /** Other names for showing the button as held down (see isPressed). */
    public boolean selected;
    public boolean highlighted;
    public boolean active;
    public boolean open;
    /** Any of these set disables the button like setEnabled(true). */
    public boolean disabled;
    public boolean countingDown;
    public boolean locked;
    /** Frames left of the short flash shown after a click. */
    public int fadeTimer;

    public Button(int x, int y, String text, Stage parent, int id, int style) {
        this.parent = parent;
        this.id = id;
        this.actionId = id;
        this.text = text == null ? "" : text;
        this.label = this.text;
        this.caption = this.text;
        this.shownText = this.text;
        setPosition(x, y);
        setStyle(style);
    }

    /** Picks the image and the size that belong to the style; text buttons grow to fit the text. */
    public void setStyle(int style) {
        this.style = style;
        // A negative style uses the image of its positive value but keeps its own size, e.g. -8
        // draws image 8 at 60x24.
        this.imageId = (short) (style < 0 ? -style : style);
        int w;
        int h;
        switch (style) {
            case 6:
                w = 21;
                h = 21;
                break;
            case 52:
                w = 14;
                h = 14;
                break;
            case 7:
                w = 74;
                h = 24;
                break;
            case -8:
                w = 60;
                h = 24;
                break;
            case 15:
                w = 48;
                h = 20;
                break;
            case 20:
                w = 80;
                h = 80;
                break;
            case 57:
            case 58:
            case 59:
                w = 20;
                h = 20;
                break;
            default:
                // Text buttons are the text width plus 16, at least 40 wide and 24 high; text 30
                // px wide gives 46x24. Buttons without text are 28x28.
                if (this.text.length() > 0) {
                    w = textWidth() + 16;
                    if (w < 40) {
                        w = 40;
                    }
                    h = 24;
                } else {
                    w = 28;
                    h = 28;
                }
        }
        // Fixed-size styles still widen to the text width plus 8 so the text fits; their height
        // stays.
        if (this.text.length() > 0 && textWidth() + 8 > w) {
            w = textWidth() + 8;
        }
        setSize(w, h);
    }

    private int textWidth() {
        try {
            return TextRenderer.measureWidth(TextRenderer.slot0, this.text);
        } catch (Exception e) {
            // If measuring throws, each character counts as 6 px.
            return this.text.length() * 6;
        }
    }

    /** Other names of setStyle. */
    public void setMargin(int style) {
        setStyle(style);
    }

    public void setOffset(int style) {
        setStyle(style);
    }

    /** Other name of setSize. */
    public void resize(int width, int height) {
        setSize(width, height);
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        this.visible = !hidden;
    }

    public void setVisible(boolean visible) {
        setHidden(!visible);
    }

    /** Shows or hides the button. */
    public void toggle() {
        // isShown() is passed as the new hidden value, so a shown button hides and a hidden one
        // shows.
        setHidden(isShown());
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /** true makes the button inactive; false also undoes an earlier setDisabled(true), its other name. */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        this.disabled &= enabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /** While counting down (a timed confirm) the button cannot be pressed. */
    public void setCountingDown(boolean countingDown) {
        this.countingDown = countingDown;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    private boolean isShown() {
        return !this.hidden && this.visible;
    }

    private boolean isActive() {
        // Active only with all four flags clear. An inactive button offers no hit area and ignores
        // events.
        return !this.enabled && !this.disabled && !this.countingDown && !this.locked;
    }

    /** The text assigned last under any of its names. */
    private String currentText() {
        String t = this.text;
        // Compared by reference: a field that no longer holds the same object as shownText was
        // assigned since the last call. label wins over caption, and text is kept only when
        // neither changed.
        if (this.label != this.shownText) {
            t = this.label;
        } else if (this.caption != this.shownText) {
            t = this.caption;
        }
        if (t == null) {
            t = "";
        }
        // All four names then hold the same object, so the next call starts even.
        this.text = this.label = this.caption = this.shownText = t;
        return t;
    }

    /** True while the button is held down, or while a caller keeps it shown as pressed. */
    public boolean isPressed() {
        return this.pressed || this.selected || this.highlighted || this.active || this.open
                || (this.bounds != null && this.bounds.index >= 0);
    }

    @Override
    public void update() {
        if (this.fadeTimer > 0) {
            --this.fadeTimer;
        }
    }

    @Override
    public Vector getButtons() {
        Vector areas = new Vector();
        if (isShown() && isActive()) {
            // One hit area over the whole button in its own coordinates, only while shown and
            // active.
            areas.addElement(new ActionEvent(this.id, 0, 0, this.width, this.height, null, this));
        }
        return areas;
    }

    @Override
    public void handleEvent(ActionEvent event, int x, int y) {
        if (!isShown() || !isActive()) {
            return;
        }
        // Four frames of flash, counted down in update.
        this.fadeTimer = 4;
        this.parent.sendMessage(this.id, null, this);
    }

    /** Drawn with the origin at the button's top-left corner; pressed buttons sink by one pixel. */
    @Override
    public void paint(Graphics g) {
        if (!isShown()) {
            return;
        }
        String shown = currentText();
        // Saved so the opacity set below does not stay on g for whatever is drawn next.
        float alpha = g.alpha;
        if (!isActive()) {
            // Inactive buttons draw at 45, a just-clicked one at 70.
            g.setOpacity(45);
        } else if (this.fadeTimer > 0) {
            g.setOpacity(70);
        }
        int dy = isPressed() ? 1 : 0;
        if (shown.length() > 0) {
            drawFrame(g, 0, dy, this.width, this.height, this.style, 55, 56);
            TextRenderer.drawTextCentered(TextRenderer.slot0, g, shown, this.width / 2, this.height / 2 + dy, 2,
                    isActive() ? -1 : -5592406, -16777216);
        } else {
            if (isPressed()) {
                g.beginHighlight();
            }
            // The first non-zero of the three names wins, whichever a caller set.
            int turn = this.angle != 0 ? this.angle : this.transform != 0 ? this.transform : this.yOffset;
            Renderer.drawSprite(g, this.imageId, turn, this.width / 2, this.height / 2 + dy, 3);
            g.endHighlight();
        }
        // The icon is drawn over both kinds of button, centred; 0 means none.
        if (this.icon > 0) {
            Renderer.drawSprite(g, this.icon, 0, this.width / 2, this.height / 2 + dy, 3);
        }
        g.alpha = alpha;
    }
}
