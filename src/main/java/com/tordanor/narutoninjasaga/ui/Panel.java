/*
 * Keeps an ordered list of child widgets as one group whose position and size are the bounding box
 * of those children, and animates that box open or shut through two Scroller objects whose targets
 * are set to the width and height. recalcBounds recomputes the box whenever children are added,
 * removed or rearranged; collapse, expand and setFitToContent set the state and the targets;
 * update steps the scrollers once per frame and settles the state when they report back. render
 * draws the children in list order, painting a non-null last cell after everything else and
 * outside the animation clip. Depending on mode it also adds a cached icon strip, a text readout,
 * cooldown overlays, a buff row or, for mode 4 with align 0, a player and target header. render
 * saves the drawing origin and clip on entry and puts them back before it returns, so callers see
 * them unchanged.
 */
package com.tordanor.narutoninjasaga.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.tordanor.narutoninjasaga.engine.GameApp;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.NetworkSession;
import com.tordanor.narutoninjasaga.game.OffscreenBuffer;
import com.tordanor.narutoninjasaga.game.Preferences;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.game.Skill;
import com.tordanor.narutoninjasaga.text.GameText;

import java.math.BigDecimal;
import java.util.Vector;

public final class Panel extends Widget2 {
	/**
	 * Children in draw order: index 0 is painted first and the last element is painted after
	 * everything else, so it sits on top.
	 */
	public Vector cells = new Vector();
	/**
	 * The list last positioned by arrangeCircle.
	 */
	private Vector clipCells;
	/**
	 * Widgets that renderItems pairs by index with the entries of activeMonsters for cooldown
	 * overlays; when null, nothing is drawn.
	 */
	public Vector subCells;
	/**
	 * While state is 0 this decides whether the box is open at content size (true) or shrunk to
	 * zero (false); it also lets render draw the panel.
	 */
	public boolean fitToContent = true;
	/**
	 * Set by collapse and expand so that render keeps drawing during the animation while width
	 * stays above zero; cleared by setFitToContent.
	 */
	private boolean pinned = false;
	/**
	 * Receives the panel width as its target; while it or verticalBar is active, render clips the
	 * children to the current size.
	 */
	public Scroller horizontalBar = new Scroller(this, (byte) 2,
			this.width);
	public Scroller verticalBar = new Scroller(this, (byte) 3,
			this.height);
	/**
	 * Created by setTempBars on the last cell; update steps them, drags the other cells by the
	 * same offset, and drops them once both stop.
	 */
	private Scroller tempHorizontalBar;
	private Scroller tempVerticalBar;
	/**
	 * Full bounding size of the children, recorded by recalcBounds or snapshot by collapse; expand
	 * and setFitToContent(true) restore width and height from it.
	 */
	public short contentWidth;
	public short contentHeight;
	private Stage owner;
	/**
	 * Chooses which edge the clip window sticks to while animating (0 to 7 in render); align 0
	 * together with mode 4 also draws the status header.
	 */
	private byte align;
	/**
	 * Picks the extra content render draws: 3 icon strip, 2 text readout, 5 cooldowns, 6 buffs, 4
	 * header.
	 */
	private byte mode;
	/**
	 * 1 while expanding (set by expand), 2 while collapsing (set by collapse), and 0 once
	 * setFitToContent settles it.
	 */
	public byte state;
	/**
	 * Origin and clip rectangle captured by renderClipped and put back near the end of render.
	 */
	private int savedX;
	private int savedY;
	private int savedWidth;
	private int savedHeight;
	private int clipWidth;
	private int clipHeight;
	/**
	 * Parameters of the last arrangeCircle call.
	 */
	private int originX;
	private int originY;
	private int radius;
	private int startAngle;
	private int angleStep;
	/**
	 * When true, expand runs as soon as both temporary scrollers stop.
	 */
	private boolean deferred;

	public boolean changed = false;

	/**
	 * Icon strip for mode 3, built on first use and shared by every Panel.
	 */
	public static OffscreenBuffer cacheImage;

	public Panel(Stage owner, byte align, int mode) {
		this.owner = owner;
		this.align = align;
		// mode is narrowed to a byte, so values outside -128..127 wrap around.
		this.mode = (byte) mode;
	}

	/**
	 * A panel with no owner stage, used only as a moving rectangle (position and size).
	 */
	public Panel() {
		// Align 2 anchors the clip window to the bottom edge of the content while animating.
		this.align = 2;
	}

	public Panel(Stage owner) {
		this.owner = owner;
		this.align = 2;
	}

