/*
 * Adapter for the list of already-selected contacts, backed by a lifecycle-bound paged list of
 * ItemModel that is compared with NewsDiffCallback. Each row binds a SelectedContact, and when a
 * handler is given, a tap reports that row's contact to it.
 */
package channelcreate

import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.contacts.ContactViewHolder
import app.contacts.ItemModel
import app.core.LifecycleBoundAdapter
import app.timeline.item.NewsDiffCallback
import databinding.SelectedContactBinding
import imagecache.ImageLoader
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import android.view.ViewGroup

class SelectedContactsAdapter(lifecycleOwner: LifecycleOwner,
                              private val contactClickedHandler: ContactClickedHandler?,
                              private val imageLoader: ImageLoader) : LifecycleBoundAdapter<ItemModel>(DIFF_CALLBACK, lifecycleOwner) {

    companion object {
        private val DIFF_CALLBACK = NewsDiffCallback()
    }


    /**
     * The cast means any non-null item must be a SelectedContact or this throws. Null placeholders
     * get type -1.
     */
    override fun getItemViewType(position: Int) = if ((getItemAt(position) as SelectedContact?) != null) 0 else -1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val holder = holder as ContactViewHolder
        holder.bind(getItemAt(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = SelectedContactBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val holder = SelectedContactViewHolder(binding, imageLoader)
        // Only real items (type 0) get a click listener, and with a null handler the click does
        // nothing.
        if (viewType == 0) {
            holder.rowView.setOnClickListener { holder.boundItem?.let { contactClickedHandler?.onContactClicked(it.contact) } }
        }
        return holder
    }
}
