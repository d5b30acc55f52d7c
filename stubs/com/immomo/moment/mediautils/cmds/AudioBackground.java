// Stand-in for the media engine's music track in the edit command.
package com.immomo.moment.mediautils.cmds;

public class AudioBackground {

    private final String path;
    private final long start;
    private final long end;
    private float ratio;

    public AudioBackground(String path, long start, long end) {
        this.path = path;
        this.start = start;
        this.end = end;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
