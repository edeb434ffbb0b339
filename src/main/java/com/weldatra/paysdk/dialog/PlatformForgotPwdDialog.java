/*
 * Forgot-password dialog in which the user enters a phone number, asks for an SMS code and submits
 * that code with a new password. The dialog only checks the input and hands it to callbacks
 * supplied through its Builder. Builder.show builds the fragment through the Context constructor,
 * copies the collected callbacks and values onto it, commits it and registers it as a watcher of
 * the shared countdown from TimeFactory.creator(1). Countdown ticks arrive in updateSeconds and
 * are posted to secondsHandler, which sets the code button's label and enabled state. Every close
 * path removes the watcher, and the cancel and close icons also cancel the countdown through
 * stopTimeFactory.
 */
package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.callback.PlatformForgotPwdGobackCallback;
import com.weldatra.paysdk.callback.PlatformLoginCallback;
import com.weldatra.paysdk.callback.PlatformSubmitNewPwdCallback;
import com.weldatra.paysdk.observer.SecondsWatcher;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.TextUtils;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.view.util.TimeFactory;

import java.util.regex.Pattern;

public class PlatformForgotPwdDialog extends DialogFragment implements View.OnFocusChangeListener, SecondsWatcher {

    private EditText edt_mc_platform_account_or_phone
            , edt_mc_platform_login_yzm
            , edt_mc_platform_new_pwd;

    private Button btn_mc_platform_submit_new_pwd;

    private DialogInterface.OnKeyListener mDialogKeyListener;

    private View.OnClickListener mForgmentPwdClick;

    private View.OnClickListener mGetSmsCodeClick;

    private View.OnClickListener mQuickRegisterClick;

    private View.OnClickListener mThirdLoginClick;

    private View.OnClickListener mmAccountLoginClick;

    private PlatformLoginCallback mLoginCallback;

    private PlatformForgotPwdGobackCallback mBackClick;

    private PlatformSubmitNewPwdCallback mNewPwdSubmitClick;

    private View.OnClickListener ll_qucklogin_click;

    private Context mContent;
    private View.OnFocusChangeListener mFocusChangeListener;
    private Button btn_yzm;

    private TextView error_tips_tv;

    private static final String TAG = "PlatformLogin";

    public PlatformForgotPwdDialog() {
    }

    /**
     * The Context is kept only for resource-name lookups through MCHInflaterUtils. The no-argument
     * constructor leaves mContent null; a dialog recreated by the framework takes its host in
     * onCreate and closes.
     */
    public PlatformForgotPwdDialog(Context content) {
        this.mContent = content;
    }

