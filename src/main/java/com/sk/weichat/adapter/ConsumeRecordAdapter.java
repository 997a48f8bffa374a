/*
 * Binds one consumption record to each item_consume_record row.
 */
package com.sk.weichat.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.R;
import com.sk.weichat.bean.redpacket.ConsumeRecordItem;
import com.sk.weichat.util.TimeUtil;

import java.util.Locale;

/**
 * The wallet's consumption records: what, when, and the signed amount.
 */
public class ConsumeRecordAdapter extends BaseQuickAdapter<ConsumeRecordItem.PageDataEntity, BaseViewHolder> {

    public ConsumeRecordAdapter() {
        super(R.layout.item_consume_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConsumeRecordItem.PageDataEntity item) {
        helper.<TextView>getView(R.id.tv_desc).setText(item.getDesc());
        // The record's time is multiplied by 1000 to turn seconds into the milliseconds TimeUtil
        // formats.
        helper.<TextView>getView(R.id.tv_time).setText(TimeUtil.formatDateTime(item.getTime() * 1000));
        // The sign is always printed and two decimals kept, with a dot whatever the device locale:
        // 12.5 shows as "+12.50" and -3 as "-3.00".
        helper.<TextView>getView(R.id.tv_money).setText(String.format(Locale.US, "%+.2f", item.getMoney()));
    }
}
