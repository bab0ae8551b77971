/*
 * Shows paged contacts with checkboxes whose state comes from the shared ObservableContactList.
 * Each row is rebuilt at bind time as a SelectableContactItem, and add and remove events on the
 * list redraw only the matching row. The subscription is disposed when the lifecycle owner is
 * destroyed, and taps go to the ContactClickedHandler.
 */
package channelcreate

import android.view.LayoutInflater
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import app.contacts.ContactViewHolder
import app.contacts.ObservableContactList
import app.timeline.item.NewsDiffCallback
import app.timeline.tracking.CommunityFile
import app.timeline.tracking.FileAttachment
import contacts.BaseContactAdapter
import databinding.SelectableContactBinding
import imagecache.ImageLoader
import io.reactivex.rxjava3.disposables.Disposable
import android.view.ViewGroup
import app.contacts.ItemAdded
import app.contacts.ItemRemoved
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView.ViewHolder

class SelectableContactsAdapter(val selectedContacts: ObservableContactList, private val contactClickedHandler: ContactClickedHandler, lifecycleOwner: LifecycleOwner,
                                private val imageLoader: ImageLoader) : BaseContactAdapter(
        DIFF_CALLBACK, lifecycleOwner) {
    companion object {
        private val DIFF_CALLBACK = NewsDiffCallback()
    }

    private val disposable: Disposable

    init {
        // Only ItemAdded and ItemRemoved events whose item is a FileAttachment refresh a row.
        // Other events are ignored, and the empty handler swallows errors.
        disposable = selectedContacts.changes.hide().subscribe({ ((it as? ItemAdded)?.item ?: (it as? ItemRemoved)?.item)?.let { item -> (item as? FileAttachment)?.contact?.let(::notifyContactChanged) } }) { }
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * Null placeholder rows get type -1 and so get no click listener.
     */
    override fun getItemViewType(position: Int) = if (getItemAt(position) != null) 1 else -1

    fun notifyContactChanged(contact: CommunityFile) {
        // This gives -1 when there is no current list or the contact is not in it, and then
        // nothing is redrawn.
        val index = currentList?.indexOfFirst { it?.contact == contact } ?: -1
        if (index > -1) notifyItemChanged(index)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val holder = holder as ContactViewHolder
        val item = getItemAt(position)
        // Selection is read here, so notifyItemChanged is all that a selection change needs.
        val selectableContactItem = item?.let { SelectableContactItem(it.contact, it.contact in selectedContacts.items) }
        holder.bind(selectableContactItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = SelectableContactBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val holder = SelectableContactViewHolder(binding, imageLoader)
        if (viewType == 1) {
            // The listener reads boundItem at click time, so a recycled holder reports the contact
            // it currently shows.
            binding.root.setOnClickListener { holder.boundItem?.let { contactClickedHandler.onContactClicked(it.contact) } }
        }
        return holder
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun removeObserver() {
        if (!disposable.isDisposed)
            disposable.dispose()
    }

    /** Unselects every contact and shows all rows unselected. */
    fun clearSelection() {
        selectedContacts.clear()
        notifyDataSetChanged()
    }
}
