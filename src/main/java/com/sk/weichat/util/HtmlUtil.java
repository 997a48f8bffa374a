/*
 * Turns HTML into displayable text: a string resource read as styled text, or plain text with its
 * HTML entities replaced by their characters. unescape walks the entity matches of one pattern and
 * writes each entity's character in its place, and decode and transform call it unchanged.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.text.Html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtil {
    /**
     * Matches the six named entities and numeric ones, with up to 7 decimal or 6 hex digits; other
     * named entities stay as written.
     */
    private static final Pattern ENTITY = Pattern.compile("&(amp|lt|gt|quot|apos|nbsp|#\\d{1,7}|#[xX][0-9a-fA-F]{1,6});");

    /** A string resource written in HTML, as styled text (e.g. for EditText.setError). */
    public static CharSequence fromResource(Context context, int resId) {
        return Html.fromHtml(context.getString(resId));
    }

    /** The text with its HTML entities (&amp;lt; &amp;#39; ...) turned back into the characters. */
    public static String unescape(String text) {
        Matcher matcher = ENTITY.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String entity = matcher.group(1);
            String character;
            switch (entity) {
                case "amp": character = "&"; break;
                case "lt": character = "<"; break;
                case "gt": character = ">"; break;
                case "quot": character = "\""; break;
                case "apos": character = "'"; break;
                case "nbsp": character = "\u00a0"; break;
                default:
                    boolean hex = entity.charAt(1) == 'x' || entity.charAt(1) == 'X';
                    // For "#x27" the digits "27" are read in base 16, giving 39; for "#39" the
                    // digits "39" are read in base 10, also giving 39.
                    int code = Integer.parseInt(entity.substring(hex ? 2 : 1), hex ? 16 : 10);
                    // A number above the highest code point, such as &#9999999;, is left in the
                    // text exactly as it was written.
                    character = Character.isValidCodePoint(code) ? new String(Character.toChars(code)) : matcher.group();
            }
            // Quoted because a character such as "$" (from &#36;) or "\" would otherwise be read
            // as a group reference or an escape.
            matcher.appendReplacement(out, Matcher.quoteReplacement(character));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    public static String decode(String text) {
        return unescape(text);
    }

    public static String transform(String text) {
        return unescape(text);
    }
}
