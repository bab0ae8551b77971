package com.quaranix.messenger.android.io.model.send

/** One recorded analytics event as the upload sends it: when it happened, and what. */
data class AnalyticsSendRequest(val timestamp: String?, val payload: AnalyticsPayloadRequest)

/** What an analytics event is about: its context, type and span (times as the server takes them). */
data class AnalyticsPayloadRequest(
    val contextId: String?,
    val eventType: String?,
    val contextType: String?,
    val startTime: String?,
    val endTime: String?,
    val payloadId: String?,
)
