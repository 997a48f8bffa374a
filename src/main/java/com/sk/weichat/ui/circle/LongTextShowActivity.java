/*
 * Shows the text handed in under the "text" extra in a titled screen; start() is the way to open
 * it.
 */
package com.sk.weichat.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * A post's whole text, the plainest screen.
 */
public class LongTextShowActivity extends BaseActivity {

    public static void start(Context context, String text) {
        context.startActivity(new Intent(context, LongTextShowActivity.class).putExtra("text", text));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as the like screens; it must contain text_tv, and a missing extra shows
        // empty text.
        setContentView(R.layout.c_activity_circle_show);
        initTitleBar(getString(R.string.full_text));
        ((TextView) findViewById(R.id.text_tv)).setText(getIntent().getStringExtra("text"));
    }
}