    /**
     * Set by showSetNewPwdLayout and passed as the first argument of submitNewPwd; it stays empty
     * until that call.
     */
    private String uid = "";
    /**
     * Never read by the dialog itself: fromWhere, account and pwd are handed back unchanged to the
     * back callback so the caller can return to where it came from.
     */
    private String fromWhere = "0";
    private String account = "";
    private String pwd = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are resolved by name through mContent, so mContent must be non-null
        // here; onCreate fills it for a dialog the framework recreated.
        View layout = inflater.inflate(MCHInflaterUtils.getLayout(mContent, "dialog_mch_platform_forgot_pwd"), container, false);
        ImageView btn_cancle = (ImageView) layout.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_mc_platform_bind_cancle"));
        ImageView btn_close_iv = (ImageView) layout.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_mc_platform_close_iv"));
        // Dismisses first and then gives fromWhere, account and pwd to the back callback. With no
        // callback set the dialog stays open, but the countdown is still stopped and the code
        // button reset.
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mBackClick != null) {
                    dismissAllowingStateLoss();
                    v.setTag(fromWhere);
                    mBackClick.goBack(fromWhere,account,pwd);
                }
                stopTimeFactory();
            }
        });
        // Instead of just dismissing this dialog, the close icon stops the countdown and closes
        // the whole host activity through its static instance.
        btn_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                stopTimeFactory();
                TransparencyActivity.instance.closeActivity();
            }
        });

        edt_mc_platform_account_or_phone = (EditText) layout.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "edt_mc_platform_account_or_phone"));
        edt_mc_platform_login_yzm = (EditText) layout.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "edt_mc_platform_login_yzm"));
        edt_mc_platform_new_pwd = (EditText) layout.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "edt_mc_platform_new_pwd"));

        btn_mc_platform_submit_new_pwd = (Button) layout.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_mc_platform_submit_new_pwd"));

        btn_yzm = (Button) layout.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_yzm"));
        error_tips_tv = (TextView) layout.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "error_tips_tv"));

        // The phone must be non-empty and match 1 followed by ten digits. For example 12345678901
        // passes, while 2345678901 or 1234567890 puts an error in error_tips_tv and returns. A
        // valid number reaches the listener as the view's tag. The button is not disabled here; it
        // changes only when countdown ticks reach secondsHandler.
        btn_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = edt_mc_platform_account_or_phone.getText().toString().trim();
                if(phone.equals("")){
                    error_tips_tv.setText("手机号不能为空");
                    return;
                }
                if (!phone.matches("^1[0-9]{10}$")) {
                    error_tips_tv.setText("手机号码格式不正确");
                    return;
                }
                if (mGetSmsCodeClick != null) {
                    v.setTag(phone);
                    mGetSmsCodeClick.onClick(v);
                }
            }
        });

        btn_mc_platform_submit_new_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous message so an error that has since been fixed does not stay
                // on screen.
                error_tips_tv.setText("");
                // Values are trimmed, so a field holding only spaces counts as empty. The checks
                // run in order (phone, code, new password), and only the first failure is shown.
                String phone = edt_mc_platform_account_or_phone.getText().toString().trim();
                String yzm = edt_mc_platform_login_yzm.getText().toString().trim();
                String new_pwd = edt_mc_platform_new_pwd.getText().toString().trim();

                if(phone.equals("")){
                    error_tips_tv.setText("手机号不能为空");
                    return;
                }
                if (!phone.matches("^1[0-9]{10}$")) {
                    error_tips_tv.setText("手机号码格式不正确");
                    return;
                }
                if (TextUtils.isEmpty(yzm)) {
                    error_tips_tv.setText("验证码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(new_pwd)) {
                    error_tips_tv.setText("新密码不能为空");
                    return;
                }
                // uid is still the empty string unless the host called showSetNewPwdLayout first.
                if(mNewPwdSubmitClick != null){
                    mNewPwdSubmitClick.submitNewPwd(uid, phone, yzm, new_pwd);
                }
            }
        });

        // Because the dialog is not cancelable, outside touches and the default back handling do
        // nothing, so the key listener below is the only way back key presses close it.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() != KeyEvent.ACTION_UP) return true;
                    // Back only detaches this dialog from the countdown and leaves the timer
                    // running, unlike stopTimeFactory.
                    TimeFactory.creator(1).getTimeChange().removeWatcher(PlatformForgotPwdDialog.this);
                    dismissAllowingStateLoss();
                    if (mDialogKeyListener != null) {
                        mDialogKeyListener.onKey(dialog, keyCode, event);
                    }
                    // Every back key event is consumed, but only the up event dismisses and calls
                    // the outside listener, so they run once per press.
                    return true;
                }
                return false;
            }
        });
        return layout;
    }

    /**
     * Lets the host show its own error text in the same tip line; error_tips_tv exists only after
     * onCreateView.
     */
    public void setErrorMsg(String msg){
        this.error_tips_tv.setText(msg);
    }

    /**
     * Stores the uid for the next submit and fills the phone field with msg; it needs the view to
     * exist already.
     */
    public void showSetNewPwdLayout(String uid, String msg){
        this.uid = uid;
        edt_mc_platform_account_or_phone.setText(msg);
    }

    /**
     * Resets the button even if no final "0" tick has arrived, then detaches this dialog and
     * cancels the shared countdown. The null check lets this run before the view exists.
     */
    public void stopTimeFactory(){
        if(btn_yzm != null){
            btn_yzm.setEnabled(true);
            btn_yzm.setText("获取验证码");
        }
        TimeFactory.creator(1).getTimeChange().removeWatcher(PlatformForgotPwdDialog.this);
        TimeFactory.creator(1).cancel();
    }

    /**
     * Only re-enables the button and restores its label. The watcher stays registered, so a later
     * non-zero tick disables it again.
     */
    public void reSendValidateCode(){
        if(btn_yzm != null){
            btn_yzm.setEnabled(true);
            btn_yzm.setText("获取验证码");
        }
    }

    /**
     * 检查输入的手机号是否为空|格式是否合法
     * @param username 手机号
     * @return 合法-true
     */
    private boolean checkPhone(String username){
        if(TextUtils.isEmpty(username)){
            ToastUtil.show(getActivity(),"请输入手机号");
            return false;
        }
        if(!Pattern.compile("^1[0-9]{10}$").matcher(username).matches()){
            ToastUtil.show(getActivity(),"手机号格式不正确");
            return false;
        }
        return true;
    }


    public void setmDialogKeyListener(DialogInterface.OnKeyListener mDialogKeyListener) {
        this.mDialogKeyListener = mDialogKeyListener;
    }

    public void setNextClick(View.OnClickListener mOnNextClick) {
    }

    public void setmLoginCallback(PlatformLoginCallback mLoginCallback) {
        this.mLoginCallback = mLoginCallback;
    }

    public void setmForgmentPwdClick(View.OnClickListener mForgmentPwdClick) {
        this.mForgmentPwdClick = mForgmentPwdClick;
    }

    public void setmQuickRegisterClick(View.OnClickListener mQuickRegisterClick) {
        this.mQuickRegisterClick = mQuickRegisterClick;
    }

    public void setThirdLoginClick(View.OnClickListener mThirdLoginClick) {
        this.mThirdLoginClick = mThirdLoginClick;
    }

    public void setAccountLoginClick(View.OnClickListener mmAccountLoginClick) {
        this.mmAccountLoginClick = mmAccountLoginClick;
    }

    public void setLl_qucklogin_click(View.OnClickListener ll_qucklogin_click) {
        this.ll_qucklogin_click = ll_qucklogin_click;
    }

    public void setmOnfocusChangeLinser(View.OnFocusChangeListener mOnfocusChangeLinser) {
        this.mFocusChangeListener = mOnfocusChangeLinser;
    }

    public void setGetSmsCodeClick(View.OnClickListener getSmsCodeClick) {
        this.mGetSmsCodeClick = getSmsCodeClick;
    }

    public void setBackClick(PlatformForgotPwdGobackCallback mBackClick) {
        this.mBackClick = mBackClick;
    }

    public void setNewPwdSubmitClick(PlatformSubmitNewPwdCallback newPwdSubmitClick) {
        this.mNewPwdSubmitClick = newPwdSubmitClick;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public String getFromWhere() {
        return fromWhere;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String pwd) {
        this.pwd = pwd;
    }


    protected static final String KEY_ACCOUNT = "mc_account";
    protected static final String KEY_PASSWORD = "mc_password";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system (rotation, process restore) through the no-argument constructor: the
        // callers' callbacks are gone, so it closes; the login host shows the login dialog again.
        if (mContent == null) {
            mContent = getActivity();
            dismissAllowingStateLoss();
        }
        // The style is looked up by name at runtime, so mContent must be set by here.
        setStyle(STYLE_NO_FRAME, MCHInflaterUtils.getIdByName(mContent, "style", "MCCustomDialog"));
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager windowManager = window.getWindowManager();
        Point size = new Point();
        // The width is 88% of the shorter screen side in both branches and the height wraps the
        // content. For example, 1920x1080 in landscape gives (int)(1080 * 0.88) = 950 pixels.
        windowManager.getDefaultDisplay().getSize(size);

        if (size.x >= size.y) {//横屏
            //设置dialog的宽
            window.getAttributes().width = (int) (size.y * 0.88f);
            //设置dialog的高
            window.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            window.getAttributes().width = (int) (size.x * 0.88f);
            window.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        window.setGravity(Gravity.CENTER);
        // The attributes are edited in place before super.onStart, which shows the dialog with
        // them.
        super.onStart();
    }

    @Override
    public void updateSeconds(String seconds) {
        // Ticks may arrive off the UI thread, so the value goes through a message and the button
        // is changed on the handler's thread, the one that constructed this dialog.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = seconds;
        secondsHandler.sendMessage(msg);
    }

    /**
     * "0" ends the countdown by re-enabling the button and restoring its label. Any other value,
     * such as "59", disables the button and shows the number as its text. Ticks that come before
     * onCreateView are dropped because btn_yzm is still null.
     */
    Handler secondsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(null != btn_yzm) {
                String sec = (String) msg.obj;
                if ("0".equals(sec)) {
                    btn_yzm.setEnabled(true);
                    btn_yzm.setText("获取验证码");
                } else if (!"0".equals(sec)) {
                    btn_yzm.setEnabled(false);
                    btn_yzm.setText(sec);
                }
            }
        }
    };

    /**
     * Holds callbacks and values until show creates the fragment, so the caller can configure
     * everything before the dialog exists.
     */
    public static class Builder {
        private DialogInterface.OnKeyListener mmDialogKeyListener;
        private PlatformLoginCallback mmLoginCallback;
        private View.OnClickListener mmForgmentPwdClick;
        private View.OnClickListener mGetSmsCodeClick;
        private View.OnClickListener mmQuickRegisterClick;
        private View.OnClickListener mmThirdLoginClick;
        private View.OnClickListener mmAccountLoginClick;
        private View.OnClickListener mmll_qucklogin_click;
        private PlatformForgotPwdGobackCallback mBackClick;
        private PlatformSubmitNewPwdCallback mNewPwdSubmitClick;
        private String fromWhere = "0";
        private String account = "";
        private String pwd = "";

        public Builder setAccount(String account) {
            this.account = account;
            return this;
        }

        public Builder setPassword(String pwd) {
            this.pwd = pwd;
            return this;
        }

        public Builder setDialogKeyListener(DialogInterface.OnKeyListener mDialogKeyListener) {
            mmDialogKeyListener = mDialogKeyListener;
            return this;
        }

        public Builder setNextClick(View.OnClickListener mOnNextClick) {
            return this;
        }

        public Builder setGetSmsCodeClick(View.OnClickListener getSmsCodeClick) {
            mGetSmsCodeClick = getSmsCodeClick;
            return this;
        }

        public Builder setBackClick(PlatformForgotPwdGobackCallback backClick) {
            this.mBackClick = backClick;
            return this;
        }

        public Builder setNewPwdSubmitClick(PlatformSubmitNewPwdCallback newPwdSubmitClick) {
            this.mNewPwdSubmitClick = newPwdSubmitClick;
            return this;
        }

        public Builder setFromWhere(String from){
            this.fromWhere = from;
            return this;
        }

        /**
         * Copies every collected field onto a new dialog built with the given Context, which keeps
         * mContent set for the resource lookups.
         */
        private PlatformForgotPwdDialog create(Context content) {
            PlatformForgotPwdDialog frg = new PlatformForgotPwdDialog(content);
            frg.setmDialogKeyListener(mmDialogKeyListener);
            frg.setmLoginCallback(mmLoginCallback);
            frg.setmForgmentPwdClick(mmForgmentPwdClick);
            frg.setmQuickRegisterClick(mmQuickRegisterClick);
            frg.setThirdLoginClick(mmThirdLoginClick);
            frg.setAccountLoginClick(mmAccountLoginClick);
            frg.setLl_qucklogin_click(mmll_qucklogin_click);
            frg.setBackClick(mBackClick);
            frg.setGetSmsCodeClick(mGetSmsCodeClick);
            frg.setNewPwdSubmitClick(mNewPwdSubmitClick);
            frg.setFromWhere(fromWhere);
            frg.setAccount(account);
            frg.setPassword(pwd);
            return frg;
        }


        /**
         * 展示忘记密码对话框
         */
        public PlatformForgotPwdDialog show(Context content, FragmentManager fm) {
            // A null manager logs an error and returns null; no dialog is added and no watcher is
            // registered.
            if (fm == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            PlatformForgotPwdDialog frg = create(content);
            MCLog.d(TAG, "show SelectPTBTypeDialog.");
            FragmentTransaction ft = fm.beginTransaction();
            // Added under TAG with no container. commitAllowingStateLoss lets the call succeed
            // even after the host has saved its state, but then the dialog may not survive a
            // restore.
            ft.add(frg, TAG);
            ft.show(frg);
            ft.commitAllowingStateLoss();
            // Registered right after the commit, which is applied later, so the watcher exists
            // before the view does; secondsHandler ignores ticks until btn_yzm is set.
            TimeFactory.creator(1).getTimeChange().addWatcher(frg);
            return frg;
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText mEdittext = (EditText) v;
        int accountId = MCHInflaterUtils.getIdByName(mContent, "id", "edt_mc_platform_login_account");
        // Only the loss of focus on the view whose id resolves to edt_mc_platform_login_account is
        // passed on to the outside listener.
        if (v.getId() == accountId && !hasFocus) {
            if (mFocusChangeListener != null) {
                mFocusChangeListener.onFocusChange(v, hasFocus);
            }
        }
    }
}
