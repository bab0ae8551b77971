package com.quaranix.messenger.android.io.persistence.data

/** A file attached to a message, one row of `attachment`. */
data class Attachment(
    @JvmField val id: String,
    @JvmField val serverId: String?,
    @JvmField val channelId: String?,
    @JvmField val name: String?,
    @JvmField val originalMimeType: String?,
    @JvmField val contentType: String?,
    @JvmField val length: Long?,
    @JvmField val created: Long?,
    @JvmField val modified: Long?,
    @JvmField val downloadUrl: String?,
    @JvmField val localUri: String?,
    @JvmField val fileId: String?,
    @JvmField val storage: String?,
    @JvmField val storageAvailable: Boolean?,
    @JvmField val webViewLink: String?,
    @JvmField val width: Long?,
    @JvmField val height: Long?,
    @JvmField val displayName: String?,
    @JvmField val orientation: Long?,
) {
    companion object {
        /** No attachment: no id, nothing set. */
        @JvmField
        val EMPTY = Attachment("", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)
    }
}
