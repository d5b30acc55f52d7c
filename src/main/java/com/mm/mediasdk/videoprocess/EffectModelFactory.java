/*
 * Builds the EffectModel command objects handed to the engine. The first overload wraps a clip
 * path, the clip's own volume ratio and its cuts. The second builds the same model and appends one
 * music track with its own range and ratio. Nothing is kept between calls.
 */
package com.mm.mediasdk.videoprocess;

import com.immomo.moment.mediautils.cmds.AudioBackground;
import com.immomo.moment.mediautils.cmds.AudioEffects;
import com.immomo.moment.mediautils.cmds.EffectModel;
import com.immomo.moment.mediautils.cmds.VideoCut;
import com.immomo.moment.mediautils.cmds.VideoEffects;

import java.util.List;

/**
 * 生成交给引擎的编辑命令
 */
public final class EffectModelFactory {

    private EffectModelFactory() {
    }

    public static EffectModel createEffectModel(String videoPath, float videoVolume, List<VideoCut> videoCuts) {
        VideoEffects videoEffects = new VideoEffects();
        videoEffects.setVideoCuts(videoCuts);
        AudioEffects audioEffects = new AudioEffects();
        // The value is stored unchanged, so the 80 given to prepareVideo in the tests reaches the
        // command as 0.8 only because it is converted before this call.
        audioEffects.getAudioSource().setRatio(videoVolume);
        return new EffectModel(videoPath, videoEffects, audioEffects);
    }

    public static EffectModel createEffectModel(String videoPath, float videoVolume, String musicPath, float musicVolume,
                                                int musicStartMillTime, int musicEndMillTime, List<VideoCut> videoCuts) {
        EffectModel effectModel = createEffectModel(videoPath, videoVolume, videoCuts);
        AudioBackground background = new AudioBackground(musicPath, musicStartMillTime, musicEndMillTime);
        background.setRatio(musicVolume);
        effectModel.getAudioEffects().getAudioBackgrounds().add(background);
        return effectModel;
    }
}
