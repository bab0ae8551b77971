package views

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.Transformation

/** A chat attachment's thumbnail: the image, the play badge over a GIF, and the image's shape. */
interface AttachmentView {
    val attachmentImage: ImageView
    val gifPlayButton: View

    fun buildTransformation(rounded: Boolean): Transformation<Bitmap>
}
