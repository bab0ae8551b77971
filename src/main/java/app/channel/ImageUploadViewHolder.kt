/*
 * Binds a pending image upload row. It loads the upload URL into the image view, sets the cancel
 * listener and hands the progress views to the base class.
 */
package app.channel

import androidx.lifecycle.LifecycleOwner
import app.common.UploadClickListener
import app.databinding.ImageUploadItemBinding
import app.messaging.ServiceRepository
import app.timeline.tracking.AttachmentUpload
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.quaranix.winside.engage.android.R
import app.core.DateFormatHolder
import imagecache.ImageLoader

internal class ImageUploadViewHolder(
    private val imageLoader: ImageLoader,
    lifecycleOwner: LifecycleOwner,
    private val binding: ImageUploadItemBinding,
    val dismissListener: ChannelUpdateListener,
    fileUploader: ServiceRepository
) : UploadViewHolder(binding.root, lifecycleOwner, fileUploader) {

    override fun bind(upload: AttachmentUpload) {
        val url = upload.url
        // The transformations run in array order: centre crop first, then 8 dp converted to pixels
        // rounds the corners of the cropped image.
        val arr = arrayOf(CenterCrop(), RoundedCorners(DateFormatHolder.toPx(8)))
        // Shows the ic_image drawable while loading and ic_error_outline if the load fails.
        imageLoader.load(url)
            .apply(RequestOptions().transform(
                MultiTransformation(*arr))
                .placeholder(R.drawable.ic_image)
                .error(R.drawable.ic_error_outline)
            )
            .into(binding.image)
        binding.cancelButton.setOnClickListener(UploadClickListener(6, this, upload))
        updateUploadProgress(
            upload,
            binding.imageUploadProgressBarContainer,
            binding.imageUploadProgressBar
        )
    }
}
