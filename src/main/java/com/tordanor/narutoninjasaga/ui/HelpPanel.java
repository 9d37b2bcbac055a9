/*
 * Builds a help text for one topic ID, wraps it into lines and draws them in a scrollable frame,
 * with the first line in another font as a heading. The constructor fills lines and creates the
 * scroller once. paint lays each line at i times the scroller's cell size, update drives the
 * scroll animation each frame, and the event with ID 2001 closes the panel through the stage.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

/**
 * A panel showing a help text picked by topic ID, with scrolling.
 */
public final class HelpPanel extends BaseWidgetPanel {

    private ScrollableList scroller;
    private String[] lines;

    /**
     * Constructs a help panel.
     *
     * @param x the panel x position
     * @param y the panel y position
     * @param panelWidth not used
     * @param controller the Stage controller
     * @param helpId the help topic ID (220 or 289–300)
     */
    public HelpPanel(int x, int y, int panelWidth, Stage controller, int helpId) {
        stage = controller;
        this.parent = controller;
        this.setPosition(x, y);
        StringBuilder sb = new StringBuilder();
        // Each case pairs its own title with one of three shared bodies, cycling through them from
        // 289: for example 292 and 295 both reuse the first body. An ID outside 220 and 289 to 300
        // leaves the text empty.
        switch (helpId) {
            case 220:
                sb.append(GameText.helpTitle220);
                sb.append(GameText.helpBody220);
                break;
            case 289:
                sb.append(GameText.helpTitle289);
                sb.append(GameText.sharedHelpBody1);
                break;
            case 290:
                sb.append(GameText.helpTitle290);
                sb.append(GameText.sharedHelpBody2);
                break;
            case 291:
                sb.append(GameText.helpTitle291);
                sb.append(GameText.sharedHelpBody3);
                break;
            case 292:
                sb.append(GameText.helpTitle292);
                sb.append(GameText.sharedHelpBody1);
                break;
            case 293:
                sb.append(GameText.helpTitle293);
                sb.append(GameText.sharedHelpBody2);
                break;
            case 294:
                sb.append(GameText.helpTitle294);
                sb.append(GameText.sharedHelpBody3);
                break;
            case 295:
                sb.append(GameText.helpTitle295);
                sb.append(GameText.sharedHelpBody1);
                break;
            case 296:
                sb.append(GameText.helpTitle296);
                sb.append(GameText.sharedHelpBody2);
                break;
            case 297:
                sb.append(GameText.helpTitle297);
                sb.append(GameText.sharedHelpBody3);
                break;
            case 298:
                sb.append(GameText.helpTitle298);
                sb.append(GameText.sharedHelpBody1);
                break;
            case 299:
                sb.append(GameText.helpTitle299);
                sb.append(GameText.sharedHelpBody2);
                break;
            case 300:
                sb.append(GameText.helpTitle300);
                sb.append(GameText.sharedHelpBody3);
                break;
            default:
                break;
        }
        // Wraps the combined title and body at 160 pixels in the slot0 font; the resulting array
        // drives both the scroller's item count and the paint loop.
        this.lines = TextRenderer.wrapToArray(TextRenderer.slot0,
                sb.toString(), 160);
        this.setContentSize(180, 80);
        // The line count is passed after wrapping, so the scroller is built for exactly the lines
        // that paint draws.
        this.scroller = new ScrollableList(
                (byte) 1, 0, 5, 180, 65, 13, lines.length);
    }

    @Override
    public final void paint(Graphics graphics) {
        drawFrame(graphics, 0, 0, width, height, -11, 55, 56);
        // Line drawing is bracketed by beginScroll and endScroll with the same scroller, so
        // endScroll has to run after the loop.
        beginScroll(graphics, scroller);

        for (int i = 0; i < lines.length; i++) {
            // The first line uses a different font
            if (i == 0) {
                // Rows are spaced by the scroller's cell size and start 5 pixels down, all at x 8.
                TextRenderer.drawTextCentered(TextRenderer.slot2, graphics,
                        lines[i], 8, i * scroller.cellSize + 5,
                        0, -1, -16777216);
            } else {
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics,
                        lines[i], 8, i * scroller.cellSize + 5,
                        0, -1, -16777216);
            }
        }

        endScroll(graphics);
    }

    @Override
    public final void update() {
        scroller.animateScroll();
    }

    @Override
    public final Vector getButtons() {
        Vector result = new Vector();
        // Two targets: the scroller's touch area under ID 2000, which handleEvent ignores, and a
        // full-panel event 1011 tied to the scroller.
        result.add(scroller.newTouchArea(2000, this));
        result.addElement(new ActionEvent(1011, 0, 0, width, height, scroller, this));
        return result;
    }

    @Override
    public final void handleEvent(ActionEvent event, int x, int y) {
        // ID 2000 returns without action, 2001 removes the panel through the stage, and any other
        // ID is ignored.
        switch (event.id) {
            case 2000: {
                return;
            }
            case 2001:
                stage.closePanel(this);
                break;
            default:
                break;
        }
    }
}
