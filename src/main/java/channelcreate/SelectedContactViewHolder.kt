/*
 * Binds one selected contact, showing the avatar with 14sp initials text and a name label. It
 * keeps the model in boundItem so the adapter's click listener can find the contact.
 */
package channelcreate

import android.util.TypedValue
import app.contacts.ContactViewHolder
import app.contacts.ItemModel
import contacts.load
import databinding.SelectedContactBinding
import imagecache.ImageLoader

class SelectedContactViewHolder(internal val binding: SelectedContactBinding, private val imageLoader: ImageLoader) : ContactViewHolder(binding.root) {


    var boundItem: SelectedContact? = null

    override fun bind(model: ItemModel?) {
        var contact = (model as SelectedContact?)?.contact
        contact?.let { contact1 ->
            with(binding.avatar) {
                imageLoader.load(contact1, avatarImage, avatarText)
                avatarText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)

            }
            // Falls back to the display name only when the first name is null, so an empty first
            // name still shows as empty.
            binding.name.text = contact1.firstName ?: contact1.displayName;
        }
        boundItem = model as SelectedContact?
    }

}
