/*
 * Builds a single-field input dialog, set up by default to ask for a course name, that returns
 * trimmed non-empty text to an InputConfirmListener. The constructor sets the layout and activity,
 * runs setupViews and stores the listener last. build makes the input focusable before the base
 * build runs. On confirm, empty or whitespace-only text shows an error toast and keeps the dialog
 * open; otherwise the dialog is dismissed and the text is passed on.
 */
package com.sk.weichat.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.dialog.base.BaseInputDialog;
import com.sk.weichat.util.ThemeHelper;
import com.sk.weichat.util.ToastUtil;

public class SingleInputDialog extends BaseInputDialog {

    private TextView titleView;
    private EditText inputView;
    private Button sureButton;

    private InputConfirmListener listener;

    public SingleInputDialog(Activity activity, InputConfirmListener listener) {
        this.layoutId = R.layout.dialog_single_input;
        this.activity = activity;
        setupViews();
        this.listener = listener;
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        titleView = rootView.findViewById(R.id.title);
        inputView = rootView.findViewById(R.id.content);
        // Hides the public_rl row of the layout, which this dialog does not use.
        rootView.findViewById(R.id.public_rl).setVisibility(View.GONE);
        sureButton = rootView.findViewById(R.id.sure_btn);
        sureButton.setBackgroundColor(ThemeHelper.getInstance(activity).getThemeColor());
        sureButton.setText(activity.getString(R.string.sure));
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener the click does nothing, not even dismiss. Example: "  ab " is
                // trimmed to "ab" for both the check and the callback, while "   " becomes empty
                // and only shows the toast.
                if(listener != null) {
                    String txt = inputView.getText().toString().trim();
                    if (TextUtils.isEmpty(txt)) {
                        ToastUtil.showToast(activity, activity.getString(R.string.name_course_error));
                    } else {
                        dialog.dismiss();
                        listener.onClick(txt);
                    }
                }
            }
        });
        // Default title and hint. setTitle and setHint replace them.
        titleView.setText(activity.getString(R.string.coursename));
        inputView.setHint(activity.getString(R.string.input_course_name));
    }

    @Override
    public BaseInputDialog build() {
        // Set before the base build so the input can take focus and typing once the dialog is
        // shown.
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        return super.build();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setHint(String hint) {
        inputView.setHint(hint);
    }

    public void setMaxLines(int maxLines) {
        inputView.setMaxLines(maxLines);
    }

    /**
     * Returns the untrimmed text, unlike the value passed to the listener.
     */
    public String getText() {
        return inputView.getText().toString();
    }

    public EditText getInput() { return inputView; }

    public interface InputConfirmListener {
        void onClick(String txt);
    }

}
