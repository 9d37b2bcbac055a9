package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.MainMenuScene;
import java.util.Vector;

/**
 * Base for centred dialogs at depth 3; subclasses set a different depth in their own constructor.
 */
public abstract class BaseDialog extends Stage {
    public MapCamera camera;
    private Button closeButton;
    public GameClient client;
    public boolean closed = false;

    public BaseDialog() {
        this.depth = 3;
    }

    public int getTitleHeight() {
        return 29;
    }

    /**
     * Creates the close button the first time; later calls only move it, so repeated resizes never
     * add a duplicate.
     */
    public final void resize(int dialogWidth, int dialogHeight) {
        this.setSize(dialogWidth, dialogHeight);
        this.setPosition(GameData.getInstance().screenWidth / 2 - dialogWidth / 2, GameData.getInstance().screenHeight / 2 - dialogHeight / 2);
        if (this.closeButton == null) {
            this.closeButton = this.createCloseButton();
        } else {
            // Keeps the close button 14 px in from the right edge and 7 px above the top, matching
            // createCloseButton.
            this.closeButton.setPosition(this.width - 14, -7);
        }

    }

    /**
     * Only detaches the close button; the field keeps it, so a later resize moves it but does not
     * add it back.
     */
    public final void refreshButtons() {
        this.removeUnit(this.closeButton);
    }

    public final Button createCloseButton() {
        return this.addText(this.width - 14, -7, "", this, -7, 6);
    }

    public final Button createLeftButton(String text, int id) {
        // Left and right buttons flank the centre: the left one starts 37 px left of centre and
        // the right one 5 px right of centre, both 29 px above the bottom.
        return this.addText(this.width / 2 - 37, this.height - 29, text, this, id, 7);
    }

    public final Button createMiddleButton(String text, int id) {
        return this.addText(this.width / 2 - 65, this.height - 29, text, this, id, -8);
    }

    public final Button createRightButton(String text, int id) {
        return this.addText(this.width / 2 + 5, this.height - 29, text, this, id, -8);
    }

    public final TextField createLabel(int id, String text) {
        return this.addPanelDefault(id, 75, 50, text, this, 0);
    }

    public final CheckBox createTextBox(int x, int y, String text, int id) {
        return this.addButton(x, y, text, this, id);
    }

    @Override
    public final void prepare() {
    }

    @Override
    public void handleEvent(ActionEvent event, int x, int y) {
    }

    @Override
    public Vector getButtons() {
        Vector areas;
        if (this.titleBar == null) {
            // Clearing titleBar (another name of camera) asks for a new drag area, e.g. after a resize.
            this.camera = null;
        }
        if (this.camera == null) {
            this.camera = new MapCamera(this.width, 28);
            this.camera.target = this;
        }
        this.titleBar = this.hitType = this.defaultCommand = this.scrollList = this.camera;

        (areas = new Vector()).addElement(new ActionEvent(-9999, 0, 0, this.camera.width, this.camera.height, this.camera, this));
        return areas;
    }

    @Override
    public final void sendMessage(int id, Object data, Sprite source) {
        if (source instanceof Widget) {
            Widget widget = (Widget) source;
            switch (id) {
                case -11:
                    this.closeDialog();
                    return;
                case -10:
                    GameData.getInstance().clearStack();
                    GameData.getInstance().resume();
                    return;
                case -9:
                    // Pressing -9 while the main menu is already current acts like back instead of
                    // opening another menu.
                    if (GameData.getInstance().messageBox instanceof TitleScreen) {
                        this.goBack();
                    } else {
                        MainMenuScene scene;
                        (scene = TitleScreen.create()).onShow();
                        GameData.getInstance().setScene(scene);
                    }

                    return;
                case -8:
                case -6:
                case -5:
                case -4:
                case -3:
                case -1:
                    this.syncClient();
                    this.client.sendMessage(id, data, source);
                    return;
                case -7:
                    this.goBack();
                    return;
                default:
                    // Unknown ids go to the widget's parent: as a zero-area touch when there is no
                    // data, otherwise as a message.
                    if (data == null) {
                        widget.parent.handleEvent(new ActionEvent(id, 0, 0, 0, 0, null, source), 0, 0);
                    } else {
                        widget.parent.onMessage(id, data, source);
                    }

            }
        }
    }

    @Override
    public void onMessage(int id, Object data) {
    }

    /**
     * Runs the onClose hook before popping the client to this depth; busy is cleared only once the
     * stage left on top is at depth 0.
     */
    public final void goBack() {
        this.syncClient();
        this.onClose();
        this.client.popTo(this.depth);
        if (GameData.getInstance().messageBox.currentScene.depth == 0) {
            GameData.getInstance().busy = false;
        }

    }

    public void onClose() {
    }

    // ---- Other names the dialogs use for the members above ----

    /**
     * Other names of client. syncClient() makes them agree: a client stored under any name since
     * the last call wins, then every name gets it. It runs before this class uses client, when
     * the dialog is shown and at the start of each frame (GameClient.beginFrame).
     */
    public GameClient screenHelper, gameClient, owner, screens;
    private GameClient syncedClient;

    public final GameClient syncClient() {
        GameClient c = this.client;
        if (c == this.syncedClient) {
            c = this.screenHelper != this.syncedClient ? this.screenHelper : this.gameClient != this.syncedClient ? this.gameClient
                    : this.owner != this.syncedClient ? this.owner : this.screens;
        }
        this.client = this.screenHelper = this.gameClient = this.owner = this.screens = this.syncedClient = c;
        return c;
    }

    /**
     * Other names of camera, the drag area that getButtons() makes: dialogs that take every touch
     * in one area give it as that area's list. Set when getButtons() has run.
     */
    public ScrollableList titleBar, hitType, defaultCommand, scrollList;

    /**
     * Cleared by many dialogs' constructors, each under its own name. What read them is not in
     * the code, so they change nothing.
     */
    public boolean flag = true, closable = true, closeable = true, dismissible = true, interactive = true, isSubPanel = true, modal = true, closeButtonActive = true;

    /** Closes this dialog and the ones above it (goBack). */
    public void close() {
        this.goBack();
    }

    public void closeDialog() {
        this.goBack();
    }

    /** Other names of resize: the dialog's size, centred on the screen. */
    public void setDialogSize(int dialogWidth, int dialogHeight) {
        this.resize(dialogWidth, dialogHeight);
    }

    public void setSizeCentered(int dialogWidth, int dialogHeight) {
        this.resize(dialogWidth, dialogHeight);
    }

    public void setScreenSize(int dialogWidth, int dialogHeight) {
        this.resize(dialogWidth, dialogHeight);
    }

    /** Other name of getTitleHeight: where the content starts below the title bar. */
    public int getContentY() {
        return this.getTitleHeight();
    }

    /** Other names of createLeftButton: one button centred at the bottom. */
    public Button createButton(String text, int id) {
        return this.createLeftButton(text, id);
    }

    public Button addBottomButton(String text, int id) {
        return this.createLeftButton(text, id);
    }

    public Button createFooterButton(String text, int id) {
        return this.createLeftButton(text, id);
    }

    public Button addButton(String text, int id) {
        return this.createLeftButton(text, id);
    }

    /** Other names of createMiddleButton and createRightButton: the left and right of a pair. */
    public Button addSideButton(String text, int id) {
        return this.createMiddleButton(text, id);
    }

    public Button addActionButton(String text, int id) {
        return this.createRightButton(text, id);
    }
}
