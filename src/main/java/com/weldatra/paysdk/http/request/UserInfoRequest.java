/*
 * Loads a user's profile and menu switches and delivers them to the caller's Handler. post checks
 * the URL and params, and the asynchronous callback parses the JSON reply. On status 200 or 1 it
 * copies the fields of "data" into a ChannelAndGameinfo; otherwise it builds an error text.
 * noticeResult posts a Message for either outcome.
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
import com.weldatra.paysdk.entity.ChannelAndGameinfo;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCErrorCodeUtils;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONObject;

/**
 * @类名:UserInfoRequest
 * @功能描述:用户资料，成功 what 37（ChannelAndGameinfo），失败 what 38（提示文字）
 */
public class UserInfoRequest {

    private static final String TAG = "UserInfoRequest";
    HttpUtils http = new HttpUtils();
    /**
     * Stays null when the constructor gets null, and results are then dropped by noticeResult.
     */
    Handler mHandler;

    public UserInfoRequest(Handler mHandler) {
        if (mHandler != null) {
            this.mHandler = mHandler;
        }
    }

    public void post(final String url, RequestParams params) {
        // Bad arguments are reported as 38 with the parameter-error text, and no request is sent.
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(38, "参数异常");
            return;
        }
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String response = RequestUtil.getResponse(url, responseInfo);
                try {
                    JSONObject obj = new JSONObject(response);
                    int status = obj.optInt("status");
                    // Status 200 and status 1 are both accepted as success.
                    if (status == 200 || status == 1) {
                        // A missing "data" object throws NullPointerException, reported as 38.
                        JSONObject data = obj.optJSONObject("data");
                        ChannelAndGameinfo info = new ChannelAndGameinfo();
                        info.setAccount(data.optString("account"));
                        info.setNikeName(data.optString("nickname"));
                        // Money-like fields default to "0" when absent, so a reply without
                        // "balance" shows 0 rather than an empty string. The same default covers
                        // bind_balance, point and age_status.
                        info.setPlatformMoney(data.optString("balance", "0"));
                        info.setBindPtbMoney(data.optString("bind_balance", "0"));
                        info.setPoint_balance(data.optString("point", "0"));
                        // Other string fields become an empty string when their key is missing.
                        info.setPhoneNumber(data.optString("phone"));
                        info.setAge_status(data.optString("age_status", "0"));
                        info.setIdcard(data.optString("idcard"));
                        info.setReal_name(data.optString("real_name"));
                        info.setSession_id(data.optString("session_id"));
                        info.setMore_link(data.optString("more_link"));
                        // Each is_show_* flag becomes 0 when missing or non-numeric. The raw int
                        // is copied as-is, and its meaning is left to the receiver.
                        info.setIs_show_news(data.optInt("is_show_news"));
                        info.setIs_show_mall(data.optInt("is_show_mall"));
                        info.setIs_show_gift(data.optInt("is_show_gift"));
                        info.setIs_show_add_ptb(data.optInt("is_show_add_ptb"));
                        info.setIs_show_add_ptb_record(data.optInt("is_show_add_ptb_record"));
                        info.setIs_show_service(data.optInt("is_show_service"));
                        // register_type is copied as an int, and a missing key gives 0.
                        info.setUserRegisteType(data.optInt("register_type"));
                        noticeResult(37, info);
                    } else {
                        // A non-empty return_msg is preferred over the text looked up from the
                        // status number.
                        String msg = !TextUtils.isEmpty(obj.optString("return_msg")) ?
                                obj.optString("return_msg") : MCErrorCodeUtils.getErrorMsg(status);
                        MCLog.e(TAG, "msg:" + msg);
                        noticeResult(38, msg);
                    }
                } catch (Exception e) {
                    // Catches Exception rather than only JSONException, so runtime errors while
                    // filling the entity also end as 38 with the parse-error text.
                    MCLog.e(TAG, "fun#数据解析异常 = " + e);
                    noticeResult(38, "解析数据异常");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network-level failure sends the fixed network-error text under 38.
                MCLog.e(TAG, "fun#onFailure error = " + error.getExceptionCode() + " " + msg);
                noticeResult(38, "网络异常");
            }
        });
    }

    private void noticeResult(int what, Object obj) {
        // obj is the ChannelAndGameinfo on success and a String on failure; the receiver must
        // check what before casting.
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }
}
