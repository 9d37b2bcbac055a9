package com.tordanor.narutoninjasaga.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.util.Vector;

/**
 * One-line editable text. Keys reach it through its input state while it has the focus (see
 * Stage.keyTyped); update applies them at the caret. inputType 1 and 2 accept digits only, and 2
 * also keeps the value between minValue and maxValue when editing ends. Enter sends actionId to the
 * parent with sendMessage(actionId, null, field).
 */
public class TextField extends Widget {
    /** Id of the touch area of the field; a tap on it moves the caret and starts editing. */
    public static final int TOUCH_ID = -1001;
    /**
     * Marks "no key" in lastKey and in the values returned by input polling.
     */
    private static final int NO_KEY = Integer.MIN_VALUE;

    public String text = "";
    public String hint = "";
    public int actionId;
    public int inputType;
    /** 1: every typed key replaces the whole text, for single-key capture. */
    public int inputMode;
    public int maxLength = 500;
    public int minValue = Integer.MIN_VALUE;
    public int maxValue = Integer.MAX_VALUE;
    /** Line of the caret (always 0 here; MultiLineTextField wraps into several lines). */
    public int line;
    public int caret;
    public int lastKey = NO_KEY;
    public boolean editable = true;
    public boolean hidden;
    /** Enter submits the text to the game (InputHandler). */
    public boolean sendOnEnter;
    /** A key typed into a full field starts the text over instead of being dropped. */
    public boolean ignoreEmpty;
    /** The on-screen keyboard shows its accent layer for this field. */
    public boolean hasPopup;
    /** Told when a keyboard starts and stops editing this field. */
    public KeyboardBridge bridge;
    public ScrollableList list;
    /** Point of the last tap inside the field, -200 when none is pending. */
    public int touchX = -200;
    public int touchY = -200;
    /** Pixels the text is shifted left so that the caret stays inside the box. */
    private int scroll;

    /** Other names used by some screens; prepare and paint take them over. */
    public InputState stage;
    public Stage parentView;
    public ScrollableList scrollList;
    public int maxChars = Integer.MAX_VALUE;
    /** A tap doesn't open the text input (the HUD chat box opens it with its button). */
    public boolean frozen;
    public boolean submitOnEnter;
    /** Same as ignoreEmpty. */
    public boolean flag;
    /** Same as hidden. */
    public boolean empty;
    public int cursorPos;
    public int textWidth;
    /** 0 draws the text from the left; any other value draws it against the right edge. */
    public int alignment;
    /** A number shown as the text; assigning it replaces the text at the next frame. */
    public int value;
    private int shownValue;

    public TextField(int x, int y, int width, String text, Stage parent, int actionId, int inputType) {
        this.parent = parent;
        this.actionId = actionId;
        this.inputType = inputType;
        this.enabled = true;
        // stage is another name for the same input state.
        this.stage = this.input;
        this.parentView = parent;
        setPosition(x, y);
        setSize(width, 22);
        this.hint = text == null ? "" : text;
    }

    private int limit() {
        // The smaller of the two length limits applies.
        return Math.min(this.maxLength, this.maxChars);
    }

    private boolean canEdit() {
        return this.editable;
    }

    private boolean restartsWhenFull() {
        return this.ignoreEmpty || this.flag;
    }

    /** Other names of getValue, setEditable, setHidden, refresh and getLineOffset. */
    public int getIntValue() {
        return getValue();
    }

    public int value() {
        return getValue();
    }

    public void setLocked(boolean locked) {
        setEditable(!locked);
    }

    public void setVisible(boolean visible) {
        setHidden(!visible);
    }

    public void updateLayout() {
        syncBounds();
        refresh();
    }

    public int getOffset() {
        return getLineOffset();
    }

    public void setHint(String hint) {
        this.hint = hint == null ? "" : hint;
    }

    /** Other name of replaceText. */
    public void insertText(String s, int start, int newCaret) {
        replaceText(s, start, newCaret);
    }

    public String getText() {
        return this.text;
    }

    public void setText(String s) {
        if (s == null) {
            s = "";
        }
        // Text is cut to the limit, the caret moves to its end, and refresh clamps and scrolls.
        if (s.length() > limit()) {
            s = s.substring(0, limit());
        }
        this.text = s;
        this.caret = s.length();
        refresh();
    }

