package menunavigation

import android.content.Intent
import com.quaranix.messenger.android.databinding.MenuNavigationItemBinding
import com.quaranix.messenger.android.feature.events.EventListActivity

/**
 * Sets the title of a row whose click is set with it: kind 0 the saved bookmarks, 1 the events
 * list.
 */
class MenuItemObserver(
    private val row: MenuNavigationItemBinding,
    private val fragment: MenuNavigationsFragment,
    private val kind: Int
) : (String?) -> Unit {
    override fun invoke(title: String?) {
        row.title.text = title
        row.root.contentDescription = title
        if (kind == 0) {
            row.root.setOnClickListener(MenuClickListener(fragment, 6))
        } else {
            row.root.setOnClickListener {
                fragment.navigator.start(Intent(fragment.navigator.context, EventListActivity::class.java))
            }
        }
    }
}
