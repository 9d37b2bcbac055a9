/*
 * Drives the character screen, which has a list mode and a create mode, switched by setMode. In
 * list mode, loadTeams fills the static teamSlots array and teamList from a server packet. Up to
 * three characters are shown, rotated by teamOffset when there are more, and a tap sends the
 * character's teamList index through sendSelection. In create mode, the screen shows nine class
 * tabs, a description panel, a preview ninja and a name field, and confirm sends the class and
 * name through submitName. update animates the slide groups and toggles control visibility each
 * tick, and it can auto-select a character. paint draws both modes and runs the exitTimer
 * countdown that ends in logout.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.engine.GameApp;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Renderer;
import java.io.IOException;
import java.util.Vector;

public final class SquadSelectScreen extends GameClient {

    /**
     * Five animated background layers, updated in update and painted first in paint in both modes.
     */
    private BackgroundEffect[] slots;
    private int scrollPos;
    private short itemSpacing = 22;
    private int leftMargin;
    private int buttonX;
    private int rowGap;
    private ScrollableList mainPanel;
    private Button firstButton;
    private Button secondButton;
    private TextField nameField;
    private int tabIndex;
    /**
     * Class index 0..8 chosen in create mode. Values 0..4 are the left tab column and 5..8 the
     * right one, offset by 5.
     */
    private int selectedIndex;
    private int focusIndex;
    private ItemData nameData;
    private SlideGroup teamSlotList;
    private SlideGroup tabList;
    /**
     * Tab icon sprites: the left column has five icons and the right column four, which gives the
     * nine classes reachable through selectedIndex.
     */
    private byte[][] iconIds;
    /**
     * Wrapped description lines for the selected class. paint draws them one per panel row,
     * starting at row 1.
     */
    private String[] labels;
    /**
     * Static, so the array filled by loadTeams is shared by every instance. loadTeams always makes
     * it at least three long, and null entries stand for free slots.
     */
    private static CharacterView[] teamSlots = new CharacterView[3];
    private boolean nameMode;
    private float scale = 1.0f;
    /**
     * Opening width and height of the create-mode frame. paint grows it by 10 each frame, and
     * selectTab and setMode reset it to 0 to replay the animation.
     */
    private int animFrame = 0;
    private Button prevArrow;
    private Button nextArrow;
    /**
     * Rotation of teamList across the three columns. It wraps in both directions, e.g. with 4
     * characters, advancing from 3 gives 0.
     */
    private int teamOffset;
    /**
     * Loaded characters in the order the server sent them. A position in this list is the value
     * sendSelection transmits.
     */
    private Vector teamList;
    private CharacterView selectedNinja;
    /**
     * When altLayout is set, it lowers the exit button's sprite, text and hit area by 15 pixels.
     */
    private int layoutOffset;
    /**
     * Last time the auto-select check ran, so update repeats that check at most once every 5000
     * ms.
     */
    private long lastCheckTime;

    @Override
    public final void onShow() {
    }

    public SquadSelectScreen() {
        super();
        this.iconIds = new byte[][]{{68, 69, 70, 71, 72}, {87, 88, 89, 90}};
        this.labels = null;
        this.teamList = new Vector();
        this.selectedNinja = null;
        this.layoutOffset = 0;
        if (GameData.altLayout) {
            this.layoutOffset = 15;
        }
        // Places the camera and resets the shared game state before this screen draws anything.
        GameManager.getInstance().focusOn(GameData.getInstance().cameraX, GameData.getInstance().cameraY);
        GameManager.getInstance().reset();
        GameApp.active = true;
        (this.nameData = new ItemData(0)).descriptions = new String[GameData.getInstance().classes.length - 1];
        for (int i = 0; i < this.nameData.descriptions.length; ++i) {
            this.nameData.descriptions[i] = GameData.getInstance().classes[i + 1].name;
        }
        this.nameData.values = new short[this.nameData.descriptions.length];
        this.slots = new BackgroundEffect[5];
        for (int i = 0; i < this.slots.length; ++i) {
            this.slots[i] = new BackgroundEffect(1, 3, 0, 0, i, this.slots.length, GameData.getInstance().screenWidth, GameData.getInstance().screenHeight / 2);
        }
        try {
            // setMode(false) must run before the arrows are placed, because refreshView creates
            // the mainPanel whose position the arrows use.
            this.setMode(false);
            // The left arrow sends message 2005, which advances teamOffset. The right arrow,
            // placed at the panel's far edge, sends 2006, which steps teamOffset back.
            this.nextArrow = this.addText(this.mainPanel.posX - 2, this.mainPanel.posY - 27, "", this, 2005, 59);
            this.nextArrow.transform = -360;
            this.prevArrow = this.addText(this.mainPanel.posX - 2 + this.mainPanel.width - 20, this.mainPanel.posY - 27, "", this, 2006, 59);
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the create-mode panel and a fresh preview for class selectedIndex, replacing the
     * previous preview. Its loaded flag starts unset, so paint loads the new look on first draw.
     */
    private void selectTab(final int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // tabs 5 and above reuse the description texts of the first five
        this.labels = TextRenderer.wrapToArray(TextRenderer.slot0, (GameData.altLayout ? com.tordanor.narutoninjasaga.text.GameText.classDescriptionsAlt : com.tordanor.narutoninjasaga.text.GameText.classDescriptions)[this.selectedIndex - ((this.selectedIndex >= 5) ? 5 : 0)], 110);
        // The panel gets one more row than there are lines, because paint draws the class name in
        // row 0 and line n in row n + 1.
        this.mainPanel = new ScrollableList((byte) 1, this.width - 119, 9, 110, 84, 14, this.labels.length + 1);
        (this.selectedNinja = new CharacterView(this, (byte) 0)).player = new com.tordanor.narutoninjasaga.ui.GameData();
        this.selectedNinja.player.classId = (byte) this.selectedIndex;
        final com.tordanor.narutoninjasaga.ui.GameData a = this.selectedNinja.player;
        this.selectedNinja.player.pose = 1;
        a.facing = 1;
        this.selectedNinja.player.effect = 0;
    }

    /**
     * Reads a signed byte count, then that many characters. Each character is an int passed to the
     * GameData constructor, followed by the rest read by GameData.read.
     */
    public final void loadTeams(final com.tordanor.narutoninjasaga.game.Packet packet) throws IOException {
        final byte readByte = packet.reader.input.readByte();
        final int length = readByte;
        byte b = readByte;
        // The array never has fewer than three slots, so every display column exists. A count of 1
        // gives three slots with two null ones, and a count of 5 gives five slots; a negative
        // count reads nothing.
        if (readByte < 3) {
            b = 3;
        }
        this.teamList.clear();
        SquadSelectScreen.teamSlots = new CharacterView[b];
        try {
            for (int i = 0; i < length; ++i) {
                (SquadSelectScreen.teamSlots[i] = new CharacterView(this, (byte) 0)).player = new com.tordanor.narutoninjasaga.ui.GameData(packet.reader.input.readInt());
                SquadSelectScreen.teamSlots[i].player.read(packet);
                final com.tordanor.narutoninjasaga.ui.GameData a = SquadSelectScreen.teamSlots[i].player;
                SquadSelectScreen.teamSlots[i].player.pose = 1;
                a.facing = 1;
                SquadSelectScreen.teamSlots[i].player.effect = 0;
                // Clearing loaded makes paint call load() for this character the first time it is
                // shown.
                SquadSelectScreen.teamSlots[i].loaded = false;
                this.teamList.add(SquadSelectScreen.teamSlots[i]);
            }
        } catch (Exception error) {
            // A read failure stops the loop, but characters already read stay in both teamSlots
            // and teamList.
            Log.error(error);
        }
        // A list that arrives while the create form is open (the server's answer to submitName)
        // closes the form, so the new character shows among the others.
        if (this.nameMode) {
            this.setMode(false);
        }
        this.scrollPos = 0;
        // Rebuilds the panel so its row count matches the new array size.
        this.refreshView();
    }

    private void updateFocus() {
        if (SquadSelectScreen.teamSlots[0] != null) {
            // Only runs when slot 0 exists. With an empty list, focusIndex keeps its previous
            // value.
            this.focusIndex = SquadSelectScreen.teamSlots[0].player.kind;
        }
    }

    private void refreshView() {
        if (!this.nameMode) {
            (this.mainPanel = new ScrollableList((byte) 0, 0, GameData.getInstance().screenHeight - 80, 348, 80, 116, SquadSelectScreen.teamSlots.length)).setPosition((GameData.getInstance().screenWidth - this.mainPanel.width) / 2, this.mainPanel.posY);
            this.updateFocus();
            for (int i = 0; i < SquadSelectScreen.teamSlots.length; ++i) {
                if (SquadSelectScreen.teamSlots[i] != null) {
                    // Forces each character's appearance to load again on the next paint after the
                    // panel is rebuilt.
                    SquadSelectScreen.teamSlots[i].loaded = false;
                }
            }
        } else {
            // Create mode opens on a random class tab.
            this.selectTab(Log.randomUpTo(9));
        }
    }

    private void setMode(final boolean nameMode) {
        this.nameMode = nameMode;
        this.animFrame = 0;
        // The confirm and back buttons are created once and only moved on later mode changes.
        if (this.firstButton == null) {
            (this.firstButton = this.addText(0, 0, com.tordanor.narutoninjasaga.text.GameText.confirmLabel, this, 2007, 15)).setSize(48, 20);
        }
        if (this.secondButton == null) {
            (this.secondButton = this.addText(this.buttonX + 17, this.height - 28, com.tordanor.narutoninjasaga.text.GameText.backLabel, this, 2008, 15)).setSize(48, 20);
        }
        if (!nameMode) {
            this.scrollPos = 0;
            this.leftMargin = 20;
            // Screens narrower than 350 pixels get a 5-pixel margin instead of 20.
            if (GameData.getInstance().screenWidth < 350) {
                this.leftMargin = 5;
            }
            this.rowGap = 8;
            this.firstButton.setPosition(this.leftMargin, this.height - 23);
            this.secondButton.setPosition(this.leftMargin + 82, this.height - 23);
            // The slide group starts 100 pixels below the screen and slides in. While it is
            // active, the character hit areas, the drawing of characters and the arrows stay off.
            this.teamSlotList = new SlideGroup(0, GameData.getInstance().screenHeight + 100, 1, (byte) 7, SquadSelectScreen.teamSlots.length, 80);
            if (this.nameField != null) {
                // The name field exists only in create mode, so leaving that mode removes it.
                this.removeComponent(this.nameField);
                this.nameField = null;
            }
            this.refreshView();
        } else {
            this.itemSpacing = 16;
            this.focusIndex = Log.randomUpTo(this.nameData.descriptions.length);
            this.tabIndex = ((this.focusIndex == 2) ? 0 : 1);
            this.rowGap = 20;
            this.leftMargin = 15;
            this.buttonX = this.width - 110;
            // The name field is 100 wide, centred, and sits near the bottom of the screen. Names
            // are limited to 12 characters.
            this.nameField = this.addPanelDefault(GameData.getInstance().screenWidth / 2 - 50, this.height - 29, 100, com.tordanor.narutoninjasaga.text.GameText.namePrompt, this, 0);
            this.nameField.maxLength = 12;
            this.firstButton.setPosition(GameData.getInstance().screenWidth - 57, this.height - 26);
            this.secondButton.setPosition(9, this.height - 26);
            this.teamSlotList = new SlideGroup(0, GameData.getInstance().screenHeight + 100, 1, (byte) 7, 1, 80);
            // Five tab rows, each carrying one left and one right class tab.
            this.tabList = new SlideGroup(0, 0, 2, (byte) 1, 5, 34);
            this.refreshView();
        }
    }

    @Override
    public final void onTick(final int n) {
    }

    @Override
    public final Vector getButtons() {
        final Vector vector = new Vector();
        if (!this.nameMode) {
            // Exit hit area in the lower left corner. With screen height 320 and no layout offset,
            // it spans y 197 to 217 and x 5 to 60.
            vector.addElement(new ActionEvent(4000, 5, GameData.getInstance().screenHeight - (123 - this.layoutOffset), 60, GameData.getInstance().screenHeight - (103 - this.layoutOffset), null, this, null));
            if (!this.teamSlotList.active) {
                vector.addElement(this.mainPanel.createHitArea(3000, this));
                for (int i = 0; i < SquadSelectScreen.teamSlots.length; ++i) {
                    if (SquadSelectScreen.teamSlots[i] != null) {
                        // Each character's hit box is its player bounds shifted by the panel
                        // origin. The CharacterView travels as the event data, so handleEvent can
                        // find it in teamList.
                        vector.addElement(new ActionEvent(3001, this.mainPanel.posX + SquadSelectScreen.teamSlots[i].player.getLeft(), this.mainPanel.posY + SquadSelectScreen.teamSlots[i].player.getTop(), this.mainPanel.posX + SquadSelectScreen.teamSlots[i].player.getRight(), this.mainPanel.posY + SquadSelectScreen.teamSlots[i].player.y, this.mainPanel, this, SquadSelectScreen.teamSlots[i]));
                    }
                }
            }
        } else {
            vector.addElement(new ActionEvent(2001, this.mainPanel.posX, this.mainPanel.posY, this.mainPanel.posX + this.mainPanel.width, this.mainPanel.posY + this.mainPanel.height, this.mainPanel, this));
            if (!this.tabList.active) {
                for (int j = 0; j < this.tabList.items.size(); ++j) {
                    final Widget2 widget2 = (Widget2)this.tabList.items.elementAt(j);
                    final int firstLeft = 5 + widget2.posX;
                    // Each tab row adds two hit areas: id 1000 + j for the left column at x offset
                    // 5, and id 1005 + j for the right column at x offset 42. Row 4 gives 1009 on
                    // the right, which handleEvent rejects because it has no class.
                    vector.addElement(new ActionEvent(j + 1000, firstLeft, 4, 5 + widget2.width, 5 + widget2.posY + widget2.height, null, this));
                    final int secondLeft = 42 + widget2.posX;
                    vector.addElement(new ActionEvent(j + 1005, secondLeft, 4, 42 + widget2.width, 5 + widget2.posY + widget2.height, null, this));
                }
            }
        }
        return vector;
    }

    @Override
    public final void handleEvent(final ActionEvent actionEvent, final int n, final int n2) {
        if (actionEvent.id == 4000) {
            // Starts a 50-frame countdown that paint decrements; the player is logged out when it
            // reaches zero.
            this.showMessage(com.tordanor.narutoninjasaga.text.GameText.leaveMessage).objects.clear();
            GameData.getInstance().exitTimer = 50;
            Sound.getInstance().play();
            return;
        }
        if (actionEvent.id >= 1000 && actionEvent.id < 2000) {
            final int b = actionEvent.id - 1000;
            // Only class indices 0..8 exist, matching the four icons in the right column.
            if (b < 9) {
                this.selectTab(b);
                this.animFrame = 0;
            }
            Sound.getInstance().play();
            return;
        }
        switch (actionEvent.id) {
            case 3000: {
                if (actionEvent.list.selectedIndex >= 0) {
                    int n3;
                    // Maps a panel cell to a teamList index, following paint's layout, where item
                    // k is drawn in column k + 1 and item 2 in column 0. With offset 0, cell 0
                    // gives 2, cell 1 gives 0 and cell 2 gives 1.
                    if (actionEvent.list.selectedIndex == 0) {
                        n3 = actionEvent.list.selectedIndex + this.teamOffset + 2;
                    } else {
                        n3 = actionEvent.list.selectedIndex + this.teamOffset - 1;
                    }
                    // The index wraps only when there are more than three characters. For example,
                    // with 4 characters and offset 3, cell 0 gives 5 and then 1.
                    if (this.teamList.size() > 3) {
                        if (n3 >= this.teamList.size()) {
                            n3 -= this.teamList.size();
                        }
                    }
                    if (n3 >= 0 && n3 < this.teamList.size()) {
                        this.sendSelection(n3);
                        break;
                    }
                    // An index past the list means the tapped column is empty, e.g. cell 0 with
                    // two characters gives index 2, so the create form opens instead.
                    this.setMode(true);
                    break;
                } else {
                    break;
                }
            }
            case 3001: {
                // Sends the tapped character's position in teamList.
                final int index = this.teamList.indexOf((CharacterView)actionEvent.data);
                this.sendSelection(index);
                break;
            }
        }
    }

    @Override
    public final void onMessage(final int n, final Object o, final Sprite source) {
        switch (n) {
            case 2005: {
                ++this.teamOffset;
                if (this.teamOffset >= this.teamList.size()) {
                    this.teamOffset = 0;
                    break;
                }
                break;
            }
            case 2006: {
                --this.teamOffset;
                if (this.teamOffset < 0) {
                    this.teamOffset = this.teamList.size() - 1;
                    break;
                }
                break;
            }
            case 2007: {
                try {
                    if (!this.nameMode) {
                        int n2 = 0;
                        // Counts the filled slots. The create form opens only if one of them is
                        // still empty; otherwise the limit message is shown.
                        for (int i = 0; i < SquadSelectScreen.teamSlots.length; ++i) {
                            if (SquadSelectScreen.teamSlots[i] != null) {
                                ++n2;
                            }
                        }
                        if (n2 != SquadSelectScreen.teamSlots.length) {
                            this.setMode(true);
                            return;
                        }
                        GameData.getInstance().messageBox.showMessage(com.tordanor.narutoninjasaga.text.GameText.maxFourCharsText, -65536);
                        return;
                    } else if (this.nameField.getText().length() == 0) {
                        // An empty name only shows a hint at the field and sends nothing.
                        IconRenderer.showHint(this.nameField, "", "");
                        return;
                    } else {
                        this.submitName();
                        return;
                    }
                } catch (Exception ex) {
                    return;
                }
            }
            case 2008: {
                // In list mode, back starts the same logout countdown as the exit button. In
                // create mode, it returns to the list.
                if (!this.nameMode) {
                    this.showMessage(com.tordanor.narutoninjasaga.text.GameText.leaveMessage).objects.clear();
                    GameData.getInstance().exitTimer = 50;
                    return;
                }
                this.setMode(false);
                break;
            }
        }
    }

    @Override
    public final void onBack() {
        if (!this.nameMode) {
            // The device back action behaves like the back button: a logout countdown in list
            // mode, and a return to the list in create mode.
            this.showMessage(com.tordanor.narutoninjasaga.text.GameText.leaveMessage).objects.clear();
            GameData.getInstance().exitTimer = 50;
            return;
        }
        this.setMode(false);
    }

    @Override
    public final void paint(final Graphics graphics) {
        // The countdown runs once per painted frame. When it reaches zero, the player is logged
        // out and nothing is drawn for that frame.
        if (GameData.getInstance().exitTimer > 0) {
            --GameData.getInstance().exitTimer;
            if (GameData.getInstance().exitTimer == 0) {
                GameData.getInstance().logout();
                return;
            }
        }
        graphics.drawRegion(GameApp.backgroundImage, 0, 0, GameApp.backgroundImage.width, GameApp.backgroundImage.height, 0, GameData.getInstance().screenWidth / 2, GameData.getInstance().screenHeight / 2, Graphics.viewWidth(), Graphics.viewHeight(), 3);
        for (int i = 0; i < this.slots.length; ++i) {
            this.slots[i].paint(graphics);
        }
        if (!this.nameMode) {
            Renderer.drawSprite(graphics, 29, -360, 32, GameData.getInstance().screenHeight - (60 - this.layoutOffset), 33);
            TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, "Exit", 36, GameData.getInstance().screenHeight - (112 - this.layoutOffset), 2, -1, -2560);
            this.drawPanel(graphics, this.mainPanel.posX, this.mainPanel.posY);
            for (int j = 0; j < this.teamSlotList.items.size() && j < 3; ++j) {
                final Widget2 widget2 = (Widget2)this.teamSlotList.items.elementAt(j);
                // Draws a pedestal sprite under each of up to three columns.
                Renderer.drawSprite(graphics, 16, 0, this.mainPanel.cellSize * j + this.mainPanel.cellSize / 2, widget2.posY + this.mainPanel.height, 33);
            }
            for (int k = 0; k < this.teamSlotList.items.size() && k < 3; ++k) {
                final Widget2 widget3 = (Widget2)this.teamSlotList.items.elementAt(k);
                int n = this.mainPanel.cellSize * (k + 1) + this.mainPanel.cellSize / 2;
                final int n2 = widget3.posY + 8;
                if (k == 2) {
                    // Item 2 goes in the leftmost column, and items 0 and 1 fill the middle and
                    // right. With a cell size of 116, k = 0, 1 and 2 land at x = 174, 290 and 58.
                    n = this.mainPanel.cellSize / 2;
                }
                if (!this.teamSlotList.active) {
                    // Columns past the end of teamList show the create-character placeholder
                    // instead of a character.
                    if (k < this.teamList.size()) {
                        int n3 = k + this.teamOffset;
                        if (n3 >= this.teamList.size()) {
                            n3 -= this.teamList.size();
                        }
                        final CharacterView view = (CharacterView)this.teamList.get(n3);
                        view.player.setPosition(n, n2);
                        // Appearance loading is lazy: it starts the first time a character is
                        // drawn, and the loader's own animation is shown until it is ready.
                        if (!view.loaded) {
                            view.loaded = true;
                            view.load();
                        }
                        if (view.loader.isReady()) {
                            TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, view.player.name, n, view.player.y - 56, 2, -1, -16777216);
                            TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, com.tordanor.narutoninjasaga.text.GameText.levelPrefix + view.player.getLevel(), n, view.player.y - 66, 2, -2560, -16777216);
                            Renderer.drawSprite(graphics, 642, 0, view.player.x, view.player.y, 3);
                            view.player.paint(graphics);
                        } else {
                            view.loader.paint(graphics);
                        }
                    } else {
                        Renderer.drawSprite(graphics, 57, 0, n, n2 + 40, 3);
                        TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, com.tordanor.narutoninjasaga.text.GameText.createCharacterLabel, n, n2 + 55, 2, -1, -16777216);
                    }
                }
            }
        } else {
            final Widget2 widget4 = (Widget2)this.teamSlotList.items.firstElement();
            Renderer.drawSprite(graphics, 16, 0, GameData.getInstance().screenWidth / 2, GameData.getInstance().screenHeight + widget4.posY, 33);
            for (int l = 0; l < this.tabList.items.size(); ++l) {
                final Widget2 widget5 = (Widget2)this.tabList.items.elementAt(l);
                Renderer.drawSprite(graphics, this.iconIds[0][l], 0, widget5.posX + 5, widget5.posY + 6, 20);
                // The right column has no icon for the fifth row.
                if (l < 4) {
                    Renderer.drawSprite(graphics, this.iconIds[1][l], 0, widget5.posX + 45, widget5.posY + 6, 20);
                }
            }
            // The highlight goes on the left icon for classes 0..4, and on the right icon of row
            // selectedIndex - 5 for the others.
            if (this.selectedIndex < 5) {
                final Widget2 widget6 = (Widget2)this.tabList.items.get(this.selectedIndex);
                Renderer.drawSprite(graphics, 97, 0, widget6.posX + 4, widget6.posY + 5, 20);
            } else {
                final Widget2 widget7 = (Widget2)this.tabList.items.get(this.selectedIndex - 5);
                Renderer.drawSprite(graphics, 97, 0, widget7.posX + 44, widget7.posY + 5, 20);
            }
            // Each dimension grows until it reaches panel size + 10 and is clamped there. For a
            // 110 by 84 panel, the limits are 120 and 94, so the frame is fully open after 12
            // paints.
            if (this.animFrame < this.mainPanel.width + 10 || this.animFrame < this.mainPanel.height + 10) {
                this.animFrame += 10;
            }
            int animFrame = this.animFrame;
            int animFrame2 = this.animFrame;
            if (animFrame > this.mainPanel.width + 10) {
                animFrame = this.mainPanel.width + 10;
            }
            if (animFrame2 > this.mainPanel.height + 10) {
                animFrame2 = this.mainPanel.height + 10;
            }
            this.drawFrame(graphics, this.mainPanel.posX - 5, this.mainPanel.posY - 5, animFrame, animFrame2, 61, 55, 56);
            // The preview and text are drawn only after both slide groups have finished and the
            // frame is fully open.
            if (!this.teamSlotList.active && !this.tabList.active && this.animFrame >= this.mainPanel.width + 10 && this.animFrame >= this.mainPanel.height + 10) {
                final int n4 = GameData.getInstance().screenWidth / 2;
                final int n5 = GameData.getInstance().screenHeight - 72;
                final CharacterView selectedNinja = this.selectedNinja;
                selectedNinja.player.setPosition(n4, n5);
                if (!selectedNinja.loaded) {
                    selectedNinja.loaded = true;
                    selectedNinja.load();
                }
                if (selectedNinja.loader.isReady()) {
                    Renderer.drawSprite(graphics, 642, 0, selectedNinja.player.x, selectedNinja.player.y, 3);
                    selectedNinja.player.paint(graphics);
                } else {
                    selectedNinja.loader.paint(graphics);
                }
                // The text is clipped to the panel, with the class name in row 0 and description
                // line n in row n + 1, drawn only while that row is scrolled into view.
                this.clipTo(graphics, this.mainPanel);
                TextRenderer.drawText(TextRenderer.slot1, graphics, this.nameData.descriptions[this.selectedIndex - ((this.selectedIndex >= 5) ? 5 : 0)], 3, this.mainPanel.cellSize / 2, 0, -3407617, 0);
                for (int n6 = 0; n6 < this.labels.length; ++n6) {
                    if (this.mainPanel.isRowVisible(n6)) {
                        TextRenderer.drawText(TextRenderer.slot0, graphics, this.labels[n6], 3, (n6 + 1) * this.mainPanel.cellSize + this.mainPanel.cellSize / 2, 0, -6488, 0);
                    }
                }
                this.resetClip(graphics);
            }
        }
        if (GameData.getInstance().busy) {
            TextRenderer.drawTextWithSpacing(TextRenderer.slot0, graphics, com.tordanor.narutoninjasaga.text.GameText.busyText, GameData.getInstance().screenWidth / 2, GameData.getInstance().screenHeight - 52, 2, -2560, 2, 1);
        }
    }

    @Override
    public final void update() {
        try {
            final long a = Log.now();
            // Auto-select runs only while GameData.autoSelect is positive, and at most once every
            // 5 seconds. sendSelection sleeps in 100 ms steps until a connection exists, so this
            // call can hold up update.
            if (GameData.autoSelect > 0 && a - this.lastCheckTime > 5000L) {
                this.lastCheckTime = a;
                // With no stored name, the first character is picked. Otherwise the first
                // character whose name matches the stored name, ignoring case, is picked.
                if (com.tordanor.narutoninjasaga.ui.GameData.getInstance().name.length() == 0 && this.teamList.size() > 0) {
                    GameData.autoSelect = 2;
                    this.sendSelection(0);
                } else {
                    for (int i = 0; i < this.teamList.size(); ++i) {
                        if (((CharacterView) this.teamList.get(i)).player.name.toLowerCase().equals(com.tordanor.narutoninjasaga.ui.GameData.getInstance().name.toLowerCase())) {
                            GameData.autoSelect = 2;
                            this.sendSelection(i);
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        for (int j = 0; j < this.slots.length; ++j) {
            this.slots[j].update();
        }
        if (this.mainPanel != null) {
            this.mainPanel.animateScroll();
        }
        if (this.teamSlotList != null) {
            this.teamSlotList.speed = 5;
            this.teamSlotList.update();
        }
        if (this.tabList != null) {
            this.tabList.speed = 5;
            this.tabList.update();
        }
        // The arrows show only in list mode, after the characters have slid in, and only when
        // there are more than three characters to rotate through.
        if (this.nameMode || this.teamSlotList == null || this.teamSlotList.active) {
            this.nextArrow.setHidden(true);
            this.prevArrow.setHidden(true);
        } else if (this.teamList.size() > 3) {
            this.nextArrow.setHidden(false);
            this.prevArrow.setHidden(false);
        } else {
            this.nextArrow.setHidden(true);
            this.prevArrow.setHidden(true);
        }
        // The name field and buttons appear only once both slide groups are still. The buttons
        // then show only in create mode.
        if (this.teamSlotList != null && !this.teamSlotList.active && this.tabList != null && !this.tabList.active) {
            if (this.nameField != null) {
                this.nameField.setHidden(false);
            }
            if (this.secondButton != null) {
                this.secondButton.setHidden(!this.nameMode);
            }
            if (this.firstButton != null) {
                this.firstButton.setHidden(!this.nameMode);
            }
        } else {
            if (this.nameField != null) {
                this.nameField.setHidden(true);
            }
            if (this.secondButton != null) {
                this.secondButton.setHidden(true);
            }
            if (this.firstButton != null) {
                this.firstButton.setHidden(true);
            }
        }
        for (int k = 0; k < SquadSelectScreen.teamSlots.length; ++k) {
            if (SquadSelectScreen.teamSlots[k] != null) {
                // Every character is parked off screen each tick, and paint moves back only those
                // it draws. Characters rotated out of view therefore stay hidden.
                SquadSelectScreen.teamSlots[k].player.setPosition(-100, -100);
                SquadSelectScreen.teamSlots[k].update(k);
            }
        }
        if (this.selectedNinja != null) {
            this.selectedNinja.update(3);
            this.selectedNinja.player.animation = 2;
        }
    }

    @Override
    public final void handleKeys() {
        // Toggles between list and create mode when this input is pressed.
        if (com.tordanor.narutoninjasaga.game.InputState.pressed[12]) {
            this.setMode(!this.nameMode);
        }
    }

    public final void submitName() {
        Packet packet = null;
        try {
            String replaceAll = this.nameField.getText().trim();
            // One replaceAll pass can leave double spaces: three spaces become two. The loop
            // repeats until none remain, e.g. "  Naruto   Uzumaki " becomes "Naruto Uzumaki".
            while (replaceAll.contains("  ")) {
                replaceAll = replaceAll.replaceAll("  ", " ");
            }
            // Writes the cleaned name back into the field so it matches what is sent.
            this.nameField.setText(replaceAll);
            (packet = Packet.createEmpty()).writeByte(this.selectedIndex);
            packet.writeString(replaceAll);
            packet.sendIfConnected();
            this.showWaiting();
        }
        catch (Exception ex) {
            Log.error(ex);
        }
        finally {
            // The packet is closed whether sending succeeded or failed.
            if (packet != null) {
                packet.close();
            }
        }
    }

    /**
     * n is a teamList index and is written as a single byte. Until a connection exists, packet
     * stays null and each loop pass only sleeps for 100 ms.
     */
    private void sendSelection(final int n) {
        Packet packet = null;
        // waits until the connection is up before sending
        while (true) {
            try {
                if (!GameData.isConnected()) {
                    Thread.sleep(100L);
                }
                else {
                    // A pending reset of all widgets is applied once, just before the selection is
                    // sent.
                    if (GameData.getInstance().needsReset) {
                        GameData.getInstance().needsReset = false;
                        Widget2.resetAll();
                    }
                    (packet = Packet.createByteMessage122((byte)(-127))).writeByte(n);
                    packet.sendIfConnected();
                    this.showWaiting();
                    return;
                }
            }
            catch (Exception ex) {
                // Any failure, an interrupted sleep included, is logged and the selection is
                // abandoned.
                Log.error(ex);
                return;
            }
            finally {
                if (packet != null) {
                    packet.close();
                }
            }
        }
    }
}
