/*
 * Draws a random four-digit code into a bitmap, shows it in the activity's ImageView and returns
 * the digits for the caller to compare. Each call makes a new code and a new bitmap.
 */
package com.weldatra.paysdk.view.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import com.weldatra.paysdk.utils.MCHInflaterUtils;

import java.util.Random;

/**
 * 图形验证码：画进页面里 id 为 "iv_check_image" 的 ImageView。
 * 调用处用 equals 比较，所以只用数字，不会有大小写的问题。
 */
public class CheckImage {
    private static final String CHARS = "0123456789";
    private static final int CODE_LENGTH = 4;
    private final Random random = new Random();

    /**
     * 生成新的验证码并显示。
     *
     * @param width  图片宽（像素）
     * @param height 图片高（像素）
     * @return 验证码文字
     */
    public String referchCheckImage(Activity activity, int width, int height) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            code.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }

        // Width and height must be positive; createBitmap and random.nextInt both throw on zero.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(240, 240, 240));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 干扰线
        for (int i = 0; i < 4; i++) {
            paint.setColor(randomColor());
            paint.setStrokeWidth(2);
            canvas.drawLine(random.nextInt(width), random.nextInt(height),
                    random.nextInt(width), random.nextInt(height), paint);
        }
        // 字符，每个字的颜色和高低略有不同
        paint.setTextSize(height * 0.6f);
        paint.setFakeBoldText(true);
        // The width is split into five slots and each digit starts half a slot in, so a width of
        // 200 gives x values of 20, 60, 100 and 140.
        float charWidth = width / (float) (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            float x = charWidth * (i + 0.5f);
            // The baseline drops by up to a fifth of the height: a height of 80 gives text size 48
            // and a y from 52 to 67. Math.max keeps nextInt from getting 0 when the height is
            // under 5.
            float y = height * 0.65f + random.nextInt(Math.max(1, height / 5));
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
        }

        // The layout must contain iv_check_image; otherwise findViewById returns null and the call
        // fails.
        ImageView imageView = (ImageView) activity.findViewById(MCHInflaterUtils.getControl(activity, "iv_check_image"));
        imageView.setImageBitmap(bitmap);
        return code.toString();
    }

    private int randomColor() {
        // Each channel stays at 149 or below, so lines and digits are darker than the 240 grey
        // background.
        return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
    }
}
