package com.quaranix.messenger.android.io.model.send

/** Where an analytics event happened: in a stream (feed) or on a page of its own. */
enum class AnalyticsContextType {
    STREAM,
    STANDALONE,
}
