/*
 * Shows news for one tag, 5 items per page, and adds one native express ad from the ad SDK to each
 * batch. The view is built in onViewCreated, and initView starts a refresh straight away.
 * Pull-to-refresh loads page 1 while the list is empty and otherwise calls loadTagNews; load-more
 * asks for pageIndex + 1. Both network paths pass their news to appendNews. appendNews requests an
 * ad, adds it after the news, and then puts the batch at the top (refresh) or at the end
 * (load-more) on the UI thread, whether or not the ad loads.
 */
package com.sk.weichat.ui.acoutom.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sk.weichat.AppConstants;
import com.sk.weichat.R;
import com.sk.weichat.adapter.NewsAdapter;
import com.sk.weichat.bean.news.NewsInfo;
import com.sk.weichat.bean.news.NewsListInfo;
import com.sk.weichat.helper.AdActionHelper;
import com.sk.weichat.helper.AdManager;
import com.sk.weichat.ui.base.EasyFragment;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.ViewUtils;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonResultCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class NewsFragment extends EasyFragment {
    private SmartRefreshLayout refreshLayout;
    private NewsAdapter adapter;
    private int pageIndex;
    private boolean viewCreated;
    /**
     * Read from the "tag" argument and sent as "tags" in both requests.
     */
    private String tag;
    private TTAdNative adNative;
    /**
     * Width of the RecyclerView in pixels, captured after layout and 0 until then.
     */
    private int listWidth;


    @Override
    protected int inflateLayoutId() {
        return R.layout.c_fragment_ad_cricle;
    }

    @Override
    protected void lazyLoad(Bundle savedInstanceStateBool, boolean isFirstStart) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        tag = getArguments() != null ? getArguments().getString("tag") : "";
        // tag is read first because initView's automatic refresh sends it.
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // viewCreated is set just before initView in the same call, so the adapter exists whenever
        // this check passes.
        if (isVisibleToUser && viewCreated && adapter.getItemCount() == 0) {
            refreshLayout.autoRefresh();
        }
    }

    private void initView() {
        adNative = AdManager.get().createAdNative(requireContext());
        pageIndex = 1;
        // The adapter starts with an empty list, so the refresh listener takes the page-1 path
        // until the first batch arrives.
        adapter = new NewsAdapter(new ArrayList<>(), requireActivity());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener((@NonNull RefreshLayout refreshLayout) -> {
            // When adapter.getData() is empty, pull-to-refresh starts again from page 1. Otherwise it
            // fetches tag news without resetting pageIndex.
            if (adapter.getData().isEmpty()) {
                pageIndex = 1;
                loadPage(pageIndex);
            } else {
                loadTagNews();
            }
        });

        // Asks for the page after the last successful one, for example page 2 after page 1.
        adapter.setOnLoadMoreListener(() -> loadPage(pageIndex + 1), recyclerView);
        // Runs whatever the visibility. With no data yet, this first refresh loads page 1.
        refreshLayout.autoRefresh();
        // Posted so the width is read after layout.
        recyclerView.post(() -> {
            listWidth = recyclerView.getWidth();
        });

        // The cast fixes which listener type the lambda implements. The action passes TYPE_NEWS
        // with an empty completion callback.
        adapter.setListener((NewsAdapter.ItemClickListener) () ->
                AdActionHelper.handle(coreManager, AppConstants.TYPE_NEWS, () -> {})
        );
    }

    /**
     * Sends no paging parameters. Its results go through appendNews with refresh = true, which
     * puts them at index 0 of adapter.getData().
     */
    public void loadTagNews() {
        Map<String, String> params = new HashMap<>();
        params.put("tags", tag);
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        HttpRequestBuilder.request()
                .url(coreManager.getConfig().NEWS_BY_TAGS)
                .params(params)
                .build()
                .execute(new JsonResultCallback<NewsListInfo>(NewsListInfo.class) {
                    @Override
                    public void onResponse(ObjectResult<NewsListInfo> result) {
                        // On success appendNews stops the refresh header itself, so it is finished
                        // here only on failure.
                        if (result.isSuccess() && result.getData() != null) {
                            try {
                                appendNews(true, result.getData().pageData);
                            } catch (Exception ignore) {
                            }
                        } else {
                            // Unlike loadPage's failure path, the load-more footer is not marked
                            // failed here.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (getContext() == null) {
                            return;
                        }
                        ToastUtil.showToast(requireContext(), e.getMessage());
                    }
                });
    }

    /**
     * Requests one page of 5 news items for the tag.
     */
    private void loadPage(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", page + "");
        params.put("pageSize", "5");
        params.put("tags", tag);
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        HttpRequestBuilder.request()
                .url(coreManager.getConfig().NEWS_PAGE_LIST)
                .params(params)
                .build()
                .execute(new JsonResultCallback<NewsListInfo>(NewsListInfo.class) {
                    @Override
                    public void onResponse(ObjectResult<NewsListInfo> result) {
                        // The header stops before the result is checked, so it also stops when the
                        // result fails.
                        refreshLayout.finishRefresh();
                        if (result.isSuccess() && result.getData() != null) {
                            // pageIndex moves forward only on success, so a failed load-more
                            // retries the same page.
                            pageIndex = page;
                            try {
                                appendNews(false, result.getData().pageData);
                            } catch (Exception ignore) {
                            }
                        } else {
                            // A failed result leaves pageIndex unchanged.
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        adapter.loadMoreFail();
                        if (getContext() == null) {
                            return;
                        }
                        ToastUtil.showToast(requireContext(), e.getMessage());
                    }
                });
    }

    private void appendNews(boolean refresh, ArrayList<NewsInfo> news) {
        // For a null or empty page, no ad request is made; an empty page ends paging (loadMoreEnd()), a
        // refresh with no latest news does not.
        if (news == null || news.isEmpty()) {
            refreshLayout.finishRefresh();
            if (!refresh) adapter.loadMoreEnd();
            return;
        }

        // If layout has not run yet, listWidth is 0 and the fixed width of 355 dp is used instead.
        int dp = ViewUtils.pxToDp(requireContext(), listWidth);

        if (dp == 0) {
            dp = 355;
        }
        // Asks for a single express ad sized to the list width.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(dp, 0)
                .setImageAcceptedSize(640, 360)
                .build();
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Posted through refreshLayout so the adapter is changed on the UI thread. If the
                // ad fails, the news is still shown without it.
                refreshLayout.post(() -> {
                    refreshLayout.finishRefresh();
                    adapter.loadMoreComplete();
                    if (refresh) {
                        // With refresh set, the items are inserted at the top of adapter.getData()
                        // instead of replacing it, and notifyDataSetChanged() is called afterwards.
                        adapter.getData().addAll(0, news);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A load-more puts the news after the existing items.
                        adapter.addData(news);
                    }
                });
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                refreshLayout.post(() -> {
                    refreshLayout.finishRefresh();
                    adapter.loadMoreComplete();


                    // The ad goes after the batch's news. For example, 5 news items plus 1 ad give
                    // 6 entries, with the ad last.
                    if (ads != null && !ads.isEmpty()) {
                        for (TTNativeExpressAd ad: ads) {
                            NewsInfo newsInfo = new NewsInfo();
                            newsInfo.setOutAd(ad);
                            news.add(newsInfo);
                        }
                    }

                    // A refresh puts the whole batch, ad included, at index 0, ahead of the older
                    // items.
                    if (refresh) {
                        adapter.getData().addAll(0, news);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Neither ad callback ends paging; only an empty page in appendNews does
                        // that.
                        adapter.addData(news);
                    }
                });
            }
        });
    }
}
