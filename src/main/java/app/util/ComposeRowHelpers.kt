package app.util

import com.quaranix.winside.engage.android.R

/** Icons of attachment rows. */
object ComposeRowHelpers {
    /** The image icon for image types, the file icon for any other (or unknown) type. */
    @JvmStatic
    fun getIconResource(mimeType: String?, forBubble: Boolean): Int =
        if (mimeType?.startsWith("image/") == true) R.drawable.ic_image else R.drawable.ic_file
}
