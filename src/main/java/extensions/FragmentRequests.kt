package extensions

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import permissions.mediaPermission

/** Asks for the permission to read the device's images. */
fun Fragment.requestPermission() = requestPermissions(arrayOf(mediaPermission()), 1010)

/** Opens the document picker; its result comes back under request code 1013, like the other file picks. */
fun Fragment.requestDocument() = startActivityForResult(
    Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), 1013)

/** The picked content, as a file to upload. */
fun Uri.toUploadSource(): Uri = this
