package contacts

import android.view.View
import app.contacts.ContactItem
import app.contacts.ContactViewHolderBase
import app.databinding.ContactBinding
import imagecache.ImageLoader
import app.timeline.tracking.FileAttachment

class ContactViewHolder(
        val binding: ContactBinding,
        val imageLoader: ImageLoader
) : ContactViewHolderBase(binding.root) {
    override fun bind(item: ContactItem?) {
        // Throws for any non-null item that is not a FileAttachment; a null item clears the row.
        item as FileAttachment?

        currentItem = item
        val contact = item?.contact

        val displayName = contact?.name?.trim() ?: ""
        if (contact?.name.isNullOrBlank())
            binding.name.text = ""
        else
            binding.name.text = displayName

        // The job title is always cleared; the title view shows contact.title instead.
        binding.jobTitle.text = ""

        if (contact?.title.isNullOrBlank()) {
            binding.title.visibility = View.GONE
        } else {
            binding.title.visibility = View.VISIBLE
            binding.title.text = contact?.title ?: ""
        }

        binding.online.visibility = if (contact?.isOnline == true) View.VISIBLE else View.GONE

        // No avatar is loaded when the contact is null.
        contact?.also { imageLoader.load(it, binding.avatar.image, binding.avatar.initials) }
    }

    var currentItem: FileAttachment? = null
}
