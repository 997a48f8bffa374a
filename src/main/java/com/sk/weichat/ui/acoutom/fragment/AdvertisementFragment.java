/*
 * Shows the logged-in user's own advertisements in a paged list with pull-to-refresh and load-more
 * on scroll. The view is built from lazyLoad. onViewCreated only marks the view as created and
 * reads the "type" argument, which is sent to the server as the status filter. A refresh loads
 * page 1 and reaching the list end loads pageIndex + 1, both through loadPage. loadPage's callback
 * replaces or appends the adapter data and records the page number only when the request succeeds.
 */
package com.sk.weichat.ui.acoutom.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sk.weichat.AppConstants;
import com.sk.weichat.R;
import com.sk.weichat.adapter.AdListAdapter;
import com.sk.weichat.bean.advertisement.Advertisement;
import com.sk.weichat.bean.advertisement.AdvertisementListData;
import com.sk.weichat.helper.AdActionHelper;
import com.sk.weichat.ui.base.EasyFragment;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonResultCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 我创建的广告
 * 广告列表
 */
public class AdvertisementFragment extends EasyFragment {
    private SmartRefreshLayout refreshLayout;
    private AdListAdapter adapter;
    /**
     * Last page the server returned successfully. initView sets it to 1 and only loadPage's
     * success branch changes it, so a failed load-more asks for the same next page again.
     */
    private int pageIndex;
    /**
     * Lets setUserVisibleHint skip the automatic refresh when the visibility hint arrives before
     * the view exists.
     */
    private boolean viewCreated;

    @Override
    protected int inflateLayoutId() {
        return R.layout.c_fragment_advertisement;
    }

    @Override
    protected void lazyLoad(Bundle savedInstanceState, boolean isFirstStart) {
        initView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // With no arguments the type is empty. initView treats that case specially: it shows the
        // status and calls autoRefresh() at once.
        type = getArguments() != null ? getArguments().getString("type") : "";
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A tab with a non-empty type calls autoRefresh() from here, once it is visible and adapter.getItemCount()
        // returns 0, or from initView when it was made visible before its view existed.
        if (isVisibleToUser && viewCreated && adapter.getItemCount() == 0) {
            refreshLayout.autoRefresh();
        }
    }

    private void initView() {
        pageIndex = 1;
        adapter = new AdListAdapter(requireActivity(), true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Only the tab without a type turns on the adapter's status display.
        if (type.isEmpty()) {
            adapter.setStatusVisible(true);
        }
        // A refresh always asks for page 1 without touching pageIndex. pageIndex becomes 1 only
        // once that response succeeds.
        refreshLayout.setOnRefreshListener((@NonNull RefreshLayout refreshLayout) -> {
            loadPage(1);
        });

        // Asks for the page after the last successful one. For example, after page 3 has loaded,
        // scrolling to the end requests page 4.
        adapter.setOnLoadMoreListener(() -> loadPage(pageIndex + 1), recyclerView);

        if (TextUtils.isEmpty(type) || getUserVisibleHint()) {
            refreshLayout.autoRefresh();
        }

        // The action passes TYPE_MY_AD with an empty completion callback, so nothing on this
        // screen reloads afterwards.
        adapter.setListener(
                () ->
                        AdActionHelper.handle(coreManager, AppConstants.TYPE_MY_AD, () -> {
                        })
        );
    }

    /**
     * Status filter read in onViewCreated and sent as the "status" parameter.
     */
    private String type;

    /**
     * Requests one page of 20 ads published by the current user, filtered by type.
     */
    private void loadPage(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", page + "");
        params.put("pageSize", "20");
        params.put("publisherId", coreManager.getSelf().getUserId());
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("status", type + "");

        HttpRequestBuilder.request()
                .url(coreManager.getConfig().MY_AD_LIST)
                .params(params)
                .build()
                .execute(new JsonResultCallback<AdvertisementListData>(AdvertisementListData.class) {
                    @Override
                    public void onResponse(ObjectResult<AdvertisementListData> result) {
                        // These run before the detach check, so the refresh header and load-more
                        // footer stop even when the result is then ignored.
                        refreshLayout.finishRefresh();
                        adapter.loadMoreComplete();
                        // The fragment may be detached by the time the answer arrives.
                        if (getContext() == null) {
                            return;
                        }
                        // Result.checkSuccess needs requireContext(), which throws when the
                        // fragment is detached; that is why the null-context check comes first.
                        if (Result.checkSuccess(requireContext(), result)) {
                            pageIndex = page;
                            if (result.getData() != null) {
                                ArrayList<Advertisement> advertisements = result.getData().pageData;
                                // Page 1 replaces the whole list, so a refresh after three pages
                                // drops pages 2 and 3. Later pages are appended.
                                if (page == 1) {
                                    adapter.setNewData(advertisements);
                                } else {
                                    adapter.addData(advertisements);
                                }
                                // Only a null or empty page ends load-more. A short page of, say,
                                // 7 items does not, so the next scroll asks once more and gets the
                                // empty page.
                                if (advertisements == null || advertisements.isEmpty()) {
                                    adapter.loadMoreEnd();
                                }
                            } else {
                                // Success with no data object also ends paging.
                                adapter.loadMoreEnd();
                            }
                        } else {
                            // A failed check leaves pageIndex unchanged, so a retry asks for the
                            // same page.
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        // Unlike onResponse, this also calls finishLoadMore on the refresh layout.
                        refreshLayout.finishLoadMore();
                        adapter.loadMoreFail();
                        if (getContext() == null) {
                            return;
                        }
                        // Runs after the detach check because requireContext() throws when the
                        // fragment is detached.
                        ToastUtil.showToast(requireContext(), e.getMessage());
                    }
                });
    }
}
