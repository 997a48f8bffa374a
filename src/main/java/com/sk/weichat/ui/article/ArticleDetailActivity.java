/*
 * Shows one article fetched by the id in the launching intent: its HTML in a WebView, its title,
 * author and publish time, a paged comment list, and one native express ad above the comments.
 * loadArticle runs first, and only on success does showArticle store mNewsId and start
 * loadComments, so every comment request depends on that id. The comment input posts either a
 * top-level comment or a reply, depending on whether mReplayComment is set. Network callbacks
 * update the shared adapter and views, and onDestroy nulls mWebView so a late article response can
 * tell the screen is gone.
 */
package com.sk.weichat.ui.article;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.sk.weichat.AppConstants;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.adapter.ArticleCommentAdapter;
import com.sk.weichat.bean.circle.Comment;
import com.sk.weichat.bean.news.NewsDetail;
import com.sk.weichat.helper.AdActionHelper;
import com.sk.weichat.helper.AdManager;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.util.ClipboardUtil;
import com.sk.weichat.util.FileUtil;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.ViewUtils;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayResultCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonResultCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Listens for clicks on the send icon and the "all comment" label only; other controls use lambdas
 * or adapter listeners.
 */
public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final int FIRST_PAGE_INDEX = 0;// 评论列表第一页的索引，评论列表分页从0开始

    private WebView mWebView;
    private TextView mTvTitle;
    private TextView mTvAuthor;// 文章作者
    private TextView mTvReadNum; // 文章阅读次数
    private CardView mFLAd;
    private RecyclerView mCommentList;
    private LinearLayout mLlCommentLyt;
    private LinearLayout mMainLyt;
    private NestedScrollView mScrollView;
    private EditText mEtComment;
    private ProgressBar mPbSend;
    private TextView mTvAllComment;
    private ImageView mIvSend;
    private NewsDetail newsDetail;
    /**
     * Comment the user chose to answer; null means the next send is a top-level comment. Set by
     * tapping a comment, cleared by tapping the "all comment" label.
     */
    private Comment mReplayComment;
    private String articleId;
    /**
     * Server-side id of the article, taken from the article response and used as messageId in
     * every comment request; it stays null until showArticle runs.
     */
    private String mNewsId;
    private TTAdNative mAdNative;
    private TTNativeExpressAd mTTAd;
    private int mAdWidth;
    /**
     * Becomes true once AdActionHelper reports the click action as done, after which further ad
     * clicks skip the helper.
     */
    private boolean adClicked;
    private int mainLyHeight;
    private int commentLyHeight;
    /**
     * Changed only after a comment page loads successfully, so a failed load-more retries the same
     * page number.
     */
    private int pageIndex; // 评论，当前页索引
    private ArticleCommentAdapter commentAdapter;
    private String mLoginUserId;
    private String mLoginNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_article_detail);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_center);
        tvTitle.setText(getString(R.string.article_detail));
    }

    /**
     * Reads the article id from the intent, wires the views, the WebView settings and the comment
     * list, then starts the ad and article loads.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        mLoginUserId = coreManager.getSelf().getUserId();
        mLoginNickName = coreManager.getSelf().getNickName();
        articleId = getIntent().getStringExtra("id");
        mAdNative = AdManager.getInstance().createAdNative(getApplicationContext());
        mTvTitle = findViewById(R.id.title);
        mTvAuthor = findViewById(R.id.author);
        mTvReadNum = findViewById(R.id.read_num);
        mFLAd = findViewById(R.id.ad_lyt);
        mCommentList = findViewById(R.id.comment_rcv);
        mEtComment = findViewById(R.id.comment_edt);
        mIvSend = findViewById(R.id.comment_send);
        mPbSend = findViewById(R.id.send_progress_bar);
        mTvAllComment = findViewById(R.id.all_comment);
        mLlCommentLyt = findViewById(R.id.comment_lyt);
        mMainLyt = findViewById(R.id.main_lyt);
        mScrollView = findViewById(R.id.scroll_view);
        mIvSend.setOnClickListener(this);
        mTvAllComment.setOnClickListener(this);
        mWebView = findViewById(R.id.web);
        mWebView.setScrollBarSize(0);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //透明背景
        mWebView.setBackgroundColor(getResources().getColor(R.color.transparent));
        mCommentList.setLayoutManager(new LinearLayoutManager(this));
        // 评论列表
        commentAdapter = new ArticleCommentAdapter(coreManager.getSelf().getUserId(), coreManager.getSelf().getNickName());
        mCommentList.setAdapter(commentAdapter);
        commentAdapter.setListener(new ArticleCommentAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(Comment item) {
                // Remembering the tapped comment turns the next send into a reply to it, and the
                // hint shows whose comment is answered.
                mReplayComment = item;
                mEtComment.setHint(getString(R.string.replay) + "：" + item.getNickName());
            }

            @Override
            public void onLongClick(int position) {
                showCommentMenu(position);
            }
        });
        // 加载评论
        commentAdapter.setOnLoadMoreListener(() -> loadComments(pageIndex + 1), mCommentList);
        commentAdapter.setEnableLoadMore(true);
        // The width is read inside post() because the card has no measured width until after
        // layout; reading it earlier would give 0 and force the fallback width in loadAd.
        mFLAd.post(() -> {
            mAdWidth = mFLAd.getWidth();
            loadAd();
        });
        // 加载文章详情
        loadArticle();
    }

    @Override
    public void onClick(View v) {
        // Empty input is ignored, so no request is sent for a blank comment.
        if (v == mIvSend) {
            if (!TextUtils.isEmpty(mEtComment.getText())) {
                publishComment(mReplayComment, mEtComment.getText().toString());
            }
        } else if (v == mTvAllComment) {
            // Leaves reply mode: the next send becomes a top-level comment again.
            mReplayComment = null;
            mEtComment.setHint(getString(R.string.comment));
        }
    }

    private void loadArticle() {
        // Without an id nothing is requested, the screen stays blank and no comments ever load,
        // since comments start from showArticle.
        if (articleId == null) {
            return;
        }
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getLoginInfo().accessToken);
        params.put("id", articleId);
        HttpRequestBuilder.getInstance()
                .url(coreManager.getConfig().newsDetailUrl + articleId)
                .params(params)
                .build()
                .enqueue(new JsonResultCallback<NewsDetail>(NewsDetail.class) {
                    @Override
                    public void onResponse(ObjectResult<NewsDetail> result) {
                        LoadingDialog.dismiss();
                        // onDestroy sets mWebView to null, so a response arriving after the screen
                        // closed stops here instead of touching destroyed views.
                        if (mWebView == null) { // the screen has closed
                            return;
                        }
                        // A response with no data shows the server's message; a network failure
                        // shows the exception message instead.
                        if (result.getData() != null) {
                            showArticle(result.getData());
                        } else {
                            ToastUtil.show(ArticleDetailActivity.this, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(ArticleDetailActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        // Converts the measured card width to dp for the ad request; a width of 0 (not yet
        // measured) falls back to 355 dp.
        int dp = ViewUtils.pxToDp(this, mAdWidth);
        if (dp == 0) {
            dp = 355;
        }
        // Requests a single ad whose width matches the card; the height passed is 0.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(dp, 0)
                .setImageAcceptedSize(640, 360)
                .build();

        // 请求广告，根据广告类型选择合适的监听（这里直接采用信息流）
        mAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                mFLAd.removeAllViews();
                FileUtil.log(message + " code=" + code);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty ad list leaves the card as it is.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is kept; it must be stored so onDestroy can release it.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                // Rendering is asynchronous; the view is added to the card only in
                // onRenderSuccess.
                mTTAd.render();
            }
        });
    }

    /**
     * Attaches the click and render callbacks and the dislike handler to a loaded ad before it is
     * rendered.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // Each click is handed to AdActionHelper with the AD_CLICK_ACTION key until its
                // completion callback sets adClicked.
                if (!adClicked) {
                    Integer key = AppConstants.AD_CLICK_ACTION;
                    AdActionHelper.perform(coreManager, key, () -> adClicked = true);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                FileUtil.log(msg + " code=" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Clears any earlier content so the card holds just this one ad view.
                mFLAd.removeAllViews();
                mFLAd.addView(view);
            }
        });
        bindDislike(ad, false);
    }

    /**
     * customStyle is not read here; the dislike callback is always attached to this activity.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        ad.setDislikeCallback(ArticleDetailActivity.this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                // Picking any dislike reason hides the ad by emptying its card.
                mFLAd.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Fills the page from a successful article response and then starts the first comment page
     * load.
     */
    private void showArticle(NewsDetail result) {
        newsDetail = result;
        // The HTML is loaded as a string with about:blank as base, so relative links in it have no
        // real host.
        mWebView.loadDataWithBaseURL("about:blank", result.getHtml(), "text/html", "utf-8", null);
        // Both overloads send each link the page tries to open to an external app via ACTION_VIEW;
        // the String one serves systems older than API 21.
        mWebView.setWebViewClient(new WebViewClient() {
            @RequiresApi(api = 21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no installed app opens this link: the page stays as it is
                }
                // Returning true keeps the WebView on the article page whether or not an app
                // handled the link.
                return true;
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no installed app opens this link: the page stays as it is
                }
                return true;
            }
        });
        mTvTitle.setText(result.getTitle());
        mTvAuthor.setText(result.getPosterScreenName());
        // publishDate is in seconds; multiplying by 1000L gives milliseconds, e.g. 1600000000
        // becomes 1600000000000, and the long literal avoids int overflow.
        mTvReadNum.setText(TimeUtil.formatTime(result.getPublishDate() * 1000L));
        mLlCommentLyt.setVisibility(View.VISIBLE);
        // 文章加载成功，加载评论
        mNewsId = result.getNewsId();
        // pageIndex is still 0 here, so this loads the first page and the adapter replaces its
        // data.
        loadComments(pageIndex);
    }

    /**
     * Fetches one page of 20 comments for the article; page 0 replaces the list and later pages
     * append.
     */
    private void loadComments(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getLoginInfo().accessToken);
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(20));
        params.put("messageId", mNewsId);
        String url = coreManager.getConfig().commentListUrl;
        HttpRequestBuilder.getInstance()
                .url(url)
                .params(params)
                .build()
                .enqueue(new ArrayResultCallback<Comment>(Comment.class) {
                    @Override
                    public void onResponse(ArrayResult<Comment> result) {
                        // Ends the adapter's loading state first, whatever the outcome, so the
                        // load-more footer never stays spinning.
                        commentAdapter.loadMoreComplete();
                        if (Result.checkSuccess(ArticleDetailActivity.this, result)) {
                            // The page counter advances only on success, so the next load-more
                            // asks for the page after this one.
                            pageIndex = page;
                            List<Comment> data = result.getData();
                            if (page == FIRST_PAGE_INDEX) {
                                commentAdapter.setNewData(data);
                            } else {
                                commentAdapter.addData(data);
                            }
                            // An empty or missing page marks the end of the list, so load-more
                            // stops firing.
                            if (data == null || data.isEmpty()) {
                                commentAdapter.loadMoreEnd();
                            }
                        } else {
                            // A failed result keeps pageIndex unchanged and lets the adapter offer
                            // a retry.
                            commentAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        commentAdapter.loadMoreFail();
                        ToastUtil.show(ArticleDetailActivity.this, getString(R.string.tip_comment_load_error));
                    }
                });
    }

    /**
     * Builds a local Comment with the user's id, nickname and current time, then chooses between a
     * plain comment and a reply by whether a target comment is set.
     */
    private void publishComment(Comment mReplayComment, String content) {
        if (mReplayComment == null) {// 发表评论
            Comment comment = new Comment();
            comment.setBody(content);
            comment.setUserId(mLoginUserId);
            comment.setNickName(mLoginNickName);
            comment.setTime(TimeUtil.getNowTime());
            sendComment(comment);
        } else {
            // A reply also copies the target's user id, nickname and body so the new entry can
            // show what it answers.
            Comment comment = new Comment();
            comment.setToUserId(mReplayComment.getUserId());
            comment.setToNickname(mReplayComment.getNickName());
            comment.setToBody(mReplayComment.getBody());
            comment.setBody(content);
            comment.setUserId(mLoginUserId);
            comment.setNickName(mLoginNickName);
            comment.setTime(TimeUtil.getNowTime());
            sendReply(comment);
        }
    }

    /**
     * Posts a comment and, on success, inserts it at the top of the list with the id returned by
     * the server.
     */
    private void sendComment(final Comment comment) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getLoginInfo().accessToken);
        params.put("messageId", mNewsId);
        // The reply fields are sent only when the comment marks itself as replying to someone.
        if (comment.isReplaySomeBody()) {
            params.put("toUserId", "" + comment.getToUserId());
            params.put("toNickname", comment.getToNickname());
            params.put("toBody", comment.getToBody());
        }
        params.put("body", comment.getBody());
        setSendingState(true);
        // The send icon is swapped for a progress bar before the request and restored in both
        // callbacks.
        HttpRequestBuilder.post()
                .url(coreManager.getConfig().commentSendUrl)
                .params(params)
                .build()
                .enqueue(new JsonResultCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (Result.checkSuccess(ArticleDetailActivity.this, result)) {
                            // The server returns the new comment's id as the data string; it is
                            // needed later to delete the comment.
                            comment.setCommentId(result.getData());
                            // Inserting at position 0 shows the user's own comment first without
                            // reloading the list.
                            commentAdapter.addData(0, comment);
                            mEtComment.getText().clear();
                            scrollToBottom();
                        }
                        setSendingState(false);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        setSendingState(false);
                        ToastUtil.show(ArticleDetailActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * Sends a reply; unlike sendComment, it adds toUserId and toNickname only when non-empty and
     * does not send toBody.
     */
    private void sendReply(final Comment comment) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getLoginInfo().accessToken);
        params.put("messageId", mNewsId);
        if (!TextUtils.isEmpty(comment.getToUserId())) {
            params.put("toUserId", comment.getToUserId());
        }
        if (!TextUtils.isEmpty(comment.getToNickname())) {
            params.put("toNickname", comment.getToNickname());
        }
        params.put("body", comment.getBody());
        setSendingState(true);
        // Success handling matches sendComment: the reply gets its server id, goes to the top of
        // the list and the input is cleared.
        HttpRequestBuilder.getInstance()
                .url(coreManager.getConfig().commentSendUrl)
                .params(params)
                .build()
                .enqueue(new JsonResultCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (Result.checkSuccess(ArticleDetailActivity.this, result)) {
                            comment.setCommentId(result.getData());
                            commentAdapter.addData(0, comment);
                            mEtComment.getText().clear();
                            scrollToBottom();
                        }
                        setSendingState(false);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        setSendingState(false);
                        ToastUtil.show(ArticleDetailActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * @param isSending 设置是否发送中的状态
     */
    private void setSendingState(boolean isSending) {
        if (isSending) {
            mPbSend.setVisibility(View.VISIBLE);
            mIvSend.setVisibility(View.GONE);
        } else {
            mPbSend.setVisibility(View.GONE);
            mIvSend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scroll position is derived from the current layout heights, so it must run after the new
     * item is in the adapter; the list then has at least one item, so itemCount is never 0 here.
     */
    private void scrollToBottom() {
        mainLyHeight = mMainLyt.getHeight();
        commentLyHeight = mCommentList.getHeight();
        int itemCount = commentAdapter.getData().size();
        // Scrolls to the main layout height minus the height of all list items except one, using
        // integer division; e.g. heights 2000 and 600 with 3 items give 600/3*2 = 400, so the
        // scroll goes to 1600.
        mScrollView.scrollTo(0, mainLyHeight - commentLyHeight / itemCount * (itemCount - 1));
    }

    /**
     * Opens a menu on a long-pressed comment: copy for everyone, plus delete only when the comment
     * belongs to the logged-in user.
     */
    private void showCommentMenu(final int position) {
        final Comment item = commentAdapter.getData().get(position);
        CharSequence[] items;
        // Only the user's own comments get a second entry, so index 1 in the click handler can
        // only be delete.
        if (item.getUserId().equals(mLoginUserId)) {
            items = new CharSequence[2];
            items[0] = getString(R.string.copy);
            items[1] = getString(R.string.delete);
        } else {
            items = new CharSequence[1];
            items[0] = getString(R.string.copy);
        }
        new AlertDialog.Builder(ArticleDetailActivity.this).setItems(items, (dialog, which) -> {
            switch (which) {
                case 0: {
                    // 复制
                    if (TextUtils.isEmpty(item.getBody())) {
                        return;
                    }
                    ClipboardUtil.copy(ArticleDetailActivity.this, item.getBody());
                }
                break;
                case 1: {
                    // 删除评论
                    deleteComment(item.getCommentId(), position);
                }
                break;

                default:
                    break;
            }
        }).setCancelable(true).create().show();
    }

    /**
     * Asks the server to delete a comment of this article and removes it from the list at the
     * captured position once the server confirms.
     */
    private void deleteComment(String commentId, int position) {
        // 删除评论接口
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getLoginInfo().accessToken);
        params.put("messageId", mNewsId);
        params.put("commentId", commentId);
        HttpRequestBuilder.getInstance()
                .url(CoreManager.getConfig(MyApplication.getInstance()).commentDeleteUrl)
                .params(params)
                .build()
                .enqueue(new JsonResultCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (Result.checkSuccess(ArticleDetailActivity.this, result)) {
                            // The position is the one captured when the menu opened.
                            commentAdapter.remove(position);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.show(ArticleDetailActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * Releases the ad, then tears down the WebView; mWebView is nulled last so pending article
     * callbacks can detect the closed screen.
     */
    @Override
    protected void onDestroy() {
        // 释放广告资源
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        /*清除网页加载缓存*/
        mWebView.stopLoading();
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.clearHistory();
        mWebView.clearView();
        mWebView.destroy();
        // Assumes the WebView's parent is a LinearLayout; any exception while emptying it is only
        // logged, so closing the screen continues.
        try {
            ((LinearLayout) mWebView.getParent()).removeAllViews();
        } catch (Exception e) {
            FileUtil.log(e.toString());
        }
        // Nulling this field is what the article callback checks to skip updating a closed screen.
        mWebView = null;
        super.onDestroy();
    }
}
