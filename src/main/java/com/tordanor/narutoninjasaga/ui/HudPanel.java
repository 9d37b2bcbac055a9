/*
 * Paints the HUD minimap box each frame: a 60%-opaque dark fill, an opaque border, and, once
 * setMap has stored a non-negative id, a white rectangle marking the camera's view. Each paint
 * reads the camera position and screen size from GameData and the map size from GameManager.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import java.util.Vector;

/**
 * The small map of the game HUD: the whole current map scaled into the box, with the visible part
 * of it marked. setMap is called after each map load.
 */
public final class HudPanel extends Widget {
    private static final int WIDTH = 64;
    private static final int HEIGHT = 48;
    public short mapId = -1;

    public HudPanel(int y, Stage parent) {
        this.parent = parent;
        setPosition(0, y);
        setSize(WIDTH, HEIGHT);
    }

    public final void setMap(short mapId) {
        this.mapId = mapId;
    }

    @Override
    public final void update() {
    }

    @Override
    public final Vector getButtons() {
        return new Vector();
    }

    @Override
    public final void handleEvent(ActionEvent event, int x, int y) {
    }

    @Override
    public final void paint(Graphics g) {
        GameData app = GameData.getInstance();
        g.setOpacity(60);
        g.setColor(0xFF102030);
        g.fillRect(0, 0, this.width, this.height);
        // setOpacity(60) left alpha at 0.6 for the fill; the border needs full opacity.
        g.alpha = 1.0F;
        g.setColor(0xFFC8A060);
        g.drawRect(0, 0, this.width - 1, this.height - 1);
        GameManager map = GameManager.getInstance();
        // A non-positive map size would divide by zero below.
        if (this.mapId < 0 || map.mapWidth <= 0 || map.mapHeight <= 0) {
            return;
        }
        int inner = this.width - 4;
        int innerH = this.height - 4;
        // Offset 2 skips the border. Example: inner 60, cameraX 300, mapWidth 1200 gives 2 +
        // 300*60/1200 = 17.
        int vx = 2 + app.cameraX * inner / map.mapWidth;
        int vy = 2 + app.cameraY * innerH / map.mapHeight;
        // At least 2 units, so the marker stays visible on very large maps.
        int vw = Math.max(2, app.screenWidth * inner / map.mapWidth);
        int vh = Math.max(2, app.screenHeight * innerH / map.mapHeight);
        g.setColor(0xFFFFFFFF);
        g.drawRect(vx, vy, Math.min(vw, inner), Math.min(vh, innerH));
    }
}
