// Stand-in for the media engine's cut: the part of the source, in ms, kept in the output.
package com.immomo.moment.mediautils.cmds;

public class VideoCut {

    public final long start;
    public final long end;

    public VideoCut(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
