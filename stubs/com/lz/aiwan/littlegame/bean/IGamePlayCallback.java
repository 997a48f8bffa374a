// STAND-IN for the Aiwan mini-game SDK's play callback: a game was clicked / played for a while.
package com.lz.aiwan.littlegame.bean;

public interface IGamePlayCallback {
    void gameClickCallback(String skipType, String skipAddr);

    void gamePlayTimeCallback(String userId, String gameCode, String gameName, int playtime);
}
