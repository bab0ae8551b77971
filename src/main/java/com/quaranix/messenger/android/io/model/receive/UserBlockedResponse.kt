package com.quaranix.messenger.android.io.model.receive

/** How long sign-in stays blocked, split into hours, minutes and seconds. */
data class UserBlockedResponse(val blockedHours: Long, val blockedMinutes: Long, val blockedSeconds: Long)
