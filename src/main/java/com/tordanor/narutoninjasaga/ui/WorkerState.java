package com.tordanor.narutoninjasaga.ui;

/** Stop flag of the background worker (PendingQueueWorker); set it to end the worker's loop. */
public final class WorkerState {
    /**
     * volatile, so a stop set from another thread is seen by the worker's loop.
     */
    public static volatile boolean stopped;

    public static boolean isStopped() {
        return stopped;
    }
}
