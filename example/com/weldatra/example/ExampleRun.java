package com.weldatra.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldatra.paysdk.activity.PacksActivity;
import com.weldatra.paysdk.activity.ShareActivity;
import com.weldatra.paysdk.utils.PreSharedManager;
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

            // 礼包中心：玩家之前登录过（保存的登录信息），页面自己用 UserReLogin 登录
            server.createAccount("player01", "abc123", "13800000001");
            PreSharedManager.setString("login_type", "account", game);
            PreSharedManager.setString("account", "player01", game);
            PreSharedManager.setString("password", "abc123", game);
            click(game.getWindow().getDecorView(), "礼包中心");
            Activity packs = Robolectric.buildActivity(PacksActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
            print("礼包中心", packs.getWindow().getDecorView());

            click(game.getWindow().getDecorView(), "分享");
            Activity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
            print("分享", share.getWindow().getDecorView());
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

    /** Clicks the first TextView (or Button) under view whose text is text. */
    static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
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
