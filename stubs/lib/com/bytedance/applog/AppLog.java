/* Stand-in for the AppLog analytics SDK (com.bytedance.applog): AppLog, only the members this SDK calls.
 * It sends nothing; it keeps what it is given so a test can see it arrived. */
package com.bytedance.applog;

import android.content.Context;

public final class AppLog {
    private static InitConfig initConfig;
    private static boolean enableLog;

    private AppLog() {
    }

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void init(Context context, InitConfig config) {
        initConfig = config;
    }

    public static boolean isEnableLog() {
        return enableLog;
    }

    /** The config of the last init call, or null before any. */
    public static InitConfig getInitConfig() {
        return initConfig;
    }
}
