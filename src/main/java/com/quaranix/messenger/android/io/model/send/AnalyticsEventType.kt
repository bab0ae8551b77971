package com.quaranix.messenger.android.io.model.send

/** What an analytics event is about: a feed item reached on screen. */
enum class AnalyticsEventType {
    TIMELINE_ITEM,
}
