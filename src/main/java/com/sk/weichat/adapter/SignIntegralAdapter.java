/*
 * Renders sign-in reward days, each row showing its points as "+N" and a day label numbered from 1
 * by position. Rows whose position is below signedCount are drawn as already signed, with red
 * points and a dimmed label, and setSignedCount redraws all rows.
 */
package com.sk.weichat.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.R;
import com.sk.weichat.bean.sign.SignScheduleInfo;

/**
 * 签到列表Adapter Item
 */
public class SignIntegralAdapter extends BaseQuickAdapter<SignScheduleInfo, BaseViewHolder> {
    private int signedCount = 0;// 目前已签到日数

    public SignIntegralAdapter() {
        super(R.layout.c_task_sign_top_integral_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignScheduleInfo item) {
        TextView integral = helper.getView(R.id.integral);
        integral.setText("+" + item.point);

        TextView day = helper.getView(R.id.day);
        day.setText(String.format(mContext.getString(R.string.day_tips), helper.getAdapterPosition() + 1));

        // E.g. signedCount 3 marks positions 0 to 2 (days 1 to 3) as signed; both branches set
        // color and alpha because rows are recycled.
        if (helper.getAdapterPosition() < signedCount) {
            integral.setTextColor(Color.parseColor("#F52A5A"));
            day.setAlpha(0.5f);
        } else {
            integral.setTextColor(mContext.getResources().getColor(R.color.c_text_black));
            day.setAlpha(1.0f);
        }
    }

    public void setSignedCount(int signedCount) {
        this.signedCount = signedCount;
        notifyDataSetChanged();
    }
}