	public final void setTempBars(int width, int height, boolean deferred) {
		// The scrollers are bound to whichever cell is last at this moment; update moves cells
		// only while both are non-null and the panel is neither collapsed (per isCollapsed) nor
		// active.
		this.deferred = deferred;
		Widget last = lastCell();
		this.tempHorizontalBar = new Scroller(last, (byte) 0, width);
		this.tempVerticalBar = new Scroller(last, (byte) 1, height);
	}

	public final void removeCell(Widget c) {
		c.panel = this;
		cells.remove(c);
		// Bounds are recomputed after removal, so with no cells left the box becomes zero size at
		// 0,0.
		recalcBounds();
	}

	public final void insertCell(Widget w) {
		w.panel = this;
		// Index 0 puts the new widget at the bottom of the draw order, under every existing cell,
		// and never changes which cell is last.
		this.cells.insertElementAt(w, 0);
		recalcBounds();
	}

	/**
	 * The first pass finds the smallest x and y among the cells, the second pass the farthest
	 * right and bottom edge measured from that corner. Example: cells at (10,20) sized 30x40 and
	 * (5,50) sized 10x10 give posX 5, posY 20, width max(35,10)=35 and height max(40,40)=40. The
	 * result becomes the content size, and the visible size is then chosen by state.
	 */
	private void recalcBounds() {
		this.width = this.height = 0;
		this.posY = this.posX = 0;
		for (int i = 0; i < this.cells.size(); i++) {
			Widget child = (Widget) this.cells.elementAt(i);
			if (i == 0) {
				this.posX = child.posX;
				this.posY = child.posY;
			} else {
				if (child.posX < this.posX) {
					this.posX = (short) child.posX;
				}
				if (child.posY < this.posY) {
					this.posY = (short) child.posY;
				}
			}
		}
		for (int i = 0; i < this.cells.size(); i++) {
			Widget child = (Widget) this.cells.elementAt(i);
			if (child.posX + child.width - this.posX > this.width) {
				this.width = (short) (child.posX + child.width - this.posX);
			}
			if (child.posY + child.height - this.posY > this.height) {
				this.height = (short) (child.posY + child.height - this.posY);
			}
		}
		this.horizontalBar.setTarget(this.width);
		this.verticalBar.setTarget(this.height);
		this.contentWidth = this.width;
		this.contentHeight = this.height;
		// A pending collapse or expand finishes at once here: state 2 ends shrunk, state 1 ends at
		// the new content size, and both reset state to 0.
		if (this.state == 2) {
			setFitToContent(false);
		} else {
			if (this.state == 1) {
				setFitToContent(true);
			} else {
				if (this.fitToContent) {
					this.horizontalBar.setTarget(this.width);
					this.verticalBar.setTarget(this.height);
				} else {
					// With fitting off the visible size stays zero, even though the content size
					// was updated.
					this.width = this.height = 0;
					this.horizontalBar.setTarget(this.width);
					this.verticalBar.setTarget(this.height);
				}
			}
		}
	}

	/** Other names of lastCell and bringToFront, used by Stage. */
	public final Widget topUnit() {
		return lastCell();
	}

	public final void raiseUnit(Widget w) {
		bringToFront(w);
	}

	public final Widget lastCell() {
		// Returns null for an empty list; update and render check for that before using the
		// result.
		int cellCount = this.cells.size();
		Widget c;
		if (cellCount > 0) {
			c = (Widget) this.cells.lastElement();
		} else {
			c = null;
		}
		return c;
	}

	public final void bringToFront(Widget w) {
		// Vector.lastElement throws on an empty list, so cells must not be empty. The old top is
		// re-appended, so w ends just below it: with [A,B,C], bringToFront(A) gives [B,C,A] and
		// then [B,A,C].
		Object last = this.cells.lastElement();
		this.cells.removeElement(w);
		this.cells.addElement(w);
		if (!w.equals(last)) {
			this.cells.removeElement(last);
			this.cells.addElement(last);
		}
	}

