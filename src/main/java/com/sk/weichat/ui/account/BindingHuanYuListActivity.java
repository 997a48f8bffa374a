/*
 * Shows the current user's third-party accounts in a pull-to-refresh list, loaded 20 at a time.
 * The user can unbind an account or open BindingHuanYuActivity to add one. Pull-to-refresh and
 * load-more both go through loadPage, which shares currentPage with the listeners: refresh resets
 * it to 1, load-more asks for the next page, and each response stores the page it answered.
 * onResume and a successful unbind both start the same refresh, so page one is reloaded after
 * either.
 */
package com.sk.weichat.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sk.weichat.R;
import com.sk.weichat.adapter.BindingAccountAdapter;
import com.sk.weichat.bean.ThirdAccount;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.dialog.RedCancelDialog;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ConfirmDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonResultCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Page;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class BindingHuanYuListActivity extends BaseActivity {
    private SmartRefreshLayout refreshLayout;
    private BindingAccountAdapter adapter;
    /**
     * The last page number answered by the server, counting from 1. Load-more always requests
     * currentPage + 1.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_binding_huan_yu_list);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return to this screen, including after
        // BindingHuanYuActivity finishes. It asks the layout to refresh, which ends in loadPage(1)
        // through the refresh listener.
        refreshLayout.autoRefresh();
    }

    private void initViews() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.bind_huanyu));

        ImageView addIv = (ImageView) findViewById(R.id.iv_title_right);
        addIv.setImageResource(R.drawable.ic_app_add);
        addIv.setOnClickListener(v -> startActivity(new Intent(BindingHuanYuListActivity.this, BindingHuanYuActivity.class)));

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);
        RecyclerView rcv = (RecyclerView) findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BindingAccountAdapter();
        rcv.setAdapter(adapter);
        // Tapping an item asks for confirmation before unbinding, and cancelling does nothing. The
        // item's account field is what the server receives as bindingAccount.
        adapter.setListener(item -> {
            RedCancelDialog dialog = new RedCancelDialog(this);
            dialog.setContent(getString(R.string.bind_account), getString(R.string.bind_account_tips), getString(R.string.cancel_binding), getString(R.string.confirm_binding), new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    unbindAccount(item.account);
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
        });

        refreshLayout.setOnRefreshListener(refreshLayout -> {
            currentPage = 1;
            loadPage(currentPage);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Does not advance currentPage itself. Only a response does, so a load-more that ends
            // in onError asks for the same page next time.
            loadPage(currentPage + 1);
        });

    }

    /**
     * Requests one page of 20 accounts for the signed-in user. The page parameter is final so the
     * callback knows which page it is answering.
     */
    private void loadPage(final int page) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", coreManager.getSelf().getUserId());
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(20));
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().thirdAccountListUrl)
                .params(params).build()
                .execute(new JsonResultCallback<Page>(Page.class) {
                    @Override
                    public void onResponse(ObjectResult<Page> result) {
                        String userId = coreManager.getSelf().getUserId();
                        // Both indicators are stopped on every response, because the callback
                        // cannot tell whether a refresh or a load-more started it.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // Set before the success check, so even a response the server marks as
                        // failed moves currentPage to this page. Only onError leaves it unchanged.
                        currentPage = page;
                        if (Result.checkSuccess(BindingHuanYuListActivity.this, result)) {
                            List<ThirdAccount> accountList = JSON.parseArray(result.getData().getPageData(), ThirdAccount.class);
                            // A null or empty page is taken as the end of the data, and load-more
                            // is switched off. Example: 45 accounts arrive as pages of 20, 20 and
                            // 5, and the fourth request returns nothing.
                            if (accountList == null || accountList.isEmpty()) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                for (ThirdAccount account : accountList) {
                                    // Marks the accounts whose bindingUserId matches the signed-in
                                    // user's id.
                                    if (userId.equals(account.bindingUserId)) {
                                        account.isBinding = true;
                                    }
                                }
                            }
                            // Page 1 replaces the adapter's data even when the list is null or
                            // empty, which clears the old rows. Later pages are appended, and a
                            // null later page adds nothing.
                            if (page == 1) {
                                adapter.setNewData(accountList);
                            } else if (accountList != null) {
                                adapter.addData(accountList);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        ToastUtil.showToast(BindingHuanYuListActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * Posts the chosen account under bindingAccount. On success the whole list is reloaded from
     * page 1, rather than the row being removed locally.
     */
    private void unbindAccount(String account) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", coreManager.getSelfStatus().accessToken);
        map.put("bindingAccount", account);
        LoadingDialog.showLoading(this);
        HttpRequestBuilder.post().url(coreManager.getConfig().bindingAccountUrl).params(map).build()
                .execute(new JsonResultCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        LoadingDialog.dismissLoading();
                        if (Result.checkSuccess(BindingHuanYuListActivity.this, result)) {
                            refreshLayout.autoRefresh();
                        } else {
                            ToastUtil.showToast(BindingHuanYuListActivity.this, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismissLoading();
                        ToastUtil.showToast(BindingHuanYuListActivity.this, e.getMessage());
                    }
                });
    }
}
