/*
 * Checks the news screen's category tabs, its first page with an ad mixed in, paging at the list's
 * end, pull to refresh, and taps on articles and ads. rows reads the adapter data of the first
 * tab's list and names each ad row "ad", so it counts rows that are not laid out yet. refresh
 * swipes the refresh layout down, and scrollToEnd scrolls to the last item three times, settling
 * after each scroll.
 */
package com.sk.weichat.ui.acoutom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.sk.weichat.AppConstants;
import com.sk.weichat.AppHost;
import com.sk.weichat.R;
import com.sk.weichat.adapter.NewsAdapter;
import com.sk.weichat.bean.news.NewsInfo;
import com.sk.weichat.ui.article.ArticleDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
    private StandInServer server;
    private NewsActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = AppHost.signIn();
        activity = Robolectric.setupActivity(NewsActivity.class);
        AppHost.settle();
        list = activity.findViewById(R.id.recyclerView);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The first tab's rows: news titles, "ad" for an ad row. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (NewsInfo info : ((NewsAdapter) list.getAdapter()).getData()) {
            // A row counts as an ad when it carries an outside ad object, whatever its title says.
            rows.add(info.getOutAd() != null ? "ad" : info.getTitle());
        }
        return rows;
    }

    private void refresh() {
        // A positive swipe pulls down; the binding list test pulls up with -1 to page.
        AppHost.swipe(activity.findViewById(R.id.refresh), 1);
        AppHost.settle();
    }

    private void scrollToEnd() {
        // Repeated so that rows added by a load the first scroll started can be reached by the
        // next scroll.
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            AppHost.settle();
        }
    }

    @Test
    public void tabsShowTheCategoriesAndTheFirstPageWithAnAd() {
        List<String> texts = AppHost.texts(activity.findViewById(R.id.tablayout));
        assertEquals("科技", texts.get(0));
        assertEquals("体育", texts.get(1));
        // Five news rows, with the ad as the sixth.
        assertEquals(6, rows().size());
        assertEquals("新款手机发布：续航两天", rows().get(0));
        assertEquals("ad", rows().get(5));
    }

    @Test
    public void theListsEndLoadsTheNextPage() {
        scrollToEnd();
        // The second page adds one article and one more ad, for eight rows.
        assertEquals("本市举办科技周", rows().get(6));
        assertEquals("ad", rows().get(7));
        assertEquals(8, rows().size());
    }

    @Test
    public void refreshPutsTheLatestNewsOnTop() {
        // A refresh moves the server's arriving news to the top with an ad after it and empties
        // the arriving list, so the next refresh finds nothing new.
        refresh();
        assertEquals("快讯：新一代芯片量产", rows().get(0));
        assertEquals("ad", rows().get(1));
        assertEquals("新款手机发布：续航两天", rows().get(2));
        assertTrue(server.seed.getJSONObject("news").getJSONArray("arriving").isEmpty());
    }

    @Test
    public void aRefreshWithNothingNewLeavesPagingOn() {
        // A second refresh with nothing new must leave paging on, so the next page's article still
        // arrives, second from last and just before its ad.
        refresh();
        refresh();
        scrollToEnd();
        assertEquals("本市举办科技周", rows().get(rows().size() - 2));
    }

    @Test
    public void aRowOpensItsArticle() {
        AppHost.click(AppHost.withText(list, "城市开通无人驾驶公交"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        // The article id is passed as a string extra.
        assertEquals("n5", next.getStringExtra("id"));
    }

    @Test
    public void anAdClickIsReported() {
        scrollToEnd();
        // The ad is clicked only after the scroll has loaded more rows, and it is found by its
        // label text.
        AppHost.click(AppHost.withText(list, "广告"));
        AppHost.settle();
        // The reported action's type equals AppConstants.TYPE_NEWS.
        assertEquals(AppConstants.TYPE_NEWS, server.seed.getJSONArray("adActions").getJSONObject(0).getIntValue("type"));
    }
}
