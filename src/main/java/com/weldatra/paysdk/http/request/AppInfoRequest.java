/*
 * Fetches the AppLog key values (aid, app name, channel) for the current game and channel, then
 * starts the AppLog library with them. getAppInfo builds the request body and post sends it. A
 * response with status 200 passes the data fields to initGameInfo, which stores them in Constant
 * and calls AppLog.init. Any failure spends one unit of the static TIME budget and calls
 * getAppInfo again, which sends only while TIME is above zero.
 */
package com.weldatra.paysdk.http.request;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 获取今日头条 key value 接口
 *
 */

public class AppInfoRequest {

	private static final String TAG = "AppInfoRequest";
	private Context context;
	
	public AppInfoRequest(Context context) {
		super();
		this.context = context;
	}

	private HttpUtils http = new HttpUtils();
	/**
	 * The retry budget is static, so all instances share it. Traced for one caller from 2: the
	 * first failure drops it to 1 and resends, the second drops it to 0, and the next getAppInfo
	 * returns at once. A success sets it to 0, so later calls send nothing.
	 */
	private static int TIME = 2;
	
	public void getAppInfo(){
		if (TIME > 0) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
			paramsMap.put("game_name", ChannelAndGameInfo.getInstance().getGameName());
			paramsMap.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
			paramsMap.put("cat1", ChannelAndGameInfo.getInstance().getCat1());
			paramsMap.put("cat2", ChannelAndGameInfo.getInstance().getCat2());
			String param = RequestParamUtil.getRequestParamString(MCHConstant.getInstance().getAppInfoUrl(), paramsMap);
			// An empty body returns without touching TIME, so this case neither retries nor uses
			// up the budget.
			if (TextUtils.isEmpty(param)) {
				MCLog.e(TAG, "fun#post param is null");
				return;
			}
			RequestParams params = new RequestParams();
			try {
				params.setBodyEntity(new StringEntity(param));
			} catch (UnsupportedEncodingException e) {
				params = null;
				MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
			}if (params != null) {
				post(MCHConstant.getInstance().getAppInfoUrl(), params);
		} else {
			MCLog.e(TAG, "fun#post RequestParams is null");
		}
		}
	}

	public void post(final String url, RequestParams params) {
		if (TextUtils.isEmpty(url)) {
			MCLog.e(TAG, "fun#post url is null add params is null");
			return;
		}

		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = RequestUtil.getResponse(url, responseInfo);
				try {
					JSONObject obj = new JSONObject(result);
					// optInt gives 0 when status is missing, which takes the retry branch like any
					// other non-200 status.
					int status = obj.optInt("status");// 错误码
					if (status == 200) {
						JSONObject data = obj.optJSONObject("data");
						// An Aid that isn't numeric, or a missing data object, throws here. It is caught
						// below like any other failure, so it uses one attempt and may retry.
						initGameInfo(data.optString("AppName"), data.optString("Channel"), Integer.parseInt(data.optString("Aid")));
						// A set-up SDK uses up the budget, so it is set up only once.
						TIME = 0;
					} else {
						TIME--;
						getAppInfo();
					}

				} catch (Exception e) {
					MCLog.e(TAG, "fun#onSuccess Exception:" + e);
					TIME--;
					getAppInfo();
				}
			}


			@Override
			public void onFailure(HttpException error, String msg) {
				TIME--;
				getAppInfo();
				MCLog.e(TAG, "onFailure-msg:" + TAG + " / " + msg);
			}

		});

	}

	public void initGameInfo(String AppName,String channel,int aid) {
		Constant.TOUTIAO_AID = aid;
		Constant.TOUTIAO_APP_NAME = AppName;
		Constant.TOUTIAO_CHANNEL = channel;
		InitConfig config = new InitConfig(String.valueOf(aid), channel);
		config.setUriConfig(0);
		AppLog.setEnableLog(false);
		config.setEnablePlay(true);
		// The library gets the application-wide context even when an Activity was passed to the
		// constructor.
		AppLog.init(context.getApplicationContext(), config);
		MCLog.d(TAG, "调用了头条初始化接口");
	}
	
}
