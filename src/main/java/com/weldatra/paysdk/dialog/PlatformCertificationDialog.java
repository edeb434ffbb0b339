/*
 * Collects a real name and an ID card number in a dialog, checks their format locally, and submits
 * them through CertificateProcess, whose reply comes back as Handler messages. The Builder creates
 * the dialog with its style flag and back-key callback, then adds it to a FragmentManager.
 * onCreateView inflates the layout and wires the listeners; the bind button runs check(), which
 * fills name and idCard for certificateRequest(). The handler then either records the verified ID
 * card and age in PersonalCenterModel and continues the login, or shows an error text. Cancel,
 * close and back all lead back into TransparencyActivity's login flow.
 */
package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.VerifyCode;
import com.weldatra.paysdk.entity.LoginAntiaddiction;
import com.weldatra.paysdk.entity.NewAntiaddicationEntity;
import com.weldatra.paysdk.http.process.CertificateProcess;
import com.weldatra.paysdk.utils.CommonUtils;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.TextUtils;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.view.CustomDialog;
import com.weldatra.paysdk.view.util.TimeFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 弹窗---实名认证。
 */
public class PlatformCertificationDialog extends DialogFragment {
    /**
     * Used both as the log tag and as the fragment tag in Builder.show.
     */
    private static String TAG = "PlatformCertificationDialog";
    private static final String SHOW_PICTURE = "show_picture";
    private static final String IS_BIND_PHONE = "is_bind_phone";//是否绑定了手机号
    private static final String IS_YK_LOGIN = "is_yk_login";//是否游客登陆
    private static final String IS_BIND_IDCARD = "is_bind_idcard";//是否绑定了身份证

    private EditText etBindName;
    private EditText etBindIdCard;
    private Context mContext;
    private DialogInterface.OnKeyListener mDialogKeyListener;
    private ProgressDialog progressDialog;
    private CustomDialog loadingDialog;
    /**
     * 区分是游戏内打开的弹窗还是登陆时打开的弹窗，用于切换弹窗样式。
     */
    private boolean isInGame = false;
    /**
     * These hold the trimmed input written by check() and read by certificateRequest(), so the
     * request always sends the values that passed checkNameIdcard().
     */
    private String name = "", idCard = "";
    private TextView error_tips_tv;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so UI
     * updates from replies run on that thread.
     */
    private Handler certificateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The reply carries the accepted ID card number as a String, which is stored on
                // the channel-and-game record.
                case 88:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    MCLog.e(TAG, (String) msg.obj);
                    String realIdCard = (String) msg.obj;

                    // Saves the account, sets is_real to 1 and sets the age from the ID card on
                    // the shared antiaddiction entity. The age is recomputed here and below, each
                    // time from the same string.
                    PersonalCenterModel.getInstance().channelAndGame.setIdcard(realIdCard);
                    /* 保存登陆成功的帐号密码信息 */
                    TransparencyActivity.instance.loginActivity.saveAccount();

                    /*****已认证状态更新到用户中心*****/
                    NewAntiaddicationEntity antiaddicationEntity = PersonalCenterModel.getInstance().getNewAntiaddication();
                    LoginAntiaddiction loginAntiaddiction = antiaddicationEntity.getLogin();
                    loginAntiaddiction.setIs_real(1);
                    /* 根据身份证号设置年龄，供后面判断 */
                    loginAntiaddiction.setAge(CommonUtils.getPersonAgeFromIdCard(realIdCard));
                    PersonalCenterModel.getInstance().setNewAntiaddication(antiaddicationEntity);
                    MCLog.i(TAG, "实名认证结束idcard： " + realIdCard + " ; 年龄：" + CommonUtils.getPersonAgeFromIdCard(realIdCard));
                    // The login path splits on age. Under 18 goes to the antiaddiction flow; 18 or
                    // over starts the game directly and shows the success dialog.
                    if (CommonUtils.getPersonAgeFromIdCard(realIdCard) < 18) {
                        TransparencyActivity.instance.loginActivity.antiaddication();
                    } else {
                        //直接开启游戏
                        TransparencyActivity.instance.loginActivity.justLogin();
                        //弹出实名认证成功弹窗
                        DialogUtil.showCertifactionSuccess(mContext);
                    }

