package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

/**
 * Base screen. Widgets in objects are drawn in list order, so the last element is topmost. Pointer
 * handling walks the list from the end so the topmost widget wins.
 */
public abstract class Stage extends Sprite {

  	public byte depth;
    public Vector objects = new Vector();
    public Sprite focus;
    private Sprite activeSprite;
    private Sprite lastSprite;
    public ScrollableList canvas;
    public BaseWidgetPanel selected;
    public Scroller shift;
    public static boolean paused;

    public Stage() {
    }

    // Moves the stage off by the given distance and lets the scroller bring it back
    public final void slideIn(int i, byte byte0) {
        // Codes 0 to 3 push the stage right, left, down or up by i. Any other code changes neither
        // the position nor shift.
        switch (byte0) {
            case 0:
                // The scroller must capture the resting coordinate before x is overwritten,
                // because that captured value is where it brings the stage back to.
                shift = new Scroller(this, (byte)0, x);
                x = (short)i;
                return;

            case 1:
                shift = new Scroller(this, (byte)0, x);
                x = (short)-i;
                return;

            case 2:
                shift = new Scroller(this, (byte)1, y);
                y = (short)i;
                return;

            case 3:
                shift = new Scroller(this, (byte)1, y);
                y = (short)-i;
                return;
        }
    }

    public final void resetHeight() {
        // Same order as slideIn: record the current y for the scroller first, then park the stage
        // at y = 1000 so it slides up into place.
        shift = new Scroller(this, (byte)1, y);
        y = 1000;
    }

    @Override
    public final void setPosition(int i, int j) {
        super.setPosition(i, j);
    }

    /**
     * Only the first focused TextField receives the character. A failure on one element is
     * swallowed and the scan continues. Returns false when no text field has focus.
     */
    public final boolean keyTyped(char c) {
        for (int i = 0; i < objects.size(); i++) {
            try {
                Widget widget = (Widget)objects.elementAt(i);
                if (widget.focused && (widget instanceof TextField)) {
                    widget.input.onChar(c);
                    return true;
                }
            } catch (Exception _ex) {
            }
        }
        return false;
    }

    public final boolean keyPressed(int i) {
        for (int j = 0; j < objects.size(); j++) {
            try {
                Widget widget = (Widget)objects.elementAt(j);
                if (widget.focused && (widget instanceof TextField)) {
                    widget.input.onKeyPressed(i);
                    return true;
                }
            } catch (Exception _ex) {
            }
        }
        return false;
    }

    public final boolean keyReleased(int i) {
        for (int j = 0; j < objects.size(); j++) {
            try {
                Widget widget = (Widget)objects.elementAt(j);
                if (widget.focused && (widget instanceof TextField)) {
                    widget.input.onKeyReleased(i);
                    return true;
                }
            } catch (Exception _ex) {
            }
        }
        return false;
    }

    protected final boolean isShifting() {
        // True only while a slide started by slideIn or resetHeight is still running.
        return shift != null && shift.isActive();
    }

    /**
     * Builds one value per label in GameText.gridLabels, normally 496 + index. For example, index
     * 3 gives 499, and index 8 is given 497.
     */
    public static ItemSelectMenu createGrid(int xPos, int yPos, int width, Stage parent, int columnCount) {
        ItemData itemData = new ItemData(columnCount);
        itemData.descriptions = GameText.gridLabels;
        itemData.values = new short[itemData.descriptions.length];
        for (int j = 0; j < itemData.values.length; j++) {
            if (j == 7) {
                itemData.values[j] = 881;
            }
            if (j == 8) {
                itemData.values[j] = 497;
            } else {
                itemData.values[j] = (short)(496 + j);
            }
        }
        return new ItemSelectMenu(xPos, yPos, width, itemData, parent);
    }


    public final Button addText(int i, int j, String s, Stage stage, int id, int style) {
        Button b = new Button(i, j, s, stage, id, style);
        addUnit(b);
        return b;
    }

