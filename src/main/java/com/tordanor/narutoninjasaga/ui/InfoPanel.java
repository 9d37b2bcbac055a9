/*
 * Shows a small dialog with a prompt, a multi-line text field and one confirm button. Pressing
 * that button (event id 100) writes the field's text into a packet and sends it. The invalid-text
 * message appears only when building or sending that packet throws.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class InfoPanel extends MidDialog {
	@Override
	public final void onMessage(int what, Object data, Sprite source) {}
	
	private MultiLineTextField label;
	
	public InfoPanel(GameClient gameClient) {
		depth = 2;
		screenHelper = gameClient;
		flag = false;
		
		resize(220, 125);
		
		label = createMultiLineTextField(10, 40, 170, "", this, 3);
		label.width = 200;
		
		createLeftButton(GameText.agreeLabel, 100);
	}
	
	@Override
	public final void onTick(int currentTick) {}
	
	@Override
	public final void paint(Graphics g) {
		drawFrame(g, 0, 0, width, height, 80, 55, 56);
		TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.enterAnnouncementPrompt, 10, 28, 0, -1, -16777216);
	}
	
	@Override
	public final void update() {}

	@Override
	public final Vector getButtons() {
		super.getButtons();
		Vector vector  = new Vector();
		// The only entry returned is one touch area spanning the whole dialog; the list from the
		// superclass call is not included.
		vector.addElement(new ActionEvent(0, 0, 0, width, height, titleBar, this));
		return vector;
	}

	@Override
	public final void handleEvent(ActionEvent event, int x, int y) {
		try {
			switch(event.id) {
				case 100:
					// sends the entered text to the server
					try {
						Packet packet = Packet.createByteMessage123((byte)-93);
						packet.writeString(label.getText());
						packet.sendIfConnected();
						// Returning here skips the message below, so that message is reached only
						// through the catch.
						return;
					} catch (Exception e) {}
					GameData.getInstance().messageBox.showMessage(GameText.invalidAnnouncementText, -1);
					return;
				default:
					return;
			}
		} catch (Exception e) {}
	}
}
