package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import app.timeline.tracking.CommunityFile
import com.squareup.moshi.JsonClass

/** A colleague as a message or channel member carries it; only id is required. */
@Keep
@JsonClass(generateAdapter = true)
data class ContactResponse(
    val id: String,
    val updatedId: Long = 0L,
    val firstName: String? = null,
    val lastName: String? = null,
    val displayName: String? = null,
    val displayNameInitials: String? = null,
    val color: String? = null,
    val imageUrls: ImageUrls? = null,
    val active: Boolean = true,
    val externalWorkspaceMember: Boolean = false,
    val hasMessagingPermission: Boolean = false,
    // The signed-in user's own profile carries these too.
    val slug: String? = null,
    val status: String? = null,
    val termsAcceptance: String? = null,
    val globalPermissions: List<String> = emptyList(),
    val temporaryPassword: Boolean? = null,
    /** The profile's other values (e-mail, profile fields) by name, as the user's JSON carries them beside the rest. */
    val properties: Map<String, String> = emptyMap(),
    /** Whether the signed-in user follows this colleague (a profile carries it). */
    val follow: Boolean = false,
) : android.os.Parcelable {
    /** The contact row; fields the response does not carry stay empty. */
    fun toContact(): CommunityFile = CommunityFile.EMPTY.copy(
        id = id,
        updatedId = updatedId,
        firstName = firstName,
        lastName = lastName,
        displayName = displayName,
        slug = slug,
        status = status,
        active = active,
        displayNameInitials = displayNameInitials,
        color = color,
        avatar = imageUrls?.avatar,
        cover = imageUrls?.cover,
        externalWorkspaceMember = externalWorkspaceMember,
        hasMessagingPermission = hasMessagingPermission,
        follow = follow,
    ).withProfileFields(properties)

    // Travels in intents (a group's members to its manage screen) as its JSON.
    override fun describeContents() = 0

    override fun writeToParcel(dest: android.os.Parcel, flags: Int) = dest.writeString(json.toJson(this))

    companion object {
        private val json by lazy { com.squareup.moshi.Moshi.Builder().build().adapter(ContactResponse::class.java) }

        @JvmField
        val CREATOR = object : android.os.Parcelable.Creator<ContactResponse> {
            override fun createFromParcel(source: android.os.Parcel) = json.fromJson(source.readString()!!)!!
            override fun newArray(size: Int) = arrayOfNulls<ContactResponse>(size)
        }
    }
    /** An empty reply, where a skipped call counts as done. */
    constructor() : this("")
}
