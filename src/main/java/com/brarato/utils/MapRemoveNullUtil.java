/*
 * Removes entries in place through the entry-set iterator, so callers see the change in the same
 * map object they passed in.
 */
package com.brarato.utils;

import java.util.Iterator;
import java.util.Map;

/**
 * 提交前清理参数 Map，在原 Map 上直接删除。
 */
public class MapRemoveNullUtil {

    private MapRemoveNullUtil() {
    }

    /**
     * 删除值为 null 的条目。
     */
    public static void removeNullValue(Map<?, ?> map) {
        if (map == null) {
            return;
        }
        Iterator<? extends Map.Entry<?, ?>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getValue() == null) {
                // Iterator.remove is the supported way to delete during iteration; an unmodifiable
                // map throws UnsupportedOperationException here.
                iterator.remove();
            }
        }
    }

    /**
     * 删除键或值为 null 的条目。
     */
    public static void removeNullKey(Map<?, ?> map) {
        if (map == null) {
            return;
        }
        Iterator<? extends Map.Entry<?, ?>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<?, ?> entry = iterator.next();
            if (entry.getKey() == null || entry.getValue() == null) {
                iterator.remove();
            }
        }
    }
}
