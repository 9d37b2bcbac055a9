/*
 * Keeps one shared list of short-lived texts that float up on screen. add skips texts more than
 * 300 units from the player, limits the list's size and appends the new entry. The constructor
 * swaps or prefixes the text according to its type. update ages every entry once per call, and
 * drawAll draws each entry by type. Most entries are drawn at their anchor, rising one pixel per
 * tick, while types 7 to 12 are drawn at the bottom centre of the screen.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Vector;

public final class FloatingText {

	private String text;
	private Point anchor;
	private byte type;
	private int offset, age;
	/**
	 * A single static list is shared by every caller; clear empties it.
	 */
	private static Vector items = new Vector();

	public static void clear() {
		FloatingText.items.clear();
	}

	public static void add(String text, Point anchor, int offset, int type) {
		// The offset is lowered by Log.dp(10) before it is stored, so every text starts that much
		// higher than the caller asked.
		offset -= com.tordanor.narutoninjasaga.game.Log.dp(10);

		if (com.tordanor.narutoninjasaga.game.Log.distance(anchor.x, anchor.y, GameData.getInstance().x, GameData.getInstance().y) > 300) {
			return;
		}

		// Keep at most 10 texts of types 0 and 3, dropping the oldest ones.
		Vector boostItems = new Vector();
		// Entries are appended at the end, so this scan finds types 0 and 3 from oldest to newest.
		for (int i = 0; i < FloatingText.items.size(); i++) {
			FloatingText item = (FloatingText) FloatingText.items.elementAt(i);
			if (item.type == 0 || item.type == 3) {
				boostItems.add(item);
			}
		}
		int countExceed = boostItems.size() - 10;
		if (countExceed > 0) {
			// With 12 such texts, the first 2 found (the oldest) are removed. Up to 10 are kept
			// before the new one is appended.
			for (int i = 0; i < countExceed; i++) {
				FloatingText item = (FloatingText) boostItems.elementAt(i);
				items.remove(item);
			}
		}

		// Only the single oldest entry is dropped, and only when more than 80 are held, just
		// before the append.
		if (items.size() > 80) {
			FloatingText.items.remove(0);
		}

		FloatingText.items.addElement(new FloatingText(text, anchor, offset, type));
	}

	/** Other name of add. */
	public static void show(String text, Point anchor, int offset, int type) {
		add(text, anchor, offset, type);
	}

	public static void update() {
		for (int i = 0; i < items.size(); i++) {
			FloatingText fly = (FloatingText) items.elementAt(i);
			fly.age++;
			// An entry is removed once its age passes 20, which is 21 calls to update.
			if (fly.age > 20) {
				items.removeElement(fly);
			}
		}
	}

	public static void drawAll(Graphics g) {
		for (int i = 0; i < items.size(); i++) {
			FloatingText fly = (FloatingText) items.elementAt(i);

			switch (fly.type) {
				case 0:
				case 2:
					// Subtracting age from the y position makes the text rise one pixel for each
					// update.
					TextRenderer.drawTextWithFont(Graphics.boldFont(24), g, fly.text, fly.anchor.x, fly.anchor.y - fly.offset - fly.age, -2560, 0);
					break;
				case 1:
					TextRenderer.drawTextWithFont(Graphics.regularFont(28), g, fly.text, fly.anchor.x, fly.anchor.y - fly.offset - fly.age, -1, 0);
					break;
				case 3:
					TextRenderer.drawTextWithFont(Graphics.boldFont(24), g, fly.text, fly.anchor.x, fly.anchor.y - fly.offset - fly.age, -48128, 0);
					break;
				case 4:
					TextRenderer.drawTextWithFont(Graphics.regularFont(28), g, fly.text, fly.anchor.x, fly.anchor.y - fly.offset - fly.age, -65536, 0);
					break;
				case 6:
					TextRenderer.drawTextWithFont(Graphics.boldFont(26), g, fly.text, fly.anchor.x, fly.anchor.y - fly.offset - fly.age + 5, -3407617, 0);
					break;
				case 7:// drawn in screen coordinates, near the bottom center
				case 8:
				case 9:
				case 10:
				case 12:
				{
					int ox = g.originX, oy = g.originY;
					// The canvas origin is moved to (0, 0) so these types are placed in screen
					// coordinates, and each path puts the saved origin back afterwards.
					shiftCanvas(g, 0, 0);
					int color = 0;
					switch (fly.type) {
						case 7:
						case 8:
							TextRenderer.drawTextWithFont(Graphics.boldFont(28), g, fly.text, com.tordanor.narutoninjasaga.game.GameData.getInstance().screenWidth / 2, com.tordanor.narutoninjasaga.game.GameData.getInstance().screenHeight - 90 - fly.age, -1, 0);
							shiftCanvas(g, ox, oy);
							// Types 7 and 8 use their own font and colour; continue skips the
							// shared draw below, so the origin is restored here first.
							continue;
						case 9:
						case 10:
							color = -2560;
							break;
						case 12:
							color = -16711681;
							break;
					}
					TextRenderer.drawTextWithFont(Graphics.regularFont(25), g, fly.text, com.tordanor.narutoninjasaga.game.GameData.getInstance().screenWidth / 2, com.tordanor.narutoninjasaga.game.GameData.getInstance().screenHeight - 90 - fly.age, color, 0);
					shiftCanvas(g, ox, oy);
				}
				break;
				case 11: {
					// The colour set here is undone by restore once the text is drawn.
					g.setColor(-268370181);
					TextRenderer.drawTextWithFont(Graphics.boldFont(24), g, fly.text, fly.anchor.x, fly.anchor.y - fly.offset - fly.age, -65536, 0);
					g.restore();
				}
				break;

				case 13:
					TextRenderer.drawTextWithFont(Graphics.boldFont(24), g, fly.text, fly.anchor.x, fly.anchor.y - fly.offset - fly.age + 5, -16742145, 0);
					break;
				case 14:
					TextRenderer.drawTextWithFont(Graphics.boldFont(24), g, fly.text, fly.anchor.x, fly.anchor.y - fly.offset - fly.age + 5, -7812062, 0);
					break;
				// Type 5, and any type not listed, is kept and aged but never drawn.
				case 5:
				default:
			}
		}
	}

	private FloatingText(String text, Point anchor, int offset, int type) {
		// Types 2 and 5 ignore the given text and use a fixed one, as does type 14. Types 6 to 12,
		// except 11, add a prefix to the given text.
		switch (type) {
			case 2:
			case 5:
				this.text = com.tordanor.narutoninjasaga.text.GameText.plainText;
				break;
			case 6:
				this.text = com.tordanor.narutoninjasaga.text.GameText.prefix6 + text;
				break;
			case 7:
				this.text = com.tordanor.narutoninjasaga.text.GameText.prefix7 + text;
				break;
			case 8:
				this.text = com.tordanor.narutoninjasaga.text.GameText.prefix8 + text;
				break;
			case 9:
				this.text = com.tordanor.narutoninjasaga.text.GameText.prefix9 + text;
				break;
			case 10:
				this.text = com.tordanor.narutoninjasaga.text.GameText.prefix10 + text;
				break;
			case 12:
				this.text = com.tordanor.narutoninjasaga.text.GameText.prefix12 + text;
				break;
			case 14:
				this.text = com.tordanor.narutoninjasaga.text.GameText.defaultText14;
				break;
			default:
				this.text = text;
		}
		this.anchor = anchor;
		this.offset = offset;
		this.type = (byte) type;
	}

	/**
	 * Moves the origin back by its current offset and then by (dx, dy), which leaves it at (dx,
	 * dy) no matter where it was.
	 */
	private static void shiftCanvas(Graphics g, int dx, int dy) {
		// Reset to origin.
		g.translate(-g.originX, -g.originY);
		// Move to given origin.
		g.translate(dx, dy);
	}
}
