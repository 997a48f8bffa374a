/*
 * Robolectric tests for AdDetailActivity, which shows an ad fetched by id or handed in as a
 * preview object. open points the intent at the screen, builds it, settles the fetch and loads the
 * web view. shown reads a TextView and page reads the HTML last loaded into the WebView.
 * actionsAfter moves the main looper's clock forward by the given seconds and settles, so delayed
 * view reports reach the server's adActions before they are read. Later reads build on earlier
 * clock moves.
 */
package com.sk.weichat.ui.article;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.sk.weichat.AppConstants;
import com.sk.weichat.AppHost;
import com.sk.weichat.R;
import com.sk.weichat.bean.advertisement.AdvertisementDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdDetailActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity open(Intent intent) {
        // setClass lets each test build its intent from extras alone.
        intent.setClass(RuntimeEnvironment.getApplication(), AdDetailActivity.class);
        Activity activity = Robolectric.buildActivity(AdDetailActivity.class, intent).setup().get();
        AppHost.settle();
        AppHost.loadPages(activity.getWindow().getDecorView());
        return activity;
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String page(Activity activity) {
        // The ad body is loaded with loadDataWithBaseURL, so the HTML is read from Robolectric's
        // record of that call and not from a URL.
        return shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data;
    }

    private JSONArray actionsAfter(int seconds) {
        ShadowLooper.idleMainLooper(seconds, SECONDS);
        AppHost.settle();
        return server.seed.getJSONArray("adActions");
    }

    @Test
    public void showsTheServersAdById() {
        Activity activity = open(new Intent().putExtra("id", 1L));
        assertEquals("春季新品上市", shown(activity, R.id.title));
        assertEquals("阿华", shown(activity, R.id.author));
        assertTrue(page(activity).contains("全场新品八折"));
    }

    @Test
    public void aViewIsReportedAfterFiveSeconds() {
        open(new Intent().putExtra("id", 1L));
        // No view is reported after 4 seconds. One more second, 5 in total, brings the first
        // action, of type 11 for ad 1.
        assertEquals(0, actionsAfter(4).size());
        JSONArray actions = actionsAfter(1);
        assertEquals(11, actions.getJSONObject(0).getIntValue("type"));
        assertEquals("1", actions.getJSONObject(0).getString("adId"));
    }

    @Test
    public void leavingBeforeTheDetailArrivesShowsNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdDetailActivity.class).putExtra("id", 1L);
        synchronized (server) { // the server answers once the screen has gone
            // The test checks that no toast appears after settling, which means the reply that
            // arrives after destroy is not shown.
            Robolectric.buildActivity(AdDetailActivity.class, intent).setup().destroy();
        }
        AppHost.settle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aLinkThatNoAppOpensKeepsThePage() {
        // With checkActivities on, starting an activity that nothing resolves throws
        // ActivityNotFoundException. The test shows that the screen survives this and keeps its
        // page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity activity = open(new Intent().putExtra("id", 1L));
        AppHost.followLink(activity.getWindow().getDecorView(), "weixin://dl/home");
        assertTrue(page(activity).contains("全场新品八折"));
    }

    @Test
    public void aPreviewShowsTheHandedInAdAndReportsNoView() {
        AdvertisementDetail info = new AdvertisementDetail();
        info.setTitle("我的草稿");
        info.setContent("<p>草稿正文</p>");
        info.setPublisherName("小明");
        Activity activity = open(new Intent().putExtra("info", info));
        assertEquals("我的草稿", shown(activity, R.id.title));
        assertEquals("小明", shown(activity, R.id.author));
        assertTrue(page(activity).contains("<p>草稿正文</p>"));
        // A preview has no id, and after 6 seconds nothing has been reported.
        assertEquals(0, actionsAfter(6).size());
    }

    @Test
    public void theAdBelowReportsOneClick() {
        // The offical extra of 1 makes the ad below report its click with the AD_CLICK_OFFICIAL
        // type.
        Activity activity = open(new Intent().putExtra("id", 1L).putExtra("offical", 1));
        for (int i = 0; i < 2; i++) {
            AppHost.click(AppHost.withText(activity.findViewById(R.id.ad_lyt), "广告"));
            AppHost.settle();
        }
        // Two taps produce one action, and actionsAfter(0) settles without moving the clock.
        JSONArray actions = actionsAfter(0);
        assertEquals(1, actions.size());
        assertEquals(AppConstants.AD_CLICK_OFFICIAL, actions.getJSONObject(0).getIntValue("type"));
    }
}
