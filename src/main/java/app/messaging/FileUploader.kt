package app.messaging

/** Uploads picked attachments; the forms name a picked file by it. */
open class FileUploader {
    /** The name picked content shows under (a gallery's uri ends in its number, not its name); null for a file uri. */
    open fun displayName(uri: android.net.Uri): String? = null
}
