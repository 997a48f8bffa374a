/*
 * Shows a video's comment thread in a bottom sheet and links the list adapter, the server and a
 * CommentActionListener. onCreate builds the list, shows the count from videoInfo and fetches page
 * 0. Each later page is requested as pageIndex + 1, and pageIndex moves forward only when a page
 * arrives. Tapping a comment stores it in replyTo, so the next send becomes a reply. send only
 * builds the Comment and passes it to the listener, which must call addComment once the server
 * accepts it. setVideoInfo and setCommentListener must both run before the sheet is first shown,
 * because onCreate and send read them.
 */
package com.sk.weichat.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.adapter.video.VideoCommentAdapter;
import com.sk.weichat.bean.circle.Comment;
import com.sk.weichat.bean.video.VideoInfo;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ConfirmDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonResultCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ListResultCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The comment sheet of a video: its comments (20 a page, more as the list reaches its end), an
 * input that sends a comment, or a reply to the comment tapped; a long press on my own comment
 * deletes it. Sending is the listener's job, which hands a sent comment back to addComment.
 */
public class CommentDialog extends BottomSheetDialog {
    /**
     * Page length sent to the server, and the test for the last page: a page shorter than this
     * ends paging.
     */
    private static final int PAGE_SIZE = 20;

    private final Activity activity;
    private final CoreManager coreManager;
    private VideoInfo videoInfo;
    private CommentActionListener listener;
    private VideoCommentAdapter adapter;
    private TextView countView;
    private EditText input;
    /**
     * Comment being answered; null means the next send is a top-level comment. addComment resets
     * it.
     */
    private Comment replyTo;
    /**
     * Last page loaded successfully, counted from zero; load-more asks for the page after it.
     */
    private int pageIndex;

    public CommentDialog(Activity activity, CoreManager coreManager) {
        super(activity);
        this.activity = activity;
        this.coreManager = coreManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_dialog_video_comment);
        countView = findViewById(R.id.comment_count_tv);
        input = findViewById(R.id.comment_edit);
        RecyclerView list = findViewById(R.id.comment_rcv);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new VideoCommentAdapter(coreManager.getSelf().getUserId(), coreManager.getSelf().getNickName());
        adapter.setListener(new VideoCommentAdapter.OnCommentClickListener() {
            @Override
            public void onLongClick(int position) {
                Comment comment = adapter.getItem(position);
                // Only my own comments can be deleted; a long press on anyone else's does nothing.
                if (coreManager.getSelf().getUserId().equals(comment.getUserId())) {
                    confirmDelete(comment);
                }
            }

            @Override
            public void onCommentClick(Comment comment) {
                replyTo = comment;
                // The hint names the person being answered, and any text already typed stays in
                // the input.
                input.setHint(activity.getString(R.string.comment_reply_hint, comment.getNickName()));
            }
        });
        list.setAdapter(adapter);
        adapter.setOnLoadMoreListener(() -> loadComments(pageIndex + 1), list);
        findViewById(R.id.comment_send).setOnClickListener(v -> send());
        // videoInfo must already be set here, or reading its commentCount throws.
        showCount();
        loadComments(0);
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void setCommentListener(CommentActionListener listener) {
        this.listener = listener;
    }

    /** A comment the server took: on top of the list, counted; the input is cleared. */
    public void addComment(Comment comment) {
        // onCreate must already have run, because the adapter and input are created there.
        adapter.addData(0, comment);
        videoInfo.commentCount += 1;
        showCount();
        input.setText("");
        // The reply target and its hint are dropped together, so the next send is a top-level
        // comment again.
        replyTo = null;
        input.setHint(R.string.comment_hint);
    }

    private void showCount() {
        countView.setText(activity.getString(R.string.comment_count, videoInfo.commentCount));
    }

    private void send() {
        // Input that is only whitespace counts as empty and sends nothing.
        String body = input.getText().toString().trim();
        if (TextUtils.isEmpty(body)) {
            return;
        }
        Comment comment = new Comment();
        comment.setUserId(coreManager.getSelf().getUserId());
        comment.setNickName(coreManager.getSelf().getNickName());
        comment.setBody(body);
        // The timestamp is in seconds, not milliseconds.
        comment.setTime(System.currentTimeMillis() / 1000);
        if (replyTo == null) {
            // The input is not cleared here. It is cleared only when the listener reports success
            // through addComment, so a failed send keeps the text.
            listener.onSendComment(comment);
        } else {
            // A reply copies the target comment's user id, nickname and body into the new comment.
            comment.setToUserId(replyTo.getUserId());
            comment.setToNickname(replyTo.getNickName());
            comment.setToBody(replyTo.getBody());
            listener.onSendReply(comment);
        }
    }

    /**
     * Base parameters shared by the list and delete requests: the session's access token and the
     * video's message id.
     */
    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", videoInfo.msgId);
        return params;
    }

    private void loadComments(int page) {
        Map<String, String> params = params();
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        HttpRequestBuilder.get().url(coreManager.getConfig().commentListUrl).params(params).build()
                .execute(new ListResultCallback<Comment>(Comment.class) {
                    @Override
                    public void onResponse(ArrayResult<Comment> result) {
                        if (!Result.checkSuccess(activity, result)) {
                            // A rejected response marks load-more as failed, the same way a
                            // network error does.
                            adapter.loadMoreFail();
                            return;
                        }
                        // The page is recorded only after success, so a failed load leaves
                        // pageIndex unchanged and the next load-more asks for the same page again.
                        pageIndex = page;
                        // Page 0 replaces the list; later pages are appended.
                        if (page == 0) {
                            adapter.setNewData(result.getData());
                        } else {
                            adapter.addData(result.getData());
                        }
                        // For example, 20 results leave load-more open, while 7 results end it.
                        // With exactly 40 comments, page 1 returns 20 and page 2 returns 0, which
                        // ends paging.
                        if (result.getData().size() < PAGE_SIZE) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        adapter.loadMoreFail();
                        ToastUtil.showNetError(activity);
                    }
                });
    }

    private void confirmDelete(Comment comment) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setContent(null, activity.getString(R.string.comment_delete_prompt), new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                deleteComment(comment);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    private void deleteComment(Comment comment) {
        Map<String, String> params = params();
        // The delete request is the shared parameters plus the comment's id.
        params.put("commentId", comment.getCommentId());
        HttpRequestBuilder.get().url(coreManager.getConfig().commentDeleteUrl).params(params).build()
                .execute(new JsonResultCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (Result.checkSuccess(activity, result)) {
                            // The position is looked up when the response arrives, not taken from
                            // the long press, because comments added at the top shift positions.
                            adapter.remove(adapter.getData().indexOf(comment));
                            // Tells the listener that one comment was removed.
                            listener.onCommentDeleted(1);
                            showCount();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(activity);
                    }
                });
    }

    public interface CommentActionListener {
        void onSendComment(Comment comment);

        void onSendReply(Comment comment);

        void onCommentDeleted(int delCount);
    }
}
