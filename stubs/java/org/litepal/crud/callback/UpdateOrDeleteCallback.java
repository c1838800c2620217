/*
 * Stand-in for the LitePal library: callback of LitePal.deleteAllAsync(..).listen(..).
 */
package org.litepal.crud.callback;

/**
 * Called on the main thread once an asynchronous delete has finished.
 */
public interface UpdateOrDeleteCallback {

    /**
     * @param rowsAffected the number of deleted rows.
     */
    void onFinish(int rowsAffected);
}
