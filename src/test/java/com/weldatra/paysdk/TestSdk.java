package com.weldatra.paysdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.weldatra.open.LoginCallback;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.UserReLogin;
import com.weldatra.paysdk.dialog.PlatformQuickLoginDialog;
import com.weldatra.paysdk.dialog.PlatformUseAccountLoginDialog;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.standin.PlatformServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** Starts the stand-in server for a test and waits on the main looper for replies. */
public final class TestSdk {

    private TestSdk() {
    }

    /** Starts the stand-in server and hands its address to the SDK's init, as a game does. */
    public static PlatformServer startServer() {
        // Resets the shared personal centre model first, since tests share one process.
        PersonalCenterModel.getInstance().clearInfoNoDialog();
        PlatformServer server = PlatformServer.start();
        MCApiFactory.getMCApi().init(RuntimeEnvironment.getApplication(), server.getAddress(),
                "1", "测试游戏", "game_appid", "1", "官方渠道");
        return server;
    }

    /** Starts a server that answers every request with this body, a platform server's faulty reply, and inits the SDK with it. */
    public static HttpServer faultyServer(final String body) throws IOException {
        // Port 0 lets the system pick a free port; the init below reads that port back.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] reply = body.getBytes(StandardCharsets.UTF_8);
                // The status is always 200 with a fixed length, because the fault lies in the JSON
                // body, not in HTTP.
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            }
        });
        server.start();
        MCApiFactory.getMCApi().init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + server.getAddress().getPort(),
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
        // [0] is set once the callback has run and [1] holds its result; an array is used because
        // the anonymous callback can only touch final locals.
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
        // Checked only after the wait, so a refused sign-in fails here rather than as a timeout.
        if (!result[1]) {
            fail("sign-in refused");
        }
    }

    /** What the game's login callback heard. */
    public static final class GameLogin implements LoginCallback {
        public String userId;
        public String account;
        public String token;
        public String sign;
        public String timeStamp;
        /**
         * Counted rather than flagged, so a test can spot a duplicate or a missing callback.
         */
        public int successes;
        public int cancels;

        @Override
        public void onLoginSuccess(String userId, String account, String token, String sign, String timeStamp) {
            this.userId = userId;
            this.account = account;
            this.token = token;
            this.sign = sign;
            this.timeStamp = timeStamp;
            successes++;
        }

        @Override
        public void onLoginCancel() {
            cancels++;
        }

        /**
         * Waits for at least one success; cancels are not checked.
         */
        public GameLogin awaitSuccess() {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return successes > 0;
                }
            });
            return this;
        }
    }

    /** A game activity calls MCApi.startlogin; the TransparencyActivity it starts shows the login dialog. */
    public static GameLogin startLogin() {
        GameLogin login = new GameLogin();
        Activity game = Robolectric.setupActivity(Activity.class);
        MCApiFactory.getMCApi().startlogin(game, login);
        // Robolectric records the started intent but doesn't run it; building the activity from
        // that intent shows the login dialog.
        Robolectric.buildActivity(TransparencyActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        return login;
    }

    /** Starts a login and submits the account and password in the account login dialog, as a player does. */
    public static GameLogin submitAccountLogin(String account, String password) {
        GameLogin login = startLogin();
        // The quick login dialog comes first; its account login button opens the account and
        // password dialog.
        click(dialog(PlatformQuickLoginDialog.class), "ll_account_login");
        PlatformUseAccountLoginDialog dialog = dialog(PlatformUseAccountLoginDialog.class);
        type(dialog, "edt_mc_platform_login_account", account);
        type(dialog, "edt_mc_platform_login_password", password);
        click(dialog, "btn_mc_platform_login");
        return login;
    }

    /** Signs in through the login dialogs (account and password) and waits until the game hears it. */
    public static GameLogin logIn(String account, String password) {
        return submitAccountLogin(account, password).awaitSuccess();
    }

    /** The login dialog of this type on screen (waits for it). */
    public static <T extends DialogFragment> T dialog(final Class<T> type) {
        final Fragment[] found = new Fragment[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A fragment with no view yet, or one being removed, is skipped, so a dismissed
                // dialog of the same type isn't returned. When several match, the last one wins.
                for (Fragment fragment : TransparencyActivity.instance.getFragmentManager().getFragments()) {
                    if (type.isInstance(fragment) && fragment.getView() != null && !fragment.isRemoving()) {
                        found[0] = fragment;
                    }
                }
                return found[0] != null;
            }
        });
        return type.cast(found[0]);
    }

    public static View view(DialogFragment dialog, String idName) {
        // Ids are looked up by name through MCHInflaterUtils.
        return dialog.getView().findViewById(MCHInflaterUtils.getControl(dialog.getActivity(), idName));
    }

    public static String text(DialogFragment dialog, String idName) {
        return ((TextView) view(dialog, idName)).getText().toString();
    }

    public static void type(DialogFragment dialog, String idName, String text) {
        ((TextView) view(dialog, idName)).setText(text);
    }

    public static void click(DialogFragment dialog, String idName) {
        view(dialog, idName).performClick();
    }

    /** Runs the main looper until the condition holds (replies arrive from worker threads). */
    public static void waitFor(Callable<Boolean> condition) {
        // A ten-second deadline by wall clock.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                // HTTP callbacks are posted to the main looper from worker threads; idling the
                // looper runs them before the condition is checked.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // The short sleep gives the worker threads time between passes.
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // An exception from the condition or the sleep fails the test at once rather than
            // being retried.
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
