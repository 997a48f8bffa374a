package com.sk.weichat.ui.account;

import static org.junit.Assert.assertEquals;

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
public class CancellationActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Its submit calls what the code calls: the phone change, with the SMS code. */
    @Test
    public void submitWithTheSmsCodeCallsThePhoneChange() {
        CancellationActivity activity = Robolectric.setupActivity(CancellationActivity.class);
        String code = ChangeMobileActivityTest.requestSmsCode(activity, server, "13900000007");
        ChangeMobileActivityTest.type(activity, R.id.code_edit, code);
        ChangeMobileActivityTest.click(activity, R.id.login_btn);
        assertEquals("修改成功", ChangeMobileActivityTest.toast());
        assertEquals("13900000007", server.users.get("10008").getString("telephone"));
    }
}
