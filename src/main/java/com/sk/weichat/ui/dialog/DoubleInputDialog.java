/*
 * Builds a two-field input dialog on BaseInputDialog and hands both fields plus five integer
 * values to a DoubleInputListener when the sure button is pressed. Each constructor sets layoutId
 * and activity, then runs setupViews, which calls the base setupViews before looking views up in
 * rootView. It then takes one of two setup paths. setupBasic shows hints only and leaves the
 * dialog open on confirm. setupWithSwitch also fills default text, shows the switch row and
 * dismisses before calling the listener. The click handlers read the listener field when clicked,
 * so setListener can replace it at any time.
 */
package com.sk.weichat.ui.dialog;

import android.app.Activity;
import android.text.InputFilter;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.dialog.base.BaseInputDialog;
import com.suke.widget.SwitchButton;

public class DoubleInputDialog extends BaseInputDialog {

    private TextView titleView;
    private AutoCompleteTextView input1, input2;
    private Button sureButton;
    private RelativeLayout publicLayout;
    private SwitchButton switchButton;

    /**
     * valueA, valueB, valueC and valueD are never changed in this class, so the listener always
     * gets 0, 0, 1 and 1 for them. Only switchValue changes, through the switch listener in
     * setupWithSwitch.
     */
    private int valueA = 0;
    private int switchValue = 1;
    private int valueB = 0;
    private int valueC = 1;
    private int valueD = 1;

    private DoubleInputListener listener;

    public DoubleInputDialog(Activity activity, String title, String input1Hint, String input2Hint,
                             DoubleInputListener listener) {
        this.layoutId = R.layout.dialog_double_input;
        this.activity = activity;
        setupViews();
        setupBasic(title, input1Hint, input2Hint);
        this.listener = listener;
    }

    public DoubleInputDialog(Activity activity, String title, String input1Hint, String input2Hint,
                             String input1DefaultValue, String input2DefaultValue,
                             DoubleInputListener listener) {
        this.layoutId = R.layout.dialog_double_input;
        this.activity = activity;
        setupViews();
        setupWithSwitch(title, input1Hint, input2Hint, input1DefaultValue, input2DefaultValue);
        this.listener = listener;
    }

    public DoubleInputDialog(Activity activity) {
        // Delegates with an empty title and hints and a null listener, so the sure button does
        // nothing until setListener is called.
        this(activity, "", "", "", null);
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        titleView = rootView.findViewById(R.id.title);
        input1 = rootView.findViewById(R.id.content);
        // Both fields get the same two shared LoadingDialog filters. setFilters replaces the whole
        // array, so any filters the layout set are dropped.
        input1.setFilters(new InputFilter[]{LoadingDialog.inputFilter, LoadingDialog.extraFilter});
        input2 = rootView.findViewById(R.id.second_et);
        input2.setFilters(new InputFilter[]{LoadingDialog.inputFilter, LoadingDialog.extraFilter});
        sureButton = rootView.findViewById(R.id.sure_btn);
        publicLayout = rootView.findViewById(R.id.public_rl);
        switchButton = rootView.findViewById(R.id.switch_look);
    }

    private void setupBasic(String title, String input1Hint, String input2Hint) {
        titleView.setText(title);
        input1.setHint(input1Hint);
        input2.setVisibility(View.VISIBLE);
        input2.setHint(input2Hint);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no dismiss on this path: the dialog stays open after confirm, unlike
                // setupWithSwitch, so the caller has to close it, for example with dismissDialog.
                if (listener != null) {
                    listener.onClick(input1, input2, valueA, switchValue, valueB, valueC, valueD);
                }
            }
        });
    }

    private void setupWithSwitch(String title, String input1Hint, String input2Hint,
                                 String input1DefaultValue, String input2DefaultValue) {
        titleView.setText(title);
        input1.setHint(input1Hint);
        // A null default leaves the field empty, since TextView treats null text as empty.
        input1.setText(input1DefaultValue);
        input2.setVisibility(View.VISIBLE);
        input2.setHint(input2Hint);
        input2.setText(input2DefaultValue);
        publicLayout.setVisibility(View.VISIBLE);
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Checked maps to 1 and unchecked to 0. switchValue starts at 1 before any change.
                if (isChecked) {
                    switchValue = 1;
                } else {
                    switchValue = 0;
                }
            }
        });
        // The switch is disabled and dimmed right after it is wired, so the user can't toggle it.
        // switchValue keeps 1 unless the switch's checked state is changed in code.
        switchButton.setEnabled(false);
        switchButton.setAlpha(0.4f);

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(input1, input2, valueA, switchValue, valueB, valueC, valueD);
                }
            }
        });
    }

    public void setListener(DoubleInputListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setHint(String hint) {
        input1.setHint(hint);
    }

    public void setMaxLines(int maxLines) {
        input1.setMaxLines(maxLines);
    }

    public String getInput1Text() {
        return input1.getText().toString();
    }

    public EditText getInput1() {
        return input1;
    }

    public EditText getInput2() {
        return input2;
    }

    public interface DoubleInputListener {
        void onClick(EditText input1, EditText input2, int valueA, int switchValue,
                     int valueB, int valueC, int valueD);
    }

    /**
     * Does nothing while the dialog field is null.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
