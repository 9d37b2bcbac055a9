/*
 * Shows a loading overlay that darkens the screen and spins an image at its centre, then asks the
 * client to hide loading once more than 10000 units of Log.currentTime have passed. The
 * constructor first removes the selected unit from the client and from the current scene, if there
 * is one. paint counts its own calls in frame, while update advances the spin angle, so the two
 * run on separate counters.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Renderer;

//Splash
public final class SplashScreen extends BaseDialog {

	public SplashScreen(GameClient dlg) {
		dlg.removeUnit(dlg.selected);
		if (dlg.currentScene != null) {
			dlg.currentScene.removeUnit(dlg.currentScene.selected);
		}
		this.depth = 4;
		this.screenHelper = dlg;
		resize(100, 100);
		refreshButtons();
		this.angle = 0;
		this.startTime= Log.currentTime();
	}

	@Override
	public final void onMessage(int msg, Object data, Sprite sentBy) {
	}

	@Override
	public final void onTick(int key) {
	}

	@Override
	public final void paint(Graphics g) {
		// The first 10 paint calls draw nothing and the next 5 draw the image unrotated; from the
		// 16th call on, it is drawn rotated by angle.
		if (this.frame < 10) {
			this.frame += 1;
		} else if (this.frame < 15) {
			this.frame += 1;
			g.reset();
			g.setOpacity(65);
			g.setColor(0);
			g.fillRect(0, 0, GameData.getInstance().screenWidth, GameData.getInstance().screenHeight);
			Renderer.drawImage(g, 459, 0, GameData.getInstance().screenWidth / 2, GameData.getInstance().screenHeight / 2, 3);
			g.alpha = 1.0F;
		} else {
			g.reset();
			g.setOpacity(65);
			g.setColor(0);
			g.fillRect(0, 0, GameData.getInstance().screenWidth, GameData.getInstance().screenHeight);
			g.alpha = 1.0F;
			g.rotateEnabled = true;
			Renderer.drawImage(g, 459, this.angle, GameData.getInstance().screenWidth / 2, GameData.getInstance().screenHeight / 2, 3);
			g.rotateEnabled = false;
		}
	}

	@Override
	public final void update() {
		if (Log.currentTime() - this.startTime > 10000) {
			this.screenHelper.hideLoading();
		} else {
			// Steps of 45 give eight positions, 0 to 315, before wrapping back to 0.
			this.angle += 45;
			if (this.angle >= 360) {
				this.angle = 0;
			}
		}
	}

	private int angle;
	private int frame;
	private long startTime;
}
