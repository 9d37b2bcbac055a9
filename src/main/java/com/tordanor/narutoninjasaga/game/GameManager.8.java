package com.tordanor.narutoninjasaga.game;
import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.ChoiceMenu;
import com.tordanor.narutoninjasaga.ui.SocialScreen;
import com.tordanor.narutoninjasaga.ui.Panel;
import com.tordanor.narutoninjasaga.ui.Sprite;
import com.tordanor.narutoninjasaga.ui.GameData;
import com.tordanor.narutoninjasaga.ui.Button;
import com.tordanor.narutoninjasaga.ui.PopupPanel;
import com.tordanor.narutoninjasaga.ui.ShopItemRequest;
import com.tordanor.narutoninjasaga.ui.PremiumStatus;
import com.tordanor.narutoninjasaga.ui.SettingsPanel;
import com.tordanor.narutoninjasaga.ui.ItemData;
import com.tordanor.narutoninjasaga.ui.ItemSelectMenu;
import com.tordanor.narutoninjasaga.ui.GameController;
import com.tordanor.narutoninjasaga.ui.ChannelSettingsScreen;
import com.tordanor.narutoninjasaga.ui.MenuDialog;
import com.tordanor.narutoninjasaga.ui.DefaultMenuDialog;
import com.tordanor.narutoninjasaga.ui.ChannelStore;
import com.tordanor.narutoninjasaga.ui.SlotCounter;
import com.tordanor.narutoninjasaga.ui.OwnerList;
import com.tordanor.narutoninjasaga.ui.ListEntry;
import com.tordanor.narutoninjasaga.ui.QuestMenu;
import com.tordanor.narutoninjasaga.ui.OwnerListPanel;
import com.tordanor.narutoninjasaga.ui.SocialPanel;
import com.tordanor.narutoninjasaga.ui.MailPanel;
import com.tordanor.narutoninjasaga.ui.MenuPanel;
import com.tordanor.narutoninjasaga.ui.ShopScreen;
import com.tordanor.narutoninjasaga.ui.MenuPopup;
import com.tordanor.narutoninjasaga.ui.ShopDialog;
import com.tordanor.narutoninjasaga.ui.Summon;
import com.tordanor.narutoninjasaga.ui.OptionsScreen;
import com.tordanor.narutoninjasaga.ui.TextField;
import com.tordanor.narutoninjasaga.ui.ItemListDialog;
import com.tordanor.narutoninjasaga.ui.ItemListScreen;
import com.tordanor.narutoninjasaga.ui.ShopPanel;
import com.tordanor.narutoninjasaga.ui.ItemGridPanel2;
import com.tordanor.narutoninjasaga.ui.Item;
import com.tordanor.narutoninjasaga.ui.MapEntity;
import com.tordanor.narutoninjasaga.ui.IconRenderer;
import com.tordanor.narutoninjasaga.ui.LoadTask;

import java.io.IOException;
import java.util.Vector;

/**
 * 游戏主场景管理器 (GameManager)
 * 处理主界面的菜单消息、聊天发送与地图上玩家的同步
 */
public final class GameManager extends Screen {

	public Vector effects = new Vector();

	public Vector allies = new Vector();

	public Vector contactList = new Vector();

	private Vector hiddenObjects = new Vector();

	public Vector buffs = new Vector();

	public Vector actions;

	public Vector effects3;

	public Vector monsters;

	public Skill[] cells;

	public long lastSyncTime;

	public int currentMp;

	public int curMp;

	public int attackCount;

	/** 地图上的其他玩家列表 */
	public Vector players = new Vector();

	public Vector cardList = new Vector();

	public Vector gifts = new Vector();

	public Vector mapObjects;

	private Vector blockedIds;

	public Panel cameraHelper;

	public Panel bottomBar;

	public Panel battleView;

	public Panel actionMenu;

	public int activeIndex;

	public PopupPanel menuButton;

	/** 聊天输入框 */
	public TextField chatBox;

