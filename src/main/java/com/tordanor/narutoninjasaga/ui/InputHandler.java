/*
 * Turns libGDX input into calls on a GameView. Key codes go through a shared static table into
 * game key codes. Typed characters pass only if they are in a whitelist. Touch positions are
 * scaled into game coordinates. The back/escape, Tab and Enter keys first act on the stage
 * currently shown by GameData's messageBox. They may close it, move text-field focus or submit
 * input, and only then are they forwarded. The key table can be rebuilt at run time through
 * loadKeyMap, which replaces only the user-bound action keys.
 */
package com.tordanor.narutoninjasaga.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Preferences;
import com.tordanor.narutoninjasaga.engine.TouchHint;

import java.util.Hashtable;
import java.util.Vector;

public final class InputHandler implements InputProcessor {
    /**
     * Maps libGDX key codes to game key codes. It is shared by every instance and can be changed
     * by loadKeyMap at any time.
     */
    private static Hashtable keyCodeMap;
    /**
     * Whitelist of characters that keyTyped forwards. Only the keys are checked; the values are
     * never read.
     */
    private static Hashtable typedCharMap;
    /**
     * Pointer of the latest touchDown. touchUp and touchDragged ignore every other pointer, so a
     * second finger cannot release or drag the first finger's press.
     */
    private int activePointer;
    private int lastKeyCode;
    private GameView listener;
    /**
     * Added to the raw x before scaling in toGameX, but not in touchDown's hint test.
     */
    private int offsetX;
    private int state;

    static {
        keyCodeMap = new Hashtable();
        typedCharMap = new Hashtable();
        // Fixed bindings: TAB to -15, ENTER to -16, DEL (backspace) to 8 and SPACE to 32.
        keyCodeMap.put(61, -15);
        keyCodeMap.put(66, -16);
        keyCodeMap.put(67, 8);
        keyCodeMap.put(62, 32);
        keyCodeMap.put(3, 3);
        keyCodeMap.put(132, 132);
        // Runs after the fixed entries. Its removeAll drops only the action values, so the fixed
        // entries survive unless a saved key equals one of their key codes, in which case put
        // overwrites it.
        InputHandler.loadKeyMap(Preferences.loadKeyCodes());
        // SPACE is the fire key (-5), which switches auto-play on and off in game.
        keyCodeMap.put(Integer.valueOf(Input.Keys.SPACE), Integer.valueOf(-5));
        // Backspace (8) and the codes 22 and 127 are allowed besides the renderer's charset.
        typedCharMap.put(Integer.valueOf(8), Integer.valueOf(8));
        typedCharMap.put(Integer.valueOf(22), Integer.valueOf(22));
        typedCharMap.put(Integer.valueOf(127), Integer.valueOf(127));
        int num = 0;
        while (num < TextRenderer.CHARSET.length()) {
            char index = TextRenderer.CHARSET.charAt(num);
            typedCharMap.put(Integer.valueOf(index), Integer.valueOf(index));
            num = num + 1;
        }
    }

