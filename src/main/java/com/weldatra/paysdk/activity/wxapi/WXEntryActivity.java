/*
 * Receives callbacks from the WeChat SDK for a login or share request and passes login results on
 * to ControlResActivity. onCreate and onNewIntent each hand the launching intent to the IWXAPI,
 * which calls back into onResp. onResp picks a branch by error code and response type, then
 * finishes the activity.
 */
package com.weldatra.paysdk.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.weldatra.paysdk.activity.ControlResActivity;
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.utils.MCLog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信登录返回Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    String TAG = "WXEntryActivity";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("WXEntryActivity", "onCreate");
		
		// Fullscreen and no-title are applied before super.onCreate. No content view is set, so
		// the activity draws nothing of its own.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The API object is created here and reused by onNewIntent, which relies on onCreate
		// having run first.
		api = WXAPIFactory.createWXAPI(this, Constant.WXAPPID, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.i("WXEntryActivity", "onNewIntent");
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, so the SDK handles this delivery and
		// not the one that created the activity.
		setIntent(intent);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i("WXEntryActivity", "onResp"  + resp.errStr);
		Log.i("WXEntryActivity", "resp.errCode："  + resp.errCode);
		switch (resp.errCode) {
			// Cancel and deny both forward empty code, error and openid values, so
			// ControlResActivity receives a wxlogin result with no code.
			case BaseResp.ErrCode.ERR_USER_CANCEL://授权取消
				Log.i("WXEntryActivity", "wx auth cacle");				
				returnWXCode("","","");
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED://授权拒绝
				Log.i("WXEntryActivity", "wx auth onFailed");
				returnWXCode("","","");
				break;
			case BaseResp.ErrCode.ERR_OK://成功
			if(resp.getType() == 2){//分享
				MCLog.i(TAG,"分享成功啦");
				Toast.makeText(WXEntryActivity.this,"分享成功", Toast.LENGTH_LONG).show();
				finish();
			}else {
				// Any successful response not of type 2 is cast to an auth response. Its code, and
				// the error code as text, go to ControlResActivity.
				SendAuth.Resp sendResp = (SendAuth.Resp) resp;
				String wxCode = sendResp.code;
				Log.i("WXEntryActivity", "wx auth onSuccess -resp.errCode : " + resp.errCode);

				getAccess_token(String.valueOf(sendResp.code),String.valueOf(resp.errCode));
			}
			break;
			// Other error codes forward nothing and only finish.
			default:

				break;
		}
		finish();
	}

	private void getAccess_token(String code, String error) {
			returnWXCode(code,error,"");
	}
	
	/**
	 * 把微信授权结果交给 ControlResActivity 处理
	 * @param code 授权 code
	 * @param error 错误码
	 * @param unionid 放入 wxopenid
	 */
	private void returnWXCode(String code,String error, String unionid) {
		// Every call in this class passes an empty unionid, so wxopenid is always empty when sent
		// from here.
		Intent i = new Intent(this,ControlResActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("restype", "wxlogin");
		bundle.putString("wxcode", code);
		bundle.putString("errorcode", error);
		bundle.putString("wxopenid", unionid);
		i.putExtras(bundle);
		startActivity(i);
	}


	
}
