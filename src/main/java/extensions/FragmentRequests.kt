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

/** Asks for the permission to read the device's images and videos. */
fun Fragment.requestMediaPermission() = requestPermission()

/** Opens the camera; the photo comes back under request code 1011, like a picked image. */
fun Fragment.launchCamera() = startActivityForResult(Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), 1011)

/** The picked content, as the files to attach. */
fun Uri.toAttachmentList(): List<Uri> = listOf(this)
