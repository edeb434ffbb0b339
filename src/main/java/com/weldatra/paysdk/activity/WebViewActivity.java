package com.weldatra.paysdk.activity;

import android.app.Activity;

public class WebViewActivity extends Activity {
}
