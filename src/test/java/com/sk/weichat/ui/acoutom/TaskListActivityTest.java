/*
 * Robolectric tests for TaskListActivity, the daily sign-in screen with its points and sign-in
 * records. The controller is kept so that one test can drive the screen through pause, stop and
 * destroy. text reads a TextView by id, and sign taps the sign button and settles so the server's
 * reply is applied. The server's seed supplies the starting numbers: 15 points today and a 3-day
 * streak. The screen runs on a 900dp-tall configuration.
 */
package com.sk.weichat.ui.acoutom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sk.weichat.AppConstants;
import com.sk.weichat.AppHost;
import com.sk.weichat.R;
import com.sk.weichat.preferences.UserPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import server.PointsApi;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class TaskListActivityTest {
    private StandInServer server;
    private ActivityController<TaskListActivity> controller;
    private TaskListActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppHost.signIn();
        // setup() runs create through resume. Settling afterwards lets the first page of records
        // and the day's totals arrive.
        controller = Robolectric.buildActivity(TaskListActivity.class).setup();
        activity = controller.get();
        AppHost.settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void sign() {
        activity.findViewById(R.id.sign).performClick();
        AppHost.settle();
    }

    @Test
    public void signingInRaisesTodaysPointsAndAddsARecord() {
        assertEquals("15", text(R.id.today_num));
        assertEquals("已连续签到3天", text(R.id.sign_tips));
        sign();
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // One sign-in adds 15, so today's points go from 15 to 30 and the streak goes from 3 to 4.
        // The button then shows the signed text and is disabled.
        assertEquals("30", text(R.id.today_num));
        assertEquals("已连续签到4天", text(R.id.sign_tips));
        assertEquals("今日已签到", text(R.id.sign));
        assertFalse(activity.findViewById(R.id.sign).isEnabled());
        List<String> first = AppHost.texts(activity.findViewById(R.id.sign_record_list)).subList(0, 3);
        // Of the newest record's first three texts, index 0 holds the record's name and index 2
        // holds the points gained. Index 1 is not checked.
        assertEquals(Arrays.asList("每日签到", "+15"), Arrays.asList(first.get(0), first.get(2)));
    }

    @Test
    public void aSecondSignInShowsTheServersRefusal() {
        // A sign-in record for user 10008 is added on the server first, so the server refuses the
        // sign-in. The screen shows the server's message and still marks today as signed.
        PointsApi.addRecord(server, "10008", 15, PointsApi.GAIN, "每日签到");
        sign();
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
        assertEquals("今日已签到", text(R.id.sign));
    }

    @Test
    public void recordsLoadMore() {
        RecyclerView list = activity.findViewById(R.id.sign_record_list);
        // The list starts with 21 items. Two scrolls to the end give it two chances to fetch more,
        // and it ends at 26.
        assertEquals(21, list.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            list.scrollBy(0, 100000);
            AppHost.settle();
        }
        assertEquals(26, list.getAdapter().getItemCount());
    }

    @Test
    public void aRefusedPageIsAskedForAgainOnRetry() {
        RecyclerView list = activity.findViewById(R.id.sign_record_list);
        UserPreferences session = UserPreferences.getInstance(activity);
        String token = session.getAccessToken();
        // Saving a bad token makes the next page request fail. Restoring the token before the
        // retry tap lets the retry succeed and reach the same 26 items as an untroubled load.
        session.save(session.getUser(), "expired");
        list.scrollBy(0, 100000);
        AppHost.settle();
        session.save(session.getUser(), token);
        AppHost.click(AppHost.withText(list, "加载失败，点击重试"));
        AppHost.settle();
        assertEquals(26, list.getAdapter().getItemCount());
    }

    @Test
    public void leavingTheScreenDestroysTheBanner() {
        ViewGroup banner = activity.findViewById(R.id.game_lyt_banner);
        controller.pause().stop().destroy();
        // Destroying the screen is expected to empty the banner container.
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void aBannerClickIsRecorded() {
        AppHost.click(AppHost.withText(activity.findViewById(R.id.game_lyt_banner), "广告"));
        AppHost.settle();
        // AD_TYPE_BANNER is a string constant, so it is parsed to compare with the reported int
        // type.
        assertEquals(Integer.parseInt(AppConstants.AD_TYPE_BANNER), server.seed.getJSONArray("adActions").getJSONObject(0).getIntValue("type"));
    }
}
