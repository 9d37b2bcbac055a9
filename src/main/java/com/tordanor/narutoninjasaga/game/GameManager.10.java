package com.tordanor.narutoninjasaga.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.AnimatedEffect;
import com.tordanor.narutoninjasaga.ui.BoardSlots;
import com.tordanor.narutoninjasaga.ui.Button;
import com.tordanor.narutoninjasaga.ui.ChallengePanel;
import com.tordanor.narutoninjasaga.ui.ChannelStore;
import com.tordanor.narutoninjasaga.ui.CharacterPickerScreen;
import com.tordanor.narutoninjasaga.ui.ClanPanel;
import com.tordanor.narutoninjasaga.ui.DailyRewardPanel;
import com.tordanor.narutoninjasaga.ui.DataBoardDialog;
import com.tordanor.narutoninjasaga.ui.EntryListWindow;
import com.tordanor.narutoninjasaga.ui.EventPanel;
import com.tordanor.narutoninjasaga.ui.EventScheduleScreen;
import com.tordanor.narutoninjasaga.ui.FriendPanel;
import com.tordanor.narutoninjasaga.ui.FusionPanel;
import com.tordanor.narutoninjasaga.ui.GameData;
import com.tordanor.narutoninjasaga.ui.HudPanel;
import com.tordanor.narutoninjasaga.ui.InfoDialog;
import com.tordanor.narutoninjasaga.ui.InventoryWindow;
import com.tordanor.narutoninjasaga.ui.Item;
import com.tordanor.narutoninjasaga.ui.ItemBagScreen;
import com.tordanor.narutoninjasaga.ui.ItemCraftScreen;
import com.tordanor.narutoninjasaga.ui.ItemFusionDialog;
import com.tordanor.narutoninjasaga.ui.ItemGridPanel;
import com.tordanor.narutoninjasaga.ui.ItemMergeMenu;
import com.tordanor.narutoninjasaga.ui.ItemPreviewDialog;
import com.tordanor.narutoninjasaga.ui.ItemStorageScreen;
import com.tordanor.narutoninjasaga.ui.LoginDialog;
import com.tordanor.narutoninjasaga.ui.MailPanel;
import com.tordanor.narutoninjasaga.ui.MapEntity;
import com.tordanor.narutoninjasaga.ui.MatchListDialog;
import com.tordanor.narutoninjasaga.ui.MergePanel;
import com.tordanor.narutoninjasaga.ui.MessageDialog2;
import com.tordanor.narutoninjasaga.ui.MidDialog;
import com.tordanor.narutoninjasaga.ui.Msg;
import com.tordanor.narutoninjasaga.ui.OptionMenuDialog;
import com.tordanor.narutoninjasaga.ui.OptionsScreen;
import com.tordanor.narutoninjasaga.ui.Panel;
import com.tordanor.narutoninjasaga.ui.PetPanel;
import com.tordanor.narutoninjasaga.ui.QuestBoard;
import com.tordanor.narutoninjasaga.ui.RankingDialog;
import com.tordanor.narutoninjasaga.ui.RequestEntry;
import com.tordanor.narutoninjasaga.ui.SaveSlotDialog;
import com.tordanor.narutoninjasaga.ui.SelectionState;
import com.tordanor.narutoninjasaga.ui.ShapeCollision;
import com.tordanor.narutoninjasaga.ui.ShopPanel2;
import com.tordanor.narutoninjasaga.ui.SkillBoard;
import com.tordanor.narutoninjasaga.ui.SpinScreen;
import com.tordanor.narutoninjasaga.ui.SquadSelectPanel;
import com.tordanor.narutoninjasaga.ui.Stage;
import com.tordanor.narutoninjasaga.ui.StorageDialog;
import com.tordanor.narutoninjasaga.ui.TeamFormationScreen;
import com.tordanor.narutoninjasaga.ui.TeamSelectScreen;
import com.tordanor.narutoninjasaga.ui.TrainingDialog;
import com.tordanor.narutoninjasaga.ui.UpgradePanel;
import com.tordanor.narutoninjasaga.ui.UpgradeWindow;
import com.tordanor.narutoninjasaga.ui.WheelDialog;
import com.tordanor.narutoninjasaga.ui.WheelGameScreen;
import java.util.Vector;