	public final void update() {
		// When either step returns true while the other scroller is no longer active, the
		// animation is settled through setFitToContent: open if it was expanding (state 1), shut
		// otherwise.
		boolean wA = this.horizontalBar.step();
		boolean wB = this.verticalBar.step();
		if ((wA && !this.verticalBar.isActive())
				|| (wB && !this.horizontalBar.isActive())) {
			setFitToContent(this.state == 1);
		}
		// The temporary scrollers only run while the panel is settled: not collapsed per
		// isCollapsed, with no main scroller running and no pending state.
		if (this.tempHorizontalBar != null && this.tempVerticalBar != null
				&& !isCollapsed() && !isActive()) {
			Widget last = lastCell();
			if (last != null) {
				// The last cell's position before and after stepping gives the offset; moving it
				// from (40,60) to (43,58) shifts every other cell by (3,-2).
				short startX = last.posX;
				short startY = last.posY;
				this.tempHorizontalBar.step();
				this.tempVerticalBar.step();
				int dx = last.posX - startX;
				int dy = last.posY - startY;
				// Move the other cells along with the animated last cell
				for (int i = 0; i < this.cells.size(); i++) {
					Widget other = (Widget) this.cells.elementAt(i);
					if (!other.equals(last)) {
						other.setPosition(other.posX + dx, other.posY + dy);
					}
				}
				recalcBounds();
				// Once both temporary scrollers stop they are discarded, and a deferred request
				// opens the panel.
				if (!this.tempHorizontalBar.isActive()
						&& !this.tempVerticalBar.isActive()) {
					this.tempHorizontalBar = null;
					this.tempVerticalBar = null;
					if (this.deferred) {
						expand();
					}
				}
			}
		}
	}

