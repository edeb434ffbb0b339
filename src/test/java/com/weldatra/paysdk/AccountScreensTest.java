/*
 * Drives the SDK's password and phone-binding screens under Robolectric against a PlatformServer
 * that setUp starts and tearDown stops for every test. Each test creates an account on the server
 * and gets a login in one of three ways: TestSdk.signIn, a login saved with TestSdk.saveLogin, or
 * the visitor quick-register dialogs. It then types into fields found by resource id name, clicks
 * buttons, and polls with TestSdk.waitFor until the asynchronous reply lands. Results are checked
 * in three places: the server's stored account, the in-memory PersonalCenterModel, and local
 * storage (PreSharedManager preferences and the account-list cache).
 */
package com.weldatra.paysdk;

import static com.weldatra.paysdk.TestSdk.string;
import static com.weldatra.paysdk.TestSdk.text;
import static com.weldatra.paysdk.TestSdk.view;
import static com.weldatra.paysdk.TestSdk.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.weldatra.paysdk.activity.BindPhoneActivity;
import com.weldatra.paysdk.activity.ChangePasswordActivity;
import com.weldatra.paysdk.activity.PersonalInfoActivity;
import com.weldatra.paysdk.activity.ToCertificateActivity;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.dialog.PlatformQuickLoginDialog;
import com.weldatra.paysdk.dialog.PlatformYkLoginDialog;
import com.weldatra.paysdk.utils.CommonUtils;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.standin.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** Change password and bind / unbind phone (account and visitor), signed in through the SDK's login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AccountScreensTest {

    /**
     * The number used for every bind and unbind; its masked form "1380****0001" keeps the first
     * four and last four of its eleven digits.
     */
    private static final String PHONE = "13800000001";
    /**
     * Application context used to read the preferences and the account-list cache that the screens
     * write.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Assigned in setUp and stopped in tearDown, so each test sees only the accounts it creates.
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
     * The cast fails with ClassCastException if the id names a view that is not an EditText.
     */
    private static void type(Activity screen, String idName, String text) {
        ((EditText) view(screen, idName)).setText(text);
    }

    /** Fills the password form; the captcha is the code CheckImage drew into iv_check_image. */
    private static void changePassword(ChangePasswordActivity screen, String old, String newPassword, String captcha) {
        // A non-null drawable shows the screen drew a captcha before the form is filled, so
        // checkNumber holds a code.
        assertNotNull(((ImageView) view(screen, "iv_check_image")).getDrawable());
        type(screen, "edt_oldPwd", old);
        type(screen, "edt_newPwd", newPassword);
        // The confirm field repeats the new password, so only the old password or the captcha can
        // make a change fail.
        type(screen, "edt_subPwd", newPassword);
        // A null captcha reads the screen's private checkNumber by reflection and types the right
        // code; any other value is typed as given, to test a wrong code.
        type(screen, "edt_cheNum", captcha == null ? (String) ReflectionHelpers.getField(screen, "checkNumber") : captcha);
        view(screen, "btnSub").performClick();
    }

    /**
     * Used where a server reply makes the screen switch panels; it polls until the named view
     * becomes VISIBLE.
     */
    private static void waitVisible(final Activity screen, final String idName) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view(screen, idName).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Asks for an SMS code with the button and returns the code the stand-in sent. */
    private String smsCode(final Activity screen, String buttonId, String phone) {
        // Clearing toasts first keeps a success toast from an earlier request in the same test
        // from ending the wait below.
        ShadowToast.reset();
        view(screen, buttonId).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return string("sms_code_send_success").equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The code is read only after the success toast, so the server has already stored a code
        // for this phone.
        return server.getSmsCode(phone);
    }

    @Test
    public void passwordChangeKeepsTheNewPassword() {
        // The returned user id is the key used later to read the stored record back.
        String userId = server.createAccount("player01", "abc123", "");
        TestSdk.signIn("player01", "abc123");
        final ChangePasswordActivity screen = Robolectric.setupActivity(ChangePasswordActivity.class);
        // A null captcha types the correct code, so the change goes through.
        changePassword(screen, "abc123", "xyz789", null);
        // The screen finishing on its own marks success; the checks below run only after that.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // The latest toast carries a custom view.
        assertNotNull(ShadowToast.getLatestToast().getView());
        assertEquals("xyz789", server.getAccount(userId).get("password"));
        assertEquals("xyz789", PersonalCenterModel.getInstance().channelAndGame.getPassword());
        assertEquals("xyz789", PreSharedManager.getString("password", app));
        // Cache entries take the form "name,password,type;", and this single entry now holds the
        // new password.
        assertEquals("player01,xyz789,account;", CommonUtils.getAcache(app).getAsString(CommonUtils.ACCOUNT_LIST_KEY));
        // Signing in again with the new password shows the server accepts it.
        TestSdk.signIn("player01", "xyz789");
    }

    @Test
    public void wrongOldPasswordOrCaptchaStopsTheChange() {
        String userId = server.createAccount("player01", "abc123", "");
        TestSdk.signIn("player01", "abc123");
        ChangePasswordActivity screen = Robolectric.setupActivity(ChangePasswordActivity.class);
        // The old password differs in its last character, and the tip is checked without waiting,
        // so it is already set when the click returns.
        changePassword(screen, "abc124", "xyz789", null);
        assertEquals(string("old_pwd_not_correct"), text(screen, "error_tips_tv"));
        String captcha = ReflectionHelpers.getField(screen, "checkNumber");
        // Picks a code that cannot match the real one: "0000", or "1111" when the real code is
        // "0000".
        changePassword(screen, "abc123", "xyz789", captcha.equals("0000") ? "1111" : "0000");
        assertEquals(string("sms_code_error"), text(screen, "error_tips_tv"));
        // A wrong captcha also clears the captcha field.
        assertEquals("", text(screen, "edt_cheNum"));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(screen.isFinishing());
        // Neither failed attempt changed the password stored on the server.
        assertEquals("abc123", server.getAccount(userId).get("password"));
    }

    @Test
    public void accountBindsThenUnbindsAndIsSentToCertification() {
        String userId = server.createAccount("player01", "abc123", "");
        // Anti-addiction is on, which is the case where a finished bind starts
        // ToCertificateActivity (checked below).
        server.setAntiAddiction(true);
        TestSdk.signIn("player01", "abc123");
        BindPhoneActivity screen = Robolectric.setupActivity(BindPhoneActivity.class);
        assertEquals(string("bind_phone"), text(screen, "tv_mch_header_title"));
        // For a normal account the new-password field is hidden; the visitor test fills it.
        assertEquals(View.GONE, view(screen, "edt_bindphone2_newPwd").getVisibility());
        type(screen, "step2_edt_phone", PHONE);
        // smsCode runs before its result is typed, so the code is requested with the phone already
        // entered.
        type(screen, "step2_edt_checknum", smsCode(screen, "step2_btn_checknum", PHONE));
        view(screen, "step2_btn_next").performClick();
        waitVisible(screen, "mch_ll_unbindphone");
        assertEquals("1380****0001", text(screen, "txt_bindphone_tip"));
        assertEquals(PHONE, server.getAccount(userId).get("phone"));
        // After binding, the "account" preference holds the phone number.
        assertEquals(PHONE, PreSharedManager.getString("account", app));
        assertEquals(ToCertificateActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Tapping the tip opens the unbind form on the bound panel.
        view(screen, "txt_unbindphone_tip").performClick();
        type(screen, "edt_unbindphone", smsCode(screen, "btn_msg_mm", PHONE));
        view(screen, "btn_submit_unbindstep1").performClick();
        waitVisible(screen, "bindphone_body_setup2");
        assertEquals(string("unbind_phone_success"), ShadowToast.getTextOfLatestToast());
        assertEquals("", server.getAccount(userId).get("phone"));
        // A new screen opens on the bind panel because the server no longer has a phone for the
        // account.
        assertEquals(View.VISIBLE, view(Robolectric.setupActivity(BindPhoneActivity.class), "bindphone_body_setup2").getVisibility());
    }

    @Test
    public void boundPhoneFromTheProfileCanBeUnbound() {
        // The account starts already bound to PHONE.
        String userId = server.createAccount("player01", "abc123", PHONE);
        // This only saves the login; no sign-in call is made here.
        TestSdk.saveLogin("account", "player01", "abc123");
        // tapTile returns the intent the tile started, so the screen built from it gets the same
        // extras as when opened from the centre.
        Intent intent = PersonalCentreTest.tapTile(PersonalCentreTest.openCentre(), "绑定手机");
        BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        // With a phone already bound, the screen opens straight on the unbind panel.
        assertEquals(View.VISIBLE, view(screen, "mch_ll_unbindphone").getVisibility());
        view(screen, "txt_unbindphone_tip").performClick();
        type(screen, "edt_unbindphone", smsCode(screen, "btn_msg_mm", PHONE));
        view(screen, "btn_submit_unbindstep1").performClick();
        waitVisible(screen, "bindphone_body_setup2");
        assertEquals("", server.getAccount(userId).get("phone"));
    }

    @Test
    public void visitorUpgradesWithPhoneAndPasswordFromTheCentre() {
        // Seeds one existing entry so the test can check that the upgraded account is put in front
        // of it.
        CommonUtils.getAcache(app).put(CommonUtils.ACCOUNT_LIST_KEY, "player02,abc123,account;");
        // Opens the login dialog, quick-registers as a visitor, then closes the visitor dialog.
        TestSdk.GameLogin game = TestSdk.startLogin();
        TestSdk.click(TestSdk.dialog(PlatformQuickLoginDialog.class), "ll_mc_platform_toquickregister");
        TestSdk.click(TestSdk.dialog(PlatformYkLoginDialog.class), "btn_close");
        // The user id of the visitor the quick-register created.
        String userId = game.userId;
        PersonalInfoActivity centre = PersonalCentreTest.openCentre();
        Intent intent = PersonalCentreTest.tapTile(centre, "绑定手机");
        BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        // A visitor gets the upgrade title instead of the bind title.
        assertEquals(string("upgrade_account"), text(screen, "tv_mch_header_title"));
        type(screen, "step2_edt_phone", PHONE);
        type(screen, "step2_edt_checknum", smsCode(screen, "step2_btn_checknum", PHONE));
        // Upgrading a visitor also needs a password, entered twice.
        type(screen, "edt_bindphone2_newPwd", "newpass1");
        type(screen, "edt_bindphone2_subPwd", "newpass1");
        view(screen, "step2_btn_next").performClick();
        waitVisible(screen, "mch_ll_unbindphone");
        // After the upgrade the account name is the phone number and the password is the one
        // typed.
        assertEquals(PHONE, server.getAccount(userId).get("account"));
        assertEquals("newpass1", server.getAccount(userId).get("password"));
        assertEquals("mobile", PreSharedManager.getString("login_type", app));
        assertEquals(PHONE, PreSharedManager.getString("account", app));
        // The visitor account preference is emptied once the account is upgraded.
        assertEquals("", PreSharedManager.getString("ykaccount", app));
        // The new mobile entry comes first and the seeded entry is kept after it.
        assertEquals(PHONE + ",newpass1,mobile;player02,abc123,account;",
                CommonUtils.getAcache(app).getAsString(CommonUtils.ACCOUNT_LIST_KEY));

        // The result is RESULT_CANCELED, yet the centre still shows the new account name.
        shadowOf(centre).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals(PHONE, text(centre, "txt_mch_float_account"));
    }
}
