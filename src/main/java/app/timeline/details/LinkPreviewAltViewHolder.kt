/*
 * Row holder that keeps the adapter it belongs to and the link preview view taken from its
 * binding.
 */
package app.timeline.details

import com.quaranix.messenger.android.views.LinkPreviewView
import databinding.TimelineDetailLinkPreviewBinding

class LinkPreviewAltViewHolder(
    val adapter: LinkAndAttachmentPreviewAdapter,
    binding: TimelineDetailLinkPreviewBinding
) : TimelineItemViewHolder(binding) {
    val linkPreview: LinkPreviewView = binding.timelineDetailLinkPreview
}
