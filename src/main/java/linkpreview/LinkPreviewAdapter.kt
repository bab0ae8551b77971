package linkpreview

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaranix.messenger.android.io.model.LinkPreviewResponse
import imagecache.ImageLoader

/** The previews of the links in a post being written: one row each with the page's title (its url without one). */
class LinkPreviewAdapter(private val imageLoader: ImageLoader) : RecyclerView.Adapter<LinkPreviewAdapter.Holder>() {

    val items: MutableList<LinkPreviewResponse> = mutableListOf()

    class Holder(val title: TextView) : RecyclerView.ViewHolder(title)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.title.text = items[position].title ?: items[position].url
    }
}
