/*
 * Lists circle advertisements 10 per page, filtered by the integer "type" argument, which is sent
 * as "official". The view is built in onViewCreated and lazyLoad does nothing. A refresh resets
 * pageIndex and loads page 1, and load-more asks for pageIndex + 1. The response replaces or
 * appends the adapter data. The fragment also holds a native ad loader from the ad SDK and the
 * list's measured width. showAds uses both to request express ads of that width and place them
 * between advertisement items.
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
import com.sk.weichat.adapter.AdListAdapter;
import com.sk.weichat.bean.advertisement.Advertisement;
import com.sk.weichat.bean.advertisement.AdvertisementListData;
import com.sk.weichat.helper.AdActionHelper;
import com.sk.weichat.helper.AdManager;
import com.sk.weichat.ui.base.EasyFragment;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.ViewUtils;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonResultCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CircleAdFragment extends EasyFragment {
    private SmartRefreshLayout refreshLayout;
    private AdListAdapter adapter;
    private int pageIndex;
    private boolean viewCreated;
    /**
     * Read from the "type" argument, defaulting to 0, and sent as "official". A value of 1 also
     * starts a refresh as soon as the view is built.
     */
    private int official;
    /**
     * Created in initView through AdManager and used by showAds to request express ads.
     */
    private TTAdNative adNative;
    /**
     * Width of the RecyclerView in pixels, captured after layout. It stays 0 until the posted
     * runnable runs.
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
        official = getArguments() != null ? getArguments().getInt("type", 0) : 0;
        // official is read first because initView checks it.
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // viewCreated is set just before initView in the same main-thread call, so the adapter
        // exists whenever this check passes.
        if (isVisibleToUser && viewCreated && adapter.getItemCount() == 0) {
            refreshLayout.autoRefresh();
        }
    }

    private void initView() {
        adNative = AdManager.get().createAdNative(requireContext());
        pageIndex = 1;
        adapter = new AdListAdapter(requireActivity(), false);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener((@NonNull RefreshLayout refreshLayout) -> {
            // pageIndex is reset before the request. loadPage sets it again only on success.
            pageIndex = 1;
            loadPage(pageIndex);
        });

        adapter.setOnLoadMoreListener(() -> loadPage(pageIndex + 1), recyclerView);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setStatusVisible(true);

        // Posted so the width is read after layout. Read here directly, it would still be 0.
        recyclerView.post(() -> {
            listWidth = recyclerView.getWidth();
        });

        // Only official == 1 loads straight away. Other values wait for setUserVisibleHint to find
        // adapter.getItemCount() at 0.
        if (official == 1) {
            refreshLayout.autoRefresh();
        }

        // The action passes TYPE_CIRCLE_AD with an empty completion callback.
        adapter.setListener(
                () ->
                        AdActionHelper.handle(coreManager, AppConstants.TYPE_CIRCLE_AD, () -> {
                        })
        );
    }

    /**
     * Requests one page of 10 circle ads for the official filter. No publisher id is sent.
     */
    private void loadPage(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(10));
        params.put("official", String.valueOf(official));
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        HttpRequestBuilder.request()
                .url(coreManager.getConfig().CIRCLE_AD_LIST)
                .params(params)
                .build()
                .execute(new JsonResultCallback<AdvertisementListData>(AdvertisementListData.class) {
                    @Override
                    public void onResponse(ObjectResult<AdvertisementListData> result) {
                        refreshLayout.finishRefresh();
                        // A success with null data takes the loadMoreFail() branch, the same as a failed
                        // request.
                        if (result.isSuccess() && result.getData() != null) {
                            // pageIndex moves forward only on success, so a failed load-more
                            // retries the same page.
                            pageIndex = page;
                            ArrayList<Advertisement> items = result.getData().pageData;
                            refreshLayout.finishRefresh();

                            // The load-more footer is completed only on this success path. The
                            // else branch marks it failed instead.
                            adapter.loadMoreComplete();
                            if (page == 1) {
                                adapter.setNewData(items);
                            } else {
                                adapter.addData(items);
                            }
                            // An empty or null page ends paging. A page shorter than 10 does not.
                            if (items == null || items.isEmpty()) {
                                adapter.loadMoreEnd();
                            }
                        } else {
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

    /**
     * When the list is empty, paging ends. For a load-more it stops there, but a refresh continues
     * with an empty list, so ads can still fill the screen on their own.
     */
    private void showAds(boolean refresh, ArrayList<Advertisement> items) {
        if (items == null || items.isEmpty()) {
            refreshLayout.finishRefresh();
            adapter.loadMoreEnd();
            if (!refresh) return;
            items = new ArrayList<>();
        }

        // If layout has not run yet, listWidth is 0, the conversion gives 0, and the fixed width
        // of 355 dp is used instead.
        int dp = ViewUtils.pxToDp(requireContext(), listWidth);

        if (dp == 0) {
            dp = 355;
        }
        // Asks for up to 3 express ads sized to the list width.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(dp, 0)
                .setImageAcceptedSize(640, 360)
                .build();

        // items may have been reassigned above, so the lambdas need this separate final copy.
        ArrayList<Advertisement> finalItems = items;
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Posted through refreshLayout so the adapter is changed on the UI thread. If ad
                // loading fails, the plain items are still shown.
                refreshLayout.post(() -> {
                    refreshLayout.finishRefresh();
                    adapter.loadMoreComplete();
                    if (refresh) {
                        adapter.setNewData(finalItems);
                    } else {
                        adapter.addData(finalItems);
                    }
                    // An empty list ends paging here as well.
                    if (finalItems.isEmpty()) {
                        adapter.loadMoreEnd();
                    }
                });
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                refreshLayout.post(() -> {
                    refreshLayout.finishRefresh();
                    adapter.loadMoreComplete();

                    if (ads != null && !ads.isEmpty()) {
                        // The gap grows with the list size. More than 8 items gives 3. Otherwise
                        // the gap depends on the ad count: more than 5 ads gives 2, more than 2
                        // gives 1, and anything else gives 0, which puts all ads at the top.
                        int adInterval = 0;    //间隔
                        if (finalItems.size() > 8) adInterval = 3;
                        else if (ads.size() > 5) adInterval = 2;
                        else if (ads.size() > 2) adInterval = 1;

                        for (int i = 1; i <= ads.size(); i++) {
                            Advertisement advertisement = new Advertisement();
                            advertisement.outAd = ads.get(i - 1);
                            // Inserts at (adInterval + 1) * i - 1. With 10 items, 3 ads and a gap
                            // of 3, the ads land at indices 3, 7 and 11, so each ad follows three
                            // items.
                            finalItems.add((adInterval * i + i - 1), advertisement);
                        }
                    }
                    if (refresh) {
                        adapter.setNewData(finalItems);
                    } else {
                        adapter.addData(finalItems);
                    }

                    // Ends paging when the list holds nothing but ads. An empty ad list with no
                    // items also counts, since 0 equals 0.
                    if (ads != null && finalItems.size() == ads.size()) {
                        adapter.loadMoreEnd();
                    }
                });
            }
        });
    }
}
