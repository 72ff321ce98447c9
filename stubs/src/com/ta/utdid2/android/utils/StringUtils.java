// Stand-in for StringUtils of the UTDID library (com.ta.utdid2), whose served build is obfuscated
// and lacks this class. PaymentActivity uses isEmpty(String) only.
package com.ta.utdid2.android.utils;

public class StringUtils {

    private StringUtils() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
