/*
 * Binds ranking rows showing avatar, nickname and experience points, and numbers each row from its
 * adapter position.
 */
package com.sk.weichat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.R;
import com.sk.weichat.bean.ExperienceRankInfo;
import com.sk.weichat.helper.AvatarLoader;

public class ExperienceRankAdapter extends BaseQuickAdapter<ExperienceRankInfo, BaseViewHolder> {

    public ExperienceRankAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, ExperienceRankInfo item) {
        ImageView rankIv = holder.getView(R.id.rank_iv);
        TextView rankTv = holder.getView(R.id.rank_tv);
        ImageView headIv = holder.getView(R.id.head_iv);
        TextView nameTv = holder.getView(R.id.name_tv);
        TextView numTv = holder.getView(R.id.num_tv);
        AvatarLoader.getInstance().displayAvatar(item.userId, headIv);
        // The shown rank is position + 1, so the first row reads 1. Positions 0, 1 and 2 also get
        // the three rank icons. Every later row hides the icon, which the else branch must do
        // because holders are recycled.
        int position = holder.getAdapterPosition();
        rankTv.setText(String.valueOf(position + 1));
        if (position == 0) {
            rankIv.setVisibility(View.VISIBLE);
            rankIv.setImageResource(R.mipmap.c_rank_1_icon);
        } else if (position == 1) {
            rankIv.setVisibility(View.VISIBLE);
            rankIv.setImageResource(R.mipmap.c_rank_2_icon);
        } else if (position == 2) {
            rankIv.setVisibility(View.VISIBLE);
            rankIv.setImageResource(R.mipmap.c_rank_3_icon);
        } else {
            rankIv.setVisibility(View.GONE);
        }
        nameTv.setText(item.nickname);
        numTv.setText(String.valueOf(item.experiencePoints));
    }
}
