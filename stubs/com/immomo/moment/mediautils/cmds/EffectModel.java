// Stand-in for the media engine's edit command: the source clip and its effects, written as JSON.
package com.immomo.moment.mediautils.cmds;

import com.google.gson.Gson;

public class EffectModel {

    private final String sourcePath;
    private final VideoEffects videoEffects;
    private final AudioEffects audioEffects;

    public EffectModel(String sourcePath, VideoEffects videoEffects, AudioEffects audioEffects) {
        this.sourcePath = sourcePath;
        this.videoEffects = videoEffects;
        this.audioEffects = audioEffects;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public VideoEffects getVideoEffects() {
        return videoEffects;
    }

    public AudioEffects getAudioEffects() {
        return audioEffects;
    }

    public static String toEffectCmd(EffectModel model) {
        return new Gson().toJson(model);
    }
}
