/*
 * Lists every class in SCREENS by its simple name and starts the one tapped. Each start carries
 * the id returned by UserPreferences as "userId". It also carries NavH5's navigatorUrl as "url"
 * when the tapped entry is NavH5, and null for all others. A row's position is used directly as
 * the index into SCREENS, so the adapter and the array must stay in the same order.
 */
package com.sk.weichat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sk.weichat.ui.account.BindingHuanYuActivity;
import com.sk.weichat.ui.account.CancellationActivity;
import com.sk.weichat.ui.account.ChangeMobileActivity;
import com.sk.weichat.ui.account.ChangePasswordActivity;
import com.sk.weichat.ui.acoutom.Advertisement;
import com.sk.weichat.ui.acoutom.BuyShop;
import com.sk.weichat.ui.acoutom.CircleAdListActivity;
import com.sk.weichat.ui.acoutom.LiveSituationActivity;
import com.sk.weichat.ui.acoutom.NavH5;
import com.sk.weichat.ui.acoutom.NewsActivity;
import com.sk.weichat.ui.acoutom.PlayGameActivity;
import com.sk.weichat.ui.acoutom.TaskListActivity;
import com.sk.weichat.ui.account.BindingHuanYuListActivity;
import com.sk.weichat.ui.acoutom.ExperienceRankActivity;
import com.sk.weichat.ui.acoutom.TaskRecordListActivity;
import com.sk.weichat.ui.life.PublicLifeCircleActivity;
import com.sk.weichat.ui.me.redpacket.WxPayBalance;
import com.sk.weichat.preferences.UserPreferences;
import com.sk.weichat.ui.video.VideoListPlayerActivity;

/**
 * The launcher: a plain list of the screens that nothing in this part of the app starts; each opens
 * for the signed-in user ("userId", e.g. the own life circle); NavH5 with its page ("url").
 */
public class MainActivity extends Activity {
    /**
     * The order here is the order of the rows: a tapped row's position indexes straight back into
     * this array, so adding or removing an entry shifts every row after it.
     */
    static final Class<?>[] SCREENS = {
            BindingHuanYuActivity.class,
            ChangeMobileActivity.class,
            CancellationActivity.class,
            ChangePasswordActivity.class,
            PlayGameActivity.class,
            TaskListActivity.class,
            TaskRecordListActivity.class,
            ExperienceRankActivity.class,
            BindingHuanYuListActivity.class,
            NavH5.class,
            BuyShop.class,
            LiveSituationActivity.class,
            WxPayBalance.class,
            VideoListPlayerActivity.class,
            NewsActivity.class,
            Advertisement.class,
            CircleAdListActivity.class,
            PublicLifeCircleActivity.class,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setTag("screens");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        // One row per class, added in array order, which keeps each row's position equal to its
        // class's index.
        for (Class<?> screen : SCREENS) {
            adapter.add(screen.getSimpleName());
        }
        list.setAdapter(adapter);
        // A new Intent is built on each tap, so the user id is read at tap time rather than at
        // creation; the url extra is written for every screen and holds null unless the target is
        // NavH5.
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, SCREENS[position])
                .putExtra("userId", UserPreferences.getInstance(this).getUserId(null))
                .putExtra("url", SCREENS[position] == NavH5.class ? NavH5.navigatorUrl : null)));
        setContentView(list);
    }
}
