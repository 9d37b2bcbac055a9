/*
 * Shows a message in a scrollable, closable panel. The constructor wraps the text, sizes the panel
 * and builds one close button and the list that scrolls the lines. Each tick, update animates the
 * scroll and refreshes the button state, and paint draws the text through that list. A touch on
 * the close button removes the panel from its parent stage.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Vector;

public final class ChoiceDialog2 extends BaseWidgetPanel {

	private String[] lines;
	private ScrollableList listView;
	private Button[] buttons;
	private ScrollableList[] itemViews;

	public ChoiceDialog2(int x, int y, int width, Stage parent, String line) {
		this.buttons = new Button[1];
		this.parent = parent;
		this.setPosition(x, y);
		// Lines are wrapped 20 pixels narrower than the panel, and at most 10 of them are shown at
		// once; the list scrolls through the rest.
		this.lines = TextRenderer.wrapToArray(TextRenderer.slot0, line, width - 20);
		int visibleCount = (this.lines.length > 10) ? 10 : this.lines.length;
		// Each line is 13 pixels high, with a floor of 100 pixels: 3 lines give 49, raised to 100,
		// while 12 lines show 10 and give 140.
		int height = visibleCount * 13 + 10;
		if (height < 100) {
			height = 100;
		}
		this.setSize(width, height);
		this.buttons[0] = new Button(width - 17, 3, "", parent, 2001, 52);
		// The widget areas match the buttons array by index, so itemViews[0] belongs to the close
		// button.
		this.itemViews = this.createWidgetAreas(this.buttons);
		this.listView = new ScrollableList((byte) 1, 0, 5, width, visibleCount * 13, 13, this.lines.length);
	}

	@Override
	public void paint(Graphics g) {
		this.drawBackground(g, 0, 0, this.width, this.height, -11, 55, 56);
		// The origin is saved before the list is drawn, then handed to drawButtons and shiftCanvas
		// so that later drawing starts from it again.
		int ox = g.originX, oy = g.originY;

		this.drawFrame(g, this.listView);

		for (int i = 0; i < this.lines.length; i++) {
			TextRenderer.drawTextCentered(TextRenderer.slot0, g, this.lines[i], 8, i * this.listView.cellSize + 5, 0, -1, -16777216);
		}
		this.drawSelf(g);

		this.drawButtons(g, this.buttons, ox, oy);
		this.shiftCanvas(g, ox, oy);
		this.listView.drawScrollBarAt(g, -21, -5);
	}

	@Override
	public void update() {
		this.listView.animateScroll();

		this.refreshWidgetStates(this.buttons, this.itemViews);
	}

	@Override
	public Vector getButtons() {
		Vector max = new Vector();
		max.addElement(this.itemViews[0].newTouchArea(this.buttons[0].id, this));
		max.add(this.listView.newTouchArea(2000, this));

		return max;
	}

	@Override
	public void handleEvent(ActionEvent ate, int x, int y) {
		switch (ate.id) {
			case 2001:// close button
				this.parent.removeUnit(this);
				break;
			// Touches on the list area arrive with id 2000 and need no action here.
			case 2000:
				break;
		}

	}
}
