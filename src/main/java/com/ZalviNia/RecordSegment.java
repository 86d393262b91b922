package com.ZalviNia;

/**
 * One recorded stretch of video, from startTime to endTime in milliseconds since the epoch.
 */
public class RecordSegment {
    public long startTime;
    public long endTime;

    public RecordSegment(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
