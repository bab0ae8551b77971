/*
 * Carries out the toolbar and search callbacks by mode: set up the loader item (0), set up the
 * search item (1), react to search shown (2) or hidden (3), and run a search for typed text (any
 * other mode).
 */
package channelcreate

import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import com.quaranix.messenger.android.views.LoadingIndicator

class MenuActions(private val owner: ChannelCreateFragment, private val mode: Int) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (mode) {
            0 -> {
                it as MenuItem
                // Only an isSyncing value of exactly true shows the loader; false or a null value
                // hides it.
                it.isVisible = owner.modelSyncer.isSyncing.value == true
                (it.actionView as LoadingIndicator).setVisible(owner.modelSyncer.isSyncing.value == true)
                it.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
            1 -> {
                it as MenuItem
                it.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                it.isVisible = true
                it.actionView?.setOnClickListener(ClickHandler(owner, 2))
            }
            2 -> {
                owner.activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            3 -> {
                owner.activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                owner.binding.selectionContainer.visibility = View.VISIBLE
                // Clearing stops the debounced text stream before the query is reset to empty, so
                // a late keystroke cannot override the reset.
                owner.disposables.clear()
                owner.searchViewModel.search("")
            }
            else -> {
                // This branch expects the debounced CharSequence; any other value throws
                // ClassCastException.
                val charSequence = it as CharSequence
                owner.searchViewModel.search(charSequence.toString())
            }
        }
    }


}
