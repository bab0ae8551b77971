package app.attachment

import android.webkit.MimeTypeMap

/** The MIME type of a file as its name's extension tells it. */
object AttachmentTypeMapper {
    /** Null when the name has no extension or the extension is unknown. */
    @JvmStatic
    fun typeFromExtension(fileName: String?): String? {
        val extension = fileName?.substringAfterLast('.', "")?.lowercase()
        if (extension.isNullOrEmpty()) return null
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }

    /** The kind of a file by its MIME type: "image", "video", "audio", "pdf", else "file". */
    @JvmStatic
    fun fromMimeType(mimeType: String?): String = when {
        mimeType == null -> "file"
        mimeType.startsWith("image/") -> "image"
        mimeType.startsWith("video/") -> "video"
        mimeType.startsWith("audio/") -> "audio"
        mimeType == "application/pdf" -> "pdf"
        else -> "file"
    }
}
