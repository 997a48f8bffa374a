/*
 * Binds a feed of public posts into a multi-type RecyclerView list. Each row's view type selects a
 * layout, and convert fills in the author header, text, praises, comments and type-specific media,
 * or renders an express ad. Taps on like, collect, delete, report and comment paging send HTTP
 * requests whose success callbacks change the bound PublicMessage in place and then refresh the
 * list. Each post's comments go through a nested CommentAdapter that remembers the post's row
 * position. Composing and replying are handed to EventBus subscribers. Show-all and recommend taps
 * go to a MessageListener, which must be set with setCallback before those taps happen.
 */
package com.sk.weichat.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.LogUtil;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.audio_x.AudioManager;
import com.sk.weichat.audio_x.VoiceAnimCircleView;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.Report;
import com.sk.weichat.bean.advertisement.Advertisement;
import com.sk.weichat.bean.circle.Comment;
import com.sk.weichat.bean.circle.Praise;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.bean.collection.Collectiion;
import com.sk.weichat.db.dao.ChatMessageManager;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.BaseActivity2;
import com.sk.weichat.ui.circle.CommentEvent;
import com.sk.weichat.ui.circle.LongTextShowActivity;
import com.sk.weichat.ui.circle.ReplyEvent;
import com.sk.weichat.ui.circle.range.PraiseListActivity;
import com.sk.weichat.ui.life.LifeCircleActivity;
import com.sk.weichat.ui.mucfile.FileTypeUtil;
import com.sk.weichat.ui.mucfile.MucFileDetails;
import com.sk.weichat.ui.mucfile.bean.MucFileBean;
import com.sk.weichat.ui.other.BasicInfoActivity;
import com.sk.weichat.ui.tool.MultiImagePreviewActivity;
import com.sk.weichat.util.ClickUtil;
import com.sk.weichat.util.ClipboardUtil;
import com.sk.weichat.util.FilePathUtil;
import com.sk.weichat.util.HtmlUtil;
import com.sk.weichat.util.ImageLoadUtil;
import com.sk.weichat.util.LinkMovementUtil;
import com.sk.weichat.util.TextFormatUtil;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.filter.EmojiInputFilter;
import com.sk.weichat.util.link.HttpTextView;
import com.sk.weichat.view.CheckableImageView;
import com.sk.weichat.view.ConfirmDialog;
import com.sk.weichat.view.MyListView;
import com.sk.weichat.view.ReportDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonResultCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ListResultCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JVCideoPlayerStandardSecond;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;

public class CircleMessageAdapter extends BaseMultiItemQuickAdapter<PublicMessage, BaseViewHolder> {
    private BaseActivity2 baseActivity;
    private MessageListener callback;
    /**
     * 0：按权限显示删除，1：显示删除，2：不显示删除按钮
     */
    private int mode;
    /**
     * Chooses between the recommend and cancel-recommend label, and is passed back unchanged to
     * MessageListener.onRecommend.
     */
    private boolean isRecommend;
    /**
     * Host activity for the ad dislike dialog; it is separate from mContext, which the base
     * adapter supplies.
     */
    private Activity activity;//用作广告关闭

    // 缓存用户显示名，避免每次查询
    private WeakHashMap<String, String> nickNameCache = new WeakHashMap<>();
    /**
     * Compared against post authors, praise owners and comment owners to decide delete rights,
     * praise removal and which comment menu to show.
     */
    private String currentUserId;
    /**
     * Used only as the nickname of the local Praise entry added after a successful like, so the
     * name appears without a reload.
     */
    private String currentUserNickName;
    /**
     * Set in the constructor when the user's roles include 5 or 6. It shows the recommend button
     * and, in mode 0, allows deleting other users' posts.
     */
    private boolean hasManagePermission;

