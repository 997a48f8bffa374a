/*
 * Checks the experience rank screen: the user's own level and points, the two ranking tabs, and
 * the points exchange dialog with its checks. exchange opens the dialog, picks a type if asked,
 * fills both fields and confirms. dialog keeps the latest dialog, so a test can still look at it
 * after a refused confirm. Points are read both from the screen and from the server through
 * PointsApi.owned, and they start at 560 for user 10008.
 */
package com.sk.weichat.ui.acoutom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.AppHost;
import com.sk.weichat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import server.PointsApi;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ExperienceRankActivityTest {
    private StandInServer server;
    private ExperienceRankActivity activity;
    private Dialog dialog;

    @Before
    public void setUp() throws Exception {
        server = AppHost.signIn();
        activity = Robolectric.setupActivity(ExperienceRankActivity.class);
        AppHost.settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<String> ranking() {
        // The flattened texts of the ranking rows, where each row gives its rank, name and points
        // in that order.
        return AppHost.texts(activity.findViewById(R.id.recycler_view));
    }

    @Test
    public void showsOwnLevelAndTheRankings() {
        assertEquals("白银会员", ((TextView) activity.findViewById(R.id.level_name)).getText().toString());
        assertEquals("560", ((TextView) activity.findViewById(R.id.experience_num)).getText().toString());
        assertEquals(Arrays.asList("1", "小明", "85", "2", "阿华", "60"), ranking().subList(0, 6));
        AppHost.click(AppHost.withText(activity.findViewById(R.id.tab), "总排行"));
        AppHost.settle();
        // The second tab fills the list again, and the same indices now show the total ranking.
        assertEquals(Arrays.asList("1", "小明", "710", "2", "小红", "320"), ranking().subList(0, 6));
    }

    /** Opens the exchange dialog, picks a type, types the amount (and account) and confirms. */
    private void exchange(int type, String points, String account) {
        activity.findViewById(R.id.exchange_tv).performClick();
        AppHost.settle();
        dialog = ShadowDialog.getLatestDialog();
        // A type of 0 skips the pick and leaves whatever type the dialog starts with.
        if (type != 0) dialog.findViewById(type).performClick();
        ((EditText) dialog.findViewById(R.id.exchange_num_edt)).setText(points);
        ((EditText) dialog.findViewById(R.id.exchange_account_edt)).setText(account);
        dialog.findViewById(R.id.confirm).performClick();
        AppHost.settle();
    }

    @Test
    public void exchangeToATypedAccountLowersThePoints() {
        // Taking 100 from 560 leaves 460, both on the server and in the label, so the screen
        // refreshes its points after a success.
        exchange(R.id.type1, "100", "13900000009");
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(460, PointsApi.owned(server, "10008"));
        assertEquals("460", ((TextView) activity.findViewById(R.id.experience_num)).getText().toString());
    }

    @Test
    public void exchangeToTheBoundAccountAtTheServersRate() {
        // For this type the account field may stay empty, and 560 minus 200 leaves 360.
        exchange(R.id.type2, "200", "");
        assertEquals(360, PointsApi.owned(server, "10008"));
        assertEquals("360", ((TextView) activity.findViewById(R.id.experience_num)).getText().toString());
    }

    @Test
    public void dialogChecksShowTheirTips() {
        // Three refused tries: an empty amount; 561, which is one more than the 560 owned; and a
        // missing account. The dialog stays open and no points are spent.
        exchange(0, "", "");
        assertEquals("请输入兑换积分", ShadowToast.getTextOfLatestToast());
        exchange(R.id.type1, "561", "13900000009");
        assertEquals("兑换积分不能超过您的积分", ShadowToast.getTextOfLatestToast());
        exchange(R.id.type1, "100", "");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(560, PointsApi.owned(server, "10008"));
    }
}
