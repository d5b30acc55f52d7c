/*
 * The caller sets the fields directly. hasMusic tests musicPath only for null, so an empty string
 * still gives true.
 */
package com.mm.mediasdk.videoprocess;

import com.immomo.moment.mediautils.cmds.VideoEffects;

/**
 * 待编辑的视频：路径，音乐，音量百分比与视频特效
 */
public class MoVideo {

    public String path;
    public String musicPath;
    public int musicStartMillTime;
    public int musicEndMillTime;
    public int osPercent; // 原声音量，百分比
    public int psPercent; // 音乐音量，百分比
    public VideoEffects videoEffects;

    public boolean hasMusic() {
        return musicPath != null;
    }
}
