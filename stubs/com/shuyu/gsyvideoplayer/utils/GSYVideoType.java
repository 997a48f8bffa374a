// STAND-IN for GSYVideoPlayer's GSYVideoType: how the video is fitted to the view.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    private static int showType;

    /** With no video size to fit, the stand-in's render view fills its container in every type (see
     * GSYVideoPlayer.changeTextureViewShowType()). */
    public static void setShowType(int type) {
        showType = type;
    }
}
