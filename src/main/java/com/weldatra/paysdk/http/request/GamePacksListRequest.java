/*
 * Fetches the gift-pack list and reports it to a Handler. post sends the params to the URL. On a
 * success status it turns each element of the reply's data array into a GamePackInfo, wraps the
 * list in a PacksInfo and delivers it. Bad input, error statuses, malformed replies and network
 * failures are each reported as the failure message with a short text. Messages are dropped when
 * the Handler is null.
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
import com.weldatra.paysdk.entity.GamePackInfo;
import com.weldatra.paysdk.entity.PacksInfo;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCErrorCodeUtils;
import com.weldatra.paysdk.utils.MCLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @类名:GamePacksListRequest
 * @功能描述:礼包中心列表，成功 what 8（PacksInfo，列表可为空），失败 what 9
 */
public class GamePacksListRequest {

    private static final String TAG = "GamePacksListRequest";
    HttpUtils http = new HttpUtils();
    Handler mHandler;

    /**
     * The field stays null when null is passed in, and noticeResult then discards every result.
     */
    public GamePacksListRequest(Handler mHandler) {
        if (mHandler != null) {
            this.mHandler = mHandler;
        }
    }

    public void post(final String url, RequestParams params) {
        // Rejects an empty URL or null params before sending, so a body that failed to encode
        // never reaches the network.
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(9, "参数异常");
            return;
        }
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String response = RequestUtil.getResponse(url, responseInfo);
                try {
                    JSONObject obj = new JSONObject(response);
                    int status = obj.optInt("status");
                    // Both 200 and 1 mean success. A missing status reads as 0 and takes the error
                    // branch.
                    if (status == 200 || status == 1) {
                        List<GamePackInfo> list = new ArrayList<GamePackInfo>();
                        // getJSONArray throws if "data" is missing or not an array, so such a
                        // reply becomes a parse error. An empty array yields a PacksInfo with an
                        // empty list.
                        JSONArray array = obj.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            // getJSONObject throws if any element is not an object, which discards
                            // the whole list instead of skipping that element.
                            JSONObject item = array.getJSONObject(i);
                            GamePackInfo pack = new GamePackInfo();
                            // optString returns an empty string for a missing key, so a pack with
                            // absent fields still appears, with empty values. Example: an item
                            // with only id and name gets empty desc, icon, surplus and novice.
                            pack.setId(item.optString("id"));
                            pack.setName(item.optString("name"));
                            pack.setDesc(item.optString("desc"));
                            pack.setIcon(item.optString("icon"));
                            pack.setSurplus(item.optString("surplus"));
                            pack.setNovice(item.optString("novice"));
                            list.add(pack);
                        }
                        PacksInfo info = new PacksInfo();
                        info.setPackInfoList(list);
                        noticeResult(8, info);
                    } else {
                        // The server's return_msg wins when it is non-empty; otherwise the text
                        // comes from MCErrorCodeUtils for the numeric status.
                        String msg = !TextUtils.isEmpty(obj.optString("return_msg")) ?
                                obj.optString("return_msg") : MCErrorCodeUtils.getErrorMsg(status);
                        MCLog.e(TAG, "msg:" + msg);
                        noticeResult(9, msg);
                    }
                } catch (Exception e) {
                    MCLog.e(TAG, "fun#数据解析异常 = " + e);
                    noticeResult(9, "解析数据异常");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The exception code is only logged; the handler sees a generic network message.
                MCLog.e(TAG, "fun#onFailure error = " + error.getExceptionCode() + " " + msg);
                noticeResult(9, "网络异常");
            }
        });
    }

    /**
     * Builds a new Message for each result and sends it only when a Handler was given.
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
