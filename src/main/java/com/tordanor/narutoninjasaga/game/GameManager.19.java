package com.tordanor.narutoninjasaga.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.Button;
import com.tordanor.narutoninjasaga.ui.ChatBox;
import com.tordanor.narutoninjasaga.ui.Controller;
import com.tordanor.narutoninjasaga.ui.EquipScreen;
import com.tordanor.narutoninjasaga.ui.GameController;
import com.tordanor.narutoninjasaga.ui.GameData;
import com.tordanor.narutoninjasaga.ui.IconRenderer;
import com.tordanor.narutoninjasaga.ui.Item;
import com.tordanor.narutoninjasaga.ui.ItemMergeMenu;
import com.tordanor.narutoninjasaga.ui.LabelEntry;
import com.tordanor.narutoninjasaga.ui.Marker;
import com.tordanor.narutoninjasaga.ui.Member;
import com.tordanor.narutoninjasaga.ui.MenuScreen;
import com.tordanor.narutoninjasaga.ui.OptionsScreen;
import com.tordanor.narutoninjasaga.ui.OwnerList;
import com.tordanor.narutoninjasaga.ui.Panel;
import com.tordanor.narutoninjasaga.ui.Session;
import com.tordanor.narutoninjasaga.ui.ShopItemRequest;
import com.tordanor.narutoninjasaga.ui.SkillEffect;
import com.tordanor.narutoninjasaga.ui.SpinScreen;
import com.tordanor.narutoninjasaga.ui.Stage;
import com.tordanor.narutoninjasaga.ui.TrainingDialog;
import com.tordanor.narutoninjasaga.ui.Widget2;

import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

public final class GameManager extends GameClient {
	public Vector actions = new Vector<>();
	public Vector buffs = new Vector<>();
	public Controller controller;
	public Vector entries = new Vector<>();
	public Vector records = new Vector<>();
	public Vector monsters = new Vector<>();
	public Vector queue;
	public Vector history;
	public Vector selection;
	public Layer[] layers;
	public short mapId;
	public Vector notices;
	public Vector events;
	public Vector targets;
	private Vector cache;
	public Panel topBar;
	public Panel bottomBar;
	public Panel sideBar;
	public Panel actionMenu;
	public Marker marker;
	public int mode;
	public ChatBox chatBox;
	public boolean loaded;
	public boolean ready;
	public boolean paused;
	public OwnerList questLog = new OwnerList();
	public static int tick;
	public boolean active;
	public byte kind;
	public byte subKind;
	public int posX;
	public int posY;
	public int selectedId = -1;
	private Button button;
	public boolean autoMode;
	private long lastAutoTime;
	public Vector pending = new Vector<>();
	public boolean waiting;
	public int step = 0;
	private static ImageRegion frameImage;
	public Session session;
	public int count;
	public String playerName = "";
	public int level;
	public int selectedIndex = -1;
	public String title = "";
	/**
	 * Percentage of the next level's exp that the selected items must reach in tryStartDungeon.
	 */
	private int expPercentThreshold = 50;
	private int delay;
	private int counter2 = 0;

	/**
	 * Any exception, such as having no current player, yields false.
	 */
	public final boolean isInBattle() {
		try {
			if (this.getCurrentPlayer().battleState == 4 || this.getCurrentPlayer().battleState == 14
					|| this.getCurrentPlayer().battleState == 15 || this.getCurrentPlayer().battleState == 5
					|| this.getCurrentPlayer().battleState == 7 || this.getCurrentPlayer().battleState == 8
					|| this.getCurrentPlayer().battleState == 6 || this.getCurrentPlayer().battleState == 9
					|| this.getCurrentPlayer().battleState == 10 || this.getCurrentPlayer().battleState == 12
					|| this.getCurrentPlayer().battleState == 13 || this.getCurrentPlayer().battleState == 16
					|| this.getCurrentPlayer().battleState == 17 || this.getCurrentPlayer().battleState == 18) {
				return true;
			}
		} catch (Exception e) {
			// empty catch block
		}
		return false;
	}

