/*
 * Opens the SDK's personal centre from a plain game activity under Robolectric, against a
 * PlatformServer started for each test. It checks the centre's profile lines, tiles, nickname
 * editing, H5 links, hidden version tap and certification. setUp creates player01 and saves its
 * login, and openCentre waits until the centre shows the account. openCentre and tapTile are
 * static so that PayTest can reuse them. tapTile reads only the grid's attached children, so every
 * tile must fit on screen; the h1200dp qualifier gives the height for that.
 */
package com.weldatra.paysdk;

import static com.weldatra.paysdk.TestSdk.string;
import static com.weldatra.paysdk.TestSdk.text;
import static com.weldatra.paysdk.TestSdk.view;
import static com.weldatra.paysdk.TestSdk.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.*;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.standin.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Personal centre, in-game certification, H5 pages, version: from the game's open personal centre. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PersonalCentreTest {

    private PlatformServer server;
    /**
     * Server id of player01, used to read the account back from the server.
     */
    private String userId;

    @Before
    public void setUp() {
        server = TestSdk.startServer();
        userId = server.createAccount("player01", "abc123", "");
        TestSdk.saveLogin("account", "player01", "abc123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The game opens the personal centre; it signs in again from the saved login and shows the profile. */
    static PersonalInfoActivity openCentre() {
        Activity game = Robolectric.setupActivity(Activity.class);
        MCApiFactory.getMCApi().startPersonalCenter(game);
        final PersonalInfoActivity centre = Robolectric.buildActivity(PersonalInfoActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // The account line fills in once the profile reply is handled, so non-empty text marks the
        // centre as ready.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(centre, "txt_mch_float_account").length() > 0;
            }
        });
        return centre;
    }

    /** Taps the tile with this name and returns the screen it starts. */
    static Intent tapTile(Activity centre, String name) {
        // Only the grid's current children are searched. A tile that is not laid out makes the
        // test fail with "no tile".
        RecyclerView grid = (RecyclerView) view(centre, "other_rv");
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            TextView tileName = tile.findViewById(MCHInflaterUtils.getControl(centre, "center_name"));
            if (name.equals(tileName.getText().toString())) {
                tile.performClick();
                // getNextStartedActivity consumes the intent, so each tap's screen is read exactly
                // once.
                return shadowOf(centre).getNextStartedActivity();
            }
        }
        fail("no tile " + name);
        // fail throws, so this return is never reached.
        return null;
    }

    @Test
    public void centreShowsProfileOpensTilesAndChangesNickname() {
        final PersonalInfoActivity centre = openCentre();
        assertEquals("示例用户", text(centre, "et_mch_update_nike"));
        assertEquals("账号：player01", text(centre, "txt_mch_float_account"));
        assertEquals("我的积分：0", text(centre, "integral_tv"));
        assertEquals("我的平台币：0.00", text(centre, "txt_ptb_money"));
        // Pairs each tile's name with the screen class its tap must start, compared by class name
        // through the intent's component.
        Object[][] tiles = {{"游戏礼包", GameGiftListActivity.class}, {"积分商城", WebViewActivity.class},
                {"新闻资讯", NewsListActivity.class}, {"修改密码", ChangePasswordActivity.class},
                {"绑定手机", BindPhoneActivity.class}, {"实名认证", ToCertificateActivity.class},
                {"平台币充值", AddPtbMoneyActivity.class}, {"充值记录", MoneyRecordActivity.class},
                {"客服系统", ServiceActivity.class}};
        for (Object[] tile : tiles) {
            assertEquals(((Class<?>) tile[1]).getName(), tapTile(centre, (String) tile[0]).getComponent().getClassName());
        }

        final EditText nick = (EditText) view(centre, "et_mch_update_nike");
        // The icon makes the field editable, and Done sends the change. The field becomes disabled
        // again once the reply is handled, which the wait uses as its signal.
        view(centre, "iv_mch_nike_name").performClick();
        nick.setText("小明");
        nick.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !nick.isEnabled();
            }
        });
        assertEquals(string("change_success"), ShadowToast.getTextOfLatestToast());
        assertEquals("小明", server.getAccount(userId).get("nickname"));
        // A freshly opened centre reads the nickname back from the server.
        assertEquals("小明", text(openCentre(), "et_mch_update_nike"));
    }

    @Test
    public void emptyNicknameSendsNothingAndARefusedOneFallsBack() {
        final PersonalInfoActivity centre = openCentre();
        final EditText nick = (EditText) view(centre, "et_mch_update_nike");
        view(centre, "iv_mch_nike_name").performClick();
        nick.setText("小明");
        nick.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !nick.isEnabled();
            }
        });
        view(centre, "iv_mch_nike_name").performClick();
        // Whitespace-only text is refused locally: a toast is shown, and the latest dialog, left
        // from the first change, is not showing, so no request began.
        nick.setText("  ");
        nick.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string("please_input_nickname"), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Thirteen characters, one more than the 1-to-12 range in the refusal's message. That
        // message is toasted, and the field falls back to the saved name.
        nick.setText("一二三四五六七八九十一二三");
        nick.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !nick.isEnabled();
            }
        });
        assertEquals("昵称需为1到12个字", ShadowToast.getTextOfLatestToast());
        assertEquals("小明", text(centre, "et_mch_update_nike"));
        assertEquals("小明", server.getAccount(userId).get("nickname"));
    }

    @Test
    public void mallAndInfoIconsOpenH5PagesAtTheH5Host() {
        PersonalInfoActivity centre = openCentre();
        // Every page URL is the test server's address followed by the /h5/#/ route.
        String h5 = server.getAddress() + "/h5/#/";
        assertPage(tapTile(centre, "积分商城"), "积分商城", h5 + "horizontalMall");
        assertPage(tapInfoIcon(centre, "integral_tv"), "关于积分", h5 + "onIntegral?id=3");
        assertPage(tapInfoIcon(centre, "txt_ptb_money"), "关于平台币", h5 + "onIntegral?id=4");
    }

    private static Intent tapInfoIcon(Activity centre, String idName) {
        View line = view(centre, idName);
        // A single ACTION_DOWN two pixels in from the line's right edge and two pixels down. No up
        // event follows, so the line's touch handling acts on the down alone.
        line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, line.getWidth() - 2, 2, 0));
        return shadowOf(centre).getNextStartedActivity();
    }

    private static void assertPage(Intent page, String title, String url) {
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(title, page.getStringExtra("title"));
        assertEquals(url, page.getStringExtra("url"));
    }

    @Test
    public void fiveTapsWithinTwoSecondsShowTheVersion() {
        PersonalInfoActivity centre = openCentre();
        View name = view(centre, "vip_centent_name_tv");
        // Idling five seconds first moves the clock well past any earlier tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Four taps, a 2.1 s gap, then four more, so neither burst reaches five taps within two
        // seconds and no toast appears. The ninth tap makes five within the window (taps 5 to 9)
        // and shows the version.
        for (int i = 0; i < 8; i++) {
            if (i == 4) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            }
            name.performClick();
        }
        assertNull(ShadowToast.getLatestToast());
        name.performClick();
        assertEquals(MCApiFactory.getMCApi().getWeldaTraVersion(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unverifiedPlayerCertifiesFromTheCentre() {
        Intent intent = tapTile(openCentre(), "实名认证");
        // type 0 marks an unverified account; after certifying, the same tile carries type 2.
        assertEquals("0", intent.getStringExtra("type"));
        final ToCertificateActivity screen = Robolectric.buildActivity(ToCertificateActivity.class, intent).setup().get();
        assertEquals(string("certificate_not_yet"), text(screen, "tv_status"));
        ((EditText) view(screen, "edt_mc_platform_bind_name")).setText("张三");
        ((EditText) view(screen, "edt_mc_platform_bind_idcard")).setText("110101199003071233");
        view(screen, "btn_mc_platform_bind").performClick();
        // The form hides once the server accepts, which the wait uses as its signal.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view(screen, "ll_certificate_form").getVisibility() == View.GONE;
            }
        });
        assertEquals(string("certificate_done") + "：张三", text(screen, "tv_status"));
        assertEquals("110101199003071233", server.getAccount(userId).get("idcard"));

        intent = tapTile(openCentre(), "实名认证");
        assertEquals("2", intent.getStringExtra("type"));
        ToCertificateActivity again = Robolectric.buildActivity(ToCertificateActivity.class, intent).setup().get();
        assertEquals(View.GONE, view(again, "ll_certificate_form").getVisibility());
    }

    @Test
    public void certificationRejectsMalformedIdNumbers() {
        TestSdk.signIn("player01", "abc123");
        ToCertificateActivity screen = Robolectric.setupActivity(ToCertificateActivity.class);
        ((EditText) view(screen, "edt_mc_platform_bind_name")).setText("张三");
        // Each number is refused on tap with the error line shown.
        for (String idCard : new String[]{"11010119900307123", "110101199013071233", "11010119900307123Y"}) {
            ((EditText) view(screen, "edt_mc_platform_bind_idcard")).setText(idCard);
            view(screen, "btn_mc_platform_bind").performClick();
            assertEquals("请输入正确的身份证号", text(screen, "error_tips_tv"));
        }
        // ShadowDialog has recorded no dialog, so none of the taps got as far as showing one.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
