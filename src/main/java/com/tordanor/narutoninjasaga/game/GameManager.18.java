package com.tordanor.narutoninjasaga.game;

import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.BaseDialog;
import com.tordanor.narutoninjasaga.ui.Button;
import com.tordanor.narutoninjasaga.ui.ChannelStore;
import com.tordanor.narutoninjasaga.ui.ChoiceMenu;
import com.tordanor.narutoninjasaga.ui.DuelListScreen;
import com.tordanor.narutoninjasaga.ui.FlaggedWidget;
import com.tordanor.narutoninjasaga.ui.FloatingText;
import com.tordanor.narutoninjasaga.ui.GameData;
import com.tordanor.narutoninjasaga.ui.GridScrollableList;
import com.tordanor.narutoninjasaga.ui.HexCodec;
import com.tordanor.narutoninjasaga.ui.HudPanel;
import com.tordanor.narutoninjasaga.ui.InventoryPanel;
import com.tordanor.narutoninjasaga.ui.Item;
import com.tordanor.narutoninjasaga.ui.ItemData;
import com.tordanor.narutoninjasaga.ui.ItemData2;
import com.tordanor.narutoninjasaga.ui.ItemListDialog;
import com.tordanor.narutoninjasaga.ui.ItemListScreen;
import com.tordanor.narutoninjasaga.ui.MidDialog;
import com.tordanor.narutoninjasaga.ui.Panel;
import com.tordanor.narutoninjasaga.ui.Point;
import com.tordanor.narutoninjasaga.ui.RankingDialog;
import com.tordanor.narutoninjasaga.ui.ServerRecord;
import com.tordanor.narutoninjasaga.ui.ShapeCollision;
import com.tordanor.narutoninjasaga.ui.ShopDialog;
import com.tordanor.narutoninjasaga.ui.ShopPanel;
import com.tordanor.narutoninjasaga.ui.Stage;
import com.tordanor.narutoninjasaga.ui.TeamFormationScreen;
import com.tordanor.narutoninjasaga.ui.WheelGameScreen;
import com.tordanor.narutoninjasaga.ui.Widget;
import java.util.Collections;
import java.util.Vector;

public final class GameManager extends BaseScreen {

	public Vector actions = new Vector();

	public Vector buffs = new Vector();

	public ShapeCollision collisionMap;

	public Vector effects3 = new Vector();

	public Vector effects2 = new Vector();

	private Vector hiddenObjects = new Vector();

	public final void updateSlotFlag(Packet i) {

		try {
			// The player id is read before the team byte, following the packet order.
			playerById(i.reader.stream.readInt()).team = i.reader.stream.readByte();
		} catch (Exception ex) {
			Log.error(ex);
		}
	}

	public final void removeInvalidElements() {
		try {

			// Going backwards keeps removal from skipping the next entry. Dialogs close through
			// goBack instead of being removed, and BaseScreen entries stay.
			for (int j = scenes.size() - 1; j >= 0; j--) {

				if (scenes.get(j) instanceof BaseDialog) {
					BaseDialog dialog = (BaseDialog) scenes.get(j);
					dialog.goBack();
				} else if (!(scenes.get(j) instanceof BaseScreen)) {

					scenes.remove(j);
				}
			}
		} catch (Exception e) {
			Log.error(e);
		}
	}

	public final void refreshFrame() {
		try {

			if (currentScene instanceof MidDialog) {
				MidDialog mf = (MidDialog) currentScene;
				mf.refresh();
			}
		} catch (Exception e) {
			Log.error(e);
		}
	}

	public final void showFloatingText(Packet data) {
		try {

			GameData p = playerById(data.reader.stream.readInt());

			// Nothing is shown when the id matches no player, and the id is still consumed.
			if (p != null) {

				FloatingText.add("", p, 40, 14);

			}

		} catch (Exception e) {
			Log.error(e);
		}

	}

	public int attackCount;

	private Vector cachedList;

	public final void showItemMenu(Packet i) {

		try {

			Item item = new Item();
			item.readFrom(i);

			if (currentScene instanceof TeamFormationScreen) {
				TeamFormationScreen screen = (TeamFormationScreen) currentScene;

				screen.selected2 = item;

				ItemData2[] subItems = screen.selected2.getSubItems();

				Vector shown = new Vector();

				for (int j = 0; j < subItems.length; j++) {

					// Only sub-items with template type 2 or lower are listed. The list shows at
					// most 5 rows.
					if (subItems[j] != null && subItems[j].getTemplate().type <= 2)
						shown.add(subItems[j]);
				}
				String labels[] = new String[shown.size()];

				for (int j = 0; j < shown.size(); j++) {

					labels[j] = ((ItemData2) shown.get(j)).describe();
				}
				ItemData it = new ItemData(2000, labels);

				screen.slotList.setItems(it, shown.size() > 5 ? 5 : shown.size());
			}

		} catch (Exception ex) {

			Log.error(ex);

		}

	}

