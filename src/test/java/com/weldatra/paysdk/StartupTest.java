package com.weldatra.paysdk;

import static com.weldatra.paysdk.TestSdk.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.bytedance.applog.AppLog;
import com.sun.net.httpserver.HttpServer;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.http.request.AppInfoRequest;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.standin.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Start-up (activation, ad config, AppLog) and the forced update, from the game's init. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * These are the five prefs that an activation reply fills, and waitForNoAdKeys needs every one
     * of them empty.
     */
    private static final String[] AD_KEYS = {"AD_DEFAULT_TYPE", "AD_CSJ_APPID", "AD_CSJ_SPLASH_POS_ID",
            "AD_TENCENT_APPID", "AD_TENCENT_SPLASH_POS_ID"};

    private PlatformServer server;
    private Activity game;

    @Before
    public void setUp() {
        server = PlatformServer.start();
        game = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void init() {
        // The third argument, "3", comes back as the AppLog aid, and the sixth, "7", comes back as
        // its channel in the first test.
        MCApiFactory.getMCApi().init(game, server.getAddress(), "3", "启动游戏", "appid3", "7", "测试渠道");
    }

    /**
     * Seeds each ad key with "old", so that an empty read later proves the SDK cleared the key
     * rather than never wrote it.
     */
    private void setOldAdKeys() {
        for (String key : AD_KEYS) {
            PreSharedManager.setString(key, "old", game);
        }
    }

    private void waitForNoAdKeys() {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (String key : AD_KEYS) {
                    // Any key still set returns false, so waitFor keeps idling until all five are
                    // empty, or fails the test at its ten-second limit.
                    if (!pref(key).isEmpty()) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    private String pref(String key) {
        return PreSharedManager.getString(key, game);
    }

    @Test
    public void initActivatesWithoutUpdateAndStartsAppLog() throws Exception {
        // AppInfoRequest tries at most twice per process and earlier tests share this one: start a fresh count.
        Field time = AppInfoRequest.class.getDeclaredField("TIME");
        time.setAccessible(true);
        time.setInt(null, 2);

        init();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for both the stored ad reply and an AppLog config carrying channel "7", so
                // that the assertions below see both.
                return pref("AD_CSJ_APPID").equals("53001") && AppLog.getInitConfig() != null
                        && "7".equals(AppLog.getInitConfig().getChannel());
            }
        });
        assertEquals("2", pref("AD_DEFAULT_TYPE"));
        assertEquals("99301", pref("AD_TENCENT_SPLASH_POS_ID"));
        assertEquals("3", AppLog.getInitConfig().getAid());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void forcedUpdateDownloadsFromTheServerAndStartsTheInstaller() throws Exception {
        // The same text must appear as the dialog message and inside the downloaded package, which
        // ties both to this server setting.
        server.setForcedUpdate("2.0.0：新增跨服玩法");
        init();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("2.0.0：新增跨服玩法", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent queued, so getNextStartedActivity below still returns it.
                return shadowOf(game.getApplication()).peekNextStartedActivity() != null;
            }
        });
        Intent install = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package reaches the installer as a content URI from this FileProvider authority.
        assertEquals("com.weldatra.paysdk.fileprovider", install.getData().getAuthority());
        File apk = new File(new File(game.getExternalCacheDir(), "apks"), "game_update.apk");
        assertEquals("stand-in update package 2.0.0：新增跨服玩法",
                new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void merchantsWithoutAdSlotsStillGiveTheirAppIds() throws Exception {
        // In this reply, merchant "2" becomes AD_CSJ_APPID 53009, merchant "3" becomes
        // AD_TENCENT_APPID 13009, and default_android 1 becomes AD_DEFAULT_TYPE "1"; no splash
        // slots are given.
        HttpServer faulty = TestSdk.faultyServer("{\"status\":200,\"force\":0,\"default_android\":1,\"android\":"
                + "[{\"merchant_id\":\"2\",\"media_id\":\"53009\"},{\"merchant_id\":\"3\",\"media_id\":\"13009\"}]}");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pref("AD_TENCENT_APPID").equals("13009");
            }
        });
        assertEquals("53009", pref("AD_CSJ_APPID"));
        assertEquals("1", pref("AD_DEFAULT_TYPE"));
        faulty.stop(0);
    }

    @Test
    public void refusedOrFailedActivationClearsTheCachedAdKeys() throws Exception {
        setOldAdKeys();
        // Status 1002 with a message is a refused activation, so the keys must be cleared rather
        // than left at "old".
        HttpServer refusing = TestSdk.faultyServer("{\"status\":1002,\"return_msg\":\"游戏不存在\"}");
        waitForNoAdKeys();
        refusing.stop(0);

        setOldAdKeys();
        // With the server down, the activation request gets no reply, and that failure must clear
        // the reseeded keys too.
        server.stop();
        init();
        waitForNoAdKeys();
    }
}
