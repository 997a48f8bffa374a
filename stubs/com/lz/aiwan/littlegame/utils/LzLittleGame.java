// STAND-IN for the Aiwan mini-game SDK's host: the mini-game platform is a service not rebuilt, so
// addGameView puts a plain list of two games into the container. Tapping a game reports the click
// and "plays" it: a plain game page with an ad in it and a way back to the list. The ad reports
// its status to the ad callback: 1 when it shows, 4 when tapped (watched); going back reports the
// seconds played to the play callback. No real game runs.
package com.lz.aiwan.littlegame.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.aiwan.littlegame.bean.IAddGameListCallBack;
import com.lz.aiwan.littlegame.bean.IGameAdCallBack;
import com.lz.aiwan.littlegame.bean.IGamePlayCallback;

public class LzLittleGame {
    private static final LzLittleGame INSTANCE = new LzLittleGame();
    private static final String[][] GAMES = {{"g1001", "消消乐"}, {"g1002", "跳一跳"}};

    private IGamePlayCallback playCallback;
    private IGameAdCallBack adCallBack;

    public static LzLittleGame getInstance() {
        return INSTANCE;
    }

    public void setGamePlayCallback(IGamePlayCallback callback) {
        playCallback = callback;
    }

    public void setiGameAdCallBack(IGameAdCallBack callBack) {
        adCallBack = callBack;
    }

    /** Puts the game list into the container (in place of one added before) and reports success. */
    public void addGameView(ViewGroup container, Activity activity, IAddGameListCallBack callBack) {
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setTag(LzLittleGame.class);
        page.setBackgroundColor(Color.rgb(0xE1, 0xF5, 0xFE));
        showList(page);
        container.removeView(container.findViewWithTag(LzLittleGame.class));
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        callBack.onSuccess();
    }

    private void showList(LinearLayout page) {
        page.removeAllViews();
        page.addView(text(page, "小游戏列表", 20));
        for (String[] game : GAMES) {
            TextView row = text(page, game[1], 18);
            row.setOnClickListener(v -> {
                if (playCallback != null) {
                    playCallback.gameClickCallback("game", game[0]);
                }
                play(page, game);
            });
            page.addView(row);
        }
    }

    private void play(LinearLayout page, String[] game) {
        long start = SystemClock.elapsedRealtime();
        page.removeAllViews();
        page.addView(text(page, "正在玩：" + game[1], 18));
        TextView ad = text(page, "游戏广告", 18);
        ad.setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
        ad.setOnClickListener(v -> adStatus(game[0], 4));
        page.addView(ad);
        adStatus(game[0], 1);
        TextView back = text(page, "返回列表", 18);
        back.setOnClickListener(v -> {
            if (playCallback != null) {
                playCallback.gamePlayTimeCallback("", game[0], game[1], (int) ((SystemClock.elapsedRealtime() - start) / 1000));
            }
            showList(page);
        });
        page.addView(back);
    }

    private void adStatus(String gameCode, int status) {
        if (adCallBack != null) {
            adCallBack.onGameAdStatusChanged(gameCode, 0, status);
        }
    }

    private static TextView text(ViewGroup parent, String text, int size) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextSize(size);
        view.setGravity(Gravity.CENTER);
        int pad = Math.round(12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** The list became active (shown); a plain list has nothing to refresh. */
    public void onGameListActive(int type) {
    }
}
