/*
 * Shows videos in a full-screen vertical list that snaps one item per swipe and plays only the
 * item in view. initViews picks one of three data sources from the intent: a single item fetched
 * by id, which also starts a five-second points timer; paged server results driven by
 * pull-to-refresh and load-more; or a list delivered as a type 1 VideoDataEvent after this screen
 * posts ACTION_GET_VIDEO_DATA. When a scroll settles on a new item, currentIndex is updated, one
 * express draw ad may be fetched and spliced five items ahead or behind, and playCurrentVideo
 * restarts playback. On back press the list without ad items is posted over EventBus as type 0.
 */
package com.sk.weichat.ui.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.quadania.player.video.ListSimpleVideoPlayer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.sk.weichat.AppConstants;
import com.sk.weichat.R;
import com.sk.weichat.adapter.video.VideoPlayerAdapter;
import com.sk.weichat.bean.advertisement.Advertisement;
import com.sk.weichat.bean.circle.Comment;
import com.sk.weichat.bean.video.VideoInfo;
import com.sk.weichat.event.VideoDataEvent;
import com.sk.weichat.helper.AdActionHelper;
import com.sk.weichat.helper.AdManager;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.helper.ShareHelper;
import com.sk.weichat.ui.dialog.CommentDialog;
import com.sk.weichat.ui.dialog.ShareInfoDialog;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.circle.range.SendShuoshuoActivity;
import com.sk.weichat.util.FileUtil;
import com.sk.weichat.util.ScreenUtil;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonResultCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ListResultCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;

/**
 * 视频播放页
 * 可上下滚动切换下一个视频，或上一个
 */
