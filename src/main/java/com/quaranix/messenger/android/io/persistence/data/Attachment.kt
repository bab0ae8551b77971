package com.quaranix.messenger.android.io.persistence.data

import com.quaranix.messenger.android.io.model.receive.AttachmentStorage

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
    /** An attachment as the file transfer passes it: [attachment] is the file's server path. */
    constructor(
        id: String, attachment: String?, fileId: String?, name: String?, mimeType: String?, downloadUrl: String?,
        externalFileId: String?, storage: AttachmentStorage,
    ) : this(id, attachment, null, name, null, mimeType, null, null, null, downloadUrl, null, externalFileId ?: fileId, storage.name, null, null, null, null, null, null)

    val mimeType: String? get() = contentType
    val externalFileId: String? get() = fileId
    val size: Long? get() = length
    /** The transfer code's names: the local file, the server id, the file name. */
    val localPath: String? get() = localUri
    val thumbnailPath: String? get() = null
    val fileServerId: String? get() = serverId
    val fileName: String? get() = name
    /** The file name's extension, without the dot ("" when the name has none). */
    val extension: String? get() = name?.substringAfterLast('.', "")

    /** Files of the server's own library are downloaded; a file of an external storage is opened by its web view link. */
    fun needsDownload(): Boolean = storage == AttachmentStorage.LOCAL_FILE_LIBRARY.name

    fun isImage(): Boolean = contentType?.startsWith("image/") == true
    /** A picture the server can show smaller: one with its size known. */
    fun hasThumbnail(): Boolean = width != null && height != null
    fun hasPreview(): Boolean = hasThumbnail()
    /** Where the picture is shown from. */
    fun toImagePreview(): String = webViewLink ?: downloadUrl.orEmpty()
    fun toGalleryImage(): String = toImagePreview()
    fun previewUrl(): String = toImagePreview()
    @get:JvmName("isImageFile")
    val isImage: Boolean get() = isImage()
    @get:JvmName("isPreviewableFile")
    val isPreviewable: Boolean get() = hasThumbnail()
    fun isPreviewable(): Boolean = hasThumbnail()
    /** A shared post's picture, as its details carousel shows it. */
    fun toPreviewModel(): String = toImagePreview()
    /** Pictures (an image content type) go to the carousel; any other file to the attachment list. */
    val type: com.quaranix.messenger.android.io.model.AttachmentType
        get() = if (isImage()) com.quaranix.messenger.android.io.model.AttachmentType.IMAGE else com.quaranix.messenger.android.io.model.AttachmentType.FILE

    companion object {
        /** No attachment: no id, nothing set. */
        @JvmField
        val EMPTY = Attachment("", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)
    }

    /** A file the app keeps on the device (the server's own library), opened from there; any other opens by its [url]. */
    fun hasFile(): Boolean = needsDownload()
    /** The link an attachment without a device file opens by. */
    val url: String? get() = webViewLink
    /** The name the attachment is shown by, when it has one besides its file name. */
    val title: String? get() = displayName
}
