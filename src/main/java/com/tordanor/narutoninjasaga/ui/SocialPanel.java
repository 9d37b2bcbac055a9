/*
 * Shows a social dialog with three sub-tabs: a filtered, sorted copy of the game's friend list, a
 * filtered, sorted copy of its enemy list, and the local player followed by nearby players.
 * refreshTabs, saveTabStates and rebuildRoster each rebuild one backing Vector together with its
 * ScrollableList, and for the first two also one checkbox and touch area per row. Tapping a row
 * opens a popup whose action codes come back through onMessage, which resolves the row index to a
 * name and sends a packet or calls GameManager. Sub-tab widgets and handling only run while the
 * dialog's main tab 0 is selected.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Collections;
import java.util.Vector;

import com.tordanor.narutoninjasaga.game.FlagManager;
import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Preferences;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.text.GameText;

public final class SocialPanel extends MenuDialog {
	/**
	 * Order fixes the sub-tab indices used throughout: 0 lists GameManager friends, 1 lists
	 * enemies, 2 lists the player and nearby players.
	 */
	private String[] tabTitles = { GameText.relationTabs[1], GameText.relationTabs[2], GameText.partyTabs[2] };
	private ItemListPanel tabs4;
	/**
	 * Indexed by sub-tab (0 to 2); each list's cellCount equals the size of the Vector built with
	 * it, which the paint loop relies on when indexing activeList.
	 */
	private ScrollableList[] lists;
	/**
	 * Only sub-tabs 0 and 1 have per-row checkboxes, so these arrays have two entries and every
	 * access to them is guarded by a sub-tab index below 2.
	 */
	private ScrollableList[][] rowAreas;
	/**
	 * Points at friends, enemies or roster, matching the selected sub-tab; selectActiveList keeps
	 * it in step, and paint and getItemName read rows through it.
	 */
	private Vector activeList;
	private Vector friends;
	/**
	 * False until a private chat is opened from the popup; while false, paint draws its own titled
	 * frame and getButtons drops the first inherited button.
	 */
	private boolean showDefaultFrame;
	private Vector enemies;
	private Vector roster;

	private CheckBox friendFilter;
	private CheckBox enemyFilter;
	private CheckBox compactView;
	/**
	 * Static, so the last chosen sub-tab is restored by selectTab when another SocialPanel is
	 * created.
	 */
	private static int lastSelected;
	private CheckBox[][] rowChecks;
	/**
	 * Row height for the friend and enemy lists; with six visible rows it gives a list box 21 * 6
	 * = 126 pixels tall.
	 */
	private int offs;

	public SocialPanel(GameClient screen) {
		super(screen, 0, new String[] { GameText.relationLabel });
		this.friends = new Vector();
		this.enemies = new Vector();
		this.roster = new Vector();
		this.screenHelper = screen;
		this.flag = false;

		// The fixed size sets super.width and super.height, which all widget positions below are
		// computed from.
		this.resize(300, 220);

		final int titleHeight = this.getTitleHeight();

		this.tabs4 = new ItemListPanel(new ItemData(1001, this.tabTitles), 4, titleHeight, super.width - 8, 66,
				this, (byte) 0);

		// Message code 100 reaches onMessage when toggled, which rebuilds both friend and enemy
		// lists.
		this.friendFilter = this.addCenterCheckBox(34, super.height - 33 + titleHeight - 20, GameText.onlineOnlyLabel, 100);
		Button checkedButton = this.addText(super.width - 70, super.height - 33 + titleHeight - 23,
				GameText.removeLabel, this, 1004, 7);
		checkedButton.setSize(60, 20);
		// The remove button (event 1004) sits in the friend and enemy slots only, so
		// applyToChecked never runs on sub-tab 2, which has no row checkboxes.
		this.tabs4.addToSlot(checkedButton, 0);
		this.tabs4.addToSlot(checkedButton, 1);

		Button pendingButton;
		(pendingButton = this.addText(super.width - 134, super.height - 33 + titleHeight - 23,
				GameText.clearInvitesLabel, this, 1005, 7)).setSize(60, 20);
		// The clear-invites button (event 1005) is only shown on the friend sub-tab, where
		// applyToMarked reads the friend list.
		this.tabs4.addToSlot(pendingButton, 0);

		// Filter state is kept per account, under the same key that refreshTabs writes back.
		this.friendFilter.checked = Preferences.getBoolean("friend" + GameData.getPlayer().accountId);
		this.tabs4.addToSlot(this.friendFilter, 0);

		// Shares message code 100 with the friend filter, so toggling either one rebuilds both
		// lists.
		this.enemyFilter = this.addCenterCheckBox(9, super.height - 33 + titleHeight - 20, GameText.onlineOnlyLabel,
				100);
		// The key text is read here and written in saveTabStates; both must match for the setting
		// to persist.
		this.enemyFilter.checked = Preferences.getBoolean("enermy" + GameData.getPlayer().accountId);
		this.tabs4.addToSlot(this.enemyFilter, 1);

		this.tabs4.addToSlot(this.addText(9, super.height - 33 + titleHeight - 22, "", this,
				1002, 65), 0);

		this.compactView = this.addCenterCheckBox(59, super.height - 33 + titleHeight - 20, GameText.collapseViewLabel,
				106);
		// Compact view is kept in global flag 24 and written back when code 106 arrives in
		// onMessage.
		this.compactView.checked = FlagManager.getInstance().getFlag(24);
		this.tabs4.addToSlot(this.compactView, 2);
		// The sub-tab widgets also belong to main tab 0, so the chat tab does not show them.
		this.tabs4.collect(this.getFirstTabContents());
		// These arrays must exist before refreshTabs and saveTabStates fill index 0 and 1, and
		// lists must exist before rebuildRoster fills index 2.
		this.rowChecks = new CheckBox[2][];
		this.rowAreas = new ScrollableList[2][];
		this.lists = new ScrollableList[3];
		this.refreshTabs();
		this.saveTabStates();
		this.rebuildRoster();
		this.tabs4.setTop(this.getTitleHeight());
		// Restores lastSelected as the sub-tab and points activeList at its Vector.
		this.selectTab(0);
	}

	/**
	 * Copies GameManager's friends into this.friends, keeping only entries with enabled set when
	 * the online filter is checked, saves the filter, sorts with ListEntry2.comparator, then
	 * recreates lists[0] and the per-row checkboxes. Any earlier checkbox ticks are lost because
	 * new CheckBox objects replace the old ones.
	 */
	private void refreshTabs() {
		this.friends.clear();

		if (this.friendFilter.checked) {
			for (int i = 0; i < GameManager.getInstance().friends.size(); ++i) {
				final ListEntry2 to;
				if ((to = (ListEntry2) GameManager.getInstance().friends.elementAt(i)).enabled) {
					this.friends.add(to);
				}
			}
		} else {
			// Unfiltered copy; the Vector is cleared above, so repeated calls never duplicate
			// entries.
			this.friends.addAll(GameManager.getInstance().friends);
		}
		Preferences.putBoolean("friend" + GameData.getPlayer().accountId, this.friendFilter.checked);

		Collections.sort(this.friends, ListEntry2.comparator);
		this.offs = 21;
		// Cell count is the filtered size, so rows beyond the filtered set never reach the paint
		// loop.
		this.lists[0] = new ScrollableList((byte) 1, 8, this.getTitleHeight() + 30, super.width - 8 - 10,
				this.offs * 6, this.offs, this.friends.size());
		// The checkbox and touch-area arrays are sized from the filtered friend count, so there
		// is one per listed row, and getComponents offers their touch areas when they fall inside
		// the list box.
		this.rowChecks[0] = new CheckBox[this.friends.size()];
		this.rowAreas[0] = new ScrollableList[this.friends.size()];
		for (int j = 0; j < this.friends.size(); ++j) {
			// Checkbox y is relative to the list content: row 3 sits at 2 + 3 * 21 = 65;
			// getButtons subtracts the scroll offset to get screen position.
			this.rowChecks[0][j] = new CheckBox(2, 2 + j * this.lists[0].cellSize, "", this, 0);
			// Each touch area starts at 0,0 and is moved by getButtons to the checkbox's visible
			// spot before being offered.
			this.rowAreas[0][j] = new LinkedScrollableList(0, 0, this.rowChecks[0][j].width,
					this.rowChecks[0][j].height, this.rowChecks[0][j].height, this.lists[0]);
		}
	}

	/**
	 * Same steps as refreshTabs for the enemy list: keeps entries with selected set when the
	 * filter is checked, saves the preference, sorts with SortedLabel.sorter, and rebuilds
	 * lists[1] plus row checkboxes and touch areas.
	 */
	private void saveTabStates() {
		final Vector<SortedLabel> enemies = this.enemies;
		enemies.clear();

		if (this.enemyFilter.checked) {
			for (int i = 0; i < GameManager.getInstance().enemies.size(); ++i) {
				final SortedLabel to;
				if ((to = (SortedLabel) GameManager.getInstance().enemies.elementAt(i)).selected) {
					enemies.add(to);
				}
			}
		} else {
			enemies.addAll(GameManager.getInstance().enemies);
		}

		// Stored under its own per-account key so the two filters persist independently.
		Preferences.putBoolean("enermy" + GameData.getPlayer().accountId, this.enemyFilter.checked);
		Collections.sort(enemies, SortedLabel.sorter);
		this.offs = 21;
		this.lists[1] = new ScrollableList((byte) 1, 8, this.getTitleHeight() + 30, super.width - 8 - 10,
				this.offs * 6, this.offs, enemies.size());
		this.rowChecks[1] = new CheckBox[enemies.size()];
		this.rowAreas[1] = new ScrollableList[enemies.size()];
		for (int j = 0; j < enemies.size(); ++j) {
			this.rowChecks[1][j] = new CheckBox(2, 2 + j * this.lists[1].cellSize, "", this, 0);
			this.rowAreas[1][j] = new LinkedScrollableList(0, 0, this.rowChecks[1][j].width,
					this.rowChecks[1][j].height, this.rowChecks[1][j].height, this.lists[1]);
		}
	}

	/**
	 * The local player is always row 0, followed by GameManager's nearby players; the list is
	 * rebuilt with its geometry chosen by the compact flag.
	 */
	private void rebuildRoster() {
		this.roster.clear();
		this.roster.add(GameData.getPlayer());
		this.roster.addAll(GameManager.getInstance().nearbyPlayers);

		// Compact rows are 22 pixels in a 132-pixel box (6 rows); full rows are 42 pixels in a
		// 126-pixel box (3 rows), room for the three text lines paint draws.
		if (this.compactView.checked) {
			this.lists[2] = new ScrollableList((byte) 1, 8, this.getTitleHeight() + 26, super.width - 8 - 10, 132,
					22, this.roster.size());
		} else {
			this.lists[2] = new ScrollableList((byte) 1, 8, this.getTitleHeight() + 30, super.width - 8 - 10, 126,
					42, this.roster.size());
		}
	}

	@Override
	public final void onClose() {
		super.onClose();
	}

	/**
	 * Popup choices arrive here with item being the ItemData built in handleEvent, whose typeCode
	 * is the tapped row index; getItemName turns that index into a name for the current sub-tab.
	 * Every case is ignored unless main tab 0 is showing.
	 */
	@Override
	public final void onMessage(final int val, final Object item, final Sprite spr) {
		super.onMessage(val, item, spr);
		if (super.tabs.selectedIndex != 0) {
			return;
		}
		switch (val) {
		// Both lists are rebuilt because both filter checkboxes send code 100.
		case 100: {
			this.refreshTabs();
			this.saveTabStates();
			break;
		}
		// Only the roster's geometry depends on compact view, so only it is rebuilt.
		case 106: {
			FlagManager.getInstance().setFlag(24, this.compactView.checked);
			this.rebuildRoster();
			break;
		}
		// Accept-invite action, offered only for friend entries of type 2; it sends packet 79 with
		// the friend's name.
		case 2000: {
			final ItemData item2 = (ItemData) item;
			try {
				if (this.tabs4.model.selectedIndex == 0) {
					final Packet Packet2;
					(Packet2 = new Packet((byte) 79)).writeString(((ListEntry2) this.friends
							.elementAt(item2.typeCode)).name);
					Packet2.sendIfConnected();
				} else if (this.tabs4.model.selectedIndex == 2) {
					final Packet Packet2;
					(Packet2 = new Packet((byte) 79)).writeString(((GameData) this.roster
							.elementAt(item2.typeCode)).name);
					Packet2.sendIfConnected();
				}
			} catch (final Exception ex) {
				Log.error(ex);
			}
			break;
		}
		// Sends packet 76 on the friend sub-tab or packet -18 on the enemy sub-tab, the same
		// per-row step that setSliderForTab performs for bulk removal.
		case 2001: {
			final ItemData item2 = (ItemData) item;
			try {
				if (this.tabs4.model.selectedIndex == 0) {
					final Packet Packet2;
					(Packet2 = new Packet((byte) 76)).writeString(this
							.getItemName(item2.typeCode));
					Packet2.sendIfConnected();
				} else if (this.tabs4.model.selectedIndex == 1) {
					final Packet Packet2;
					(Packet2 = new Packet((byte) -18)).writeString(this
							.getItemName(item2.typeCode));
					Packet2.sendIfConnected();
				}
			} catch (final Exception ex) {
				Log.error(ex);
			}
			break;
		}
		case 2002: {
			final ItemData item2 = (ItemData) item;
			try {
				GameManager.getInstance();
				GameManager.viewInfo(this.getItemName(item2.typeCode));
			} catch (final Exception ex) {
				Log.error(ex);
			}
			break;
		}
		// Switching to the default frame first makes paint and getButtons include the inherited
		// frame and its first button before the chat opens with this dialog passed in.
		case 2003: {
			final ItemData item2 = (ItemData) item;
			try {
				this.showDefaultFrame = true;
				this.rebuildTabs();
				this.selectTab(this.getCurrentTab());
				GameManager.getInstance().openChat(this.getItemName(item2.typeCode), this);
			} catch (final Exception ex) {
				Log.error(ex);
			}
			break;
		}
		case 2004: {
			final ItemData item2 = (ItemData) item;
			try {
				GameManager.getInstance();
				GameManager.requestTrade(this.getItemName(item2.typeCode));
			} catch (final Exception ex) {
				Log.error(ex);
			}
			break;
		}
		case 2005: {
			final ItemData item2 = (ItemData) item;
			try {
				GameManager.getInstance();
				GameManager.inviteToParty(this.getItemName(item2.typeCode));
			} catch (final Exception ex) {
				Log.error(ex);
			}
			break;
		}
		case 2006: {
			final ItemData item2 = (ItemData) item;
			try {
				GameManager.getInstance();
				GameManager.addFriend(this.getItemName(item2.typeCode));
			} catch (final Exception ex) {
				Log.error(ex);
			}
			break;
		}
		// Unlike the other actions, this case and 2008 have no try block, so a failure here is not
		// caught in this method.
		case 2007: {
			final ItemData item2 = (ItemData) item;
			GameManager.getInstance();
			GameManager.addEnemy(this.getItemName(item2.typeCode));
			break;
		}
		case 2008: {
			final ItemData item2 = (ItemData) item;
			GameManager.getInstance();
			GameManager.reportPlayer(this.getItemName(item2.typeCode));
			break;
		}
		}
	}

	/**
	 * Walks the current sub-tab's row checkboxes and sends the removal packet for each ticked row
	 * through setSliderForTab; with none ticked it shows the nothing-selected message instead.
	 */
	private void applyToChecked() {
		int i = 0;

		// Index j is a row in activeList, which matches rowChecks because both were sized from the
		// same Vector.
		for (int j = 0; j < this.rowChecks[this.tabs4.model.selectedIndex].length; ++j) {
			if (this.rowChecks[this.tabs4.model.selectedIndex][j].checked) {
				this.setSliderForTab(j);
				++i;
			}
		}
		if (i == 0) {
			com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.nothingSelectedText, -65536);
		}
	}

	@Override
	public final void onTick(final int n) {
	}

	/**
	 * Draws the frame, then for main tab 0 the sub-tab strip, the list box and each visible row of
	 * the selected sub-tab, and finally a footer with the entry count and scroll bar.
	 */
	@Override
	public final void paint(final Graphics g) {
		final int startX = g.translateX;
		final int startY = g.translateY;
		if (this.showDefaultFrame) {
			super.paint(g);
		} else {
			// Own frame with a centered title, drawn in dialog-local coordinates and then
			// translated back to the saved origin.
			drawFrame(g, super.x, super.y, super.width, super.height, "", (byte) 2, false);
			this.translate(g, super.x, super.y);
			TextRenderer.drawText(TextRenderer.slot2, g, GameText.relationLabel, super.width / 2, 15, 2, -2560, 0);
			this.translate(g, startX, startY);
		}
		// Sub-tab contents are only drawn on main tab 0, matching the checks in update, getButtons
		// and onMessage.
		if (super.tabs.selectedIndex != 0) {
			return;
		}
		try {
			this.tabs4.paint(g);

			// The 22-pixel drop below the title leaves room for the sub-tab strip painted just
			// above.
			this.translate(g, super.x + 4, super.y + this.getTitleHeight() + 22);
			this.drawBox(g, -1, 0, super.width - 8 + 1, super.height - 33 - 48, 4, 55, 56);
			this.beginList(g, this.lists[this.tabs4.model.selectedIndex]);

			// Rows whose cells are scrolled out of the box are skipped, so only the few on-screen
			// cells are drawn.
			for (int i = 0; i < this.lists[this.tabs4.model.selectedIndex].cellCount; ++i) {
				if (!this.lists[this.tabs4.model.selectedIndex].isRowVisible(i)) {
				} else {
					// Roster rows are excluded here because case 2 draws its own inset hover fill.
					if (i == this.lists[this.tabs4.model.selectedIndex].hoverIndex
							&& this.tabs4.model.selectedIndex != 2) {
						g.setColor(13136426);
						g.fillRect(0, i * this.lists[this.tabs4.model.selectedIndex].cellSize,
								this.lists[this.tabs4.model.selectedIndex].width,
								this.lists[this.tabs4.model.selectedIndex].cellSize - 1);
						g.fillRect(0, i * this.lists[this.tabs4.model.selectedIndex].cellSize,
								this.lists[this.tabs4.model.selectedIndex].width,
								this.lists[this.tabs4.model.selectedIndex].cellSize - 1);
					}
					switch (this.tabs4.model.selectedIndex) {
					case 0: {
						final ListEntry2 to = (ListEntry2) this.activeList.elementAt(i);
						try {
							// Status icon: image 302 for enabled entries, 304 for type 1,
							// otherwise 303.
							if (to.enabled) {
								Renderer.drawImage(g, 302, 0, 22, 6 + i
										* this.lists[this.tabs4.model.selectedIndex].cellSize, 20);
							} else if (to.type == 1) {
								Renderer.drawImage(g, 304, 0, 22, 6 + i
										* this.lists[this.tabs4.model.selectedIndex].cellSize, 20);
							} else {
								Renderer.drawImage(g, 303, 0, 22, 6 + i
										* this.lists[this.tabs4.model.selectedIndex].cellSize, 20);
							}

							// The pending row is drawn one pixel right and one up (35,10 against
							// 34,11), a press offset; type 2 entries get the invite suffix.
							if (i == this.lists[this.tabs4.model.selectedIndex].pendingIndex) {
								TextRenderer.drawTextCentered(
										TextRenderer.slot0,
										g,
										to.name + (to.type == 2 ? GameText.friendInviteSuffix : ""),
										35,
										10 + i
												* this.lists[this.tabs4.model.selectedIndex].cellSize,
										0, -3089954, -16777216);
							} else {
								TextRenderer.drawTextCentered(
										TextRenderer.slot0,
										g,
										to.name + (to.type == 2 ? GameText.friendInviteSuffix : ""),
										34,
										11 + i
												* this.lists[this.tabs4.model.selectedIndex].cellSize,
										0, -3089954, -16777216);
							}
							// The checkbox paints at its own origin, so the graphics origin is
							// moved to the checkbox and restored afterwards to keep later rows in
							// place.
							final int originX = g.translateX;
							final int originY = g.translateY;
							this.translate(g, originX
									+ this.rowChecks[this.tabs4.model.selectedIndex][i].x,
									originY
											+ this.rowChecks[this.tabs4.model.selectedIndex][i].y);
							this.rowChecks[this.tabs4.model.selectedIndex][i].paint(g);
							this.translate(g, originX, originY);
						} catch (final Exception ex) {
							Log.error(ex);
						}
						break;
					}
					case 1: {
						final SortedLabel sortedLabel;
						if ((sortedLabel = (SortedLabel) this.activeList
								.elementAt(i)).selected) {
							Renderer.drawImage(g, 302, 0, 22, 6 + i
									* this.lists[this.tabs4.model.selectedIndex].cellSize, 20);
						} else {
							Renderer.drawImage(g, 304, 0, 22, 6 + i
									* this.lists[this.tabs4.model.selectedIndex].cellSize, 20);
						}
						if (i == this.lists[this.tabs4.model.selectedIndex].pendingIndex) {
							TextRenderer.drawTextCentered(TextRenderer.slot0,
									g, sortedLabel.label, 35, 10 + i
											* this.lists[this.tabs4.model.selectedIndex].cellSize,
									0, -1, -16777216);
						} else {
							TextRenderer.drawTextCentered(TextRenderer.slot0,
									g, sortedLabel.label, 34, 11 + i
											* this.lists[this.tabs4.model.selectedIndex].cellSize,
									0, -1, -16777216);
						}
						final int originX = g.translateX;
						final int originY = g.translateY;
						this.translate(g, originX
								+ this.rowChecks[this.tabs4.model.selectedIndex][i].x,
								originY
										+ this.rowChecks[this.tabs4.model.selectedIndex][i].y);
						this.rowChecks[this.tabs4.model.selectedIndex][i].paint(g);
						this.translate(g, originX, originY);
						break;
					}
					// Each roster row draws a hover fill inset by one pixel, a panel, the class
					// icon and the name, level and faction, as three lines or one comma-joined
					// line in compact view.
					case 2: {
						final GameData gameData = (GameData) this.activeList.elementAt(i);
						final boolean highlighted = i == this.lists[this.tabs4.model.selectedIndex].hoverIndex;
						final GameData gameData2 = gameData;
						if (highlighted) {
							g.setColor(-3640790);
							g.fillRect(1, 1 + i
									* this.lists[this.tabs4.model.selectedIndex].cellSize,
									this.lists[this.tabs4.model.selectedIndex].width - 2,
									this.lists[this.tabs4.model.selectedIndex].cellSize - 2);
						}
						drawRowPanel(g, 0, i * this.lists[this.tabs4.model.selectedIndex].cellSize,
								this.lists[this.tabs4.model.selectedIndex].width,
								this.lists[this.tabs4.model.selectedIndex].cellSize - 2, -13,
								84, 5, 1, 1);
						if (!this.compactView.checked) {
							final GameData gameData3 = gameData2;
							final int rowY = i * this.lists[this.tabs4.model.selectedIndex].cellSize;
							final GameData gameData4 = gameData3;
							IconRenderer.drawIcon(
									g,
									com.tordanor.narutoninjasaga.game.GameData.getInstance().classes[gameData2.classId].icon,
									0, 10, rowY + 5, 83);
							final int color = i == this.lists[this.tabs4.model.selectedIndex].hoverIndex ? -2560
									: -1;
							int textX = 46;
							int textY = i * this.lists[this.tabs4.model.selectedIndex].cellSize
									+ 10;
							// The press offset is not applied to the player's own row, matching
							// handleEvent, which offers no popup for it.
							if (i == this.lists[this.tabs4.model.selectedIndex].pendingIndex
									&& !gameData2.name
											.equals(GameData.getPlayer().name)) {
								++textX;
								++textY;
							}

							TextRenderer.drawTextAligned(TextRenderer.slot0, g,
									GameText.partyMenuLabels[3] + " " + gameData4.name, textX, textY, 0, color);
							TextRenderer.drawTextAligned(TextRenderer.slot0, g,
									GameText.partyMenuLabels[5] + " " + gameData4.getLevel(), textX, textY + 10, 0,
									color);
							TextRenderer.drawTextAligned(TextRenderer.slot0, g,
									GameText.partyMenuLabels[4] + " "
											+ com.tordanor.narutoninjasaga.game.GameData.getInstance().factions[gameData2.factionId].name,
									textX, textY + 20, 0, color);
						} else {
							// Compact layout uses a smaller icon at x 6 and one text line starting
							// at x 25 so it fits the 22-pixel row.
							final GameData gameData5 = gameData2;
							final int rowY = i * this.lists[this.tabs4.model.selectedIndex].cellSize;
							final GameData gameData6 = gameData5;
							IconRenderer.drawIcon(
									g,
									com.tordanor.narutoninjasaga.game.GameData.getInstance().classes[gameData2.classId].icon,
									0, 6, rowY + 3, 40);
							final int color = i == this.lists[this.tabs4.model.selectedIndex].hoverIndex ? -2560
									: -1;
							int textX = 25;
							int textY = i * this.lists[this.tabs4.model.selectedIndex].cellSize
									+ 10;
							if (i == this.lists[this.tabs4.model.selectedIndex].pendingIndex
									&& !gameData2.name
											.equals(GameData.getPlayer().name)) {
								++textX;
								++textY;
							}

							TextRenderer.drawTextAligned(TextRenderer.slot0,
									g, GameText.partyMenuLabels[3] + " "
											+ gameData6.name + ", " + GameText.partyMenuLabels[5] + " "
											+ gameData6.getLevel() + ", "
											+ GameText.partyMenuLabels[4] + " "
											+ com.tordanor.narutoninjasaga.game.GameData.getInstance().factions[gameData2.factionId].name,
											textX, textY, 0, color);
						}
						break;
					}
					default:
						break;
					}
				}
			}
		} catch (final Exception ex) {
		}

		// endList runs even after an exception in the row loop, which is caught and ignored, so
		// clipping from beginList is always closed.
		this.endList(g);
		// The footer is drawn relative to the area under the title rather than inside the list
		// box.
		this.translate(g, super.x + 4, super.y + this.getTitleHeight());
		switch (this.tabs4.model.selectedIndex) {
		case 0: {
			TextRenderer.drawTextAligned(TextRenderer.slot0, g, GameText.quantityPrefix
					+ this.activeList.size(), 112, super.height - 33 - 13,
					0, -1);
			this.lists[this.tabs4.model.selectedIndex].drawScrollBar(g, -17, -40);
			break;
		}
		case 1: {
			TextRenderer.drawTextAligned(TextRenderer.slot0, g, GameText.quantityPrefix
					+ this.activeList.size(), 97, super.height - 33 - 13,
					0, -1);
			this.lists[this.tabs4.model.selectedIndex].drawScrollBar(g, -17, -40);
			break;
		}
		// The roster footer shows the population count and no scroll bar.
		case 2: {
			TextRenderer.drawTextAligned(TextRenderer.slot0, g, GameText.populationPrefix
					+ this.roster.size(), 10, super.height - 33 - 10,
					0, -1);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Like paint, sub-tab refresh and scroll animation only happen while main tab 0 is active.
	 */
	@Override
	public final void update() {
		super.update();
		if (super.tabs.selectedIndex != 0) {
			return;
		}
		this.tabs4.refresh();
		for (int i = 0; i < this.lists.length; ++i) {
			this.lists[this.tabs4.model.selectedIndex].animateScroll();
		}
	}

	/**
	 * Builds the touch targets for this frame: inherited buttons, the visible row checkboxes of
	 * the friend or enemy sub-tab (ids 8000 plus row), the sub-tab strip, and the list itself as
	 * event 1003.
	 */
	@Override
	public final Vector getButtons() {
		final Vector components = super.getButtons();
		// Without the default frame, the inherited first button has nothing drawn for it, so it is
		// dropped.
		if (!this.showDefaultFrame) {
			components.removeElementAt(0);
		}
		if (super.tabs.selectedIndex != 0) {
			return components;
		}
		if (this.tabs4.model.selectedIndex < 2) {
			for (int i = 0; i < this.rowAreas[this.tabs4.model.selectedIndex].length; ++i) {
				// Converts the checkbox's content position to screen position: with the list
				// scrolled by 42, row 3 (content y 65) lands at list.y + 23.
				final int visualX = this.lists[this.tabs4.model.selectedIndex].x
						+ this.rowChecks[this.tabs4.model.selectedIndex][i].x;
				final int visualY = this.lists[this.tabs4.model.selectedIndex].y
						+ this.rowChecks[this.tabs4.model.selectedIndex][i].y
						- this.lists[this.tabs4.model.selectedIndex].offset;
				// A checkbox is offered only when both its top-left and bottom-right corners are
				// inside the list box, so half-scrolled rows cannot be tapped.
				if (Log.inRect(this.lists[this.tabs4.model.selectedIndex].x,
						this.lists[this.tabs4.model.selectedIndex].y,
						this.lists[this.tabs4.model.selectedIndex].x
								+ this.lists[this.tabs4.model.selectedIndex].width,
						this.lists[this.tabs4.model.selectedIndex].y
								+ this.lists[this.tabs4.model.selectedIndex].height, visualX, visualY)
						&& Log.inRect(
								this.lists[this.tabs4.model.selectedIndex].x,
								this.lists[this.tabs4.model.selectedIndex].y,
								this.lists[this.tabs4.model.selectedIndex].x
										+ this.lists[this.tabs4.model.selectedIndex].width,
								this.lists[this.tabs4.model.selectedIndex].y
										+ this.lists[this.tabs4.model.selectedIndex].height, visualX
										+ this.rowChecks[this.tabs4.model.selectedIndex][i].width,
								visualY + this.rowChecks[this.tabs4.model.selectedIndex][i].height)) {
					(this.rowAreas[this.tabs4.model.selectedIndex][i]).x = (short) visualX;
					(this.rowAreas[this.tabs4.model.selectedIndex][i]).y = (short) visualY;
					// The touch area is moved to the computed position before the id 8000 + i is
					// attached, so handleEvent can recover row i.
					components.addElement(this.rowAreas[this.tabs4.model.selectedIndex][i]
							.newTouchArea(8000 + i, this));
				}
			}
		}
		components.addElement(this.tabs4.getSelected());
		components.addElement(this.lists[this.tabs4.model.selectedIndex]
				.newTouchArea(1003, this));
		return components;
	}

	/**
	 * Routes touch events: row checkbox ids toggle ticks, 1001 switches sub-tab, 1003 opens the
	 * per-row popup, and 1004 and 1005 run the bulk actions.
	 */
	@Override
	public final void handleEvent(final ActionEvent touchEvent, final int offsetY, final int n) {
		super.handleEvent(touchEvent, offsetY, n);
		// Checkbox toggles are handled before the main-tab check; event 8005 flips row 5 of the
		// current sub-tab.
		if (touchEvent.id >= 8000 && touchEvent.id < 9000) {
			final int row = touchEvent.id - 8000;
			this.rowChecks[this.tabs4.model.selectedIndex][row].checked = !this.rowChecks[this.tabs4.model.selectedIndex][row].checked;
			return;
		}
		if (super.tabs.selectedIndex != 0) {
			return;
		}
		int selected = 0;
		switch (touchEvent.id) {
		case 1001: {
			if (touchEvent.list.hoverIndex >= 0) {
				// Storing the choice in the static field lets selectTab restore it later;
				// activeList must follow so paint and getItemName read the right Vector.
				this.tabs4.select(lastSelected = touchEvent.list.hoverIndex);
				this.selectActiveList();
				break;
			}
			break;
		}

		case 1002: {
			break;
		}

		case 1003: {
			if (touchEvent.list.hoverIndex < 0) {
			} else {
				final int popupX = offsetY;
				final int popupY = n;
				// The row index becomes the popup's typeCode, which onMessage passes to
				// getItemName.
				selected = touchEvent.list.hoverIndex;
				final Vector options = new Vector();
				if (this.tabs4.model.selectedIndex == 0) { // friends tab
					final ListEntry2 to;
					// Type 2 entries are pending invites and get accept and decline, both of which
					// onMessage routes by code 2000 and 2001.
					if ((to = (ListEntry2) this.friends.elementAt(selected)).type == 2) {
						options.addElement(new ListEntry(2000, GameText.acceptFriendLabel));
						options.addElement(new ListEntry(2001, GameText.declineLabel));
					}
					if (to.type < 2) {
						options.addElement(new ListEntry(2001, GameText.removeFriendLabel));
					}
					// With no party or an empty one, the team option starts one; a leader can
					// invite only a player not already in the party; otherwise no party option is
					// shown.
					if (GameManager.getInstance().party == null
							|| GameManager.getInstance().party.isEmpty()) {
						options.addElement(new ListEntry(2005, GameText.teamLabel));
					} else if (GameManager.getInstance().party.isLeader()
							&& !GameManager.getInstance().party
									.hasMember(to.name)) {
						options.addElement(new ListEntry(2005, GameText.inviteToGroupLabel));
					}
					options.addElement(new ListEntry(2002, GameText.viewInfoLabel));
					options.addElement(new ListEntry(2003, GameText.privateChatLabel));
					options.addElement(new ListEntry(2004, GameText.tradeLabel));

					options.addElement(new ListEntry(2008, GameText.duelLabel));
				} else if (this.tabs4.model.selectedIndex == 1) { // enemies tab
					final SortedLabel sortedLabel = (SortedLabel) this.activeList
							.elementAt(selected);

					options.addElement(new ListEntry(2001, GameText.removeEnemyLabel));

					if (GameManager.getInstance().party == null
							|| GameManager.getInstance().party.isEmpty()) {
						options.addElement(new ListEntry(2005, GameText.teamLabel));
					} else if (GameManager.getInstance().party
									.isLeader()
							&& !GameManager.getInstance().party
									.hasMember(sortedLabel.label)) {
						options.addElement(new ListEntry(2005, GameText.inviteToGroupLabel));
					}

					options.addElement(new ListEntry(2002, GameText.viewInfoLabel));
					options.addElement(new ListEntry(2003, GameText.privateChatLabel));
					options.addElement(new ListEntry(2004, GameText.tradeLabel));

					options.addElement(new ListEntry(2008, GameText.duelLabel));
				} else if (this.tabs4.model.selectedIndex == 2) { // roster tab
					final GameData gameData;
					// No options are built for the local player's own row, so no popup opens for
					// it.
					if (!(gameData = (GameData) this.activeList.elementAt(selected)).equals(GameData.getPlayer())) {
						if (GameManager.getInstance().party == null
								|| GameManager.getInstance().party.isEmpty()) {
							options.addElement(new ListEntry(2005, GameText.teamLabel));
						} else if (GameManager.getInstance().party
								.isLeader()
								&& !GameManager.getInstance().party
										.hasMember(gameData.name)) {
							options.addElement(new ListEntry(2005, GameText.inviteToGroupLabel));
						}
						options.addElement(new ListEntry(2006, GameText.addFriendLabel));
						options.addElement(new ListEntry(2002, GameText.viewInfoLabel));
						options.addElement(new ListEntry(2003, GameText.privateChatLabel));
						options.addElement(new ListEntry(2004, GameText.tradeLabel));


						options.addElement(new ListEntry(2008, GameText.duelLabel));
					}
				}
				// Splits the option entries into parallel label and code arrays for the popup.
				if (options.size() > 0) {
					final String[] array = new String[options.size()];
					final short[] array2 = new short[options.size()];
					for (int j = 0; j < options.size(); ++j) {
						final ListEntry listEntry2 = (ListEntry) options.elementAt(j);
						array[j] = listEntry2.text;
						array2[j] = (short) listEntry2.type;
					}

					// The popup opens 25 pixels right of the touch point.
					popup = createPopup(
							this, popupX + 25, popupY, new ItemData(selected, array2, array)
					);
				}
			}
			break;
		}

		case 1004: {
			this.applyToChecked();
			break;
		}

		case 1005: {
			this.applyToMarked();
			break;
		}
		}
	}

	/**
	 * Sends the per-row packet for every friend of type 2 (pending invites) regardless of ticks
	 * and reports the count, including zero, in a formatted message.
	 */
	private void applyToMarked() {
		int applied = 0;

		for (int i = 0; i < this.friends.size(); ++i) {
			if (((ListEntry2) this.friends.get(i)).type == 2) {
				// setSliderForTab resolves the row through activeList; this button lives only on
				// the friend sub-tab, where activeList is friends, so index i names the same
				// entry.
				this.setSliderForTab(i);
				++applied;
			}
		}

		com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(Log.format(
				GameText.invitesClearedText, String.valueOf(applied)), -1);
	}

	/**
	 * After the base switch, re-applies the remembered sub-tab and active Vector whenever main tab
	 * 0 becomes active.
	 */
	@Override
	public final void selectTab(final int n) {
		super.selectTab(n);
		// Returns early when called before tabs4 has been built in the constructor.
		if (this.tabs4 == null || super.tabs.selectedIndex != 0) {
			return;
		}
		this.tabs4.select(lastSelected);
		this.selectActiveList();
	}

	/**
	 * Maps the sub-tab index to its backing Vector; any other index leaves activeList unchanged.
	 */
	private void selectActiveList() {
		if (this.tabs4 == null) {
			return;
		}
		switch (this.tabs4.model.selectedIndex) {
		case 0:
			this.activeList = this.friends;
			break;
		case 1:
			this.activeList = this.enemies;
			break;
		case 2:
			this.activeList = this.roster;
			break;
		}
	}

	/**
	 * Sends packet 76 with the row's name on the friend sub-tab or packet -18 on the enemy
	 * sub-tab; on the roster sub-tab nothing is sent, and any exception is logged.
	 */
	private void setSliderForTab(final int n) {
		try {
			if (this.tabs4.model.selectedIndex == 0) {
				final Packet Packet2;
				(Packet2 = new Packet((byte) 76)).writeString(this
						.getItemName(n));
				Packet2.sendIfConnected();
			} else if (this.tabs4.model.selectedIndex == 1) {
				final Packet Packet2;
				(Packet2 = new Packet(((byte) -18))).writeString(this
						.getItemName(n));
				Packet2.sendIfConnected();
			}
		} catch (final Exception ex) {
			Log.error(ex);
		}
	}

	/**
	 * Returns the display name of row n in the current sub-tab: friend name, enemy label or roster
	 * name.
	 */
	private String getItemName(final int n) {
		try {
			if (this.tabs4.model.selectedIndex == 0) {
				return ((ListEntry2) this.activeList.elementAt(n)).name;
			}
			if (this.tabs4.model.selectedIndex == 1) {
				return ((SortedLabel) this.activeList.elementAt(n)).label;
			}
			if (this.tabs4.model.selectedIndex != 2) {
				return "";
			}
			// Roster names are read from roster directly rather than activeList; both are the same
			// Vector while sub-tab 2 is selected.
			return ((GameData) this.roster.elementAt(n)).name;
		} catch (final Exception ex) {
			Log.error(ex);
		}
		// Reached after a logged exception, such as an out-of-range row, so callers receive an
		// empty name instead of an exception.
		return "";
	}
}
