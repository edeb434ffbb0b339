/*
 * Shows the customer service screen: a header with a back arrow, an optional background image, and
 * a line of text whose QQ number is a link. Tapping the number opens a QQ chat through an mqqwpa
 * URI and shows a toast if no app can open it.
 */
package com.weldatra.paysdk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.StatusBarUtil;
import com.weldatra.paysdk.utils.ToastUtil;

public class HumanServicesActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        StatusBarUtil.setStatusBarMode(HumanServicesActivity.this, false);/**设置状态栏深色浅色切换**/
        this.setContentView(getLayout("activity_human_services"));

        ((TextView) findViewById(this.getId("tv_mch_header_title"))).setText(this.getString("pople_service"));// 设置头部的标题
        findViewById(this.getId("iv_mch_header_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The background is only fetched when a URL is stored; game_bg shows while loading and on
        // error.
        if (!TextUtils.isEmpty(PreSharedManager.getString("BACKGROUND_IMG_URL", this))) {
            Glide.with(this)
                    .load(PreSharedManager.getString("BACKGROUND_IMG_URL", this))
                    .placeholder(getDrawable("game_bg"))
                    .error(getDrawable("game_bg"))
                    .into((ImageView) findViewById(getId("bg_iv")));
        }

        TextView textView = (TextView) HumanServicesActivity.this.findViewById(getId("qq_tv"));
        String text = "客服QQ：1234567890";
        // The span runs from 5 to 15, end exclusive: "客服QQ：" takes indices 0 to 4 (the colon is
        // full width), so the span covers exactly the ten digits.
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // 号码部分可点击，跳转到QQ会话
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // This toast shows on every tap, before the chat is tried.
                ToastUtil.show(HumanServicesActivity.this, "点了");
                try {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=1234567890";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(HumanServicesActivity.this, "请检查是否安装QQ");
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in a fixed blue with an underline in place of the theme's link
                // colour.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1EB0FF"));
                ds.setUnderlineText(true);

            }
        }, 5, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight stops the tapped span from flashing a background colour.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(style);
        // LinkMovementMethod is what routes taps to the span; without it onClick never runs.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
