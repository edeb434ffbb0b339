/*
 * Shows a web page in a WebView. The header shows the "title" extra, the page loads the "url"
 * extra with JavaScript enabled, and the back button finishes the activity.
 */
package com.weldatra.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 网页：标题栏显示 extra "title"，下面的 WebView 打开 extra "url"。
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("activity_mch_webview"));
        ((TextView) findViewById(getId("tv_mch_header_title"))).setText(getIntent().getStringExtra("title"));
        findViewById(getId("iv_mch_header_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(getId("webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面里的链接在这里打开，不跳到浏览器
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