                    break;
                case 89:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // An empty error text falls back to the localized "certificate_real_name_fail"
                    // string. This case and case 88 are the only ones that close the loading
                    // dialog.
                    String errorTips = (String) msg.obj;
                    if (TextUtils.isEmpty(errorTips)) {
                        errorTips = getString(MCHInflaterUtils.getIdByName(mContext, "string", "certificate_real_name_fail"));
                    }
                    error_tips_tv.setText(errorTips);
                    break;
                // This case and case 119 come from a later antiaddiction query. This one replaces
                // the stored entity with the reply object; case 119 only logs.
                case 118:
                    NewAntiaddicationEntity authenEntity = (NewAntiaddicationEntity) msg.obj;
                    PersonalCenterModel.getInstance().setNewAntiaddication(authenEntity);
                    break;
                case 119:
                    MCLog.i(TAG, "绑定身份证成功后，请求新防沉迷接口结果失败。");
                    break;
                default:
                    break;
            }
        }
    };
    private View.OnClickListener bindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the previous error first, so a stale message never stays next to a new
            // result.
            error_tips_tv.setText("");
            check();
        }
    };

    private View.OnClickListener cancleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When the login activity already allows starting the game, cancel continues the
            // normal login and leaves the dialog as it is. Otherwise it drops the cached user data
            // and returns to the login dialog.
            if (TransparencyActivity.instance.loginActivity.isAllowStartGame) {
                TransparencyActivity.instance.loginActivity.normalLogin();
            } else {
                //关闭弹窗
                dismissAllowingStateLoss();
                //清空用户数据缓存
                PersonalCenterModel.getInstance().clearInfoNoDialog();
                //重新显示登录弹窗
                TransparencyActivity.instance.showLoginDialog();
            }
        }
    };
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back is consumed on both key-down and key-up, but the dialog closes only on
                    // ACTION_UP. The caller's listener is then called once per press.
                    if (event.getAction() != KeyEvent.ACTION_UP) return true;
                    dismissAllowingStateLoss();
                    if (mDialogKeyListener != null) {
                        mDialogKeyListener.onKey(dialog, keyCode, event);
                    }
                    // Returning true stops the dialog's own back handling, which matches
                    // setCancelable(false).
                    return true;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * The no-argument constructor leaves mContext null until onCreate takes the host's.
     */
    public PlatformCertificationDialog() {
    }

    /**
     * Callers use this constructor through the Builder, and the resource lookups in onCreate and
     * onCreateView depend on the context it stores.
     */
    public PlatformCertificationDialog(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new CustomDialog is built for each view creation. It is shown by certificateRequest()
        // and closed by the handler's reply cases.
        View dView = inflater.inflate(MCHInflaterUtils.getLayout(mContext, "dialog_mch_platform_certification"), container, false);
        /* 使用自定义弹出框 */
        loadingDialog = new CustomDialog(mContext);
        /* 点击弹窗外侧，弹窗不消失 */
        loadingDialog.setDialogCanceledOnTouchOutside(false);
        initViews(dView);
        return dView;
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
        setStyle(DialogFragment.STYLE_NO_FRAME, MCHInflaterUtils.getIdByName(mContext, "style", "MCCustomDialog"));
    }

    /**
     * getArguments() is called, but its result is not read.
     */
    private void initViews(View view) {

        getArguments();

        etBindName = view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "edt_mc_platform_bind_name"));
        etBindIdCard = view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "edt_mc_platform_bind_idcard"));
        ImageView btnCancle = view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "btn_mc_platform_bind_cancle"));
        ImageView btnClose = view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "btn_mc_platform_bind_close"));
        error_tips_tv = view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "error_tips_tv"));

        btnCancle.setOnClickListener(cancleClickListener);
        btnClose.setOnClickListener(cancleClickListener);

        Button action = view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "btn_mc_platform_bind"));

        TextView dialog_title_tv = view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "dialog_title_tv"));
        //根据判断所处位置，更改样式.
        View line_view = view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "line_view"));
        // isInGame has to be set before the view is created, because this is the only place that
        // reads it. In-game uses a dark background and a white close icon and hides the separate
        // cancel button; the login style shows it.
        if (isInGame) {
            view.setBackgroundResource(MCHInflaterUtils.getDrawable(mContext, "mch_cricle_10dp_bg_black"));
            btnClose.setImageResource(MCHInflaterUtils.getDrawable(mContext, "ic_close_dialog_white"));
            btnCancle.setVisibility(View.GONE);
            action.setTextColor(Color.parseColor("#000000"));
            dialog_title_tv.setTextColor(Color.parseColor("#ffffff"));
            line_view.setAlpha(0.2f);
        } else {
            view.setBackgroundResource(MCHInflaterUtils.getDrawable(mContext, "mch_cricle_10dp_bg_white"));
            btnClose.setImageResource(MCHInflaterUtils.getDrawable(mContext, "ic_close_dialog"));
            btnCancle.setVisibility(View.VISIBLE);
            action.setTextColor(Color.parseColor("#ffffff"));
            dialog_title_tv.setTextColor(Color.parseColor("#333333"));
            line_view.setAlpha(1f);
        }

        // With cancelable off, outside touches and the system back do not close the dialog. Back
        // is handled only by onKeyListener.
        setCancelable(false);
        action.setOnClickListener(bindClickListener);
        getDialog().setOnKeyListener(onKeyListener);
    }

    public void setmDialogKeyListener(DialogInterface.OnKeyListener listener) {
        mDialogKeyListener = listener;
    }

    public void setInGame(boolean b) {
        isInGame = b;
    }

    //---------------------------------------------------------------------------身份证方面-

    /**
     * 实名认证接口请求方法。
     */
    private void certificateRequest() {
        // The loading dialog stays up until a reply comes back.
        loadingDialog.showDialog();
        CertificateProcess certificationProcess = new CertificateProcess();
        certificationProcess.setIdcard(idCard);
        certificationProcess.setRealName(name);
        certificationProcess.post(certificateHandler);
    }

    /**
     * Shows a toast confirming that the code was sent, then starts the timer that
     * TimeFactory.creator(2) returns.
     */
    private void getPhoneCodeSuccess(VerifyCode verifyCode) {
        MCLog.e(TAG, "#getPhoneCodeSuccess" + "  verifyCode= " + verifyCode.toString());
        ToastUtil.show(mContext, "验证码发送成功,请注意查收");
        TimeFactory.creator(2).Start();
    }

    private boolean isCheckPhoneFormat(String phone) {
        // Accepts exactly 11 digits that start with 1. For example, "13800000000" passes, while a
        // 10-digit string or one starting with 2 shows the format toast and returns false.
        String REGEX_MOBILE_EXACT = "^1[0-9]{10}$";
        Pattern p = Pattern.compile(REGEX_MOBILE_EXACT);
        Matcher m = p.matcher(phone);
        if (!m.matches()) {
            ToastUtil.show(getActivity(), "手机号格式不正确");
            return false;
        }
        return true;
    }

    /**
     * Only checks for emptiness; the format is left to isCheckPhoneFormat.
     */
    private boolean isCheckPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(getActivity(), "请输入手机号");
            return false;
        }
        return true;
    }

    /**
     * Trimming means input that is only spaces counts as empty in checkNameIdcard.
     */
    private void check() {
        //去除两端空格
        name = etBindName.getText().toString().trim();
        idCard = etBindIdCard.getText().toString().trim();

        if (checkNameIdcard()) {
            certificateRequest();
        }
    }

    /**
     * 校验姓名和身份证号格式，不合格时显示错误提示。
     */
    private boolean checkNameIdcard() {
        if (TextUtils.isEmpty(name)) {
            error_tips_tv.setText("请输入姓名");
            return false;
        } else {
            // Requires 2 to 5 CJK characters, optionally followed by further groups of 2 to 5
            // joined by the middle dot U+00B7. A 3-character name passes, and so does a 4-dot-5
            // name. A single character, Latin letters or a plain space fail.
            String regex = "[\\u4E00-\\u9FA5]{2,5}(?:\u00b7[\\u4E00-\\u9FA5]{2,5})*";
            if (name.matches(regex)) {
                if (TextUtils.isEmpty(idCard)) {
                    error_tips_tv.setText("请输入身份证号");
                    return false;
                } else {
                    // Only lengths 15 and 18 are checked further; any other length fails at once.
                    if (idCard.length() == 15) {
                        // The 15-digit layout is a nonzero digit plus 7 digits, a two-digit month
                        // from 00 to 12, a two-digit day, then 3 digits.
                        String re15 = "^" +
                                "[1-9]\\d{7}" +
                                "((0\\d)|(1[0-2]))" +
                                "(([0|1|2]\\d)|3[0-1])" +
                                "\\d{3}$";
                        if (!idCard.matches(re15)) {
                            error_tips_tv.setText("请输入正确的身份证号");
                            return false;
                        }
                    } else if (idCard.length() == 18) {
                        // The 18-digit layout is a 6-digit area code starting 1 to 9, a 4-digit
                        // year starting 1 to 9, month, day and 3 digits. The last character is a
                        // digit or X/x.
                        String re17 = "^" +
                                "[1-9]\\d{5}" +
                                "[1-9]\\d{3}" +
                                "((0\\d)|(1[0-2]))" +
                                "(([0|1|2]\\d)|3[0-1])" +
                                "\\d{3}" +
                                "([0-9Xx])$";
                        if (!idCard.matches(re17)) {
                            error_tips_tv.setText("请输入正确的身份证号");
                            return false;
                        }
                    } else {
                        error_tips_tv.setText("请输入正确的身份证号");
                        return false;
                    }
                }
            } else {
                error_tips_tv.setText("请输入正确的姓名");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // The width is 92.8% of the shorter screen side, and the height wraps the content. For
        // example, on a 1920x1080 landscape screen the width is (int)(1080 * 0.928) = 1002 pixels.
        if (point.x >= point.y) {
            window.getAttributes().width = (int) (point.y * 0.928F);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            window.getAttributes().width = (int) (point.x * 0.928F);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        window.setGravity(Gravity.CENTER);
        // The window attributes are changed before super.onStart(), so they are in place as the
        // dialog window is shown.
        super.onStart();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    public static class Builder {
        private boolean isInGame = false;
        /**
         * This bundle is always empty; it is attached as the fragment's arguments.
         */
        private Bundle mBundle = new Bundle();
        private DialogInterface.OnKeyListener mmDialogKeyListener;

        public Builder setInGame(boolean isInGame) {
            this.isInGame = isInGame;
            return this;
        }

        public Builder setDialogKeyListener(DialogInterface.OnKeyListener listener) {
            mmDialogKeyListener = listener;
            return this;
        }

        private PlatformCertificationDialog create(Context context) {
            PlatformCertificationDialog dialog = new PlatformCertificationDialog(context);
            dialog.setArguments(mBundle);
            dialog.setmDialogKeyListener(mmDialogKeyListener);
            dialog.setInGame(isInGame);
            return dialog;
        }

        /**
         * commitAllowingStateLoss lets show work even after the host's state is saved. If the
         * system then rebuilds the fragment, the flag and listener set here are lost and onCreate
         * closes it. A null manager returns null and creates nothing.
         */
        public PlatformCertificationDialog show(Context context, FragmentManager manager) {
            if (manager != null) {
                PlatformCertificationDialog dialog = create(context);
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(dialog, TAG);
                ft.show(dialog);
                ft.commitAllowingStateLoss();
                return dialog;
            }
            return null;
        }
    }
}
