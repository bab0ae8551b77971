package com.quaranix.messenger.android.io.model.send;

/** One recorded analytics event as the upload sends it: when it happened, and what. */
public class AnalyticsSendRequest {
    public final String timestamp;
    public final AnalyticsPayloadRequest payload;

    public AnalyticsSendRequest(String timestamp, AnalyticsPayloadRequest payload) {
        this.timestamp = timestamp;
        this.payload = payload;
    }
}