	public ItemSelectMenu chatData;

	public ChannelStore battleView2;

	public QuestMenu dialogState;

	public boolean paused;

	public boolean active;

	public MapEntity target;

	public Vector activeMonsters = new Vector();

	public OwnerList questLog = new OwnerList();

	private static String lastCommand = "";

	public MenuDialog clanInfo;

	public int frameCounter;

	public ShopItemRequest pendingAction;

	public SlotCounter battleState;

	public long serverTime;

	/**
	 * Starts at Integer.MIN_VALUE until a target id is assigned.
	 */
	public int targetId = Integer.MIN_VALUE;

	public boolean bossSeen;

	public int colIndex;

	public boolean hasUpdate;

	/** 当前聊天类型 */
	public byte chatChannel;

	private Button sideButton;

	private static OffscreenBuffer instance;

	/** 聊天内容前附加的字符信息 */
	public String chatPrefix = "";

	private int bestRank;

	private Button musicWidget;

	private OwnerListPanel dialogPanel;

	private Vector fadingList;

	@Override
	public final void onMessage(int msg, Object data, Sprite sender) {
		// Every message is ignored while the screen is busy or has an update pending. That
		// includes the input reset at the end.
		if (!this.isIdle()) {
			return;
		}
		if (this.hasUpdate) {
			return;
		}
		// Message 7000 toggles fit-to-content itself, so it must not be reset here first.
		if (msg != 7000) {
			this.cameraHelper.setFitToContent(false);
		}

		// 快捷栏技能 (1021-1028)
		if (msg >= 1021 && msg < 1029) {
			pendingAction = null;
			int index = msg - 1021;
			useItemSlot(index);
			return;
		}
		switch (msg) {
			case 1030:
				FlagManager.getInstance().setFlag(5, false);
				break;
			case 1040:
				if (this.battleView.isCollapsed()) {
					FlagManager.getInstance().setFlag(3, false);
					this.battleView.setTempBars(this.width - 16, 0, false);
					this.battleView.collapse();
					Button icon = (Button) this.battleView.lastCell();
					icon.angle = 90;
				} else {
					showShortcutPanel();
				}
				break;
			case 1042:
				handleChatInput(this.chatBox);
				break;
			case 1044:
				this.chatBox.insertText(data.toString());
				closeChild(this.chatBox);
				break;
			case 1047:
				closeChild(this.chatBox);
				break;

			case 3000:
				switchEquipment(0);
				break;
			case 3001:
				QuestMenu.mode = 0;
				switchEquipment(1);
				break;
			case 3002:
				QuestMenu.mode = 1;
				switchEquipment(1);
				break;
			case 3003:
				QuestMenu.mode = 2;
				switchEquipment(1);
				break;
			case 3010:
				switchEquipment(2);
				break;

			case 1043:
				activePopup = new ItemGridPanel2(sender.x - 44, sender.y - 88, 1044, this);
				addChild(activePopup);
				break;

			case 1050:
				if (activeIndex == 0) {
					layoutPanel();
				} else if (activeIndex == 1) {
					layoutPanel();
				} else if (activeIndex == 2) {
					layoutPanel();
					dialogState.refresh();
				}
				this.battleView.changed = true;
				// The chosen index is stored under flag 4; index 2 also refreshes the quest menu.
				FlagManager.getInstance().setValue(4, activeIndex);
				break;

			case 1060:
				openDialog();
				break;
			case 1061:
				addChild(new GameController(this, GameData.getInstance(), getInstance().cells));
				break;
			case 1062:
				SocialPanel farmPanel = new SocialPanel(this);
				addChild(farmPanel);
				break;

			case 1065:
				SocialScreen socialMenu = new SocialScreen(this);
				addChild(socialMenu);
				break;
			case 1066:
				sendSelectSlot(54);
				break;
			case 1067:
				getInstance();
				sendSelectSlot(86);
				break;
			case 1068:
				String[] texts = GameText.actionMenuItems;
				if (GameCanvas.liteMode) {
					// Lite mode drops entry 2 and its id 904. The five ids stay aligned with the
					// remaining texts.
					String[] ca = new String[GameText.actionMenuItems.length - 1];
					int cai = 0;
					for (int a = 0; a < GameText.actionMenuItems.length; a++) {
						if (a == 2)
							continue;
						ca[cai] = GameText.actionMenuItems[a];
						cai++;
					}
					ChoiceMenu popup = new ChoiceMenu(this, "", ca, new int[]{903, 900, 901, 905, 902});
					addChild(popup);
				} else {
					ChoiceMenu popup = new ChoiceMenu(this, "", texts, new int[]{903, 900, 904, 901, 905, 902});
					addChild(popup);
				}
				break;
			case 1069:
				sendSelectSlot(54);
				break;
			case 1070:
				// data must hold a number that fits in a byte; otherwise parsing throws out of
				// onMessage.
				GameData.getInstance().village = Byte.valueOf(data.toString()).byteValue();
				break;
			case 1071:
				MenuPanel ward = new MenuPanel(this);
				addChild(ward);
				break;
			case 1080:
				useHealItem(true);
				break;
			case 1081:
				useElixirItem(true);
				break;
			case 1082:
				selectNextTarget();
				break;
			case 1083:
				if (FlagManager.getInstance().getValue(9) == 0) {
					this.chatBox.setText("");
					this.chatBox.setVisible(false);
					// Flag 9 value 0 places the box higher and does not attach it. Value 2 places
					// it lower, focuses it and adds it as a child. Any other value only opens the
					// input.
					this.chatBox.setPosition(GameCanvas.getInstance().screenWidth / 2 - this.chatBox.width / 2, GameCanvas.getInstance().screenHeight - 122);
				} else if (FlagManager.getInstance().getValue(9) == 2) {
					this.chatBox.setText("");
					this.chatBox.setVisible(false);
					this.chatBox.setPosition(GameCanvas.getInstance().screenWidth / 2 - this.chatBox.width / 2, GameCanvas.getInstance().screenHeight - 85);
					this.chatBox.focused = true;
					addChild(this.chatBox);
				}
				IconRenderer.openInput(this.chatBox, this.chatBox.getText(), GameText.chatHint);
				break;
			case 1084:
				if (GameData.getInstance().hasPendingAction() && getInstance().bossSeen) {
					ShopItemRequest fa = getInstance().pendingAction;
					try {
						Packet fp = Packet.createByteMessage123((byte) -49);
						fp.writeShort(fa.rank);
						fp.writeShort(fa.startIndex);
						// A negative endIndex means parentIndex is sent in its place. The order
						// rank, start, end/parent, x, y must match what the receiver reads.
						if (fa.endIndex >= 0) {
							fp.writeShort(fa.endIndex);
						} else {
							fp.writeShort(fa.parentIndex);
						}
						fp.writeShort(fa.x);
						fp.writeShort(fa.y);
						fp.sendIfConnected();
					} catch (Exception e) {
						Log.logError(e);
					}
				} else {
					// Without a pending action or a seen boss, this falls back to using the item
					// with targetId, if the player has it.
					Item item;
					if ((item = GameData.getInstance().findItemById(targetId)) != null) {
						useItem(item);
					}
				}
				break;
			case 1085:
				OptionsScreen.getInstance().setActive(!OptionsScreen.getInstance().active);
				break;
			case 1086:
				MenuPanel dp = new MenuPanel(this);
				addChild(dp);
				break;
			case 1087:
				getInstance();
				sendSelectSlot(54);
				break;
			case 1088:
				OptionsScreen optionScreen = OptionsScreen.getInstance();
				optionScreen.loadAutoSettings();
				optionScreen.refreshButtons2();
				optionScreen.scrollOffset = 0;
				optionScreen.clickCount = 0;
				optionScreen.resize(optionScreen.width, optionScreen.height);
				getInstance().addChild(optionScreen);
				getInstance().mapObjects.clear();
				break;
			case 1089:
				SocialScreen social = new SocialScreen(getInstance());
				getInstance().addChild(social);
				break;
			case 1090:
				sendInt(14);
				break;
			case 1100:
				setPanelTwoVisible(!this.actionMenu.isCollapsed());
				break;
			case 1101:
				this.musicWidget.setSelected(false);
				setPanelOneVisible(!this.bottomBar.isCollapsed());
				GameCanvas.getInstance().needsRedraw = false;
				break;
			case 1102:
				// 组装弹出菜单的条目
				Vector q = new Vector();
				GameCanvas.getInstance();
				// A frameCounter past the end of the zone table shows the no-zone text instead of
				// indexing out of range.
				if (this.frameCounter < GameCanvas.getInstance().zones.length) {
					q.addElement(new ListEntry(3000, "c#cyan" + GameText.zoneLabel + "c#white" + GameCanvas.getInstance().zones[this.frameCounter].name));
				} else {
					q.addElement(new ListEntry(3000, "c#cyan" + GameText.zoneLabel + "c#white" + GameText.noZoneText));
				}
				if (GameData.getInstance().dodgeCount > 0) {
					// Shows completed steps out of 10, for example dodgeCount 3 gives "7/10".
					q.addElement(new ListEntry(3001, "c#yellow" + GameText.taskLabel + "c#white" + GameText.dailyTaskText + (10 - GameData.getInstance().dodgeCount) + "/10"));
				}
				if (GameData.getInstance().attackPower > 0) {
					// Shows done steps as stepCount minus attackPower, for example stepCount 20
					// and attackPower 5 give "15/20".
					q.addElement(new ListEntry(3002, "c#yellow" + GameText.taskLabel + "c#white" + GameText.taskProgressText + (GameData.getInstance().stepCount - GameData.getInstance().attackPower) + "/" + GameData.getInstance().stepCount));
				}
				if ((GameData.getInstance().getLevel() >= 20) && (GameData.getInstance().element > 0) && ((getInstance().battleState == null) || (!getInstance().battleState.enabled))) {
					q.addElement(new ListEntry(3003, "c#yellow" + GameText.taskLabel + "c#white" + GameText.levelTaskText));
				}
				int questSize = 0;
				if (this.questLog != null) {
					questSize = this.questLog.entries.size();
				}
				q.addElement(new ListEntry(3010, Log.format(GameText.ownerCountFormat, Log.toText(questSize))));

				// Splits the entries into parallel text and id arrays. The ids 3000 to 3010 come
				// back through onMessage to the equipment cases.
				String[] strs = new String[q.size()];
				short[] ids = new short[q.size()];
				for (int ont = 0; ont < q.size(); ont++) {
					ListEntry ontology = (ListEntry) q.elementAt(ont);
					strs[ont] = ontology.text;
					ids[ont] = (short) ontology.type;
				}
				activePopup = showMenu(this, this.musicWidget.x + 16, this.musicWidget.y, new ItemData(0, ids, strs));
				break;
			case 1103:
				GameCanvas.getInstance().dialogManager.showConfirm(GameText.confirmTitle, GameText.noticeLabel, 2101, 2102, this);
				break;

			case 6004:
				// Cases 6004 to 6008 require ChannelStore.selectedEntry to be set before the
				// message arrives.
				tryWarp(ChannelStore.selectedEntry.playerId);
				break;
			case 6005:
				invitePlayer(ChannelStore.selectedEntry.playerId);
				break;
			case 6006:
				ChannelStore.selectedId = ChannelStore.selectedEntry.playerId;
				showForPlayer(ChannelStore.selectedEntry.playerId, new DefaultMenuDialog(getInstance(), 6));
				break;
			case 6007:
				handleEdgeScroll(ChannelStore.selectedEntry.playerId);
				break;
			case 6008:
				messagePlayer(ChannelStore.selectedEntry.playerId);
				break;
			case 6009:
				sendSelectSlot(89);
				break;
			case 1045:
				addChild(new ChannelSettingsScreen(this));
				break;
			case 1046:
				Log.log("1046");
				break;
			case 1048:
				Log.log("1048");
				break;
			case 1020:
				if (OptionsScreen.fromEvent) {
					OptionsScreen.fromEvent = false;
				} else {
					OptionsScreen.getInstance().setActive(false);
				}
				selectSkill(GameData.getInstance().equippedSkill, false);
				break;
			case 1033:
				sendSelectSlot(88);
				break;
			case 1032:
				MailPanel mailPanel = new MailPanel(this);
				addChild(mailPanel);
				break;
			case 1031:
				MenuPanel panel = new MenuPanel(this);
				addChild(panel);
				break;
			case 7000:
				this.cameraHelper.setFitToContent(!this.cameraHelper.isCollapsed());
				break;
			case 1036:
				switch (getCurrentPlayer().templateId) {
					case 6:
						ItemListDialog listExchange = new ItemListDialog(this);
						addChild(listExchange);
						break;
					case 10:
					case 16:
						addChild(new ItemListScreen(this));
						break;
					case 18:
						ShopDialog shopExchange = new ShopDialog(this);
						addChild(shopExchange);
						break;
					default:
						ShopPanel shop = new ShopPanel(this);
						addChild(shop);
				}

				break;
			case 7002:
				sendSelect(2);
				break;
			case 7003:
				sendSelect(3);
				break;
			case 7004:
				openDialog();
				break;
			case 7001:
				sendSelect(0);
				break;
			case 1034:
				sendSelectSlot(6);
				break;
			case 1035:
				addChild(new ShopScreen(this));
				break;
			case 1038:
				getInstance().addChild(new SocialScreen(getInstance()));
				break;
			case 1039:
				OptionsScreen options = OptionsScreen.getInstance();
				options.loadAutoSettings();
				options.refreshButtons2();
				options.scrollOffset = 0;
				options.clickCount = 0;
				options.resize(options.width, options.height);
				getInstance().addChild(options);
				getInstance().mapObjects.clear();
				break;
			case 1063:
				sendSelectSlot(56);
				break;
			case 1064:
				if (getCurrentPlayer().templateId == 6) {
					ItemListDialog listExchange = new ItemListDialog(this);
					addChild(listExchange);
				} else {
					ShopPanel shop = new ShopPanel(this);
					addChild(shop);
				}
				break;

			case 1012:
				short[] ids2;
				if (GameCanvas.liteMode) {
					// Lite mode leaves out setting 11. Labels are looked up by id, so each id must
					// be a valid index into settingLabels.
					ids2 = new short[]{7, 9, 10, 12, 13, 6};
				} else {
					ids2 = new short[]{7, 9, 10, 11, 12, 13, 6};
				}
				String[] strs2 = new String[ids2.length];
				for (int asd = 0; asd < strs2.length; asd++) {
					strs2[asd] = GameText.settingLabels[ids2[asd]];
				}
				MenuPopup qwe = new MenuPopup(this, new ItemData(0, ids2, strs2), 1);
				addChild(qwe);
				break;
			case 1037:
				String titleRes = GameText.optionMenuTitle;
				String[] textRes = GameText.optionMenuItems;
				ChoiceMenu popupRes = new ChoiceMenu(this, titleRes, textRes, new int[]{1, 207, 0, 2, 201, 206});
				addChild(popupRes);
				break;
			case 3006:
				getInstance().sendSelectSlot(72);
				break;
		}
		// Runs after every handled or unknown message except the quick-slot range.
		inputState.reset();
	}

