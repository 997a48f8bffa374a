/*
 * Shows the sign-in reward screen, which has a sign button, today's point total, a sign schedule,
 * a paged list of sign records and a banner ad. On creation it requests today's points and page 1
 * of the sign records. The page 1 response sets the button and tip text through updateSignState,
 * any response may replace the schedule, and records are replaced or appended. Signing posts to
 * the server, reloads points on success and reloads page 1 of the records on every response,
 * successful or not. The banner width is read after layout, and one ad is then loaded, rendered
 * into the card and destroyed with the activity.
 */
package com.sk.weichat.ui.acoutom;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.sk.weichat.AppConstants;
import com.sk.weichat.R;
import com.sk.weichat.adapter.SignIntegralAdapter;
import com.sk.weichat.adapter.SignRecordAdapter;
import com.sk.weichat.bean.TaskInfo;
import com.sk.weichat.bean.TaskRecord;
import com.sk.weichat.bean.TaskRecordMainInfo;
import com.sk.weichat.bean.sign.SignScheduleInfo;
import com.sk.weichat.helper.AdActionHelper;
import com.sk.weichat.helper.AdManager;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.ViewUtils;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonResultCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 任务列表
 */

public class TaskListActivity extends BaseActivity {

    /**
     * Shows the first "total" value from the today's points query; it is left unchanged when that
     * query returns no rows.
     */
    private TextView todayNumText;
    private RecyclerView signListView;
    /**
     * Holds the sign schedule. setSignSchedule picks its layout manager for each response, and
     * updateSignState passes it the signed count.
     */
    private SignIntegralAdapter signIntegralAdapter;
    private RecyclerView signRecordListView;
    private TextView signTipsText;
    private AppCompatButton signButton;
    /**
     * Holds the paged sign records and also drives load-more: page 1 replaces its data and later
     * pages are appended.
     */
    private SignRecordAdapter signRecordAdapter;
    /**
     * Last sign-record page a successful response arrived for. It starts at 1, and load-more asks
     * for the next page.
     */
    private int pageIndex = 1;