    public InputHandler(GameView view, int offsetX) {
        this.listener = view;
        this.offsetX = offsetX;
        this.state = 0;
        // Without this, Android's back key would leave the app instead of reaching keyDown as code
        // 4.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    /**
     * Expects at least 10 entries; a shorter array throws ArrayIndexOutOfBoundsException. Each
     * index is one fixed game action: 0..4 map to 15..19, 5..8 map to -1..-4, and 9 maps to 20.
     * The keys bound by an earlier call are dropped first.
     */
    public static void loadKeyMap(short[] xy) {
        // Removing by value lets a rebinding drop the old key. For example, if action 15 moved
        // from key 29 to key 30, the entry for 29 is removed before 30 is added.
        keyCodeMap.values().removeAll(java.util.Arrays.asList(15, 16, 17, 18, 19, -1, -2, -3, -4, 20));
        keyCodeMap.put(Integer.valueOf(xy[0]), Integer.valueOf(15));
        keyCodeMap.put(Integer.valueOf(xy[1]), Integer.valueOf(16));
        keyCodeMap.put(Integer.valueOf(xy[2]), Integer.valueOf(17));
        keyCodeMap.put(Integer.valueOf(xy[3]), Integer.valueOf(18));
        keyCodeMap.put(Integer.valueOf(xy[4]), Integer.valueOf(19));
        keyCodeMap.put(Integer.valueOf(xy[5]), Integer.valueOf(-1));
        keyCodeMap.put(Integer.valueOf(xy[6]), Integer.valueOf(-2));
        keyCodeMap.put(Integer.valueOf(xy[7]), Integer.valueOf(-3));
        keyCodeMap.put(Integer.valueOf(xy[8]), Integer.valueOf(-4));
        keyCodeMap.put(Integer.valueOf(xy[9]), Integer.valueOf(20));
    }

    @Override
    public final boolean keyDown(int keyCode) {
        // Backspace is never handled or forwarded here; it reaches the game through keyTyped as
        // char 8. On platforms other than Android, code 4 is passed on untouched.
        if ((keyCode == 4 && Gdx.app.getType() != Application.ApplicationType.Android) || keyCode == 67) {
            return false;
        }
        switch (keyCode) {
            case 4:
            case 131:
            // ESCAPE is 111 in libGDX 1.13.1 (131 is F1 there).
            case 111:
                // Closes the topmost layer of the current scene in order: an open child first,
                // then a scene with components, then a loading screen or a popup. If none of these
                // applies, the key is forwarded like any other.
                Stage currentScreen = GameData.getInstance().messageBox.currentScene;
                if (currentScreen != null) {
                    if (currentScreen.child != null) {
                        currentScreen.removeChild(currentScreen.child);
                        return true;
                    }
                    if (currentScreen.components.size() != 0) {
                        if (currentScreen instanceof CountdownDialog) {
                            ((CountdownDialog) currentScreen).close();
                        } else if (currentScreen instanceof MidDialog) {
                            ((MidDialog) currentScreen).close();
                        } else {
                            GameData.getInstance().messageBox.closeScreen(currentScreen);
                        }
                        return true;
                    }
                    // Only reached when the scene has no components.
                    if (currentScreen instanceof LoadingScreen) {
                        ((LoadingScreen) currentScreen).close();
                        Sound.getInstance().refresh();
                        return true;
                    }
                    if (currentScreen instanceof MessagePopup) {
                        ((MessagePopup) currentScreen).close();
                        return true;
                    }
                }
                break;
            case 61:
                if (IconRenderer.current != null) {
                    IconRenderer.current.close();
                }
                Stage currentScreen2 = GameData.getInstance().messageBox.currentScene;
                if (currentScreen2 != null) {
                    // Gathers the scene's text fields in component order and notes which one has
                    // focus.
                    Vector currentTextInput = new Vector();
                    TextField focusedField = null;
                    int i = 0;
                    while (i < currentScreen2.components.size()) {
                        Widget comp = (Widget) currentScreen2.components.elementAt(i);
                        if (comp instanceof TextField) {
                            TextField textfield = (TextField) comp;
                            currentTextInput.add(textfield);
                            if (textfield.focused) {
                                focusedField = textfield;
                            }
                        }
                        i++;
                    }
                    // With one field or none, focus stays as it is.
                    if (currentTextInput.size() > 1) {
                        int newFocus = 0;
                        if (focusedField != null) {
                            focusedField.focused = false;
                            // Moves to the next field and wraps around. With three fields and
                            // index 2 focused, 3 is at least the size, so focus goes to index 0.
                            // If no field is focused, the first one gets focus.
                            int index = currentTextInput.indexOf(focusedField) + 1;
                            newFocus = index >= currentTextInput.size() ? 0 : index;
                        }
                        ((TextField) currentTextInput.get(newFocus)).focused = true;
                        ((TextField) currentTextInput.get(newFocus)).handleEvent(new ActionEvent(-1001, 0, 0, 0, 0, new ScrollableList((byte) 0, 0, 0, 0, 0, 0, 0), currentScreen2), 0, 0);
                    }
                }
                break;
            case 66:
                if (IconRenderer.current != null) {
                    IconRenderer.current.close();
                }
                Stage currentScreen3 = GameData.getInstance().messageBox.currentScene;
                if (currentScreen3 != null) {
                    // For these two scene types, the first text field with sendOnEnter is
                    // submitted and the key is not forwarded to the listener.
                    if ((currentScreen3 instanceof DefaultMenuDialog) || (currentScreen3 instanceof GameManager)) {
                        for (int i2 = 0; i2 < currentScreen3.components.size(); i2++) {
                            Widget comp2 = (Widget) currentScreen3.components.elementAt(i2);
                            if (comp2 instanceof TextField) {
                                TextField textfield = (TextField) comp2;
                                // On the desktop, every field seen before a submitting one loses
                                // focus, and the chat box also gets touchAt(-200, -200) and
                                // setPressed(true).
                                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                                    textfield.focused = false;
                                    if (!(GameManager.getInstance().chatBox == null || !GameManager.getInstance().chatBox.equals(textfield))) {
                                        textfield.touchAt(-200, -200);
                                        textfield.setPressed(true);
                                    }
                                }
                                if (textfield.sendOnEnter) {
                                    GameManager.getInstance().submit(textfield);
                                    // Clears focus on every messageBox component after a submit.
                                    for (int j = 0; j < GameData.getInstance().messageBox.components.size(); j++) {
                                        ((Widget) GameData.getInstance().messageBox.components.elementAt(j)).focused = false;
                                    }
                                    return true;
                                }
                            }
                        }
                    } else if (currentScreen3 instanceof LoginScreen) {
                        // Worked cases: username focused with an empty password moves focus to the
                        // password. Username focused, password set and username set logs in.
                        // Password focused, username set and password empty moves to the password.
                        // With the username empty and the password set, or the password focused
                        // and the username empty, focus goes back to the username.
                        LoginScreen login = (LoginScreen) currentScreen3;
                        if (login.usernameField.focused) {
                            if (login.passwordField.getText().length() <= 0) {
                                login.usernameField.focused = false;
                                login.passwordField.focused = true;
                                break;
                            }
                            if (login.usernameField.getText().length() != 0) {
                                login.login();
                                break;
                            }
                        } else if (login.usernameField.getText().length() > 0) {
                            if (login.passwordField.getText().length() == 0) {
                                login.usernameField.focused = false;
                                login.passwordField.focused = true;
                                break;
                            }
                            login.login();
                            break;
                        }
                        login.usernameField.focused = true;
                        login.passwordField.focused = false;
                    } else if (currentScreen3 instanceof CountdownDialog) {
                        CountdownDialog countdownScreen = (CountdownDialog) currentScreen3;
                        if (countdownScreen.icon != null) {
                            countdownScreen.runAction((byte) -128);
                        }
                    } else if (currentScreen3 instanceof SquadSelectScreen) {
                        ((SquadSelectScreen) currentScreen3).submitName();
                    }
                }
                break;
            default:
                break;
        }
        // Reached for every key not consumed above, including Enter and Tab after their scene
        // handling.
        this.lastKeyCode = keyCode;
        // Keys absent from the table arrive as Integer.MIN_VALUE.
        this.listener.onKeyPressed(mapKeyCode(keyCode));
        return true;
    }

