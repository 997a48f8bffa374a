/*
 * Shows a dialog with a close button and three ad-type options, and reports the choice through an
 * AdTypeListener. onCreate inflates the layout and wires all four views to one click handler. That
 * handler dismisses the dialog first, then, if a listener is set, sends the matching type code and
 * calls onDone.
 */
package com.sk.weichat.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.sk.weichat.R;
import com.sk.weichat.ui.dialog.base.BaseDialog;

/**
 * 发布广告时，选择广告类型
 */
public class AdTypeChoiceDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Type codes sent to onTypeSelected: ad_type_1, ad_type_2 and ad_type_3 map to 0, 1 and 2 in
     * that order.
     */
    public static final int AD_TYPE_IMAGE_TEXT = 0;
    public static final int AD_TYPE_EXTERNAL_LINK = 1;
    public static final int AD_TYPE_VIDEO = 2;

    private AdTypeListener listener;

    public AdTypeChoiceDialog(Context c) {
        super(c);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_dialog_publish_ad_chose);
        setupListeners();
    }

    private void setupListeners() {
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.ad_type_1).setOnClickListener(this);
        findViewById(R.id.ad_type_2).setOnClickListener(this);
        findViewById(R.id.ad_type_3).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every click dismisses before notifying, the close button included. A close click matches
        // no case, so the listener gets only onDone and no type.
        dismiss();
        if (listener != null) {
            switch (view.getId()) {
                case R.id.ad_type_1:
                    listener.onTypeSelected(AD_TYPE_IMAGE_TEXT);
                    break;
                case R.id.ad_type_2:
                    listener.onTypeSelected(AD_TYPE_EXTERNAL_LINK);
                    break;
                case R.id.ad_type_3:
                    listener.onTypeSelected(AD_TYPE_VIDEO);
                    break;
            }
            listener.onDone();
        }
    }

    public void setListener(AdTypeListener listener) {
        this.listener = listener;
    }

    public interface AdTypeListener {
        void onTypeSelected(int type);
        void onDone();
    }
}
