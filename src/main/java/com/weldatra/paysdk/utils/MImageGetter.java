/*
 * Supplies images to Html.fromHtml by returning a LevelListDrawable at once and filling it when
 * Glide delivers the bitmap. The stored TextView caps the image width and is re-set to trigger
 * layout.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Html.fromHtml 的图片加载：先返回空的占位图，图片用 Glide 下载好后放进占位图并刷新 TextView。
 */
public class MImageGetter implements Html.ImageGetter {
    private final TextView textView;
    private final Context context;

    public MImageGetter(TextView textView, Context context) {
        this.textView = textView;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        // The new drawable has no levels and empty bounds, so the image takes no space until its
        // bitmap arrives.
        final LevelListDrawable drawable = new LevelListDrawable();
        Glide.with(context).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                // 比文字区域宽的图片按比例缩到文字区域的宽度
                int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (maxWidth > 0 && width > maxWidth) {
                    // The aspect ratio is kept: with 680 px of text width, a 1360x800 image
                    // becomes 680x400. A view not yet laid out gives a maxWidth of 0 or less, so
                    // the image keeps its own size.
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                // The bitmap goes in as level 1 and setLevel(1) selects it. The bounds on the
                // LevelListDrawable decide how much space the span reserves.
                drawable.addLevel(1, 1, new BitmapDrawable(context.getResources(), resource));
                drawable.setBounds(0, 0, width, height);
                drawable.setLevel(1);
                // 重新设置文字，让 TextView 按图片的新大小重新排版
                textView.setText(textView.getText());
            }
        });
        return drawable;
    }
}
