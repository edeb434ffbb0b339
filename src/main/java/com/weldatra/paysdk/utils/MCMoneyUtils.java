/*
 * Parses a price string leniently into a float without throwing.
 */
package com.weldatra.paysdk.utils;

/**
 * 金额工具。
 */
public class MCMoneyUtils {

    /**
     * 价格文字转 float；空或不是数字时为 0。
     */
    public static float priceToFloat(String price) {
        if (TextUtils.isEmpty(price)) {
            return 0;
        }
        try {
            // Trimming happens after the empty check, so "   " reaches parseFloat as "" and ends
            // as 0 through the catch, while " 12.50 " gives 12.5.
            return Float.parseFloat(price.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
