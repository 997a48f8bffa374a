// STAND-IN for GSYVideoPlayer's GSYRenderView (the player's field mTextureView): the plain black
// area where a video would be drawn; the stand-in decodes nothing, so it stays black.
package com.shuyu.gsyvideoplayer.render;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class GSYRenderView extends View {
    public GSYRenderView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }
}
