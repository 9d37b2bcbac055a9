package com.tordanor.narutoninjasaga.game;

import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.ActionButton;
import com.tordanor.narutoninjasaga.ui.ChannelStore;
import com.tordanor.narutoninjasaga.ui.ClanPanel;
import com.tordanor.narutoninjasaga.ui.GameController;
import com.tordanor.narutoninjasaga.ui.GameData;
import com.tordanor.narutoninjasaga.ui.InfoPanel;
import com.tordanor.narutoninjasaga.ui.ItemInfo2;
import com.tordanor.narutoninjasaga.ui.ItemSelectMenu;
import com.tordanor.narutoninjasaga.ui.ListEntry2;
import com.tordanor.narutoninjasaga.ui.MailPanel;
import com.tordanor.narutoninjasaga.ui.MapEntity;
import com.tordanor.narutoninjasaga.ui.Member;
import com.tordanor.narutoninjasaga.ui.MovingSprite;
import com.tordanor.narutoninjasaga.ui.OptionsScreen;
import com.tordanor.narutoninjasaga.ui.OwnerList;
import com.tordanor.narutoninjasaga.ui.ProgressScreen;
import com.tordanor.narutoninjasaga.ui.Quest;
import com.tordanor.narutoninjasaga.ui.SocialScreen;
import com.tordanor.narutoninjasaga.ui.SpeechBubble;
import com.tordanor.narutoninjasaga.ui.Stage;
import com.tordanor.narutoninjasaga.ui.TaskPanel;
import java.util.Arrays;
import java.util.Vector;

/*
 * Handlers for incoming server messages (chat, party, challenges, battle and
 * world updates) and helper commands that send text to the server.
 */
public final class GameManager extends BaseScreen {

	public Vector actions = new Vector<>();
	public Vector buffs = new Vector<>();
	public Vector waiting = new Vector<>();
	public Vector monsters = new Vector<>();
	public Vector npcs = new Vector<>();
	public Vector items;
	public Vector cachedList;
	public Vector drops;
	public Skill[] cells;
	public long lastSyncTime;
	public int currentMp;
	public Vector players = new Vector<>();
	public Vector effects = new Vector<>();
	public Vector projectiles = new Vector<>();
	public Vector animations;
	public Vector activeEffects2;
	private Vector queuedItems;
	public Vector mapObjects;
	public ItemSelectMenu chatData;
	public ChannelStore battleView;
	public InfoPanel dialogState;
	public boolean ready;
	public boolean autoMode;
	public boolean locked;
	public MapEntity target;
	public Vector activeMonsters = new Vector<>();
	public OwnerList questLog = new OwnerList();
	public static String lastPacket = "";
	private static String lastCommand = "";
	public ClanPanel clanInfo;
	public int zoneId;
	public ActionButton leftButton;
	public ActionButton rightButton;
	public ActionButton centerButton;
	public ActionButton menuButton;
	public TaskPanel taskPanel;
	public boolean visible;
	public boolean paused = false;
	public static int frameCount;
	public Vector friends;
	public int selectedIndex;
	public int scrollOffset;
	public int lastX;
	public int lastY2;
	private int pendingCount;

	/**
	 * Reads the player's equipment slots into skillSlots, then clears summonA. An unknown id or a
	 * short packet is logged and stops at that point.
	 */
	public final void handleEffectClear(Packet packet) {
		try {
			GameData player = this.lookupPlayer(packet.reader.input.readInt());
			GameData.readEquipmentSlots(packet, player.skillSlots);
			player.summonA = null;
		} catch (Exception e) {
			Log.logError(e);
		}

	}

	/**
	 * Each send helper writes one string under a fixed message id. A send failure is logged, never
	 * thrown to the caller.
	 */
	public static void sendCommand(String text) {
		try {
			Packet packet = new Packet((byte) 41);
			packet.writeString(text);
			packet.send();
		} catch (Exception e) {
			Log.logError(e);
		}

	}

	/**
	 * Nothing is written to the network here; the text is shown in a MailPanel opened on the
	 * current instance.
	 */
	public static void sendChatMessage(String text) {
		try {
			MailPanel panel = new MailPanel(getInstance());
			panel.showMessage(text);
			getInstance().openDialog(panel);
		} catch (Exception e) {
			Log.logError(e);
		}

	}

