/*
 * Stand-in for the LitePal library: base class of the models stored in SQLite.
 */
package org.litepal.crud;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A subclass is stored in a table named after the class. Its non-static, non-transient fields of
 * simple types (String, numbers, boolean, Date) are the columns, and a field named id receives the
 * row key when the model is saved or read.
 *
 * <p>A List field whose element type is itself a LitePalSupport subclass is a one-to-many link:
 * saving the owner writes its row key into the column {@code <owner table, lower case>_id} of each
 * listed model's table (right away for rows already saved, otherwise when they are saved).
 */
public class LitePalSupport implements Serializable {

    /**
     * Row key in the model's table, 0 while the model is not saved.
     */
    transient long baseObjId;

    /**
     * Foreign-key columns to write with this model, filled when an owner listing it is saved.
     */
    transient Map<String, Long> associatedIds;

    Map<String, Long> associatedIds() {
        if (associatedIds == null) {
            associatedIds = new HashMap<>();
        }
        return associatedIds;
    }
}
