/*
 * Robolectric tests for PlayGameActivity that check ad taps are sent to the server as ad actions.
 * setUp signs in through AppHost, which returns the running server. It then builds the screen and
 * settles pending work so the game and banner views exist before a test looks them up. lastAction
 * settles again before reading, so a report that is still queued reaches the server's seed first.
 */
package com.sk.weichat.ui.acoutom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.AppConstants;
import com.sk.weichat.AppHost;
import com.sk.weichat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PlayGameActivityTest {
    private StandInServer server;
    private PlayGameActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppHost.signIn();
        activity = Robolectric.setupActivity(PlayGameActivity.class);
        AppHost.settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads entry 0 of adActions, so it returns the first action reported in the test. Both tests
     * trigger a single report.
     */
    private JSONObject lastAction() {
        AppHost.settle();
        return server.seed.getJSONArray("adActions").getJSONObject(0);
    }

    @Test
    public void aWatchedGameAdIsReported() {
        ViewGroup games = activity.findViewById(R.id.game_lyt);
        assertNotNull(AppHost.withText(games, "小游戏列表"));
        AppHost.click(AppHost.withText(games, "消消乐"));
        AppHost.click(AppHost.withText(games, "游戏广告"));
        assertEquals(AppConstants.AD_ACTION_GAME_AD, lastAction().getIntValue("type"));
        // Each call settles again and rereads the seed, so calling lastAction twice in a row reads
        // the same first action.
        assertEquals("10008", lastAction().getString("userId"));
    }

    @Test
    public void aBannerClickIsReported() {
        AppHost.click(AppHost.withText(activity.findViewById(R.id.game_lyt_banner), "广告"));
        assertEquals(AppConstants.AD_ACTION_BANNER_CLICK, lastAction().getIntValue("type"));
    }
}
