/*
 * Checks that role reports made through MCApi.updateRoleInfo reach the server and the matching one
 * of the four callback methods. It also checks that an ad event sent by SubmitAdProgress carries
 * the game and channel ids set by the latest init. report fills in a RoleInfo, passes a waitFor
 * condition that holds once a callback has written into a one-slot array, and returns that text.
 */
package com.weldatra.paysdk;

import static com.weldatra.paysdk.TestSdk.waitFor;
import static org.junit.Assert.assertEquals;

import com.weldatra.open.MCApiFactory;
import com.weldatra.open.UpdateRoleInfoCallBack;
import com.weldatra.paysdk.entity.RoleInfo;
import com.weldatra.paysdk.http.process.SubmitAdProgress;
import com.weldatra.standin.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

/** Role report and ad events, from the game's and the ad package's calls. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    private PlatformServer server;

    @Before
    public void setUp() {
        server = TestSdk.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Reports a role as the game does and returns what its callback heard. */
    private static String report(boolean isCreateRole) {
        RoleInfo role = new RoleInfo();
        role.setServerID("s1");
        role.setServerName("一区");
        role.setGameRoleID("r100");
        role.setGameRoleName("勇者");
        role.setGameUserLevel("12");
        role.setExtend("mak_num: 3");
        // A one-element array, so the anonymous callback can store a result that the enclosing
        // method reads.
        final String[] heard = new String[1];
        MCApiFactory.getMCApi().updateRoleInfo(role, isCreateRole, new UpdateRoleInfoCallBack() {
            public void onCreateSuccess() {
                heard[0] = "create ok";
            }

            public void onUpdateSuccess() {
                heard[0] = "update ok";
            }

            public void onCreateFailed(String msg) {
                heard[0] = "create failed " + msg;
            }

            public void onUpdateFailed(String msg) {
                heard[0] = "update failed " + msg;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return heard[0] != null;
            }
        });
        return heard[0];
    }

    @Test
    public void roleCreationReachesTheServerAndTheGame() {
        String userId = server.createAccount("role01", "abc123", "");
        TestSdk.signIn("role01", "abc123");
        assertEquals("create ok", report(true));
        Map<String, String> kept = server.getRoleReports().get(0);
        assertEquals(userId, kept.get("user_id"));
        // The game id comes from the SDK's current setup, not from the RoleInfo.
        assertEquals("1", kept.get("game_id"));
        assertEquals("勇者", kept.get("role_name"));
        assertEquals("12", kept.get("role_lv"));
        // The kept extend differs from the "mak_num: 3" that was passed in; this assertion fixes
        // the stored form.
        assertEquals("make_num:3", kept.get("extend"));
    }

    @Test
    public void otherReportsReachTheUpdateCallbacks() {
        server.createAccount("role02", "abc123", "");
        TestSdk.signIn("role02", "abc123");
        assertEquals("update ok", report(false));
    }

    @Test
    public void refusedReportsReachTheFailureCallbacksWithTheServersMessage() {
        // No account is signed in, so the server refuses both reports. Its 用户不存在 message reaches
        // the failed callbacks, appended after the prefix.
        assertEquals("create failed 用户不存在", report(true));
        assertEquals("update failed 用户不存在", report(false));
    }

    @Test
    public void adEventReachesTheServerWithTheCurrentGameAndChannel() {
        // Re-initialises with game id 5 and channel 9, so the event can be matched against those
        // values.
        MCApiFactory.getMCApi().init(RuntimeEnvironment.getApplication(), server.getAddress(), "5", "广告游戏",
                "appid5", "9", "广告渠道");
        new SubmitAdProgress().submitAdinfo("ad88", "click");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.getAdEvents().isEmpty();
            }
        });
        Map<String, String> event = server.getAdEvents().get(0);
        assertEquals("ad88", event.get("ad_id"));
        assertEquals("click", event.get("ad_operational"));
        assertEquals("5", event.get("game_id"));
        assertEquals("9", event.get("promote_id"));
    }
}
