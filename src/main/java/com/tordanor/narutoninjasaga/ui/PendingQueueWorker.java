/*
 * Consumes Widget2's pending task queue on a background thread until WorkerState reports a stop,
 * then clears Widget2.workerRunning. Producers must notify queueLock after adding, or a task can
 * sit for up to an hour.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Log;

final class PendingQueueWorker implements Runnable {
    // Waits until notified (or an hour passes), then drains the pending task queue.
    @Override
    public final void run() {
        while (!WorkerState.isStopped()) {
            try {
                synchronized (Widget2.queueLock) {
                    try {
                        if (Widget2.pendingTasks.size() == 0) {
                            Widget2.queueLock.wait(3600000L);
                        }
                    } catch (Exception ex) {
                        Log.error(ex);
                    }
                }

                // Tasks are removed and run outside the lock, so producers can keep adding
                // meanwhile.
                while (Widget2.pendingTasks.size() > 0) {
                    Widget2.processTask((PendingTask) Widget2.pendingTasks.remove(0));
                }
            } catch (Exception ex) {
                Log.error(ex);
            }
        }

        Widget2.workerRunning = false;
    }
}
