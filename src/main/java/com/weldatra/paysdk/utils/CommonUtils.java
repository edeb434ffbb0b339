/*
 * Static helpers for account caching, dp-to-pixel conversion, ages from identity numbers and
 * saving images; the helpers share no state.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具。
 */
public class CommonUtils {
    private static final String TAG = "CommonUtils";

    /** 登录过的账号列表在 CacheInfo 里的 key，格式 "账号,密码[,类型];账号,密码[,类型];" */
    public static final String ACCOUNT_LIST_KEY = "mch_account_list";

    /**
     * Returns a new wrapper on each call. All wrappers read the same preferences file, so no
     * instance needs to be kept.
     */
    public static CacheInfo getAcache(Context context) {
        return new CacheInfo(context);
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5, and
        // adding 0.5 gives 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 由 15 位或 18 位身份证号算出周岁年龄；号码里的生日不对时为 0。
     */
    public static int getPersonAgeFromIdCard(String idCard) {
        String birthday;
        if (idCard != null && idCard.length() == 18) {
            // An 18-character number holds the birthday as eight digits starting at index 6.
            birthday = idCard.substring(6, 14);
        } else if (idCard != null && idCard.length() == 15) {
            // A 15-character number holds a six-digit birthday with a two-digit year, which is
            // placed in the 1900s by prefixing "19".
            birthday = "19" + idCard.substring(6, 12);
        } else {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // Strict parsing rejects impossible values such as month 13 or day 32, and those then
        // return age 0.
        format.setLenient(false);
        Date birthDate;
        try {
            birthDate = format.parse(birthday);
        } catch (ParseException e) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthDate);
        Calendar now = Calendar.getInstance();
        // This is the raw year difference, e.g. 20 for a birth year twenty years back, before the
        // adjustment below.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // 今年的生日还没到，少算一岁
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            // With birth month 8 and current month 3, twenty years on, the age of 20 becomes 19.
            age--;
        }
        // A birthday in the future gives a negative difference, which is clamped to 0.
        return Math.max(age, 0);
    }

    /**
     * 把图片存成 JPEG，放在应用的图片目录里，并通知媒体库扫描。
     *
     * @return 保存成功为 true
     */
    public static boolean saveImg(Context context, Bitmap bitmap, String fileName) {
        // getExternalFilesDir returns null when shared storage is unavailable, and the app's
        // internal files directory is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // Returns false early only when the directory is absent and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            // An existing file with the same name is truncated and overwritten.
            out = new FileOutputStream(file);
            // Writes JPEG at quality 90; compress returns false when the bitmap could not be
            // written.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            if (saved) {
                // Only a successful save is passed to the media scanner, and no completion
                // callback is set.
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            }
            return saved;
        } catch (Exception e) {
            MCLog.e(TAG, "fun#saveImg " + e);
            return false;
        } finally {
            // The stream is closed on every path, and a failing close does not change the returned
            // result.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
