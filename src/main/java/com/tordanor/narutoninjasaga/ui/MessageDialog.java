/*
 * A modal notice that wraps a message to the dialog's inner width and draws it vertically centred
 * above a single confirm button. The button's id 100 closes the dialog. Closing sends a packet of
 * type -89 and clears the shared chat text.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;

public final class MessageDialog extends MidDialog {
	private String[] lines;

	public MessageDialog(String msg, GameClient screenHelper_) {
		this.screenHelper = screenHelper_;
		this.resize(240, 150);
		this.flag = false;
		this.addBottomButton(GameText.confirmLabel, 100);
		this.refreshButtons();
		// After the resize to 240, lines wrap at 200 pixels, leaving a 20-pixel margin on each
		// side.
		this.lines = TextRenderer.wrapToArray(TextRenderer.slot0, msg, this.width - 40);
	}

	@Override
	public final void onMessage(int eventType, Object eventData, Sprite sprite) {
	}

	@Override
	public final void handleEvent(ActionEvent event, int x, int y) {
		if (event.id == 100) {
			this.goBack();
		}

	}

	@Override
	public final void onClose() {
		(new Packet((byte) -89)).send();
		GameManager.getInstance().chatText = "";
	}

	@Override
	public final void onTick(int keyCode) {
	}

	@Override
	public final void paint(Graphics g) {
		this.drawTitledFrame(g, this.x, this.y, this.width, this.height, GameText.reminderLabel2, (byte) 2, false);
		this.drawFrame(g, 6, 33, this.width - 12, this.height - 48, -11, 55, 56);

		for (int i = 0; i < this.lines.length; ++i) {
			// Lines are 12 pixels apart and centred on the body. For height 150 and 3 lines, the
			// first baseline is 58 + 12 - 18 = 52, then 64 and 76.
			TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, this.lines[i], 10,
					(this.height - 33) / 2 + 12 + i * 12 - this.lines.length * 6, 0, -1, -16777216);
		}

	}

	@Override
	public final void update() {
	}
}
