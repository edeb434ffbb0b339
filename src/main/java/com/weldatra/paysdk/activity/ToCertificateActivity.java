package com.weldatra.paysdk.activity;

import android.app.Activity;

public class ToCertificateActivity extends Activity {
}
