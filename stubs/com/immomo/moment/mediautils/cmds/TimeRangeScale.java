// Stand-in for the media engine's speed range: the part, in ms, played at the given speed.
package com.immomo.moment.mediautils.cmds;

public class TimeRangeScale {

    private final long start;
    private final long end;
    private final float speed;

    public TimeRangeScale(long start, long end, float speed) {
        this.start = start;
        this.end = end;
        this.speed = speed;
    }
}
