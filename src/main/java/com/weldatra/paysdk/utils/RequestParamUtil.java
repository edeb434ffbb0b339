/*
 * Turns a string map into a JSON object and returns its UTF-8 bytes as one-line Base64, ready to
 * send as a request body.
 */
package com.weldatra.paysdk.utils;

import android.util.Base64;

import org.json.JSONObject;

import java.util.Map;

/**
 * 请求参数：JSON 对象的 UTF-8 字节再做 Base64，作为 POST 的内容。
 */
public class RequestParamUtil {
    private static final String TAG = "RequestParamUtil";

    /**
     * @param url    请求地址，仅用于日志
     * @param params 参数，null 值按 "" 发送
     * @return 编码后的参数，失败时为 ""
     */
    public static String getRequestParamString(String url, Map<String, String> params) {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                json.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            // While MCLog.isDebug is on, the JSON is logged in plain text with the URL, before it
            // is encoded.
            MCLog.d(TAG, url + " " + json);
            return Base64.encodeToString(json.toString().getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            // A null map fails at entrySet and, like any other error, ends as "".
            MCLog.e(TAG, "fun#getRequestParamString " + e);
            return "";
        }
    }
}
