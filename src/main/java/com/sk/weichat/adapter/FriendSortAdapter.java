/*
 * Shows a ListView of friends and group rooms sorted into letter sections. getSectionForPosition
 * turns a row's first letter into a char code, and getPositionForSection maps a code back to the
 * first row with that letter. getView uses both to decide whether a row shows the letter header
 * and which rounded background it gets. Rows show a user avatar or a room HeadView depending on
 * roomFlag, and taps open ChatActivity for users or MucChatActivity for rooms.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.sortlist.SortModel;
import com.sk.weichat.ui.base.BaseActivity2;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.message.MucChatActivity;
import com.sk.weichat.util.ClickUtil;
import com.sk.weichat.adapter.ViewHolder;
import com.sk.weichat.view.HeadView;

import java.util.List;

public class FriendSortAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private List<SortModel<Friend>> friendItems;

    public FriendSortAdapter(Context context, List<SortModel<Friend>> friendItems) {
        this.context = context;
        this.friendItems = friendItems;
    }

    /**
     * Replaces the list reference rather than copying it, then redraws.
     */
    public void updateData(List<SortModel<Friend>> friends) {
        friendItems = friends;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return friendItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the SortModel.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.row_sort_friend, parent, false);
        }

        // Views come from a convertView that may be recycled, so every branch below sets both
        // visibility and background explicitly.
        RelativeLayout item = (RelativeLayout) ViewHolder.get(convertView, R.id.item);
        TextView tvLetter = (TextView) ViewHolder.get(convertView, R.id.catagory_title);
        ImageView avatar_img = (ImageView) ViewHolder.get(convertView, R.id.avatar_img);
        HeadView avatar_imgS = (HeadView) ViewHolder.get(convertView, R.id.avatar_imgS);
        TextView title = (TextView) ViewHolder.get(convertView, R.id.nick_name_tv);
        // Get the Section for the current Position
        int section = getSectionForPosition(position);
        // Stays 0 for the last row, so the checks below use explicit position == getCount() - 1
        // tests for that row.
        int lastSection = 0;
        // Example with letters A, A, B. Row 0 is the first A and the next row is also A, so it
        // gets the header and the top-radius background. Row 1 is not first and the next section
        // differs, so it gets the bottom-radius background. Row 2 is the first B and also the last
        // row, so it gets the small-radius background of a one-row section.
        if (position < getCount() - 1) {
            lastSection = getSectionForPosition(position + 1);
        }
        // If the current position is the first position of Section ,set the Section visible
        if (position == getPositionForSection(section)) {
            tvLetter.setVisibility(View.VISIBLE);
            tvLetter.setText(friendItems.get(position).getFirstLetter());
            item.setBackgroundResource(R.drawable.c_list_selector_top_radius_bg);

            // 只有一项item
            if (position == getCount() - 1 || section != lastSection) { // 只有一项
                item.setBackgroundResource(R.drawable.c_list_selector_small_radius_bg);
            }
        } else if (position != getCount() - 1 && section == lastSection) {
            item.setBackgroundResource(R.drawable.c_list_selector_bg);
            tvLetter.setVisibility(View.GONE);
        } else {
            tvLetter.setVisibility(View.GONE);
            item.setBackgroundResource(R.drawable.c_list_selector_bottom_radius_bg);
        }
        final Friend friend = friendItems.get(position).getBean();
        // A roomFlag of 0 shows the friend in the plain ImageView. Any other value shows a room
        // avatar in the HeadView, built with the current user's id.
        if (friend.getRoomFlag() == 0) {
            avatar_img.setVisibility(View.VISIBLE);
            avatar_imgS.setVisibility(View.GONE);
            // Two fixed user ids get fixed drawables instead of a loaded avatar.
            if (friend.getUserId().equals("10000")) {
                avatar_img.setImageResource(R.drawable.im_notice);
            } else if (friend.getUserId().equals("10001")) {
                avatar_img.setImageResource(R.drawable.im_new_friends);
            } else {
                // Device entries use one drawable for the android and ios ids and another for the
                // pc, mac and web ids.
                if (friend.getIsDevice() == 1) {
                    if ("android".equals(friend.getUserId()) || "ios".equals(friend.getUserId())) {
                        avatar_img.setImageResource(R.drawable.fdy);
                    } else if ("pc".equals(friend.getUserId()) || "mac".equals(friend.getUserId()) || "web".equals(friend.getUserId())) {
                        avatar_img.setImageResource(R.drawable.feb);
                    }
                } else {
                    AvatarLoader.getInstance().displayAvatar(friend.getUserId(), avatar_img, true);
                }
            }
        } else {
            avatar_img.setVisibility(View.GONE);
            avatar_imgS.setVisibility(View.VISIBLE);
            AvatarLoader.getInstance().displayRoomAvatar(BaseActivity2.getSelf(context).getUserId(), friend, avatar_imgS);
        }
        // The remark name is shown when set, and the nickname otherwise.
        title.setText(TextUtils.isEmpty(friend.getRemarkName()) ? friend.getNickName() : friend.getRemarkName());

        avatar_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickUtil.isValidClick filters out repeated taps on the avatar.
                if (!ClickUtil.isValidClick(v)) {
                    return;
                }
                if (friend.getRoomFlag() == 0) {
                    // Tapping the avatar of either fixed id or of a device entry opens nothing,
                    // although tapping the row itself still opens ChatActivity for them.
                    if (!friend.getUserId().equals("10000") && !friend.getUserId().equals("10001") && friend.getIsDevice() != 1) {
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("friend", friend);
                        intent.putExtra("isserch", false);
                        context.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context, MucChatActivity.class);
                    intent.putExtra("userId", friend.getUserId());
                    intent.putExtra("nickName", friend.getNickName());
                    context.startActivity(intent);
                }
            }
        });
        avatar_imgS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MucChatActivity.class);
                intent.putExtra("userId", friend.getUserId());
                intent.putExtra("nickName", friend.getNickName());
                context.startActivity(intent);
            }
        });
        item.setOnClickListener(v -> {
            if (friend.getRoomFlag() == 0) {
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("friend", friend);
                intent.putExtra("isserch", false);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, MucChatActivity.class);
                intent.putExtra("userId", friend.getUserId());
                intent.putExtra("nickName", friend.getNickName());
                context.startActivity(intent);
            }
        });
        return convertView;
    }


    /**
     * According to the first letter of the title Get the first occurrence of the letter
     */
    public int getPositionForSection(int section) {
        // Linear scan that compares each upper-cased first letter with the section code. It
        // returns the first match, or -1 when no row has that letter.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = friendItems.get(i).getFirstLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * According to the position of ListView Get the first letter corresponding to the contact content
     */
    public int getSectionForPosition(int position) {
        // Returns the char code of the first letter, for example 65 for "A"; the letter string
        // must be non-empty.
        return friendItems.get(position).getFirstLetter().charAt(0);
    }

    @Override
    public Object[] getSections() {
        // Returns null, so no section array is available; section lookups go through the two
        // position methods.
        return null;
    }

}
