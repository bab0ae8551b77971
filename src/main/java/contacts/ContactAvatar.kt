package contacts

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.timeline.tracking.CommunityFile
import imagecache.ImageLoader

/** The contact table keeps no presence, so no contact row shows as online. */
val CommunityFile.isOnline: Boolean
    get() = false

/**
 * Shows [contact]'s avatar in [image], or, while the contact has none, the name's initials in
 * [initials].
 */
fun ImageLoader.load(contact: CommunityFile, image: ImageView, initials: TextView) {
    initials.text = contact.displayNameInitials.orEmpty()
    initials.visibility = if (contact.avatar.isNullOrBlank()) View.VISIBLE else View.GONE
    if (contact.avatar.isNullOrBlank()) requestManager.clear(image) else load(contact.avatar, "S").into(image)
}