    /**
     * Registers a layout per view type. Types 1 and 2 share the image layout, and types 3, 4 and 5
     * share the media layout, so convert hides and shows sections inside them.
     * baseActivity.getUser() must be non-null here.
     */
    public CircleMessageAdapter(BaseActivity2 baseActivity, boolean isRecommend, Activity activity) {
        // Starts with an empty list; rows arrive later through the base adapter's data methods.
        super(new ArrayList<>());

        // 文本、图片
        addItemType(1, R.layout.c_dynamic_main_item_image);
        addItemType(2, R.layout.c_dynamic_main_item_image);
        // 音频 视频
        addItemType(3, R.layout.c_dynamic_main_item_video);
        addItemType(4, R.layout.c_dynamic_main_item_video);

        //文件
        addItemType(5, R.layout.c_dynamic_main_item_video);

        // 未知消息类型
        addItemType(-1, R.layout.c_dynamic_main_item_un_know);

        // 广告
        addItemType(Advertisement.OUT_AD, R.layout.c_news_item_out_ad);
        addItemType(Advertisement.OWN_AD, R.layout.c_news_item_ad);

        this.baseActivity = baseActivity;
        this.isRecommend = isRecommend;
        this.activity = activity;

        currentUserId = baseActivity.getUser().getUserId();
        currentUserNickName = baseActivity.getUser().getNickName();

        // 判断权限
        List<Integer> role = baseActivity.getUser().getRole();
        // A null or empty role list leaves hasManagePermission false. The loop stops at the first
        // role equal to 5 or 6.
        if (role != null && role.size() > 0) {
            for (Integer r : role) {
                if (5 == r || 6 == r) {
                    hasManagePermission = true;
                    break;
                }
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, final PublicMessage message) {
        // The view type is the key registered in the constructor, so it decides both the layout
        // and which branch below binds the row.
        int type = holder.getItemViewType();
        // Ad rows of type OUT_AD are bound and rendered here and skip all the shared binding below.
        // Unknown rows of type -1 bind nothing at all.
        if (type == Advertisement.OUT_AD) {
            // The OUT_AD layout root is a CardView. The rendered express view replaces its
            // children in onRenderSuccess.
            CardView adContainer = (CardView) holder.itemView;
            TTNativeExpressAd ad = message.ad;
            bindAdView(adContainer, ad, holder.getAdapterPosition());
            // render is called after bindAdView has attached the interaction listener, so the
            // render callbacks reach that listener.
            ad.render();
            return;
        } else if (type == -1) {
            return;
        }

        ImageView leftAvatarIv = holder.getView(R.id.avatar_img_l);
        final ImageView rightAvatarIv = holder.getView(R.id.avatar_img_r);
        final Space topLeftSpace = holder.getView(R.id.left_space);
        Space topRightSpace = holder.getView(R.id.right_space);
        // Holders are recycled, so visibility is reset on every bind. Posts here always show the
        // left avatar and left spacer.
        leftAvatarIv.setVisibility(View.VISIBLE);
        rightAvatarIv.setVisibility(View.GONE);
        topLeftSpace.setVisibility(View.VISIBLE);
        topRightSpace.setVisibility(View.GONE);

        final TextView tvNickName = holder.getView(R.id.nick_name_tv);
        ImageView sex = holder.getView(R.id.sex);
        TextView tvLevel = holder.getView(R.id.level_txt);
        TextView tvSayHello = holder.getView(R.id.say_hello_tv);
        HttpTextView tvContentText = holder.getView(R.id.body_tv);
        final TextView tvOpenOpen = holder.getView(R.id.open_tv);
        final TextView tvCreateTime = holder.getView(R.id.time_tv);
        final TextView recommendTv = holder.getView(R.id.recommend_tv);
        TextView reportTv = holder.getView(R.id.report_tv);
        TextView deleteTv = holder.getView(R.id.delete_tv);

        final TextView multiPraiseTv = holder.getView(R.id.multi_praise_tv);

        MyListView commentListView = holder.getView(R.id.comment_listView);

        LinearLayout commentLayout = holder.getView(R.id.ll_comment);
        final TextView tvLoadMoreTv = holder.getView(R.id.tv_load_more);
        final TextView commentTv = holder.getView(R.id.tv_comment);
        final CheckableImageView commentIcon = holder.getView(R.id.iv_comment);
        LinearLayout collectLayout = holder.getView(R.id.ll_favorite);
        final TextView collectTv = holder.getView(R.id.tv_favorite);
        final CheckableImageView collectIcon = holder.getView(R.id.iv_favorite);
        LinearLayout likeLayout = holder.getView(R.id.ll_like);
        final TextView tvLikeTv = holder.getView(R.id.tv_like);
        final CheckableImageView likeIcon = holder.getView(R.id.iv_like);

        final LinearLayout commentIconLayout = holder.getView(R.id.comment_icon_lyt);

        // 设置是推荐还是取消推荐
        if (isRecommend) {
            recommendTv.setText(mContext.getString(R.string.cancel_recommend));
        } else {
            recommendTv.setText(mContext.getString(R.string.recommend));
        }

        // 有管理权限的人才显示推荐
        if (hasManagePermission) {
            recommendTv.setVisibility(View.VISIBLE);
        } else {
            recommendTv.setVisibility(View.GONE);
        }

        AvatarLoader.getInstance().displayAvatar(message.getUserId(), leftAvatarIv);

        SpannableStringBuilder idStringBuilder = new SpannableStringBuilder();
        // The name goes through getDisplayName, so a friend's remark name or the current user's
        // own nickname replaces the name carried by the post.
        UserSpanHelper.appendUserName(mContext, idStringBuilder, getDisplayName(message.getUserId(), message.getNickName()), message.getUserId());
        tvNickName.setText(idStringBuilder);

        tvNickName.setLinksClickable(true);
        tvNickName.setMovementMethod(LinkMovementUtil.getInstance());

        // Opens the author's profile unless the adapter runs inside LifeCircleActivity, and only
        // when ClickUtil.canClick allows this tap.
        leftAvatarIv.setOnClickListener(v -> {
            if (mContext instanceof LifeCircleActivity) {
                //生活圈界面进入动态，头像不跳转
                return;
            }
            if (!ClickUtil.canClick(v)) {
                return;
            }
            Intent intent = new Intent(mContext, BasicInfoActivity.class);
            intent.putExtra("userId", message.getUserId());
            mContext.startActivity(intent);
        });

        //设置性别
        sex.setImageResource(message.getSex() == 1 ? R.mipmap.c_sex_man : R.mipmap.c_sex_woman);
        //设置用户等级:
        if (message.getUserLevelInfo() != null) {
            // A null level name is shown as an empty string instead of being passed to setText.
            String levelName = message.getUserLevelInfo().getLevelName();
            tvLevel.setText(levelName == null ? "" : levelName);
        }
        PublicMessage.Body msgBody = message.getBody();
        // Without a body the rest of convert is skipped, so no text, counters, comments or media
        // are bound for this row.
        if (msgBody == null) {
            return;
        }
        // Source 1 marks a forwarded post.
        boolean isForward = message.getSource() == 1;

        // 设置正文
        if (TextUtils.isEmpty(msgBody.getText())) {
            tvContentText.setVisibility(View.GONE);
            // The empty url text clears content left over from a recycled holder that showed
            // another post.
            tvContentText.setUrlText("");
        } else {
            // The emoji filter is installed only when there is text to show.
            tvContentText.setFilters(new InputFilter[]{new EmojiInputFilter(mContext)});
            tvContentText.setUrlText(msgBody.getText());
            tvContentText.setVisibility(View.VISIBLE);
        }
        // 检查行数
        tvContentText.post(() -> {
            Layout layout = tvContentText.getLayout();
            if (layout != null) {
                if (layout.getLineCount() > 6 && tvContentText.getText() != null && tvContentText.getText().length() > 10) {
                    tvOpenOpen.setVisibility(View.VISIBLE);
                    tvOpenOpen.setOnClickListener(v -> LongTextShowActivity.start(mContext, msgBody.getText()));
                } else {
                    tvOpenOpen.setVisibility(View.GONE);
                    tvOpenOpen.setOnClickListener(null);
                }
            } else {
                tvOpenOpen.setVisibility(View.GONE);
                tvOpenOpen.setOnClickListener(null);
            }
        });
        // Long-press offers a copy dialog for the raw body text. Returning false leaves the
        // long-click unconsumed.
        tvContentText.setOnLongClickListener(v -> {
            showCopyDialog(msgBody.getText());
            return false;
        });

        // 设置创建时间
        tvCreateTime.setText(TimeUtil.getFriendlyTimeDesc(mContext, (int) message.getTime()));
        // Mode 1 always shows delete, mode 2 hides it, and mode 0 shows it only to the author or
        // to a user with manage rights.
        deleteTv.setText(mContext.getString(R.string.delete));
        if (mode == 1) {
            deleteTv.setVisibility(View.VISIBLE);
            // The position is read when the tap happens, not at bind time, so moves of this row
            // between bind and tap are followed.
            deleteTv.setOnClickListener(v -> confirmDelete(holder.getAdapterPosition()));
        } else if (mode == 2) {
            deleteTv.setVisibility(View.GONE);
        }else {
            // 当前人有操作权限
            if (message.getUserId().equals(currentUserId) || hasManagePermission) {
                deleteTv.setVisibility(View.VISIBLE);
                deleteTv.setOnClickListener(v -> confirmDelete(holder.getAdapterPosition()));
            } else {
                deleteTv.setVisibility(View.GONE);
                deleteTv.setOnClickListener(null);
            }
        }

        //增加点赞显示区域
        List<Praise> praises = message.getPraises();
        // Praiser names are joined with commas. When the total praise count exceeds the listed
        // names, a formatted suffix is added: with 3 names listed and a count of 10, the suffix is
        // built from 10.
        if (praises != null && praises.size() > 0) {
            multiPraiseTv.setVisibility(View.VISIBLE);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            for (int i = 0; i < praises.size(); i++) {
                UserSpanHelper.appendUserName(mContext, stringBuilder,
                        getDisplayName(praises.get(i).getUserId(), praises.get(i).getNickName()), praises.get(i).getUserId());
                if (i < praises.size() - 1) {
                    stringBuilder.append(",");
                }
            }
            if (message.getPraise() > praises.size()) {
                stringBuilder.append(mContext.getString(R.string.praise_ending_place_holder, message.getPraise()));
            }
            multiPraiseTv.setText(stringBuilder);
        } else {
            multiPraiseTv.setVisibility(View.GONE);
            multiPraiseTv.setText("");
        }

        multiPraiseTv.setLinksClickable(true);
        multiPraiseTv.setMovementMethod(LinkMovementUtil.getInstance());
        // Tapping the praise line, outside the name links, opens the full praise list for this
        // post.
        multiPraiseTv.setOnClickListener(v -> PraiseListActivity.start(mContext, message.getMessageId()));

        // 以下为某些数量的标记显示
        boolean isPraised = 1 == message.getIsPraise();
        likeIcon.setChecked(isPraised);
        tvLikeTv.setText(String.valueOf(message.getPraise()));
        // The icon toggles at once, before the request returns. On a failed result requestPraise
        // refreshes the list, and the rebind restores the icon from the unchanged isPraise.
        likeLayout.setOnClickListener(v -> {
            boolean checked = likeIcon.isChecked();
            praise(holder.getAdapterPosition(), !checked);
            likeIcon.toggle();
        });

        // The comment icon is checked when any comments are loaded, while the counter shows the
        // server total from getCommnet.
        boolean hasComment = message.getComments() != null && !message.getComments().isEmpty();
        commentIcon.setChecked(hasComment);
        commentTv.setText(String.valueOf(message.getCommnet()));
        commentLayout.setOnClickListener(v -> openCommentDialog(holder.getAdapterPosition(), commentListView));

        boolean isCollect = 1 == message.getIsCollect();
        collectIcon.setChecked(isCollect);
        // The collect state and count are changed only after the server answers, in
        // toggleCollect's callbacks.
        collectLayout.setOnClickListener(v -> toggleCollect(holder.getAdapterPosition()));
        collectTv.setText(String.valueOf(message.getCollect()));

        List<Comment> comments = message.getComments();

        commentListView.setVisibility(View.VISIBLE);

        // A fresh CommentAdapter is built on every bind. It holds this row's position and wraps
        // the message's own comment list when that list is non-null, so comments added through it
        // also change the message.
        final CommentAdapter commentAdapter = new CommentAdapter(holder.getAdapterPosition(), comments);
        // showAll lives on the message, not on the adapter, so the expanded state survives rebinds
        // and recycling.
        commentAdapter.setShowAll(message.isShowAllComment);
        commentListView.setAdapter(commentAdapter);

        // 加载更多评论判断
        tvLoadMoreTv.setVisibility(View.GONE);
        if (comments != null && comments.size() > 0) {
            // With more than two comments the button has three states. Collapsed shows "all
            // comments". Expanded with the loaded count different from the total shows "load
            // more". Expanded with everything loaded shows "retract". For example, 3 loaded of 25
            // while expanded gives "load more".
            if (comments.size() > 2) {// 如果评论个数多余2条
                tvLoadMoreTv.setVisibility(View.VISIBLE);
                boolean needLoadMore;
                if (message.isShowAllComment) {
                    // Compares the number of loaded comments with the server total. Any mismatch,
                    // including more loaded than counted, counts as needing more.
                    if (commentAdapter.comments.size() != message.getCommnet()) {
                        tvLoadMoreTv.setText(mContext.getString(R.string.tip_load_more));
                        needLoadMore = true;
                    } else {
                        tvLoadMoreTv.setText(mContext.getString(R.string.retract_comment));
                        needLoadMore = false;
                    }
                } else {
                    tvLoadMoreTv.setText(mContext.getString(R.string.all_comment));
                    needLoadMore = false;
                }
                // Collapsed rows expand, and fully loaded expanded rows collapse. Both paths tell
                // the listener and rebind every row. Expanded rows still missing comments fetch
                // the next page instead.
                tvLoadMoreTv.setOnClickListener(v -> {
                    if (message.isShowAllComment) {// 已经显示全部评论并加载更多
                        if (needLoadMore) {
                            loadComments(message.getMessageId(), commentAdapter);
                        } else {
                            message.isShowAllComment = false;

                            // callback must already be set through setCallback, or this call
                            // throws.
                            callback.onShowAllChanged(holder.getAdapterPosition(), false);

                            notifyDataSetChanged();
                        }
                    } else {
                        message.isShowAllComment = true;
                        callback.onShowAllChanged(holder.getAdapterPosition(), true);
                        notifyDataSetChanged();
                    }
                });
            } else {
                tvLoadMoreTv.setVisibility(View.GONE);
            }
        }

        if (isForward) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            String displayName = getDisplayName(message.getFowardUserId(), message.getFowardNickname());
            UserSpanHelper.appendUserName(mContext, stringBuilder,
                    displayName, message.getFowardUserId());
            if (!TextUtils.isEmpty(message.getFowardText())) {
                stringBuilder.append(" : ");
                stringBuilder.append(message.getFowardText());
            }
        }

        // 设置推荐
        recommendTv.setOnClickListener(v -> callback.onRecommend(isRecommend, message.getMessageId(), message.getUserId()));
        // The report dialog's result goes to reportMessage with the row's position at the time of
        // the tap.
        reportTv.setOnClickListener(v -> {
            showReportDialog(holder.getAdapterPosition());
        });

        // Type 1 is text only, so all three image containers are hidden.
        if (type == 1) {
            holder.getView(R.id.one_cover).setVisibility(View.GONE);
            holder.getView(R.id.cover_recycler_view).setVisibility(View.GONE);
            holder.getView(R.id.cover_3_layout).setVisibility(View.GONE);
        } else if (type == 2) {
            // 设置多个图片响应
            List<PublicMessage.Resource> images = message.getBody().getImages();
            // The image count picks the layout: 0 hides everything, 1 shows a single cover, 3
            // shows a row of three, 4 uses a 2-column grid, and 2 or 5 and above use a 3-column
            // grid.
            int size = images == null ? 0 : images.size();
            FrameLayout oneCoverLayout = holder.getView(R.id.one_cover_lyt);
            RecyclerView coverRecyclerView = holder.getView(R.id.cover_recycler_view);
            LinearLayout cover3Layout = holder.getView(R.id.cover_3_layout);
            if (size == 0) {
                oneCoverLayout.setVisibility(View.GONE);
                coverRecyclerView.setVisibility(View.GONE);
                cover3Layout.setVisibility(View.GONE);
            } else if (size == 1) {
                oneCoverLayout.setVisibility(View.VISIBLE);
                // Covers load the original URL of each resource, the same URLs openImagePreview
                // passes to the preview screen.
                ImageLoadUtil.load(mContext, images.get(0).getoUrl(), holder.getView(R.id.one_cover));
                coverRecyclerView.setVisibility(View.GONE);
                cover3Layout.setVisibility(View.GONE);
                // Each cover opens the preview at its own index among the post's images.
                holder.getView(R.id.one_cover).setOnClickListener(v -> openImagePreview(images, 0));
            } else if (size == 3) {
                oneCoverLayout.setVisibility(View.GONE);
                coverRecyclerView.setVisibility(View.GONE);
                cover3Layout.setVisibility(View.VISIBLE);
                ImageLoadUtil.load(mContext, images.get(0).getoUrl(), holder.getView(R.id.cover_3_1));
                ImageLoadUtil.load(mContext, images.get(1).getoUrl(), holder.getView(R.id.cover_3_2));
                ImageLoadUtil.load(mContext, images.get(2).getoUrl(), holder.getView(R.id.cover_3_3));
                holder.getView(R.id.cover_3_1).setOnClickListener(v -> openImagePreview(images, 0));
                holder.getView(R.id.cover_3_2).setOnClickListener(v -> openImagePreview(images, 1));
                holder.getView(R.id.cover_3_3).setOnClickListener(v -> openImagePreview(images, 2));
            } else if (size == 4) {
                oneCoverLayout.setVisibility(View.GONE);
                coverRecyclerView.setVisibility(View.VISIBLE);
                cover3Layout.setVisibility(View.GONE);
                // Grids get a new NinePicAdapter and layout manager on every bind, which replaces
                // whatever a recycled holder had.
                NinePicAdapter ninePicAdapter = new NinePicAdapter();
                coverRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                coverRecyclerView.setAdapter(ninePicAdapter);
                ninePicAdapter.setResources(images);
            } else {
                oneCoverLayout.setVisibility(View.GONE);
                coverRecyclerView.setVisibility(View.VISIBLE);
                cover3Layout.setVisibility(View.GONE);
                NinePicAdapter ninePicAdapter = new NinePicAdapter();
                coverRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                coverRecyclerView.setAdapter(ninePicAdapter);
                ninePicAdapter.setResources(images);
            }
        } else if (type == 3) {
            // Type 3 is audio: only the voice view is shown, and tapping it hands that view to the
            // shared AudioManager.
            holder.getView(R.id.ll_video).setVisibility(View.GONE);
            holder.getView(R.id.voice_anim_view).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_file).setVisibility(View.GONE);

            VoiceAnimCircleView v = holder.getView(R.id.voice_anim_view);
            // fillData reads its audio details directly from the message.
            v.fillData(message);
            v.setOnClickListener(view -> {
                AudioManager.getInstance().play(v);
            });
        } else if (type == 4) {
            // Type 4 is video: only the video block is shown.
            holder.getView(R.id.ll_video).setVisibility(View.VISIBLE);
            holder.getView(R.id.voice_anim_view).setVisibility(View.GONE);
            holder.getView(R.id.ll_file).setVisibility(View.GONE);

            ImageView previewImg = holder.getView(R.id.video_cover);
            String firstImage = message.getFirstImageOriginal();
            JVCideoPlayerStandardSecond videoPlayer = holder.getView(R.id.preview_video);
            // When the returned path equals the remote URL, the video is treated as not stored
            // locally and is played through the application's proxy URL instead.
            String firstVideo = FilePathUtil.getLocalPath(mContext, message.getFirstVideo());
            if (!TextUtils.isEmpty(firstVideo)) {
                if (firstVideo.equals(message.getFirstVideo())) {
                    firstVideo = MyApplication.getProxy(mContext).getProxyUrl(message.getFirstVideo());
                }
                // The player is set up only when a video path exists; otherwise it keeps whatever
                // a recycled holder set.
                videoPlayer.setUp(firstVideo, 1, "");
            }

            // Without a cover image the thumbnail is taken from the video path itself.
            if (TextUtils.isEmpty(firstImage)) {
                AvatarLoader.getInstance().displayVideoThumb(firstVideo, previewImg);
            } else {
                Glide.with(mContext).load(firstImage).placeholder(R.drawable.default_gray).error(R.drawable.default_gray).into(previewImg);
            }
        } else if (type == 5) {
            // Type 5 is a file: only the file block is shown.
            holder.getView(R.id.ll_video).setVisibility(View.GONE);
            holder.getView(R.id.voice_anim_view).setVisibility(View.GONE);
            holder.getView(R.id.ll_file).setVisibility(View.VISIBLE);

            ImageView file_img = holder.getView(R.id.file_img);
            TextView file_name = holder.getView(R.id.file_name);
            String firstfile = message.getFirstFile();

            // 文件地址为空时不显示
            if (TextUtils.isEmpty(firstfile)) {
                // With no file URL the name, icon and click listener are not set for this row.
                return;
            }
            // A missing file name is derived from the last path segment and stored on the message,
            // so openFile and buildCollectionJson reuse it. For example, "a/b/report.pdf" gives
            // "report.pdf".
            if (TextUtils.isEmpty(message.getFileName())) {
                try {
                    message.setFileName(firstfile.substring(firstfile.lastIndexOf("/") + 1));
                    file_name.setText("[" + mContext.getString(R.string.s_file) + "]" + message.getFileName());
                } catch (Exception e) {
                    file_name.setText("[" + mContext.getString(R.string.s_file) + "]" + firstfile);
                }
            } else {
                file_name.setText("[" + mContext.getString(R.string.s_file) + "]" + message.getFileName());
            }
            // The extension after the last dot is lowercased. png and jpg show a 100 by 100
            // thumbnail, and any other extension gets a type icon. A URL without a dot leaves the
            // image unset.
            int dotIndex = firstfile.lastIndexOf(".");
            if (dotIndex != -1) {
                String ext = firstfile.substring(dotIndex + 1).toLowerCase();
                if (ext.equals("png") || ext.equals("jpg")) {
                    Glide.with(mContext).load(firstfile).override(100, 100).into(file_img);
                } else {
                    AvatarLoader.getInstance().displayFileIcon(ext, file_img);
                }
            }
            // The size comes from the first entry of the body's file list, so a type 5 post is
            // expected to carry at least one file.
            final long fizesize = message.getBody().getFiles().get(0).getSize();
            Log.e("xuan", "setOnClickListener: " + fizesize);
            holder.getView(R.id.ll_file).setOnClickListener(v -> openFile(firstfile, message.getFileName(), message.getNickName(), fizesize));
        }
    }

