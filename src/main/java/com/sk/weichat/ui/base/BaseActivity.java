/*
 * Base screen that records its runtime class name as a tag, offers the screen itself as context
 * along with a CoreManager session holder, and wires a custom title bar.
 */
package com.sk.weichat.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.sk.weichat.R;

public class BaseActivity extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();
    protected final String tag = TAG;
    protected CoreManager coreManager;
    protected Context mContext;
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These are set before super.onCreate, so they are ready for anything the superclass's
        // creation runs.
        mContext = this;
        context = this;
        coreManager = new CoreManager(this);
        super.onCreate(savedInstanceState);
    }

    /** The screen's own title bar: hides the action bar, back closes the screen. */
    protected void initTitleBar(String title) {
        // Needs a layout with iv_title_left and tv_title_center, so it is called after
        // setContentView.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(title);
    }

    protected void setActionBarTitle(String title) {
        initTitleBar(title);
    }
}
