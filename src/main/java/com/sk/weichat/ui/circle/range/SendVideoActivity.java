/*
 * Overrides three values of SendShuoshuoActivity for video posts: a post type number, a video MIME
 * pattern and the title string.
 */
package com.sk.weichat.ui.circle.range;

import com.sk.weichat.R;

/**
 * Publishing a video post (see {@link SendShuoshuoActivity}).
 */
public class SendVideoActivity extends SendShuoshuoActivity {

    @Override
    protected int type() {
        return 4;
    }

    @Override
    protected String mimeType() {
        // The wildcard matches any video subtype, such as video/mp4.
        return "video/*";
    }

    @Override
    protected int title() {
        return R.string.send_video;
    }
}
