package com.tordanor.narutoninjasaga.game;

import com.tordanor.narutoninjasaga.ui.ActionEvent;
import com.tordanor.narutoninjasaga.ui.BackgroundEffect;
import com.tordanor.narutoninjasaga.ui.Graphics;
import com.tordanor.narutoninjasaga.ui.Sprite;

import java.util.Vector;

public class MainMenuScene extends Scene {
	private BackgroundEffect[] sprites;

	public MainMenuScene() {
		super();
		this.sprites = new BackgroundEffect[5];
		for (int i = 0; i < this.sprites.length; ++i) {
			this.sprites[i] = new BackgroundEffect(2, 1, 0, 1, i, this.sprites.length,
					GameData.getInstance().screenWidth, GameData.getInstance().screenHeight);
		}
		if (GameSettings.getInstance().getValue(18) > 1) {
			GameSettings.getInstance().setValue(18, 1);
		}
	}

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
	public void render(final Graphics g) {
		try {
			if (Launcher.getInstance().countdown > 0) {
				final Launcher launcher = Launcher.getInstance();
				--launcher.countdown;
				if (Launcher.getInstance().countdown == 0) {
					GameData.getInstance().onCountdownFinished();
					return;
				}
			}
			g.drawRegion(Launcher.backgroundImage, 0, 0, Launcher.backgroundImage.width, Launcher.backgroundImage.height, 0,
					GameData.getInstance().screenWidth / 2, GameData.getInstance().screenHeight / 2, Graphics.getHCenter(),
					Graphics.getVCenter(), 3);
			if (!(this instanceof PlainMenuScene)) {
				for (int i = 0; i < this.sprites.length; ++i) {
					this.sprites[i].paint(g);
				}
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public Vector getPendingItems() {
		return new Vector();
	}

	@Override
	public void onKey(final int key) {
	}

	@Override
	public void onEvent(final ActionEvent actionEvent, final int x, final int n) {
		if (actionEvent.id == 2002) {
			Launcher.getInstance();
			Launcher.quit();
		}
	}

	@Override
	public void onMessage(final int n, final Object o, final Sprite sprite) {
	}

	@Override
	public void dispose() {
	}
}
