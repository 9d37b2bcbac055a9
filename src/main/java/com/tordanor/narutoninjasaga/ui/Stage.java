/*
 * Abstract screen that owns a list of child widgets, hands them key and pointer input and keeps at
 * most one popup panel open over them. objects is searched from its end for pointer hits, and
 * addUnit and raiseUnit put widgets at its end, so the last element acts as the topmost. Key input
 * goes to the first focused TextField. A press clears focus, raises the widget hit and then closes
 * the popup and collapses an open picker unless the press landed on them. The following release
 * delivers the event to the widget marked by the press or to the stage's own handleEvent. The
 * popup is held under selected and nine other names that syncSelected keeps in agreement, and
 * static helpers such as showPanel, openMenu and openItemMenu build panels and show them through
 * that one slot, while many other public methods just forward to these.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public abstract class Stage extends Sprite {

  	/**
  	 * Sort key for Sprite.sortByDepth; smaller depths come first.
  	 */
  	public byte depth;
    /**
     * Child widgets. The input code casts every element to Widget, and in key handling a failed
     * cast is caught and the element skipped.
     */
    public Vector objects = new Vector();
    public Sprite focus;
    /**
     * Set on a release over an ItemPicker left expanded, so that the next press elsewhere can
     * collapse it through releaseActive.
     */
    private Sprite activeSprite;
    /**
     * The TextField last released on; each pointerPressed clears it.
     */
    private Sprite lastSprite;
    /**
     * Reset and set to null at the end of every press and every release.
     */
    public ScrollableList canvas;
    public BaseWidgetPanel selected;
    /**
     * Scroller made by slideIn and resetHeight; isShifting is true while it reports itself active.
     */
    public Scroller shift;
    public static boolean paused;

    public Stage() {
    }

    // Moves the stage off by the given distance and lets the scroller bring it back
    public final void slideIn(int i, byte byte0) {
        // Directions 0 and 1 move along x, starting at +i and -i, and 2 and 3 along y. The
        // scroller gets the axis and the position held before the change, and any other direction
        // changes nothing. The cast to short wraps values outside -32768..32767.
        switch (byte0) {
            case 0:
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
        // Same as slideIn on the y axis, with the stage starting at y 1000.
        shift = new Scroller(this, (byte)1, y);
        y = 1000;
    }

    @Override
    public final void setPosition(int i, int j) {
        super.setPosition(i, j);
    }

    public final boolean keyTyped(char c) {
        // The character goes to the first focused TextField in objects order. true tells the
        // caller it was consumed and false that no text field has focus, and elements that fail
        // the cast are skipped.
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
        // Same routing as keyTyped, for key codes; keyReleased below does the same for releases.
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
        return shift != null && shift.isActive();
    }

    /**
     * Builds one value per label in GameText.gridLabels, normally 496 + index. For example, index
     * 3 gives 499, index 7 is given 881 and index 8 497.
     */
    public static ItemSelectMenu createGrid(int xPos, int yPos, int width, Stage parent, int columnCount) {
        // The values array has exactly as many entries as GameText.gridLabels, which is assigned
        // here and not copied.
        ItemData itemData = new ItemData(columnCount);
        itemData.descriptions = GameText.gridLabels;
        itemData.values = new short[itemData.descriptions.length];
        for (int j = 0; j < itemData.values.length; j++) {
            if (j == 7) {
                itemData.values[j] = 881;
            } else if (j == 8) {
                itemData.values[j] = 497;
            } else {
                itemData.values[j] = (short)(496 + j);
            }
        }
        return new ItemSelectMenu(xPos, yPos, width, itemData, parent);
    }


    public final Button addText(int i, int j, String s, Stage stage, int id, int style) {
        // Each add method builds the widget from its arguments and registers it through addUnit,
        // so it lands at the top of hit order; the returned reference lets the caller keep it.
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
        // Same as addPanel with id -11.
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

    private void releaseActive() {
        if (activeSprite != null) {
            ((ItemPicker)activeSprite).collapse();
            activeSprite = null;
        }
    }

    public final void pointerPressed(int i, int j) {
        // Syncing first means a popup stored under any other name is still closed by the finally
        // block below.
        syncSelected();
        if (bounds != null) {
            // pointAt gets screen coordinates, while each hit test below subtracts the widget's
            // own x and y.
            bounds.startPoint = pointAt(i, j);
        }
        Widget sp = null;
        try {
            // Every child loses focus here, and raiseUnit gives focus back to the one hit.
            for (int c = objects.size() - 1; c >= 0; c--) {
                sp = (Widget)objects.elementAt(c);
                sp.focused = false;
            }

            for (int c = objects.size() - 1; c >= 0; c--) {
                sp = (Widget)objects.elementAt(c);
                // Searched from the end, topmost first. The first widget whose selector's press
                // returns 0 or more is raised and the method returns, and the finally block still
                // runs with sp set to that widget.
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
            // The open popup is removed unless the press hit it, and an expanded picker is
            // collapsed unless the press hit it. Every pointer field is then cleared, so
            // activeSprite is dropped even when it was the widget hit.
            if (selected != null && (sp == null || !selected.equals(sp))) {
                removeUnit(selected);
            }
            if (activeSprite != null && (sp == null || !activeSprite.equals(sp))) {
                releaseActive();
            }
            if (canvas != null) {
                canvas.reset();
            }
            activeSprite = null;
            lastSprite = null;
            focus = null;
            canvas = null;
        }
    }

    public final void pointerReleased(int i, int j) {
        try {
            if (bounds != null) {
                bounds.endPoint = pointAt(i, j);
            }
            input.touchDown = false;
            Widget sp;
            // The first child from the top whose selector holds an index of 0 or more gets the
            // release at its local coordinates and ends the search.
            for (int c = objects.size() - 1; c >= 0; c--) {
                sp = (Widget)objects.elementAt(c);
                if (sp.bounds != null && sp.bounds.index >= 0) {
                    ActionEvent e = sp.bounds.release(i - sp.x, j - sp.y);
                    if (sp instanceof ListPopup) {
                        // list panels hand their events to the stage itself
                        handleEvent(e, i - x, j - y);
                        // For a ListPopup the event goes to this stage's handleEvent with
                        // stage-local coordinates, and nothing more is done.
                        return;
                    }
                    // An event is dropped while its blocker is active.
                    if (e != null && (e.blocker == null || !e.blocker.isActive())) {
                        sp.handleEvent(e, i - sp.getX(), j - sp.getY());
                    }
                    // An expanded picker is kept so the next press can collapse it, and a
                    // TextField is kept as lastSprite.
                    if ((sp instanceof ItemPicker) && ((ItemPicker)sp).expanded) {
                        activeSprite = sp;
                    } else if (sp instanceof TextField) {
                        lastSprite = sp;
                    }
                    sp.onUpdate();
                    return;
                }
            }

            // No child claimed the release. The stage's own selector handles it if it holds an
            // index, with the same blocker check; otherwise onUpdate runs.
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

    public final void addUnit(Widget aM) {
        // null and duplicates, by equals, are ignored; a new widget goes to the end, the top of
        // hit order.
        if (aM != null && !objects.contains(aM)) {
            objects.addElement(aM);
        }
    }

    public final void removeUnit(Widget aM) {
        // Syncing before removal puts a popup stored under any name into selected. When that popup
        // is the widget removed, selected is cleared, and the second sync then sets every name to
        // null. For example, with popup = P set since the last sync, removeUnit(P) leaves all ten
        // names null.
        syncSelected();
        if (aM != null) {
            objects.removeElement(aM);
            if (selected != null && aM.equals(selected)) {
                selected = null;
            }
            syncSelected();
        }
    }

    public final void raiseUnit(Widget widget) {
        if (widget != null) {
            // Moving the widget to the end makes it the first found by hit tests. When it belongs
            // to a panel, the panel raises it too, and whatever the panel reports as its top unit
            // is then moved to the end here.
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
     * Moves focus from the focused widget to the next TextField in reading order and raises that
     * field.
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
            // Walks forward from the widget's new index, wrapping from the end to 0. Coming back
            // to the widget itself means no other TextField exists, and raiseUnit(null) then does
            // nothing.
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

    // ---- Other names the screens use for the members above ----

    /**
     * Other names of selected, the popup panel open over this stage. syncSelected() makes them
     * agree again: a panel stored under any name since the last call wins, then every name gets
     * it. It runs when a press starts, when a widget is removed, when a popup is shown and at the
     * start of each frame (GameClient.beginFrame).
     */
    public BaseWidgetPanel child, popup, popupMenu, detailOpen, itemInfo, selectedWidget, hoverPopup, activePopup, tooltip;
    /**
     * The panel every name held after the last sync, used to tell which name has since changed.
     */
    private BaseWidgetPanel syncedSelected;

    public BaseWidgetPanel syncSelected() {
        BaseWidgetPanel p = selected;
        // selected is checked first. When it is unchanged, the first name in the order child,
        // popup, popupMenu, detailOpen, itemInfo, selectedWidget, hoverPopup, activePopup that
        // differs from the last synced panel wins, else tooltip is taken. If only popupMenu = M
        // was set, p becomes M; if nothing changed, tooltip still holds the synced panel.
        if (p == syncedSelected) {
            p = child != syncedSelected ? child : popup != syncedSelected ? popup : popupMenu != syncedSelected ? popupMenu
                    : detailOpen != syncedSelected ? detailOpen : itemInfo != syncedSelected ? itemInfo
                    : selectedWidget != syncedSelected ? selectedWidget : hoverPopup != syncedSelected ? hoverPopup
                    : activePopup != syncedSelected ? activePopup : tooltip;
        }
        selected = child = popup = popupMenu = detailOpen = itemInfo = selectedWidget = hoverPopup = activePopup = tooltip = syncedSelected = p;
        return p;
    }

    /** Other names of objects. */
    public final Vector components = objects;
    /**
     * components and controls share the Vector that objects held when the stage was built.
     */
    public final Vector controls = objects;

    /** Other names of addUnit. */
    public void addChild(Widget w) {
        addUnit(w);
    }

    public void addComponent(Widget w) {
        addUnit(w);
    }

    public void addControl(Widget w) {
        addUnit(w);
    }

    public void addWidget(Widget w) {
        addUnit(w);
    }

    public void addTextField(Widget w) {
        addUnit(w);
    }

    /** Other names of removeUnit. */
    public void removeChild(Widget w) {
        removeUnit(w);
    }

    public void removeDialog(Widget w) {
        removeUnit(w);
    }

    public void closePanel(Widget w) {
        removeUnit(w);
    }

    public void removeButton(Widget w) {
        removeUnit(w);
    }

    public void showButton(Widget w) {
        addUnit(w);
    }

    public void removeComponent(Widget w) {
        removeUnit(w);
    }

    /** Other names of slideIn and isShifting. */
    public void startSlide(int distance, byte direction) {
        slideIn(distance, direction);
    }

    public boolean isAnimating() {
        return isShifting();
    }

    /** Other name of addIcon: a text field of several lines. */
    public MultiLineTextField createMultiLineTextField(int x, int y, int width, String hint, Stage stage, int style) {
        return addIcon(x, y, width, hint, stage, style);
    }

    /**
     * Item cells of 32 pixels (Item.drawCell): the icon, its frame lit when selected; an empty
     * cell shows label, or the picture emptyIcon.
     */
    public void drawSlot(Graphics g, int x, int y, Item item, boolean selected, String label) {
        Item.drawCell(g, x, y, 32, item, selected, label, 0);
    }

    public void drawSlot(Graphics g, int x, int y, Item item, boolean selected) {
        Item.drawCell(g, x, y, 32, item, selected, null, 0);
    }

    public void drawItemSlot(Graphics g, int x, int y, Item item, boolean selected, int emptyIcon) {
        Item.drawCell(g, x, y, 32, item, selected, null, emptyIcon);
    }

    /** Other names of drawSlot. */
    public void drawItemSlot(Graphics g, int x, int y, Item item, boolean selected, String label) {
        drawSlot(g, x, y, item, selected, label);
    }

    public void drawItemSlot(Graphics g, int x, int y, Item item, boolean selected) {
        drawSlot(g, x, y, item, selected);
    }

    public void drawItemCell(Graphics g, int x, int y, Item item, boolean selected) {
        drawSlot(g, x, y, item, selected);
    }

    public void drawItem(Graphics g, int x, int y, Item item, boolean selected) {
        drawSlot(g, x, y, item, selected);
    }

    /** A currency mark after text (InventoryPanel.drawCurrency), under the names dialogs use. */
    public void drawTextLine(Graphics g, int x, int y, String text, byte type) {
        InventoryPanel.drawCurrency(g, x, y, text, type);
    }

    public void drawOverlayText(Graphics g, int x, int y, String text, byte type) {
        InventoryPanel.drawCurrency(g, x, y, text, type);
    }

    public void drawCurrencyIcon(Graphics g, int x, int y, String text, byte type) {
        InventoryPanel.drawCurrency(g, x, y, text, type);
    }

    /** A choice made in a popup of this stage reaches it as a message. */
    public void onOptionSelected(int id, Object data, Sprite source) {
        onMessage(id, data, source);
    }

    /** Other names of addText: a button of the given style. */
    public Button createButton(int x, int y, String text, Stage stage, int id, int style) {
        return addText(x, y, text, stage, id, style);
    }

    public Button addActionButton(int x, int y, String text, Stage stage, int id, int style) {
        return addText(x, y, text, stage, id, style);
    }

    public Button addLabeledButton(int x, int y, String text, Stage stage, int id, int style) {
        return addText(x, y, text, stage, id, style);
    }

    public Button addTextButton(int x, int y, String text, Stage stage, int id, int style) {
        return addText(x, y, text, stage, id, style);
    }

    public Button addButton(int x, int y, String text, Stage stage, int id, int style) {
        return addText(x, y, text, stage, id, style);
    }

    /** Other names of addPanel and addPanelDefault: a text field. */
    public TextField addTextField(int x, int y, int width, String hint, Stage stage, int id, int inputType) {
        return addPanel(x, y, width, hint, stage, id, inputType);
    }

    public TextField addTextField(int x, int y, int width, String hint, Stage stage, int inputType) {
        return addPanelDefault(x, y, width, hint, stage, inputType);
    }

    public TextField createTextField(int x, int y, int width, String hint, Stage stage, int inputType) {
        return addPanelDefault(x, y, width, hint, stage, inputType);
    }

    public TextField createInputField(int x, int y, int width, String hint, Stage stage, int inputType) {
        return addPanelDefault(x, y, width, hint, stage, inputType);
    }

    /** Other names of addButton: a check box. */
    public CheckBox addCheckBox(int x, int y, String text, Stage stage, int id) {
        return addButton(x, y, text, stage, id);
    }

    public CheckBox createCheckBox(int x, int y, String text, Stage stage, int id) {
        return addButton(x, y, text, stage, id);
    }

    /** A check box reporting to this stage. */
    public CheckBox addCheckBox(int x, int y, String text, int id) {
        return addButton(x, y, text, this, id);
    }

    public CheckBox createCheckBox(int x, int y, String text, int id) {
        return addButton(x, y, text, this, id);
    }

    /** Other names of addLink: one option of a group of which one is chosen. */
    public OptionItem createOption(int x, int y, String text, Stage stage, SelectionList group) {
        return addLink(x, y, text, stage, group);
    }

    public OptionItem addOptionItem(int x, int y, String text, Stage stage, SelectionList group) {
        return addLink(x, y, text, stage, group);
    }

    public OptionItem addRadioButton(int x, int y, String text, Stage stage, SelectionList group) {
        return addLink(x, y, text, stage, group);
    }

    public OptionItem addOption(int x, int y, String text, Stage stage, SelectionList group) {
        return addLink(x, y, text, stage, group);
    }

    /** Other names of addFrame: a drop-down picker over the entries of data. */
    public ItemPicker createPicker(int x, int y, int width, int rows, ItemData data, Stage stage, int side) {
        return addFrame(x, y, width, rows, data, stage, side);
    }

    public ItemPicker addItemPicker(int x, int y, int width, int rows, ItemData data, Stage stage, int side) {
        return addFrame(x, y, width, rows, data, stage, side);
    }

    public ItemPicker createItemPicker(int x, int y, int width, int rows, ItemData data, Stage stage, int side) {
        return addFrame(x, y, width, rows, data, stage, side);
    }

    public ItemPicker addPicker(int x, int y, int width, int rows, ItemData data, Stage stage, int side) {
        return addFrame(x, y, width, rows, data, stage, side);
    }

    public ItemPicker createSlider(int x, int y, int width, int rows, ItemData data, Stage stage, int side) {
        return addFrame(x, y, width, rows, data, stage, side);
    }

    public ItemPicker addSlider(int x, int y, int width, int rows, ItemData data, Stage stage, int side) {
        return addFrame(x, y, width, rows, data, stage, side);
    }

    // ---- Popups: each is added over the stage as its selected panel, replacing an open one ----

    /** Adds panel over stage as its open popup; a popup already open is taken away first. */
    public static void showPanel(Stage stage, BaseWidgetPanel panel) {
        // A null stage or panel does nothing.
        if (stage == null || panel == null) {
            return;
        }
        stage.syncSelected();
        // Showing the panel that is already open removes nothing, and addUnit skips it as a
        // duplicate, so it keeps its place in objects.
        if (stage.selected != null && stage.selected != panel) {
            stage.removeUnit(stage.selected);
        }
        stage.addUnit(panel);
        stage.selected = panel;
        stage.syncSelected();
    }

    /** Other name of showPanel for a panel built by the caller. */
    public void addPopup(BaseWidgetPanel panel) {
        showPanel(this, panel);
    }

    /**
     * A menu of the labels in data.descriptions at (x, y); the chosen entry's id from data.values
     * comes back to the stage as a message carrying data (see MessageBox).
     */
    public static MessageBox openMenu(Stage stage, int x, int y, ItemData data) {
        // The box is built with stage as its parent, then shown through showPanel.
        MessageBox box = new MessageBox(x, y, stage, data);
        showPanel(stage, box);
        return box;
    }

    /** Other names of openMenu. */
    public static MessageBox createPopupMenu(Stage stage, int x, int y, ItemData data) {
        return openMenu(stage, x, y, data);
    }

    public static MessageBox addPopup(Stage stage, int x, int y, ItemData data) {
        return openMenu(stage, x, y, data);
    }

    public static MessageBox showPopup(Stage stage, int x, int y, ItemData data) {
        return openMenu(stage, x, y, data);
    }

    public static MessageBox openPopup(Stage stage, int x, int y, ItemData data) {
        return openMenu(stage, x, y, data);
    }

    public static MessageBox createMenu(Stage stage, int x, int y, ItemData data) {
        return openMenu(stage, x, y, data);
    }

    public static MessageBox createPopup(Stage stage, int x, int y, ItemData data) {
        return openMenu(stage, x, y, data);
    }

    public static MessageBox addSelection(Stage stage, int x, int y, ItemData data) {
        return openMenu(stage, x, y, data);
    }

    public static MessageBox createMessageBox(Stage stage, int x, int y, ItemData data) {
        return openMenu(stage, x, y, data);
    }

    /**
     * The item's menu (ContextMenu) at (x, y) on stage, moved back inside the screen where it
     * would stick out. No menu for an empty cell (null item). cellSize, the touched cell's, is
     * not needed.
     */
    public static ContextMenu openItemMenu(Stage stage, int x, int y, int cellSize, Item item) {
        if (item == null) {
            return null;
        }
        ContextMenu menu = new ContextMenu(x, y, stage, item);
        GameData app = GameData.getInstance();
        // Right and bottom are clamped before left and top, so a menu larger than the screen ends
        // up at the left or top edge. With screenWidth 320, stage.x 0, x 300 and menu.width 60,
        // 360 exceeds 320 and x becomes 260.
        if (stage.x + x + menu.width > app.screenWidth) {
            x = app.screenWidth - stage.x - menu.width;
        }
        if (stage.y + y + menu.height > app.screenHeight) {
            y = app.screenHeight - stage.y - menu.height;
        }
        if (stage.x + x < 0) {
            x = -stage.x;
        }
        if (stage.y + y < 0) {
            y = -stage.y;
        }
        // The clamped point is stage-relative, matching the stage.x + x sums above.
        menu.setPosition(x, y);
        showPanel(stage, menu);
        return menu;
    }

    /** The item's menu one cell right of the touched cell of event's list, allowing for its scroll. */
    public static ContextMenu openItemMenu(ActionEvent event, Stage stage, Item item) {
        ScrollableList list = event.source;
        if (list == null) {
            // An event without a source list opens the menu at the event's own point with a 32
            // pixel cell.
            return openItemMenu(stage, event.x, event.y, 32, item);
        }
        int cell = list.cellSize;
        // When no cell is hovered (a negative index), cell 0 is used.
        int index = list.hoverIndex < 0 ? 0 : list.hoverIndex;
        int col = 0;
        int row = 0;
        if (list instanceof GridScrollableList) {
            // Grid indices are row-major: width / cellSize columns for a vertical grid, cellCount
            // for a horizontal one (see GridScrollableList.beginPress).
            int perRow = list.orientation == 1 ? (cell > 0 ? list.width / cell : 1) : list.cellCount;
            if (perRow <= 0) {
                perRow = 1;
            }
            col = index % perRow;
            row = index / perRow;
        } else if (list.orientation == 1) {
            row = index;
        } else {
            col = index;
        }
        // Adding one cell places the menu right of the touched cell; in the example, x is list.x +
        // 96 and y is list.y + 32 before the scroll offset.
        int x = list.x + col * cell + cell;
        int y = list.y + row * cell;
        // The scroll offset is taken off the axis the list scrolls along: y for orientation 1, x
        // otherwise.
        if (list.orientation == 1) {
            y -= list.offset;
        } else {
            x -= list.offset;
        }
        return openItemMenu(stage, x, y, cell, item);
    }

    /** Other names of openItemMenu. */
    public static ContextMenu createItemMenu(ActionEvent event, Stage stage, Item item) {
        return openItemMenu(event, stage, item);
    }

    public static ContextMenu openPopup(ActionEvent event, Stage stage, Item item) {
        return openItemMenu(event, stage, item);
    }

    public static ContextMenu openItemPicker(ActionEvent event, Stage stage, Item item) {
        return openItemMenu(event, stage, item);
    }

    public static ContextMenu createItemPopup(ActionEvent event, Stage stage, Item item) {
        return openItemMenu(event, stage, item);
    }

    public static ContextMenu showItemPopup(ActionEvent event, Stage stage, Item item) {
        return openItemMenu(event, stage, item);
    }

    public static ContextMenu openItemPopup(ActionEvent event, Stage stage, Item item) {
        return openItemMenu(event, stage, item);
    }

    public static ContextMenu showItemMenu(ActionEvent event, Stage stage, Item item) {
        return openItemMenu(event, stage, item);
    }

    public static ContextMenu openMaterialPicker(ActionEvent event, Stage stage, Item item) {
        return openItemMenu(event, stage, item);
    }

    public static ContextMenu beginSelectSlot(ActionEvent event, Stage stage, Item item) {
        return openItemMenu(event, stage, item);
    }

    public static ContextMenu addItemPopup(Stage stage, int x, int y, int cellSize, Item item) {
        return openItemMenu(stage, x, y, cellSize, item);
    }

    public static ContextMenu beginSelect(ActionEvent event, Stage stage, Item item) {
        return openItemMenu(event, stage, item);
    }

    public static ContextMenu addItemMenu(ActionEvent event, Stage stage, Item item) {
        return openItemMenu(event, stage, item);
    }

    public static ContextMenu createItemInfo(ActionEvent event, Stage stage, Item item) {
        return openItemMenu(event, stage, item);
    }

    public static ContextMenu showItemInfo(ActionEvent event, Stage stage, Item item) {
        return openItemMenu(event, stage, item);
    }

    public static ContextMenu newTouchArea(ActionEvent event, Stage stage, Item item) {
        return openItemMenu(event, stage, item);
    }

    public static ContextMenu openPopup(Stage stage, int x, int y, int cellSize, Item item) {
        return openItemMenu(stage, x, y, cellSize, item);
    }

    public static ContextMenu openMenu(Stage stage, int x, int y, int cellSize, Item item) {
        return openItemMenu(stage, x, y, cellSize, item);
    }

    public static ContextMenu createItemPopup(Stage stage, int x, int y, int cellSize, Item item) {
        return openItemMenu(stage, x, y, cellSize, item);
    }

    public static ContextMenu createPopup(Stage stage, int x, int y, int cellSize, Item item) {
        return openItemMenu(stage, x, y, cellSize, item);
    }

    /** A box of text wrapped to width at (x, y) with a close button, e.g. what belongs in an empty slot. */
    public static ChoiceDialog2 createPopup(String text, Stage stage, int x, int y, int width) {
        // The box is built with stage as its parent and shown through showPanel, replacing any
        // open popup.
        ChoiceDialog2 box = new ChoiceDialog2(x, y, width, stage, text);
        showPanel(stage, box);
        return box;
    }

    /** Other names of createPopup(String, ...). */
    public static ChoiceDialog2 createHintPopup(String text, Stage stage, int x, int y, int width) {
        return createPopup(text, stage, x, y, width);
    }

    public static ChoiceDialog2 showTextPopup(String text, Stage stage, int x, int y, int width) {
        return createPopup(text, stage, x, y, width);
    }

    public static ChoiceDialog2 createPicker(String text, Stage stage, int x, int y, int width) {
        return createPopup(text, stage, x, y, width);
    }

    public static ChoiceDialog2 createDialog(String text, Stage stage, int x, int y, int width) {
        return createPopup(text, stage, x, y, width);
    }

    public static ChoiceDialog2 addTextButton(String text, Stage stage, int x, int y, int width) {
        return createPopup(text, stage, x, y, width);
    }

    /** A titled, scrolling text box over stage, e.g. terms to read, with its top left at (x, y). */
    public static ListDialog showDialog(String text, String title, Stage stage, int x, int y) {
        ListDialog box = new ListDialog(stage, text, title);
        // The position is set after construction and before the box is shown.
        box.setPosition(x, y);
        showPanel(stage, box);
        return box;
    }
}
