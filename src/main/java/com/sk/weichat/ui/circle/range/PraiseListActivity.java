/*
 * Shows a line naming the post id handed in under "messageId"; start() opens it with that id.
 */
package com.sk.weichat.ui.circle.range;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * Who liked a post, the plainest screen: it shows the post it is handed ("messageId").
 */
public class PraiseListActivity extends BaseActivity {

    public static void start(Context context, String messageId) {
        context.startActivity(new Intent(context, PraiseListActivity.class).putExtra("messageId", messageId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_circle_show);
        // The text is praise_list_of formatted with the id, and a missing extra formats as "null".
        initTitleBar(getString(R.string.praise_list));
        ((TextView) findViewById(R.id.text_tv)).setText(getString(R.string.praise_list_of, getIntent().getStringExtra("messageId")));
    }
}
