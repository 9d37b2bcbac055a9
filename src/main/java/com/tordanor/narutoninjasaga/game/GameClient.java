package com.tordanor.narutoninjasaga.game;

import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.ActionEvent;
import com.tordanor.narutoninjasaga.ui.BaseDialog;
import com.tordanor.narutoninjasaga.ui.Button;
import com.tordanor.narutoninjasaga.ui.CountdownDialog;
import com.tordanor.narutoninjasaga.ui.MessageLog;
import com.tordanor.narutoninjasaga.ui.NoticeQueue;
import com.tordanor.narutoninjasaga.ui.SoundManager;
import com.tordanor.narutoninjasaga.ui.SplashScreen;
import com.tordanor.narutoninjasaga.ui.Sprite;
import com.tordanor.narutoninjasaga.ui.Stage;
import com.tordanor.narutoninjasaga.ui.TextRenderer;
import com.tordanor.narutoninjasaga.ui.VietnameseKeyboard;
import com.tordanor.narutoninjasaga.ui.Widget2;
import java.util.Vector;

/**
 * A whole screen of the game (title, character select, the map) and the stack of stages shown on
 * it. The scene itself is the bottom of screenStack; dialogs are kept above it in order of depth,
 * and the top one, currentScene, gets the keys and touches. GameInputHandler updates and paints the
 * stack from the bottom up.
 */
public abstract class GameClient extends Stage {
    /** Icon tables replaced while loading; kept until their images can be released. */
    public static Vector retiredIcons = new Vector();

    /**
     * Index 0 is always the scene itself. closeScreen refuses it, popTo stops above it, and
     * clearDialogs puts it back.
     */
    public Vector screenStack = new Vector();
    /** The scene's own widgets: the same list as objects. */
    public final Vector components = this.objects;
    /** The stage on top of screenStack. */
    public Stage currentScene;
    public int mode;
    /** Other names of screenStack. */
    public final Vector children = this.screenStack;
    public final Vector dialogStack = this.screenStack;
    /** The on-screen keyboard open over this screen, if any; it clears this when it closes. */
    public VietnameseKeyboard activeKeyboard;
    private SplashScreen waiting;
    /** The reconnect banner's text with its seconds, as last queued. */
    private static String countdownText;

    public GameClient() {
        // Depth 0 at the bottom; showScreen never inserts below index 1.
        this.depth = 0;
        setPosition(0, 0);
        setSize(GameData.getInstance().screenWidth, GameData.getInstance().screenHeight);
        this.screenStack.addElement(this);
        this.currentScene = this;
    }

    /**
     * Shows stage above every stage of its depth or lower. A waiting spinner still up is dropped,
     * as whatever was waited for has arrived.
     */
    public final void showScreen(Stage stage) {
        if (stage == null || stage == this) {
            return;
        }
        if (stage instanceof BaseDialog) {
            ((BaseDialog) stage).syncClient();
        }
        // The spinner is kept only when it is the stage being shown.
        if (this.waiting != null && stage != this.waiting) {
            this.screenStack.removeElement(this.waiting);
            this.waiting = null;
        }
        // Removed first, so showing a stage that is already open moves it instead of listing it
        // twice.
        this.screenStack.removeElement(stage);
        int i = this.screenStack.size();
        // Steps down past stages deeper than stage, while equal depths stay below, so the newest
        // stage of a depth is on top. With depths [scene 0, a 1, b 3], a stage of depth 2 goes in
        // at index 2, between a and b.
        while (i > 1 && ((Stage) this.screenStack.elementAt(i - 1)).depth > stage.depth) {
            --i;
        }
        this.screenStack.insertElementAt(stage, i);
        refreshTop();
    }

    /** Other names of showScreen used by some screens. */
    public final void showDialog(Stage stage) {
        showScreen(stage);
    }

    public final void openDialog(Stage stage) {
        showScreen(stage);
    }

    public final void showPopup(Stage stage) {
        showScreen(stage);
    }