	public final void updateItemSlot(Packet i) {

		try {

			Item item = new Item();
			item.readFrom(i);
			item.type = i.reader.stream.readByte();
			// For types 2 and 3 the template's slot replaces the slot read from the packet.
			if (item.type == 2 || item.type == 3) {

				item.slot = item.getTemplate().slot;
			}
			GameData.getInstance().getItemArray(item.type)[item.slot] = item;

			// The short read after the type byte names the inventory cell the item left, which is
			// cleared.
			GameData.getInstance().inventory[i.reader.stream.readShort()] = null;

			if (currentScene instanceof TeamFormationScreen) {
				TeamFormationScreen screen = (TeamFormationScreen) currentScene;
				screen.swapPending = true;
				// All slots are cleared, then the item goes in slot 1.
				for (int k = 0; k < screen.slots.length; k++) {
					screen.slots[k] = null;
				}
				screen.slots[1] = item;

			}
		} catch (Exception e) {

			Log.error(e);
		}

	}

	public final void dispatchAction(final Packet i) {

		try {

			showDialog(new DuelListScreen(this, i));

		} catch (Exception e) {

			Log.error(e);
		}

	}

	public final void updateRankList(final Packet i) {
		try {

			boolean active = i.reader.stream.readBoolean();

			// Each record reads byte index, string title, short count, long timestamp, byte value,
			// string note, in that order. The flag is applied only to a ShopPanel.
			int size = i.reader.readUnsignedByte();

			ServerRecord[] records = new ServerRecord[size];

			for (int j = 0; j < records.length; j++) {

				records[j] = new ServerRecord();

				records[j].index = i.reader.stream.readByte();

				records[j].title = i.reader.readString();

				records[j].count = i.reader.stream.readShort();

				records[j].timestamp = i.reader.stream.readLong();

				records[j].value = i.reader.stream.readByte();

				records[j].note = i.reader.readString();

			}

			if (currentScene instanceof ShopPanel) {
				ShopPanel panel = (ShopPanel) currentScene;

				panel.active = active;
				panel.items = records;
				panel.releaseActive();
			} else if (currentScene instanceof ItemListScreen) {
				ItemListScreen screen = (ItemListScreen) currentScene;
				screen.items = records;
				screen.releaseActive();
			} else if (currentScene instanceof ItemListDialog) {
				ItemListDialog dialog = (ItemListDialog) currentScene;

				dialog.items = records;
				dialog.releaseActive();
			}

		} catch (Exception e) {

			Log.error(e);

		}

	}

	public final void updateRankEntries(final Packet i) {
		try {

			// The flag is read only to keep the stream in step.
			i.reader.stream.readBoolean();

			int size = i.reader.readUnsignedByte();

			ServerRecord[] records = new ServerRecord[size];

			for (int j = 0; j < records.length; j++) {

				records[j] = new ServerRecord();

				records[j].index = i.reader.stream.readByte();

				records[j].title = i.reader.readString();

				records[j].count = i.reader.stream.readShort();

				records[j].timestamp = i.reader.stream.readLong();

				records[j].value = i.reader.stream.readByte();

				records[j].note = i.reader.readString();

			}

			if (currentScene instanceof ItemListDialog) {
				ItemListDialog sp = (ItemListDialog) currentScene;
				sp.items = records;

				sp.releaseActive();
			} else if (currentScene instanceof ItemListScreen) {
				ItemListScreen screen = (ItemListScreen) currentScene;

				screen.items = records;

				screen.releaseActive();
			} else if (currentScene instanceof ItemListDialog) {
				ItemListDialog dialog = (ItemListDialog) currentScene;
				dialog.items = records;
				dialog.releaseActive();
			}
		} catch (Exception e) {

			Log.error(e);

		}
	}

