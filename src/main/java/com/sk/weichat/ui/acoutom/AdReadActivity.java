/*
 * Shows an advert page in the inherited web view and, when the launch asked for points, reports
 * the advert as read fifteen seconds after the page is ready. launch packs the URL, flags and
 * advert id into the Intent, and onCreate reads the points flag and id back. onPageReady starts
 * the countdown, and the timer's onFinish sends the report. onDestroy cancels the countdown so a
 * closed page sends no report.
 */
package com.sk.weichat.ui.acoutom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.helper.AdActionHelper;
import com.sk.weichat.ui.tool.WebViewActivity;

public class AdReadActivity extends WebViewActivity
{
    private FrameLayout webContainer;
    private ImageView rightIcon;

    private String advertId;
    private boolean timerStarted = false;
    private boolean addPoints = false;

    private LinearLayout adTimeLayout;
    private ProgressBar progressBar;
    private TextView tipsText;
    private TextView tipsTimeText;
    /**
     * Runs for 15000 ms with a tick each 1000 ms, so onFinish fires once, fifteen seconds after
     * start(), unless cancelled first.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(15000, 1000)
    {
        public void onTick(long j)
        {
            // j is the time left, so cd is the elapsed time: with 12000 ms left, cd is 3000 and
            // currDecond is 3.
            long cd = 15000 - j;
            long currDecond = cd / 1000;
        }

        public void onFinish()
        {
            // The report goes out with an empty callback, so its result does not change this
            // screen.
            AdActionHelper.reportAdRead(coreManager, advertId, () ->
            {
            });
        }
    };

    public static void launch(Context ctx, String adUrl, boolean addPoints, String advertId)
    {
        Intent intent = new Intent(ctx, AdReadActivity.class);
        intent.putExtra("url", adUrl);
        // Of these extras, onCreate reads back only id_add_points and advert_id; the keys must
        // match on both sides.
        intent.putExtra("id_ad", true);
        intent.putExtra("id_add_points", addPoints);
        intent.putExtra("advert_id", advertId);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        rightIcon = (ImageView)findViewById(R.id.iv_title_right);
        webContainer = (FrameLayout)findViewById(R.id.web_lyt);
        adTimeLayout = (LinearLayout) findViewById(R.id.ad_time_lyt);
        progressBar = (ProgressBar) findViewById(R.id.ad_progressbar);
        tipsText = (TextView)findViewById(R.id.tips_tv);
        tipsTimeText = (TextView)findViewById(R.id.tips_time_tv);

        addPoints = getIntent().getBooleanExtra("id_add_points", false);
        advertId = getIntent().getStringExtra("advert_id");
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if (rightIcon.getVisibility() == View.VISIBLE)
        {
            rightIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageReady()
    {
        super.onPageReady();
        // Together the checks start the countdown at most once per activity, and only for
        // point-earning reads; the flag is set even when no timer started, so later ready calls
        // never start one.
        if (!timerStarted && addPoints)
        {
            countDownTimer.start();
        }
        timerStarted = true;//标志已启动
    }

    @Override
    protected void onDestroy()
    {
        try
        {
            countDownTimer.cancel();
            countDownTimer = null;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
