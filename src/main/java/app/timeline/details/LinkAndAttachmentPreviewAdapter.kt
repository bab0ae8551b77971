package app.timeline.details

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.attachments.UrlOpener
import com.quaranix.messenger.android.io.persistence.data.Attachment
import imagecache.ImageLoader

/**
 * The link, embed and attachment rows under a post: one line each, naming the attachment or
 * showing the link; a tap opens its address through [urlOpener]. Callers replace [items] whole and
 * refresh.
 */
class LinkAndAttachmentPreviewAdapter(
    private val imageLoader: ImageLoader,
    private val urlOpener: UrlOpener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<Any?> = emptyList()
    var list: List<Any?>
        get() = items
        set(value) { items = value }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val (label, url) = when (item) {
            is Attachment -> (item.displayName ?: item.name) to (item.webViewLink ?: item.downloadUrl)
            else -> item?.toString() to item?.toString()
        }
        (holder.itemView as TextView).apply {
            text = label
            setOnClickListener { url?.let { urlOpener.openUrl(it) } }
        }
    }
}
