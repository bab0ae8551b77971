/*
 * Shows a channel's attachments as image thumbnails in a RecyclerView. ListAdapter diffs each
 * submitted list with `DIFF` to decide which rows to rebind. Each bind loads the attachment's
 * download URL into the row's ImageView through `imageLoader` and sets a click listener that
 * reports the tapped position together with the adapter's current list.
 */
package channel.media

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.image.listeners.ImageListListener
import com.quaranix.messenger.android.io.persistence.data.Attachment
import com.quaranix.winside.engage.android.R
import imagecache.ImageLoader

/** A channel's files as thumbnails; a tap hands the tapped position and the whole list to [listener]. */
class AttachmentsAdapter(
    private val imageLoader: ImageLoader,
    private val listener: ImageListListener,
) : ListAdapter<Attachment, AttachmentsAdapter.ViewHolder>(DIFF) {

    class ViewHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    /**
     * The root of `item_channel_attachment` must be an ImageView, or this cast throws
     * ClassCastException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_channel_attachment, parent, false) as ImageView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        imageLoader.load(getItem(position).downloadUrl, "S").into(holder.image)
        holder.image.setOnClickListener {
            // The position is read at tap time, not captured at bind, so it stays right after
            // items move. It is RecyclerView.NO_POSITION once the holder is no longer bound.
            listener.onImagesUpdated(holder.bindingAdapterPosition, currentList)
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<Attachment>() {
            // Rows are matched by id, so an attachment whose other fields change is rebound in
            // place rather than removed and re-added.
            override fun areItemsTheSame(oldItem: Attachment, newItem: Attachment) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: Attachment, newItem: Attachment) = oldItem == newItem
        }
    }
}
