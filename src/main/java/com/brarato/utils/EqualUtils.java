/*
 * Null-safe equality: true when both arguments are null, or when the first is non-null and its
 * equals() accepts the second.
 */
package com.brarato.utils;

public final class EqualUtils {
    public static <T> boolean equals(T object1, T object2){
        return object1 == null && object2 == null || object1 != null && object1.equals(object2);
    }
}
