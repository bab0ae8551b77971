/*
 * Converts one app's JSON object to an AppResponse and back. Each known key is read into a local
 * in a loop, and the object is built once the reader has left the object. String fields share one
 * adapter. The permissions and settings objects go through the adapters Moshi finds for their own
 * types, so the map-holding adapters of those types decide their shape. The server's
 * "_permissions" key is both read into and written out of the permissions property, which keeps a
 * round trip in the server's naming.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AppResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AppResponse>() {
    /**
     * Each name's position is the index selectName returns and the branch that stores it.
     * "_permissions" sits at 11 and feeds permissions, so this is the one place where the JSON
     * name and the property name differ.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "key", "displayName", "slug", "typeName", "active", "senderId", "senderSlug", "senderType", "senderName", "rootFolderId", "_permissions", "group", "settings", "defaultLanguage")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * This adapter is non-null, so it cannot stand for a missing value. That is why the active
     * local is a nullable Boolean that stays null until the key is seen.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "active")

    private val nullablePermissionsAdapter: JsonAdapter<AppPermissionResponse?> =
        moshi.adapter(AppPermissionResponse::class.java, emptySet(), "permissions")

    private val nullableSettingsAdapter: JsonAdapter<AppSettingsResponse?> =
        moshi.adapter(AppSettingsResponse::class.java, emptySet(), "settings")

    override fun fromJson(reader: JsonReader): AppResponse {
        var id: String? = null
        var key: String? = null
        var displayName: String? = null
        var slug: String? = null
        var typeName: String? = null
        var active: Boolean? = null
        var senderId: String? = null
        var senderSlug: String? = null
        var senderType: String? = null
        var senderName: String? = null
        var rootFolderId: String? = null
        var permissions: AppPermissionResponse? = null
        var group: String? = null
        var settings: AppSettingsResponse? = null
        var defaultLanguage: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown names return -1 and are skipped along with their values. Repeated keys
            // overwrite each other, so the last one wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> key = nullableStringAdapter.fromJson(reader)
                2 -> displayName = nullableStringAdapter.fromJson(reader)
                3 -> slug = nullableStringAdapter.fromJson(reader)
                4 -> typeName = nullableStringAdapter.fromJson(reader)
                // An explicit JSON null for active is refused with an error naming the key and the
                // reader's path. An absent key, by contrast, falls back to false when the object
                // is built.
                5 -> active = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("active", "active", reader)
                6 -> senderId = nullableStringAdapter.fromJson(reader)
                7 -> senderSlug = nullableStringAdapter.fromJson(reader)
                8 -> senderType = nullableStringAdapter.fromJson(reader)
                9 -> senderName = nullableStringAdapter.fromJson(reader)
                10 -> rootFolderId = nullableStringAdapter.fromJson(reader)
                11 -> permissions = nullablePermissionsAdapter.fromJson(reader)
                12 -> group = nullableStringAdapter.fromJson(reader)
                13 -> settings = nullableSettingsAdapter.fromJson(reader)
                14 -> defaultLanguage = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Absent keys take the declared defaults.
        return AppResponse(
            id = id,
            key = key,
            displayName = displayName,
            slug = slug,
            typeName = typeName,
            active = active ?: false,
            senderId = senderId,
            senderSlug = senderSlug,
            senderType = senderType,
            senderName = senderName,
            rootFolderId = rootFolderId,
            permissions = permissions,
            group = group,
            settings = settings,
            defaultLanguage = defaultLanguage,
        )
    }

    override fun toJson(writer: JsonWriter, value_: AppResponse?) {
        if (value_ == null) {
            // A null app cannot be written; callers holding one must use nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("key")
        nullableStringAdapter.toJson(writer, value_.key)
        writer.name("displayName")
        nullableStringAdapter.toJson(writer, value_.displayName)
        writer.name("slug")
        nullableStringAdapter.toJson(writer, value_.slug)
        writer.name("typeName")
        nullableStringAdapter.toJson(writer, value_.typeName)
        writer.name("active")
        // active is always written as true or false, because the property is non-null.
        booleanAdapter.toJson(writer, value_.active)
        writer.name("senderId")
        nullableStringAdapter.toJson(writer, value_.senderId)
        writer.name("senderSlug")
        nullableStringAdapter.toJson(writer, value_.senderSlug)
        writer.name("senderType")
        nullableStringAdapter.toJson(writer, value_.senderType)
        writer.name("senderName")
        nullableStringAdapter.toJson(writer, value_.senderName)
        writer.name("rootFolderId")
        nullableStringAdapter.toJson(writer, value_.rootFolderId)
        // This is written under the server's name, so JSON produced here reads back into
        // permissions.
        writer.name("_permissions")
        nullablePermissionsAdapter.toJson(writer, value_.permissions)
        writer.name("group")
        nullableStringAdapter.toJson(writer, value_.group)
        writer.name("settings")
        nullableSettingsAdapter.toJson(writer, value_.settings)
        writer.name("defaultLanguage")
        nullableStringAdapter.toJson(writer, value_.defaultLanguage)
        writer.endObject()
    }
}
