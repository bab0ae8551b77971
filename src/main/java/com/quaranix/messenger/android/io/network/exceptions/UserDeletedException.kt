package com.quaranix.messenger.android.io.network.exceptions

/** The signed-in account is deleted or inactive. */
class UserDeletedException : RuntimeException()
