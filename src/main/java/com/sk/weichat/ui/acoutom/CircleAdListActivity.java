/*
 * Shows two tabs of circle adverts, an official list and the user's own, each a CircleAdFragment
 * told which list by an int type in its arguments. Each tab gets a custom view of a label and a
 * badge, and the enabled flag of those two views marks the selected tab. Setup enables tab 0 and
 * disables tab 1, and the tab listener moves the flag as the user switches. selectedTab holds the
 * tab whose views are currently enabled.
 */
package com.sk.weichat.ui.acoutom;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.adapter.BaseTabAdapter;
import com.sk.weichat.ui.acoutom.fragment.CircleAdFragment;
import com.sk.weichat.ui.base.BaseActivity;

import java.util.ArrayList;

public class CircleAdListActivity extends BaseActivity
{
    private TabLayout tabLayout;
    private TabLayout.Tab selectedTab;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_circle_ad_list);

        initTitleBar(getString(R.string.widely_publicize));
        setupTabs();
    }

    private void setupTabs()
    {
        tabLayout = (TabLayout)findViewById(R.id.tab);
        viewPager = (ViewPager)findViewById(R.id.pager);

        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.official_recommend));
        titles.add(getString(R.string.recommend_oneself));

        ArrayList<Fragment> fragments = new ArrayList<>();

        // Paired by index with titles: the official tab gets type 1 and the own tab type 0.
        int[] typeTypes = {1, 0};

        for (int i = 0; i < titles.size(); i++)
        {
            CircleAdFragment cadf = new CircleAdFragment();
            Bundle b = new Bundle();
            b.putInt("type", typeTypes[i]);
            cadf.setArguments(b);
            fragments.add(cadf);
        }

        BaseTabAdapter adapter = new BaseTabAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Tabs exist only after setupWithViewPager has built them from the adapter, so the custom
        // views are set after it; the starting enabled states match tab 0 being the shown page.
        tabLayout.getTabAt(0).setCustomView(R.layout.c_view_ad_tab_item);
        TextView tvName0 = (TextView)tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tab_tv);
        tvName0.setText(getString(R.string.official_recommend));
        tvName0.setEnabled(true);
        TextView tvDesc0 = (TextView)tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tab_iv);
        tvDesc0.setBackground(getResources().getDrawable(R.drawable.c_tab_ad_official_selector));
        tvDesc0.setEnabled(true);

        tabLayout.getTabAt(1).setCustomView(R.layout.c_view_ad_tab_item);
        TextView tvName1 = (TextView)tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tab_tv);
        tvName1.setText(getString(R.string.recommend_oneself));
        tvName1.setEnabled(false);
        TextView tvDesc1 = (TextView)tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tab_iv);
        tvDesc1.setBackground(getResources().getDrawable(R.drawable.c_tab_ad_own_selector));
        tvDesc1.setEnabled(false);

        selectedTab = tabLayout.getTabAt(0);
        // Extending ViewPagerOnTabSelectedListener and calling super keeps tab taps switching
        // pages; the override only moves the enabled flag from the previous tab's views to the new
        // one.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager){
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                super.onTabSelected(tab);
                if (selectedTab != null)
                {
                    selectedTab.getCustomView().findViewById(R.id.tab_tv).setEnabled(false);
                    selectedTab.getCustomView().findViewById(R.id.tab_iv).setEnabled(false);
                }
                tab.getCustomView().findViewById(R.id.tab_tv).setEnabled(true);
                tab.getCustomView().findViewById(R.id.tab_iv).setEnabled(true);
                selectedTab = tab;

            }
        });

    }
}
