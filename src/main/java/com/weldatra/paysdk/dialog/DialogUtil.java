/*
 * Static helpers that each build and show one system AlertDialog, mostly with fixed text. Three of
 * them act on a button beyond closing. confirmFeedback calls the caller's listener after
 * dismissing. showCopyKeyDialog puts the key on the clipboard and shows a toast.
 * update_game_app_dialog starts an APK download through UpdateUtils under a fixed file name. The
 * two success notices only inform.
 */
package com.weldatra.paysdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.utils.UpdateUtils;

/**
 * 几个简单的提示对话框（系统 AlertDialog）。
 */
public class DialogUtil {

    /** 更新包保存的文件名（UpdateUtils 会去掉点再加 ".apk"） */
    private static final String UPDATE_RELEASE_NAME = "game_update";

    /**
     * 反馈提交成功的确认框，点 "确定" 后关闭并调用 listener。
     */
    public static void confirmFeedback(Activity activity, final View.OnClickListener listener) {
        // The positive button gets a null listener here so its click can be replaced after show().
        // The dialog is not cancelable, so back or outside taps cannot close it without reaching
        // the listener.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("提交成功")
                .setMessage("感谢您的反馈，我们会尽快处理。")
                .setPositiveButton("确定", null)
                .setCancelable(false)
                .create();
        dialog.show();
        // getButton returns the button only after show() has built the views, so this call must
        // follow dialog.show(). A view listener replaces the default dismiss, hence the explicit
        // dismiss below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Runs after dismiss. The view passed on is the dialog's positive button, not a
                // view belonging to the caller.
                listener.onClick(v);
            }
        });
    }

    /**
     * 显示领到的礼包码，"复制" 把它放到剪贴板。
     */
    public static void showCopyKeyDialog(final Activity activity, final String key) {
        new AlertDialog.Builder(activity)
                .setTitle("领取成功")
                .setMessage("礼包码：" + key)
                .setNegativeButton("关闭", null)
                .setPositiveButton("复制", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip label is null, so only the key text is stored. The dialog still
                        // closes after copying, as it does for any AlertDialog button.
                        clipboard.setPrimaryClip(ClipData.newPlainText(null, key));
                        ToastUtil.show(activity, "复制成功");
                    }
                })
                .show();
    }

    /** 游客账号升级成功 */
    public static void showUpgradleSuccess(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("升级成功")
                .setMessage("恭喜您，账号升级成功！")
                .setPositiveButton("确定", null)
                .show();
    }

    /** 实名认证成功 */
    public static void showCertifactionSuccess(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("认证成功")
                .setMessage("恭喜您，实名认证成功！")
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * 新版本提示，"立即更新" 开始下载安装包。
     *
     * @param cancelable  能否不更新（false 时只能更新）
     * @param downUrl     安装包地址
     * @param versionInfo 新版本说明
     */
    public static void update_game_app_dialog(final Context context, boolean cancelable, final String downUrl, String versionInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(versionInfo)
                .setCancelable(cancelable)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new UpdateUtils(context).downloadApk(downUrl, UPDATE_RELEASE_NAME);
                    }
                });
        // With cancelable false there is no way out but updating: no negative button and no
        // dismissal by the back key. Tapping the update button still closes the dialog as the
        // download starts.
        if (cancelable) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }
}
