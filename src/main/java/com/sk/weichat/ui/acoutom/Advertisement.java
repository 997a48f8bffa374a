/*
 * Lists the user's own adverts in five tabs filtered by status and lets the user publish a new
 * one. The title bar's add button opens a type dialog that routes to the image-text, external-link
 * or video publish screen. Each tab is an AdvertisementFragment given a type string in its
 * arguments. After the tabs are built it requests the account's advert counts and writes them into
 * the tips line as two red numbers inside the tip text; a loading dialog covers that request and
 * is dismissed on both the response and the error path.
 */
package com.sk.weichat.ui.acoutom;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.adapter.BaseTabAdapter;
import com.sk.weichat.bean.ThirdAccount;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.acoutom.fragment.AdvertisementFragment;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.dialog.AdTypeChoiceDialog;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonResultCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class Advertisement extends BaseActivity
{
    private TextView tipsText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_a_advertisement);

        setupTitleBar();
        setupTabs();
    }

    private void setupTitleBar()
    {
        // The layout's own title views take the place of the action bar, so it is hidden.
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        TextView tvTitle = (TextView)findViewById(R.id.tv_title_center);
        tvTitle.setText(getString(R.string.my_advertisement));

        ImageView rightIcon = (ImageView)findViewById(R.id.iv_title_right);
        rightIcon.setImageResource(R.drawable.ic_app_add);
        rightIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AdTypeChoiceDialog dialog = new AdTypeChoiceDialog(Advertisement.this);
                dialog.setListener(new AdTypeChoiceDialog.AdTypeListener() {
                    @Override
                    public void onTypeSelected(int type)
                    {
                        // Any type other than these three opens nothing, and onDone is empty, so
                        // closing the dialog has no further effect.
                        if (type == AdTypeChoiceDialog.AD_TYPE_IMAGE_TEXT)
                            startActivity(new Intent(Advertisement.this, PublishAdActivity.class));
                        else if (type == AdTypeChoiceDialog.AD_TYPE_EXTERNAL_LINK)
                            startActivity(new Intent(Advertisement.this, PublishExternalAdActivity.class));
                        else if (type == AdTypeChoiceDialog.AD_TYPE_VIDEO)
                            startActivity(new Intent(Advertisement.this, PublishVideoAdActivity.class));
                    }

                    @Override
                    public void onDone() {

                    }
                });
                dialog.show();

            }
        });
    }

    private void setupTabs()
    {
        tipsText = (TextView)findViewById(R.id.tips);

        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> tabTitles = new ArrayList<>();

        // names and types are paired by index, so tab i passes types[i] to its fragment; the two
        // arrays must keep equal length and matching order.
        String[] names = {"全部", "上架", "下架", "审核中","未通过"};
        String[] types = {"", "4", "5", "1", "3"};

        for (int i = 0; i < names.length; i++)
        {
            tabTitles.add(names[i]);
            AdvertisementFragment fragment = new AdvertisementFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", types[i]);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        BaseTabAdapter adapter = new BaseTabAdapter(getSupportFragmentManager(), fragments, tabTitles);

        TabLayout tabLayout = ((TabLayout) findViewById(R.id.tab));
        ViewPager viewPager = ((ViewPager) findViewById(R.id.pager));

        // The adapter must be set before setupWithViewPager, which builds the tabs from the
        // adapter's titles.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        loadAdUsageTips();
    }

    private void loadAdUsageTips()
    {
        Map<String, String> params = new HashMap<>();
        // The request sends the session token and the bound account name; the counts come back in
        // a ThirdAccount.
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("account", coreManager.getSelf().getBindingAccount());
        LoadingDialog.show(this);
        HttpRequestBuilder.get().url(coreManager.getConfig().THIRD_ACCOUNT_INFO).params(params).build().execute(new JsonResultCallback<ThirdAccount>(ThirdAccount.class)
        {
            @Override
            public void onResponse(ObjectResult<ThirdAccount> rsp) {
                LoadingDialog.dismiss();
                if (Result.checkSuccess(Advertisement.this, rsp))
                {
                    ThirdAccount obj = rsp.getData();
                    // A null payload is replaced by a fresh ThirdAccount, so the tips still render
                    // with that object's default counts instead of failing.
                    if (obj == null)
                        obj = new ThirdAccount();

                    // The ad_used_tips string must hold two %d markers with text after the second:
                    // for "Used %d, %d left." split gives "Used ", ", " and " left.", and the used
                    // and remaining counts fill the gaps. If the string ended in %d, split would
                    // drop the trailing empty part and reading tipsParts[2] would throw.
                    String[] tipsParts = getString(R.string.ad_used_tips).split("%d");
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    // The leading part keeps the view's own colour; only the numbers are red and
                    // the later parts are set black explicitly.
                    ssb.append(tipsParts[0])
                            .append(buildColoredText(String.valueOf(obj.usedAdvertCount), R.color.color_red))
                            .append(buildColoredText(tipsParts[1], R.color.c_text_black))
                            .append(buildColoredText(String.valueOf(obj.canUseAdvertCount), R.color.color_red))
                            .append(buildColoredText(tipsParts[2], R.color.c_text_black));
                    tipsText.setText(ssb);
                }
            }

            @Override
            public void onError(Call call, Exception e)
            {
                // On failure only the exception message is shown and the tips line is left
                // unchanged.
                LoadingDialog.dismiss();
                ToastUtil.showToast(Advertisement.this,e.getMessage());
            }
        });
    }

    /**
     * Wraps the whole text in a span with the given colour resource; EXCLUSIVE_INCLUSIVE means
     * text inserted at the end would take the colour too.
     */
    private SpannableString buildColoredText(String text, int color)
    {
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(color)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return ss;
    }
}
