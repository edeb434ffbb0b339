/* Stand-in for xUtils 2 (com.lidroid.xutils): BitmapUtils, a type only; this SDK holds one and calls nothing on it. */
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {

    public BitmapUtils(Context context) {
    }
}
