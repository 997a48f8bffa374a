/*
 * Wallet screen that shows the user's balance and a paged list of consume records, with links to
 * top up, withdraw and change the pay password. Opening the screen starts an automatic refresh,
 * which loads the balance and record page 0; loading more asks for the page after the last one
 * that loaded. The field pageIndex is the state shared by these calls: it moves only when a
 * response with page data arrives. onResume reloads the balance, and an event-bus event tagged
 * "Withdraw_Success" reloads both the balance and the first page. Balance values are rounded to
 * two decimals before they are shown and stored on the current user.
 */
package com.sk.weichat.ui.me.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sk.weichat.R;
import com.sk.weichat.adapter.ConsumeRecordAdapter;
import com.sk.weichat.bean.EventNotifyByTag;
import com.sk.weichat.bean.redpacket.Balance;
import com.sk.weichat.bean.redpacket.ConsumeRecordItem;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.EventBusLifecycle;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.MergerStatus;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonResultCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

/**
 * 我的钱包
 */
public class WxPayBalance extends BaseActivity {
    public static final String EMPTY = "";
    private static final int TYPE_REFRESH = 0x01;
    private static final int TYPE_LOAD_MORE = 0x02;
    private TextView balanceView;
    private ConsumeRecordAdapter recordAdapter;
    /**
     * Index of the last page that loaded; 0 after a refresh, and load-more requests this plus one.
     */
    private int pageIndex = 0;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_pay_blance);
        initTitleBar();
        initViews();
        // Bound after initViews so that onWithdrawSuccess, which uses refreshLayout and the
        // adapter, never runs before they exist.
        EventBusLifecycle.bindEventBus(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen returns to the front, for example after the top-up or
        // withdraw screens, so the balance stays current.
        loadBalance();
    }

    private void initTitleBar() {
        // The layout supplies its own title bar views, so the action bar is hidden.
        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        MergerStatus mergerStatus = (MergerStatus) findViewById(R.id.mergerStatus);
        mergerStatus.setBackgroundColor(getResources().getColor(R.color.white));
        ImageView ivBack = (ImageView) findViewById(R.id.iv_title_left);
        ivBack.setImageResource(R.mipmap.c_back_dark);
        ivBack.setOnClickListener(v -> finish());

        TextView tvTitle = (TextView) findViewById(R.id.tv_title_center);
        tvTitle.setText(getString(R.string.my_purse));
        tvTitle.setTextColor(getResources().getColor(R.color.c_text_black));

        TextView tvChangePassword = (TextView) findViewById(R.id.tv_title_right);
        tvChangePassword.setText(getString(R.string.updata_pass));
        tvChangePassword.setTextColor(getResources().getColor(R.color.c_text_black));
        tvChangePassword.setOnClickListener(v -> startActivity(new Intent(WxPayBalance.this,
                ChangePayPasswordActivity.class)));
    }

    private void initViews() {
        balanceView = (TextView) findViewById(R.id.myblance);
        TextView chongzhi = (TextView) findViewById(R.id.chongzhi);
        TextView quxian = (TextView) findViewById(R.id.quxian);
        RecyclerView recordListView = (RecyclerView) findViewById(R.id.record_list);
        recordListView.setLayoutManager(new LinearLayoutManager(WxPayBalance.this));
        recordAdapter = new ConsumeRecordAdapter();
        recordListView.setAdapter(recordAdapter);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // If this request fails, pageIndex is unchanged, so the next load-more asks for
                // the same page again.
                loadRecords(pageIndex + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh reloads both parts, and page 0 replaces the list instead of appending to
                // it.
                loadBalance();
                loadRecords(0);
            }
        });
        chongzhi.setOnClickListener(v -> startActivity(new Intent(WxPayBalance.this, WxPayAdd.class)));
        quxian.setOnClickListener(v -> startActivity(new Intent(WxPayBalance.this, QuXianActivity.class)));
        // Starts the refresh animation and fires onRefresh, which gives the screen its first load
        // of records.
        refreshLayout.autoRefresh();
    }

    private void loadBalance() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpRequestBuilder.get().url(coreManager.getConfig().balanceUrl).params(params).build()
                .execute(new JsonResultCallback<Balance>(Balance.class) {
                    @Override
                    public void onResponse(ObjectResult<Balance> internalBalanceObjectResult) {
                        if (Result.checkSuccess(WxPayBalance.this, internalBalanceObjectResult)) {
                            // The English symbols force '.' as the decimal separator, so
                            // Double.parseDouble can read the formatted text on any device locale.
                            // For example, 12.5 formats to "12.50", is stored as 12.5 and is shown
                            // as "￥12.50".
                            DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));//设置保留位数
                            Balance balance = internalBalanceObjectResult.getData();
                            // Stores the two-decimal value on the cached user object so that other
                            // code reading it gets the rounded balance.
                            coreManager.getSelf().setBalance(Double.parseDouble(df.format(balance.getBalance())));
                            balanceView.setText("￥" + df.format(Double.parseDouble
                                    (df.format(balance.getBalance()))));
                        } else {
                            ToastUtil.showErrorData(WxPayBalance.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(WxPayBalance.this);
                    }
                });
    }


    /**
     * The parameter shadows the field; the field is copied from it only after a successful
     * response that has page data.
     */
    public void loadRecords(final int pageIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("pageIndex", "" + pageIndex);
        // Must match the 20 in the end-of-data check below, or paging stops too early or never
        // stops.
        params.put("pageSize", "20");
        HttpRequestBuilder.get().url(coreManager.getConfig().consumeRecordUrl).params(params).build()
                .execute(new JsonResultCallback<ConsumeRecordItem>(ConsumeRecordItem.class) {
                    @Override
                    public void onResponse(ObjectResult<ConsumeRecordItem> result) {
                        // Both indicators are ended because the callback cannot tell whether a
                        // refresh or a load-more started the request.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (Result.checkSuccess(WxPayBalance.this, result)) {
                            // Null page data falls through to setNoMoreData(true) and leaves the
                            // list and pageIndex unchanged.
                            if (result.getData().getPageData() != null) {

                                WxPayBalance.this.pageIndex = pageIndex;
                                ArrayList<ConsumeRecordItem.PageDataEntity> datas = new ArrayList<>();
                                List<ConsumeRecordItem.PageDataEntity> dataLst = result.getData()
                                        .getPageData();
                                for (ConsumeRecordItem.PageDataEntity data : dataLst
                                ) {
                                    double money = data.getMoney();
                                    // A record whose amount prints as "0.0" is left out of the
                                    // displayed list.
                                    boolean bool = Double.toString(money).equals("0.0");
                                    Log.d(TAG, "bool : " + bool + " \t" + money);
                                    if (!bool) {
                                        datas.add(data);
                                    }
                                }
                                // a page shorter than the requested size means there is no more data
                                if (result.getData().getPageData().size() != 20) {
                                    // The count is taken before zero-amount records are filtered
                                    // out. A page of 20 with 3 zero records shows 17 rows but
                                    // still allows load-more.
                                    refreshLayout.setNoMoreData(true);
                                } else {
                                    refreshLayout.resetNoMoreData();
                                }
                                // Page 0 comes from a refresh or a withdraw event and replaces the
                                // list; later pages are appended.
                                if (pageIndex == 0) {
                                    recordAdapter.setNewData(datas);
                                } else {
                                    recordAdapter.addData(datas);
                                }
                                return;
                            }
                        }
                        // Reached when the result check fails or the data has no page list.
                        // Load-more stays blocked until a later full page resets it.
                        refreshLayout.setNoMoreData(true);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        // Both indicators are stopped on a network error as well, so the refresh
                        // header does not stay spinning.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        ToastUtil.showErrorNet(WxPayBalance.this);
                    }
                });
    }

    /**
     * Delivered on the main thread because the reloads it starts end in view updates. Events with
     * any other tag are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onWithdrawSuccess(EventNotifyByTag event) {
        if (TextUtils.equals(event.tag, "Withdraw_Success")) {
            loadBalance();
            // Works the same as a pull refresh: the list is replaced with page 0 and paging starts
            // again.
            loadRecords(0);
        }
    }
}
