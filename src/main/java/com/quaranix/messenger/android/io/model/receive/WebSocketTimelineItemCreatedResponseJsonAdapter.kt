/*
 * Converts WebSocketTimelineItemCreatedResponse to and from JSON with four fields. fromJson
 * collects each field into a nullable local while scanning names. It rejects a JSON null for any
 * of the three string fields as soon as it is read, and after the object closes it rejects any of
 * them that never appeared. itemType may be null or missing. toJson writes all four names in a
 * fixed order.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import app.feed.types.SocketItemType
import com.squareup.moshi.internal.Util

public class WebSocketTimelineItemCreatedResponseJsonAdapter(moshi: Moshi) :
  JsonAdapter<WebSocketTimelineItemCreatedResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "authorId", "token",
      "itemType")

  /**
   * One non-null String adapter is shared by id, authorId and token.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableSocketItemTypeAdapter: JsonAdapter<SocketItemType?> =
      moshi.adapter(SocketItemType::class.java, emptySet(), "itemType")

  override fun toString(): String = buildString(58) {
      append("GeneratedJsonAdapter(").append("WebSocketTimelineItemCreatedResponse").append(')') }

  public override fun fromJson(reader: JsonReader): WebSocketTimelineItemCreatedResponse {
    var id: String? = null
    var authorId: String? = null
    var token: String? = null
    var itemType: SocketItemType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required string throws at once through Util.unexpectedNull instead of
        // waiting for the end of the object.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> authorId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authorId",
            "authorId", reader)
        2 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
            reader)
        // itemType accepts null, and a missing name leaves it null as well.
        3 -> itemType = nullableSocketItemTypeAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"id":"a","token":"t"} passes the scan but throws here at authorId, because that
    // name never appeared.
    return WebSocketTimelineItemCreatedResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        authorId = authorId ?: throw Util.missingProperty("authorId", "authorId", reader),
        token = token ?: throw Util.missingProperty("token", "token", reader),
        itemType = itemType,
    )
  }

  public override fun toJson(writer: JsonWriter, value: WebSocketTimelineItemCreatedResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("authorId")
    stringAdapter.toJson(writer, value.authorId)
    writer.name("token")
    stringAdapter.toJson(writer, value.token)
    writer.name("itemType")
    nullableSocketItemTypeAdapter.toJson(writer, value.itemType)
    writer.endObject()
  }
}
