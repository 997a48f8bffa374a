// STAND-IN for GSYVideoPlayer's GSYRenderView (the player's field mTextureView): the plain black
// area where a video would be drawn; the stand-in decodes nothing, so it stays black.
package com.shuyu.gsyvideoplayer.render;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoShotSaveListener;

import java.io.File;

public class GSYRenderView extends View {
    public GSYRenderView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    /** Shoots the frame shown: none is decoded, so there is no shot and the listener is not told. */
    public void taskShotPic(GSYVideoShotListener gsyVideoShotListener, boolean high) {
    }

    /** Saves the frame shown to file: none is decoded, so nothing is saved and the listener is not
     * told. */
    public void saveFrame(File file, boolean high, GSYVideoShotSaveListener gsyVideoShotSaveListener) {
    }
}
