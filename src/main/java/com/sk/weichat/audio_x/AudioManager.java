package com.sk.weichat.audio_x;

import android.media.MediaPlayer;

/**
 * Plays the voice of voice posts, one at a time.
 */
public class AudioManager {
    private static final AudioManager INSTANCE = new AudioManager();
    private MediaPlayer player;

    public static AudioManager getInstance() {
        return INSTANCE;
    }

    /** Stops the voice that plays, if any. */
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
