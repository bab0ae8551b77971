/*
 * Same shape as the alternate holder: it keeps the owning adapter and the link preview view from
 * its binding.
 */
package app.timeline.details

import com.quaranix.messenger.android.views.LinkPreviewView
import databinding.TimelineDetailLinkPreviewBinding

class LinkPreviewViewHolder(
    val adapter: LinkAndAttachmentPreviewAdapter,
    binding: TimelineDetailLinkPreviewBinding
) : TimelineItemViewHolder(binding) {
    val linkPreview: LinkPreviewView = binding.timelineDetailLinkPreview
}
