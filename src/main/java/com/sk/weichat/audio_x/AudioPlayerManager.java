package com.sk.weichat.audio_x;

/** See {@link AudioManager}. */
public class AudioPlayerManager {
    private static final AudioPlayerManager INSTANCE = new AudioPlayerManager();

    public static AudioPlayerManager getInstance() {
        return INSTANCE;
    }

    public void stop() {
        AudioManager.getInstance().stop();
    }
}
