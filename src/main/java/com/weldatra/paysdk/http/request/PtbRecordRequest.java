/*
 * Fetches the platform-coin recharge history and hands it to the caller's Handler. After checking
 * its arguments, post sends the form asynchronously. The callback parses the JSON reply and turns
 * each element of the "data" array, in array order, into a PtbRecordEntity. It then reports the
 * list or an error text through noticeResult.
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
import com.weldatra.paysdk.entity.PtbRecordEntity;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCErrorCodeUtils;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名:PtbRecordRequest
 * @功能描述:平台币充值记录，成功 what 152（List<PtbRecordEntity>），失败 what 153
 */
public class PtbRecordRequest {

    private static final String TAG = "PtbRecordRequest";
    HttpUtils http = new HttpUtils();
    /**
     * Stays null when the constructor gets null, and noticeResult then drops every result.
     */
    Handler mHandler;

    public PtbRecordRequest(Handler mHandler) {
        if (mHandler != null) {
            this.mHandler = mHandler;
        }
    }

    public void post(final String url, RequestParams params) {
        // An empty URL or null params is reported at once as 153 and nothing is sent.
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(153, "参数异常");
            return;
        }
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String response = RequestUtil.getResponse(url, responseInfo);
                try {
                    JSONObject obj = new JSONObject(response);
                    int status = obj.optInt("status");
                    if (status == 200 || status == 1) {
                        // A missing or non-array "data" gives null, and the loop guard then skips
                        // all items. The caller therefore receives an empty list under 152 rather
                        // than an error.
                        JSONArray data = obj.optJSONArray("data");
                        List<PtbRecordEntity> list = new ArrayList<PtbRecordEntity>();
                        for (int i = 0; data != null && i < data.length(); i++) {
                            // getJSONObject throws JSONException on an element that is not an
                            // object. The catch then discards the partly built list and reports
                            // 153.
                            JSONObject item = data.getJSONObject(i);
                            PtbRecordEntity record = new PtbRecordEntity();
                            // Missing string keys become empty strings, and a missing or
                            // non-numeric pay_status becomes 0.
                            record.setTime(item.optString("pay_time"));
                            record.setAmount(item.optString("pay_amount"));
                            record.setWay(item.optString("pay_way"));
                            record.setStatus(item.optInt("pay_status"));
                            list.add(record);
                        }
                        // The list keeps the server's order: a three-element array yields three
                        // records, with index 0 first.
                        noticeResult(152, list);
                    } else {
                        // A non-empty return_msg is preferred; otherwise the text is looked up
                        // from the status number.
                        String msg = !TextUtils.isEmpty(obj.optString("return_msg")) ?
                                obj.optString("return_msg") : MCErrorCodeUtils.getErrorMsg(status);
                        MCLog.e(TAG, "msg:" + msg);
                        noticeResult(153, msg);
                    }
                } catch (Exception e) {
                    MCLog.e(TAG, "fun#数据解析异常 = " + e);
                    noticeResult(153, "解析数据异常");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure reports the fixed network-error text, and no body is parsed.
                MCLog.e(TAG, "fun#onFailure error = " + error.getExceptionCode() + " " + msg);
                noticeResult(153, "网络异常");
            }
        });
    }

    private void noticeResult(int what, Object obj) {
        // obj is a List on success and a String on failure, so the receiver must check what before
        // casting.
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }
}
