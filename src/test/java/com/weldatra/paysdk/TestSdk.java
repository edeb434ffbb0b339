package com.weldatra.paysdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.standin.PlatformServer;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Starts the stand-in server for a test and waits on the main looper for replies. */
public final class TestSdk {

    private TestSdk() {
    }

    /** Starts the stand-in server and hands its address to the SDK's init, as a game does. */
    public static PlatformServer startServer() {
        PersonalCenterModel.getInstance().clearInfoNoDialog();
        PlatformServer server = PlatformServer.start();
        MCApiFactory.getMCApi().init(RuntimeEnvironment.getApplication(), server.getAddress(),
                "1", "测试游戏", "game_appid", "1", "官方渠道");
        return server;
    }

    /** Runs the main looper until the condition holds (replies arrive from worker threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting for the SDK");
    }

    public static View view(Activity activity, String idName) {
        return activity.findViewById(MCHInflaterUtils.getControl(activity, idName));
    }

    public static String text(Activity activity, String idName) {
        return ((TextView) view(activity, idName)).getText().toString();
    }

    public static String string(String name) {
        return MCHInflaterUtils.getString(RuntimeEnvironment.getApplication(), name);
    }
}
