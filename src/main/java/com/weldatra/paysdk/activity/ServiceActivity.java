/*
 * Builds the customer service menu screen: a header with a back button, an optional background
 * image loaded from a stored URL, and five entries. Three entries open the question list screen
 * with a localized title and a category id of 1, 2 or 3, which that screen sends as type_id with
 * each list request. The other two open the feedback and human service screens. No state is kept,
 * and every action is a screen launch.
 */
package com.weldatra.paysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.StatusBarUtil;

/**
 * Description:客服中心界面
 */
public class ServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        StatusBarUtil.setStatusBarMode(this, false);
        setContentView(getLayout("activity_service"));
        ((TextView) findViewById(getId("tv_mch_header_title"))).setText(getString("service_system"));
        findViewById(getId("iv_mch_header_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //全局背景图片
        if (!TextUtils.isEmpty(PreSharedManager.getString("BACKGROUND_IMG_URL", this))){
            // Only a non-empty stored URL is loaded. game_bg covers both loading and failure;
            // otherwise the layout's own background stays.
            Glide.with(this).load(PreSharedManager.getString("BACKGROUND_IMG_URL", this)).placeholder(getDrawable("game_bg")).error(getDrawable("game_bg")).into((ImageView) findViewById(getId("bg_iv")));
        }

        findViewById(getId("pay_question_ll")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each question category pairs a header title with its type_id. The id travels as
                // a String and the list screen passes it to its request as-is, so these three
                // values must match the categories the request expects.
                startActivity(new Intent(ServiceActivity.this,QuestionLisActivity.class).putExtra("title",getString("pay_money")).putExtra("type_id","1"));
            }
        });
        findViewById(getId("login_system_ll")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ServiceActivity.this,QuestionLisActivity.class).putExtra("title",getString("login_system")).putExtra("type_id","2"));
            }
        });
        findViewById(getId("account_ll")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ServiceActivity.this,QuestionLisActivity.class).putExtra("title",getString("account_opration")).putExtra("type_id","3"));
            }
        });
        findViewById(getId("help_self_ll")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Self-help opens the feedback screen rather than a question list.
                Intent intent = new Intent(ServiceActivity.this, FeedbackActivity.class);
                startActivity(intent);
            }
        });
        findViewById(getId("pople_service_ll")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Human service opens its own screen with no extras.
                startActivity(new Intent(ServiceActivity.this, HumanServicesActivity.class));
            }
        });
    }

}
