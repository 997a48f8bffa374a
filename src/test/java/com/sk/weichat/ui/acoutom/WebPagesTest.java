/*
 * Robolectric tests for four web-view screens: that each opens the expected address and how back
 * behaves. open builds a screen and has AppHost load the pages of the web views under it. web
 * finds the WebView, either by id or as the first child of a container. backGoesBackInThePageFirst
 * follows a link and presses back twice. It expects the first press to return to the earlier page
 * and the second press to finish the screen.
 */
package com.sk.weichat.ui.acoutom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sk.weichat.AppHost;
import com.sk.weichat.MainActivity;
import com.sk.weichat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** ContentReadWebActivity, NavH5, BuyShop and LiveSituationActivity: their pages and their back. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Loading pages right after setup means getUrl reflects what the screen asked for before
        // any assertion.
        AppHost.loadPages(activity.getWindow().getDecorView());
        return activity;
    }

    private static WebView web(Activity activity) {
        View web = activity.findViewById(R.id.web);
        // Some screens put the WebView in the layout under R.id.web. Others add it to
        // R.id.web_lyt, where it is expected to be child 0.
        return (WebView) (web != null ? web : ((ViewGroup) activity.findViewById(R.id.web_lyt)).getChildAt(0));
    }

    /** A link followed, then back twice: the first goes back in the page, the second closes. */
    private static void backGoesBackInThePageFirst(Activity activity) {
        // The starting address is recorded so the first back can be checked against it.
        String first = web(activity).getUrl();
        AppHost.followLink(activity.getWindow().getDecorView(), "http://link.example/next");
        assertEquals("http://link.example/next", web(activity).getUrl());
        activity.onBackPressed();
        assertEquals(first, web(activity).getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void contentReadShowsItsLinkAndTheTitleBackCloses() {
        Activity from = Robolectric.setupActivity(MainActivity.class);
        // The screen is started through its launch helper, and the intent that helper sent is
        // reused, so the extras under test are the ones launch puts in.
        ContentReadWebActivity.launch(from, "http://read.example/a");
        Activity activity = open(ContentReadWebActivity.class, shadowOf(from).getNextStartedActivity());
        assertEquals("http://read.example/a", web(activity).getUrl());
        // The right-hand title icon is hidden on this screen, and the left one closes it.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_title_right).getVisibility());
        activity.findViewById(R.id.iv_title_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void navH5ShowsItsPageAndBackCloses() {
        // NavH5 takes its address from the "url" extra, here its own navigatorUrl.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavH5.class).putExtra("url", NavH5.navigatorUrl);
        Activity activity = open(NavH5.class, intent);
        assertEquals(NavH5.navigatorUrl, web(activity).getUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_title_right).getVisibility());
        // NavH5 closes on the first back press; it does not go back inside the page.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buyShopShowsTheShopAndGoesBackInThePageFirst() {
        Activity activity = open(BuyShop.class, new Intent());
        // Only the start of the address is checked, so any path or query after the host passes.
        assertTrue(web(activity).getUrl().startsWith("http://mall.shop.example/"));
        backGoesBackInThePageFirst(activity);
    }

    @Test
    public void liveSituationShowsProgressUntilLoadedAndGoesBackInThePageFirst() {
        LiveSituationActivity activity = Robolectric.buildActivity(LiveSituationActivity.class).setup().get();
        // The progress view is visible until the page loads and is gone after loadPages.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        AppHost.loadPages(activity.getWindow().getDecorView());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertTrue(web(activity).getUrl().startsWith("https://voice.baidu.com/"));
        backGoesBackInThePageFirst(activity);
    }
}
