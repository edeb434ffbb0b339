package com.weldatra.paysdk.activity;

import android.app.Activity;

public class MoneyRecordActivity extends Activity {
}
