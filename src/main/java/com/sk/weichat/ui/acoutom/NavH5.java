/*
 * Reuses WebViewActivity's screen unchanged, except that the right-hand title icon is hidden
 * whenever the activity starts. The two constants are public URL strings that callers can use.
 */
package com.sk.weichat.ui.acoutom;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sk.weichat.R;
import com.sk.weichat.ui.tool.WebViewActivity;

public class NavH5 extends WebViewActivity {
    private ImageView rightIcon;
    public  static final  String navigatorUrl="http://nav.example/daohang/navigator/index.html";
    public  static final  String channelUrl="http://game.example/?channel=YOUR_CHANNEL_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rightIcon = (ImageView) findViewById(R.id.iv_title_right);
    }

    @Override
    protected void onStart() {
        // This runs on every onStart, after onCreate has found the view, so the icon is hidden
        // again each time the screen comes back.
        super.onStart();
        if (rightIcon.getVisibility() == View.VISIBLE) {
            rightIcon.setVisibility(View.GONE);
        }
    }
}