	public final void openRankDialog(final Packet i) {
		try {

			i.reader.stream.readBoolean();

			int size = i.reader.readUnsignedByte();

			ServerRecord[] records = new ServerRecord[size];

			for (int j = 0; j < records.length; j++) {

				records[j] = new ServerRecord();

				records[j].index = i.reader.stream.readByte();

				records[j].title = i.reader.readString();

				records[j].count = i.reader.stream.readShort();

				records[j].timestamp = i.reader.stream.readLong();

				records[j].value = i.reader.stream.readByte();

				records[j].note = i.reader.readString();

			}

			RankingDialog sp = new RankingDialog(this);
			sp.records = records;

			sp.open();

			showDialog(sp);

		} catch (Exception e) {

			Log.error(e);

		}
	}

	public final void updateRankPercent(final Packet i) {

		try {
			Widget sc = currentScene;

			if (sc instanceof ShopPanel) {
				ShopPanel sp = (ShopPanel) sc;

				sp.active = i.reader.stream.readBoolean();

				int size = i.reader.readUnsignedByte();

				ServerRecord[] records = new ServerRecord[size];

				// This layout differs from the rank lists: the index is the 1-based position, and
				// the other fields are ints. A percent of 37 shows as "37%".
				for (int j = 0; j < records.length; j++) {

					records[j] = new ServerRecord();

					records[j].index = j + 1;

					records[j].title = i.reader.readString();

					records[j].count = i.reader.stream.readInt();

					records[j].extra = i.reader.stream.readInt() + "%";

					records[j].timestamp = i.reader.stream.readInt();

					records[j].value = i.reader.stream.readInt();

					records[j].note = i.readString();

				}

				sp.items = records;

				sp.releaseActive();
			} else if (sc instanceof ShopDialog) {
				ShopDialog sp = (ShopDialog) sc;

				// The flag is read and dropped here, unlike in the ShopPanel branch. Any other
				// scene leaves the packet unread.
				i.reader.stream.readBoolean();

				int size = i.reader.readUnsignedByte();

				ServerRecord[] records = new ServerRecord[size];

				for (int j = 0; j < records.length; j++) {

					records[j] = new ServerRecord();

					records[j].index = j + 1;

					records[j].title = i.reader.readString();

					records[j].count = i.reader.stream.readInt();

					records[j].extra = i.reader.stream.readInt() + "%";

					records[j].timestamp = i.reader.stream.readInt();

					records[j].value = i.reader.stream.readInt();

					records[j].note = i.readString();

				}
				sp.items = records;

				sp.refreshPicker();
			}

		} catch (Exception ex) {

			Log.error(ex);
		}

	}

	public static void updateExperience(final Packet i) {

		try {

			int oldE = GameData.getInstance().moveCount;
			GameData.getInstance().moveCount = i.reader.stream.readInt();

			// Only a gain is announced. Going from 1000 to 1250 shows "+250", and a drop updates
			// the value silently.
			if (oldE < GameData.getInstance().moveCount) {
				String ch = GameText.receivedByYouLabel
						+ " "
						+ Log.formatNumber(GameData.getInstance().moveCount
								- oldE) + " " + GameText.unitLabel;
				ChannelStore.addMessage(7,
						GameText.noticeLabel, ch);
				GameCanvas.getInstance().chatLog.addLine(ch, -1);

				FloatingText.add(
						"+"
								+ Log
										.formatNumber(GameData
												.getInstance().moveCount
												- oldE), GameData
								.getInstance(),
						GameData.getInstance().labelY, 12);
			}
		} catch (Exception e) {

			Log.error(e);
		}

	}

	public final void showNamedChoices(final Packet i) {

		try {

			// The inventory index is read before the scene check. The choice string is read only
			// inside a branch.
			Item item = GameData.getInstance().inventory[i.reader.stream.readShort()];
			if (currentScene instanceof InventoryPanel) {

				InventoryPanel ip = (InventoryPanel) currentScene;

				String vl = i.reader.readString();
				ItemData choices = new ItemData(item.slot);
				String[] tmp = Log.split(vl, ";");
				choices.options = new String[tmp.length];
				choices.optionIds = new short[tmp.length];
				for (int j = 0; j < tmp.length; j++) {
					choices.options[j] = tmp[j];
					// Option ids start at 30000, so the third choice gets 30002. The ChoiceMenu
					// below uses the same base.
					choices.optionIds[j] = (short) (j + 30000);
				}

				GridScrollableList grid = ip.grids[0];
				grid.selectedIndex = item.slot;
				if (grid.selectedIndex >= 0 && grid.selectedIndex < grid.rowCount * grid.columnCount) {
					grid.ensureVisible();
					int col = grid.selectedIndex % grid.columnCount;
					// Cell position inside the visible window. The scroll offset is subtracted
					// only when it is not negative.
					int row = grid.selectedIndex / grid.columnCount - (grid.scrollOffset >= 0 ? grid.scrollOffset : 0);
					// the other layout fills the grid in the other direction
					if (grid.orientation == 0) {
						// In orientation 0 the index runs down rowCount first, so the scroll
						// offset moves the column instead of the row.
						col = grid.selectedIndex % grid.rowCount - (grid.scrollOffset >= 0 ? grid.scrollOffset : 0);
						row = grid.selectedIndex / grid.rowCount;
					}
					// The popup opens just right of the cell. With cellSize 24, x 10 and col 2 it
					// sits at 2*24+24+10 = 82.
					ip.popup = InventoryPanel.createPopup(ip, col * grid.cellSize + grid.cellSize + grid.x,
							row * grid.cellSize + grid.y, choices);
				}
			} else if (currentScene instanceof GameManager) {

				String vl = i.reader.readString();
				String[] tmp = Log.split(vl, ";");

				showDialog(new ChoiceMenu(this, "", tmp,
						30000));

			}

		} catch (Exception e) {

		}

	}

