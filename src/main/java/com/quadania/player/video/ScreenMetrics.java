/*
 * Reads the default display's pixel width and density once, in the constructor, and maps them to
 * fixed sizes for a bottom bar and a thumb. Both getters only read these cached fields, so later
 * display changes need a new instance.
 */
package com.quadania.player.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenMetrics {
    private int screeWidth;
    private int screeDensityDpi;

    public ScreenMetrics(@NonNull Context context) {
        WindowManager mgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getWidth returns the current width in pixels, so one device can fall into a different
        // band in landscape than in portrait.
        screeWidth = mgr.getDefaultDisplay().getWidth();// 屏幕宽（像素，如：480px）
        DisplayMetrics dm = new DisplayMetrics();
        mgr.getDefaultDisplay().getMetrics(dm);
        screeDensityDpi = dm.densityDpi;
    }

    /**
     * Only the width band decides the result, because every density branch inside a band returns
     * the same number. Widths of 1400 and up give 50, 1000 to 1399 give 48, 700 to 999 give 34,
     * and anything below 700 gives 30. Example: 1080 px wide at 420 dpi gives 48.
     */
    public int getBottomBarHeight() {
        if (screeWidth >= 1400) {
            return 50;
        } else if (screeWidth >= 1000) {
            if (screeDensityDpi >= 480) {
                return 48;
            } else if (screeDensityDpi >= 320) {
                return 48;
            } else {
                return 48;
            }
        } else if (screeWidth >= 700) {
            if (screeDensityDpi >= 320) {
                return 34;
            } else if (screeDensityDpi >= 240) {
                return 34;
            } else if (screeDensityDpi >= 160) {
                return 34;
            } else {
                return 34;
            }
        } else if (screeWidth >= 500) {
            if (screeDensityDpi >= 320) {
                return 30;
            } else if (screeDensityDpi >= 240) {
                return 30;
            } else if (screeDensityDpi >= 160) {
                return 30;
            } else {
                return 30;
            }
        } else {
            return 30;
        }
    }

    /**
     * Uses the same width bands as getBottomBarHeight, again decided by width alone: 12 from 1000
     * up, 8 from 700 to 999, and 5 below 700. Example: 720 px wide gives 8.
     */
    public int getThumbSize() {
        if (screeWidth >= 1400) {
            return 12;
        } else if (screeWidth >= 1000) {
            if (screeDensityDpi >= 480) {
                return 12;
            } else if (screeDensityDpi >= 320) {
                return 12;
            } else {
                return 12;
            }
        } else if (screeWidth >= 700) {
            if (screeDensityDpi >= 320) {
                return 8;
            } else if (screeDensityDpi >= 240) {
                return 8;
            } else if (screeDensityDpi >= 160) {
                return 8;
            } else {
                return 8;
            }
        } else if (screeWidth >= 500) {
            if (screeDensityDpi >= 320) {
                return 5;
            } else if (screeDensityDpi >= 240) {
                return 5;
            } else if (screeDensityDpi >= 160) {
                return 5;
            } else {
                return 5;
            }
        } else {
            return 5;
        }
    }
}
