/*
 * Draws a watermark onto a fresh copy of a source bitmap, anchored at the bottom-right corner.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 图片水印。
 */
public class WaterMarkImageUtil {

    /**
     * 把水印画在原图的右下角，返回新图片（原图不变）。
     *
     * @param paddingRight  水印离右边的距离（dp）
     * @param paddingBottom 水印离下边的距离（dp）
     */
    public static Bitmap createWaterMaskRightBottom(Context context, Bitmap src, Bitmap watermark,
                                                    int paddingRight, int paddingBottom) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        // Each padding goes through CommonUtils.dp2px first. A 1000x800 source with a 200x100
        // watermark and padding that converts to 30 px gives left 770 and top 670. A watermark
        // larger than the source gives negative offsets and is clipped.
        int left = src.getWidth() - watermark.getWidth() - CommonUtils.dp2px(context, paddingRight);
        int top = src.getHeight() - watermark.getHeight() - CommonUtils.dp2px(context, paddingBottom);
        canvas.drawBitmap(watermark, left, top, null);
        return result;
    }
}