	public final void loadItemsAndStats(final Packet i) {

		try {

			GameData.getInstance().rageCounter = i.reader.stream.readInt();

			GameData.getInstance().moveCount = i.reader.stream.readInt();

			int size = i.reader.stream.readShort();

			for (int j = 0; j < size; j++) {
				Item item = new Item();
				item.readFrom(i);

				// An amount of 0 empties the slot instead of storing an empty item.
				if (item.amount == 0) {
					GameData.getInstance().inventory[item.slot] = null;

				} else {
					GameData.getInstance().inventory[item.slot] = item;

				}

			}

			for (int j = 0; j < scenes.size(); j++) {
				Widget obj = (Widget) scenes.get(j);

				// The first WheelGameScreen found is laid out again, then the method returns.
				if (obj instanceof WheelGameScreen) {
					WheelGameScreen wgs = (WheelGameScreen) obj;
					wgs.layoutGrids();
					return;
				}

			}

		} catch (Exception e) {

			Log.error(e);
		}
	}

	public static void loadItems(final Packet i) {

		try {

			int size = i.reader.stream.readShort();

			for (int j = 0; j < size; j++) {
				Item item = new Item();
				item.readFrom(i);

				if (item.amount == 0) {
					GameData.getInstance().inventory[item.slot] = null;

				} else {
					GameData.getInstance().inventory[item.slot] = item;

				}

			}

		} catch (Exception e) {

			Log.error(e);
		}

	}

	private void buildPaths(FlaggedWidget[] systems) {

		// Make all segments to this array

		Vector total = new Vector();

		for (int i = 0; i < systems.length; i++) {

			for (int j = 0; j < systems[i].points.length - 1; j++) {

				Point c1 = systems[i].points[j];
				Point c2 = systems[i].points[j + 1];
				Point[] segment = new Point[] { c1, c2 };
				total.add(segment);
			}

		}

		effects3.clear();

		for (int i = 0; i < total.size(); i++) {
			addSegment(((Point[]) total.get(i))[0],
					((Point[]) total.get(i))[1], total, effects3);
		}

		// clean dupplicate shape

		Vector removedCode = new Vector();

		for (int i = effects3.size() - 1; i >= 0; i--) {

			HexCodec area = (HexCodec) effects3.get(i);

			Vector tmp = new Vector();

			for (int j = 0; j < area.points.length; j++) {
				tmp.add(area.points[j]);
			}

			Collections.sort(tmp, Point.comparatorByX);

			String code = "";

			for (int j = 0; j < tmp.size(); j++) {

				Point point = (Point) tmp.get(j);
				code += point.x + "," + point.y + ";";
			}

			if (!removedCode.contains(code)) {
				removedCode.add(code);
			} else {

				effects3.remove(i);
			}

		}

		hiddenObjects.clear();

		// Make all areas array in total to segment array

		for (int i = effects3.size() - 1; i >= 0; i--) {
			HexCodec area = (HexCodec) effects3.get(i);
			for (int j = 0; j < area.points.length - 1; j++) {

				Point c1 = area.points[j];
				Point c2 = area.points[j + 1];
				Point[] segment = new Point[] { c1, c2 };
				hiddenObjects.add(segment);
			}

		}

	}

