/*
 * Holds a timeline item's creation notice: required id, authorId and token, plus an optional item
 * type.
 */
package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import app.feed.types.SocketItemType

@Keep
@JsonClass(generateAdapter = true)
public data class WebSocketTimelineItemCreatedResponse(
  val id: String,
  val authorId: String,
  val token: String,
  val itemType: SocketItemType?,
)
