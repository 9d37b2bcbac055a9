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
     * How far the handle (mapView) is dragged from the centre, and the picture that follows it;
     * FollowCamera sets them while the panel is held. view is the same object as sprite.
     */
    public short posX;
    public short posY;
    public Widget2 view;

    /**
     * The id is always 1011 and the icon id 19, which is drawn centred on mapView.
     */
    public PopupPanel(final int x, final int y, final String text, final Stage parent, final int a, final int b, final int c) {
        super(x, y, text, parent, 1011, 20);
        this.iconId = 19;
        this.mapView = new FollowCamera(this.width / 2, this.height / 2, this.width, this.height, this);
        (this.sprite = new Widget2()).setSize(this.width, this.height);
        this.view = this.sprite;
    }

    @Override
    public Vector getButtons() {
        final Vector v = new Vector();
        // A single touch area covers the whole panel and routes to mapView.
        v.addElement(new ActionEvent(this.id, 0, 0, this.width, this.height, this.mapView, this));
        return v;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        this.clearState();
    }

    /**
     * Runs after every release, so each touch starts with zero offsets and the view restored.
     */
    public void clearState() {
        this.offsetX = 0;
        this.offsetY = 0;
        this.posX = 0;
        this.posY = 0;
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
    public void paint(final Graphics g) {
        final short inx = this.imageId;
        final short iny = this.iconId;
        if (this.isPressed()) {
            g.save();
        }
        // The background image is drawn only while pressed or when flag 12 is set.
        if (FlagManager.getInstance().getFlag(12) || this.isPressed()) {
            IconRenderer.drawIcon(g, inx, this.imageSet, this.sprite.x, this.sprite.y, this.sprite.width, this.sprite.height);
        }
        // Icon side is 30, or 40 with flag 15, centred on mapView; e.g. x 50 with side 30 draws
        // from 35.
        int s = 30;
        if (FlagManager.getInstance().getFlag(15)) {
            s = 40;
        }
        IconRenderer.drawIcon(g, iny, this.imageSet, this.mapView.x - s / 2, this.mapView.y - s / 2, s, s);
        if (this.isPressed()) {
            g.restore();
        }
        if (this.fadeTimer > 0) {
            g.alpha = 1.0f;
        }
    }
}