	public final void render(Graphics l1) {
		// The origin on entry is kept here and restored by the final renderAt.
		int baseX = l1.originX;
		int baseY = l1.originY;
		// While animating, children are clipped to a width by height window whose corner depends
		// on align. For align 1 with contentWidth 100 and width 40 the shift is 60, so the window
		// hugs the right edge of the content. Aligns 4 to 7 clip in one dimension only and keep
		// the full content width or height in the other.
		if (this.horizontalBar.isActive() || this.verticalBar.isActive()) {
			switch (this.align) {
			case 0:
				renderClipped(l1, this.posX, this.posY, this.width, this.height);
				break;
			case 1:
				renderClipped(l1, this.posX + this.contentWidth - this.width,
						this.posY, this.width, this.height);
				break;
			case 2:
				renderClipped(l1, this.posX, this.posY + this.contentHeight
						- this.height, this.width, this.height);
				break;
			case 3:
				renderClipped(l1, this.posX + this.contentWidth - this.width,
						this.posY + this.contentHeight - this.height,
						this.width, this.height);
				break;
			case 4:
				renderClipped(l1, this.posX, this.posY, this.contentWidth,
						this.height);
				break;
			case 5:
				renderClipped(l1, this.posX, this.posY + this.contentHeight
						- this.height, this.contentWidth, this.height);
				break;
			case 6:
				renderClipped(l1, this.posX + this.contentWidth - this.width,
						this.posY, this.width, this.contentHeight);
				break;
			case 7:
				renderClipped(l1, this.posX, this.posY, this.width,
						this.contentHeight);
				break;
			default:
				break;
			}
		}
		// Drawn when fitted, or when pinned by collapse or expand and still showing some width (or
		// with posY above zero).
		if ((this.pinned && (this.width > 0 || this.posY > 0))
				|| this.fitToContent) {
			renderAt(
					l1,
					this.posX
							+ com.tordanor.narutoninjasaga.game.GameData.getInstance().cameraX,
					this.posY
							+ com.tordanor.narutoninjasaga.game.GameData.getInstance().cameraY);
			switch (this.mode) {
			case 3:
				// The strip is 150 by 45 units times scale, filled transparent, with icons on a
				// 25-unit grid. It is built once, so the lowQuality and combo checks below apply
				// only at that moment; later changes do not show while cacheImage stays non-null.
				if (Panel.cacheImage == null) {
					Panel.cacheImage = OffscreenBuffer
							.create(150 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale,
									45 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale);
					Pixmap canvas = cacheImage.pixmap;
					canvas.setColor(new Color(0f, 0f, 0f, 0f));
					canvas.fill();
					IconRenderer.drawIcon(canvas,
							Renderer.getSprite(687).pixmap,
							75 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale,
							0 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale,
							Pixmap.Blending.None);
					IconRenderer.drawIcon(canvas,
							Renderer.getSprite(82).pixmap,
							75 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale,
							25 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale,
							Pixmap.Blending.None);
					IconRenderer.drawIcon(canvas,
							Renderer.getSprite(36).pixmap,
							50 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale,
							0 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale,
							Pixmap.Blending.None);
					IconRenderer.drawIcon(canvas,
							Renderer.getSprite(648).pixmap,
							50 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale,
							25 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale,
							Pixmap.Blending.None);
					IconRenderer.drawIcon(canvas,
							Renderer.getSprite(49).pixmap,
							25 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale,
							0 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale,
							Pixmap.Blending.None);
					IconRenderer.drawIcon(canvas,
							Renderer.getSprite(647).pixmap,
							25 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale,
							25 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale,
							Pixmap.Blending.None);
					if (!com.tordanor.narutoninjasaga.game.GameData.lowQuality) {
						IconRenderer.drawIcon(canvas,
								Renderer.getSprite(81).pixmap,
								0 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale,
								0 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale,
								Pixmap.Blending.None);
					}
					if (GameData.getInstance().combo > 0) {
						IconRenderer.drawIcon(canvas,
								Renderer.getSprite(660).pixmap,
								0 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale,
								25 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale,
								Pixmap.Blending.None);
					}
					IconRenderer.drawIcon(canvas,
							Renderer.getSprite(1025).pixmap,
							100 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale,
							0 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale,
							Pixmap.Blending.None);
					IconRenderer.drawIcon(canvas,
							Renderer.getSprite(1026).pixmap,
							100 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale,
							25 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale,
							Pixmap.Blending.None);
					IconRenderer.drawIcon(canvas,
							Renderer.getSprite(1023).pixmap,
							125 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale,
							0 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale,
							Pixmap.Blending.None);
					IconRenderer.drawIcon(canvas,
							Renderer.getSprite(1024).pixmap,
							125 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale,
							25 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale,
							Pixmap.Blending.None);
					cacheImage.release();
				}
				l1.drawBuffer(cacheImage, 0, 0);
				break;
			default:
				break;
			}
			// Every cell but the last is drawn here, so the last one can be painted later, after
			// the clip is lifted.
			for (int i = 0; i < this.cells.size() - 1; i++) {
				Widget c = (Widget) this.cells.elementAt(i);
				renderAt(l1, c.getX(), c.getY());
				c.paint(l1);
			}
			renderAt(
					l1,
					this.posX
							+ com.tordanor.narutoninjasaga.game.GameData.getInstance().cameraX,
					this.posY
							+ com.tordanor.narutoninjasaga.game.GameData.getInstance().cameraY);
			switch (this.mode) {
			case 2:
				// The readout sits 5 left of the panel width and 10 below its height; each timer
				// or counter line moves y down by another 10.
				short h = this.height;
				int x = this.width - 5;
				int y = h + 10;
				TextRenderer
						.drawSimpleText(
								l1,
								"XY: " + GameData.getInstance().x + ", "
										+ GameData.getInstance().y, x, y, 1, -1);
				TextRenderer.drawSimpleText(l1,
						"FPS: " + (Gdx.graphics.getFramesPerSecond() + 15), x,
						y + 30, 1, -1);
				if (GameManager.getInstance().isInBattle()
						&& GameManager.getInstance().gameTicks != 0) {
					if (!GameManager.getInstance().hasAlliance) {
						// This value counts down: gameTicks minus the milliseconds since
						// serverTime, in whole seconds; 60000 ticks with 15000 ms gone gives 45.
						int elapsed = (int) ((GameManager.getInstance().gameTicks - (Log
								.now() - GameManager.getInstance().serverTime)) / 1000L);
						// Outside map types 5, 6, 8 and 10 the line is hidden once the value
						// reaches zero; for those four types the special label shows even at zero
						// or below.
						if (GameManager.getInstance().getCurrentPlayer().mapType != 5
								&& GameManager.getInstance().getCurrentPlayer().mapType != 6
								&& GameManager.getInstance().getCurrentPlayer().mapType != 8
								&& GameManager.getInstance().getCurrentPlayer().mapType != 10) {
							if (elapsed > 0) {
								String remainingLabel = GameText.remainingLabel
										+ Log.formatTime(elapsed);
								y += 10;
								TextRenderer.drawSimpleText(l1, remainingLabel, x, y, 1,
										-1);
							}
						} else {
							String text = GameText.remainingLabelSpecial
									+ Log.formatTime(elapsed);
							y += 10;
							TextRenderer.drawSimpleText(l1, text, x, y, 1, -1);
						}
					} else {
						// With an alliance the timer counts up from serverTime instead.
						int elapsed = (int) ((Log.now() - GameManager.getInstance().serverTime) / 1000L);
						String bossTimer = GameText.bossTimerLabel
								+ Log.formatTime(elapsed);
						y += 10;
						TextRenderer.drawSimpleText(l1, bossTimer, x, y, 1, -1);
						if (GameManager.getInstance().getCurrentPlayer().mapType == 6) {
							String escortText = GameText.countLabel
									+ GameManager.getInstance().eventCount;
							y += 10;
							TextRenderer.drawSimpleText(l1, escortText, x, y, 1, -1);
						} else if (GameManager.getInstance().getCurrentPlayer().mapType == 10
								|| GameManager.getInstance().getCurrentPlayer().mapType == 16) {
							String stateText = GameText.stateLabel
									+ GameManager.getInstance().colIndex;
							y += 10;
							TextRenderer
									.drawSimpleText(l1, stateText, x, y, 1, -1);
						}
						if (GameManager.getInstance().getCurrentPlayer().mapType == 17) {
							String countText = GameText.countLabel
									+ GameManager.getInstance().colIndex;
							y += 10;
							TextRenderer
									.drawSimpleText(l1, countText, x, y, 1, -1);
						}
					}
				}

				ScheduledEvent calendarEvent = EventScheduleScreen.findActiveEvent();
				if (GameData.getInstance().element > 0 && calendarEvent != null) {
					String eventInfo = calendarEvent.name
							+ GameText.eventSeparator
							+ Log.formatTime(Log.remainingSeconds(calendarEvent.endTime));
					// The line alternates color: 6 of every 16 frames use the first color and the
					// other 10 use the second.
					if (com.tordanor.narutoninjasaga.game.GameData.getInstance().frameCount % 16 >= 10) {
						TextRenderer.drawTextCentered(TextRenderer.slot0, l1, eventInfo, x,
								y + 10, 1, -2560, -16777216);
					} else {
						TextRenderer.drawTextCentered(TextRenderer.slot0, l1, eventInfo, x,
								y + 10, 1, -1, -16777216);
					}
				}
				break;
			case 5:
				renderItems(l1);
				break;
			case 6:
				renderButtons(l1);
				break;
			default:
				break;
			}
		}

		if (this.mode == 4 && this.align == 0) {
			// The header is placed at origin 0,0, not at the panel position.
			renderAt(l1, 0, 0);
			TextRenderer.drawTextAligned(
					Graphics.getFont(80),
					l1,
					GameManager.getInstance().getCurrentPlayer().name,
					com.tordanor.narutoninjasaga.game.GameData.getInstance().screenWidth - 43,
					7, -6488,
					-10275328);
			IconRenderer.drawIcon(l1, 35 - 44, 0, 35, 12, 73,
					7);
			IconRenderer.drawIcon(l1, 35 - 5, 0, 35, 12, GameData
					.getInstance().getHpBarWidth(73), 7);
			IconRenderer.drawIcon(l1, 35 - 44, 0, 39, 23, 66,
					7);
			IconRenderer.drawIcon(l1, 35 - 4, 0, 39, 23,
					GameData.getInstance().getMpBarWidth(66), 7);
			Renderer
					.drawBar(
							l1,
							35 + 10,
							0, 35,
							10, 0);
			if (GameData.getInstance().element != 0) {
				if (GameManager.getInstance().lastX > 0
						|| GameManager.getInstance().lastY2 > 0) {
					Renderer
							.drawBar(
									l1,
									678 + 35,
									0, 18, 37, 0);
				}
			}
			TextRenderer.drawTextAligned(
					Graphics.getFont(78),
					l1,
					GameData.getInstance()
							.getSubtitle(), 35 + 37,
					15, -1,
					-10275328);
			TextRenderer.drawTextAligned(
					Graphics.getFont(78),
					l1,
					GameData.getInstance()
							.getDescription(), 35 + 37,
					15 + 11, -1,
					-10275328);
			if (NetworkSession.blockDepth > 0) {
				TextRenderer.drawText(
						TextRenderer.slot1,
						l1,
						GameText.connectingText,
						com.tordanor.narutoninjasaga.game.GameData.getInstance().screenWidth / 2,
						com.tordanor.narutoninjasaga.game.GameData.getInstance().screenHeight / 2, 2,
						-16711681, -10275328);
			}
			// Any exception in the target block is caught and ignored, so a failing lookup such as
			// a rank or village index out of range ends the block for that frame without stopping
			// the rest of render.
			try {
				if (GameManager.getInstance().target != null) {
					if (GameManager.getInstance().target instanceof GameData) {
						GameData p = (GameData) GameManager.getInstance().target;
						IconRenderer.drawIcon(l1, -9, 0, 123 + 35, 17, 63, 7);
						IconRenderer.drawIcon(l1, 32 - 2, 0, 123 + 35, 17, p
								.getHpBarWidth(63), 7);
						IconRenderer.drawIcon(l1, -9, 0, 157, 27, 61, 7);
						IconRenderer.drawIcon(l1, 32 - 1, 0, 157, 27, p
								.getMpBarWidth(61), 7);
						Renderer.drawBar(l1, 28, 0, 130, 10,
								0);
						TextRenderer.drawTextCentered(
								TextRenderer.slot0,
								l1,
								GameManager.getInstance().target.getTitle(),
								35 + 145, 6, 2, -16646423,
								-11184811);
						TextRenderer.drawTextAligned(Graphics.getFont(78), l1,
								GameManager.getInstance().target.getSubtitle(), 35 + 153, 21, -1,
								-10275328);
						TextRenderer.drawTextAligned(Graphics.getFont(78), l1,
								GameManager.getInstance().target.getDescription(), 35 + 153, 22 + 8, -1,
								-10275328);
						IconRenderer.drawIcon(
								l1,
								com.tordanor.narutoninjasaga.game.GameData.getInstance().villages[p.village].icon,
								0, 35 + 96, 11, 83);
					} else {
						if (GameManager.getInstance().target instanceof Monster) {
							Monster monster = (Monster) GameManager.getInstance().target;
							IconRenderer.drawIcon(l1, 32 - 2, 0, 123 + 35, 17, 63, 7);
							IconRenderer.drawIcon(l1, 32 - 1, 0, 157, 27, 63, 7);
							Renderer.drawBar(l1, 28, 0, 130, 10,
									0);
							if (!com.tordanor.narutoninjasaga.game.GameData.lowQuality) {
								TextRenderer.drawTextCentered(
										TextRenderer.slot0,
										l1,
										GameManager.getInstance().target
												.getTitle(), 35 + 145, 6, 2, -16646423,
										-11184811);
							}
							TextRenderer.drawTextAligned(Graphics.getFont(78), l1,
									GameManager.getInstance().target.getSubtitle(),
									35 + 153, 21, -1, -10275328);
							TextRenderer.drawTextAligned(Graphics.getFont(78), l1,
									GameManager.getInstance().target.getDescription(),
									35 + 153, 22 + 8, -1, -10275328);
							TextRenderer.drawTextCentered(
									TextRenderer.slot0,
									l1,
									GameText.rankNames[monster.getLevel() - 1],
									35 + 110, 25, 2,
									Log.colorFor(monster.getLevel()),
									-11184811);
						} else {
							if (GameManager.getInstance().target instanceof Summon) {
								Summon summon = (Summon) GameManager.getInstance().target;
								// Summons of kind 10 get no target block.
								if (summon.getTemplate().kind != 10) {
									IconRenderer.drawIcon(l1, -9, 0, 123 + 35, 17,
											63, 7);
									IconRenderer.drawIcon(l1, 32 - 2, 0, 123 + 35,
											17, summon.getHpBarWidth(63), 7);
									IconRenderer.drawIcon(l1, 32, 0, 123 + 34, 27, 61,
											7);
									Renderer.drawBar(l1, 28, 0, 130,
											10, 0);
									TextRenderer.drawTextCentered(
											TextRenderer.slot0,
											l1,
											GameManager.getInstance().target
													.getTitle(), 35 + 145, 6, 2,
											-16646423, -11184811);
									TextRenderer.drawTextAligned(Graphics.getFont(78), l1,
											GameManager.getInstance().target.getSubtitle(),
											35 + 153, 21, -1, -10275328);
									TextRenderer.drawTextAligned(Graphics.getFont(78), l1,
											GameManager.getInstance().target
													.getDescription(), 35 + 153, 22 + 8,
											-1, -10275328);
									TextRenderer.drawTextCentered(
											TextRenderer.slot0,
											l1,
											GameText.rankNames[summon.rank - 1],
											35 + 110, 25, 2,
											Log.colorFor(summon.rank),
											-11184811);
								}
							}
						}
					}
				}
			} catch (Exception ex) {
			}
		}
		// This undoes renderClipped, putting back the origin and clip before the last cell is
		// drawn, so the top cell is never cut by the animation window.
		if (this.horizontalBar.isActive() || this.verticalBar.isActive()) {
			renderAt(l1, this.savedX, this.savedY);
			l1.setClip(this.savedWidth, this.savedHeight, this.clipWidth,
					this.clipHeight);
		}

		// The last cell is drawn on top of everything else
		Widget last = lastCell();
		if (last != null) {
			renderAt(l1, last.getX(), last.getY());
			last.paint(l1);
		}

		renderAt(l1, baseX, baseY);
	}

