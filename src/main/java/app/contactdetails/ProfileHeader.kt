package app.contactdetails

import android.widget.ImageView

/**
 * The profile header [ActivityEventHandler] kind 0 draws: the contact's [avatar] and [cover] pictures through a
 * [filter]. The screen lays out no header and the model's header chain gives no filter yet, so nothing observes
 * that kind: these parts only give its lines their types.
 */
data class ProfileHeader(val avatar: String?, val cover: String?, val filter: String? = null)

/** The screen's views as kind 0 reads them: its [header]'s pictures, none on this screen. */
class ProfileViews(val header: Pictures = Pictures()) {
    class Pictures(val avatar: ImageView? = null, val cover: ImageView? = null)
}

/** Draws a [ProfileHeader] into its picture views; with no views there is nothing to draw. */
object ProfileHeaderBinder {
    fun bind(header: ProfileHeader, avatar: ImageView?, cover: ImageView?) = Unit
}
