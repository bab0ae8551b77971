package media

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/** The file path behind the content [uri] of an image, as a file Uri; [uri] itself where the store has no path. */
fun getRealPathUri(context: Context, uri: Uri): Uri = pathOf(context, uri, MediaStore.Images.Media.DATA) ?: uri

/** The content Uri of the video at the file [uri], or [uri] itself where the store does not hold it. */
fun getVideoPathFromUri(context: Context, uri: Uri): Uri {
    val path = uri.path ?: return uri
    context.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Video.Media._ID),
        MediaStore.Video.Media.DATA + " = ?", arrayOf(path), null)?.use { cursor ->
        if (cursor.moveToFirst()) return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0).toString())
    }
    return uri
}

private fun pathOf(context: Context, uri: Uri, column: String): Uri? =
    context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
        if (cursor.moveToFirst() && !cursor.isNull(0)) Uri.parse(cursor.getString(0)) else null
    }
