/*
 * Checks ScreenMetrics on a 360 dp by 640 dp xxhdpi screen, which at density 3 is 1080 px wide,
 * expecting a bottom bar height of 48 and a thumb size of 12.
 */
package com.quadania.player.video;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ScreenMetricsTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aScreen1080PixelsWideGetsTheMiddleSizes() {
        ScreenMetrics metrics = new ScreenMetrics(RuntimeEnvironment.getApplication());
        assertEquals(48, metrics.getBottomBarHeight());
        assertEquals(12, metrics.getThumbSize());
    }
}
