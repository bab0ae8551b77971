/*
 * Fills one selectable contact row from a SelectableContactItem, setting the names, an optional
 * subtitle, the badge, the avatar and the checkbox. The bound item is kept in boundItem so that
 * the adapter's click listener can read the row's contact later.
 */
package channelcreate

import android.view.View
import app.contacts.ContactViewHolder
import app.contacts.ItemModel
import contacts.load
import databinding.SelectableContactBinding
import imagecache.ImageLoader

class SelectableContactViewHolder(internal val binding: SelectableContactBinding, private val imageLoader: ImageLoader) : ContactViewHolder(binding.root) {
    var boundItem: SelectableContactItem? = null

    override fun bind(model: ItemModel?) {
        // A null model leaves boundItem null and updates no views. A model of any other type makes
        // this cast throw.
        boundItem = model as SelectableContactItem?
        val contact = boundItem?.contact
        if (contact != null) {
            with(binding.info) {
                val firstName = contact.firstName
                val lastName = contact.lastName
                // If either name part is null or blank, the trimmed display name goes in the
                // first-name field and the last-name field is cleared. For example, first "Ann"
                // with a null last name shows only the display name.
                if (firstName.isNullOrBlank() || lastName.isNullOrBlank()) {
                    val displayName = contact.displayName?.trim()?.toString()
                    this.firstName.text = displayName ?: ""
                    this.lastName.text = ""
                } else {
                    this.firstName.text = firstName.trim().toString()
                    this.lastName.text = lastName.trim().toString()
                }
                val subtitle = contact.subtitle
                // The subtitle view is hidden rather than emptied, so a blank subtitle takes no
                // space.
                if (subtitle.isNullOrBlank()) {
                    subtitleLayout.visibility = View.GONE
                } else {
                    subtitleLayout.visibility = View.VISIBLE
                    subtitleLayout.text = subtitle
                }
                badge.visibility = if (contact.hasBadge) View.VISIBLE else View.GONE

                with(avatar) {
                    imageLoader.load(contact, avatarImage, avatarText)
                }
            }
            // The checkbox shows the flag captured when the item was built, not live selection.
            binding.checkBox.isChecked = boundItem?.selected == true
        }

    }
}
