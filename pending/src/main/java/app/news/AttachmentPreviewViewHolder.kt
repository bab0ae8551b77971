/*
 * Binds an Attachment into a reusable list row and hands the attachment view its repository,
 * opener, lifecycle owner, preview manager and image handler on every bind. When the attachment
 * has a preview URL, the image loader loads that URL. The action button gets a click listener and
 * is shown only when the attachment can be previewed. The preview container's click listener is
 * set on every bind, whether or not a URL exists.
 */
package app.news

import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.channel.ChannelActionClickListener
import app.messaging.AttachmentRepository
import app.messaging.PreviewManager
import app.onboard.SwitchClickListener
import app.attachments.AttachmentOpener
import com.quaranix.messenger.android.databinding.AttachmentPreviewBinding
import com.quaranix.messenger.android.databinding.AttachmentWithPreviewBinding
import com.quaranix.messenger.android.io.persistence.data.Attachment
import imagecache.ImageLoader

class AttachmentPreviewViewHolder(
        private val binding: AttachmentPreviewBinding,
        private val imageLoader: ImageLoader,
        private val fileTransferManager: AttachmentRepository,
        private val fileSharingManager: AttachmentOpener,
        private val lifecycleOwner: LifecycleOwner,
        private val previewManager: PreviewManager,
        private val openImageHandler: OpenImageHandler
) : BindableViewHolder(binding.root) {

    /**
     * The item is cast to Attachment, so any other type fails here. The collaborators are set
     * again on each bind, so a reused holder always carries them.
     */
    override fun bind(item: Any?) {
        val attachment = item as Attachment
        val attachmentView = binding.attachmentView
        attachmentView.setFileTransferManagerAttachment(fileTransferManager)
        attachmentView.setFileSharingManagerAttachment(fileSharingManager)
        attachmentView.setLifecycleOwnerAttachment(lifecycleOwner)
        attachmentView.setPreviewManagerAttachment(previewManager)
        attachmentView.setMOpenImageHandler(openImageHandler)
        
        attachment.previewUrl?.let { imageUrl ->
            val viewBinding: AttachmentWithPreviewBinding = attachmentView.viewBinding
            
            // Both branches load the same URL. Previewable attachments get the button listener
            // before loading starts. When previewUrl is null, this block does not touch the
            // button's listener or visibility.
            if (!attachment.canPreview()) {
                attachmentView.loadPreview(imageUrl, imageLoader)
            } else {
                viewBinding.actionButton.setOnClickListener(
                    ChannelActionClickListener(6, attachmentView, imageUrl, imageLoader)
                )
                attachmentView.loadPreview(imageUrl, imageLoader)
            }
            
            // The action button is only shown for attachments that can be previewed
            viewBinding.actionButton.visibility = if (!attachment.canPreview()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        
        // This is set outside the let, so rows with a null previewUrl still get the container
        // listener.
        attachmentView.viewBinding.previewContainer.setOnClickListener(SwitchClickListener(17, attachment, attachmentView))
    }

}
