package app.icons

import androidx.annotation.DrawableRes
import com.quaranix.winside.engage.android.R

/** A documents row's icon: the folder icon for folders, else by the file's kind ([type], as AttachmentTypeMapper.fromMimeType names it). */
@DrawableRes
fun fileIconResource(type: String, isFolder: Boolean): Int = when {
    isFolder -> R.drawable.ic_folder
    type == "image" -> R.drawable.ic_image
    else -> R.drawable.ic_file
}
