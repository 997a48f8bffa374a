/*
 * Lists third-party accounts, each row showing the account, a red count of used ads inside black
 * text, and a bind button that is disabled once the account is bound. Button taps go to the
 * OnBindClickListener set by the host.
 */
package com.sk.weichat.adapter;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.R;
import com.sk.weichat.bean.ThirdAccount;

public class BindingAccountAdapter extends BaseQuickAdapter<ThirdAccount, BaseViewHolder> {
    private OnBindClickListener listener;

    public BindingAccountAdapter() {
        super(R.layout.c_binding_huan_yu_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ThirdAccount item) {
        TextView mBindingAccount = helper.getView(R.id.bindingAccount);
        TextView mBtnTv = helper.getView(R.id.bind);
        TextView mAdNum = helper.getView(R.id.ad_num);

        mBindingAccount.setText(String.format(mContext.getString(R.string.huanyu_account_tips_head), item.account));

        // The resource string is cut at "%d" so the count can sit in red between its two pieces;
        // e.g. "used %d times" gives "used " and " times". It must contain "%d" with text after
        // it, since split drops a trailing empty piece and split[1] is read.
        String[] split = mContext.getString(R.string.ad_count_tips_head).split("%d");
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(split[0]).append(createSpan(String.valueOf(item.usedAdvertCount), R.color.color_red))
                .append(createSpan(split[1], R.color.c_text_black));
        mAdNum.setText(builder);

        mBtnTv.setEnabled(!item.isBinding);// 未绑定可点击，已绑定不可点击
        mBtnTv.setText(item.isBinding ? mContext.getString(R.string.banded) : mContext.getString(R.string.band));
        mBtnTv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBindClick(item);
            }
        });

        View line = helper.getView(R.id.line);
        // Only the first row hides its divider line, so every other row shows it.
        if (helper.getAdapterPosition() == 0) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(OnBindClickListener listener) {
        this.listener = listener;
    }

    /**
     * Colors the whole string; EXCLUSIVE_INCLUSIVE lets text inserted at its end take the same
     * color.
     */
    private SpannableString createSpan(String string, int color) {
        SpannableString span = new SpannableString(string);
        span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(color)),
                0, span.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return span;
    }

    public interface OnBindClickListener {
        void onBindClick(ThirdAccount item);
    }
}
