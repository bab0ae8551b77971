package com.quaranix.messenger.android.io.persistence.data

/** Which community list a stored community belongs to; stored by constant name. */
enum class CommunityLocalType {
    ALL,
    INVITATIONS,
    JOINED,
}
