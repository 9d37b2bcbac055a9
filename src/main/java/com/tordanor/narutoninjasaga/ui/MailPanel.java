/*
 * Shows the player's mail as a scrollable inbox with one checkbox per row, and lets the player
 * open, delete, clear or claim mail by sending packets. The constructor adds the controls and
 * calls buildList, which sizes the list, checkBoxes and rowItems to GameManager's mails vector.
 * After that, paint, update, getButtons and handleEvent all index the three by the same row
 * number, so they stay in step only while that vector keeps its length. Delete and clear first
 * open a confirm dialog; its reply id (2001 or 2002) comes back through handleEvent and re-runs
 * the same method with confirm false, which sends packet 88. The replying flag, set by replyTo,
 * makes paint and getButtons use the full base window for the compose tab.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class MailPanel extends BaseWindow {
    /**
     * Its cellSize spaces the rows and checkboxes, its offset shifts the touch areas while
     * scrolled, and its selectedIndex picks the mail to open.
     */
    private ScrollableList list;
    /**
     * One small list per row, sized to that row's checkbox and linked to list. getButtons moves it
     * over the checkbox to act as a touch target, and update copies its pendingIndex into the
     * checkbox's pressed state.
     */
    private ScrollableList[] rowItems;
    /**
     * Element i belongs to mails element i. deleteSelected reads these, but takeSelected ignores
     * them.
     */
    private CheckBox[] checkBoxes;
    /**
     * Posts 1000 when toggled, and handleEvent keeps it checked exactly when every row checkbox is
     * checked.
     */
    private CheckBox selectAllBox;
    /**
     * Set by replyTo and never cleared in this class. While it is true, paint draws the base
     * window and getButtons keeps the base class's first button.
     */
    private boolean replying;

    public MailPanel(GameClient client) {
        super(client, new String[]{GameText.inboxLabel});
        this.client = client;

        this.setSize(320, 222);
        closable = false;

        // Ids 1000 to 1004 are the cases handled in onMessage and handleEvent, and the four
        // buttons sit in a row 60 pixels apart just below the title.
        this.selectAllBox = this.createCheckBox(5, this.getTitleHeight() + 5, GameText.selectAllLabel, 1000);
        this.addToTab(this.selectAllBox, 0);

        Button deleteButton;
        (deleteButton = this.createButton(68, this.getTitleHeight() + 2, GameText.deleteSelectedLabel, this, 1001, 7)).resize(55, 20);
        this.addToTab(deleteButton, 0);

        Button takeButton;
        (takeButton = this.createButton(128, this.getTitleHeight() + 2, GameText.deleteReadLabel, this, 1002, 7)).resize(55, 20);
        this.addToTab(takeButton, 0);

        Button replyButton;
        (replyButton = this.createButton(188, this.getTitleHeight() + 2, GameText.writeMailLabel, this, 1003, 7)).resize(55, 20);
        this.addToTab(replyButton, 0);

        Button confirmButton;
        (confirmButton = this.createButton(248, this.getTitleHeight() + 2, GameText.claimAllLabel, this, 1004, 7)).resize(55, 20);
        this.addToTab(confirmButton, 0);

        this.buildList();
        this.selectTab(0);
    }

    /**
     * Replaces every checkbox with a new one, so earlier check states are lost. With no mails all
     * arrays are empty and the tab draws only the count line.
     */
    public final void buildList() {
        this.list = new ScrollableList((byte) 1, 4, this.getTitleHeight() + 25, this.width - 8 - 5, 150, 30, GameManager.getInstance().mails.size());
        this.checkBoxes = new CheckBox[GameManager.getInstance().mails.size()];
        this.rowItems = new ScrollableList[GameManager.getInstance().mails.size()];

        for (int i = 0; i < GameManager.getInstance().mails.size(); ++i) {
            // Placed at x 1 and 7 pixels into its row in list coordinates; if cellSize is 30, row
            // 2 gets y 67.
            this.checkBoxes[i] = new CheckBox(1, 7 + i * this.list.cellSize, "", this, 0);
            // Copies the checkbox's size so the touch area covers exactly the box.
            this.rowItems[i] = new LinkedScrollableList(0, 0, this.checkBoxes[i].width, this.checkBoxes[i].height, this.checkBoxes[i].height, this.list);
        }
    }

    @Override
    public final void onMessage(int i, Object data, Sprite sprite) {
        if (this.tabBar.currentTab == 0) {
            switch (i) {
                case 1000:
                    // If any box is unchecked, every box becomes checked; otherwise all are
                    // cleared. With 3 boxes and 2 checked, 2 != 3 gives true; with all 3 checked
                    // it gives false. With no mails the count equals the length, so nothing
                    // changes.
                    int checkedCount = 0;
                    for (int index = 0; index < this.checkBoxes.length; ++index) {
                        if (this.checkBoxes[index].checked) {
                            checkedCount++;
                        }
                    }
                    boolean allChecked = checkedCount != this.checkBoxes.length;

                    for (int index = 0; index < this.checkBoxes.length; ++index) {
                        this.checkBoxes[index].checked = allChecked;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onTick(int tick) {
    }

    @Override
    public final void paint(Graphics g) {
        try {
            // Saved so the header branch can restore the translation after drawing relative to the
            // window.
            int originX = g.translateX;
            int originY = g.translateY;
            // When not replying, a bare frame with a centered inbox title replaces the base
            // window's painting.
            if (this.replying) {
                super.paint(g);
            } else {
                this.drawFrame(g, this.x, this.y, this.width, this.height, "", (byte) 2, false);
                this.setTranslate(g, this.x, this.y);
                TextRenderer.drawText(TextRenderer.slot2, g, GameText.inboxLabel, this.width / 2, 15, 2, -2560, 0);
                this.setTranslate(g, originX, originY);
            }

            if (this.tabBar.currentTab == 0) {
                this.beginScrollPaint(g, this.list);
                // Loops over checkBoxes rather than mails. The inner catch skips a row whose mails
                // element is missing or is not a SaveEntry, so the other rows still draw.
                for (int i = 0; i < this.checkBoxes.length; ++i) {
                    try {
                        SaveEntry entry = (SaveEntry) GameManager.getInstance().mails.elementAt(i);
                        if (this.list.isRowVisible(i)) {
                            // From here, coordinates are in the list's scrolled space set up by
                            // beginScrollPaint, so row i starts at i * cellSize.
                            this.drawBox(g, 20, i * this.list.cellSize, this.list.width - 20, this.list.cellSize - 1, -13, 84, 5, 1, 1);
                            // The selected row gets a filled highlight, and the pendingIndex row
                            // draws its title one pixel right and down.
                            if (i == this.list.selectedIndex) {
                                g.setColor(-3640790);
                                g.fillRect(22, 2 + i * this.list.cellSize, this.list.width - 24, this.list.cellSize - 5);
                                TextRenderer.drawText(TextRenderer.slot0, g, entry.guild, 60, 7 + i * this.list.cellSize, 0, -1, -10275328);
                            } else if (i == this.list.pendingIndex) {
                                TextRenderer.drawText(TextRenderer.slot0, g, entry.guild, 61, 8 + i * this.list.cellSize, 0, -1, -10275328);
                            } else {
                                TextRenderer.drawText(TextRenderer.slot0, g, entry.guild, 60, 7 + i * this.list.cellSize, 0, -1, -10275328);
                            }

                            // The icon follows the online flag, which handleEvent sets the first
                            // time the mail is opened.
                            if (entry.online) {
                                Renderer.drawImage(g, 418, 0, 40, i * this.list.cellSize + this.list.cellSize / 2 - 1, 3);
                            } else {
                                Renderer.drawImage(g, 83, 0, 40, i * this.list.cellSize + this.list.cellSize / 2 - 1, 3);
                            }

                            TextRenderer.drawText(TextRenderer.slot0, g, entry.name, 60, 20 + i * this.list.cellSize, 0, -22360, -10275328);
                            // Remaining time is entry.rank minus Log.now() / 1000. For example,
                            // rank 5000 with now 4400000 gives 5000 - 4400 = 600 passed to
                            // formatTime.
                            TextRenderer.drawText(TextRenderer.slot5, g, GameText.remainingLowerPrefix + Log.formatTime((int) (entry.rank - Log.now() / 1000L)), this.list.width - 6, 20 + i * this.list.cellSize, 1, -6488, -10275328);
                            if (entry.isActive()) {
                                TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.activeText, this.list.width - 8, 8 + i * this.list.cellSize, 1, -2560, -10275328);
                            }

                            // Checkbox coordinates are relative to the list, so the translation is
                            // shifted by them for painting and restored before the next row.
                            int baseX = g.translateX;
                            int baseY = g.translateY;
                            this.setTranslate(g, baseX + this.checkBoxes[i].x, baseY + this.checkBoxes[i].y);
                            this.checkBoxes[i].paint(g);
                            this.setTranslate(g, baseX, baseY);
                        }
                    } catch (Exception ignored) {
                    }
                }

                this.endScrollPaint(g);
                // Drawn after endScrollPaint, so it sits in window space below the list and does
                // not scroll.
                TextRenderer.drawText(TextRenderer.slot0, g, GameText.mailCountText + GameManager.getInstance().mails.size() + " " + GameText.mailCountSuffix, 12, this.height - 11, 0, -1);
                this.list.paintScrollBar(g, -8, -10);
            }
        } catch (Exception error) {
            Log.error(error);
        }
    }

    @Override
    public final void update() {
        try {
            super.update();
            if (this.tabBar.currentTab == 0) {
                this.list.animateScroll();
                for (int i = 0; i < this.checkBoxes.length; ++i) {
                    this.checkBoxes[i].update();
                    this.rowItems[i].animateScroll();
                    // Shows the checkbox as pressed while its linked row list holds a pending
                    // touch.
                    if (this.rowItems[i].pendingIndex != -1) {
                        this.checkBoxes[i].pressed = true;
                    } else {
                        this.checkBoxes[i].pressed = false;
                    }
                }
            }
        } catch (Exception error) {
            Log.error(error);
        }
    }

    @Override
    public final Vector getButtons() {
        Vector vector = super.getButtons();
        try {
            // Outside reply mode, the first entry from the base class is dropped from the touch
            // targets.
            if (!this.replying) {
                vector.removeElementAt(0);
            }

            if (this.tabBar.currentTab == 0) {
                // Row checkboxes fully inside the list get touch areas with ids 8000 + row index.
                for (int i = 0; i < this.rowItems.length; ++i) {
                    // Converts to window space by adding the list origin and subtracting the
                    // scroll offset; list.y 50, checkbox y 67 and offset 20 give y 97. Both the
                    // top-left and bottom-right corners must fall inside the list, so rows partly
                    // scrolled out get no touch area.
                    int x = this.list.x + this.checkBoxes[i].x;
                    int y = this.list.y + this.checkBoxes[i].y - this.list.offset;
                    if (Log.inRect(this.list.x, this.list.y, this.list.x + this.list.width, this.list.y + this.list.height, x, y) && Log.inRect(this.list.x, this.list.y, this.list.x + this.list.width, this.list.y + this.list.height, x + this.checkBoxes[i].width, y + this.checkBoxes[i].height)) {
                        // Moves the linked list onto the checkbox so its touch area lands there.
                        this.rowItems[i].x = (short) x;
                        this.rowItems[i].y = (short) y;
                        vector.addElement(this.rowItems[i].newTouchArea(i + 8000, this));
                    }
                }

                // Covers the whole list, and handleEvent turns it into opening the tapped mail.
                vector.addElement(this.list.newTouchArea(1005, this));
            }
        } catch (Exception error) {
            Log.error(error);
        }

        return vector;
    }

    @Override
    public final void handleEvent(ActionEvent event, int x, int y) {
        super.handleEvent(event, x, y);
        if (this.tabBar.currentTab == 0) {
            // Toggles that row, then recomputes select-all: with 4 rows all checked it turns on,
            // otherwise it turns off.
            if (event.commandId >= 8000 && event.commandId < 9000) {
                int index = event.commandId - 8000;
                this.checkBoxes[index].checked = !this.checkBoxes[index].checked;

                int checkedCount = 0;
                for (int i = 0; i < this.checkBoxes.length; ++i) {
                    if (this.checkBoxes[i].checked) {
                        checkedCount++;
                    }
                }

                if (checkedCount == this.checkBoxes.length) {
                    this.selectAllBox.checked = true;
                } else {
                    this.selectAllBox.checked = false;
                }
            }

            // Ids 1001 to 1004 come from the buttons; 2001 to 2003 are replies from the dialogs
            // those buttons open.
            switch (event.commandId) {
                case 1001:
                    this.deleteSelected(true);
                    return;
                case 1002:
                    this.takeSelected(true);
                    return;
                case 1003:
                    this.replyTo((SaveEntry) null);
                    return;
                case 1004:
                    this.client.showConfirm(GameText.confirmPromptText, 2003, this);
                    return;
                case 1005:
                    if (event.source.selectedIndex >= 0) {
                        int index = event.source.selectedIndex;
                        MailPanel owner = this;

                        try {
                            SaveEntry entry = (SaveEntry) GameManager.getInstance().mails.elementAt(index);
                            MailDetail mailDetail = new MailDetail(owner.x + 30, owner.y, 0, owner, entry);

                            // Keep the detail view inside the screen.
                            if (mailDetail.x > GameData.getInstance().screenWidth - mailDetail.width - owner.x) {
                                mailDetail.x = (short) (GameData.getInstance().screenWidth - mailDetail.width - owner.x);
                            }

                            if (mailDetail.x < -owner.x) {
                                mailDetail.x = (short) (-owner.x);
                            }

                            if (mailDetail.y > GameData.getInstance().screenHeight - mailDetail.height - owner.y) {
                                mailDetail.y = (short) (GameData.getInstance().screenHeight - mailDetail.height - owner.y);
                            }

                            // Walks backwards so removals do not shift the units still to be
                            // checked, leaving exactly one MailDetail after the add.
                            for (int i = owner.objects.size() - 1; i >= 0; --i) {
                                Widget u;
                                if ((u = (Widget) owner.objects.get(i)) instanceof MailDetail) {
                                    owner.removeUnit(u);
                                }
                            }

                            owner.addUnit(mailDetail);
                            owner.selected = mailDetail;

                            // Notify the server the first time this entry is opened.
                            if (!entry.online) {
                                entry.online = true;
                                Packet packet;
                                (packet = new Packet((byte) 96)).writeShort(entry.sessionId);
                                packet.sendIfConnected();
                            }
                        } catch (Exception error) {
                            Log.error(error);
                            return;
                        }
                    }
                    break;
                case 2001:
                    // Second pass after confirmation: the selection is checked again and sent
                    // without asking.
                    this.deleteSelected(false);
                    return;
                case 2002:
                    this.takeSelected(false);
                    return;
                case 2003:
                    try {
                        // Sends message -50 with no body; if that fails, the exception falls
                        // through to break and is ignored.
                        Packet.createMessage((byte) -50).sendIfConnected();
                        return;
                    } catch (Exception ignored) {
                        break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Clips and translates g to the list's scrolled rows; endScrollPaint undoes it.
     */
    private void beginScrollPaint(Graphics g, ScrollableList list) {
        this.drawFrame(g, list);
    }

    private void endScrollPaint(Graphics g) {
        this.drawSelf(g);
    }

    /**
     * A null entry only opens the compose tab, which is the tab before the last. Otherwise the
     * recipient becomes entry.name, and the subject is set only when guild lacks "Re: ", so "Hi"
     * gives "Re: Hi" and the prefix is never doubled.
     */
    public final void replyTo(SaveEntry entry) {
        this.replying = true;
        this.selectTab(this.getLastTabIndex() - 1);
        if (entry != null) {
            this.recipientField.setText(entry.name);
            if (!entry.guild.contains("Re: ")) {
                this.subjectField.setText("Re: " + entry.guild);
            }
        }
    }

    /**
     * A single checked active mail blocks the whole delete with a notice, even when other checked
     * mails could go. With confirm true, this only opens the dialog whose reply 2001 calls back
     * with false.
     */
    private void deleteSelected(boolean confirm) {
        Vector selectedEntries = new Vector();
        int count = 0;
        for (int index = 0; index < GameManager.getInstance().mails.size(); ++index) {
            SaveEntry entry = (SaveEntry) GameManager.getInstance().mails.elementAt(index);
            // Relies on checkBoxes having at least as many elements as mails.
            if (this.checkBoxes[index].checked) {
                if (!entry.isActive()) {
                    selectedEntries.add(entry);
                } else {
                    count++;
                }
            }
        }

        if (count > 0) {
            GameData.getInstance().messageBox.showNotice(GameText.cannotDeleteActiveText, -65536);
        } else if (selectedEntries.size() <= 0) {
            GameData.getInstance().messageBox.showNotice(GameText.noMailSelectedText, -65536);
        } else if (confirm) {
            GameData.getInstance().messageBox.showConfirm(GameText.confirmDeleteText, 2001, this);
        } else {
            sendMailIds(selectedEntries);
        }
    }

    /**
     * Collects every mail whose online flag is set and that is not active, then sends them with
     * the same packet as delete. If none qualify, it shows the no-selection notice.
     */
    private void takeSelected(boolean confirm) {
        Vector selectedEntries = new Vector();
        for (int i = 0; i < GameManager.getInstance().mails.size(); ++i) {
            SaveEntry entry;
            if ((entry = (SaveEntry) GameManager.getInstance().mails.elementAt(i)).online && !entry.isActive()) {
                selectedEntries.add(entry);
            }
        }

        if (selectedEntries.size() <= 0) {
            GameData.getInstance().messageBox.showNotice(GameText.noMailSelectedText, -65536);
        } else if (confirm) {
            GameData.getInstance().messageBox.showConfirm(GameText.confirmDeleteText, 2002, this);
        } else {
            sendMailIds(selectedEntries);
        }
    }

    @Override
    public final void onClose() {
        super.onClose();
    }

    /**
     * Packet 88 holds a short count followed by one short sessionId per entry, so ids 5 and 9 give
     * shorts 2, 5, 9. A non-SaveEntry element makes the cast throw before sending, and the error
     * is only logged.
     */
    public static void sendMailIds(Vector vector) {
        try {
            Packet packet;
            (packet = new Packet((byte) 88)).writeShort(vector.size());
            for (int i = 0; i < vector.size(); ++i) {
                packet.writeShort(((SaveEntry) vector.elementAt(i)).sessionId);
            }

            packet.sendIfConnected();
        } catch (Exception error) {
            Log.error(error);
        }
    }

    /**
     * Opens the compose tab without an entry and then sets only the recipient to s, leaving the
     * subject as it was.
     */
    public final void showMessage(String s) {
        this.replyTo((SaveEntry) null);
        this.recipientField.setText(s);
    }
}
