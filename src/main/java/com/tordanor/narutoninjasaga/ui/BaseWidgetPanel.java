/*
 * Manages rows of buttons for panels: createWidgetAreas builds one touch area per button,
 * refreshWidgetStates advances each area every frame and sets its button's enabled flag from the
 * area's pending press, and drawButtons paints them. The two arrays pair up by index, so both must
 * keep the same length and order.
 */
package com.tordanor.narutoninjasaga.ui;

public abstract class BaseWidgetPanel extends Widget {
    /** Other name of parent that some panels keep their stage in; they set parent with it. */
    public Stage stage;

    public static ScrollableList[] createWidgetAreas(Button[] buttons) {
        ScrollableList[] areas = new ScrollableList[buttons.length];

        for (int i = 0; i < areas.length; ++i) {
            // A null button leaves a null area at its index, and refreshWidgetStates skips that
            // index by testing the button.
            if (buttons[i] != null) {
                areas[i] = new ScrollableList((byte) 1, buttons[i].x, buttons[i].y, buttons[i].width, buttons[i].height, buttons[i].height, 1);
            }
        }

        return areas;
    }

    public final void drawButtons(Graphics g, Button[] buttons, int offsetX, int offsetY) {
        for (int i = 0; i < buttons.length; ++i) {
            if (buttons[i] != null) {
                this.applyOffset(g, offsetX, offsetY);
                g.translate(buttons[i].x, buttons[i].y);
                buttons[i].paint(g);
            }
        }

    }

    public static void refreshWidgetStates(Button[] buttons, ScrollableList[] areas) {
        for (int i = 0; i < areas.length; ++i) {
            if (buttons[i] != null) {
                areas[i].animateScroll();
                if (areas[i].pendingIndex != -1) {
                    buttons[i].enabled = true;
                } else {
                    buttons[i].enabled = false;
                }
            }
        }

    }
}
