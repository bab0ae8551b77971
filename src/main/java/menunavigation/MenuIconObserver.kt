package menunavigation

import com.quaranix.messenger.android.databinding.MenuNavigationItemBinding

/** Sets a menu row's title (kind 0: pages, 1: communities) when its translation arrives. */
class MenuIconObserver(private val row: MenuNavigationItemBinding, private val kind: Int) : (String?) -> Unit {
    override fun invoke(title: String?) {
        row.title.text = title
        row.root.contentDescription = title
    }
}
