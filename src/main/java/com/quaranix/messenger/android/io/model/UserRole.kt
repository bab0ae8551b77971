package com.quaranix.messenger.android.io.model

/** A participant's role in an event. */
enum class UserRole {
    ADMIN,
    USER,
}