	public static void sendQuery(String text) {
		try {
			Packet packet = new Packet((byte) 79);
			packet.writeString(text);
			packet.send();
		} catch (Exception e) {
			Log.logError(e);
		}

	}

	public static void sendTradeAction(String text) {
		try {
			// This id and the one in sendGuildAction go through createByteMessage123 rather than
			// the Packet constructor.
			Packet packet = Packet.createByteMessage123((byte) -54);
			packet.writeString(text);
			packet.send();
		} catch (Exception e) {
			Log.logError(e);
		}

	}

	public static void sendGuildAction(String text) {
		try {
			Packet packet = Packet.createByteMessage123((byte) -52);
			packet.writeString(text);
			packet.send();
		} catch (Exception e) {
			Log.logError(e);
		}

	}

	public static void sendPartyAction(String text) {
		try {
			Packet packet = new Packet((byte) 34);
			packet.writeString(text);
			packet.send();
		} catch (Exception e) {
			Log.logError(e);
		}

	}

	public static void sendBattleAction(String text) {
		try {
			Packet packet = new Packet((byte) 39);
			packet.writeString(text);
			packet.send();
		} catch (Exception e) {
			Log.logError(e);
		}

	}

	public final void handleSkillList(Packet packet) {
		try {
			// The list is cleared before reading. A failed read leaves a partial list and the
			// SocialScreen buttons are not refreshed.
			this.questLog.entries.clear();
			this.questLog.owned = packet.reader.input.readBoolean();

			// The count is read unsigned, so it ranges from 0 to 255.
			short count = packet.reader.readUnsignedByte();
			for (int i = 0; i < count; ++i) {
				Member member = new Member();
				member.kind = packet.reader.input.readByte();
				member.templateIndex = packet.reader.input.readByte();
				member.damage = packet.reader.input.readShort();
				member.name = packet.reader.readString();
				this.questLog.entries.addElement(member);
			}

			Stage stage;
			if ((stage = this.currentStage) instanceof SocialScreen) {
				((SocialScreen) stage).updateButtons();
			}
		} catch (Exception e) {
			Log.logError(e);
		}

	}

	public final void handleChatTag(Packet packet) {
		try {
			GameData player;
			if ((player = this.playerById(packet.reader.input.readInt())) == null) {
				return;
			}

			// A failure in the clan block is ignored without logging. player.clan may then be
			// partly filled and the name colour is not refreshed.
			try {
				String clanName;
				// An empty clan name means no clan, and no label or count follow it.
				if ((clanName = packet.reader.readString()).length() > 0) {
					player.clan = new ItemInfo2();
					player.clan.name = clanName;
					player.clan.label = packet.reader.readString();
					player.clan.count = packet.reader.input.readByte();
				} else {
					player.clan = null;
				}

				player.updateNameColor();
			} catch (Exception e) {
			}
		} catch (Exception e) {
			Log.logError(e);
		}

	}

	public final void handleLevelNotice(Packet packet) {
		try {
			// The requester name is kept in the static lastPacket after this returns. The next
			// request overwrites it.
			lastPacket = packet.reader.readString();
			short level = packet.reader.input.readShort();
			int amount = packet.reader.input.readInt();
			GameCanvas.getInstance().currentScreen
					.showConfirm(lastPacket + GameText.betRequestLevel + level + GameText.betRequestAmount
							+ Log.formatNumber(amount) + GameText.betRequestEnd, GameText.systemTitle,
					2987, 2988, this);
		} catch (Exception e) {
			Log.logError(e);
		}

	}

	public final void handleMessageBroadcast(Packet packet) {
		try {
			// The prompt is skipped only when all hold: the top screen is a ProgressScreen, the
			// last map object's owner template is 223, and setting 25 is on. When skipped, none of
			// the packet fields are read. An empty screenStack or mapObjects throws, which is
			// logged and shows no prompt.
			if (!(this.screenStack.lastElement() instanceof ProgressScreen) || this.mapObjects.lastElement() == null
					|| ((MovingSprite) this.mapObjects.lastElement()).owner.templateId != 223
					|| !OptionsScreen.getInstance().isSetting25Set()) {
				lastPacket = packet.reader.readString();
				String message = packet.reader.readString();
				byte mode;
				// Only modes 3, 4 and 5 have labels. Any other byte gives an empty label, and the
				// prompt still shows.
				String modeLabel = (mode = packet.reader.input.readByte()) == 5 ? GameText.challengeMode5
						: (mode == 4 ? GameText.challengeMode4 : (mode == 3 ? GameText.challengeMode3 : ""));
				GameCanvas.getInstance().currentScreen
						.showConfirm(lastPacket + GameText.challengeRequestMode + modeLabel
								+ GameText.challengeRequestMessage + message + GameText.challengeRequestEnd,
								GameText.systemTitle, 2985, 2986, this);
			}
		} catch (Exception e) {
			Log.logError(e);
		}

	}

