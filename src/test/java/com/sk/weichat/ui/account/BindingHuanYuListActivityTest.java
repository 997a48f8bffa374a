/*
 * Checks, with Robolectric against the StandInServer that AppHost.signIn returns, that the account
 * list binds a listed account once its confirm dialog is accepted, and that pulling up past the
 * last page shows the end tip. Each test signs in, opens the activity and settles before it reads
 * the RecyclerView, and the server is stopped after each test.
 */
package com.sk.weichat.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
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

import java.util.Arrays;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BindingHuanYuListActivityTest {
    private StandInServer server;
    private BindingHuanYuListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = AppHost.signIn();
        activity = Robolectric.setupActivity(BindingHuanYuListActivity.class);
        AppHost.settle();
        list = activity.findViewById(R.id.rcv);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bindingAListedAccountAfterTheConfirmShowsItAsBound() {
        // The flattened texts at indices 3, 4 and 5 belong to one row: its account label, its
        // publish count and its bind button, which the click below taps.
        assertEquals(Arrays.asList("环宇账号：hy2002", "已发布广告 1 次", "绑定"), AppHost.texts(list).subList(3, 6));
        AppHost.withText(list, "绑定").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's cancel button is drawn in the app's red color, read from resources so that
        // a theme change keeps the check valid.
        assertEquals(activity.getResources().getColor(R.color.color_red), ((TextView) dialog.findViewById(R.id.cancel)).getCurrentTextColor());
        dialog.findViewById(R.id.confirm).performClick();
        AppHost.settle();
        // Index 5 is that same row's button, which now shows the bound text without a reopen.
        assertEquals("已绑定", AppHost.texts(list).get(5));
        // The server records the binding on the fourth seeded account, with 10008, the signed-in
        // user's id that the other tests also read.
        assertEquals("10008", server.seed.getJSONArray("huanyuAccounts").getJSONObject(3).getString("bindingUserId"));
    }

    @Test
    public void pullingUpPastTheLastPageSaysThereIsNoMore() {
        // A swipe of -1 pulls up, and with three rows seeded the next page is empty, so the end
        // tip appears and the count stays at 3.
        AppHost.swipe(activity.getWindow().getDecorView(), -1);
        AppHost.settle();
        assertTrue(AppHost.texts(activity.getWindow().getDecorView()).contains("没有更多数据了"));
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
