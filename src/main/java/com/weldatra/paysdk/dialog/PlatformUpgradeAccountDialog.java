/*
 * Runs the dialog that upgrades a Yk login to a phone account: the user enters a phone number,
 * requests a six-digit code, sets a 6–16 character password, and submits. Input is checked locally
 * first. VerificationCodeProcess and BindPhoneProcess then post their results to bindHandler,
 * which updates stored credentials, the saved account list and the anti-addiction model before
 * reporting through the callback or the success dialog. A countdown shared through
 * TimeFactory.creator(2) drives the code button via updateSeconds and secondsHandler, and every
 * close path removes the dialog as a watcher of it. Builder creates, configures and shows the
 * fragment and registers it as that watcher.
 */
package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatra.paysdk.activity.LoginActivity;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.VerifyCode;
import com.weldatra.paysdk.callback.PlatformUpgradeAccountCallback;
import com.weldatra.paysdk.entity.NewAntiaddicationEntity;
import com.weldatra.paysdk.http.process.BindPhoneProcess;
import com.weldatra.paysdk.http.process.VerificationCodeProcess;
import com.weldatra.paysdk.observer.SecondsWatcher;
import com.weldatra.paysdk.utils.CacheInfo;
import com.weldatra.paysdk.utils.CommonUtils;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.TextUtils;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.view.CustomDialog;
import com.weldatra.paysdk.view.util.TimeFactory;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 游客升级
 */
public class PlatformUpgradeAccountDialog extends DialogFragment implements SecondsWatcher {
    /**
     * Used both as the log tag and as the fragment tag in Builder.show.
     */
    private static final String TAG = "PlatformUpgradeAccountDialog";

    private ImageView btnBindCancle;
    private TextView error_tips_tv;
    private EditText etBindPhone,etBindYzm,etBindPwd;
    private RelativeLayout llBindYzm;
    private Button btnYzm;

    /**
     * Created only in bindRequest; cases 112 and 113 of bindHandler dismiss it, so those results
     * rely on a bind request having run.
     */
    private CustomDialog loadingDialog;
    /**
     * Optional caller listener that receives the back-key release after this dialog has already
     * dismissed itself.
     */
    private DialogInterface.OnKeyListener mDialogKeyListener ;
    private PlatformUpgradeAccountCallback upgradeAccountCallback;

    private Context mContext;
    private ImageView btn_mc_platform_close_iv;


    /**
     * Read only in initViews to pick dark or light styling, so setInGame has to be called before
     * the view is created, as Builder.create does.
     */
    private boolean isInGame=false;// 是否游戏内
    /**
     * These three values are filled from the edit texts in submit and sendYzm before each request;
     * phone and pwd are what the success case writes to preferences.
     */
    private String yzm="";//验证码
    private String phone="";//手机号码
    private String pwd="";//密码

    /**
     * initViews reads IS_YK_LOGIN and PHONE_NUM back from the fragment arguments.
     */
    private static final String IS_BIND_PHONE = "is_bind_phone";
    private static final String IS_BIND_IDCARD = "is_bind_idcard";
    private static final String IS_YK_LOGIN = "is_yk_login";
    private static final String PHONE_NUM = "phone_num";
    private static final String SHOW_PICTURE = "show_picture";
    /**
     * Cache holding the saved account list under ACCOUNT_LIST_KEY as entries of the form
     * "account,password,type", each followed by ';'. When it is null, nothing is loaded or saved.
     */
    private CacheInfo mCache;
    private ArrayList<String> accountDataList;
    /**
     * Comes from the arguments; when true, a successful bind replaces the stored guest credentials
     * with the phone login. It is always passed to the callback.
     */
    private boolean isYkLogin = false;

    /**
     * Used when the system recreates the fragment; mContext stays null, which onCreate detects.
     */
    public PlatformUpgradeAccountDialog() {
    }

    /**
     * Constructor used by Builder; the context serves resource lookups by name, preferences and
     * toasts.
     */
    public PlatformUpgradeAccountDialog(Context context) {
        this.mContext = context;
    }


