/*
 * Draws a timed progress bar near the bottom of the screen and sends packet 7 on any tap. update
 * measures the time since construction and clamps it to the given duration. paint turns that into
 * a percentage for the fill width and the "label: N%" text, then frames the bar with corner images
 * and edge strips. The full-screen touch area from getButtons sends every tap to handleEvent, and
 * confirm reaches the same send without a tap.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Vector;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Renderer;

public final class ProgressScreen extends MidDialog {

	public int level;
	public Stage container;
	/** Other names of level and container, set with them in the constructor. */
	public int type;
	public Stage content;
	private String label;
	private int total;
	private int elapsed;
	private long startTime;

	public ProgressScreen(GameClient dlg, int duration, String label, int level) {
		this.screenHelper = dlg;
		this.label = label;
		this.level = level;
		this.container = this.screenHelper.currentScene;
		this.type = this.level;
		this.content = this.container;
		setSize(150, 16);
		// The 150-pixel bar is centred horizontally, 100 pixels above the bottom edge of the
		// screen.
		setPosition(GameData.getInstance().screenWidth / 2 - 75, GameData.getInstance().screenHeight - 100);
		this.flag = false;
		this.total = duration;
		this.startTime = Log.currentTime();
	}

	@Override
	public final void onMessage(int type, Object msg, Sprite sender) {
	}

	@Override
	public final void onTick(int delta) {
	}

	@Override
	public final void paint(Graphics g) {
		drawBackground(g, this.x, this.y);
		// Integer math: total 3000 and elapsed 1500 give 50 percent, and 50 * 148 / 100 = 74
		// pixels of fill inside the 148-pixel inner width.
		int percent = this.elapsed * 100 / this.total;
		int barWidth = this.width - 2;
		int barHeight = this.height - 2;
		int filledWidth = percent * barWidth / 100;
		g.setColor(0xFF000000);
		g.fillRect(2, 2, barWidth, barHeight);
		IconRenderer.drawIcon(g, 93, 0, 2, 2, filledWidth, barHeight);
		TextRenderer.drawSimpleText(g,
				new StringBuilder().append(this.label).append(": ").append(percent).append("%").toString(),
				this.width / 2, this.height / 2, 2, -7079423);
		// Corner image 376 is drawn at each of the four corners with a different rotation, then
		// image 375 is stretched along the four edges.
		Renderer.drawImage(g, 376, 0, this.width, this.height, 0);
		Renderer.drawImage(g, 376, -180, this.width, 0, 0);
		Renderer.drawImage(g, 376, -360, 0, this.height, 0);
		Renderer.drawImage(g, 376, 180, 0, 0, 0);
		IconRenderer.drawIcon(g, 375, 90, 2, this.height, this.width - 2, 2);
		IconRenderer.drawIcon(g, 375, -270, 2, 0, this.width - 2, 2);
		IconRenderer.drawIcon(g, 375, 0, this.width, 2, 2, this.height - 2);
		IconRenderer.drawIcon(g, 375, -360, 0, 2, 2, this.height - 2);
	}

	@Override
	public final void update() {
		// The clamp keeps percent at 100 at most once the duration has passed.
		this.elapsed = (int) (Log.currentTime() - this.startTime);
		if (this.elapsed > this.total)
			this.elapsed = this.total;
	}

	@Override
	public final Vector getButtons() {
		Vector components = new Vector();
		// The offsets -x and -y make the area cover the whole screen, not just the bar, in
		// dialog-relative coordinates.
		components.add(new ActionEvent(1000, -x, -y, GameData.getInstance().screenWidth - x,
				GameData.getInstance().screenHeight - y, null, this));
		return components;
	}

	/** The tap's action without a tap (message 7). */
	public final void confirm() {
		handleEvent(null, 0, 0);
	}

	@Override
	public final void handleEvent(ActionEvent event, int x, int y) {
		// The event is never read, which is what lets confirm pass null; a send failure is
		// ignored.
		try {
			new Packet((byte) 7).sendIfConnected();
		} catch (Exception ex) {
			return;
		}
	}
}
