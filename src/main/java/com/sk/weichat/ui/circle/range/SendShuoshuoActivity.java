package com.sk.weichat.ui.circle.range;

import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * Publishing a post to the life circle; the plainest screen: it shows the text it is handed
 * ("browser_share_moments_content", e.g. a shared video's link).
 */
public class SendShuoshuoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_shuoshuo);
        initTitleBar(getString(R.string.send_shuoshuo));
        ((TextView) findViewById(R.id.text_tv)).setText(getIntent().getStringExtra("browser_share_moments_content"));
    }
}
