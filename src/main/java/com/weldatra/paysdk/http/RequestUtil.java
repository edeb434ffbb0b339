/*
 * Turns an HTTP response into its body text and logs it together with the URL.
 */
package com.weldatra.paysdk.http;

import com.lidroid.xutils.http.ResponseInfo;
import com.weldatra.paysdk.utils.MCLog;

/**
 * 读取服务器返回的内容。
 */
public class RequestUtil {
    private static final String TAG = "RequestUtil";

    /**
     * @return 返回的 JSON 文本，没有内容时为 ""
     */
    public static String getResponse(String url, ResponseInfo<String> responseInfo) {
        // A null response and a null result both become "", so callers never get null back.
        String response = responseInfo == null || responseInfo.result == null ? "" : responseInfo.result;
        MCLog.d(TAG, url + " " + response);
        return response;
    }
}
