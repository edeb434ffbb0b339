package com.weldatra.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldatra.paysdk.TestSdk;
import com.weldatra.paysdk.activity.ChoosePayActivity;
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
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class)
                    .putExtra("server", server.getAddress());
            Activity game = Robolectric.buildActivity(ExampleGameActivity.class, intent).setup().get();
            print("游戏", game.getWindow().getDecorView());

            // 玩家已登录（保存的登录信息，SDK 的 UserReLogin），再点游戏的购买按钮
            server.createAccount("example01", "abc123", "");
            TestSdk.signIn("example01", "abc123");
            click(game.getWindow().getDecorView(), "购买60钻石（6元）");
            Activity choosePay = Robolectric.buildActivity(ChoosePayActivity.class,
                    shadowOf(game).getNextStartedActivity()).setup().get();
            print("选择支付方式", choosePay.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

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

    static void click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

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
