/*
 * A paged contact list adapter with one row layout. Null items, which the paged list uses as
 * not-yet-loaded placeholders, get view type -1, and loaded items get type 1. Only type-1 holders
 * get a click binding, and that click passes the holder's current item to the
 * ContactClickListener.
 */
package contacts

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.contacts.ItemModel as ContactItem
import app.contacts.ContactViewHolder as ContactViewHolderBase
import com.quaranix.messenger.android.databinding.ContactBinding
import imagecache.ImageLoader
import app.timeline.item.NewsDiffCallback
import app.timeline.tracking.FileAttachment

class ContactsAdapter(
    lifecycleOwner: LifecycleOwner,
    val contactClickedHandler: ContactClickListener,
    val imageLoader: ImageLoader
) : BaseContactAdapter(diffCallback, lifecycleOwner) {
    /**
     * The diff callback lives in the companion because it is passed to the superclass constructor,
     * before any instance field exists; all adapters share the one instance.
     */
    companion object {
        val diffCallback = NewsDiffCallback()
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position) as FileAttachment?) {
            null -> -1
            else -> 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ContactBinding.inflate(layoutInflater, parent, false)

        // The click lambda reads holder.currentItem when the click happens, not when the holder is
        // created, so a recycled holder reports the item it shows now. Clicks on a null item do
        // nothing.
        return when (viewType) {
            1 ->
                ContactViewHolder(binding, imageLoader)
                    .also { holder -> bindClick(holder) { holder.currentItem?.let { item -> contactClickedHandler.handle(item) } } }
            else ->
                ContactViewHolder(binding, imageLoader)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ContactViewHolderBase).bind(getItem(position) as ContactItem?)
    }

    /** Shows the contacts the search found. */
    fun updateContacts(contacts: androidx.paging.PagedList<FileAttachment>?) = submitList(contacts)
}
