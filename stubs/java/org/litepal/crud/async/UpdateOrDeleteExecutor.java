/*
 * Stand-in for the LitePal library: result holder of LitePal.deleteAllAsync(..).
 */
package org.litepal.crud.async;

import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * Delivers the row count of an asynchronous delete to the callback given to listen().
 */
public class UpdateOrDeleteExecutor extends AsyncExecutor {

    private UpdateOrDeleteCallback callback;
    private boolean finished;
    private int rowsAffected;

    public synchronized void listen(UpdateOrDeleteCallback callback) {
        this.callback = callback;
        if (finished) {
            deliver();
        }
    }

    /**
     * Called from the background thread when the delete is over.
     */
    public synchronized void finish(int rowsAffected) {
        this.rowsAffected = rowsAffected;
        this.finished = true;
        if (callback != null) {
            deliver();
        }
    }

    private void deliver() {
        final UpdateOrDeleteCallback target = callback;
        final int result = rowsAffected;
        postToMain(() -> target.onFinish(result));
    }
}
