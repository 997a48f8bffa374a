/*
 * Turns a feed of posts and ad entries into list rows, with one layout per item type, and fills
 * each post row with names, praise text, counters, a nested comment list and the media block for
 * its type. Row controls start HttpRequestBuilder requests. When the server accepts, the callback
 * edits that row's PublicMessage in place and redraws through notifyDataSetChanged,
 * notifyItemChanged or remove. Author, commenter and praiser names all pass through
 * resolveNickName, which keeps one name per userId in a weak map. deleteMode, set from outside,
 * decides whether the delete control removes a collection entry or the post itself. The
 * DynamicListener from setListener receives show-all, recommend and ad-click events.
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
import com.sk.weichat.bean.circle.Dynamic;
import com.sk.weichat.bean.circle.Praise;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.bean.collection.Collectiion;
import com.sk.weichat.db.dao.ChatMessageManager;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.acoutom.AdReadActivity;
import com.sk.weichat.ui.article.AdDetailActivity;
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
import com.sk.weichat.ui.video.VideoListPlayerActivity;
import com.sk.weichat.util.FilePathUtil;
import com.sk.weichat.util.HtmlUtil;
import com.sk.weichat.util.ClipboardUtil;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.ClickUtil;
import com.sk.weichat.util.TextFormatUtil;
import com.sk.weichat.util.ImageLoadUtil;
import com.sk.weichat.util.LinkMovementUtil;
import com.sk.weichat.util.filter.EmojiInputFilter;
import com.sk.weichat.util.link.HttpTextView;
import com.sk.weichat.view.CheckableImageView;
import com.sk.weichat.view.ConfirmDialog;
import com.sk.weichat.view.MyListView;
import com.sk.weichat.view.ReportDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonResultCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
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

/**
 * Bound views are keyed by the integers registered in the constructor. The same keys are compared
 * against helper.getItemViewType() in convert(), so both places must change together.
 */
public class DynamicAdapter extends BaseMultiItemQuickAdapter<Dynamic, BaseViewHolder> {

    /**
     * Supplies the signed-in user, the access token sent with every request, and the server config
     * that holds the endpoint URLs.
     */
    private BaseActivity2 baseUi;

    /**
     * 记录 userId 和 对应的 nickName
     */
    private WeakHashMap<String, String> nickNameCache = new WeakHashMap<>();
    /**
     * Picks the label of the recommend control ("cancel recommend" when true) and is passed back
     * unchanged to onRecommendChanged.
     */
    private boolean isRecommendMode;
    /**
     * Used only as the host for the ad dislike dialog in bindDislike. Every other UI call goes
     * through mContext.
     */
    private Activity activity;
    /**
     * 删除模式：1、2 时删除的是收藏，其余删除动态
     */
    private int deleteMode;


    /**
     * Read once in the constructor. It is compared with post, comment and praise authors to decide
     * delete rights and menus, and to fill the name of a locally added praise.
     */
    private String currentUserId;
    private String currentNickName;
    /**
     * True when the user's role list holds 5 or 6. It shows the recommend control and lets the
     * delete control appear on other users' posts when deleteMode is neither 1 nor 2.
     */
    private boolean isAdmin;

    /**
     * Set through setListener. The show-all and recommend click handlers in convert call it
     * without a null check, so it must be set before those rows are tapped. bindAd checks it for
     * null.
     */
    private DynamicListener listener;

    public DynamicAdapter(BaseActivity2 baseUi, boolean isRecommendMode, Activity activity) {
        // The adapter starts with an empty list. Rows arrive later through the base adapter's data
        // methods, and each row's type picks one of the layouts registered below.
        super(new ArrayList<Dynamic>());
        // Types 1 and 2 share the image layout, and 3, 4 and 5 share the video layout. convert()
        // therefore shows or hides the sub-views of those layouts itself for each type. OUT_AD and
        // OWN_AD are the two ad layouts, and -1 binds nothing.
        addItemType(1, R.layout.c_dynamic_main_item_image);
        addItemType(2, R.layout.c_dynamic_main_item_image);
        addItemType(3, R.layout.c_dynamic_main_item_video);
        addItemType(4, R.layout.c_dynamic_main_item_video);
        addItemType(5, R.layout.c_dynamic_main_item_video);
        addItemType(-1, R.layout.c_dynamic_main_item_un_know);
        addItemType(Advertisement.OUT_AD, R.layout.c_circle_item_out_ad);
        addItemType(Advertisement.OWN_AD, R.layout.c_cricle_item_ad);

        this.baseUi = baseUi;
        this.isRecommendMode = isRecommendMode;
        this.activity = activity;

        // The id and nickname are copied once. resolveNickName still reads getSelf() on every
        // cache miss.
        currentUserId = baseUi.getSelf().getUserId();
        currentNickName = baseUi.getSelf().getNickName();

        // A null or empty role list leaves isAdmin false, and the scan stops at the first 5 or 6.
        // For example, roles [1, 6] set it true, while [1, 2] leave it false.
        List<Integer> role = baseUi.getSelf().getRole();
        if (role != null && role.size() > 0) {
            for (Integer i : role) {
                if (5 == i || 6 == i) {
                    isAdmin = true;
                    break;
                }
            }
        }
    }

    /**
     * Holds the five child views of one comment row. The holder is stored as the view's tag so
     * getView looks the views up only once per inflated view.
     */
    static class CommentViewHolder {
        LinearLayout item;
        TextView textView;
        TextView nameView;
        ImageView headImg;
        TextView timeView;
    }

    /**
     * Serves one post's comments to the nested ListView. When the post already has a comment list,
     * this adapter keeps that same list object, so comments added here or removed by deleteComment
     * change the message's data as well.
     */
    public class CommentAdapter extends BaseAdapter {
        /**
         * This is the outer row position captured when the row was bound. showCommentMenu uses it
         * to find the message again, and it is sent in ReplyEvent.
         */
        private int dynamicPosition;
        private List<Comment> comments;
        /**
         * Mirrors the message's isShowAllComment flag. When false, at most two comments are
         * listed.
         */
        private boolean showAllComments;
        /**
         * Set while a page request from loadMoreComments is in flight, so a second tap does not
         * start another request.
         */
        private boolean loading;

        CommentAdapter(int position, List<Comment> comments) {
            this.dynamicPosition = position;
            // A null list is replaced with a new empty list. That list is not attached to the
            // message.
            if (comments == null) {
                this.comments = new ArrayList<>();
            } else {
                this.comments = comments;
            }
        }

        public void addComments(List<Comment> comments) {
            // Appends a fetched page and redraws only this nested list. loadMoreComments also
            // redraws the outer rows.
            this.comments.addAll(comments);
            notifyDataSetChanged();
        }

        public void setShowAllComments(boolean all) {
            showAllComments = all;
        }

        public boolean isShowAllComments() {
            return showAllComments;
        }

        @Override
        public int getCount() {
            // With 5 comments this returns 5 when showing all, and 2 otherwise. With 1 comment it
            // returns 1 either way.
            if (showAllComments) {
                return comments.size();
            } else {
                // 超过2条评论，只显示前面两条
                return comments.size() <= 2 ? comments.size() : 2;
            }
        }