	public final void handleSlotUpdate(Packet packet) {
		try {
			GameData player;
			if ((player = this.playerById(packet.reader.stream.readInt())) != null) {
				int memberCount = 0;
				if (player.isLocalPlayer()) {
					GameManager generalManager = this;
					if (generalManager.currentScene instanceof GameController) {
						// memberCount is read before readMembers so that the refresh below fires
						// only when the local player's member count changed.
						memberCount = player.members.length;
					}
				}
				player.readMembers(packet);
				// The stored index is the wire byte plus one, so -1 becomes 0 and 127 wraps to
				// -128 in the byte cast.
				player.titleIndex = (byte)(packet.reader.stream.readByte() + 1);
				if (player.isLocalPlayer()) {
					GameManager generalManager = this;
					if (generalManager.currentScene instanceof GameController) {
						if (memberCount != player.members.length) {
							GameManager generalManager2 = this;
							((GameController)generalManager2.currentScene).refresh();
						}
					}
				}
			}
		} catch (Exception e) {
			// empty catch block
		}
	}

	public final void handleSlotReset(Packet packet) {
		try {
			GameData player = this.playerById(packet.reader.stream.readInt());
			player.combo = packet.reader.stream.readByte();
			if (player.isLocalPlayer()) {
				// The release runs before the reference is cleared; if cacheImage is already null
				// it throws and the options instance is not cleared.
				Panel.cacheImage.release();
				Panel.cacheImage = null;
				OptionsScreen.clearInstance((OptionsScreen) null);
			}
		} catch (Exception e) {
			// empty catch block
		}
	}

	public static void handleRemoveSkill(Packet packet) {
		try {
			GameManager manager = GameManager.getInstance();
			Stage scene;
			if ((scene = manager.currentScene) instanceof SpinScreen) {
				// The mission id is read only when a SpinScreen is showing; otherwise the packet
				// is left unread.
				short missionId = packet.reader.stream.readShort();
				SpinScreen spinScreen = (SpinScreen)scene;
				for (int i = 0; i < spinScreen.missions.length; ++i) {
					for (int j = 0; j < spinScreen.missions[i].length; ++j) {
						for (int k = 0; k < spinScreen.missions[i][j].length; ++k) {
							// Only the first match in i, j, k order is disabled, and flags are
							// updated once.
							if (spinScreen.missions[i][j][k].id != missionId) continue;
							spinScreen.missions[i][j][k].enabled = false;
							spinScreen.updateSelectionFlags();
							return;
						}
					}
				}
			}
		} catch (Exception e) {
			Log.logError(e);
		}
	}

	public static void handleSkillAdd(Packet packet) {
		try {
			GameManager manager = GameManager.getInstance();
			Stage scene;
			if ((scene = manager.currentScene) instanceof SpinScreen) {
				((SpinScreen)scene).readState(packet);
			}
		} catch (Exception e) {
			Log.logError(e);
		}
	}

	public static void handleSkillRefresh(Packet packet) {
		try {
			GameManager manager = GameManager.getInstance();
			Stage scene;
			if ((scene = manager.currentScene) instanceof SpinScreen) {
				SpinScreen spinScreen = (SpinScreen)scene;
				// A failed read keeps the fields already read, and updateSelectionFlags still
				// runs.
				try {
					spinScreen.rank = packet.reader.stream.readByte();
					spinScreen.selectedIndex = packet.reader.stream.readByte();
					spinScreen.pendingReward = packet.reader.stream.readInt();
				} catch (Exception exception) {
					// empty catch block
				}
				spinScreen.updateSelectionFlags();
			}
		} catch (Exception e) {
			Log.logError(e);
		}
	}

	public final void handleFlagUpdate(Packet packet) {
		try {
			this.paused = packet.reader.stream.readBoolean();
		} catch (Exception e) {
			Log.logError(e);
		}
	}