	public final void handlePairing(Packet packet) {
		try {
			GameData first;
			// An unknown first player ends the handler with the second player still unread.
			if ((first = this.playerById(packet.reader.input.readInt())) == null) {
				return;
			}

			first.team = packet.reader.input.readByte();
			GameData second;
			if ((second = this.playerById(packet.reader.input.readInt())) == null) {
				return;
			}

			second.team = packet.reader.input.readByte();
			// Only the side that is the local player stores the opponent in attackRange, targets
			// them and sets ready. A pairing between two other players only updates their team
			// bytes.
			if (first.id != GameData.getInstance().id) {
				if (second.id == GameData.getInstance().id) {
					second.attackRange = first.id;
					GameCanvas.getInstance().currentScreen.showNotice(first.displayName + GameText.pairedNotice, -2560);
					this.target = first;
					this.ready = true;
				}
			} else {
				first.attackRange = second.id;
				GameCanvas.getInstance().currentScreen.showNotice(second.displayName + GameText.pairedNotice, -2560);
				this.target = second;
				this.ready = true;
			}
		} catch (Exception e) {
			Log.logError(e);
		}

	}

	public final void handleChallengeRequest(Packet packet) {
		try {
			GameData challenger = this.playerById(packet.reader.input.readInt());
			GameData challenged = this.playerById(packet.reader.input.readInt());
			if (challenger == null || challenged == null) {
				return;
			}

			String notice;
			// If the local player is the challenger, it records attackRange. If it is the
			// challenged one, the challenger is marked silenced, which canAttack treats as
			// attackable. Otherwise nothing changes beyond the lookups.
			if (challenger.id != GameData.getInstance().id) {
				if (challenged.id == GameData.getInstance().id) {
					challenger.silenced = true;
					notice = challenger.displayName + GameText.challengeReceived;
					ChannelStore.addMessage(7, GameText.systemTitle, notice);
					GameCanvas.getInstance().currentScreen.showNotice(notice, -2560);
					this.target = challenger;
					this.ready = true;
				}
			} else {
				challenger.attackRange = challenged.id;
				notice = GameText.challengeSent + challenged.displayName + ".";
				ChannelStore.addMessage(7, GameText.systemTitle, notice);
				GameCanvas.getInstance().currentScreen.showNotice(notice, -2560);
				this.target = challenged;
				this.ready = true;
			}
		} catch (Exception e) {
			Log.logError(e);
		}

	}

	public static void handleSkillCooldown(Packet packet) {
		try {
			short skillType = packet.reader.input.readShort();

			// Only the first entry with a matching type starts its cooldown. No match changes
			// nothing.
			for (int i = 0; i < getInstance().activeMonsters.size(); ++i) {
				Skill skill;
				if ((skill = (Skill) getInstance().activeMonsters.elementAt(i)).type == skillType) {
					skill.startCooldown();
					return;
				}
			}

		} catch (Exception e) {
			Log.logError(e);
		}
	}

	public final void handleStateRefresh(Packet packet) {
		try {
			GameData.getInstance().readSkills(packet);
			// The skill bar is rebuilt before cells is handed to GameController, so the controller
			// gets the new array.
			getInstance().refreshSkillBar();
			Stage stage;
			if ((stage = this.currentStage) instanceof GameController) {
				((GameController) stage).skills = getInstance().cells;
			}
		} catch (Exception e) {
			Log.logError(e);
		}

	}

