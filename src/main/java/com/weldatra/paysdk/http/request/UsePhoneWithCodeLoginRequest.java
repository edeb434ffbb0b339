/*
 * Logs a user in by phone number and code through a POST, turning the JSON reply into a UserLogin.
 * The handler gets what 1 with that UserLogin when "status" is 200 or 1. Every other outcome gets
 * what 2 with a String: the server's "return_msg", an error-table lookup, or fixed text for empty
 * arguments, network failure or a parse error. The user name given to the constructor is copied
 * into the UserLogin rather than read from the reply.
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
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCErrorCodeUtils;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UsePhoneWithCodeLoginRequest {

    private static final String TAG = "UsePhoneWithCodeLoginRequest";
    HttpUtils http = new HttpUtils();
    Handler mHandler;
    String mUserName;
    String mCode;

    /**
     * Null or empty username and code are stored as empty strings, so the UserLogin built later
     * never gets a null user name.
     */
    public UsePhoneWithCodeLoginRequest(Handler handler, String username, String code) {
        if (null != handler) {
            mHandler = handler;
        }
        if (!TextUtils.isEmpty(username)) {
            mUserName = username;
        } else {
            mUserName = "";
        }
        if (!TextUtils.isEmpty(code)) {
            mCode = code;
        } else {
            mCode = "";
        }
    }

    /**
     * Empty url or null params report what 2 immediately and send no request.
     */
    public void post(final String url, RequestParams params) {

        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(2, "参数为空");
            return;
        }

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> info) {

                String response = RequestUtil.getResponse(url, info);
                // The password starts empty and is replaced only when the reply contains a
                // "password" key.
                UserLogin user = new UserLogin();
                user.setUserName(mUserName);
                user.setPassword("");
                try {
                    JSONObject obj = new JSONObject(response);
                    int status = obj.optInt("status");
                    // Both 200 and 1 count as success; a missing or non-numeric "status" reads as
                    // 0 and is treated as failure.
                    if (status == 200 || status == 1) {
                        //登录成功
                        user.setLoginStatus("1");
                        user.setLoginMsg(obj.optString("return_msg"));
                        user.setAccountUserId(obj.optString("user_id"));
                        user.setSign(obj.optString("sign"));
                        user.setTimeStamp(obj.optString("timeStamp"));
                        user.setToken(obj.optString("token"));
                        // is_uc falls back to "0" when absent, while the other optString fields
                        // fall back to an empty string.
                        user.setIsUc(obj.optString("is_uc", "0"));
                        user.setIsBindPhone(obj.optString("is_bind_phone"));
                        user.setIsBindIdcard(obj.optString("is_bind_idcard"));

                        if (obj.has("password")) {
                            user.setPassword(obj.optString("password"));
                        }
                        // third_party is stored only when the reply carries it.
                        if (obj.has("third_party")) {
                            user.setThird_party(obj.optInt("third_party"));
                        }

                        noticeResult(1, user);
                    } else {
                        String msg = "";
                        // Prefers "return_msg"; otherwise the status is looked up, e.g. a reply
                        // lacking "status" gives getErrorMsg(0).
                        if (!TextUtils.isEmpty(obj.optString("return_msg"))) {
                            msg = obj.optString("return_msg");
                        } else {
                            msg = MCErrorCodeUtils.getErrorMsg(status);
                        }
                        MCLog.e(TAG, "msg:" + msg);
                        noticeResult(2, msg);
                    }
                } catch (JSONException e) {
                    noticeResult(2, "解析数据异常");
                } catch (Exception e) {
                    noticeResult(2, "解析数据异常");
                }
            }

            @Override
            public void onFailure(HttpException e, String err) {
                MCLog.e(TAG, "onFailure" + err);
                MCLog.e(TAG, "onFailure" + e.getExceptionCode() + e.getStackTrace() + e.getMessage());
                noticeResult(2, "网络异常");
            }
        });
    }

    /**
     * With no handler the Message is built but never sent.
     */
    private void noticeResult(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }
}
