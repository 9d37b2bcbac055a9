/*
 * Routes platform key, pointer, tick and paint events to the game client stored in GameData's
 * messageBox, and does nothing while that field is null. Key events go first to the current
 * scene's own handler and reach the scene's input object only when that handler returns false.
 * Held keys are also recorded in InputState, whose pressed set update clears at the end of each
 * frame. update and drawScene each walk the stages on screenStack from bottom to top, so later
 * stages run and paint after earlier ones. Every handler catches and logs its exceptions, so one
 * failing event does not stop later ones.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;

public final class GameInputHandler extends GameView {

    /**
     * Set at class load and again by each key and pointer handler, so it holds the time of the
     * most recent input in milliseconds; update and drawScene leave it alone.
     */
    public static long lastActionTime = System.currentTimeMillis();
    /**
     * Position of the last press, replayed as a release if another press arrives before the
     * matching release.
     */
    private Point pointer = new Point();
    /**
     * True from a press until the next release, real or synthesized.
     */
    private boolean pointerDown;

    @Override
    public final void onCharTyped(char c) {
        try {
            lastActionTime = System.currentTimeMillis();
            if (GameData.getInstance().messageBox != null) {
                GameClient client = GameData.getInstance().messageBox;
                // The focused stage gets the first chance to consume the input
                if (!client.currentScene.keyTyped(c)) {
                    client.currentScene.input.onChar(c);
                }
                return;
            }
            return;
        } catch (Exception e) {
            Log.error(e);
        }
    }

    @Override
    public final void onKeyPressed(int key_code) {
        try {
            lastActionTime = System.currentTimeMillis();
            if (GameData.getInstance().messageBox != null) {
                GameClient client = GameData.getInstance().messageBox;
                // Only keys the scene does not consume are recorded as down in InputState.
                if (!client.currentScene.keyPressed(key_code)) {
                    client.currentScene.input.onKeyPressed(key_code);
                    // The map screen polls the held keys from game.InputState (GameManager.handleKeys).
                    com.tordanor.narutoninjasaga.game.InputState.keyDown(key_code);
                }
                return;
            }
            return;
        } catch (Exception e) {
            Log.error(e);
        }
    }

    @Override
    public final void onKeyReleased(int key_code) {
        try {
            lastActionTime = System.currentTimeMillis();
            if (GameData.getInstance().messageBox != null) {
                GameClient client = GameData.getInstance().messageBox;
                // The release is recorded before the scene is asked, so a key marked down is
                // cleared even when the scene consumes the release.
                com.tordanor.narutoninjasaga.game.InputState.keyUp(key_code);
                if (!client.currentScene.keyReleased(key_code)) {
                    client.currentScene.input.onKeyReleased(key_code);
                }
                return;
            }
            return;
        } catch (Exception e) {
            Log.error(e);
        }
    }

    @Override
    public final void update() {
        Stage stage;
        try {
            if (GameData.getInstance().messageBox != null) {
                GameClient game = GameData.getInstance().messageBox;
                try {
                    // The global message, sound, notice and tip queues advance once per frame,
                    // before any stage.
                    MessageLog.getInstance().update();
                    SoundManager.getInstance().update();
                    NoticeQueue.getInstance().update();
                    TipQueue.getInstance().update();
                    game.beginFrame();
                    int i = 0;
                    // size() is read on every pass, so a stage added to the end of the stack
                    // during this walk is also updated in the same frame.
                    while (i < game.screenStack.size()) {
                        stage = (Stage) game.screenStack.elementAt(i);
                        int j;
                        // Runs in three phases across each stage: all prepare calls, then
                        // update, then updateBounds (touch areas) with input handling, so a widget
                        // sees its siblings' earlier phase already done.
                        try {
                            for (j = 0; j < stage.objects.size(); j++) {
                                // Each widget has its own try, so a throwing widget is skipped
                                // without stopping its siblings, and each phase has its own outer
                                // try so a failure in one phase does not skip the next.
                                try {
                                    Widget object = (Widget) stage.objects.elementAt(j);
                                    object.prepare();
                                } catch (Exception ignored) {
                                }
                            }
                            stage.prepare();
                        } catch (Exception ignored) {
                        }
                        try {
                            // The stage's shift animation advances before its widgets update, and
                            // is dropped once step() returns true.
                            if (stage.shift != null && stage.shift.step()) {
                                stage.shift = null;
                            }
                            j = 0;
                            while (j < stage.objects.size()) {
                                try {
                                    Widget object = (Widget) stage.objects.elementAt(j);
                                    object.update();
                                } catch (Exception ignored) {
                                }
                                j++;
                            }
                            stage.update();
                        } catch (Exception ignored) {
                        }
                        try {
                            j = 0;
                            while (j < stage.objects.size()) {
                                try {
                                    Widget object = (Widget) stage.objects.elementAt(j);
                                    object.updateBounds();
                                    object.input.update();
                                } catch (Exception ignored) {
                                }
                                j++;
                            }
                            stage.updateBounds();
                            stage.input.update();
                        } catch (Exception ignored) {
                        }
                        i++;
                    }
                    // The current icon renderer is refreshed each frame except while a
                    // VietnameseKeyboard is the current scene.
                    if (!(game.currentScene instanceof VietnameseKeyboard)) {
                        if (IconRenderer.current != null) {
                            IconRenderer.current.refresh();
                        }
                    }
                    // A press is acted on in the frame it arrives; held keys stay in justPressed.
                    com.tordanor.narutoninjasaga.game.InputState.clearPressed();
                    return;
                } catch (Exception e) {
                    Log.error(e);
                    return;
                }
            }
            return;
        } catch (Exception e) {
            Log.error(e);
        }
    }

    @Override
    public final void drawScene(Graphics g) {
        try {
            if (GameData.getInstance().messageBox != null) {
                Graphics graphics = g;
                GameClient game = GameData.getInstance().messageBox;
                try {
                    // Stages are painted in stack order, so each stage draws over those below it.
                    for (int i = 0; i < game.screenStack.size(); i++) {
                        int j;
                        Stage stage = (Stage) game.screenStack.elementAt(i);
                        stage.paintAtPosition(graphics);
                        // While Stage.paused is set, each stage paints only itself and none of its
                        // widgets.
                        if (!Stage.paused) {
                            for (j = 0; j < stage.objects.size(); j++) {
                                Widget widget = (Widget) stage.objects.elementAt(j);
                                // Widgets that belong to a panel, or whose parent is a
                                // VietnameseKeyboard, are left out of this pass.
                                if (!(widget.panel != null || (widget.parent instanceof VietnameseKeyboard))) {
                                    widget.paintAtPosition(graphics);
                                }
                            }
                        }
                    }
                    // A Dungeon client gets no overlays, and any other non-GameManager client gets
                    // every overlay but the tip queue. A GameManager gets all four overlays, but
                    // only once it is loaded.
                    if (!(game instanceof GameManager)) {
                        if (!(game instanceof Dungeon)) {
                            MessageLog.getInstance().paint(graphics);
                            SoundManager.getInstance().paint(graphics);
                            NoticeQueue.getInstance().paint(graphics);
                        }
                        return;
                    }
                    if (!GameManager.getInstance().isLoaded()) {
                        return;
                    }
                    MessageLog.getInstance().paint(graphics);
                    SoundManager.getInstance().paint(graphics);
                    NoticeQueue.getInstance().paint(graphics);
                    TipQueue.getInstance().paint(graphics);
                    return;
                } catch (Exception e) {
                    Log.error(e);
                    return;
                }
            }
            return;
        } catch (Exception e) {
            Log.error(e);
        }
    }

    @Override
    public final void onPointerMoved(int x, int y) {
        try {
            lastActionTime = System.currentTimeMillis();
            if (GameData.getInstance().messageBox != null) {
                Stage stage = GameData.getInstance().messageBox.currentScene;
                int pointerY = y;
                int pointerX = x;
                Stage current = stage;
                try {
                    ActionEvent action;
                    // While a sprite holds focus, every move becomes a drag on the canvas chosen
                    // at the hit, in coordinates relative to that sprite, and no hit test runs.
                    if (current.focus != null) {
                        current.focus.bounds.drag(current.canvas, pointerX - current.focus.x, pointerY - current.focus.y);
                        return;
                    }
                    // The topmost child with active bounds decides the hit
                    for (int i = current.objects.size() - 1; i >= 0; i--) {
                        Sprite object = (Sprite) current.objects.elementAt(i);
                        if (object.bounds != null && object.bounds.index >= 0) {
                            // Hit coordinates are made relative to the child's own position.
                            action = object.bounds.hitTest(pointerX - object.x, pointerY - object.y);
                            if (action != null && action.target != null) {
                                current.focus = object;
                                current.canvas = action.target;
                            }
                            // The search ends at the first child with active bounds even when its
                            // hit test misses, so lower children and the stage are not tested.
                            return;
                        }
                    }
                    // The stage's own bounds are tested only when no child has active bounds.
                    if (current.bounds != null && current.bounds.index >= 0) {
                        action = current.bounds.hitTest(pointerX - current.x, pointerY - current.y);
                        if (action != null && action.target != null) {
                            current.focus = current;
                            current.canvas = action.target;
                        }
                    }
                } catch (Exception e) {
                    Log.error(e);
                }
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }

    @Override
    public final void onPointerPressed(int x, int y) {
        try {
            lastActionTime = System.currentTimeMillis();
            // A press that arrives while one is still down first releases at the old point, so the
            // client always sees a release between two presses.
            if (this.pointerDown) {
                onPointerReleased(this.pointer.x, this.pointer.y);
            }
            this.pointerDown = true;
            this.pointer.set(x, y);
            if (GameData.getInstance().messageBox != null) {
                GameClient game = GameData.getInstance().messageBox;
                game.currentScene.pointerPressed(x, y);
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }

    @Override
    public final void onPointerReleased(int x, int y) {
        try {
            lastActionTime = System.currentTimeMillis();
            this.pointerDown = false;
            if (GameData.getInstance().messageBox != null) {
                GameData.getInstance().messageBox.releasePointer(x, y);
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }
}
