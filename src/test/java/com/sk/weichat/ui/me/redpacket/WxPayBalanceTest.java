/*
 * Opens WxPayBalance against a signed-in server and checks the balance label, the paged record
 * list, refreshes after a withdraw event or a resume, and where the three buttons lead. The
 * controller is kept so tests can pause and resume the screen and tearDown can destroy it before
 * the server stops.
 */
package com.sk.weichat.ui.me.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sk.weichat.AppHost;
import com.sk.weichat.R;
import com.sk.weichat.bean.EventNotifyByTag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import de.greenrobot.event.EventBus;
import server.StandInServer;
import server.WalletApi;

@RunWith(RobolectricTestRunner.class)
public class WxPayBalanceTest {
    private StandInServer server;
    private ActivityController<WxPayBalance> controller;
    private WxPayBalance activity;

    @Before
    public void setUp() throws Exception {
        server = AppHost.signIn();
        // setup runs the whole create-start-resume cycle, and settle lets the balance and first
        // record page arrive before any test reads them.
        controller = Robolectric.buildActivity(WxPayBalance.class).setup();
        activity = controller.get();
        AppHost.settle();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    private String balance() {
        return ((TextView) activity.findViewById(R.id.myblance)).getText().toString();
    }

    @Test
    public void showsBalanceAndRecordsPageByPage() {
        assertEquals("￥128.46", balance());
        RecyclerView list = activity.findViewById(R.id.record_list);
        assertEquals(19, list.getAdapter().getItemCount()); // 20 on page 0, the zero amount left out
        // Scrolling far past the end reaches the last row, which loads the next page: 19 rows
        // become 22 and the footer says there is no more data.
        list.scrollBy(0, 100000);
        AppHost.settle();
        assertEquals(22, list.getAdapter().getItemCount());
        assertTrue(AppHost.texts(activity.getWindow().getDecorView()).contains("没有更多数据了"));
    }

    @Test
    public void withdrawEventRefreshesBalanceAndRecords() {
        // A -28.456 record brings 128.46 down to 100.004, shown rounded to two places as
        // "￥100.00".
        WalletApi.addRecord(server, "10008", "提现", -28.456);
        // The event tagged "Withdraw_Success" is what makes the screen fetch the balance and
        // records again.
        EventBus.getDefault().post(new EventNotifyByTag("Withdraw_Success"));
        AppHost.settle();
        assertEquals("￥100.00", balance());
        assertEquals("提现", AppHost.texts(activity.findViewById(R.id.record_list)).get(0));
    }

    @Test
    public void balanceComesBackWhereTheLocaleWritesADecimalComma() {
        Locale locale = Locale.getDefault();
        // With the German locale, numbers format with a decimal comma; the balance must still come
        // out as 128.46 + 1.54 = "￥130.00".
        Locale.setDefault(Locale.GERMANY);
        try {
            WalletApi.addRecord(server, "10008", "充值", 1.54);
            // A pause and resume is enough to make the screen fetch the balance again.
            controller.pause().resume();
            AppHost.settle();
            assertEquals("￥130.00", balance());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void buttonsOpenTheirScreens() {
        // The two arrays are paired by index: each button must start the screen at the same
        // position.
        int[] buttons = {R.id.chongzhi, R.id.quxian, R.id.tv_title_right};
        Class<?>[] screens = {WxPayAdd.class, QuXianActivity.class, ChangePayPasswordActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