// Routes incoming packets to the screens and panels they belong to.
public final class GameManager extends GameClient {
    public Vector players = new Vector();
    public Vector monsters = new Vector();
    private Vector blockers = new Vector();
    public ShapeCollision collisionMap;
    public Vector waiting = new Vector();
    public Vector actions = new Vector();
    public Vector shopItems = new Vector();
    public Vector cardList;
    public Vector contactList;
    public Skill[] cells;
    public long lastUpdate;
    public long lastSyncTime;
    public int bonusTimer;
    public Vector effects = new Vector();
    private Vector cachedList;
    public Vector mapObjects;
    public Panel cameraHelper;
    public Panel bottomBar;
    public Panel battleView;
    public Panel actionMenu;
    private Button[] buttons = new Button[3];
    public Button bag;
    public HudPanel dialog;
    public MapEntity target;
    public Msg dialogState;
    public boolean busy;
    public boolean ready;
    public boolean paused;
    public boolean active;
    public int index;
    public int count;
    public int lastTick;
    public ChannelStore battleView2;
    public RequestEntry[] leftSlots;
    public RequestEntry[] enemySlots;
    public SelectionState dialogState2 = new SelectionState();
    public AnimatedEffect combatState = new AnimatedEffect(208, 0, 0, -1);
    public static int counter;
    public int startTime;
    private int cooldown;
    public boolean isHidden;
    public boolean bossSeen;
    public boolean hasAlliance;
    public long lastActionTime;
    public short cols;
    public int curMp;
    public int autoTimer;
    private Button hiddenPanel;
    private int limit = 50;
    public byte mode2 = 17;

