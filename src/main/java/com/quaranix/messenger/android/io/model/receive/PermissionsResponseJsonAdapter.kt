/*
 * Reads and writes PermissionsResponse, a set of eleven optional yes/no flags, as a JSON object.
 * Every flag goes through one boxed Boolean adapter, so true, false, null and a missing key are
 * all accepted, and the last two both leave the flag null. Unknown keys are skipped, and toJson
 * writes all eleven keys in options order.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PermissionsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PermissionsResponse>() {
    /**
     * A key's position fixes the index that selectName returns: edit is 0 and report is 10, and
     * the branch numbers in fromJson must follow this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("edit", "delete", "comment", "like", "share", "subscribe", "sticky", "accessOriginalAuthor", "actAsSender", "translate", "report")

    /**
     * javaObjectType selects the boxed Boolean so that null remains possible; the same instance
     * serves all eleven flags.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "edit")

    override fun fromJson(reader: JsonReader): PermissionsResponse {
        var edit: Boolean? = null
        var delete: Boolean? = null
        var comment: Boolean? = null
        var like: Boolean? = null
        var share: Boolean? = null
        var subscribe: Boolean? = null
        var sticky: Boolean? = null
        var accessOriginalAuthor: Boolean? = null
        var actAsSender: Boolean? = null
        var translate: Boolean? = null
        var report: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Example: {"edit":true,"like":null,"pin":false} gives edit true and like null, skips
            // pin, and leaves the other nine flags null.
            when (reader.selectName(options)) {
                -1 -> {
                    // skipName followed by skipValue consumes one unknown pair, value and all.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> edit = nullableBooleanAdapter.fromJson(reader)
                1 -> delete = nullableBooleanAdapter.fromJson(reader)
                2 -> comment = nullableBooleanAdapter.fromJson(reader)
                3 -> like = nullableBooleanAdapter.fromJson(reader)
                4 -> share = nullableBooleanAdapter.fromJson(reader)
                5 -> subscribe = nullableBooleanAdapter.fromJson(reader)
                6 -> sticky = nullableBooleanAdapter.fromJson(reader)
                7 -> accessOriginalAuthor = nullableBooleanAdapter.fromJson(reader)
                8 -> actAsSender = nullableBooleanAdapter.fromJson(reader)
                9 -> translate = nullableBooleanAdapter.fromJson(reader)
                10 -> report = nullableBooleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Absent keys take the declared defaults; a required key without a default fails here.
        return PermissionsResponse(
            edit = edit,
            delete = delete,
            comment = comment,
            like = like,
            share = share,
            subscribe = subscribe,
            sticky = sticky,
            accessOriginalAuthor = accessOriginalAuthor,
            actAsSender = actAsSender,
            translate = translate,
            report = report,
        )
    }

    override fun toJson(writer: JsonWriter, value_: PermissionsResponse?) {
        // A null input throws; a caller that may hold null must use nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // A null flag reaches the writer as null, and the writer's serializeNulls setting decides
        // whether that key appears; reading it back gives null either way.
        writer.beginObject()
        writer.name("edit")
        nullableBooleanAdapter.toJson(writer, value_.edit)
        writer.name("delete")
        nullableBooleanAdapter.toJson(writer, value_.delete)
        writer.name("comment")
        nullableBooleanAdapter.toJson(writer, value_.comment)
        writer.name("like")
        nullableBooleanAdapter.toJson(writer, value_.like)
        writer.name("share")
        nullableBooleanAdapter.toJson(writer, value_.share)
        writer.name("subscribe")
        nullableBooleanAdapter.toJson(writer, value_.subscribe)
        writer.name("sticky")
        nullableBooleanAdapter.toJson(writer, value_.sticky)
        writer.name("accessOriginalAuthor")
        nullableBooleanAdapter.toJson(writer, value_.accessOriginalAuthor)
        writer.name("actAsSender")
        nullableBooleanAdapter.toJson(writer, value_.actAsSender)
        writer.name("translate")
        nullableBooleanAdapter.toJson(writer, value_.translate)
        writer.name("report")
        nullableBooleanAdapter.toJson(writer, value_.report)
        writer.endObject()
    }

    /**
     * Capacity 41 is the exact length: 21 characters for "GeneratedJsonAdapter(", 19 for
     * "PermissionsResponse" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(capacity = 41) {
        append("GeneratedJsonAdapter(").append("PermissionsResponse").append(')')
    }
}
