/*
 * Shows a voice post's length, or a playing label, and asks AudioManager on each fillData whether
 * its url plays now, so a recycled bubble shows the right state.
 */
package com.sk.weichat.audio_x;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.circle.PublicMessage;

/**
 * A voice post's bubble: its length, and whether it plays now ({@link AudioManager} plays it).
 */
public class VoiceAnimCircleView extends TextView {
    private String url;
    private long length;

    public VoiceAnimCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void fillData(PublicMessage message) {
        url = message.getFirstAudio();
        // Only the first audio's length is used; it is 0 when the body, its audio list or the
        // list's entries are missing.
        length = message.getBody() == null || message.getBody().getAudios() == null || message.getBody().getAudios().isEmpty()
                ? 0 : message.getBody().getAudios().get(0).getLength();
        setPlaying(AudioManager.getInstance().isPlaying(url));
    }

    public String getUrl() {
        return url;
    }

    void setPlaying(boolean playing) {
        setText(getContext().getString(playing ? R.string.voice_playing : R.string.voice_length, length));
    }
}