	public final void handleRejectRequest(Packet packet) {
		try {
			GameData player = this.playerById(packet.reader.input.readInt());
			boolean announce = packet.reader.input.readBoolean();
			// This undoes the challenge flags: silenced is cleared for another player, and
			// attackRange is reset to -1 for the local player.
			if (player.id != GameData.getInstance().id) {
				player.silenced = false;
				if (announce) {
					String notice = player.displayName + GameText.requestWithdrawn;
					ChannelStore.addMessage(7, GameText.systemTitle, notice);
					this.showNotice(notice, -2560);
				}
			} else {
				player.attackRange = -1;
				if (announce) {
					String notice = GameText.requestWithdrawnSelf;
					ChannelStore.addMessage(7, GameText.systemTitle, notice);
					this.showNotice(notice, -2560);
				}
			}
		} catch (Exception e) {
			Log.logError(e);
		}

	}

	public final void handleBattleStart(Packet packet) {
		try {
			byte result = packet.reader.input.readByte();
			GameData first = this.playerById(packet.reader.input.readInt());
			GameData second = this.playerById(packet.reader.input.readInt());
			String message = "";
			// Result 1 is a draw. Result 2 gives first emote 2 and second emote 3, and result 3
			// swaps them. Any other result keeps the message empty, yet the resets below still run
			// and the empty line is still posted.
			if (result == 1) {
				second.emote = result;
				first.emote = result;
				if (first != null && second != null) {
					message = first.displayName + GameText.drawBetween + second.displayName + GameText.drawEnd;
				}
			} else if (result == 2) {
				first.emote = 2;
				second.emote = 3;
				if (first != null && second != null) {
					message = first.displayName + GameText.defeated + second.displayName + ".";
				}
			} else if (result == 3) {
				first.emote = 3;
				second.emote = 2;
				if (first != null && second != null) {
					message = second.displayName + GameText.defeated + first.displayName + ".";
				}
			}

			// Both players get 5 seconds of idleTime, team 0 and attackRange -1, whatever the
			// result.
			if (first != null) {
				first.idleTime = Log.currentSeconds() + 5;
				first.team = 0;
				first.attackRange = -1;
			}

			if (second != null) {
				second.idleTime = Log.currentSeconds() + 5;
				second.team = 0;
				second.attackRange = -1;
			}

			if (first != null && second != null) {
				ChannelStore.addMessage(0, GameText.systemTitle, message);
			}
		} catch (Exception e) {
			Log.logError(e);
		}

	}

	public final void handleBuffList(Packet packet) {
		try {
			Stage stage;
			if ((stage = this.currentStage) instanceof SocialScreen) {
				SocialScreen screen;
				(screen = (SocialScreen) stage).groups.clear();

				// The count is a signed byte, so a negative value adds no group. Each group
				// carries exactly one member.
				byte count = packet.reader.input.readByte();
				for (int i = 0; i < count; ++i) {
					OwnerList group = new OwnerList();
					group.owned = packet.reader.input.readBoolean();
					group.level = packet.reader.input.readByte();

					Member member = new Member();
					member.kind = packet.reader.input.readByte();
					member.templateIndex = packet.reader.input.readByte();
					member.damage = packet.reader.input.readShort();
					member.name = packet.reader.readString();
					group.entries.addElement(member);

					screen.groups.addElement(group);
				}

				screen.updateButtons();
			}
		} catch (Exception e) {
		}

	}

	public final boolean hasEntryNamed(String name) {
		for (int i = 0; i < this.cachedList.size(); ++i) {
			ListEntry2 entry;
			// Entries of type 2 never match, and the name compare is case-sensitive.
			if ((entry = (ListEntry2) this.cachedList.elementAt(i)).type != 2 && entry.name.equals(name)) {
				return true;
			}
		}

		return false;
	}

