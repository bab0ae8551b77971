package com.quaranix.messenger.android.io.model.send;

/** What an analytics event is about: its context, type and span (times as the server takes them). */
public class AnalyticsPayloadRequest {
    public final String contextId;
    public final String eventType;
    public final String contextType;
    public final String startTime;
    public final String endTime;
    public final String payloadId;

    public AnalyticsPayloadRequest(String contextId, String eventType, String contextType, String startTime, String endTime, String payloadId) {
        this.contextId = contextId;
        this.eventType = eventType;
        this.contextType = contextType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.payloadId = payloadId;
    }
}
