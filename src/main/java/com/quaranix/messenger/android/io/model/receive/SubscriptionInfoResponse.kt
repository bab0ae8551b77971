package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** The reader's subscription to an item's notifications. */
@Keep
@JsonClass(generateAdapter = true)
data class SubscriptionInfoResponse(
    val subscriptionId: String? = null,
)
