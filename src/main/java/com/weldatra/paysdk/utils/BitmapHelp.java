/*
 * Lazily creates one shared BitmapUtils and returns it on every call.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * 共用一个 BitmapUtils。
 */
public class BitmapHelp {
    private static BitmapUtils bitmapUtils;

    public static BitmapUtils getBitmapUtils(Context appContext) {
        // Only the first call's Context is used; contexts passed later are ignored.
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(appContext);
        }
        return bitmapUtils;
    }
}
