/*
 * Fills BindingHuanYuActivity's account and password fields, presses the sure button and checks
 * three outcomes. A correct pair binds the account to user 10008 on the server, toasts "已绑定" and
 * finishes the activity. A wrong password shows the server's refusal and keeps the activity open.
 * An empty password shows the form's own tip.
 */
package com.sk.weichat.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.sk.weichat.AppHost;
import com.sk.weichat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BindingHuanYuActivityTest {
    private StandInServer server;
    private BindingHuanYuActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppHost.signIn();
        // The activity is set up only after signIn, so it starts with the signed-in session and
        // the server in place.
        activity = Robolectric.setupActivity(BindingHuanYuActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void bind(String account, String password) {
        ((EditText) activity.findViewById(R.id.account_edt)).setText(account);
        ((EditText) activity.findViewById(R.id.password_edt)).setText(password);
        activity.findViewById(R.id.sure).performClick();
        // Settling after the click means the toast and the server change are in place before a
        // test reads them.
        AppHost.settle();
    }

    @Test
    public void bindsAnAccountOnTheServer() {
        bind("hy1001", "hy123456");
        assertEquals("已绑定", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The first entry of the seeded huanyuAccounts array must now carry bindingUserId 10008.
        assertEquals("10008", server.seed.getJSONArray("huanyuAccounts").getJSONObject(0).getString("bindingUserId"));
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() {
        bind("hy1001", "nope");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // The message shown is the server's text, and the activity must stay open so the user can
        // try again.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyFieldShowsItsTip() {
        // With only the password empty, the tip "账号和密码不能为空" must be the latest toast; the server
        // is not checked here.
        bind("hy1001", "");
        assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
    }
}