    public final void showScene(Stage stage) {
        showScreen(stage);
    }

    public final void pushScreen(Stage stage) {
        showScreen(stage);
    }

    public final void show(Stage stage) {
        showScreen(stage);
    }

    /** Closes the stage on top, if it is not the scene itself. */
    public final void close() {
        // When the scene itself is on top, closeScreen ignores it and nothing closes.
        closeScreen(this.currentScene);
    }

    /** Closes every stage of the given depth or deeper, from the top down. */
    public final void popTo(int depth) {
        // size > 1 keeps the scene even when depth is 0 or less.
        while (this.screenStack.size() > 1 && ((Stage) this.screenStack.lastElement()).depth >= depth) {
            Object top = this.screenStack.lastElement();
            this.screenStack.removeElement(top);
            if (top == this.waiting) {
                this.waiting = null;
            }
        }
        refreshTop();
    }

    public final void closeScreen(Stage stage) {
        if (stage == null || stage == this) {
            return;
        }
        this.screenStack.removeElement(stage);
        if (stage == this.waiting) {
            this.waiting = null;
        }
        refreshTop();
    }

    /** Closes every dialog, leaving the scene alone on the stack. */
    public final void clearDialogs() {
        this.screenStack.removeAllElements();
        this.screenStack.addElement(this);
        this.waiting = null;
        // busy is cleared because the spinner was dropped with the rest.
        GameData.getInstance().busy = false;
        refreshTop();
    }

    private void refreshTop() {
        Stage old = this.currentScene;
        this.currentScene = (Stage) this.screenStack.lastElement();
        // onResume fires only when the scene comes back to the top from under a dialog, not on
        // every change.
        if (this.currentScene == this && old != this) {
            onResume();
        }
    }

