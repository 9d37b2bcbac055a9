/*
 * Asks how many units of an item to use. A numeric field starts at 1; minus (1001) and plus (1002)
 * buttons step it, confirm (1003) checks it, and -7 cancels. Confirm checks the value against the
 * item's quantity, closes the dialog, then sends one use-item request per unit.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class QuantityDialog extends MidDialog {
	private Item item;
	private TextField quantityField;

	public QuantityDialog(GameClient screenHelper_, Item item_) {
		this.depth = 2;
		this.screenHelper = screenHelper_;
		this.item = item_;
		this.flag = false;
		this.resize(180, 120);
		this.quantityField = this.createTextBox(54, 43, 60, "", this, 2);
		this.quantityField.inputType = 1;
		this.quantityField.setText("1");
		this.addTextField(this.quantityField);
		this.createButton(119, 46, "", this, 1001, 58);
		this.createButton(140, 46, "", this, 1002, 57);
		Button leftButton = this.addBottomButton(GameText.confirmLabel, 1003);
		leftButton.setStyle(-8);
		leftButton.setPosition(leftButton.x - 27, leftButton.y);
		Button rightButton = this.addBottomButton(GameText.cancelLabel, -7);
		rightButton.setStyle(-8);
		rightButton.setPosition(rightButton.x + 40, rightButton.y);
	}

	@Override
	public final void onMessage(int messageCode, Object payload) {
	}

	@Override
	public final void onTick(int keyCode) {
	}

	@Override
	public final void onMessage(int eventType, Object eventData, Sprite sprite) {
	}

	@Override
	public final int getTitleHeight() {
		// A small title height to match paint, which draws a plain frame with no title bar.
		return 5;
	}

	@Override
	public final void paint(Graphics g) {
		this.drawFrame(g, 0, 0, this.width, this.height, 80, 55, 56);
		TextRenderer.drawTextCentered(TextRenderer.slot2, g, GameText.quantityTitle, 9, 20,
				0, -1, -16777216);
		TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.quantityLabel, 9, 55,
				0, -10831436, -16777216);
	}

	@Override
	public final void update() {
	}

	@Override
	public final Vector getButtons() {
		super.getButtons();
		Vector widgets = new Vector();
		// The returned list holds one touch area spanning the whole dialog, from 0,0 to width by
		// height.
		widgets.addElement(new ActionEvent(0, 0, 0, this.width, this.height, this.camera, this));
		return widgets;
	}

	@Override
	public final void handleEvent(ActionEvent event, int x, int y) {
		switch (event.id) {
			case 1001 :
				int quantity;
				// Decrementing never goes below 1: from 1 the result would be 0, which is raised
				// back to 1.
				if ((quantity = this.quantityField.getValue() - 1) <= 0) {
					quantity = 1;
				}

				this.quantityField.setValue(quantity);
				break;
			case 1002 :
				// Incrementing has no upper bound here; the limit is checked only on confirm.
				this.quantityField.setValue(this.quantityField.getValue() + 1);
				break;
			case 1003 :
				try {
					// Values from 0 to the item's quantity are accepted. With quantity 5 and a
					// value of 3, three use-item requests go out; a value of 0 just closes the
					// dialog.
					if (this.quantityField.getValue() >= 0 && this.quantityField.getValue() <= this.item.getQuantity()) {
						// The dialog is closed before the requests are sent, so the loop still
						// reads the field after goBack.
						this.goBack();

						for (int i = 0; i < this.quantityField.getValue(); ++i) {
							GameManager.getInstance();
							GameManager.sendUseItem(this.item);
						}
					} else {
						GameManager.getInstance().showMessage(GameText.invalidQuantityText, -65536);
					}
				} catch (Exception ex) {
					Log.error(ex);
				}
		}

	}

	/** The quantity field: a TextField at (x, y) of the given width (see Stage.addPanelDefault). */
	public final TextField createTextBox(int x, int y, int width, String text, Stage stage, int style) {
		return this.addPanelDefault(x, y, width, text, stage, style);
	}

	/** A footer button; both start at the left button's place and are moved apart. */
	public final Button addBottomButton(String text, int id) {
		return this.createLeftButton(text, id);
	}
}
