/*
 * Wraps a string in a SpannableString that is underlined from its first character to its last.
 */
package com.weldatra.paysdk.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;

/**
 * 文字样式工具。
 */
public class StrUtil {

    /** 给整段文字加下划线 */
    public static CharSequence addLine(String text) {
        SpannableString spannable = new SpannableString(text);
        // With EXCLUSIVE_EXCLUSIVE, text inserted later at either end is not underlined.
        spannable.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
