/*
 * Stand-in for the LitePal library: base of the objects returned by the *Async operations.
 */
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs database work on one background thread, in submission order, and hands results to the
 * main thread. The callback may be given before or after the work has finished; either way it is
 * posted to the main looper once, after the work is done.
 */
public abstract class AsyncExecutor {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "litepal-async");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Queues the work on the background thread.
     */
    public static void submit(Runnable work) {
        WORKER.execute(work);
    }

    protected static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
