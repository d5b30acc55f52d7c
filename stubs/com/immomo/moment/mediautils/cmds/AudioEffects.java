// Stand-in for the media engine's audio part of the edit command: the clip's own sound and the music tracks.
package com.immomo.moment.mediautils.cmds;

import java.util.ArrayList;
import java.util.List;

public class AudioEffects {

    private final AudioSource audioSource = new AudioSource();
    private final List<AudioBackground> audioBackgrounds = new ArrayList<>();

    public AudioSource getAudioSource() {
        return audioSource;
    }

    public List<AudioBackground> getAudioBackgrounds() {
        return audioBackgrounds;
    }

    public static class AudioSource {

        private float ratio;

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }
    }
}
