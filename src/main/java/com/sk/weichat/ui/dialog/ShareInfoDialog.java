/*
 * Shows a bottom sheet of share targets, reports the tapped one to a ShareListener as an int code,
 * and then dismisses. onCreate removes the title and makes the window background transparent
 * before super.onCreate runs. onStart pins the window to the bottom at full width. The circle
 * target is hidden, so only the two chat targets and cancel can be tapped.
 */
package com.sk.weichat.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sk.weichat.R;

public class ShareInfoDialog extends BottomSheetDialog implements View.OnClickListener {

    public static final int SHARE_TO_CIRCLE = 0;
    public static final int SHARE_TO_WECHAT = 1;
    public static final int SHARE_TO_MOMENTS = 2;

    private TextView circleView, wechatView, momentsView;
    private Button cancelButton;
    private ShareListener listener;

    public ShareInfoDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        if (window != null) {
            // Window features must be requested before any content is added, so this happens
            // before super.onCreate and setContentView.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_dialog_share_info);
        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getWindow() != null) {
            // Applied on every start, after the window exists, placing the sheet at the bottom
            // with full width and content height.
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void setupViews() {

        cancelButton = findViewById(R.id.cancel);
        circleView = findViewById(R.id.share_to_circle);
        wechatView = findViewById(R.id.share_to_wechat);
        momentsView = findViewById(R.id.share_to_wechat_moments);

        circleView.setVisibility(View.GONE);

        circleView.setOnClickListener(this);
        wechatView.setOnClickListener(this);
        momentsView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Cancel matches no branch and only dismisses. For the three targets a listener must
        // already be set, and it runs before dismiss.
        if (view == circleView) {
            listener.onShareTarget(SHARE_TO_CIRCLE);
        } else if (view == wechatView) {
            listener.onShareTarget(SHARE_TO_WECHAT);
        } else if (view == momentsView) {
            listener.onShareTarget(SHARE_TO_MOMENTS);
        }
        dismiss();
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public interface ShareListener {
        void onShareTarget(int shareTarget);
    }
}
