package com.quaranix.messenger.android.io.model.receive

/** What a typed socket response reports as its event. */
enum class WebSocketEventType {
    NULL,
    CREATED,
    UPDATED,
    DELETED,
    REPORTED,
    FAILED,
    PROCESSING,
}
