package com.tordanor.narutoninjasaga.game;
import com.tordanor.narutoninjasaga.ui.AudioLoader;
import com.tordanor.narutoninjasaga.ui.Button;
import com.tordanor.narutoninjasaga.ui.Hero;
import com.tordanor.narutoninjasaga.ui.HudPanel;
import com.tordanor.narutoninjasaga.ui.ItemSelectMenu;
import com.tordanor.narutoninjasaga.ui.MonsterSprite;
import com.tordanor.narutoninjasaga.ui.Panel;
import com.tordanor.narutoninjasaga.ui.PopupPanel;
import com.tordanor.narutoninjasaga.ui.PremiumStatus;
import com.tordanor.narutoninjasaga.ui.ProgressBar;
import com.tordanor.narutoninjasaga.ui.TextField;
import com.tordanor.narutoninjasaga.ui.TextRenderer;
import com.tordanor.narutoninjasaga.ui.Widget;
import java.util.Collections;
import java.util.Vector;

public final class GameManager extends BaseScene {

	//===========================================================================
	// Static Fields
	//===========================================================================

	public static boolean isLoading;

	//===========================================================================
	// Instance Fields
	//===========================================================================
	public Vector actions = new Vector();
	public Vector buffs = new Vector();
	private Vector blockers = new Vector();
	public Vector effects3 = new Vector();
	private Vector hiddenObjects = new Vector();
	public Vector objects = new Vector();
	public Vector gifts;
	public Skill[] cells;
	public short mapId;
	// loaded map
	public short mapWidth, mapHeight;
	public Panel footerCell;
	public Panel cameraHelper;
	public Panel bottomBar;
	public Panel battleView;
	public ProgressBar activeDialog;
	public int activeIndex;
	public PopupPanel menuButton;
	private Button[] cornerButtons = new Button[4];
	private Button[] buttons = new Button[3];
	private Button frame;
	private Button headerButton;
	private Button shortcutPanel;
	private Button hintButton;
	public Button bag;
	private Button leftButton;
	private Button rightButton;
	private Button bottomSlot;
	private Button downButton;
	public TextField chatBox;
	public ItemSelectMenu chatData;
	public HudPanel dialog;
	public boolean ready;

	// camera velocity variables
	private int cameraVelX;
	private int cameraFracX;
	private int cameraVelY;
	private int cameraFracY;

	public Vector activeMonsters = new Vector();
	public int frameCounter;
	public int targetId = Integer.MIN_VALUE;
	private Button leftPanel2;
	private Button bottomPanel;
	// remaining frames of the screen shake
	private int effectTimer;
	private Button moreButton;

	//===========================================================================
	// Methods
	//===========================================================================
	public final void closeDialog() {
		if (activeDialog != null) {
			activeDialog.advance();
		}
	}

	private void showShortcutPanel() {
		FlagManager.getInstance().setFlag(3, true);

		battleView.setTempBars(width - 16, 0, true);

		// The last cell after setTempBars gets a maximum width of 270.
		Button annex = (Button)battleView.lastCell();
		annex.maxWidth = 270;

	}

