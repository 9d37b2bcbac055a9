/*
 * Lets the player choose one of a layout-dependent set of options, switch sound, and, on large or
 * non-desktop screens, switch one more checkbox. The values live in FlagManager: the chosen index
 * as value 2, sound as flag 8 and the extra checkbox as flag 15. A change to the option or the
 * extra checkbox takes effect only through a confirm box, whose two reply ids come back to
 * handleEvent to apply or revert. Sound is applied at once.
 */
package com.tordanor.narutoninjasaga.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.tordanor.narutoninjasaga.game.FlagManager;
import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Preferences;
import com.tordanor.narutoninjasaga.text.GameText;

public final class SettingsDialog extends MidDialog {
    private SelectionList selector;
    private OptionItem[] items;
    /**
     * Holds the index that the next 2002 reply applies. It is set to the new choice while a
     * confirm is open and restored by 2003.
     */
    private int savedIndex;
    private CheckBox soundToggle;
    private CheckBox autoToggle;

    public SettingsDialog(GameClient client) {
        this.client = client;
        int offset = 0;
        // On a desktop window less than 1120 wide or 840 high the checkbox is not created and
        // autoToggle stays null. Events 102, 2004 and 2005 come only from that checkbox and its
        // confirm box.
        if (Gdx.graphics.getWidth() >= 1120
                && Gdx.graphics.getHeight() >= 840
                || Gdx.app.getType() != Application.ApplicationType.Desktop) {
            // The offset of 12 pushes every option item, and the dialog height, down to make room
            // for the checkbox at y 68.
            offset = 12;
            this.autoToggle = this.addCheckBox(25, 68, GameText.autoToggleTexts[0], 102);
            this.autoToggle.checked = FlagManager.getInstance().getFlag(15);
        }
        if (GameData.getInstance().layoutType == 3) {
            this.setSize(230, 224 + offset);
        } else {
            this.setSize(230, 210 + offset);
        }
        // Centred like the other dialogs, with its close button (-7, top right).
        this.resize(this.width, this.height);
        this.selector = new SelectionList(100);
        // The selector's height field holds the selected index and starts at the stored value.
        this.savedIndex = FlagManager.getInstance().getValue(2);
        int index = this.savedIndex;
        this.selector.height = index;
        // layoutType must be 1 to 6, because items is set only for those values. Array order
        // differs from screen order: in layouts 2 and 3 the last item sits at the top, at y 75,
        // and the stored index refers to the array.
        switch (GameData.getInstance().layoutType) {
            case 1: {
                this.items = new OptionItem[1];
                this.items[0] = this.addOptionItem(25, 75 + offset, GameText.optionB, this, this.selector);
                break;
            }
            case 2: {
                this.items = new OptionItem[3];
                this.items[0] = this.addOptionItem(25, 110 + offset, GameText.optionA, this, this.selector);
                this.items[1] = this.addOptionItem(25, 145 + offset, GameText.optionB, this, this.selector);
                this.items[2] = this.addOptionItem(25, 75 + offset, GameText.optionC, this, this.selector);
                break;
            }
            case 3: {
                this.items = new OptionItem[4];
                this.items[0] = this.addOptionItem(25, 105 + offset, GameText.optionC, this, this.selector);
                this.items[1] = this.addOptionItem(25, 135 + offset, GameText.optionA, this, this.selector);
                this.items[2] = this.addOptionItem(25, 165 + offset, GameText.optionB, this, this.selector);
                this.items[3] = this.addOptionItem(25, 75 + offset, GameText.optionD, this, this.selector);
                break;
            }
            case 4:
            case 5:
            case 6: {
                this.items = new OptionItem[3];
                this.items[0] = this.addOptionItem(25, 75 + offset, GameText.optionC, this, this.selector);
                this.items[1] = this.addOptionItem(25, 110 + offset, GameText.optionA, this, this.selector);
                this.items[2] = this.addOptionItem(25, 145 + offset, GameText.optionB, this, this.selector);
                break;
            }
        }
        // A stored index of 0 or outside the items is reset to 0 and written back, and item 0
        // alone is checked. Layout 1 has one item, so its index always ends at 0.
        if (this.selector.height <= 0 || this.selector.height >= this.items.length) {
            this.selector.height = 0;
            this.savedIndex = 0;
            FlagManager.getInstance().setValue(2, this.savedIndex);
            for (int j = 0; j < this.items.length; ++j) {
                this.items[j].checked = false;
            }
            this.items[this.selector.height].checked = true;
        }
        // Placed 30 above the bottom, for example at 206 for layout 3 with the offset (height
        // 236).
        this.soundToggle = this.addCheckBox(25, this.height - 30, GameText.soundLabel, 101);
        this.soundToggle.checked = FlagManager.getInstance().getFlag(8);
    }

