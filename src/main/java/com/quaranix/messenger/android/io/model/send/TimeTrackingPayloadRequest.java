package com.quaranix.messenger.android.io.model.send;

/** The rest of a tracked session: its end, its length and the client it came from ("mobile-app-android"). */
public class TimeTrackingPayloadRequest {
    public final String periodEnd;
    public final String duration;
    public final String source;

    public TimeTrackingPayloadRequest(String periodEnd, String duration, String source) {
        this.periodEnd = periodEnd;
        this.duration = duration;
        this.source = source;
    }
}