    /**
     * Goes on from the login reward screen (TeamSelectScreen, UI 89): claims the four items it
     * shows (-123/-84); the answer is the bag slots they went into.
     */
    public static void continueGame() {
        try {
            // A send failure is only logged, so the reward screen never sees an exception.
            Packet.createMessage((byte) -84).sendIfConnected();
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /**
     * A coloured line in the message line at the top of the screen, e.g. a world chat line; its
     * record in the chat box and tabs is the caller's own.
     */
    public static void addChatLine(String line) {
        MessageLog.getInstance().addMessage(line, TextRenderer.slot0, -2560);
    }

    /** Shows the spinner while the server is asked for something. */
    public final void showWaiting() {
        GameData.getInstance().busy = true;
        if (this.waiting == null) {
            this.waiting = new SplashScreen(this);
            showScreen(this.waiting);
        }
    }

    public final void hideLoading() {
        GameData.getInstance().busy = false;
        if (this.waiting != null) {
            closeScreen(this.waiting);
        }
    }

    /** A message box with one confirm button; the box is returned so callers can adjust it. */
    public final CountdownDialog showMessage(String text) {
        CountdownDialog box = new CountdownDialog(text, this, 0);
        // One above the top stage's depth, so showScreen places the box above everything open.
        box.depth = (byte) (this.currentScene.depth + 1);
        showScreen(box);
        return box;
    }

    /** A short coloured notice over the screen. */
    public final void showMessage(String text, int color) {
        SoundManager.getInstance().showNotice(text, TextRenderer.slot0, color);
    }

    /**
     * A notice in the banner at the top of the screen; a text with '#' takes the number there (the
     * title's reconnect seconds). New seconds replace the banner, which addNotice would otherwise
     * merge with the old ones ("28 giây, 3 giây").
     */
    public final void showNotice(String text, int color) {
        // The assignment is inside the condition: a text with '#' is always replaced by its
        // formatted form. The queue is cleared only when that form differs from the last one
        // queued.
        if (text.indexOf('#') >= 0 && !(text = Log.format(text, color)).equals(countdownText)) {
            countdownText = text;
            NoticeQueue.getInstance().entries.removeAllElements();
            NoticeQueue.getInstance().current = null;
        }
        NoticeQueue.getInstance().addNotice(text, TextRenderer.slot0, color);
    }

    /** Asks to confirm; the confirm button sends id to target's handleEvent, cancel only closes. */
    public final CountdownDialog showConfirm(String text, int id, Sprite target) {
        return showConfirm(text, id, -7, target);
    }

    /**
     * Asks yes or no. Ids from 2000 to 3000 are passed on to target's handleEvent after the box
     * closes; -7 just closes it.
     */
    public final CountdownDialog showConfirm(String text, int yesId, int noId, Sprite target) {
        CountdownDialog box = new CountdownDialog(text, this, 0);
        box.depth = (byte) (this.currentScene.depth + 1);
        box.content = target;
        // The box's own buttons are removed, walking from the end so that a removal does not shift
        // the indexes still to visit.
        for (int i = box.objects.size() - 1; i >= 0; i--) {
            if (box.objects.elementAt(i) instanceof Button) {
                box.objects.removeElementAt(i);
            }
        }
        box.createMiddleButton(GameText.confirmLabel, yesId);
        box.createRightButton(GameText.cancelLabel, noId);
        showScreen(box);
        return box;
    }

    /** showConfirm with its own title over the text. */
    public final CountdownDialog showConfirm(String text, String title, int yesId, int noId, Sprite target) {
        CountdownDialog box = showConfirm(text, yesId, noId, target);
        box.title = title;
        return box;
    }

    /** Other names of showMessage(String, int): a short coloured notice. */
    public final void show(String text, int color) {
        showMessage(text, color);
    }

    public final void addMessage(String text, int color) {
        showMessage(text, color);
    }

    public final void addLine(String text, int color) {
        showMessage(text, color);
    }

    /** Hands a result to the stage on top, as its own message handler would get it. */
    public final void sendEvent(int id, Object data, Sprite source) {
        // Goes to the top stage's onMessage, not to its sendMessage, so the message does not
        // travel up to the scene.
        this.currentScene.onMessage(id, data, source);
    }

    /** The end of a touch goes to the stage on top. */
    public final void releasePointer(int x, int y) {
        this.currentScene.pointerReleased(x, y);
    }

    /**
     * Messages from the scene's own widgets and those dialogs pass up (BaseDialog.sendMessage):
     * they all go to the scene's message handler.
     */
    @Override
    public void sendMessage(int id, Object data, Sprite source) {
        // Every message that comes up ends here as onMessage, whichever widget or dialog sent it.
        onMessage(id, data, source);
    }

    @Override
    public void onMessage(int id, Object data) {
    }

    @Override
    public void prepare() {
    }

    /**
     * Start of a frame (GameInputHandler): brings the position fields of every stage and widget
     * in line (see Widget2.syncBounds), then polls the keys.
     */
    public final void beginFrame() {
        // Every stage is synced, including the ones under the top, because all of them are
        // painted.
        for (int i = 0; i < this.screenStack.size(); i++) {
            Stage stage = (Stage) this.screenStack.elementAt(i);
            stage.syncBounds();
            stage.syncSelected();
            if (stage instanceof BaseDialog) {
                ((BaseDialog) stage).syncClient();
            }
            for (int j = 0; j < stage.objects.size(); j++) {
                ((Widget2) stage.objects.elementAt(j)).syncBounds();
            }
        }
        // Keys are polled after the sync, so key handlers see bounds that match this frame.
        handleKeys();
    }

    /** Polls the held keys once per frame, before the stages update. */
    public void handleKeys() {
    }

    /** The scene became the current one (GameData.setScene). */
    public void onShow() {
    }

    /** Another scene replaced this one. */
    public void onHide() {
    }

    /** The last dialog over the scene closed. */
    public void onResume() {
    }

    /** The scene is thrown away; release what it loaded. */
    public void dispose() {
    }

    /** The back key, when no dialog is open. */
    public void onBack() {
    }
}
