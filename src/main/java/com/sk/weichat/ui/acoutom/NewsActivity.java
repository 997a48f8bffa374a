/*
 * Builds a tabbed news screen whose tabs come from the server. onCreate sets the layout and the
 * title bar, then calls bindViews. bindViews finds the TabLayout and ViewPager and then calls
 * loadNewsTypes, which requests the news types using the user's access token. Each returned type
 * becomes a NewsFragment carrying the type's code and a tab titled with its name. The pager and
 * tabs are wired only after that response arrives. Video players are released on destroy, and back
 * first goes to any current video player.
 */
package com.sk.weichat.ui.acoutom;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.adapter.BaseTabAdapter;
import com.sk.weichat.audio_x.AudioManager;
import com.sk.weichat.bean.news.NewsType;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.acoutom.fragment.NewsFragment;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class NewsActivity extends BaseActivity {
    private ViewPager viewPager;
    /**
     * Stays null until bindViews runs; the response callback in loadNewsTypes uses both this field
     * and viewPager.
     */
    private TabLayout tabLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_news);
        initTitleBar();
        bindViews();
    }

    private void bindViews() {
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.tab_viewpager);

        // Called only after both views are found, because the response callback sets the adapter
        // on viewPager and links tabLayout to it.
        loadNewsTypes();
    }

    private void initTitleBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.see_headlines));
    }

    private void loadNewsTypes() {
        // The dialog is dismissed in both onResponse and onError, so every outcome of the request
        // closes it.
        LoadingDialog.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpRequestBuilder
                .get()
                .url(coreManager.getConfig().NEWS_TYPE_URL)
                .params(params)
                .build()
                .execute(new ListCallback<NewsType>(NewsType.class) {
                    @Override
                    public void onResponse(ArrayResult<NewsType> result) {
                        LoadingDialog.dismissLoading();
                        // A successful result with an empty list still sets an adapter, which has
                        // no pages. A failed result, or null data, shows the server's result
                        // message instead.
                        if (result.isSuccess() && result.getData() != null) {
                            List<NewsType> types = result.getData();
                            List<Fragment> fragments = new ArrayList<>();
                            List<String> titles = new ArrayList<>();
                            for (NewsType type : types) {
                                Fragment fragment = new NewsFragment();
                                Bundle bundle = new Bundle();
                                // Each fragment gets the type's code under the key "tag". Titles
                                // are added in the same loop, so tab i always labels fragment i.
                                bundle.putString("tag", type.getCode());
                                fragment.setArguments(bundle);
                                fragments.add(fragment);
                                titles.add(type.getName());
                            }
                            viewPager.setAdapter(new BaseTabAdapter(getSupportFragmentManager(), fragments, titles));
                            // setupWithViewPager comes after setAdapter so that the tabs are built
                            // from the adapter's page titles.
                            tabLayout.setupWithViewPager(viewPager);
                            // Keeps up to three pages on each side of the current one alive, so
                            // moving between nearby tabs does not recreate their fragments.
                            viewPager.setOffscreenPageLimit(3);
                        } else {
                            ToastUtil.showToast(NewsActivity.this, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismissLoading();
                        ToastUtil.showToast(NewsActivity.this, e.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Releases every video player before the activity's own teardown runs.
        JCVideoPlayer.releaseAllVideos();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When JCVideoPlayerManager.getCurrentJcvd() is non-null, back is used up by the player
        // calls and the screen stays open. Otherwise audio is stopped and the activity finishes.
        if (JCVideoPlayerManager.getCurrentJcvd() != null) {
            JCVideoPlayerManager.completeAll();
            JCMediaManager.instance().releaseMediaPlayer();
        } else {
            AudioManager.getInstance().stop();
            finish();
        }
    }
}
