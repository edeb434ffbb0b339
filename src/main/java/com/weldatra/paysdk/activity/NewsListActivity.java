/*
 * Hosts NewsListFragment with an empty category id, so the list covers every category. The page
 * has a back-button header and a transparent status bar.
 */
package com.weldatra.paysdk.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.weldatra.paysdk.activity.fragments.NewsListFragment;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.StatusBarUtil;

/**
 * 新闻资讯：一个列表，显示全部分类（category_id 为空）
 */
public class NewsListActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        StatusBarUtil.setStatusBarMode(this, false);
        setContentView(MCHInflaterUtils.getLayout(this, "activity_news_list"));
        findViewById(MCHInflaterUtils.getControl(this, "iv_mch_header_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On recreation the fragment manager restores the existing fragment. Adding it only on a
        // fresh start avoids stacking a second list in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(MCHInflaterUtils.getControl(this, "news_container"), NewsListFragment.newInstance(""))
                    .commit();
        }
    }
}
