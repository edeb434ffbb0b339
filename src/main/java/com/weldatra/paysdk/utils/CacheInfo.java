/*
 * Every instance opens the same private preferences file, so values written through one CacheInfo
 * are visible through any other.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 小的字符串缓存（存在 SharedPreferences 文件里），用来保存登录过的账号列表。
 */
public class CacheInfo {
    private static final String CACHE_NAME = "mch_cache_info";
    private final SharedPreferences prefs;

    public CacheInfo(Context context) {
        // Uses the application context so that the instance does not hold on to an Activity.
        prefs = context.getApplicationContext().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 保存的字符串，没有时为 null
     */
    public String getAsString(String key) {
        return prefs.getString(key, null);
    }

    public void put(String key, String value) {
        // apply() updates memory at once and writes the file in the background, so a getAsString
        // right after this call already sees the value.
        prefs.edit().putString(key, value).apply();
    }

    /**
     * @return 删除前是否有这个 key
     */
    public boolean remove(String key) {
        // The check runs before the removal is queued, because contains would report false
        // afterwards.
        boolean had = prefs.contains(key);
        prefs.edit().remove(key).apply();
        return had;
    }
}
