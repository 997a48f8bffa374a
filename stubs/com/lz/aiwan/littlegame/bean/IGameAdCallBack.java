// STAND-IN for the Aiwan mini-game SDK's ad callback: an ad inside a game changed its status.
package com.lz.aiwan.littlegame.bean;

public interface IGameAdCallBack {
    void onGameAdStatusChanged(String subId, int wallStyle, int status);
}
