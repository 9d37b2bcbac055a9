/*
 * Shows the in-game menu, made of three text buttons under a status line that names the killer
 * when GameManager.killerName is set. The top button either closes the menu or, in mode 4, sends
 * packet -41. The second button closes the menu and sends quit request 48. The third asks for
 * confirmation and, on reply 2003, sends continue request 49. Both request senders skip the
 * network when the current scene is an OfflineStage.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;

public final class MenuScreen extends MidDialog {
	/**
	 * The open dialog that lists the server's task entries (GameManager.handleTasks refreshes it
	 * when a new list arrives); null while no such dialog is open.
	 */
	public static MidDialog activeMenu;
	
	public MenuScreen(GameClient dlg) {
		this.screenHelper = dlg;
		resize(240, 170);
		this.flag = false;
		// In mode 4 the top button carries id 103 instead of 100, so the same slot leaves that
		// mode rather than just closing the menu.
		if(com.tordanor.narutoninjasaga.ui.GameData.getInstance().mode==4) {
			addChild(addText(this.width / 2 - 37, 70, GameText.exitModeLabel, this, 103, 7));
		} else {
			addChild(addText(this.width / 2 - 37, 70, GameText.menuOptionLabels[0], this, 100, 7));
		}
		// Only the label depends on login state; both variants fire id 101.
		if(GameManager.getInstance().isLoggedIn()) {
			addChild(addText(this.width / 2 - 37, 100,GameText.menuOptionLabels[2], this, 101, 7));
		} else {
			addChild(addText(this.width / 2 - 37, 100, GameText.menuOptionLabels[1], this, 101, 7));
		}
		addChild(addText(this.width / 2 - 37, 130, GameText.menuOptionLabels[3], this, 102, 7));
	}

	@Override
	public final void onMessage(int msg, Object data, Sprite sentBy) {
	}

	@Override
	public final void onTick(int key) {
	}

	@Override
	public final void paint(Graphics g) {
		drawPanel(g, this.x, this.y, this.width, this.height, GameText.menuTitle, (byte) 2, false);
		// An empty killer name shows the fallback text instead of the killed-by line.
		if (GameManager.killerName.length() > 0) {
			TextRenderer.drawTextCentered(TextRenderer.slot0, g,
					GameText.killedByPrefix + GameManager.killerName + GameText.locationSuffix, this.width / 2, 44, 2, -2560,
					-16777216);
		} else {
			TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.noLocationText, this.width / 2, 44, 2, -2560,
					-16777216);
		}
		TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.menuFooterText, this.width / 2, 57, 2, -2560, -16777216);
	}

	@Override
	public final void update() {
	}

	@Override
	public final void handleEvent(ActionEvent event, int x, int y) {
		switch (event.id) {
		case 100:
			goBack();
			break;
		case 101:
			goBack();
			sendQuitRequest();
			OptionsScreen.getInstance().setActive(false);
			break;
		case 102:
			// The confirm box reports back to this dialog with id 2003, so the continue request is
			// sent only after the player agrees.
			GameData.getInstance().messageBox.showConfirm(GameText.reviveConfirm, 2003, this);
			break;
		case 103:
			try {
				// Packet -41 is skipped on an OfflineStage, the same guard the two static senders
				// use; a send failure is swallowed.
				if (!(GameManager.getInstance().currentScene instanceof OfflineStage)) {
					Packet message;
					(message = Packet.createByteMessage((byte) -41)).sendIfConnected();
				}
			} catch (Exception ex) {

			}
			break;
		case 2003:
			OptionsScreen.getInstance().setActive(false);
			sendContinueRequest();
			break;
		}
	}

	public static void sendQuitRequest() {
		if (!(GameManager.getInstance().currentScene instanceof OfflineStage)) {
			Packet packet = new Packet((byte) 48);
			packet.sendIfConnected();
		}
	}

	public static void sendContinueRequest() {
		if (!(GameManager.getInstance().currentScene instanceof OfflineStage)) {
			Packet packet = new Packet((byte) 49);
			packet.sendIfConnected();
		}
	}
}