	private void addSegment(Point start, Point end, Vector total, Vector results) {

		boolean contains1 = false;
		boolean contains2 = false;
		for (int i = 0; i < total.size(); i++) {
			Point c1 = ((Point[]) total.get(i))[0];
			Point c2 = ((Point[]) total.get(i))[1];
			// The segment itself is skipped in either direction. Otherwise every segment would
			// look joined at both ends.
			if ((c1.equals(start) && c2.equals(end))
					|| (c2.equals(start) && c1.equals(end)))
				continue;
			if (c1.equals(start) || c2.equals(start))
				contains1 = true;
			if (c1.equals(end) || c2.equals(end))
				contains2 = true;

			// Both ends are joined to other segments, so this is an inner segment and no chain
			// starts here.
			if (contains1 && contains2)
				return;
		}
		Vector path = new Vector();
		// The path is ordered so that its last point is the loose end's opposite, the side
		// extendPath grows from.
		if (contains1) {

			path.add(end);
			path.add(start);

		} else if (contains2) {
			path.add(start);
			path.add(end);
		} else {

			HexCodec area = new HexCodec();

			area.points = new Point[2];

			area.points[0] = start;

			area.points[1] = end;

			results.add(area);
			return;

		}

		// Find all connection to start and end

		extendPath(total, path, results);

	}

	private void extendPath(Vector total, Vector path, Vector results) {

		if (path.size() <= 1)
			return;

		Point start = (Point) path.get(path.size() - 2);

		Point end = (Point) path.get(path.size() - 1);

		Vector returnPoints = new Vector();

		for (int i = 0; i < total.size(); i++) {
			Point c1 = ((Point[]) total.get(i))[0];
			Point c2 = ((Point[]) total.get(i))[1];

			// Only segments that touch the current end count, minus the one just walked.
			if ((c1.equals(start) && c2.equals(end))
					|| (c2.equals(start) && c1.equals(end))
					|| (!c1.equals(end) && !c2.equals(end)))
				continue;

			if (c2.equals(end)) {

				returnPoints.add(c1);

				continue;
			} else {
				returnPoints.add(c2);

				continue;
			}

		}

		// A dead end closes the chain. The whole path so far becomes one area.
		if (returnPoints.size() == 0) {

			HexCodec area = new HexCodec();
			area.points = new Point[path.size()];

			for (int i = 0; i < path.size(); i++) {
				area.points[i] = (Point) path.get(i);
			}

			results.add(area);
			return;

		}

		try {

			// Each branch gets its own copy of the path, so a fork yields one area per route.
			for (int i = 0; i < returnPoints.size(); i++) {
				Vector extended = new Vector();
				extended.addAll(path);
				extended.add(returnPoints.get(i));
				extendPath(total, extended, results);

			}
		} catch (Exception ioE) {

		}
	}

	public static void sendPosition(final int x, final int y) {

		try {

			Packet i;

			i = new Packet((byte) 53);

			// x goes out through writeShort and y through writeByte, in that order, under opcode
			// 53.
			i.writeShort(x);
			i.writeByte(y);

			i.sendIfConnected();

		}

		catch (Exception e) {

			Log.error(e);
		}

	}

	public final boolean isConnected(final Point pos1, final Point pos2) {

		if (findLink(pos1, pos2) != null)
			return true;
		return false;
	}

	public final Point findLink(final Point pos1, final Point pos2) {

		// Shapes are tried in array order. The first intersection found is returned, and null
		// means no shape crossed the line.
		for (int i = 0; i < collisionMap.shapes.length; i++) {
			Point c;

			if ((c = collisionMap.shapes[i].findFirstIntersection(pos1, pos2)) != null) {

				return c;

			}
		}
		return null;
	}

	public final boolean isReachable(Point cell) {

		// False outside battle, for null, and for the player's own object.
		if (!GameManager.getInstance().isInBattle())
			return false;

		if (cell == null)
			return false;

		if (cell instanceof GameData)
			return false;

		Point above = new Point();

		// The line is tested from the player to a point 2 units above the cell. The result is true
		// when some shape intersects it.
		above.set(cell.x, cell.y - 2);

		if (findLink(GameData.getInstance(), above) != null)
			return true;

		return false;

	}

	public Panel battleView;

	public boolean hasUpdate;

	public Button bag;

	public boolean autoScroll = true;

	public Vector buffText = new Vector();

	public Vector cachedList2;

	public int cellX, cellY;

	public Stage cinema;

	public HudPanel headsUp;

	public Vector contactList;

	public String chatText = "";

	public short cols;

	public Vector gifts;

	public boolean isBusy;

	public Vector messages, weatherList;

	public short rows;

	public Vector effects;

	public int rowIndex, colIndex;

	public long timestamp;

	public byte state;

	public Vector animationQueue;

	public byte direction;

	public static OffscreenBuffer cachedBackground;
}