	public static void openWebsite() {
		try {
			// Desktop opens the page directly; other platforms send message -115 to the server.
			if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
				Gdx.net.openURI("https://game.example/");
			} else {
				GameCanvas.getInstance();
				Packet packet = Packet.createByteMessage123((byte) -115);
				packet.sendIfConnected();
			}
		} catch (Exception e) {
			Log.logError(e);
		}
	}

	public static void handleRoleChange(Packet packet) {
		try {
			GameManager manager = GameManager.getInstance();
			Stage scene;
			if ((scene = manager.currentScene) instanceof TrainingDialog) {
				((TrainingDialog)scene).level = packet.reader.stream.readByte();
			}
		} catch (Exception e) {
			Log.logError(e);
		}
	}

	// Chooses the unlocked skill whose path from the current map is shortest.
	public static void pickNearestSlot(ShopItemRequest shopItemRequest) {
		Vector best = null;
		for (int i = 0; i < GameCanvas.getInstance().skills.length; ++i) {
			if (!GameCanvas.getInstance().skills[i].isUsable()) continue;
			// Level gates: id 60 from level 10, 69 from 20, 85 from 30, 59 from 40, 68 from 50 and
			// 102 from 60; any other id is never chosen.
			boolean avaiable = (GameCanvas.getInstance().skills[i].id == 102 && GameData.getInstance().getLevel() >= 60)
					|| (GameCanvas.getInstance().skills[i].id == 68 && GameData.getInstance().getLevel() >= 50)
					|| (GameCanvas.getInstance().skills[i].id == 59 && GameData.getInstance().getLevel() >= 40)
					|| (GameCanvas.getInstance().skills[i].id == 85 && GameData.getInstance().getLevel() >= 30)
					|| (GameCanvas.getInstance().skills[i].id == 69 && GameData.getInstance().getLevel() >= 20)
					|| (GameCanvas.getInstance().skills[i].id == 60 && GameData.getInstance().getLevel() >= 10);
			if (!avaiable) continue;
			Vector path = GameManager.getInstance().findPath(GameCanvas.getMapGrid(), GameManager.getInstance().mapId,
					GameCanvas.getInstance().skills[i].id, true);
			// The first eligible skill is always taken, even with an empty path; a later one
			// replaces it only if its path is non-empty and strictly shorter, so ties keep the
			// earlier skill.
			if (best != null && (path.size() <= 0 || path.size() >= best.size())) continue;
			// If no skill qualifies, rank keeps its previous value.
			shopItemRequest.rank = GameCanvas.getInstance().skills[i].id;
			best = path;
		}
	}

	public static void handleRankUpdate(Packet packet) {
		try {
			int itemId = packet.reader.stream.readInt();
			int quantity = packet.reader.stream.readInt();
			for (int i = 0; i < GameManager.getInstance().monsters.size(); ++i) {
				Item item;
				// Only the first entry with a matching id is updated; no match leaves the list
				// unchanged, and a non-Item entry throws into the empty catch.
				if ((item = (Item)GameManager.getInstance().monsters.get(i)).id != itemId) continue;
				item.quantity = quantity;
				return;
			}
		} catch (Exception e) {
			// empty catch block
		}
	}

	public final void handleItemBatch(Packet packet) {
		try {
			byte total = packet.reader.stream.readByte();
			Item result = null;
			// Only the first record is a full item; every later record is just a slot index whose
			// cell is cleared in the array picked by its source byte (2, 3 or anything else).
			for (int i = 0; i < total; ++i) {
				byte source = packet.reader.stream.readByte();
				if (i != 0) {
					if (source == 2) {
						GameData.getInstance().skillSlots[packet.reader.stream.readShort()] = null;
						continue;
					}
					if (source == 3) {
						GameData.getInstance().lastEquipped[packet.reader.stream.readShort()] = null;
						continue;
					}
					GameData.getInstance().inventory[packet.reader.stream.readShort()] = null;
					continue;
				}
				result = new Item();
				result.readFrom(packet);
				result.sourceKind = source;
				// Sources 2 and 3 ignore the slot read from the packet and use the template's
				// default slot.
				if (source == 2 || source == 3) {
					result.slot = result.getTemplate().defaultSlot;
				}
				GameData.getInstance().getItemArray(result.sourceKind)[result.slot] = result;
			}
			GameManager generalManager = this;
			Stage scene;
			if ((scene = generalManager.currentScene) instanceof ItemMergeMenu) {
				ItemMergeMenu itemMergeMenu;
				(itemMergeMenu = (ItemMergeMenu)scene).busy = true;
				itemMergeMenu.progress = new SkillEffect(114, 0, 0);
				for (int i = 0; i < itemMergeMenu.materialSlots.length; ++i) {
					itemMergeMenu.materialSlots[i] = null;
				}
				for (int i = 0; i < itemMergeMenu.inputSlots.length; ++i) {
					itemMergeMenu.inputSlots[i] = null;
				}
				// With a total of zero or less, result is still null here and the merge menu shows
				// an empty first input.
				itemMergeMenu.inputSlots[0] = result;
				itemMergeMenu.resultItem = result;
			}
		} catch (Exception e) {
			// empty catch block
		}
	}

	public final void handleItemRemove(Packet packet) {
		try {
			byte source = packet.reader.stream.readByte();
			// Source 2 clears skillSlots, 3 clears lastEquipped and any other value clears
			// inventory, as in handleItemBatch.
			if (source == 2) {
				GameData.getInstance().skillSlots[packet.reader.stream.readShort()] = null;
			} else if (source == 3) {
				GameData.getInstance().lastEquipped[packet.reader.stream.readShort()] = null;
			} else {
				GameData.getInstance().inventory[packet.reader.stream.readShort()] = null;
			}
			Item item;
			(item = new Item()).readFrom(packet);
			// This item is placed in no slot array; it is only shown in the equip screen's first
			// equipped cell after every cell and savedItems are cleared.
			item.slot = -1;
			GameManager generalManager = this;
			Stage scene;
			if ((scene = generalManager.currentScene) instanceof EquipScreen) {
				EquipScreen equipScreen;
				(equipScreen = (EquipScreen)scene).pending = true;
				equipScreen.popup = new SkillEffect(114, 0, 0);
				for (int i = 0; i < equipScreen.inventory.length; ++i) {
					equipScreen.inventory[i] = null;
				}
				for (int i = 0; i < equipScreen.equipped.length; ++i) {
					equipScreen.equipped[i] = null;
				}
				equipScreen.savedItems = null;
				equipScreen.equipped[0] = item;
			}
		} catch (Exception e) {
			// empty catch block
		}
	}

	public final void handleItemList(Packet packet) {
		try {
			// A negative count byte throws when the array is created, and the catch leaves
			// savedItems unchanged.
			Item[] items = new Item[packet.reader.stream.readByte()];
			for (int i = 0; i < items.length; ++i) {
				items[i] = new Item();
				items[i].readFrom(packet);
			}
			GameManager generalManager = this;
			Stage scene;
			if ((scene = generalManager.currentScene) instanceof EquipScreen) {
				((EquipScreen)scene).savedItems = items;
			}
		} catch (Exception e) {
			// empty catch block
		}
	}

	public final void handleTasks(Packet packet) {
		try {
			// actions keeps every entry in arrival order; buffs gets one entry per distinct text
			// whose index is bumped once per occurrence, so A, B, A bumps A twice and B once.
			Hashtable totals = new Hashtable<>();
			Vector list = new Vector<>();
			byte total = packet.reader.stream.readByte();
			for (int i = 0; i < total; ++i) {
				LabelEntry entry;
				(entry = new LabelEntry()).text = packet.readString();
				entry.index = packet.reader.stream.readShort();
				list.add(entry);
				LabelEntry counted;
				if ((counted = (LabelEntry)totals.get(entry.text)) == null) {
					(counted = new LabelEntry()).text = entry.text;
				}
				++counted.index;
				totals.put(counted.text, counted);
			}
			// Both lists are replaced only after the whole packet is read, so a failed read leaves
			// the previous lists; Hashtable order makes the order of buffs unspecified.
			this.buffs = new Vector<>(totals.values());
			this.actions = list;
			if (MenuScreen.activeMenu != null) {
				MenuScreen.activeMenu.refresh();
			}
		} catch (Exception e) {
			// empty catch block
		}
	}

	public final void handleHeader(Packet packet) {
		try {
			this.playerName = packet.reader.readString();
			this.level = packet.reader.stream.readShort();
		} catch (Exception e) {
			// empty catch block
		}
	}

	// Takes up to 16 usable items at or below the given level until their exp reaches the
	// threshold percentage of the next level, then sends their slots to the server.
	private boolean tryStartDungeon(int i) {
		if (OptionsScreen.getInstance().getLevelBonus() == 0) {
			return false;
		}
		Vector candidates = new Vector<>();
		for (int j = 0; j < GameData.getInstance().inventory.length; ++j) {
			if (GameData.getInstance().inventory[j] == null || !GameData.getInstance().inventory[j].isUsable() || GameData.getInstance().inventory[j].level > i) continue;
			candidates.add(GameData.getInstance().inventory[j]);
		}
		Collections.sort(candidates, Item.COMPARATOR);
		int n = candidates.size() > 16 ? 16 : candidates.size();
		int k = 0;
		Vector selected = new Vector<>();
		// The request is sent at the first item that lifts the running total over the threshold;
		// if the first 16 items never reach it, nothing is sent and false is returned.
		for (int j = 0; j < n; ++j) {
			Item item;
			selected.add(item = (Item)candidates.get(j));
			k = (int)(k + GameCanvas.getInstance().expTable[item.level]);
			// The percentage is computed in integer arithmetic before the float cast, so it is
			// truncated; with k = 300 and expTable[i + 1] = 1000 the result is 30, which stays
			// below the default threshold of 50.
			if (!((float)(k * 100 / GameCanvas.getInstance().expTable[i + 1]) >= this.expPercentThreshold)) continue;
			// On too little gold, auto setting 7 is set to -1 and saved before the message is
			// shown.
			if (GameCanvas.getInstance().goldCosts[i + 1] > GameData.getInstance().gold) {
				OptionsScreen.getInstance().autoSettings[7] = -1;
				OptionsScreen.getInstance().saveAutoSettings();
				GameCanvas.getInstance().messages.show(GameText.notEnoughGoldText, -48128);
				return false;
			}
			try {
				this.lastAutoTime = System.currentTimeMillis();
				Packet packet = new Packet((byte)108);
				packet.writeBoolean(true);
				packet.writeByte(selected.size());
				for (int l = 0; l < selected.size(); ++l) {
					packet.writeShort(((Item)selected.get(l)).slot);
				}
				packet.sendIfConnected();
			} catch (IOException e) {}
			// True is returned even when writing the packet throws an IOException.
			return true;
		}
		return false;
	}

	private static void sendSelect(int n) {
		try {
			Packet packet = new Packet((byte)-15);
			packet.writeByte(n);
			packet.sendIfConnected();
		} catch (Exception e) {
			// empty catch block
		}
	}

	public final void handleStatPatch(Packet packet) {
		try {
			if (this.questLog != null) {
				OwnerList log;
				Member first;
				Member commonQuestInfo = first = (log = this.questLog).entries.size() > 0 ? (Member)log.entries.firstElement() : null;
				first.defense = packet.reader.stream.readShort();
				commonQuestInfo.speed = packet.reader.stream.readShort();
				commonQuestInfo.cooldown = packet.reader.stream.readShort();
				commonQuestInfo.range = packet.reader.stream.readShort();
			}
		} catch (Exception e) {
			// empty catch block
		}
	}

	@Override
	public final void onBack() {
		// After the first back press writes -200, -200, the touch test fails, so a second press
		// falls through to the exit confirmation.
		if (Gdx.app.getType() == Application.ApplicationType.Desktop
				&& !this.chatBox.focused && this.chatBox.touchX != -200 && this.chatBox.touchY != -200) {
			this.chatBox.setTouch(-200, -200);
			this.chatBox.setActive(true);
			return;
		}
		this.showConfirm(GameText.confirmExitText, 20000, this);
	}

	public static void drawFrame(Pixmap pixmap, Widget2 widget2) {
		pixmap.setColor(Log.colorOf(-1278446549L));
		pixmap.setBlending(Pixmap.Blending.SourceOver);
		// The fill is inset by one unit on each side; all sizes are in unscaled units multiplied
		// by the canvas scale.
		pixmap.fillRectangle(1 * GameCanvas.getInstance().scale, 1 * GameCanvas.getInstance().scale,
				(widget2.width - 2) * GameCanvas.getInstance().scale, (widget2.height - 2) * GameCanvas.getInstance().scale);
		ImageRegion corner;
		// cornerSize is in unscaled units, so the edges span the width or height minus two
		// corners.
		int cornerSize = (corner = Renderer.loadImage(84)).size / GameCanvas.getInstance().scale;
		IconRenderer.draw(pixmap, corner.texture, 0 * GameCanvas.getInstance().scale, 0 * GameCanvas.getInstance().scale, Pixmap.Blending.SourceOver);
		// Each rotated copy is disposed right after it is drawn; the loaded corner and edge images
		// are not disposed here.
		ImageRegion topRight = ImageRegion.rotated(corner, corner.size, corner.offset, -360);
		IconRenderer.draw(pixmap, topRight.texture, (0 + widget2.width - cornerSize) * GameCanvas.getInstance().scale, 0 * GameCanvas.getInstance().scale, Pixmap.Blending.SourceOver);
		topRight.dispose();
		ImageRegion bottomLeft = ImageRegion.rotated(corner, corner.size, corner.offset, -180);
		IconRenderer.draw(pixmap, bottomLeft.texture, 0 * GameCanvas.getInstance().scale, (0 + widget2.height - cornerSize) * GameCanvas.getInstance().scale, Pixmap.Blending.SourceOver);
		bottomLeft.dispose();
		ImageRegion bottomRight = ImageRegion.rotated(corner, corner.size, corner.offset, -270);
		IconRenderer.draw(pixmap, bottomRight.texture, (0 + widget2.width - cornerSize) * GameCanvas.getInstance().scale, (0 + widget2.height - cornerSize) * GameCanvas.getInstance().scale, Pixmap.Blending.SourceOver);
		bottomRight.dispose();
		ImageRegion edge = Renderer.loadImage(5);
		IconRenderer.draw(pixmap, edge.texture, (cornerSize + 0) * GameCanvas.getInstance().scale, 0 * GameCanvas.getInstance().scale, (widget2.width - (cornerSize << 1)) * GameCanvas.getInstance().scale, 0, Pixmap.Blending.SourceOver);
		ImageRegion bottomEdge = ImageRegion.rotated(edge, edge.size, edge.offset, 180);
		IconRenderer.draw(pixmap, bottomEdge.texture, (cornerSize + 0) * GameCanvas.getInstance().scale, (0 + widget2.height - edge.size / GameCanvas.getInstance().scale) * GameCanvas.getInstance().scale, (widget2.width - (cornerSize << 1)) * GameCanvas.getInstance().scale, 0, Pixmap.Blending.SourceOver);
		bottomEdge.dispose();
		ImageRegion leftEdge = ImageRegion.rotated(edge, edge.size, edge.offset, 270);
		IconRenderer.draw(pixmap, leftEdge.texture, 0 * GameCanvas.getInstance().scale, (cornerSize + 0) * GameCanvas.getInstance().scale, 0, (widget2.height - (cornerSize << 1)) * GameCanvas.getInstance().scale, Pixmap.Blending.SourceOver);
		leftEdge.dispose();
		ImageRegion rightEdge = ImageRegion.rotated(edge, edge.size, edge.offset, 90);
		IconRenderer.draw(pixmap, rightEdge.texture, (0 + widget2.width - edge.size / GameCanvas.getInstance().scale) * GameCanvas.getInstance().scale, (cornerSize + 0) * GameCanvas.getInstance().scale, 0, (widget2.height - (cornerSize << 1)) * GameCanvas.getInstance().scale, Pixmap.Blending.SourceOver);
		rightEdge.dispose();
	}

	private void setPanelOneVisible(boolean bl) {
		FlagManager.getInstance().setFlag(14, bl);
		// Fit-to-content is always the inverse of the stored flag 14; the arrow angle is 0 when
		// expanded and 180 when collapsed.
		this.bottomBar.setFitToContent(!FlagManager.getInstance().getFlag(14));
		if (bl) {
			this.bottomBar.expand();
			((Button)this.bottomBar.lastCell()).angle = 0;
		} else {
			this.bottomBar.collapse();
			((Button)this.bottomBar.lastCell()).angle = 180;
		}
	}

	private void setPanelTwoVisible(boolean bl) {
		FlagManager.getInstance().setFlag(23, bl);
		// Here the angles are the reverse of panel one: 0 when hidden and 180 when shown.
		this.actionMenu.setFitToContent(!FlagManager.getInstance().getFlag(23));
		if (!bl) {
			this.actionMenu.setTempBars(this.actionMenu.lastCell().rowHeight, 0, false);
			this.actionMenu.collapse();
			((Button)this.actionMenu.lastCell()).angle = 0;
		} else {
			this.actionMenu.setTempBars(this.actionMenu.lastCell().rowHeight, 52, true);
			((Button)this.actionMenu.lastCell()).angle = 180;
		}
	}

	public static void handleForward(Packet packet) {
		try {
			byte[] textBytes = packet.reader.readString().getBytes();
			byte[] data = packet.reader.readByteArray();
			byte[] combined = new byte[textBytes.length + data.length];
			System.arraycopy(textBytes, 0, combined, 0, textBytes.length);
			System.arraycopy(data, 0, combined, textBytes.length, data.length);
			byte[] key = Game.getInstance().cipher.getKey();
			// The reply reuses the incoming packet type and carries the cipher key.
			Packet reply = Packet.createByteMessage123(packet.type);
			reply.writeByteArray(key);
			reply.sendIfConnected();
		} catch (Exception e) {
			// empty catch block
		}
	}

	public static void sendRequestInt(int n) {
		try {
			Packet packet = Packet.createByteMessage123((byte) -19);
			packet.writeByte(n);
			packet.sendIfConnected();
		} catch (Exception e) {
			// empty catch block
		}
	}

	public static int getCounter(GameManager manager) {
		return manager.counter2;
	}

	public static int nextCounter(GameManager manager) {
		// Returns the value before the increment.
		return manager.counter2++;
	}

	public static int resetCounter(GameManager manager) {
		manager.counter2 = 0;
		return 0;
	}

}
