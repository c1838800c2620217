/*
 * Stand-in for the LitePal library: callback of LitePal.saveAllAsync(..).listen(..).
 */
package org.litepal.crud.callback;

/**
 * Called on the main thread once an asynchronous save has finished.
 */
public interface SaveCallback {

    /**
     * @param success true when every model was saved, false when the batch was rolled back.
     */
    void onFinish(boolean success);
}
