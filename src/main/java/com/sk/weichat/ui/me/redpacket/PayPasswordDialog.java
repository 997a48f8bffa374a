/*
 * Shows a dialog with an action title, an amount and a grid password field, and hands the typed
 * password to a listener once the grid is full. The title and amount setters work at any time.
 * Before the dialog is created they only cache the text in fields, and initViews applies it.
 * Afterwards they also write straight to the views. On creation the window is sized to part of the
 * screen width and the soft keyboard is forced open.
 */
package com.sk.weichat.ui.me.redpacket;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.sk.weichat.R;
import com.sk.weichat.util.ScreenUtil;

public class PayPasswordDialog extends Dialog {

    /**
     * Cached so text set before onCreate is still applied when initViews builds the views.
     */
    private String actionTitle, moneyValue;

    /**
     * Null until initViews runs, which is why the setters check them before writing.
     */
    private TextView actionText, moneyText;
    private GridPasswordView passwordView;

    /**
     * Optional; when null, the finished password is dropped after the dialog closes.
     */
    private OnInputFinishListener inputListener;

    public PayPasswordDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
    }

    public PayPasswordDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PayPasswordDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_password_verify_dialog);
        setCanceledOnTouchOutside(false);
        // Must follow setContentView, since findViewById searches the content view set there.
        initViews();
    }

    private void initViews() {
        actionText = findViewById(R.id.tvAction);
        // Only overrides the layout's default text when a title was supplied earlier.
        if (actionTitle != null) {
            actionText.setText(actionTitle);
        }

        moneyText = findViewById(R.id.tvMoney);
        if (moneyValue != null) {
            moneyText.setText(moneyValue);
        }

        passwordView = findViewById(R.id.gpvPassword);
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onInputFinish(String password) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed.
                dismiss();
                if (inputListener != null) {
                    inputListener.onInputFinish(password);
                }
            }

            @Override
            public void onTextChanged(String password) {

            }
        });

        // The width is 70% of the screen, so 1080 px gives 756 px. The keyboard opens with the
        // dialog.
        getWindow().getAttributes().width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.7d);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void setActionText(String actionTitle) {
        this.actionTitle = actionTitle;
        if (actionText != null) {
            actionText.setText(actionTitle);
        }
    }

    public void setMoneyText(String text) {
        this.moneyValue = text;
        if (moneyText != null) {
            moneyText.setText(text);
        }
    }

    public void setOnInputFinishListener(OnInputFinishListener l) {
        inputListener = l;
    }

    /**
     * Receives the full string from the grid once every cell is filled.
     */
    public interface OnInputFinishListener {
        void onInputFinish(String password);
    }
}
