package com.sk.weichat.util;

/**
 * Text for counts (likes, comments, plays) and for an ad's HTML shown in a web view.
 */
public final class CountFormatter {
    private static final String PAGE_HEAD = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<style>body{margin:0;word-wrap:break-word}img{max-width:100%;height:auto}</style></head><body>";

    private CountFormatter() {
    }

    /** A count: as it is below ten thousand, else in 万 with one decimal, e.g. 12345 gives "1.2万". */
    public static String format(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        String text = String.format(java.util.Locale.ROOT, "%.1f", count / 10000.0);
        return (text.endsWith(".0") ? text.substring(0, text.length() - 2) : text) + "万";
    }

    public static String format(int count) {
        return format((long) count);
    }

    /** An ad's HTML as a page that fits a phone's width (images included); a page stays as it is. */
    public static String formatContent(String html) {
        if (html == null) {
            html = "";
        }
        return html.trim().startsWith("<html") ? html : PAGE_HEAD + html + "</body></html>";
    }

    public static String format(String html) {
        return formatContent(html);
    }
}
