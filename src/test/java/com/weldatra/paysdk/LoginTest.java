/*
 * Drives the SDK's login dialogs end to end under Robolectric against a PlatformServer started
 * fresh for each test. It covers phone and SMS login, account and password, registration, visitor
 * accounts and their expiry, WeChat, password reset, account upgrade, anti-addiction certification
 * and time limits, recreation of the login host, cancellation and the saved-account list. Each
 * test starts a login through the TestSdk helpers and drives the dialogs by view id with click and
 * type. It then checks both what the GameLogin record heard and what the server stored for the
 * account. The server's clock and its anti-addiction switch are set before the login that depends
 * on them.
 */
package com.weldatra.paysdk;

import static com.weldatra.paysdk.TestSdk.click;
import static com.weldatra.paysdk.TestSdk.dialog;
import static com.weldatra.paysdk.TestSdk.logIn;
import static com.weldatra.paysdk.TestSdk.startLogin;
import static com.weldatra.paysdk.TestSdk.submitAccountLogin;
import static com.weldatra.paysdk.TestSdk.text;
import static com.weldatra.paysdk.TestSdk.type;
import static com.weldatra.paysdk.TestSdk.view;
import static com.weldatra.paysdk.TestSdk.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.TestSdk.GameLogin;
import com.weldatra.paysdk.activity.ControlResActivity;
import com.weldatra.paysdk.activity.LoginActivity;
import com.weldatra.paysdk.activity.QuestionLisActivity;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.activity.WebViewActivity;
import com.weldatra.paysdk.activity.wxapi.WXEntryActivity;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.dialog.PlatformAccountRegisterDialog;
import com.weldatra.paysdk.dialog.PlatformCertificationDialog;
import com.weldatra.paysdk.dialog.PlatformForgotPwdDialog;
import com.weldatra.paysdk.dialog.PlatformLoginRestrictionDialog;
import com.weldatra.paysdk.dialog.PlatformQuickLoginDialog;
import com.weldatra.paysdk.dialog.PlatformUpgradeAccountDialog;
import com.weldatra.paysdk.dialog.PlatformUseAccountLoginDialog;
import com.weldatra.paysdk.dialog.PlatformYkExpiredDialog;
import com.weldatra.paysdk.dialog.PlatformYkLoginDialog;
import com.weldatra.paysdk.utils.CacheInfo;
import com.weldatra.paysdk.utils.CommonUtils;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.standin.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.util.concurrent.Callable;