	private void layoutPanel() {
		activeIndex = 2;

		//clear
		battleView.cells.clear();
		cameraHelper.cells.clear();

		removeWidget(frame);
		removeWidget(chatBox);
		for (int i = 0; i < cornerButtons.length; i++) {
			removeWidget(cornerButtons[i]);
		}
		removeWidget(dialog);
		removeWidget(chatData);

		headerButton.setPosition(36, 37);
		buttons[0].setPosition(61, 37);
		buttons[1].setPosition(86, 37);
		buttons[2].setPosition(111, 37);

		cameraHelper.insertCell(headerButton);
		cameraHelper.insertCell(buttons[0]);
		cameraHelper.insertCell(buttons[1]);
		cameraHelper.insertCell(buttons[2]);
		cameraHelper.setFitToContent(false);

		frame.setPosition(width - 16, 0);
		short param1 = frame.x;
		short param2 = frame.y;

		cornerButtons[0].setPosition(param1 - 70, param2);
		cornerButtons[1].setPosition(param1 - 18, param2);
		cornerButtons[2].setPosition(param1 + 82 - 106, param2 + 84);
		cornerButtons[3].setPosition(param1 + 101, param2 + 84);

		chatBox.setPosition(param1 + 20, param2 + 82 - 1);
		chatData.setPosition(param1 + 2, param2 + 80);


		dialog.setPosition(param1 - 68, param2 + 16);


		frame.setPressed(true);
		cornerButtons[1].setPressed(true);
		cornerButtons[0].setPressed(true);

		activeIndex = 2;

		battleView.insertCell(frame);
		battleView.insertCell(cornerButtons[0]);
		battleView.insertCell(cornerButtons[1]);

		// show the player's name, cut to its first line
		Button fAnchor = cornerButtons[0];
		GameManager game = GameManager.getInstance();
		PlayerInfo player = game.getCurrentPlayer();
		String name = player.name;
		String displayString = "";
		// A blank name leaves the label empty. A null name would throw here.
		if (!name.trim().equals("")) {
			// Only the first line wrapped at width 43 is shown, with " ..." added when the name
			// was cut.
			Vector stringVecor = TextRenderer.wrapWords(TextRenderer.slot5, name, 43);
			displayString = stringVecor.firstElement().toString();
			if (!displayString.equals(name)) {
				displayString += " ...";
			}
		}


		fAnchor.label = displayString;

		GameData.getInstance();

		battleView.insertCell(dialog);


		for (int i = 0; i < battleView.cells.size(); i++) {
			setupWidget((Widget) battleView.cells.elementAt(i));
		}
		// Focus goes to the last inserted cell, which is dialog.
		focusWidget(battleView.lastCell());
	}

