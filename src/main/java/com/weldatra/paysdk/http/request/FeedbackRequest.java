/*
 * Submits user feedback by POST and reports the outcome to an optional Handler. It sends 130 for
 * status 200 and 131 for every other outcome: missing URL or parameters, other statuses,
 * unparseable JSON and network errors. The message text is empty on success. Otherwise it holds
 * the server's return_msg, an error-code text, the JSON parser's message or a fixed text.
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

public class FeedbackRequest {
	private final static String TAG = "FeedbackRequest";

	private Handler mHandler;

	private HttpUtils http;

	public FeedbackRequest() {
		
	}

	public FeedbackRequest(Handler mHandler) {
		this.http = new HttpUtils(30000);
		if (mHandler != null) {
			this.mHandler = mHandler;
		}
	}

	/**
	 * 提交反馈反馈
	 * 
	 * @param url
	 * @param params
	 */
	public void post(final String url, RequestParams params) {
		if (TextUtils.isEmpty(url) || params == null) {
			MCLog.e(TAG, "fun#post url is null add params is null");
			noticeResult(131, "参数异常");
			return;
		}
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = RequestUtil.getResponse(url, responseInfo);
				try {
					JSONObject obj = new JSONObject(result);
					int status = obj.optInt("status");// 错误码
					// Only 200 counts as success here. A status of 1, or a missing status read as
					// 0, goes to the failure branch.
					switch (status) {
					case 200:
						noticeResult(130, "");
						break;
					default:
						String msg = !TextUtils
								.isEmpty(obj.optString("return_msg")) ? obj
								.optString("return_msg") : MCErrorCodeUtils
								.getErrorMsg(status);
						MCLog.e(TAG,"msg:"+msg);
						noticeResult(131, msg);
						break;
					}

				} catch (JSONException e) {
					MCLog.e(TAG, "msg:" + e.toString());
					// The exception message can be null, so a handler reading obj as text must
					// allow for that.
					noticeResult(131, e.getMessage());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				MCLog.e(TAG, "onFailure" + msg);
				MCLog.e(TAG, "onFailure---错误状态吗:" + error.getExceptionCode() + error.getLocalizedMessage());
				noticeResult(131, "网络异常");
			}
		});
	}

	/**
	 * 通知结果
	 * 
	 * @param what
	 * @param msg
	 */
	private void noticeResult(int what, String msg) {
		Message msgobj = new Message();
		msgobj.what = what;
		msgobj.obj = msg;
		// With no handler the result is dropped, though the Message is still built.
		if (mHandler != null) {
			mHandler.sendMessage(msgobj);
		}
	}
}
