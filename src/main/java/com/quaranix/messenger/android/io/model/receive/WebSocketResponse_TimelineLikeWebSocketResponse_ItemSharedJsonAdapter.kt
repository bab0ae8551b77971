/*
 * Converts ItemShared to and from a JSON object with one nullable string field, content. fromJson
 * scans the object's names and tracks in a bit mask whether content appeared. It then calls either
 * the plain constructor or a cached reflective one that applies defaults. toJson always writes the
 * content name, even when the value is null.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

public class WebSocketResponse_TimelineLikeWebSocketResponse_ItemSharedJsonAdapter(moshi: Moshi) :
  JsonAdapter<WebSocketResponse.TimelineLikeWebSocketResponse.ItemShared>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "content")

  @Volatile
  private var constructorRef: Constructor<WebSocketResponse.TimelineLikeWebSocketResponse.ItemShared>? = null

  override fun toString(): String = buildString(80) {
      append("GeneratedJsonAdapter(").append("WebSocketResponse.TimelineLikeWebSocketResponse.ItemShared").append(')') }

  public override fun fromJson(reader: JsonReader): WebSocketResponse.TimelineLikeWebSocketResponse.ItemShared {
    var content: String? = null
    // All bits start set, and clearing bit 0 marks content as read, so an explicit JSON null
    // counts as present while an absent name leaves the bit set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = nullableStringAdapter.fromJson(reader)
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
    // Worked case: reading content gives -1 and 1.inv(), which is -2, equal to 0xFFFFFFFE.toInt();
    // if content never appeared, mask0 stays -1 and the else branch runs.
    return if (mask0 == 0xFFFFFFFE.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      WebSocketResponse.TimelineLikeWebSocketResponse.ItemShared(
          content = content
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<WebSocketResponse.TimelineLikeWebSocketResponse.ItemShared> = this.constructorRef ?:
          WebSocketResponse.TimelineLikeWebSocketResponse.ItemShared::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Bit 0, still set in mask0, tells this constructor to use content's declared default, and
      // the trailing null fills the marker parameter.
      localConstructor.newInstance(
          content,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: WebSocketResponse.TimelineLikeWebSocketResponse.ItemShared?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableStringAdapter.toJson(writer, value.content)
    writer.endObject()
  }
}
