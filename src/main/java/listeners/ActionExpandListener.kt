package listeners

import android.view.MenuItem
import app.channellist.ChannelListFragment

/** Kind 1: the channel list's search item; closing it clears the search, so every channel shows again. */
class ActionExpandListener(private val fragment: ChannelListFragment, private val kind: Int) : MenuItem.OnActionExpandListener {
    override fun onMenuItemActionExpand(item: MenuItem): Boolean = true

    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        fragment.viewModel.setSearchInput("")
        return true
    }
}