public class VideoListPlayerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Posted on EventBus as a plain String when the screen opens in is_simple_intent mode, asking
     * for the list that onVideoListEvent receives.
     */
    public static final String ACTION_GET_VIDEO_DATA = "ACTION.GET.VIDEO.DATA";
    /**
     * Zero start width and height make the scale-up animation grow from a point at the center of
     * the tapped view.
     */
    private static final int DEFAULT_VALUE = 0;
    /**
     * Adapter position to scroll to and play once the EventBus list arrives; read from the intent
     * only when there is no video_id extra.
     */
    private int startIndex;
    /**
     * True means the list comes from EventBus rather than a server refresh, so initViews skips
     * autoRefresh.
     */
    private boolean isSimpleIntent;

    /**
     * Launches with a scale-up from the view's center; fromTab is stored as is_simple_intent and
     * index becomes startIndex.
     */
    public static void startWithIndex(Context ctx, boolean fromTab, View view, int index) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view,
                view.getWidth() / 2, view.getHeight() / 2, DEFAULT_VALUE, DEFAULT_VALUE);
        ActivityCompat.startActivity(ctx, new Intent(ctx, VideoListPlayerActivity.class)
                .putExtra("is_simple_intent", fromTab)
                .putExtra("index", index), options.toBundle());
    }

    /**
     * Puts only video_id in the intent; a nonzero id makes initViews turn off refresh and
     * load-more and fetch just that item. An id of 0 counts as absent, so the screen falls back to
     * server list mode because is_simple_intent defaults to false.
     */
    public static void startWithVideoId(Context ctx, long videoId, View view) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view,
                view.getWidth() / 2, view.getHeight() / 2, DEFAULT_VALUE, DEFAULT_VALUE);
        ActivityCompat.startActivity(ctx, new Intent(ctx, VideoListPlayerActivity.class)
                .putExtra("video_id", videoId), options.toBundle());
    }

    private SmartRefreshLayout refreshLayout;
    private RecyclerView playRecyclerView;
    private ImageView closeButton;

    private VideoPlayerAdapter adapter;

    /**
     * Created in initViews and shared by both ad loaders below.
     */
    private TTAdNative adNative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before initViews because the simple-intent path posts
        // ACTION_GET_VIDEO_DATA there, and a reply posted synchronously must find this subscriber
        // already registered.
        EventBus.getDefault().register(this);
        setContentView(R.layout.c_activity_video_list_player);
        initViews();
    }

    private String userId;
    private String nickName;
    /**
     * pageIndex is the last page loaded successfully; currentIndex is the adapter position treated
     * as playing, and the scroll listener, ad insertion and playCurrentVideo all read it.
     */
    private int pageIndex, currentIndex = 0;

    /**
     * Keeps only one single-ad request in flight; it is cleared on error, on an empty result, on
     * render failure and on render success.
     */
    private boolean isAdLoading = false;
    private int playIndex;
    /**
     * Id of the item fetched by loadVideoById, sent with the points request when adCountDownTimer
     * finishes.
     */
    private String lastVideoId;

    private void initViews() {
        adNative = AdManager.getInstance().createAdNative(this);
        // A default of 0 means no id was passed.
        long videoId = getIntent().getLongExtra("video_id", 0L);
        if (videoId == 0L) {
            isSimpleIntent = getIntent().getBooleanExtra("is_simple_intent", false);
            startIndex = getIntent().getIntExtra("index", 0);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        userId = coreManager.getSelf().getUserId();
        nickName = coreManager.getSelf().getNickName();

        refreshLayout = findViewById(R.id.refresh);
        playRecyclerView = findViewById(R.id.play_rcv);
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        adTimeLayout = findViewById(R.id.ad_time_lyt);
        adProgressBar = findViewById(R.id.ad_progressbar);
        tipsTextView = findViewById(R.id.tips_tv);
        tipsTimeTextView = findViewById(R.id.tips_time_tv);

        LinearLayoutManager verticalManager = new LinearLayoutManager(this);
        playRecyclerView.setLayoutManager(verticalManager);
        adapter = new VideoPlayerAdapter(coreManager);
        playRecyclerView.setAdapter(adapter);

        // Snapping makes each fling settle on exactly one full-screen item, so
        // findFirstVisibleItemPosition gives the item being shown.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(playRecyclerView);

        setAdapterListener();

        // Selects the system player manager as the playback engine before any item's player
        // starts.
        PlayerFactory.setPlayManager(SystemPlayerManager.class);

        // 下拉刷新，上拉加载更多
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // Resetting to page 0 makes loadVideoList replace the adapter data instead of
            // appending.
            pageIndex = 0;
            loadVideoList(pageIndex);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Requests the next page; pageIndex only advances inside loadVideoList on success, so
            // a failed page is asked for again next time.
            loadVideoList(pageIndex + 1);
        });

        // 播放视频滚动事件处理
        playRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                FileUtil.log(newState);
                // Runs on every scroll state change, but only a change of item gets past the
                // comparison. Example: currentIndex 3 and a snap to 4 calls loadAdIfNeeded(true,
                // 4), sets currentIndex to 4 and restarts playback.
                int position = verticalManager.findFirstVisibleItemPosition();
                if (position != currentIndex) {
                    if (currentIndex < position) { //下一个
                        loadAdIfNeeded(true, position);
                    } else if (currentIndex > position) {
                        loadAdIfNeeded(false, position);
                    }
                    // Must be set before playCurrentVideo, which looks up the holder at
                    // currentIndex.
                    currentIndex = position;
                    playCurrentVideo(false);
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // 初始化刷新
        if (videoId != 0L) {
            // A single fetched item is shown, and disabling both gestures keeps a pull from
            // replacing it with list pages.
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
            loadVideoById(videoId);
        } else if (!isSimpleIntent) {
            // autoRefresh fires the refresh listener above, so the first page loads through the
            // same path as a manual pull.
            refreshLayout.autoRefresh();
        } else {
            // The answer arrives in onVideoListEvent as a VideoDataEvent of type 1.
            EventBus.getDefault().post(ACTION_GET_VIDEO_DATA);
        }

    }

    private void setAdapterListener() {
        adapter.setListener(new VideoPlayerAdapter.VideoActionListener() {

            @Override
            public void onShareClick(VideoInfo videoInfo, int position) {
                showMoreDialog(videoInfo, position);
            }

            @Override
            public void onCommentClick(VideoInfo videoInfo, String commentMsgId, final int position) {
                CommentDialog commentDialog = new CommentDialog(VideoListPlayerActivity.this, coreManager);
                commentDialog.setVideoInfo(videoInfo);
                commentDialog.setCommentListener(new CommentDialog.CommentActionListener() {

                    @Override
                    public void onSendComment(Comment comment) {
                        postComment(commentMsgId, comment, position, commentDialog);
                    }

                    @Override
                    public void onSendReply(Comment replyComment) {
                        replyComment(commentMsgId, replyComment, position, commentDialog);
                    }

                    @Override
                    public void onCommentDeleted(int delCount) {
                        // Subtracts the number of removed comments from the item's count and
                        // redraws that row.
                        VideoInfo info = adapter.getData().get(position);
                        info.commentCount -= delCount;
                        adapter.notifyItemChanged(position);
                    }
                });
                commentDialog.show();
            }


            @Override
            public void onDoubleClick(int position) {
            }

            @Override
            public void onPlayStart() {
            }

            @Override
            public void onPlayPause() {
            }

        });
    }

    private void showMoreDialog(VideoInfo videoInfo, int position) {
        ShareInfoDialog shareDialog = new ShareInfoDialog(this);
        // Each of the two share types opens its share screen and then reports the share through
        // shareVideo.
        shareDialog.setListener(type -> {
            // Only WeChat friends and moments share and count the share. Any other type closes with
            // no action.
            if (type == ShareInfoDialog.SHARE_TO_WECHAT) {
                ShareHelper.shareToFriends(VideoListPlayerActivity.this, videoInfo.videoUrl, videoInfo.content, "", videoInfo.mianImg);
                shareVideo(videoInfo.msgId, position);
            } else if (type == ShareInfoDialog.SHARE_TO_MOMENTS) {
                ShareHelper.shareToWechat(VideoListPlayerActivity.this, videoInfo.videoUrl, videoInfo.content, "", videoInfo.mianImg);
                shareVideo(videoInfo.msgId, position);
            }
        });
        shareDialog.show();
    }

    /**
     * Opens SendShuoshuoActivity with the link passed under browser_share_moments_content.
     */
    private void shareToMoments(String linkUrl) {
        // 分享到朋友圈
        Intent intent = new Intent(this, SendShuoshuoActivity.class);
        // 分享到朋友圈的内容
        intent.putExtra("browser_share_moments_content", linkUrl);
        startActivity(intent);
    }

    /**
     * Fetches one record by GET, with the id appended to the detail URL and also sent as a
     * parameter, and maps its fields onto a VideoInfo so the adapter can show it like a list
     * video.
     */
    private void loadVideoById(long videoId) {
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("id", String.valueOf(videoId));
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().advertisementDetailUrl + videoId)
                .params(params)
                .build()
                .execute(new JsonResultCallback<Advertisement>(Advertisement.class) {
                    @Override
                    public void onResponse(ObjectResult<Advertisement> result) {
                        LoadingDialog.dismiss();
                        if (Result.checkSuccess(VideoListPlayerActivity.this, result)) {
                            Advertisement advertisement = result.getData();
                            VideoInfo videoInfo = new VideoInfo();
                            try {
                                // mainImg holds a JSON array of strings and the first entry
                                // becomes the cover; if it fails to parse or is empty, the
                                // exception is caught, mianImg stays unset and the other fields
                                // are still filled.
                                videoInfo.mianImg = com.alibaba.fastjson.JSON.parseArray(advertisement.mainImg, String.class).get(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            videoInfo.videoUrl = advertisement.content;
                            videoInfo.publisherName = advertisement.publisherName;
                            videoInfo.publisherId = advertisement.publisherId;
                            videoInfo.content = advertisement.summary;
                            videoInfo.outlink = advertisement.outlink;
                            videoInfo.id = String.valueOf(advertisement.id);
                            lastVideoId = videoInfo.id;

                            List<VideoInfo> videoInfoList = new ArrayList<>();
                            videoInfoList.add(videoInfo);
                            // The list is replaced with just this item, so currentIndex 0 points
                            // at it.
                            adapter.setNewData(videoInfoList);
                            // The 100 ms delay lets the RecyclerView lay out the new row so
                            // playCurrentVideo can find its holder.
                            playRecyclerView.postDelayed(() -> playCurrentVideo(false), 100);
                            // 观看时长5秒算完成
                            adCountDownTimer.start();
                        } else {
                            ToastUtil.showToast(VideoListPlayerActivity.this, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showToast(VideoListPlayerActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * Requests 10 items per page; the parameter shadows the field, which is updated only after a
     * successful response.
     */
    private void loadVideoList(int pageIndex) { // 加载数据
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", String.valueOf(10));
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpRequestBuilder.post()
                .url(coreManager.getConfig().videoListUrl)
                .params(params)
                .build()
                .execute(new ListResultCallback<VideoInfo>(VideoInfo.class) {
                    @Override
                    public void onResponse(ArrayResult<VideoInfo> result) {
                        LoadingDialog.dismiss();
                        if (Result.checkSuccess(VideoListPlayerActivity.this, result)) {
                            VideoListPlayerActivity.this.pageIndex = pageIndex;
                            // Adapter changes and indicator updates are queued on the view's
                            // thread.
                            refreshLayout.post(() -> {
                                // Page 0 replaces the list and restarts playback; later pages are
                                // appended, so the playing item is not disturbed.
                                if (pageIndex == 0) {
                                    adapter.setNewData(result.getData());
                                    playRecyclerView.postDelayed(() -> playCurrentVideo(false), 100);
                                } else {
                                    adapter.addData(result.getData());
                                }
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                                // An empty page marks the end so load-more stops firing. Example:
                                // page 2 returns 10 items and page 3 returns none.
                                if (result.getData().isEmpty()) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            });
                        } else {
                            // On failure the indicators are stopped and pageIndex keeps its old
                            // value.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            ToastUtil.showToast(VideoListPlayerActivity.this, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        LoadingDialog.dismiss();
                        ToastUtil.showToast(VideoListPlayerActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * Requests two draw ads and merges them into the given list before handing it to the adapter,
     * replacing the data when isRefresh is true and appending otherwise. If the ad request fails,
     * the videos are still shown without ads. The list passed in is modified in place.
     */
    private void loadAdsAndRefresh(boolean isRefresh, List<VideoInfo> videoInfoList) {
        // A null or empty list only stops the indicators; no ad request is made.
        if (videoInfoList == null || videoInfoList.isEmpty()) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setAdCount(2)
                .build();
        adNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                refreshLayout.post(() -> {
                    if (isRefresh) {
                        adapter.setNewData(videoInfoList);
                    } else {
                        adapter.addData(videoInfoList);
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                });
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // 超过9条时广告间隔插入，否则追加到末尾
                int index = 0;
                if (videoInfoList.size() > 9) {
                    index = 5;
                }
                for (int i = 1; i <= ads.size(); i++) {
                    VideoInfo adapterItem = new VideoInfo();
                    adapterItem.outAd = ads.get(i - 1);
                    if (index == 0) {
                        videoInfoList.add(adapterItem);
                    } else {
                        // With 10 videos, ad 1 goes in at 5*1+1-1 = 5, making 11 items, and ad 2
                        // goes in at 5*2+2-1 = 11, the end of the list.
                        videoInfoList.add(index * i + i - 1, adapterItem);
                    }
                }
                refreshLayout.post(() -> {
                    if (isRefresh) {
                        adapter.setNewData(videoInfoList);
                    } else {
                        adapter.addData(videoInfoList);
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                });
            }
        });
    }

    private LinearLayout adTimeLayout;
    private ProgressBar adProgressBar;
    private TextView tipsTextView;
    private TextView tipsTimeTextView;

    // 向上或下滑动时，在指定位置加入短视频广告
    private void loadAdIfNeeded(boolean next, int position) {
        if (isAdLoading) {
            return;
        }
        boolean isExist = true;
        if (next) {
            for (int i = position; i < position + 6; i++) {
                try {
                    VideoInfo info = adapter.getData().get(i);
                    if (info.outAd != null) {
                        isExist = true;
                        break;
                    } else {
                        isExist = false;
                    }
                } catch (Exception e) {
                    isExist = false;
                    break;
                }
            }
        } else {
            for (int i = position; i > position - 6; i--) {
                try {
                    VideoInfo info = adapter.getData().get(i);
                    if (info.outAd != null) {
                        isExist = true;
                        break;
                    } else {
                        isExist = false;
                    }
                } catch (Exception e) {
                    isExist = false;
                    break;
                }
            }
            // Going back near the top (position under 5) there is no slot five items behind, so no
            // request is made.
            if (!isExist && position - 5 < 0) {
                isExist = true;
            }
        }
        FileUtil.log("当前位置=" + position + "是否添加" + isExist);
        if (isExist) {
            return;
        }
        // Set before the asynchronous request, so further scroll changes return early until a
        // callback clears it.
        isAdLoading = true;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this))
                .setAdCount(1)
                .build();
        adNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                isAdLoading = false;
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    isAdLoading = false;
                    return;
                }
                final VideoInfo item = new VideoInfo();
                // position and direction are captured at request time; the item is only inserted
                // after the ad renders.
                bindExpressAd(ads.get(0), item, position, next);
            }


        });
    }

    /**
     * Attaches listeners and starts rendering; only onRenderSuccess inserts the item, so a failed
     * render leaves the list unchanged and just clears isAdLoading.
     */
    private void bindExpressAd(final TTNativeExpressAd ad, final VideoInfo item, final int position, boolean next) {

        ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
            @Override
            public void onVideoLoad() {
            }

            @Override
            public void onVideoError(int i, int i1) {
            }

            @Override
            public void onVideoAdStartPlay() {
            }

            @Override
            public void onVideoAdPaused() {
            }

            @Override
            public void onVideoAdContinuePlay() {
            }

            @Override
            public void onProgressUpdate(long l, long l1) {
            }

            @Override
            public void onVideoAdComplete() {
            }

            @Override
            public void onClickRetry() {
            }
        });
        ad.setCanInterruptVideoPlay(true);
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                try {
                    // isAddPoints is set as the request goes out. Later clicks on the same ad
                    // item, even before the answer, add no more points.
                    if (!item.isAddPoints) {
                        item.isAddPoints = true;
                        AdActionHelper.addPoints(coreManager, Integer.valueOf(AppConstants.AD_CLICK_POINTS), () -> {
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Clearing the flag lets a later scroll try again.
                isAdLoading = false;
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // A non-null outAd is what the scan in loadAdIfNeeded and the filter in
                // onBackPressed use to recognise ad items.
                item.outAd = ad;
                if (next) {
                    try {
                        // Inserts five items after the position where the request started; if that
                        // insert throws, the item is appended at the end instead.
                        adapter.addData(position + 5, item);
                    } catch (Exception e) {
                        adapter.addData(item);
                    }
                } else {
                    try {
                        if (position - 5 >= 0) {
                            adapter.addData(position - 5, item);
                            // An insert before the playing item shifts it down one, so
                            // currentIndex is bumped to keep pointing at it. Example: from
                            // position 8 the ad goes in at 3 and the video moves to 9.
                            currentIndex++;
                        }
                    } catch (Exception e) {
                        adapter.addData(0, item);
                        currentIndex++;
                    }
                }
                // Cleared only after the insert, so no second ad can start loading while this one
                // is being placed.
                isAdLoading = false;
            }
        });
        // Rendering is what triggers onRenderSuccess or onRenderFail above.
        ad.render();
    }


    /**
     * Runs for 5000 ms in 1000 ms ticks; onFinish sends lastVideoId to add points. It is started
     * only by loadVideoById and cancelled in onDestroy.
     */
    private CountDownTimer adCountDownTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            long l = (5000 - millisUntilFinished) / 1000;
        }

        @Override
        public void onFinish() {
            AdActionHelper.addPoints(coreManager, lastVideoId, () -> {
            });
        }
    };

    /**
     * Sends the comment by POST; the reply fields are added only when the comment is a reply. On
     * success the server returns the new comment id, which is stored on the comment before the
     * dialog shows it, and the row at position is redrawn.
     */
    private void postComment(String msgId, Comment comment, int position, CommentDialog commentDialog) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", msgId);
        if (comment.isReplaySomeBody()) {
            // Concatenating with an empty string turns toUserId into a String whatever its type.
            params.put("toUserId", "" + comment.getToUserId());
            params.put("toNickname", comment.getToNickname());
            params.put("toBody", comment.getToBody());
        }
        params.put("body", comment.getBody());
        HttpRequestBuilder.post()
                .url(coreManager.getConfig().commentAddUrl)
                .params(params)
                .build()
                .execute(new JsonResultCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (Result.checkSuccess(VideoListPlayerActivity.this, result)) {
                            comment.setCommentId(result.getData());
                            commentDialog.addComment(comment);
                            adapter.notifyItemChanged(position);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast(VideoListPlayerActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * Adds toUserId and toNickname only when they are non-empty and sends the request by GET to
     * the comment URL. On success the row is redrawn, and after 100 ms the player at currentIndex
     * restarts and seeks to that item's saved progress.
     */
    private void replyComment(String msgId, Comment comment, int position, CommentDialog commentDialog) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", msgId);
        if (!TextUtils.isEmpty(comment.getToUserId())) {
            params.put("toUserId", comment.getToUserId());
        }
        if (!TextUtils.isEmpty(comment.getToNickname())) {
            params.put("toNickname", comment.getToNickname());
        }
        params.put("body", comment.getBody());
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().commentAddUrl)
                .params(params)
                .build()
                .execute(new JsonResultCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (Result.checkSuccess(VideoListPlayerActivity.this, result)) {
                            comment.setCommentId(result.getData());
                            commentDialog.addComment(comment);
                            adapter.notifyItemChanged(position);
                            playRecyclerView.postDelayed(() -> playCurrentVideo(true), 100);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast(VideoListPlayerActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * The response body is not checked: any answer adds one to the item's shareCount and redraws
     * it, and an exception from a position no longer in the list is swallowed. Playback at
     * currentIndex then restarts and seeks to the saved progress.
     */
    private void shareVideo(String id, int position) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", id);
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().videoShareUrl)
                .params(params)
                .build()
                .execute(new JsonResultCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        try {
                            VideoInfo videoInfo = adapter.getData().get(position);
                            videoInfo.shareCount += 1;
                            adapter.notifyItemChanged(position);
                            playRecyclerView.postDelayed(() -> playCurrentVideo(true), 100);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }

    /**
     * 统计
     */
    private void sendShareRecord(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", id);
        HttpRequestBuilder.post()
                .url(coreManager.getConfig().videoShareUrl)
                .params(params)
                .build()
                .execute(new JsonResultCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }

    // 切换视频
    private void playCurrentVideo(boolean isSeekToProgress) {
        playIndex = 0;
        try {
            GSYVideoManager.releaseAllVideos();
            try {
                VideoPlayerAdapter.VideoPlayerHolder holder = (VideoPlayerAdapter.VideoPlayerHolder)
                        Objects.requireNonNull(playRecyclerView.findViewHolderForAdapterPosition(currentIndex));
                ListSimpleVideoPlayer player = holder.player;
                player.retry();
                if (isSeekToProgress) {
                    player.seekTo(adapter.getData().get(currentIndex).progress);
                }
                // Sent only after a video holder was found and started.
                sendShareRecord(adapter.getData().get(currentIndex).msgId);
            } catch (ClassCastException e) {
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the active GSY player in step with the activity lifecycle; onPause below pauses
        // it.
        GSYVideoManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    /**
     * Only type 1 is handled; type 0 is what this screen posts from onBackPressed. The list is
     * shown, scrolled to startIndex and marked current, and after 100 ms that item plays and the
     * forward ad check runs from it.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onVideoListEvent(VideoDataEvent event) {
        if (event.type == 1) {
            List<VideoInfo> videoInfoList = event.videoInfoList;
            adapter.setNewData(videoInfoList);
            playRecyclerView.scrollToPosition(startIndex);
            currentIndex = startIndex;
            playRecyclerView.postDelayed(() -> {
                playCurrentVideo(false);
                loadAdIfNeeded(true, startIndex);
            }, 100);
        }
    }

    /**
     * Posts the videos without ad items as type 0, carrying back any comment or share count
     * changes made here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        VideoDataEvent event = new VideoDataEvent();
        event.videoInfoList = new ArrayList<>();
        for (VideoInfo item : adapter.getData()) {
            if (item.outAd == null) {
                event.videoInfoList.add(item);
            }
        }
        event.type = 0;
        EventBus.getDefault().post(event);
    }

    /**
     * Unregisters from EventBus, cancels the points timer, releases all players and clears GSY's
     * default cache before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        try {
            adCountDownTimer.cancel();
            adCountDownTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        GSYVideoManager.releaseAllVideos();
        GSYVideoManager.instance().clearAllDefaultCache(this);
        super.onDestroy();
    }

}
