/*
 * Base for SDK screens that look resources up by name through MCHInflaterUtils instead of
 * compile-time ids.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;

import com.weldatra.paysdk.utils.MCHInflaterUtils;

/**
 * SDK 页面的基类：按名字取资源。
 */
public class BaseActivity extends Activity {

    public int getLayout(String name) {
        return MCHInflaterUtils.getLayout(this, name);
    }

    /** 控件 id */
    public int getId(String name) {
        return MCHInflaterUtils.getControl(this, name);
    }

    /** 字符串的文字 */
    public String getString(String name) {
        // Overloads Activity.getString(int) and returns the text itself, not an id.
        return MCHInflaterUtils.getString(this, name);
    }

    /** drawable 的 id */
    public int getDrawable(String name) {
        return MCHInflaterUtils.getDrawable(this, name);
    }

    /** 字符串数组的 id */
    public int getStringArrays(String name) {
        // Passes the resource type "array" directly, unlike the other lookups.
        return MCHInflaterUtils.getIdByName(this, "array", name);
    }
}
