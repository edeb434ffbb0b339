/*
 * Checks the news list screen against the server, with its content cleared before each test. It
 * opens an article from a row and checks its title, date and text, keeps the shown rows when a
 * later page fails, and scrolls while a refresh is pending. Rows are read through GameGiftTest's
 * list helpers and waited on by count, since every page loads asynchronously.
 */
package com.weldatra.paysdk;

import static com.weldatra.paysdk.GameGiftTest.awaitRows;
import static com.weldatra.paysdk.GameGiftTest.loadMore;
import static com.weldatra.paysdk.GameGiftTest.rows;
import static com.weldatra.paysdk.TestSdk.string;
import static com.weldatra.paysdk.TestSdk.text;
import static com.weldatra.paysdk.TestSdk.view;
import static com.weldatra.paysdk.TestSdk.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.weldatra.paysdk.activity.NewsDetailActivity;
import com.weldatra.paysdk.activity.NewsListActivity;
import com.weldatra.paysdk.activity.fragments.NewsListFragment;
import com.weldatra.standin.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

/** News: the list of every category, a row's article, and a failed later page. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private PlatformServer server;
    /**
     * Set by openList and used afterwards for started intents, view lookups and the list fragment.
     */
    private NewsListActivity activity;

    @Before
    public void setUp() {
        server = TestSdk.startServer();
        server.clearContent();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the list screen and waits for exactly count rows, because the first page arrives
     * asynchronously; with eleven articles the first page holds ten.
     */
    private ListView openList(final int count) {
        activity = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        final ListView list = (ListView) view(activity, "xlistview_news");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).getCount() == count;
            }
        });
        return list;
    }

    @Test
    public void rowOpensItsArticle() {
        server.addNews("1", "新版本更新公告", "<p>新增跨服竞技场</p>");
        server.addNews("2", "新手攻略", "<p>优先完成<b>主线任务</b></p>");
        ListView list = openList(2);

        // Position 2 opens the article checked below, the second one added.
        list.performItemClick(null, 2, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        final NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(detail, "content_tv").length() > 0;
            }
        });
        assertEquals("新手攻略", text(detail, "title_tv"));
        // The article's time must read as today's date in yyyy-MM-dd form in the default time
        // zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(detail, "time_tv"));
        assertEquals("优先完成主线任务", text(detail, "content_tv").trim());
    }

    @Test
    public void failedLaterPageKeepsTheRowsShown() {
        for (int i = 1; i <= 11; i++) {
            server.addNews("1", "资讯" + i, "<p>内容</p>");
        }
        final ListView list = openList(10);
        // With the server stopped the next page request fails; the no_more_news toast shows the
        // failure, while the ten rows, the list's visibility and the hidden empty tip all remain.
        server.stop();
        loadMore(list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return string("no_more_news").equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(10, rows(list).getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, view(activity, "txt_mch_redord_tip").getVisibility());
    }

    @Test
    public void listScrollsWhileRefreshing() {
        for (int i = 1; i <= 11; i++) {
            server.addNews("1", "资讯" + i, "<p>内容</p>");
        }
        ListView list = openList(10);
        ((NewsListFragment) activity.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        list.scrollListBy(300); // before the reply
        awaitRows(list, 10);
    }
}
