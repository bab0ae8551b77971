package app.messaging

import android.webkit.MimeTypeMap

/** MIME types and file extensions from each other, as Android's MIME table knows them. */
class MimeTypeGuesser {
    /**
     * The MIME type of the file [url] names, from the extension of its last path segment; null when unknown. Read here,
     * not by MimeTypeMap.getFileExtensionFromUrl, which gives none for a name with characters a file uri leaves as they are
     * (an apostrophe, "!", "~", "*").
     */
    fun guess(url: String): String? = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
        url.substringBefore('#').substringBefore('?').substringAfterLast('/').substringAfterLast('.', "").lowercase())

    /** The usual extension for [mimeType]; "bin" when unknown. */
    fun guessExtension(mimeType: String?): String = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: "bin"
}
