/*
 * Builds a modal progress dialog entirely in code: a spinner above a label on a rounded dark card.
 * The two fluent methods wrap show and setCanceledOnTouchOutside and return this, so calls can be
 * chained.
 */
package com.weldatra.paysdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中的对话框：一个小的转圈和 "加载中..."，界面在代码里搭。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // This must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes scale with screen density. At density 2 the padding is 32 px, the spinner is 72 px
        // square and the label's top gap is 16 px.
        int padding = (int) (16 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // 0xCC000000 is ARGB black with alpha 204 of 255, so a little of the screen shows through
        // the card.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        layout.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar, new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density)));

        TextView textView = new TextView(context);
        textView.setText("加载中...");
        textView.setTextColor(Color.WHITE);
        textView.setPadding(0, padding / 2, 0, 0);
        layout.addView(textView);

        setContentView(layout);
        // Clearing the window background leaves only the rounded card visible, without the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** 显示，返回自己 */
    public CustomDialog showDialog() {
        show();
        return this;
    }

    /** 点外面是否关闭，返回自己 */
    public CustomDialog setDialogCanceledOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }
}
