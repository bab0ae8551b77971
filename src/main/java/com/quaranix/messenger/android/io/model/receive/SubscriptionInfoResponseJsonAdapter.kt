/*
 * Reads and writes SubscriptionInfoResponse as a one-key object holding subscriptionId. On read,
 * an absent or null id gives null and every other key is skipped. On write, the single key is
 * always named.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SubscriptionInfoResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SubscriptionInfoResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("subscriptionId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "subscriptionId")

    /**
     * The 46-character label fills the starting capacity exactly.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("SubscriptionInfoResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): SubscriptionInfoResponse {
        var subscriptionId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Branch order does not matter, because selectName yields a single index and 0 is the
            // only known key.
            when (reader.selectName(options)) {
                0 -> subscriptionId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SubscriptionInfoResponse(subscriptionId)
    }

    /**
     * A null value is refused rather than written; wrap the adapter with nullSafe() where it may
     * be null.
     */
    override fun toJson(writer: JsonWriter, value_: SubscriptionInfoResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("subscriptionId")
        nullableStringAdapter.toJson(writer, value_.subscriptionId)
        writer.endObject()
    }
}
