/*
 * Draws a progress bar that partly fills itself. update adds one per call until half of
 * maxProgress and adds a tenth of maxProgress per call when autoFill is set. Once progress reaches
 * maxProgress, update clears the GameManager's activeDialog and stops. advance lets callers step
 * the bar but caps it at 99%. drawBar draws the frame, the clipped fill scaled by progress, the
 * end caps and a percent label; paint puts the cached background behind it.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.engine.GameApp;
import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.OffscreenBuffer;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.text.GameText;

import java.util.Vector;

public final class ProgressBar extends BaseDialog {

    public int progress;
    public int maxProgress;

    /**
     * When true, each update below the maximum adds a tenth of maxProgress, clamped at the
     * maximum.
     */
    public boolean autoFill;

    public ProgressBar(GameClient client) {
        this.screenHelper = client;
        // Same width formula as LoadingScreen, placed 35 pixels above the bottom.
        this.setSize((GameData.getInstance().screenWidth - 240) / 14 * 14 + 192, 26);
        this.setPosition(GameData.getInstance().screenWidth / 2 - this.width / 2, GameData.getInstance().screenHeight - 35);
        this.progress = 0;
        this.maxProgress = 120;
    }

    public final void advance() {

        ++this.progress;
        // With maxProgress 120 the cap is 120 * 99 / 100 = 118, so advance alone never shows 100%.
        if (this.progress > this.maxProgress * 99 / 100) {
            this.progress = this.maxProgress * 99 / 100;
        }

    }

    /**
     * Returns progress * fullWidth / maxProgress clamped to 0..fullWidth; for example, 60 of 120
     * over 354 pixels gives 177. If the division throws, the exception is swallowed and the width
     * is 0.
     */
    private int scaledWidth(int fullWidth) {

        int scaled = 0;
        try {
            if ((scaled = this.progress * fullWidth / this.maxProgress) > fullWidth) {
                scaled = fullWidth;
            }
        } catch (Exception e) {
        }

        int clamped;
        if ((clamped = scaled) < 0) {
            clamped = 0;
        }

        return clamped;
    }

    @Override
    public final void paint(Graphics graphics) {
        graphics.save();

        // The cached background is stretched to the screen size times the display scale and
        // centred.
        if (GameManager.cachedBackground != null) {
            graphics.drawTexture(GameManager.cachedBackground, 0, 0,
                    GameManager.cachedBackground.width,
                    GameManager.cachedBackground.height, 0,
                    GameData.getInstance().screenWidth / 2, GameData.getInstance().screenHeight / 2,
                    GameData.getInstance().screenWidth * GameData.getInstance().scale,
                    GameData.getInstance().screenHeight * GameData.getInstance().scale, 3);
        }

        this.drawBar(graphics, this.x, this.y);
        graphics.restore();
    }

    public final void drawBar(Graphics graphics, int left, int top) {
        graphics.save();
        GameApp.refresh();
        this.drawBackground(graphics, left, top);
        graphics.setColor(-16777216);
        // The fill is clipped to the inner strip, 38 pixels in from each side and 13 down, then
        // drawn at the scaled width times the display scale.
        graphics.clipRect(38, 13, this.width - 76, Renderer.textureHeight(GameApp.progressFill));
        IconRenderer.drawImage(graphics, GameApp.progressFill, 0, 0,
                Renderer.textureWidth(GameApp.progressFill), Renderer.textureHeight(GameApp.progressFill), 0, 38, 13,
                this.scaledWidth(this.width - 76) * GameData.getInstance().scale, GameApp.progressFill.height, 20);

        OffscreenBuffer progressEnd = GameApp.progressEnd;
        // The last pixel column of the end image is stretched across the middle, between the two
        // caps.
        IconRenderer.drawImage(graphics, progressEnd, Renderer.textureWidth(progressEnd) - 1, 0, 1, Renderer.textureHeight(GameApp.progressEnd), 0,
                Renderer.textureWidth(GameApp.progressEnd), 0, (this.width - (Renderer.textureWidth(GameApp.progressEnd) << 1)) * GameData.getInstance().scale,
                GameApp.progressEnd.height, 20);

        graphics.drawRegion(GameApp.progressEnd, 0, 0,
                GameApp.progressEnd.width, GameApp.progressEnd.height, 0, 0, 0, 20);

        // The same cap image is drawn again at x = width, with a different transform and anchor
        // from the left one.
        graphics.drawRegion(GameApp.progressEnd, 0, 0,
                GameApp.progressEnd.width, GameApp.progressEnd.height, -360, this.width, 0, 24);

        TextRenderer.drawTextAligned(TextRenderer.slot0, graphics, GameText.notifyCompleteLabel + this.getPercent() + "%", this.width / 2, 19, 2, -16711681);
        graphics.restore();
    }

    public final int getPercent() {
        // Integer percent; for example, 100 of 200 gives 50.
        return this.progress * 100 / this.maxProgress;
    }

    @Override
    public final void update() {
        // Below half, progress grows by one per update whether or not autoFill is set.
        if (this.progress < this.maxProgress / 2) {
            ++this.progress;
        }

        // At the maximum, the owning GameManager's activeDialog is cleared and the method returns
        // before any further growth.
        if (this.progress >= this.maxProgress) {
            if (this.screenHelper instanceof GameManager) {
                ((GameManager) this.screenHelper).activeDialog = null;
            }

            return;
        }
        if (this.autoFill) {
            this.progress += this.maxProgress / 10;
        }

        if (this.progress > this.maxProgress) {
            this.progress = this.maxProgress;
        }

    }

    @Override
    public final Vector getButtons() {
        return new Vector();
    }

    @Override
    public final void handleEvent(ActionEvent event, int touchX, int touchY) {
    }

    @Override
    public final void onMessage(int id, Object data, Sprite sprite) {
    }

    @Override
    public final void onTick(int tick) {
    }
}
