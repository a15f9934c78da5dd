/*
 * A plain holder for the start type, a start time string and a start timestamp, read by
 * StartInfoReporter; fields that are not set stay 0 or null.
 */
package com.ads.sdk.core.manager.report;

/**
 * How and when the game was started.
 */
public class StartInfo {

    private int type;
    private String startTime;
    private long startTimestamp;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }
}
