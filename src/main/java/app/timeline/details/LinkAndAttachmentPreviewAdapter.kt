package app.timeline.details

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.attachments.UrlOpener
import com.quaranix.messenger.android.io.model.LinkPreviewResponse
import com.quaranix.messenger.android.io.model.receive.VideoPreviewResponse
import com.quaranix.messenger.android.io.persistence.data.Attachment
import databinding.TimelineDetailAttachmentPreviewBinding
import databinding.TimelineDetailLinkPreviewBinding
import imagecache.ImageLoader

/**
 * The link, embed and attachment rows under a post: a link or embed shows its title and address,
 * and a tap opens the address through [urlOpener]; an attachment shows its file row
 * ([AttachmentPreviewViewHolder]), whose tap opens or fetches the file. Callers replace [items]
 * whole and refresh.
 */
class LinkAndAttachmentPreviewAdapter(
    private val imageLoader: ImageLoader,
    private val urlOpener: UrlOpener,
) : androidx.recyclerview.widget.RecyclerView.Adapter<TimelineItemViewHolder>() {

    var items: List<Any?> = emptyList()
    var list: List<Any?>
        get() = items
        set(value) { items = value }
    var entries: List<Any?>
        get() = items
        set(value) { items = value }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is VideoPreviewResponse -> EMBED
        is Attachment -> ATTACHMENT
        else -> LINK
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelineItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            EMBED -> LinkPreviewAltViewHolder(this, TimelineDetailLinkPreviewBinding.inflate(inflater, parent, false))
            ATTACHMENT -> AttachmentPreviewViewHolder(TimelineDetailAttachmentPreviewBinding.inflate(inflater, parent, false))
            else -> LinkPreviewViewHolder(this, TimelineDetailLinkPreviewBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: TimelineItemViewHolder, position: Int) {
        when (val item = items[position]) {
            is Attachment -> (holder as AttachmentPreviewViewHolder).attachmentDocs.bindAttachment(item)
            is VideoPreviewResponse -> (holder as LinkPreviewAltViewHolder).linkPreview.bindLink(item.title, item.url, item.thumbnailUrl)
            is LinkPreviewResponse -> (holder as LinkPreviewViewHolder).linkPreview.bindLink(item.title, item.url, item.imageUrl)
            else -> (holder as LinkPreviewViewHolder).linkPreview.bindLink(null, item?.toString())
        }
    }

    /** Fills the view's title and address; its picture (through the view's own image loader) only when the preview has one. */
    private fun com.quaranix.messenger.android.views.LinkPreviewView.bindLink(title: String?, url: String?, imageUrl: String? = null) {
        binding.title.text = title
        binding.title.isVisible = !title.isNullOrBlank()
        binding.url.text = url
        binding.image.isVisible = !imageUrl.isNullOrBlank()
        if (!imageUrl.isNullOrBlank()) imageLoader.load(imageUrl).into(binding.image)
        setOnClickListener { url?.let { urlOpener.openUrl(it) } }
    }

    private companion object {
        const val LINK = 0
        const val EMBED = 1
        const val ATTACHMENT = 2
    }
}
