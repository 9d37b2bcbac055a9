/*
 * Keeps one static instance that is thrown away through dispose and rebuilt by getInstance. show
 * disposes any current instance and sends a request from a new one, but only while the game
 * manager's reward timer is nonzero. claimReward reads that timer, works out remainingSeconds,
 * resets, and in every path clears the timer and pauses SoundManager.
 */
package com.tordanor.narutoninjasaga.ui;

import com.badlogic.gdx.utils.Disposable;
import com.tordanor.narutoninjasaga.engine.GameApp;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.text.GameText;

/** Singleton that handles the game manager's reward timer. */
public final class RewardTimer implements Disposable {
    private static RewardTimer instance;
    // 0 = not started, 2 = started, 1 = ready
    private static int state;
    public boolean waiting;
    private int remainingSeconds;
    private int timeout = 8000;
    public static String pendingMessage = "";
    public static long startTime;

    /**
     * The first call shows loading, moves state to 2 and returns false. After that it returns
     * false until state is 1.
     */
    public static boolean isReady() {
        if (state == 0) {
            GameApp.showLoading();
            // Mark as started so repeated calls don't start again
            state = 2;
            return false;
        } else if (state == 1) {
            return true;
        } else {
            return false;
        }
    }

    public static RewardTimer getInstance() {
        if (instance == null) {
            instance = new RewardTimer();
        }
        return instance;
    }

    public void claimReward() {
        boolean ok = false;
        try {
            if (GameManager.getInstance().rewardTimer > 0L) {
                if (Log.now() - GameManager.getInstance().rewardTimer >= 1000L) {
                    ok = true;
                    // Elapsed whole seconds plus 2, e.g. 3500 ms gives 3 + 2 = 5.
                    remainingSeconds = (int) ((Log.now() - GameManager.getInstance().rewardTimer) / 1000L) + 2;
                    reset();
                } else if (pendingMessage.length() > 0) {
                    GameApp.showLoading();
                }
            }
        } catch (Exception allEx) {
            // errors are ignored; the cleanup below still runs
        } finally {
            // When no reward was taken (timer 0, under 1000 ms, or an exception), remainingSeconds
            // drops to 0 and the instance is reset.
            if (!ok) {
                remainingSeconds = 0;
                reset();
            }
            // Cleared in every path, so the next claim needs a fresh timer value.
            GameManager.getInstance().rewardTimer = 0L;
            SoundManager.getInstance().paused = true;
        }
    }

    @Override
    public void dispose() {
        try {
            instance = null;
        } catch (Exception ex) {
        }
    }

    private void reset() {
        try {
            waiting = false;
            // dispose clears the static instance, so the next getInstance builds a fresh one.
            dispose();
        } catch (Exception ex) {
        }
    }

    public static void showWithMessage(boolean isDaily, String msg) {
        pendingMessage = msg;
        startTime = Log.now();
        show(isDaily);
    }

    public static void show(boolean isDaily) {
        // Ensures the request runs on a new instance, not on one left from an earlier request.
        if (instance != null) {
            instance.dispose();
        }
        getInstance().request(isDaily);
    }

    private void request(boolean isDaily) {
        // With no reward timer running, no request is made and nothing is shown.
        if (GameManager.getInstance().rewardTimer != 0L) {
            try {
                GameApp.showLoading();
                // The new request is not kept; it holds this instance and the isDaily flag as its
                // retry value.
                new RewardRequest(this, isDaily);
            } catch (Exception e) {
                GameManager.getInstance().showMessage(GameText.errorMessage, -65536);
                dispose();
            }
        }
    }
}
