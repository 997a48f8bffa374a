/*
 * Overrides three values of SendShuoshuoActivity for audio posts: a post type number, an audio
 * MIME pattern and the title string.
 */
package com.sk.weichat.ui.circle.range;

import com.sk.weichat.R;

/**
 * Publishing an audio post (see {@link SendShuoshuoActivity}).
 */
public class SendAudioActivity extends SendShuoshuoActivity {

    @Override
    protected int type() {
        return 3;
    }

    @Override
    protected String mimeType() {
        // The wildcard matches any audio subtype, such as audio/mpeg.
        return "audio/*";
    }

    @Override
    protected int title() {
        return R.string.send_voice;
    }
}
