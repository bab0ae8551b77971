/*
 * Converts a ContactResponse to and from JSON. fromJson matches seventeen named keys by option
 * index and gathers the five display strings and the three own-profile strings in small arrays,
 * offset from their index. Every other key whose value is a string goes into properties, in
 * arrival order; unknown keys with other values are skipped. Only id is required. Absent booleans
 * keep true for active and false for the rest, and an absent or null globalPermissions becomes an
 * empty list.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ContactResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ContactResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "updatedId", "firstName", "lastName", "displayName", "displayNameInitials", "color", "imageUrls",
        "active", "externalWorkspaceMember", "hasMessagingPermission",
        "slug", "status", "termsAcceptance", "globalPermissions", "temporaryPassword", "follow"
    )

    /**
     * One nullable string adapter reads id and all eight optional strings; the null check for id
     * is done at its branch.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "updatedId")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "active")

    /**
     * The adapter is nullable, so an explicit null list reads as null, which orEmpty turns into an
     * empty list at construction.
     */
    private val stringListAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(com.squareup.moshi.Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "globalPermissions")

    /**
     * An object Boolean, so temporaryPassword can stay null when absent or sent as null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "temporaryPassword")

    private val imageUrlsAdapter: JsonAdapter<ImageUrls?> = moshi.adapter(ImageUrls::class.java, emptySet(), "imageUrls")

    override fun fromJson(reader: JsonReader): ContactResponse {
        var id: String? = null
        var updatedId = 0L
        // Slots 0 to 4 hold firstName, lastName, displayName, displayNameInitials and color, which
        // are option indexes 2 to 6 less two.
        val names = arrayOfNulls<String>(5)
        var imageUrls: ImageUrls? = null
        // These defaults mirror the constructor's: a contact is active unless the JSON says
        // otherwise.
        var active = true
        var externalWorkspaceMember = false
        var hasMessagingPermission = false
        // Slots 0 to 2 hold slug, status and termsAcceptance, which are option indexes 11 to 13
        // less eleven.
        val ownProfile = arrayOfNulls<String>(3)
        var globalPermissions: List<String>? = null
        var temporaryPassword: Boolean? = null
        var follow = false
        // A LinkedHashMap keeps the keys in the order they arrive; a repeated key keeps its last
        // value.
        val properties = LinkedHashMap<String, String>()
        reader.beginObject()
        while (reader.hasNext()) {
            when (val index = reader.selectName(options)) {
                -1 -> {
                    // Any other text value is one of the profile's values (e-mail, a profile field).
                    val name = reader.nextName()
                    // The name is read with nextName rather than skipped, because it becomes the
                    // map key. For example, "department":"Sales" is kept, while an unknown number,
                    // boolean, object, array or null is skipped.
                    if (reader.peek() == JsonReader.Token.STRING) properties[name] = reader.nextString() else reader.skipValue()
                }

                // A JSON null id fails here; an id that is never sent fails at construction below.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> updatedId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedId", "updatedId", reader)
                in 2..6 -> names[index - 2] = stringAdapter.fromJson(reader)
                7 -> imageUrls = imageUrlsAdapter.fromJson(reader)
                // A JSON null for any of the non-null booleans fails immediately instead of
                // falling back to its default.
                8 -> active = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("active", "active", reader)
                9 -> externalWorkspaceMember = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("externalWorkspaceMember", "externalWorkspaceMember", reader)
                10 -> hasMessagingPermission = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("hasMessagingPermission", "hasMessagingPermission", reader)
                in 11..13 -> ownProfile[index - 11] = stringAdapter.fromJson(reader)
                // Each element of the list must be a string for Moshi's list adapter to accept it.
                14 -> globalPermissions = stringListAdapter.fromJson(reader)
                15 -> temporaryPassword = nullableBooleanAdapter.fromJson(reader)
                16 -> follow = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("follow", "follow", reader)
            }
        }
        reader.endObject()
        // Example: {"id":"u1","department":"Sales","age":30} gives id u1, properties
        // {department=Sales}, active true and empty globalPermissions; age is dropped because its
        // value is not a string.
        return ContactResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            updatedId = updatedId,
            firstName = names[0],
            lastName = names[1],
            displayName = names[2],
            displayNameInitials = names[3],
            color = names[4],
            imageUrls = imageUrls,
            active = active,
            externalWorkspaceMember = externalWorkspaceMember,
            hasMessagingPermission = hasMessagingPermission,
            slug = ownProfile[0],
            status = ownProfile[1],
            termsAcceptance = ownProfile[2],
            globalPermissions = globalPermissions.orEmpty(),
            temporaryPassword = temporaryPassword,
            properties = properties,
            follow = follow,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ContactResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        // id goes through the nullable string adapter, the same one used when reading it.
        stringAdapter.toJson(writer, value_.id)
        writer.name("updatedId")
        longAdapter.toJson(writer, value_.updatedId)
        writer.name("firstName")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("lastName")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("displayName")
        stringAdapter.toJson(writer, value_.displayName)
        writer.name("displayNameInitials")
        stringAdapter.toJson(writer, value_.displayNameInitials)
        writer.name("color")
        stringAdapter.toJson(writer, value_.color)
        writer.name("imageUrls")
        // imageUrls is written by the same ImageUrls adapter that reads it in fromJson.
        imageUrlsAdapter.toJson(writer, value_.imageUrls)
        writer.name("active")
        booleanAdapter.toJson(writer, value_.active)
        writer.name("externalWorkspaceMember")
        booleanAdapter.toJson(writer, value_.externalWorkspaceMember)
        writer.name("hasMessagingPermission")
        booleanAdapter.toJson(writer, value_.hasMessagingPermission)
        writer.name("slug")
        stringAdapter.toJson(writer, value_.slug)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("termsAcceptance")
        stringAdapter.toJson(writer, value_.termsAcceptance)
        writer.name("globalPermissions")
        // globalPermissions is never null on the object, because fromJson replaces a missing list
        // with an empty one.
        stringListAdapter.toJson(writer, value_.globalPermissions)
        writer.name("temporaryPassword")
        nullableBooleanAdapter.toJson(writer, value_.temporaryPassword)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ContactResponse)"
}
