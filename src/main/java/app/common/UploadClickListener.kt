package app.common

import android.view.View
import app.timeline.tracking.AttachmentUpload

/**
 * The cancel button of an upload row: hands the upload to the row's dismiss listener. Kind 5 is a
 * file row (app.channel.FileUploadViewHolder), 6 an image row (app.channel.ImageUploadViewHolder).
 */
class UploadClickListener(private val kind: Int, private val holder: Any, private val upload: AttachmentUpload) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            5 -> (holder as app.channel.FileUploadViewHolder).dismissListener.onUpdate(upload)
            else -> (holder as app.channel.ImageUploadViewHolder).dismissListener.onUpdate(upload)
        }
    }
}
