/*
 * Keeps one shared player for voice posts. play stops whatever is playing, then starts the tapped
 * view's url unless that url was the one already playing. playingView and playingUrl track the
 * single voice in progress so its view can be reset when it ends.
 */
package com.sk.weichat.audio_x;

import android.media.MediaPlayer;
import android.text.TextUtils;

/**
 * Plays the voice of voice posts, one at a time; a tap on the playing voice stops it.
 */
public class AudioManager {
    private static final AudioManager INSTANCE = new AudioManager();
    private MediaPlayer player;
    private VoiceAnimCircleView playingView;
    private String playingUrl;

    public static AudioManager getInstance() {
        return INSTANCE;
    }

    public void play(VoiceAnimCircleView view) {
        // This is read before stop(), which clears playingUrl; a second tap on the playing url
        // therefore only stops it.
        boolean same = view.getUrl() != null && view.getUrl().equals(playingUrl);
        stop();
        if (same || TextUtils.isEmpty(view.getUrl())) {
            return;
        }
        playingView = view;
        playingUrl = view.getUrl();
        view.setPlaying(true);
        player = new MediaPlayer();
        // prepareAsync returns at once, so playback starts in this callback. Completion and errors
        // both end in stop(); returning true marks an error as handled.
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(p -> stop());
        player.setOnErrorListener((p, what, extra) -> {
            stop();
            return true;
        });
        try {
            player.setDataSource(playingUrl);
            player.prepareAsync();
        } catch (Exception e) {
            stop();
        }
    }

    boolean isPlaying(String url) {
        return url != null && url.equals(playingUrl);
    }

    /** Stops the voice that plays, if any. */
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        String url = playingUrl;
        playingUrl = null;
        // Views are recycled, so this view may now show another post; it is reset only while it
        // still holds the url that was playing.
        if (playingView != null && url.equals(playingView.getUrl())) {
            playingView.setPlaying(false);
        }
        playingView = null;
    }
}
