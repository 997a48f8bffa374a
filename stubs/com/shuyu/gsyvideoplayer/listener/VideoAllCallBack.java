// STAND-IN for GSYVideoPlayer's VideoAllCallBack: told of a player's events.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onClickStartThumb(String url, Object... objects);
}
