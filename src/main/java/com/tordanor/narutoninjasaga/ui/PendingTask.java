package com.tordanor.narutoninjasaga.ui;

/** A job run on the background worker (TaskQueue / PendingQueueWorker). */
public interface PendingTask {
    /**
     * Runs on the background worker, not on the game thread.
     */
    void run();
}
