/*
 * Shows a paged list of point records with pull-to-refresh and load-more. Creation starts a
 * refresh, which asks for page 1, and load-more asks for the page after the last one that arrived.
 * Each response ends the refresh and load indicators, then replaces the list for page 1 or appends
 * later pages. An empty page stops further loading.
 */
package com.sk.weichat.ui.acoutom;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sk.weichat.R;
import com.sk.weichat.adapter.PointRecordAdapter;
import com.sk.weichat.bean.PointRecord;
import com.sk.weichat.bean.PointRecordList;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonResultCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 任务记录
 * 历史记录
 */

public class TaskRecordListActivity extends BaseActivity {
    private SmartRefreshLayout refreshLayout;
    /**
     * Holds the records: page 1 data replaces its contents and later pages are appended.
     */
    private PointRecordAdapter pointRecordAdapter;
    /**
     * Starts at 0, so the first load-more before any page has arrived asks for page 1. After that
     * it holds the last page a successful response arrived for.
     */
    private int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_task_record_list);
        initToolbar();
        initViews();
    }

    private void initToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        findViewById(R.id.iv_title_left).setOnClickListener(v -> onBackPressed());
        TextView titleText = findViewById(R.id.tv_title_center);
        titleText.setText(getString(R.string.experience_details));
    }

    private void initViews() {

        refreshLayout = findViewById(R.id.refresh);
        RecyclerView recordListView = findViewById(R.id.rcv);
        recordListView.setLayoutManager(new LinearLayoutManager(this));
        pointRecordAdapter = new PointRecordAdapter();
        recordListView.setAdapter(pointRecordAdapter);

        //刷新
        refreshLayout.setOnRefreshListener(layout -> {
            // A refresh always restarts from page 1, and its result replaces the list.
            loadRecords(1);
        });
        //加载
        refreshLayout.setOnLoadMoreListener(layout -> loadRecords(pageIndex + 1));

        // autoRefresh shows the refresh animation and fires the refresh listener, which makes the
        // first loadRecords(1) call.
        refreshLayout.autoRefresh();
    }

    /**
     * Requests 20 records per page. requestedPage is copied into the field only when a successful
     * response arrives, so a failed request keeps the page number.
     */
    private void loadRecords(int requestedPage) {

        final Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("pageIndex", String.valueOf(requestedPage));
        params.put("pageSize", String.valueOf(20));


        HttpRequestBuilder.get()
                .url(coreManager.getConfig().pointRecordListUrl)
                .params(params)
                .build()
                .execute(new JsonResultCallback<PointRecordList>(PointRecordList.class) {
                    @Override
                    public void onResponse(ObjectResult<PointRecordList> result) {
                        // Both indicators are ended because the same callback serves refresh and
                        // load-more requests.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();

                        if (Result.checkSuccess(TaskRecordListActivity.this, result)) {
                            // For example, after page 2 arrives the next load-more asks for page
                            // 3, and a refresh sets the field back to 1.
                            pageIndex = requestedPage;
                            ArrayList<PointRecord> pointRecordList = null;

                            // A null data object makes reading pageData throw; the catch leaves
                            // the list null, so it is treated as an empty page.
                            try {
                                pointRecordList = result.getData().pageData;
                            } catch (Exception e) {

                            }
                            //没有数据时设置加载更多完成
                            if (pointRecordList == null || pointRecordList.isEmpty()) {
                                // An empty page ends load-more. An empty page 1 clears the records
                                // shown.
                                if (pageIndex == 1) {
                                    pointRecordAdapter.setNewData(null);
                                }
                                // Load-more is ended on both the adapter and the refresh layout.
                                pointRecordAdapter.loadMoreEnd();
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                if (pageIndex == 1) {
                                    pointRecordAdapter.setNewData(pointRecordList);
                                } else {
                                    pointRecordAdapter.addData(pointRecordList);
                                }
                            }

                        } else {
                            // Only the adapter is told of the failure, since the refresh layout's
                            // indicators were already ended above.
                            pointRecordAdapter.loadMoreFail();
                        }


                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();

                        ToastUtil.showToast(TaskRecordListActivity.this, e.getMessage());
                        pointRecordAdapter.loadMoreFail();
                    }
                });
    }
}
