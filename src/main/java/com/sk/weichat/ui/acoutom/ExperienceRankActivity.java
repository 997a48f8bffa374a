/*
 * Shows the user's experience points and level above a weekly, monthly or total ranking list, and
 * lets points be exchanged. initViews builds the three tabs and the list, then loads the user
 * header and the first ranking; tab taps reload the ranking for the tab's position. Once header
 * data arrives, userInfo holds it and the exchange button opens a dialog that fetches the rate and
 * sends the exchange either by phone account or as currency. A successful exchange closes the
 * dialog and reloads the header so the new balance shows.
 */
package com.sk.weichat.ui.acoutom;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;
import com.sk.weichat.adapter.ExperienceRankAdapter;
import com.sk.weichat.bean.ExperienceRankListData;
import com.sk.weichat.bean.ExperienceUserInfo;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.dialog.ExchangePointsDialog;
import com.sk.weichat.util.ImageLoadUtil;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonResultCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ExperienceRankActivity extends BaseActivity implements View.OnClickListener
{
    private RoundedImageView headImage;
    private ImageView levelIcon;
    private TextView nameText;
    private TextView levelNameText;
    private TextView experienceText;
    private TextView exchangeText;

    private TabLayout rankTabs;
    /**
     * The tab position doubles as the ranking kind: 0 week, 1 month, 2 total, appended to the
     * rank-list URL; it starts at 0.
     */
    private int rankType;
    private RecyclerView rankList;
    private ExperienceRankAdapter rankAdapter;

    /**
     * Set by showUserInfo; showExchangeDialog reads the point balance from it.
     */
    private ExperienceUserInfo userInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_experience_rank);

        setupTitleBar();
        initViews();
    }

    private void setupTitleBar()
    {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView)findViewById(R.id.tv_title_center)).setText(getString(R.string.experience_rank));

        TextView tvRight = (TextView)findViewById(R.id.tv_title_right);
        tvRight.setText(getString(R.string.experience_details));
        tvRight.setOnClickListener(v ->
        {
            startActivity(new Intent(this, TaskRecordListActivity.class));
        });
    }

    private void initViews()
    {
        headImage = (RoundedImageView)findViewById(R.id.head_img);
        levelIcon = (ImageView)findViewById(R.id.level_iv);
        nameText = (TextView)findViewById(R.id.name);
        levelNameText = (TextView)findViewById(R.id.level_name);
        experienceText = (TextView)findViewById(R.id.experience_num);
        exchangeText = (TextView)findViewById(R.id.exchange_tv);

        rankTabs = (TabLayout)findViewById(R.id.tab);
        rankList = (RecyclerView)findViewById(R.id.recycler_view);

        // showUserInfo later replaces this listener with a lambda; both open the same dialog.
        exchangeText.setOnClickListener(this);

        TabLayout.Tab weekTab = rankTabs.newTab();
        weekTab.setText(R.string.weekly_ranking);
        rankTabs.addTab(weekTab);

        TabLayout.Tab monthTab = rankTabs.newTab();
        monthTab.setText(R.string.monthly_ranking);
        rankTabs.addTab(monthTab);

        TabLayout.Tab totalTab = rankTabs.newTab();
        totalTab.setText(R.string.total_ranking);
        rankTabs.addTab(totalTab);

        // The week tab is selected before the listener is attached, so this triggers no load; the
        // first ranking comes from the explicit loadRankList call with rankType still 0.
        weekTab.select();

        rankTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                rankType = tab.getPosition();
                loadRankList();
            }
            // Tapping the current tab again refreshes the same ranking.
            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                rankType = tab.getPosition();
                loadRankList();
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
            }
        });

        rankList.setLayoutManager(new LinearLayoutManager(this));
        rankAdapter = new ExperienceRankAdapter(R.layout.c_experience_rank_item);
        rankList.setAdapter(rankAdapter);

        // The two requests run independently; only the header request shows the loading dialog.
        loadUserInfo();
        loadRankList();
    }
    private void showUserInfo(ExperienceUserInfo userInfo)
    {
        // The exchange button is made visible here, after the data it needs has been stored in
        // userInfo.
        exchangeText.setVisibility(View.VISIBLE);
        this.userInfo = userInfo;
        nameText.setText(coreManager.getSelf().getNickName());
        AvatarLoader.getInstance().displayAvatar(coreManager.getSelf().getUserId(), headImage, true);
        levelNameText.setText(userInfo.getLevelName());
        // Prefixing "" turns a null logo URL into the text "null" rather than passing null; the
        // default level icon is the fallback.
        ImageLoadUtil.loadImage(this, "" + userInfo.getLevelLogoUrl(), levelIcon, R.mipmap.c_default_level_icon);
        experienceText.setText(String.valueOf(userInfo.getExperiencePoints()));

        exchangeText.setOnClickListener(v ->
        {
            showExchangeDialog();
        });
    }
    /**
     * 排行的用户信息
     */
    private void loadUserInfo()
    {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        LoadingDialog.show(this);
        // The user id is appended to the base URL to name whose info to fetch.
        HttpRequestBuilder.get().url(coreManager.getConfig().EXPERIENCE_USER_INFO + coreManager.getSelf().getUserId()).params(params).build().execute(new JsonResultCallback<ExperienceUserInfo>(ExperienceUserInfo.class) {
            @Override
            public void onResponse(ObjectResult<ExperienceUserInfo> rsp) {
                LoadingDialog.dismiss();
                if (Result.checkSuccess(ExperienceRankActivity.this, rsp))
                {
                    showUserInfo(rsp.getData());
                }
            }

            @Override
            public void onError(Call call, Exception e)
            {
                LoadingDialog.dismiss();
                ToastUtil.showToast(ExperienceRankActivity.this,e.getMessage());
            }
        });
    }

    private void loadRankList()
    {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpRequestBuilder.get().url(coreManager.getConfig().EXPERIENCE_RANK_LIST + rankType).params(params).build().execute(new JsonResultCallback<ExperienceRankListData>(ExperienceRankListData.class) {
            @Override
            public void onResponse(ObjectResult<ExperienceRankListData> rsp) {
                if (Result.checkSuccess(ExperienceRankActivity.this, rsp))
                {
                    // The page list replaces the adapter data, and the list jumps to the top only
                    // when the new data is non-empty.
                    rankAdapter.setNewData(rsp.getData().pageData);
                    if (!rankAdapter.getData().isEmpty())
                        rankList.scrollToPosition(0);
                }
            }

            @Override
            public void onError(Call call, Exception e)
            {
                ToastUtil.showToast(ExperienceRankActivity.this,e.getMessage());
            }
        });
    }

    private void showExchangeDialog()
    {
        ExchangePointsDialog dialog = new ExchangePointsDialog(this);
        // Reads userInfo, so this must run only after showUserInfo has stored it.
        dialog.setPoints(userInfo.getExperiencePoints());
        dialog.setListener(
                (int exchangeType, long exchangePoints, String phone, String password) ->
                {
                    // TYPE_ACCOUNT sends the phone and password through exchangeByPhone; any other
                    // type calls exchangeToHuanYu without them.
                    if (exchangeType == ExchangePointsDialog.TYPE_ACCOUNT)
                    {
                        exchangeByPhone(exchangePoints, phone, password, dialog);
                    }
                    else
                    {
                        exchangeToHuanYu(exchangePoints, dialog);
                    }
                }
        );
        // The dialog is shown before the rate request, which fills in the rate and the bound
        // account when it returns.
        dialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpRequestBuilder.get().url(coreManager.getConfig().EXPERIENCE_EXCHANGE_SCALE).params(params).build().execute(new JsonResultCallback<ArrayMap>(ArrayMap.class) {
            @Override
            public void onResponse(ObjectResult<ArrayMap> rsp) {
                if (Result.checkSuccess(ExperienceRankActivity.this, rsp))
                {
                    try {
                        // A missing "scale" key makes get return null, so toString throws and the
                        // catch shows a generic error toast; the dialog stays open without a rate.
                        String rate = rsp.getData().get("scale").toString();
                        dialog.setRateAndAccount(rate, coreManager.getSelf().getBindingAccount());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        ToastUtil.showErrorToast(ExperienceRankActivity.this);
                    }

                }
            }

            @Override
            public void onError(Call call, Exception e)
            {
                ToastUtil.showToast(ExperienceRankActivity.this,e.getMessage());
            }
        });
    }

    private void exchangeToHuanYu(long points, ExchangePointsDialog dialog)
    {
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // pointType is 1 in both exchange calls; point is the amount chosen in the dialog.
        params.put("pointType", String.valueOf(1));
        params.put("point", String.valueOf(points));
        HttpRequestBuilder.get().url(coreManager.getConfig().EXPERIENCE_EXCHANGE_CURRENCY).params(params).build().execute(new JsonResultCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> rsp) {
                LoadingDialog.dismiss();
                // On failure the dialog stays open so the user can retry; on success it closes and
                // loadUserInfo refreshes the balance.
                if (Result.checkSuccess(ExperienceRankActivity.this, rsp))
                {
                    dialog.dismiss();
                    ToastUtil.showToast(ExperienceRankActivity.this,rsp.getResultMsg());
                    loadUserInfo();
                }
            }

            @Override
            public void onError(Call call, Exception e)
            {
                LoadingDialog.dismiss();
                ToastUtil.showToast(ExperienceRankActivity.this,e.getMessage());
            }
        });
    }

    private void exchangeByPhone(long points, String phone, String password, ExchangePointsDialog dialog)
    {
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("pointType", String.valueOf(1));
        params.put("point", String.valueOf(points));
        params.put("accountPassword", password);
        params.put("phone", phone);
        // Unlike the other calls here, this request is a POST, and it carries the phone and the
        // account password.
        HttpRequestBuilder.post().url(coreManager.getConfig().EXPERIENCE_EXCHANGE_PHONE).params(params).build().execute(new JsonResultCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> rsp) {
                LoadingDialog.dismiss();
                if (Result.checkSuccess(ExperienceRankActivity.this, rsp))
                {
                    dialog.dismiss();
                    ToastUtil.showToast(ExperienceRankActivity.this,rsp.getResultMsg());
                    loadUserInfo();
                }
            }

            @Override
            public void onError(Call call, Exception e)
            {
                LoadingDialog.dismiss();
                ToastUtil.showToast(ExperienceRankActivity.this,e.getMessage());
            }
        });
    }
    @Override
    public void onClick(View v)
    {
        // The exchange button is the only view registered with this activity as its click
        // listener.
        if (v == exchangeText)
            showExchangeDialog();
    }
}
