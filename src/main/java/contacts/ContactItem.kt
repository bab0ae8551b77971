package contacts

import com.quaranix.messenger.android.io.model.receive.ImageUrls

/** A chosen contact as a removable chip shows it. */
data class ContactItem(val id: String, val details: Details) {
    /** The contact's name, initials and images. */
    data class Details(val displayName: String?, val displayNameInitials: String?, val imageUrls: ImageUrls)
}