	public final void buildShortcutMenu() {


		if (footerCell != null) {
			// Old widgets must be unregistered before the cell list is cleared, or they stay
			// registered.
			for (int i = 0; i < footerCell.cells.size(); i++) {
				removeWidget((Widget) footerCell.cells.elementAt(i));
			}
			footerCell.cells.clear();
			activeMonsters.clear();

			// add button
			Vector shortcuts = new Vector();
			Vector quadShortcuts = new Vector();

			shortcutPanel = createButton(width - 52, height - 56, "", this, 1020, 17);

			// The panel is placed again using its own size, 8 px from the right and 14 px from the
			// bottom.
			shortcutPanel.setPosition(width - shortcutPanel.width - 8, height - shortcutPanel.height - 14);

			footerCell.insertCell(shortcutPanel);

			bag = createButton(shortcutPanel.x - 68, GameData.getInstance().screenHeight - 35, "", this, 1084, 554);
			quadShortcuts.add(bag);
			footerCell.insertCell(bag);

			leftButton = createButton(footerCell.width - 35, shortcutPanel.y - 73, "", this, 1080, -13);
			quadShortcuts.add(leftButton);
			footerCell.insertCell(leftButton);

			rightButton = createButton(shortcutPanel.x - 20, shortcutPanel.y - 52, "", this, 1081, -14);
			quadShortcuts.add(rightButton);
			footerCell.insertCell(rightButton);


			bottomSlot = createButton(shortcutPanel.x - 34, GameData.getInstance().screenHeight - 65, "", this, 1082, -12);
			quadShortcuts.add(bottomSlot);
			footerCell.insertCell(bottomSlot);

			targetId = Preferences.getInt("shortcutItem");

			// Flag 15 selects the wider ring radius, 64 instead of 48.
			if (FlagManager.getInstance().isSet(15)) {
				footerCell.arrangeCircle(quadShortcuts, shortcutPanel.x + (shortcutPanel.width / 2), shortcutPanel.y + (shortcutPanel.height / 2), 64);
			} else {
				footerCell.arrangeCircle(quadShortcuts, shortcutPanel.x + (shortcutPanel.width / 2), shortcutPanel.y + (shortcutPanel.height / 2), 48);
			}

			hintButton = createButton(bag.x, bag.y - bag.height - 7, "", this, 1085, -15);
			footerCell.insertCell(hintButton);

			downButton = createButton(bottomSlot.x - bottomSlot.width - 7, bottomSlot.y, "", this, 7004, -12);
			footerCell.insertCell(downButton);

			bottomPanel = createButton(x + 35, 50, "", this, 6009, 716);
			footerCell.insertCell(bottomPanel);

			// On screens 240 px high or less, the panel is lifted 12 px.
			if (GameData.getInstance().screenHeight <= 240) {
				bottomPanel.setPosition(bottomPanel.x, bottomPanel.y - 12);
			}
			bottomPanel.setEnabled(true);
			// Hotkeys centre between the right edge of menuButton and downButton. Screens wider
			// than 400 use the screen centre plus 6 instead.
			int skillX = menuButton.x + menuButton.width + (downButton.x - (menuButton.x + menuButton.width)) / 2;

			if (GameData.getInstance().screenWidth > 400) {
				skillX = GameData.getInstance().screenWidth / 2 + 6;
			}

			// adding hotkeys
			getInstance().activeMonsters.clear();
			// Only learned offensive skills get hotkeys, ordered by Skill.sortByLevel.
			for (int i = 0; i < getInstance().cells.length; i++) {
				if (getInstance().cells[i].level > 0) {
					if (getInstance().cells[i].isOffensive()) {
						getInstance().activeMonsters.addElement(getInstance().cells[i]);
					}
				}
			}

			Collections.sort(getInstance().activeMonsters, Skill.sortByLevel);

			int count = getInstance().activeMonsters.size();
			// Five hotkeys per row, 31 px apart, with rows stacking upward 28 px apart. Index 7
			// sits at skillX - 54, screenHeight - 90, and its action id is 1028.
			for (int index = 0; index < count; index++) {
				int ry = index / 5;
				Button hotkey = createButton(skillX - 116 + index % 5 * 31, GameData.getInstance().screenHeight - 62 - ry * 28, "", this, index + 1021, 460);
				if (index < getInstance().activeMonsters.size()) {
					hotkey.icon = ((Skill) getInstance().activeMonsters.elementAt(index)).getTemplate().iconId;
				}
				footerCell.insertCell(hotkey);
				shortcuts.addElement(hotkey);
			}

			// Narrow screens with exactly six hotkeys move the more button up to 10 px higher.
			if (GameData.getInstance().screenWidth <= 400 && count == 6) {
				moreButton = createButton(skillX - 30 - 23 + 32 + 123, GameData.getInstance().screenHeight - 72, "", this, 1090, 620);
			} else {
				moreButton = createButton(skillX - 64 - 16 + 32 + 123, GameData.getInstance().screenHeight - 62, "", this, 1090, 620);
			}
			footerCell.insertCell(moreButton);

			footerCell.subCells = shortcuts;

		}

		// This is cleared even when footerCell is null and nothing was built.
		GameData.getInstance().needsRedraw = false;
	}

	public final PlayerInfo getCurrentPlayer() {
		// mapId must be a valid index into players.
		return GameData.getInstance().players[mapId];
	}

	public final boolean isIdle() {
		return !isLoading && activeDialog == null;
	}