    /**
     * Builds a MucFileBean from the URL, name, uploader nickname and size, and opens the file
     * detail screen. The type comes from FileTypeUtil using the lowercased extension, or an empty
     * string when the URL has no dot. State is set to 0.
     */
    private void openFile(String firstfile, String fileName, String nickName, long fizesize) {
        MucFileBean mucFileBean = new MucFileBean();
        String ext = "";
        int dotIndex = firstfile.lastIndexOf(".");
        if (dotIndex > -1) {
            ext = firstfile.substring(dotIndex + 1).toLowerCase();
        }
        int type = FileTypeUtil.getType(ext);
        mucFileBean.setNickname(nickName);
        mucFileBean.setUrl(firstfile);
        mucFileBean.setName(fileName);
        mucFileBean.setSize(fizesize);
        mucFileBean.setState(0);
        mucFileBean.setType(type);
        Intent intent = new Intent(mContext, MucFileDetails.class);
        intent.putExtra("data", mucFileBean);
        mContext.startActivity(intent);
    }

    /**
     * Thin wrapper that passes the call straight to requestPraise.
     */
    private void praise(int position, boolean isPraise) {
        requestPraise(position, isPraise);
    }

    /**
     * Sends a like or unlike request for the post at position. On success it updates isPraise, the
     * praise list and the praise count locally, then rebinds all rows.
     */
    private void requestPraise(int position, final boolean isPraise) {
        final PublicMessage message = getData().get(position);
        if (message == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", baseActivity.getUserStatus().accessToken);
        params.put("messageId", message.getMessageId());

        // The add URL is used when liking and the delete URL when unliking; both come from the
        // application config.
        String url = isPraise ? BaseActivity2.requireConfig(MyApplication.getInstance()).praiseAddUrl
                : BaseActivity2.requireConfig(MyApplication.getInstance()).praiseDeleteUrl;

        HttpRequestBuilder.get()
                .url(url)
                .params(params)
                .build()
                .execute(new JsonResultCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        // A failed result rebinds every row, undoing the icon toggle made before
                        // the request.
                        if (!Result.checkSuccess(mContext, result)) {
                            notifyDataSetChanged();
                            return;
                        }
                        message.setIsPraise(isPraise ? 1 : 0);
                        List<Praise> praises = message.getPraises();
                        // The praise list is created and attached to the message when absent, so
                        // the code below always has a list to change.
                        if (praises == null) {
                            praises = new ArrayList<>();
                            message.setPraises(praises);
                        }
                        int num = message.getPraise();
                        if (!isPraise) {
                            // Only the first entry owned by the current user is removed, and the
                            // count drops only when such an entry is found. For example, 5 with
                            // the user listed becomes 4; with the user not listed it stays 5.
                            for (int i = 0; i < praises.size(); i++) {
                                if (currentUserId.equals(praises.get(i).getUserId())) {
                                    praises.remove(i);
                                    num -= 1;
                                    message.setPraise(num);
                                    break;
                                }
                            }
                        } else {
                            // Adds a local praise carrying the current user's id and nickname, and
                            // raises the count by one without reloading from the server.
                            Praise praise = new Praise();
                            praise.setUserId(currentUserId);
                            praise.setNickName(currentUserNickName);
                            praises.add(praise);
                            num += 1;
                            message.setPraise(num);
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * Shows a one-item dialog; choosing index 0 copies msg to the clipboard.
     */
    private void showCopyDialog(final String msg) {
        final CharSequence[] items = {mContext.getString(R.string.copy)};
        AlertDialog dlg = new AlertDialog.Builder(mContext).setItems(items, (dialog, which) -> {
            if (which == 0) {
                ClipboardUtil.copyText(mContext, msg);
            }
        }).setCancelable(true).create();
        dlg.show();
    }

    /**
     * Tags the comment list view with its message and posts a CommentEvent carrying both, so the
     * subscriber can compose the comment and update the right list.
     */
    private void openCommentDialog(int position, ListView lvComment) {
        PublicMessage message = getData().get(position);
        String url = "";

        // The url depends on the message type: 3 uses the first audio, 2 the first original
        // image, 6 the first video. Any other type sends an empty string.
        if (message.getType() == 3) {
            url = message.getFirstAudio();
        } else if (message.getType() == 2) {
            url = message.getFirstImageOriginal();
        } else if (message.getType() == 6) {
            url = message.getFirstVideo();
        }
        // The tag gives the event receiver access to the PublicMessage from the ListView alone.
        lvComment.setTag(message);

        // 使用EventBus方式进行评论
        EventBus.getDefault().post(new CommentEvent("Comment", message.getMessageId(), message.getIsAllowComment(),
                message.getType(),
                url,
                message,
                lvComment));
    }

    /**
     * When the post is already collected, sends a GET to cancel by messageId; otherwise POSTs the
     * JSON built by buildCollectionJson. Local collect state changes only on result code 1.
     */
    private void toggleCollect(int position) {
        PublicMessage publicMessage = getData().get(position);

        Map<String, String> params = new HashMap<>();
        params.put("access_token", baseActivity.getUserStatus().accessToken);

        if (1 == publicMessage.getIsCollect()) {
            params.put("messageId", publicMessage.getMessageId());

            HttpRequestBuilder.get()
                    .url(baseActivity.getConfig().collectionCancelUrl)
                    .params(params)
                    .build()
                    .execute(new JsonResultCallback<Void>(Void.class) {
                        @Override
                        public void onResponse(ObjectResult<Void> result) {
                            // Result code 1 is treated as success. Other codes show the server
                            // message when present, or a generic error.
                            if (result.getResultCode() == 1) {
                                ToastUtil.showToast(mContext, R.string.tip_collection_canceled);

                                publicMessage.setIsCollect(0);
                                if (publicMessage.getCount() != null) {
                                    int collect = publicMessage.getCount().getCollect();
                                    // The collect count never goes below 0: 1 becomes 0, and 0
                                    // stays 0.
                                    publicMessage.getCount().setCollect(collect > 1 ? collect - 1 : 0);
                                }

                                notifyDataSetChanged();
                            } else if (!TextUtils.isEmpty(result.getResultMsg())) {
                                ToastUtil.showToast(mContext, result.getResultMsg());
                            } else {
                                ToastUtil.showToast(mContext, R.string.tip_server_error);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.showRequestError(mContext);
                        }
                    });
        } else {
            // The collection payload is sent under the key "emoji".
            params.put("emoji", buildCollectionJson(publicMessage));
            HttpRequestBuilder.post()
                    .url(baseActivity.getConfig().collectionAddUrl)
                    .params(params)
                    .build()
                    .execute(new JsonResultCallback<String>(String.class) {
                        @Override
                        public void onResponse(ObjectResult<String> result) {
                            if (result.getResultCode() == 1) {
                                Toast.makeText(mContext, mContext.getString(R.string.collection_success), Toast.LENGTH_SHORT).show();
                                publicMessage.setIsCollect(1);
                                if (publicMessage.getCount() != null) {
                                    int collect = publicMessage.getCount().getCollect();
                                    // Raises the collect counter only when the count object
                                    // exists; the rebind below then shows the new state.
                                    publicMessage.getCount().setCollect(collect + 1);
                                }

                                notifyDataSetChanged();
                            } else if (!TextUtils.isEmpty(result.getResultMsg())) {
                                ToastUtil.showToast(mContext, result.getResultMsg());
                            } else {
                                ToastUtil.showToast(mContext, R.string.tip_server_error);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.showRequestError(mContext);
                        }
                    });
        }
    }

    /**
     * Builds a one-element JSON array describing the post for the collection service. It fills
     * type, msg, file name, size, length, text, a fixed collectType of 1 and the message id.
     */
    private String buildCollectionJson(PublicMessage publicMessage) {
        JSONArray jsonArray = new JSONArray();

        JSONObject jsonObject = new JSONObject();

        int collectionType = publicMessage.getCollectionType();
        String msg = "";
        String collectContent = "";
        String fileName = "";
        String messageId = publicMessage.getMessageId();
        long length = 0, size = 0;

        PublicMessage.Body body = publicMessage.getBody();
        PublicMessage.Resource resource = null;
        // With no body, msg and collectContent stay empty and the type stays as the post reports
        // it.
        if (body != null) {
            collectContent = publicMessage.getBody().getText();

            switch (collectionType) {
                case 1:
                    msg = publicMessage.getBody().getText();
                    break;
                case 2:
                    // Joins non-empty original image URLs with commas. For example, three images
                    // where the second has no URL give "u1,u3". With no images the payload falls
                    // back to type 1 with the text as msg.
                    List<PublicMessage.Resource> images = publicMessage.getBody().getImages();
                    if (images != null && !images.isEmpty()) {
                        StringBuilder sb = new StringBuilder();
                        boolean first = true;
                        for (PublicMessage.Resource resImg : images) {
                            String oUrl = resImg.getoUrl();
                            if (TextUtils.isEmpty(oUrl)) {
                                continue;
                            }
                            if (first) {
                                first = false;
                            } else {
                                sb.append(',');
                            }
                            sb.append(oUrl);
                        }
                        msg = sb.toString();
                    } else {
                        collectionType = 1;
                        msg = publicMessage.getBody().getText();
                    }
                    break;
                case 3:
                    // Types 3 to 5 take the first audio, video or file. Its URL replaces msg only
                    // when non-empty, and its length and size fill the file fields.
                    resource = firstOf(publicMessage.getBody().getAudios());
                    break;
                case 4:
                    resource = firstOf(publicMessage.getBody().getVideos());
                    break;
                case 5:
                    resource = firstOf(publicMessage.getBody().getFiles());
                    break;
                default:
                    // Any other collection type throws before a request is built, so toggleCollect
                    // sends nothing.
                    throw new IllegalStateException("类型<" + collectionType + ">不存在，");
            }
        }

        if (resource != null) {
            if (!TextUtils.isEmpty(resource.getoUrl())) {
                msg = resource.getoUrl();
            }
            length = resource.getLength();
            size = resource.getSize();
        }
        if (!TextUtils.isEmpty(publicMessage.getFileName())) {
            fileName = publicMessage.getFileName();
        }

        // type is written as a string, while fileSize and fileLength stay numbers.
        jsonObject.put("type", String.valueOf(collectionType));
        jsonObject.put("msg", msg);
        jsonObject.put("fileName", fileName);
        jsonObject.put("fileSize", size);
        jsonObject.put("fileLength", length);
        jsonObject.put("collectContent", collectContent);
        jsonObject.put("collectType", 1);
        jsonObject.put("collectMsgId", messageId);

        jsonArray.add(jsonObject);

        return com.alibaba.fastjson.JSON.toJSONString(jsonArray);
    }

    /**
     * Returns the first element, or null for a null or empty list, so callers only need a null
     * check.
     */
    private <T> T firstOf(List<T> list) {
        if (list == null) {
            return null;
        }
        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Fetches another page of 20 comments for an expanded post. The adapter's loading flag stops a
     * second request while one is in flight.
     */
    private void loadComments(final String messageId, final CommentAdapter commentAdapter) {
        if (commentAdapter.isLoading()) {
            return;
        }
        commentAdapter.setLoading(true);
        // The page index is the number of shown comments rounded up to a multiple of 20, then
        // divided by 20. For example, 25 gives (25+19)/20 = 2, 20 gives 1, and 3 gives 1.
        int pageCount = (commentAdapter.getCount() + 19) / 20;

        Map<String, String> params = new HashMap<>();
        params.put("access_token", baseActivity.getUserStatus().accessToken);
        params.put("pageIndex", String.valueOf(pageCount));
        params.put("pageSize", String.valueOf(20));
        params.put("messageId", messageId);

        String url = baseActivity.getConfig().commentListUrl;

        HttpRequestBuilder.get()
                .url(url)
                .params(params)
                .build()
                .execute(new ListResultCallback<Comment>(Comment.class) {
                    @Override
                    public void onResponse(ArrayResult<Comment> result) {
                        List<Comment> comments = result.getData();
                        // An empty page shows the no-more toast and leaves loading set, so further
                        // taps on this adapter return early until the next bind builds a new one.
                        if (comments.size() > 0) {
                            commentAdapter.addComments(comments);
                            commentAdapter.setLoading(false);
                            // addComments appended to the message's own list when that list
                            // existed, so the full rebind below keeps the new comments.
                            notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(mContext, R.string.tip_no_more);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        commentAdapter.setLoading(false);
                        LogUtil.error("评论分页加载失败，", e);
                        ToastUtil.showToast(mContext, mContext.getString(R.string.tip_comment_load_error));
                    }
                });
    }

    /**
     * Holds the views of one comment row and is stored as the row's tag for reuse.
     */
    static class CommentViewHolder {
        LinearLayout itemLayout;
        TextView contentText;
        TextView nameText;
        ImageView headImage;
        TextView timeText;
    }

    /**
     * Asks for confirmation first. Modes 1 and 2 delete by emoji id; mode 0 deletes the post
     * itself.
     */
    private void confirmDelete(int position) {
        ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
        confirmDialog.setContent(null, mContext.getString(R.string.delete_prompt),
                new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        if (mode == 1 || mode == 2) {
                            deleteEmoji(position);
                        } else {
                            deleteMessage(position);
                        }
                    }
                });
        confirmDialog.show();
    }

    /**
     * Deletes the collection entry identified by the row's emojiId and removes the row once the
     * server reports success.
     */
    private void deleteEmoji(final int position) {
        final PublicMessage message = getData().get(position);

        if (message == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", baseActivity.getUserStatus().accessToken);
        params.put("emojiId", message.getEmojiId());

        String url = BaseActivity2.requireConfig(MyApplication.getInstance()).emojiDeleteUrl;

        // mContext is cast to Activity, so the adapter must be attached to an Activity context for
        // the progress dialog.
        LoadingDialog.showProgress((Activity) mContext);
        HttpRequestBuilder.get()
                .url(url)
                .params(params)
                .build()
                .execute(new JsonResultCallback<Collectiion>(Collectiion.class) {
                    @Override
                    public void onResponse(ObjectResult<Collectiion> result) {
                        LoadingDialog.dismissProgress();
                        if (result.isSuccess()) {
                            // Removes by the position captured when the dialog was opened.
                            remove(position);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismissProgress();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * Deletes the post on the server and, on success, clears local traces of it.
     */
    private void deleteMessage(final int position) {
        final PublicMessage message = getData().get(position);

        if (message == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", baseActivity.getUserStatus().accessToken);
        params.put("messageId", message.getMessageId());

        String url = BaseActivity2.requireConfig(MyApplication.getInstance()).messageDeleteUrl;

        LoadingDialog.showProgress((Activity) mContext);
        HttpRequestBuilder.get()
                .url(url)
                .params(params)
                .build()
                .execute(new JsonResultCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingDialog.dismissProgress();
                        if (result.isSuccess()) {
                            // Also removes the matching local chat record, releases all video
                            // players and stops audio, so nothing keeps playing from the removed
                            // row.
                            ChatMessageManager.getInstance().deleteMessage(message.getMessageId());
                            remove(position);
                            JCVideoPlayer.releaseAllVideos();
                            stopAudio();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismissProgress();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * Adapter for one post's comment list. position is the post's row in the outer list, and
     * showAll decides whether all comments or only the first two are listed.
     */
    public class CommentAdapter extends BaseAdapter {
        private int position;
        private List<Comment> comments;
        private boolean loading;
        private boolean showAll;

        /**
         * A null list is replaced by a new list that is not attached to the message, so comments
         * added later stay in this adapter only.
         */
        CommentAdapter(int position, List<Comment> comments) {
            this.position = position;
            if (comments == null) {
                this.comments = new ArrayList<>();
            } else {
                this.comments = comments;
            }
        }

        /**
         * Appends to the wrapped list and refreshes this list only; the outer list refresh is up
         * to the caller.
         */
        public void addComments(List<Comment> comments) {
            this.comments.addAll(comments);
            notifyDataSetChanged();
        }

        public void setShowAll(boolean showAll) {
            this.showAll = showAll;
        }

        public boolean isShowAll() {
            return showAll;
        }

        /**
         * Collapsed shows at most 2 comments: 5 comments give 2, and 1 gives 1. Expanded shows
         * every loaded comment.
         */
        @Override
        public int getCount() {
            if (showAll) {
                return comments.size();
            } else {
                return comments.size() <= 2 ? comments.size() : 2;
            }

        }

        /**
         * Returns the index itself, not the Comment; getView reads comments directly instead.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentViewHolder holder;
            if (convertView == null) {
                holder = new CommentViewHolder();
                // The row is inflated without a parent, so its root layout parameters from the XML
                // are not applied.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.p_msg_comment_list_item, null);
                holder.itemLayout = convertView.findViewById(R.id.item);
                holder.contentText = convertView.findViewById(R.id.text_view);
                holder.nameText = convertView.findViewById(R.id.name);
                holder.headImage = convertView.findViewById(R.id.head_img);
                holder.timeText = convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }
            final Comment comment = comments.get(position);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            // The reply prefix with the target's display name appears only when both the target
            // user id and nickname are present.
            if (!TextUtils.isEmpty(comment.getToUserId()) && !TextUtils.isEmpty(comment.getToNickname())) {
                stringBuilder.append(mContext.getString(R.string.replay_infix_comment));
                String displayName = getDisplayName(comment.getToUserId(), comment.getToNickname());
                UserSpanHelper.appendUserName(mContext, stringBuilder, displayName, comment.getToUserId());
                stringBuilder.append(":");
            }

            if (!TextUtils.isEmpty(comment.getBody())) {
                // The body is HTML-unescaped first and then turned into styled text by
                // TextFormatUtil.
                stringBuilder.append(TextFormatUtil.toSpannable(HtmlUtil.unescape(comment.getBody()), true));
            }
            holder.contentText.setText(stringBuilder);
            holder.contentText.setLinksClickable(true);
            holder.contentText.setMovementMethod(LinkMovementUtil.getInstance());
            // Tapping your own comment opens the options menu. Tapping someone else's posts a
            // ReplyEvent with the outer row position and the list view, unless inside
            // LifeCircleActivity.
            holder.contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击评论
                    if (comment.getUserId().equals(currentUserId)) {
                        // 自己的评论弹出操作菜单
                        showCommentOptions(CommentAdapter.this.position, position, CommentAdapter.this);
                    } else {
                        String displayName = getDisplayName(comment.getUserId(), comment.getNickName());
                        // 回复他人的评论
                        if ( ! (mContext instanceof LifeCircleActivity)) {
                            EventBus.getDefault().post(
                                    new ReplyEvent("Reply", comment, CommentAdapter.this.position, displayName, (ListView) parent));
                        }
                    }
                }
            });
            // Comment times are in seconds and are multiplied by 1000 to get milliseconds.
            holder.timeText.setText(TimeUtil.formatDateTime(comment.getTime() * 1000L));
            holder.nameText.setOnClickListener(v -> BasicInfoActivity.start(mContext, comment.getUserId()));
            holder.headImage.setOnClickListener(v -> BasicInfoActivity.start(mContext, comment.getUserId()));
            // Long-press always opens the menu; showCommentOptions decides whether delete is
            // offered.
            holder.itemLayout.setOnLongClickListener(v -> {
                showCommentOptions(CommentAdapter.this.position, position, CommentAdapter.this);
                return true;
            });
            // The name line shows the comment's own nickname, not the remark name from
            // getDisplayName.
            holder.nameText.setText(comment.getNickName());
            AvatarLoader.getInstance().displayAvatar(comment.getUserId(), holder.headImage);
            return convertView;
        }

        public boolean isLoading() {
            return loading;
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        /**
         * Inserts the new comment at the top and raises the comment count of the first post with a
         * matching messageId, but only when that post has a count object.
         */
        public void addComment(Comment comment, String messageId) {
            comments.add(0, comment);

            for (PublicMessage publicMessage : getData()) {
                if (!publicMessage.getMessageId().equals(messageId)) {
                    continue;
                }
                if (publicMessage.getCount() != null) {
                    publicMessage.getCount().setComment(publicMessage.getCount().getComment() + 1);
                }
                break;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Checks both positions against the current data before reading. The comment is read from the
     * message's list at commentPosition, which matches the adapter's index when the adapter wraps
     * that same list.
     */
    private void showCommentOptions(final int dynamicPosition, final int commentPosition, CommentAdapter commentAdapter) {
        if (dynamicPosition < 0 || dynamicPosition >= getData().size()) {
            return;
        }
        final PublicMessage message = getData().get(dynamicPosition);
        if (message == null) {
            return;
        }
        List<Comment> comments = message.getComments();
        if (comments == null) {
            return;
        }
        if (commentPosition < 0 || commentPosition >= comments.size()) {
            return;
        }
        final Comment comment = comments.get(commentPosition);

        CharSequence[] items;
        // 自己的评论或动态作者可以删除评论
        if (comment.getUserId().equals(currentUserId) || message.getUserId().equals(currentUserId)) {
            items = new CharSequence[]{mContext.getString(R.string.copy), mContext.getString(R.string.delete)};
        } else {
            items = new CharSequence[]{mContext.getString(R.string.copy)};
        }
        AlertDialog dlg = new AlertDialog.Builder(mContext)
                .setItems(items, (dialog, which) -> {
                    switch (which) {
                        case 0:// 复制
                            // Copying an empty body is skipped.
                            if (TextUtils.isEmpty(comment.getBody())) {
                                return;
                            }
                            ClipboardUtil.copyText(mContext, comment.getBody());
                            break;
                        case 1:// 删除
                            deleteComment(message, dynamicPosition, comment.getCommentId(), comments, commentPosition, commentAdapter);
                            break;
                    }
                })
                .setCancelable(true)
                .create();
        dlg.show();
    }

    /**
     * Deletes one comment on the server. On success it lowers the post's total, removes the entry
     * at listPosition from the shared list and rebinds only the post's row.
     */
    private void deleteComment(PublicMessage publicMessage, int position, final String commentId, final List<Comment> comments, final int listPosition, final CommentAdapter commentAdapter) {
        String messageId = publicMessage.getMessageId();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", baseActivity.getUserStatus().accessToken);
        params.put("messageId", messageId);
        params.put("commentId", commentId);

        String url = BaseActivity2.requireConfig(MyApplication.getInstance()).commentDeleteUrl;

        HttpRequestBuilder.get()
                .url(url)
                .params(params)
                .build()
                .execute(new JsonResultCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            publicMessage.setCommnet(publicMessage.getCommnet() - 1);
                            comments.remove(listPosition);
                            notifyItemChanged(position);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * Resolves the name shown for a user. A cached non-empty value wins. Otherwise the current
     * user's nickname is used, or for others a friend's remark name, falling back to the friend's
     * nickname, and finally defaultName. userId must be non-null.
     */
    private String getDisplayName(String userId, String defaultName) {
        String name = nickNameCache.get(userId);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        if (userId.equals(currentUserId)) {
            name = baseActivity.getUser().getNickName();
        } else {
            Friend friend = FriendDao.getInstance().getFriend(currentUserId, userId);
            if (friend != null) {
                if (TextUtils.isEmpty(friend.getRemarkName())) {
                    name = friend.getNickName();
                } else {
                    name = friend.getRemarkName();
                }
            }
        }
        // For example, a friend with remark "Boss" yields "Boss", and an unknown user keeps the
        // name carried by the post.
        if (!TextUtils.isEmpty(name)) {
            defaultName = name;
        }
        // 缓存数据快速显示昵称
        nickNameCache.put(userId, defaultName);
        return defaultName;
    }

    /**
     * The chosen report is passed on together with the row position captured when the dialog was
     * created.
     */
    private void showReportDialog(final int position) {
        ReportDialog dialog = new ReportDialog(mContext, false, report -> reportMessage(position, report));
        dialog.show();
    }

    /**
     * Sends the author's user id and the report id as the reason. Only result code 1 shows a
     * confirmation.
     */
    private void reportMessage(int position, Report report) {
        PublicMessage publicMessage = getData().get(position);
        if (publicMessage == null) return;

        Map<String, String> params = new HashMap<>();
        params.put("access_token", baseActivity.getUserStatus().accessToken);
        params.put("toUserId", publicMessage.getUserId());
        params.put("reason", String.valueOf(report.getReportId()));

        String url = BaseActivity2.requireConfig(MyApplication.getInstance()).reportUrl;

        HttpRequestBuilder.get()
                .url(url)
                .params(params)
                .build()
                .execute(new JsonResultCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (result.getResultCode() == 1) {
                            ToastUtil.showToast(mContext, mContext.getString(R.string.report_success));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * Stops whatever the shared AudioManager is playing, including voice posts started from these
     * rows.
     */
    public void stopAudio() {
        AudioManager.getInstance().stop();
    }

    /**
     * Mode 0 uses per-post permissions, 1 always shows delete, and 2 hides it. Modes 1 and 2 also
     * make confirmed deletes go to deleteEmoji.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 删除指定的messageId数据
     *
     * @param messageId 消息Id
     */
    public void removeMessage(String messageId) {
        // Walks backwards so each removal does not shift indices still to be visited, and removes
        // every row with that id, not just the first.
        for (int i = getData().size() - 1; i >= 0; i--) {
            if (getData().get(i).getMessageId().equals(messageId)) {
                remove(i);
            }
        }
    }

    /**
     * Collects the original URLs of all images and opens the preview at position, with selection
     * changes disabled.
     */
    private void openImagePreview(final List<PublicMessage.Resource> images, int position) {
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            urls.add(images.get(i).getoUrl());
        }
        Intent intent = new Intent(mContext, MultiImagePreviewActivity.class);
        intent.putExtra("images", urls);
        intent.putExtra("position", position);
        intent.putExtra("change_selected", false);
        mContext.startActivity(intent);
    }

    public void setCallback(MessageListener callback) {
        this.callback = callback;
    }

    /**
     * The adapter calls onShowAllChanged when a post expands or collapses its comments and
     * onRecommend when the recommend button is tapped.
     */
    public interface MessageListener {
        void onMessageUpdated(PublicMessage publicMessage);

        void onShowAllChanged(int position, boolean showAll);

        void onRecommend(boolean isRecommend, String messageId, String userId);
    }

    /**
     * Attaches render callbacks to the ad. On a successful render the express view replaces the
     * card's contents, and the dislike callback is wired up.
     */
    private void bindAdView(CardView root_layout, TTNativeExpressAd ad, int position) {
        //设置广告互动监听回调
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                root_layout.removeAllViews();
                root_layout.addView(view);
            }
        });

        //dislike设置
        setAdDislikeCallback(ad, position);
    }

    /**
     * Choosing a dislike reason removes the row at the position captured when the ad was bound.
     */
    private void setAdDislikeCallback(TTNativeExpressAd ad, int position) {
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int index, String value) {
                // 移除该广告项
                remove(position);
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
