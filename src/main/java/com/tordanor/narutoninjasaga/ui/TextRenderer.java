/*
 * Measures, wraps and draws game text through seven fixed font slots. Each slot is a TextRenderer
 * whose fontIndex points into the parallel fonts array of FontMetrics. Until refreshSlots marks a
 * slot's metrics ready, that index stays -1 and getCurrentFont returns null. Widths and heights
 * come from the font in device pixels and are divided by GameData's scale. Every draw method first
 * asks isTextDisabled. Three caches (per-renderer layouts, per-font widths and the shared
 * spaced-text widths) are each emptied once they pass 500 entries.
 */
package com.tordanor.narutoninjasaga.ui;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.tordanor.narutoninjasaga.game.FlagManager;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.engine.GameApp;

import java.util.Hashtable;
import java.util.Vector;

public final class TextRenderer {
	/**
	 * Stays -1 until refreshSlots finds fonts[i] ready; while it is -1, getCurrentFont gives null
	 * and callers that dereference it throw NullPointerException.
	 */
	private byte fontIndex = -1;

    /**
     * Named handles to slots[0] through slots[6], assigned in the static block below.
     */
    public static TextRenderer slot0, slot1, slot2, slot3, slot4, slot5, slot6;
    /**
     * fonts[i] is always built as FontMetrics(i), so it pairs with slots[i] by index.
     */
    public static FontMetrics[] fonts = new FontMetrics[7];
    private static TextRenderer[] slots = new TextRenderer[7];

    /**
     * Shared by all renderers and keyed by fontIndex + "#" + text; drawSpacedText stores the width
     * it summed per character, so later centered draws of the same text can skip measuring.
     */
    private static final Hashtable layoutCache = new Hashtable();

    public static String CHARSET = " 0123456789+-*='\"\\/_?.,ˋˊ~ˀ:;|<>[]{}!@#$%^&*()a" +
            "áàảãạâấầẩẫậăắằẳẵặb" +
            "cd" +
            "đe" +
            "éèẻẽẹêếềểễệf" +
            "ghi" +
            "íìỉĩịj" +
            "klmno" +
            "óòỏõọôốồổỗộơớờởỡợp" +
            "qrstu" +
            "úùủũụưứừửữựvxy" +
            "ýỳỷỹỵzw" +
            "A" +
            "ÁÀẢÃẠÂẤẦẨẪẬĂẮẰẲẴẶB" +
            "CD" +
            "ĐE" +
            "ÉÈẺẼẸÊẾỀỂỄỆF" +
            "GHI" +
            "ÍÌỈĨỊJ" +
            "KLMNO" +
            "ÓÒỎÕỌÔỐỒỔỖỘƠỚỜỞỠỢP" +
            "QRSTU" +
            "ÚÙỦŨỤƯỨỪỬỮỰVXY" +
            "ÝỲỶỸỴZW";

    /**
     * Per-renderer layouts keyed by font scale, starting color and text; see getCachedLayout.
     */
    private Hashtable textCache = new Hashtable();

