/*
 * Robolectric tests for TaskRecordListActivity, the paged list of points records. The screen loads
 * its first page on create. Scrolling to the end loads further pages, and AppHost.swipe with 1 is
 * used at the top to refresh and with -1 at the bottom to load more. offline changes the saved API
 * base in the app's settings, so requests made while it is on fail to connect. Each test checks
 * that the list count survives a refused or failed request.
 */
package com.sk.weichat.ui.acoutom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sk.weichat.AppHost;
import com.sk.weichat.R;
import com.sk.weichat.preferences.UserPreferences;
import com.sk.weichat.ui.base.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.PointsApi;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TaskRecordListActivityTest {
    private StandInServer server;
    private TaskRecordListActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppHost.signIn();
        activity = Robolectric.setupActivity(TaskRecordListActivity.class);
        AppHost.settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsRecordsPageByPageAndRefreshes() {
        RecyclerView list = activity.findViewById(R.id.rcv);
        // The first page holds 20 items. After two scrolls to the end the list holds 27 and shows
        // the no-more-data text.
        assertEquals(20, list.getAdapter().getItemCount());
        assertTrue(AppHost.texts(list).containsAll(java.util.Arrays.asList("每日签到", "+10")));
        for (int i = 0; i < 2; i++) {
            list.scrollBy(0, 100000);
            AppHost.settle();
        }
        assertEquals(27, list.getAdapter().getItemCount());
        assertTrue(AppHost.texts(activity.getWindow().getDecorView()).contains("没有更多数据了"));

        // A spend of 30 is added on the server after the list is loaded, so only a refresh can
        // show it.
        PointsApi.addRecord(server, "10008", 30, PointsApi.SPEND, "兑换到账号 13900000001");
        list.scrollBy(0, -100000);
        AppHost.settle();
        View root = activity.getWindow().getDecorView();
        AppHost.swipe(root, 1);
        AppHost.settle();
        // After the refresh the new record comes first, and its amount is the list's third text,
        // "-30".
        assertEquals("-30", AppHost.texts(list).get(2));
    }

    /** Points the app at an address where no server answers (no network) while on. */
    private void offline(boolean on) {
        activity.getSharedPreferences(Config.SETTINGS, Context.MODE_PRIVATE).edit()
                .putString(Config.API_BASE, on ? "http://127.0.0.1:1/" : server.base()).commit();
    }

    @Test
    public void aRefusedPageIsAskedForAgainAndAFailedRefreshKeepsThePages() {
        RecyclerView list = activity.findViewById(R.id.rcv);
        View root = activity.getWindow().getDecorView();
        UserPreferences session = UserPreferences.getInstance(activity);
        String token = session.getAccessToken();
        session.save(session.getUser(), "expired");
        list.scrollBy(0, 100000);
        AppHost.settle();
        session.save(session.getUser(), token);
        // The page refused for the bad token is asked for again by pulling at the bottom, and the
        // list reaches the full 27.
        AppHost.swipe(root, -1);
        AppHost.settle();
        assertEquals(27, list.getAdapter().getItemCount());

        list.scrollBy(0, -100000);
        // A refresh attempted while offline fails. The count check afterwards shows that the 27
        // loaded items are kept instead of being cleared.
        offline(true);
        AppHost.swipe(root, 1);
        AppHost.settle();
        offline(false);
        list.scrollBy(0, 100000);
        AppHost.swipe(root, -1);
        AppHost.settle();
        assertEquals(27, list.getAdapter().getItemCount());
    }
}
