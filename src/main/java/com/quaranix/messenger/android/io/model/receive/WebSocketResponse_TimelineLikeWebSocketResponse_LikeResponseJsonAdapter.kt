/*
 * Converts LikeResponse to and from a JSON object whose only field, content, is a nullable
 * TimelineLikeResponse handled by the adapter Moshi supplies for that type. Reading uses a bit
 * mask: a present content, even a null one, goes to the plain constructor. An absent content goes
 * to a cached reflective constructor that applies defaults.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

public class WebSocketResponse_TimelineLikeWebSocketResponse_LikeResponseJsonAdapter(moshi: Moshi) :
  JsonAdapter<WebSocketResponse.TimelineLikeWebSocketResponse.LikeResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content")

  /**
   * Because parsing is delegated to Moshi's adapter for TimelineLikeResponse, the nested object's
   * rules live in that adapter rather than here.
   */
  private val nullableTimelineLikeResponseAdapter: JsonAdapter<TimelineLikeResponse?> =
      moshi.adapter(TimelineLikeResponse::class.java, emptySet(), "content")

  @Volatile
  private var constructorRef: Constructor<WebSocketResponse.TimelineLikeWebSocketResponse.LikeResponse>? = null

  override fun toString(): String = buildString(82) {
      append("GeneratedJsonAdapter(").append("WebSocketResponse.TimelineLikeWebSocketResponse.LikeResponse").append(')') }

  public override fun fromJson(reader: JsonReader): WebSocketResponse.TimelineLikeWebSocketResponse.LikeResponse {
    var content: TimelineLikeResponse? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = nullableTimelineLikeResponseAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -2 means only bit 0 was cleared, that is, the content name appeared; -1 means it was
    // missing.
    return if (mask0 == 0xFFFFFFFE.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      WebSocketResponse.TimelineLikeWebSocketResponse.LikeResponse(
          content = content
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<WebSocketResponse.TimelineLikeWebSocketResponse.LikeResponse> = this.constructorRef ?:
          WebSocketResponse.TimelineLikeWebSocketResponse.LikeResponse::class.java.getDeclaredConstructor(TimelineLikeResponse::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          content,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: WebSocketResponse.TimelineLikeWebSocketResponse.LikeResponse?) {
    if (value == null) {
      // Null values are rejected here; wrapping this adapter with nullSafe() writes a JSON null
      // instead.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableTimelineLikeResponseAdapter.toJson(writer, value.content)
    writer.endObject()
  }
}
