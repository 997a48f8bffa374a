/*
 * Shows PayPasswordDialog over a started MainActivity, checks that only the action and amount
 * texts appear, then types into the password grid's inner EditText. The finish listener is
 * expected to fire once six digits are in, and only after the dialog has closed, which the assert
 * inside the listener checks.
 */
package com.sk.weichat.ui.me.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import com.sk.weichat.AppHost;
import com.sk.weichat.MainActivity;
import com.sk.weichat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayPasswordDialogTest {

    @Test
    public void handsTheTypedPasswordOnOnceClosed() {
        PayPasswordDialog dialog = new PayPasswordDialog(Robolectric.setupActivity(MainActivity.class));
        List<String> passwords = new ArrayList<>();
        // The assert runs inside the callback, so it proves the dialog is already closed when the
        // password is handed on.
        dialog.setOnInputFinishListener(password -> {
            assertFalse(dialog.isShowing());
            passwords.add(password);
        });
        dialog.setActionText("提现");
        dialog.show();
        // The amount is set after show(), and the texts check confirms it still appears.
        dialog.setMoneyText("￥20.00");
        assertEquals(Arrays.asList("提现", "￥20.00"), AppHost.texts(dialog.getWindow().getDecorView()));

        // The typing goes through the grid's first child, the EditText that collects the digits.
        EditText input = (EditText) ((ViewGroup) dialog.findViewById(R.id.gpvPassword)).getChildAt(0);
        input.setText("12345");
        // Five digits are not enough, so nothing is handed on yet; the sixth digit completes the
        // password.
        assertTrue(passwords.isEmpty());
        input.setText("123456");
        assertEquals(Arrays.asList("123456"), passwords);
    }
}
