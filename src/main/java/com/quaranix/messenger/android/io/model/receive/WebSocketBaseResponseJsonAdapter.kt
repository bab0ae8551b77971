/*
 * Converts WebSocketBaseResponse to and from JSON with Moshi while keeping its constructor
 * defaults. fromJson records in mask0 which keys it has read. When all three keys appear, it calls
 * the constructor directly. Otherwise it calls Kotlin's default-argument constructor by
 * reflection, so that missing properties take their defaults. That reflected constructor is cached
 * in constructorRef. toJson writes all three keys in a fixed order.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import app.feed.types.ContentType
import app.feed.types.SocketEvent
import com.squareup.moshi.internal.Util

class WebSocketBaseResponseJsonAdapter(moshi: Moshi) : JsonAdapter<WebSocketBaseResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "route", "event")

    private val stringAdapter: JsonAdapter<String> = moshi
        .adapter(String::class.java, emptySet(), "uid")

    private val nullableSocketRouteAdapter: JsonAdapter<ContentType?> = moshi
        .adapter(ContentType::class.java, emptySet(), "route")

    private val nullableSocketEventAdapter: JsonAdapter<SocketEvent?> = moshi
        .adapter(SocketEvent::class.java, emptySet(), "event")

    /**
     * Volatile so that a constructor cached by one thread is seen by other threads; two first
     * calls may both look it up, and both get the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<WebSocketBaseResponse>? = null

    override fun fromJson(reader: JsonReader): WebSocketBaseResponse {
        var uid: String? = null
        var route: ContentType? = null
        var event: SocketEvent? = null
        // All bits start set, and reading uid, route or event clears bit 0, 1 or 2; each bit left
        // set tells the default constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    uid = stringAdapter.fromJson(reader)
                    // uid is non-nullable, so an explicit JSON null fails here instead of falling
                    // back to the default.
                    if (uid == null) throw Util.unexpectedNull("uid", "uid", reader)
                    mask0 = mask0 and (1).inv()
                }

                1 -> {
                    route = nullableSocketRouteAdapter.fromJson(reader)
                    mask0 = mask0 and (2).inv()
                }

                2 -> {
                    event = nullableSocketEventAdapter.fromJson(reader)
                    mask0 = mask0 and (4).inv()
                }
            }
        }
        reader.endObject()
        // -8: all three properties were present, so no defaults are needed
        return if (mask0 == (-8)) {
            WebSocketBaseResponse(uid as String, route, event)
        } else {
            // Example: JSON holding only uid gives mask0 = -1 and ~1 = -2. This leaves bits 1 and
            // 2 set, so route and event take their defaults while uid keeps the value that was
            // read. The trailing Int and marker parameters belong to Kotlin's synthetic default
            // constructor.
            val localConstructor = constructorRef ?: WebSocketBaseResponse::class.java
                .getDeclaredConstructor(String::class.java, ContentType::class.java, SocketEvent::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }

            localConstructor.newInstance(uid, route, event, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: WebSocketBaseResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.name("route")
        nullableSocketRouteAdapter.toJson(writer, value_.route)
        writer.name("event")
        nullableSocketEventAdapter.toJson(writer, value_.event)
        writer.endObject()
    }

    override fun toString(): String = buildString(capacity = 43) {
        append("GeneratedJsonAdapter(").append("WebSocketBaseResponse").append(')')
    }
}
