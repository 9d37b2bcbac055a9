package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.text.GameText;

/**
 * Asks for a friend's name and sends the friend request (button 1001). When the server then adds
 * or updates a contact, the game screen calls reset and refreshes the owner's lists.
 */
public final class NameInputDialog extends MidDialog {
    public SocialScreen owner;
    private TextField nameField;

    public NameInputDialog(GameClient client, SocialScreen owner) {
        this.client = client;
        this.owner = owner;
        this.resize(210, 120);
        this.nameField = this.addPanel(15, this.getTitleHeight() + 15, 180, "", this, 0, 0);
        // Names longer than 30 characters cannot be typed.
        this.nameField.maxLength = 30;
        this.createLeftButton(GameText.confirmLabel, 1001);
    }

    /** Empties the name field for the next name. */
    public final void reset() {
        this.nameField.setText("");
    }

    @Override
    public final void handleEvent(ActionEvent event, int x, int y) {
        if (event.id == 1001) {
            String name = this.nameField.getText().trim();
            // Blank or all-space names send nothing. The dialog stays open either way, and reset
            // clears it later.
            if (name.length() > 0) {
                GameManager.getInstance().addFriend(name);
            }
            return;
        }
        super.handleEvent(event, x, y);
    }

    @Override
    public final void update() {
    }

    @Override
    public final void paint(Graphics g) {
        this.drawPanel(g, this.x, this.y, this.width, this.height, GameText.enterFriendNameText, (byte) 2, false);
    }

    @Override
    public final void onTick(int id) {
    }

    @Override
    public final void onMessage(int id, Object data, Sprite source) {
    }
}
