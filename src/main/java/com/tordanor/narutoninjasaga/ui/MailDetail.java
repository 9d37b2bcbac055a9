/*
 * Shows one mail in a dialog: sender guild and name, the wrapped message body in a scrolling list,
 * and, while the mail is active, its non-zero rewards, its attached item and a receive button.
 * Touches arrive through getButtons, which builds touch areas from the button array, and
 * handleEvent dispatches on their action ids to reply, close, delete or claim. Deleting takes two
 * steps: the dialog closes and asks for confirmation through the shared message box, whose answer
 * comes back as action 2002. Claiming sends a packet with the mail's session id, and update drops
 * the receive button once the mail is no longer active.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class MailDetail extends BaseWidgetPanel {

    private int pendingFlag = 0;

    /**
     * The mail shown; its isActive state decides the dialog height, the reward rows, the receive
     * button and whether deletion is allowed.
     */
    private SaveEntry profile;

    /**
     * Index 0 reply, 1 close (top-right, no label), 2 delete, 3 receive; slot 3 is null whenever
     * the mail is inactive.
     */
    private Button[] buttons;

    // Touch areas, index for index with the buttons array
    private ScrollableList[] buttonLists;

    /**
     * Scrolls the wrapped body lines, 14 pixels per line, touch id 1010.
     */
    private ScrollableList infoList;

    /**
     * One 28-pixel cell for the attached item; touching it (id 1011) opens the item menu.
     */
    private ScrollableList iconSlot;

    private String[] infoLines;

    public MailDetail(int canvasW, int canvasH, int unused, Stage stage, SaveEntry profile) {
        this.stage = stage;
        this.parent = stage;
        this.profile = profile;
        setPosition(canvasW, canvasH);

        if (profile.isActive()) {
            // One 15px row for each non-zero reward, at least one row
            int startY = 0;
            if (profile.gold > 0) startY += 15;
            if (profile.silver > 0) startY += 15;
            if (profile.cash > 0) startY += 15;
            if (profile.points > 0) startY += 15;
            if (profile.expiry > 0) startY += 15;
            if (startY < 15) startY = 15;
            // E.g. gold and cash set gives 30 and a height of 190; an active mail with no rewards
            // still gets 175, while an inactive mail is 165.
            setSize(230, 160 + startY);
        } else {
            setSize(230, 165);
        }

        this.buttons = new Button[4];
        this.buttons[0] = new Button(this.width - 53, this.height - 26, GameText.replyLabel, stage, 1000, 7);
        this.buttons[0].setSize(49, 22);
        this.buttons[1] = new Button(this.width - 17, 3, "", stage, 1001, 52);
        this.buttons[2] = new Button(this.width - 104, this.height - 26, GameText.deleteLabel, stage, 1002, 7);
        this.buttons[2].setSize(49, 22);

        if (profile.isActive()) {
            this.buttons[3] = new Button(8, 148, GameText.receiveLabel, stage, 1003, 7);
            this.buttons[3].setSize(41, 18);
        }

        // Built after the buttons are placed and sized; getButtons pairs each area with its button
        // by index.
        this.buttonLists = createWidgetAreas(this.buttons);

        int lineWidth = this.width - 18;
        // Only the body (profile.motto) is wrapped, 18 pixels narrower than the dialog; the list
        // shows 84 pixels, six 14-pixel lines, and scrolls over the rest.
        this.infoLines = TextRenderer.wrapToArray(TextRenderer.slot0, profile.motto, lineWidth);
        this.infoList = new ScrollableList((byte) 1, 2, 40, this.width - 4, 84, 14, this.infoLines.length);

        this.iconSlot = new ScrollableList((byte) 1, 54, 137, 28, 28, 28, 1);
    }

    @Override
    public final void paint(Graphics g) {
        // The translation is saved so the buttons can be drawn in the panel's own coordinates
        // after the list clipping is undone.
        int savedX = g.translateX;
        int savedY = g.translateY;

        drawFrame(g, 0, 0, this.width, this.height, -11, 55, 56);

        // Labels use alignment 1 at x 50 and the values alignment 0 at x 55, giving a label column
        // and a value column.
        TextRenderer.drawText(TextRenderer.slot0, g, GameText.guildLabel, 50, 12, 1, -6488, -10275328);
        TextRenderer.drawText(TextRenderer.slot0, g, this.profile.guild, 55, 12, 0, -1, -10275328);
        TextRenderer.drawText(TextRenderer.slot0, g, GameText.nameLabel, 50, 26, 1, -6488, -10275328);
        TextRenderer.drawText(TextRenderer.slot0, g, this.profile.name, 55, 26, 0, -22360, -10275328);

        if (this.profile.isActive()) {
            TextRenderer.drawText(TextRenderer.slot0, g, GameText.attachmentLabel, 8, 140, 0, -10831436, 0);

            // Amount and icon for each non-zero reward, one row apart
            int y = 125;
            // y is raised before each draw, so the first row lands at 140 beside the attachment
            // label; gold is always the first row, which is why its mark can use the fixed y 138,
            // the same as y - 2.
            if (this.profile.gold > 0) {
                TextRenderer.drawText(TextRenderer.slot0, g, Log.formatNumber(this.profile.gold), 82 + 8, y += 15, 0, -1, 0);
                drawCurrency(g, 90, 138, Log.formatNumber(this.profile.gold), (byte)0);
            }
            if (this.profile.silver > 0) {
                TextRenderer.drawText(TextRenderer.slot0, g, Log.formatNumber(this.profile.silver), 82 + 8, y += 15, 0, -1, 0);
                drawCurrency(g, 90, y - 2, Log.formatNumber(this.profile.silver), (byte)1);
            }
            if (this.profile.cash > 0) {
                TextRenderer.drawText(TextRenderer.slot0, g, Log.formatNumber(this.profile.cash), 82 + 8, y += 15, 0, -1, 0);
                drawCurrency(g, 90, y - 2, Log.formatNumber(this.profile.cash), (byte)2);
            }
            if (this.profile.points > 0) {
                TextRenderer.drawText(TextRenderer.slot0, g, Log.formatNumber(this.profile.points), 82 + 8, y += 15, 0, -1, 0);
                drawCurrency(g, 90, y - 2, Log.formatNumber(this.profile.points), (byte)3);
            }
            if (this.profile.expiry > 0) {
                TextRenderer.drawText(TextRenderer.slot0, g, Log.formatNumber(this.profile.expiry), 82 + 8, y += 15, 0, -1, 0);
                drawCurrency(g, 90, y - 2, Log.formatNumber(this.profile.expiry), (byte)6);
            }

            // Drawn at the iconSlot position, the same cell that receives touch id 1011.
            drawItemIcon(g, iconSlot.x, iconSlot.y, this.profile.detail, false);
        }

        // Message body background
        drawFrame(g, 2, this.infoList.y - 5, this.width - 4, this.infoList.height + 10, 3, 55, 56);

        // Body lines are clipped to the list and only visible indexes are drawn, at 7 + i * 14
        // within the list.
        clipToList(g, this.infoList);
        for (int i = 0; i < this.infoLines.length; i++) {
            if (this.infoList.isIndexVisible(i)) {
                TextRenderer.drawText(TextRenderer.slot0, g, this.infoLines[i], 10, 7 + i * this.infoList.cellSize, 0, -1, 0);
            }
        }

        resetClip(g);
        restoreTranslate(g, savedX, savedY);

        // Buttons come last, outside the clip, with the saved translation passed in.
        drawButtons(g, this.buttons, savedX, savedY);
    }

    @Override
    public final void update() {
        this.infoList.animateScroll();
        this.iconSlot.animateScroll();

        // The receive button goes away once the mail is no longer active
        if (!this.profile.isActive()) {
            this.buttons[3] = null;
        }

        refreshWidgetStates(this.buttons, this.buttonLists);
    }

    @Override
    public final Vector getButtons() {
        Vector vector = new Vector();

        // A button gets a touch area only while both its area and the button exist, so the removed
        // receive button no longer reacts. The full-panel event 1500 is added last, after the body
        // and icon areas.
        for (int i = 0; i < this.buttonLists.length; i++) {
            if (this.buttonLists[i] != null && this.buttons[i] != null) {
                vector.addElement(this.buttonLists[i].newTouchArea(this.buttons[i].actionId, this));
            }
        }

        vector.addElement(this.infoList.newTouchArea(1010, this));
        vector.addElement(this.iconSlot.newTouchArea(1011, this));
        vector.addElement(new ActionEvent(1500, 0, 0, this.width, this.height, null, this));
        return vector;
    }

    @Override
    public final void handleEvent(ActionEvent ev, int itemIndex, int regionZone) {
        switch (ev.id) {
            case 1000:
                // The dialog is removed before acting; reply requires the stage to be a MailPanel
                // because of the cast.
                close();
                ((MailPanel) this.stage).replyTo(this.profile);
                break;
            case 1001:
                close();
                break;
            case 1002:
                close();
                // Delete first closes this dialog, then confirmAction(true) asks for confirmation;
                // the confirm box answers on this panel with action 2002.
                confirmAction(true);
                break;
            case 1003:
                close();
                claimItems(this.profile);
                break;
            case 1011:
                // The item menu opens 68 pixels above the touched icon and becomes the stage's
                // selected dialog.
                this.stage.selected = createItemPopup(this.stage, ev.source.x, ev.source.y - 68, 28, this.profile.detail);
                break;
            case 2002:
                confirmAction(false);
                break;
        }
    }

    /**
     * Handles both steps of deleting. While the mail is active it only warns that rewards must be
     * claimed first; with isDelete true it shows the confirm box; with false, the confirmed step,
     * it sends this mail in a one-entry vector to MailPanel.sendMailIds. Exceptions are dropped
     * without logging.
     */
    private void confirmAction(boolean isDelete) {
        try {
            if (this.profile.isActive()) {
                GameData.getInstance().messageBox.showMessage(GameText.claimBeforeDeleteText, -65536);
                return;
            }
            if (isDelete) {
                GameData.getInstance().messageBox.showConfirm(GameText.deleteMailConfirm, 2002, this);
                return;
            }
            Vector ids = new Vector();
            ids.add(this.profile);
            MailPanel.sendMailIds(ids);
        } catch (Exception e) {}
    }

    /**
     * Sends packet 95 with the mail's session id as a short, only for an active mail; the receive
     * button disappears on a later update once the mail reports inactive.
     */
    private void claimItems(SaveEntry entry) {
        try {
            if (entry.isActive()) {
                Packet pkt = new Packet((byte) 95);
                pkt.writeShort(entry.sessionId);
                pkt.sendIfConnected();
            }
        } catch (Exception e) {}
    }

    /**
     * The currency mark of a reward row (see InventoryPanel.drawCurrency).
     */
    private static void drawCurrency(Graphics g, int x, int y, String text, byte type) {
        InventoryPanel.drawCurrency(g, x, y, text, type);
    }

    /**
     * The 28-pixel cell of the mail's item.
     */
    private static void drawItemIcon(Graphics g, int x, int y, Item item, boolean selected) {
        Item.drawCell(g, x, y, 28, item, selected, null, 0);
    }

    private static ContextMenu createItemPopup(Stage stage, int x, int y, int cellSize, Item item) {
        // Delegates to InventoryPanel so the mail's item gets the menu built there.
        return InventoryPanel.openItemMenu(stage, x, y, cellSize, item);
    }

    /**
     * Removes this dialog from the stage; the reply, close, delete and receive actions call it
     * before doing their work.
     */
    public final void close() {
        this.stage.removeDialog(this);
    }
}