	/**
	 * Places each given widget centered on a circle around (x,y), starting at 78 degrees and
	 * advancing 38 degrees per widget, then recomputes bounds from cells rather than from the
	 * given list.
	 */
	public final void arrangeCircle(Vector cells, int x, int y, int radius) {
		this.clipCells = cells;
		this.originX = x;
		this.originY = y;
		this.radius = radius;
		this.startAngle = 78;
		this.angleStep = 38;
		int angle = this.startAngle;
		int r = this.radius;
		// The table is indexed by whole degrees 0 to 90 and its entries are divided by 1000, so
		// each quadrant folds the angle to alpha in that range and picks the signs; for 0 to 180
		// dy is subtracted, moving toward smaller y. For 116, alpha is 26, dx comes from entry 64
		// and dy from entry 26, and both are subtracted. angle must stay within 0..360 for the
		// indexes to be valid; from 78 in steps of 38 that holds for eight widgets, the last at
		// 344.
		for (int i = 0; i < this.clipCells.size(); i++) {
			Widget c = (Widget) this.clipCells.elementAt(i);
			if (angle > 270) {
				int alpha = angle - 270;
				int dx = (HomingMissile.COS_TABLE[90 - alpha] * r) / 1000;
				int dy = (HomingMissile.COS_TABLE[alpha] * r) / 1000;
				c.posX = (short) (dx + 0 + this.originX);
				c.posY = (short) (dy + 0 + this.originY);
			} else {
				if (angle > 180) {
					int alpha = angle - 180;
					int dx = (HomingMissile.COS_TABLE[alpha] * r) / 1000;
					int dy = (HomingMissile.COS_TABLE[90 - alpha] * r) / 1000;
					c.posX = (short) (0 - dx + this.originX);
					c.posY = (short) (dy + 0 + this.originY);
				} else {
					if (angle > 90) {
						int alpha = angle - 90;
						int dx = (HomingMissile.COS_TABLE[90 - alpha] * r) / 1000;
						int dy = (HomingMissile.COS_TABLE[alpha] * r) / 1000;
						c.posX = (short) (0 - dx + this.originX);
						c.posY = (short) (0 - dy + this.originY);
					} else {
						int alpha = angle;
						int dx = (HomingMissile.COS_TABLE[alpha] * r) / 1000;
						int dy = (HomingMissile.COS_TABLE[90 - alpha] * r) / 1000;
						c.posX = (short) (dx + 0 + this.originX);
						c.posY = (short) (0 - dy + this.originY);
					}
				}
			}
			// The positions computed above are centers; this turns them into top-left corners.
			c.setPosition(c.posX - c.width / 2, c.posY - c.height / 2);
			angle += this.angleStep;
		}
		recalcBounds();
	}

