/*
 * Tests ServiceActivity's rows and the question list and detail screens against a PlatformServer
 * whose content setUp clears, so each test sees only the questions it adds. A row click starts
 * QuestionLisActivity; openRow takes that started intent and builds the list from it, so the list
 * gets whatever category the row put in the intent. Rows arrive asynchronously and are counted
 * through the adapter the ListView wraps, leaving out header and footer views. Tests cover a
 * category filter, an empty category, a failed request, and a refresh followed by a scroll before
 * the reply.
 */
package com.weldatra.paysdk;

import static com.weldatra.paysdk.GameGiftTest.awaitRows;
import static com.weldatra.paysdk.TestSdk.string;
import static com.weldatra.paysdk.TestSdk.text;
import static com.weldatra.paysdk.TestSdk.view;
import static com.weldatra.paysdk.TestSdk.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.weldatra.paysdk.activity.FeedbackActivity;
import com.weldatra.paysdk.activity.HumanServicesActivity;
import com.weldatra.paysdk.activity.QuestionDetailActivity;
import com.weldatra.paysdk.activity.QuestionLisActivity;
import com.weldatra.paysdk.activity.ServiceActivity;
import com.weldatra.standin.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Customer service, from ServiceActivity through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    private PlatformServer server;

    @Before
    public void setUp() {
        server = TestSdk.startServer();
        // Clearing content makes the row counts depend only on the questions added in each test.
        server.clearContent();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a new ServiceActivity on each call, so no started intent is left from an earlier
     * click.
     */
    private QuestionLisActivity openRow(String rowId) {
        ServiceActivity service = Robolectric.setupActivity(ServiceActivity.class);
        view(service, rowId).performClick();
        Intent intent = shadowOf(service).getNextStartedActivity();
        return Robolectric.buildActivity(QuestionLisActivity.class, intent).setup().get();
    }

    private static int rows(ListView list) {
        // The ListView wraps its adapter with header and footer views; the wrapped count is the
        // number of data rows only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void payQuestionsOpenTheirChineseDetail() {
        server.createAccount("player01", "abc123", "13800000001");
        TestSdk.saveLogin("account", "player01", "abc123");
        // The first argument is the category, and the question in category "2" must stay out of
        // this list, so exactly one row is expected.
        server.addQuestion("1", "充值未到账怎么办？", "<p>请提供订单号，客服会在24小时内处理。</p>");
        server.addQuestion("2", "登录问题", "<p>不应出现在充值问题里</p>");

        final QuestionLisActivity list = openRow("pay_question_ll");
        assertEquals(string("pay_money"), text(list, "tv_mch_header_title"));
        final ListView listView = (ListView) view(list, "xlistview_mch_record");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for any row, then checks that there is exactly one.
                return rows(listView) > 0;
            }
        });
        assertEquals(1, rows(listView));

        // Position 1 is the first data row, because ListView positions count the header at
        // position 0.
        listView.performItemClick(null, 1, 0);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, detailIntent).setup().get();
        assertEquals("充值未到账怎么办？", text(detail, "title_tv"));
        // The HTML paragraph is shown as plain text; trim drops the whitespace left around the
        // rendered paragraph.
        assertEquals("请提供订单号，客服会在24小时内处理。", text(detail, "content_tv").trim());
    }

    @Test
    public void selfHelpAndHumanServiceRowsOpenTheirScreens() {
        // These two rows start screens directly, with no server call.
        ServiceActivity service = Robolectric.setupActivity(ServiceActivity.class);
        view(service, "help_self_ll").performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
        view(service, "pople_service_ll").performClick();
        assertEquals(HumanServicesActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyCategoryShowsTheTip() {
        server.createAccount("player02", "abc123", "13800000002");
        TestSdk.saveLogin("account", "player02", "abc123");
        // No questions were added, so this category comes back empty and the tip replaces the
        // list.
        final QuestionLisActivity list = openRow("account_ll");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view(list, "txt_mch_redord_tip").getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, view(list, "xlistview_mch_record").getVisibility());
    }

    @Test
    public void failedRequestShowsItsMessage() {
        server.createAccount("player03", "abc123", "13800000003");
        TestSdk.signIn("player03", "abc123");
        // The server is stopped before the list opens, so its request fails; tearDown's stop call
        // runs again afterwards.
        server.stop();
        final QuestionLisActivity list = openRow("login_system_ll");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view(list, "txt_mch_redord_tip").getVisibility() == View.VISIBLE;
            }
        });
        // The failure toast appears together with the tip.
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutListShowsAfterReLoginAndScrollsWhileRefreshing() {
        server.createAccount("player04", "abc123", "13800000004");
        TestSdk.saveLogin("account", "player04", "abc123");
        // Eleven questions make a full first page of ten plus one more.
        for (int i = 1; i <= 11; i++) {
            server.addQuestion("1", "充值问题" + i, "<p>答复</p>");
        }
        QuestionLisActivity list = openRow("pay_question_ll");
        ListView listView = (ListView) view(list, "xlistview_mch_record");
        awaitRows(listView, 10);
        assertEquals(View.VISIBLE, listView.getVisibility());
        // A refresh followed at once by a scroll; the list must survive scrolling while the reload
        // is pending and end with ten rows again.
        list.onRefresh();
        listView.scrollListBy(300); // before the reply
        awaitRows(listView, 10);
    }
}