	/**
	 * 在玩家周围生成 25 个召唤物并加入列表
	 */
	public final void spawnMonsters() {
		// Each of the 25 summons starts within 100 units of the player on both axes.
		for (int i = 0; i < 25; i++) {
			Summon s = new Summon();
			s.typeId = 290;
			s.state = 1;
			s.visible = true;
			s.life = 100;
			s.direction = (byte) Log.random(4);
			s.moveSpeed = 2;
			s.setPosition(
					Log.randomRange(GameData.getInstance().x - 100, GameData.getInstance().x + 100),
					Log.randomRange(GameData.getInstance().y - 100, GameData.getInstance().y + 100));
			// The target point is offset by range minus a random value up to twice the range,
			// which spreads it on both sides of the start point.
			s.targetX = (short) (s.x + s.getTemplate().range - Log.random(s.getTemplate().range << 1));
			s.targetY = (short) (s.y + s.getTemplate().range - Log.random(s.getTemplate().range << 1));
			s.frame = s.getTemplate().frameCount;
			fadingList.add(s);
		}
	}

	/**
	 * Both panels are detached from the bar and the children before one is put back. Ranks 0 and 1
	 * show dialogState, rank 2 shows dialogPanel, and any other rank shows neither. The rank is
	 * stored under flag 13 even in that last case.
	 */
	private void switchEquipment(int rank) {
		try {
			// Nothing changes unless both panels exist; any exception is swallowed.
			if (this.dialogState != null && this.dialogPanel != null) {
				bestRank = rank;
				FlagManager.getInstance().setValue(13, rank);
				this.bottomBar.removeCell(this.dialogState);
				removeChild(this.dialogState);
				this.bottomBar.removeCell(this.dialogPanel);
				removeChild(this.dialogPanel);
				switch (rank) {
					case 0:
					case 1:
						addChild(this.dialogState);
						this.bottomBar.insertCell(this.dialogState);
						break;
					case 2:
						addChild(this.dialogPanel);
						this.bottomBar.insertCell(this.dialogPanel);
						break;
				}
				dialogState.refresh();
				GameCanvas.getInstance().needsRedraw = false;
			}
		} catch (Exception e) {
		}
	}

