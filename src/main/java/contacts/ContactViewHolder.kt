/*
 * Binds one contact row: name, job title, online dot and avatar, taken from the FileAttachment's
 * contact. The item is kept in currentItem so the adapter's click handler can read it later.
 */
package contacts

import android.view.View
import app.contacts.ItemModel as ContactItem
import app.contacts.ContactViewHolder as ContactViewHolderBase
import com.quaranix.messenger.android.databinding.ContactBinding
import imagecache.ImageLoader
import app.timeline.tracking.FileAttachment

class ContactViewHolder(
        val binding: ContactBinding,
        val imageLoader: ImageLoader
) : ContactViewHolderBase(binding.root) {
    override fun bind(item: ContactItem?) {
        // The cast makes every later line use FileAttachment's contact; a ContactItem of another
        // type throws ClassCastException.
        item as FileAttachment?

        currentItem = item
        val contact = item?.contact

        val displayName = contact?.displayName?.trim() ?: ""
        // A null or blank name leaves the name view empty; otherwise the name is shown trimmed.
        if (contact?.displayName.isNullOrBlank())
            binding.name.text = ""
        else
            binding.name.text = displayName

        // The jobTitle view is always cleared; the title view shows contact.jobTitle instead.
        binding.jobTitle.text = ""

        // The title row is removed from layout (GONE) when the job title is null or blank, so it
        // takes no space.
        if (contact?.jobTitle.isNullOrBlank()) {
            binding.title.visibility = View.GONE
        } else {
            binding.title.visibility = View.VISIBLE
            binding.title.text = contact?.jobTitle ?: ""
        }

        // The dot shows only when isOnline is true; false and null both hide it.
        binding.online.visibility = if (contact?.isOnline == true) View.VISIBLE else View.GONE

        contact?.also { imageLoader.load(it, binding.avatar.image, binding.avatar.initials) }
    }

    /**
     * Set on every bind, including to null, so a click always sees the row's current item.
     */
    var currentItem: FileAttachment? = null
}
