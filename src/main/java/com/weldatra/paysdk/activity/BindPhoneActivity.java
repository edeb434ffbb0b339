/*
 * Runs the screen where the signed-in user binds a phone number to the account, or removes the
 * bound number, using an SMS verification code. onCreate loads the saved account list, initView
 * wires the views and hides both panels, and showInitView picks the bind or unbind panel from the
 * phone held in PersonalCenterModel. Code requests post to bindHandler or unBindHandler, which
 * start the TimeFactory timers (creator(2) for binding, creator(3) for unbinding). SecondsWatchers
 * forward each tick through a Handler to the matching button label. A successful bind updates the
 * stored login preferences, the account list and PersonalCenterModel, then switches panels.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.VerifyCode;
import com.weldatra.paysdk.entity.LoginAntiaddiction;
import com.weldatra.paysdk.entity.NewAntiaddicationEntity;
import com.weldatra.paysdk.http.process.BindPhoneProcess;
import com.weldatra.paysdk.http.process.UserBindPhoneProcess;
import com.weldatra.paysdk.http.process.UserUnBindPhoneProcess;
import com.weldatra.paysdk.http.process.VerificationCodeProcess;
import com.weldatra.paysdk.observer.SecondsWatcher;
import com.weldatra.paysdk.utils.CacheInfo;
import com.weldatra.paysdk.utils.CommonUtils;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.StatusBarUtil;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.view.CustomDialog;
import com.weldatra.paysdk.view.util.TimeFactory;

import java.util.ArrayList;
import java.util.Arrays;

public class BindPhoneActivity extends BaseActivity {

    private static final String TAG = "BindPhoneActivity";
    /**
     * Each entry is a comma-separated record whose first field is the account key used to find
     * duplicates in saveAccount; the list is persisted as one string joined with ";" under
     * ACCOUNT_LIST_KEY.
     */
    private ArrayList<String> accountDataList;//存放账号的集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        StatusBarUtil.setStatusBarMode(this, false);

        // Assigned before the dialog and initView use it, because both (and the Glide call) read
        // this field.
        context = this;

        // Must be set before the saved account list is read below.
        mCahce = CommonUtils.getAcache(this);

        setContentView(getLayout("activity_mch_personal_info_bindphone2"));
        accountDataList = new ArrayList<>();
        // String.split drops trailing empty strings, so a stored value "a,1,x;b,2,y;" yields
        // exactly two entries.
        String savedAccounts = mCahce.getAsString(CommonUtils.ACCOUNT_LIST_KEY);
        if (!TextUtils.isEmpty(savedAccounts)) {
            accountDataList.addAll(Arrays.asList(savedAccounts.split(";")));
        }
        // Created before any request can be posted, since every submit path calls
        // progressDialog.show().
        progressDialog = new CustomDialog(context);
        // initView hides both panels; showInitView must run after it to reveal the correct one.
        initView();
        showInitView();
    }

    /**
     * Moves accountData to the front of the list, replacing any entry with the same first comma
     * field, keeps at most five entries, and persists the joined list. Example: list
     * ["a,1,x","b,2,y"] with accountData "b,3,mobile" becomes ["b,3,mobile","a,1,x"], stored as
     * "b,3,mobile;a,1,x;".
     */
    private void saveAccount(String accountData) {

        if (accountDataList.size() > 0) {
            for (int i = 0; i < accountDataList.size(); i++) {
                if (accountDataList.get(i).split(",")[0].equals(accountData.split(",")[0])) {
                    // Only the first match is removed; break stops the scan because the index
                    // shifts after removal.
                    accountDataList.remove(i);
                    break;
                }
            }
            accountDataList.add(0, accountData);
            // Trims from the end down to index 5, so indices 0 to 4 remain; e.g. 6 entries lose
            // only index 5.
            if (accountDataList.size() > 5) {
                for (int i = accountDataList.size() - 1; i > 4; i--) {
                    accountDataList.remove(i);
                }
            }
        }

        if (accountDataList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < accountDataList.size(); i++) {
                builder.append(accountDataList.get(i) + ";");
            }

            if (mCahce != null) {
                mCahce.put(CommonUtils.ACCOUNT_LIST_KEY, builder.toString());
            }
        } else {
            if (mCahce != null) {
                mCahce.put(CommonUtils.ACCOUNT_LIST_KEY, accountData.trim() + ";");
            }
        }
    }

    /**
     * 对控件进行初始化
     */
    private void initView() {
        MCLog.e(TAG, "fun#initView");
        // View ids are looked up by resource name at run time through MCHInflaterUtils and getId.
        TextView tvTitle = findViewById(MCHInflaterUtils.getControl(this, "tv_mch_header_title"));
        tvTitle.setGravity(Gravity.CENTER);
        ImageView ivBacktip = findViewById(MCHInflaterUtils.getControl(this, "iv_mch_header_back"));
        ImageView ivheaderclose = findViewById(MCHInflaterUtils.getControl(this, "iv_mch_header_close"));
        error_tips_tv = findViewById(MCHInflaterUtils.getControl(this, "error_tips_tv"));
        tvTitle.setText(getString("bind_phone"));
        // The guest-login flag overrides the title, so a guest sees the upgrade wording instead of
        // the bind wording.
        if (LoginActivity.isYkLogin) {
            tvTitle.setText(getString("upgrade_account"));
        }
        // The close icon is hidden and only the back icon is shown; backClick acts only on the
        // back icon's id.
        ivheaderclose.setVisibility(View.GONE);
        ivBacktip.setVisibility(View.VISIBLE);
        ivBacktip.setOnClickListener(backClick);
        ivheaderclose.setOnClickListener(backClick);
        bindphone_body_setup2 = findViewById(getId("bindphone_body_setup2"));
        mch_ll_unbindphone = findViewById(getId("mch_ll_unbindphone"));
        step2_edt_phone = findViewById(getId("step2_edt_phone"));
        step2_edt_checknum = findViewById(getId("step2_edt_checknum"));
        edt_bindphone2_newPwd = findViewById(getId("edt_bindphone2_newPwd"));
        edt_bindphone2_subPwd = findViewById(getId("edt_bindphone2_subPwd"));
        step2_btn_checknum = findViewById(getId("step2_btn_checknum"));
        step2_btn_checknum.setOnClickListener(clickListener);
        step2_btn_next = findViewById(getId("step2_btn_next"));
        step2_btn_next.setOnClickListener(clickListener);

        ll_unbindphone = findViewById(getId("ll_unbindphone"));
        txt_unbindphone_tip = findViewById(getId("txt_unbindphone_tip"));
        txt_unbindphone_tip.setOnClickListener(clickListener);
        txt_bindphone_tip = findViewById(getId("txt_bindphone_tip"));
        edt_unbindphone = findViewById(getId("edt_unbindphone"));
        step2_btn_checknum = findViewById(getId("step2_btn_checknum"));
        step2_btn_checknum.setOnClickListener(bindphonelinstener);
        btn_msg_mm = findViewById(getId("btn_msg_mm"));
        btn_msg_mm.setOnClickListener(bindphonelinstener);
        btn_submit_unbindstep1 = findViewById(getId("btn_submit_unbindstep1"));
        btn_submit_unbindstep1.setOnClickListener(clickListener);

        //设置整个项目背景
        if (!TextUtils.isEmpty(PreSharedManager.getString("BACKGROUND_IMG_URL", context))) {
            Glide.with(context)
                    .load(PreSharedManager.getString("BACKGROUND_IMG_URL", context)) // 得到背景照片地址
                    .placeholder(getDrawable("game_bg"))
                    .error(getDrawable("game_bg")) // 设置错误图片
                    .into((ImageView) findViewById(getId("bg_iv")));
        }
        // Both panels start hidden so that showInitView or showBindSuccess decides which one is
        // visible.
        hideAllLayout();
    }

    /**
     * 初始化控件显示内容
     */
    private void showInitView() {

        // Chooses the panel from the phone already held in PersonalCenterModel: empty shows the
        // bind form, 11 or more characters shows the masked number. A non-empty value shorter than
        // 11 leaves both panels hidden.
        String mPhone = PersonalCenterModel.getInstance().getPhone();

        if (TextUtils.isEmpty(mPhone)) {
            showBindLayout();
        }

        if (!TextUtils.isEmpty(mPhone) && mPhone.length() >= 11) {
            showUnbindLayout();
            StringBuilder builder = new StringBuilder();
            // Masks the middle digits: "13812345678" becomes "1381" + "****" + "5678", i.e.
            // "1381****5678".
            builder.append(mPhone.substring(0, 4)).append("****").append(mPhone.substring(7));
            txt_bindphone_tip.setText(builder);
            txt_bindphone_tip.setOnClickListener(clickListener);
        }

    }

    /**
     * 获取校验码
     */
    private void yzmRequest() {

        // Attaches the bind countdown watcher and detaches the unbind one, so only the bind button
        // label follows timer ticks.
        TimeFactory.creator(2).getTimeChange().addWatcher(bindSecondsWatcher);
        TimeFactory.creator(3).getTimeChange().removeWatcher(unBindSecondsWatcher);

        // The button is re-enabled before validation, so a failed check leaves it clickable.
        step2_btn_checknum.setEnabled(true);
        step2_btn_checknum.setBackgroundResource(getDrawable("mc_bg_white"));

        String bindPhone = step2_edt_phone.getText().toString().trim();
        if (TextUtils.isEmpty(bindPhone)) {
            error_tips_tv.setText(getString("input_phone_num"));

            return;
        }

        // Accepts exactly 11 digits starting with 1: "13812345678" passes, "1381234567" (10
        // digits) and "23812345678" fail.
        if (!bindPhone.matches("^1[0-9]{10}$")) {
            error_tips_tv.setText(getString("phone_num_not_valid"));

            return;
        }
        step2_btn_checknum.setBackgroundResource(getDrawable("mc_bg_white"));
        // Stays disabled until bindHandler receives case 49 (countdown starts) or case 50 (button
        // restored).
        step2_btn_checknum.setEnabled(false);
        VerificationCodeProcess request = new VerificationCodeProcess();
        request.setPhone(bindPhone);
        request.setType("1");
        request.post(bindHandler);
    }

    /**
     * 绑定手机
     */
    private void bindCommit() {
        // Validates phone, then format, then SMS code, showing the first failure in error_tips_tv
        // and returning before any request.
        String bindPhone = step2_edt_phone.getText().toString().trim();

        String smCode = step2_edt_checknum.getText().toString().trim();

        if (TextUtils.isEmpty(bindPhone)) {
            error_tips_tv.setText(getString("please_input_phone_num"));

            return;
        }

        if (!bindPhone.matches("^1[0-9]{10}$")) {
            error_tips_tv.setText(getString("phone_num_not_valid"));

            return;
        }

        if (TextUtils.isEmpty(smCode)) {
            error_tips_tv.setText(getString("please_input_sms_code"));
            return;
        }

        MCLog.i(TAG, "LoginActivity.isYkLogin: " + LoginActivity.isYkLogin);
        // The static guest flag from LoginActivity selects the request type; guest binding also
        // needs a new password entered twice.
        if (LoginActivity.isYkLogin) {
            //游客登录绑定手机
            String pwd = edt_bindphone2_newPwd.getText().toString().trim();
            String pwdAgain = edt_bindphone2_subPwd.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                error_tips_tv.setText(getString("please_input_pwd"));
                return;
            }
            if (TextUtils.isEmpty(pwdAgain)) {
                error_tips_tv.setText(getString("please_input_pwd_again"));
                return;
            }
            // Both password fields must match exactly after trimming; e.g. "abc1" and "abc1 "
            // match, "abc1" and "abc2" do not.
            if (!pwd.equals(pwdAgain)) {
                error_tips_tv.setText(getString("pwd_not_same"));
                return;
            }
            MCLog.e(TAG, "游客绑定手机");
            // The dialog cannot be dismissed by an outside tap; it is closed in bindHandler's
            // result branches.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            BindPhoneProcess request = new BindPhoneProcess();
            request.setPhone(bindPhone);
            request.setCode(smCode);
            // Id card and real name are sent empty; only phone, code and password are filled for
            // this request.
            request.setIdcard("");
            request.setRealName("");
            request.setPassword(pwd);
            request.post(bindHandler);

        } else {//用户绑定手机
            MCLog.e(TAG, "普通账户绑定手机");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // The non-guest request carries the literal "phone" as its code and the SMS code in
            // smcode, and reports to the same bindHandler.
            UserBindPhoneProcess request = new UserBindPhoneProcess();
            request.setPhone(bindPhone);
            request.setCode("phone");
            request.setSmcode(smCode);
            request.post(bindHandler);
        }
    }

    /**
     * Sends the unbind request with the entered SMS code; the result arrives in unBindHandler. An
     * empty code is rejected with a toast and no dialog.
     */
    private void unbind() {
        String checknum = edt_unbindphone.getText().toString().trim();

        if (TextUtils.isEmpty(checknum)) {
            ToastUtil.show(context, getString("please_input_sms_code"));

            return;
        }

        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        UserUnBindPhoneProcess request = new UserUnBindPhoneProcess();
        request.setCode(checknum);
        request.post(unBindHandler);
    }

    /**
     * View references filled in initView; they stay null until initView has run.
     */
    TextView error_tips_tv;
    Button step2_btn_checknum;
    Button step2_btn_next;
    LinearLayout ll_unbindphone;
    TextView txt_unbindphone_tip;
    TextView txt_bindphone_tip;
    EditText edt_unbindphone;
    EditText step2_edt_phone;
    EditText step2_edt_checknum;
    Button btn_msg_mm;
    Button btn_submit_unbindstep1;
    Activity context; // 上下文
    LinearLayout mch_ll_unbindphone;
    LinearLayout bindphone_body_setup2;

    private CacheInfo mCahce;
    private EditText edt_bindphone2_newPwd;
    private EditText edt_bindphone2_subPwd;

    // 绑定倒计时更新的recevier
    private Handler bindSecondsHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (step2_btn_checknum != null) {
                // A tick of "0" means the countdown ended: the button label goes back to the
                // request text and the button is re-enabled; any other value is shown as the
                // remaining seconds with the button disabled.
                if ("0".equals((String) msg.obj)) {
                    step2_btn_checknum.setText(getString("get_sms_code"));
                    step2_btn_checknum.setEnabled(true);
                    step2_btn_checknum.setBackgroundResource(getDrawable("mc_bg_white"));
                } else {
                    step2_btn_checknum.setText((String) msg.obj);
                    step2_btn_checknum.setBackgroundResource(getDrawable("mc_bg_white"));
                    step2_btn_checknum.setEnabled(false);
                }
            }
        }
    };

    // 解绑倒计时更新的recevier
    private Handler unBindSecondsHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (btn_msg_mm != null) {
                if ("0".equals((String) msg.obj)) {
                    btn_msg_mm.setText(getString("get_sms_code"));
                    btn_msg_mm.setEnabled(true);
                    btn_msg_mm.setBackgroundResource(getDrawable("mc_bg_white"));
                } else {
                    btn_msg_mm.setText((String) msg.obj);
                    btn_msg_mm.setBackgroundResource(getDrawable("mc_bg_white"));
                    btn_msg_mm.setEnabled(false);
                }
            }

        }
    };

    /**
     * Receives the results of both the bind code request and the bind submit; each branch restores
     * the buttons, the dialog or the error text for its own outcome.
     */
    private Handler bindHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 49: // 成功
                    step2_btn_checknum.setBackgroundResource(getDrawable("mc_bg_white"));
                    step2_btn_checknum.setEnabled(false);
                    // msg.obj is cast to VerifyCode here and to String in the failure branches, so
                    // each case relies on the sender's payload type.
                    VerifyCode verification_code_model = (VerifyCode) msg.obj;
                    showBindCountDown(verification_code_model);
                    break;
                case 50: // 失败
                    String fail_content = (String) msg.obj;
                    error_tips_tv.setText(fail_content);
                    step2_btn_checknum.setText(getString("get_sms_code"));
                    step2_btn_checknum.setEnabled(true);
                    step2_btn_checknum.setBackgroundResource(getDrawable("mc_bg_white"));
                    break;
                case 51: // 绑定成功
                    error_tips_tv.setText("");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Skipped when the stored login type is "wx"; otherwise the stored login
                    // switches to the phone number as account.
                    if (!PreSharedManager.getString("login_type", BindPhoneActivity.this).equals("wx")){//非微信登录时
                        //更新登录落地的内容
                        String paswd =PreSharedManager.getString("password",BindPhoneActivity.this);
                        PreSharedManager.setString("login_type","account",BindPhoneActivity.this);
                        PreSharedManager.setString("account",step2_edt_phone.getText().toString().trim(),BindPhoneActivity.this);
                        PreSharedManager.setString("password",paswd,BindPhoneActivity.this);
                        PreSharedManager.setString("phone_num",step2_edt_phone.getText().toString().trim(),BindPhoneActivity.this);
                        // 清空sp中的游客的账号信息
                        PreSharedManager.setString("ykaccount", "", BindPhoneActivity.this);
                        PreSharedManager.setString("ykpassword", "", BindPhoneActivity.this);
                    }
                    ToastUtil.show(BindPhoneActivity.this.context, getString("bind_phone_success"));
                    // 停止计时
                    TimeFactory.creator(2).cancel();
                    TimeFactory.creator(3).cancel();
                    showBindSuccess();

                    break;
                case 52: // 绑定失败

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    String fail_content2 = (String) msg.obj;
                    if (!TextUtils.isEmpty(fail_content2)) {
                        error_tips_tv.setText(fail_content2);
                    }

                    break;
                // Handled like case 51, but the stored login type becomes "mobile" and the
                // password comes from the new-password field entered on this screen.
                case 112:
                    error_tips_tv.setText("");
                    progressDialog.dismiss();
                    if (!PreSharedManager.getString("login_type", BindPhoneActivity.this).equals("wx")){//非微信登录时
                        //更新登录落地的内容
                        PreSharedManager.setString("login_type","mobile",BindPhoneActivity.this);
                        PreSharedManager.setString("account",step2_edt_phone.getText().toString().trim(),BindPhoneActivity.this);
                        PreSharedManager.setString("phone_num",step2_edt_phone.getText().toString().trim(),BindPhoneActivity.this);
                        PreSharedManager.setString("password",edt_bindphone2_newPwd.getText().toString().trim(),BindPhoneActivity.this);
                        // The in-memory channelAndGame password is updated too, so it matches the
                        // value just stored in preferences.
                        PersonalCenterModel.getInstance().channelAndGame.setPassword(edt_bindphone2_newPwd.getText().toString().trim());
                        // 清空sp中的游客的账号信息
                        PreSharedManager.setString("ykaccount", "", BindPhoneActivity.this);
                        PreSharedManager.setString("ykpassword", "", BindPhoneActivity.this);
                        //更新账号列表的当前账号的信息
                        saveAccount(step2_edt_phone.getText().toString().trim() + "," + edt_bindphone2_newPwd.getText().toString().trim() + "," + "mobile");
                    }
                    ToastUtil.show(BindPhoneActivity.this.context, getString("bind_phone_success"));
                    // 停止计时
                    TimeFactory.creator(2).cancel();
                    TimeFactory.creator(3).cancel();
                    showBindSuccess();
                    break;
                // Shows the server's failure text only when it is non-empty; an empty message
                // leaves the previous error text in place.
                case 113:

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    String fail_content21 = (String) msg.obj;
                    if (!TextUtils.isEmpty(fail_content21)) {
                        error_tips_tv.setText(fail_content21);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the unbind code request and unbind submit results; messages are shown as toasts
     * because this panel uses no error line.
     */
    private Handler unBindHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 49: // 验证码获取成功
                    btn_msg_mm.setBackgroundResource(getDrawable("mc_bg_white"));
                    btn_msg_mm.setEnabled(false);
                    VerifyCode verification_code_model = (VerifyCode) msg.obj;
                    showUnBindCountDown(verification_code_model);

                    break;
                case 50: // 验证码获取失败
                    String fail_content = (String) msg.obj;
                    ToastUtil.show(context, fail_content);
                    btn_msg_mm.setText(getString("get_sms_code"));
                    btn_msg_mm.setEnabled(true);
                    btn_msg_mm.setBackgroundResource(getDrawable("mc_bg_white"));
                    break;
                case 51: // 解绑成功
                    progressDialog.dismiss();
                    ToastUtil.show(context, getString("unbind_phone_success"));
                    // Clears the phone in the shared model so later screens see the account as
                    // unbound.
                    PersonalCenterModel.getInstance().setPhone("");

                    TimeFactory.creator(3).cancel();

                    // After unbinding, the bind form is shown again so a new number can be
                    // entered.
                    showBindLayout();

                    break;
                case 52: // 解绑失败

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    String fail_content2 = (String) msg.obj;
                    if (!TextUtils.isEmpty(fail_content2)) {
                        ToastUtil.show(BindPhoneActivity.this, fail_content2);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    private CustomDialog progressDialog;

    /**
     * Dispatches taps by comparing view ids with the fields, so those fields must already be bound
     * by initView.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == btn_submit_unbindstep1.getId()) {
                unbind();
            } else if (view.getId() == txt_unbindphone_tip.getId()) {
                txt_unbindphone_tip.setVisibility(View.GONE);
                ll_unbindphone.setVisibility(View.VISIBLE);
            } else if (view.getId() == step2_btn_checknum.getId()) {
                yzmRequest();
            } else if (view.getId() == step2_btn_next.getId()) {
                bindCommit();
            }

        }
    };
    /**
     * 返回点击
     */
    View.OnClickListener backClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == getId("iv_mch_header_back")) {
                finish();
                // 停止计时
                TimeFactory.creator(2).cancel();
                TimeFactory.creator(3).cancel();
            }
        }
    };
    /**
     * 点击绑定手机
     */
    View.OnClickListener bindphonelinstener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == getId("step2_btn_checknum")) {
                // Switching to the bind countdown detaches the unbind watcher, and the unbind
                // button is re-enabled since its label no longer receives ticks.
                TimeFactory.creator(2).getTimeChange().addWatcher(bindSecondsWatcher);
                TimeFactory.creator(3).getTimeChange().removeWatcher(unBindSecondsWatcher);

                btn_msg_mm.setEnabled(true);
                btn_msg_mm.setBackgroundResource(getDrawable("mc_bg_white"));

                String bindPhone = step2_edt_phone.getText().toString().trim();
                if (TextUtils.isEmpty(bindPhone)) {
                    error_tips_tv.setText(getString("input_phone_num"));

                    return;
                }

                if (!bindPhone.matches("^1[0-9]{10}$")) {
                    error_tips_tv.setText(getString("phone_num_not_valid"));

                    return;
                }
                step2_btn_checknum.setBackgroundResource(getDrawable("mc_bg_white"));
                step2_btn_checknum.setEnabled(false);
                VerificationCodeProcess request = new VerificationCodeProcess();
                request.setPhone(bindPhone);
                request.setType("1");
                request.post(bindHandler);

            } else if (v.getId() == getId("btn_msg_mm")) {
                // 解绑手机
                TimeFactory.creator(3).getTimeChange().addWatcher(unBindSecondsWatcher);
                TimeFactory.creator(2).getTimeChange().removeWatcher(bindSecondsWatcher);
                step2_btn_checknum.setEnabled(true);
                step2_btn_checknum.setBackgroundResource(getDrawable("mc_bg_white"));
                // The number is not typed here; it comes from the model and must still pass the
                // same 11-digit pattern.
                String bindPhone = PersonalCenterModel.getInstance().getPhone();

                if (TextUtils.isEmpty(bindPhone)) {
                    ToastUtil.show(context, getString("account_no_phone_num"));

                    return;
                }

                if (!bindPhone.matches("^1[0-9]{10}$")) {
                    ToastUtil.show(context, getString("account_bind_phone_not_valid"));

                    return;
                }
                btn_msg_mm.setBackgroundResource(getDrawable("mc_bg_white"));
                btn_msg_mm.setEnabled(false);

                // No type is set on this request, unlike the bind path, which sets "1"; results go
                // to unBindHandler.
                VerificationCodeProcess request = new VerificationCodeProcess();
                request.setPhone(bindPhone);
                request.post(unBindHandler);
            }
        }
    };

    /**
     * 绑定倒计时的更新
     */
    private SecondsWatcher bindSecondsWatcher = new SecondsWatcher() {

        @Override
        public void updateSeconds(String seconds) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = seconds;
            bindSecondsHandler.sendMessage(msg);

        }
    };

    /**
     * 解绑倒计时的更新
     */
    private SecondsWatcher unBindSecondsWatcher = new SecondsWatcher() {

        @Override
        public void updateSeconds(String seconds) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = seconds;
            unBindSecondsHandler.sendMessage(msg);

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        TimeFactory.creator(2).getTimeChange().addWatcher(bindSecondsWatcher);
        TimeFactory.creator(3).getTimeChange().addWatcher(unBindSecondsWatcher);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TimeFactory.creator(2).getTimeChange().removeWatcher(bindSecondsWatcher);
        TimeFactory.creator(3).getTimeChange().removeWatcher(unBindSecondsWatcher);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TimeFactory.creator(2).getTimeChange().removeWatcher(bindSecondsWatcher);
        TimeFactory.creator(3).getTimeChange().removeWatcher(unBindSecondsWatcher);
    }

    /**
     * 显示绑定倒计时
     */
    private void showBindCountDown(VerifyCode code_model) {
        TimeFactory.creator(2).Start();
        ToastUtil.show(context, getString("sms_code_send_success"));

    }

    /**
     * 显示解绑倒计时
     */
    private void showUnBindCountDown(VerifyCode code_model) {
        TimeFactory.creator(3).Start();
        ToastUtil.show(context, getString("sms_code_send_success"));
        // Clears any previously typed unbind code once a new code has been sent.
        edt_unbindphone.setText("");

    }

    /**
     * 绑定成功
     */
    private void showBindSuccess() {
        String phone = step2_edt_phone.getText().toString().trim();


        PersonalCenterModel.getInstance().setPhone(phone);

        NewAntiaddicationEntity antiaddicationEntity = PersonalCenterModel.getInstance().getNewAntiaddication();
        // The login object is changed in place and then set back on the entity and the model, so
        // later readers of the model see is_bind_phone as 1.
        LoginAntiaddiction login = antiaddicationEntity.getLogin();
        login.setIs_bind_phone(1);
        antiaddicationEntity.setLogin(login);
        PersonalCenterModel.getInstance().setNewAntiaddication(antiaddicationEntity);


        hideAllLayout();
        // Uses the same 11-character check and masking as showInitView; a shorter value leaves
        // both panels hidden after hideAllLayout.
        if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
            showUnbindLayout();
            StringBuilder builder = new StringBuilder();
            builder.append(phone.substring(0, 4)).append("****").append(phone.substring(7));
            txt_bindphone_tip.setText(builder);
            txt_bindphone_tip.setOnClickListener(clickListener);
        }


        // Opens the certification screen only when the login data has is_open == 1 and is_real ==
        // 0.
        if (PersonalCenterModel.getInstance().getNewAntiaddication().getLogin().getIs_open() == 1
                && PersonalCenterModel.getInstance().getNewAntiaddication().getLogin().getIs_real() == 0) {
            startActivity(new Intent(this, ToCertificateActivity.class));
        }
    }

    /**
     * 显示绑定界面
     */
    private void showBindLayout() {
        hideAllLayout();
        bindphone_body_setup2.setVisibility(View.VISIBLE);

        //游客登录时//添加两个信息设置
        if (PreSharedManager.getString("login_type",this).equals("yk")){
            edt_bindphone2_newPwd.setVisibility(View.VISIBLE);
            edt_bindphone2_subPwd.setVisibility(View.VISIBLE);
        }else {//非游客登录时
            edt_bindphone2_newPwd.setVisibility(View.GONE);
            edt_bindphone2_subPwd.setVisibility(View.GONE);
        }

    }

    /**
     * 显示解绑界面
     */
    private void showUnbindLayout() {
        mch_ll_unbindphone.setVisibility(View.VISIBLE);
        ll_unbindphone.setVisibility(View.GONE);
    }

    private void hideAllLayout() {
        bindphone_body_setup2.setVisibility(View.GONE);
        mch_ll_unbindphone.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TimeFactory.creator(2).cancel();
        TimeFactory.creator(3).cancel();
    }
}
