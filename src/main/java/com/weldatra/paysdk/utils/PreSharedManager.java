/*
 * Stores and reads string values in one private preferences file. Each call goes through the
 * application context, so any Context argument reaches the same file.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences（字符串值）。
 */
public class PreSharedManager {
    private static final String PREFS_NAME = "mch_sdk_prefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 保存的值，没有时为 ""
     */
    public static String getString(String key, Context context) {
        return getPrefs(context).getString(key, "");
    }

    public static void setString(String key, String value, Context context) {
        // apply writes to disk in the background, but the next getString sees the new value at
        // once.
        getPrefs(context).edit().putString(key, value).apply();
    }
}
