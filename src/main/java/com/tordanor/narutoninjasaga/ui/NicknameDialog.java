/*
 * Lets the player type a nickname and submit it. A text field sits near the middle of the dialog,
 * and the confirm button (id 100) sends packet -88 carrying the field's text. paint shows the
 * title, the field label and a fee label, with the player's scrolls count, formatted, drawn beside
 * the fee.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Vector;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;

//nickname
public final class NicknameDialog extends MidDialog {

	public NicknameDialog(GameClient dlg) {
		this.depth = 2;
		this.screenHelper = dlg;
		this.flag = false;
		resize(220, 140);
		this.nameField = new RankLabel(110, 45, 100, "", this, 2);
		addChild(this.nameField);
		createLeftButton(GameText.confirmLabel, 100);
	}

	@Override
	public final void onMessage(int msg, Object data, Sprite sentBy) {
	}

	@Override
	public final void onTick(int key) {
	}

	@Override
	public final void paint(Graphics g) {
		drawFrame(g, 0, 0, this.width, this.height, 80, 55, 56);
		TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, GameText.nicknameTitle, 9, getTitleHeight() + 3, 0, -1,
				-16777216);
		TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, GameText.nicknameLabel, 104, getTitleHeight() + 25,
				1, -1, -16777216);
		TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, GameText.nicknameFeeLabel, 104, getTitleHeight() + 65,
				1, -1, -16777216);
		// The amount is placed at x=109, five pixels right of where the labels are drawn at x=104.
		TextRenderer.drawTextGetWidth(TextRenderer.slot0, g,
				Log.formatNumber(GameData.getInstance().scrolls) + GameText.goldSuffix, 109, getTitleHeight() + 65,
				0, -1, -16777216);
	}

	@Override
	public final void update() {
	}

	@Override
	public final Vector getButtons() {
		super.getButtons();
		// The returned list holds a single area spanning the whole dialog, from (0,0) to its width
		// and height.
		Vector components;
		(components = new Vector()).addElement(new ActionEvent(0, 0, 0, this.width, this.height, this.camera, this));
		return components;
	}

	@Override
	public final void handleEvent(ActionEvent event, int x, int y) {
		switch (event.id) {
		case 100:
			try {
				Packet packet = Packet.createByteMessage((byte) -88);
				// The field text is written as is; if building or sending the packet throws, the
				// tap does nothing.
				packet.writeString(this.nameField.getText());
				packet.sendIfConnected();
				return;
			} catch (Exception ex) {
			}
			break;
		}
	}

	private RankLabel nameField;
}
