package app.contactdetails

import android.widget.ImageView
import app.timeline.tracking.CommunityFile
import imagecache.ImageLoader

/**
 * The profile header [ActivityEventHandler] kind 0 draws: the [contact]'s avatar and cover pictures, described by
 * [filter], the header's text (its name and translated profile fields, unnamed.DispatchingLambda kind 16).
 */
data class ContactHeader(val contact: CommunityFile?, val filter: String? = null)

/** Draws a [ContactHeader] with the app's image loader: the avatar, the cover in the large variant ("XL", as the menu's header). */
class ContactHeaderBinder(private val imageLoader: ImageLoader) {
    fun bind(header: ContactHeader, avatar: ImageView, cover: ImageView) {
        imageLoader.load(header.contact?.avatarUrl).into(avatar)
        imageLoader.load(header.contact?.coverImageUrl, "XL").into(cover)
        cover.contentDescription = header.filter
    }
}
