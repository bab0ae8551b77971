package listeners

import android.view.View
import app.timeline.tracking.CommunityFile
import menunavigation.MenuNavigationsFragment

/** The menu header's profile button (kind 4): opens the signed-in user's own profile. */
class MenuOnClickListener(
    private val kind: Int,
    private val fragment: MenuNavigationsFragment,
    private val contact: CommunityFile
) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.navigator.openContact(contact.id, false)
    }
}
