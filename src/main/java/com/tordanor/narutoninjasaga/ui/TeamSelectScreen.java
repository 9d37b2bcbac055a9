/*
 * Shows four slots, each holding an item read in turn from the server packet, plus a bottom button
 * that closes the screen and continues the game. getButtons supplies one touch area per slot,
 * tagged with its index, plus a camera area. handleEvent uses the tag to record the slot in
 * selectedSlot, which paint uses for the highlight, and opens a menu with a copy of that slot's
 * item.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Vector;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Renderer;

//chon team
public final class TeamSelectScreen extends MidDialog {

	public TeamSelectScreen(GameClient dlg, Packet packet) {
		this.slots = new ScrollableList[4];
		this.items = new Item[4];
		this.selectedSlot = -1;
		this.screenHelper = dlg;
		this.depth = 2;
		resize(269, 170);
		refreshButtons();
		createCloseButton().setPosition(this.width - 22, 20);
		// This empty-text control with id 1000 at the bottom is the continue button handled in
		// handleEvent.
		addText(this.width / 2 - 33, this.height - 33, "", this, 1000, 672);
		this.camera = new MapCamera(this.width, this.height);
		this.camera.target = this;

		for (int i = 0; i < this.slots.length; i++) {
			// The slots are 30-pixel squares at y=100, starting at x=20 and spaced 34 pixels
			// apart.
			this.slots[i] = new ScrollableList((byte) 1, 20 + i * 34, 100, 30, 30, 1, 1);
		}
		try {
			for (int i = 0; i < this.items.length; i++) {
				this.items[i] = new Item();
				// Each item reads its fields from the packet in turn, so the slot order matches
				// the server's order; slots 0 to 3 then get display types 8, 12, 14 and 16.
				this.items[i].load(packet);
				switch (i) {
				case 0:
					this.items[i].displayType = 8;
					break;
				case 1:
					this.items[i].displayType = 12;
					break;
				case 2:
					this.items[i].displayType = 14;
					break;
				case 3:
					this.items[i].displayType = 16;
					break;
				}
			}
		} catch (Exception ex) {
			// If reading fails part way, the slots already loaded keep their items and the rest
			// get empty ones, so paint and copy never see null.
			for (int i = 0; i < this.items.length; i++) {
				if (this.items[i] == null) {
					this.items[i] = new Item();
				}
			}
		}
	}

	@Override
	public final void handleEvent(ActionEvent event, int x, int y) {
		// Because selectedSlot is cleared first, the highlight lasts only after a slot tap; any
		// other event removes it.
		this.selectedSlot = -1;
		super.handleEvent(event, x, y);
		switch (event.id) {
		case 300:
			this.selectedSlot = ((Integer) event.tag).intValue();
			Item preview = this.items[this.selectedSlot].copy();
			// The copy, not the slot's own item, gets display type 0 for the menu preview.
			preview.displayType = 0;
			this.selected = openMenu(this, this.slots[this.selectedSlot].x + 32, this.slots[this.selectedSlot].y, 30, preview);
			break;
		case 1000:
			goBack();
			GameManager.getInstance();
			GameManager.continueGame();
			break;
		}
	}

	@Override
	public final Vector getButtons() {
		Vector components = new Vector();

		for (int i = 0; i < this.slots.length; i++) {
			components.addElement(this.slots[i].newTouchAreaWithTag(300, this, Integer.valueOf(i)));
		}
		components.addElement(this.camera.newTouchArea(-9999, this));
		return components;
	}

	@Override
	public final void onMessage(int msg, Object data, Sprite sentBy) {
	}

	@Override
	public final void onTick(int key) {
	}

	@Override
	public final void paint(Graphics g) {
		Renderer.drawImage(g, 671, 0, 0, 0, 20);
		for (int i = 0; i < this.slots.length; i++) {
			drawItem(g, this.slots[i].x, this.slots[i].y, this.items[i], this.selectedSlot == i);
		}
	}

	@Override
	public final void update() {
		for (int i = 0; i < this.slots.length; i++) {
			this.slots[i].animateScroll();
		}
	}

	private ScrollableList[] slots;
	private Item[] items;
	private int selectedSlot;
}
