/*
 * Shows an attachment together with a preview image. loadPreview hands the preview string to the
 * given ImageLoader and loads the result into the binding's previewImage, with its corners rounded
 * by 14 dp converted to pixels. The managers and the handler are set from outside: the lateinit
 * ones throw if read before they are assigned, while the two nullable ones default to null.
 */
package com.quaranix.messenger.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import databinding.AttachmentWithPreviewBinding
import app.news.OpenImageHandler
import imagecache.ImageLoader
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import app.attachments.AttachmentOpener as FileSharingManager
import app.messaging.AttachmentRepository as FileTransferManager
import app.messaging.PreviewManager
import app.core.dpToPx

/**
 *  Handles File Attachments that can have preview images.
 */
class AttachmentWithPreview(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs, 0, 0) {

    init {
        orientation = VERTICAL
    }

    val binding = AttachmentWithPreviewBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    lateinit var previewManagerAttachment: PreviewManager

    var fileTransferManagerAttachment: FileTransferManager? = null

    var fileSharingManagerAttachment: FileSharingManager? = null

    lateinit var lifecycleOwnerAttachment: LifecycleOwner

    /**
     * The rounding is added through Glide RequestOptions before into(), which starts the load into
     * the view.
     */
    fun loadPreview(previewModel: String, previewManager: ImageLoader) {
        previewManager.load(previewModel, "L").run {
            this
                .apply(
                    RequestOptions().transform(RoundedCorners(dpToPx(14)))
                )
                .into(binding.previewImage)
        }
    }

    lateinit var mOpenImageHandler: OpenImageHandler
}
