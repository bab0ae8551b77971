package util

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/** File facts for picked files. */
class FlowShare(private val contentResolver: ContentResolver) {
    /** The size in bytes of [uri] (a file or a content uri); 0 when unknown. */
    fun fileSize(uri: Uri): Long {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return File(uri.path ?: return 0L).length()
        return contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else 0L
        } ?: 0L
    }
}