    /**
     * Reads the leading type byte and routes the rest of the packet to the screen that owns it.
     * Unknown types are ignored. An exception escaping a case is logged here and the packet is
     * dropped.
     */
    public final void handlePacket(Packet packet) {
        try {
            byte type;
            switch (type = packet.reader.stream.readByte()) {
                case -86:
                    showScreen(new FusionPanel(this));
                    return;
                case -85:
                    showScreen(new ItemPreviewDialog(this));
                    return;
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 18:
                case 19:
                case 30:
                case 37:
                case 38:
                case 39:
                case 40:
                    try {
                        shopItems.clear();
                        short itemCount = packet.reader.stream.readShort();
                        // Both arrays are sized by the server's count. Only type 39 fills them;
                        // for other types the bundle entries stay null. A negative count throws,
                        // which the catch below logs.
                        Item[][] bundleItems = new Item[itemCount][3];
                        boolean[] bundleFlags = new boolean[itemCount];

                        for (int i = 0; i < itemCount; i++) {
                            Item item = new Item();
                            // Wire order for this group is id, templateId, locked, expireTime,
                            // optionText, then five prices. Reordering these reads misaligns every
                            // field after the first item.
                            item.id = packet.reader.stream.readShort();
                            item.templateId = packet.reader.stream.readShort();
                            item.locked = packet.reader.stream.readBoolean();
                            item.expireTime = packet.reader.stream.readLong();
                            item.optionText = packet.reader.readString();
                            item.firstPrice = packet.reader.stream.readInt();
                            item.secondPrice = packet.reader.stream.readInt();
                            item.thirdPrice = packet.reader.stream.readInt();
                            item.fourthPrice = packet.reader.stream.readInt();
                            item.fifthPrice = packet.reader.stream.readInt();
                            shopItems.add(item);
                            // Type 39 adds a flag and exactly three nested items per entry. Type
                            // 40 adds stock and stockLimit instead. These extras sit inside each
                            // entry, before the next item begins.
                            if (type == 39) {
                                bundleFlags[i] = packet.reader.stream.readBoolean();

                                for (int j = 0; j < bundleItems[i].length; j++) {
                                    bundleItems[i][j] = new Item();
                                    bundleItems[i][j].read(packet);
                                }
                            } else if (type == 40) {
                                item.stock = packet.reader.stream.readInt();
                                item.stockLimit = packet.reader.stream.readInt();
                            }
                        }

                        // -1 means no range was sent. Only type 40 carries the two longs, after
                        // all item entries.
                        long minValue = -1L;
                        long maxValue = -1L;
                        if (type == 40) {
                            minValue = packet.reader.stream.readLong();
                            maxValue = packet.reader.stream.readLong();
                        }

                        // Sets the title and page for each type. Type 6 keeps the empty title and
                        // page 0. Type 19 falls into 39 to take page 2, and 37 falls into 40 to
                        // take page 3.
                        int page = 0;
                        String title = "";
                        switch (type) {
                            case 0:
                                title = GameText.firstShopTitles[0];
                                break;
                            case 1:
                                title = GameText.firstShopTitles[0];
                                page = 1;
                                break;
                            case 2:
                                title = GameText.secondShopTitles[0];
                                break;
                            case 3:
                                title = GameText.secondShopTitles[0];
                                page = 1;
                                break;
                            case 4:
                                title = GameText.thirdShopTitles[0];
                                break;
                            case 5:
                                title = GameText.thirdShopTitles[0];
                                page = 1;
                                break;
                            case 7:
                                page = 1;
                                break;
                            case 18:
                                title = GameText.inventoryLabel;
                                page = 0;
                                break;
                            case 19:
                                title = GameText.inventoryLabel;
                                // falls through
                            case 39:
                                page = 2;
                                break;
                            case 30:
                                title = GameText.inventoryLabel;
                                page = 1;
                                break;
                            case 37:
                                title = GameText.inventoryLabel;
                                // falls through
                            case 40:
                                page = 3;
                                break;
                            case 38:
                                title = GameText.inventoryLabel;
                                page = 4;
                                break;
                            default:
                                break;
                        }

                        Stage screen = currentScreen;
                        // Types 6, 7, 39 and 40 go to SquadSelectPanel below; all others go to
                        // CharacterPickerScreen. An already open picker is only rebuilt at the new
                        // page, not replaced.
                        if (type != 6 && type != 7 && type != 39 && type != 40) {
                            if (screen instanceof CharacterPickerScreen) {
                                ((CharacterPickerScreen) screen).buildPage(page);
                            } else {
                                showScreen(new CharacterPickerScreen(this, type, title, page));
                            }

                            // One-shot flag, cleared before use so a later shop packet does not
                            // repeat the purchase.
                            if (OptionsScreen.fromBattle) {
                                OptionsScreen.fromBattle = false;
                                GameData data = GameData.getInstance();
                                int freeSlots = 0;
                                for (int i = 0; i < data.inventory.length; i++) {
                                    if (data.inventory[i] == null) {
                                        freeSlots++;
                                    }
                                }

                                // buy as many as fit, between 1 and 3
                                int amount = freeSlots;
                                // Free slots are clamped to 1..3. For example, 5 free slots buy 3,
                                // 2 buy 2, and 0 still requests 1.
                                if (freeSlots > 3) {
                                    amount = 3;
                                } else if (freeSlots <= 0) {
                                    amount = 1;
                                }

                                // Rounds the level down to a multiple of 5, so level 23 matches
                                // items of level 20.
                                int level = GameData.getInstance().getLevel() / 5 * 5;

                                // Only the first item with template type 24 at that level is
                                // requested, via packet 121 carrying its id and the amount. If
                                // nothing matches, nothing is sent.
                                for (int i = 0; i < shopItems.size(); i++) {
                                    Item item;
                                    if ((item = (Item) shopItems.get(i)).getTemplate().type == 24
                                            && item.getTemplate().level == level) {
                                        Packet request;
                                        (request = new Packet((byte) 121)).writeShort(item.id);
                                        request.writeShort(amount);
                                        request.sendIfConnected();
                                        return;
                                    }
                                }
                                return;
                            }

                            // One-shot flag, cleared first. Sends a use for every inventory item
                            // that is usable and has no cooldown, then sets the cooldown to 10.
                            if (OptionsScreen.fromArena) {
                                OptionsScreen.fromArena = false;

                                for (int i = 0; i < GameData.getInstance().inventory.length; i++) {
                                    Item item;
                                    if ((item = GameData.getInstance().inventory[i]) != null && item.canUse()
                                            && item.getCooldown() == 0) {
                                        sendItemUse(item, true);
                                    }
                                }

                                cooldown = 10;
                            }
                            return;
                        }

                        // The range and tab contents parsed from this packet reach only an already
                        // open SquadSelectPanel.
                        if (screen instanceof SquadSelectPanel) {
                            SquadSelectPanel panel = (SquadSelectPanel) screen;
                            if (type == 40) {
                                panel.minValue = minValue;
                                panel.maxValue = maxValue;
                            }

                            panel.buildTab(page, bundleItems, bundleFlags);
                            return;
                        }

                        showScreen(new SquadSelectPanel(this));
                        return;
                    } catch (Exception e) {
                        Log.error(e);
                        return;
                    }
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                    try {
                        shopItems.clear();
                        byte category;
                        // Category 1 maps to page 0. The category byte precedes the item count and
                        // is copied onto every item.
                        int page = (category = packet.reader.stream.readByte()) - 1;
                        short itemCount = packet.reader.stream.readShort();

                        for (int i = 0; i < itemCount; i++) {
                            Item item;
                            (item = new Item()).category = category;
                            item.id = packet.reader.stream.readShort();
                            item.templateId = packet.reader.stream.readShort();
                            // Unlike the first group, entries here carry no locked flag and have
                            // six prices. Locked is decided from the type instead.
                            item.expireTime = packet.reader.stream.readLong();
                            item.optionText = packet.reader.readString();
                            item.firstPrice = packet.reader.stream.readInt();
                            item.secondPrice = packet.reader.stream.readInt();
                            item.thirdPrice = packet.reader.stream.readInt();
                            item.fourthPrice = packet.reader.stream.readInt();
                            item.fifthPrice = packet.reader.stream.readInt();
                            item.sixthPrice = packet.reader.stream.readInt();
                            // Types 20–29, 32, 35 and 36 mark every item locked. Types 8–17, 33
                            // and 34 leave it false.
                            switch (type) {
                                case 20:
                                case 21:
                                case 22:
                                case 23:
                                case 24:
                                case 25:
                                case 26:
                                case 27:
                                case 28:
                                case 29:
                                case 32:
                                case 35:
                                case 36:
                                    item.locked = true;
                                    break;
                                default:
                                    break;
                            }
                            shopItems.add(item);
                        }

                        String title = "";
                        // Types 8–17 and 20–29 pair up on the same ten category titles and differ
                        // only in the locked flag set above.
                        switch (type) {
                            case 8:
                            case 20:
                                title = GameText.firstCategoryTitle;
                                break;
                            case 9:
                            case 21:
                                title = GameText.secondCategoryTitle;
                                break;
                            case 10:
                            case 22:
                                title = GameText.thirdCategoryTitle;
                                break;
                            case 11:
                            case 23:
                                title = GameText.fourthCategoryTitle;
                                break;
                            case 12:
                            case 24:
                                title = GameText.fifthCategoryTitle;
                                break;
                            case 13:
                            case 25:
                                title = GameText.sixthCategoryTitle;
                                break;
                            case 14:
                            case 26:
                                title = GameText.seventhCategoryTitle;
                                break;
                            case 15:
                            case 27:
                                title = GameText.eighthCategoryTitle;
                                break;
                            case 16:
                            case 28:
                                title = GameText.ninthCategoryTitle;
                                break;
                            case 17:
                            case 29:
                                title = GameText.tenthCategoryTitle;
                                break;
                            case 32:
                                title = GameText.specialShopTitles[0];
                                break;
                            case 33:
                                title = GameText.specialShopTitles[1];
                                break;
                            case 34:
                                title = GameText.specialShopTitles[2];
                                break;
                            case 35:
                                title = GameText.specialShopTitles[3];
                                break;
                            case 36:
                                title = GameText.extraCategoryTitle;
                                break;
                            default:
                                break;
                        }

                        Stage screen;
                        if (!((screen = currentScreen) instanceof CharacterPickerScreen)) {
                            showScreen(new CharacterPickerScreen(this, type, title, page));
                            return;
                        }

                        ((CharacterPickerScreen) screen).buildPage(page);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                case 49:
                    showScreen(new MatchListDialog(this, packet));
                    return;
                case 50:
                    try {
                        // The equipment array is replaced with one sized by the server before it
                        // is filled, so the old contents are discarded even if the read fails part
                        // way.
                        GameData.getInstance().equipment = new Item[packet.reader.stream.readShort()];
                        GameData.readInventory(packet, GameData.getInstance().equipment);
                        Stage screen = currentScreen;
                        InventoryWindow window;
                        // An open InventoryWindow is reused so its state survives. Otherwise a new
                        // one is built.
                        if (screen instanceof InventoryWindow) {
                            window = (InventoryWindow) screen;
                        } else {
                            window = new InventoryWindow(this);
                        }

                        // The stats block is optional. If the packet ends early, the fields read
                        // so far keep their new values and the rest keep their old ones.
                        try {
                            window.showStats = packet.reader.stream.readBoolean();
                            window.chakra = packet.reader.stream.readInt();
                            window.defense = packet.reader.stream.readInt();
                            window.strength = packet.reader.stream.readInt();
                            window.agility = packet.reader.stream.readInt();
                        } catch (Exception e) {
                            // the stats block is optional
                        }

                        showScreen(window);
                        return;
                    } catch (Exception e) {
                        Log.error(e);
                        return;
                    }
                case 51:
                    showScreen(new MessageDialog2(this, GameText.firstDialogText, 0, 100));
                    return;
                case 52:
                    showScreen(new MessageDialog2(this, GameText.secondDialogText, 2, 101));
                    return;
                case 53:
                    showScreen(new LoginDialog(this));
                    return;
                case 54: {
                    DataBoardDialog board = null;

                    // Only the first DataBoardDialog in the window stack is reused.
                    for (int i = 0; i < windows.size(); i++) {
                        if (windows.get(i) instanceof DataBoardDialog) {
                            board = (DataBoardDialog) windows.get(i);
                            break;
                        }
                    }

                    if (board == null) {
                        showScreen(new DataBoardDialog(this, packet));
                        return;
                    }

                    // Walks backwards so that removing an entry does not skip the next one. Every
                    // MidDialog except the reused board is closed before it reloads.
                    for (int i = windows.size() - 1; i >= 0; i--) {
                        if (!windows.get(i).equals(board) && windows.get(i) instanceof MidDialog) {
                            windows.remove(i);
                        }
                    }

                    board.loadData(packet);
                    refreshLayout();
                    return;
                }
                case 55:
                    showScreen(new MessageDialog2(this, GameText.thirdDialogText, 0, 102));
                    return;
                case 56:
                    showScreen(new EventScheduleScreen(this, packet));
                    return;
                case 57: {
                    RankingDialog ranking = null;

                    // Same reuse pattern as the data board: the first RankingDialog found is kept.
                    for (int i = 0; i < windows.size(); i++) {
                        if (windows.get(i) instanceof RankingDialog) {
                            ranking = (RankingDialog) windows.get(i);
                            break;
                        }
                    }

                    if (ranking == null) {
                        showScreen(new RankingDialog(this, packet));
                        return;
                    }

                    // Backwards walk for safe removal. Every MidDialog other than the reused
                    // ranking is closed.
                    for (int i = windows.size() - 1; i >= 0; i--) {
                        if (!windows.get(i).equals(ranking) && windows.get(i) instanceof MidDialog) {
                            windows.remove(i);
                        }
                    }

                    ranking.loadRecords(packet);
                    refreshLayout();
                    return;
                }
                case 58:
                    try {
                        GameClient client;
                        (client = GameApp.getInstance().activeClient).clearDialogs();
                        client.openDialog(new InfoDialog(client, packet));
                        return;
                    } catch (Exception e) {
                        return;
                    }
                case 59:
                    try {
                        String text = packet.reader.readString();
                        showScreen(new StorageDialog(this, text));
                        return;
                    } catch (Exception e) {
                        return;
                    }
                case 60:
                    // Types 60–63 show the same two options. The type is passed on so the dialog
                    // can tell which request it answers.
                    showScreen(new OptionMenuDialog(this, new String[]{GameText.primaryOption, GameText.secondaryOption}, type));
                    return;
                case 61:
                    showScreen(new OptionMenuDialog(this, new String[]{GameText.primaryOption, GameText.secondaryOption}, type));
                    return;
                case 62:
                    showScreen(new OptionMenuDialog(this, new String[]{GameText.primaryOption, GameText.secondaryOption}, type));
                    return;
                case 63:
                    showScreen(new OptionMenuDialog(this, new String[]{GameText.primaryOption, GameText.secondaryOption}, type));
                    return;
                case 64:
                    showScreen(new ClanPanel(this));
                    return;
                case 65:
                    showScreen(new SkillBoard(this));
                    return;
                case 66:
                    showScreen(new MailPanel(this));
                    return;
                case 67:
                    showScreen(new QuestBoard(this));
                    return;
                case 68:
                    // Types 68–71 show the alternate option in place of the primary one. The type
                    // is again passed through.
                    showScreen(new OptionMenuDialog(this, new String[]{GameText.alternateOption, GameText.secondaryOption}, type));
                    return;
                case 69:
                    showScreen(new OptionMenuDialog(this, new String[]{GameText.alternateOption, GameText.secondaryOption}, type));
                    return;
                case 70:
                    showScreen(new OptionMenuDialog(this, new String[]{GameText.alternateOption, GameText.secondaryOption}, type));
                    return;
                case 71:
                    showScreen(new OptionMenuDialog(this, new String[]{GameText.alternateOption, GameText.secondaryOption}, type));
                    return;
                case 72:
                    showScreen(new ChallengePanel(getInstance(), packet));
                    return;
                case 73:
                    try {
                        GameClient client;
                        (client = GameApp.getInstance().activeClient).clearDialogs();
                        MessageDialog2 message;
                        (message = new MessageDialog2(client, packet.readString(), 0, 300)).state = packet.reader.stream.readShort();
                        client.openDialog(message);
                        return;
                    } catch (Exception e) {
                        break;
                    }
                case 74:
                    showScreen(new ItemGridPanel(this, packet));
                    return;
                case 75:
                    showScreen(new DailyRewardPanel(this));
                    return;
                case 76:
                    showScreen(new MergePanel(this));
                    return;
                case 77:
                    if (Gdx.app.getType() != Application.ApplicationType.Android
                            && Gdx.app.getType() != Application.ApplicationType.iOS) {
                        return;
                    }
                    return;
                case 78:
                    showScreen(new OptionMenuDialog(this, GameText.menuOptions, type));
                    return;
                case 79:
                    showScreen(new WheelDialog(this));
                    return;
                case 80:
                    showScreen(new PetPanel(this));
                    return;
                case 81:
                    showScreen(new UpgradePanel(this));
                    return;
                case 82:
                    showScreen(new UpgradeWindow(this));
                    return;
                case 83:
                    showScreen(new ShopPanel2(this));
                    return;
                case 84:
                    showScreen(new ItemCraftScreen(this));
                    return;
                case 85:
                    showScreen(new ItemFusionDialog(this));
                    return;
                case 86:
                    try {
                        // Group, index, groupId, slot and selected are sent only when the leading
                        // flag is true. Otherwise the selection state is reset and group 0 is
                        // used.
                        byte selectedGroup = 0;
                        if (packet.reader.stream.readBoolean()) {
                            selectedGroup = packet.reader.stream.readByte();
                            dialogState2.index = packet.reader.stream.readByte();
                            dialogState2.groupId = packet.reader.stream.readByte();
                            dialogState2.slot = packet.reader.stream.readByte();
                            dialogState2.selected = packet.reader.stream.readBoolean();
                        } else {
                            dialogState2 = new SelectionState();
                        }

                        // The rage counter is always present, whichever branch was taken above.
                        GameData.getInstance().rageCounter = packet.reader.stream.readInt();
                        WheelGameScreen wheel = new WheelGameScreen(this);
                        wheel.selection.groupId = selectedGroup;

                        for (int i = 0; i < wheel.betButtons.length; i++) {
                            wheel.betButtons[selectedGroup].checked = false;
                        }

                        // selectedGroup indexes betButtons directly. A value outside the array
                        // throws, and the catch below logs it.
                        wheel.betButtons[selectedGroup].checked = true;
                        showScreen(wheel);
                        return;
                    } catch (Exception e) {
                        Log.error(e);
                        return;
                    }
                case 87:
                    showScreen(new TrainingDialog(this, packet.reader.stream.readByte()));
                    return;
                case 88:
                    showScreen(new SpinScreen(this, packet));
                    return;
                case 89:
                    showScreen(new TeamSelectScreen(this, packet));
                    return;
                case 90:
                    showScreen(new BoardSlots(this));
                    return;
                case 91:
                    showScreen(new EntryListWindow(this, packet));
                    return;
                case 94:
                    showScreen(new ItemMergeMenu(this));
                    return;
                case 95:
                    showScreen(new FriendPanel(this));
                    return;
                case 96:
                    showScreen(new ItemStorageScreen(this));
                    return;
                case 97:
                    showScreen(new ItemBagScreen(this));
                    return;
                case 98:
                    // Shown only while the client is idle. Otherwise the packet is discarded.
                    if (isIdle()) {
                        showScreen(new SaveSlotDialog(getInstance(), packet));
                    }
                    return;
                case 99:
                    showScreen(new TeamFormationScreen(this));
                    return;
                case 100:
                    showScreen(new EventPanel(this));
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }
}
