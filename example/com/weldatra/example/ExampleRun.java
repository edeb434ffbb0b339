/*
 * Robolectric test that plays the example game end to end against PlatformServer and prints the
 * visible text of each screen. Robolectric does not launch started activities. After each click
 * the test takes the intent the game fired with getNextStartedActivity and builds that activity
 * itself, so clicks and builds must stay in the same order. settle pumps the main looper between
 * steps, so queued work and request results land before a screen is read. The server is stopped in
 * finally even when a step throws.
 */
package com.weldatra.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.weldatra.paysdk.activity.ChoosePayActivity;
import com.weldatra.paysdk.activity.PacksActivity;
import com.weldatra.paysdk.activity.PersonalInfoActivity;
import com.weldatra.paysdk.activity.ShareActivity;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.standin.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the example game under Robolectric against the stand-in server and prints what each screen shows.
 * Run: mvn -q test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        PlatformServer server = PlatformServer.start();
        try {
            // The server's address goes into the "server" extra, which ExampleGameActivity passes
            // to MCApi.init.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class)
                    .putExtra("server", server.getAddress());
            Activity game = Robolectric.buildActivity(ExampleGameActivity.class, intent).setup().get();
            print("游戏", game.getWindow().getDecorView());

            // 登录：SDK 的验证码登录框；玩家填手机号，取短信验证码（从服务器替身读出），同意协议后登录
            clickText(game.getWindow().getDecorView(), "登录");
            // The login button's intent targets TransparencyActivity. After settling, the test
            // looks up the login dialog on that activity's fragment manager under the tag
            // "PlatformQuickLoginDialog".
            Activity host = Robolectric.buildActivity(TransparencyActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
            settle();
            View dialog = ((DialogFragment) host.getFragmentManager().findFragmentByTag("PlatformQuickLoginDialog")).getView();
            print("登录框", dialog);
            ((TextView) find(dialog, "edt_mc_platform_login_account")).setText("13912345678");
            // Requesting the code and then settling lets the request reach the server before the
            // code is read back for the same phone number.
            find(dialog, "btn_yzm").performClick();
            settle();
            ((TextView) find(dialog, "edt_mc_platform_login_yzm")).setText(server.getSmsCode("13912345678"));
            ((CheckBox) find(dialog, "rules_cb")).setChecked(true);
            // The agreement checkbox is ticked before the login click; the game window printed
            // next shows what the LoginCallback wrote into it.
            find(dialog, "btn_mc_platform_login").performClick();
            print("游戏收到的登录结果", game.getWindow().getDecorView());

            // 个人中心：刚登录的玩家
            clickText(game.getWindow().getDecorView(), "个人中心");
            Activity centre = Robolectric.buildActivity(PersonalInfoActivity.class,
                    shadowOf(game).getNextStartedActivity()).setup().get();
            print("个人中心", centre.getWindow().getDecorView());

            // 礼包中心
            clickText(game.getWindow().getDecorView(), "礼包中心");
            Activity packs = Robolectric.buildActivity(PacksActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
            print("礼包中心", packs.getWindow().getDecorView());

            clickText(game.getWindow().getDecorView(), "分享");
            Activity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
            print("分享", share.getWindow().getDecorView());

            // 购买：刚登录的玩家点游戏的购买按钮
            clickText(game.getWindow().getDecorView(), "购买60钻石（6元）");
            // Settles before reading the started intent, so main-looper work queued by pay has run
            // first.
            settle();
            Activity choosePay = Robolectric.buildActivity(ChoosePayActivity.class,
                    shadowOf(game).getNextStartedActivity()).setup().get();
            print("选择支付方式", choosePay.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    /**
     * Resolves a view by the name of its id in the root context's package, so the test can name
     * SDK ids without the SDK's R class.
     */
    static View find(View root, String idName) {
        return root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
    }

    /** Clicks the view under root whose text is text. */
    static boolean clickText(View root, String text) {
        // Depth-first search where the first match wins; contentEquals lets styled CharSequence
        // text match as well. If the matched view has no click listener, performClick returns
        // false and the search goes on to later views.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // false means no view matched and clicked; the calls in run ignore the result.
        return false;
    }

    /**
     * Each of the 50 rounds runs the queued main-looper tasks and then sleeps 20 ms, so one settle
     * takes at least about one second and gives background threads time to post back.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void print(String screen, View root) throws InterruptedException {
        settle();
        StringBuilder out = new StringBuilder("== " + screen + " ==\n");
        collect(root, out);
        System.out.println(out);
    }

    /**
     * A view that is not VISIBLE is skipped with its whole subtree. Buttons and edit fields are
     * TextViews, so their labels and typed text are printed too, each indented two spaces.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
