/*
 * Shows the player's real-name status and, when not yet verified, a form for name and ID number.
 * showStatus picks one of three states from the "type" extra or from the shared anti-addiction
 * login state. The submit button validates the input with checkNameIdcard, then posts
 * CertificateProcess to certificateHandler. On success the handler stores the returned ID number,
 * the submitted name, is_real 1 and the age derived from the ID in PersonalCenterModel, then
 * redraws the page as verified.
 */
package com.weldatra.paysdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.dialog.DialogUtil;
import com.weldatra.paysdk.entity.LoginAntiaddiction;
import com.weldatra.paysdk.entity.NewAntiaddicationEntity;
import com.weldatra.paysdk.http.process.CertificateProcess;
import com.weldatra.paysdk.utils.CommonUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.view.CustomDialog;

/**
 * 游戏内实名认证页。"type"：个人中心按 age_status 传 "0" 未认证、"1" 审核中、"2" 已认证；
 * 绑定手机页和未实名提示弹窗不传，按防沉迷状态里的 is_real 显示。
 * 未认证时填写姓名和身份证号，格式规则与 PlatformCertificationDialog 相同。
 */
public class ToCertificateActivity extends BaseActivity {

    private static final String TAG = "ToCertificateActivity";

    private TextView tvStatus;
    private View llForm;
    private EditText etName;
    private EditText etIdCard;
    private TextView error_tips_tv;
    private CustomDialog progressDialog;
    /**
     * Set on each submit so the success handler can store the name that was actually sent.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("activity_mch_to_certificate"));
        progressDialog = new CustomDialog(this);
        tvStatus = (TextView) findViewById(getId("tv_status"));
        llForm = findViewById(getId("ll_certificate_form"));
        etName = (EditText) findViewById(getId("edt_mc_platform_bind_name"));
        etIdCard = (EditText) findViewById(getId("edt_mc_platform_bind_idcard"));
        error_tips_tv = (TextView) findViewById(getId("error_tips_tv"));
        findViewById(getId("iv_mch_header_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(getId("btn_mc_platform_bind")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous error so a passing check does not leave stale text behind.
                error_tips_tv.setText("");
                name = etName.getText().toString().trim();
                String idCard = etIdCard.getText().toString().trim();
                String error = checkNameIdcard(name, idCard);
                if (error != null) {
                    error_tips_tv.setText(error);
                    return;
                }
                // The dialog stays up until the handler receives what 88 or 89.
                progressDialog.showDialog();
                CertificateProcess process = new CertificateProcess();
                process.setRealName(name);
                process.setIdcard(idCard);
                process.post(certificateHandler);
            }
        });
        showStatus(getIntent().getStringExtra("type"));
    }

    private void showStatus(String type) {
        // Verified takes priority: is_real 1 shows the done state even when type is "1" or absent.
        if ("2".equals(type) || PersonalCenterModel.getInstance().getNewAntiaddication().getLogin().getIs_real() == 1) {
            tvStatus.setText(getString("certificate_done") + "：" + PersonalCenterModel.getInstance().channelAndGame.getReal_name());
            llForm.setVisibility(View.GONE);
        } else if ("1".equals(type)) {
            tvStatus.setText(getString("certificate_reviewing"));
            llForm.setVisibility(View.GONE);
        } else {
            tvStatus.setText(getString("certificate_not_yet"));
            llForm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 与 PlatformCertificationDialog 相同的姓名和身份证号格式规则，不合格时返回提示文字。
     */
    private String checkNameIdcard(String name, String idCard) {
        if (TextUtils.isEmpty(name)) {
            return "请输入姓名";
        }
        // Accepts 2 to 5 CJK characters, optionally followed by more groups of 2 to 5 joined by a
        // middle dot. A single character or any Latin letter fails.
        if (!name.matches("[\\u4E00-\\u9FA5]{2,5}(?:\u00b7[\\u4E00-\\u9FA5]{2,5})*")) {
            return "请输入正确的姓名";
        }
        if (TextUtils.isEmpty(idCard)) {
            return "请输入身份证号";
        }
        // 15-digit form: a first digit of 1-9, seven more digits, a month field up to 12, a day
        // field up to 31, then three digits.
        String re15 = "^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$";
        // 18-character form: six digits starting with 1-9, a four-digit year starting with 1-9,
        // month and day fields as above, three digits, and a final digit or X/x.
        String re18 = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9Xx])$";
        // Each pattern is applied only together with its own length. For example, a 17-digit input
        // fails both checks and gets the error text.
        if (!(idCard.length() == 15 && idCard.matches(re15)) && !(idCard.length() == 18 && idCard.matches(re18))) {
            return "请输入正确的身份证号";
        }
        return null;
    }

    private Handler certificateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Success: msg.obj is the ID number returned by the request. It is used both as
                // the stored ID and as the source of the age.
                case 88:
                    progressDialog.dismiss();
                    String realIdCard = (String) msg.obj;
                    PersonalCenterModel.getInstance().channelAndGame.setIdcard(realIdCard);
                    PersonalCenterModel.getInstance().channelAndGame.setReal_name(name);
                    NewAntiaddicationEntity entity = PersonalCenterModel.getInstance().getNewAntiaddication();
                    LoginAntiaddiction login = entity.getLogin();
                    login.setIs_real(1);
                    login.setAge(CommonUtils.getPersonAgeFromIdCard(realIdCard));
                    // The edited entity is set back so the model keeps the updated login state.
                    PersonalCenterModel.getInstance().setNewAntiaddication(entity);
                    showStatus("2");
                    DialogUtil.showCertifactionSuccess(ToCertificateActivity.this);
                    break;
                case 89:
                    progressDialog.dismiss();
                    String errorTips = (String) msg.obj;
                    // A failure with an empty or null message falls back to the localized failure
                    // text.
                    if (TextUtils.isEmpty(errorTips)) {
                        errorTips = getString("certificate_real_name_fail");
                    }
                    error_tips_tv.setText(errorTips);
                    break;
                // 认证成功后 CertificateRequest 用同一个 Handler 取回的防沉迷状态
                case 118:
                    // When this arrives, the server's copy replaces the state patched locally
                    // under what 88.
                    PersonalCenterModel.getInstance().setNewAntiaddication((NewAntiaddicationEntity) msg.obj);
                    break;
                case 119:
                    MCLog.i(TAG, "实名认证成功后，请求防沉迷状态失败");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the progress dialog from outliving its activity's window.
        progressDialog.dismiss();
    }
}
