/*
 * Posts a question-list request, then builds a QuestionEntity that holds the total count and a
 * list of QuestionEntity items. It is sent to the Handler as message 55. Only a "status" of 200
 * counts as success. Any other status, a network failure, bad arguments or a parse error posts 56
 * with a String. getQuestionList maps the array and noticeResult chooses msg.obj by the what
 * value.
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
import com.weldatra.paysdk.entity.QuestionEntity;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCErrorCodeUtils;
import com.weldatra.paysdk.utils.MCLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名:QuestionListRequest
 * @功能描述:问题列表
 */

public class QuestionListRequest {
    Handler mHandler;
    /**
     * One HttpUtils per instance, shared by all post calls made on it.
     */
    HttpUtils http = new HttpUtils();
    private static final String TAG = "QuestionListRequest";

    public QuestionListRequest(Handler mHandler) {
        if (mHandler != null) {
            this.mHandler = mHandler;
        }
    }


    /**
     * 请求数据
     *
     * @param url 地址
     * @param params 参数
     */
    public void post(final String url, RequestParams params) {
        if (!TextUtils.isEmpty(url) && params != null) {
            // A cache expiry of 0 keeps the xUtils cache out of this request.
            http.configCurrentHttpCacheExpiry(0);	//清除缓存
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String response = RequestUtil.getResponse(url, responseInfo);
                    JSONObject jsonObject;
                    QuestionEntity entity = new QuestionEntity();
                    try {
                        jsonObject = new JSONObject(response);
                        // Success is judged by the "status" key, not "code"; a missing status
                        // reads as 0 and takes the error branch.
                        int status = jsonObject.optInt("status");
                        if (status == 200) {
                            // total_num falls back to "*" when absent. A missing "data" object
                            // makes this line throw, and the generic catch below turns that into
                            // 56 with "解析数据异常".
                            entity.setTotal(jsonObject.optJSONObject("data").optString("total_num","*"));
                            // If data.data is missing or malformed the list is null while 55 is
                            // still sent, so the handler must allow a null list with a valid
                            // total.
                            entity.setQuestionEntityList(getQuestionList( jsonObject.optJSONObject("data")));
                            noticeResult(55, entity,"");
                        } else {
                            String msg="";
                            if (!TextUtils.isEmpty(jsonObject.optString("return_msg"))) {
                                msg = jsonObject.optString("return_msg");
                            }else {
                                // An empty or absent "return_msg" falls back to MCErrorCodeUtils,
                                // so {"status":500} posts getErrorMsg(500).
                                msg =  MCErrorCodeUtils.getErrorMsg(status);
                            }
                            MCLog.e(TAG, "msg:" + msg);
                            noticeResult(56, null,msg);
                        }
                    } catch (JSONException e) {
                        noticeResult(56, null,"解析数据异常");
                        MCLog.e(TAG, "fun#post" + "  JSONException:" + e);
                    } catch (Exception e) {
                        noticeResult(56, null,"解析数据异常");
                        MCLog.e(TAG, "fun#数据解析异常 = " + e);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    MCLog.e(TAG, "fun#onFailure" + " error = " + error.getExceptionCode());
                    MCLog.e(TAG, "onFailure" + msg);
                    noticeResult(56, null,"网络异常");
                }
            });
        } else {
            MCLog.e(TAG, "fun#post url is null");
            noticeResult(56, null,"参数异常");
        }
    }


    /**
     * 解析数据
     * @param jsonObject 含有data数组的对象
     * @return 问题列表，解析失败时为null
     */
    private List<QuestionEntity> getQuestionList(JSONObject jsonObject) {
        // A null data object gives null, keeping "no data" apart from an empty array.
        if (jsonObject == null){
            return null;
        }
        List<QuestionEntity> list = new ArrayList<QuestionEntity>();
        try {
            // A missing or non-array "data", or any element that is not an object, throws and
            // drops the whole list, so the result is either every item or null.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                QuestionEntity entity = new QuestionEntity();
                JSONObject obj = jsonArray.getJSONObject(i);
                // id, title and content are read with optString, so missing keys become empty
                // strings rather than failing the item.
                entity.setId(obj.optString("id"));
                entity.setName(obj.optString("title"));
                entity.setContent(obj.optString("content"));
                list.add(entity);
            }
            return  list;
        } catch (JSONException e) {
            MCLog.e(TAG, "fun#getQuestionList" + "  JSONException:" + e);
        }
        return  null;
    }

    /**
     * 回调数据
     *
     * @param what 消息 what
     * @param object   数据集合
     * @param string   失败时的提示
     */
    private void noticeResult(int what, QuestionEntity object,String string) {
        Message msg = new Message();
        msg.what = what;
        // Only 55 carries the entity; for 56 the string argument becomes msg.obj.
        if (55 == what){
            msg.obj = object;
        }else {
            msg.obj = string;
        }
        if (null != mHandler) {
            mHandler.sendMessage(msg);
        }
    }
}
