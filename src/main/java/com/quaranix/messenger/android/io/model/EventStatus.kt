package com.quaranix.messenger.android.io.model

/** A user's participation in an event, stored and sent by constant name; ALL filters nothing. */
enum class EventStatus {
    ALL,
    ATTENDING,
    MAYBE_ATTENDING,
    NOT_ATTENDING,
    PENDING,
    ;

    /** The answer as analytics names it. */
    val eventKey: String get() = name
}
