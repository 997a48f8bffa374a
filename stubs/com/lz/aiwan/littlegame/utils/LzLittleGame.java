// STAND-IN for the Aiwan mini-game SDK's host: the mini-game platform is a service not rebuilt, so
// addGameView puts a plain view saying it is the mini-game list into the container. No game runs,
// so the play and ad callbacks would never be told anything and are not kept.
package com.lz.aiwan.littlegame.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.aiwan.littlegame.bean.IAddGameListCallBack;
import com.lz.aiwan.littlegame.bean.IGameAdCallBack;
import com.lz.aiwan.littlegame.bean.IGamePlayCallback;

public class LzLittleGame {
    private static final LzLittleGame INSTANCE = new LzLittleGame();

    public static LzLittleGame getInstance() {
        return INSTANCE;
    }

    public void setGamePlayCallback(IGamePlayCallback callback) {
    }

    public void setiGameAdCallBack(IGameAdCallBack callBack) {
    }

    /** Puts the game list into the container (in place of one added before) and reports success. */
    public void addGameView(ViewGroup container, Activity activity, IAddGameListCallBack callBack) {
        TextView list = new TextView(activity);
        list.setTag(LzLittleGame.class);
        list.setText("小游戏列表");
        list.setTextSize(18);
        list.setGravity(Gravity.CENTER);
        list.setBackgroundColor(Color.rgb(0xE1, 0xF5, 0xFE));
        container.removeView(container.findViewWithTag(LzLittleGame.class));
        container.addView(list, new ViewGroup.LayoutParams(-1, -1));
        callBack.onSuccess();
    }

    /** The list became active (shown); a plain list has nothing to refresh. */
    public void onGameListActive(int type) {
    }
}
