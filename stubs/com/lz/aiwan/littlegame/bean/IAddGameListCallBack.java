// STAND-IN for the Aiwan mini-game SDK's answer to addGameView.
package com.lz.aiwan.littlegame.bean;

public interface IAddGameListCallBack {
    void onSuccess();

    void onFailure(int code, String message);
}
