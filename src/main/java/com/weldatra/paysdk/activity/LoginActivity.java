/*
 * Drives the whole login flow for the screen that hosts it without being an Activity itself. Each
 * login path (phone code, account, register, guest, WeChat) records its type and credentials
 * through begin and posts a request whose result arrives on handler. A success saves the session
 * and account and queries anti-addiction; that answer runs afterLogin, which shows the
 * restriction, guest-account, upgrade or certification dialog or enters the game. Only one dialog
 * is kept at a time through replaceDialog. Every way out ends in endLogin, which finishes the host
 * and reports success or cancel to the game's LoginCallback from MCApi.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.weldatra.open.LoginCallback;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.callback.PlatformForgotPwdGobackCallback;
import com.weldatra.paysdk.callback.PlatformLoginCallback;
import com.weldatra.paysdk.callback.PlatformQuickLoginCallback;
import com.weldatra.paysdk.callback.PlatformRegisterCallback;
import com.weldatra.paysdk.callback.PlatformSubmitNewPwdCallback;
import com.weldatra.paysdk.callback.PlatformUpgradeAccountCallback;
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.dialog.PlatformAccountRegisterDialog;
import com.weldatra.paysdk.dialog.PlatformCertificationDialog;
import com.weldatra.paysdk.dialog.PlatformForgotPwdDialog;
import com.weldatra.paysdk.dialog.PlatformLoginRestrictionDialog;
import com.weldatra.paysdk.dialog.PlatformNoCertificateTipsDialog;
import com.weldatra.paysdk.dialog.PlatformQuickLoginDialog;
import com.weldatra.paysdk.dialog.PlatformUpgradeAccountDialog;
import com.weldatra.paysdk.dialog.PlatformUseAccountLoginDialog;
import com.weldatra.paysdk.dialog.PlatformYkExpiredDialog;
import com.weldatra.paysdk.dialog.PlatformYkLoginDialog;
import com.weldatra.paysdk.entity.LoginAntiaddiction;
import com.weldatra.paysdk.entity.NewAntiaddicationEntity;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.process.AccountLoginProcess;
import com.weldatra.paysdk.http.process.AccountRegisterProcess;
import com.weldatra.paysdk.http.process.ForgetPasswordProcess;
import com.weldatra.paysdk.http.process.NewAntiaddicationProcess;
import com.weldatra.paysdk.http.process.UserPhoneWithCodeLoginProcess;
import com.weldatra.paysdk.http.process.VerificationCodeProcess;
import com.weldatra.paysdk.http.process.WxLoginProcess;
import com.weldatra.paysdk.http.process.YkLoginProcess;
import com.weldatra.paysdk.utils.CacheInfo;
import com.weldatra.paysdk.utils.CommonUtils;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.TextUtils;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.view.util.TimeFactory;

/**
 * 登录控制：TransparencyActivity 持有的对象（不是页面）。实现各登录弹窗的回调并发出对应的请求；
 * 任一方式登录成功后保存会话、查询防沉迷，再按顺序决定：登录限制、升级账号、实名认证，或直接进入游戏。
 */