	public final void handleAddCharacter(Packet packet) {
		try {
			GameData player;
			(player = new GameData()).displayName = packet.reader.readString();
			player.exp = packet.reader.input.readLong();
			player.village = packet.reader.input.readByte();
			player.faction = packet.reader.input.readByte();
			player.element = packet.reader.input.readByte();
			player.race = packet.reader.input.readByte();
			player.defense = packet.reader.input.readByte();
			GameData.readEquipmentSlots(packet, player.skillSlots);
			GameData.readEquipmentSlots(packet, player.lastEquipped);
			Skill[] skills = new Skill[packet.reader.input.readShort()];

			for (int i = 0; i < skills.length; ++i) {
				short templateId = packet.reader.input.readShort();
				// Each skill is a copy() of the template at that index. An id outside
				// skillTemplates throws, and no dialog opens.
				skills[i] = GameCanvas.getInstance().skillTemplates[templateId].copy();
			}

			String clanName;
			if ((clanName = packet.reader.readString()).length() > 0) {
				player.clan = new ItemInfo2();
				player.clan.name = clanName;
				player.clan.label = packet.reader.readString();
				player.clan.count = packet.reader.input.readByte();
			}

			player.readMembers(packet);
			// The stored index is one above the wire byte: -1 gives 0 and 5 gives 6. A wire 127
			// wraps to -128 in the byte cast.
			player.titleIndex = (byte) (packet.reader.input.readByte() + 1);
			player.mode9 = packet.reader.input.readByte();
			player.readSkillSlots(packet);

			// Fields read before a failure keep their values and later ones keep defaults. The
			// dialog still opens.
			try {
				player.flags2 = packet.reader.input.readByte();
				player.hitFlash = packet.reader.input.readByte();
				player.lastMoveCost = packet.reader.input.readInt();
				player.magicRate = packet.reader.input.readByte();
				player.dodgeRate = packet.reader.input.readByte();
			} catch (Exception e) {
				// trailing fields may be absent
			}
			player.update();
			// Sorting happens after every read, so the controller always receives the list ordered
			// by sortByTime.
			Arrays.sort(skills, Skill.sortByTime);
			this.openDialog(new GameController(this, player, skills));
		} catch (Exception e) {
			Log.logError(e);
		}

	}

	public final void handleUnitStats(Packet packet) {
		try {
			GameData player;
			(player = this.playerById(packet.reader.input.readInt())).rank = packet.reader.input.readByte();
			player.prestige = packet.reader.input.readInt();
			// Speed arrives scaled by 100, and integer division truncates: 250 becomes 2 and 99
			// becomes 0.
			player.moveSpeed = (short) (packet.reader.input.readShort() / 100);
			player.shieldHits = packet.reader.input.readByte();
		} catch (Exception e) {
			Log.logError(e);
		}

	}

	public final void handleWorldInfo(Packet packet) {
		try {
			GameData player = GameData.getInstance();
			getInstance().lastX = packet.reader.input.readShort();
			getInstance().lastY2 = packet.reader.input.readShort();
			player.dodgeCount = packet.reader.input.readByte();
			player.attackPower = packet.reader.input.readByte();
			player.stepCount = packet.reader.input.readByte();
			player.isLeader = packet.reader.input.readBoolean();
			getInstance().currentMp = packet.reader.input.readInt();
			// The panel is refreshed only after every field is stored.
			if (this.dialogState != null) {
				this.dialogState.refresh();
			}
		} catch (Exception e) {
			Log.logError(e);
		}

	}

	public final void handleChatFrom(Packet packet) {
		try {
			String sender = packet.reader.readString();
			String text = packet.reader.readString();
			// The line is stored before the speaker lookup. An unknown sender still gets the
			// message but no bubble.
			ChannelStore.addMessage(0, sender, text);
			GameData speaker = null;
			if (!GameData.getInstance().displayName.equals(sender)) {
				for (int i = 0; i < this.players.size(); ++i) {
					GameData candidate;
					// The first player with an exact name match takes the bubble.
					if ((candidate = (GameData) this.players.elementAt(i)).displayName.equals(sender)) {
						speaker = candidate;
						break;
					}
				}
			} else {
				speaker = GameData.getInstance();
			}

			if (speaker != null) {
				speaker.speechBubble = new SpeechBubble(text);
			}
		} catch (Exception e) {
			return;
		}

	}

	public static void handleLogMessage(Packet packet) {
		try {
			String sender = packet.reader.readString();
			String text = packet.reader.readString();
			String line = ":-loa" + text;
			// The system sender is matched case-insensitively by lowering both sides.
			if (sender.toLowerCase().equals(GameText.systemSender.toLowerCase())) {
				GameCanvas.getInstance();
				BaseScreen.addChatLine("c#yellow" + line);
			} else {
				GameCanvas.getInstance();
				BaseScreen.addChatLine(sender + ": c#white" + line);
			}

			ChannelStore.addMessage(8, sender, line);
		} catch (Exception e) {
			return;
		}

	}

	public static void handleInfoMessage(Packet packet) {
		try {
			ChannelStore.addMessage(2, packet.reader.readString(), packet.reader.readString());
		} catch (Exception e) {
			return;
		}

	}

