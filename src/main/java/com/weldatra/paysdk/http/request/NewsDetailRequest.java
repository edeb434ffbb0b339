/*
 * Sends a GET with the xUtils cache expiry set to 0, then reads the reply's code. For 200 or 1 it
 * posts message 132 carrying the "data" field as text. Otherwise it posts 133 with an error
 * string, and noticeResult chooses which argument becomes msg.obj.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCErrorCodeUtils;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名:NewsDetailRequest
 */

public class NewsDetailRequest {
    private static final String TAG = "NewsDetailRequest";
    /**
     * Left null when the constructor gets null, and then no result is delivered.
     */
    Handler mHandler;
    /**
     * Created once per instance and reused by every get call on it.
     */
    HttpUtils http = new HttpUtils();

    public NewsDetailRequest(Handler mHandler) {
        if (mHandler != null) {
            this.mHandler = mHandler;
        }
    }

    public void get(final String url, RequestParams params) {
        if (!TextUtils.isEmpty(url) && params != null) {
            // With an expiry of 0, a repeated GET of the same URL is not answered from the xUtils
            // cache.
            http.configCurrentHttpCacheExpiry(0);	//清除缓存
            http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String response = RequestUtil.getResponse(url, responseInfo);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        // Both 200 and 1 count as success. optString("data") gives the raw text of
                        // that field: JSON text when it is an object or array, and "" when it is
                        // missing.
                        if (code == 200 || code == 1) {
                            noticeResult(132, jsonObject.optString("data"),"");
                        } else {
                            String msg="";
                            // This class takes the server text from "return_msg" and falls back to
                            // MCErrorCodeUtils when that is empty or absent.
                            if (!TextUtils.isEmpty(jsonObject.optString("return_msg"))) {
                                msg =  jsonObject.optString("return_msg");
                            }else {
                                msg =  MCErrorCodeUtils.getErrorMsg(code);
                            }
                            MCLog.e(TAG, "msg:" + msg);
                            noticeResult(133, null,msg);
                        }
                    } catch (JSONException e) {
                        noticeResult(133, null,"解析数据异常");
                        MCLog.e(TAG, "fun#post" + "  JSONException:" + e);
                    } catch (Exception e) {
                        noticeResult(133, null,"解析数据异常");
                        MCLog.e(TAG, "fun#数据解析异常 = " + e);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    MCLog.e(TAG, "fun#onFailure" + " error = " + error.getExceptionCode());
                    MCLog.e(TAG, "onFailure" + msg);
                    noticeResult(133, null,"网络异常");
                }
            });
        } else {
            MCLog.e(TAG, "fun#post url is null");
            noticeResult(133, null,"参数异常");
        }
    }

    /**
     * 回调数据
     *
     * @param what 消息 what
     * @param object   成功时的数据
     * @param string   失败时的提示
     */
    private void noticeResult(int what, String object,String string) {
        Message msg = new Message();
        msg.what = what;
        // Only 132 carries the data argument; any other what carries the message argument, so
        // callers pass "" or null for the unused one.
        if (132 == what){
            msg.obj = object;
        }else {
            msg.obj = string;
        }
        if (null != mHandler) {
            mHandler.sendMessage(msg);
        }
    }
}
