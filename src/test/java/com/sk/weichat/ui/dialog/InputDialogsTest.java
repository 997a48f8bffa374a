/*
 * Checks the three input dialogs on a started MainActivity under Robolectric: each test builds a
 * dialog, finds its fields in the latest dialog Robolectric recorded, types text, presses the
 * confirm button and asserts whether the dialog stayed open and what its callback received.
 * Callbacks append to `heard`, a field JUnit creates anew for each test, so every test starts from
 * an empty list.
 */
package com.sk.weichat.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.MainActivity;
import com.sk.weichat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputDialogsTest {
    private Activity activity;
    /**
     * Gathers each value a dialog callback hands on; its toString gives the "[a, b]" form the
     * assertions compare against.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Reads from the most recently shown dialog, so it only works after build() has shown one.
     */
    private static EditText input(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * Returns the dialog it clicked so the caller can check isShowing: still showing means the
     * input was refused, closed means it was accepted.
     */
    private static Dialog sure() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sure_btn).performClick();
        return dialog;
    }

    @Test
    public void singleInputShowsItsTipForABlankName() {
        new SingleInputDialog(activity, heard::add).build();
        // Spaces only count as blank, so the dialog stays open and shows its tip as a toast
        // instead of calling back.
        input(R.id.content).setText("   ");
        assertTrue(sure().isShowing());
        assertEquals("课程名称不能为空", ShadowToast.getTextOfLatestToast());
        // Surrounding spaces are trimmed before the callback: " 数学 " arrives as "数学".
        input(R.id.content).setText(" 数学 ");
        assertFalse(sure().isShowing());
        assertEquals("[数学]", heard.toString());
    }

    @Test
    public void inputDropsLineBreaksAndLeadingBlanks() {
        new InputDialog(activity, "群名称", "", 1, 1, v -> heard.add(((TextView) v).getText().toString())).build();
        assertEquals("群名称", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        // "  读书\n会 A" arrives as "读书会 A": the leading blanks and the line break go, the inner
        // space stays.
        input(R.id.content).setText("  读书\n会 A");
        assertFalse(sure().isShowing());
        assertEquals("[读书会 A]", heard.toString());
    }

    @Test
    public void inputWithOnlyAListenerHandsOnItsText() {
        new InputDialog(activity, v -> heard.add(((TextView) v).getText().toString())).build();
        input(R.id.content).setText("读书会");
        assertFalse(sure().isShowing());
        assertEquals("[读书会]", heard.toString());
    }

    @Test
    public void basicDoubleInputShowsBothHints() {
        // The listener is null here, which is fine because confirm is never pressed.
        new DoubleInputDialog(activity, "创建群组", "群名称", "群描述", null).build();
        assertEquals("群名称", input(R.id.content).getHint().toString());
        assertEquals("群描述", input(R.id.second_et).getHint().toString());
    }

    @Test
    public void doubleInputHandsOnBothTextsAndTheSwitch() {
        // Both fields start filled with untidy text; confirming without editing hands on " 读书会" as
        // "读书会" and "每周\n一次" as "每周一次", and the untouched switch as 1.
        new DoubleInputDialog(activity, "创建群组", "群名称", "群描述", " 读书会", "每周\n一次",
                (a, b, valueA, switchValue, valueB, valueC, valueD) -> heard.add(a.getText() + "|" + b.getText() + "|" + switchValue)).build();
        assertFalse(sure().isShowing());
        assertEquals("[读书会|每周一次|1]", heard.toString());
    }
}
