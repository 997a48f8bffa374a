/*
 * Shows a user's life-circle feed as two switchable lists, recommended posts and mood posts, each
 * with its own DynamicAdapter, page index and last message id. Pull-to-refresh, tab switches,
 * load-more and bus events all lead to loadDynamics. It posts a paged request, passes a successful
 * page through insertAdsAndLoad to splice in native ads, and ends in showDynamics, which replaces
 * or appends the adapter data on the UI thread. A collapsing header with a cover image fades the
 * status bar and keeps two tab strips in step. Comment and reply events open an input dialog whose
 * text is posted and then added locally, delete callbacks remove posts by message id, and picking
 * an image uploads a new cover.
 */
package com.sk.weichat.ui.life;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sk.weichat.AppConstants;
import com.sk.weichat.LogUtil;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.adapter.DynamicAdapter;
import com.sk.weichat.adapter.IntHolder;
import com.sk.weichat.audio_x.AudioManager;
import com.sk.weichat.bean.EventAvatarUploadSuccess;
import com.sk.weichat.bean.MyZan;
import com.sk.weichat.bean.circle.Comment;
import com.sk.weichat.bean.circle.Dynamic;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.db.dao.ChatMessageManager;
import com.sk.weichat.db.dao.MessageCache;
import com.sk.weichat.db.dao.UserRemarkCache;
import com.sk.weichat.db.dao.ZanCache;
import com.sk.weichat.downloader.DownloadManager;
import com.sk.weichat.helper.AdActionHelper;
import com.sk.weichat.helper.AdManager;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.circle.CirclePopupMenu;
import com.sk.weichat.ui.circle.CommentEvent;
import com.sk.weichat.ui.circle.RefreshDynamicEvent;
import com.sk.weichat.ui.circle.ReplyEvent;
import com.sk.weichat.ui.circle.range.NewZanActivity;
import com.sk.weichat.ui.circle.range.SendAudioActivity;
import com.sk.weichat.ui.circle.range.SendFileActivity;
import com.sk.weichat.ui.circle.range.SendShuoshuoActivity;
import com.sk.weichat.ui.circle.range.SendVideoActivity;
import com.sk.weichat.ui.mucfile.ImageUploader;
import com.sk.weichat.ui.other.BasicInfoActivity;
import com.sk.weichat.util.ClickUtil;
import com.sk.weichat.util.FileUtil;
import com.sk.weichat.util.ImageUtil;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.ViewUtils;
import com.sk.weichat.view.CommentInputDialog;
import com.sk.weichat.view.MergerStatus;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonResultCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;

/**
 * Depends on the "userId" intent extra, which initTitleBar reads first; without it the activity
 * finishes and no lists, listeners or bus registration are set up.
 */
public class PublicLifeCircleActivity extends BaseActivity {

    /**
     * Also sent as the request's category value, so a mood request carries category 1.
     */
    private static final int MOOD_TYPE = 1;

    /**
     * Sent as category 2; it is also the starting value of currentType, matching the recommend tab
     * selected in setupViews.
     */
    private static final int RECOMMEND_TYPE = 2;

    private SmartRefreshLayout refreshLayout;

    private AppBarLayout appBarLayout;

    private RecyclerView recyclerView;

    private RecyclerView recyclerViewMood;

    private TabLayout topTab;

    private DynamicAdapter recommendAdapter;

    private DynamicAdapter moodAdapter;

    private ImageView coverImage;

    private ImageView avatarImage;

    private MergerStatus mergerStatus;

    /**
     * Zero until the cover is laid out. It is measured after layout and again after each cover
     * image loads, and the header offset listener divides by it to turn the list position into a
     * fade.
     */
    private int coverHeight;

    /**
     * Height of the status bar overlay, measured after layout; once the list's top rises to this
     * height or less, the top tab strip is shown.
     */
    private int mergerHeight;

    private LinearLayout mainListLayout;

    /**
     * Pixel width of the recommend list minus 30dp, measured after layout. insertAdsAndLoad
     * converts it to dp as the ad width and uses a default while it is still zero.
     */
    private int listWidth;

    /**
     * Created once in setupViews and reused for every ad request made after a page loads.
     */
    private TTAdNative adNative;

    /**
     * Zero-based page sent for mood requests: reset on an init load, raised before each load-more
     * request and lowered again when that request fails.
     */
    private int moodPageIndex;

    /**
     * Same paging rules as moodPageIndex, applied to the recommend list.
     */
    private int recommendPageIndex;

    /**
     * Sent as pageSize with every list request; insertAdsAndLoad only spreads ads through pages
     * with more than 9 posts.
     */
    private static int PAGE_SIZE = 10;

    private String userId;

    private String nickName;

    /**
     * Set from the last item of each recommend page shown; request building reads only the mood
     * id.
     */
    private String recommendLastMessageId;

    /**
     * Sent as messageId with mood requests once a mood page has been shown, and cleared by every
     * init load of either type.
     */
    private String moodLastMessageId;

    /**
     * Which list is visible. Load-more, refresh events and the choice of adapter after a comment
     * or reply all follow it.
     */
    private int currentType = RECOMMEND_TYPE;

