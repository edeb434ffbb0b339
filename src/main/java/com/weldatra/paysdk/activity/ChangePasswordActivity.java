/*
 * Runs a password-change screen for the logged-in account. The account and current password are
 * read from PersonalCenterModel in initView. check() validates the typed fields and the captcha
 * text locally, and only when every rule passes does changePwd post a ChangePasswordProcess
 * request. The reply reaches myHandler: what 32 stores the new password, rewrites the cached
 * account list and closes the screen, and what 33 shows an error toast. onCreate must load
 * accountDataList from the cache before a success reply arrives, because saveAccount merges into
 * that list.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.http.process.ChangePasswordProcess;
import com.weldatra.paysdk.utils.CacheInfo;
import com.weldatra.paysdk.utils.CommonUtils;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.StatusBarUtil;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.view.CustomDialog;
import com.weldatra.paysdk.view.util.CheckImage;

import java.util.ArrayList;

/**
 * 修改密码页面
 *
 */
public class ChangePasswordActivity extends BaseActivity {
	private String TAG = "ChangePasswordActivity";
	private Button btnSub;// 确定按钮
	private Activity context;
	private EditText oldPwd, newPwd, subPwd, cheNum;
	private CheckImage checkImage;
	/**
	 * The trimmed field values are captured on each confirm tap. senAcc and senPwd are copied once
	 * in initView, so check() compares the old password against that copy.
	 */
	private String oldPwd_, newPwd_, subPwd_, cheNum_, senAcc, senPwd;
	/**
	 * Expected captcha text returned by CheckImage. It is replaced on every refresh, on a wrong
	 * old password and on a wrong code.
	 */
	private String checkNumber;
	private CustomDialog progressDialog;
	private TextView error_tips_tv;
	private LinearLayout llChangePwd;

	private CacheInfo mCache;
	/**
	 * Entries have the form "account,password,loginType". saveAccount keeps the newest entry first
	 * and trims the list to five when it already held entries.
	 */
	private ArrayList<String> accountDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setTransparentForImageViewInFragment(this,null);
		StatusBarUtil.setStatusBarMode(this,false);
		context = ChangePasswordActivity.this;
		this.setContentView(this.getLayout("activity_mch_personal_info_chgpwd"));
		progressDialog = new CustomDialog(ChangePasswordActivity.this);
		initView();

		mCache = CommonUtils.getAcache(context);

