package com.sk.weichat.util;

import android.content.Context;

import com.sk.weichat.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times: milliseconds where a method formats, seconds where the server counts.
 */
public class TimeUtil {

    private static String format(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }

    public static String formatDate(long ms) {
        return format("yyyy-MM-dd", ms);
    }

    public static String formatDateTime(long ms) {
        return format("yyyy-MM-dd HH:mm", ms);
    }

    public static String formatTime(long ms) {
        return format("MM-dd HH:mm", ms);
    }

    /** "yyyy-MM-dd HH:mm:ss" in local time to milliseconds; 0 when it can't be read. */
    public static long parseDateTime(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Now, in seconds. */
    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static long getNowTime() {
        return now();
    }

    /** How long ago a time in seconds was: just now, minutes, hours, days, then the date. */
    public static String getFriendlyTime(Context context, int seconds) {
        long ago = now() - seconds;
        if (ago < 60) {
            return context.getString(R.string.friendly_time_just_now);
        } else if (ago < 60 * 60) {
            return context.getString(R.string.friendly_time_minutes, ago / 60);
        } else if (ago < 24 * 60 * 60) {
            return context.getString(R.string.friendly_time_hours, ago / (60 * 60));
        } else if (ago < 7 * 24 * 60 * 60) {
            return context.getString(R.string.friendly_time_days, ago / (24 * 60 * 60));
        }
        return formatDate(seconds * 1000L);
    }

    public static String getFriendlyTimeDesc(Context context, int seconds) {
        return getFriendlyTime(context, seconds);
    }
}