        @Override
        public Object getItem(int arg0) {
            // Returns the position itself rather than the Comment. getView reads the list
            // directly.
            return arg0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CommentViewHolder holder;
            if (convertView == null) {
                holder = new CommentViewHolder();
                // The row is inflated without a parent, which is why the InflateParams lint
                // warning is suppressed above.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.p_msg_comment_list_item, null);
                holder.item = (LinearLayout) convertView.findViewById(R.id.item);
                holder.textView = (TextView) convertView.findViewById(R.id.text_view);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }

            // position is always below getCount(), which never exceeds comments.size(), so this
            // lookup stays in range.
            final Comment comment = comments.get(position);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The reply prefix is added only when both the target id and the target nickname are
            // present. For example, a reply to B reads as the reply infix, then B's linked name,
            // then ":", then the body.
            if (!TextUtils.isEmpty(comment.getToUserId()) && !TextUtils.isEmpty(comment.getToNickname())) {
                builder.append(mContext.getString(R.string.replay_infix_comment));
                String nickName = resolveNickName(comment.getToUserId(), comment.getToNickname());
                UserSpanHelper.appendUserName(mContext, builder, nickName, comment.getToUserId());
                builder.append(":");
            }

            if (!TextUtils.isEmpty(comment.getBody())) {
                // The body is first run through HtmlUtil.transform, then formatted by
                // TextFormatUtil with the flag set to true.
                builder.append(TextFormatUtil.format((HtmlUtil.transform(comment.getBody())), true));
            }

            holder.textView.setText(builder);
            holder.textView.setLinksClickable(true);
            // The link movement method makes the name spans from UserSpanHelper respond to taps.
            holder.textView.setMovementMethod(LinkMovementUtil.getInstance());

            // A tap on your own comment opens the copy/delete menu. A tap on anyone else's comment
            // posts a ReplyEvent carrying the resolved name and this ListView, except inside
            // LifeCircleActivity.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comment.getUserId().equals(currentUserId)) {
                        // 长按菜单（删除、复制）
                        showCommentMenu(dynamicPosition, position, CommentAdapter.this);
                    } else {
                        String nickName = resolveNickName(comment.getUserId(), comment.getNickName());
                        if (!(mContext instanceof LifeCircleActivity)) {
                            EventBus.getDefault().post(new ReplyEvent("Reply", comment, dynamicPosition, nickName, (ListView) (parent)));
                        }
                    }
                }
            });

            // Comment time is stored in seconds and multiplied by 1000 for milliseconds.
            holder.timeView.setText(TimeUtil.formatTime(comment.getTime() * 1000L));
            holder.nameView.setOnClickListener(v -> BasicInfoActivity.start(mContext, comment.getUserId()));
            holder.headImg.setOnClickListener(v -> BasicInfoActivity.start(mContext, comment.getUserId()));
            // A long press opens the same menu for any comment. showCommentMenu decides whether
            // delete is offered.
            holder.item.setOnLongClickListener(v -> {
                // 长按菜单（删除、复制）
                showCommentMenu(dynamicPosition, position, this);
                return true;
            });

            holder.nameView.setText(comment.getNickName());
            AvatarLoader.getInstance().displayAvatar(comment.getUserId(), holder.headImg);

            return convertView;
        }

        // -----------------------load more next page comments start-----------------------
        public boolean isLoading() {
            return loading;
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }
        // -----------------------load more next page comments end-----------------------

        public void addComment(Comment comment, String messageId) {
            // Inserts the new comment at index 0 so it is listed first.
            if (comments == null) {
                comments = new ArrayList<>();
            }
            comments.add(0, comment);

            // Only the first row whose message id matches is updated. Its Count comment counter
            // goes up by one when a Count object exists. messageId must not be null.
            for (Dynamic dynamic : getData()) {
                if (dynamic.msg != null && messageId.equals(dynamic.getMessageId())) {
                    if (dynamic.msg.getCount() != null) {
                        dynamic.msg.getCount().setComment(dynamic.msg.getCount().getComment() + 1);
                    }
                    break;
                }
            }

            // Redraws this nested list only. The outer row keeps its counters until it is bound
            // again.
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int arg0) {
            // The item id is just the position.
            return arg0;
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, Dynamic item) {

        int itemViewType = helper.getItemViewType();
        if (itemViewType == Advertisement.OUT_AD) {
            // The out-ad layout's root is a CardView. The render callback puts the ad's own view
            // into it.
            CardView express_container = (CardView) helper.itemView;
            final TTNativeExpressAd mTTAd = item.ad;
            // The position at bind time is kept so a dislike choice can remove this row later.
            int page = helper.getAdapterPosition();
            bindAd(express_container, mTTAd, page);
            // render() comes after bindAd so the render-success listener is already attached when
            // the ad view arrives.
            mTTAd.render();
            return;
        } else if (itemViewType == Advertisement.OWN_AD) {


            TextView title = helper.getView(R.id.title);
            TextView time = helper.getView(R.id.time);
            TextView delete = helper.getView(R.id.delete);
            ImageView cover = helper.getView(R.id.cover);
            FrameLayout cover_lyt = helper.getView(R.id.cover_lyt);
            ImageView video_iv = helper.getView(R.id.video_iv);

            TextView publisherName = helper.getView(R.id.name);

            helper.getView(R.id.close).setOnClickListener(v -> {
                // Removes the ad row at its current position, read when tapped rather than when
                // bound.
                remove(helper.getAdapterPosition());
            });

            // The video badge is shown when the advert type is 1.
            if (item.advert.type == 1) {
                video_iv.setVisibility(View.VISIBLE);
            } else {
                video_iv.setVisibility(View.GONE);
            }

            String str;
            // The title falls back to the summary when empty, and a null result shows as an empty
            // string.
            if (TextUtils.isEmpty(item.advert.title)) {
                str = item.advert.summary;
            } else {
                str = item.advert.title;
            }

            title.setText(str == null ? "" : str);

            // Tapping the row routes by advert type. Type 1 opens the video player by id, and type
            // 2 opens the reader with outlink, or with content when outlink is empty. Any other
            // type opens the ad detail screen with the id.
            helper.itemView.setOnClickListener(v -> {

                long id = item.advert.id;

                if (item.advert.type == 1) {
                    VideoListPlayerActivity.startWithVideoId(mContext, id, helper.itemView);
                } else if (item.advert.type == 2) {
                    String urls = TextUtils.isEmpty(item.advert.outlink) ? item.advert.content : item.advert.outlink;
                    AdReadActivity.launch(mContext, urls, true, String.valueOf(id));
                } else {
                    mContext.startActivity(new Intent(mContext, AdDetailActivity.class).putExtra("id", id));
                }
            });

            if (!TextUtils.isEmpty(item.advert.publisherName)) {
                publisherName.setText(item.advert.publisherName);
            }

            // Both times are in seconds and are only formatted when positive.
            String onlineDate = "";
            if (item.advert.onlineTime > 0) {
                onlineDate = TimeUtil.formatDate(item.advert.onlineTime * 1000L);
            }

            String offlineDate = "";
            if (item.advert.outlineTime > 0) {
                offlineDate = TimeUtil.formatDate(item.advert.outlineTime * 1000L);
            }

            // With no online or offline time, the creation date is shown alone. Otherwise a range
            // is shown. For example, an online time with an offline time of 0 shows "date - " with
            // an empty end.
            if (onlineDate.isEmpty() && offlineDate.isEmpty()) {
                onlineDate = TimeUtil.formatDate(item.advert.createTime * 1000L);
                time.setText(onlineDate);
            } else {
                time.setText(onlineDate + " - " + offlineDate);
            }


            // The cover area shows when either image field is non-empty. mainImg wins over
            // imgList, and both are parsed as JSON string arrays.
            if (!TextUtils.isEmpty(item.advert.mainImg) || !TextUtils.isEmpty(item.advert.imgList)) {
                cover_lyt.setVisibility(View.VISIBLE);

                try {
                    List<String> imgLists = new ArrayList<>();
                    if (TextUtils.isEmpty(item.advert.mainImg)) {
                        imgLists = com.alibaba.fastjson.JSON.parseArray(item.advert.imgList, String.class);
                    } else {
                        imgLists = com.alibaba.fastjson.JSON.parseArray(item.advert.mainImg, String.class);
                    }

                    // Only the first URL is loaded. A parse error, a null result or an empty array
                    // is caught below, and the cover keeps whatever it held.
                    ImageLoadUtil.load(mContext, imgLists.get(0), cover);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                cover_lyt.setVisibility(View.GONE);
            }

            return;
        } else if (itemViewType == -1) {
            // Unknown rows use an empty layout and bind nothing.
            return;
        }

        ImageView avatarImgLeft = helper.getView(R.id.avatar_img_l);
        ImageView avatarImgRight = helper.getView(R.id.avatar_img_r);
        Space leftSpace = helper.getView(R.id.left_space);
        Space rightSpace = helper.getView(R.id.right_space);

        // Post rows always use the left avatar and left spacer, and hide the right-hand ones.
        avatarImgLeft.setVisibility(View.VISIBLE);
        avatarImgRight.setVisibility(View.GONE);
        leftSpace.setVisibility(View.VISIBLE);
        rightSpace.setVisibility(View.GONE);

        TextView nameTv = helper.getView(R.id.nick_name_tv);
        ImageView sexImg = helper.getView(R.id.sex);
        TextView levelText = helper.getView(R.id.level_txt);
        TextView sayHelloTv = helper.getView(R.id.say_hello_tv);
        HttpTextView bodyTv = helper.getView(R.id.body_tv);
        TextView open_tv = helper.getView(R.id.open_tv);
        TextView timeTv = helper.getView(R.id.time_tv);
        TextView recommendTv = helper.getView(R.id.recommend_tv);
        TextView reportTv = helper.getView(R.id.report_tv);
        TextView deleteTv = helper.getView(R.id.delete_tv);
        TextView praiseTv = helper.getView(R.id.multi_praise_tv);

        MyListView commentListView = helper.getView(R.id.comment_listView);
        LinearLayout comment_lyt_layout = helper.getView(R.id.ll_comment);
        TextView comment_count_tv = helper.getView(R.id.tv_comment);
        CheckableImageView comment_iv = helper.getView(R.id.iv_comment);
        LinearLayout favorite_lyt_layout = helper.getView(R.id.ll_favorite);
        TextView favorite_count_tv = helper.getView(R.id.tv_favorite);
        CheckableImageView favorite_iv = helper.getView(R.id.iv_favorite);
        LinearLayout like_layout = helper.getView(R.id.ll_like);
        TextView like_count_tv = helper.getView(R.id.tv_like);
        CheckableImageView like_iv = helper.getView(R.id.iv_like);
        TextView tv_load_more = helper.getView(R.id.tv_load_more);
        LinearLayout comment_icon_lyt = helper.getView(R.id.comment_icon_lyt);


        // In recommend mode the control reads "cancel recommend". It is visible only to admins.
        if (isRecommendMode) {
            recommendTv.setText(mContext.getString(R.string.cancel_recommend));
        } else {
            recommendTv.setText(mContext.getString(R.string.recommend));
        }
        if (isAdmin) {
            recommendTv.setVisibility(View.VISIBLE);
        } else {
            recommendTv.setVisibility(View.GONE);
        }

        AvatarLoader.getInstance().displayAvatar(item.msg.getUserId(), avatarImgLeft);

        // The author name is built as a clickable span from the resolved nickname, so a friend's
        // remark name takes the place of the server nickname.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String userId = item.msg.getUserId();
        String nickName = resolveNickName(userId, item.msg.getNickName());
        UserSpanHelper.appendUserName(mContext, builder, nickName, item.msg.getUserId());
        nameTv.setText(builder);
        nameTv.setLinksClickable(true);
        nameTv.setMovementMethod(LinkMovementUtil.getInstance());

        avatarImgLeft.setOnClickListener(v -> {
            // Avatar taps do nothing inside LifeCircleActivity or when ClickUtil.isNormalClick
            // rejects the click. Otherwise they open the author's profile.
            if (mContext instanceof LifeCircleActivity) {
                return;
            }

            if (!ClickUtil.isNormalClick(v)) {
                return;
            }

            Intent intent = new Intent(mContext, BasicInfoActivity.class);
            intent.putExtra("userId", item.msg.getUserId());
            mContext.startActivity(intent);
        });

        // Sex 1 shows the male icon, and any other value shows the female icon.
        sexImg.setImageResource(item.msg.getSex() == 1 ? R.mipmap.c_sex_man : R.mipmap.c_sex_woman);

        // The level text is only set when level info is present.
        if (item.msg.getUserLevelInfo() != null) {
            String temp;
            temp = item.msg.getUserLevelInfo().getLevelName();
            levelText.setText(temp == null ? "" : temp);
        }

        PublicMessage.Body body = item.msg.getBody();
        // A post without a body stops here, so praise, counters, comments and media are not bound
        // for it.
        if (body == null) {
            return;
        }

        boolean isForwarding = item.msg.getSource() == 1;
        if (!TextUtils.isEmpty(body.getText())) {
            // The emoji filter is installed before the text is set.
            InputFilter[] inputFilters = new InputFilter[1];
            inputFilters[0] = new EmojiInputFilter(mContext);
            bodyTv.setFilters(inputFilters);
            bodyTv.setUrlText(body.getText());
            bodyTv.setVisibility(View.VISIBLE);
        } else {
            bodyTv.setVisibility(View.GONE);
            bodyTv.setUrlText("");
        }

        // The line count exists only after layout, so the check is posted to run later. Text over
        // 6 lines and longer than 10 characters shows the "open" control, which opens the full
        // text. For example, 8 lines show it and 3 lines hide it.
        bodyTv.post(() -> {
            Layout l = bodyTv.getLayout();
            if (l != null) {
                int lines = l.getLineCount();
                if (lines > 6 && bodyTv.getText() != null
                        && bodyTv.getText().length() > 10) {
                    open_tv.setVisibility(View.VISIBLE);
                    open_tv.setOnClickListener(v -> LongTextShowActivity.start(mContext, body.getText()));
                } else {
                    open_tv.setVisibility(View.GONE);
                    open_tv.setOnClickListener(null);
                }
            } else {
                open_tv.setVisibility(View.GONE);
                open_tv.setOnClickListener(null);
            }
        });

        // A long press offers copying the body. It returns false, so the event is not marked as
        // consumed.
        bodyTv.setOnLongClickListener(v -> {
            copyText(body.getText());
            return false;
        });

        // The post time is cast to int before being formatted relative to now.
        timeTv.setText(TimeUtil.getFriendlyTime(mContext, (int) item.msg.getTime()));
        deleteTv.setText(mContext.getString(R.string.delete));
        // deleteMode 1 always shows delete, and 2 always hides it. Any other mode shows it only to
        // the author or an admin. For example, with mode 0 and someone else's post, a non-admin
        // sees no delete control.
        if (deleteMode == 1) {
            deleteTv.setVisibility(View.VISIBLE);
            // The position is read at click time, so removals above this row do not send the wrong
            // index.
            deleteTv.setOnClickListener(v -> confirmDelete(helper.getAdapterPosition()));
        } else if (deleteMode == 2) {
            deleteTv.setVisibility(View.GONE);
        } else {
            if (!userId.equals(currentUserId) && !isAdmin) {
                deleteTv.setVisibility(View.GONE);
                deleteTv.setOnClickListener(null);
            } else {
                deleteTv.setVisibility(View.VISIBLE);
                deleteTv.setOnClickListener(v -> confirmDelete(helper.getAdapterPosition()));
            }
        }

        // Praiser names are joined with ",". When the total praise count is larger than the names
        // listed, a placeholder with the total is appended. For example, 3 names and a total of 10
        // show the three names followed by the total-10 note.
        List<Praise> praises = item.msg.getPraises();
        if (praises != null && praises.size() > 0) {
            praiseTv.setVisibility(View.VISIBLE);

            SpannableStringBuilder praiseBuilder = new SpannableStringBuilder();
            for (int i = 0; i < praises.size(); i++) {
                String thisUserId = praises.get(i).getUserId();
                String thisNickName = resolveNickName(thisUserId, praises.get(i).getNickName());
                UserSpanHelper.appendUserName(mContext, praiseBuilder, thisNickName, praises.get(i).getUserId());

                if (i < praises.size() - 1) {
                    praiseBuilder.append(",");
                }
            }
            // 总点赞数多于列表中的人数时，追加总人数提示
            if (item.msg.getPraise() > praises.size()) {
                praiseBuilder.append(mContext.getString(R.string.praise_ending_place_holder, item.msg.getPraise()));
            }
            praiseTv.setText(praiseBuilder);
        } else {
            praiseTv.setVisibility(View.GONE);
            praiseTv.setText("");
        }

        // 设置点赞人昵称可以被点击
        praiseTv.setLinksClickable(true);
        praiseTv.setMovementMethod(LinkMovementUtil.getInstance());

        // Tapping the praise line outside a name opens the full praiser list for this post.
        praiseTv.setOnClickListener(v -> {
            PraiseListActivity.start(mContext, item.getMessageId());
        });

        like_iv.setChecked(1 == item.msg.getIsPraise());
        like_count_tv.setText(String.valueOf(item.msg.getPraise()));
        // The icon flips at once and the request is sent with the new state. If the server
        // refuses, requestPraise redraws from the unchanged message, which puts the icon back.
        like_layout.setOnClickListener(v -> {
            boolean isChecked = like_iv.isChecked();
            togglePraise(helper.getAdapterPosition(), !isChecked);
            like_iv.toggle();
        });

        // The comment icon is checked when any comment is loaded. The number shown is the
        // message's total from getCommnet.
        comment_iv.setChecked(item.msg.getComments() != null && !item.msg.getComments().isEmpty());
        comment_count_tv.setText(String.valueOf(item.msg.getCommnet()));
        // Posts a CommentEvent carrying this row's comment ListView, so the comment input can
        // target it.
        comment_lyt_layout.setOnClickListener(v -> openCommentInput(helper.getAdapterPosition(), commentListView));

        favorite_iv.setChecked(1 == item.msg.getIsCollect());
        favorite_lyt_layout.setOnClickListener(v -> toggleCollect(helper.getAdapterPosition()));
        favorite_count_tv.setText(String.valueOf(item.msg.getCollect()));

        // 评论列表
        List<Comment> comments = item.msg.getComments();
        commentListView.setVisibility(View.VISIBLE);

        // A new nested adapter is built on every bind. The show-all state lives on the message, so
        // it survives rebinding.
        CommentAdapter adapter = new CommentAdapter(helper.getAdapterPosition(), comments);
        adapter.setShowAllComments(item.msg.isShowAllComment);
        commentListView.setAdapter(adapter);

        tv_load_more.setVisibility(View.GONE);
        if (comments != null && comments.size() > 0) {
            // The toggle appears only when more than two comments are loaded. It has three states.
            // Collapsed shows "all comments". Expanded with fewer loaded than the total shows
            // "load more". Expanded with everything loaded shows "retract".
            if (comments.size() > 2) {
                tv_load_more.setVisibility(View.VISIBLE);
                // -----------------------load more next page comments 实现加载更多
                final boolean isLoadMoreComments;//如果已经显示所有评论，需要知道是否还要加载更多评论
                if (item.msg.isShowAllComment) {
                    // Compares loaded comments with the server total. For example, 3 loaded
                    // against a total of 25 means another page can be fetched.
                    if (adapter.comments.size() != item.msg.getCommnet()) {
                        isLoadMoreComments = true;
                        tv_load_more.setText(mContext.getString(R.string.tip_load_more));
                    } else {
                        isLoadMoreComments = false;
                        tv_load_more.setText(mContext.getString(R.string.retract_comment));//收起评论
                    }
                } else {
                    isLoadMoreComments = false;
                    tv_load_more.setText(mContext.getString(R.string.all_comment));
                }
                tv_load_more.setOnClickListener(v -> {
                    // Expanding and collapsing flip the message flag, tell the listener, and
                    // redraw every row. The redraw builds a new nested adapter in the new mode.
                    if (item.msg.isShowAllComment) {
                        if (isLoadMoreComments) {//加载更多评论
                            loadMoreComments(item.getMessageId(), adapter);
                        } else {//收起评论
                            item.msg.isShowAllComment = false;
                            listener.onShowAllChanged(helper.getAdapterPosition(), false);
                            notifyDataSetChanged();
                        }
                    } else {//显示所有评论
                        item.msg.isShowAllComment = true;
                        listener.onShowAllChanged(helper.getAdapterPosition(), true);
                        notifyDataSetChanged();
                    }
                });
            } else {
                tv_load_more.setVisibility(View.GONE);
            }

        }

        if (isForwarding) {
            SpannableStringBuilder forwardingBuilder = new SpannableStringBuilder();
            String forwardingUserId = item.msg.getFowardUserId();
            String forwardingNickName = resolveNickName(forwardingUserId, item.msg.getFowardNickname());
            UserSpanHelper.appendUserName(mContext, forwardingBuilder, forwardingNickName, item.msg.getFowardUserId());
            if (!TextUtils.isEmpty(item.msg.getFowardText())) {
                forwardingBuilder.append(" : ");
                forwardingBuilder.append(item.msg.getFowardText());
            }
        }

        // The current mode, post id and author are passed to the listener, which handles the
        // actual change.
        recommendTv.setOnClickListener(v ->
                listener.onRecommendChanged(isRecommendMode, item.getMessageId(), item.msg.getUserId())
        );
        // The report dialog's callback sends the report for this row's position, read when tapped.
        reportTv.setOnClickListener(v -> showReportDialog(helper.getAdapterPosition()));

        // Types 1 and 2 share the image layout, so a text-only post has to hide all three image
        // containers itself.
        if (itemViewType == 1) {  // 纯文本：隐藏所有图片
            helper.getView(R.id.one_cover).setVisibility(View.GONE);
            helper.getView(R.id.cover_recycler_view).setVisibility(View.GONE);
            helper.getView(R.id.cover_3_layout).setVisibility(View.GONE);
        } else if (itemViewType == 2) {  // 图片
            List<PublicMessage.Resource> resources = item.msg.getBody().getImages();
            int imageCount = resources == null ? 0 : resources.size();

            FrameLayout one_cover_lyt = helper.getView(R.id.one_cover_lyt);
            RecyclerView coverRv = helper.getView(R.id.cover_recycler_view);
            LinearLayout cover_3_layout = helper.getView(R.id.cover_3_layout);

            // By image count: 0 hides everything, 1 shows one large cover, 3 shows the fixed
            // three-image row, and 4 uses a two-column grid. Every other count, such as 2 or 5 to
            // 9, uses a three-column grid.
            if (imageCount == 0) {
                one_cover_lyt.setVisibility(View.GONE);
                coverRv.setVisibility(View.GONE);
                cover_3_layout.setVisibility(View.GONE);
            } else if (imageCount == 1) {
                one_cover_lyt.setVisibility(View.VISIBLE);
                String imgUrl = resources.get(0).getoUrl();
                ImageView one_cover = helper.getView(R.id.one_cover);
                ImageLoadUtil.load(mContext, imgUrl, one_cover);
                coverRv.setVisibility(View.GONE);
                cover_3_layout.setVisibility(View.GONE);
                // Each image opens the preview at its own index in the full resource list.
                helper.getView(R.id.one_cover).setOnClickListener(v -> {
                    openImagePreview(resources, 0);
                });
            } else if (imageCount == 3) {  // 3张图，显示3张
                one_cover_lyt.setVisibility(View.GONE);
                coverRv.setVisibility(View.GONE);
                cover_3_layout.setVisibility(View.VISIBLE);

                String imgUrl = resources.get(0).getoUrl();
                ImageView view = helper.getView(R.id.cover_3_1);
                ImageLoadUtil.load(mContext, imgUrl, view);

                String imgUrl_2 = resources.get(1).getoUrl();
                ImageView view_2 = helper.getView(R.id.cover_3_2);
                ImageLoadUtil.load(mContext, imgUrl_2, view_2);

                String imgUrl_3 = resources.get(2).getoUrl();
                ImageView view_3 = helper.getView(R.id.cover_3_3);
                ImageLoadUtil.load(mContext, imgUrl_3, view_3);

                helper.getView(R.id.cover_3_1).setOnClickListener(v -> {
                    openImagePreview(resources, 0);
                });
                helper.getView(R.id.cover_3_2).setOnClickListener(v -> {
                    openImagePreview(resources, 1);
                });
                helper.getView(R.id.cover_3_3).setOnClickListener(v -> {
                    openImagePreview(resources, 2);
                });

            } else if (imageCount == 4) {  // 4张图，两列显示
                one_cover_lyt.setVisibility(View.GONE);
                coverRv.setVisibility(View.VISIBLE);
                cover_3_layout.setVisibility(View.GONE);

                // A new adapter and layout manager are attached on each bind, so a recycled grid
                // cannot keep another post's images.
                NinePicAdapter ninePicAdapter = new NinePicAdapter();
                GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
                coverRv.setLayoutManager(layoutManager);
                coverRv.setAdapter(ninePicAdapter);
                ninePicAdapter.setResources(resources);
            } else {  // 其余数量，三列显示
                one_cover_lyt.setVisibility(View.GONE);
                coverRv.setVisibility(View.VISIBLE);
                cover_3_layout.setVisibility(View.GONE);

                NinePicAdapter ninePicAdapter = new NinePicAdapter();
                GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
                coverRv.setLayoutManager(layoutManager);
                coverRv.setAdapter(ninePicAdapter);
                ninePicAdapter.setResources(resources);
            }

        } else if (itemViewType == 3) {  // 音频
            // Types 3, 4 and 5 share the video layout. Each branch shows its own block and hides
            // the other two.
            helper.getView(R.id.ll_video).setVisibility(View.GONE);
            helper.getView(R.id.voice_anim_view).setVisibility(View.VISIBLE);
            helper.getView(R.id.ll_file).setVisibility(View.GONE);

            VoiceAnimCircleView voiceAnimCircleView = helper.getView(R.id.voice_anim_view);
            voiceAnimCircleView.fillData(item.msg);
            // Playback is handed to AudioManager with this view. stopAudio stops it.
            voiceAnimCircleView.setOnClickListener(v -> AudioManager.getInstance().play(voiceAnimCircleView));
        } else if (itemViewType == 4) {  // 视频
            helper.getView(R.id.ll_video).setVisibility(View.VISIBLE);
            helper.getView(R.id.voice_anim_view).setVisibility(View.GONE);
            helper.getView(R.id.ll_file).setVisibility(View.GONE);

            ImageView coverView = helper.getView(R.id.video_cover);
            String mainImg = item.msg.getFirstImageOriginal();
            JVCideoPlayerStandardSecond jcVideoPlayer = helper.getView(R.id.preview_video);
            // FilePathUtil returns the original URL when there is no local copy. That URL is then
            // swapped for the caching proxy's URL. An empty path leaves the player without a
            // source.
            String path = FilePathUtil.getPath(mContext, item.msg.getFirstVideo());
            if (!TextUtils.isEmpty(path)) {
                if (path.equals(item.msg.getFirstVideo())) { //表示本地没有，需要用 代理缓存 代理
                    path = MyApplication.getProxy(mContext).getProxyUrl(item.msg.getFirstVideo());
                }
                jcVideoPlayer.setUp(path, 1, "");
            }
            // With no cover image, a thumbnail is taken from the video path. Otherwise the cover
            // loads with a gray placeholder for both loading and error.
            if (TextUtils.isEmpty(mainImg)) {
                AvatarLoader.getInstance().displayVideoThumb(path, coverView);
            } else {
                Glide.with(mContext)
                        .load(mainImg)
                        .placeholder(R.drawable.default_gray)
                        .error(R.drawable.default_gray)
                        .into(coverView);
            }
        } else if (itemViewType == 5) {  // 文件

            helper.getView(R.id.ll_video).setVisibility(View.GONE);
            helper.getView(R.id.voice_anim_view).setVisibility(View.GONE);
            helper.getView(R.id.ll_file).setVisibility(View.VISIBLE);

            ImageView typeImgIv = helper.getView(R.id.file_img);
            TextView fileNameTv = helper.getView(R.id.file_name);

            String fileUrl = item.msg.getFirstFile();
            // A file post without a URL returns here, leaving the name and icon as they were.
            if (TextUtils.isEmpty(fileUrl)) {
                return;
            }

            // When no name is stored, the last path segment is used and saved back on the message.
            // For example, ".../docs/a.pdf" becomes "a.pdf". A URL without "/" keeps the whole
            // string.
            if (!TextUtils.isEmpty(item.msg.getFileName())) {
                fileNameTv.setText("[" + mContext.getString(R.string.s_file) + "]" + item.msg.getFileName());
            } else {
                try {
                    String name = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
                    item.msg.setFileName(name);
                    fileNameTv.setText("[" + mContext.getString(R.string.s_file) + "]" + item.msg.getFileName());
                } catch (Exception e) {
                    fileNameTv.setText("[" + mContext.getString(R.string.s_file) + "]" + fileUrl);
                }
            }

            int index;
            String ext = null;
            // The extension is the text after the last ".", in lower case. For example, "a.PDF"
            // gives "pdf". With no "." the icon is left unchanged.
            index = fileUrl.lastIndexOf(".");
            if (index != -1) {
                ext = fileUrl.substring(index + 1).toLowerCase();
            }

            if (ext != null) {
                // png and jpg files load the image itself as a 100 by 100 thumbnail. Other
                // extensions get the icon for their type.
                if (ext.equals("png") || ext.equals("jpg")) {
                    Glide.with(mContext)
                            .load(fileUrl)
                            .override(100,100)
                            .into(typeImgIv);
                } else {
                    AvatarLoader.getInstance().displayFileIcon(ext, typeImgIv);
                }
            }

            // The size comes from the first file entry and is only logged and passed to the detail
            // screen.
            long filesize = item.msg.getBody().getFiles().get(0).getSize();
            Log.e("dynamic", "setOnClickListener: " + filesize);

            helper.getView(R.id.ll_file).setOnClickListener(v -> {
                openFileDetail(fileUrl,item.msg.getFileName(),item.msg.getNickName(),filesize);
            });
        }
    }

    private void openFileDetail(String fileUrl,String fileName,String nickName, long size) {

        // Builds the file description that MucFileDetails reads from the "data" extra. The state
        // is 0, and the type comes from FileTypeUtil using the extension, or "" when the URL has
        // no ".".
        MucFileBean mucFileBean = new MucFileBean();

        int index;
        String ext = "";
        index = fileUrl.lastIndexOf(".");
        if (index > -1) {
            ext = fileUrl.substring(index + 1).toLowerCase();
        }
        int type = FileTypeUtil.getFileType(ext);

        mucFileBean.setNickname(nickName);
        mucFileBean.setUrl(fileUrl);
        mucFileBean.setName(fileName);
        mucFileBean.setSize(size);
        mucFileBean.setState(0);
        mucFileBean.setType(type);
        Intent intent = new Intent(mContext, MucFileDetails.class);
        intent.putExtra("data", mucFileBean);
        mContext.startActivity(intent);
    }

    private void togglePraise(int item, boolean newCheckedState) {
        // Hands the new state straight to requestPraise. The local update waits for the server.
        requestPraise(item, newCheckedState);
    }

    // 收藏的 json 转换
    private String buildCollectJson(PublicMessage msg) {
        // Builds the one-element JSON array sent as the "emoji" parameter when collecting. Type 1
        // sends the text. Type 2 sends the image URLs joined by ",". Types 3 to 5 send the first
        // audio, video or file URL with its length and size.
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        int type = msg.getCollectionType();
        String text = "";
        String fileName = "";

        long fileSize = 0;
        long fileLength = 0;
        //保存一份原始数据
        String collectMsgContent = "";
        String collectMsgId = msg.getMessageId();
        PublicMessage.Body messageBody = msg.getBody();
        PublicMessage.Resource resource = null;
        // With no body the fields keep their defaults, and the type switch is skipped entirely.
        if (messageBody != null) {
            collectMsgContent = msg.getBody().getText();
            switch (type) {
                case 1:
                    text = msg.getBody().getText();
                    break;
                case 2:
                    List<PublicMessage.Resource> images = msg.getBody().getImages();
                    if (images != null && !images.isEmpty()) {
                        StringBuilder builder = new StringBuilder();
                        boolean isFirst = true;
                        // Empty URLs are skipped without adding a separator. For example, ["u1",
                        // "", "u3"] gives "u1,u3".
                        for (PublicMessage.Resource res : images) {
                            String url = res.getoUrl();
                            if (TextUtils.isEmpty(url)) {
                                continue;
                            }
                            if (isFirst) {
                                isFirst = false;
                            } else {
                                builder.append(',');
                            }
                            builder.append(url);
                        }
                        text = builder.toString();
                    } else {
                        // A type 2 post with no image list is sent as a text collection of type 1.
                        text = msg.getBody().getText();  // 没有图片，按照文本处理
                        type = 1;  // 图片为空改成文本发送
                    }
                    break;
                case 3:
                    resource = firstOf(msg.getBody().getAudios());
                    break;
                case 4:
                    resource = firstOf(msg.getBody().getVideos());
                    break;
                case 5:
                    resource = firstOf(msg.getBody().getFiles());
                    break;
                default:
                    // Any type outside 1 to 5 throws IllegalStateException, which reaches the
                    // collect click handler.
                    throw new IllegalStateException("类型<" + type + ">不存在，");
            }
        }
        // A resource's URL replaces the text only when non-empty. Its length and size are copied
        // either way.
        if (resource != null) {
            if (!TextUtils.isEmpty(resource.getoUrl())) {
                text = resource.getoUrl();
            }
            fileLength = resource.getLength();
            fileSize = resource.getSize();
        }
        if (!TextUtils.isEmpty(msg.getFileName())) {
            fileName = msg.getFileName();
        }
        // The type goes in as a string, and collectType is always 1.
        object.put("type", String.valueOf(type));
        object.put("msg", text);
        object.put("fileName", fileName);
        object.put("fileSize", fileSize);
        object.put("fileLength", fileLength);
        object.put("collectContent", collectMsgContent);
        object.put("collectType", 1);
        object.put("collectMsgId", collectMsgId);
        array.add(object);

        return com.alibaba.fastjson.JSON.toJSONString(array);
    }

    private <T> T firstOf(List<T> list) {
        // A null or empty list gives null, which the caller treats as "no resource".
        if (list == null) {
            return null;
        }
        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Sends praise or un-praise for the post at position, then mirrors the change locally once
     * the server accepts it; a refusal redraws the rows as they were.
     */
    private void requestPraise(final int position, final boolean isPraise) {
        // Reads the row's message before the request. The callback edits that object, even if rows
        // have moved by the time the response arrives.
        final PublicMessage msg = getData().get(position).msg;
        if (msg == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", baseUi.getSelfStatus().accessToken);
        params.put("messageId", msg.getMessageId());

        String url;
        // The praise and un-praise requests use different endpoints but the same parameters.
        if (isPraise) {
            url = BaseActivity2.requireConfig(MyApplication.getInstance()).MSG_PRAISE_ADD;
        } else {
            url = BaseActivity2.requireConfig(MyApplication.getInstance()).MSG_PRAISE_DELETE;
        }

        HttpRequestBuilder.get()
                .url(url)
                .params(params)
                .build()
                .execute(new JsonResultCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        // On refusal, nothing changes, and the redraw rebinds the like icon from
                        // the unchanged message.
                        if (!Result.checkSuccess(mContext, result)) {
                            DynamicAdapter.this.notifyDataSetChanged();
                            return;
                        }
                        msg.setIsPraise(isPraise ? 1 : 0);
                        List<Praise> praises = msg.getPraises();
                        if (praises == null) {
                            praises = new ArrayList<>();
                            msg.setPraises(praises);
                        }
                        int num = msg.getPraise();
                        // Un-praising removes the first entry with the current user's id and
                        // lowers the count only if such an entry was found. Praising appends an
                        // entry and adds one. For example, a count of 4 becomes 3 or 5.
                        if (!isPraise) {
                            for (int i = 0; i < praises.size(); i++) {
                                if (currentUserId.equals(praises.get(i).getUserId())) {
                                    praises.remove(i);
                                    num -= 1;
                                    msg.setPraise(num);
                                    break;
                                }
                            }
                        } else {
                            Praise praise = new Praise();
                            praise.setUserId(currentUserId);
                            praise.setNickName(currentNickName);
                            praises.add(praise);
                            num += 1;
                            msg.setPraise(num);
                        }
                        DynamicAdapter.this.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network error only shows a toast. No redraw is requested here.
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    // 长按文字复制
    private void copyText(final String text) {
        // The single-item dialog copies the whole post text to the clipboard.
        CharSequence[] items = new CharSequence[1];
        items[0] = mContext.getString(R.string.copy);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(items, (dialog, item) -> {
            switch (item) {
                case 0:
                    ClipboardUtil.copy(mContext, text);
                    break;
            }
        }).setCancelable(true).create().show();
    }

    // 评论动态
    private void openCommentInput(int position, ListView parent) {
        PublicMessage message = getData().get(position).msg;
        String url = "";// 语音、图片或视频地址
        // The media URL sent with the event depends on the type: 3 is audio, 2 is the first
        // original image, and 6 is video. Every other type sends "".
        if (message.getType() == 3) {
            url = message.getFirstAudio();
        } else if (message.getType() == 2) {
            url = message.getFirstImageOriginal();
        } else if (message.getType() == 6) {
            url = message.getFirstVideo();
        }
        // The message is stored as the ListView's tag, and both are carried in the CommentEvent.
        parent.setTag(message);
        EventBus.getDefault().post(new CommentEvent("Comment", message.getMessageId(), message.getIsAllowComment(), message.getType(), url, message, parent));
    }

    private void toggleCollect(int position) {
        final PublicMessage msg = getData().get(position).msg;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", baseUi.getSelfStatus().accessToken);
        // A collected post (isCollect 1) is un-collected by message id. Otherwise a POST sends the
        // JSON from buildCollectJson.
        if (1 == msg.getIsCollect()) {// 已收藏，执行取消操作
            params.put("messageId", msg.getMessageId());
            HttpRequestBuilder.get()
                    .url(baseUi.getConfig().MSG_COLLECT_DELETE)
                    .params(params)
                    .build()
                    .execute(new JsonResultCallback<Void>(Void.class) {
                        @Override
                        public void onResponse(ObjectResult<Void> result) {
                            // Success is result code 1. Any other code shows the server's message,
                            // or a generic error when the message is empty.
                            if (result.getResultCode() == 1) {
                                ToastUtil.showToast(mContext, R.string.tip_collection_canceled);
                                msg.setIsCollect(0);
                                if (msg.getCount() != null) {
                                    int collect = msg.getCount().getCollect();
                                    // The count never drops below 0. For example, 1 becomes 0 and
                                    // 0 stays 0.
                                    msg.getCount().setCollect(collect > 1 ? collect - 1 : 0);
                                }
                                DynamicAdapter.this.notifyDataSetChanged();
                            } else if (!TextUtils.isEmpty(result.getResultMsg())) {
                                ToastUtil.showToast(mContext, result.getResultMsg());
                            } else {
                                ToastUtil.showToast(mContext, R.string.tip_server_error);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.showUnknownError(mContext);
                        }
                    });
        } else {// 未收藏，执行收藏操作
            params.put("emoji", buildCollectJson(msg));

            HttpRequestBuilder.post()
                    .url(baseUi.getConfig().COLLECTION_ADD)
                    .params(params)
                    .build()
                    .execute(new JsonResultCallback<String>(String.class) {
                        @Override
                        public void onResponse(ObjectResult<String> result) {
                            if (result.getResultCode() == 1) {
                                Toast.makeText(mContext, mContext.getString(R.string.collection_success), Toast.LENGTH_SHORT).show();
                                msg.setIsCollect(1);
                                if (msg.getCount() != null) {
                                    int collect = msg.getCount().getCollect();
                                    msg.getCount().setCollect(collect + 1);
                                }
                                DynamicAdapter.this.notifyDataSetChanged();
                            } else if (!TextUtils.isEmpty(result.getResultMsg())) {
                                ToastUtil.showToast(mContext, result.getResultMsg());
                            } else {
                                ToastUtil.showToast(mContext, R.string.tip_server_error);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.showUnknownError(mContext);
                        }
                    });
        }
    }

    // -----------------------load more next page comments start-----------------------
    // 加载消息评论下一页
    private void loadMoreComments(String messageId, final CommentAdapter adapter) {
        // Returns while a page request is already running for this list.
        if (adapter.isLoading()) {
            return;
        }

        adapter.setLoading(true);

        // Integer ceiling of loaded comments over the page size of 20. For example, 3 gives 1, 20
        // gives 1, and 21 gives 2.
        int pageIndex = (adapter.getCount() + 20 - 1) / 20;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", baseUi.getSelfStatus().accessToken);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(20));
        params.put("messageId", messageId);

        String url = baseUi.getConfig().MSG_COMMENT_LIST;

        HttpRequestBuilder.get()
                .url(url)
                .params(params)
                .build()
                .execute(new ListCallback<Comment>(Comment.class) {
                    @Override
                    public void onResponse(ArrayResult<Comment> result) {
                        // A non-empty page is appended to the shared list, the loading flag is
                        // cleared, and every row is redrawn so the toggle label can move to
                        // "retract". An empty page only shows "no more".
                        List<Comment> comments = result.getData();
                        if (comments.size() > 0) {
                            adapter.addComments(result.getData());
                            adapter.setLoading(false);
                            DynamicAdapter.this.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(mContext, R.string.tip_no_more);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // An error clears the loading flag so the user can retry.
                        adapter.setLoading(false);
                        LogUtil.error("评论分页加载失败，", e);
                        ToastUtil.showToast(mContext, mContext.getString(R.string.tip_comment_load_error));
                    }
                });
    }
    // -----------------------load more next page comments end-----------------------

    private void confirmDelete(final int position) {
        ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.setContent(null, mContext.getString(R.string.delete_prompt), new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                // deleteMode 1 or 2 means the list shows collection entries, so confirming deletes
                // the entry. Any other mode deletes the post itself.
                if (deleteMode == 1 || deleteMode == 2) {  // 删除收藏
                    deleteCollect(position);
                } else {
                    deleteDynamic(position);
                }
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    /**
     * Deletes the collection entry identified by the message's emojiId. The row is passed to remove()
     * only when the server reports success.
     */
    private void deleteCollect(final int position) {
        final Dynamic currentDynamic = getData().get(position);
        final PublicMessage msg = currentDynamic.msg;
        if (msg == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", baseUi.getSelfStatus().accessToken);
        // The server finds the entry by the message's emojiId. The loading dialog is dismissed in
        // both callbacks.
        params.put("emojiId", msg.getEmojiId());
        // mContext must be an Activity instance here or the cast throws ClassCastException.
        LoadingDialog.show((Activity) mContext);
        HttpRequestBuilder.get()
                .url(BaseActivity2.requireConfig(MyApplication.getInstance()).COLLECTION_DELETE)
                .params(params)
                .build()
                .execute(new JsonResultCallback<Collectiion>(Collectiion.class) {
                    @Override
                    public void onResponse(ObjectResult<Collectiion> result) {
                        LoadingDialog.dismiss();
                        if (result.isSuccess()) {
                            DynamicAdapter.this.remove(position);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * On success, the local chat copy is deleted before the row is passed to remove(). Audio is then
     * stopped so nothing keeps playing for the deleted post.
     */
    private void deleteDynamic(final int index) {
        final PublicMessage msg = getData().get(index).msg;
        if (msg == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", baseUi.getSelfStatus().accessToken);
        params.put("messageId", msg.getMessageId());
        LoadingDialog.show((Activity) mContext);
        HttpRequestBuilder.get()
                .url(BaseActivity2.requireConfig(MyApplication.getInstance()).MSG_DELETE)
                .params(params)
                .build()
                .execute(new JsonResultCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingDialog.dismiss();
                        if (result.isSuccess()) {
                            // Deletes the local chat copy of the message by its id.
                            ChatMessageManager.getInstance().deleteMessage(msg.getMessageId());

                            DynamicAdapter.this.remove(index);

                            // Releases every video player, so a player bound to the deleted row
                            // stops.
                            JCVideoPlayer.releaseAllVideos();

                            stopAudio();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    // 长按评论，显示删除复制菜单
    private void showCommentMenu(final int dynamicPosition, final int position, final CommentAdapter adapter) {
        // Both positions are checked against the current data. The comment is read from the
        // message's list, which the nested adapter shares.
        if (dynamicPosition < 0 || dynamicPosition >= getData().size()) {
            return;
        }
        final PublicMessage msg = getData().get(dynamicPosition).msg;
        if (msg == null) {
            return;
        }

        List<Comment> comments = msg.getComments();
        if (comments == null) {
            return;
        }
        if (position < 0 || position >= comments.size()) {
            return;
        }
        final Comment comment = comments.get(position);

        CharSequence[] items;
        // Copy is always offered. Delete is added for the comment's author and for the post's
        // author. For example, a post owner can delete a stranger's comment.
        if (comment.getUserId().equals(currentUserId) || msg.getUserId().equals(currentUserId)) {
            items = new CharSequence[2];
            items[0] = mContext.getString(R.string.copy);
            items[1] = mContext.getString(R.string.delete);
        } else {
            items = new CharSequence[1];
            items[0] = mContext.getString(R.string.copy);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(items, (dialog, item) -> {
            switch (item) {
                case 0:
                    // An empty comment body copies nothing.
                    if (!TextUtils.isEmpty(comment.getBody())) {
                        ClipboardUtil.copy(mContext, comment.getBody());
                    }
                    break;
                case 1:
                    deleteComment(msg, dynamicPosition, comment.getCommentId(), comments, position, adapter);
                    break;
            }
        }).setCancelable(true).create().show();
    }

    private void deleteComment(final PublicMessage msg, final int dynamicPosition, String commentId, final List<Comment> comments,
                               final int commentPosition, CommentAdapter commentAdapter) {
        // On success the message total goes down by one, the comment is removed from the shared
        // list, and only this row is redrawn.
        String messageId = msg.getMessageId();

        Map<String, String> params = new HashMap<>();
        params.put("access_token", baseUi.getSelfStatus().accessToken);
        params.put("messageId", messageId);
        params.put("commentId", commentId);

        HttpRequestBuilder.get()
                .url(BaseActivity2.requireConfig(MyApplication.getInstance()).MSG_COMMENT_DELETE)
                .params(params)
                .build()
                .execute(new JsonResultCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            msg.setCommnet(msg.getCommnet() - 1);
                            comments.remove(commentPosition);
                            DynamicAdapter.this.notifyItemChanged(dynamicPosition);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * Returns a cached non-empty name. Otherwise it uses the signed-in user's nickname, or a
     * friend's remark name ahead of their nickname, and falls back to defaultName. For example, a
     * friend with remark "Boss" shows "Boss". userId must not be null.
     */
    private String resolveNickName(String userId, String defaultName) {
        String nickName;
        nickName = nickNameCache.get(userId);
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        }

        nickName = "";
        // 如果是当前用户，昵称设置为当前用户昵称即可
        if (userId.equals(currentUserId)) {
            nickName = baseUi.getSelf().getNickName();
        } else {
            Friend friend = FriendDao.getInstance().getFriend(currentUserId, userId);
            if (friend != null) {
                if (TextUtils.isEmpty(friend.getRemarkName())) {
                    nickName = friend.getNickName();
                } else {
                    nickName = friend.getRemarkName();
                }
            }
        }

        if (TextUtils.isEmpty(nickName)) {
            nickName = defaultName;
        }
        // The result is cached even when empty. An empty entry counts as a miss, so that lookup
        // runs again. WeakHashMap drops an entry once its key string is no longer referenced
        // elsewhere.
        nickNameCache.put(userId, nickName);
        return nickName;
    }

    private void showReportDialog(int position) {
        // The dialog is created with false as its flag. Choosing a reason sends the report for the
        // row at this position.
        ReportDialog dialog = new ReportDialog(mContext, false,
                report -> reportDynamic(position, report));
        dialog.show();
    }

    private void reportDynamic(int position, Report report) {
        PublicMessage msg = getData().get(position).msg;
        if (msg == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", baseUi.getSelfStatus().accessToken);
        // The report names the post's author as the target and sends the chosen report id as the
        // reason. A toast appears only for result code 1.
        params.put("toUserId", msg.getUserId());
        params.put("reason", String.valueOf(report.getReportId()));

        HttpRequestBuilder.get()
                .url(BaseActivity2.requireConfig(MyApplication.getInstance()).USER_REPORT)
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

    public void stopAudio() {
        // Stops whatever AudioManager is playing, including a voice post started from a row.
        AudioManager.getInstance().stop();
    }

    public void setDeleteMode(int mode) {
        // 1 or 2 switches delete to collection entries, and any other value works on posts. It
        // takes effect on the next bind.
        deleteMode = mode;
    }

    /**
     * Removes every post row whose messageId matches by calling remove() for each position found, from
     * the end so that adjacent matches are not skipped; ad rows only copy a messageId and stay.
     * messageId must not be null.
     */
    public void removeByMessageId(String messageId) {
        // Counts down from the last row, so removing a row does not shift rows not yet checked.
        for (int position = getData().size() - 1; position >= 0; position--) {
            if (getData().get(position).msg != null && messageId.equals(getData().get(position).getMessageId())) {
                remove(position);
            }
        }
    }

    // 打开图片预览
    private void openImagePreview(List<PublicMessage.Resource> resources, int position) {
        // The original URLs of all images are passed in order, with position as the starting
        // image. change_selected is false.
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < resources.size(); i++) {
            images.add(resources.get(i).getoUrl());
        }

        Intent intent = new Intent(mContext, MultiImagePreviewActivity.class);
        intent.putExtra("images", images);
        intent.putExtra("position", position);
        intent.putExtra("change_selected", false);
        mContext.startActivity(intent);
    }

    public void setListener(DynamicListener listener) {
        // Replaces any earlier listener.
        this.listener = listener;
    }

    /**
     * Callbacks the host screen implements. Show-all, recommend and ad clicks are reported from
     * this adapter.
     */
    public interface DynamicListener {
        void onShowAllChanged(int position, boolean showAll);

        void onMessageUpdated(PublicMessage publicMessage);

        void onRecommendChanged(boolean isRecommendMode, String messageId, String toUserId);

        //广告点
        void onAdClicked();
    }

    private void bindAd(CardView express_container, TTNativeExpressAd mTTAd, int page) {
        // Ad clicks reach the listener when one is set. A successful render replaces whatever the
        // card held with the ad's view. Show and render-failure events do nothing.
        mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                express_container.removeAllViews();
                express_container.addView(view);
            }

            @Override
            public void onRenderFail(View view, String msg, int errorCode) {
            }
        });
        bindDislike(mTTAd, page);
    }

    // 选择不喜欢后移除该条广告
    private void bindDislike(TTNativeExpressAd ad, int page) {
        // The dislike dialog is attached to the host activity. Choosing any reason removes the row
        // at the position captured when the ad was bound.
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                remove(page);
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
