package com.quaranix.messenger.android.io.network

/** What a session check found: the session holds, it is gone, or the server could not say. */
enum class SessionCheckResult { SUCCESS, FAILURE, RETRY }
