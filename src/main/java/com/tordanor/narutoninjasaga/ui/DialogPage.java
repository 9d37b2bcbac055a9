package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.ImageFrame;
import com.tordanor.narutoninjasaga.game.OffscreenBuffer;
import java.util.Vector;

/**
 * One page of a ScrollTextDialog: the text wrapped into lines that are revealed one by one, and the
 * speaker drawn beside it. kind 0 shows the speaker on the left, 1 on the right, 2 shows no speaker.
 */
public final class DialogPage {
    public Vector lines;
    /** Sprite of the speaker, drawn part by part; null when the speaker is the player. */
    public ImageFrame icons;
    /** Ready-made picture of the speaker, drawn instead of icons when set. */
    public OffscreenBuffer image;
    public int kind;

    /** A page spoken by the player, whose look is the given list of sprite layers. */
    public DialogPage(Vector playerLayers, String text, byte kind) {
        this.kind = kind;
        this.lines = wrap(text);
    }

    /** A page spoken by a character drawn with the given sprite, on the left. */
    public DialogPage(ImageFrame speaker, String text) {
        this.icons = speaker;
        this.kind = 0;
        this.lines = wrap(text);
    }

    /**
     * Wrap width is the screen width less 80, raised to at least 100. A 160 px screen gives 80,
     * which becomes 100. A null text wraps as an empty string.
     */
    private static Vector wrap(String text) {
        int width = GameData.getInstance().screenWidth - 80;
        if (width < 100) {
            width = 100;
        }
        return TextRenderer.wrapText(TextRenderer.slot0, text == null ? "" : text, width);
    }
}