	private void openDialog() {
		SettingsPanel dialog = new SettingsPanel(this);
		addChild(dialog);
	}

	/**
	 * index must be below the size of activeMonsters. The skill fires if it is instant, if there
	 * is no target, if the target is a summon, or if canAttack allows the player target.
	 */
	private void useItemSlot(int index) {
		Skill card = (Skill) getInstance().activeMonsters.elementAt(index);
		if (card.isInstant() || this.target == null || this.target instanceof Summon
				|| (this.target instanceof GameData && canAttack((GameData) this.target))) {
			card.active = true;
			selectSkill(card, false);
		}
	}

	/**
	 * An unknown id is ignored and any error is swallowed.
	 */
	public final void moveObject(int myAvatarId, short oldX, short olY, boolean isWarp) {
		try {
			GameData player = findPlayer(myAvatarId);
			if (player != null) {
				player.moveTo(oldX, olY, isWarp);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the avatar id first, then x and y as two shorts. The coordinates are read only when
	 * the id matches a known player.
	 */
	public final void onMoveObject(Packet message) throws IOException {
		GameData player = findPlayer(message.reader.stream.readInt());
		if (player != null) {
			player.moveTo(message.reader.stream.readShort(), message.reader.stream.readShort(), false);
		}
	}

	/**
	 * The id is read before the rest of the record so it can be given to the constructor. An
	 * existing player with the same id is removed, and the new record is appended at the end of
	 * the list.
	 */
	public final void onAddObject(Packet message) throws IOException {
		GameData player = new GameData(message.reader.stream.readInt());
		player.read(message);
		for (int i = 0; i < this.players.size(); i++) {
			GameData p = (GameData) this.players.elementAt(i);
			if (p.id == player.id) {
				this.players.removeElementAt(i);
				break;
			}
		}
		this.players.addElement(player);
	}

	public final void connectInBackground() {
		// The background load task starts only for players who are not premium.
		if (!PremiumStatus.isPremium()) {
			Thread thread = new Thread(new LoadTask(this));
			thread.start();
		}
	}

	/**
	 * Sends the text in packet 21, the same packet used for channel 0 chat; failures are only
	 * logged.
	 */
	public static void sendName(String text) {
		try {
			Packet messageCustomCommand = new Packet((byte) 21);
			messageCustomCommand.writeString(text);
			messageCustomCommand.sendIfConnected();
		} catch (Exception e) {
			Log.logError(e);
		}
	}

	/**
	 * 处理聊天信息发送
	 */
	public final void handleChatInput(TextField chatBox) {
		try {
			String text = "";
			byte type = (byte) 0;
			Packet message = null;
			int ci;
			text = chatBox.getText();
			if (this.chatPrefix.length() > 0) {
				text = this.chatPrefix + text;
			}
			if (text.length() > 0) {
				// A whisper-style line such as "/abc: hi" forces channel 6 on both selectors,
				// whatever channel was chosen before.
				if (text.startsWith("/") && text.indexOf(": ") != -1) {
					this.chatData.selectChannel((byte) 6);
					if (this.clanInfo != null) {
						this.clanInfo.sliderWidget.selectChannel((byte) 6);
					}
				}
				// The box is cleared before the packet is built, so the text is gone even if
				// sending then fails.
				chatBox.setText("");
				type = this.chatData.getChannel();
				// When the clan panel exists, its channel replaces the main chat channel. It also
				// selects the matching tab; types 0, 1, 2, 8 and 9 update chatChannel too.
				if (this.clanInfo != null) {
					type = this.clanInfo.sliderWidget.getChannel();
					ci = 0;
					switch (type) {
						case 0:
							this.chatChannel = (byte) ci;
							this.clanInfo.tabGroup.select(ci);
							break;
						case 1:
							this.chatChannel = (byte) 1;
							this.clanInfo.tabGroup.select(0);
							break;
						case 2:
							this.chatChannel = (byte) 2;
							this.clanInfo.tabGroup.select(0);
							break;
						case 3:
							this.clanInfo.tabGroup.select(4);
							break;
						case 4:
							this.clanInfo.tabGroup.select(2);
							break;
						case 5:
							this.clanInfo.tabGroup.select(3);
							break;
						case 6:
							this.clanInfo.tabGroup.select(1);
							break;
						case 7:
							this.clanInfo.tabGroup.select(0);
							break;
						case 8:
							this.chatChannel = (byte) 7;
							this.clanInfo.tabGroup.select(ci);
							break;
						case 9:
							this.chatChannel = (byte) 9;
							this.clanInfo.tabGroup.select(ci);
							break;
					}
				}
				switch (type) {
					// Channels 9 and 1 share packet 22 and differ only in the boolean written
					// first.
					case 9:
						message = new Packet((byte) 22);
						message.writeBoolean(true);
						break;

					case 1:
						message = new Packet((byte) 22);
						message.writeBoolean(false);
						break;
					case 0:
						message = new Packet((byte) 21);
						break;
					case 2:
						message = new Packet((byte) 23);
						break;
					case 3:
						message = new Packet((byte) 24);
						break;

					case 4:
						message = new Packet((byte) 25);
						break;
					case 5:
						message = new Packet((byte) 26);
						break;
					case 6:
						message = new Packet((byte) 28);
						// 记下 "/名字: " 中的名字
						try {
							// Keeps everything before the first ": " and removes every slash, so
							// "/abc: hi" stores "abc".
							lastCommand = text.split(": ")[0];
							lastCommand = lastCommand.replaceAll("/", "");
						} catch (Exception e) {
							lastCommand = "";
						}
						break;

					case 7:
						message = new Packet((byte) 27);
						break;

					case 8:
						this.chatData.state.channel = type;
						message = new Packet((byte) -59);
						break;
				}

				// The full text, including any prefix and "/name: " part, is sent on every
				// channel.
				message.writeString(text);
				message.sendIfConnected();
			}
		} catch (Exception e) {
			Log.logError(e);
		}
	}
}
