package com.quaranix.messenger.android.io.persistence.data

/** The look of a callout widget; the constants the callout holder tells apart. */
enum class CalloutStyle {
    ALERT_INFO,
    ALERT_SUCCESS,
    ALERT_WARNING,
    ALERT_ERROR,
}
