/*
 * Stand-in for the LitePal library (SQLite ORM): the static entry point, with the operations the
 * app calls.
 */
package org.litepal;

import android.content.Context;
import android.util.Log;

import org.litepal.crud.DataHandler;
import org.litepal.crud.LitePalSupport;
import org.litepal.crud.async.AsyncExecutor;
import org.litepal.crud.async.SaveExecutor;
import org.litepal.crud.async.UpdateOrDeleteExecutor;

import java.util.Collection;
import java.util.List;

/**
 * Models live in one database file, one table per class (see LitePalSupport). Conditions are
 * written as in SQL with ? placeholders, followed by their values: where("cityId = ?", "12").
 * The values are bound as query arguments.
 */
public class LitePal {

    private static final String TAG = "LitePal";
    private static final String DATABASE_NAME = "litepal.db";

    private static volatile DataHandler dataHandler;

    /**
     * Opens the database of the application. Called once from Application.onCreate.
     */
    public static void initialize(Context context) {
        Context application = context.getApplicationContext();
        dataHandler = new DataHandler(application != null ? application : context, DATABASE_NAME);
    }

    static DataHandler dataHandler() {
        DataHandler handler = dataHandler;
        if (handler == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        return handler;
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return dataHandler().find(modelClass, null, null, null, null);
    }

    public static FluentQuery select(String... columns) {
        return new FluentQuery().select(columns);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    /**
     * Deletes the matching rows, or all rows of the class when no condition is given.
     *
     * @return the number of deleted rows.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return dataHandler().deleteAll(modelClass, conditions);
    }

    /**
     * Saves the models in one transaction on the background thread. The callback given to
     * listen() gets true on the main thread when all were saved.
     */
    public static <T extends LitePalSupport> SaveExecutor saveAllAsync(final Collection<T> collection) {
        final SaveExecutor executor = new SaveExecutor();
        AsyncExecutor.submit(() -> {
            boolean success;
            try {
                success = dataHandler().saveAll(collection);
            } catch (RuntimeException e) {
                Log.e(TAG, "saveAllAsync failed", e);
                success = false;
            }
            executor.finish(success);
        });
        return executor;
    }

    /**
     * deleteAll on the background thread. The callback given to listen() gets the number of
     * deleted rows on the main thread.
     */
    public static UpdateOrDeleteExecutor deleteAllAsync(final Class<?> modelClass, final String... conditions) {
        final UpdateOrDeleteExecutor executor = new UpdateOrDeleteExecutor();
        AsyncExecutor.submit(() -> {
            int rows;
            try {
                rows = dataHandler().deleteAll(modelClass, conditions);
            } catch (RuntimeException e) {
                Log.e(TAG, "deleteAllAsync failed", e);
                rows = 0;
            }
            executor.finish(rows);
        });
        return executor;
    }
}
