package com.sk.weichat;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherListsEveryScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = (ListView) activity.findViewById(android.R.id.content).getRootView().findViewWithTag("screens");
        assertEquals(MainActivity.SCREENS.length, list.getAdapter().getCount());
    }
}
