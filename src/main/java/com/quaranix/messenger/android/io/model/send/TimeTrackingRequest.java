package com.quaranix.messenger.android.io.model.send;

/** One foreground session of the app as the analytics upload sends it. */
public class TimeTrackingRequest {
    public final String periodStart;
    public final TimeTrackingPayloadRequest payload;

    public TimeTrackingRequest(String periodStart, TimeTrackingPayloadRequest payload) {
        this.periodStart = periodStart;
        this.payload = payload;
    }
}
