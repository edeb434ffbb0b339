/*
 * Starts WebViewActivity with a fixed title and the given URL under the extra keys "title" and
 * "url".
 */
package com.weldatra.paysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.weldatra.paysdk.activity.WebViewActivity;

/**
 * 打开用户协议网页。
 */
public class WebViewUtil {

    public static void read(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", "用户协议");
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            // A context that is not an Activity has no task to join, so Android requires NEW_TASK
            // here or startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
