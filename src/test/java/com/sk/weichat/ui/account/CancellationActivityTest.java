/*
 * Checks that the cancellation screen submits a phone change with the number it shows prefilled
 * and the SMS code. It reuses ChangeMobileActivityTest's static helpers to type, click, read the
 * toast and fetch the code from the server's seed.
 */
package com.sk.weichat.ui.account;

import static org.junit.Assert.assertEquals;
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

    /** Its submit calls what the code calls: the phone change, with the number it shows and the SMS code. */
    @Test
    public void submitWithTheSmsCodeCallsThePhoneChange() {
        CancellationActivity activity = Robolectric.setupActivity(CancellationActivity.class);
        String shown = ((EditText) activity.findViewById(R.id.phone_edit)).getText().toString();
        // The field is prefilled with the signed-in user's number, so the SMS code below is
        // requested for that same number.
        assertEquals("13800000001", shown);
        String code = ChangeMobileActivityTest.requestSmsCode(activity, server, shown);
        ChangeMobileActivityTest.type(activity, R.id.code_edit, code);
        ChangeMobileActivityTest.click(activity, R.id.login_btn);
        assertEquals("修改成功", ChangeMobileActivityTest.toast());
        assertTrue(activity.isFinishing());
        // The telephone keeps its old value because the change resubmits the shown number, so the
        // toast and the finishing activity are what prove the call went through.
        assertEquals("13800000001", server.users.get("10008").getString("telephone"));
    }
}
