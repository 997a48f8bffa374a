/*
 * Pairs a ringtone's title and URI string with its loaded Ringtone object and list index.
 */
package com.sk.weichat.ringtone;

import android.media.Ringtone;

public class RingtoneItem {
    /**
     * 铃声标题
     */
    public String ringtoneTitle;
    /**
     * 铃声uri地址
     */
    public String ringtoneUri;
    public Ringtone ringtone;
    /**
     * 铃声下标
     */
    public int ringtoneIndex;
}
