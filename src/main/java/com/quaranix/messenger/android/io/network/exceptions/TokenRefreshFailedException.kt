package com.quaranix.messenger.android.io.network.exceptions

/** The refresh token was refused, so the session cannot go on. */
object TokenRefreshFailedException : Exception("Token refresh failed")
