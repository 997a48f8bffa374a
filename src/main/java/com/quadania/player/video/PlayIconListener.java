/*
 * Told by ListSimpleVideoPlayer.updatePlayIcon which icon it has just set.
 */
package com.quadania.player.video;

public interface PlayIconListener {
    void onPlayIconShown();
    void onPauseIconShown();
}