	public static void handleWarningMessage(Packet packet) {
		try {
			ChannelStore.addMessage(3, packet.reader.readString(), packet.reader.readString());
		} catch (Exception e) {
			return;
		}

	}

	public static void handleErrorMessage(Packet packet) {
		try {
			ChannelStore.addMessage(4, packet.reader.readString(), packet.reader.readString());
		} catch (Exception e) {
			return;
		}

	}

	public static void handleAlertMessage(Packet packet) {
		try {
			ChannelStore.addMessage(5, packet.reader.readString(), packet.reader.readString());
		} catch (Exception e) {
			return;
		}

	}

	public static void handleDebugNotice(Packet packet) {
		try {
			ChannelStore.addMessage(7, packet.reader.readString(), packet.reader.readString());
		} catch (Exception e) {
			return;
		}

	}

	public static void handleRoomMessage(Packet packet) {
		try {
			String sender = packet.reader.readString();
			String text = packet.reader.readString();
			String channel = "";

			// The channel is an optional trailing string. When it is absent, lastCommand and the
			// active channel are reset to empty, and the message is stored with an empty channel.
			try {
				channel = packet.reader.readString();
			} catch (Exception e) {
				lastCommand = "";
				ChannelStore.activeChannel = "";
			}

			// The active channel moves to lastCommand only when both are non-empty and the channel
			// or the sender equals it.
			if (channel.length() > 0 && lastCommand.length() > 0
					&& (channel.equals(lastCommand) || sender.equals(lastCommand))) {
				ChannelStore.activeChannel = lastCommand;
			}

			ChannelStore.addPrivateMessage(sender, text, channel);
		} catch (Exception e) {
			return;
		}

	}

	public final void refreshView() {
		try {
			this.battleView.rebuild();
			this.battleView.layout();
			// The selection is taken from getSlotIndex only after rebuild and layout.
			this.chatData.slotList.selected = this.chatData.getSlotIndex();
			if (this.clanInfo != null) {
				this.clanInfo.reloadTab();
			}
		} catch (Exception e) {
			return;
		}

	}

	public final boolean canAttack(GameData other) {
		boolean warZone = this.isWarZone();

		Quest effect;
		// Buff 46 on the local player always blocks an attack. Buff 66 blocks only outside a war
		// zone.
		for (int i = 0; i < GameData.getInstance().buffs.size(); ++i) {
			if ((effect = (Quest) GameData.getInstance().buffs.elementAt(i)).id == 46
					|| !warZone && effect.id == 66) {
				return false;
			}
		}

		// On the target, buff 66 blocks only outside a war zone and only while its team is 0.
		for (int i = 0; i < other.buffs.size(); ++i) {
			if ((effect = (Quest) other.buffs.elementAt(i)).id == 46
					|| !warZone && effect.id == 66 && other.team == 0) {
				return false;
			}
		}

		// Targets in action states 4, 5 and 6 are never attackable.
		if (other.actionState != 4 && other.actionState != 6 && other.actionState != 5) {
			// A silenced target, or the one stored in attackRange, is attackable with no further
			// checks.
			if (!other.silenced && GameData.getInstance().attackRange != other.id) {
				// Otherwise both sides must be team 2, or either side team 3.
				if ((other.team != 2 || GameData.getInstance().team != 2)
						&& other.team != 3 && GameData.getInstance().team != 3) {
					return false;
				} else {
					// Names in the quest log are never attackable, even in zone types 6, 7 and 10.
					if (this.questLog != null && this.questLog.containsEntry(other.displayName)) {
						return false;
					} else if (getInstance().getMapInfo().zoneType == 6 || getInstance().getMapInfo().zoneType == 7
							|| getInstance().getMapInfo().zoneType == 10) {
						return true;
					} else if (other.clan == null || GameData.getInstance().clan == null
							|| !other.clan.name.equals(GameData.getInstance().clan.name)) {
						// Outside those zones and clans, both need level 15 or more, a nonzero
						// element, and a level gap of at most 10. Levels 20 and 30 pass, while 20
						// and 31 fail.
						return Log.abs(GameData.getInstance().getLevel() - other.getLevel()) <= 10
								&& GameData.getInstance().element != 0 && other.element != 0
								&& GameData.getInstance().getLevel() >= 15
								&& other.getLevel() >= 15;
					} else {
						return false;
					}
				}
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	public final void addEntry(MapEntity entry) {
		this.activeEffects2.add(entry);
	}

}
