/*
 * Answers content-URI type queries like FileProvider does, but refines the generic
 * application/octet-stream answer by reading the file's header bytes. This lets an extensionless
 * or misnamed image still report an image MIME type.
 */
package com.quaranix.messenger.android.feature

import android.net.Uri
import android.text.TextUtils
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser
import java.io.FileInputStream

/**
 * [FileProvider] that detects the image type from the file content with the [DefaultImageHeaderParser]
 * when the default type is application/octet-stream, instead of relying on the extension of the file name.
 */
class ImageTypeFileProvider : FileProvider() {

    /**
     * Reused across calls; it only inspects the bytes of the stream it is given.
     */
    private val imageTypeParser = DefaultImageHeaderParser()

    override fun getType(uri: Uri): String? {
        val defaultType = super.getType(uri)
        // Any specific type already found from the name is trusted, and the file is not opened.
        if (!TextUtils.equals(defaultType, "application/octet-stream")) {
            return defaultType
        }
        try {
            // If the file cannot be opened, the name-based type is returned. The use blocks close
            // the stream and then the descriptor, even on an early return.
            val pfd = openFile(uri, "r") ?: return defaultType
            pfd.use {
                val fileInputStream = FileInputStream(it.fileDescriptor)
                fileInputStream.use {
                    val type = imageTypeParser.getType(fileInputStream)
                    // Alpha and non-alpha variants of one format share an extension. For example,
                    // a file named "photo" with a PNG header becomes "png", which maps to
                    // "image/png".
                    val extension = when (type) {
                        com.bumptech.glide.load.ImageHeaderParser.ImageType.GIF -> "gif"
                        com.bumptech.glide.load.ImageHeaderParser.ImageType.JPEG -> "jpg"
                        com.bumptech.glide.load.ImageHeaderParser.ImageType.PNG_A,
                        com.bumptech.glide.load.ImageHeaderParser.ImageType.PNG -> "png"
                        com.bumptech.glide.load.ImageHeaderParser.ImageType.WEBP_A,
                        com.bumptech.glide.load.ImageHeaderParser.ImageType.WEBP -> "webp"
                        else -> return defaultType
                    }
                    // The result comes straight from the platform table, without falling back to
                    // defaultType.
                    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                }
            }
        } catch (e: Exception) {
            // Read or parse failures are logged, and the name-based type is returned below.
            e.printStackTrace()
        }
        return defaultType
    }
}
