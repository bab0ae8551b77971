package com.quaranix.messenger.android.io.persistence.data

import com.quaranix.messenger.android.io.model.receive.ImageMetaDataResponse
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.PermissionsResponse
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse

/** A file or folder of a documents app, as stored for its details screen. */
data class FileDetails(
    @JvmField val id: String?,
    @JvmField val senderId: String?,
    @JvmField val name: String?,
    @JvmField val displayName: String?,
    @JvmField val created: Long,
    @JvmField val modified: Long,
    @JvmField val typeName: String?,
    @JvmField val contentType: String?,
    @JvmField val description: String?,
    @JvmField val length: Long?,
    @JvmField val folder: Boolean?,
    @JvmField val parentId: String?,
    @JvmField val appRoot: Boolean?,
    @JvmField val subscriptionToken: String?,
    @JvmField val likeCountResponse: LikeCountResponse?,
    @JvmField val commentCount: Int?,
    @JvmField val permissions: PermissionsResponse?,
    @JvmField val imageMetaData: ImageMetaDataResponse?,
    @JvmField val subscribedForNotifications: Boolean,
    @JvmField val authorName: String?,
    @JvmField val sender: SenderItemResponse?,
) {
    /** Whether the reader may share the file. */
    val shareAllowed: Boolean get() = permissions?.share == true

    /** The file as an attachment row, for its type and icon. */
    fun toAttachment(): Attachment = Attachment(
        id.orEmpty(), id, null, name, contentType, contentType, length, created, modified, null,
        null, id, null, null, null, null, null, displayName, null,
    )
}
