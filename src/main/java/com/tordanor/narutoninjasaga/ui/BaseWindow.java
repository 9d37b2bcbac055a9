/*
 * Builds a mail-sending window on top of InventoryPanel. The constructor lays out the recipient,
 * title and message inputs, a silver amount field, send and back buttons and a one-cell attachment
 * slot on the second-to-last page, then loads the player's saved recipient names from preferences.
 * While that page is shown, getButtons adds the attachment cell (2000) and a screen-wide catch
 * area (2001). handleEvent validates the inputs and writes packet 87, opens the recipient picker
 * (1003) or opens the attachment popups (2000). An attached item is held in attachedItem, and
 * onClose writes it back into the inventory array at its own index.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.PacketReader;
import com.tordanor.narutoninjasaga.game.Preferences;
import com.tordanor.narutoninjasaga.text.GameText;

import java.util.Vector;

public class BaseWindow extends InventoryPanel {

	public TextField titleField;
	/**
	 * The subject field under the name MailPanel uses; the same object as titleField.
	 */
	public TextField subjectField;
	public TextField messageField;
	public TextField recipientField;
	public RankLabel amountField;
	private ScrollableList attachmentSlot;
	/**
	 * The item chosen for sending; its index is the value packet 87 carries, and onClose restores
	 * it to the inventory at that index.
	 */
	public Item attachedItem;
	/**
	 * Whether the attachment cell is drawn as selected; handleEvent clears it on every event and
	 * sets it again only for a tap on the cell (2000).
	 */
	private boolean showAttached;
	public Button recipientPickerButton;
	/**
	 * Recipient names loaded in the constructor and handed to the picker dialog; the picker button
	 * stays disabled while this is empty.
	 */
	public Vector receivers;

	public BaseWindow(GameClient client, String[] tabTitles) {
		super(client, tabTitles);
		this.flag = false;
		super.resize(299, 242);
		ItemData tabs;
		(tabs = new ItemData(-1000)).descriptions = new String[3];

		// The loop runs once (i only takes 0), so only the first caller-supplied title is used;
		// the other two tabs are the send page and the bag.
		for (int i = 0; i <= 0; ++i) {
			tabs.descriptions[0] = tabTitles[0];
		}

		tabs.descriptions[1] = GameText.sendMailLabel;
		tabs.descriptions[2] = GameText.bagLabel;
		this.addTabs(tabs, 88, 3);
		// x and y are added and then subtracted, so the field sits at 65 and title height plus 5
		// relative to the window; controls added to getPages() - 1 appear only on the send page.
		this.recipientField = this.createInputField(this.x + 65 - this.x, this.y + this.getTitleHeight() + 5 - this.y, 175, "", this, 0);
		this.recipientField.maxLength = 26;
		this.recipientField.setHint(GameText.enterRecipientHint);
		this.recipientField.setSize(175, 21);
		this.addControl(this.recipientField, this.getPages() - 1);
		this.titleField = this.createInputField(65, this.getTitleHeight() + 30, 175, "", this, 0);
		this.titleField.maxLength = 26;
		this.titleField.setText("");
		this.titleField.setHint(GameText.titleHint);
		this.subjectField = this.titleField;
		this.titleField.setSize(175, 21);
		this.addControl(this.titleField, this.getPages() - 1);
		// Placed 5 pixels right of the title field; its id 1003 is the case in handleEvent that
		// opens the recipient list.
		this.recipientPickerButton = this.createButton(this.titleField.x + this.titleField.width + 5,
				this.titleField.y + 3, "", this, 1003, 12);
		this.addControl(this.recipientPickerButton, this.getPages() - 1);
		this.messageField = this.createLabeledInput(65, this.getTitleHeight() + 55, 174, GameText.messageInputHint, this, 3);
		this.addControl(this.messageField, this.getPages() - 1);
		// actionButton and backButton go on page getPages(), one past the send page, where id 0
		// closes the window in handleEvent.
		this.addControl(this.actionButton, this.getPages());
		this.addControl(this.backButton, this.getPages());
		this.amountField = new RankLabel(65, this.height - 77, 92, "", this, 0);
		this.amountField.setText("");
		this.addControl(this.amountField, this.getPages() - 1);
		this.addControl(this.createButton(this.width - 70, this.height - 33, GameText.backLabel, this, 0, -8), this.getPages() - 1);
		this.addControl(this.createButton(this.width - 136, this.height - 33, GameText.sendLabel, this, 1, -8), this.getPages() - 1);
		// A single 28-pixel cell near the bottom at x 210; its touch area becomes event 2000 in
		// getButtons.
		this.attachmentSlot = new ScrollableList((byte) 1, 210, this.height - 77, 28, 28, 28, 1);
		this.receivers = new Vector();
		PacketReader reader = null;

		// Load the saved list of previous mail recipients for this player.
		try {
			// The key is the prefix plus the player id, so each player has a separate list, stored
			// as a short count followed by that many strings; when openReader returns null nothing
			// is loaded.
			if ((reader = Preferences.openReader("arr_mail_receiver" + PlayerData.getInstance().playerId)) != null) {
				short count = reader.stream.readShort();

				for (int i = 0; i < count; ++i) {
					this.receivers.add(Log.toText(reader.readString()));
				}
			}
		} catch (Exception e) {
			// A read failure is only logged, keeping any names already read; finally closes the
			// reader in both cases.
			Exception error = e;
			Log.error(e);
		} finally {
			if (reader != null) {
				reader.close();
			}

		}

		this.recipientPickerButton.setDisabled(this.receivers.isEmpty());
	}

	@Override
	public void onTick(int tick) {
	}

	@Override
	public void update() {
		super.update();
		// The attachment cell's scroll animation runs only while the send page is active.
		if (this.pager.currentTab == this.getPages() - 1) {
			this.attachmentSlot.animateScroll();
		}

	}

	@Override
	public void paint(Graphics graphics) {
		// With no pages there is no tab strip, so a plain frame titled with the bag label replaces
		// the tabbed panel.
		if (this.getPages() <= 0) {
			this.drawWindowFrame(graphics, this.x, this.y, this.width, this.height, GameText.bagLabel, (byte) 2, false);
		} else {
			super.paint(graphics);
		}

		if (this.pager.currentTab == this.getPages() - 1) {
			// Labels sit at x 60, with rows 14, 39 and 63 below the title, beside the inputs
			// placed at 5, 30 and 55.
			TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.recipientLabel, 60, this.getTitleHeight() + 14, 1,
					-6488, -10275328);
			TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.titleLabel, 60, this.getTitleHeight() + 39, 1,
					-6488, -10275328);
			TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.messageLabel, 60, this.getTitleHeight() + 63, 1,
					-6488, -10275328);
			TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.enterSilverPrompt, 60, this.height - 68, 1, -6488,
					-10275328);
			TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.attachmentLabel, 204, this.height - 68, 1, -6488,
					-10275328);
			TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.feeLabel, 60, this.height - 28, 1, -6488,
					-10275328);
			// The fixed 10 here is the same 10 that handleEvent adds to the amount in its silver
			// check; the 1% line appears only once a positive amount is entered.
			TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, "10", 65, this.height - 28, 0, -3089954, -16777216);
			this.drawAmount(graphics, 65, this.height - 28, "1.000", (byte) 0);
			if (this.amountField.getValue() > 0) {
				TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, "1%", 65, this.height - 11, 0, -3089954,
						-16777216);
				this.drawAmount(graphics, 65, this.height - 11, "1%", (byte) 0);
			}

			this.drawAttachedItem(graphics, this.attachmentSlot.x, this.attachmentSlot.y, this.attachedItem,
					this.showAttached);
		}

	}

	@Override
	public Vector getButtons() {
		Vector buttons = super.getButtons();
		// Without pages the first inherited button is removed, in step with the frameless paint
		// path.
		if (this.getPages() <= 0) {
			buttons.removeElementAt(0);
		}

		if (this.pager.currentTab == this.getPages() - 1) {
			buttons.add(this.attachmentSlot.newTouchArea(2000, this));
			// Event 2001 spans from -x, -y across twice the screen width and the screen height
			// plus 2y, so it catches taps outside the other areas; handleEvent has no case for it,
			// but such a tap still clears showAttached.
			buttons.add(new ActionEvent(2001, -this.x, -this.y,
					(GameData.getInstance().screenWidth << 1), GameData.getInstance().screenHeight + (this.y << 1),
					null, this));
		}

		return buttons;
	}

	@Override
	public void handleEvent(ActionEvent event, int touchX, int touchY) {
		this.showAttached = false;
		// On the page past the send page, id 0 closes the window before the superclass sees the
		// event.
		if (this.pager.currentTab == this.getPages() && event.id == 0) {
			this.onClose();
		}

		super.handleEvent(event, touchX, touchY);
		if (this.pager.currentTab == this.getPages() - 1) {
			Log.error(String.valueOf(event.id));
			Vector receiverList;
			Packet packet;
			int popupX;
			int popupY;
			switch (event.id) {
			case 0:
				this.goBack();
				break;
			case 1:
				try {
					int amount = this.amountField.getValue();
					// Sending needs the amount plus the fee of 10; for example, with 50 silver an
					// amount of 45 needs 55 and is refused with a red message.
					if (PlayerData.getInstance().silver < amount + 10) {
						GameData.getInstance().messageBox.showMessage(Log.format(
								GameText.notEnoughSilverToSendText, Log.formatNumber(com.tordanor.narutoninjasaga.ui.GameData.getInstance().silver - 10)), -65536);
						return;
					}

					String recipient = this.recipientField.getText();
					if ((recipient = recipient.trim()) == null || recipient.equals("")) {
						// A blank recipient stays empty, so the length check below reports it.
						recipient = "";
					}

					String title = this.titleField.getText();
					title = title.trim();
					String message = this.messageField.getText();
					message = message.trim();
					if (recipient.length() <= 0) {
						GameData.getInstance().messageBox.showMessage(GameText.recipientEmptyError, -65536);
						return;
					}

					if (title.length() <= 0) {
						GameData.getInstance().messageBox.showMessage(GameText.titleEmptyError, -65536);
						return;
					}

					(packet = new Packet((byte) 87)).writeString(title);
					packet.writeString(recipient);
					packet.writeString(message);
					packet.writeInt(amount);
					if (this.attachedItem == null) {
						packet.writeShort(-1);
					} else {
						packet.writeShort(this.attachedItem.index);
					}

					packet.sendIfConnected();
				} catch (Exception e) {
					Log.error(e);
				}
				break;
			case 1003:
				// The picker opens at the button position plus the touch offset, 22 pixels lower,
				// and is both added as a child and kept as popup.
				popupX = this.recipientPickerButton.x + touchX;
				popupY = this.recipientPickerButton.y + touchY + 22;
				receiverList = this.receivers;
				ListDialog2 receiverDialog = new ListDialog2(popupX, popupY, 120, this, receiverList);
				this.addChild(receiverDialog);
				this.popup = receiverDialog;
				break;
			case 2000:
				this.showAttached = true;
				// With nothing attached, an item picker opens beside the cell; otherwise a popup
				// for the attached item opens 32 pixels to the right of the tapped area.
				if (this.attachedItem == null) {
					this.popup = this.createPicker(GameText.attachmentPickerTitle, this, this.attachmentSlot.x + 30, this.attachmentSlot.y, 30);
				} else {
					this.popup = this.createItemPopup(this, event.source.x + 32, event.source.y, 28,
							this.attachedItem);
				}
			}

		}
	}

	public final void drawWindowFrame(Graphics g, int x, int y, int w, int h, String title, byte style, boolean flat) {
		this.drawPanel(g, x, y, w, h, title, style, flat);
	}

	public final TextField createLabeledInput(int x, int y, int width, String hint, Stage stage, int rows) {
		return this.addIcon(x, y, width, hint, stage, rows);
	}

	/**
	 * The currency mark after an amount (see InventoryPanel.drawCurrency).
	 */
	public final void drawAmount(Graphics g, int x, int y, String text, byte type) {
		drawCurrency(g, x, y, text, type);
	}

	/**
	 * The 28-pixel attachment cell.
	 */
	public final void drawAttachedItem(Graphics g, int x, int y, Item item, boolean selected) {
		Item.drawCell(g, x, y, 28, item, selected, null, 0);
	}

	@Override
	public void onClose() {
		// super.onClose runs first; clearing attachedItem afterwards keeps a second close from
		// writing the item back again.
		super.onClose();
		if (this.attachedItem != null) {
			com.tordanor.narutoninjasaga.ui.GameData.getInstance().inventory[this.attachedItem.index] = this.attachedItem;
			this.attachedItem = null;
		}

	}
}
