/*
 * Checks that the ad reading screen reports one points action after the page has been open for a
 * while, and reports nothing when launched without points. read starts the screen through
 * AdReadActivity.launch from MainActivity, so its extras are the ones the launcher writes. It then
 * builds the activity from that started intent and loads its pages.
 */
package com.sk.weichat.ui.acoutom;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.sk.weichat.AppHost;
import com.sk.weichat.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdReadActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity read(boolean addPoints) {
        Activity from = Robolectric.setupActivity(MainActivity.class);
        AdReadActivity.launch(from, "http://travel.example/weekend", addPoints, "3");
        Activity activity = Robolectric.buildActivity(AdReadActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        AppHost.loadPages(activity.getWindow().getDecorView());
        return activity;
    }

    private JSONArray actionsAfter(int seconds) {
        // Moves the main looper's clock forward so delayed posts run, then settles so that any
        // report has reached the server before the seed is read. The calls add up: in the points
        // test the second call brings the total to 34 seconds.
        ShadowLooper.idleMainLooper(seconds, SECONDS);
        AppHost.settle();
        return server.seed.getJSONArray("adActions");
    }

    @Test
    public void aReadEarnsPointsOnceFifteenSecondsAfterThePageIsReady() {
        Activity activity = read(true);
        assertEquals(0, actionsAfter(14).size());
        // Following a link inside the page after 14 seconds must not start a second report; only
        // one action appears.
        AppHost.followLink(activity.getWindow().getDecorView(), "http://travel.example/more");
        JSONArray actions = actionsAfter(20);
        assertEquals(1, actions.size());
        // The action carries type 12, the ad id "3" that was passed to launch, and 5 points.
        assertEquals(12, actions.getJSONObject(0).getIntValue("type"));
        assertEquals("3", actions.getJSONObject(0).getString("adId"));
        assertEquals(5, actions.getJSONObject(0).getIntValue("point"));
    }

    @Test
    public void aReadWithoutPointsIsNotReported() {
        read(false);
        assertEquals(0, actionsAfter(20).size());
    }
}