/** The login dialogs from the game's startlogin, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Started in setUp and stopped in tearDown, so accounts, SMS codes, clock and anti-addiction
     * settings never carry over from one test to the next.
     */
    private PlatformServer server;

    @Before
    public void setUp() {
        server = TestSdk.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fixes the server's clock at a UTC instant read in the Asia/Shanghai zone, so 02:00Z is 10:00
     * local and 12:30Z is 20:30 local. Visitor expiry and minors' allowed hours are judged from
     * this clock, so it must be set before the login being checked.
     */
    private void setClock(String instant) {
        server.setClock(Clock.fixed(Instant.parse(instant), ZoneId.of("Asia/Shanghai")));
    }

    /** The code the stand-in texted to the phone (the request is on its way). */
    private String smsCode(final String phone) {
        // The code request runs asynchronously after btn_yzm is clicked, so this polls until the
        // server has recorded a code for the phone; reading it at once could give null.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.getSmsCode(phone) != null;
            }
        });
        return server.getSmsCode(phone);
    }

    /**
     * Types the phone, requests a code, types the code back and ticks the rules checkbox, but
     * leaves the login button unclicked so callers can open the agreement or check an error first.
     */
    private PlatformQuickLoginDialog typePhoneLogin(String phone) {
        PlatformQuickLoginDialog dialog = dialog(PlatformQuickLoginDialog.class);
        type(dialog, "edt_mc_platform_login_account", phone);
        click(dialog, "btn_yzm");
        type(dialog, "edt_mc_platform_login_yzm", smsCode(phone));
        ((CheckBox) view(dialog, "rules_cb")).setChecked(true);
        return dialog;
    }

    /** Hands the WeChat stand-in's reply to WXEntryActivity, which passes it to ControlResActivity. */
    private void weChatReplies(int errCode) {
        // The authorisation request is the next activity the app started; its intent is reused as
        // the reply, with the error code extra added for WXEntryActivity.
        Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        reply.putExtra("wxapi_resp_err_code", errCode);
        Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
        // WXEntryActivity starts ControlResActivity in turn, so this must run after the line above
        // to take that second started intent and finish the hand-off.
        Robolectric.buildActivity(ControlResActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    @Test
    public void phoneAndSmsCodeLogInAndTheGameGetsItsServerCheckData() {
        GameLogin game = startLogin();
        // The agreement link is opened from the filled dialog before logging in; its
        // WebViewActivity is built from the intent TransparencyActivity started, and it must show
        // the agreement title and load the server's /h5/agreement path.
        click(typePhoneLogin("13800000001"), "txt_mc_agreement");
        WebViewActivity agreement = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(TransparencyActivity.instance).getNextStartedActivity()).setup().get();
        assertEquals("用户协议", TestSdk.text(agreement, "tv_mch_header_title"));
        assertEquals(server.getAddress() + "/h5/agreement",
                shadowOf((WebView) TestSdk.view(agreement, "webview")).getLastLoadedUrl());

        // The dialog is looked up again after the agreement screen, so the login button is clicked
        // on the dialog still shown; success then brings the phone as account, the same phone
        // stored on the server, and a nonempty token, sign and timestamp.
        click(dialog(PlatformQuickLoginDialog.class), "btn_mc_platform_login");
        game.awaitSuccess();
        assertEquals("13800000001", game.account);
        assertEquals("13800000001", server.getAccount(game.userId).get("phone"));
        assertFalse(game.token.isEmpty() || game.sign.isEmpty() || game.timeStamp.isEmpty());
    }

    @Test
    public void accountAndPasswordLogIn() {
        // createAccount returns the server's user id, which must match the id handed to the game.
        String userId = server.createAccount("player02", "abc123", "13800000002");
        GameLogin game = logIn("player02", "abc123");
        assertEquals(userId, game.userId);
        assertEquals("player02", game.account);
    }

    @Test
    public void registerAnAccountAndPlay() {
        GameLogin game = startLogin();
        // Registration is reached only through the account login dialog's register link, not
        // straight from the quick login dialog.
        click(dialog(PlatformQuickLoginDialog.class), "ll_account_login");
        click(dialog(PlatformUseAccountLoginDialog.class), "register_tv");
        PlatformAccountRegisterDialog register = dialog(PlatformAccountRegisterDialog.class);
        type(register, "txt_mc_platform_quickregister_account", "newplayer3");
        type(register, "txt_mc_platform_quickregister_password", "secret33");
        type(register, "txt_mc_platform_quickregister_password_two", "secret33");
        ((CheckBox) view(register, "rules_cb")).setChecked(true);
        click(register, "btn_mc_platform_quickregister");
        game.awaitSuccess();
        assertEquals("newplayer3", game.account);
        // The server keeps the password as typed, so it is compared directly with the registration
        // input.
        assertEquals("secret33", server.getAccount(game.userId).get("password"));
    }

    @Test
    public void visitorSeesItsAccountPlaysAndIsStoppedAfterAWeek() {
        // The first visit is fixed at a known instant so the second, eight days later, falls past
        // the one-week limit the test name gives.
        setClock("2026-12-01T02:00:00Z");
        GameLogin game = startLogin();
        click(dialog(PlatformQuickLoginDialog.class), "ll_mc_platform_toquickregister");
        PlatformYkLoginDialog credentials = dialog(PlatformYkLoginDialog.class);
        // The generated visitor account is read from the credentials dialog by stripping its label
        // prefix; closing that dialog completes the login, and the server records register_type
        // "0".
        String account = text(credentials, "tv_account").replace("账户：", "");
        click(credentials, "btn_close");
        assertEquals(account, game.account);
        assertEquals("0", server.getAccount(game.userId).get("register_type"));

        // Eight days on, the visitor option shows PlatformYkExpiredDialog instead of logging in,
        // and the new GameLogin hears no success.
        setClock("2026-12-09T02:00:00Z");
        GameLogin later = startLogin();
        click(dialog(PlatformQuickLoginDialog.class), "ll_mc_platform_toquickregister");
        dialog(PlatformYkExpiredDialog.class);
        assertEquals(0, later.successes);
    }

    @Test
    public void weChatLoginWorksAgainAfterACancelledAuth() {
        // The first WeChat attempt is cancelled; the quick login dialog must still be shown and
        // its WeChat button must start a second authorisation, which succeeds with register_type
        // "3" and loginType "wx".
        GameLogin game = startLogin();
        click(dialog(PlatformQuickLoginDialog.class), "ll_wxlogin");
        weChatReplies(BaseResp.ErrCode.ERR_USER_CANCEL);
        click(dialog(PlatformQuickLoginDialog.class), "ll_wxlogin");
        weChatReplies(BaseResp.ErrCode.ERR_OK);
        game.awaitSuccess();
        assertEquals("3", server.getAccount(game.userId).get("register_type"));
        assertEquals("wx", LoginActivity.loginType);
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() {
        // The phone given at creation is the one the reset dialog takes and sends the code to.
        server.createAccount("player06", "oldpass6", "13800000006");
        GameLogin game = startLogin();
        click(dialog(PlatformQuickLoginDialog.class), "ll_account_login");
        click(dialog(PlatformUseAccountLoginDialog.class), "btn_mc_platform_forgment_pwd");
        PlatformForgotPwdDialog forgot = dialog(PlatformForgotPwdDialog.class);
        type(forgot, "edt_mc_platform_account_or_phone", "13800000006");
        click(forgot, "btn_yzm");
        type(forgot, "edt_mc_platform_login_yzm", smsCode("13800000006"));
        type(forgot, "edt_mc_platform_new_pwd", "newpass6");
        click(forgot, "btn_mc_platform_submit_new_pwd");

        // After the new password is submitted the account login dialog is shown again; logging in
        // with the new password proves the server stored it.
        PlatformUseAccountLoginDialog account = dialog(PlatformUseAccountLoginDialog.class);
        type(account, "edt_mc_platform_login_account", "player06");
        type(account, "edt_mc_platform_login_password", "newpass6");
        click(account, "btn_mc_platform_login");
        assertEquals("player06", game.awaitSuccess().account);
    }

    @Test
    public void visitorUpgradesToPhoneAndPassword() {
        GameLogin game = startLogin();
        click(dialog(PlatformQuickLoginDialog.class), "ll_mc_platform_toquickregister");
        // btn_tobind on the visitor's credentials dialog leads to the upgrade dialog, which binds
        // a phone and sets a password on the same user id.
        click(dialog(PlatformYkLoginDialog.class), "btn_tobind");
        PlatformUpgradeAccountDialog upgrade = dialog(PlatformUpgradeAccountDialog.class);
        type(upgrade, "edt_mc_platform_bind_phone", "13800000007");
        click(upgrade, "btn_yzm");
        type(upgrade, "edt_mc_platform_bind_yzm", smsCode("13800000007"));
        type(upgrade, "edt_mc_platform_bind_pwd", "upgrade7");
        click(upgrade, "btn_mc_platform_bind_submit");
        // The upgrade is confirmed asynchronously by an alert dialog; only after it appears is the
        // upgrade dialog closed, and by then the game's account is the bound phone.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        click(upgrade, "btn_mc_platform_close_iv");
        assertEquals("13800000007", game.account);
        assertEquals("upgrade7", server.getAccount(game.userId).get("password"));
    }

    @Test
    public void uncertifiedPlayerCertifiesAtLoginUnderAntiAddiction() {
        // Anti-addiction must be on before the login is submitted; the login is not awaited here
        // because success follows only once the certification dialog is filled.
        server.setAntiAddiction(true);
        String userId = server.createAccount("player08", "abc123", "13800000008");
        GameLogin game = submitAccountLogin("player08", "abc123");
        PlatformCertificationDialog certification = dialog(PlatformCertificationDialog.class);
        type(certification, "edt_mc_platform_bind_name", "张三");
        type(certification, "edt_mc_platform_bind_idcard", "110101199003071233");
        click(certification, "btn_mc_platform_bind");
        assertEquals(userId, game.awaitSuccess().userId);
        // The server stores the ID number exactly as typed in the certification dialog.
        assertEquals("110101199003071233", server.getAccount(userId).get("idcard"));
    }

    /** Under anti-addiction an account with no phone binds one, then a minor certifies and is checked again. */
    @Test
    public void accountWithoutPhoneBindsOneThenAMinorCertifiesAndIsAdmittedInAllowedHours() {
        // With anti-addiction on and no phone on the account, the submitted login first shows the
        // upgrade dialog to bind one.
        server.setAntiAddiction(true);
        setClock("2026-12-11T12:30:00Z");
        String userId = server.createAccount("player10", "abc123", "");
        GameLogin game = submitAccountLogin("player10", "abc123");
        PlatformUpgradeAccountDialog upgrade = dialog(PlatformUpgradeAccountDialog.class);
        type(upgrade, "edt_mc_platform_bind_phone", "13800000010");
        click(upgrade, "btn_yzm");
        type(upgrade, "edt_mc_platform_bind_yzm", smsCode("13800000010"));
        // The password typed here does not replace the account's own: the last check shows the
        // original password is kept.
        type(upgrade, "edt_mc_platform_bind_pwd", "unused10");
        click(upgrade, "btn_mc_platform_bind_submit");

        // Certification follows the phone binding; the minor's ID is admitted because the clock
        // was set to a time the minor is allowed to play.
        PlatformCertificationDialog certification = dialog(PlatformCertificationDialog.class);
        type(certification, "edt_mc_platform_bind_name", "李小明");
        type(certification, "edt_mc_platform_bind_idcard", "110101201205011239");
        click(certification, "btn_mc_platform_bind");
        assertEquals("player10", game.awaitSuccess().account);
        assertEquals("13800000010", server.getAccount(userId).get("phone"));
        assertEquals("abc123", server.getAccount(userId).get("password"));
    }

    /** Under anti-addiction a new visitor who closes its credentials still has to bind a phone first. */
    @Test
    public void newVisitorUnderAntiAddictionCannotSkipTheUpgradeByClosing() {
        server.setAntiAddiction(true);
        GameLogin game = startLogin();
        click(dialog(PlatformQuickLoginDialog.class), "ll_mc_platform_toquickregister");
        click(dialog(PlatformYkLoginDialog.class), "btn_close");
        // Closing the visitor's credentials under anti-addiction leads to the upgrade dialog
        // rather than a success, so the successes count stays zero.
        dialog(PlatformUpgradeAccountDialog.class);
        assertEquals(0, game.successes);
    }

    /** Also the switch account: the game hears only the second account's login. */
    @Test
    public void minorPlaysOnlyInAllowedHoursAndABlockedOneSwitchesAccount() {
        server.setAntiAddiction(true);
        // Both accounts are certified directly on the server, so only the time limit is tested at
        // login, not the certification dialog.
        server.certify(server.createAccount("minor09", "abc123", "13800000009"), "李小明", "110101201205011239");
        server.certify(server.createAccount("adult09", "abc123", "13800000019"), "王大明", "110101199003071233");
        setClock("2026-12-11T12:30:00Z");
        // At this time the minor's full login succeeds, which sets the baseline for the refused
        // login below.
        assertEquals("minor09", logIn("minor09", "abc123").account);

        // The same clock time on another day is outside the minor's allowed hours, so the
        // submitted login shows the restriction dialog with its tv_status text.
        setClock("2026-12-09T12:30:00Z");
        GameLogin game = submitAccountLogin("minor09", "abc123");
        PlatformLoginRestrictionDialog restriction = dialog(PlatformLoginRestrictionDialog.class);
        assertEquals("非可登录时间段", text(restriction, "tv_status"));
        // Switching account returns to the quick login dialog on the same GameLogin; only the
        // adult's login reaches the game, so successes is exactly one.
        click(restriction, "btn_switch_account");
        click(dialog(PlatformQuickLoginDialog.class), "ll_account_login");
        PlatformUseAccountLoginDialog account = dialog(PlatformUseAccountLoginDialog.class);
        type(account, "edt_mc_platform_login_account", "adult09");
        type(account, "edt_mc_platform_login_password", "abc123");
        click(account, "btn_mc_platform_login");
        assertEquals("adult09", game.awaitSuccess().account);
        assertEquals(1, game.successes);
    }

    /** Recreates the login host (as a screen turn does) with this dialog shown; only a new login dialog is left. */
    private PlatformQuickLoginDialog recreateHostOn(Class<? extends DialogFragment> shown) {
        dialog(shown).getActivity().recreate();
        PlatformQuickLoginDialog login = dialog(PlatformQuickLoginDialog.class);
        assertEquals(1, TransparencyActivity.instance.getFragmentManager().getFragments().size());
        return login;
    }

    /**
     * Each login dialog restored after the host is recreated gives way to the login dialog (one that gates an
     * unfinished login clears it, as its cancel does), and the login dialog still logs in.
     */
    @Test
    public void recreatedHostDropsTheRestoredDialogAndStartsTheLoginAgain() {
        setClock("2026-12-01T02:00:00Z");
        GameLogin game = startLogin();
        // Each dialog type in the login flow is opened in turn, its host recreated, and the walk
        // continues from the fresh quick login dialog that replaced it.
        click(recreateHostOn(PlatformQuickLoginDialog.class), "ll_account_login");
        click(recreateHostOn(PlatformUseAccountLoginDialog.class), "ll_account_login");
        click(dialog(PlatformUseAccountLoginDialog.class), "register_tv");
        click(recreateHostOn(PlatformAccountRegisterDialog.class), "ll_account_login");
        click(dialog(PlatformUseAccountLoginDialog.class), "btn_mc_platform_forgment_pwd");
        click(recreateHostOn(PlatformForgotPwdDialog.class), "ll_mc_platform_toquickregister");
        click(recreateHostOn(PlatformYkLoginDialog.class), "ll_mc_platform_toquickregister");
        PlatformQuickLoginDialog login = recreateHostOn(PlatformUpgradeAccountDialog.class);
        // An empty user id in PersonalCenterModel shows that the visitor login left unfinished at
        // the upgrade dialog was cleared when that dialog was dropped.
        assertEquals("", PersonalCenterModel.getInstance().getUserId());
        // Eight days after the first visit the visitor option shows the expired dialog, whose
        // recreation must also leave no user id.
        setClock("2026-12-09T12:30:00Z");
        click(login, "ll_mc_platform_toquickregister");
        login = recreateHostOn(PlatformYkExpiredDialog.class);
        assertEquals("", PersonalCenterModel.getInstance().getUserId());

        // Under anti-addiction the uncertified player22 is stopped at certification and the minor
        // at the restriction dialog; each is dropped by recreating the host, and only adult22
        // completes.
        server.setAntiAddiction(true);
        server.createAccount("player22", "abc123", "13800000022");
        server.certify(server.createAccount("minor22", "abc123", "13800000023"), "李小明", "110101201205011239");
        server.certify(server.createAccount("adult22", "abc123", "13800000024"), "王大明", "110101199003071233");
        String[] accounts = {"player22", "minor22", "adult22"};
        for (String name : accounts) {
            click(login, "ll_account_login");
            PlatformUseAccountLoginDialog account = dialog(PlatformUseAccountLoginDialog.class);
            type(account, "edt_mc_platform_login_account", name);
            type(account, "edt_mc_platform_login_password", "abc123");
            click(account, "btn_mc_platform_login");
            if (!"adult22".equals(name)) {
                // player22 is uncertified, so its gating dialog is certification; minor22 is shown
                // the restriction dialog at this clock time.
                login = recreateHostOn("player22".equals(name) ? PlatformCertificationDialog.class
                        : PlatformLoginRestrictionDialog.class);
                assertEquals("", PersonalCenterModel.getInstance().getUserId());
            }
        }
        assertEquals("adult22", game.awaitSuccess().account);
        // Dropping restored dialogs never counts as a cancel, so the game hears only the final
        // success and no cancel.
        assertEquals(0, game.cancels);
    }

    /** A visitor who skips the upgrade gets the real-name tip on the game's screen; it is restored when that screen turns. */
    @Test
    public void realNameTipOnTheGameScreenIsRestoredWhenTheScreenIsRecreated() {
        startLogin();
        click(dialog(PlatformQuickLoginDialog.class), "ll_mc_platform_toquickregister");
        click(dialog(PlatformYkLoginDialog.class), "btn_close");
        // Recreating the game's activity and idling the main looper lets the restored tip dialog
        // be shown, so the latest dialog holds its certificate text.
        MCApiFactory.getMCApi().getGameActivity().recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("升级账号", ((TextView) ShadowDialog.getLatestDialog().findViewById(
                MCHInflaterUtils.getControl(RuntimeEnvironment.getApplication(), "tv_certificate_content"))).getText().toString());
    }

    @Test
    public void closeOrOneBackPressTellsTheGameOnceThatLoginWasCancelled() {
        GameLogin game = startLogin();
        Dialog window = dialog(PlatformQuickLoginDialog.class).getDialog();
        // The back key is sent as a down then up pair, as a real press is; one press must report
        // exactly one cancel and finish TransparencyActivity.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, game.cancels);
        assertTrue(TransparencyActivity.instance.isFinishing());

        GameLogin again = startLogin();
        // A second login closed with cancel_iv also reports one cancel, and neither login ever
        // reports a success.
        click(dialog(PlatformQuickLoginDialog.class), "cancel_iv");
        assertEquals(1, again.cancels);
        assertEquals(0, game.successes + again.successes);
    }

    @Test
    public void screensLogInAgainWithTheSavedLoginOrCloseWithTheirToast() {
        server.createAccount("player18", "abc123", "13800000018");
        logIn("player18", "abc123");
        // Clearing the in-memory user makes QuestionLisActivity sign in again from the saved
        // login; the list filling shows that sign-in worked.
        PersonalCenterModel.getInstance().clearInfoNoDialog();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionLisActivity.class)
                .putExtra("title", "充值问题").putExtra("type_id", "1");
        final ListView list = (ListView) TestSdk.view(
                Robolectric.buildActivity(QuestionLisActivity.class, intent).setup().get(), "xlistview_mch_record");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0;
            }
        });

        PersonalCenterModel.getInstance().clearInfoNoDialog();
        // A saved login with a wrong password makes that sign-in fail, so the screen finishes
        // itself and shows the please-login toast.
        TestSdk.saveLogin("account", "player18", "wrong1");
        final QuestionLisActivity refused = Robolectric.buildActivity(QuestionLisActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return refused.isFinishing();
            }
        });
        assertEquals(TestSdk.string("get_question_list_please_login"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneLoginShowsItsErrorForAnEmptyPhoneAndForAWrongCode() {
        startLogin();
        PlatformQuickLoginDialog dialog = dialog(PlatformQuickLoginDialog.class);
        click(dialog, "btn_yzm");
        // The empty-phone error is checked right after the click, with no wait, so it is shown at
        // once.
        assertEquals("手机号不能为空", text(dialog, "error_tips_tv"));

        // Fills the dialog already shown, then overwrites the real code with a wrong one; the
        // error text arrives only after the server's reply, hence the wait.
        typePhoneLogin("13800000021");
        type(dialog, "edt_mc_platform_login_yzm", "12345");
        click(dialog, "btn_mc_platform_login");
        final PlatformQuickLoginDialog shown = dialog;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "验证码错误或已过期".equals(text(shown, "error_tips_tv"));
            }
        });
    }

    @Test
    public void savedAccountListKeepsTheNewestFiveWithoutDuplicates() {
        // Six accounts log in in order, then player33 again. The saved list is newest first,
        // player33 moves to the front instead of appearing twice, and the oldest, player31, is
        // dropped to keep five, each entry as name, password and type ended by a semicolon.
        for (int i = 1; i <= 6; i++) {
            server.createAccount("player3" + i, "abc123", "");
            logIn("player3" + i, "abc123");
        }
        logIn("player33", "abc123");
        CacheInfo cache = CommonUtils.getAcache(RuntimeEnvironment.getApplication());
        assertEquals("player33,abc123,account;player36,abc123,account;player35,abc123,account;"
                + "player34,abc123,account;player32,abc123,account;", cache.getAsString(CommonUtils.ACCOUNT_LIST_KEY));

        // The account login dialog prefills the newest saved account, player33.
        startLogin();
        click(dialog(PlatformQuickLoginDialog.class), "ll_account_login");
        assertEquals("player33", text(dialog(PlatformUseAccountLoginDialog.class), "edt_mc_platform_login_account"));
    }
}
