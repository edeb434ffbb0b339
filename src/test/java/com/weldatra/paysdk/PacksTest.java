/*
 * Opens the pack centre the way a game does: it saves a login, calls startPacks on a plain
 * activity and builds PacksActivity from the intent that call started. It waits for the single
 * pack row, claims it, and checks the ReceivePackDialog's name, status and twelve-character code.
 * The same code must be shown again after the activity is recreated.
 */
package com.weldatra.paysdk;

import static com.weldatra.paysdk.GameGiftTest.field;
import static com.weldatra.paysdk.GameGiftTest.row;
import static com.weldatra.paysdk.GameGiftTest.rows;
import static com.weldatra.paysdk.TestSdk.view;
import static com.weldatra.paysdk.TestSdk.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.PacksActivity;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.standin.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Pack centre, opened by the game's MCApi.startPacks and signed in by the screen's own UserReLogin. */
@RunWith(RobolectricTestRunner.class)
public class PacksTest {

    private PlatformServer server;

    @Before
    public void setUp() {
        server = TestSdk.startServer();
        // Clearing content first leaves the added pack as the only row.
        server.clearContent();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void packCodeShowsInTheDialog() {
        server.createAccount("player01", "abc123", "13800000001");
        // The screen signs itself in from this saved login, so no login dialog is driven here.
        TestSdk.saveLogin("account", "player01", "abc123");
        server.addPack("公测纪念礼包", "限定头像框×1", 20);
        Activity game = Robolectric.setupActivity(Activity.class);
        // startPacks only starts an intent; Robolectric does not launch it, so PacksActivity is
        // built from that intent.
        MCApiFactory.getMCApi().startPacks(game);
        final PacksActivity packs = Robolectric.buildActivity(PacksActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        final ListView listView = (ListView) view(packs, "xlistview_mch_pack");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(listView).getCount() == 1;
            }
        });
        View pack = row(listView, 0, null);
        assertEquals("公测纪念礼包", field(pack, "pack_name_tv").getText().toString());
        assertEquals("剩余：20", field(pack, "pack_surplus_tv").getText().toString());

        // Claiming asks the server for a code, so the dialog is waited on by its tag until it has
        // been added.
        field(pack, "pack_receive_tv").performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return packs.getFragmentManager().findFragmentByTag("ReceivePackDialog") != null;
            }
        });
        View dialog = ((DialogFragment) packs.getFragmentManager().findFragmentByTag("ReceivePackDialog")).getView();
        assertEquals("公测纪念礼包", field(dialog, "pack_name_tv").getText().toString());
        assertEquals("领取成功", field(dialog, "pack_status_tv").getText().toString());
        // The code follows its label as exactly twelve uppercase letters or digits.
        assertTrue(field(dialog, "pack_code_tv").getText().toString().matches("礼包码：[A-Z0-9]{12}"));

        String code = field(dialog, "pack_code_tv").getText().toString();
        packs.recreate(); // the screen turns: the dialog is restored from its arguments
        // Idling the main looper lets the restored dialog be shown, so the latest dialog is the
        // one from the recreated activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, ((TextView) ShadowDialog.getLatestDialog().findViewById(
                MCHInflaterUtils.getControl(packs, "pack_code_tv"))).getText().toString());
    }
}