    static {
        // The switch only mirrors each new slot into its named field.
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new TextRenderer();
            switch (i) {
                case 0:
                    slot0 = slots[i];
                    break;
                case 1:
                    slot1 = slots[i];
                    break;
                case 2:
                    slot2 = slots[i];
                    break;
                case 3:
                    slot3 = slots[i];
                    break;
                case 4:
                    slot4 = slots[i];
                    break;
                case 5:
                    slot5 = slots[i];
                    break;
                case 6:
                    slot6 = slots[i];
                    break;
            }
            fonts[i] = new FontMetrics(i);
        }
    }

    /**
     * Other names of the slots that some screens use: the regular 12-pixel text (slot0), the bold
     * one (slot1), the 11-pixel regular one (slot2) and the smallest, 10 pixels (slot5).
     */
    public static final TextRenderer smallFont = slot0, defaultFont = slot0, fontNormal = slot0;
    public static final TextRenderer titleFont = slot1, messageFont = slot1;
    public static final TextRenderer largeFont = slot2;
    public static final TextRenderer fontSmall = slot5;

    /**
     * Private, so only the seven instances made by the static block exist.
     */
    private TextRenderer() {
    }

    /**
     * The range check turns the -1 "not ready" index into null instead of an
     * ArrayIndexOutOfBoundsException.
     */
    private FontMetrics getCurrentFont() {
        if (fontIndex < 0 || fontIndex >= fonts.length) return null;
        return fonts[fontIndex];
    }

    /**
     * Splits text into LabelCells around TextToken codes and sums their widths. The cache key uses
     * the color passed in, not any color a token switches to. For text "Hi" + code + "there",
     * where the code is a color token (imageId 0), the cells are "Hi" in the starting color and
     * then "there" in the token's color; an image token instead adds a symbol cell of the token's
     * width.
     */
    public final TextLayout getCachedLayout(String text, int color, BitmapFont font) {
        String key = font.getScaleX() + "_" + color + "_" + text;
        TextLayout layout = (TextLayout) textCache.get(key);

        if (layout == null) {
            layout = new TextLayout();
            layout.key = key;
            layout.width = 0;

            String lowText = text.toLowerCase();

            // Stops one short of the end because token codes are at least two characters long.
            for (int i = 0; i < lowText.length() - 1; i++) {

                // Once more than 10 cells exist, scanning ends and everything left becomes one
                // final label.
                if (layout.cells.size() > 10) {
                    break;
                }

                // look for a token code of 2 to 8 characters starting at i
                for (int j = 2; j <= 8; j++) {
                    // Candidate codes are 2 to 8 characters long; the end index is clamped so a
                    // short tail is tried as a shorter code.
                    int id = i + j;
                    if (id > text.length()) {
                        id = text.length();
                    }

                    // Codes are looked up in lowercase, so their case in the text does not matter.
                    TextToken token = (TextToken) TextToken.byCode.get(lowText.substring(i, id));

                    if (token == null) continue;

                    String tokenName = token.code;

                    String sub = text.substring(0, i);
                    if (sub.length() > 0) {
                        LabelCell label = new LabelCell(fontIndex, font, sub, color);
                        layout.width += label.width;
                        layout.cells.add(label);
                    }

                    if (token.imageId > 0) {
                        LabelCell sym = new LabelCell(token.imageId, token.width);
                        layout.width += sym.width;
                        layout.cells.add(sym);
                    } else {
                        color = token.color;
                    }

                    // Both strings are cut past the token, and i = -1 makes the loop increment
                    // restart the scan at 0 on the shortened text.
                    text = text.substring(i + tokenName.length(), text.length());
                    lowText = lowText.substring(i + token.code.length(), lowText.length());
                    i = -1;
                    break;
                }
            }

            // Whatever follows the last token, or the whole text if none matched, becomes the
            // trailing label in the current color.
            if (text.length() > 0) {
                LabelCell lastLabel = new LabelCell(fontIndex, font, text.substring(0, text.length()), color);
                layout.width += lastLabel.width;
                layout.cells.add(lastLabel);
            }

            if (textCache.size() > 500) {
                textCache.clear();
            }
            this.textCache.put(key, layout);
        }
        return layout;
    }

    /**
     * Call this after fonts load so each slot's fontIndex points at its own ready metrics. An
     * exception part way leaves the remaining slots unchanged.
     */
    public static void refreshSlots() {
        try {
            for (byte b = 0; b < fonts.length; b = (byte) (b + 1)) {
                if (fonts[b].isReady())
                    slots[b].fontIndex = b;
                else
                    slots[b].fontIndex = -1;
            }
        } catch (Exception ex) {
        }
    }

    public static int getHeight(TextRenderer renderer) {
        // Truncating division, unlike the widths, which round up: a height of 26 at scale 2 gives
        // 13.
        return renderer.getCurrentFont().height / (GameData.getInstance()).scale;
    }

    /**
     * Takes its pixel width from Graphics.measureText by font id, not from FontMetrics.getWidth as
     * getTextWidth does.
     */
    public static int measureWidth(TextRenderer renderer, String text) {
        FontMetrics font = renderer.getCurrentFont();
        int result;
        // pixel widths are cached per font
        if (font.widthCache.get(text) != null) {
            result = ((Integer) font.widthCache.get(text)).intValue();
        } else {
            result = Graphics.measureText(font.fontId, text);
            if (font.widthCache.size() > 500)
                font.widthCache.clear();
            // Zero or negative results are not cached, so such text is measured again on every
            // call.
            if (result > 0)
                font.widthCache.put(text, result);
        }
        // Ceiling division into logical units: 25 pixels at scale 2 gives 12 + 1 = 13, and 24
        // gives 12.
        return result / (GameData.getInstance()).scale + ((result % (GameData.getInstance()).scale == 0) ? 0 : 1);
    }

    /**
     * Width rounded up to whole logical units; getStringWidth computes the same value.
     */
    public static int getTextWidth(TextRenderer renderer, String text) {
        FontMetrics font = renderer.getCurrentFont();
        int result = font.getWidth(text);
        return result / (GameData.getInstance()).scale + ((result % (GameData.getInstance()).scale == 0) ? 0 : 1);
    }

    public static int getStringWidth(TextRenderer renderer, String text) {
        FontMetrics font = renderer.getCurrentFont();
        int result = font.getWidth(text);
        return result / (GameData.getInstance()).scale + ((result % (GameData.getInstance()).scale == 0) ? 0 : 1);
    }

    /**
     * Returns 0 for an empty array.
     */
    public static int getMaxWidth(TextRenderer renderer, String[] items) {
        int max = 0;
        for (int i = 0; i < items.length; i++) {
            int width = getStringWidth(renderer, items[i]);
            if (width > max)
                max = width;
        }
        return max;
    }

    /**
     * Splits text into lines no wider than maxWidth logical units, counting token codes by
     * their token width, and returns a Vector of strings.
     */
    public static Vector wrapText(TextRenderer renderer, String text, int maxWidth) {

        FontMetrics font = renderer.getCurrentFont();

        // Real newlines and, below, the two-character sequence backslash-n both become " \n ", so
        // each break is a word of its own after splitting on spaces.
        text = text.replaceAll("\\n", " \n ");

        String text1 = "";
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\\') {
                if (i + 1 < text.length() && text.charAt(i + 1) == 'n') {
                    text1 += " \n ";
                    i++;
                    continue;
                }
            }
            text1 += text.charAt(i);
        }
        text = text1;

        // The limit is converted to device pixels, matching font.getWidth: a maxWidth of 100 at
        // scale 2 gives 200.
        int linewidth = maxWidth * (GameData.getInstance()).scale;

        Vector lines = new Vector();

        String[] item = Log.split(text, " ");

        // break words that are wider than a line
        Vector words = new Vector();
        for (int i = 0; i < item.length; i++) {
            String word = item[i];
            String sub = "";
            if (font.getWidth(word) < linewidth) {
                words.add(word);
            } else {
                // Builds pieces one character at a time. If the pixels reach linewidth at the
                // fifth character, the first four become a piece and the fifth starts the next; a
                // single character that is already too wide is kept alone.
                for (int j = 0; j < word.length(); j++) {
                    sub += word.charAt(j);
                    if (font.getWidth(sub) >= linewidth) {
                        if (sub.length() > 1) {
                            words.add(sub.substring(0, sub.length() - 1));
                            sub = word.charAt(j) + "";
                        } else {
                            words.add(sub);
                            sub = "";
                        }
                    }
                }
                if (sub.length() > 0) {
                    words.add(sub);
                }
            }
        }

        item = new String[words.size()];

        // Text is rebuilt with single spaces between the pieces, so the indices offset and last
        // below always point into this string.
        text = "";
        for (int i = 0; i < words.size(); i++) {
            item[i] = (String) words.get(i);
            text += (String) words.get(i);
            if (i < words.size() - 1) {
                text += " ";
            }
        }

        TextToken prevToken = null;
        boolean isNewLine = false;
        // offset is where the current line starts in text, last is where the current word starts,
        // and lineLength is the pixel width used so far on the line.
        for (int i = 0, last = 0, offset = 0, lineLength = 0; i < item.length; i++) {
            String word = item[i];

            if (word.equals("\n") || lineLength + font.getWidth(word) > linewidth) {
                // A line that began after a line break is only trimmed; other lines go through
                // Log.normalize.
                if (isNewLine) {
                    lines.addElement(text.substring(offset, last).trim());
                    isNewLine = false;
                } else {
                    lines.addElement(Log.normalize(text.substring(offset, last)));
                }

                offset = last;
                lineLength = 0;
                // carry the last active token over to the next line
                if (prevToken != null) {
                    if (item[i].equals("\n")) {
                        // At a line break the "\n" is kept and the space after it is dropped, so
                        // the code joins the next word and the new item still starts with "\n".
                        text = text.substring(0, last) + text.substring(last, last + 1) + prevToken.code + text.substring(last + 2, text.length());
                    } else {
                        text = text.substring(0, last) + prevToken.code + text.substring(last, text.length());
                    }

                    item = Log.split(text, " ");
                    prevToken = null;
                }

                if (item[i].startsWith("\n")) {
                    isNewLine = true;
                }
            }
            // A token at last adds its width, scaled, and is skipped whole; zero-width tokens are
            // remembered for carrying over. Otherwise the width of the rest of the word plus a
            // space is added, and the word ends the inner loop.
            for (int j = 0; j < item[i].length(); j++) {
                TextToken token = FontMetrics.findToken(text.substring(last));
                if (token != null) {
                    lineLength += token.width * (GameData.getInstance()).scale;
                    last += token.code.length() - 1;
                    j += token.code.length() - 1;
                    if (token.width <= 0) {
                        prevToken = token;
                    }
                    last++;
                    continue;
                }

                // Looks for a token further along the current line, stopping at the first line
                // break, and remembers it for the carry-over.
                int[] indices = FontMetrics.findTokenIndex(text.substring(last).split("\n")[0]);
                if (indices != null) {
                    prevToken = TextToken.tokens[indices[0]];
                }

                int length = last + item[i].length();
                length -= j;
                String sub = text.substring(last, length);
                lineLength += font.getWidth(sub + " ");
                last = length;
                break;
            }
            // After the final word, the rest of text becomes the last line.
            if (i == item.length - 1) {
                lines.addElement(Log.normalize(text.substring(offset, text.length())));
            }
            // Steps over the single space that separates words in text.
            last++;
        }
        return lines;
    }

    /**
     * Uses FontMetrics.wrap, which is separate from the token-aware wrapText above.
     */
    public static Vector wrapWords(TextRenderer renderer, String text, int limit) {
        return renderer.getCurrentFont().wrap(text, limit);
    }

    public static String[] wrapToArray(TextRenderer renderer, String text, int limit) {
        Vector wrapped = renderer.getCurrentFont().wrap(text, limit);
        String[] arr = new String[wrapped.size()];
        wrapped.copyInto(arr);
        return arr;
    }

    /**
     * Draws with the slot's BitmapFont from Graphics.getFont, passing palette and colorIndex
     * through to FontMetrics.draw.
     */
    public static void drawText(TextRenderer renderer, Graphics g, String text, int x, int y, int alignment, int palette, int colorIndex) {
        if (!isTextDisabled()) {
            renderer.getCurrentFont().draw(Graphics.getFont(renderer.fontIndex), palette, colorIndex, g, text, x, y, alignment);
        }
    }

    public static void drawPixmapText(TextRenderer renderer, Pixmap pixmap, String text, int y) {
        if (!isTextDisabled()) {
            renderer.getCurrentFont().drawToPixmap(-3476028, -16777216, pixmap, text, y, 8, 2, true);
        }
    }

    /**
     * Passes color as the palette argument and 0 as the color index.
     */
    public static void drawTextAligned(TextRenderer renderer, Graphics g, String text, int x, int y, int alignment, int color) {
        if (!isTextDisabled()) {
            renderer.getCurrentFont().draw(Graphics.getFont(renderer.fontIndex), color, 0, g, text, x, y, alignment);
        }
    }

    public static void drawTextCentered(TextRenderer renderer, Graphics g, String text, int x, int y, int alignment, int palette, int colorIndex) {
        if (!isTextDisabled()) {
            renderer.getCurrentFont().draw(Graphics.getFont(renderer.fontIndex), palette, colorIndex, g, text, x, y, alignment);
        }
    }

    /**
     * Uses slot5's metrics with the caller's BitmapFont; alignment and i go into the positions
     * where drawText passes palette and color index, and the final alignment argument is always 2.
     */
    public static void drawTextWithFont(BitmapFont font, Graphics g, String text, int x, int y, int alignment, int i) {
        if (!isTextDisabled()) {
            slot5.getCurrentFont().draw(font, alignment, i, g, text, x, y, 2);
        }
    }

    /** drawTextWithFont under the name some callers use (Graphics.getFont gives a BitmapFont). */
    public static void drawTextAligned(BitmapFont font, Graphics g, String text, int x, int y, int color, int outline) {
        drawTextWithFont(font, g, text, x, y, color, outline);
    }

    public static void drawTextWithSpacing(TextRenderer renderer, Graphics g, String text, int x, int y, int alignment, int color, int period, int lift) {
        if (!isTextDisabled()) {
            drawSpacedText(renderer, g, text, x, y, alignment, color, period, lift, 0, 1);
        }
    }

    public static void drawTextDefault(TextRenderer renderer, Graphics g, String text, int x, int y) {
        if (!isTextDisabled()) {
            // Centered (2), color -2560, one character step per 2 ticks, lifted 1 pixel, mode 0,
            // with three characters raised at a time.
            drawSpacedText(renderer, g, text, x, y, 2, -2560, 2, 1, 0, 3);
        }
    }

    // Draws the text with a moving group of "count" characters raised by "lift" pixels.
    public static void drawSpacedText(TextRenderer renderer, Graphics g, String text, int x, int y, int alignment, int color, int period, int lift, int mode, int count) {
        if (!isTextDisabled()) {
            // Works out which character is raised on the current tick. An empty text has
            // nothing to draw.
            if (text.length() == 0) {
                return;
            }
            // Empty text is turned away above because computeWaveIndex takes the tick modulo the
            // text length, which would throw ArithmeticException for 0.
            int start = computeWaveIndex(text, period, mode);
            BitmapFont font = Graphics.getFont(renderer.fontIndex);
            if (font != null) {
                // In mode 0 the raised group trails back from start, and in other modes it runs
                // forward: with count 3 and start 5, mode 0 raises 5, 4 and 3, and mode 1 raises
                // 5, 6 and 7.
                int[] spaceIndices = new int[count];
                for (int i = 0; i < spaceIndices.length; i++) {
                    if (mode == 0) {
                        spaceIndices[i] = start - i;
                    } else {
                        spaceIndices[i] = start + i;
                    }
                }
                String key = renderer.fontIndex + "#" + text;
                ItemEntry entry = (ItemEntry) layoutCache.get(key);
                // For centering, the width cached by an earlier draw of the same text is used when
                // present; otherwise getTextWidth supplies it.
                if (alignment == 2) {
                    if (entry == null) {
                        x -= getTextWidth(renderer, text) / 2;
                    } else {
                        x -= entry.count / 2;
                    }
                }

                int xOffset = 0;
                for (int idx = 0; idx < text.length(); idx++) {
                    String ch = text.substring(idx, idx + 1);
                    boolean spaced = false;
                    for (int j = 0; j < spaceIndices.length; j++) {
                        if (idx == spaceIndices[j]) {
                            // Raised characters are drawn lift pixels lower on y with color -1;
                            // the rest use the caller's color.
                            g.drawText(renderer.fontIndex, font, ch, x + xOffset, y + lift, 0, -1, 0.0F);
                            spaced = true;
                        }
                    }
                    if (!spaced) {
                        g.drawText(renderer.fontIndex, font, ch, x + xOffset, y, 0, color, 0.0F);
                    }
                    // Advancing by each character's rounded-up width can give a total different
                    // from the whole string's width; that sum is what gets cached.
                    xOffset += getTextWidth(renderer, ch);
                }
                // An existing entry is put back unchanged, so its stored width is the one from the
                // first draw.
                if (entry == null) {
                    entry = new ItemEntry(renderer.fontIndex, key, xOffset);
                }
                if (layoutCache.size() > 500) {
                    layoutCache.clear();
                }
                layoutCache.put(entry.name, entry);
                return;
            }
            // Without a BitmapFont, the whole text is drawn through FontMetrics and each raised
            // index is then drawn again as a highlighted character.
            renderer.getCurrentFont().drawWithoutFont(color, 0, g, text, x, y, alignment);
            for (int i = 0; i < count; i++) {
                int offset;
                if (mode == 0) {
                    offset = start - i;
                } else {
                    offset = start + i;
                }
                renderer.getCurrentFont().drawHighlightedChar(offset, g, text, x, y, alignment);
            }
        }
    }

    public static void drawSimpleText(Graphics g, String text, int x, int y, int alignment, int color) {
        if (!isTextDisabled()) {
            g.drawText(0, Graphics.getFont(0), text, x, y, alignment, color, 0.0F);
        }
    }

    public static int drawTextGetWidth(TextRenderer renderer, Graphics g, String text, int x, int y, int alignment, int palette, int colorIndex) {
        if (isTextDisabled()) {
            return 0;
        }
        return renderer.getCurrentFont().drawMeasured(renderer, Graphics.getFont(renderer.fontIndex), palette, colorIndex, g, text, x, y, alignment);
    }

    public static int drawTextGetWidthBold(TextRenderer renderer, Graphics g, String text, int x, int y, int alignment, int palette, int colorIndex) {
        if (isTextDisabled()) {
            return 0;
        }
        // Uses a font fetched from Graphics.getSizedFont rather than the slot's own font.
        return renderer.getCurrentFont().drawMeasured(renderer, Graphics.getSizedFont(75), palette, colorIndex, g, text, x, y, alignment);
    }

    public static void drawTextWarning(TextRenderer renderer, Graphics g, String text, int x, int y, int alignment, int period) {
        if (!isTextDisabled()) {
            // Blinks: for period 20, ticks with tick % 20 from 10 to 19 pass -1 as the palette,
            // the rest pass the caller's alignment value; alignment is always 2. Log.abs keeps the
            // test working if tick is negative.
            if (Log.abs((GameData.getInstance()).tick % period) >= period / 2) {
                renderer.getCurrentFont().draw(Graphics.getFont(renderer.fontIndex), -1, 0, g, text, x, y, 2);
            } else {
                renderer.getCurrentFont().draw(Graphics.getFont(renderer.fontIndex), alignment, 0, g, text, x, y, 2);
            }
        }
    }

    // mode 1 runs the index forward and then back again
    private static int computeWaveIndex(String text, int period, int mode) {
        // Mode 0, tick 37, period 4 and length 5 give 37 / 4 = 9 and 9 % 5 = 4. In mode 1 the
        // phase 9 % 10 = 9 is in the back half, so the index is 5 - 1 - 4 = 0, and the index goes
        // 0 to 4 and then 4 back to 0.
        int index = (GameData.getInstance()).tick / period % text.length();
        switch (mode) {
            default:
                break;
            case 1:
                index = (GameData.getInstance()).tick / period % (text.length() << 1) % text.length();
                if ((GameData.getInstance()).tick / period % (text.length() << 1) >= text.length()) {
                    index = text.length() - 1 - index;
                }
                break;
        }
        return index;
    }

    /**
     * Splits at spaces and puts the first half of the words (rounded down) in the first string and
     * the rest in the second. "a b c d" gives "a b" and "c d"; "a b c" gives "a" and "b c " with a
     * trailing space; one word stays untrimmed in the first element, and the second is null.
     */
    public static String[] splitInTwo(String text) {
        Vector words = new Vector();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == ' ') {
                words.addElement(text.substring(0, i).trim());
                // The cut text keeps its leading space, and after i = 0 the loop increment moves
                // past that space.
                text = text.substring(i);
                i = 0;
            }
        }
        words.addElement(text.trim());
        String[] result = new String[2];
        int half = words.size() / 2;
        int index = 0;
        int count = 0;
        for (int i = 0; i < words.size(); i++) {
            if (result[index] == null) {
                result[index] = "";
            }
            result[index] += words.elementAt(i).toString() + " ";
            count++;
            if (count == half) {
                result[index] = result[index].trim();
                count = 0;
                index++;
                if (index >= 2) {
                    index = 1;
                    result[1] += " ";
                }
            }
        }
        return result;
    }

    /**
     * Text is hidden when flag 18 is above 1. Otherwise it follows Graphics.hideText only while
     * the message box is a GameManager; any other box clears hideText. An exception is ignored and
     * gives false.
     */
    private static boolean isTextDisabled() {
        if (FlagManager.getInstance().getValue(18) > 1) {
            return true;
        }
        try {
            GameApp.refresh();
            if ((GameData.getInstance()).messageBox instanceof GameManager)
                return Graphics.hideText;
            else
                Graphics.hideText = false;
        } catch (Exception ex) {
        }
        return false;
    }

    /** Text in color with a one-pixel outline (0 for none), aligned as in drawText. */
    public static void drawOutlined(TextRenderer renderer, Graphics g, String text, int x, int y, int alignment, int color, int outline) {
        drawText(renderer, g, text, x, y, alignment, color, outline);
    }

    /** Other names of drawOutlined. */
    public static void drawString(TextRenderer renderer, Graphics g, String text, int x, int y, int alignment, int color, int outline) {
        drawText(renderer, g, text, x, y, alignment, color, outline);
    }

    /**
     * Same as drawOutlined.
     */
    public static void drawShadowed(TextRenderer renderer, Graphics g, String text, int x, int y, int alignment, int color, int outline) {
        drawText(renderer, g, text, x, y, alignment, color, outline);
    }

    /** Text in color without an outline. */
    public static void drawString(TextRenderer renderer, Graphics g, String text, int x, int y, int alignment, int color) {
        drawTextAligned(renderer, g, text, x, y, alignment, color);
    }

    /** Text in color; styles from 2 up get a black outline. The last argument is not used. */
    public static void drawStyled(TextRenderer renderer, Graphics g, String text, int x, int y, int alignment, int color, int style, int unused) {
        drawText(renderer, g, text, x, y, alignment, color, style >= 2 ? 0xFF000000 : 0);
    }

    /** wrapText with no width limit: the text split only at its line breaks. */
    public static Vector wrapText(TextRenderer renderer, String text) {
        // Dividing by 4 keeps maxWidth times the scale within int range in wrapText while the
        // scale is at most 4.
        return wrapText(renderer, text, Integer.MAX_VALUE / 4);
    }

    /** Other name of getTextWidth: the width of text in the renderer's font. */
    public static int getWidth(TextRenderer renderer, String text) {
        return getTextWidth(renderer, text);
    }

    /** drawText without an outline. */
    public static void drawText(TextRenderer renderer, Graphics g, String text, int x, int y, int alignment, int color) {
        drawTextAligned(renderer, g, text, x, y, alignment, color);
    }
}