    /** The text as a number; 0 when it is not one. */
    public int getValue() {
        try {
            // Empty text, a lone "-" or a number outside the int range all yield 0.
            return Integer.parseInt(this.text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public void setValue(int value) {
        setText(String.valueOf(value));
    }

    public void setValue(String value) {
        setText(value);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        this.empty = hidden;
    }

    /** Remembers a tap point; update moves the caret there. (-200, -200) clears it. */
    public void touchAt(int x, int y) {
        this.touchX = x;
        this.touchY = y;
    }

    /** Other names of touchAt and setPressed. */
    public void setTouch(int x, int y) {
        touchAt(x, y);
    }

    public void setActive(boolean pressed) {
        setPressed(pressed);
    }

    /** Offset of the caret's line in the text; a single line starts at 0. */
    public int getLineOffset() {
        return 0;
    }

    /** Keeps the caret in range and scrolls the text so the caret is visible. */
    public void refresh() {
        if (this.caret < 0) {
            this.caret = 0;
        }
        if (this.caret > this.text.length()) {
            this.caret = this.text.length();
        }
        int caretX = widthOf(this.text.substring(0, this.caret));
        // Usable width for the caret: 12 px narrower than the box.
        int room = this.width - 12;
        // Example: width 100 gives room 88; with caretX 120 and scroll 0, scroll becomes 32, so
        // the caret is drawn at 5 + 120 - 32 = 93.
        if (caretX - this.scroll > room) {
            this.scroll = caretX - room;
        } else if (caretX < this.scroll) {
            this.scroll = caretX;
        }
        if (this.scroll < 0) {
            this.scroll = 0;
        }
        // cursorPos mirrors caret for screens that read that name.
        this.cursorPos = this.caret;
        refreshLayout();
    }

    protected void refreshLayout() {
    }

    public void updateScroll() {
        ScrollableList l = this.list != null ? this.list : this.scrollList;
        if (l != null) {
            l.animateScroll();
        }
    }

    /** Replaces the text from start up to the caret with s, then puts the caret at newCaret. */
    public void replaceText(String s, int start, int newCaret) {
        int offset = getLineOffset();
        // Both cuts are clamped to the text length, so a start or caret past the end takes the
        // whole text.
        String prefix = this.text.substring(0, Math.min(this.text.length(), offset + start));
        String suffix = this.text.substring(Math.min(this.text.length(), offset + this.caret));
        setText(filter(prefix + s + suffix));
        // setText has put the caret at the end; it is moved to newCaret here, and refresh clamps
        // it to the text.
        this.caret = newCaret;
        refresh();
    }

    private String filter(String s) {
        if (s.length() > limit()) {
            s = s.substring(0, limit());
        }
        if (this.inputType == 1 || this.inputType == 2) {
            StringBuilder digits = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                // A minus sign is kept only as the first character and only when minValue is
                // negative.
                if ((c >= '0' && c <= '9') || (c == '-' && i == 0 && this.minValue < 0)) {
                    digits.append(c);
                }
            }
            s = digits.toString();
        }
        return s;
    }

    /** Inserts s at the caret and moves the caret behind it. */
    public void insertText(String s) {
        // Single-key capture: the key replaces the text, and the keyboard bridge is released at
        // once.
        if (this.inputMode == 1) {
            setText(filter(s));
            if (this.bridge != null) {
                this.bridge.detach(this);
            }
            return;
        }
        // In a full field the new text is dropped, unless the field restarts from empty.
        if (this.text.length() >= limit()) {
            if (!restartsWhenFull()) {
                return;
            }
            setText("");
        }
        String before = this.text.substring(0, this.caret);
        String joined = filter(before + s + this.text.substring(this.caret));
        // The caret lands just after the inserted text even when filter dropped characters or the
        // length limit cut the result.
        int newCaret = Math.min(joined.length(), filter(before + s).length());
        setText(joined);
        this.caret = newCaret;
        refresh();
    }

    /** Deletes the character before the caret (backspace) or after it. */
    protected void deleteChar(boolean backspace) {
        if (backspace) {
            if (this.caret > 0) {
                int c = this.caret;
                // setText moves the caret to the end, so it is put back one place left of where it
                // was.
                setText(this.text.substring(0, c - 1) + this.text.substring(c));
                this.caret = c - 1;
            }
        } else if (this.caret < this.text.length()) {
            int c = this.caret;
            setText(this.text.substring(0, c) + this.text.substring(c + 1));
            this.caret = c;
        }
        refresh();
    }

    private static int widthOf(String s) {
        try {
            return TextRenderer.measureWidth(TextRenderer.slot0, s);
        } catch (Exception e) {
            // Falls back to 6 px per character if measuring fails.
            return s.length() * 6;
        }
    }

    /** Caret position whose left edge is closest to x (pixels from the text start). */
    private int caretAt(int x) {
        for (int i = 0; i < this.text.length(); i++) {
            // Midpoint of character i. Example: with 6 px characters, x 4 is past the middle of
            // character 0 (3), so the caret goes to 1.
            int mid = (widthOf(this.text.substring(0, i)) + widthOf(this.text.substring(0, i + 1))) / 2;
            if (x <= mid) {
                return i;
            }
        }
        return this.text.length();
    }

    @Override
    public void prepare() {
        if (this.submitOnEnter) {
            this.sendOnEnter = true;
        }
        // empty is another name for hidden and wins here, so screens that set only empty still
        // hide the field.
        if (this.empty != this.hidden) {
            this.hidden = this.empty;
        }
        // Text is replaced only when value changes, so typing isn't overwritten every frame; both
        // start at 0, so a value of 0 never sets the text.
        if (this.value != this.shownValue) {
            this.shownValue = this.value;
            setText(String.valueOf(this.value));
        }
        updateScroll();
    }

    /** Applies the characters, or else the key, that arrived since the last frame. */
    @Override
    public void update() {
        if (this.touchX != -200) {
            // The tap is relative to the field; subtracting the 5 px text inset and adding scroll
            // turns it into a position in the text.
            this.caret = caretAt(this.touchX - 5 + this.scroll);
            this.touchX = -200;
            this.touchY = -200;
            refresh();
        }
        // Keys reach the field only while it has the focus (Stage.keyTyped), so those that came
        // before a tap moved the focus in the same frame are still applied here.
        if (!canEdit() || this.hidden) {
            return;
        }
        try {
            int c;
            // Every character typed since the last frame, in order; taking one clears the key.
            while ((c = this.input.pollChar()) != NO_KEY) {
                // Ctrl+V arrives as character 22 and pastes clipboard text, with line breaks
                // turned into spaces to keep a single line.
                if (c == 22) {
                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    if (clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
                        insertText(((String) clipboard.getData(DataFlavor.stringFlavor)).replace('\n', ' '));
                    }
                } else if (c == 127) {
                    deleteChar(false);
                } else if (c == '\b') {
                    deleteChar(true);
                } else if (c >= 32) {
                    insertText(String.valueOf((char) c));
                }
                this.input.clearInput();
            }
            int key = this.input.keyCode;
            if (key == NO_KEY) {
                return;
            }
            this.lastKey = NO_KEY;
            if (key == 10 || key == -16) {
                // The focus stays: where Enter moves it, InputHandler does that itself.
                if (this.inputType == 2) {
                    int v = getValue();
                    if (v < this.minValue || v > this.maxValue) {
                        // Clamped to the range, e.g. min 1 and max 99 turn a typed 150 into 99.
                        setValue(Math.max(this.minValue, Math.min(this.maxValue, v)));
                    }
                }
                this.parent.sendMessage(this.actionId, null, this);
            } else if (key == 127 || key == 19) {
                deleteChar(false);
            } else if (key == 8 || key == -8 || key == 204) {
                deleteChar(true);
            } else if (key == 3) {
                this.caret = 0;
            } else if (key == 132) {
                this.caret = this.text.length();
            } else if (this.input.keyStates[4]) {
                // refresh clamps the caret, so moving past either end of the text has no effect.
                --this.caret;
            } else if (this.input.keyStates[6]) {
                ++this.caret;
            } else {
                // Any other key is left in lastKey for whoever handles the field.
                this.lastKey = key;
            }
            refresh();
            this.input.clearInput();
        } catch (Exception e) {
        }
    }

    @Override
    public Vector getButtons() {
        Vector areas = new Vector();
        if (!this.hidden) {
            areas.addElement(new ActionEvent(TOUCH_ID, 0, 0, this.width, this.height, this.list, this));
        }
        return areas;
    }

    /** A tap focuses the field, places the caret under the finger and starts editing. */
    @Override
    public void handleEvent(ActionEvent event, int x, int y) {
        if (event.id != TOUCH_ID || this.hidden) {
            return;
        }
        this.focused = true;
        touchAt(x, y);
        if (this.bridge != null) {
            this.bridge.attach(this);
        }
        if (canEdit() && !this.frozen) {
            IconRenderer.showInput(this, this.text, this.hint);
        }
    }

    /** Drawn with the origin at the field's top-left corner. */
    @Override
    public void paint(Graphics g) {
        // parentView follows parent at every paint.
        this.parentView = this.parent;
        if (this.hidden) {
            return;
        }
        if (this.focused) {
            g.setTint(-3089954);
        }
        drawFrame(g, 0, 0, this.width, this.height, -14, 84, 5, 1, 1);
        g.clearTint();
        g.save();
        // The clip keeps scrolled text inside a 3 px margin on both sides.
        g.clipRect(3, 0, this.width - 6, this.height);
        int ty = this.height / 2;
        int tx = 5 - this.scroll;
        // Right alignment applies only while unfocused, so during editing the caret and scroll
        // math use the left layout.
        if (this.alignment != 0 && !this.focused) {
            tx = this.width - 5 - widthOf(this.text);
        }
        if (this.text.length() > 0) {
            TextRenderer.drawText(TextRenderer.slot0, g, this.text, tx, ty, 0, canEdit() ? -1 : -5592406, 0xff000000);
        } else if (!this.focused) {
            TextRenderer.drawText(TextRenderer.slot0, g, this.hint, 5, ty, 0, -4738643, 0);
        }
        // The caret blinks, visible for 400 ms and hidden for the next 400 ms.
        if (this.focused && canEdit() && (System.currentTimeMillis() / 400L) % 2L == 0L) {
            g.setColor(11382189);
            // Same x origin as the text (5 - scroll); a 14 px bar centred on the text line.
            g.fillRect(5 + widthOf(this.text.substring(0, Math.min(this.caret, this.text.length()))) - this.scroll, ty - 7, 1, 14);
        }
        g.restore();
    }
}
