/*
 * Converts UpdatedResponse to and from a JSON object holding one nullable field, content,
 * delegated to Moshi's adapter for WebSocketTimelineItemUpdatedResponse. Unlike the mask-based
 * adapters, it always calls the constructor directly, so a missing content and an explicit null
 * both give a null content.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class WebSocketResponse_TimelineLikeWebSocketResponse_UpdatedResponseJsonAdapter(moshi: Moshi) :
  JsonAdapter<WebSocketResponse.TimelineLikeWebSocketResponse.UpdatedResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content")

  private val nullableWebSocketTimelineItemUpdatedResponseAdapter:
      JsonAdapter<WebSocketTimelineItemUpdatedResponse?> =
      moshi.adapter(WebSocketTimelineItemUpdatedResponse::class.java, emptySet(), "content")

  override fun toString(): String = buildString(85) {
      append("GeneratedJsonAdapter(").append("WebSocketResponse.TimelineLikeWebSocketResponse.UpdatedResponse").append(')') }

  public override fun fromJson(reader: JsonReader): WebSocketResponse.TimelineLikeWebSocketResponse.UpdatedResponse {
    var content: WebSocketTimelineItemUpdatedResponse? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated content name overwrites the earlier value, so the last one read wins.
        0 -> content = nullableWebSocketTimelineItemUpdatedResponseAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // There are no required-field checks because content is the only field and is nullable, so an
    // empty object {} still yields a value.
    return WebSocketResponse.TimelineLikeWebSocketResponse.UpdatedResponse(
        content = content,
    )
  }

  public override fun toJson(writer: JsonWriter,
      value: WebSocketResponse.TimelineLikeWebSocketResponse.UpdatedResponse?) {
    if (value == null) {
      // Writing needs a non-null value, and nullSafe() is the route for null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableWebSocketTimelineItemUpdatedResponseAdapter.toJson(writer, value.content)
    writer.endObject()
  }
}
