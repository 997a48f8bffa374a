/*
 * Reuses ConfirmDialog and only recolors its cancel text red. The lookup comes after
 * super.onCreate, which must already have set a content view containing R.id.cancel.
 */
package com.sk.weichat.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.view.ConfirmDialog;

public class RedCancelDialog extends ConfirmDialog {
    public RedCancelDialog(Context c) {
        super(c);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.cancel)).setTextColor(getContext().getResources().getColor(R.color.color_red));
    }
}
