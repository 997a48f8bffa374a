// STAND-IN for GSYVideoPlayer's GSYVideoShotListener (told of a frame shot), a parameter type only.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoShotListener {
}
