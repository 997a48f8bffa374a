/*
 * Shows a points-exchange dialog with two modes, account and HuanYu, chosen with two type buttons,
 * and checks the entered amount before calling an ExchangeListener. setPoints must run before the
 * dialog is shown, because setupViews copies points into its label once, during onCreate.
 * setRateAndAccount supplies the rate and account that HuanYu mode needs. Each type button sets
 * the type field, restyles both buttons and shows or hides the rows for its mode. The confirm
 * handler then reads type, validates the input and passes the result on.
 */
package com.sk.weichat.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.dialog.base.BaseDialog;
import com.sk.weichat.util.ToastUtil;

/**
 * 积分兑换弹窗
 */
public class ExchangePointsDialog extends BaseDialog {

    /**
     * Mode codes held in type and sent as the first onExchange argument.
     */
    public static final int TYPE_ACCOUNT = 0;
    public static final int TYPE_HUANYU = 1;

    private ExchangeListener listener;
    ImageView iconView;
    TextView pointsLabel;
    TextView pointsValue;
    TextView typeLabel;
    TextView rateLabel;
    TextView rateValue;
    LinearLayout rateLayout;
    LinearLayout accountLayout;
    TextView accountLabel1;
    TextView accountValue;
    TextView exchangeLabel;
    EditText exchangeInput;
    TextView accountLabel2;
    EditText accountInput;
    LinearLayout accountInputLayout;
    LinearLayout passwordLayout;
    TextView passwordLabel;
    TextView passwordInput;
    TextView cancelButton;
    TextView confirmButton;

    LinearLayout accountInfoLayout;
    Button accountTypeButton;
    Button huanYuTypeButton;

    /**
     * points is the upper limit for an exchange. rate and account are filled only by
     * setRateAndAccount.
     */
    private long points;
    private String rate, account;
    /**
     * Starts in account mode, but setupViews hides the account input and the amount field until a
     * type button is tapped. Until then, confirm sees an empty amount and only shows the input
     * prompt.
     */
    private int type = TYPE_ACCOUNT;

