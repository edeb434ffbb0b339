/*
 * Drives the SDK's pay, platform-currency top-up and top-up-record screens under Robolectric
 * against a PlatformServer started for each test. It checks what the game's PayCallback hears and
 * which orders the server records. The pay helper calls MCApi.pay, waits until either a screen has
 * been started or the callback has spoken, and then builds the started ChoosePayActivity. The
 * waitVisible, waitHeard and waitToast helpers each hand TestSdk.waitFor a condition, while
 * newOrder polls the server's order list with sleeps so that the main looper is not run. Every
 * callback writes into the shared gameHeard list, and each test removes entries as it checks them.
 */
package com.weldatra.paysdk;

import static com.weldatra.paysdk.TestSdk.string;
import static com.weldatra.paysdk.TestSdk.text;
import static com.weldatra.paysdk.TestSdk.view;
import static com.weldatra.paysdk.TestSdk.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.billing.standin.BillingStandIn;
import com.sun.net.httpserver.HttpServer;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.PayCallback;
import com.weldatra.paysdk.activity.AddPtbMoneyActivity;
import com.weldatra.paysdk.activity.ChoosePayActivity;
import com.weldatra.paysdk.activity.MoneyRecordActivity;
import com.weldatra.paysdk.activity.PersonalInfoActivity;
import com.weldatra.paysdk.activity.WapPayActivity;
import com.weldatra.paysdk.bean.FlagControl;
import com.weldatra.paysdk.entity.WXOrderInfo;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.standin.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The game's pay, top-up and top-up records, with the purchase checks they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server with its own
     * accounts and orders.
     */
    private PlatformServer server;
    /**
     * Each callback appends one line here, and tests read it with remove(0), so entries are
     * checked in the order the SDK delivered them. A leftover entry would shift every later
     * assertion in the same test.
     */
    private final List<String> gameHeard = new ArrayList<String>();

    /**
     * Turns each callback into one line. Success carries the SDK order id, the game's order id and
     * the extras; cancel and fail carry only the game's order id, and fail drops its message so
     * the expected lines never include it.
     */
    private final PayCallback callback = new PayCallback() {
        public void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams) {
            gameHeard.add("success " + sdkOrderId + " " + cpOrderId + " " + extrasParams);
        }

        public void onCancel(String cpOrderId) {
            gameHeard.add("cancel " + cpOrderId);
        }

        public void onFail(String cpOrderId, String msg) {
            gameHeard.add("fail " + cpOrderId);
        }
    };

    @Before
    public void setUp() {
        server = TestSdk.startServer();
        FlagControl.flag = true;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Starts a pay for 60钻石 at the given price and returns the ChoosePayActivity it opened. It
     * returns null when the SDK answered the game without starting a screen; in that case the wait
     * ended because the callback line is already in gameHeard.
     */
    private Activity pay(final Activity game, String price, String cpOrderId) {
        MCApiFactory.getMCApi().pay(game, "60钻石", price, "游戏内购买", cpOrderId, "extras", callback);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity
                // below can still take it.
                return shadowOf(game).peekNextStartedActivity() != null || !gameHeard.isEmpty();
            }
        });
        Intent intent = shadowOf(game).getNextStartedActivity();
        // setup runs create, start and resume, so the pay screen loads its data as if shown.
        return intent == null ? null : Robolectric.buildActivity(ChoosePayActivity.class, intent).setup().get();
    }

    private void waitVisible(final Activity activity, final String idName) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view(activity, idName).getVisibility() == View.VISIBLE;
            }
        });
    }

    private void waitHeard() {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !gameHeard.isEmpty();
            }
        });
    }

    /**
     * Matches only the newest toast, so an earlier toast with the same text followed by another
     * one would not end the wait.
     */
    private void waitToast(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The newest order, waited for without running the main looper, so its reply is not handled yet. */
    private String newOrder(int count) throws InterruptedException {
        // Ten-second limit in wall-clock time. Past it, the get below throws an index error
        // instead of the test hanging.
        long end = System.currentTimeMillis() + 10000;
        while (server.getOrders().size() < count && System.currentTimeMillis() < end) {
            // Sleeping rather than idling the looper leaves the server's reply queued. This lets
            // the test mark the order paid before the SDK handles that reply.
            Thread.sleep(10);
        }
        // Orders are taken in creation order: count 1 is the test's first order, and count 2 its
        // second.
        return server.getOrders().get(count - 1).get("order_no");
    }

    /** Opens a personal-centre tile by its name (the grid scrolled to its end) and builds the screen it starts. */
    private <T extends Activity> T openTile(PersonalInfoActivity centre, String name, Class<T> screen) {
        // The wanted tile sits near the end of the grid. Scrolling there and idling a second lets
        // the RecyclerView lay it out so that find can reach its label.
        RecyclerView grid = (RecyclerView) view(centre, "other_rv");
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((View) find(grid, name).getParent()).performClick();
        // peek rather than get leaves the intent in the centre's queue, where
        // paidTopUpRaisesTheBalanceTheCentreShowsNext later takes it with
        // getNextStartedActivityForResult.
        return Robolectric.buildActivity(screen, shadowOf(centre).peekNextStartedActivity()).setup().get();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string
     * exactly, or null if none does. The loop condition re-checks instanceof, so a leaf view ends
     * it at once.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void gameHearsSuccessOnlyForAPaidOrderAndCancelOnBack() {
        // Three pays in turn: buying with no method chosen fails, a WeChat pay marked paid at
        // billing succeeds, and back cancels.
        server.createAccount("payer01", "abc123", "");
        TestSdk.signIn("payer01", "abc123");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registered before any pay screen starts, so the screen's package checks see it as
        // already installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Activity game = Robolectric.setupActivity(Activity.class);

        Activity screen = pay(game, "6.00", "cp001");
        assertEquals("60钻石", text(screen, "txt_mch_goods_name"));
        // The buy button shows once the screen's data has loaded. Tapping it before any method is
        // picked makes the SDK report fail for cp001 and finish the screen.
        waitVisible(screen, "btn_mch_choosepay");
        view(screen, "btn_mch_choosepay").performClick();
        waitHeard();
        assertEquals("fail cp001", gameHeard.remove(0));
        assertTrue(screen.isFinishing());

        screen = pay(game, "6.00", "cp002");
        waitVisible(screen, "btn_mch_choosepay");
        // Picking the WeChat row before buying makes the screen start a web pay page instead of
        // failing.
        view(screen, "ll_mch_choosepay_wx").performClick();
        view(screen, "btn_mch_choosepay").performClick();
        final Activity choosing = screen;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(choosing).peekNextStartedActivity() != null;
            }
        });
        // The started intent carries the order as a serialised WXOrderInfo, whose order number is
        // the one the server created.
        Intent wapPage = shadowOf(screen).getNextStartedActivity();
        String orderNo = ((WXOrderInfo) wapPage.getSerializableExtra("WXOrderInfo")).getOrderNo();
        // Marked paid before WapPayActivity is set up, so the page starts with the order already
        // paid at billing.
        BillingStandIn.markPaid(orderNo);
        Robolectric.buildActivity(WapPayActivity.class, wapPage).setup();
        waitHeard();
        // The success line pairs the SDK order number with the game's cp002 and the extras string
        // passed in pay.
        assertEquals("success " + orderNo + " cp002 extras", gameHeard.remove(0));
        assertEquals("1", server.getOrder(orderNo).get("paid"));

        screen = pay(game, "6.00", "cp003");
        // Back answers cancel synchronously: no wait comes before the remove below.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("cancel cp003", gameHeard.remove(0));
    }

    @Test
    public void eachRechargeLimitShowsItsDialogAndCreatesNoOrder() {
        // Turns on the server's anti-addiction checks, which each case below trips.
        server.setAntiAddiction(true);
        // account, ID card ("" none), paid this month after signing in, price, expected dialog type, a word of its text
        String[][] cases = {
                {"limit0", "110101202001011231", "0", "6.00", "0", "未满8周岁"},
                {"limit1", "", "0", "6.00", "1", "50元"},
                {"limit2", "110101201205011239", "180", "50.00", "2", "200元"},
                {"limit3", "110101200906011237", "0", "150.00", "3", "100元"},
                {"limit4", "110101200906011237", "400", "6.00", "4", "400元"},
                {"limit5", "110101201205011239", "0", "60.00", "1", "50元"},
        };
        // For each case: a fresh account, certified only when an ID card is given, then signed in.
        // Any prior spend is added as a paid top-up, and the pay that follows must be refused.
        for (String[] limit : cases) {
            String userId = server.createAccount(limit[0], "abc123", "");
            if (!limit[1].isEmpty()) {
                server.certify(userId, "张三", limit[1]);
            }
            TestSdk.signIn(limit[0], "abc123");
            if (!"0".equals(limit[2])) {
                server.addTopUp(userId, limit[2], "zfb", true);
            }
            // Order count before the pay. The comparison at the end shows that a refused pay
            // created no order.
            int orders = server.getOrders().size();
            Activity game = Robolectric.setupActivity(Activity.class);

            // pay returns null because no screen starts. Idling the looper afterwards lets the
            // dialog fragment attach to the game's screen.
            assertNull(pay(game, limit[3], "cp-" + limit[0]));
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment dialog = (DialogFragment) game.getFragmentManager().findFragmentByTag("PlatformRechargeDialog");
            String content = ((TextView) dialog.getView().findViewById(
                    MCHInflaterUtils.getControl(game, "tv_content"))).getText().toString();
            // The dialog type leads the failure message, so a mismatch shows which case failed.
            assertTrue(limit[4] + ": " + content, content.contains(limit[5]));
            // Only type 2 also shows the month's spend, here the 180 added for limit2.
            if ("2".equals(limit[4])) {
                assertEquals("本月已充值金额：180元", ((TextView) dialog.getView().findViewById(
                        MCHInflaterUtils.getControl(game, "tips_tv"))).getText().toString());
            }
            // Each refusal also tells the game fail, with that case's own order id.
            assertEquals("fail cp-" + limit[0], gameHeard.remove(0));
            assertEquals(orders, server.getOrders().size());
        }
    }

    /** The limit dialog on the game's screen keeps its text when the screen is recreated (turned). */
    @Test
    public void rechargeLimitDialogKeepsItsTextWhenTheGameScreenIsRecreated() {
        // No certification and no spend, so the dialog is expected to mention 50元, as for limit1.
        server.setAntiAddiction(true);
        server.createAccount("limit9", "abc123", "");
        TestSdk.signIn("limit9", "abc123");
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        assertNull(pay(game.get(), "6.00", "cp-limit9"));
        // recreate destroys and rebuilds the activity, so the dialog has to come back from the
        // fragment manager's saved state with its text.
        game.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // game.get() now returns the new instance, so the lookup reaches the rebuilt screen.
        DialogFragment dialog = (DialogFragment) game.get().getFragmentManager().findFragmentByTag("PlatformRechargeDialog");
        String content = ((TextView) dialog.getView().findViewById(
                MCHInflaterUtils.getControl(game.get(), "tv_content"))).getText().toString();
        assertTrue(content, content.contains("50元"));
    }

    @Test
    public void paidTopUpRaisesTheBalanceTheCentreShowsNext() throws InterruptedException {
        String userId = server.createAccount("payer04", "abc123", "");
        TestSdk.signIn("payer04", "abc123");
        // Opened through the personal centre, so the top-up screen is started for a result that
        // the centre later receives.
        final PersonalInfoActivity centre = PersonalCentreTest.openCentre();
        AddPtbMoneyActivity topUp = openTile(centre, "平台币充值", AddPtbMoneyActivity.class);
        waitVisible(topUp, "btn_mch_addptb");
        ((EditText) view(topUp, "edt_mch_ptb_number")).setText("30");
        // The RMB figure follows the entered amount: 30 typed in gives 30 shown.
        assertEquals("30", text(topUp, "txt_mch_pay_rmb"));

        view(topUp, "btn_mch_addptb").performClick();
        // newOrder waits without idling, so the order is marked paid before the SDK's query of it
        // is handled, and the success toast follows.
        BillingStandIn.markPaid(newOrder(1));
        waitToast(string("update_ptb_success"));
        // The server keeps the balance with two decimals.
        assertEquals("30.00", server.getAccount(userId).get("balance"));

        topUp.finish();
        // Hands the centre the result for the intent it started for a result, after which its
        // balance line shows the new amount.
        shadowOf(centre).receiveResult(shadowOf(centre).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("我的平台币：30.00", text(centre, "txt_ptb_money"));
    }

    @Test
    public void topUpForAnotherAccountGoesOutOnlyWhenThatAccountExists() {
        server.createAccount("payer07", "abc123", "");
        server.createAccount("friend07", "abc123", "");
        TestSdk.signIn("payer07", "abc123");
        // nobody07 goes first. That account does not exist, so the screen toasts, finishes and
        // sends no order. friend07 then produces the single order waited for after the loop.
        String[] accounts = {"nobody07", "friend07"};
        for (String account : accounts) {
            // A fresh top-up screen for each account, since the first one finishes.
            AddPtbMoneyActivity topUp = Robolectric.setupActivity(AddPtbMoneyActivity.class);
            waitVisible(topUp, "btn_mch_addptb");
            ((EditText) view(topUp, "edt_mch_account")).setText(account);
            ((EditText) view(topUp, "edt_mch_ptb_number")).setText("30");
            view(topUp, "btn_mch_addptb").performClick();
            if (account.equals("nobody07")) {
                waitToast("用户不存在");
                assertTrue(topUp.isFinishing());
                assertEquals(0, server.getOrders().size());
            }
        }
        // Only the second account's attempt makes an order, and it arrives asynchronously, so the
        // count is waited for rather than read.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.getOrders().size() == 1;
            }
        });
    }

    @Test
    public void antiAddictionReplyWithoutItsDataFailsThePay() throws IOException {
        server.createAccount("payer08", "abc123", "");
        TestSdk.signIn("payer08", "abc123");
        // The reply here is code 200 with no data part. The pay that follows must fail without
        // opening a screen.
        HttpServer faulty = TestSdk.faultyServer("{\"code\":200}");
        assertNull(pay(Robolectric.setupActivity(Activity.class), "6.00", "cp008"));
        assertEquals("fail cp008", gameHeard.remove(0));
        faulty.stop(0);
    }

    @Test
    public void recordsListTheTopUpsOrTheTip() {
        // A fixed server clock makes the date column of each row predictable.
        server.setClock(Clock.fixed(Instant.parse("2026-03-15T04:00:00Z"), ZoneId.of("Asia/Shanghai")));
        String userId = server.createAccount("payer05", "abc123", "");
        // A paid top-up on another account, so the empty list that follows shows that records
        // belong only to the signed-in player.
        server.addTopUp(server.createAccount("other05", "abc123", ""), "50", "zfb", true);
        TestSdk.signIn("payer05", "abc123");
        final MoneyRecordActivity empty = openTile(PersonalCentreTest.openCentre(), "充值记录", MoneyRecordActivity.class);
        // With no top-ups of its own, the screen shows the tip view.
        waitVisible(empty, "txt_mch_money_record_tip");

        // 'zfb' shows as 支付宝 and 'wx' as 微信, and the last flag chooses between 已支付 and 未支付, as the
        // rows asserted below show.
        server.addTopUp(userId, "30", "zfb", true);
        server.addTopUp(userId, "6", "wx", false);
        // A new screen rather than the first one, so the list loads with both top-ups present.
        MoneyRecordActivity records = Robolectric.setupActivity(MoneyRecordActivity.class);
        final ListView list = (ListView) view(records, "lv_mch_money_record");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        // The later-added 6.00 top-up comes first in the list.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2026-03-15 6.00元 微信 未支付", row(list, 0));
        assertEquals("2026-03-15 30.00元 支付宝 已支付", row(list, 1));
        assertEquals(View.GONE, view(records, "txt_mch_money_record_tip").getVisibility());
    }

    /**
     * Builds one row through the adapter and joins its direct children's texts with single spaces.
     * Every child is cast to TextView, so any other child type throws.
     */
    private static String row(ListView list, int position) {
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            out.append(i == 0 ? "" : " ").append(((TextView) row.getChildAt(i)).getText());
        }
        return out.toString();
    }

    @Test
    public void buyButtonWaitsForMethodsAndZeroOrRepeatTapsSendNothing() throws InterruptedException {
        server.createAccount("payer06", "abc123", "");
        TestSdk.signIn("payer06", "abc123");
        // With no pay types enabled, the screen hides the method rows and the buy button.
        server.setPayTypes(false, false);
        final AddPtbMoneyActivity none = Robolectric.setupActivity(AddPtbMoneyActivity.class);
        // The row turning GONE marks that the pay types have been applied; the button is checked
        // only after that.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view(none, "ll_mch_addptb_zfb").getVisibility() == View.GONE;
            }
        });
        assertEquals(View.GONE, view(none, "btn_mch_addptb").getVisibility());

        server.setPayTypes(true, true);
        AddPtbMoneyActivity topUp = Robolectric.setupActivity(AddPtbMoneyActivity.class);
        waitVisible(topUp, "btn_mch_addptb");
        // A tap with no amount entered raises a toast at once and sends no order.
        view(topUp, "btn_mch_addptb").performClick();
        assertEquals(string("please_input_ptb_num_again"), ShadowToast.getTextOfLatestToast());

        ((EditText) view(topUp, "edt_mch_ptb_number")).setText("30");
        // Two taps in a row send one order, because the second tap is ignored while the first is
        // pending.
        view(topUp, "btn_mch_addptb").performClick();
        view(topUp, "btn_mch_addptb").performClick();
        // The order is never marked paid, so the SDK reports pay_fail.
        waitToast(string("pay_fail"));
        assertEquals(1, server.getOrders().size());
        // the unpaid answer sets the guard back, so a new attempt goes out
        view(topUp, "btn_mch_addptb").performClick();
        // A second order must appear; otherwise newOrder throws an index error after ten seconds.
        newOrder(2);
    }
}