	public final boolean isCollapsed() {
		// Returns true while expanding (state 1) and false while collapsing (state 2); a zero or
		// negative state falls back to fitToContent.
		if (this.state > 0) {
			if (this.state == 1) {
				return true;
			}
			return false;
		}
		return this.fitToContent;
	}

	public final boolean isActive() {
		// True while either main scroller runs or an expand or collapse is pending.
		if (this.horizontalBar.isActive() || this.verticalBar.isActive()
				|| this.state > 0) {
			return true;
		}
		return false;
	}

	public final void collapse() {
		// pinned is set first, but the mid-animation branch calls setFitToContent, which clears
		// pinned and state again.
		this.pinned = true;
		// Mid-animation this turns the panel straight to shut. Otherwise it snapshots the current
		// size as content size, so a later expand reopens to it, marks state 2 and aims both
		// scrollers at 0.
		if (this.horizontalBar.isActive() || this.verticalBar.isActive()) {
			setFitToContent(false);
			this.width = this.height = 0;
			this.horizontalBar.setTarget(this.width);
			this.verticalBar.setTarget(this.height);
		} else {
			this.contentWidth = this.width;
			this.contentHeight = this.height;
			this.state = 2;
			this.horizontalBar.setTarget(0);
			this.verticalBar.setTarget(0);
		}
	}