    // 最新赞的通知布局
    private LinearLayout newZanTipLayout;
    private ImageView newZanTipAvatar;
    private TextView newZanTipContent;

    /**
     * Rebuilt on each tap of the title bar add button and dismissed by popupClickListener before
     * it handles the click.
     */
    private CirclePopupMenu popupMenu;

    private ImageView titleRightImage;

    private TextView titleCenterText;

    private static final int MOOD_CATEGORY = 1;

    private static final int RECOMMEND_CATEGORY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avtivity_public_life_cricle);

        // Reads userId and may call finish; the null check below must come after it so setupViews
        // never runs without a user id.
        initTitleBar();
        if (userId == null) {
            return;
        }

        // Download folder is the app directory, then the signed-in user's id, then the standard
        // movies folder name.
        DownloadManager.getInstance().init(MyApplication.getInstance().appDir + File.separator + coreManager.getSelf().getUserId() + File.separator
                + Environment.DIRECTORY_MOVIES);

        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases any video and stops audio in both adapters before leaving the event bus, so
        // playback does not continue after the screen closes.
        JCVideoPlayer.releaseAllVideos();

        if (recommendAdapter != null) {
            recommendAdapter.stopAudio();
        }

        if (moodAdapter != null) {
            moodAdapter.stopAudio();
        }

        EventBus.getDefault().unregister(this);
    }

    private void initTitleBar() {
        // The circle owner's id. If it is missing, a data error toast is shown and the activity
        // finishes; onCreate then returns early.
        userId = getIntent().getStringExtra("userId");
        if (userId == null) {
            ToastUtil.showToast(this, getString(R.string.simple_data_error));
            finish();
            return;
        }
        // The signed-in user's own nickname, stamped on every comment and reply written here.
        nickName = coreManager.getSelf().getNickName();

        getSupportActionBar().hide();

        mergerStatus = (MergerStatus) findViewById(R.id.mergerStatus);
        // Starts fully transparent; the app bar offset listener fades it in as the list scrolls up
        // over the cover.
        mergerStatus.setAlpha(0);

        // A configuration flag decides whether a back arrow exists at all; when it is off the
        // arrow is removed from the layout.
        if (coreManager.getConfig().showBackButton) {
            findViewById(R.id.iv_title_left).setOnClickListener((v) -> {
                finish();
            });
        } else {
            findViewById(R.id.iv_title_left).setVisibility(View.GONE);
        }
        titleCenterText = (TextView) findViewById(R.id.tv_title_center);
        titleCenterText.setText(getString(R.string.life_circle));

        titleRightImage = (ImageView) findViewById(R.id.iv_title_right);
        titleRightImage.setImageResource(R.drawable.ic_app_add);

        titleRightImage.setOnClickListener((v) -> {
            // The menu's content is measured unconstrained first, because its width is needed
            // before it is shown.
            popupMenu = new CirclePopupMenu(this, popupClickListener);
            popupMenu.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Shifts the menu left so it lines up with the button. For a 400px menu and a 100px
            // button the x offset is -(400 - 50 - 40) = -310px.
            popupMenu.showAsDropDown(v, -(popupMenu.getContentView().getMeasuredWidth() - v.getWidth() / 2 - 40), 0);
        });

        // The add button is visible only when the circle being viewed belongs to the signed-in
        // user.
        if (userId.equals(coreManager.getSelf().getUserId())) {
            titleRightImage.setVisibility(View.VISIBLE);
        } else {
            titleRightImage.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the popup menu entries and the same-id buttons in the page layout, so it must work
     * whether or not the popup exists.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Null when a page button is tapped before the popup has ever been opened.
            if (popupMenu != null) {
                popupMenu.dismiss();
            }
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.btn_send_picture:
                    intent.setClass(PublicLifeCircleActivity.this, SendShuoshuoActivity.class);
                    // Every composer uses request code 1; onActivityResult then records the new
                    // message id and reloads the visible list.
                    startActivityForResult(intent, 1);
                    break;
                case R.id.btn_send_voice:
                    intent.setClass(PublicLifeCircleActivity.this, SendAudioActivity.class);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.btn_send_video:
                    intent.setClass(PublicLifeCircleActivity.this, SendVideoActivity.class);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.btn_send_file:
                    intent.setClass(PublicLifeCircleActivity.this, SendFileActivity.class);
                    startActivityForResult(intent, 1);
                    break;
                // Opens the like and comment list in show-all mode, then hides the new-like tip
                // and posts a zero count on the bus.
                case R.id.new_comment:
                    Intent intents = new Intent(PublicLifeCircleActivity.this, NewZanActivity.class);
                    intents.putExtra("OpenALL", true);
                    PublicLifeCircleActivity.this.startActivity(intents);
                    newZanTipLayout.setVisibility(View.GONE);
                    EventBus.getDefault().post(new IntHolder(0));
                    break;
                default:
                    break;

            }

        }

    };

    public void setupViews() {
        // Ad loader made before any list request, since insertAdsAndLoad uses it on the first
        // successful page.
        adNative = AdManager.get().createAdNative(this);

        mainListLayout = (LinearLayout) findViewById(R.id.main_list_lyt);
        topTab = (TabLayout) findViewById(R.id.top_tab);
        TabLayout.Tab tabRecommend = topTab.newTab();
        tabRecommend.setText(R.string.recommend);
        TabLayout.Tab tabMood = topTab.newTab();
        tabMood.setText(R.string.mood);
        topTab.addTab(tabRecommend);
        topTab.addTab(tabMood);
        // The recommend tab is selected before the tab listeners are attached, so this selection
        // triggers no load; autoRefresh at the end loads both lists.
        tabRecommend.select();
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);

        // 推荐列表
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        final LinearLayoutManager recommendLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(recommendLayoutManager);
        // Posted because the width is zero until the first layout pass; the ad width reads it
        // later.
        recyclerView.post(() -> {
            listWidth = recyclerView.getWidth() - ViewUtils.dpToPx(this, 30);
        });

        // 动态列表
        recyclerViewMood = (RecyclerView) findViewById(R.id.recyclerView_mood);
        final LinearLayoutManager moodLayoutManager = new LinearLayoutManager(this);
        recyclerViewMood.setLayoutManager(moodLayoutManager);
        // Only one list is visible at a time; the tab listeners swap visibility between the two.
        recyclerViewMood.setVisibility(View.GONE);

        recommendAdapter = new DynamicAdapter(coreManager, true, this);
        recyclerView.setAdapter(recommendAdapter);
        recommendAdapter.setListener(new DynamicAdapter.DynamicListener() {
            @Override
            public void onRecommendChanged(boolean isRecommendMode, String msgId, String userId) {
                // The recommend adapter reports deletion through this callback; it is forwarded to
                // the recommend delete endpoint, and the mood list's callback goes to the mood
                // endpoint.
                deleteRecommend(msgId, userId);
            }

            @Override
            public void onShowAllChanged(int position, boolean record) {

                // record true stores the item's current view top in its scrollY before expanding
                // or collapsing the text; record false scrolls back to that offset so the item
                // stays in place.
                if (record) {
                    recommendAdapter.getData().get(position).scrollY = recommendLayoutManager.findViewByPosition(position).getTop();
                } else {
                    recommendLayoutManager.scrollToPositionWithOffset(position, recommendAdapter.getData().get(position).scrollY);
                }
            }

            @Override
            public void onMessageUpdated(PublicMessage message) {
            }

            @Override
            public void onAdClicked() {
                AdActionHelper.perform(coreManager, AppConstants.LIFE_CIRCLE_AD, () -> {
                });
            }
        });
        // A loading layout is shown until the first load finishes; an init load that ends with no
        // items swaps in the empty layout.
        recommendAdapter.setEmptyView(R.layout.layout_list_loading_view, recyclerView);
        recommendAdapter.bindToRecyclerView(recyclerView);

        moodAdapter = new DynamicAdapter(coreManager, false, this);
        recyclerViewMood.setAdapter(moodAdapter);
        moodAdapter.setListener(new DynamicAdapter.DynamicListener() {
            @Override
            public void onRecommendChanged(boolean isRecommendMode, String msgId, String userId) {
                deleteMood(msgId, userId);
            }

            @Override
            public void onShowAllChanged(int position, boolean record) {
                if (record) {
                    moodAdapter.getData().get(position).scrollY = moodLayoutManager.findViewByPosition(position).getTop();
                } else {
                    moodLayoutManager.scrollToPositionWithOffset(position, moodAdapter.getData().get(position).scrollY);
                }
            }

            @Override
            public void onMessageUpdated(PublicMessage message) {
            }

            @Override
            public void onAdClicked() {
                AdActionHelper.perform(coreManager, AppConstants.LIFE_CIRCLE_AD, () -> {
                });
            }
        });
        moodAdapter.setEmptyView(R.layout.layout_list_loading_view, recyclerViewMood);
        moodAdapter.bindToRecyclerView(recyclerViewMood);

        // Load-more fires when 5 items remain below the visible end of the list.
        recommendAdapter.setPreLoadNumber(5);
        moodAdapter.setPreLoadNumber(5);
        // Both load-more listeners pass currentType, which matches the list being scrolled because
        // only the current type's list is visible.
        recommendAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadDynamics(false, currentType);
            }
        }, recyclerView);
        moodAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadDynamics(false, currentType);
            }
        }, recyclerViewMood);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide requests are paused while the list is dragged or flinging and resumed once
                // it comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 停止滑动时恢复图片加载，滑动时暂停
                    try {
                        Glide.with(PublicLifeCircleActivity.this).resumeRequests();
                    } catch (Exception e) {
                    }
                } else {
                    Glide.with(PublicLifeCircleActivity.this).pauseRequests();
                }
            }
        });
        recyclerViewMood.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 停止滑动时恢复图片加载，滑动时暂停
                    try {
                        Glide.with(PublicLifeCircleActivity.this).resumeRequests();
                    } catch (Exception e) {
                    }
                } else {
                    Glide.with(PublicLifeCircleActivity.this).pauseRequests();
                }
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // Maps how far the list sits below the top to an alpha. With coverHeight 600 and a
                // list top of 300, pxPerPercent is 6, percent is 50 and alpha is 0.5; a top of 0
                // gives 1. Results are clamped to 0..1.
                float pxPerPercent = coverHeight * 1.0f / 100;
                float percent = Math.round((mainListLayout.getTop()) * 1.0f / pxPerPercent);
                float alpha = 1 - percent * 1.0f / 100;
                if (alpha < 0) {
                    alpha = 0;
                } else if (alpha > 1) {
                    alpha = 1;
                }
                mergerStatus.setAlpha(alpha);

                // The upper tab strip appears only once the list top has scrolled up to the status
                // bar overlay's height; below that it stays hidden.
                if (mainListLayout.getTop() > mergerHeight) {
                    if (topTab.getVisibility() == View.VISIBLE) {
                        topTab.setVisibility(View.GONE);
                    }
                } else {
                    if (topTab.getVisibility() != View.VISIBLE) {
                        topTab.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        coverImage = (ImageView) findViewById(R.id.cover_img);
        // ClickUtil filters rapid repeat taps so only one picker opens.
        coverImage.setOnClickListener((v) -> {
            if (ClickUtil.isValidClick(v)) {
                openImagePicker();
            }
        });
        // Both heights are read after layout; the offset listener uses them from then on.
        coverImage.post(() -> {
            coverHeight = coverImage.getHeight();
            mergerHeight = mergerStatus.getHeight();
        });

        avatarImage = (ImageView) findViewById(R.id.avatar_img);
        avatarImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickUtil.isValidClick(v)) {
                    return;
                }
                Intent intent = new Intent(PublicLifeCircleActivity.this, BasicInfoActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        });
        // 未启用
        avatarImage.setVisibility(View.GONE);

        // 与顶部tab联动的tab
        TabLayout tab = (TabLayout) findViewById(R.id.tab);
        TabLayout.Tab tabRecommend2 = tab.newTab();
        tabRecommend2.setText(R.string.recommend);
        TabLayout.Tab tabMood2 = tab.newTab();
        tabMood2.setText(R.string.mood);
        tab.addTab(tabRecommend2);
        tab.addTab(tabMood2);
        tabRecommend2.select();
        // Keeps the upper strip in step by selecting the same position there. Selecting a tab that
        // is already selected counts as a reselect, so the two listeners do not keep calling each
        // other.
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Objects.requireNonNull(topTab.getTabAt(tab.getPosition())).select();

                recyclerView.setFocusable(false);
                recyclerViewMood.setFocusable(false);

                if (tab.getPosition() == 0) {
                    currentType = RECOMMEND_TYPE;
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerViewMood.setVisibility(View.GONE);

                    // A list is loaded on a switch only when it has no data yet; switching back to
                    // a filled list keeps its items and scroll position.
                    if (recommendAdapter.getData().isEmpty()) {
                        loadDynamics(true, currentType);
                    }
                } else {
                    currentType = MOOD_TYPE;
                    recyclerView.setVisibility(View.GONE);
                    recyclerViewMood.setVisibility(View.VISIBLE);

                    if (moodAdapter.getData().isEmpty()) {
                        loadDynamics(true, currentType);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Same switching logic as the lower strip, but the shown list fades in over 200 ms from
        // alpha 0.
        topTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab selectedTab) {
                Objects.requireNonNull(tab.getTabAt(selectedTab.getPosition())).select();

                recyclerView.setFocusable(false);
                recyclerViewMood.setFocusable(false);

                if (selectedTab.getPosition() == 0) {
                    currentType = RECOMMEND_TYPE;
                    recyclerView.setAlpha(0);
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerViewMood.setVisibility(View.GONE);

                    if (recommendAdapter.getData().isEmpty()) {
                        loadDynamics(true, currentType);
                    }
                    recyclerView.animate().alpha(1).setDuration(200).start();
                } else {
                    currentType = MOOD_TYPE;
                    recyclerView.setVisibility(View.GONE);
                    recyclerViewMood.setAlpha(0);
                    recyclerViewMood.setVisibility(View.VISIBLE);

                    if (moodAdapter.getData().isEmpty()) {
                        loadDynamics(true, currentType);
                    }
                    recyclerViewMood.animate().alpha(1).setDuration(200).start();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // 刷新封面.
        refreshCover();

        // 最新赞通知
        newZanTipLayout = (LinearLayout) findViewById(R.id.tip_ll);
        newZanTipAvatar = (ImageView) findViewById(R.id.tip_avatar);
        newZanTipContent = (TextView) findViewById(R.id.tip_content);
        // Tapping the tip opens only the new likes, then hides the tip and posts a zero count.
        newZanTipLayout.setOnClickListener((v) -> {
            newZanTipLayout.setVisibility(View.GONE);
            EventBus.getDefault().post(new IntHolder(0));

            Intent intent = new Intent(this, NewZanActivity.class);
            intent.putExtra("OpenALL", false);
            startActivity(intent);
        });

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        // Pull-to-refresh reloads both types. Each init call clears both last message ids but
        // resets only its own page index.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            loadDynamics(true, RECOMMEND_TYPE);
            loadDynamics(true, MOOD_TYPE);
        });

        // Paging is handled by the adapters' load-more, not by the refresh layout.
        refreshLayout.setEnableLoadMore(false);

        // Registered only after all views exist, because the bus handlers touch the adapters and
        // the cover.
        EventBus.getDefault().register(this);

        // The page's own send buttons share the popup listener, so they open the same composers
        // with request code 1.
        findViewById(R.id.btn_send_picture).setOnClickListener(popupClickListener);
        findViewById(R.id.btn_send_voice).setOnClickListener(popupClickListener);
        findViewById(R.id.btn_send_video).setOnClickListener(popupClickListener);
        findViewById(R.id.btn_send_file).setOnClickListener(popupClickListener);
        findViewById(R.id.new_comment).setOnClickListener(popupClickListener);

        recyclerView.setVisibility(View.VISIBLE);
        recyclerViewMood.setVisibility(View.GONE);

        // Starts the refresh animation and fires the refresh listener, which loads both lists.
        refreshLayout.autoRefresh();
    }

    private void openImagePicker() {
        // Request code 2 routes the picked image to uploadCover through onActivityResult.
        ImageUtil.pickImage(this, 2);
    }

    /**
     * Works in two steps: the file is uploaded, then its URL is posted as the user's background.
     * The loading dialog is dismissed on every success and failure path.
     */
    private void uploadCover(final String imagePath) {
        File tempFile = new File(imagePath);
        // A missing file is reported and the upload is skipped before any dialog is shown.
        if (!tempFile.exists()) {
            FileUtil.onFileMissing(imagePath);
            LogUtil.report();
            ToastUtil.showToast(this, R.string.image_not_found);
            return;
        }
        LoadingDialog.show(this);
        ImageUploader.upload(coreManager.getLoginInfo().accessToken, coreManager.getSelf().getUserId(), new File(imagePath), new ImageUploader.AdUploadCallback() {
            @Override
            public void onSuccess(final String imageUrl, String tempFileUrl) {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", coreManager.getLoginInfo().accessToken);
                params.put("msgBackGroundUrl", imageUrl);
                HttpRequestBuilder.post().url(coreManager.getConfig().updateMsgBackgroundUrl).params(params).build().execute(new JsonResultCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingDialog.dismiss();
                        if (Result.checkSuccess(PublicLifeCircleActivity.this, result)) {
                            // The new URL is saved in memory and in the message cache before the
                            // cover is redrawn, so refreshCover reads the new value.
                            coreManager.getSelf().setMsgBackGroundUrl(imageUrl);
                            MessageCache.getInstance().updateMsgBackGroundUrl(coreManager.getSelf().getUserId(), imageUrl);
                            refreshCover();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showToast(PublicLifeCircleActivity.this, e.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(String message, String detail) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(PublicLifeCircleActivity.this, message);
            }
        });
    }

    /**
     * When init is true, only this type's page index returns to 0, but both last message ids are
     * cleared. Otherwise the index moves forward before the request is sent, so the first
     * load-more asks for page 1, and moves back when the request fails, so a retry asks again.
     */
    private void loadDynamics(final boolean init, int type) {
        if (init) {
            // Every init load, including those from refresh events and tab switches, also
            // refreshes the new-like tip.
            updateNewZanTip();
            recommendLastMessageId = null;
            moodLastMessageId = null;
            if (type == RECOMMEND_TYPE) {
                recommendPageIndex = 0;
            } else {
                moodPageIndex = 0;
            }
        } else {
            if (type == RECOMMEND_TYPE) {
                recommendPageIndex++;
            } else {
                moodPageIndex++;
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getLoginInfo().accessToken);
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        params.put("userId", userId);
        // Sends the counter for the requested type; after an init load and two load-mores of the
        // mood list, pageIndex is 2.
        params.put("pageIndex", String.valueOf(type == RECOMMEND_TYPE ? recommendPageIndex : moodPageIndex));
        params.put("category", "" + type);

        // Only mood requests carry messageId, and only after a mood page has set it; recommend
        // requests page by index alone.
        if (type != RECOMMEND_TYPE && moodLastMessageId != null) {
            params.put("messageId", moodLastMessageId);
        }

        HttpRequestBuilder.post().url(coreManager.getConfig().circleListUrl).params(params).build().execute(new ListCallback<Dynamic>(Dynamic.class) {
            @Override
            public void onResponse(ArrayResult<Dynamic> result) {
                // On success the page goes on to ad insertion; any exception thrown there is
                // caught, so no list is updated for that page.
                if (Result.checkSuccess(PublicLifeCircleActivity.this, result)) {
                    try {
                        insertAdsAndLoad(init, type, result.getData());
                    } catch (Exception e) {
                    }
                } else {
                    // A rejected result marks load-more failed and, for a load-more, winds the
                    // page index back so a retry asks for the same page.
                    if (type == RECOMMEND_TYPE) {
                        recommendAdapter.loadMoreFail();
                        recommendPageIndex -= init ? 0 : 1;
                    } else {
                        moodAdapter.loadMoreFail();
                        moodPageIndex -= init ? 0 : 1;
                    }
                    finishRefresh();

                    // An init load that failed while the list still has no data replaces the
                    // loading view with the empty view.
                    if (type == RECOMMEND_TYPE && init && recommendAdapter.getData().isEmpty()) {
                        recommendAdapter.setEmptyView(R.layout.layout_list_empty_view);
                    }

                    if (type == MOOD_TYPE && init && moodAdapter.getData().isEmpty()) {
                        moodAdapter.setEmptyView(R.layout.layout_list_empty_view);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(PublicLifeCircleActivity.this, e.getMessage());
                finishRefresh();

                if (type == RECOMMEND_TYPE) {
                    recommendAdapter.loadMoreFail();
                    recommendPageIndex -= init ? 0 : 1;
                } else {
                    moodAdapter.loadMoreFail();
                    moodPageIndex -= init ? 0 : 1;
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and composers change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            // Records the new post's id for this user, then reloads the visible list from page 0.
            String messageId = data.getStringExtra("msg_id");
            ChatMessageManager.getInstance().addMessage(userId, messageId);
            loadDynamics(true, currentType);
        } else if (requestCode == 2) {
            // A picked image arrives as a content URI, which is turned into a file path for the
            // upload.
            if (data != null && data.getData() != null) {
                String filePath = ImageUtil.getPath(this, data.getData());
                uploadCover(filePath);
            } else {
                ToastUtil.showToast(PublicLifeCircleActivity.this, R.string.c_photo_album_failed);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onAvatarUploadSuccess(EventAvatarUploadSuccess event) {
        // Redraws the cover only when the event's flag is set.
        if (event.event) {
            refreshCover();
        }
    }

    public void refreshCover() {
        // Runs on the hidden avatar view, so it has no visible effect unless that view is shown.
        AvatarLoader.getInstance().displayAvatar(userId, avatarImage, true);
        String coverUrl = coreManager.getSelf().getMsgBackGroundUrl();
        // The background URL comes from the signed-in user's profile. The application context
        // keeps the request from being tied to this activity's lifecycle.
        Glide.with(getApplicationContext()).load(coverUrl)
                .placeholder(R.drawable.avatar_normal)
                .dontAnimate()
                .into(new com.bumptech.glide.request.target.SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(
                            GlideDrawable resource,
                            GlideAnimation<? super GlideDrawable> glideAnimation) {
                        coverImage.setImageDrawable(resource);
                        // The image may change the view's height, so it is measured again after
                        // layout for the fade calculation.
                        coverImage.post(() -> {
                            coverHeight = coverImage.getHeight();
                        });
                    }

                    @Override
                    public void onLoadFailed(
                            Exception e,
                            Drawable errorDrawable) {
                    }
                });
    }

    /**
     * Shows the owner's full-size avatar as the cover; failures only log.
     */
    private void loadCoverImage() {
        // 获取原图的url
        String url = AvatarLoader.getAvatarUrl(userId, false);
        if (!TextUtils.isEmpty(url)) {
            String nickName = UserRemarkCache.getInstance().getRemark(userId);
            // The remark is used as the cache signature, so a different remark makes Glide load
            // the image again instead of reusing the cached copy.
            Glide.with(MyApplication.getContext())
                    .load(url)
                    .placeholder(R.drawable.avatar_normal)
                    .signature(new com.bumptech.glide.signature.StringSignature(nickName))
                    .dontAnimate()
                    .error(R.drawable.avatar_normal)
                    .into(new com.bumptech.glide.request.target.SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(
                                GlideDrawable resource,
                                GlideAnimation<? super GlideDrawable> glideAnimation) {
                            coverImage.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadFailed(
                                Exception e,
                                Drawable errorDrawable) {
                            Log.e("PublicLifeCircle", "加载原图失败：" + url);
                        }
                    });
        } else {
            Log.e("PublicLifeCircle", "未获取到原图地址");
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onVideoPlayerEvent(fm.jiecao.jcvideoplayer_lib.h event) {
        // Stops recommend list audio when the event's value is "prepare", so audio and video do
        // not play together.
        if (event.a.equals("prepare")) {
            recommendAdapter.stopAudio();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onRefreshEvent(RefreshDynamicEvent event) {
        // Reloads only the visible list from page 0.
        loadDynamics(true, currentType);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCommentEvent(CommentEvent event) {
        showCommentDialog(event);
    }

    private void showCommentDialog(final CommentEvent event) {
        // The dialog opens only for "Comment" events on posts whose allow-comment value is 0;
        // everything else gets the comment-banned toast.
        if (event.type.equals("Comment") && event.message.getIsAllowComment() == 0) {
            CommentInputDialog mCommentDialog = new CommentInputDialog(this, getString(R.string.enter_pinlunt), (input) -> {
                // Falls back to a fresh Comment when clone gives null.
                Comment comment = new Comment().clone();
                if (comment == null) {
                    comment = new Comment();
                }
                comment.setBody(input);
                comment.setUserId(coreManager.getSelf().getUserId());
                comment.setNickName(nickName);
                comment.setTime(TimeUtil.now());
                sendComment(event, comment);
            });
            // The keyboard is set to open with the dialog, and the dialog is shown only when it
            // has a window.
            Window window = mCommentDialog.getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                mCommentDialog.show();

            }
        } else {
            Toast.makeText(this, getString(R.string.ban_comment), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onReplyEvent(ReplyEvent event) {
        // Other event types are ignored here.
        if (!event.type.equals("Reply")) {
            return;
        }
        // The dialog title names the person being replied to.
        CommentInputDialog commentDialog = new CommentInputDialog(this, getString(R.string.replay) + "：" + event.comment.getNickName(), (input) -> {
            Comment comment = new Comment().clone();
            if (comment == null) {
                comment = new Comment();
            }
            comment.setToUserId(event.comment.getUserId());
            comment.setToNickname(event.comment.getNickName());
            // Carries over the replied comment's own toBody field, not its body.
            comment.setToBody(event.comment.getToBody());
            comment.setBody(input);
            comment.setUserId(coreManager.getSelf().getUserId());
            comment.setNickName(nickName);
            comment.setTime(TimeUtil.now());
            sendReply(event, comment);
        });
        Window window = commentDialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            commentDialog.show();
        }
    }

    private void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    public void reset() {
    }

    @Override
    public void onBackPressed() {
        // Back first stops a playing video and stays on the page; only a second press with no
        // video stops audio and closes.
        if (JCVideoPlayerManager.getCurrentJcvd() != null) {
            JCVideoPlayerManager.completeAll();
            JCMediaManager.instance().releaseMediaPlayer();
        } else {
            AudioManager.getInstance().stop();
            finish();
        }
    }

    /**
     * 更新最新赞的提示
     */
    public void updateNewZanTip() {
        // Reads the unread like count for the signed-in user and posts it on the bus, so other
        // listeners see the same count as the tip.
        int newZanCount = ZanCache.getInstance().getNewZanCount(coreManager.getSelf().getUserId());
        if (newZanCount == 0) {
            newZanTipLayout.setVisibility(View.GONE);
            EventBus.getDefault().post(new IntHolder(0));
        } else {
            List<MyZan> list = ZanCache.getInstance().getNewZanList(coreManager.getSelf().getUserId());
            // With a non-zero count but no stored likes, the tip and bus are left as they were.
            if (list == null || list.size() == 0) {
                return;
            }
            // The tip avatar comes from the last entry of the stored list.
            MyZan myZan = list.get(list.size() - 1);
            AvatarLoader.getInstance().displayAvatar(myZan.getFromUserId(), newZanTipAvatar, true);
            newZanTipContent.setText(newZanCount + getString(R.string.piece_new_message));
            newZanTipLayout.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new IntHolder(newZanCount));
        }
    }

    // 发表评论.
    private void sendComment(CommentEvent event, Comment comment) {
        // Reply fields are sent only when the comment targets someone; a top-level comment sends
        // just messageId and body.
        final String messageId = event.messageId;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getLoginInfo().accessToken);
        params.put("messageId", messageId);
        if (comment.isReplaySomeBody()) {
            params.put("toUserId", "" + comment.getToUserId());
            params.put("toNickname", comment.getToNickname());
            params.put("toBody", comment.getToBody());
        }
        params.put("body", comment.getBody());

        HttpRequestBuilder.post().url(coreManager.getConfig().addCommentUrl).params(params).build().execute(new JsonResultCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {

                if (Result.checkSuccess(PublicLifeCircleActivity.this, result)) {
                    // The server returns the new comment id, which is set before the comment is
                    // added to the post's comment list.
                    comment.setCommentId(result.getData());
                    ((DynamicAdapter.CommentAdapter) event.commentView.getAdapter()).addComment(comment, messageId);
                    (currentType == RECOMMEND_TYPE ? recommendAdapter : moodAdapter).notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(PublicLifeCircleActivity.this, e.getMessage());
            }
        });
    }

    // 发表回复了.
    private void sendReply(ReplyEvent event, Comment comment) {
        int position = event.position;

        // Looks up the post by position in whichever list is visible when the reply is sent.
        Dynamic dynamic = currentType == RECOMMEND_TYPE ? recommendAdapter.getItem(position) : moodAdapter.getItem(position);
        final PublicMessage msg = dynamic.msg;

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getLoginInfo().accessToken);
        params.put("messageId", msg.getMessageId());
        // Reply target fields are added only when present, and toBody is not sent.
        if (!TextUtils.isEmpty(comment.getToUserId())) {
            params.put("toUserId", comment.getToUserId());
        }
        if (!TextUtils.isEmpty(comment.getToNickname())) {
            params.put("toNickname", comment.getToNickname());
        }
        params.put("body", comment.getBody());

        HttpRequestBuilder.post().url(coreManager.getConfig().addCommentUrl).params(params).build().execute(new JsonResultCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                if (Result.checkSuccess(PublicLifeCircleActivity.this, result)) {
                    comment.setCommentId(result.getData());
                    // addComment raises the comment count locally by one, not re-read from the server.
                    ((DynamicAdapter.CommentAdapter) event.commentView.getAdapter()).addComment(comment, msg.getMessageId());
                    (currentType == RECOMMEND_TYPE ? recommendAdapter : moodAdapter).notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(PublicLifeCircleActivity.this, e.getMessage());
            }
        });
    }

    /**
     * Sends a GET with the message id both in the path and as a parameter; the item is removed
     * locally only after the server accepts.
     */
    private void deleteMood(final String msgId, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getLoginInfo().accessToken);
        params.put("msgId", msgId);
        params.put("toUserId", userId);
        LoadingDialog.show(this);
        HttpRequestBuilder.get().url(coreManager.getConfig().deleteMoodUrl + msgId).params(params).build().execute(new JsonResultCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                LoadingDialog.dismiss();
                if (Result.checkSuccess(PublicLifeCircleActivity.this, result)) {
                    // Removes by message id rather than position, so items added or removed
                    // meanwhile do not matter.
                    moodAdapter.removeByMessageId(msgId);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(PublicLifeCircleActivity.this, e.getMessage());
            }
        });
    }

    /**
     * Same flow as deleteMood, against the recommend delete endpoint and the recommend adapter.
     */
    private void deleteRecommend(final String msgId, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getLoginInfo().accessToken);
        params.put("msgId", msgId);
        params.put("toUserId", userId);
        LoadingDialog.show(this);
        HttpRequestBuilder.get().url(coreManager.getConfig().deleteRecommendUrl + msgId).params(params).build().execute(new JsonResultCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                LoadingDialog.dismiss();
                if (Result.checkSuccess(PublicLifeCircleActivity.this, result)) {
                    recommendAdapter.removeByMessageId(msgId);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(PublicLifeCircleActivity.this, e.getMessage());
            }
        });
    }

    /**
     * Every path ends in showDynamics: an empty page, an ad error, no ads returned, or ads spliced
     * in.
     */
    private void insertAdsAndLoad(final boolean init, final int type, final List<Dynamic> list) {
        // An empty or null page skips the ad request; showDynamics then ends load-more for this
        // type.
        if (list == null || list.isEmpty()) {
            showDynamics(init, type, list);
            return;
        }

        // The ad width is given in dp. If the list has not been measured, listWidth is 0 and 355
        // is used.
        int mWidth = ViewUtils.pxToDp(this, listWidth);
        if (mWidth == 0) {
            mWidth = 355;
        }

        // Asks for two express ads sized to the list width; a height of 0 leaves the height open.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setExpressViewAcceptedSize(mWidth, 0)
                .setImageAcceptedSize(640, 360)
                .build();

        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // An ad failure still shows the page without ads.
                showDynamics(init, type, list);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                } else {
                    String messageId = null;
                    try {
                        // Each ad copies the id of the page's last post, read before any ad is
                        // inserted, so the last-id bookkeeping in showDynamics reads the same id
                        // whether the tail is an ad or a post.
                        messageId = list.get(list.size() - 1).getMessageId();
                    } catch (Exception e) {
                    }

                    int offset = 0;
                    // Pages with more than 9 posts spread the ads through the list; smaller pages
                    // get them appended. For 10 posts and 2 ads, the indexes are 5*1+0 = 5 and
                    // 5*2+1 = 11, and the second lands at the end of the 11-item list.
                    if (list.size() > 9) {
                        offset = 5;
                    }
                    for (int i = 1; i <= ads.size(); i++) {
                        Dynamic dyc = new Dynamic();
                        dyc.ad = ads.get(i - 1);
                        dyc.setMessageId(messageId);
                        if (offset == 0) {
                            list.add(dyc);
                        } else {
                            list.add(offset * i + i - 1, dyc);
                        }
                    }
                }

                // Called after both branches, so a load with no ads still shows the page.
                showDynamics(init, type, list);
            }
        });
    }

    private void showDynamics(final boolean init, final int type, final List<Dynamic> list) {
        // Queued on the refresh layout, so the adapter changes run on the UI thread.
        refreshLayout.post(() -> {
            finishRefresh();
            if (type == RECOMMEND_TYPE) {
                // Load-more is completed before the data changes, ending the footer's loading
                // state.
                recommendAdapter.loadMoreComplete();
            } else {
                moodAdapter.loadMoreComplete();
            }
            if (type == RECOMMEND_TYPE) {
                if (init) {
                    // An init load replaces the list; a load-more appends the page.
                    recommendAdapter.setNewData(list);
                } else {
                    recommendAdapter.addData(list);
                }
            } else {
                if (init) {
                    moodAdapter.setNewData(list);
                } else {
                    moodAdapter.addData(list);
                }
            }

            // An empty page ends load-more for that type, and the last id is left unchanged.
            if (list == null || list.isEmpty()) {
                if (type == RECOMMEND_TYPE) {
                    recommendAdapter.loadMoreEnd();
                } else {
                    moodAdapter.loadMoreEnd();
                }
            } else {
                if (type == RECOMMEND_TYPE) {
                    recommendLastMessageId = list.get(list.size() - 1).getMessageId();
                } else {
                    moodLastMessageId = list.get(list.size() - 1).getMessageId();
                }
            }

            // An init load that leaves the list with no data swaps the loading view for the empty
            // view.
            if (type == RECOMMEND_TYPE && init && recommendAdapter.getData().isEmpty()) {
                recommendAdapter.setEmptyView(R.layout.layout_list_empty_view);
            }

            if (type == MOOD_TYPE && init && moodAdapter.getData().isEmpty()) {
                moodAdapter.setEmptyView(R.layout.layout_list_empty_view);
            }
        });
    }
}
