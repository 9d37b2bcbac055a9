/*
 * An on-screen keyboard dialog that borrows a text field from its parent screen and types into it.
 * It can place Vietnamese tone marks on the right vowel of the word before the caret. The
 * constructor lays out the keys, shifts the host's other children and re-parents the field just
 * above the keys. handleEvent turns a key press into pendingKey, and update consumes it once per
 * frame to edit the field. onClose undoes the sibling shift, returns the field to its old parent,
 * clamps numeric values and frees the offscreen buffer.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.OffscreenBuffer;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.text.GameText;

import java.util.Vector;

public final class VietnameseKeyboard extends BaseDialog {
	/**
	 * Forty-six buttons; the array index equals the button's event id minus 1000 and is also the
	 * column into each baseChars row.
	 */
	private Button[] keys;
	/**
	 * largeLayout is picked when the screen is wider than 400. numericMode (field inputType 2)
	 * pins layer to 1 and drops non-digits. sentenceStart is set by a space typed after a period
	 * and turns shiftOn on until the next non-space key.
	 */
	private boolean largeLayout, numericMode, shiftOn, sentenceStart;
	/**
	 * scrollOffset is how far the host's other children were moved and must be undone in onClose.
	 * keyIndex is the last pressed key with 1000 removed. wordStart is caret-relative, the same
	 * frame as textField.caret.
	 */
	private int scrollOffset, keyIndex = -1, pressCount, wordStart;
	private String currentWord;
	/**
	 * Hand-off from handleEvent to update: -1 means nothing, -2 means close and give the field to
	 * GameManager, 8 means backspace, and any other value is a character code.
	 */
	private int pendingKey = -1;
	/**
	 * layer 0 is the letter layout and layer 1 the digit/symbol layout; it selects the baseChars
	 * row used for both input and labels.
	 */
	private int layer = 0, keyWidth = 0, keyHeight = 0, originX, originY, keyGap;
	private TextField textField;
	private OffscreenBuffer buffer;
	private TextRenderer keyFont;
	/**
	 * baseChars has one 46-entry row per layer, indexed by key. accentChars row 0 holds plain
	 * vowels and rows 1 to 5 hold the toned forms, with the same column meaning the same base
	 * vowel.
	 */
	private char[][] baseChars, accentChars;
	/**
	 * Original parent of the text field; onClose hands the field back to it.
	 */
	private Stage savedTarget;
	// position of the text field inside its original parent
	private short savedWidth, savedHeight;
	// text field coordinates before it was moved into the keyboard
	private short savedScreenX, savedScreenY;
	private boolean initialized;
	/**
	 * Zero means no long-press timing is running; see onMessage.
	 */
	private long lastPressTime;
	/**
	 * Set when a held backspace has already deleted, so that releasing the key does not delete a
	 * second time.
	 */
	private boolean longPressed;
	/**
	 * Set only when the field's original parent is a KeyboardBridge; it gets attach on open and
	 * detach on close.
	 */
	public KeyboardBridge bridge;
	
	public VietnameseKeyboard(GameClient host, TextField field, boolean adjustPosition) {
		currentWord = "";
		buffer = null;
		baseChars = new char[2][];
		accentChars = new char[6][];
		initialized = false;
		flag = false;
		depth = 5;
		try {
			screenHelper = host;
			largeLayout = GameData.getInstance().screenWidth > 400;
			textField = field;
			// buildKeys must run first, because it sets posY (the keyboard's top) that the overlap
			// test below reads.
			buildKeys();
			if (textField.inputType == 2) {
				numericMode = true;
				layer = 1;
			}
			keyFont = largeLayout ? TextRenderer.slot2 : TextRenderer.slot1;
			// If the field's bottom falls below the keyboard top, the offset is negative and lifts
			// the other children. Example: screen 320 high, small layout 120 high, so posY 200; a
			// field at y 190 with height 20 gives 200-190-20-1 = -11.
			if (textField.getY() + textField.height > posY) {
				scrollOffset = posY - textField.getY() - textField.height - 1;
			}
			if (!adjustPosition) {
				scrollOffset = 0;
			}
			// The screen coordinates are read after this move, so they already include the shift.
			moveSiblings(scrollOffset);
			savedWidth = textField.posX;
			savedHeight = textField.posY;
			savedScreenX = (short) textField.getX();
			savedScreenY = (short) textField.getY();
			savedTarget = textField.parent;
			savedTarget.removeUnit(textField);
			textField = field;
			textField.parent = this;
			// This reduces to savedScreenX; because the keyboard sits at x 0, the field keeps its
			// screen x.
			textField.posX = (short) (originX + savedScreenX - originX);
			// A field that would overlap the keys is placed just above them at -height. Otherwise
			// it keeps its screen y: with screen 320, height 120 and savedScreenY 50, posY is
			// -150, and 200-150 gives 50 again.
			if (savedHeight + textField.height > posY) {
				textField.posY = (short) (-textField.height);
			} else {
				textField.posY = (short) (-(GameData.getInstance().screenHeight - height - savedScreenY));
			}
			addUnit(textField);
			if (savedTarget instanceof KeyboardBridge) {
				bridge = (KeyboardBridge) savedTarget;
				bridge.attach(textField);
			}

			textField.parent.shift = null;
		} catch (Exception exception) {
			Log.error(exception);
		}
	}

	/**
	 * Sizes and places the panel at the bottom of the screen, then builds five rows of keys and
	 * fills the character tables. It is called again on each layer toggle; the buffer is created
	 * only on the first call.
	 */
	private void buildKeys() {
		
		
		if (largeLayout) {
			setSize(GameData.getInstance().screenWidth, 145);
			setPosition(0, GameData.getInstance().screenHeight - height);
			keyHeight = 25;
			if (buffer == null) {
				buffer = OffscreenBuffer.create(GameData.getInstance().screenWidth * GameData.getInstance().scale,
						145 * GameData.getInstance().scale);
			}
		} else {
			setSize(GameData.getInstance().screenWidth, 120);
			setPosition(0, GameData.getInstance().screenHeight - height);
			keyHeight = 20;
			if (buffer == null) {
				buffer = OffscreenBuffer.create(GameData.getInstance().screenWidth * GameData.getInstance().scale,
						120 * GameData.getInstance().scale);
			}
		}
		// Example: a 240-wide screen gives keyWidth (240-32)/11 = 18. With keyGap 2, originX = 120
		// - 6*20 + 10 = 10, which centres an 11-key row.
		keyWidth = (GameData.getInstance().screenWidth - 32) / 11;
		keyGap = 2;
		originX = GameData.getInstance().screenWidth / 2 - 6 * (keyWidth + keyGap) + (keyWidth + keyGap) / 2;
		originY = 5;
		keys = new Button[46];
		int keyIndex = 0;
		// Row one holds keys 0-9 and is offset half a key to the right. Row two holds keys 10-20,
		// and row three holds keys 21-30, again offset.
		while (keyIndex < 10) {
			keys[keyIndex] = addText(originX + (keyWidth + keyGap) / 2 + keyIndex * (keyWidth + keyGap), originY, "",
					this, keyIndex + 1000, -1);
			keys[keyIndex].setSize(keyWidth, keyHeight);
			++keyIndex;
		}
		keyIndex = 0;
		while (keyIndex < 11) {
			keys[keyIndex + 10] = addText(originX + keyIndex * (keyWidth + keyGap),
					originY + keyHeight + keyGap, "", this, keyIndex + 1010, -1);
			keys[keyIndex + 10].setSize(keyWidth, keyHeight);
			++keyIndex;
		}
		keyIndex = 0;
		while (keyIndex < 10) {
			keys[keyIndex + 21] = addText(originX + (keyWidth + keyGap) / 2 + keyIndex * (keyWidth + keyGap),
					originY + 2 * (keyHeight + keyGap), "", this, keyIndex + 1021, -1);
			keys[keyIndex + 21].setSize(keyWidth, keyHeight);
			++keyIndex;
		}
		keys[31] = addText(originX, originY + 3 * (keyHeight + keyGap), "", this, 1031, -1);
		// The shift key (31) stretches to just before the centre of key 22. In the 240-wide
		// example key 22 sits at 40, so its width is 40+9-10-2 = 37.
		keys[31].setSize(keys[22].posX + keys[22].width / 2 - originX - keyGap, keyHeight);
		keyIndex = 0;
		while (keyIndex < 7) {
			keys[keyIndex + 32] = addText(
					originX + keys[31].width + keyGap + keyIndex * (keyWidth + keyGap),
					originY + 3 * (keyHeight + keyGap), "", this, keyIndex + 1032, -1);
			keys[keyIndex + 32].setSize(keyWidth, keyHeight);
			++keyIndex;
		}
		// Key 39 is backspace; it closes row four after the seven letter keys 32-38.
		keys[39] = addText(keys[38].posX + keys[38].width + keyGap, originY + 3 * (keyHeight + keyGap), "",
				this, 1039, -1);
		keys[39].setSize(keys[22].posX + keys[22].width / 2 - originX, keyHeight);
		// The bottom row holds the layer toggle (40), the popup or ".com" key (41), the wide space
		// bar (42), keys 43 and 44, and the close key (45).
		keys[40] = addText(originX, originY + 4 * (keyHeight + keyGap), "", this, 1040, -1);
		keys[40].setSize(keys[22].posX + keys[22].width / 2 - originX - keyGap, keyHeight);
		keys[41] = addText(keys[40].posX + keys[40].width + keyGap, originY + 4 * (keyHeight + keyGap), "",
				this, 1041, -1);
		keys[41].setSize(keyWidth, keyHeight);
		keys[42] = addText(keys[41].posX + keys[41].width + keyGap, originY + 4 * (keyHeight + keyGap), "",
				this, 1042, -1);
		// The space bar spans from the left edge of key 34 to one key past the right edge of key
		// 36.
		keys[42].setSize(keys[36].posX + keys[36].width + keyWidth + keyGap - keys[34].posX, keyHeight);
		keys[43] = addText(keys[42].posX + keys[42].width + keyGap, originY + 4 * (keyHeight + keyGap), "",
				this, 1043, -1);
		keys[43].setSize(keyWidth, keyHeight);
		keys[44] = addText(keys[43].posX + keys[43].width + keyGap, originY + 4 * (keyHeight + keyGap), "",
				this, 1044, -1);
		keys[44].setSize(keyWidth, keyHeight);
		keys[45] = addText(keys[44].posX + keys[44].width + keyGap, originY + 4 * (keyHeight + keyGap), "",
				this, 1045, -1);
		keys[45].setSize(keys[22].posX + keys[22].width / 2 - originX, keyHeight);
		// In the letter row, entries 4 to 8 are the tone keys and map to accentChars rows 4, 1, 3,
		// 2 and 5. Entry 8 and entry 44 are both '.', which update tells apart by keyIndex. The '
		// ' entries stand for keys that are drawn and handled specially.
		baseChars[0] = new char[] { 'ă', 'â', 'ê', 'ô', 'ˋ', 'ˊ', '~', 'ˀ', '.', 'đ', 'q', 'w', 'e',
				'r', 't', 'y', 'u', 'i', 'o', 'p', 'ư', 'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l', 'ơ', ' ', 'z',
				'x', 'c', 'v', 'b', 'n', 'm', ' ', ' ', '@', ' ', ',', '.', ' ' };
		baseChars[1] = new char[] { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '@', '#', '$',
				'%', '&', '-', '+', '(', ')', '_', '*', '"', '\'', ':', ';', '!', '?', '\\', '/', '{', '}', ' ',
				'~', '[', ']', '=', '<', '>', '|', ' ', ' ', '_', ' ', ',', '.', ' ' };
		// Columns 0-11 are lower case and 12-23 upper case, so a column index carries the vowel
		// across all six rows.
		accentChars[0] = new char[] { 'a', 'ă', 'â', 'o', 'ơ', 'ô', 'ê', 'e', 'ư', 'u', 'i', 'y', 'A', 'Ă',
				'Â', 'O', 'Ơ', 'Ô', 'Ê', 'E', 'Ư', 'U', 'I', 'Y' };
		accentChars[1] = new char[] { 'á', 'ắ', 'ấ', 'ó', 'ớ', 'ố', 'ế', 'é', 'ứ', 'ú', 'í', 'ý', 'Á', 'Ắ',
				'Ấ', 'Ó', 'Ớ', 'Ố', 'Ế', 'É', 'Ứ', 'Ú', 'Í', 'Ý' };
		accentChars[2] = new char[] { 'ả', 'ẳ', 'ẩ', 'ỏ', 'ở', 'ổ', 'ể', 'ẻ', 'ử', 'ủ', 'ỉ', 'ỷ', 'Ả', 'Ẳ',
				'Ẩ', 'Ỏ', 'Ở', 'Ổ', 'Ể', 'Ẻ', 'Ử', 'Ủ', 'Ỉ', 'Ỷ' };
		accentChars[3] = new char[] { 'ã', 'ẵ', 'ẫ', 'õ', 'ỡ', 'ỗ', 'ễ', 'ẽ', 'ữ', 'ũ', 'ĩ', 'ỹ', 'Ã', 'Ẵ',
				'Ẫ', 'Õ', 'Ỡ', 'Ỗ', 'Ễ', 'Ẽ', 'Ữ', 'Ũ', 'Ĩ', 'Ỹ' };
		accentChars[4] = new char[] { 'à', 'ằ', 'ầ', 'ò', 'ờ', 'ồ', 'ề', 'è', 'ừ', 'ù', 'ì', 'ỳ', 'À', 'Ằ',
				'Ầ', 'Ò', 'Ờ', 'Ồ', 'Ề', 'È', 'Ừ', 'Ù', 'Ì', 'Ỳ' };
		accentChars[5] = new char[] { 'ạ', 'ặ', 'ậ', 'ọ', 'ợ', 'ộ', 'ệ', 'ẹ', 'ự', 'ụ', 'ị', 'ỵ', 'Ạ', 'Ặ',
				'Ậ', 'Ọ', 'Ợ', 'Ộ', 'Ệ', 'Ẹ', 'Ự', 'Ụ', 'Ị', 'Ỵ' };
	}

	@Override
	public final void onClose() {
		// A close with the popup option on leaves pendingKey at -2, which also hands the field to
		// GameManager.
		if (pendingKey == -2) {
			GameManager.getInstance().addUnit(textField);
		}
		// Reverses the constructor's shift by the same amount.
		moveSiblings(-scrollOffset);
		textField.parent = savedTarget;
		textField.posX = savedWidth;
		textField.posY = savedHeight;
		// Numeric fields get their text rewritten from the parsed value.
		if (textField.inputType == 2) {
			textField.setText(String.valueOf(textField.getValue()));
		}
		removeUnit(textField);
		savedTarget.addUnit(textField);
		if (bridge != null) {//not null
			bridge.detach(textField);
		} else {
			// Without a bridge the value is clamped into the field's bounds; the MIN_VALUE and
			// MAX_VALUE sentinels mean no bound. Example: min 1 and a value of 0 gives "1".
			if (textField.minValue != Integer.MIN_VALUE && textField.getValue() < textField.minValue) {
				textField.setText("" + textField.minValue);
			}
			if (textField.maxValue != Integer.MAX_VALUE && textField.getValue() > textField.maxValue) {
				textField.setText("" + textField.maxValue);
			}
		}
		if (buffer != null) {
			buffer.release();
			buffer = null;
		}
		textField.focused = false;
		TextField target = textField;
		// The chat box and that options field are parked off screen at (-200, -200) and marked
		// pressed once the keyboard closes.
		if (GameManager.getInstance().chatBox != null && GameManager.getInstance().chatBox.equals(target)) {
			target.setPosition(-200, -200);
			target.setPressed(true);
		}
		if (OptionsScreen.getInstance().closeButton7 != null && OptionsScreen.getInstance().closeButton7.equals(target)) {
			target.setPosition(-200, -200);
			target.setPressed(true);
		}
		screenHelper.activeKeyboard = null;
	}

	/**
	 * Moves every child of the host vertically by offset, except keyboards and GameManager.
	 * Calling it with +n and then -n restores every position.
	 */
	private void moveSiblings(int offset) {
		int i = 0;
		while (i < screenHelper.children.size()) {
			Stage child = (Stage) screenHelper.children.elementAt(i);
			if (!(child instanceof VietnameseKeyboard) && !(child instanceof GameManager)) {
				child.setPosition(child.posX, child.posY + offset);
			}
			++i;
		}
	}

	@Override
	public final void handleEvent(ActionEvent event, int pointerX, int pointerY) {
		keyIndex = event.id;
		// Id 5000 comes from the region in getButtons above the keys, and 1045 is the close key;
		// both close the dialog through goBack.
		if (keyIndex == 5000 || keyIndex == 1045) {
			pendingKey = -1;
			if (keyIndex == 1045 && textField.hasPopup) {
				pendingKey = -2;
			}
			goBack();
			return;
		} else {
			keyIndex -= 1000;
			// Backspace acts on release and is skipped if the long press in onMessage already
			// deleted.
			if (keyIndex == 39) {
				if (!longPressed) {
					pendingKey = 8;
				}
				longPressed = false;
				return;
			} else {
				pendingKey = baseChars[layer][keyIndex];
				// In numeric mode only codes 48 to 57 ('0' to '9') survive.
				if (numericMode && (pendingKey < 48 || pendingKey > 57)) {
					pendingKey = -1;
					return;
				}
				// Shift affects only the letter layer.
				if (layer == 0 && shiftOn) {
					pendingKey = String.valueOf(baseChars[0][keyIndex]).toUpperCase().charAt(0);
				}
				// Shift, the layer toggle and key 41 first received a character above, so each one
				// resets pendingKey to -1.
				if (keyIndex == 31) {
					if (layer == 0) {
						shiftOn = !shiftOn;
						pressCount = 0;
					}
					pendingKey = -1;
					return;
				} else if (keyIndex == 40 && !numericMode) {
					layer = layer == 0 ? 1 : 0;
					pressCount = 0;
					buildKeys();
					pendingKey = -1;
					return;
				} else if (keyIndex == 41) {
					// With the popup option on the letter layer, key 41 opens a picker whose
					// result returns as dialog 8001. Otherwise it appends ".com" only if the
					// result fits maxLength.
					if (textField.hasPopup && layer == 0) {
						selected = new ItemGridPanel2(event.source.posX - 44, event.source.posY - 88, 8001, this);
						addUnit(selected);
					} else {
						String content = textField.getText();
						String newContent;
						if ((newContent = content + ".com").length() <= textField.maxLength) {
							textField.setText(newContent);
						}
					}
					pendingKey = -1;
					return;
				} else {
					// Character keys keep pendingKey for update to apply on the next frame.
					return;
				}
			}
		}
	}

	@Override
	public final void onMessage(int id, Object data) {
		// The first call only stamps the time. A later call more than 100 after the stamp clears
		// it, and for the backspace id it also deletes at once and marks the press long.
		long now = Log.now();
		if (lastPressTime == 0) {
			lastPressTime = now;
			return;
		}
		if (now - lastPressTime > 100) {
			switch (id) {
			case 1039:
				longPressed = true;
				lastPressTime = 0;
				textField.input.sendKey(8);
				break;
			default:
				lastPressTime = 0;
			}
		}
	}

	@Override
	public final void onMessage(int dialogId, Object result, Sprite source) {
		// The picker's result replaces the field value, and the field is raised above the other
		// units of the dialog.
		if (dialogId == 8001) {
			textField.setValue(result.toString());
			raiseUnit(textField);
		}
	}

	@Override
	public final void onTick(int message) {
	}

	@Override
	public final void paint(Graphics canvas) {
		int i = 0, label = 0;
		try {
			i = 0;
			// Children are drawn first and the popup grid is skipped here, so it can be drawn
			// last, on top.
			while (i < objects.size()) {
				Widget element = (Widget) objects.elementAt(i);
				if (!(element instanceof ItemGridPanel2)) {
					element.drawWithShadow(canvas);
				}
				++i;
			}
			canvas.setColor(0xFF90511E);
			canvas.fillRect(0, 0, width, height);
			i = 0;
			while (i < keys.length) {
				int textOffset = 0;
				canvas.setColor(0xFF94521E);
				canvas.fillRect(keys[i].posX, keys[i].posY, keys[i].width, keys[i].height);
				canvas.setColor(0xFFBB8044);
				canvas.drawRect(keys[i].posX, keys[i].posY, keys[i].width, keys[i].height);
				String text = String.valueOf(baseChars[layer][i]);
				// Shift and backspace are drawn as images 98 and 99 centred on the key.
				if (i == 31) {
					Renderer.drawImage(canvas, 98, 0, keys[i].posX + keys[i].width / 2,
							keys[i].posY + keys[i].height / 2, 3);
				} else if (i == 39) {
					Renderer.drawImage(canvas, 99, 0, keys[i].posX + keys[i].width / 2,
							keys[i].posY + keys[i].height / 2, 3);
				} else {
					if (i == 40) {
						text = layer == 0 ? "?123" : "ABC";
					} else if (i == 41) {
						if (textField.hasPopup && layer == 0) {
							Renderer.drawImage(canvas, 38, 0, keys[i].posX + keys[i].width / 2 + 1,
									keys[i].posY + keys[i].height / 2, 3);
							// The popup icon stands in for the whole label, so the loop index
							// advances here and the rest of the body is skipped.
							++i;
							continue;
						}
						text = ".com";
					} else if (i == 45) {
						text = textField.hasPopup ? GameText.inputLabelOn : GameText.inputLabelOff;
					}
					// Shift upper-cases every label, including the toggle and close texts.
					if (shiftOn) {
						text = text.toUpperCase();
					}
					// A framed, that is pressed, key draws its label one pixel lower.
					if (keys[i].hasFrame()) {
						++textOffset;
					}
					label = 0xFFFFFFFF;
					// In numeric mode every key from index 10 on is greyed, except close.
					if (numericMode && i >= 10 && i != 45) {
						label = 0xFF555555;
					}
					// The hook, acute and grave tone keys are drawn as '?', '/' and '\' in a
					// 20-point font, then trimmed with a small rectangle in the key colour.
					if (text.equals("ˀ")) {
						TextRenderer.drawTextWithFont(Graphics.getFont(20.0F), canvas, "?",
								keys[i].posX + keys[i].width / 2,
								keys[i].posY + keys[i].height / 2 + textOffset + 1, label, 0);
						canvas.setColor(0xFF94521E);
						canvas.fillRect(keys[i].posX - 3 + keys[i].width / 2,
								keys[i].posY + keys[i].height / 2 + 1 + textOffset - 5 + 5, 6, 3);
					} else if (text.equals("ˊ")) {
						TextRenderer.drawTextWithFont(Graphics.getFont(20.0F), canvas, "/",
								keys[i].posX + keys[i].width / 2,
								keys[i].posY + keys[i].height / 2 + 1 + textOffset, label, 0);
						canvas.setColor(0xFF94521E);
						canvas.fillRect(keys[i].posX - 3 + keys[i].width / 2,
								keys[i].posY + keys[i].height / 2 + 1 + textOffset - 3 + 3, 6, 5);
					} else if (text.equals("ˋ")) {
						TextRenderer.drawTextWithFont(Graphics.getFont(20.0F), canvas, "\\",
								keys[i].posX + keys[i].width / 2,
								keys[i].posY + keys[i].height / 2 + 1 + textOffset, label, 0);
						canvas.setColor(0xFF94521E);
						canvas.fillRect(keys[i].posX - 3 + keys[i].width / 2,
								keys[i].posY + keys[i].height / 2 + 1 + textOffset - 3 + 3, 6, 5);
					} else {
						TextRenderer.drawText(keyFont,
								canvas, text, keys[i].posX + keys[i].width / 2,
								keys[i].posY + keys[i].height / 2 + 1 + textOffset, 2, label, 0);
					}
					// A pressed character key shows a preview bubble one key height above it. The
					// toggle, space and close keys get none, and in numeric mode only the digit
					// row does.
					if (keys[i].hasFrame()
							&& keys[i].hasFrame() && (!numericMode && i != 40 && i != 42 && i != 45
									|| numericMode && i < 10)) {
						canvas.setColor(0xFF864219);
						canvas.fillRect(keys[i].posX, keys[i].posY - keys[i].height - 2, keys[i].width,
								keys[i].height);
						canvas.setColor(0xFFD57149);
						canvas.drawRect(keys[i].posX, keys[i].posY - keys[i].height - 2, keys[i].width,
								keys[i].height);
						if (text.equals("ˀ")) {
							TextRenderer.drawTextWithFont(Graphics.getFont(20.0F), canvas, "?",
									keys[i].posX + keys[i].width / 2,
									keys[i].posY + keys[i].height / 2 - keys[i].height - 2 + 1, label, 0);
							canvas.setColor(0xFF87431D);
							canvas.fillRect(keys[i].posX - 3 + keys[i].width / 2,
									keys[i].posY + keys[i].height / 2 - keys[i].height - 2 - 4 + 5, 6, 3);
						} else if (text.equals("ˊ")) {
							TextRenderer.drawTextWithFont(Graphics.getFont(20.0F), canvas, "/",
									keys[i].posX + keys[i].width / 2,
									keys[i].posY + keys[i].height / 2 - keys[i].height - 2, label, 0);
							canvas.setColor(0xFF87431D);
							canvas.fillRect(keys[i].posX - 3 + keys[i].width / 2,
									keys[i].posY + keys[i].height / 2 - keys[i].height - 2 - 5 + 5, 6, 5);
						} else if (text.equals("ˋ")) {
							TextRenderer.drawTextWithFont(Graphics.getFont(20.0F), canvas, "\\",
									keys[i].posX + keys[i].width / 2,
									keys[i].posY + keys[i].height / 2 - keys[i].height - 2, label, 0);
							canvas.setColor(0xFF87431D);
							canvas.fillRect(keys[i].posX - 3 + keys[i].width / 2,
									keys[i].posY + keys[i].height / 2 - keys[i].height - 2 - 5 + 5, 6, 5);
						} else {
							TextRenderer.drawText(TextRenderer.slot2, canvas, text,
									keys[i].posX + keys[i].width / 2,
									keys[i].posY + keys[i].height / 2 - keys[i].height - 2, 2, -1, 0);
						}
					}
				}
				++i;
			}
			if (selected != null) {
				drawSelectedAt(canvas, selected.getX(), selected.getY());
				selected.paint(canvas);
			}
		} catch (Exception e) {
			Log.error(e);
		}
	}

	@Override
	public final void update() {
		String oldValue = textField.getText();
		// When the field is full, a new key other than backspace clears the field only if
		// ignoreEmpty is set. Otherwise input is dropped.
		if (oldValue.length() >= textField.maxLength && pendingKey != 8) {
			if (textField.ignoreEmpty && pendingKey != -1) {
				textField.setText("");
				oldValue = "";
			} else {
				return;
			}
		}
		// Codes of 32 and up go through the word logic below; lower codes such as backspace (8)
		// are passed to the field's input instead.
		if (pendingKey >= 0) {
			if (pendingKey >= 32) {
				if (pendingKey >= 0) {
					// find the word that ends at the caret
					currentWord = "";
					wordStart = 0;
					if (oldValue.length() > 0) {
						// The caret is relative to the text's scroll offset, so offset is added to
						// index oldValue. Example: "xin cha" with offset 0 and caret 7 finds the
						// space at 3, giving wordStart 4 and currentWord "cha".
						int offset = textField.getOffset();
						for (int pos = offset + textField.caret - 1; pos >= 0; pos--) {
							if (oldValue.charAt(pos) == ' ') {
								wordStart = pos + 1 - offset;
								break;
							}
						}
						currentWord = oldValue.substring(offset + wordStart, offset + textField.caret);
					}
					// Tone handling runs only on the letter layer when there is a word before the
					// caret.
					if (layer == 0 && currentWord.length() > 0) {
						int replaced = 0;
						int vowelCount = 0;
						int lastVowel = -1;
						int toneRow = 0;
						int hasY = 0;
						// count the vowels of the word, remembering the last one and any tone already set
						for (int pos = 0; pos < currentWord.length(); pos++) {
							// toneRow ends as the row of the last toned vowel found, and hasY
							// records whether the word contains y or Y.
							for (int row = 0; row < accentChars.length; row++) {
								for (int col = 0; col < accentChars[row].length; col++) {
									if (currentWord.charAt(pos) == accentChars[row][col]) {
										vowelCount++;
										if (accentChars[row][col] == 'y' || accentChars[row][col] == 'Y') {
											hasY = 1;
										}
										if (row > 0) {
											toneRow = row;
										}
										lastVowel = pos;
									}
								}
							}
						}
						// keyIndex != 44 keeps a typed period (key 44) from acting as the
						// dot-below tone, which is the same character at key 8.
						if (layer == 0 && (pendingKey == baseChars[0][4] || pendingKey == baseChars[0][5]
								|| pendingKey == baseChars[0][6] || pendingKey == baseChars[0][7]
								|| keyIndex != 44 && pendingKey == baseChars[0][8])) {
							// a tone key: put the tone on the vowel that carries it
							if (vowelCount == 1 || vowelCount == 2 && lastVowel == currentWord.length() - 1) {
								firstVowel: for (int pos = 0; pos < currentWord.length(); pos++) {
									for (int row = 0; row < accentChars.length; row++) {
										for (int col = 0; col < accentChars[row].length; col++) {
											if (currentWord.charAt(pos) == accentChars[row][col]) {
												if (pendingKey == baseChars[0][4]) {
													currentWord = currentWord.replace(currentWord.charAt(pos), accentChars[4][col]);
												} else if (pendingKey == baseChars[0][5]) {
													currentWord = currentWord.replace(currentWord.charAt(pos), accentChars[1][col]);
												} else if (pendingKey == baseChars[0][6]) {
													currentWord = currentWord.replace(currentWord.charAt(pos), accentChars[3][col]);
												} else if (pendingKey == baseChars[0][7]) {
													currentWord = currentWord.replace(currentWord.charAt(pos), accentChars[2][col]);
												} else if (pendingKey == baseChars[0][8]) {
													currentWord = currentWord.replace(currentWord.charAt(pos), accentChars[5][col]);
												}
												replaced = 1;
												break firstVowel;
											}
										}
									}
								}
							} else {
								int seen = 0;
								chosenVowel: for (int pos = 0; pos < currentWord.length(); pos++) {
									for (int row = 0; row < accentChars.length; row++) {
										for (int col = 0; col < accentChars[row].length; col++) {
											if (currentWord.charAt(pos) == accentChars[row][col]) {
												if (vowelCount == 2 && seen > vowelCount - 2 && lastVowel == pos
														|| vowelCount == 3 && seen > 0 && hasY == 0
														|| vowelCount == 3 && seen > 1 && hasY != 0) {
													if (pendingKey == baseChars[0][4]) {
														currentWord = currentWord.replace(currentWord.charAt(pos), accentChars[4][col]);
													} else if (pendingKey == baseChars[0][5]) {
														currentWord = currentWord.replace(currentWord.charAt(pos), accentChars[1][col]);
													} else if (pendingKey == baseChars[0][6]) {
														currentWord = currentWord.replace(currentWord.charAt(pos), accentChars[3][col]);
													} else if (pendingKey == baseChars[0][7]) {
														currentWord = currentWord.replace(currentWord.charAt(pos), accentChars[2][col]);
													} else if (pendingKey == baseChars[0][8]) {
														currentWord = currentWord.replace(currentWord.charAt(pos), accentChars[5][col]);
													}
													replaced = 1;
													break chosenVowel;
												}
												seen++;
											}
										}
									}
								}
							}
							// The tone key itself is never inserted; if no vowel matched, as in a
							// word with no vowels, nothing changes.
							if (replaced != 0) {
								textField.insertText(currentWord, wordStart, textField.caret);
							}
						} else {
							// moving an existing tone onto the last vowel of the word
							if (vowelCount >= 2 && pendingKey != 32 && pendingKey != 46 && pendingKey != 44
									&& toneRow > 0) {
								moveTone: for (int pos = 0; pos < currentWord.length(); pos++) {
									for (int row = 0; row < accentChars.length; row++) {
										for (int col = 0; col < accentChars[row].length; col++) {
											if (currentWord.charAt(pos) == accentChars[row][col]) {
												if (pos == lastVowel) {
													currentWord = currentWord.replace(currentWord.charAt(pos), accentChars[toneRow][col]);
													break moveTone;
												}
												currentWord = currentWord.replace(currentWord.charAt(pos), accentChars[0][col]);
												replaced = 1;
											}
										}
									}
								}
							}
							if (replaced != 0) {
								textField.insertText(currentWord + (char) pendingKey, wordStart, textField.caret + 1);
							} else {
								// A space after text ending in '.' turns on shift and
								// sentenceStart. The next key press is then upper-cased in
								// handleEvent, and the following non-space update clears both
								// flags.
								if (pendingKey == 32 && !sentenceStart && oldValue.endsWith(".")) {
									sentenceStart = true;
									shiftOn = true;
								} else if (sentenceStart && pendingKey != 32) {
									shiftOn = false;
									sentenceStart = false;
								}
								currentWord = currentWord + (char) pendingKey;
								textField.insertText(String.valueOf((char) pendingKey), textField.caret,
										textField.caret + 1);
							}
						}
						pendingKey = -1;
					} else {
						// With no word (or on layer 1), the letter-layer tone keys 4-8 are dropped
						// and every other character is inserted at the caret.
						if (layer == 0 && (keyIndex < 4 || keyIndex > 8) || layer == 1) {
							if (pendingKey == 32 && !sentenceStart && oldValue.endsWith(".")) {
								sentenceStart = true;
								shiftOn = true;
							} else if (sentenceStart && pendingKey != 32) {
								shiftOn = false;
								sentenceStart = false;
							}
							textField.insertText(String.valueOf((char) pendingKey), textField.caret,
									textField.caret + 1);
						}
						pendingKey = -1;
					}
				}
			} else {
				textField.input.sendKey(pendingKey);
			}
			pendingKey = -1;
		}
		// Keeps the field focused every frame while the keyboard is open; onClose clears it.
		textField.focused = true;
	}

	@Override
	public final Vector getButtons() {
		// A single touch region with id 5000 covers the whole screen above the keyboard; its y of
		// -posY is relative to the dialog. Tapping there closes the keyboard through handleEvent.
		Vector filter = new Vector();
		filter.add(new ActionEvent(5000, 0, -posY, GameData.getInstance().screenWidth,
				GameData.getInstance().screenHeight - height, null, this));
		return filter;
	}
}
