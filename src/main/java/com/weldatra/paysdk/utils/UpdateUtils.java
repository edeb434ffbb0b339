/*
 * Downloads an APK update with xUtils HttpUtils into an apks folder under the external cache,
 * while a horizontal progress dialog tracks it, then hands the file to the system package
 * installer. downloadApk drives the flow: the dialog appears in onStart and is cancelled on
 * success or failure, and a successful download leads to doInstall. The constructor's context has
 * to be able to show a ProgressDialog.
 */
package com.weldatra.paysdk.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class UpdateUtils {

    String TAG = "UpdateUtils";
    private Context mContext;
    private ProgressDialog pDialog;

    public UpdateUtils(Context context) {
        this.mContext = context;
    }

    public void downloadApk(String download_address, String release) {
        // A new dialog is created on each call, and the callbacks below reach it through the
        // pDialog field rather than a local.
        pDialog = new ProgressDialog(mContext);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setTitle("正在下载...");
        pDialog.setProgress(100);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setProgress(0);

        pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                MCLog.i(TAG, "pDialog已经dismiss掉了！ ");

            }
        });

        // Dots are removed from the release string to form the file name, so release "1.2.3" is
        // saved as 123.apk.
        File savePath = new File(getCachePath(), release.replace(".", "") + ".apk");
        MCLog.i(TAG, "更新版本数据：-保存地址: " + savePath.getAbsolutePath());
        MCLog.i(TAG, "更新版本数据：-download_address: " + download_address);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(download_address, savePath.getAbsolutePath(), new RequestCallBack<File>() {
            @Override
            public void onStart() {
                super.onStart();
                pDialog.show();
                MCLog.i(TAG, "开始下载更新");
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                MCLog.i(TAG, "更新-onError: " + arg0.getMessage());
                pDialog.cancel();
                // The exception message picks the toast, so a storage-permission problem gets its
                // own text and any other failure a generic one.
                if (arg0.getMessage().contains("Permission denied")) {
                    Toast.makeText(mContext, "缺少访问存储权限，无法下载升级包，请开启权限后再试", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "更新失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(final ResponseInfo<File> responseInfo) {
                pDialog.cancel();
                //  返回的是下载后文件在本地存储的绝对路径
                MCLog.i(TAG, "更新-onSuccess-doInstall: " + responseInfo.result.getAbsolutePath());
                Toast.makeText(mContext, "下载更新成功", Toast.LENGTH_SHORT).show();
                // responseInfo.result is the downloaded file at savePath, which doInstall then
                // opens.
                doInstall(responseInfo.result);

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                MCLog.i(TAG, "total: " + total + "  ；  current: " + current);

                // Updates are skipped when total is zero or negative, for example when the length
                // is unknown, which also avoids dividing by zero.
                if (total > 0) {
                    // incrementProgressBy takes a delta, so the current progress is subtracted to
                    // land on the percentage. For example, total 2000 and current 500 give 25, and
                    // with the bar at 10 it adds 15. The multiplication is done in long before the
                    // cast.
                    pDialog.incrementProgressBy((int) (current * 100 / total) - pDialog.getProgress());
                }
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
            }
        });
    }

    public File getCachePath() {
        File cacheFile = mContext.getExternalCacheDir();
        File apk = new File(cacheFile, "apks");
        if (!apk.exists()) {
            // The folder is created on demand, and the returned directory is also where the
            // download is saved.
            apk.mkdirs();
        }

        return apk;
    }

    private void doInstall(File file) {

        if (!file.exists()) {
            // Returns quietly when the file is gone, without telling the user.
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This flag is needed because mContext need not be an Activity, and starting an activity
        // from another context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ApplicationInfo appInfo = mContext.getApplicationInfo();
            Uri uriForFile = FileProvider.getUriForFile(mContext, appInfo.processName + ".fileprovider", file);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }


}
