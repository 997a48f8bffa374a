/*
 * Opens a given URL in the inherited web view screen with the title bar's right icon hidden.
 * launch puts the URL under "url", and the class adds only the icon handling and a pass-through
 * onPageReady. readUrl is a public constant that this class does not itself load.
 */
package com.sk.weichat.ui.acoutom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sk.weichat.R;
import com.sk.weichat.ui.tool.WebViewActivity;

public class ContentReadWebActivity extends WebViewActivity
{
    private FrameLayout webContainer;
    private ImageView rightIcon;
    public static final String readUrl = "http://wx.read.example/app/index.php?i=1&c=auth&a=youju";
    private boolean loaded = false;

    public static void launch(Context ctx, String adUrl)
    {
        Intent intent = new Intent(ctx, ContentReadWebActivity.class);
        intent.putExtra("url", adUrl);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        rightIcon = (ImageView)findViewById(R.id.iv_title_right);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // onStart runs on every return to the screen, so the icon is hidden again each time.
        if (rightIcon.getVisibility() == View.VISIBLE)
            rightIcon.setVisibility(View.GONE);
    }

    @Override
    public void onPageReady()
    {
        super.onPageReady();
    }
}
