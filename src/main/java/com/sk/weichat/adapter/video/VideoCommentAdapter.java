/*
 * Binds comments under a video, building the text as an optional reply prefix with a tappable
 * target name plus the HTML-decoded, formatted body, shown with the time, name and avatar. Text
 * taps and long presses go to the OnCommentClickListener set by the host, and name or avatar taps
 * open the commenter's profile. Reply-target names come from resolveName and are kept per user id
 * in nameCache.
 */
package com.sk.weichat.adapter.video;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.R;
import com.sk.weichat.adapter.UserSpanHelper;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.circle.Comment;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.ui.other.BasicInfoActivity;
import com.sk.weichat.util.HtmlUtil;
import com.sk.weichat.util.LinkMovementUtil;
import com.sk.weichat.util.TextFormatUtil;
import com.sk.weichat.util.TimeUtil;

import java.util.WeakHashMap;

public class VideoCommentAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {
    private OnCommentClickListener listener;
    /**
     * Weakly keyed map from user id to the display name chosen for it; a lost entry only leads to
     * another lookup.
     */
    private WeakHashMap<String, String> nameCache = new WeakHashMap<>();// userId - remarkName
    private String myUserId;
    private String myNickName;

    public VideoCommentAdapter(String myUserId, String myNickName) {
        super(R.layout.c_video_comment_rcv_item);
        this.myUserId = myUserId;
        this.myNickName = myNickName;
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        TextView textView = helper.getView(R.id.text_view);
        TextView name = helper.getView(R.id.name);
        ImageView headImg = helper.getView(R.id.head_img);

        TextView time = helper.getView(R.id.time);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Both reply fields must be non-empty for the prefix; otherwise only the body is shown.
        if (!TextUtils.isEmpty(item.getToUserId()) && !TextUtils.isEmpty(item.getToNickname())) {
            builder.append(mContext.getString(R.string.replay_infix_comment));
            String toName = resolveName(item.getToUserId(), item.getToNickname());
            UserSpanHelper.appendUserName(mContext, builder, toName, item.getToUserId());
            builder.append(":");
        }

        if (!TextUtils.isEmpty(item.getBody())) {
            builder.append(TextFormatUtil.format(
                    HtmlUtil.decode(item.getBody()),
                    true));
        }

        textView.setText(builder);
        textView.setLinksClickable(true);
        textView.setMovementMethod(LinkMovementUtil.getInstance());
        textView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCommentClick(item);
            }
        });

        // Times are held in seconds; multiplying by 1000L gives milliseconds in long arithmetic.
        time.setText(TimeUtil.formatTime(item.getTime() * 1000L));

        name.setOnClickListener(v -> BasicInfoActivity.start(mContext, item.getUserId()));

        headImg.setOnClickListener(v -> BasicInfoActivity.start(mContext, item.getUserId()));

        helper.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onLongClick(helper.getAdapterPosition());
            }
            // Returning false leaves the long press unconsumed, so the view's normal click
            // handling still runs when the finger lifts.
            return false;
        });

        name.setText(item.getNickName());
        AvatarLoader.getInstance().displayAvatar(item.getUserId(), headImg);
    }

    /**
     * Preference order is the current user's own nickname, then a friend's remark name, then the
     * friend's nickname, then the comment's toNickname; e.g. a remark "Bo" wins over nickname
     * "Bob", and a stranger's id falls through to toNickname. An empty cached value is treated as
     * a miss and looked up again.
     */
    private String resolveName(String userId, String toNickname) {
        String userName = nameCache.get(userId);
        if (!TextUtils.isEmpty(userName)) {
            return userName;
        }
        userName = "";
        if (userId.equals(myUserId)) {
            userName = myNickName;
        } else {
            Friend friend = FriendDao.getInstance().getFriend(myUserId, userId);
            if (friend != null) {
                if (TextUtils.isEmpty(friend.getRemarkName())) {
                    userName = friend.getNickName();
                } else {
                    userName = friend.getRemarkName();
                }
            }
        }
        if (TextUtils.isEmpty(userName)) {
            userName = toNickname;
        }
        nameCache.put(userId, userName);
        return userName;
    }

    public void setListener(OnCommentClickListener listener) {
        this.listener = listener;
    }

    public interface OnCommentClickListener {
        void onLongClick(int position);

        void onCommentClick(Comment comment);
    }
}
