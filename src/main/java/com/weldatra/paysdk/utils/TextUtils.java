package com.weldatra.paysdk.utils;

/**
 * 字符串判空。
 */
public class TextUtils {

    /** null 或 "" 时为 true */
    public static boolean isEmpty(String str) {
        // Whitespace is not empty: " " returns false.
        return str == null || str.length() == 0;
    }
}
