/*
 * Parses a push notification's payload into FirebasePayload. fromJson reads "eventType", "target"
 * and "affectedObjects", handing each to the Moshi adapter for its type, so the enum, the Target
 * object and the list of Targets are each read by their own adapter. toJson writes the three keys
 * back in that order.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class FirebasePayloadJsonAdapter(moshi: Moshi) : JsonAdapter<FirebasePayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("eventType", "target", "affectedObjects")

    /**
     * Moshi's enum adapter reads the constant's name. A name not in EventType makes that adapter
     * throw, which fails the whole payload.
     */
    private val nullableEventTypeAdapter: JsonAdapter<EventType?> = moshi.adapter(EventType::class.java, emptySet(), "eventType")

    private val nullableTargetAdapter: JsonAdapter<FirebasePayload.Target?> =
        moshi.adapter(FirebasePayload.Target::class.java, emptySet(), "target")

    private val nullableListOfTargetAdapter: JsonAdapter<List<FirebasePayload.Target>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, FirebasePayload.Target::class.java), emptySet(), "affectedObjects")

    override fun fromJson(reader: JsonReader): FirebasePayload {
        var eventType: EventType? = null
        var target: FirebasePayload.Target? = null
        var affectedObjects: List<FirebasePayload.Target>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> eventType = nullableEventTypeAdapter.fromJson(reader)
                1 -> target = nullableTargetAdapter.fromJson(reader)
                2 -> affectedObjects = nullableListOfTargetAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Keys absent from the JSON leave their values null, the same as the constructor's
        // defaults, so an empty object {} gives a payload with all three null.
        return FirebasePayload(eventType = eventType, target = target, affectedObjects = affectedObjects)
    }

    override fun toJson(writer: JsonWriter, value_: FirebasePayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("eventType")
        nullableEventTypeAdapter.toJson(writer, value_.eventType)
        writer.name("target")
        nullableTargetAdapter.toJson(writer, value_.target)
        writer.name("affectedObjects")
        nullableListOfTargetAdapter.toJson(writer, value_.affectedObjects)
        writer.endObject()
    }
}
