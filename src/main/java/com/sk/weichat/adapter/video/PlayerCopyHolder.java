/*
 * Row holder that finds the view with id player once, when the row view is created, so each bind
 * in VideoPlayerCopyAdapter reuses the same ListSimpleVideoPlayer.
 */
package com.sk.weichat.adapter.video;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quadania.player.video.ListSimpleVideoPlayer;
import com.sk.weichat.R;

public class PlayerCopyHolder extends BaseViewHolder {
    public ListSimpleVideoPlayer player;

    public PlayerCopyHolder(View itemView) {
        super(itemView);
        player = itemView.findViewById(R.id.player);
    }
}