		accountDataList = new ArrayList<String>();
		// A missing or empty cache value leaves the list empty. split(";") drops the trailing
		// empty piece, so the ";" that saveAccount writes after each entry adds no blank entry.
		if (mCache != null && mCache.getAsString(CommonUtils.ACCOUNT_LIST_KEY) != null && !"".equals(mCache.getAsString(CommonUtils.ACCOUNT_LIST_KEY))) {
			String accountStr = mCache.getAsString(CommonUtils.ACCOUNT_LIST_KEY);
			String[] accountStrArray = accountStr.split(";");
			for (int i = 0; i < accountStrArray.length; i++) {
				accountDataList.add(accountStrArray[i]);
			}
		}
	}

	private void initView() {
		TextView tvTitle = (TextView) findViewById(MCHInflaterUtils.getControl(context, "tv_mch_header_title"));
		tvTitle.setText(getString("change_pwd"));
		tvTitle.setGravity(android.view.Gravity.CENTER);
		ImageView ivBack = (ImageView) findViewById(MCHInflaterUtils.getControl(ChangePasswordActivity.this, "iv_mch_header_back"));
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(backClick);
		ImageView ivClose = (ImageView) findViewById(MCHInflaterUtils.getControl(ChangePasswordActivity.this, "iv_mch_header_close"));
		llChangePwd = (LinearLayout) findViewById(MCHInflaterUtils.getControl(ChangePasswordActivity.this, "ll_changepwd"));
		error_tips_tv = (TextView) findViewById(MCHInflaterUtils.getControl(ChangePasswordActivity.this, "error_tips_tv"));
		ivClose.setVisibility(View.GONE);
		ivClose.setOnClickListener(backClick);

		senAcc = PersonalCenterModel.getInstance().channelAndGame.getAccount();
		senPwd = PersonalCenterModel.getInstance().channelAndGame.getPassword();

		oldPwd = (EditText) this.findViewById(getId("edt_oldPwd"));
		newPwd = (EditText) this.findViewById(getId("edt_newPwd"));
		subPwd = (EditText) this.findViewById(getId("edt_subPwd"));
		cheNum = (EditText) this.findViewById(getId("edt_cheNum"));

		btnSub = (Button) this.findViewById(getId("btnSub"));
		btnSub.setOnClickListener(comfirmListener);

		checkImage = new CheckImage();
		// Draws a new 100x50 captcha and returns its text, which becomes the expected answer.
		checkNumber = checkImage.referchCheckImage(ChangePasswordActivity.this, 100, 50);

		findViewById(MCHInflaterUtils.getControl(ChangePasswordActivity.this, "refresh_iv")).setOnClickListener(
				referchCheckImageListener);
		// The remote background is loaded only when a URL is stored; game_bg shows while it loads
		// and if the load fails.
		if (!TextUtils.isEmpty(PreSharedManager.getString("BACKGROUND_IMG_URL",context))) {
			Glide.with(context).
					load(PreSharedManager.getString("BACKGROUND_IMG_URL",context)).
					placeholder(
							getDrawable("game_bg")).
					error(
							getDrawable("game_bg")).
					into((ImageView) this.findViewById(getId("bg_iv")));
		}

	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed before the switch, so it closes for success, failure and any
			// other code.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 32: // 请求成功
				MCLog.e(TAG, "update pwd onSuccess -- account："+PersonalCenterModel.getInstance().channelAndGame.getAccount());
				// Builds the entry in the "account,password,loginType" shape that saveAccount
				// splits on commas.
				saveAccount(PersonalCenterModel.getInstance().channelAndGame.getAccount()+ "," + newPwd_+","+ PreSharedManager.getString("login_type",ChangePasswordActivity.this));

				// The model and preferences are updated so later screens see the new password.
				PersonalCenterModel.getInstance().channelAndGame.setPassword(newPwd_);
				PreSharedManager.setString("password",newPwd_,context);
				View view = LayoutInflater.from(context).inflate(MCHInflaterUtils.getLayout(context, "success_toast"), null);
				Toast toast = new Toast(context);
				toast.setGravity(android.view.Gravity.CENTER, 0, 0);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(view);
				toast.show();
				finish();
				break;
			case 33: // 请求失败
				// A null or empty message falls back to the generic failure text.
				String tip = (String) msg.obj;
				if (TextUtils.isEmpty(tip)) {
					ToastUtil.show(context, getString("change_pwd_fail"));
				} else {
					ToastUtil.show(context, tip);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Example: the list is ["a,p1,t", "b,p2,t"] and "b,p3,t" is saved. Index 1 is removed, the new
	 * entry is inserted at 0, and the cache receives "b,p3,t;a,p1,t;". The trim loop removes from
	 * the end while the index is above 4, so five entries remain.
	 */
	private void saveAccount(String account) {
		if(accountDataList.size() > 0){
			for (int i = 0; i < accountDataList.size(); i++) {
				String accountStr = accountDataList.get(i);
				String[] tempStr = accountStr.split(",");
				String newAccount = account.split(",")[0];
				// Matching uses only the account field, and the break removes just the first
				// match.
				if (tempStr[0].equals(newAccount)) {
					accountDataList.remove(i);
					break;
				}
			}
			accountDataList.add(0, account);
			if (accountDataList.size() > 5) {
				for (int i = accountDataList.size() - 1; i > 4; i--) {
					accountDataList.remove(i);
				}
			}
		}

		if(accountDataList.size() > 0){
			StringBuilder builderAccount=new StringBuilder();
			for (int i = 0; i < accountDataList.size(); i++) {
				String s=accountDataList.get(i);
				builderAccount.append(s+";");
			}
			if (mCache!=null) {
				mCache.put(CommonUtils.ACCOUNT_LIST_KEY,builderAccount.toString());
			}
		}else{
			if (mCache!=null) {
				mCache.put(CommonUtils.ACCOUNT_LIST_KEY, account.trim() + ";");
			}
		}
	}

	// 返回事件
	View.OnClickListener backClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * 刷新验证码
	 */
	View.OnClickListener referchCheckImageListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			checkNumber = checkImage.referchCheckImage(context, 100, 50);
		}
	};

	View.OnClickListener comfirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			oldPwd_ = oldPwd.getText().toString().trim();
			newPwd_ = newPwd.getText().toString().trim();
			subPwd_ = subPwd.getText().toString().trim();
			cheNum_ = cheNum.getText().toString().trim();

			check();
		}
	};

	/**
	 * Rules run in a fixed order. The first failure writes its message to error_tips_tv and
	 * returns, so the request is sent only when all rules pass.
	 */
	void check() {
		if (TextUtils.isEmpty(senAcc)) {
			error_tips_tv.setText(getString("not_login"));
			return;
		}
		if (TextUtils.isEmpty(oldPwd_)) {
			error_tips_tv.setText(getString("old_pwd_can_not_null"));
			return;
		}
		// A wrong old password also issues a new captcha.
		if (!oldPwd_.equals(senPwd)) {
			error_tips_tv.setText(getString("old_pwd_not_correct"));
			checkNumber = checkImage.referchCheckImage(context, 100, 50);
			return;
		}
		if (TextUtils.isEmpty(newPwd_)) {
			error_tips_tv.setText(getString("new_pwd_can_not_null"));
			return;
		}
		// Requires 6 to 15 letters, digits or underscores. "abc_12" passes, while "abc12" (five
		// characters) and "abc-123" fail.
		if (!newPwd_.matches("^[a-zA-Z0-9_]{6,15}$")) {
			error_tips_tv.setText(getString("new_pwd_type_not_correct"));
			return;
		}
		if (TextUtils.isEmpty(subPwd_)) {
			error_tips_tv.setText(getString("please_input_confirm_pwd"));
			return;
		}
		if (!newPwd_.equals(subPwd_)) {
			error_tips_tv.setText(getString("new_pwd_not_same_confirm_pwd"));
			return;
		}
		// This is reached only after the new and confirm values match, so it rejects reusing the
		// old password.
		if(oldPwd_.equals(newPwd_)){
			error_tips_tv.setText(getString("new_pwd_same_to_old_pwd"));
			return;
		}
		if (TextUtils.isEmpty(cheNum_)) {
			error_tips_tv.setText(getString("sms_code_can_not_null"));
			return;
		}
		// The comparison is exact and case-sensitive. On a mismatch the input is cleared and a
		// fresh captcha is drawn.
		if (!cheNum_.equals(checkNumber)) {
			error_tips_tv.setText(getString("sms_code_error"));
			cheNum.setText("");
			checkNumber = checkImage.referchCheckImage(ChangePasswordActivity.this,100,50);
			return;
		}

		changePwd();
	}

	/**
	 * Sends the old password and the confirm value, which equals the new one, with code "pwd". The
	 * reply is posted to myHandler, which also dismisses this dialog.
	 */
	private void changePwd() {
		progressDialog.showDialog();
		ChangePasswordProcess changePasswordProcess = new ChangePasswordProcess();
		changePasswordProcess.setPwd(oldPwd_);
		changePasswordProcess.setRepwd(subPwd_);
		changePasswordProcess.setCode("pwd");
		changePasswordProcess.post(myHandler);
	}
}
