/*
 * Checks the password screen in its two modes. In one, a signed-in user changes the password, is
 * signed out and is sent to the login history. In the other, a reset runs when no one is signed in
 * or when the saved user has no telephone; it shows the reset title and opens login. Results are
 * read from the server's user record, which holds the password encoded with PasswordEncoder, and
 * from UserPreferences.
 */
package com.sk.weichat.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.AppHost;
import com.sk.weichat.R;
import com.sk.weichat.bean.User;
import com.sk.weichat.preferences.UserPreferences;
import com.sk.weichat.util.PasswordEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    private StandInServer server;
    private ChangePasswordActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppHost.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void submit(String oldPassword, String password, String confirm) {
        // Creating the activity lazily keeps it the same across several submits, as the checks
        // test needs, and lets the reset tests create it themselves after they change the
        // preferences.
        if (activity == null) activity = Robolectric.setupActivity(ChangePasswordActivity.class);
        ChangeMobileActivityTest.type(activity, R.id.old_password_edit, oldPassword);
        ChangeMobileActivityTest.type(activity, R.id.password_edit, password);
        ChangeMobileActivityTest.type(activity, R.id.confirm_password_edit, confirm);
        ChangeMobileActivityTest.click(activity, R.id.login_btn);
    }

    private String password() {
        // The server stores the encoded form, so the tests compare against PasswordEncoder.encode
        // and not against plain text.
        return server.users.get("10008").getString("password");
    }

    private String opened() {
        // getNextStartedActivity consumes the intent it returns, so each test calls this only
        // once.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rightOldPasswordChangesItAndSignsOut() {
        // 123456 is user 10008's seeded password, as the refused case below confirms by finding it
        // unchanged.
        submit("123456", "654321", "654321");
        assertEquals("修改成功，请重新登录", ChangeMobileActivityTest.toast());
        assertEquals(PasswordEncoder.encode("654321"), password());
        // A successful change clears the saved user, so the user has to log in again.
        assertNull(UserPreferences.getInstance(activity).getUser());
        assertEquals(LoginHistoryActivity.class.getName(), opened());
    }

    @Test
    public void wrongOldPasswordIsRefusedByTheServer() {
        submit("111111", "654321", "654321");
        assertEquals("旧密码错误", ChangeMobileActivityTest.toast());
        assertEquals(PasswordEncoder.encode("123456"), password());
        assertNotNull(UserPreferences.getInstance(activity).getUser());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void resetWhenSignedOutGoesToLogin() {
        // Clearing the preferences before the activity is created puts it in reset mode, and the
        // phone field then has to be filled by hand before submit.
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).clear();
        activity = Robolectric.setupActivity(ChangePasswordActivity.class);
        assertEquals("忘记密码", ((TextView) activity.findViewById(R.id.tv_title_center)).getText().toString());
        ChangeMobileActivityTest.type(activity, R.id.phone_numer_edit, "13800000001");
        submit("123456", "654321", "654321");
        assertEquals(PasswordEncoder.encode("654321"), password());
        assertEquals(LoginActivity.class.getName(), opened());
    }

    @Test
    public void resetOpensWhenTheSavedUserHasNoTelephone() {
        UserPreferences preferences = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        User user = preferences.getUser();
        // A saved user without a telephone still gets the reset form, with an empty phone field.
        user.setTelephone(null);
        preferences.setUser(user);
        activity = Robolectric.setupActivity(ChangePasswordActivity.class);
        assertEquals("忘记密码", ((TextView) activity.findViewById(R.id.tv_title_center)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.phone_numer_edit)).getText().toString());
    }

    @Test
    public void eachCheckShowsItsTip() {
        // The same activity is reused and each field's error is read after each submit: first the
        // new password's length, then the confirmation's length, then the match between the two.
        submit("123456", "123", "123");
        assertEquals("新密码不能少于6位", error(R.id.password_edit));
        submit("123456", "654321", "");
        assertEquals("确认密码不能少于6位", error(R.id.confirm_password_edit));
        submit("123456", "654321", "654320");
        assertEquals("两次输入的密码不一致", error(R.id.confirm_password_edit));
    }

    private String error(int id) {
        // String.valueOf turns a null error into the text "null", so a missing error fails the
        // comparison and does not throw.
        return String.valueOf(((EditText) activity.findViewById(id)).getError());
    }
}
