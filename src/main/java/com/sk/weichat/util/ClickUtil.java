package com.sk.weichat.util;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Drops a second tap on the same view that comes too soon after the first (double taps).
 */
public class ClickUtil {
    private static final long MIN_INTERVAL_MS = 1000;
    private static final Map<View, Long> lastClicks = new WeakHashMap<>();

    /** Whether this tap counts: false within a second of the view's last counted tap. */
    public static boolean canClick(View view) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(view);
        if (last != null && now - last < MIN_INTERVAL_MS) {
            return false;
        }
        lastClicks.put(view, now);
        return true;
    }

    public static boolean isClickAllowed(View view) {
        return canClick(view);
    }

    public static boolean isNormalClick(View view) {
        return canClick(view);
    }

    public static boolean isValidClick(View view) {
        return canClick(view);
    }
}