	public final void expand() {
		this.pinned = true;
		// Mirror of collapse: mid-animation it turns the panel to open at the content size;
		// otherwise it sets state 1 and aims both scrollers at contentWidth and contentHeight.
		if (this.horizontalBar.isActive() || this.verticalBar.isActive()) {
			setFitToContent(true);
			this.horizontalBar.setTarget(this.width = this.contentWidth);
			this.verticalBar.setTarget(this.height = this.contentHeight);
		} else {
			this.state = 1;
			this.horizontalBar.setTarget(this.contentWidth);
			this.verticalBar.setTarget(this.contentHeight);
		}
	}

	/**
	 * Ends any pending expand or collapse by setting state back to 0 and clearing pinned, then
	 * sets size and targets at once to the content size or to zero.
	 */
	public final void setFitToContent(boolean fit) {
		this.fitToContent = fit;
		this.state = 0;
		this.pinned = false;
		if (fit) {
			this.width = this.contentWidth;
			this.height = this.contentHeight;
			this.horizontalBar.setTarget(this.width);
			this.verticalBar.setTarget(this.height);
		} else {
			this.width = this.height = 0;
			this.horizontalBar.setTarget(this.width);
			this.verticalBar.setTarget(this.height);
		}
	}

	/**
	 * Saves the current origin and clip so render can restore them, then moves to (x,y) and clips
	 * to the given size, capped at the graphics maxWidth and maxHeight; a request of 500 with
	 * maxWidth 480 clips at 480. Only render calls it, and render performs the matching restore.
	 */
	private void renderClipped(Graphics l1, int x, int y, int clipWidth,
			int clipHeight) {
		this.savedX = l1.originX;
		this.savedY = l1.originY;
		this.savedWidth = l1.getClipX();
		this.savedHeight = l1.getClipY();
		this.clipWidth = l1.maxWidth;
		this.clipHeight = l1.maxHeight;
		if (clipWidth > this.clipWidth) {
			clipWidth = this.clipWidth;
		}
		if (clipHeight > this.clipHeight) {
			clipHeight = this.clipHeight;
		}
		renderAt(l1, x, y);
		l1.setClip(0, 0, clipWidth, clipHeight);
	}

