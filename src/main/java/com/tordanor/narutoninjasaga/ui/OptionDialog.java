package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.FlagManager;
import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/**
 * A dialog with two options that switch a stored setting on or off.
 */
public final class OptionDialog extends MidDialog {

    private OptionItem yesButton;
    private OptionItem noButton;
    private SelectionList toggle;

    /**
     * Constructs the option dialog.
     *
     * @param gameClient the GameClient object
     */
    public OptionDialog(GameClient gameClient) {
        this.gameClient = gameClient;
        this.setSize(180, 100);

        // The selection is seeded from flag 9, so the dialog opens on the stored setting.
        toggle = new SelectionList(1000, FlagManager.getInstance().getValue(9));
        // Creation order sets the indexes: the "on" option is index 0, which onMessage stores
        // as value 0. Swapping these lines would invert the setting.
        yesButton = this.createOption(15, 40, GameText.onLabel, this, toggle);
        noButton = this.createOption(15, 65, GameText.offLabel, this, toggle);
    }

    @Override
    public final void onTick(int eventId) {
    }

    @Override
    public final void onMessage(int eventId, Object data, Sprite sprite) {
        // 1000 is the id given to the SelectionList above.
        if (eventId == 1000) {
            // Value 9 is a mode index, stored as the chosen index like every other reader expects
            FlagManager.getInstance().setValue(9, toggle.height);
        }
    }

    @Override
    public final void handleEvent(ActionEvent event, int x, int y) {
    }

    @Override
    public final void paint(Graphics graphics) {
        drawDialog(graphics, posX, posY, width, height, GameText.settingTitles[1], (byte) 2, false);
    }

    @Override
    public final void update() {
    }
}