    @Override
    public final void handleEvent(ActionEvent actionEvent, int x, int y) {
        try {
            switch (actionEvent.id) {
                // Applies the pending index: stores it as value 2, checks only that item and saves
                // preferences.
                case 2002: {
                    for (int j = 0; j < this.items.length; ++j) {
                        this.items[j].checked = false;
                    }
                    FlagManager.getInstance().setValue(2, this.savedIndex);
                    this.items[FlagManager.getInstance().getValue(2)].checked = true;
                    Preferences.save();
                    break;
                }
                case 2003: {
                    // onMessage put selector.height back to the previous index, so this restores
                    // savedIndex to it.
                    this.savedIndex = this.selector.height;
                    break;
                }
                case 2004: {
                    // The box was reset to the stored flag when the confirm opened, so flipping it
                    // here flips the stored value. The shortcut menu is then rebuilt to match.
                    boolean enabled = !this.autoToggle.checked;
                    this.autoToggle.checked = enabled;
                    FlagManager.getInstance().setFlag(15, this.autoToggle.checked);
                    Preferences.save();
                    GameManager.getInstance().buildShortcutMenu();
                    break;
                }
                case 2005: {
                    // Declining leaves the checkbox matching flag 15.
                    this.autoToggle.checked = FlagManager.getInstance().getFlag(15);
                    break;
                }
            }
        } catch (Exception exception) {
            Log.error(exception);
        }
    }

    @Override
    public final void onMessage(int id, Object data, Sprite source) {
        switch (id) {
            case 100: {
                // Example: with 0 stored, the player picks 2. savedIndex becomes 2, the check
                // marks go back to item 0 and the selector returns to 0 until the reply. A 2002
                // reply then stores 2, while 2003 resets savedIndex to 0.
                if (this.selector.height == this.savedIndex) break;
                int previousIndex = this.savedIndex;
                this.savedIndex = this.selector.height;
                for (int j = 0; j < this.items.length; ++j) {
                    this.items[j].checked = false;
                }
                // While the confirm is open, the check marks show the stored index, not the new
                // pick.
                this.items[FlagManager.getInstance().getValue(2)].checked = true;
                this.selector.height = previousIndex;
                GameData.getInstance().messageBox.showConfirm(GameText.qualityReloadConfirm, 2002, 2003, this);
                break;
            }
            case 101: {
                // Copies the checkbox state straight into flag 8, with no confirm.
                FlagManager.getInstance().setFlag(8, this.soundToggle.checked);
                break;
            }
            case 102: {
                // The box is set back to the stored value so it changes only if 2004 arrives. The
                // message shown depends on whether the flag is currently on.
                this.autoToggle.checked = FlagManager.getInstance().getFlag(15);
                if (this.autoToggle.checked) {
                    GameData.getInstance().messageBox.showConfirm(GameText.wideViewTexts[1], 2004, 2005, this);
                    break;
                }
                GameData.getInstance().messageBox.showConfirm(GameText.wideViewTexts[2], 2004, 2005, this);
            }
        }
    }

    @Override
    public final void onTick(int value) {
    }

    @Override
    public final void paint(Graphics graphics) {
        this.drawTitledPanel(graphics, this.x, this.y, this.width, this.height, GameText.windowTitle);
        // Headers are drawn at the first item's x, which is 25 in every layout.
        TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.headerLabel, this.items[0].x, 47, 0, -2560, -16777216);
        TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.subHeaderLabel, this.items[0].x, 60, 0, -2560, -16777216);
        switch (GameData.getInstance().layoutType) {
            case 1: {
                // Each item gets a rank text 18 to the right of and 21 below its position, with
                // the text chosen per layout and per item.
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.rankIcons[0], this.items[0].x + 18, this.items[0].y + 21, 0, -6488, -10275328);
                break;
            }
            case 2: {
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.rankIcons[2], this.items[0].x + 18, this.items[0].y + 21, 0, -6488, -10275328);
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.rankIcons[3], this.items[1].x + 18, this.items[1].y + 21, 0, -6488, -10275328);
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.rankIcons[1], this.items[2].x + 18, this.items[2].y + 21, 0, -6488, -10275328);
                break;
            }
            case 3: {
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.rankIcons[3], this.items[0].x + 18, this.items[0].y + 21, 0, -6488, -10275328);
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.rankIcons[4], this.items[1].x + 18, this.items[1].y + 21, 0, -6488, -10275328);
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.rankIcons[5], this.items[2].x + 18, this.items[2].y + 21, 0, -6488, -10275328);
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.rankIcons[1], this.items[3].x + 18, this.items[3].y + 21, 0, -6488, -10275328);
                break;
            }
            case 4:
            case 5:
            case 6: {
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.rankIcons[5], this.items[0].x + 18, this.items[0].y + 21, 0, -6488, -10275328);
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.rankIcons[6], this.items[1].x + 18, this.items[1].y + 21, 0, -6488, -10275328);
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.rankIcons[7], this.items[2].x + 18, this.items[2].y + 21, 0, -6488, -10275328);
            }
        }
    }

    @Override
    public final void update() {
    }
}
