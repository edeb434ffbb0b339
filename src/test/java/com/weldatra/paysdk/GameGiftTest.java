/*
 * Tests the gift list, detail and record screens with player01's login saved in setUp and server
 * content cleared. The static helpers build row views straight from the wrapped adapter with
 * getView, so rows are checked without layout or scrolling and a used view can be passed back to
 * test reuse; CustomerServiceTest also uses awaitRows. Tests cover claiming a gift and copying its
 * key, detail and record screens, an empty list, and paging by ten with a refresh before the
 * reply.
 */
package com.weldatra.paysdk;

import static com.weldatra.paysdk.TestSdk.string;
import static com.weldatra.paysdk.TestSdk.text;
import static com.weldatra.paysdk.TestSdk.view;
import static com.weldatra.paysdk.TestSdk.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatra.paysdk.activity.GameGiftDetailActivity;
import com.weldatra.paysdk.activity.GameGiftListActivity;
import com.weldatra.paysdk.activity.GameGiftRecordActivity;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.http.process.ReceiveGiftProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.view.xlist.XListView;
import com.weldatra.standin.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** Gifts, signed in by the screen's own UserReLogin on the saved login. */
@RunWith(RobolectricTestRunner.class)
public class GameGiftTest {

    private PlatformServer server;

    @Before
    public void setUp() {
        server = TestSdk.startServer();
        server.clearContent();
        server.createAccount("player01", "abc123", "13800000001");
        TestSdk.saveLogin("account", "player01", "abc123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static ListAdapter rows(ListView list) {
        // The adapter inside the ListView's header and footer wrapper, so indexes and counts cover
        // data rows only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static View row(ListView list, int index, View recycled) {
        // Passing a used view as recycled tests how the adapter resets a reused row.
        return rows(list).getView(index, recycled, list);
    }

    static TextView field(View row, String idName) {
        // Resolves the id by name at run time through MCHInflaterUtils.getControl.
        return (TextView) row.findViewById(MCHInflaterUtils.getControl(row.getContext(), idName));
    }

    static void awaitRows(final ListView list, final int count) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Exact equality, so the wait ends only when the count is exactly the expected
                // one.
                return rows(list).getCount() == count;
            }
        });
    }

    /** Taps the load-more footer. */
    static void loadMore(ListView list) {
        // The footer is the last item of the wrapping adapter, and its first child takes the
        // click.
        ListAdapter adapter = list.getAdapter();
        ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).performClick();
    }

    @Test
    public void claimShowsTheKeyThenCopyDetailAndRecords() {
        // Arguments are name, content and remaining count; the 10 shows on row 0 as its remaining
        // count.
        server.addGift("新手礼包", "金币×1000", 10);
        server.addGift("每日礼包", "钻石×20", 5);
        final GameGiftListActivity list = Robolectric.buildActivity(GameGiftListActivity.class).setup().get();
        final ListView listView = (ListView) view(list, "xlistview_gift");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(listView).getCount() == 2;
            }
        });
        assertEquals("剩余：10", field(row(listView, 0, null), "gift_num_tv").getText().toString());

        field(row(listView, 0, null), "get_gift_tv").performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the key dialog and for the list to hold two rows.
                return ShadowAlertDialog.getLatestAlertDialog() != null && rows(listView).getCount() == 2;
            }
        });
        AlertDialog keyDialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(keyDialog).getMessage().toString();
        // The message is a four-character prefix followed by a 12-character key of capitals and
        // digits, so substring(4) leaves the key.
        assertTrue(message, message.matches("礼包码：[A-Z0-9]{12}"));
        String key = message.substring(4);
        // The positive button copies the key to the clipboard.
        keyDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(key, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The claimed row shows its key and no remaining count; its view recycled for a claimable gift shows the count.
        View claimed = row(listView, 0, null);
        assertEquals("礼包码：" + key, field(claimed, "gift_key_tv").getText().toString());
        assertEquals(View.VISIBLE, field(claimed, "gift_key_tv").getVisibility());
        assertEquals(View.GONE, field(claimed, "gift_num_tv").getVisibility());
        assertEquals(string("game_gift_received"), field(claimed, "get_gift_tv").getText().toString());
        // The claimed row's view reused for the unclaimed row 1 must show the count again and hide
        // the key.
        View recycled = row(listView, 1, claimed);
        assertEquals(View.VISIBLE, field(recycled, "gift_num_tv").getVisibility());
        assertEquals(View.GONE, field(recycled, "gift_key_tv").getVisibility());

        // A row click starts the detail screen, which is built from that intent.
        row(listView, 0, null).performClick();
        GameGiftDetailActivity detail = Robolectric.buildActivity(GameGiftDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("新手礼包", text(detail, "gift_name_tv"));
        assertEquals("金币×1000", text(detail, "gift_content_tv"));

        // The header's right icon starts the records screen.
        view(list, "iv_mch_right").performClick();
        GameGiftRecordActivity records = Robolectric.buildActivity(GameGiftRecordActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        final ListView recordList = (ListView) view(records, "xlistview_gift");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(recordList).getCount() == 1;
            }
        });
        // The record shows the same key that was claimed.
        assertEquals("礼包码：" + key, field(row(recordList, 0, null), "gift_key_tv").getText().toString());
    }

    @Test
    public void emptyGiftListShowsTheTip() {
        final GameGiftListActivity list = Robolectric.buildActivity(GameGiftListActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view(list, "txt_mch_redord_tip").getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, view(list, "xlistview_gift").getVisibility());
    }

    /** Both screens, opened signed out, show after re-login, add page 2 once, and scroll safely while refreshing. */
    @Test
    public void giftsAndRecordsShowAfterReLoginAndPageByTen() {
        // Eleven gifts fill a first page of ten and one row on page two; their ids are kept for
        // claiming.
        final String[] ids = new String[11];
        for (int i = 0; i < 11; i++) {
            ids[i] = server.addGift("礼包" + (i + 1), "金币×" + (i + 1), 5);
        }
        GameGiftListActivity list = Robolectric.buildActivity(GameGiftListActivity.class).setup().get();
        pagesByTen(list, (ListView) view(list, "xlistview_gift"));

        final int[] claimed = new int[1];
        // Counts replies whose what is 20; the wait below needs all eleven.
        Handler replies = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                claimed[0] += msg.what == 20 ? 1 : 0;
            }
        };
        for (String id : ids) {
            ReceiveGiftProcess claim = new ReceiveGiftProcess();
            claim.setid(id);
            claim.post(replies);
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return claimed[0] == 11;
            }
        });
        // Clears the model without a dialog, so the records screen opens signed out and has to log
        // in again.
        PersonalCenterModel.getInstance().clearInfoNoDialog();
        GameGiftRecordActivity records = Robolectric.buildActivity(GameGiftRecordActivity.class).setup().get();
        pagesByTen(records, (ListView) view(records, "xlistview_gift"));
    }

    /** The list shows 10 rows, load-more adds page 2 once, and it scrolls safely while a refresh is on its way. */
    private static void pagesByTen(XListView.IXListViewListener screen, ListView list) {
        // Ten rows show first, load-more adds the eleventh, and after a refresh the list shrinks
        // back to ten.
        awaitRows(list, 10);
        assertEquals(View.VISIBLE, list.getVisibility());
        loadMore(list);
        awaitRows(list, 11);
        screen.onRefresh();
        // Scrolling before the refresh reply must not break the list while the reload is pending.
        list.scrollListBy(300); // before the reply
        awaitRows(list, 10);
    }
}
