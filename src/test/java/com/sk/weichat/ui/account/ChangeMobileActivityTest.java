/*
 * Tests the phone-change screen end to end against StandInServer: drawing the image code, asking
 * for an SMS code, submitting it, refusing a wrong one and picking an area code from the prefix
 * list. Its static helpers type, click, toast and requestSmsCode are shared with
 * CancellationActivityTest and ChangePasswordActivityTest, so changing their signatures breaks
 * those tests too. Each test signs in before the activity is set up, and the server is stopped
 * after each test.
 */
package com.sk.weichat.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.AppHost;
import com.sk.weichat.R;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChangeMobileActivityTest {
    private StandInServer server;
    private ChangeMobileActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppHost.signIn();
        activity = Robolectric.setupActivity(ChangeMobileActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Casts to EditText, so the id must name an EditText or a ClassCastException is thrown.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * It settles after every click, so callers can assert straight away without settling
     * themselves.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.settle();
    }

    /**
     * Only the latest toast is read, so each check must come right after the click that caused it,
     * before another toast appears.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Draws the image code, types it and asks for the SMS code: the code the stand-in sent. */
    static String requestSmsCode(Activity activity, StandInServer server, String phone) {
        type(activity, R.id.phone_edit, phone);
        click(activity, R.id.image_iv);
        // The seed keys both image and SMS codes by area code 86 followed by the number, so the
        // phone has to be typed before the image code is drawn.
        type(activity, R.id.image_tv, server.seed.getJSONObject("imageCodes").getString("86" + phone));
        click(activity, R.id.get_code);
        return server.seed.getJSONObject("smsCodes").getString("86" + phone);
    }

    @Test
    public void smsCodeChangesThePhoneOnTheServer() {
        String code = requestSmsCode(activity, server, "13900000009");
        assertNotNull(((ImageView) activity.findViewById(R.id.image_iv)).getDrawable());
        // The button's countdown label shows that the SMS request was accepted.
        assertEquals("60 S", ((TextView) activity.findViewById(R.id.get_code)).getText().toString());
        type(activity, R.id.code_edit, code);
        click(activity, R.id.login_btn);
        assertEquals("修改成功", toast());
        assertTrue(activity.isFinishing());
        assertEquals("13900000009", server.users.get("10008").getString("telephone"));
    }

    @Test
    public void wrongCodeIsRefused() {
        requestSmsCode(activity, server, "13900000009");
        // Any six digits other than the sent code: the server refuses them and the number stays at
        // the seeded 13800000001.
        type(activity, R.id.code_edit, "999999");
        click(activity, R.id.login_btn);
        assertEquals("验证码错误", toast());
        assertFalse(activity.isFinishing());
        assertEquals("13800000001", server.users.get("10008").getString("telephone"));
    }

    /** The SMS code's answer (this screen's and the cancellation screen's) holds no code: the server checks the typed one. */
    @Test
    public void smsCodeIsNotInTheAnswer() throws IOException {
        // Calls the SMS endpoint directly with the app's shared client, bypassing the screen, so
        // that only the reply body is checked; try-with-resources closes the response.
        Request ask = new Request.Builder().url(server.base() + "basic/randcode/sendSms?areaCode=86&telephone=13900000009").build();
        try (Response answer = HttpRequestBuilder.client().newCall(ask).execute()) {
            assertNull(JSON.parseObject(answer.body().string()).get("data"));
        }
    }

    @Test
    public void eachCheckShowsItsTip() {
        // With the phone emptied, each click stops at the first check that fails, in order: the
        // missing phone for the image code, then the phone format, then the missing image code,
        // then the missing SMS code.
        type(activity, R.id.phone_edit, "");
        click(activity, R.id.image_iv);
        assertEquals("请先输入手机号再获取图形验证码", toast());
        click(activity, R.id.get_code);
        assertEquals("手机号格式错误", toast());
        type(activity, R.id.phone_edit, "13900000009");
        click(activity, R.id.get_code);
        assertEquals("请输入图形验证码", toast());
        click(activity, R.id.login_btn);
        assertEquals("请输入验证码", toast());
    }

    @Test
    public void areaCodeComesFromTheList() {
        // The prefix list is started for a result, so the test builds it from the same intent,
        // taps an entry and hands the result back with receiveResult, because Robolectric does not
        // pass results between activities by itself.
        click(activity, R.id.tv_prefix);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        SelectPrefixActivity select = Robolectric.buildActivity(SelectPrefixActivity.class, pick).setup().get();
        AppHost.click(AppHost.withText(select.getWindow().getDecorView(), "中国香港 +852"));
        shadowOf(activity).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("+852", ((TextView) activity.findViewById(R.id.tv_prefix)).getText().toString());
    }
}
