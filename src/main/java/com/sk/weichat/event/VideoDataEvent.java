package com.sk.weichat.event;

import com.sk.weichat.bean.video.VideoInfo;

import java.util.List;

/** A list of videos between a screen and the player: type 1 hands it to the player, 0 hands it back. */
public class VideoDataEvent {
    public int type;
    public List<VideoInfo> videoInfoList;
}
