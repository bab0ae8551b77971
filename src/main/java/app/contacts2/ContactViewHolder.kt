/*
 * Holds one contact row's binding, the image loader and click listener the adapter passes in, and
 * the item currently bound.
 */
package app.contacts2

import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.timeline.tracking.ContactItem
import com.quaranix.messenger.android.databinding.ContactItemBinding
import contacts.ContactClickListener
import imagecache.ImageLoader

class ContactViewHolder(
    val binding: ContactItemBinding,
    val imageLoader: ImageLoader,
    val onClickContact: ContactClickListener
) : ViewHolder(binding.root) {
    var item: ContactItem? = null
}
