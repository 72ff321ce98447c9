/*
 * Null-safe emptiness test: both a null string and a zero-length string count as empty, while a
 * string of spaces does not.
 */
package com.taldelor.api.utils;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