    /**
     * Handler  子线程回调处理器，获取绑定手机验证码、绑定手机回调处理
     */
    private Handler bindHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler uses the looper of the thread that constructed the dialog, so the
            // process results posted here change views on that thread.
            switch (msg.what) {
                case 49:// 获取绑定手机验证码回调
                    // The code-request success result carries a VerifyCode in obj.
                    VerifyCode verifyCode = (VerifyCode) msg.obj;
                    getPhoneCodeSuccess(verifyCode);
                    break;
                case 112:// 绑定手机回调

                    // Bind succeeded. The entered phone is stored as phone_num whether or not this
                    // was a Yk login.
                    loadingDialog.dismiss();

                    PreSharedManager.setString("phone_num",phone,mContext);

                    MCLog.i(TAG,"isYkLogin: "+ isYkLogin);
                    // For a Yk login, the stored login type and credentials switch to mobile with
                    // the new password, the yk entries are emptied, the in-memory model is
                    // updated, and "phone,pwd,mobile" moves to the front of the account list.
                    if (isYkLogin){
                        LoginActivity.isYkLogin = false;
                        //修改本地存储逻辑
                        PreSharedManager.setString("login_type", "mobile", mContext);
                        PreSharedManager.setString("account", phone, mContext);
                        PreSharedManager.setString("password", pwd, mContext);
                        PreSharedManager.setString("ykaccount", "", mContext);
                        PreSharedManager.setString("ykpassword", "", mContext);
                        //更新个人中心model账号
                        PersonalCenterModel.getInstance().channelAndGame.setAccount(phone);
                        PersonalCenterModel.getInstance().channelAndGame.setPassword(pwd);
                        saveAccount(phone + "," + pwd + "," + "mobile");
                    }

                    // Marks the phone as bound in the shared anti-addiction data held by
                    // PersonalCenterModel.
                    NewAntiaddicationEntity antiaddicationEntity = PersonalCenterModel.getInstance().getNewAntiaddication();
                    antiaddicationEntity.getLogin().setIs_bind_phone(1);
                    PersonalCenterModel.getInstance().setNewAntiaddication(antiaddicationEntity);

                    // When the login activity's isShowPicture is "1", its account is saved and the
                    // upgrade success dialog is shown instead of calling the callback; otherwise
                    // the callback receives true.
                    if (TransparencyActivity.instance.loginActivity.isShowPicture.equals("1")){
                        TransparencyActivity.instance.loginActivity.saveAccount();
                        com.weldatra.paysdk.dialog.DialogUtil.showUpgradleSuccess(mContext);
                    } else {
                        setUpgradeResult(true);
                    }
                    break;
                case 50:
                    // Code request failed. The message is shown both inline and as a toast, and
                    // the code button is re-enabled so the user can request again.
                    String error = (String) msg.obj;
                    error_tips_tv.setText(error);
                    ToastUtil.show(mContext, error);
                    reSendValidateCode();
                    break;
                case 113:
                    loadingDialog.dismiss();
                    // Bind failed. When the returned message is empty, the bind_fail string
                    // resource is used instead, and the callback then receives false.
                    String error_msg = (String) msg.obj;
                    if (TextUtils.isEmpty(error_msg))
                        error_msg = getString(MCHInflaterUtils.getIdByName(mContext,"string","bind_fail"));
                    error_tips_tv.setText(error_msg);
                    setUpgradeResult(false);
                    break;
            }
        }
    };


    private void setUpgradeResult(boolean isSuc){
        // Reports the result together with isYkLogin; nothing happens when no callback was set.
        if (upgradeAccountCallback!=null){
            upgradeAccountCallback.upgradeAccountCallback(isSuc,isYkLogin);
        }
    }
    private void saveAccount(String info) {
        // Keeps at most five entries, newest first, with no duplicate accounts (the text before
        // the first comma). Example: list [a,b,c,d,e] and info "b,…" removes b and inserts info at
        // index 0, leaving five entries. With info "f,…" the list grows to six and the trim loop
        // removes index 5.
        int size = accountDataList.size();
        if (size > 0) {
            for (int x = 0; x < accountDataList.size(); x++) {
                String[] sArray = accountDataList.get(x).split(",");
                // Only the account field is compared, so re-saving an account replaces its old
                // password and type.
                if (sArray[0].equals(info.split(",")[0])) {
                    accountDataList.remove(x);
                    break;
                }
            }
            accountDataList.add(0, info);
            if (accountDataList.size() > 5) {
                for (int y = accountDataList.size() - 1; y > 4; y--) {
                    accountDataList.remove(y);
                }
            }
        }
        // Writes every entry followed by ';', e.g. two entries become "x,p,mobile;y,q,mobile;".
        if (accountDataList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < accountDataList.size(); i++) {
                String account = accountDataList.get(i);
                sb.append(account + ";");
            }
            if (mCache != null) {
                mCache.put(CommonUtils.ACCOUNT_LIST_KEY, sb.toString());
            }
        } else {
            // With an empty list, the cache receives just this entry and the in-memory list is
            // left as it is.
            if (mCache != null) {
                mCache.put(CommonUtils.ACCOUNT_LIST_KEY, info.trim() + ";");
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MCHInflaterUtils.getLayout(mContext,"dialog_mch_platform_upgrade_account"), container, false);
        // Loads the saved account list before initViews so that saveAccount can reorder it after a
        // successful bind.
        mCache = CommonUtils.getAcache(mContext);
        accountDataList = new ArrayList<String>();
        if (mCache != null) {
            if (mCache.getAsString(CommonUtils.ACCOUNT_LIST_KEY) != null
                    && !"".equals(mCache.getAsString(CommonUtils.ACCOUNT_LIST_KEY))) {
                String str = mCache.getAsString(CommonUtils.ACCOUNT_LIST_KEY);
                // A trailing ';' yields no empty last element, because String.split drops trailing
                // empty strings.
                String[] accountArray = str.split(";");
                for (int i = 0; i < accountArray.length; i++) {
                    accountDataList.add(accountArray[i]);
                    MCLog.i(TAG, "账户：" + accountArray[i].split(",")[0]);
                }
            }
        }
        initViews(view);
        return  view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system (rotation, process restore) through the no-argument constructor: the
        // callers' callbacks are gone, so it closes as its cancel does and clears the unfinished
        // login; the login host shows the login dialog again.
        if (mContext == null) {
            mContext = getActivity();
            dismissAllowingStateLoss();
            PersonalCenterModel.getInstance().clearInfoNoDialog();
        }
        // Applies the frameless MCCustomDialog style looked up by name; mContext is set on both
        // paths by this point.
        setStyle(DialogFragment.STYLE_NO_FRAME, MCHInflaterUtils.getIdByName(mContext, "style", "MCCustomDialog"));
    }

    /**
     * @param view 初始化view
     */
    private void initViews(View view) {
        // The phone read from the arguments is replaced by the edit-text contents when the user
        // submits or requests a code.
        Bundle bundle = getArguments();
        if (bundle != null){
            isYkLogin = bundle.getBoolean(IS_YK_LOGIN,false);
            phone = bundle.getString(PHONE_NUM,"");
        }
        btn_mc_platform_close_iv = view.findViewById(MCHInflaterUtils.getIdByName(mContext,"id","btn_mc_platform_close_iv"));
        llBindYzm  = view.findViewById(MCHInflaterUtils.getIdByName(mContext,"id","ll_platform_bind_yzm"));
        etBindPhone = view.findViewById(MCHInflaterUtils.getIdByName(mContext,"id","edt_mc_platform_bind_phone"));
        etBindYzm = view.findViewById(MCHInflaterUtils.getIdByName(mContext,"id","edt_mc_platform_bind_yzm"));
        etBindPwd = view.findViewById(MCHInflaterUtils.getIdByName(mContext,"id","edt_mc_platform_bind_pwd"));
        btnBindCancle = view.findViewById(MCHInflaterUtils.getIdByName(mContext,"id","btn_mc_platform_bind_cancle"));
        Button btnBindSubmit = view.findViewById(MCHInflaterUtils.getIdByName(mContext,"id","btn_mc_platform_bind_submit"));
        btnYzm = view.findViewById(MCHInflaterUtils.getIdByName(mContext,"id","btn_yzm"));

        error_tips_tv = view.findViewById(MCHInflaterUtils.getIdByName(mContext,"id","error_tips_tv"));

        TextView dialog_title_tv = view.findViewById(MCHInflaterUtils.getIdByName(mContext,"id","dialog_title_tv"));
        View line_view = view.findViewById(MCHInflaterUtils.getIdByName(mContext,"id","line_view"));

        // In-game styling uses the dark background and white close icon, and hides the separate
        // cancel button, which leaves the close icon as the only way to cancel.
        if (isInGame){
            view.setBackgroundResource(MCHInflaterUtils.getDrawable(mContext,"mch_cricle_10dp_bg_black"));
            btn_mc_platform_close_iv.setImageResource(MCHInflaterUtils.getDrawable(mContext,"ic_close_dialog_white"));
            btnBindCancle.setVisibility(View.GONE);
            btnBindSubmit.setTextColor(Color.parseColor("#000000"));
            dialog_title_tv.setTextColor(Color.parseColor("#ffffff"));
            line_view.setAlpha(0.2f);
        }else {
            view.setBackgroundResource(MCHInflaterUtils.getDrawable(mContext,"mch_cricle_10dp_bg_white"));
            btn_mc_platform_close_iv.setImageResource(MCHInflaterUtils.getDrawable(mContext,"ic_close_dialog"));
            btnBindCancle.setVisibility(View.VISIBLE);
            btnBindSubmit.setTextColor(Color.parseColor("#ffffff"));
            dialog_title_tv.setTextColor(Color.parseColor("#333333"));
            line_view.setAlpha(1f);
        }



        // The dialog cannot be cancelled by back or by touching outside; back presses reach
        // onKeyListener instead.
        setCancelable(false);

        btnBindSubmit.setOnClickListener(submitClickListener);
        btnYzm.setOnClickListener(btnYzmClickListener);

        btnBindCancle.setOnClickListener(cancleClickListener);
        btn_mc_platform_close_iv.setOnClickListener(cancleClickListener);

        // getDialog() is already non-null here because DialogFragment builds its dialog before it
        // inflates the view.
        getDialog().setOnKeyListener(onKeyListener);
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the previous error before validation so only the new message shows.
            error_tips_tv.setText("");
            submit();
        }
    };

    private View.OnClickListener btnYzmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendYzm();
        }
    };

    private View.OnClickListener cancleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stops observing and cancels the shared countdown before leaving, so no further ticks
            // reach this dialog.
            TimeFactory.creator(2).getTimeChange().removeWatcher(PlatformUpgradeAccountDialog.this);
            TimeFactory.creator(2).cancel();
            //允许进入游戏时直接登录，否则回到登录框
            if (TransparencyActivity.instance.loginActivity.isAllowStartGame){
                TransparencyActivity.instance.loginActivity.normalLogin();
            } else {
                // The override of dismissAllowingStateLoss below also unregisters the watcher.
                dismissAllowingStateLoss();
                PersonalCenterModel.getInstance().clearInfoNoDialog();
                TransparencyActivity.instance.showLoginDialog();
            }
        }
    };



    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the release of back does anything. The press itself is consumed, so one back
            // press runs the body once and the dialog's default handling never sees it.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() != KeyEvent.ACTION_UP) return true;
                // Closes first, then forwards the release to the caller's listener if one was
                // given. Unlike cancel, this path does not cancel the shared countdown.
                dismissAllowingStateLoss();
                TimeFactory.creator(2).getTimeChange().removeWatcher(PlatformUpgradeAccountDialog.this);
                if (mDialogKeyListener !=null){
                    mDialogKeyListener.onKey(dialog, keyCode, event);
                }
                return true;
            }
            return false;
        }
    };


    /**
     * 绑定手机号
     */
    private void submit() {
        // The fields are filled before checkPhoneYzm because it validates phone and yzm, not the
        // edit texts.
        phone = etBindPhone.getText().toString().trim();
        yzm = etBindYzm.getText().toString().trim();
        if (!checkPhoneYzm())//判断手机号、验证码
            return;
        String password = etBindPwd.getText().toString().trim();
        // Password rules are non-empty after trimming, then 6 to 16 characters: "abc12" (5) fails
        // and "abc123" (6) passes.
        if (password.equals("")){
            error_tips_tv.setText("密码不能为空！");
            return;
        }
        if (password.length() < 6 || password.length() > 16) {
            error_tips_tv.setText("密码有效长度为6---16位!");
            return;
        }
        // pwd is set only after validation passes, because the success case stores it as the new
        // password.
        pwd = password;
        bindRequest();
    }

    public void setmDialogKeyListener(DialogInterface.OnKeyListener mDialogKeyListener) {
        this.mDialogKeyListener = mDialogKeyListener;
    }

    public void setUpgradeAccountCallback(PlatformUpgradeAccountCallback upgradeAccountCallback) {
        this.upgradeAccountCallback = upgradeAccountCallback;
    }

    public void setInGame(boolean inGame) {
        isInGame = inGame;
    }


    /**
     * 进行绑定请求
     */
    private void bindRequest(){
        // Shows a loading dialog that outside touches cannot close; case 112 or 113 of bindHandler
        // dismisses it.
        loadingDialog = new CustomDialog(mContext)
                .setDialogCanceledOnTouchOutside(false)
                .showDialog();
        BindPhoneProcess process = new BindPhoneProcess();
        process.setPhone(phone);
        process.setCode(yzm);
        process.setPassword(pwd);
        process.post(bindHandler);
    }



    /**
     * 获取手机号验证码成功
     * @param verifyCode VerifyCode
     */
    private void getPhoneCodeSuccess(VerifyCode verifyCode) {
        MCLog.e(TAG, "#getPhoneCodeSuccess  verifyCode= " + verifyCode.toString());
        ToastUtil.show(mContext, "验证码发送成功,请注意查收");
        // Starts the shared countdown that this dialog observes as the watcher registered in
        // Builder.show.
        TimeFactory.creator(2).Start();
    }

    /**
     * 重新获取验证码
     */
    public void reSendValidateCode() {
        // The null check covers calls made before initViews has bound the button.
        if (btnYzm != null) {
            btnYzm.setEnabled(true);
            btnYzm.setText("获取验证码");
        }
    }

    /**
     * 获取手机验证码
     */
    private void sendYzm(){
        // The empty check and the format check each write their own error. The button is disabled
        // only after both pass, and stays disabled until secondsHandler receives "0" or case 50
        // re-enables it.
        phone =  etBindPhone.getText().toString().trim();//手机号
        if (!isCheckPhone(phone)) {
            return;
        }
        if (!isCheckPhoneFormat(phone)) {
            return;
        }
        btnYzm.setEnabled(false);
        VerificationCodeProcess process = new VerificationCodeProcess();
        process.setPhone(phone);
        process.setType("1");
        process.post(bindHandler);
    }


    /**
     * 验证手机号码格式
     *
     * @param inputString String
     * @return true 通过、false 不通过
     */
    private boolean isCheckPhoneFormat(String inputString) {
        // Requires exactly eleven digits starting with 1: "12345678901" passes, while
        // "22345678901" or a ten-digit number fails.
        String regex = "^1[0-9]{10}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(inputString);
        if (!m.matches()) {
            error_tips_tv.setText("手机号格式不正确！");
            return false;
        } else
            return true;
    }

    /**
     * 验证手机号是否为空
     *
     * @param inputString 输入的手机号码
     * @return false 为空，提示信息
     */
    private boolean isCheckPhone(String inputString) {
        if (TextUtils.isEmpty(inputString)) {
            error_tips_tv.setText("请输入手机号！");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 验证码判断
     */
    private boolean checkPhoneYzm() {
        // Checks run in order and stop at the first failure, so only one message shows. matches()
        // anchors the whole string, so the code must be exactly six digits and both "12345" and
        // "1234567" fail.
        if (TextUtils.isEmpty(phone)) {
            error_tips_tv.setText("请输入手机号");
            return false;
        } else if (!Pattern.compile("^1[0-9]{10}$").matcher(phone).matches()) {
            error_tips_tv.setText("手机号格式不正确");
            return false;
        } else if (TextUtils.isEmpty(yzm)) {
            error_tips_tv.setText("验证码不能为空");
            return false;
        } else if (!Pattern.compile("\\d{6}").matcher(yzm).matches()) {
            error_tips_tv.setText("请输入6位数字验证码");
            return false;
        }
        return true;
    }


    @Override
    public void updateSeconds(String seconds) {
        // Routes the value through secondsHandler so the button changes run on that handler's
        // looper thread rather than the caller's.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = seconds;
        secondsHandler.sendMessage(msg);
    }

    Handler secondsHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != btnYzm) {
                String seconds = (String) msg.obj;
                // "0" restores the enabled "get code" button; any other value is shown as the
                // remaining count with the button disabled.
                if("0".equals(seconds)){
                    btnYzm.setEnabled(true);
                    btnYzm.setText("获取验证码");
                }else if (!"0".equals(seconds)) {
                    btnYzm.setEnabled(false);
                    btnYzm.setText(seconds);
                }
            }
        }
    };

    @Override
    public void onStart() {
        Window window=getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point size = new Point();
        Display display = wm.getDefaultDisplay();
        display.getSize(size);
        // The width is 88% of the shorter screen side and the height wraps content. Example: a
        // 1920x1080 landscape screen gives (int)(1080 * 0.88) = 950.
        if(size.x >= size.y){ //横屏
            window.getAttributes().width = (int) (size.y * 0.88f);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        }else{
            window.getAttributes().width = (int) (size.x * 0.88f);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        window.setGravity(Gravity.CENTER);
        // The attributes are set before super.onStart, which shows the dialog, so the size applies
        // from the first display.
        super.onStart();
    }


    @Override
    public void dismiss() {
        // Both dismiss paths unregister from the shared countdown so it stops updating a closed
        // dialog.
        TimeFactory.creator(2).getTimeChange().removeWatcher(this);
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        TimeFactory.creator(2).getTimeChange().removeWatcher(this);
        super.dismissAllowingStateLoss();
    }



    /**
     * Collects options and shows a new dialog. Only isYkLogin goes into the arguments bundle; the
     * key listener, callback and in-game flag are set directly on the instance.
     */
    public static class Builder {
        private boolean isInGame=false;// 是否游戏内
        private DialogInterface.OnKeyListener mDialogKeyListener ;
        private PlatformUpgradeAccountCallback upgradeAccountCallback;
        private boolean isYkLogin;
        private Bundle mBundle = new Bundle();  //Dialog 传参

        public Builder setInGame(boolean inGame) {
            isInGame = inGame;
            return this;
        }

        public Builder setIsYkLogin(boolean isYkLogin) {
            mBundle.putBoolean(IS_YK_LOGIN, isYkLogin);
            this.isYkLogin = isYkLogin;
            return this;
        }

        public Builder setDialogKeyListener(DialogInterface.OnKeyListener mDialogKeyListener) {
            this.mDialogKeyListener = mDialogKeyListener;
            return this;
        }

        public Builder setUpgradeAccountCallback(PlatformUpgradeAccountCallback upgradeAccountCallback) {
            this.upgradeAccountCallback = upgradeAccountCallback;
            return this;
        }

        /**
         * Setter-held values do not survive a system recreation of the fragment; onCreate handles
         * that case by closing the dialog.
         */
        private PlatformUpgradeAccountDialog create(Context context) {
            PlatformUpgradeAccountDialog dialog = new  PlatformUpgradeAccountDialog(context);
            dialog.setArguments(mBundle);
            dialog.setmDialogKeyListener(mDialogKeyListener);
            dialog.setUpgradeAccountCallback(upgradeAccountCallback);
            dialog.setInGame(isInGame);
            return dialog;
        }


        public  PlatformUpgradeAccountDialog show(Context context, FragmentManager fm) {
            // Returns null and shows nothing when fm is null. The dialog is registered as a
            // countdown watcher before the commit, and commitAllowingStateLoss lets it show even
            // after the host has saved its state.
            if (fm != null){
                PlatformUpgradeAccountDialog dialog = create(context);
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(dialog,TAG);
                ft.show(dialog);
                TimeFactory.creator(2).getTimeChange().addWatcher(dialog);
                ft.commitAllowingStateLoss();
                return dialog;
            }
            return null;
        }
    }

}
