package app.timeline.tracking

import com.quaranix.messenger.android.io.model.UploadState

/** A file on its way to the server, one row of `file_upload`. */
data class AttachmentUpload(
    @JvmField val id: String?,
    @JvmField val serverUid: String?,
    @JvmField val localUri: String?,
    @JvmField val filename: String?,
    @JvmField val contentType: String?,
    @JvmField val length: Long?,
    @JvmField val created: Long,
    @JvmField val uploaded: Long?,
    @JvmField val uploadState: UploadState?,
    @JvmField val sendOriginalFile: Boolean,
) {
    /** The stored state; a row without one counts as QUEUED. */
    val state: UploadState get() = uploadState ?: UploadState.QUEUED
    val fileName: String? get() = filename
    /** Where the file lies on the device (what an image row shows). */
    val url: String? get() = localUri

    /** A new upload of the file at [localUri], not yet sent (no server id, size or state). */
    constructor(id: String?, localUri: String?, filename: String?, contentType: String?, created: Long) :
        this(id, null, localUri, filename, contentType, null, created, null, null, false)

    companion object {
        /** No upload: no id, nothing set. */
        @JvmField
        val EMPTY = AttachmentUpload(null, null, null, null, null, null, 0L, null, null, false)

        /** The extension of the voice messages the app records (AAC, `.m4a`). */
        @JvmField
        val namePattern = Regex("m4a", RegexOption.IGNORE_CASE)
    }
}
