/*
 * Keeps the attachment docs view from its binding so that an adapter can fill it when it binds
 * rows.
 */
package app.timeline.details

import com.quaranix.messenger.android.views.AttachmentDocs
import databinding.TimelineDetailAttachmentPreviewBinding

class AttachmentPreviewViewHolder(binding: TimelineDetailAttachmentPreviewBinding) : TimelineItemViewHolder(binding) {
    val attachmentDocs: AttachmentDocs = binding.timelineDetailAttachmentPreview
}
