/*
 * A file post: kind 5, a picker open to any type and the file title; the rest comes from the
 * parent.
 */
package com.sk.weichat.ui.circle.range;

import com.sk.weichat.R;

/**
 * Publishing a file post (see {@link SendShuoshuoActivity}).
 */
public class SendFileActivity extends SendShuoshuoActivity {

    @Override
    protected int type() {
        return 5;
    }

    @Override
    protected String mimeType() {
        return "*/*";
    }

    @Override
    protected int title() {
        return R.string.send_file;
    }
}
