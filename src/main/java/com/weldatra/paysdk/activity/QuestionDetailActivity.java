/*
 * Shows one help question passed in by the caller: its name as the title and its HTML content
 * rendered into a text view, with MImageGetter handling the embedded images. The screen keeps no
 * state; the back arrow closes it, and a saved background URL, when present, replaces the layout
 * background.
 */
package com.weldatra.paysdk.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldatra.paysdk.entity.QuestionEntity;
import com.weldatra.paysdk.utils.MImageGetter;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.StatusBarUtil;

public class QuestionDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透明状态栏
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        // 状态栏的字为深色
        StatusBarUtil.setStatusBarMode(this, false);
        setContentView(getLayout("activity_question_detail"));

        //标题
        ((TextView) findViewById(getId("tv_mch_header_title"))).setText(getString("detail"));

        // The caller must put a QuestionEntity under detail_entity; it is read without a null
        // check.
        QuestionEntity entity = (QuestionEntity) getIntent().getSerializableExtra("detail_entity");
        ((TextView) findViewById(getId("title_tv"))).setText(entity.getName());
        TextView txtContent = (TextView) findViewById(getId("content_tv"));
        // Passing null as the tag handler means tags Html does not know are dropped.
        txtContent.setText(Html.fromHtml(entity.getContent(), new MImageGetter(txtContent, getApplicationContext()), null));

        findViewById(getId("iv_mch_header_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Same optional background as the personal center, with game_bg as placeholder and error
        // image.
        if (!TextUtils.isEmpty(PreSharedManager.getString("BACKGROUND_IMG_URL", this))) {
            Glide.with(this)
                    .load(PreSharedManager.getString("BACKGROUND_IMG_URL", this))
                    .placeholder(getDrawable("game_bg"))
                    .error(getDrawable("game_bg"))
                    .into((ImageView) findViewById(getId("bg_iv")));
        }
    }
}
