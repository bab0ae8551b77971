package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.quaranix.messenger.android.io.persistence.data.TimelineData
import com.squareup.moshi.JsonClass

/** The share that brought an item to the reader (stored as JSON with the item). */
@Keep
@JsonClass(generateAdapter = true)
data class RelevantShareResponse(
    val id: String,
    val author: SenderItemResponse,
    val recipient: SenderItemResponse? = null,
    val data: TimelineData? = null,
    val unread: Boolean? = null,
    val created: Long? = null,
    val modified: Long? = null,
    val stickyExpiry: Long? = null,
    val isRelevant: Boolean? = null,
)
