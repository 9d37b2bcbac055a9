/*
 * Edits text wrapped into lines by TextRenderer.wrapToArray at width minus 10, with the cursor
 * kept as a (line, caret) pair. update reads one typed char or key code from the stage and calls
 * insertText or deleteChar. Each of those rebuilds the flat string from lines, works out a flat
 * cursor offset, and hands both to setTextWithCaret, which rewraps the text and maps the offset
 * back to a line and caret. setText and replaceText pass the line count to the ScrollableList.
 * When the text is empty, the hint is wrapped into lines instead, so code must check text before
 * treating lines as content.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.Log;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;

public final class MultiLineTextField extends TextField {
    @Override
    public void update() {
        // 0 = nothing to refresh, 1 = refresh text, 2 = refresh text and clear input
        int state = 0;
        try {
            // The value 0x80000000 from pollChar means no typed character, so the raw key code
            // branch handles the input instead.
            int j = stage.pollChar();
            if (j == 0x80000000) {
                int i = stage.keyCode;
                // With neither a char nor a key, state stays 0 and the finally block does nothing.
                if (i == 0x80000000)
                    return;
                state = 1;
                // Code 10 sends actionId to the parent and clears input; state stays 1, so the
                // text is re-set but input is not cleared a second time.
                if (i == 10) {
                    parent.sendMessage(actionId, null, this);
                    stage.clearInput();
                } else if (i == 127) {
                    deleteChar(false);
                    state = 2;
                } else if (i == 3) {
                    line = 0;
                    caret = 0;
                    return;
                } else if (i == 132) {
                    line = -1 + lines.length;
                    caret = lines[line].length();
                    return;
                }
                if (i == 8 || i == -8 || i == 204) {
                    deleteChar(true);
                    state = 2;
                }
                // The state check keeps delete codes at or above 32, such as 204, from also being
                // inserted as characters; insertion here also needs non-empty text below
                // maxLength.
                if (i >= 32 && state != 2) {
                    if (text.length() > 0 && text.length() < maxLength)
                        insertText(String.valueOf((char) i));
                    state = 2;
                }
                // lastKey keeps the code only when no movement flag or code 19 matched below.
                lastKey = 0x80000000;
                // keyStates[4] moves back one character, wrapping to the end of the previous line;
                // keyStates[6] moves forward, wrapping to the start of the next line.
                if (stage.keyStates[4]) {
                    if (caret > 0) {
                        caret--;
                    } else if (line > 0) {
                        line--;
                        caret = lines[line].length();
                    }
                } else if (stage.keyStates[6]) {
                    if (caret < lines[line].length()) {
                        caret++;
                    } else if (line < -1 + lines.length) {
                        line++;
                        caret = 0;
                    }
                } else if (stage.keyStates[2]) {
                    // Moving up or down is not bounds-checked here; clampCursor in the finally
                    // block (state is 1) pulls line back into range.
                    line--;
                } else if (stage.keyStates[8]) {
                    line++;
                } else if (i == 19) {
                    deleteChar(true);
                    state = 2;
                } else {
                    lastKey = i;
                }
            } else {
                state = 2;
                char c1 = (char) j;
                // Char 22 inserts the system clipboard's string at the cursor and then jumps to
                // the end of the last line; clipboard exceptions fall into the empty catch.
                if (j == 22) {
                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    DataFlavor dataflavor = DataFlavor.stringFlavor;
                    if (clipboard.isDataFlavorAvailable(dataflavor)) {
                        insertText((String) clipboard.getData(dataflavor));
                        line = -1 + lines.length;
                        caret = lines[line].length();
                    }
                } else if (c1 == '\177')
                    deleteChar(false);
                else if (c1 == '\b')
                    deleteChar(true);
                else if (text.length() >= 0 && text.length() < maxLength) {
                    insertText(String.valueOf(c1));
                }
            }
        } catch (Exception ex) {
        } finally {
            // State 2 also clears the stage's input so the same key is not handled again on the
            // next update; state 1 only re-sets the text and clamps the cursor.
            if (state == 2) {
                setText(text);
                clampCursor();
                stage.clearInput();
            } else if (state == 1) {
                setText(text);
                clampCursor();
            }
        }
    }

    /**
     * The line is clamped first, because the caret's upper bound is read from lines[line].
     */
    private void clampCursor() {
        if (line <= 0 || lines == null)
            line = 0;
        if (line >= lines.length)
            line = lines.length - 1;
        if (caret <= 0)
            caret = 0;
        if (caret >= lines[line].length())
            caret = lines[line].length();
    }


    @Override
    protected final void deleteChar(boolean backspace) {
        try {
            // With empty text, lines hold the hint, so there is nothing to delete.
            if (text.equals("")) {
                return;
            }
            int i;
            String arr[];
            String s;
            StringBuilder strBuilder = new StringBuilder();
            if (!backspace) {
                i = 0;
                arr = new String[1];
                arr[0] = "";
                if (text.length() > 0) {
                    arr = lines;
                }
                for (int j = 0; j < arr.length; j++) {
                    s = arr[j];
                    if (j < arr.length - 1 && !s.endsWith(" ")) {
                        s = s + " ";
                    }
                    if (line == j) {
                        s = s.substring(0, caret) + s.substring(caret + 1, s.length());
                        i += caret;
                    } else if (j < line) {
                        i += s.length();
                    }
                    strBuilder.append(s);
                }
                setTextWithCaret(filterInput(strBuilder.toString()), i);
            } else {
                i = 0;
                arr = new String[1];
                arr[0] = "";
                if (text.length() > 0) {
                    arr = lines;
                }
                for (int l = 0; l < arr.length; l++) {
                    s = arr[l];
                    if (l < arr.length - 1 && !s.endsWith(" ")) {
                        s = s + " ";
                    }
                    if (line == l) {
                        if (caret > 0) {
                            s = s.substring(0, caret - 1) + s.substring(caret, s.length());
                        }
                        i += -1 + caret;
                    } else if (l < line) {
                        i += s.length();
                    }
                    strBuilder.append(s);
                }
                if (i < 0) {
                    i = 0;
                }
                setTextWithCaret(strBuilder.toString(), i);

            }


        } catch (Exception e) {
        }

    }

    /**
     * Truncates to maxLength first. For inputType 2, only strings that Integer.parseInt accepts
     * survive, in normalised form: "007" becomes "7", while "12a", an empty string or a value
     * outside the int range becomes "".
     */
    private String filterInput(String s) {
        String s1 = s;
        if (s1 != null && s1.length() > maxLength) {
            s1 = s1.substring(0, maxLength);
        }
        if (inputType == 2) {
            int i;
            try {
                i = Integer.parseInt(s1);
                s1 = String.valueOf(i);
            } catch (Exception exception) {
                s1 = "";
            }
        }
        return s1;
    }

    private void setTextWithCaret(String s, int cursor) {
        String s1 = filterInput(s);
        setText(s1);
        int caretPos = cursor;
        for (int i = 0; i < lines.length; i++) {
            String s2 = lines[i];
            if (i < lines.length - 1 && !s2.endsWith(" ")) {
                s2 = s2 + " ";
            }
            // The strict comparison sends an offset equal to a padded line's length to the start
            // of the next line. An offset past the end leaves the cursor at the end of the last
            // line.
            if (caretPos < s2.length()) {
                line = i;
                caret = caretPos;
                return;
            }
            caretPos -= s2.length();
            line = i;
            caret = s2.length();
        }
    }

    @Override
    public void insertText(String s) {
        int i = 0;
        StringBuilder strBuilder = new StringBuilder();
        // A single empty line stands in when the text is empty, so the hint held in lines is never
        // spliced into the new text.
        String arr[] = new String[1];
        arr[0] = "";
        if (text.length() > 0) {
            arr = lines;
        }
        for (int j = 0; j < arr.length; j++) {
            String s1 = arr[j];
            if (j < arr.length - 1 && !s1.endsWith(" ")) {
                s1 = s1 + " ";
            }
            if (line == j) {
                s1 = s1.substring(0, caret) + s + s1.substring(caret, s1.length());
                // The offset counts the inserted string, so the cursor lands just after the
                // inserted text.
                i += caret + s.length();
            } else if (j < line) {
                i += s1.length();
            }
            strBuilder.append(s1);
        }

        setTextWithCaret(strBuilder.toString(), i);
    }

    @Override
    protected final void refreshLayout() {
        // Passes the current wrapped line count so the list can scroll over every row.
        list.setLayout(list.leadCells, lineHeight, lines.length);
    }

    @Override
    public final void updateScroll()
    {
        list.animateScroll();
    }

    @Override
    public final void handleEvent(ActionEvent actionEvent, int x, int y) {
        try {
            switch (actionEvent.type) {
                // A press on empty text opens the input dialog straight away. Otherwise the
                // hovered row becomes the line, and the caret goes to the first character whose
                // midpoint (prefix width plus half the character's width) is at or past the x
                // position less the 5-pixel text inset.
                case -1001:
                    if (text.equals("")) {
                        IconRenderer.showInput(this, text, hint);
                    } else if (actionEvent.target.hoverIndex >= 0) {
                        line = actionEvent.target.hoverIndex;
                        x -= 5;
                        int k = 0;
                        String s = lines[line];
                        for (int l = 0; l < s.length(); l++) {
                            int j1 = k;
                            k = TextRenderer.getTextWidth(TextRenderer.slot0, s.substring(0, l)) + TextRenderer.getTextWidth(TextRenderer.slot0, new StringBuilder().append(s.charAt(l)).toString()) / 2;
                            if (j1 <= x && x <= k) {
                                caret = l;
                                break;
                            }
                            // If x is past the last midpoint, the caret goes after the last
                            // character. An empty line skips the loop and leaves the caret
                            // unchanged.
                            if (l == s.length() - 1) {
                                caret = s.length();
                            }
                        }
                        IconRenderer.showInput(this, text, hint);
                        return;
                    }
                    break;
            }
        }
        catch (Exception exception) {
            Log.error(exception);
        }
    }

    @Override
    public final void paint(Graphics graphics) {
        // drawFrame must come before drawSelf, because drawSelf restores the translation and clip
        // that drawFrame saved.
        if (focused) {
            graphics.setTint(-3089954);
        }
        drawPanel(graphics, 0, 0, width, height, -14, 84, 5, 1, 1);
        graphics.clearTint();
        drawFrame(graphics, list);
        // Content is drawn in black, each line centred vertically in its row at x 6. When the text
        // is empty, the hint lines are drawn in grey only while unfocused.
        if (!text.equals("")) {
            for (int j = 0; j < lines.length; j++) {
                if (list.isIndexVisible(j)) {
                    TextRenderer.drawText(TextRenderer.slot0, graphics, lines[j], 6, (j * lineHeight + lineHeight / 2) - 1, 0, -1, 0xff000000);
                }
            }

        } else if (!focused) {
            for (int j = 0; j < lines.length; j++) {
                if (list.isIndexVisible(j)) {
                    TextRenderer.drawText(TextRenderer.slot0, graphics, lines[j], 6, (j * lineHeight + lineHeight / 2) - 1, 0, -4738643, 0);
                }
            }

        }
        // Blinking caret
        if (focused && GameData.getInstance().tick % 20 > 15) {
            try {
                graphics.setColor(11382189);
                String currentLine = lines[line];
                int k = TextRenderer.measureWidth(TextRenderer.slot0, currentLine.substring(0, caret));

                if (k < 0) {
                    k = 0;
                }
                // The caret is drawn 1 pixel wide and 16 tall at 6 plus the prefix width, which is
                // the x position where the text starts plus the width of the text before it.
                graphics.fillRect(5 + (k + 1), (line * lineHeight + lineHeight / 2) - 7 - 1, 1, 16);

            } catch (Exception exception) {
            }
        }
        drawSelf(graphics);
    }

    @Override
    public final int getLineOffset() {
        int i = 0;
        for (int j = 0; j < line; j++) {
            i += lines[j].length() + 1;
        }
        return i;
    }

    @Override
    public final void setText(String s) {
        if (s.equals("")) {
            caret = 0;
            text = "";
        } else {
            text = s;
            if (!s.equals("")) {
                // list.selected follows the cursor line so the list keeps the edited row selected.
                lines = TextRenderer.wrapToArray(TextRenderer.slot0, s, width - 10);
                list.selected = line;
                refreshLayout();
                list.refresh();
                return;
            }
        }
        // Empty text shows the wrapped hint and selects row 0; line itself is not reset here.
        lines = TextRenderer.wrapToArray(TextRenderer.slot0, hint, width - 10);
        list.selected = 0;
        list.refresh();
    }

    @Override
    public final void replaceText(String s, int i, int j) {
        // An empty replacement clears the whole text rather than just the range.
        if (s.equals("")) {
            caret = 0;
            text = "";
        } else {
            // Replaces the characters of the current line from i up to the caret with s, using
            // getLineOffset to find where that line starts in text.
            int lenPrefix = getLineOffset();
            String prefix = text.substring(0, lenPrefix + i);
            int suffixIdx = lenPrefix + caret;
            String suffix = text.substring(suffixIdx, text.length());
            text = prefix + s + suffix;
            if (!text.equals("")) {
                lines = TextRenderer.wrapToArray(TextRenderer.slot0, text, width - 10);
                caret = j;
                // A new caret j past the current line's length moves once to the next line.
                // Example: j 5 on a 2-character line gives line + 1, caret 2.
                if (caret > lines[line].length()) {
                    caret -= lines[line].length() + 1;
                    line++;
                }
                list.selected = line;
                refreshLayout();
                list.refresh();
                return;
            }
        }
        lines = TextRenderer.wrapToArray(TextRenderer.slot0, hint, width - 10);
        list.selected = 0;
        list.refresh();
    }

    public MultiLineTextField(int x, int y, int justify, String initValue, Stage parent, int rows) {
        // The field starts with the hint set to initValue, a line height of 18 for one row and 14
        // otherwise, and a height of rows times the line height plus 4. setText("") then empties
        // the text so the hint is what shows.
        super(x, y, justify, initValue, parent, -11, 0);
        hint = initValue;
        this.parent = parent;
        actionId = -11;
        this.rows = rows;
        lineHeight = rows != 1 ? 14 : 18;
        setPosition(x, y);
        setSize(justify, rows * lineHeight + 4);
        list = new ScrollableList((byte)1, 0, 2, width, rows * lineHeight, lineHeight, rows);
        lines = TextRenderer.wrapToArray(TextRenderer.slot0, initValue, width - 10);
        setText("");
    }

    private int rows;
    private String lines[];
    private int lineHeight;
}
