package com.weldatra.paysdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.UserReLogin;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.PreSharedManager;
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

    /**
     * Signs in as a game player would after an earlier login: the saved login prefs, which the SDK screens hand
     * to UserReLogin when no one is signed in.
     */
    public static void saveLogin(String loginType, String account, String password) {
        PreSharedManager.setString("login_type", loginType, RuntimeEnvironment.getApplication());
        PreSharedManager.setString("account", account, RuntimeEnvironment.getApplication());
        PreSharedManager.setString("password", password, RuntimeEnvironment.getApplication());
    }

    /** Signs in through UserReLogin on the saved login, as an SDK screen does, and waits for the result. */
    public static void signIn(String account, String password) {
        saveLogin("account", account, password);
        final boolean[] result = new boolean[2];
        new UserReLogin(RuntimeEnvironment.getApplication()).userToLogin(new UserReLogin.ReLoginCallback() {
            @Override
            public void reLoginResult(boolean isSuccess) {
                result[0] = true;
                result[1] = isSuccess;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return result[0];
            }
        });
        if (!result[1]) {
            fail("sign-in refused");
        }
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