	@Override
	public final void update() {
		int px;
		int py;
		try {
			px = Hero.getInstance().x - GameData.getInstance().screenWidth / 2;
			py = Hero.getInstance().y - GameData.getInstance().screenHeight / 2 - Hero.getInstance().height / 2;

			int qxPlus = Hero.getInstance().x + GameData.getInstance().screenWidth / 2;
			int qyPlus = Hero.getInstance().y + GameData.getInstance().screenHeight / 2 - Hero.getInstance().height / 2;

			// Shaking screen
			if (effectTimer > 0) {
				effectTimer--;
				px = px - Log.shake(effectTimer / 2);
				py = py - Log.shake(effectTimer / 2);
				qxPlus = qxPlus + Log.shake(effectTimer / 2);
				qyPlus = qyPlus + Log.shake(effectTimer / 2);
			}

			// Clamping runs after the shake is applied, so shake offsets never move the view past
			// a map edge.
			if (px < 0) {
				px = 0;
				qxPlus = GameData.getInstance().screenWidth;
			}
			if (py < 0) {
				py = 0;
				qyPlus = GameData.getInstance().screenHeight;
			}
			// The right and bottom clamps run last. On a map smaller than the screen they win over
			// the zero clamp and leave px or py negative.
			if (qxPlus > mapWidth) {
				px = (short) (mapWidth - GameData.getInstance().screenWidth);


			}
			if (qyPlus > mapHeight) {
				py = (short) (mapHeight - GameData.getInstance().screenHeight);
			}

			// ease the camera towards the target in 1/16 steps
			if (GameData.getInstance().cameraX != px) {
				// Each frame adds four times the remaining distance to a fraction counted in
				// sixteenths, so the camera covers about a quarter of the gap per frame. The low
				// four bits carry over between frames, so sub-pixel motion adds up. For example, a
				// gap of 10 from fraction 0 moves 2 pixels and keeps 8.
				cameraVelX = (px - GameData.getInstance().cameraX) << 2;
				cameraFracX += cameraVelX;
				GameData.getInstance().cameraX += cameraFracX >> 4;
				// The shift rounds down for negative values, and the mask keeps the remainder in
				// 0..15. For example, a gap of -3 gives -12, which moves -1 and keeps 4.
				cameraFracX &= 0xF;
			}
			if (GameData.getInstance().cameraY != py) {
				cameraVelY = (py - GameData.getInstance().cameraY) << 2;
				cameraFracY += cameraVelY;
				GameData.getInstance().cameraY += cameraFracY >> 4;
				cameraFracY &= 0xF;
			}

			// save camera rectangle
			GameData.getInstance().viewRight = GameData.getInstance().cameraX + GameData.getInstance().screenWidth;
			GameData.getInstance().viewBottom = GameData.getInstance().cameraY + GameData.getInstance().screenHeight;


			// update blockers
			for (int i = 0; i < blockers.size(); i++) {
				MonsterSprite bl = ((MonsterSprite) blockers.get(i));
				if (bl.getSprite().type == 7) {
					bl.x = (short) (bl.frameWidth + GameData.getInstance().cameraX * 20 / 23);
				} else if (bl.getSprite().type == 8) {
					bl.x = (short) (bl.frameWidth + GameData.getInstance().cameraX * 10 / 13);
				} else if (bl.getSprite().type == 9) {
					bl.x = (short) (bl.frameWidth + GameData.getInstance().cameraX * 20 / 22);
				} else if (bl.getSprite().type == 10) {
					bl.x = (short) (bl.frameWidth + GameData.getInstance().cameraX * 10 / 12);
				}
			}
			return;
		} catch (Exception e) {

			return;
		}
	}

	public final void handleMessage(Packet packet) {
		try {
			if (!PremiumStatus.isPremium()) {
				// The int must be read before the boolean. Premium clients read nothing from the
				// packet.
				int mapId = packet.reader.stream.readInt();
				boolean premium = packet.reader.stream.readBoolean();

				// skip loading when the matching flag is set

				if (premium && FlagManager.getInstance().isSet(22)) {
					return;
				}
				if (!premium && FlagManager.getInstance().isSet(21)) {
					return;
				}
				if (mapId == Hero.getInstance().playerMapId && FlagManager.getInstance().isSet(20)) {
					return;
				}

				// A new loader thread starts for every accepted message, and it gets the packet
				// with its stream already past these two fields.
				Thread loadMusic = new Thread(new AudioLoader(this, packet));
				loadMusic.start();
			}
			return;
		} catch (Exception e) {
			return;
		}
	}

}
