/*
 * Stand-in for the LitePal library: result holder of LitePal.saveAllAsync(..).
 */
package org.litepal.crud.async;

import org.litepal.crud.callback.SaveCallback;

/**
 * Delivers the outcome of an asynchronous save to the callback given to listen().
 */
public class SaveExecutor extends AsyncExecutor {

    private SaveCallback callback;
    private boolean finished;
    private boolean success;

    public synchronized void listen(SaveCallback callback) {
        this.callback = callback;
        if (finished) {
            deliver();
        }
    }

    /**
     * Called from the background thread when the save is over.
     */
    public synchronized void finish(boolean success) {
        this.success = success;
        this.finished = true;
        if (callback != null) {
            deliver();
        }
    }

    private void deliver() {
        final SaveCallback target = callback;
        final boolean result = success;
        postToMain(() -> target.onFinish(result));
    }
}
