package menunavigation

import com.quaranix.messenger.android.databinding.MenuNavigationItemBinding

/** Sets a fixed menu row's title (kind 0: sign out, 1: settings, 2: about). */
class MenuRowObserver(private val row: MenuNavigationItemBinding, private val kind: Int) : (String?) -> Unit {
    override fun invoke(title: String?) {
        row.title.text = title
        row.root.contentDescription = title
    }
}