    public ExchangePointsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.c_dialog_exchange_points_lyt);
        setupViews();
    }

    private void setupViews() {

        pointsLabel = findViewById(R.id.points_tv);
        pointsValue = findViewById(R.id.points_num_tv);
        typeLabel = findViewById(R.id.chose_type);
        rateLabel = findViewById(R.id.exchange_rate);
        rateValue = findViewById(R.id.exchange_rate_tv);
        rateLayout = findViewById(R.id.rate_lyt);
        accountLayout = findViewById(R.id.exchange_account_tv_lyt);
        accountLabel1 = findViewById(R.id.exchange_account_1);
        accountValue = findViewById(R.id.exchange_account_tv);
        exchangeLabel = findViewById(R.id.exchange_tv);
        exchangeInput = findViewById(R.id.exchange_num_edt);
        accountLabel2 = findViewById(R.id.exchange_account_2);
        accountInput = findViewById(R.id.exchange_account_edt);
        accountInputLayout = findViewById(R.id.exchange_account_edt_lyt);
        passwordLayout = findViewById(R.id.exchange_password_edt_lyt);
        passwordLabel = findViewById(R.id.exchange_password);
        passwordInput = findViewById(R.id.exchange_password_edt);
        cancelButton = findViewById(R.id.cancel);
        confirmButton = findViewById(R.id.confirm);
        accountInfoLayout = findViewById(R.id.account_tv_lyt);
        accountTypeButton = findViewById(R.id.type1);
        huanYuTypeButton = findViewById(R.id.type2);

        // Appends a full-width colon to the text each label already has from the layout.
        pointsLabel.append("：");
        typeLabel.append("：");
        rateLabel.append("：");
        accountLabel1.append("：");
        exchangeLabel.append("：");
        accountLabel2.append("：");
        passwordLabel.append("：");

        // Starts with the mode-specific rows and the amount field hidden, so the user must pick a
        // type before entering anything.
        accountInputLayout.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.GONE);
        rateLayout.setVisibility(View.GONE);
        accountLayout.setVisibility(View.GONE);
        exchangeLabel.setVisibility(View.GONE);
        exchangeInput.setVisibility(View.GONE);

        accountTypeButton.setBackgroundColor(Color.TRANSPARENT);
        huanYuTypeButton.setBackgroundColor(Color.TRANSPARENT);

        // One shared rounded background marks the selected type button. The other button's
        // background is cleared to null, so only one button carries it at a time.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(5);
        drawable.setColor(Color.parseColor("#646AB1"));
        accountTypeButton.setOnClickListener(view -> {
            type = TYPE_ACCOUNT;
            huanYuTypeButton.setTextColor(Color.parseColor("#999999"));
            huanYuTypeButton.setBackground(null);
            accountTypeButton.setBackground(drawable);
            accountTypeButton.setTextColor(Color.WHITE);

            rateLayout.setVisibility(View.GONE);
            accountLayout.setVisibility(View.GONE);
            // Account mode shows the account entry and the amount, and hides the rate and the
            // fixed account. The password row is left hidden from setupViews and is never shown.
            accountInputLayout.setVisibility(View.VISIBLE);
            exchangeLabel.setVisibility(View.VISIBLE);
            exchangeInput.setVisibility(View.VISIBLE);
        });
        huanYuTypeButton.setOnClickListener(view -> {
            type = TYPE_HUANYU;
            accountTypeButton.setTextColor(Color.parseColor("#999999"));
            accountTypeButton.setBackground(null);
            huanYuTypeButton.setBackground(drawable);
            huanYuTypeButton.setTextColor(Color.WHITE);

            // HuanYu mode shows the rate and account given to setRateAndAccount in place of an
            // entry field.
            rateLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
            accountInputLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            exchangeLabel.setVisibility(View.VISIBLE);
            exchangeInput.setVisibility(View.VISIBLE);
        });
        // Shows points as they were when onCreate ran. A later setPoints changes the limit checked
        // on confirm but not this text.
        pointsValue.setText(String.valueOf(points));
        cancelButton.setOnClickListener(view -> dismiss());
        confirmButton.setOnClickListener(view -> {
            // An empty amount stops here. Example with points 100: "150" fails the over-limit
            // check, while "100" and "0" pass, since only a value above points is rejected.
            if (TextUtils.isEmpty(exchangeInput.getText())) {
                ToastUtil.showToast(getContext(), getContext().getString(R.string.please_input_exchange_point));
            } else {
                // A value that Long.parseLong rejects, a number past Long.MAX_VALUE (the field
                // takes digits only), is more than any points and stops the exchange.
                long point = 0;
                try {
                    point = Long.parseLong(exchangeInput.getText().toString());
                    if (point > points) {
                        ToastUtil.showToast(getContext(), getContext().getString(R.string.exchange_point_count_over_tips));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getContext(), getContext().getString(R.string.exchange_point_count_over_tips));
                    return;
                }
                String account = null;
                // Account mode needs a typed account. HuanYu mode needs the rate and account from
                // setRateAndAccount, and passes a null account to the listener.
                if (type == TYPE_ACCOUNT) {
                    if (TextUtils.isEmpty(accountInput.getText())) {
                        ToastUtil.showToast(getContext(), getContext().getString(R.string.please_input_account));
                        return;
                    }
                    account = accountInput.getText().toString();
                } else {
                    if (TextUtils.isEmpty(this.account) || TextUtils.isEmpty(rate)) {
                        ToastUtil.showToast(getContext(), getContext().getString(R.string.exchange_info_error_tips));
                        return;
                    }
                }
                // The ternary yields the type unchanged, because type only ever holds one of the
                // two codes. password is always null. setListener must have been called before a
                // valid confirm gets here, and the dialog is not dismissed, so closing it is up to
                // the caller.
                listener.onExchange(type == TYPE_ACCOUNT ? TYPE_ACCOUNT : TYPE_HUANYU,
                        point, account, null);
            }
        });
        // Back presses and outside touches don't close the dialog. Only cancel or a dismiss from
        // the caller does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setPoints(long p) {
        this.points = p;
    }

    /**
     * A null account is stored as "", so HuanYu mode rejects it. If this is called before onCreate,
     * the views are still null; the exception is caught, and the values are kept for checks but
     * not shown.
     */
    public void setRateAndAccount(String r, String a) {
        this.rate = r;
        this.account = a;
        if (a == null) {
            this.account = "";
        }
        try {
            rateValue.setText(r);
            accountValue.setText(a);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(ExchangeListener l) {
        this.listener = l;
    }

    public interface ExchangeListener {
        void onExchange(int type, long points, String account, String password);
    }
}
