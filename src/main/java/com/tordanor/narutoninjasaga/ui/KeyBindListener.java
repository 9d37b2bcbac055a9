/*
 * When its text field is detached, the first letter typed becomes the shortcut for one key slot on
 * the options screen. A valid letter updates the key code and button label, rebuilds the keys,
 * reloads the input key map and saves, in that order. Any other character shows a notice instead.
 */
package com.tordanor.narutoninjasaga.ui;

import com.badlogic.gdx.Input;
import com.tordanor.narutoninjasaga.text.GameText;

/** Key-binding input listener. Takes the typed letter and updates the matching key slot 
 * on the options screen. */
final class KeyBindListener implements KeyboardBridge {
    private ActionEvent slot;
    private OptionsScreen container;

    KeyBindListener(final OptionsScreen container, final ActionEvent slot) {
        this.container = container;
        this.slot = slot;
    }

    @Override
    public void attach(final TextField sender) {
    }

    @Override
    public void detach(final TextField sender) {
        // Blank or all-space text changes nothing and shows no notice.
        if (!sender.getText().trim().equals("")) {
            final char c = sender.getText().toUpperCase().charAt(0);
            if (c >= 'A' && c <= 'Z') {
                // The whole uppercased text goes to Input.Keys.valueOf, so a typed "q" becomes the
                // code for Q.
                OptionsScreen.getKeyCodes(this.container)[this.slot.id] = (short)Input.Keys.valueOf(sender.getText().toUpperCase());
                OptionsScreen.getKeyButtons(this.container)[this.slot.id].text = sender.getText().toUpperCase();
                OptionsScreen.rebuildKeys(this.container);
                InputHandler.loadKeyMap(OptionsScreen.getKeyCodes(this.container));
                OptionsScreen.saveKeysFor(this.container);
            } else {
                SoundManager.getInstance().showNotice(GameText.invalidShortcutKeyText, TextRenderer.slot0, -2560);
            }
        }
    }
}
