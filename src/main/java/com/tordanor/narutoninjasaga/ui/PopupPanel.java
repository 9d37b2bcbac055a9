package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.FlagManager;
import java.util.Vector;

/** Popup menu Button. */
public final class PopupPanel extends Button {
    private short iconId;
    public Widget2 sprite;
    public FollowCamera mapView;
    public short offsetX;
    public short offsetY;

    /**
     * The id is always 1011 and the icon id 19, which is drawn centred on mapView.
     */
    public PopupPanel(final int x, final int y, final String text, final Stage parent, final int a, final int b, final int c) {
        super(x, y, text, parent, 1011, 20);
        this.iconId = 19;
        this.mapView = new FollowCamera(this.width / 2, this.height / 2, this.width, this.height, this);
        (this.sprite = new Widget2()).setSize(this.width, this.height);
    }

    @Override
    public Vector getButtons() {
        final Vector v = new Vector();
        // A single touch area covers the whole panel and routes to mapView.
        v.addElement(new ActionEvent(this.id, 0, 0, this.width, this.height, this.mapView, this));
        return v;
    }

    @Override
    public void onOpen() {
        super.onOpen();
        this.clearState();
    }

    /**
     * Runs on every open, so each opening starts with zero offsets and the view restored.
     */
    public void clearState() {
        this.offsetX = 0;
        this.offsetY = 0;
        this.sprite.setPosition(0, 0);
        if (this.mapView != null) {
            this.mapView.restorePosition();
        }
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public void draw(final Graphics g) {
        final short inx = this.imageId;
        final short iny = this.iconId;
        if (this.isPressed()) {
            g.save();
        }
        // The background image is drawn only while pressed or when flag 12 is set.
        if (FlagManager.getInstance().isFlagSet(12) || this.isPressed()) {
            this.icon.draw(g, inx, this.imageSet, this.sprite.x, this.sprite.y, this.sprite.width, this.sprite.height);
        }
        // Icon side is 30, or 40 with flag 15, centred on mapView; e.g. x 50 with side 30 draws
        // from 35.
        int s = 30;
        if (FlagManager.getInstance().isFlagSet(15)) {
            s = 40;
        }
        this.icon.draw(g, iny, this.imageSet, this.mapView.x - s / 2, this.mapView.y - s / 2, s, s);
        g.restore();
        if (this.fadeTimer > 0) {
            g.alpha = 1.0f;
        }
    }
}
