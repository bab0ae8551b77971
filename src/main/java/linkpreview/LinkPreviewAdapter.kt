package linkpreview

import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.linkpreview.LinkPreviewListener
import com.quaranix.messenger.android.io.model.LinkPreviewResponse
import com.quaranix.winside.engage.android.R
import imagecache.ImageLoader

/**
 * The previews of the links in a post being written: one row each with the page's title (its url without one) and a
 * button that takes the preview off the post (the screen, a [LinkPreviewListener], moves it out of the list).
 */
class LinkPreviewAdapter(private val imageLoader: ImageLoader) : RecyclerView.Adapter<LinkPreviewAdapter.Holder>() {

    val items: MutableList<LinkPreviewResponse> = mutableListOf()

    class Holder(row: LinearLayout, val title: TextView, val remove: ImageButton) : RecyclerView.ViewHolder(row)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val title = TextView(parent.context)
        val remove = ImageButton(parent.context).apply { setImageResource(R.drawable.ic_close) }
        return Holder(LinearLayout(parent.context).apply { addView(title); addView(remove) }, title, remove)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.title ?: item.url
        holder.remove.setOnClickListener { (it.context as? LinkPreviewListener)?.onLinkPreviewLoaded(item) }
    }
}