	private void renderItems(Graphics l1) {
		l1.save();
		Vector cells = this.subCells;
		if (cells != null) {
			for (int i = 0; i < cells.size(); i++) {
				Widget c = (Widget) cells.elementAt(i);
				renderAt(l1, c.getX(), c.getY());
				// Entry i of activeMonsters belongs to subcell i; cells past the end of that list,
				// and pressed cells, get no overlay.
				if (i < GameManager.getInstance().activeMonsters.size()
						&& !c.pressed) {
					Skill skill = (Skill) GameManager.getInstance().activeMonsters
							.elementAt(i);
					// The overlay size is the time left divided by one twenty-fifth of the
					// cooldown: cooldownMs 5000 gives step 200, and 1000 ms left gives 5, drawn
					// from offset 20. Expired time or a zero step yields 26, which fails the range
					// test and draws nothing.
					float timeLeft = (int) (skill.expireTime - Log.now());
					float step = skill.cooldownMs / 25;
					float currentWidth = !(timeLeft <= 0.0F) && step != 0.0F
							? timeLeft / step : 26.0F;
					if (currentWidth <= 25.0F && currentWidth > 0.0F) {
						int currentHeight = 25 * com.tordanor.narutoninjasaga.game.GameData.getInstance().scale;
						int clippedHeight = (int) currentWidth
								* com.tordanor.narutoninjasaga.game.GameData.getInstance().scale;
						Renderer
								.drawCooldownBar(
										l1,
										102,
										0, 0, 25,
										currentHeight, clippedHeight, 0,
										25 - (int) currentWidth, 25,
										(int) currentWidth,
										36);
					}
					if (skill.remainingCooldown() > 0.0F) {
						// Seconds with two decimals, rounded half up: 1234 ms gives 1.234 and is
						// shown as 1.23.
						float remaining = skill.remainingCooldown() / 1000f;
						String cooldownStr = String.valueOf(new BigDecimal(Float
								.toString(remaining)).setScale(2,
								BigDecimal.ROUND_HALF_UP));
						TextRenderer
								.drawTextCentered(
										TextRenderer.slot5,
										l1,
										cooldownStr,
										12, 12, 2,
										-1, -16777216);
					}
				}
			}
		}
		// Puts the origin back at the panel position plus the camera offset for the rest of
		// render.
		renderAt(
				l1,
				this.posX
						+ com.tordanor.narutoninjasaga.game.GameData.getInstance().cameraX,
				this.posY
						+ com.tordanor.narutoninjasaga.game.GameData.getInstance().cameraY);
	}

	/**
	 * Lays every buff out in one row from x 5, 18 units apart at y 47, and stores each drawn
	 * position on the buff itself.
	 */
	private static void renderButtons(Graphics l1) {
		GameApp.refresh();
		int currentIndex = 5;
		GameApp.refresh();
		for (int i = 0; i < GameData.getInstance().buffs.size(); i++) {
			Buff q = (Buff) GameData.getInstance().buffs.elementAt(i);
			GameData.getInstance();
			q.draw(l1, currentIndex, 29 + 18);
			q.setPosition(currentIndex, 29 + 18);
			currentIndex += 18;
		}
	}
}
