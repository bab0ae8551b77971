/*
 * Binds paged ContactItem rows to inflated contact item views. Each holder gets the shared image
 * loader and click listener, and each bind sets the name, loads the avatar and routes taps to the
 * listener. Items arrive through submitItems, which hands a paged list on to the base adapter.
 */
package app.contacts2

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import app.timeline.item.NewsDiffCallback
import androidx.paging.PagedListAdapter as SelectionAdapter
import app.timeline.tracking.ContactItem
import com.quaranix.messenger.android.databinding.ContactItemBinding
import contacts.ContactClickListener
import app.common.ComposeLayoutHelpers
import imagecache.ImageLoader

class ContactsAdapter(
    imageLoader: ImageLoader,
    onClickContact: ContactsFragment
) : SelectionAdapter<ContactItem, ContactViewHolder>(NewsDiffCallback() as androidx.recyclerview.widget.DiffUtil.ItemCallback<ContactItem>) {
    val imageLoader: ImageLoader = imageLoader
    val onClickContact: ContactClickListener = onClickContact

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): ContactViewHolder {
        val itemView = ContactItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ContactViewHolder(itemView, imageLoader, onClickContact)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        // In a paged list, getItem can return null for a placeholder that is not loaded yet, and
        // then the block below does nothing.
        holder.item = getItem(position)
        holder.item?.let { item ->
            holder.binding.contactName.text = item.user.displayName ?: item.user.userName ?: ""

            val imageReferenceList = ComposeLayoutHelpers.toContact(item.user)
            holder.imageLoader.loadAvatar(
                imageSpec = imageReferenceList,
                imageView = holder.binding.avatar.avatarImage,
                placeholderImageView = holder.binding.avatar.avatarInitials
            )

            // The listener is set again on every bind, so a recycled holder reports the item it
            // shows now, not an earlier one.
            holder.binding.root.setOnClickListener {
                holder.onClickContact.onContactClick(ComposeLayoutHelpers.toContact(item.user))
            }
        }
    }

    /** The new colleagues, as the view model hands them out (a paged list of [ContactItem]s). */
    @Suppress("UNCHECKED_CAST")
    fun submitItems(items: Any?) = submitList(items as androidx.paging.PagedList<ContactItem>?)
}
