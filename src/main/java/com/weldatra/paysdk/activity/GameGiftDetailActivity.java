/*
 * Shows one gift read from the "gift" Serializable extra of the launching intent: its name,
 * details, usage method and validity window. When the gift's status is 0, the remaining count is
 * hidden and the gift key is shown in a tinted span, and tapping the key copies it to the
 * clipboard with a toast. For any other status the remaining count stays and the key view keeps
 * the visibility the layout gives it.
 */
package com.weldatra.paysdk.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldatra.paysdk.entity.GiftEntity;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.StatusBarUtil;
import com.weldatra.paysdk.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GameGiftDetailActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparentForImageViewInFragment(GameGiftDetailActivity.this, null);
        StatusBarUtil.setStatusBarMode(GameGiftDetailActivity.this, false);
        setContentView(getLayout("activity_game_gift_detail"));
        initView();
        initData();
    }

    private void initView() {
        TextView title_tv = findViewById(getId("tv_mch_header_title"));
        title_tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        title_tv.setText(getString("game_gift_detail"));
        ImageView backImg = (ImageView) findViewById(getId("iv_mch_header_back"));
        backImg.setOnClickListener(backClick);
        if (!TextUtils.isEmpty(PreSharedManager.getString("BACKGROUND_IMG_URL", GameGiftDetailActivity.this))) {
            Glide.with(GameGiftDetailActivity.this)
                    .load(PreSharedManager.getString("BACKGROUND_IMG_URL", this))
                    .placeholder(getDrawable("game_bg"))
                    .error(getDrawable("game_bg"))
                    .into((ImageView) findViewById(getId("bg_iv")));
        }
    }

    private void initData() {
        // The extra must be present: without it entity is null and the first getter call throws.
        final GiftEntity entity = (GiftEntity) getIntent().getSerializableExtra("gift");
        TextView name_tv = (TextView) findViewById(getId("gift_name_tv"));
        TextView num_tv = (TextView) findViewById(getId("gift_num_tv"));
        TextView key_tv = (TextView) findViewById(getId("gift_key_tv"));
        TextView content_tv = (TextView) findViewById(getId("gift_content_tv"));
        TextView howUser_tv = (TextView) findViewById(getId("how_user_tv"));
        TextView time_tv = (TextView) findViewById(getId("time_tv"));
        name_tv.setText(entity.getGift_name());
        num_tv.setText("剩余：" + entity.getGift_total());
        content_tv.setText(entity.getGift_detail());
        howUser_tv.setText(entity.getGift_used_method());
        if (entity.getGift_status() == 0) {
            num_tv.setVisibility(View.GONE);
            key_tv.setVisibility(View.VISIBLE);
            String content = "礼包码：" + entity.getGift_key();
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            // The span starts just after the full-width colon, e.g. key "AB12" gives content
            // "礼包码：AB12", colon at index 3, span from 4 to 8.
            int start = content.indexOf("：") + 1;
            // The span only colors the key without an underline; its own onClick is empty, so the
            // copy is done by the view's click listener, and the transparent highlight hides the
            // tap highlight.
            ClickableSpan click = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#1EB0FF"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {

                }
            };
            style.setSpan(click, start, start + entity.getGift_key().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            key_tv.setHighlightColor(Color.TRANSPARENT);
            key_tv.setText(style);
            key_tv.setMovementMethod(LinkMovementMethod.getInstance());
            key_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(null, entity.getGift_key());
                    clipboard.setPrimaryClip(clipData);
                    ToastUtil.show(GameGiftDetailActivity.this, "复制成功");
                }
            });
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        // Start and end times are in seconds and are multiplied by 1000L as a long to get
        // milliseconds without int overflow, e.g. 90 becomes 90000 ms.
        time_tv.setText(sdf.format(new Date(entity.getGift_start_time() * 1000L)) + " --- " + sdf.format(new Date(entity.getGift_end_time() * 1000L)));

    }

    /**
     * Passes every message to the base Handler; no message is handled here.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * The header back arrow closes the screen.
     */
    View.OnClickListener backClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GameGiftDetailActivity.this.finish();
        }
    };
}
