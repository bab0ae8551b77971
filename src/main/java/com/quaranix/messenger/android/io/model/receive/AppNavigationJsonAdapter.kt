/*
 * Reads and writes AppNavigation by handing its values map to one Moshi adapter for Map<String,
 * Any?>, so nested objects become maps, arrays become lists and numbers become doubles.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/** Reads and writes the JSON object as it stands. */
class AppNavigationJsonAdapter(moshi: Moshi) : JsonAdapter<AppNavigation>() {
    private val objectAdapter: JsonAdapter<Map<String, Any?>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

    /**
     * The !! makes a JSON null for the whole entry throw, so the entry must be an object.
     */
    override fun fromJson(reader: JsonReader): AppNavigation = AppNavigation(objectAdapter.fromJson(reader)!!)

    override fun toJson(writer: JsonWriter, value_: AppNavigation?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        objectAdapter.toJson(writer, value_.values)
    }
}