    @Override
    public final boolean keyUp(int keyCode) {
        // Every release is forwarded, backspace included. Returning false lets other processors
        // see it too.
        this.listener.onKeyReleased(mapKeyCode(keyCode));
        return false;
    }

    @Override
    public final boolean keyTyped(char c) {
        // Characters outside the whitelist are dropped silently.
        if (typedCharMap.get(Integer.valueOf(c)) != null) {
            this.listener.onCharTyped(c);
        }
        return false;
    }

    private int toGameX(int i) {
        // Integer division. With x = 300, offsetX = 20 and scale = 2, this gives (300 + 20) / 2 =
        // 160.
        return (i + this.offsetX) / GameData.getInstance().scale;
    }

    private int toGameY(int i) {
        return i / GameData.getInstance().scale;
    }

    @Override
    public final boolean touchDown(int x, int y, int pointer, int button) {
        this.activePointer = pointer;
        TouchHint dia = GameData.getInstance().cursorHint;
        // The hint box is 60 units wide and is widened by 10 on each side, so it runs from x - 10
        // to x + 70. The touch is scaled and shifted by 25. With the hint at x = 100 and a raw x
        // of 150 at scale 2, the test x is 75 + 25 = 100, inside 90..170.
        if (dia != null && dia.visible && Log.inRect(dia.x - 10, dia.y - 10, (dia.x + 60) + 10, (dia.y + 60) + 10, (x / GameData.getInstance().scale) + 25, (y / GameData.getInstance().scale) + 25)) {
            dia.visible = false;
        }
        this.listener.onPointerPressed(toGameX(x), toGameY(y));
        return true;
    }

    @Override
    public final boolean touchUp(int i, int i2, int pointer, int button) {
        // A release from a finger other than the one that pressed is ignored and reported as
        // unhandled.
        if (this.activePointer != pointer) {
            return false;
        }
        this.listener.onPointerReleased(toGameX(i), toGameY(i2));
        return true;
    }

    @Override
    public final boolean touchDragged(int x, int y, int pointer) {
        if (this.activePointer != pointer) {
            return false;
        }
        this.listener.onPointerMoved(toGameX(x), toGameY(y));
        return true;
    }

    @Override
    public final boolean mouseMoved(int i, int i2) {
        return false;
    }

    private static int mapKeyCode(int i) {
        Integer action = (Integer) keyCodeMap.get(i);
        if (action == null) {
            // The sentinel for keys that have no binding.
            return Integer.MIN_VALUE;
        }
        return action.intValue();
    }

    @Override
    public final boolean touchCancelled(int x, int y, int pointer, int button) {
        // A cancelled touch ends the gesture like a release, so no widget stays pressed.
        return touchUp(x, y, pointer, button);
    }

    @Override
    public final boolean scrolled(float amountX, float amountY) {
        // Scroll events are consumed and do nothing.
        return true;
    }
}
