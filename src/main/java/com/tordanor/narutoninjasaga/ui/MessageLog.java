/*
 * Queues short notices and shows them one at a time in a one-line strip centred near the top of
 * the screen. addMessage either merges the text into a queued message or appends a new one. update
 * lays out the head of the queue as current, scrolls through its wrapped lines over a duration and
 * then drops it. paint draws the lines of current clipped to the strip. One shared instance comes
 * from getInstance, and messages and current are the state these calls share.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.text.GameText;

import java.util.Vector;

public final class MessageLog extends Widget2 {
    private static MessageLog instance;
    public Vector messages = new Vector();
    private String[] lines;
    /**
     * Ticks since current was laid out; compared with current.duration.
     */
    private int tick;
    public MessageLine current;
    /**
     * Pixels scrolled upward through the wrapped lines of current.
     */
    private int scrollOffset;
    private boolean busy = false;

    public static MessageLog getInstance() {
        if(instance == null) {
            instance = new MessageLog();
        }

        return instance;
    }

    public final void paint(Graphics g) {
        int oldXg = g.originX;
        int oldYg = g.originY;
        setOrigin(g, x, y);
        if(this.current != null) {
            g.setClip(0,0, width, height);

            for(int i = 0; i < this.lines.length; ++i) {
                int yi = i * (TextRenderer.getHeight(this.current.font) + 2) + TextRenderer.getHeight(this.current.font) / 2 - this.scrollOffset + 2;
                if(-20 <= yi && yi <= 20 + height) {
                    TextRenderer.drawTextCentered(this.current.font, g, this.lines[i], width /2, yi, 2, this.current.color, -16777216);
                }
            }

            setOrigin(g,0,0);
            g.setClip(0,0,GameManager.getInstance().width, GameManager.getInstance().height);
        }
        setOrigin(g,oldXg,oldYg);
    }

    /**
     * Makes the head of the queue current and sizes the strip. Width is the text width capped at
     * screen width minus 140. Duration is 50 ticks per wrapped line but at least 80. Height is one
     * line plus 3, so one line shows at a time. It also resets tick and scrollOffset, so calling
     * it again for a merged head restarts its timing.
     */
    private void layoutCurrent() {
        this.scrollOffset = 0;
        this.tick = 0;
        this.current = (MessageLine)this.messages.firstElement();
        this.width = (short)TextRenderer.getTextWidth(this.current.font, this.current.text);
        if(this.width > GameManager.getInstance().width - 140) {
            this.width = (short)(GameManager.getInstance().width - 140);
        }

        this.lines = TextRenderer.wrapToArray(this.current.font, this.current.text, this.width);
        this.current.duration = this.lines.length * 50;
        if(this.current.duration < 80) {
            this.current.duration = 80;
        }

        this.height = (short)TextRenderer.getHeight(this.current.font);
        this.height += 3;
        this.set(GameManager.getInstance().width / 2 - this.width / 2, 41);
    }

    public final void update() {
        try {
            if(this.current == null && this.messages.size() > 0) {
                this.layoutCurrent();
            }

            if(this.current != null) {
                ++this.tick;
                // A scroll starts every duration / lines ticks and then runs one pixel per tick
                // until the offset is a multiple of the line pitch; e.g. three lines at pitch 14
                // give duration 150, so scrolls start at ticks 50 and 100 and stop at 14 and 28.
                if(this.tick % (this.current.duration / this.lines.length) == 0) {
                    ++this.scrollOffset;
                } else if(this.scrollOffset % (TextRenderer.getHeight(this.current.font) + 2) != 0) {
                    ++this.scrollOffset;
                }

                // The offset is capped at the last line, so a one-line message never moves.
                if(this.scrollOffset >= (this.lines.length - 1) * (TextRenderer.getHeight(this.current.font) + 2)) {
                    this.scrollOffset = (this.lines.length - 1) * (TextRenderer.getHeight(this.current.font) + 2);
                }

                // When tick reaches duration the head is dropped, and the next update lays out the
                // following message.
                if(this.tick == this.current.duration) {
                    this.current = null;
                    this.messages.removeElementAt(0);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * New entries are always stored with colour -2560, which the merge checks below look for; a
     * null font falls back to slot0.
     */
    public final void addMessage(String text, TextRenderer font, int color) {
        if(font == null) {
            font = TextRenderer.slot0;
        }

        int i;
        MessageLine msg;
        for(i = 0; i < this.messages.size(); ++i) {
            msg = (MessageLine)this.messages.elementAt(i);
            // Two counted messages are merged: same item adds the counts, another item is appended.
            if(msg.font.equals(font) && msg.color == -2560 && msg.text != null && msg.text.length() < 80
                    && msg.text.startsWith(GameText.receivedByYouLabel) && text.startsWith(GameText.receivedByYouLabel)) {
                // The count follows the label and one space. Each prefix up to the next space is
                // parsed with '.' removed, and the last success is kept, so label + " 1.200 Ore"
                // gives 1200 and the name "Ore". A missing or zero count counts as 1. Adding label
                // + " 5 Ore" then yields the label, a formatted 1205 and " Ore".
                int start = GameText.receivedByYouLabel.length() + 1;
                int oldCount = 0;
                int newCount = 0;
                String oldText = msg.text + " ";
                String newText = text + " ";
                int k;
                for(k = start; k < oldText.length(); ++k) {
                    try {
                        oldCount = Integer.parseInt(replaceAll(oldText.substring(start, k), ".", "").trim());
                    } catch (Exception e) {
                    }
                    if(oldText.charAt(k) == ' ') {
                        break;
                    }
                }

                if(oldCount <= 0) {
                    oldCount = 1;
                }

                String oldName = oldText.substring(k).trim();
                int n;
                for(n = start; n < newText.length(); ++n) {
                    try {
                        newCount = Integer.parseInt(replaceAll(newText.substring(start, n), ".", "").trim());
                    } catch (Exception e) {
                    }
                    if(newText.charAt(n) == ' ') {
                        break;
                    }
                }

                if(newCount <= 0) {
                    newCount = 1;
                }

                String newName = newText.substring(n).trim();
                if(newName.equals(oldName)) {
                    msg.text = GameText.receivedByYouLabel + " " + Log.formatNumber(oldCount + newCount) + " " + newName;
                } else {
                    msg.text = msg.text + ", " + Log.formatNumber(newCount) + " " + newName;
                }

                // Re-lays out only when the merged message is the head, which is on screen or next
                // to show.
                if(i == 0) {
                    this.layoutCurrent();
                }

                return;
            }

            // For other queued messages under 80 characters with the same font, text equal to or
            // contained in one is dropped. Text sharing its first 8 characters appends only the
            // differing tail, e.g. "Level up: A" plus "Level up: B" becomes "Level up: A, B".
            if(msg.font.equals(font) && msg.color == -2560) {
                if(msg.text != null && msg.text.length() < 80) {
                    if(!msg.text.equals(text) && msg.text.indexOf(text) < 0) {
                        if(msg.text.length() >= 8 && text.length() >= 8 && text.substring(0, 8).equals(msg.text.substring(0, 8))) {
                            int str;
                            for(str = 7; str < text.length() && str < msg.text.length() && text.charAt(str) == msg.text.charAt(str); ++str) {
                            }

                            String s = text.substring(str, text.length());
                            msg.text = msg.text + ", " + s;
                            if(i == 0) {
                                this.layoutCurrent();
                            }

                            return;
                        }
                    } else {
                        if(i == 0) {
                            this.layoutCurrent();
                        }

                        return;
                    }
                }
            }
        }

        // The queue is trimmed before each append, so it holds at most 16 messages.
        if(this.messages.size() > 15) {
            this.messages.removeElementAt(0);
        }

        this.messages.addElement(new MessageLine(this, text, font, -2560));
    }

    /**
     * Literal substring replacement; unlike String.replaceAll the pattern is not a regular
     * expression, so "." matches only a dot.
     */
    private static String replaceAll(String str, String k, String e) {
        StringBuffer out = new StringBuffer();

        int i;
        while((i = str.indexOf(k)) != -1) {
            out.append(str.substring(0, i) + e);
            str = str.substring(i + k.length());
        }

        out.append(str);
        return out.toString();
    }
}
