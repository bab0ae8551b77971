package com.quaranix.messenger.android.io.persistence.data

/** The current user's membership of a community; stored and read by constant name. */
enum class MembershipStatus {
    NONE,
    INVITED,
    APPROVED,
    ADMIN,
}
