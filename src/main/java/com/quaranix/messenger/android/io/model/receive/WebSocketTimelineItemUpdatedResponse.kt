/*
 * Holds an updated timeline item with its author, target and data; modified is optional.
 */
package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.quaranix.messenger.android.io.persistence.data.TimelineData
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.Target
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
public data class WebSocketTimelineItemUpdatedResponse(
  val id: String,
  val author: SenderItemResponse,
  val target: Target,
  val data: TimelineData,
  val modified: Long = 0L,
)
