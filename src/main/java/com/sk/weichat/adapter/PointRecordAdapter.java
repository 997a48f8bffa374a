/*
 * Binds point records as rows showing a description, a signed point amount and the creation time,
 * with a divider line above every row except the first.
 */
package com.sk.weichat.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.R;
import com.sk.weichat.bean.PointRecord;
import com.sk.weichat.util.TimeUtil;

public class PointRecordAdapter extends BaseQuickAdapter<PointRecord, BaseViewHolder> {
    private static final int TYPE_SPEND = 0;
    private static final int TYPE_GAIN = 1;

    public PointRecordAdapter() {
        super(R.layout.c_task_record_list_item);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PointRecord item) {
        TextView describeTv = baseViewHolder.getView(R.id.describe);
        TextView numTv = baseViewHolder.getView(R.id.num);
        TextView timeTv = baseViewHolder.getView(R.id.time);
        View line = baseViewHolder.getView(R.id.line);
        describeTv.setText(item.describe);
        // Only an operationType equal to TYPE_GAIN gets the plus sign and the red color. Any other
        // value is shown as spending: point 20 with type 0 reads "-20".
        if (TYPE_GAIN == item.operationType) {
            numTv.setTextColor(mContext.getResources().getColor(R.color.shallow_red));
            numTv.setText("+" + item.point);
        } else {
            numTv.setTextColor(mContext.getResources().getColor(R.color.c_tips_dark));
            numTv.setText("-" + item.point);
        }
        // The line view is hidden when getAdapterPosition() gives 0 and shown otherwise, so every bind sets it
        // explicitly.
        if (baseViewHolder.getAdapterPosition() == 0) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        // createTime is in seconds and is scaled to milliseconds before formatting.
        timeTv.setText(TimeUtil.formatDateTime(item.createTime * 1000L));
    }
}
