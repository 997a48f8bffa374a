/*
 * Builds a text input dialog on BaseInputDialog whose sure button dismisses the dialog and then
 * passes the input view to a View.OnClickListener. setupViews sets a default title and a themed
 * button and wires the sure handler. setupInput and setupInputWithFilters then replace the title
 * and hint only when they are non-empty, set the line counts and filters, and wire the same
 * handler again. The handlers read clickListener when clicked, so the listener assigned after
 * setup, or later through setConfirmListener, is the one used.
 */
package com.sk.weichat.ui.dialog;

import android.app.Activity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.dialog.base.BaseInputDialog;
import com.sk.weichat.util.ThemeHelper;

public class InputDialog extends BaseInputDialog {

    private TextView titleView;
    private AutoCompleteTextView inputView;
    private Button sureButton;

    private View.OnClickListener clickListener;

    /**
     * These two constructors set no title, hint or filters; the sure button's handler comes from
     * setupViews.
     */
    public InputDialog(Activity activity) {
        this.layoutId = R.layout.dialog_single_input;
        this.activity = activity;
        setupViews();
    }

    public InputDialog(Activity activity, View.OnClickListener clickListener) {
        this.layoutId = R.layout.dialog_single_input;
        this.activity = activity;
        setupViews();
        this.clickListener = clickListener;
    }

    public InputDialog(Activity activity, String title, String hint, int line, int maxLine,
                       View.OnClickListener clickListener) {
        this.layoutId = R.layout.dialog_single_input;
        this.activity = activity;
        setupViews();
        setupInput(title, hint, line, maxLine);
        this.clickListener = clickListener;
    }

    public InputDialog(Activity activity, String title, String hint, int line, int maxLine, InputFilter[] filters,
                       View.OnClickListener clickListener) {
        this.layoutId = R.layout.dialog_single_input;
        this.activity = activity;
        setupViews();
        setupInputWithFilters(title, hint, line, maxLine, filters);
        this.clickListener = clickListener;
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        titleView = rootView.findViewById(R.id.title);
        // Default title from resources. It is kept when a setup method gets a null or empty title.
        titleView.setText(getString(R.string.new_room_creat_room));
        inputView = rootView.findViewById(R.id.content);
        sureButton = rootView.findViewById(R.id.sure_btn);
        // The button takes the current theme color each time setupViews runs.
        sureButton.setBackgroundColor(ThemeHelper.getInstance(activity).getThemeColor());
        // Passes inputView as the View argument, so the listener reads the text from it rather
        // than from the button.
        sureButton.setOnClickListener(view -> {
            dialog.dismiss();
            if (clickListener != null) {
                clickListener.onClick(inputView);
            }
        });
    }

    private void setupInput(String title, String hint, int line, int maxLine) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(hint)) {
            inputView.setHint(hint);
        }
        inputView.setLines(line);
        inputView.setMaxLines(maxLine);

        // This path always installs LoadingDialog's two shared filters, replacing any set by the
        // layout.
        inputView.setFilters(new InputFilter[]{LoadingDialog.inputFilter, LoadingDialog.extraFilter});

        sureButton.setOnClickListener(view -> {
            dialog.dismiss();
            if (clickListener != null) {
                clickListener.onClick(inputView);
            }
        });
    }

    private void setupInputWithFilters(String title, String hint, int line, int maxLine, InputFilter[] filters) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(hint)) {
            inputView.setHint(hint);
        }
        inputView.setLines(line);
        inputView.setMaxLines(maxLine);

        // A null array keeps the view's current filters. Unlike setupInput, the LoadingDialog
        // filters are not added here.
        if (filters != null) {
            inputView.setFilters(filters);
        }

        sureButton.setOnClickListener(view -> {
            dialog.dismiss();
            if (clickListener != null) {
                clickListener.onClick(inputView);
            }
        });
    }

    /**
     * Returns the root built in setupViews, for callers that need other views in the layout.
     */
    public View getView() {
        return rootView;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setHint(String hint) {
        inputView.setHint(hint);
    }

    public void setLines(int lines) {
        inputView.setLines(lines);
    }

    public void setMaxLines(int maxLines) {
        inputView.setMaxLines(maxLines);
    }

    /**
     * Replaces every current filter, including the LoadingDialog ones installed by setupInput.
     */
    public void setFilters(InputFilter[] filters) {
        inputView.setFilters(filters);
    }

    public String getText() {
        return inputView.getText().toString();
    }
}