public class LoginActivity implements PlatformQuickLoginCallback, PlatformLoginCallback, PlatformRegisterCallback,
        PlatformForgotPwdGobackCallback, PlatformSubmitNewPwdCallback, PlatformUpgradeAccountCallback,
        View.OnClickListener, DialogInterface.OnKeyListener {

    /** 当前是游客登录 */
    public static boolean isYkLogin;
    /** 登录方式："account"、"mobile"、"yk"、"wx" */
    public static String loginType = "";

    /** "1"：升级账号成功后保存账号并显示成功图，不走升级回调（防沉迷关闭时） */
    public String isShowPicture = "0";
    /** 升级账号、实名认证可以跳过，取消即进入游戏（防沉迷关闭时） */
    public boolean isAllowStartGame;

    /**
     * Host whose FragmentManager shows every dialog; endLogin finishes it, and handler ignores
     * results once it is finishing.
     */
    private final Activity activity;
    /** 正在显示的登录弹窗 */
    private DialogFragment dialog;
    /** 正在进行的登录：方式、账号、密码 */
    private String type = "";
    /**
     * Set by begin for the attempt in progress; on success account is replaced by the server's
     * user name, and password is replaced only when the server returns one.
     */
    private String account = "";
    private String password = "";
    /** 这次游客登录新建了账号，要显示账号密码 */
    private boolean newYk;
    /** 登录已完成且没有被限制：关闭登录框即进入游戏 */
    private boolean loginDone;

    public LoginActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The no-argument constructor binds this handler to the looper of the thread that created the
     * controller; every request posts here and msg.what picks the branch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the host has started finishing are dropped, so no dialog
            // is shown on a closing screen.
            if (activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1: // 登录成功
                    UserLogin user = (UserLogin) msg.obj;
                    account = user.getUserName();
                    if (!TextUtils.isEmpty(user.getPassword())) {
                        password = user.getPassword();
                    }
                    // PersonalCenterModel is updated first because saveAccount reads the account
                    // and password back from it, and reads login_type from the preference written
                    // just before.
                    PersonalCenterModel.getInstance().loginSuccess(user, account, password);
                    loginType = type;
                    isYkLogin = "yk".equals(type);
                    PreSharedManager.setString("login_type", type, activity);
                    saveAccount();
                    // Inside the handler, this is the handler itself, so the anti-addiction answer
                    // comes back here; a NewAntiaddicationEntity is handled in case 118.
                    new NewAntiaddicationProcess().post(this);
                    break;
                case 2: // 登录失败；微信失败时换一个新的登录框，微信按钮才能再点
                    if ("wx".equals(type)) {
                        ToastUtil.show(activity, (String) msg.obj);
                        showLoginDialog();
                    } else {
                        showError((String) msg.obj);
                    }
                    break;
                case 3: // 游客已过期：留下用户 id，可以绑定手机升级
                    PersonalCenterModel.getInstance().setUserId((String) msg.obj);
                    isYkLogin = true;
                    // With isAllowStartGame false, backing out of a later upgrade, certification
                    // or restriction dialog clears the session instead of entering the game.
                    isAllowStartGame = false;
                    isShowPicture = "0";
                    replaceDialog(new PlatformYkExpiredDialog.Builder()
                            .setToRegisterClick(LoginActivity.this)
                            .setToBindPhoneClick(LoginActivity.this)
                            .setDialogKeyListener(LoginActivity.this)
                            .show(activity, activity.getFragmentManager()));
                    break;
                case 41: // 新密码已设置，回到账号登录
                    ToastUtil.show(activity, "密码重置成功，请重新登录");
                    ((PlatformForgotPwdDialog) dialog).stopTimeFactory();
                    showAccountLoginDialog();
                    break;
                case 49:
                    ToastUtil.show(activity, "验证码发送成功,请注意查收");
                    TimeFactory.creator(1).Start();
                    break;
                case 42:
                case 50:
                    showError((String) msg.obj);
                    break;
                case 118:
                    // Stores the anti-addiction answer and continues the post-login sequence;
                    // antiaddication() also lands here after certification.
                    PersonalCenterModel.getInstance().setNewAntiaddication((NewAntiaddicationEntity) msg.obj);
                    afterLogin();
                    break;
                case 119:
                    // The saved session is cleared and the player starts over from a fresh login
                    // dialog.
                    PersonalCenterModel.getInstance().clearInfoNoDialog();
                    ToastUtil.show(activity, (String) msg.obj);
                    showLoginDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 登录后按顺序：防沉迷限制登录；游客，或防沉迷开启时没有绑定手机，升级账号；防沉迷开启且未实名，实名认证；
     * 否则直接进入游戏。防沉迷开启（is_open 1）时这些步骤不能跳过。
     */
    private void afterLogin() {
        // Worked case: is_open 1 and mes_type 0 for a non-guest with is_bind_phone 1 and is_real 0
        // gives loginDone true, isAllowStartGame false, isShowPicture "0" and the certification
        // dialog, which back cannot skip. With is_open 0, the same player goes straight to
        // justLogin.
        LoginAntiaddiction login = PersonalCenterModel.getInstance().getNewAntiaddication().getLogin();
        boolean open = login.getIs_open() == 1;
        // mes_type 3 or 9 leaves loginDone false and shows only the restriction dialog; any other
        // value continues.
        loginDone = login.getMes_type() != 3 && login.getMes_type() != 9;
        isAllowStartGame = !open && loginDone;
        isShowPicture = open ? "0" : "1";
        if (!loginDone) {
            replaceDialog(new PlatformLoginRestrictionDialog.Builder()
                    .setSwitchAccountClick(this)
                    .setDialogKeyListener(this)
                    .show(activity, activity.getFragmentManager()));
            return;
        }
        // newYk is set only when ykLogin found no saved guest account, so a brand-new guest sees
        // the generated account and password first. When close() runs this method again it clears
        // newYk beforehand, so that pass goes to the upgrade dialog instead.
        if (isYkLogin && newYk) {
            replaceDialog(new PlatformYkLoginDialog.Builder()
                    .setAccount(account)
                    .setPassword(password)
                    .setToBindClick(this)
                    .setDialogKeyListener(this)
                    .show(activity, activity.getFragmentManager()));
        } else if (isYkLogin || open && login.getIs_bind_phone() == 0) {
            showUpgradeDialog();
        } else if (open && login.getIs_real() == 0) {
            replaceDialog(new PlatformCertificationDialog.Builder()
                    .setDialogKeyListener(this)
                    .show(activity, activity.getFragmentManager()));
        } else {
            justLogin();
        }
    }

    /** 验证码登录框，每次新建（微信按钮只有新框的第一次点击有效） */
    public void showLoginDialog() {
        // Resetting loginDone makes closing this dialog count as a cancel, even after an earlier
        // login in this flow succeeded.
        loginDone = false;
        replaceDialog(new PlatformQuickLoginDialog.Builder()
                .setDialogKeyListener(this)
                .setUseCodeOrPwdNextClick(this)
                .setAccountLoginClick(this)
                .setQuickRegisterClick(this)
                .setThirdLoginClick(this)
                .show(activity, activity.getFragmentManager()));
    }

    private void showAccountLoginDialog() {
        replaceDialog(new PlatformUseAccountLoginDialog.Builder()
                .setDialogKeyListener(this)
                .setLoginCallback(this)
                .setRegisterClick(this)
                .setBackClick(this)
                .setForgmentPwdClick(this)
                .show(activity, activity.getFragmentManager()));
    }

    private void showUpgradeDialog() {
        replaceDialog(new PlatformUpgradeAccountDialog.Builder()
                .setIsYkLogin(isYkLogin)
                .setDialogKeyListener(this)
                .setUpgradeAccountCallback(this)
                .show(activity, activity.getFragmentManager()));
    }

    /**
     * dismissAllowingStateLoss lets the old dialog go even after the host has saved its state;
     * dialog always holds the last dialog passed in.
     */
    private void replaceDialog(DialogFragment next) {
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
        dialog = next;
    }

    private void showError(String msg) {
        // Code-based dialogs also get reSendValidateCode; dialog types not listed here drop the
        // message.
        if (dialog instanceof PlatformQuickLoginDialog) {
            ((PlatformQuickLoginDialog) dialog).setErrorMsg(msg);
            ((PlatformQuickLoginDialog) dialog).reSendValidateCode();
        } else if (dialog instanceof PlatformForgotPwdDialog) {
            ((PlatformForgotPwdDialog) dialog).setErrorMsg(msg);
            ((PlatformForgotPwdDialog) dialog).reSendValidateCode();
        } else if (dialog instanceof PlatformUseAccountLoginDialog) {
            ((PlatformUseAccountLoginDialog) dialog).setErrorMsg(msg);
        } else if (dialog instanceof PlatformAccountRegisterDialog) {
            ((PlatformAccountRegisterDialog) dialog).setErrorMsg(msg);
        }
    }

    private void begin(String type, String account, String password) {
        this.type = type;
        this.account = account;
        this.password = password;
    }

    /**
     * Shared by account login and by the re-login after an upgrade.
     */
    private void accountLogin(String type, String account, String password) {
        begin(type, account, password);
        AccountLoginProcess process = new AccountLoginProcess();
        process.setAccount(account);
        process.setPassword(password);
        process.post(handler);
    }

    /** 游客：没有保存的游客账号时由服务器新建 */
    private void ykLogin() {
        // newYk is fixed here, before the request, so afterLogin knows whether to show a newly
        // created guest's account and password.
        newYk = TextUtils.isEmpty(PreSharedManager.getString("ykaccount", activity));
        begin("yk", PreSharedManager.getString("ykaccount", activity), PreSharedManager.getString("ykpassword", activity));
        YkLoginProcess process = new YkLoginProcess();
        process.setAccount(account);
        process.setPassword(password);
        process.post(handler);
    }

    /** 微信授权，结果经 WXEntryActivity、ControlResActivity 回到 wxLogin */
    private void wxAuth() {
        // type is set to "wx" before authorization, so a failure in case 2 gets a fresh login
        // dialog instead of an inline error. If the request cannot be sent to WeChat, a fresh
        // dialog is shown at once.
        type = "wx";
        IWXAPI api = WXAPIFactory.createWXAPI(activity, Constant.WXAPPID, false);
        api.registerApp(Constant.WXAPPID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        if (!api.sendReq(req)) {
            showLoginDialog();
        }
    }

    /** 微信授权的 code；取消或拒绝时为空或 "null"，换一个新的登录框 */
    public void wxLogin(String code) {
        if (TextUtils.isEmpty(code) || "null".equals(code)) {
            showLoginDialog();
            return;
        }
        // The account starts empty; handler case 1 fills it from the server's user name.
        begin("wx", "", "");
        WxLoginProcess process = new WxLoginProcess();
        process.setCode(code);
        process.post(handler);
    }

    @Override
    public void getSmsCode(String phone) {
        // Does not call begin, so the attempt's type and credentials are left as they were.
        VerificationCodeProcess process = new VerificationCodeProcess();
        process.setPhone(phone);
        process.post(handler);
    }

    @Override
    public void useCodeLogin(String phone, String code) {
        // Type "mobile" makes saveAccount also store phone_num and add the number to the account
        // list.
        begin("mobile", phone, "");
        UserPhoneWithCodeLoginProcess process = new UserPhoneWithCodeLoginProcess();
        process.setAccount(phone);
        process.setcode(code);
        process.post(handler);
    }

    @Override
    public void platformLogin(String account, String password) {
        accountLogin("account", account, password);
    }

    @Override
    public void platformRegister(String account, String password, String rePassword, String a4, String a5) {
        // Registration posts to the same handler as the logins, with type "account", so its result
        // takes the same branches.
        begin("account", account, password);
        AccountRegisterProcess process = new AccountRegisterProcess();
        process.setAccount(account);
        process.setPassword(password);
        process.post(handler);
    }

    @Override
    public void submitNewPwd(String uid, String phone, String code, String newPwd) {
        ForgetPasswordProcess process = new ForgetPasswordProcess();
        process.setUid(uid);
        process.setPhone(phone);
        process.setCode(code);
        process.setPassword(newPwd);
        process.post(handler);
    }

    /** 忘记密码只从账号登录打开，返回账号登录 */
    @Override
    public void goBack(String fromWhere, String account, String password) {
        showAccountLoginDialog();
    }

    /** 升级成功：用新的账号密码重新登录，再按登录后的顺序继续 */
    @Override
    public void upgradeAccountCallback(boolean isSuccess, boolean isYkLogin) {
        if (isSuccess) {
            // A guest has just bound a phone, so the re-login is typed "mobile"; otherwise the
            // current type is kept. The credentials come from PersonalCenterModel. A failed
            // upgrade does nothing here.
            accountLogin(isYkLogin ? "mobile" : type, PersonalCenterModel.getInstance().getAccount(),
                    PersonalCenterModel.getInstance().channelAndGame.getPassword());
        }
    }

    /** 各弹窗交过来的点击，按控件名区分 */
    @Override
    public void onClick(View v) {
        // getResourceEntryName throws for a view without a resource id, so every view that reaches
        // this listener needs one. Any name not listed falls through to a fresh login dialog.
        switch (activity.getResources().getResourceEntryName(v.getId())) {
            case "ll_account_login":
            case "btn_mc_platform_bind_cancle": // 注册框返回
                showAccountLoginDialog();
                break;
            case "register_tv":
                replaceDialog(new PlatformAccountRegisterDialog.Builder()
                        .setDialogKeyListener(this)
                        .setQuickRegisterCallback(this)
                        .setBackdClick(this)
                        .setRegisterClick(this)
                        .show(activity, activity.getFragmentManager()));
                break;
            case "btn_mc_platform_forgment_pwd":
                replaceDialog(new PlatformForgotPwdDialog.Builder()
                        .setDialogKeyListener(this)
                        .setGetSmsCodeClick(this)
                        .setBackClick(this)
                        .setNewPwdSubmitClick(this)
                        .show(activity, activity.getFragmentManager()));
                break;
            case "btn_yzm": // 忘记密码的验证码，手机号在 tag 里
                getSmsCode((String) v.getTag());
                break;
            case "ll_mc_platform_toquickregister":
                ykLogin();
                break;
            case "ll_wxlogin":
                wxAuth();
                break;
            case "btn_tobind":
            case "btn_change_account": // 游客过期后升级账号
                showUpgradeDialog();
                break;
            default: // 账号登录返回、手机注册、切换账号、游客过期后注册新账号
                showLoginDialog();
                break;
        }
    }

    /** 返回键（每按一次一次）：登录后的几步按各自的取消处理，其余弹窗关闭登录框 */
    @Override
    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
        // keyCode is not checked and true is always returned, so any key that reaches a dialog is
        // consumed here. On the post-login dialogs this either enters the game, when those steps
        // can be skipped, or clears the session and restarts login.
        if (dialog instanceof PlatformUpgradeAccountDialog || dialog instanceof PlatformCertificationDialog
                || dialog instanceof PlatformLoginRestrictionDialog) {
            if (isAllowStartGame) {
                normalLogin();
            } else {
                PersonalCenterModel.getInstance().clearInfoNoDialog();
                showLoginDialog();
            }
        } else {
            close();
        }
        return true;
    }

    /**
     * 保存登录的账号：登录方式之外的账号密码（游客为 ykaccount、ykpassword），手机号登录的 phone_num；
     * 账号和手机号登录还记入账号列表（"账号,密码,类型;"，最新的在前，账号不重复，最多 5 个）
     */
    public void saveAccount() {
        String type = PreSharedManager.getString("login_type", activity);
        String account = PersonalCenterModel.getInstance().getAccount();
        String password = PersonalCenterModel.getInstance().channelAndGame.getPassword();
        boolean yk = "yk".equals(type);
        PreSharedManager.setString(yk ? "ykaccount" : "account", account, activity);
        PreSharedManager.setString(yk ? "ykpassword" : "password", password, activity);
        if ("mobile".equals(type)) {
            PreSharedManager.setString("phone_num", account, activity);
        }
        // Guest and WeChat logins stop here; WeChat credentials still land under the account and
        // password keys.
        if (!"account".equals(type) && !"mobile".equals(type)) {
            return;
        }
        CacheInfo cache = CommonUtils.getAcache(activity);
        String saved = cache.getAsString(CommonUtils.ACCOUNT_LIST_KEY);
        // Worked case: saved "a,1,account;b,2,mobile;" and a mobile login as b with password 3
        // gives "b,3,mobile;a,1,account;". count starts at 1 for the new record, so at most four
        // old records follow it.
        StringBuilder list = new StringBuilder(account + "," + password + "," + type + ";");
        int count = 1;
        for (String record : saved == null ? new String[0] : saved.split(";")) {
            if (count < 5 && !record.isEmpty() && !record.split(",")[0].equals(account)) {
                list.append(record).append(";");
                count++;
            }
        }
        cache.put(CommonUtils.ACCOUNT_LIST_KEY, list.toString());
    }

    /** 直接进入游戏：登录结果交给游戏，关闭登录框 */
    public void justLogin() {
        endLogin(true);
    }

    /** 进入游戏；没有实名的玩家在游戏页面看到实名提示 */
    public void normalLogin() {
        endLogin(true);
        if (PersonalCenterModel.getInstance().getNewAntiaddication().getLogin().getIs_real() == 0) {
            // The tip is shown on the game activity stored by startlogin, because the login host
            // has just been finished.
            Activity game = MCApiFactory.getMCApi().getGameActivity();
            new PlatformNoCertificateTipsDialog(game).show(game.getFragmentManager(), "PlatformNoCertificateTipsDialog");
        }
    }

    /** 未成年人实名后再查一次防沉迷，结果回到登录后的判断 */
    public void antiaddication() {
        // Posts to the handler, so a NewAntiaddicationEntity result runs afterLogin again through
        // case 118.
        new NewAntiaddicationProcess().post(handler);
    }

    /**
     * 关闭登录框：登录已完成时进入游戏（防沉迷开启时先走完升级、实名），否则告诉游戏取消了登录
     */
    void close() {
        // Worked case: with anti-addiction open and login done, isAllowStartGame is false, so
        // closing replays afterLogin (without the new-guest dialog) instead of entering the game.
        // With login done and anti-addiction closed, the game is entered. When login is not done,
        // the game is told it was cancelled.
        if (loginDone && !isAllowStartGame) {
            newYk = false;
            afterLogin();
        } else if (loginDone) {
            normalLogin();
        } else {
            endLogin(false);
        }
    }

    private void endLogin(boolean success) {
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
        // The host finishes before the game is called back; on success the user data comes from
        // PersonalCenterModel, which handler case 1 filled through loginSuccess.
        activity.finish();
        LoginCallback callback = MCApiFactory.getMCApi().getLoginCallback();
        if (!success) {
            callback.onLoginCancel();
            return;
        }
        UserLogin user = PersonalCenterModel.getInstance().getUserLogin();
        callback.onLoginSuccess(user.getAccountUserId(), PersonalCenterModel.getInstance().getAccount(),
                user.getToken(), user.getSign(), user.getTimeStamp());
    }
}
