/*
 * Checks MainActivity's launcher list under Robolectric. Its row count must equal
 * MainActivity.SCREENS, and clicking the NavH5 row must start NavH5 with NavH5.navigatorUrl as the
 * "url" extra.
 */
package com.sk.weichat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.sk.weichat.ui.acoutom.NavH5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherListsEveryScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The list is found by its view tag from the root view, so the launcher's ListView must
        // keep the tag "screens" for both tests to find it.
        ListView list = (ListView) activity.findViewById(android.R.id.content).getRootView().findViewWithTag("screens");
        assertEquals(MainActivity.SCREENS.length, list.getAdapter().getCount());
    }

    @Test
    public void navH5OpensWithItsPage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = (ListView) activity.findViewById(android.R.id.content).getRootView().findViewWithTag("screens");
        // The row is NavH5's index in SCREENS, so the click follows the array order; if NavH5 were
        // not in the array, indexOf would give -1.
        int row = Arrays.asList(MainActivity.SCREENS).indexOf(NavH5.class);
        list.performItemClick(null, row, row);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NavH5.class.getName(), opened.getComponent().getClassName());
        assertEquals(NavH5.navigatorUrl, opened.getStringExtra("url"));
    }
}