    public final TextField addPanel(int i, int j, int k, String s, Stage xy1, int l, int style) {
        TextField p = new TextField(i, j, k, s, xy1, l, style);
        addUnit(p);
        return p;
    }

    public final TextField addPanelDefault(int i, int j, int k, String s, Stage xy1, int style) {
        // Same as addPanel, with -11 passed as the fixed fifth argument.
        TextField p = new TextField(i, j, k, s, xy1, -11, style);
        addUnit(p);
        return p;
    }

    public final MultiLineTextField addIcon(int i, int j, int id, String name, Stage stage, int style) {
        MultiLineTextField icon = new MultiLineTextField(i, j, id, name, stage, 3);
        addUnit(icon);
        return icon;
    }

    public final CheckBox addButton(int i, int j, String s, Stage stage, int id) {
        CheckBox radio = new CheckBox(i, j, s, stage, id);
        addUnit(radio);
        return radio;
    }

    public final OptionItem addLink(int i, int j, String s, Stage stage, SelectionList cmMenu) {
        OptionItem optionitem = new OptionItem(i, j, s, stage, cmMenu);
        addUnit(optionitem);
        return optionitem;
    }

    public final ItemPicker addFrame(int i, int j, int k, int h, ItemData cbdata, Stage stage, int id) {
        ItemPicker frame = new ItemPicker(i, j, k, h, cbdata, stage, id, true);
        addUnit(frame);
        return frame;
    }

    /**
     * Callers must only store ItemPicker instances in activeSprite, because of the cast below.
     */
    private void releaseActive() {
        if (activeSprite != null) {
            ((ItemPicker)activeSprite).collapse();
            activeSprite = null;
        }
    }

    /**
     * Every widget loses focus first. Then only the topmost widget whose area reports a hit is
     * raised and focused.
     */
    public final void pointerPressed(int i, int j) {
        if (bounds != null) {
            bounds.startPoint = pointAt(i, j);
        }
        Widget sp = null;
        try {
            // The walk runs from the top down so that focus is cleared on every widget before any
            // hit test is made.
            for (int c = objects.size() - 1; c >= 0; c--) {
                sp = (Widget)objects.elementAt(c);
                sp.focused = false;
            }

            for (int c = objects.size() - 1; c >= 0; c--) {
                sp = (Widget)objects.elementAt(c);
                if (sp.bounds != null && sp.bounds.press(i - sp.x, j - sp.y) >= 0) {
                    raiseUnit(sp);
                    return;
                }
            }

            // nothing was hit at all: release the selection unconditionally
            if (bounds == null || bounds.press(i - x, j - y) < 0) {
                sp = null;
            }
        } catch (Exception e) {
        } finally {
            // The finally block runs even after the early return. A selected panel is removed
            // unless it is the widget that was just pressed.
            if (selected != null && (sp == null || !selected.equals(sp))) {
                removeUnit(selected);
            }
            if (activeSprite != null && (sp == null || !activeSprite.equals(sp))) {
                releaseActive();
            }
            if (canvas != null) {
                canvas.reset();
            }
            // Pointer state from the previous gesture is always dropped at the start of a new
            // press.
            activeSprite = null;
            lastSprite = null;
            focus = null;
            canvas = null;
        }
    }

