package app.messaging

import android.webkit.MimeTypeMap

/** MIME types and file extensions from each other, as Android's MIME table knows them. */
class MimeTypeGuesser {
    /** The MIME type of the file [url] names, from its extension; null when unknown. */
    fun guess(url: String): String? =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url).lowercase())

    /** The usual extension for [mimeType]; "bin" when unknown. */
    fun guessExtension(mimeType: String?): String = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: "bin"
}
