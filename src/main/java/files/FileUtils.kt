package files

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import java.io.File

/** Turns picked content into files the uploads read, and app files into content the app shares. */
object FileUtils {
    /**
     * A file uri is its own file; picked content is copied into the cache under its display name.
     */
    @JvmStatic
    fun getFile(context: Context, uri: Uri): File {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return File(uri.path!!)
        val resolver = context.contentResolver
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment ?: "attachment"
        val file = File(File(context.cacheDir, "picked").apply { mkdirs() }, File(name).name)
        resolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file
    }

    /** The app's shared content uri for the file behind [fileUri]. */
    @JvmStatic
    fun getContentUri(context: Context, fileUri: Uri): Uri =
        FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", File(fileUri.path!!))
}
