/*
 * Adjusts an Activity's status bar through window flags and system UI visibility bits. Each method
 * checks the SDK level first and does less, or nothing, on older releases.
 */
package com.weldatra.paysdk.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：透明状态栏、状态栏文字颜色。
 */
public class StatusBarUtil {

    /**
     * 状态栏透明，内容延伸到状态栏下面。
     *
     * @param needOffsetView 需要下移的控件；调用处都传 null，这里不做偏移
     */
    public static void setTransparentForImageViewInFragment(Activity activity, View needOffsetView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Android 5.0 the translucent flag is the only way to let content reach under
            // the status bar, and the bar colour cannot be set.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return;
        }
        Window window = activity.getWindow();
        // From Lollipop on, the translucent flag has to be cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // The existing bits are kept and the layout flags added, so content is laid out under the
        // transparent bar while the bar stays shown.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * @param whiteText false：状态栏的字为深色；true：字为浅色（Android 6.0 起有效）
     */
    public static void setStatusBarMode(Activity activity, boolean whiteText) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // Read-modify-write keeps flags set elsewhere, such as the layout flags from
        // setTransparentForImageViewInFragment; only LIGHT_STATUS_BAR changes.
        int flags = decorView.getSystemUiVisibility();
        if (whiteText) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
