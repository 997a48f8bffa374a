/*
 * Binds one TaskRecord per row: its description, its date and time, and its points in the
 * shallow_red color.
 */
package com.sk.weichat.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.R;
import com.sk.weichat.bean.TaskRecord;
import com.sk.weichat.util.TimeUtil;

/**
 * The done tasks under the sign-in: what was done, when, and the points it gave.
 */
public class SignRecordAdapter extends BaseQuickAdapter<TaskRecord, BaseViewHolder> {

    public SignRecordAdapter() {
        super(R.layout.c_task_record_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskRecord item) {
        ((TextView) helper.getView(R.id.describe)).setText(item.describe);
        ((TextView) helper.getView(R.id.time)).setText(TimeUtil.formatDateTime(item.createTime * 1000L));
        TextView num = helper.getView(R.id.num);
        // The color is set on every bind, so a recycled row always shows it.
        num.setTextColor(mContext.getResources().getColor(R.color.shallow_red));
        // The points are shown behind a plus sign: 20 shows as "+20".
        num.setText("+" + item.point);
    }
}
