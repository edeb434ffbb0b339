/*
 * Sends one POST through xUtils and turns the JSON reply into a NewAntiaddicationEntity that holds
 * login, pay and message parts. The result reaches the caller's Handler as message 118. Every
 * failure path posts 119 with a String in msg.obj: a blank url or null params, a network failure,
 * a code other than 200, or a parse error. Results arrive later from the RequestCallBack, except
 * the parameter check, which posts at once. All paths go through noticeResult, which builds the
 * Message and drops it when no Handler was given.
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
import com.weldatra.paysdk.entity.LoginAntiaddiction;
import com.weldatra.paysdk.entity.MessageAntiaddication;
import com.weldatra.paysdk.entity.NewAntiaddicationEntity;
import com.weldatra.paysdk.entity.PayAntiaddiction;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCErrorCodeUtils;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONObject;

/**
 * 防沉迷新逻辑
 */

public class NewAntiaddicationRequest {
    private static final String TAG = "NewAntiaddicationRequest";
    /**
     * Stays null when the no-argument constructor is used or a null Handler is passed, and then
     * noticeResult sends nothing.
     */
    private Handler mHandler;

    /**
     * Replaced by a new HttpUtils on every post call, so calls on one instance don't share a
     * client.
     */
    private HttpUtils http;

    /**
     * With this constructor mHandler is never set, so the request still goes out but no 118 or 119
     * result is ever delivered.
     */
    public NewAntiaddicationRequest() {
    }

    public NewAntiaddicationRequest(Handler handler) {
        if (handler != null) {
            mHandler = handler;
        }
    }

    /**
     * The url must be non-empty and params non-null, or 119 with "参数异常" is posted right away on
     * the calling thread and no request is sent.
     */
    public void post(final String url, RequestParams params) {
        http = new HttpUtils();
        if (!TextUtils.isEmpty(url) && params != null) {
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String response = RequestUtil.getResponse(url, responseInfo);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        // optInt yields 0 when "code" is missing or not numeric, so such a reply
                        // goes to the else branch and is looked up with getErrorMsg(0).
                        int code = jsonObject.optInt("code");
                        if (code == 200) {
                            // 获取成功返回实体类
                            NewAntiaddicationEntity entity = new NewAntiaddicationEntity();
                            LoginAntiaddiction login = new LoginAntiaddiction();
                            PayAntiaddiction pay = new PayAntiaddiction();
                            MessageAntiaddication message = new MessageAntiaddication();
                            // login的内容
                            login.setIs_open(jsonObject.optJSONObject("data").optJSONObject("login").optInt("is_open"));
                            login.setIs_real(jsonObject.optJSONObject("data").optJSONObject("login").optInt("is_real"));
                            login.setAge(jsonObject.optJSONObject("data").optJSONObject("login").optInt("age"));
                            login.setOnline_time(jsonObject.optJSONObject("data").optJSONObject("login").optInt("online_time"));
                            login.setSurplus_time(jsonObject.optJSONObject("data").optJSONObject("login").optInt("surplus_time"));
                            login.setRegister_type(jsonObject.optJSONObject("data").optJSONObject("login").optInt("register_type"));
                            login.setMes_type(jsonObject.optJSONObject("data").optJSONObject("login").optInt("mes_type"));
                            login.setIs_bind_phone(jsonObject.optJSONObject("data").optJSONObject("login").optInt("is_bind_phone"));
                            // pay的内容
                            pay.setIs_open(jsonObject.optJSONObject("data").optJSONObject("pay").optInt("is_open"));
                            pay.setPay_amount(jsonObject.optJSONObject("data").optJSONObject("pay").optInt("pay_amount"));
                            pay.setSurplus_pay_amount(jsonObject.optJSONObject("data").optJSONObject("pay").optInt("surplus_pay_amount"));
                            // The JSON key here is one_max_pay_amount while the setter is
                            // setOn_max_pay_amount; a rename on either side must keep this
                            // pairing.
                            pay.setOn_max_pay_amount(jsonObject.optJSONObject("data").optJSONObject("pay").optInt("one_max_pay_amount"));
                            pay.setMax_pay_amount(jsonObject.optJSONObject("data").optJSONObject("pay").optInt("max_pay_amount"));
                            // message的内容
                            message.setDown(jsonObject.optJSONObject("data").optJSONObject("message").optString("down"));
                            message.setOver(jsonObject.optJSONObject("data").optJSONObject("message").optString("over"));
                            message.setTime(jsonObject.optJSONObject("data").optJSONObject("message").optString("time"));
                            message.setYibai(jsonObject.optJSONObject("data").optJSONObject("message").optString("yibai"));
                            message.setSibai(jsonObject.optJSONObject("data").optJSONObject("message").optString("sibai"));
                            message.setEnd(jsonObject.optJSONObject("data").optJSONObject("message").optString("end"));
                            message.setWushi(jsonObject.optJSONObject("data").optJSONObject("message").optString("wushi"));
                            message.setLiangbai(jsonObject.optJSONObject("data").optJSONObject("message").optString("liangbai"));

                            entity.setLogin(login);
                            entity.setPay(pay);
                            entity.setMessage(message);
                            // On 118 msg.obj is the entity, so the handler has to cast it to
                            // NewAntiaddicationEntity; on 119 it is a String.
                            noticeResult(118, entity);
                        } else {
                            String msg = "";
                            // The top-level "message" here is read as a string, unlike
                            // data.message above. An empty or missing value falls back to
                            // MCErrorCodeUtils, so {"code":1001} with no message posts
                            // getErrorMsg(1001).
                            if (!TextUtils.isEmpty(jsonObject.optString("message"))) {
                                msg = jsonObject.optString("message");
                            } else {
                                msg = MCErrorCodeUtils.getErrorMsg(code);
                            }
                            MCLog.e(TAG, "msg:" + msg);
                            noticeResult(119, msg);
                        }
                    } catch (Exception e) {
                        MCLog.e(TAG, "msg:" + e.toString());
                        // A body that is not valid JSON, or a 200 reply without its data, login, pay
                        // or message object, reports 119 with an empty string, so the handler gets no
                        // text to show for this case.
                        noticeResult(119, "");

                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Only the fixed text "网络异常" goes to the handler; the exception code, its
                    // message and the library's msg are only logged.
                    MCLog.e(TAG, "onFailure---错误状态吗:" + error.getExceptionCode() + " - " + error.getLocalizedMessage() + " - " + msg);
                    noticeResult(119, "网络异常");
                }
            });
        } else {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(119, "参数异常");
        }
    }

    /**
     * A new Message is built on each call, and its obj is whatever the caller passes: an entity
     * for 118, a String for 119.
     */
    private void noticeResult(int what, Object object) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = object;
        if (null != mHandler) {
            mHandler.sendMessage(msg);
        }
    }
}
