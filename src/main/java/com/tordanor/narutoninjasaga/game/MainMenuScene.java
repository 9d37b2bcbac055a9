/*
 * Main menu background scene: the constructor makes five BackgroundEffect instances sized to the
 * screen, update advances them, and paint draws the background image and then the effects. paint
 * also counts down GameData.exitTimer and logs out when it reaches zero. The only event handled is
 * 2002, which quits the app.
 */
package com.tordanor.narutoninjasaga.game;

import com.tordanor.narutoninjasaga.engine.GameApp;
import com.tordanor.narutoninjasaga.ui.ActionEvent;
import com.tordanor.narutoninjasaga.ui.BackgroundEffect;
import com.tordanor.narutoninjasaga.ui.ExitScreen;
import com.tordanor.narutoninjasaga.ui.Graphics;
import com.tordanor.narutoninjasaga.ui.Sprite;

import java.util.Vector;

public class MainMenuScene extends GameClient {
	private BackgroundEffect[] sprites;

	public MainMenuScene() {
		super();
		this.sprites = new BackgroundEffect[5];
		// Each effect gets its own index and the total count, so the five effects are numbered 0
		// to 4 of 5.
		for (int i = 0; i < this.sprites.length; ++i) {
			this.sprites[i] = new BackgroundEffect(2, 1, 0, 1, i, this.sprites.length,
					GameData.getInstance().screenWidth, GameData.getInstance().screenHeight);
		}
		// Flag 18 is clamped to at most 1 each time this scene is built.
		if (FlagManager.getInstance().getValue(18) > 1) {
			FlagManager.getInstance().setValue(18, 1);
		}
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void update() {
		try {
			for (int i = 0; i < this.sprites.length; ++i) {
				this.sprites[i].update();
			}
		} catch (Exception ex) {
			Log.error(ex);
		}
	}

	@Override
	public void onResume() {
	}

	@Override
	public void paint(final Graphics g) {
		try {
			// exitTimer drops by one per paint call. On the call that brings it to 0 the session
			// logs out and nothing is drawn for that frame. Any exception in paint is swallowed.
			if (GameData.getInstance().exitTimer > 0) {
				final GameData data = GameData.getInstance();
				--data.exitTimer;
				if (GameData.getInstance().exitTimer == 0) {
					GameData.getInstance().logout();
					return;
				}
			}
			// The background is drawn at half the screen width and height, across the whole view
			// size.
			g.drawRegion(GameApp.backgroundImage, 0, 0, GameApp.backgroundImage.width, GameApp.backgroundImage.height, 0,
					GameData.getInstance().screenWidth / 2, GameData.getInstance().screenHeight / 2, Graphics.viewWidth(),
					Graphics.viewHeight(), 3);
			// ExitScreen subclasses show the background without the moving effects.
			if (!(this instanceof ExitScreen)) {
				for (int i = 0; i < this.sprites.length; ++i) {
					this.sprites[i].paint(g);
				}
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public Vector getButtons() {
		// Returns a new empty Vector on each call, so this scene has no buttons.
		return new Vector();
	}

	@Override
	public void onTick(final int key) {
	}

	@Override
	public void handleEvent(final ActionEvent actionEvent, final int x, final int n) {
		if (actionEvent.id == 2002) {
			GameApp.quit();
		}
	}

	@Override
	public void onMessage(final int n, final Object o, final Sprite sprite) {
	}

	@Override
	public void dispose() {
	}
}