    private TTAdNative adNative;
    private CardView bannerLayout;
    /**
     * Banner width in dp, passed as the accepted express view width. The start value of 345 is
     * replaced by the measured card width before any ad request, since loadBannerAd runs only from
     * the post in initAd.
     */
    private int bannerWidth = 345;
    /**
     * The loaded banner, kept so onDestroy can release it; it stays null if no ad arrived.
     */
    private TTNativeExpressAd expressAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_a_task_list);
        initToolbar();
        initViews();
    }

    private void initToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        TextView titleText = findViewById(R.id.tv_title_center);
        titleText.setText(getString(R.string.task_bonus));
    }

    private void initViews() {
        signButton = findViewById(R.id.sign);
        signListView = findViewById(R.id.day_sign_list);
        todayNumText = findViewById(R.id.today_num);
        signTipsText = findViewById(R.id.sign_tips);


        //签到积分列表
        signIntegralAdapter = new SignIntegralAdapter();
        // No layout manager is set here; setSignSchedule picks one when a schedule arrives.
        signListView.setAdapter(signIntegralAdapter);

        //签到记录列表
        signRecordListView = findViewById(R.id.sign_record_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        signRecordAdapter = new SignRecordAdapter();
        signRecordListView.setLayoutManager(linearLayoutManager);
        signRecordListView.setAdapter(signRecordAdapter);

        //立即签到
        signButton.setOnClickListener(v -> sign());

        //查询今日获得积分
        loadTodayPoints();

        //加载签到日程 记录等
        loadSignRecords(pageIndex);

        //加载更多
        signRecordAdapter.setOnLoadMoreListener(() -> loadSignRecords(pageIndex + 1), signRecordListView);

        //加载广告
        initAd();

    }

    private void initAd() {
        // The ad loader must exist before the post callback below calls loadBannerAd, which uses
        // it.
        adNative =  AdManager.getInstance().createAdNative(getBaseContext());
        bannerLayout = findViewById(R.id.game_lyt_banner);
        // post runs after the card has been laid out, so getWidth returns the measured width
        // rather than 0, and pxToDp converts it to the dp value handed to the ad slot.
        bannerLayout.post(() -> {
            bannerWidth = ViewUtils.pxToDp(getBaseContext(), bannerLayout.getWidth());
            loadBannerAd();
        });

    }

    //设置签到日程
    private void setSignSchedule(ArrayList<SignScheduleInfo> signSchedule) {

        //修改布局 当日程列表条目大于7天以上使用LinearLayoutManager 否则使用 GridLayoutManager
        if (signSchedule.size() > 7) {
            // For example, ten entries are listed vertically one per row, while five entries fill
            // five of the seven cells of a single grid row.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            signListView.setLayoutManager(linearLayoutManager);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 7);
            signListView.setLayoutManager(gridLayoutManager);
        }

        // The schedule list replaces whatever the adapter held before.
        signIntegralAdapter.setNewData(signSchedule);

    }


    /**
     * Posts only the access token, and both callbacks dismiss the loading dialog shown here.
     */
    private void sign() {

        LoadingDialog.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        HttpRequestBuilder.post()
                .url(coreManager.getConfig().userSignUrl)
                .params(params)
                .build()
                .execute(new JsonResultCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        LoadingDialog.dismissLoading();
                        if (Result.checkSuccess(TaskListActivity.this, result)) {
                            ToastUtil.showToast(TaskListActivity.this, getString(R.string.sign_success));
                            // Points are fetched again only when the server reports success.
                            loadTodayPoints();
                        }
                        // Runs whether or not signing succeeded, so the page 1 response resets the
                        // button and tip from the server's record and replaces the record list.
                        loadSignRecords(1);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismissLoading();
                        ToastUtil.showToast(TaskListActivity.this, e.getMessage());

                    }
                });
    }

    //更新数据
    private void updateSignState(TaskInfo signInfo) {
        // Dates are compared as formatted strings, so only the calendar day counts. Yesterday is
        // taken as now minus 86,400,000 ms.
        String todayTime = TimeUtil.formatDate(System.currentTimeMillis());
        String yestodayTime = TimeUtil.formatDate(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
        // getLastTime is scaled by 1000 to match the millisecond clock, and the 1000L literal
        // keeps the product a long.
        String lastSignTime = TimeUtil.formatDate(signInfo.getLastTime() * 1000L);

        // A sign on today or yesterday keeps the streak, so the cycle count is shown, while an
        // older sign shows 0. For example, a last sign yesterday with a cycle count of 3 shows 3
        // and leaves the button enabled below.
        if (todayTime.equals(lastSignTime) || yestodayTime.equals(lastSignTime)) {
            //若今日签到那么或者昨日签到么 那么久可以显示签到信息
            signTipsText.setText(String.format(getString(R.string.integral_sign_tips_day), signInfo.getCycleCount()));
            signIntegralAdapter.setSignedCount(signInfo.getCycleCount());
        } else {
            signTipsText.setText(String.format(getString(R.string.integral_sign_tips_day), 0));
        }

        //对比今日签到状态 显示签到按钮状态
        if (todayTime.equals(lastSignTime)) {
            //已经签到
            signButton.setEnabled(false);
            // Signing again is blocked only when the last sign falls on today's date.
            signButton.setText(getString(R.string.today_is_signed));
        } else {
            //可以签到
            signButton.setEnabled(true);
            signButton.setText(getString(R.string.sign_in_immediately));
        }

    }

    /**
     * 查询今日签到积分
     */
    private void loadTodayPoints() {
        String tadayDate = TimeUtil.formatDate(System.currentTimeMillis());
        // The day bounds come from today's date string with fixed start and end times appended,
        // parsed back into timestamps that are divided by 1000 before sending.
        long todayBeginTime = TimeUtil.parseDateTime(tadayDate + " 00:00:00");
        long todayEndTime = TimeUtil.parseDateTime(tadayDate + " 23:59:59");

        Map<String, String> params = new HashMap<>();
        String userId = coreManager.getSelf().getUserId();

        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", userId);
        params.put("operationType", String.valueOf(1)); //操作类型
        params.put("pointType", String.valueOf(1)); //积分类型
        params.put("createBeginTime", String.valueOf(todayBeginTime / 1000)); //查询开始时间 时间戳
        params.put("createEndTime", String.valueOf(todayEndTime / 1000));  //查询结束时间 时间戳

        HttpRequestBuilder.get()
                .url(coreManager.getConfig().pointQueryUrl)
                .params(params)
                .build().execute(new JsonResultCallback<String>(String.class) {
            @SuppressWarnings(value = "unchecked")
            @Override
            public void onResponse(ObjectResult<String> result) {
                // The data is a JSON array string whose elements are parsed into maps. Only the
                // first element's total is shown, a null total shows as empty text, and an empty
                // or null list leaves the previous text.
                if (result.isSuccess() && result.getData() != null) {
                    List<ArrayMap> list = JSON.parseArray(result.getData(), ArrayMap.class);

                    if (list != null && list.size() > 0) {
                        Object todayTotal = list.get(0).get("total");
                        todayNumText.setText(todayTotal == null ? "" : todayTotal.toString());
                    }

                }
            }

            @Override
            public void onError(Call call, Exception e) {

                ToastUtil.showToast(TaskListActivity.this, e.getMessage());
            }
        });

    }

    /**
     * The parameter shadows the pageIndex field, which is why the callback writes the field
     * through TaskListActivity.this. Each page asks for 20 records.
     */
    private void loadSignRecords(int pageIndex) {

        final Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(20));

        HttpRequestBuilder.get()
                .url(coreManager.getConfig().signTaskListUrl)
                .params(params)
                .build()
                .execute(new JsonResultCallback<TaskRecordMainInfo>(TaskRecordMainInfo.class) {
                    @Override
                    public void onResponse(ObjectResult<TaskRecordMainInfo> result) {
                        // The field takes the requested page only on a successful response, so
                        // a failed page is asked for again.
                        if (Result.checkSuccess(TaskListActivity.this, result)) {
                            TaskListActivity.this.pageIndex = pageIndex;
                            // Only page 1 responses update the sign state, so later pages leave
                            // the button and tip as they are.
                            if (TaskListActivity.this.pageIndex == 1) {
                                if (result.getData().userSignTaskRecord != null) {
                                    updateSignState(result.getData().userSignTaskRecord);
                                } else {
                                    //没有初始化签到状态时的指令
                                    signTipsText.setText(String.format(getString(R.string.integral_sign_tips_day), 0));
                                    // When there is no record yet, the button is enabled without
                                    // changing its text.
                                    signButton.setEnabled(true);
                                }
                            }

                            // An absent or empty schedule leaves the previous schedule on screen,
                            // and a response for any page can replace it.
                            if (result.getData().signScheduleList != null && !result.getData().signScheduleList.isEmpty()) {
                                setSignSchedule(result.getData().signScheduleList);
                            }
                            //没有数据时设置加载更多完成
                            ArrayList<TaskRecord> taskRecordList = null;

                            // Any exception while reading the page, such as a null allTaskList,
                            // leaves the list null, and it is then handled like an empty page.
                            try {
                                taskRecordList = result.getData().allTaskList.pageData;
                            } catch (Exception e) {

                            }

                            // An empty page ends load-more without clearing the records already
                            // shown, even on page 1.
                            if (taskRecordList == null || taskRecordList.isEmpty()) {
                                signRecordAdapter.loadMoreEnd();
                            } else {
                                if (TaskListActivity.this.pageIndex == 1) {
                                    signRecordAdapter.setNewData(taskRecordList);
                                } else {
                                    signRecordAdapter.addData(taskRecordList);
                                }
                            }
                        } else {
                            // This branch also runs for a failed page 1 request from creation or
                            // signing, and the field keeps its last page.
                            signRecordAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast(TaskListActivity.this, e.getMessage());
                        // Network errors show the exception message and mark load-more as failed,
                        // leaving pageIndex unchanged.
                        signRecordAdapter.loadMoreFail();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // expressAd stays null when no banner loaded, so it is released only when present.
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    /**
     * Requests one banner sized to the measured card width; the listener's callbacks deliver the
     * result.
     */
    private void loadBannerAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_BANNER_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(bannerWidth, 0)
                .setImageAcceptedSize(600, 300)
                .build();

        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                System.out.println(message + "--------------------");
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list ends here, leaving the card unchanged and expressAd null.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                expressAd = ads.get(0);
                // The slide interval is 10 * 1000 = 10,000 ms, which is 10 s.
                expressAd.setSlideIntervalTime(10 * 1000);
                // The listener is bound before render() so that the render result reaches
                // onRenderSuccess, which places the view.
                bindExpressAd(expressAd);
                expressAd.render();
            }
        });

    }

    private void bindExpressAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // Clicks are passed on with the banner ad type and an empty completion action.
                AdActionHelper.handleAdClick(coreManager, Integer.valueOf(AppConstants.AD_TYPE_BANNER), () -> {
                });
            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Earlier card content is removed so that only the newly rendered banner view
                // remains.
                bannerLayout.removeAllViewsInLayout();
                bannerLayout.addView(view);

            }
        });

        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {


            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });

    }
}
