// STAND-IN for GSYVideoPlayer's VideoAllCallBack: told of a player's events; t = onClickStartThumb.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void t(String url, Object... objects);
}
