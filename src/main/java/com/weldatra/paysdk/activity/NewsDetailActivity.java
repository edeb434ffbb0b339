/*
 * Shows one news article. The title and date come straight from the intent extras. The HTML body
 * is fetched by NewsDetailProcess using the "id" extra and rendered into contentTv when the
 * handler gets what 132, with inline images loaded through MImageGetter. On what 133 the error
 * text is shown as a toast.
 */
package com.weldatra.paysdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.weldatra.paysdk.http.process.NewsDetailProcess;
import com.weldatra.paysdk.utils.MImageGetter;
import com.weldatra.paysdk.utils.StatusBarUtil;
import com.weldatra.paysdk.utils.TimeConvertUtils;
import com.weldatra.paysdk.utils.ToastUtil;

/**
 * 资讯详情：标题、日期和文章（HTML）
 */
public class NewsDetailActivity extends BaseActivity {

    private TextView contentTv;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 132:
                    // contentTv is assigned in onCreate before the request is posted, so it is
                    // ready when the reply arrives.
                    contentTv.setText(Html.fromHtml((String) msg.obj, new MImageGetter(contentTv, getApplicationContext()), null));
                    break;
                case 133:
                    ToastUtil.show(NewsDetailActivity.this, (String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        StatusBarUtil.setStatusBarMode(this, false);
        setContentView(getLayout("activity_news_detail"));
        findViewById(getId("iv_mch_header_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(getId("title_tv"))).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(getId("time_tv"))).setText(TimeConvertUtils.timedate3(String.valueOf(getIntent().getLongExtra("date", 0))));
        contentTv = (TextView) findViewById(getId("content_tv"));
        NewsDetailProcess process = new NewsDetailProcess();
        process.setId(getIntent().getStringExtra("id"));
        process.post(mHandler);
    }
}
