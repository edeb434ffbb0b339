/*
 * Turns an image file into a downscaled JPEG held as one-line Base64 text by decoding the file
 * twice: first for its size only, then for real at a power-of-two sample size.
 */
package com.weldatra.paysdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具。
 */
public class ImageUtils {
    /** 上传图片的最长边，超过时按 2 的倍数缩小 */
    private static final int MAX_SIDE = 1280;

    /**
     * 把图片文件压成 JPEG 后转成 Base64 文字；读不出图片时为 ""。
     */
    public static String bitmapToString(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        // Doubles the sample size until the longest side fits. A 4000x3000 photo checks 4000, then
        // 2000, then 1000, so it ends at 4 and decodes to about 1000x750. An unreadable file
        // leaves the size negative, so the sample size stays at 1 and the second decode returns
        // null.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // The bitmap is recycled only after compress has written its bytes to the stream, and the
        // rest of the method needs only those bytes.
        bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
