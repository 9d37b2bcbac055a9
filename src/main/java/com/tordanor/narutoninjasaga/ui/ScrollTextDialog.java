/*
 * Plays a full-screen sequence of DialogPage text pages. Two panels slide in from the top and
 * bottom edges. Each tick, update reveals about ten more characters of the current line without
 * cutting a TextToken word, and paint draws the revealed text beside an optional portrait. A tap
 * completes the page or moves on; passing the last page slides the panels out, and update then
 * closes the dialog. Mode chooses the answer buttons on the last page and what onClose sends.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Quest;
import com.tordanor.narutoninjasaga.game.QuestEntry;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.text.GameText;

import java.util.Vector;

public final class ScrollTextDialog extends BaseDialog {
    private Button confirmButton;
    private Button leftButton;
    private Button rightButton;
    /**
     * -1 and -2 enable answer buttons on the last page, -10 makes onClose send a -51 message, and
     * values from 0 up are read as an index into the current quest's entries.
     */
    private int mode;
    /**
     * True once every line of the current page is shown, either by reveal or by a tap. The dungeon
     * tutorial arrow waits for it.
     */
    private boolean textComplete;
    private Vector pages;
    private Scroller[] scrollers;
    private Panel[] panels;
    /**
     * -1 until the first page may begin, and pages.size() once every page has been passed.
     */
    private int pageIndex;
    /**
     * Number of characters already shown of the line at wordIndex. It is used as a substring end,
     * so it must not exceed that line's length.
     */
    private int charIndex;
    /**
     * Index of the line being revealed; it equals the line count once the page is complete.
     */
    private int wordIndex;

    public ScrollTextDialog(GameClient screenHelper, Vector pages, int mode) {
        scrollers = new Scroller[2];
        panels = new Panel[2];
        pageIndex = -1;
        this.screenHelper = screenHelper;
        this.pages = pages;
        flag = false;
        this.mode = mode;
        setScreenSize(GameData.getInstance().screenWidth, GameData.getInstance().screenHeight);

        // The top panel starts at y -30, showing 20 of its 50 pixels, and the bottom panel starts
        // just below the screen. Their scrollers get 0 and height - 100, the y values at which
        // each panel sits flush with its edge.
        panels[0] = new Panel();
        panels[0].setSize(width, 50);
        panels[0].setPosition(0, -panels[0].height + 20);
        scrollers[0] = new Scroller(panels[0], (byte) 1, 0);
        panels[1] = new Panel();
        panels[1].setSize(width, 100);
        panels[1].setPosition(0, height);
        scrollers[1] = new Scroller(panels[1], (byte) 1, height - panels[1].height);
        // LeftButton (202) is 66 wide and centred, while rightButton (201) and confirmButton (200)
        // are 50 wide side by side. Update never shows leftButton together with rightButton.
        leftButton = createButton(width / 2 - 33, height - 28, GameText.backLabel, this, 202, 15);
        rightButton = createButton(width / 2 - 30 - 25, height - 28, GameText.leftLabel, this, 201, 15);
        confirmButton = createButton(width / 2 + 30 - 25, height - 28, GameText.nextLabel, this, 200, 15);
        leftButton.setSize(66, leftButton.height);
        rightButton.setSize(50, rightButton.height);
        confirmButton.setSize(50, rightButton.height);
    }

    @Override
    public final void paint(Graphics g) {
        for (int i = 0; i < panels.length; ++i) {
            IconRenderer.drawBox(g, -6, 0, panels[i].x, panels[i].y, panels[i].width, panels[i].height);
        }

        if (pageIndex >= 0 && pages != null && pages.size() > 0 && pageIndex < pages.size()) {
            DialogPage page = (DialogPage) pages.elementAt(pageIndex);
            int textY = height - 60;
            int textX;
            String line;
            int i;
            // Kind 2 is centred text with no portrait. Kind 0 puts a portrait at the left with
            // text from x + 60. Kind 1 mirrors the portrait at the right edge, with text anchored
            // at width - 60 using alignment 1.
            if (page.kind == 2) {
                textX = width / 2;

                for (i = 0; i < page.lines.size(); ++i) {
                    line = page.lines.elementAt(i).toString();
                    // Lines stack 12 pixels apart from height - 60. The line at wordIndex shows
                    // its first charIndex characters, earlier lines show whole, and later lines
                    // stay hidden.
                    if (i == wordIndex) {
                        TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, line.substring(0, charIndex), textX, textY + i * 12, 2, -1, 0);
                    } else if (i < wordIndex) {
                        TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, line, textX, textY + i * 12, 2, -1, 0);
                    }
                }
            } else if (page.kind == 0) {
                if (page.image != null) {
                    ImageStore.getInstance().drawImage(g, x + 30, height - 20, page.image, 0, 0, false);
                } else if (page.icons != null) {
                    // Without an image, the portrait is built from icon parts, each shifted by its
                    // own offsets; the right-hand version adds offsetX and picks a mirrored
                    // variant.
                    for (i = 0; i < page.icons.parts.length; ++i) {
                        Renderer.drawSprite(g, page.icons.parts[i].id, Log.pick(page.icons.parts[i].variant), x + 30 - page.icons.parts[i].offsetX, height - 20 + page.icons.parts[i].offsetY, 33);
                    }
                }

                textX = x + 60;

                for (i = 0; i < page.lines.size(); ++i) {
                    line = page.lines.elementAt(i).toString();
                    if (i == wordIndex) {
                        TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, line.substring(0, charIndex), textX, textY + i * 12, 0, -1, 0);
                    } else if (i < wordIndex) {
                        TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, line, textX, textY + i * 12, 0, -1, 0);
                    }
                }
            } else if (page.kind == 1) {
                if (page.image != null) {
                    ImageStore.getInstance().drawImage(g, width - 30, height - 20, page.image, 0, 0, true);
                } else if (page.icons != null) {
                    for (i = 0; i < page.icons.parts.length; ++i) {
                        Renderer.drawSprite(g, page.icons.parts[i].id, Log.pickMirrored(page.icons.parts[i].variant), width - 30 + page.icons.parts[i].offsetX, height - 20 + page.icons.parts[i].offsetY, 33);
                    }
                }

                textX = width - 60;

                for (i = 0; i < page.lines.size(); ++i) {
                    line = page.lines.elementAt(i).toString();
                    if (i == wordIndex) {
                        TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, line.substring(0, charIndex), textX, textY + i * 12, 1, -1, 0);
                    } else if (i < wordIndex) {
                        TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, line, textX, textY + i * 12, 1, -1, 0);
                    }
                }
            }
        }
    }

    @Override
    public final Vector getButtons() {
        super.getButtons();
        Vector buttons = new Vector();
        // One area, id 1000, covering the whole screen turns any tap into a page step.
        buttons.addElement(new ActionEvent(1000, 0, 0, width, height, null, this));
        return buttons;
    }

    @Override
    public final void update() {
        int finished = 0;

        for (int i = 0; i < panels.length; ++i) {
            scrollers[i].step();
            if (scrollers[i].isFinished()) {
                ++finished;
            }
        }

        // After the pages are passed, the dialog closes on a tick when no scroller reports
        // finished. Before the start, page 0 begins once at most one scroller does.
        if (pageIndex >= pages.size() && finished == 0) {
            goBack();
        } else if (finished <= 1 && pageIndex < 0) {
            pageIndex = 0;
        }

        String line;
        reveal:
        if (pageIndex >= 0 && pageIndex < pages.size()) {
            DialogPage page = (DialogPage) pages.elementAt(pageIndex);

            if (wordIndex < page.lines.size()) {
                // For example, a 30-character line with charIndex now 10 is scanned for tokens
                // over its first 20 characters.
                charIndex += 10;
                line = page.lines.elementAt(wordIndex).toString();
                if (charIndex < line.length()) {
                    textComplete = false;
                    line = line.substring(0, charIndex + 10 > line.length() ? line.length() : charIndex + 10);
                    int[] match = null;
                    int[] next = null;

                    // keep revealing until the shown text no longer cuts a token in half
                    while (true) {
                        // Each pass blanks everything up to the end of the previous match with
                        // spaces, so indexOf positions still count from the line start.
                        int start = match == null ? 0 : match[0] + match[1];
                        String lower = line.toLowerCase();
                        String padding = "";

                        for (int p = 0; p < start; ++p) {
                            padding = padding + " ";
                        }

                        lower = padding + lower.substring(start, lower.length());
                        int t = 0;

                        int[] found;
                        // Picks the first token in table order that occurs in the rest of the
                        // line, not the leftmost occurrence.
                        while (true) {
                            if (t >= TextToken.tokens.length) {
                                found = null;
                                break;
                            }

                            if (lower.indexOf(TextToken.tokens[t].word) != -1) {
                                found = new int[]{lower.indexOf(TextToken.tokens[t].word), TextToken.tokens[t].word.length()};
                                break;
                            }

                            ++t;
                        }

                        next = found;
                        if (found == null) {
                            // Only the last match is checked. If it ends past charIndex, the
                            // reveal jumps to its end: a 5-letter token at 8 with charIndex 10
                            // gives 13. The break keeps the same line in progress.
                            if (match != null && match[0] + match[1] > charIndex) {
                                charIndex = match[0] + match[1];
                            }
                            break reveal;
                        }

                        match = next;
                    }
                }

                // Reached once charIndex passes the line end. Moves to the next line and marks the
                // page complete when no lines remain.
                charIndex = 0;
                ++wordIndex;
                textComplete = wordIndex == page.lines.size();
            }
        }

        // Answer buttons can appear only when no scroller reports finished.
        int scrolling = finished > 0 ? 1 : 0;

        Button back = leftButton;
        Button left = rightButton;
        confirmButton.visible = true;
        left.visible = false;
        back.visible = false;
        // The answers (left and back) show only on the finished last page of modes -1 and -2:
        // there mode -1 hides the left and next buttons and mode -2 hides back.
        if (scrolling == 0 && pageIndex == pages.size() - 1) {
            DialogPage lastPage = (DialogPage) pages.elementAt(pageIndex);
            if (wordIndex == lastPage.lines.size()) {
                left.visible = back.visible = mode == -1 || mode == -2;
                if (mode == -1) {
                    Button button = rightButton;
                    confirmButton.visible = false;
                    button.visible = false;
                } else if (mode == -2) {
                    leftButton.visible = false;
                }
            }
        }

        GameData.getInstance().tutorialArrow.visible = false;
        if (screenHelper instanceof Dungeon) {
            // In a dungeon at stage 0, pages 0 to 4 show the arrow near the lower right once their
            // text is complete.
            if (((Dungeon) screenHelper).stage == 0 && pageIndex < 5 && textComplete) {
                int cursorX = width - 100;
                GameData.getInstance().tutorialArrow.setPosition(cursorX, height - 30);
                GameData.getInstance().tutorialArrow.visible = true;
                return;
            }
        } else if (screenHelper instanceof GameManager && screenHelper.dialogStack.lastElement().equals(this)
                && (GameManager.getInstance().guideStep <= 12 || GameManager.getInstance().guideStep == 14)) {
            // While this dialog is on top during guide steps up to 12 or step 14, the arrow points
            // at the centre when leftButton is hidden. If rightButton is hidden, the arrow moves
            // to the centre of rightButton's spot, overriding the first position.
            if (!leftButton.visible) {
                int cursorX = width / 2;
                GameData.getInstance().tutorialArrow.setPosition(cursorX, height - 15);
                GameData.getInstance().tutorialArrow.visible = true;
            }

            if (!rightButton.visible) {
                GameData.getInstance().tutorialArrow.setPosition(width / 2 - 30, height - 15);
                GameData.getInstance().tutorialArrow.visible = true;
            }
        }
    }

    @Override
    public final void handleEvent(ActionEvent button, int index, int direction) {
        switch (button.id) {
            case 200:
                // Next skips past all pages and clears the reveal. The new scrollers send the
                // panels to -panel height and to height, off both edges.
                pageIndex = pages.size();
                wordIndex = 0;
                charIndex = 0;
                if (pageIndex >= pages.size()) {
                    scrollers[0] = new Scroller(panels[0], (byte) 1, -panels[0].height);
                    scrollers[1] = new Scroller(panels[1], (byte) 1, height);
                }
                break;
            case 201:
                // Both answers close the dialog before sending: 201 sends an 11 message and 202 a
                // 10 message.
                goBack();
                (new Packet((byte) 11)).sendIfConnected();
                break;
            case 202:
                goBack();
                (new Packet((byte) 10)).sendIfConnected();
                break;
            case 1000:
                if (pageIndex < 0 || pageIndex >= pages.size()) {
                    break;
                }
                boolean advance = true;
                DialogPage page = (DialogPage) pages.elementAt(pageIndex);
                // A tap while text is still revealing completes the page. That happens when the
                // current line is before the last, or on the last line while charIndex is below
                // its length minus one.
                if (wordIndex < page.lines.size() - 1) {
                    advance = false;
                    textComplete = true;
                } else if (wordIndex == page.lines.size() - 1) {
                    String line = page.lines.elementAt(wordIndex).toString();
                    if (charIndex < line.length() - 1) {
                        advance = false;
                        textComplete = true;
                    }
                }

                if (advance) {
                    // On the last page of modes -1 and -2 a tap never leaves the page, so an
                    // answer button must be chosen. Otherwise the next page starts, and passing
                    // the last page slides the panels out.
                    if (pageIndex < pages.size() - 1 || mode != -1 && mode != -2) {
                        ++pageIndex;
                        wordIndex = 0;
                        charIndex = 0;
                        if (pageIndex >= pages.size()) {
                            scrollers[0] = new Scroller(panels[0], (byte) 1, -panels[0].height);
                            scrollers[1] = new Scroller(panels[1], (byte) 1, height);
                        }
                    }
                } else {
                    charIndex = 0;
                    wordIndex = page.lines.size();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public final void onMessage(int id, Object data, Sprite sender) {
    }

    @Override
    public final void onTick(int ticks) {
    }

    @Override
    public final void onClose() {
        super.onClose();

        Quest quest;
        QuestEntry entry;
        // If the current quest has an entry at index mode and that entry's type is 5, closing
        // sends a 12 message.
        if ((quest = GameManager.getInstance().findStage()) != null) {
            if (mode >= 0 && mode < quest.entries.size()) {
                entry = (QuestEntry) quest.entries.elementAt(mode);
                if (entry.type == 5) {
                    (new Packet((byte) 12)).sendIfConnected();
                }
            }
        }

        try {
            // Any failure to create or send the -51 message is ignored.
            if (mode == -10) {
                Packet packet = Packet.createMessage((byte) -51);
                packet.sendIfConnected();
            }
        } catch (Exception e) {
        }
    }
}
