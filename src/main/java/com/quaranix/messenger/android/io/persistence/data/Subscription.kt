package com.quaranix.messenger.android.io.persistence.data

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** A follow the user starts: [refId] is followed ([type], e.g. "user") by [rootRefId]. */
@Keep
@JsonClass(generateAdapter = true)
data class Subscription(val refId: String, val channelId: String?, val type: String, val rootRefId: String)