    /**
     * Only the topmost widget with a pending press (selectedIndex >= 0) gets the release. The
     * stage handles the release itself only when no widget had one.
     */
    public final void pointerReleased(int i, int j) {
        try {
            if (bounds != null) {
                bounds.endPoint = pointAt(i, j);
            }
            input.touchDown = false;
            Widget sp;
            for (int c = objects.size() - 1; c >= 0; c--) {
                sp = (Widget)objects.elementAt(c);
                if (sp.bounds != null && sp.bounds.index >= 0) {
                    ActionEvent e = sp.bounds.release(i - sp.x, j - sp.y);
                    if (sp instanceof ListPopup) {
                        // list panels hand their events to the stage itself
                        handleEvent(e, i - x, j - y);
                        return;
                    }
                    // An event is dropped while its blocker is still active.
                    if (e != null && (e.blocker == null || !e.blocker.isActive())) {
                        sp.handleEvent(e, i - sp.getX(), j - sp.getY());
                    }
                    // An expanded picker is remembered so that the next press elsewhere can
                    // collapse it.
                    if ((sp instanceof ItemPicker) && ((ItemPicker)sp).expanded) {
                        activeSprite = sp;
                    } else if (sp instanceof TextField) {
                        lastSprite = sp;
                    }
                    sp.onUpdate();
                    return;
                }
            }

            if (bounds != null && bounds.index >= 0) {
                ActionEvent e;
                if ((e = bounds.release(i - x, j - y)) != null && (e.blocker == null || !e.blocker.isActive())) {
                    handleEvent(e, i - x, j - y);
                }
            } else {
                onUpdate();
            }
        } catch (Exception e) {
            Log.error(e);
        } finally {
            if (canvas != null) {
                canvas.reset();
            }
            canvas = null;
            focus = null;
        }
    }

    /**
     * Null and duplicates are ignored. A new widget goes to the end, which places it on top.
     */
    public final void addUnit(Widget aM) {
        if (aM != null && !objects.contains(aM)) {
            objects.addElement(aM);
        }
    }

    public final void removeUnit(Widget aM) {
        if (aM != null) {
            objects.removeElement(aM);
            if (selected != null && aM.equals(selected)) {
                selected = null;
            }
        }
    }

    /**
     * Moving the widget to the end makes it topmost. If it belongs to a panel, the panel's own top
     * unit is then moved after it, so that unit ends up above it.
     */
    public final void raiseUnit(Widget widget) {
        if (widget != null) {
            objects.removeElement(widget);
            objects.addElement(widget);
            widget.focused = true;
            if (widget.panel != null) {
                widget.panel.raiseUnit(widget);
                Widget widget1 = widget.panel.topUnit();
                objects.removeElement(widget1);
                objects.addElement(widget1);
            }
        }
    }

    /**
     * Moves focus to the next TextField in reading order, wrapping to the start. If the focused
     * widget is the only text field, the target becomes null, and raiseUnit leaves every widget
     * unfocused.
     */
    public final void selectNext() {
        Widget widget = null;
        for (int j = 0; j < objects.size(); j++) {
            widget = (Widget)objects.elementAt(j);
            if (!widget.focused) {
                continue;
            }
            widget.focused = false;
            Vector sp = objects;
            try {
                // order by row, then by column
                for (int j1 = 0; j1 < sp.size() - 1; j1++) {
                    Widget sp1 = (Widget)sp.elementAt(j1);
                    for (int l = j1 + 1; l < sp.size(); l++) {
                        Widget sp2 = (Widget)sp.elementAt(l);
                        if (sp2.y < sp1.y) {
                            sp.setElementAt(sp2, j1);
                            sp.setElementAt(sp1, l);
                            sp1 = sp2;
                            continue;
                        }
                        if (sp2.y != sp1.y) {
                            continue;
                        }
                        if (sp2.x < sp1.x) {
                            sp.setElementAt(sp2, j1);
                            sp.setElementAt(sp1, l);
                            sp1 = sp2;
                        }
                    }

                }

            } catch (Exception _ex) {
            }
            // Searching starts from the focused widget's position after sorting, not its position
            // before.
            j = objects.indexOf(widget);
            while (true) {
                ++j;
                if (j >= objects.size()) {
                    j = 0;
                }
                if (objects.elementAt(j).equals(widget)) {
                    widget = null;
                    break;
                }
                if (objects.elementAt(j) instanceof TextField) {
                    widget = (Widget)objects.elementAt(j);
                    break;
                }
            }
            break;
        }
        raiseUnit(widget);
    }

    public abstract void sendMessage(int i, Object obj, Sprite sprite);

    public abstract void onMessage(int i, Object obj);

    public abstract void onMessage(int j, Object obj, Sprite sp1);

    public abstract void onTick(int j);
}
