// STAND-IN for GSYVideoPlayer's GSYVideoShotSaveListener (told of a saved frame), a parameter type only.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoShotSaveListener {
}
