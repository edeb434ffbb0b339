/*
 * Wraps android.util.Log behind one global switch. isDebug is public and mutable, so any code can
 * silence every level at once.
 */
package com.weldatra.paysdk.utils;

import android.util.Log;

/**
 * 日志工具，isDebug 为 false 时不输出。
 */
public class MCLog {
    public static boolean isDebug = true;

    public static void d(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into "null", because Log refuses a null message.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
